/*
 * Drives the challenge screens under Robolectric against the test server from AppTestBase:
 * listing, details, accepting, posting a new challenge, and the owner's accepted-user list with
 * winner choice and removal. Most tests reach a screen through the dashboard, then act on rows
 * found by their text and check visibility, toasts and started intents. Each network action is
 * first tried after offline(), which must end in the error toast, a closed progress dialog and no
 * new screen, then repeated after online() for the success path. Server state set by direct
 * ServerCall posts is seen by screens opened later, so step order inside a test matters.
 */
package com.brarenix.joinapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Challenges, their details, posting, my challenges and their accepted users. */
public class ChallengeTest extends AppTestBase {

    /**
     * Clicks the positive button of the newest platform AlertDialog. Accept, post and remove all
     * ask before sending, so this follows each such click and comes before any wait for a result.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Signs in as username, taps the challenge tile on the dashboard and returns the
     * ChallengeActivity that the tap started.
     */
    private static ChallengeActivity challenges(String username) {
        DashboardActivity dashboard = dashboard(username);
        dashboard.findViewById(R.id.challengeLinearLayout).performClick();
        return follow(dashboard, ChallengeActivity.class);
    }

    /**
     * Accepts challengeId as username straight through the server API rather than the UI, so
     * screens opened afterwards load with that acceptance in place; returns the raw response body.
     */
    private String accept(String username, String challengeId) {
        return ServerCall.post(server.url() + "accept_challenge.php?username=" + username, "challenge_id", challengeId, "for_what", "challenge");
    }

    /**
     * Toast text shown when a request fails; every offline step waits for it.
     */
    private static final String NETWORK_ERROR = "Network error, please try again";

    @Test
    public void acceptedChallengeMovesToAcceptedTabAndTellsItsOwner() {
        // Runs before Asha opens the list, so the list loads with challenge 2 already taken by
        // Meera.
        accept("meera@example.com", "2");
        ChallengeActivity list = challenges("asha@example.com");
        // Waits for the two rows and checks their combined shown text for the owner and both
        // descriptions.
        String all = rows(list.all_challenege_recycler_view, 2);
        assertTrue(all, all.contains("Meera Shah(5)") && all.contains("Best of three chess games") && all.contains("Six ball cricket challenge"));
        View chess = row(list.all_challenege_recycler_view, "Best of three chess games");
        // Asha has not accepted the chess challenge, so its row offers no Chat button yet.
        assertEquals(View.GONE, chess.findViewById(R.id.chatButton).getVisibility());
        // The cricket challenge has room for one, and Meera took it.
        View cricket = row(list.all_challenege_recycler_view, "Six ball cricket challenge");
        assertEquals(View.GONE, cricket.findViewById(R.id.acceptButton).getVisibility());

        // With the network off the accept must fail, close the adapter's progress dialog and start
        // no screen.
        offline();
        chess.findViewById(R.id.acceptButton).performClick();
        confirm();
        waitFor("the failure", () -> NETWORK_ERROR.equals(lastToast()));
        assertFalse(list.challengeAdapter.progressDialog.isShowing());
        assertNull(shadowOf(list).getNextStartedActivity());
        online();
        // The same click online succeeds; the list then restarts itself, which follow picks up as
        // a new ChallengeActivity.
        chess.findViewById(R.id.acceptButton).performClick();
        confirm();
        waitFor("the answer", () -> "Challenge accepted".equals(lastToast()));
        ChallengeActivity again = follow(list, ChallengeActivity.class);
        ((TabHost) again.findViewById(R.id.tabHost)).setCurrentTab(1);
        // Tab 1 holds the challenges Asha accepted, and there the chess row does offer Chat.
        View accepted = row(again.accept_challengerecycler_view, "Best of three chess games");
        assertEquals(View.VISIBLE, accepted.findViewById(R.id.chatButton).getVisibility());
        accepted.findViewById(R.id.chatButton).performClick();
        // Chat opens a conversation with the chess challenge's owner, Meera, whose user id is 3.
        assertEquals("3", shadowOf(again).getNextStartedActivity().getStringExtra("receiver_id"));
        // The owner's notifications now include the acceptance, under the type the server names
        // challenge_acccept.
        assertTrue(ServerCall.post(server.url() + "get_notification_api.php?username=meera@example.com").contains("challenge_acccept"));

        // A row reused for the full challenge shows neither Chat nor Accept.
        View acceptedChess = row(again.all_challenege_recycler_view, "Best of three chess games");
        // Binds the chess row's view to the cricket challenge's data, so the check below shows the
        // adapter resets both buttons instead of keeping the chess row's visible Chat.
        rebind(again.all_challenege_recycler_view, acceptedChess, row(again.all_challenege_recycler_view, "Six ball cricket challenge"));
        assertEquals(View.GONE, acceptedChess.findViewById(R.id.chatButton).getVisibility());
        assertEquals(View.GONE, acceptedChess.findViewById(R.id.acceptButton).getVisibility());
    }

    @Test
    public void detailsShowTheChallengeAndAcceptIt() {
        ChallengeActivity list = challenges("asha@example.com");
        row(list.all_challenege_recycler_view, "Best of three chess games").performClick();
        ChallengeDetailsActivity details = follow(list, ChallengeDetailsActivity.class);
        // Details load in the background, so the name is waited for before the other fields are
        // read.
        waitFor("the details", () -> details.nameTextView.getText().toString().equals("Meera Shah"));
        assertEquals("Chess", details.hobbyTextView.getText().toString());
        assertEquals("Kothrud, Pune", details.locationTextView.getText().toString());
        assertEquals("10 km", details.radiusTextView.getText().toString());
        assertEquals("100", details.priceTextView.getText().toString());
        assertEquals(View.VISIBLE, details.availableImageView.getVisibility());
        assertEquals(View.GONE, details.unavailableImageView.getVisibility());
        // Asha has not accepted and the challenge has room, so Accept shows.
        assertEquals(View.VISIBLE, details.acceptButton.getVisibility());

        // Offline, the accept must fail, close the details screen's progress dialog and stay on
        // this screen.
        offline();
        details.acceptButton.performClick();
        confirm();
        waitFor("the failure", () -> NETWORK_ERROR.equals(lastToast()));
        assertFalse(details.progressDialog.isShowing());
        assertNull(shadowOf(details).getNextStartedActivity());
        online();
        details.acceptButton.performClick();
        confirm();
        waitFor("the answer", () -> "Challenge accepted".equals(lastToast()));
        // After success the details screen goes back to the challenge list.
        follow(details, ChallengeActivity.class);
        // Challenge 1 is the chess challenge; reopened directly, it now offers Chat because Asha
        // is an acceptor.
        ChallengeDetailsActivity reopened = open(ChallengeDetailsActivity.class, new Intent().putExtra("challenge_id", "1"));
        waitFor("the chat button", () -> reopened.chatButton.getVisibility() == View.VISIBLE);
        reopened.chatButton.performClick();
        assertEquals("3", shadowOf(reopened).getNextStartedActivity().getStringExtra("receiver_id"));

        // As many acceptors as the challenge takes: no Accept.
        accept("meera@example.com", "2");
        // Challenge 2, owned by Ravi, is full after Meera's acceptance, so Accept is hidden from
        // Asha too.
        ChallengeDetailsActivity full = open(ChallengeDetailsActivity.class, new Intent().putExtra("challenge_id", "2"));
        waitFor("the details", () -> full.nameTextView.getText().toString().equals("Ravi Kumar"));
        assertEquals(View.GONE, full.acceptButton.getVisibility());
    }

    @Test
    public void postChallengeChecksFieldsAndReachesPlayersNearby() {
        ChallengeActivity list = challenges("asha@example.com");
        list.postChallenegButton.performClick();
        // The network goes off before the started post screen is followed, so its hobby load fails
        // and the spinner stays empty.
        offline();
        PostChallenegActivity noHobbies = follow(list, PostChallenegActivity.class);
        waitFor("the failure", () -> NETWORK_ERROR.equals(lastToast()));
        noHobbies.maxAcceptersEditText.setText("2");
        noHobbies.challengeDescEditText.setText("Rapid chess, ten minutes");
        // With acceptors and details filled but no hobbies loaded, posting stops at the hobby
        // check.
        noHobbies.postButton.performClick();
        assertEquals("Choose Hobby", lastToast());
        online();

        // A fresh screen opened online loads five hobbies; the test waits for them before
        // validating.
        PostChallenegActivity post = open(PostChallenegActivity.class, new Intent());
        waitFor("the hobbies", () -> post.hobbieSpinner.getAdapter() != null && post.hobbieSpinner.getAdapter().getCount() == 5);

        // Fields are checked in a fixed order: maximum acceptors, details, hobby, money, then the
        // money cap; each step fills one more field to reach the next message.
        post.postButton.performClick();
        assertEquals("Enter Maximum Acceptor", lastToast());
        post.maxAcceptersEditText.setText("2");
        post.postButton.performClick();
        assertEquals("Enter Challenge Details", lastToast());
        post.challengeDescEditText.setText("Rapid chess, ten minutes");
        post.postButton.performClick();
        assertEquals("Choose Hobby", lastToast());
        post.hobbieSpinner.setSelection(2);
        post.postButton.performClick();
        assertEquals("Enter Money", lastToast());
        post.moneyEditText.setText("250");
        post.postButton.performClick();
        // 250 is over the cap of 200, so the post is refused and the money field is emptied.
        assertEquals("Sorry max limit is 200", lastToast());
        assertEquals("", post.moneyEditText.getText().toString());

        AutoCompleteTextView place = post.findViewById(R.id.autocomplete);
        ListAdapter places = place.getAdapter();
        place.requestFocus();
        // With the field focused, typing "ban" fetches place suggestions; two come back, Baner,
        // Pune first.
        place.setText("ban");
        waitFor("the places", () -> places.getCount() == 2);
        assertEquals("Baner, Pune", places.getItem(0));
        place.setText("Baner, Pune");
        post.radius_seekBar.setProgress(10);
        // 150 is under the cap, so this time validation passes and the confirmation dialog
        // appears.
        post.moneyEditText.setText("150");
        // Offline the post must fail and stay on this screen; the same click online then posts.
        offline();
        post.postButton.performClick();
        confirm();
        waitFor("the failure", () -> NETWORK_ERROR.equals(lastToast()));
        assertNull(shadowOf(post).getNextStartedActivity());
        online();
        post.postButton.performClick();
        confirm();
        waitFor("the post", () -> "post succesfully".equals(lastToast()));
        follow(post, ChallengeActivity.class);

        // The post reaches Meera as a challenge notification but not Ravi, given the hobby, place
        // and radius chosen above.
        String meera = ServerCall.post(server.url() + "get_notification_api.php?username=meera@example.com");
        assertTrue(meera, meera.contains("\"challenge\""));
        assertFalse(ServerCall.post(server.url() + "get_notification_api.php?username=ravi@example.com").contains("\"challenge\""));
        ChallengeActivity meeraList = challenges("meera@example.com");
        // Meera's list shows the new challenge with its money, 150.
        assertTrue(shownTexts(row(meeraList.all_challenege_recycler_view, "Rapid chess, ten minutes")).contains("150"));
    }

    /**
     * Opens My Challenges as username, checks that the chess challenge shows two accepted users
     * and taps through to their list; callers must have two acceptances of challenge 1 in place
     * first.
     */
    private static AcceptedUserActivity acceptedUsers(String username) {
        DashboardActivity dashboard = dashboard(username);
        dashboard.findViewById(R.id.myChallengesButton).performClick();
        MyChallengeActivity mine = follow(dashboard, MyChallengeActivity.class);
        View challenge = row(mine.recycler_view, "Best of three chess games");
        assertTrue(shownTexts(challenge), shownTexts(challenge).contains("Accepted User:2"));
        challenge.findViewById(R.id.acceptedUserLinearLayout).performClick();
        return follow(mine, AcceptedUserActivity.class);
    }

    @Test
    public void ownerPicksTheWinnerAndRemovesAnAcceptor() {
        // Asha and Ravi accept Meera's chess challenge, giving the count of two the helper checks.
        accept("asha@example.com", "1");
        accept("ravi@example.com", "1");
        AcceptedUserActivity accepted = acceptedUsers("meera@example.com");
        View asha = row(accepted.recycler_view, "Asha Patil");
        // No result yet, so the owner sees Winner and not Block for an acceptor.
        assertEquals(View.VISIBLE, asha.findViewById(R.id.winnerButton).getVisibility());
        assertEquals(View.GONE, asha.findViewById(R.id.blockButton).getVisibility());

        asha.findViewById(R.id.winnerButton).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The winner prompt names the acceptor on a radio button; checking it picks Asha.
        RadioButton acceptor = prompt.findViewById(R.id.acceptorUserRadioButton);
        assertEquals("Asha Patil", acceptor.getText().toString());
        acceptor.setChecked(true);
        // Offline the winner submit fails and the adapter's progress dialog must be closed
        // afterwards.
        offline();
        prompt.findViewById(R.id.submitButton).performClick();
        waitFor("the failure", () -> NETWORK_ERROR.equals(lastToast()));
        AcceptedUserAdapter adapter = (AcceptedUserAdapter) accepted.recycler_view.getAdapter();
        assertFalse(adapter.progressDialog.isShowing());
        // Clears the toast just seen, so the next wait needs a fresh error toast and cannot pass
        // on the winner submit's stale one.
        ShadowToast.reset();
        asha.findViewById(R.id.crossButton).performClick();
        confirm();
        waitFor("the failure", () -> NETWORK_ERROR.equals(lastToast()));
        assertNull(shadowOf(accepted).getNextStartedActivity());
        online();
        // The still open prompt is submitted again online and saves Asha as winner.
        prompt.findViewById(R.id.submitButton).performClick();
        waitFor("the winner", () -> "Winner saved".equals(lastToast()));

        // Removing Ravi online confirms with the dialog and ends with the removal toast.
        row(accepted.recycler_view, "Ravi Kumar").findViewById(R.id.crossButton).performClick();
        confirm();
        waitFor("the removal", () -> "User removed".equals(lastToast()));

        // Ravi accepts again so the helper's count of two holds once more.
        accept("ravi@example.com", "1");
        AcceptedUserActivity again = acceptedUsers("meera@example.com");
        // A row reused from a decided one still offers Remove while the result is open.
        View decided = row(again.recycler_view, "Asha Patil is winner");
        assertEquals(View.GONE, decided.findViewById(R.id.crossButton).getVisibility());
        // Binds the decided row's view to Ravi's undecided data, making Remove reappear.
        rebind(again.recycler_view, decided, row(again.recycler_view, "Ravi Kumar"));
        assertEquals(View.VISIBLE, decided.findViewById(R.id.crossButton).getVisibility());

        // Records a result with value 0 for accepted user 2 on challenge 1 straight through the
        // API; after reloading, Asha's row still shows her as winner.
        ServerCall.post(server.url() + "set_challenge_winner_api.php", "username", "meera@example.com", "accepted_user_id", "2", "challenge_id", "1", "value", "0");
        AcceptedUserActivity after = acceptedUsers("meera@example.com");
        assertEquals("Asha Patil is winner", ((android.widget.TextView) row(after.recycler_view, "Asha Patil is").findViewById(R.id.winnerTextView)).getText().toString());
        // The row that now reads "Meera Shah is winner" no longer offers Winner.
        View ravi = row(after.recycler_view, "Meera Shah is winner");
        assertEquals(View.GONE, ravi.findViewById(R.id.winnerButton).getVisibility());
    }

    @Test
    public void acceptedUsersLeftWhileLoadingCloseTheirSpinner() {
        // Sets the signed-in user directly, since this screen is built without the dashboard.
        DashboardActivity.username = "meera@example.com";
        // holdTasks keeps the screen's load pending until the returned Runnable is run.
        Runnable slowNetwork = holdTasks();
        ActivityController<AcceptedUserActivity> left = Robolectric.buildActivity(AcceptedUserActivity.class, new Intent()
                .putExtra("accepted_user_ids", "").putExtra("winner_user_ids", "").putExtra("challenge_id", "1")).setup();
        assertTrue(left.get().progressDialog.isShowing());
        // Pausing, stopping and destroying the screen mid-load must dismiss its progress dialog.
        left.pause().stop().destroy();
        assertFalse(left.get().progressDialog.isShowing());
        // Releases the held work after the destroy, so the late response reaches a finished
        // screen; the test fails if handling it throws.
        slowNetwork.run();
    }
}
