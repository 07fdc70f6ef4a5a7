package com.quatero.kossgirl.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quatero.kossgirl.data.models.User;

/**
 * Store user information
 */
public class UserSession {

    private static final String USER_TOKEN_KEY = "user_token";
    private static final String USER_INFOS_KEY = "user_infos";
    private static final String USER_PREFERENCES_NAME = "com.ipcera.kossgirl.user.session";
    private static final String USER_ID_KEY = "user_id";
    private static final String USER_EMAIL_KEY = "user_email";
    private static final String USER_OFFLINE = "user_offline";


    /**
     * Static cache shared by every UserSession instance. It is filled lazily from preferences and
     * reset by logOut.
     */
    private static User userObject = null;

    private Context context;

    /**
     * Constructor
     *
     * @param context Context
     */
    public UserSession(Context context) {
        this.context = context;
    }

    /**
     * Gets the user preferences object
     *
     * @return SharedPreferences
     */
    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(USER_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Parsed once, then served from the cache. When no JSON is stored, "{}" yields a User with
     * default fields.
     */
    private User getUser() {
        if (userObject != null) {
            return userObject;
        } else {
            userObject = new Gson().fromJson(getSharedPreferences().getString(USER_INFOS_KEY, "{}"), User.class);
            return userObject;
        }
    }

    /**
     * The JSON is written first and then parsed back from preferences, so the cache holds what a
     * later getUser would read.
     */
    public void setUser(String json) {
        getSharedPreferences().edit().putString(USER_INFOS_KEY, json).apply();
        userObject = new Gson().fromJson(getSharedPreferences().getString(USER_INFOS_KEY, "{}"), User.class);
    }

    /**
     * Gets the user information
     *
     * @return User Object
     */
    public User getUserObject() {
        return getUser();
    }

    /**
     * Set the user id
     */
    public void setUserId(String userId) {
        getSharedPreferences().edit().putString(USER_ID_KEY, userId).apply();
    }

    /**
     * Gets the user id stored in preferences
     *
     * @return int
     */
    public int getUserId() {
        return Integer.parseInt(getSharedPreferences().getString(USER_ID_KEY, "-1"));
    }

    /**
     * Set the user email
     */
    public void setEmail(String email) {
        getSharedPreferences().edit().putString(USER_EMAIL_KEY, email).apply();
    }

    /**
     * Gets the user email stored in preferences
     *
     * @return String
     */
    public String getEmail() {
        return getSharedPreferences().getString(USER_EMAIL_KEY, null);
    }

    /**
     * Set a user token.
     *
     * @param token token
     */
    public void setUserToken(String token) {
        getSharedPreferences().edit().putString(USER_TOKEN_KEY, token).apply();
    }

    /**
     * Gets the token with which the user is identified by the API
     *
     * @return String
     */
    public String getToken() {
        // Null means no session. KossGirlActivity uses this to choose between home and login.
        return getSharedPreferences().getString(USER_TOKEN_KEY, null);
    }

    /**
     * Set the user offline mode.
     *
     * @param offline boolean
     */
    public void setUserOffline(boolean offline) {
        getSharedPreferences().edit().putBoolean(USER_OFFLINE, offline).apply();
    }

    /**
     * Gets whether the user is in offline mode
     *
     * @return boolean
     */
    public boolean getUserOffline() {
        // False when never set. In that case TemplateActivity leaves the drawer unlocked.
        return getSharedPreferences().getBoolean(USER_OFFLINE, false);
    }

    /**
     * Remove user information from preferences
     */
    public void logOut() {
        // All session keys are removed in one apply. The static cache is also reset, so the next
        // getUser re-reads preferences.
        getSharedPreferences().edit().remove(USER_INFOS_KEY).remove(USER_TOKEN_KEY).remove(USER_ID_KEY).remove(USER_EMAIL_KEY).remove(USER_OFFLINE).apply();
        userObject = null;
    }
}
