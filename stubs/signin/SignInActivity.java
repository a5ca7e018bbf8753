// Stand-in for the Facebook and Google sign-in services, which are not rebuilt here. The account this
// device holds for a provider ("facebook" or "google") is handed back to the screen that asked, as the
// sign-in result (name, e-mail, picture URL); with no account the sign-in is cancelled.
package signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class SignInActivity extends Activity {
    public static final String PROVIDER = "provider";
    public static final String NAME = "name";
    public static final String EMAIL = "email";
    public static final String PHOTO_URL = "photo_url";

    private static final Map<String, String[]> accounts = new HashMap<>();

    /** The account the device holds for a provider (set by the host: a test or a run). */
    public static void addAccount(String provider, String name, String email, String photoUrl) {
        accounts.put(provider, new String[]{name, email, photoUrl});
    }

    public static Intent getSignInIntent(Context context, String provider) {
        return new Intent(context, SignInActivity.class).putExtra(PROVIDER, provider);
    }

    /** The stand-in keeps no session, so there is nothing to end. */
    public static void signOut(String provider) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No screen is shown and the result comes back at once, unlike the real sign-in services,
        // which show their own sign-in screen.
        String provider = getIntent().getStringExtra(PROVIDER);
        String[] account = accounts.get(provider);
        if (account == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(NAME, account[0]).putExtra(EMAIL, account[1]).putExtra(PHOTO_URL, account[2]));
        }
        finish();
    }
}
