/*
 * Shows the user's balance inside the drawer template. Each time the screen resumes, it shows a
 * blocking progress dialog and requests the balance from the API with the session token. The reply
 * either fills the balance text or, on a non-success status, logs the user out and sends them to
 * LoginActivity.
 */
package com.quatero.kossgirl.balance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.quatero.kossgirl.R;
import com.quatero.kossgirl.common.template.TemplateActivity;
import com.quatero.kossgirl.login.LoginActivity;
import com.ludriv.utils.ToastUtils;

import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BalanceActivity extends TemplateActivity {

    @Bind(R.id.balance_textview)
    protected TextView balanceTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Define the layout to use: the screen body
        setBodyView(R.layout.activity_balance);

        // Customize the header
        setHeaderTitle(R.string.balance_title, R.color.black);

        // Bind views
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new dialog is built on every resume, so each return to the screen repeats the request.
        // The dialog cannot be cancelled, and only the two callbacks below dismiss it.
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Chargement");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        // Get the balance
        apiService.getSolde(userSession.getToken(), new Callback<JsonElement>() {
            @Override
            public void success(JsonElement obj, Response response) {

                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // The reply must be a JSON object whose status is the string "1". For
                // {"status":"1","data":{"total":"12.50"}} the text becomes "12.50 €"; the total
                // goes in as a string, so the locale does not reformat it.
                if(obj.getAsJsonObject().get("status").getAsString().equals("1")){
                    balanceTextView.setText(String.format(Locale.FRANCE, "%s €", obj.getAsJsonObject().get("data").getAsJsonObject().get("total").getAsString()));
                }else{
                    // Any other status ends the session: this screen closes, login opens, the
                    // stored session is cleared and an error toast appears.
                    finish();
                    Intent intent = new Intent(BalanceActivity.this, LoginActivity.class);
                    startActivity(intent);
                    userSession.logOut();
                    ToastUtils.shortToast(BalanceActivity.this, R.string.toast_error_try_later);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A request failure only closes the dialog and prints the stack trace, and the
                // text view keeps its previous content.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Error!
                error.printStackTrace();
            }
        });
    }
}
