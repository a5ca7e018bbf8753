/*
 * Tests the people-finding screens as a signed-in user would use them: hobby and profession
 * filters, the player and user lists they open, another user's profile, and the friends list with
 * block and unblock. Each test clicks real views and checks visibility, toasts, started intents
 * and, through ServerCall.post to server.url(), what the server stored. The tests share the static
 * fields of DashboardActivity (username, hobbi_checked_list, LATITUDE, LONGITUDE) and the static
 * recyclerView fields of the activities. Some tests take a Runnable from holdTasks, open screens,
 * and run it only afterwards, so the screens finish loading after those steps.
 */
package com.brarenix.joinapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Hobby and profession search, profiles, friends. */
public class PeopleTest extends AppTestBase {

    /**
     * Opens the dashboard for the given user, clicks its hobbies tile and returns the
     * HobbieFilterActivity that click started.
     */
    private static HobbieFilterActivity hobbyFilter(String username) {
        DashboardActivity dashboard = dashboard(username);
        dashboard.findViewById(R.id.hobbiesLinearLayout).performClick();
        return follow(dashboard, HobbieFilterActivity.class);
    }

    /**
     * Clicks the check box inside a list row, so the row's own click handling runs as it would for
     * a tap.
     */
    private static void check(View row) {
        row.findViewById(R.id.checkbox).performClick();
    }

    @Test
    public void hobbyFilterChecksOneHobbyAndListsItsPlayersNearYou() {
        // The "2" seeded here is not kept: the assertion below shows that checking one hobby
        // replaces the whole list.
        DashboardActivity.hobbi_checked_list.add("2");
        HobbieFilterActivity filter = hobbyFilter("asha@example.com");
        String hobbies = rows(HobbieFilterActivity.recyclerView, 4);
        assertTrue(hobbies, hobbies.contains("Cricket") && hobbies.contains("Badminton"));
        // A row bound again keeps its own check box: the last one still checks Badminton.
        View cricket = row(HobbieFilterActivity.recyclerView, "Cricket");
        rebind(HobbieFilterActivity.recyclerView, cricket, cricket);
        check(row(HobbieFilterActivity.recyclerView, "Badminton"));
        // Only Badminton's id is left. The earlier "2" is dropped, and the rebound Cricket row did
        // not record Cricket's id instead.
        assertEquals("[4]", DashboardActivity.hobbi_checked_list.toString());
        check(row(HobbieFilterActivity.recyclerView, "Chess"));
        check(row(HobbieFilterActivity.recyclerView, "Cricket"));
        // Checking Cricket after Chess leaves one entry, Cricket's id 1, so only one hobby stays
        // checked at a time. The next line confirms that Chess's box was cleared.
        assertEquals("[1]", DashboardActivity.hobbi_checked_list.toString());
        assertFalse(((CheckBox) row(HobbieFilterActivity.recyclerView, "Chess").findViewById(R.id.checkbox)).isChecked());

        // The list that opens is titled with the checked hobby, and the test expects three players
        // for Cricket.
        filter.checkButton.performClick();
        HobbieActivity players = follow(filter, HobbieActivity.class);
        String shown = rows(HobbieActivity.recyclerView, 3);
        assertEquals("Cricket", players.getTitle().toString());
        assertTrue(shown, shown.contains("Ravi Kumar") && shown.contains("Meera Shah") && shown.contains("John Dsouza"));
        View ravi = row(HobbieActivity.recyclerView, "Ravi Kumar");
        // Distances appear with two decimals and a " km" suffix.
        assertTrue(shownTexts(ravi), shownTexts(ravi).contains("1.48 km"));
        assertEquals(View.VISIBLE, ravi.findViewById(R.id.offlineImageView).getVisibility());

        // While offline, the request fails with NETWORK_ERROR and the row keeps its request
        // button. The row is looked up again to check the button on the current list.
        offline();
        ravi.findViewById(R.id.requestButton).performClick();
        waitFor("the failure", () -> NETWORK_ERROR.equals(lastToast()));
        assertEquals(View.VISIBLE, row(HobbieActivity.recyclerView, "Ravi Kumar").findViewById(R.id.requestButton).getVisibility());
        online();
        ravi = row(HobbieActivity.recyclerView, "Ravi Kumar");
        ravi.findViewById(R.id.requestButton).performClick();
        // The sent button shows right after the click, before anything is confirmed. The next step
        // polls the server until Ravi's notifications include a "request" entry.
        assertEquals(View.VISIBLE, ravi.findViewById(R.id.sentButton).getVisibility());
        waitFor("Ravi's request notification", () -> ServerCall.post(server.url() + "get_notification_api.php?username=ravi@example.com").contains("\"request\""));

        SearchView search = players.findViewById(R.id.searchSearchView);
        // Passing false types the query without submitting it. The lower-case "mee" still finds
        // "Meera Shah", so matching ignores case.
        search.setQuery("mee", false);
        String found = rows(HobbieActivity.recyclerView, 1);
        assertTrue(found, found.contains("Meera Shah"));
        row(HobbieActivity.recyclerView, "Meera Shah").findViewById(R.id.nameLinearLayout).performClick();
        // Clicking a player's name opens that user's profile by user id; Meera's id is "3".
        assertEquals("3", follow(players, OtherProfileActivity.class).id);
    }

    /**
     * Compared with equals against the last toast, so it must match the app's message exactly.
     */
    private static final String NETWORK_ERROR = "Network error, please try again";

    @Test
    public void connectionStatusDecidesEachRowsButton() {
        // Puts a pending request from Asha to user 2 (Ravi) on the server before the screen loads,
        // so Ravi's row should show as sent.
        ServerCall.post(server.url() + "send_friend_request_api.php?username=asha@example.com", "other_user_id", "2");
        // The filter screens are skipped here: the user and the checked hobby go straight into the
        // static fields the player list reads.
        DashboardActivity.username = "asha@example.com";
        DashboardActivity.hobbi_checked_list.add("1");
        Runnable slowNetwork = holdTasks();
        HobbieActivity players = open(HobbieActivity.class, new Intent());
        // Typing in the search box before the list has come does no harm.
        ((SearchView) players.findViewById(R.id.searchSearchView)).setQuery("ra", false);
        slowNetwork.run();
        // All three players are listed, although neither Meera Shah nor John Dsouza contains "ra".
        // The query typed before loading did not filter the list that arrived later.
        rows(HobbieActivity.recyclerView, 3);
        View ravi = row(HobbieActivity.recyclerView, "Ravi Kumar");
        View meera = row(HobbieActivity.recyclerView, "Meera Shah");
        View john = row(HobbieActivity.recyclerView, "John Dsouza");
        // Each connection state gives one button: a pending request shows sent, an accepted friend
        // shows chat, and no connection shows request.
        assertEquals(View.VISIBLE, ravi.findViewById(R.id.sentButton).getVisibility());
        assertEquals(View.GONE, ravi.findViewById(R.id.requestButton).getVisibility());
        assertEquals(View.VISIBLE, meera.findViewById(R.id.chatButton).getVisibility());
        assertEquals(View.VISIBLE, john.findViewById(R.id.requestButton).getVisibility());
        meera.findViewById(R.id.chatButton).performClick();
        // The chat screen receives the other user's id as receiver_id.
        assertEquals("3", shadowOf(players).getNextStartedActivity().getStringExtra("receiver_id"));
    }

    @Test
    public void playNowCallsEveryListedPlayerThenBackToDashboard() {
        DashboardActivity.username = "asha@example.com";
        DashboardActivity.hobbi_checked_list.add("2");
        HobbieActivity players = open(HobbieActivity.class, new Intent());
        // Only one player is listed for hobby 2, and the notification check at the end expects
        // that player to be Meera.
        rows(HobbieActivity.recyclerView, 1);
        players.playNowButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls until the latest dialog is the one holding sendNotificationButton, then fills its
        // fields.
        waitFor("the prompt", () -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sendNotificationButton) != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.detailsAutoCompleteTextView)).setText("Quick blitz game");
        ((EditText) prompt.findViewById(R.id.maxAcceptersEditText)).setText("1");
        ((EditText) prompt.findViewById(R.id.autocomplete)).setText("Baner, Pune");
        prompt.findViewById(R.id.sendNotificationButton).performClick();
        waitFor("the calls", () -> "Notification sent to all players!".equals(lastToast()));
        // A successful send finishes the list and starts DashboardActivity. The details typed in
        // the prompt reach the listed player's notifications as a play_now entry.
        assertTrue(players.isFinishing());
        assertEquals(DashboardActivity.class.getName(), shadowOf(players).getNextStartedActivity().getComponent().getClassName());
        String meera = ServerCall.post(server.url() + "get_notification_api.php?username=meera@example.com");
        assertTrue(meera, meera.contains("\"play_now\"") && meera.contains("Quick blitz game"));
    }

    @Test
    public void professionFilterOpensAvailableUsers() {
        DashboardActivity dashboard = dashboard("asha@example.com");
        dashboard.findViewById(R.id.professionLinearLayout).performClick();
        ProfessionFilterActivity filter = follow(dashboard, ProfessionFilterActivity.class);
        String professions = rows(ProfessionFilterActivity.recyclerView, 3);
        assertTrue(professions, professions.contains("Teacher") && professions.contains("Doctor"));
        // Two professions are checked here, unlike the hobby filter, where one check replaces the
        // other.
        check(row(ProfessionFilterActivity.recyclerView, "Engineer"));
        check(row(ProfessionFilterActivity.recyclerView, "Doctor"));
        filter.radiusEditText.setText("10");
        filter.checkButton.performClick();
        CheckUserAvailabilityActivity availableUsers = follow(filter, CheckUserAvailabilityActivity.class);
        String available = rows(CheckUserAvailabilityActivity.recyclerView, 2);
        // With a 10 km radius and Engineer or Doctor, Meera and Ravi are listed and John is left
        // out.
        assertTrue(available, available.contains("Meera Shah") && available.contains("Ravi Kumar") && !available.contains("John Dsouza"));
        View meera = row(CheckUserAvailabilityActivity.recyclerView, "Meera Shah");
        assertTrue(shownTexts(meera), shownTexts(meera).contains("6.77"));
        assertEquals(View.VISIBLE, meera.findViewById(R.id.availableImageView).getVisibility());
        assertEquals(View.GONE, meera.findViewById(R.id.unavailableImageView).getVisibility());
        View ravi = row(CheckUserAvailabilityActivity.recyclerView, "Ravi Kumar");
        assertEquals(View.VISIBLE, ravi.findViewById(R.id.unavailableImageView).getVisibility());
        // Meera's view is bound with Ravi's data. Her available icon must hide, so a reused row
        // resets both availability icons.
        rebind(CheckUserAvailabilityActivity.recyclerView, meera, ravi);
        assertEquals(View.GONE, meera.findViewById(R.id.availableImageView).getVisibility());
        // Narrowing the radius to 3 on the results screen reloads the list. Meera, at 6.77 km,
        // drops out and only Ravi remains.
        availableUsers.radiusEditText.setText("3");
        availableUsers.checkButton.performClick();
        available = rows(CheckUserAvailabilityActivity.recyclerView, 1);
        assertTrue(available, available.contains("Ravi Kumar"));

        filter.onBackPressed();
        // Going back from the filter starts a screen that carries the username.
        assertEquals("asha@example.com", shadowOf(filter).getNextStartedActivity().getStringExtra("username"));
    }

    @Test
    public void professionScreenListsUsersWithDistance() {
        HobbieFilterActivity filter = hobbyFilter("asha@example.com");
        // The profession list is also reachable from the hobby filter's profession tile.
        filter.findViewById(R.id.professionLinearLayout).performClick();
        ProfessionActivity profession = follow(filter, ProfessionActivity.class);
        String shown = rows(ProfessionActivity.recyclerView, 3);
        // The signed-in user, Asha, is not listed among the three users.
        assertTrue(shown, shown.contains("John Dsouza") && !shown.contains("Asha Patil"));
        View meera = row(ProfessionActivity.recyclerView, "Meera Shah");
        assertTrue(shownTexts(meera), shownTexts(meera).contains("6.77 km"));
        assertEquals(View.VISIBLE, meera.findViewById(R.id.chatButton).getVisibility());
        profession.findViewById(R.id.messagesLinearLayout).performClick();
        assertEquals(MessagesActivity.class.getName(), shadowOf(profession).getNextStartedActivity().getComponent().getClassName());
        // Going back starts a screen with the username extra, as it does on the profession filter.
        profession.onBackPressed();
        assertEquals("asha@example.com", shadowOf(profession).getNextStartedActivity().getStringExtra("username"));
    }

    @Test
    public void otherProfileShowsDetailsHobbiesAndProfessions() {
        // The profile computes its distance from these static coordinates, since no location is
        // passed in the intent.
        DashboardActivity.username = "asha@example.com";
        DashboardActivity.LATITUDE = "18.5204";
        DashboardActivity.LONGITUDE = "73.8567";
        // A second profile opened before the first has loaded: each keeps its own user's lists.
        Runnable slowNetwork = holdTasks();
        // Both profiles start before the held work runs. Each must still fill its own lists when
        // the work completes.
        OtherProfileActivity profile = open(OtherProfileActivity.class, new Intent().putExtra("id", "3"));
        OtherProfileActivity ravi = open(OtherProfileActivity.class, new Intent().putExtra("id", "2"));
        slowNetwork.run();
        waitFor("the profile", () -> profile.nameTextView.getText().toString().equals("Meera Shah"));
        assertEquals("meera@example.com", profile.emailTextView.getText().toString());
        assertEquals("9876500003", profile.mobileTextView.getText().toString());
        assertEquals("5", profile.pointTextView.getText().toString());
        // The profile writes the distance with no space before "km", unlike the list rows' "6.77
        // km".
        assertEquals("6.77km", profile.radiusTextView.getText().toString());
        assertEquals(View.VISIBLE, profile.availableImageView.getVisibility());
        String hobbies = rows(profile.recyclerView, 2);
        assertTrue(hobbies, hobbies.contains("Chess") && hobbies.contains("Cricket"));
        hobbies = rows(ravi.recyclerView, 2);
        // Ravi's profile shows Football, so its list was not overwritten by Meera's.
        assertTrue(hobbies, hobbies.contains("Football"));
        // A checked row reused for another hobby shows that hobby's own box.
        View chess = row(profile.recyclerView, "Chess");
        check(chess);
        rebind(profile.recyclerView, chess, row(profile.recyclerView, "Cricket"));
        assertFalse(((CheckBox) chess.findViewById(R.id.checkbox)).isChecked());
        ((TabHost) profile.findViewById(R.id.tabHost)).setCurrentTab(1);
        // Professions sit on the second tab, in their own recycler_view_profession list.
        String professions = rows(profile.recycler_view_profession, 2);
        assertTrue(professions, professions.contains("Doctor") && professions.contains("Teacher"));
    }

    @Test
    public void friendBlockedAndUnblocked() {
        DashboardActivity dashboard = dashboard("asha@example.com");
        dashboard.findViewById(R.id.myFriendsButton).performClick();
        MyFriendActivity friends = follow(dashboard, MyFriendActivity.class);
        View meera = row(friends.recycler_view, "Meera Shah");
        assertEquals(View.VISIBLE, meera.findViewById(R.id.chatButton).getVisibility());
        // A friend's row shows chat but not the winner button.
        assertEquals(View.GONE, meera.findViewById(R.id.winnerButton).getVisibility());
        offline();
        meera.findViewById(R.id.blockButton).performClick();
        waitFor("the failure", () -> NETWORK_ERROR.equals(lastToast()));
        // A failed block starts no screen, so the friends list is not reopened.
        assertNull(shadowOf(friends).getNextStartedActivity());
        online();
        meera.findViewById(R.id.blockButton).performClick();
        waitFor("the block", () -> "Block Succesfully!!".equals(lastToast()));

        // After a successful block, the friends screen restarts. The new copy shows Meera with
        // unblock instead of chat.
        MyFriendActivity afterBlock = follow(friends, MyFriendActivity.class);
        View blocked = row(afterBlock.recycler_view, "Meera Shah");
        assertEquals(View.VISIBLE, blocked.findViewById(R.id.unblockButton).getVisibility());
        assertEquals(View.GONE, blocked.findViewById(R.id.chatButton).getVisibility());

        // Viewed as Meera, the blocked side sees a blocked label and no unblock button, so only
        // the blocker can undo the block.
        DashboardActivity.username = "meera@example.com";
        MyFriendActivity meeraFriends = open(MyFriendActivity.class, new Intent());
        View asha = row(meeraFriends.recycler_view, "Asha Patil");
        assertEquals(View.VISIBLE, asha.findViewById(R.id.blockedTextView).getVisibility());
        assertEquals(View.GONE, asha.findViewById(R.id.unblockButton).getVisibility());

        // Asha is set back before the unblock steps, so the rest of the test acts as her again.
        DashboardActivity.username = "asha@example.com";
        offline();
        // The button comes from the row of the earlier afterBlock screen, not from a fresh list.
        blocked.findViewById(R.id.unblockButton).performClick();
        waitFor("the failure", () -> NETWORK_ERROR.equals(lastToast()));
        assertNull(shadowOf(afterBlock).getNextStartedActivity());
        online();
        blocked.findViewById(R.id.unblockButton).performClick();
        waitFor("the unblock", () -> "UnBlock Succesfully!!".equals(lastToast()));
        // After the unblock, a freshly started list offers block again.
        View unblocked = row(follow(afterBlock, MyFriendActivity.class).recycler_view, "Meera Shah");
        assertEquals(View.VISIBLE, unblocked.findViewById(R.id.blockButton).getVisibility());
    }
}
