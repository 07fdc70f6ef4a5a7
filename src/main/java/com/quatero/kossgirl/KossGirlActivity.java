/*
 * Routes the app at launch. It saves the current Firebase device token to preferences when one is
 * available. It then opens HomeActivity if the session holds an API token, or ConnexionActivity
 * otherwise.
 */
package com.quatero.kossgirl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quatero.kossgirl.common.KossGirlApplication;
import com.quatero.kossgirl.common.UserSession;
import com.quatero.kossgirl.home.HomeActivity;
import com.quatero.kossgirl.login.ConnexionActivity;
import com.ludriv.utils.L;
import com.ludriv.utils.PreferenceUtils;

/**
 * The application's main activity
 */
public class KossGirlActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koss_girl);



        UserSession userSession = ((KossGirlApplication) getApplicationContext()).getUserSession();

        // getToken can return null before a token has been issued; in that case the stored value
        // is kept and only whether it exists is logged.
        if (FirebaseInstanceId.getInstance().getToken() != null) {
            PreferenceUtils.setPref(KossGirlActivity.this, "deviceToken", FirebaseInstanceId.getInstance().getToken());
        } else {
            L.d("DeviceToken stored = " + (PreferenceUtils.getPref(KossGirlActivity.this, "deviceToken") != null));
        }

        if (userSession.getToken() != null) {
            // A stored API token means a signed-in session, so the offline flag is cleared before
            // the home screen opens.
            userSession.setUserOffline(false);
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            // finish takes this router off the back stack, so Back never returns to it.
            finish();
        } else {
            Intent intent = new Intent(this, ConnexionActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
