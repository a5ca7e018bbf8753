package com.brarenix.joinapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 12-16: challenges, their details, posting, my challenges and their accepted users. */
public class ChallengeTest extends AppTestBase {

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static ChallengeActivity challenges(String username) {
        DashboardActivity dashboard = dashboard(username);
        dashboard.findViewById(R.id.challengeLinearLayout).performClick();
        return follow(dashboard, ChallengeActivity.class);
    }

    private String accept(String username, String challengeId) {
        return ServerCall.post(server.url() + "accept_challenge.php?username=" + username, "challenge_id", challengeId, "for_what", "challenge");
    }

    @Test
    public void acceptedChallengeMovesToAcceptedTabAndTellsItsOwner() {
        ChallengeActivity list = challenges("asha@example.com");
        String all = rows(list.all_challenege_recycler_view, 2);
        assertTrue(all, all.contains("Meera Shah(5)") && all.contains("Best of three chess games") && all.contains("Six ball cricket challenge"));
        View chess = row(list.all_challenege_recycler_view, "Best of three chess games");
        assertEquals(View.GONE, chess.findViewById(R.id.chatButton).getVisibility());

        chess.findViewById(R.id.acceptButton).performClick();
        confirm();
        waitFor("the answer", () -> "Challenge accepted".equals(lastToast()));
        ChallengeActivity again = follow(list, ChallengeActivity.class);
        ((TabHost) again.findViewById(R.id.tabHost)).setCurrentTab(1);
        View accepted = row(again.accept_challengerecycler_view, "Best of three chess games");
        assertEquals(View.VISIBLE, accepted.findViewById(R.id.chatButton).getVisibility());
        accepted.findViewById(R.id.chatButton).performClick();
        assertEquals("3", shadowOf(again).getNextStartedActivity().getStringExtra("receiver_id"));
        assertTrue(ServerCall.post(server.url() + "get_notification_api.php?username=meera@example.com").contains("challenge_acccept"));
    }

    @Test
    public void detailsShowTheChallengeAndAcceptIt() {
        ChallengeActivity list = challenges("asha@example.com");
        row(list.all_challenege_recycler_view, "Best of three chess games").performClick();
        ChallengeDetailsActivity details = follow(list, ChallengeDetailsActivity.class);
        waitFor("the details", () -> details.nameTextView.getText().toString().equals("Meera Shah"));
        assertEquals("Chess", details.hobbyTextView.getText().toString());
        assertEquals("Kothrud, Pune", details.locationTextView.getText().toString());
        assertEquals("10 km", details.radiusTextView.getText().toString());
        assertEquals("100", details.priceTextView.getText().toString());
        assertEquals(View.VISIBLE, details.availableImageView.getVisibility());
        assertEquals(View.GONE, details.unavailableImageView.getVisibility());
        assertEquals(View.VISIBLE, details.acceptButton.getVisibility());

        details.acceptButton.performClick();
        confirm();
        waitFor("the answer", () -> "Challenge accepted".equals(lastToast()));
        follow(details, ChallengeActivity.class);
        ChallengeDetailsActivity reopened = open(ChallengeDetailsActivity.class, new Intent().putExtra("challenge_id", "1"));
        waitFor("the chat button", () -> reopened.chatButton.getVisibility() == View.VISIBLE);
        reopened.chatButton.performClick();
        assertEquals("3", shadowOf(reopened).getNextStartedActivity().getStringExtra("receiver_id"));
    }

    @Test
    public void postChallengeChecksFieldsAndReachesPlayersNearby() {
        ChallengeActivity list = challenges("asha@example.com");
        list.postChallenegButton.performClick();
        PostChallenegActivity post = follow(list, PostChallenegActivity.class);
        waitFor("the hobbies", () -> post.hobbieSpinner.getAdapter() != null && post.hobbieSpinner.getAdapter().getCount() == 5);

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
        assertEquals("Sorry max limit is 200", lastToast());
        assertEquals("", post.moneyEditText.getText().toString());

        AutoCompleteTextView place = post.findViewById(R.id.autocomplete);
        ListAdapter places = place.getAdapter();
        place.requestFocus();
        place.setText("ban");
        waitFor("the places", () -> places.getCount() == 2);
        assertEquals("Baner, Pune", places.getItem(0));
        place.setText("Baner, Pune");
        post.radius_seekBar.setProgress(10);
        post.moneyEditText.setText("150");
        post.postButton.performClick();
        confirm();
        waitFor("the post", () -> "post succesfully".equals(lastToast()));
        follow(post, ChallengeActivity.class);

        String meera = ServerCall.post(server.url() + "get_notification_api.php?username=meera@example.com");
        assertTrue(meera, meera.contains("\"challenge\""));
        assertFalse(ServerCall.post(server.url() + "get_notification_api.php?username=ravi@example.com").contains("\"challenge\""));
        ChallengeActivity meeraList = challenges("meera@example.com");
        assertTrue(shownTexts(row(meeraList.all_challenege_recycler_view, "Rapid chess, ten minutes")).contains("150"));
    }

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
        accept("asha@example.com", "1");
        accept("ravi@example.com", "1");
        AcceptedUserActivity accepted = acceptedUsers("meera@example.com");
        View asha = row(accepted.recycler_view, "Asha Patil");
        assertEquals(View.VISIBLE, asha.findViewById(R.id.winnerButton).getVisibility());
        assertEquals(View.GONE, asha.findViewById(R.id.blockButton).getVisibility());

        asha.findViewById(R.id.winnerButton).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        RadioButton acceptor = prompt.findViewById(R.id.acceptorUserRadioButton);
        assertEquals("Asha Patil", acceptor.getText().toString());
        acceptor.setChecked(true);
        prompt.findViewById(R.id.submitButton).performClick();
        waitFor("the winner", () -> "Winner saved".equals(lastToast()));

        row(accepted.recycler_view, "Ravi Kumar").findViewById(R.id.crossButton).performClick();
        confirm();
        waitFor("the removal", () -> "User removed".equals(lastToast()));

        accept("ravi@example.com", "1");
        ServerCall.post(server.url() + "set_challenge_winner_api.php", "username", "meera@example.com", "accepted_user_id", "2", "challenge_id", "1", "value", "0");
        AcceptedUserActivity after = acceptedUsers("meera@example.com");
        assertEquals("Asha Patil is winner", ((android.widget.TextView) row(after.recycler_view, "Asha Patil is").findViewById(R.id.winnerTextView)).getText().toString());
        View ravi = row(after.recycler_view, "Meera Shah is winner");
        assertEquals(View.GONE, ravi.findViewById(R.id.winnerButton).getVisibility());
    }
}
