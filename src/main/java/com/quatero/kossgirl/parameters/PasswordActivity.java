/*
 * Lets the signed-in user change their password. The current password typed in is checked against
 * the user object from the session, and the new value must be non-empty and match its
 * confirmation. Only then is the update sent to the API with the session token. On success the
 * local user is changed and saved back into the session as JSON before the screen closes; every
 * failed check or failed request ends in a toast. onCreate must have run before a click, since it
 * binds the fields and loads user.
 */
package com.quatero.kossgirl.parameters;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.quatero.kossgirl.R;
import com.quatero.kossgirl.common.template.TemplatePinkActivity;
import com.quatero.kossgirl.data.models.User;
import com.ludriv.utils.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PasswordActivity extends TemplatePinkActivity
{

    /*********************************************************************************************/
    /********************************************** BINDS ****************************************/
    /*********************************************************************************************/

    @Bind(R.id.password_edittext)
    protected EditText  passwordEditText;

    @Bind(R.id.password_new_edittext)
    protected EditText  passwordNewEditText;

    @Bind(R.id.password_confirm_edittext)
    protected EditText  passwordConfirmEditText;
    /*********************************************************************************************/
    /******************************************* VARIABLES ***************************************/
    /*********************************************************************************************/
    private User user;

    /*********************************************************************************************/
    /************************************ ACTIVITY LIFE CYCLE ************************************/
    /*********************************************************************************************/
    /*
     * ----- onCreate --------------------------------------------------------------------------------
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The body layout must be in place before ButterKnife.bind below, which looks the fields
        // and button up in it and throws if any is missing.
        setBodyView(R.layout.activity_password);
        this.setHeaderTitle(R.string.parameters_modify_password);
        this.setHeaderColor(R.color.pink);

        /** View Injection */
        ButterKnife.bind(this);

        /** Init Variables */
        this.user = userSession.getUserObject();

    }

    /*
     * ---- onResume ------------------------------------------------------------------------------------
     */
    @Override
    protected void onResume() {
        // Adds nothing beyond the base class behaviour.
        super.onResume();
    }

    /**
     * Runs three checks in turn, each with its own error toast, and only the last one leads to a
     * network request.
     */
    @OnClick(R.id.password_modify_button)
    public void onModifClicked(){
        // The current password is compared with the copy held on the session user, with no request
        // made for this check.
        if (this.user.getPassword().equals(this.passwordEditText.getText().toString())){
            // An empty new or confirmation field gets the same toast as a mismatch, so the user
            // cannot tell these two cases apart.
            if (this.passwordNewEditText.getText().length()!=0 && this.passwordConfirmEditText.getText().length()!=0){
                // The comparison is exact and nothing is trimmed: "abc" and "abc " count as
                // different and are rejected.
                if (this.passwordNewEditText.getText().toString().equals(this.passwordConfirmEditText.getText().toString())){

                    final ProgressDialog mProgressDialog = new ProgressDialog(PasswordActivity.this);
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setMessage("Chargement");
                    // The dialog cannot be cancelled, which keeps the user on this screen until
                    // one of the two callbacks dismisses it.
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();

                    // The request carries only the session token and the new password; the old
                    // password was checked solely by the local comparison above.
                    apiService.updatePassword(userSession.getToken(), passwordNewEditText.getText().toString(), new Callback<JsonElement>() {
                        @Override
                        public void success(final JsonElement json, final Response response) {
                            // Each callback dismisses the dialog only if it is still shown.
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            // The body must be a JSON object with a "success" member. The string
                            // "1" means the update was accepted; any other value, such as "0",
                            // falls to the generic error toast.
                            if (json.getAsJsonObject().get("success").getAsString().equals("1")) {
                                user.setPassword(passwordNewEditText.getText().toString());
                                // Serialising the changed user back into the session means the
                                // next current-password check compares against the new value.
                                userSession.setUser(new Gson().toJson(user));
                                // The toast after finish still appears, because it is posted with
                                // this activity as context before the activity is destroyed.
                                finish();
                                ToastUtils.shortToast(PasswordActivity.this, "Votre mot de passe a été mise à jour.");
                            } else {
                                ToastUtils.shortToast(PasswordActivity.this, R.string.toast_error_try_later);
                            }
                        }

                        @Override
                        public void failure(final RetrofitError error) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            ToastUtils.shortToast(PasswordActivity.this, R.string.toast_error_try_later);
                            // The stack trace only goes to the log; the user sees the same generic
                            // toast as for a rejected update.
                            error.printStackTrace();
                        }
                    });
                }
                else{
                    ToastUtils.shortToast(this, R.string.toast_error_password);
                }
            }
            else{
                ToastUtils.shortToast(this, R.string.toast_error_password);
            }
        }
        else{
            // Wrong current password gets its own message, separate from the new-password errors.
            ToastUtils.shortToast(this, R.string.toast_error_wrong_password);
        }
    }

}
