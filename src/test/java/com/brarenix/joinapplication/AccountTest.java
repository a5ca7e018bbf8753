package com.brarenix.joinapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1-3 and 6: the launcher, logging in, forgot password and the dashboard. */
public class AccountTest extends AppTestBase {

    @Test
    public void launcherWithNoSessionOpensLogin() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", login.usernameEditText.getText().toString());
    }
}
