package com.brarenix.joinapplication;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in user in SharedPreferences, so the launcher can open the dashboard for them.
 */
public class SessionManagement {

    /**
     * Renaming the file loses every stored session.
     */
    private static final String PREF_NAME = "JoinApplicationSession";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private final SharedPreferences pref;

    public SessionManagement(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String username, String password) {
        // apply writes to disk in the background, but getUsername sees the new values at once.
        pref.edit().putString(KEY_USERNAME, username).putString(KEY_PASSWORD, password).apply();
    }

    /**
     * The logged-in user's username, or null when no one is logged in.
     */
    public String getUsername() {
        return pref.getString(KEY_USERNAME, null);
    }
}
