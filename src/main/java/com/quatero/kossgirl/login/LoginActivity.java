/*
 * Entry screen before login. It caches the current Firebase device token in preferences for
 * ConnexionActivity to send, and sends the user to the terms screen until the terms are accepted.
 * It then opens ConnexionActivity for result 1000. When that returns RESULT_OK after a successful
 * login, this screen finishes.
 */
package com.quatero.kossgirl.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quatero.kossgirl.R;
import com.quatero.kossgirl.common.KossGirlApplication;
import com.quatero.kossgirl.common.UserSession;
import com.quatero.kossgirl.parameters.ReglementActivity;
import com.ludriv.utils.L;
import com.ludriv.utils.PreferenceUtils;

public class LoginActivity extends Activity  {
	protected UserSession userSession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		ButterKnife.bind(this);
		
		// The cast requires the application object to be a KossGirlApplication, so the session
		// here is the one held by the application.
		userSession = ((KossGirlApplication)getApplicationContext()).getUserSession();

		if (FirebaseInstanceId.getInstance().getToken() != null) {
			// When no token is available yet, the previously stored value is kept and only logged.
			PreferenceUtils.setPref(LoginActivity.this, "deviceToken", FirebaseInstanceId.getInstance().getToken());
		}
		else {
			L.d("DeviceToken = " + PreferenceUtils.getPref(LoginActivity.this, "deviceToken"));
		}

		// The terms of use must be accepted before logging in
		if (getSharedPreferences("com.quatero.kossgirl", MODE_PRIVATE).getBoolean("cgu_accepted", false)) {
		}
		else {
			Intent cguIntent = new Intent(LoginActivity.this, ReglementActivity.class);
			startActivity(cguIntent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 matches the request code used in onConnexionClicked.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			this.finish();
		}
	}

	@OnClick(R.id.login_connexion_button)
	public void onConnexionClicked() {
		if (getSharedPreferences("com.quatero.kossgirl", MODE_PRIVATE).getBoolean("cgu_accepted", false)) {
		}
		else {
			Intent cguIntent = new Intent(LoginActivity.this, ReglementActivity.class);
			startActivity(cguIntent);
			return;
		}
		// The session is marked as not offline before the login form opens.
		userSession.setUserOffline(false);
		Intent intent = new Intent(this, ConnexionActivity.class);
		startActivityForResult(intent, 1000);
	}
}
