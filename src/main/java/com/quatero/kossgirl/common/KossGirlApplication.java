package com.quatero.kossgirl.common;

import android.app.Application;

/**
 * The application: holds the one user session shared by every screen
 */
public class KossGirlApplication extends Application {

    private UserSession userSession;

    @Override
    public void onCreate() {
        super.onCreate();
        userSession = new UserSession(this);
    }

    public UserSession getUserSession() {
        return userSession;
    }
}
