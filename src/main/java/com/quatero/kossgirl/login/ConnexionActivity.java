/*
 * Login form. It checks that the terms of use were accepted and that the email and password fields
 * are filled, then posts them with the stored device token through apiService.login. On a status
 * of "1" it fills the shared userSession and opens HomeActivity. The terms check runs both on
 * create and on each validate tap, and only the tap stops there. Finishing with RESULT_OK lets the
 * launching LoginActivity close as well.
 */
package com.quatero.kossgirl.login;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.quatero.kossgirl.home.HomeActivity;
import com.quatero.kossgirl.parameters.ReglementActivity;
import com.ludriv.utils.PreferenceUtils;
import com.ludriv.utils.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConnexionActivity extends TemplatePinkActivity {
	@Bind(R.id.connexion_email_edittext) protected EditText connexionEmailEditText;
	@Bind(R.id.connexion_password_edittext) protected EditText connexionPasswordEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyView(R.layout.activity_connexion);
		setHeaderTitle(R.string.connexion);
		setHeaderColor(R.color.pink);

		ButterKnife.bind(this);

		// The terms of use must be accepted before logging in
		if (getSharedPreferences("com.quatero.kossgirl", MODE_PRIVATE).getBoolean("cgu_accepted", false)) {
		}
		else {
			// This screen is not finished, so it stays under the terms screen.
			Intent cguIntent = new Intent(ConnexionActivity.this, ReglementActivity.class);
			startActivity(cguIntent);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@OnClick(R.id.connexion_valid_button)
	public void onValidClicked() {
		if (getSharedPreferences("com.quatero.kossgirl", MODE_PRIVATE).getBoolean("cgu_accepted", false)) {
		}
		else {
			Intent cguIntent = new Intent(ConnexionActivity.this, ReglementActivity.class);
			startActivity(cguIntent);
			return;
		}
		// Email is checked before password, so with both empty only the email toast shows.
		if (connexionEmailEditText.getText().length() != 0) {
			if (connexionPasswordEditText.getText().length() != 0) {

				final ProgressDialog mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setMessage("Chargement");
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();

				// The device token comes from preferences and falls back to an empty string when
				// LoginActivity has never stored one; the literal "1" is sent as is.
				apiService.login(connexionEmailEditText.getText().toString(), connexionPasswordEditText.getText().toString(), PreferenceUtils.getPrefOrDefault(ConnexionActivity.this, "deviceToken", "").toString(), "1", new Callback<JsonElement>() {

					@Override
					public void success(JsonElement obj, Response response) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}

						// Status is compared as a string; any value other than "1" shows the login
						// error toast and keeps the user on this screen.
						if (obj.getAsJsonObject().get("status").getAsString().equals("1")) {
							User user = new Gson().fromJson(obj.getAsJsonObject().get("data").getAsJsonObject().get("user"), User.class);
							userSession.setEmail(user.getEmail());
							userSession.setUserId(user.getUserId());
							userSession.setUserToken(user.getToken());
							// The raw user JSON is kept alongside the parsed email, id and token.
							userSession.setUser(obj.getAsJsonObject().get("data").getAsJsonObject().get("user").toString());
							Intent intent = new Intent(ConnexionActivity.this, HomeActivity.class);
							startActivity(intent);
							Intent intentHome = new Intent();
							// RESULT_OK reaches LoginActivity's onActivityResult for request 1000,
							// which then finishes that screen too.
							setResult(RESULT_OK, intentHome);
							finish();
						} else {
							ToastUtils.shortToast(ConnexionActivity.this, R.string.toast_error_login);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						// A network or HTTP failure leaves the form filled, so the user can tap
						// again to retry.
						ToastUtils.shortToast(ConnexionActivity.this, R.string.toast_error_try_later);
						error.printStackTrace();
					}
				});
			} else {
				ToastUtils.shortToast(this, R.string.connexion_password_forgot);
			}
		} else {
			ToastUtils.shortToast(this, R.string.connexion_email_forgot);
		}
	}
}
