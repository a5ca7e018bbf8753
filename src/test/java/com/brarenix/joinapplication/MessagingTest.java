/*
 * Exercises messaging under Robolectric: the conversation and group lists, one-to-one chat,
 * blocking, deleting, group chat with its member screens, and Firebase pushes handed to
 * MyFirebaseMessagingService. Screens are reached from the dashboard or opened directly with an
 * intent after setting DashboardActivity.username, the static field naming the signed-in user.
 * Sends finish in the background, so server effects are checked by posting to the test server's
 * APIs inside waitFor. The two push tests hold network work with holdTasks, so pushes and sends
 * made before the first load can be checked to survive it.
 */
package com.brarenix.joinapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TabHost;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Messages, chat, group chat, the group screens and pushes. */
public class MessagingTest extends AppTestBase {

    /**
     * Signs in as username and opens Messages from its dashboard tile.
     */
    private static MessagesActivity messages(String username) {
        DashboardActivity dashboard = dashboard(username);
        dashboard.findViewById(R.id.messagesLinearLayout).performClick();
        return follow(dashboard, MessagesActivity.class);
    }

    /**
     * Switches the Messages tabs; the tests use 0 for conversations, 1 for hobby groups and 2 for
     * profession groups.
     */
    private static void tab(MessagesActivity messages, int index) {
        ((TabHost) messages.findViewById(R.id.tabHost)).setCurrentTab(index);
    }

    /**
     * Hands a data-only FCM message to a newly created service. otherUserId holds the chat
     * partner's id or the group id, and clickAction picks the target, chatActivity or
     * GroupchatActivity in these tests; the sender name is always Meera Shah.
     */
    private static void push(String message, String otherUserId, String clickAction) {
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        data.put("other_user_id", otherUserId);
        data.put("user_full_name", "Meera Shah");
        data.put("click_action", clickAction);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    /** Says yes to the chats' delete dialog (a support library one). */
    private static void confirmDelete() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * The app's NotificationManager; its shadow lists the notifications posted so far.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Toast shown when a chat or group message fails to send.
     */
    private static final String NOT_SENT = "Message not sent, network error";

    @Test
    public void messagesListsConversationsAndGroups() {
        // Makes a hobby group with Meera (id 3) and no messages, so its row has nothing unread.
        ServerCall.post(server.url() + "create_group_api.php", "username", "asha@example.com", "group_name", "Quiet Club",
                "group_for_what", "Hobby", "member_ids", "3,");
        MessagesActivity messages = messages("asha@example.com");
        View meera = row(messages.recyclerView, "Meera Shah");
        // A conversation row shows its last message.
        assertTrue(shownTexts(meera), shownTexts(meera).contains("Sure, at 7"));
        tab(messages, 1);
        View cricket = row(messages.recycler_view_hobbie, "Pune Cricket");
        // A group row shows the last sender's name followed by a colon, then the message.
        assertTrue(shownTexts(cricket), shownTexts(cricket).contains("Meera Shah:") && shownTexts(cricket).contains("Match on Sunday"));
        // A row reused from a group with nothing unread shows the unread count again.
        View quiet = row(messages.recycler_view_hobbie, "Quiet Club");
        assertEquals(View.GONE, quiet.findViewById(R.id.unreadMessageTextView).getVisibility());
        // Binds Quiet Club's row view to Pune Cricket's data to check the unread count is shown
        // again and not left hidden.
        rebind(messages.recycler_view_hobbie, quiet, cricket);
        assertEquals(View.VISIBLE, quiet.findViewById(R.id.unreadMessageTextView).getVisibility());
        tab(messages, 2);
        // The profession tab lists Teachers Circle.
        row(messages.recycler_view_profession, "Teachers Circle");

        // The profession button starts group creation with group_for_what set to Profession.
        messages.professionFloatingButton.performClick();
        assertEquals("Profession", shadowOf(messages).getNextStartedActivity().getStringExtra("group_for_what"));
    }

    @Test
    public void chatLoadsSendsAndMarksRead() {
        MessagesActivity messages = messages("asha@example.com");
        row(messages.recyclerView, "Meera Shah").performClick();
        ChatActivity chat = follow(messages, ChatActivity.class);
        // The chat loads in the background; the partner's name arriving marks the load done.
        waitFor("the name", () -> chat.toolbarNameTextView.getText().toString().equals("Meera Shah"));
        rows(chat.recycler_view, 2);
        // A message from Meera shows on the receiver side only.
        View theirs = row(chat.recycler_view, "Hi Asha, chess tonight?");
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.receiver_layout).getVisibility());
        assertEquals(View.GONE, theirs.findViewById(R.id.sender_layout).getVisibility());

        // An empty message is refused with a toast before anything is sent.
        chat.send_message_button.performClick();
        assertEquals("Please Enter Message", lastToast());
        chat.messageEditText.setText("See you there");
        chat.send_message_button.performClick();
        View mine = row(chat.recycler_view, "See you there");
        // The sent message shows on the sender side.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.sender_layout).getVisibility());
        // Meera's unread count for the conversation reaches 2 once the send lands.
        waitFor("the message at Meera's", () -> ServerCall.post(server.url() + "get_conversation_api.php?username=meera@example.com").contains("\"unread_count\":\"2\""));
        // Offline, the send fails with the not-sent toast.
        offline();
        chat.messageEditText.setText("Lost on the way");
        chat.send_message_button.performClick();
        waitFor("the failure", () -> NOT_SENT.equals(lastToast()));
        online();

        // Opening the chat as Meera marks it read, dropping her unread count to 0.
        DashboardActivity.username = "meera@example.com";
        open(ChatActivity.class, new Intent().putExtra("receiver_id", "1"));
        waitFor("read", () -> ServerCall.post(server.url() + "get_conversation_api.php?username=meera@example.com").contains("\"unread_count\":\"0\""));
    }

    @Test
    public void blockStopsChatBothWaysUntilUnblocked() {
        DashboardActivity.username = "asha@example.com";
        ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("receiver_id", "3"));
        waitFor("the name", () -> chat.toolbarNameTextView.getText().length() > 0);
        // Blocking Meera finishes the chat screen.
        chat.blockImageView.performClick();
        waitFor("the block", chat::isFinishing);

        // Reopened, the blocker sees the can't-chat notice, no message field and an Unblock
        // button.
        ChatActivity blocked = open(ChatActivity.class, new Intent().putExtra("receiver_id", "3"));
        waitFor("can't chat", () -> blocked.cantChatTextView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, blocked.messageEditText.getVisibility());
        assertEquals(View.VISIBLE, blocked.unblockImageView.getVisibility());

        // Meera, the blocked side, cannot chat either and gets neither Block nor Unblock.
        DashboardActivity.username = "meera@example.com";
        ChatActivity other = open(ChatActivity.class, new Intent().putExtra("receiver_id", "1"));
        waitFor("can't chat", () -> other.cantChatTextView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, other.unblockImageView.getVisibility());
        assertEquals(View.GONE, other.blockImageView.getVisibility());

        // Asha, who made the block, is signed in again before she unblocks.
        DashboardActivity.username = "asha@example.com";
        blocked.unblockImageView.performClick();
        waitFor("the unblock", blocked::isFinishing);
        // After unblocking, the chat offers Block and the message field again.
        ChatActivity again = open(ChatActivity.class, new Intent().putExtra("receiver_id", "3"));
        waitFor("chat", () -> again.blockImageView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, again.messageEditText.getVisibility());
    }

    @Test
    public void deleteHidesTheConversation() {
        DashboardActivity.username = "asha@example.com";
        ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("receiver_id", "3"));
        rows(chat.recycler_view, 2);
        // Delete comes from the options menu and asks first, so the chat must not close until
        // confirmed.
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        assertFalse("the chat stays while it asks", chat.isFinishing());
        confirmDelete();
        waitFor("the delete", () -> "Conversation Deleted sucessfully!!!!".equals(lastToast()));
        follow(chat, MessagesActivity.class);
        // The confirmed delete closes the chat and returns to Messages.
        assertTrue(chat.isFinishing());
        ChatActivity reopened = open(ChatActivity.class, new Intent().putExtra("receiver_id", "3"));
        // The conversation reopens with no messages for Asha.
        rows(reopened.recycler_view, 0);
    }

    @Test
    public void groupChatLoadsSendsDeletesAndOpensEditForAdmin() {
        MessagesActivity messages = messages("asha@example.com");
        tab(messages, 1);
        row(messages.recycler_view_hobbie, "Pune Cricket").performClick();
        GroupChatActivity group = follow(messages, GroupChatActivity.class);
        // The group name is taken from the row that was tapped.
        assertEquals("Pune Cricket", group.toolbarNameTextView.getText().toString());
        View theirs = row(group.recycler_view, "Match on Sunday");
        // A group message from someone else carries the sender's name.
        assertTrue(shownTexts(theirs), shownTexts(theirs).contains("Meera Shah"));
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.receiver_layout).getVisibility());

        group.messageEditText.setText("Count me in");
        group.send_message_button.performClick();
        assertEquals(View.VISIBLE, row(group.recycler_view, "Count me in").findViewById(R.id.sender_layout).getVisibility());
        // Group 101 is Pune Cricket; Asha's message reaches Meera's copy of it.
        waitFor("the message at Meera's", () -> ServerCall.post(server.url() + "get_all_group_chat_messages_api.php", "username", "meera@example.com", "group_id", "101").contains("Count me in"));
        offline();
        group.messageEditText.setText("Lost on the way");
        group.send_message_button.performClick();
        waitFor("the failure", () -> NOT_SENT.equals(lastToast()));
        online();
        // With the group open, Asha's unread count for it is 0.
        assertTrue(ServerCall.post(server.url() + "get_group_api.php?username=asha@example.com&group_for_what=Hobby").contains("\"unread_count\":\"0\""));

        // Asha is Pune Cricket's admin, so the info bar opens the edit screen.
        group.userInfoLinearLayout.performClick();
        assertEquals(EditGroupActivity.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());

        // Deleting asks first; afterwards Asha's copy of group 101 no longer holds Meera's
        // messages.
        group.deleteImageView.performClick();
        confirmDelete();
        waitFor("the delete", () -> "Conversation Deleted sucessfully!!!!".equals(lastToast()));
        follow(group, MessagesActivity.class);
        assertFalse(ServerCall.post(server.url() + "get_all_group_chat_messages_api.php", "username", "asha@example.com", "group_id", "101").contains("Match"));
    }

    @Test
    public void memberSeesGroupDetailsWithoutCheckBoxes() {
        MessagesActivity messages = messages("asha@example.com");
        tab(messages, 2);
        // Teachers Circle is a profession group where Asha is only a member.
        row(messages.recycler_view_profession, "Teachers Circle").performClick();
        GroupChatActivity group = follow(messages, GroupChatActivity.class);
        group.userInfoLinearLayout.performClick();
        GroupDetailActivity details = follow(group, GroupDetailActivity.class);
        rows(details.recycler_view, 2);
        View meera = row(details.recycler_view, "Meera Shah");
        // Meera is this group's admin and carries the admin label.
        assertEquals(View.VISIBLE, meera.findViewById(R.id.admin_label_textview).getVisibility());
        // Members see the member list without checkboxes.
        assertEquals(View.GONE, row(details.recycler_view, "Asha Patil").findViewById(R.id.checkbox).getVisibility());
    }

    @Test
    public void createdGroupShowsInMessages() {
        MessagesActivity messages = messages("asha@example.com");
        messages.hobbyFloatingButton.performClick();
        CreateGroupActivity create = follow(messages, CreateGroupActivity.class);
        // Ticks Meera as a member; creating is then refused until a name is given.
        row(create.recycler_view, "Meera Shah").findViewById(R.id.checkbox).performClick();
        create.createButton.performClick();
        assertEquals("Enter Group Name", lastToast());
        create.groupNameEditText.setText("Chess Club");
        create.createButton.performClick();
        waitFor("the group", () -> "Group created".equals(lastToast()));
        // The new group appears on Asha's hobby tab and in Meera's group list.
        MessagesActivity after = follow(create, MessagesActivity.class);
        tab(after, 1);
        row(after.recycler_view_hobbie, "Chess Club");
        assertTrue(ServerCall.post(server.url() + "get_group_api.php?username=meera@example.com&group_for_what=Hobby").contains("Chess Club"));
    }

    @Test
    public void adminEditsMembers() {
        DashboardActivity.username = "asha@example.com";
        // Opens editing for Pune Cricket, group 101, where Asha is admin.
        EditGroupActivity edit = open(EditGroupActivity.class, new Intent().putExtra("group_id", "101"));
        rows(edit.recycler_view, 2);
        View asha = row(edit.recycler_view, "Asha Patil");
        assertEquals(View.VISIBLE, asha.findViewById(R.id.admin_label_textview).getVisibility());
        View meeraRow = row(edit.recycler_view, "Meera Shah");
        CheckBox meera = meeraRow.findViewById(R.id.checkbox);
        // Meera starts checked as a member; clicking unchecks her.
        assertTrue(meera.isChecked());
        meera.performClick();
        // A reused row shows its own member: Meera unchecked, no admin label.
        rebind(edit.recycler_view, asha, meeraRow);
        assertEquals(View.GONE, asha.findViewById(R.id.admin_label_textview).getVisibility());
        assertEquals(View.VISIBLE, asha.findViewById(R.id.checkbox).getVisibility());
        assertFalse(((CheckBox) asha.findViewById(R.id.checkbox)).isChecked());
        // Saving with Meera unchecked removes her, so her group list no longer has Pune Cricket.
        edit.findViewById(R.id.saveButton).performClick();
        waitFor("the save", () -> "Group saved".equals(lastToast()));
        assertFalse(ServerCall.post(server.url() + "get_group_api.php?username=meera@example.com&group_for_what=Hobby").contains("Pune Cricket"));
    }

    @Test
    public void pushReachesTheOpenChatItBelongsToAndTheNotificationArea() {
        DashboardActivity.username = "asha@example.com";
        Runnable slowNetwork = holdTasks();
        // setup builds, starts and resumes the chat while its load is held.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("receiver_id", "3")).setup();
        ChatActivity chat = controller.get();
        // Before the first load: a push and a message sent wait for the list.
        push("Early push", "3", "chatActivity");
        chat.messageEditText.setText("Sent early");
        chat.send_message_button.performClick();
        // Releases the held load; the early send must still reach Meera's copy of the
        // conversation.
        slowNetwork.run();
        waitFor("the early message", () -> ServerCall.post(server.url() + "get_all_chat_messages_api.php", "username", "meera@example.com", "receiver_id", "1").contains("Sent early"));
        rows(chat.recycler_view, 2);
        // A push for this chat, other user 3, joins the list; the one for user 2 does not, so the
        // count rises from 2 to 3.
        push("Are you coming?", "3", "chatActivity");
        push("Not for this chat", "2", "chatActivity");
        View pushed = row(chat.recycler_view, "Are you coming?");
        assertEquals(View.VISIBLE, pushed.findViewById(R.id.receiver_layout).getVisibility());
        rows(chat.recycler_view, 3);
        // Exactly one notification has been posted by the pushes so far.
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());

        // Pausing and resuming the chat clears the posted notifications.
        controller.pause().resume();
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());

        // A new token makes the service subscribe to the global topic.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
        waitFor("the subscription", () -> FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));
    }

    @Test
    public void groupPushReachesItsGroupChat() {
        DashboardActivity.username = "asha@example.com";
        Runnable slowNetwork = holdTasks();
        // Opens Pune Cricket as admin while its load is held.
        GroupChatActivity group = open(GroupChatActivity.class, new Intent().putExtra("group_id", "101")
                .putExtra("group_name", "Pune Cricket").putExtra("who_are_you", "admin"));
        push("Early push", "101", "GroupchatActivity");
        group.messageEditText.setText("Sent early");
        group.send_message_button.performClick();
        // Releases the load; the early send must still reach Meera's copy of the group.
        slowNetwork.run();
        waitFor("the early message", () -> ServerCall.post(server.url() + "get_all_group_chat_messages_api.php", "username", "meera@example.com", "group_id", "101").contains("Sent early"));
        rows(group.recycler_view, 1);
        // Only the GroupchatActivity push for group 101 joins the list; the push for group 102 and
        // the chat push for id 101 are ignored, so the count goes from 1 to 2.
        push("Bring the bat", "101", "GroupchatActivity");
        push("Other group", "102", "GroupchatActivity");
        push("A chat message", "101", "chatActivity");
        View pushed = row(group.recycler_view, "Bring the bat");
        assertTrue(shownTexts(pushed), shownTexts(pushed).contains("Meera Shah"));
        rows(group.recycler_view, 2);
    }
}
