/*
 * Routes the app at launch without showing a screen of its own, then finishes so that it never
 * stays on the back stack.
 */
package com.brarenix.joinapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

/**
 * The launcher: opens the no-connection screen when offline, the dashboard for the user the
 * session holds, or else the login screen.
 */
public class MainActivity extends Activity {
    public static String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null username means the session holds no login; the value is also kept in the static
        // field.
        username = new SessionManagement(getApplicationContext()).getUsername();
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        Intent i;
        // Connectivity is checked first, so even a stored login goes to the no-connection screen
        // when the device is offline.
        if (networkInfo == null || !networkInfo.isConnected()) {
            i = new Intent(getApplicationContext(), InternetActivity.class);
        } else if (username != null) {
            i = new Intent(getApplicationContext(), DashboardActivity.class);
            // The dashboard reads its user from this extra.
            i.putExtra("username", username);
        } else {
            i = new Intent(getApplicationContext(), LoginActivity.class);
        }
        startActivity(i);
        finish();
    }
}
