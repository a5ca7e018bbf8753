/*
 * Drives the account screens end to end under Robolectric, against the backend server that
 * AppTestBase starts. Each test opens a screen, clicks its views, and either follows the Intent it
 * starts or reads that Intent from the shadow. Server replies arrive from background tasks, so
 * checks that depend on them go through waitFor, while checks made right after a click rely only
 * on local validation. Sign-in results are fed back through SignInActivity, and registerWithOtp
 * drives the OTP registration for both FacebookLoginActivity and GmailLoginActivity. Network loss
 * is made either with offline or by clearing the active network info.
 */
package com.brarenix.joinapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import signin.SignInActivity;

/** The launcher, logging in, forgot password, the dashboard, registering with Facebook and Google. */
public class AccountTest extends AppTestBase {

    /**
     * setup runs MainActivity through create, start and resume, so its routing choice is already
     * waiting as the next started Intent.
     */
    private static Activity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void launcherWithNoSessionOpensLogin() {
        Activity main = launch();
        LoginActivity login = follow(main, LoginActivity.class);
        // The launcher must be finishing after it routes, and the login form starts with an empty
        // username.
        assertTrue(main.isFinishing());
        assertEquals("", login.usernameEditText.getText().toString());
    }

    @Test
    public void launcherWithSessionOpensDashboardForThatUser() {
        // A stored session is what sends the launcher to the dashboard rather than to login.
        new SessionManagement(RuntimeEnvironment.getApplication()).createLoginSession("meera@example.com", "meera123");
        DashboardActivity dashboard = follow(launch(), DashboardActivity.class);
        // DashboardActivity.username is static and holds the user the launcher passed on; the
        // display name arrives later from the server.
        assertEquals("meera@example.com", DashboardActivity.username);
        waitFor("the name", () -> dashboard.nameTextView.getText().toString().equals("Meera Shah"));
    }

    @Test
    public void launcherOfflineOpensNoConnectionScreenWhoseTapOpensDashboardOnceConnected() {
        new SessionManagement(RuntimeEnvironment.getApplication()).createLoginSession("asha@example.com", "asha123");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved before clearing, so the same network can be restored later in the test.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        InternetActivity internet = follow(launch(), InternetActivity.class);

        // While still offline, a tap only reopens the no-connection screen.
        internet.no_connection_image_LinearLayout.performClick();
        follow(internet, InternetActivity.class);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        internet.no_connection_image_LinearLayout.performClick();
        // Once the network is back, the tap starts the dashboard and passes the session's username
        // as an extra.
        Intent dashboard = shadowOf(internet).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("asha@example.com", dashboard.getStringExtra("username"));
    }

    /**
     * The click starts both the local check and the server call, so callers must wait for any
     * result that comes from the server.
     */
    private static LoginActivity login(String username, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.usernameEditText.setText(username);
        login.passwordEditText.setText(password);
        login.loginButton.performClick();
        return login;
    }

    @Test
    public void rightPasswordStoresSessionAndOpensDashboard() {
        LoginActivity login = login("ravi@example.com", "ravi123");
        // The login screen finishing is the sign that the server accepted the password and the
        // dashboard was started.
        waitFor("the dashboard", login::isFinishing);
        DashboardActivity dashboard = follow(login, DashboardActivity.class);
        waitFor("the name", () -> dashboard.nameTextView.getText().toString().equals("Ravi Kumar"));
        // The session now holds the username that the launcher reads on its next start.
        assertEquals("ravi@example.com", new SessionManagement(login).getUsername());
    }

    @Test
    public void wrongOrEmptyPasswordStaysOnLogin() {
        LoginActivity login = login("ravi@example.com", "nope");
        // This toast comes from the server's answer, so the test waits for it, and no screen is
        // started.
        waitFor("the answer", () -> "Wrong Username or Password".equals(lastToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        LoginActivity empty = login("ravi@example.com", "");
        // An empty password is refused before any call: the toast is already there and no progress
        // dialog was made.
        assertEquals("Enter Username and Password", lastToast());
        assertNull(empty.progressDialog);
        // Neither attempt stored a session.
        assertNull(new SessionManagement(login).getUsername());
    }

    @Test
    public void loginLinksToForgotPasswordFacebookAndGoogle() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.forgotPasswordTextView.performClick();
        assertEquals(ForgotPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.facebookButton.performClick();
        assertEquals(FacebookLoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.gmailButton.performClick();
        assertEquals(GmailLoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordChecksLengthAndOtpThenSendsPassword() {
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, new Intent());
        // Five digits fail the length check without any server call.
        forgot.mobileNumberDialogUserInput.setText("98765");
        forgot.generateOtpButton.performClick();
        assertEquals("Enter Mobile Number", lastToast());

        // Holding the tasks keeps the OTP request pending, so confirm can be tried before any code
        // exists.
        Runnable slowNetwork = holdTasks();
        forgot.mobileNumberDialogUserInput.setText("9876500002");
        forgot.generateOtpButton.performClick();
        assertEquals(View.VISIBLE, forgot.OtpeditTextDialogUserInput.getVisibility());
        View confirm = forgot.findViewById(R.id.confirmOtpButton);
        // No code has come yet, so an empty one is no match.
        confirm.performClick();
        assertEquals("Wrong OTP", lastToast());
        // Releasing the held tasks lets the request finish; the test waits until the trimmed OTP
        // has four characters.
        slowNetwork.run();
        waitFor("the OTP", () -> forgot.OTP.trim().length() == 4);
        // A prefixed code contains the right digits but isn't equal, so it must still be refused.
        forgot.OtpeditTextDialogUserInput.setText("x" + forgot.OTP.trim());
        confirm.performClick();
        assertEquals("Wrong OTP", lastToast());

        // The password goes to the number that got the code, not to one typed since.
        forgot.mobileNumberDialogUserInput.setText("9876500003");
        forgot.OtpeditTextDialogUserInput.setText(forgot.OTP.trim());
        confirm.performClick();
        assertEquals("Verified Successfully , sent password on your mobile number", lastToast());
        // A match opens the login screen.
        follow(forgot, LoginActivity.class);
        // After success, the activity's OTP field holds the answer of the send-password call,
        // which becomes 1.
        waitFor("the password sent", () -> "1".equals(forgot.OTP));

        // With the server unreachable, a new OTP request ends in a network toast, and an empty
        // entry still can't confirm.
        offline();
        forgot.generateOtpButton.performClick();
        waitFor("the failure", () -> "Network error, please try again".equals(lastToast()));
        forgot.OtpeditTextDialogUserInput.setText("");
        confirm.performClick();
        assertEquals("Wrong OTP", lastToast());
    }

    @Test
    public void dashboardSendsLocationAndShowsName() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // These coordinates become the GPS provider's last known fix, which the dashboard reads
        // and sends with the user.
        Location mumbai = new Location(LocationManager.GPS_PROVIDER);
        mumbai.setLatitude(19.0760);
        mumbai.setLongitude(72.8777);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, mumbai);

        DashboardActivity dashboard = dashboard("asha@example.com");
        assertEquals("Asha Patil", dashboard.nameTextView.getText().toString());
        // LATITUDE holds the latitude as text, so 19.0760 reads as 19.076.
        assertEquals("19.076", DashboardActivity.LATITUDE);
        // Asha now stands in Mumbai, where John is.
        String near = ServerCall.post(server.url() + "get_all_user_hobbies_api.php", "radius", "5", "hobiie_id", "1,", "username", "asha@example.com");
        // Querying the server directly shows that the saved location counts: with radius 5 and
        // hobby id 1, the list holds the nearby user and not the distant one.
        assertTrue(near, near.contains("John Dsouza") && !near.contains("Ravi Kumar"));

        dashboard.findViewById(R.id.notificationsButton).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    /** Hands the screen the stand-in's sign-in result, as the system would. */
    private static void signIn(Activity screen) {
        // Reads the screen's sign-in request, runs SignInActivity with that same intent, and hands
        // its result code and data back through receiveResult, which calls the screen's
        // onActivityResult.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        Activity signIn = Robolectric.buildActivity(SignInActivity.class, request.intent).setup().get();
        shadowOf(screen).receiveResult(request.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    /** Registers through the OTP dialog: a short mobile, a wrong OTP, then the right one. */
    private static void registerWithOtp(Activity screen) {
        // The latest alert dialog could be some other dialog, so the test waits for one that holds
        // the mobile field.
        waitFor("the OTP dialog", () -> otpDialog() != null);
        AlertDialog dialog = otpDialog();
        EditText mobile = dialog.findViewById(R.id.mobileNumberDialogUserInput);
        EditText otp = dialog.findViewById(R.id.OtpeditTextDialogUserInput);
        mobile.setText("12345");
        dialog.findViewById(R.id.generateOtpButton).performClick();
        assertEquals("Enter Mobile Number", lastToast());

        mobile.setText("9876500077");
        dialog.findViewById(R.id.generateOtpButton).performClick();
        waitFor("the OTP", () -> otpOf(screen).length() == 4);
        // Picks a code that surely differs from the real one: 1111 when the real one is 0000,
        // otherwise 0000.
        otp.setText("0000".equals(otpOf(screen)) ? "1111" : "0000");
        dialog.findViewById(R.id.confirmOtpButton).performClick();
        assertEquals("Incorrect Otp code", lastToast());
        // The right code registers the account; afterwards the caller reads the Intent the screen
        // started.
        otp.setText(otpOf(screen));
        dialog.findViewById(R.id.confirmOtpButton).performClick();
        assertEquals("Register Succesfully", lastToast());
    }

    private static AlertDialog otpDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog that holds the mobile field counts, so any other alert reads as null.
        return dialog != null && dialog.findViewById(R.id.mobileNumberDialogUserInput) != null ? dialog : null;
    }

    private static String otpOf(Activity screen) {
        // Both login screens keep the code in their own OTP field; any other screen type fails the
        // cast.
        return screen instanceof FacebookLoginActivity ? ((FacebookLoginActivity) screen).OTP : ((GmailLoginActivity) screen).OTP;
    }

    private static FacebookLoginActivity facebook() {
        // Adds the account that SignInActivity will hand back for the facebook provider.
        SignInActivity.addAccount("facebook", "Nina Rao", "nina@example.com", "https://facebook.example/nina.png");
        // An installed app is signed; the screen logs its key hash.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[]{new Signature("0102")};
        return open(FacebookLoginActivity.class, new Intent());
    }

    @Test
    public void facebookAccountRegistersWithOtpAndOpensDashboard() {
        FacebookLoginActivity facebook = facebook();
        signIn(facebook);
        registerWithOtp(facebook);
        Intent dashboard = shadowOf(facebook).getNextStartedActivity();
        assertEquals("nina@example.com", dashboard.getStringExtra("username"));
        assertEquals("nina@example.com", new SessionManagement(facebook).getUsername());
        // The account was registered without a password, so logging in with an empty one answers
        // 1.
        assertEquals("1", ServerCall.post(server.url() + "login_api.php", "username", "nina@example.com", "password", ""));
    }

    @Test
    public void googleAccountRegistersShowsProfileAndSignsOut() {
        // The image URL points at the test server, so loading the profile picture needs no outside
        // network.
        SignInActivity.addAccount("google", "Omar Khan", "omar@example.com", server.url() + "images/google-omar.png");
        GmailLoginActivity gmail = open(GmailLoginActivity.class, new Intent());
        signIn(gmail);
        assertEquals("Omar Khan", ((android.widget.TextView) gmail.findViewById(R.id.txtName)).getText().toString());
        registerWithOtp(gmail);
        assertEquals("omar@example.com", shadowOf(gmail).getNextStartedActivity().getStringExtra("username"));

        gmail.findViewById(R.id.btn_sign_out).performClick();
        // Signing out hides the profile block.
        assertEquals(View.GONE, gmail.findViewById(R.id.llProfile).getVisibility());
    }

    @Test
    public void registeringWithoutNetworkSaysSo() {
        FacebookLoginActivity facebook = facebook();
        // Going offline before the sign-in result makes the registration check fail, so no OTP
        // dialog appears.
        offline();
        signIn(facebook);
        waitFor("the failure", () -> "Network error, please try again".equals(lastToast()));
        assertNull(otpDialog());
    }

    @Test
    public void existingAccountIsToldToSignIn() {
        // An email the server already knows gets the sign-in toast instead of the OTP dialog.
        SignInActivity.addAccount("google", "Asha Patil", "asha@example.com", null);
        GmailLoginActivity gmail = open(GmailLoginActivity.class, new Intent());
        signIn(gmail);
        waitFor("the answer", () -> "Already Regigter Please Sign in".equals(lastToast()));
        assertNull(otpDialog());
    }
}
