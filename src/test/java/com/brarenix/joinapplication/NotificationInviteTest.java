/*
 * Checks the notifications screen and contact invites under Robolectric. Notifications come from
 * friend requests, challenges and play-now offers posted straight to the test server, then read
 * through NotificationActivity, whose recycler view is a static field. Accepting from a row
 * finishes the screen and starts a new one, so tests follow the new instance. Contacts come from a
 * fake provider registered under the contacts authority, with read permission granted or its
 * rationale forced.
 */
package com.brarenix.joinapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Notifications and inviting contacts. */
public class NotificationInviteTest extends AppTestBase {

    /**
     * Signs in as username and opens Notifications from the dashboard button.
     */
    private static NotificationActivity notifications(String username) {
        DashboardActivity dashboard = dashboard(username);
        dashboard.findViewById(R.id.notificationsButton).performClick();
        return follow(dashboard, NotificationActivity.class);
    }

    /** Accepts the row's offer; the screen reopens itself once the server has it. */
    private static NotificationActivity accept(NotificationActivity screen, String text) {
        // Finds the row through the static recycler view and returns the screen passed in, which
        // callers check or follow.
        row(NotificationActivity.recyclerView, text).findViewById(R.id.acceptButton).performClick();
        return screen;
    }

    @Test
    public void friendRequestAcceptedMakesFriendsBothWays() {
        // Asha (id 1) sends Ravi (id 2) a friend request.
        ServerCall.post(server.url() + "send_friend_request_api.php?username=asha@example.com", "other_user_id", "2");
        NotificationActivity screen = notifications("ravi@example.com");
        View request = row(NotificationActivity.recyclerView, "Asha Patil sent you a friend request");
        // An unread row has a ColorDrawable background of this colour; once read it has a
        // different kind, checked below.
        assertEquals("unread is marked", 0xFF3F51B5, ((ColorDrawable) request.getBackground()).getColor());
        // No Chat before the request is accepted.
        assertEquals(View.GONE, request.findViewById(R.id.chatButton).getVisibility());

        accept(screen, "friend request");
        // Accepting finishes the screen, which starts a fresh one once the server has the
        // acceptance.
        assertTrue(screen.isFinishing());
        waitFor("friends", () -> ServerCall.post(server.url() + "get_all_user_friends_api.php", "username", "asha@example.com").contains("Ravi Kumar"));
        NotificationActivity reopened = follow(screen, NotificationActivity.class);
        View accepted = row(NotificationActivity.recyclerView, "friend request");
        assertEquals(View.VISIBLE, accepted.findViewById(R.id.chatButton).getVisibility());
        assertFalse("read by now", accepted.getBackground() instanceof ColorDrawable);
        accepted.findViewById(R.id.chatButton).performClick();
        // Chat opens a conversation with Asha, id 1.
        assertEquals("1", shadowOf(reopened).getNextStartedActivity().getStringExtra("receiver_id"));
        assertTrue(ServerCall.post(server.url() + "get_all_user_friends_api.php", "username", "ravi@example.com").contains("Asha Patil"));
    }

    @Test
    public void challengeNotificationOpensDetailsAndAcceptJoinsIt() {
        // Asha posts a challenge, which reaches Meera as a notification.
        ServerCall.post(server.url() + "post_challeneg_api.php", "username", "asha@example.com", "radius", "10", "maxAccepter", "2",
                "location", "Baner, Pune", "challengeDescription", "Blitz at noon", "Hobbie", "Chess", "money", "20", "latitude", "", "longitude", "");
        NotificationActivity screen = notifications("meera@example.com");
        View offer = row(NotificationActivity.recyclerView, "Asha Patil");
        offer.performClick();
        // Tapping the row opens the challenge; it gets id 3, after the two seeded ones.
        String challengeId = shadowOf(screen).getNextStartedActivity().getStringExtra("challenge_id");
        assertEquals("3", challengeId);
        // Tapping the name starts a screen with the poster's user id, 1.
        offer.findViewById(R.id.nameTextView).performClick();
        assertEquals("1", shadowOf(screen).getNextStartedActivity().getStringExtra("id"));

        // Accepting a challenge asks first; after confirming, Meera is an acceptor of challenge 3.
        accept(screen, "Asha Patil");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the challenge joined", () -> ServerCall.post(server.url() + "get_challenge_details.php?username=meera@example.com", "challenge_id", "3").contains("\"are_you_accepted\":\"1\""));
    }

    @Test
    public void playNowAcceptedAndAdminNotificationHasNoAccept() {
        // Meera sends Asha (user 1) a play-now offer for one acceptor.
        ServerCall.post(server.url() + "send_play_now_api.php", "username", "meera@example.com", "available_user_ids", "1,",
                "no_of_Acceptors", "1", "location", "Aundh, Pune", "hobby_id", "2,", "details", "One quick game");
        NotificationActivity screen = notifications("asha@example.com");
        // Asha has two notifications: the offer and an admin welcome.
        rows(NotificationActivity.recyclerView, 2);
        View admin = row(NotificationActivity.recyclerView, "Welcome to the app");
        // The admin notification has neither Accept nor points.
        assertEquals(View.GONE, admin.findViewById(R.id.acceptButton).getVisibility());
        assertEquals(View.GONE, admin.findViewById(R.id.pointTextView).getVisibility());

        accept(screen, "One quick game");
        // Once accepted, the offer's status becomes chat.
        waitFor("accepted", () -> ServerCall.post(server.url() + "get_notification_api.php?username=asha@example.com").contains("\"status\":\"chat\""));

        // Reused rows show only their own buttons and points.
        follow(screen, NotificationActivity.class);
        View welcome = row(NotificationActivity.recyclerView, "Welcome to the app");
        View game = row(NotificationActivity.recyclerView, "One quick game");
        // Binds the welcome row's view to the accepted game's data, so Chat and points must
        // appear.
        rebind(NotificationActivity.recyclerView, welcome, game);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.chatButton).getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.pointTextView).getVisibility());
        // Binds the game row's view to the admin data, so Chat and Accept must hide.
        rebind(NotificationActivity.recyclerView, game, row(NotificationActivity.recyclerView, "Admin"));
        assertEquals(View.GONE, game.findViewById(R.id.chatButton).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.acceptButton).getVisibility());
    }

    /** The phone's contacts, as the contacts provider of the device gives them. */
    public static class Contacts extends ContentProvider {
        /**
         * Returns the same three contacts for any query, ignoring all arguments; they come
         * unsorted, and Meera's number has a country-code prefix the others lack.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"Zara Ali", "9876500099"});
            cursor.addRow(new Object[]{"Meera Shah", "+91 9876500003"});
            cursor.addRow(new Object[]{"bob", "9000000001"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsMarkedSortedSearchedAndInvited() {
        // Registers the fake contacts provider under the contacts authority.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Granting READ_CONTACTS lets the invite screen read contacts without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        DashboardActivity dashboard = dashboard("asha@example.com");
        dashboard.findViewById(R.id.inviteButton).performClick();
        InviteActivity invite = follow(dashboard, InviteActivity.class);
        String shown = rows(invite.recycler_view, 3);
        // Names are sorted ignoring case: bob, Meera Shah, Zara Ali; a plain ordering would put
        // lower-case bob last.
        assertTrue(shown, shown.indexOf("bob") < shown.indexOf("Meera Shah") && shown.indexOf("Meera Shah") < shown.indexOf("Zara Ali"));
        // Zara already shows as invited and Meera as having the app installed.
        assertEquals(View.VISIBLE, row(invite.recycler_view, "Zara Ali").findViewById(R.id.inviteedButton).getVisibility());
        assertEquals(View.VISIBLE, row(invite.recycler_view, "Meera Shah").findViewById(R.id.installedButton).getVisibility());

        ((SearchView) invite.findViewById(R.id.searchSearchView)).setQuery("BO", false);
        rows(invite.recycler_view, 1);
        View bob = row(invite.recycler_view, "bob");
        Button inviteButton = bob.findViewById(R.id.inviteButton);
        assertEquals(View.VISIBLE, inviteButton.getVisibility());
        assertEquals("Invite", inviteButton.getText().toString());
        // Offline the invite fails with the error toast and the Invite button stays.
        offline();
        inviteButton.performClick();
        waitFor("the failure", () -> "Network error, please try again".equals(lastToast()) && inviteButton.getVisibility() == View.VISIBLE);
        online();
        // Online the row turns to invited at once, and the server then lists bob's number.
        inviteButton.performClick();
        assertEquals(View.VISIBLE, bob.findViewById(R.id.inviteedButton).getVisibility());
        waitFor("the invitation", () -> ServerCall.post(server.url() + "get_all_invited_installed_number.php", "username", "asha@example.com").contains("9000000001"));
    }

    @Test
    public void contactsAreAskedForAgainAfterADenial() {
        // Forcing the rationale stands for an earlier denial of READ_CONTACTS.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        DashboardActivity.username = "asha@example.com";
        InviteActivity invite = open(InviteActivity.class, new Intent());
        // Opening the invite screen asks for READ_CONTACTS again.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(invite).getLastRequestedPermission().requestedPermissions[0]);
    }
}
