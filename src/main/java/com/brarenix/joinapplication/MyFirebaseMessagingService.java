package com.brarenix.joinapplication;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the app's pushes. A message goes to the open chat or group chat as the local broadcast
 * Config.PUSH_NOTIFICATION and into the notification area; a new token is announced with
 * Config.REGISTRATION_COMPLETE, on which the open chat subscribes to the global topic.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Intent pushNotification = new Intent(Config.PUSH_NOTIFICATION);
        // Every key is copied even when the push lacks it; Map.get gives null for a missing key,
        // so receivers must allow null extras.
        for (String key : new String[]{"message", "other_user_id", "user_full_name", "click_action"}) {
            pushNotification.putExtra(key, data.get(key));
        }
        // The broadcast goes out before the notification, so an open chat gets the message and the
        // notification is still shown.
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

        // A group message opens the group list, any other one the chat with its sender.
        boolean group = "GroupchatActivity".equalsIgnoreCase(data.get("click_action"));
        Intent resultIntent = new Intent(getApplicationContext(), group ? MessagesActivity.class : ChatActivity.class);
        // The sender's id goes into the intent whichever screen it opens.
        resultIntent.putExtra("receiver_id", data.get("other_user_id"));
        new NotificationUtils(getApplicationContext()).showNotificationMessage(data.get("user_full_name"), data.get("message"), resultIntent);
    }

    @Override
    public void onNewToken(String token) {
        // Only receivers registered at this moment hear the token; nothing here keeps it.
        Intent registrationComplete = new Intent(Config.REGISTRATION_COMPLETE);
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
