/*
 * Shows one group's chat. It reads the group id, icon, name and the user's role from the launching
 * Intent, loads the message history from the server into chatList, and lets the user send
 * messages, receive pushed ones and delete the conversation. Each server call has the same shape:
 * an AsyncTask runs a PostData… method off the main thread, that method posts form fields to a PHP
 * endpoint under Config.hostname, its readResponse… partner reads the reply back as one string,
 * and onPostExecute acts on it on the main thread. chatList is shared by GetMessages, the send
 * button, the push receiver and GroupChatAdapter, and each of them changes it on the main thread.
 * Sent and pushed messages are appended locally without reloading the history.
 */
package com.brarenix.joinapplication;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity hands its own chatList object to each new GroupChatAdapter. Appending to chatList
 * and then calling notifyDataSetChanged is how every new message reaches the screen.
 */
public class GroupChatActivity extends AppCompatActivity{
    public GroupChatAdapter chatAdapter;
    public RecyclerView recycler_view;
    /**
     * Starts empty and is refilled by GetMessages. Local echoes and pushed messages are appended
     * to it.
     */
    public List<GroupChatClass> chatList = new ArrayList<>();
    public ProgressDialog progressDialog;
    public  Button send_message_button;
    public   EditText messageEditText;
    public ImageView toolbarProfileImageView,deleteImageView;
    public TextView toolbarNameTextView;
    /**
     * who_are_you decides which screen the header opens. equalsIgnoreCase is called on it, so the
     * launching Intent must supply it.
     */
    public String   group_id,who_are_you;
    public String group_icon,group_name;
    public LinearLayout userInfoLinearLayout;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so pushes are only
     * handled while this screen is in the foreground. Broadcasts sent while it is paused are not
     * added to chatList.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    public SessionManagement session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);
        setTitle("Chat");
        session = new SessionManagement(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The extras are read before any task starts, because GetMessages, ReadAknowlegedment and
        // the header listener all send group_id.
        group_id =getIntent().getStringExtra("group_id");
        group_icon =getIntent().getStringExtra("group_icon");
        group_name =getIntent().getStringExtra("group_name");
        who_are_you =getIntent().getStringExtra("who_are_you");
        recycler_view = (RecyclerView)findViewById(R.id.recycler_view);
        messageEditText = (EditText)findViewById(R.id.messageEditText);
        send_message_button =(Button)findViewById(R.id.send_message_button);
        userInfoLinearLayout = (LinearLayout) findViewById(R.id.userInfoLinearLayout);
        userInfoLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A role of "admin" in any letter case opens EditGroupActivity. Any other value
                // opens GroupDetailActivity. Both screens get group_id and an empty
                // group_for_what.
                if(who_are_you.equalsIgnoreCase("admin")) {
                    Intent i = new Intent(getApplicationContext(), EditGroupActivity.class);
                    i.putExtra("group_for_what", "");
                    i.putExtra("group_id", group_id);
                    startActivity(i);
                }else{
                    Intent i = new Intent(getApplicationContext(), GroupDetailActivity.class);
                    i.putExtra("group_for_what", "");
                    i.putExtra("group_id", group_id);
                    startActivity(i);
                }
            }
        });
        // Tells the server that this group's messages are read as soon as the chat opens. Its
        // reply is not used.
        new ReadAknowlegedment().execute();
        deleteImageView = (ImageView) findViewById(R.id.deleteImageView);
        toolbarProfileImageView = (ImageView)findViewById(R.id.toolbarProfileImageView);
        toolbarNameTextView = (TextView)findViewById(R.id.toolbarNameTextView);
        // The icon extra is a file name under the server's images/ folder. For example, "g1.png"
        // becomes Config.hostname + "images/g1.png".
        String imageUri = Config.hostname+"images/"+group_icon;
        Picasso.with(getApplicationContext()).load(imageUri).into(toolbarProfileImageView);
        toolbarNameTextView.setText(group_name);
        // The dialog covers the first load and stays up until GetMessages.onPostExecute dismisses
        // it.
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.show();
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        new GetMessages().execute();
        send_message_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a wholly empty field is refused. A message made only of spaces is sent as
                // it is.
                if(messageEditText.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(getApplicationContext(),"Please Enter Message",Toast.LENGTH_LONG).show();
                }else{
                    // The arguments go in the order username, group_id, text, which
                    // PostDataRequestSendMessages reads as valuse[0], [1] and [2]. The POST runs
                    // in the background while the message is echoed at once, so the echo stays on
                    // screen even if the send later fails.
                    new SendMessages().execute(DashboardActivity.username,group_id,messageEditText.getText().toString());
                    Date date = new Date();
                    // hh is the 12-hour clock with no AM/PM marker, so a message sent at 14:05
                    // shows "02:05".
                    SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm");
                    // chatAdapter is created only in GetMessages.onPostExecute, so before the first
                    // load finishes the echo only joins the list that the load then shows.
                    GroupChatClass yourwork = new GroupChatClass(messageEditText.getText().toString(),dateFormat.format(date),"1","sender","You");
                    // The echo carries id "1", who "sender" and the name "You", so
                    // GroupChatAdapter draws it in the sender block.
                    chatList.add(yourwork);
                    // The field is cleared only after its text has been read for both the request
                    // and the echo.
                    messageEditText.setText("");
                    if (chatAdapter != null) {
                        chatAdapter.notifyDataSetChanged();
                        // With 5 rows the last index is 4, so scrolling there keeps the newest
                        // message in view.
                        recycler_view.smoothScrollToPosition(chatAdapter.getItemCount()- 1);
                    }
                }
            }
        });
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // getAction() is compared without a null check. The two filters registered in
                // onResume let through only the two Config actions, and both carry an action.
                if (intent.getAction().equals(Config.REGISTRATION_COMPLETE)) {
                    // subscribe to the `global` topic
                    FirebaseMessaging.getInstance().subscribeToTopic(Config.TOPIC_GLOBAL);
                } else if (intent.getAction().equals(Config.PUSH_NOTIFICATION)) {
                    String message = intent.getStringExtra("message");
                    String username = intent.getStringExtra("user_full_name");
                    String click_action = intent.getStringExtra("click_action");
                    String other_user_id = intent.getStringExtra("other_user_id");
                    // A push is shown only if click_action names the group chat and other_user_id
                    // equals this group's id. Pushes meant for other screens or groups are
                    // dropped. Both extras must be present, because equalsIgnoreCase is called on
                    // them.
                    if(click_action.equalsIgnoreCase("GroupchatActivity")&&(other_user_id.equalsIgnoreCase(group_id))) {
                        Date date = new Date();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm");
                        // Pushed rows use id "1" and who "receiver", so the adapter draws them in
                        // the receiver block with the sender's full name.
                        GroupChatClass yourwork = new GroupChatClass(message, dateFormat.format(date), "1", "receiver", username);
                        chatList.add(yourwork);
                        if (chatAdapter != null) {
                            chatAdapter.notifyDataSetChanged();
                            recycler_view.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                        }
                        // Each push shown here is marked as read on the server again, since the
                        // user is viewing this group.
                        new ReadAknowlegedment().execute();
                    }
                }
            }
        };
        messageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion asks for confirmation first. Only YES starts DeleteChat; NO just closes
                // the dialog.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(GroupChatActivity.this);
                alertDialog.setTitle("Confirmation");
                alertDialog.setMessage("Are you Sure to delete all messages??");
                alertDialog.setIcon(R.drawable.ic_notifications_black_24dp);
                alertDialog.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                new DeleteChat().execute();
                            }
                        });
                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.show();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The same receiver is registered under two filters. The single unregisterReceiver call in
        // onPause removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(Config.REGISTRATION_COMPLETE));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(Config.PUSH_NOTIFICATION));
        // Clears pending notifications each time the screen comes to the front.
        NotificationUtils.clearNotifications(getApplicationContext());
    }
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back opens MessagesActivity with the current username instead of calling super, so the
        // default back handling never runs here.
        Intent i = new Intent(this, MessagesActivity.class);
        i.putExtra("username", DashboardActivity.username);
        startActivity(i);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled in onCreate, opens MessagesActivity
        // before the default handling runs.
        Intent i = new Intent(this, MessagesActivity.class);
        i.putExtra("username", DashboardActivity.username);
        startActivity(i);
        return super.onOptionsItemSelected(item);
    }
    /**
     * Posts username and group_id to the read-marking endpoint and returns the reply body. It
     * returns "" if anything throws.
     */
    public String PostDataRequestReadAknowlegedment(String[] valuse) {
        String responseText = "";
        try
        {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname+"set_read_group_chat_api.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("username", DashboardActivity.username));
            nameValuePairs.add(new BasicNameValuePair("group_id", group_id));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // execute blocks the calling thread until the reply arrives, so this method must only
            // be called from doInBackground and never from the main thread.
            HttpResponse response = httpClient.execute(httpPost);
            responseText =
                    readResponseRequestReadAknowlegedment(response);
        } catch (Exception e)
        {
        }
        return responseText;
    }
    /**
     * Joins the body's lines with no separator, so a body of "1" followed by a newline yields "1".
     * A failure while reading returns "", because return_text is set only after the loop finishes.
     */
    public String readResponseRequestReadAknowlegedment(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e)
        {
        }
        return return_text;
    }
    /**
     * doInBackground posts the read marker, and onPostExecute does nothing with the reply.
     */
    class ReadAknowlegedment extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            String res = PostDataRequestReadAknowlegedment(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }
    /**
     * Fetches every message of the group for the current user. On any exception it returns "",
     * which GetMessages then fails to parse as JSON.
     */
    public String PostDataRequest(String[] valuse) {
        String responseText = "";
        try
        {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname+"get_all_group_chat_messages_api.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("username", DashboardActivity.username));
            nameValuePairs.add(new BasicNameValuePair("group_id", group_id));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            responseText =
                    readResponseRequest(response);
        } catch (Exception e)
        {
        }
        return responseText;
    }
    /**
     * Uses the same line-joining read as readResponseRequestReadAknowlegedment. The joined text
     * must be a JSON array for GetMessages to show anything.
     */
    public String readResponseRequest(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e)
        {
        }
        return return_text;
    }
    /**
     * Loads the full history once, from onCreate. It replaces the contents of chatList and
     * installs a fresh adapter.
     */
    class GetMessages extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            String res = PostDataRequest(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before parsing, so it closes even when the reply can't be
            // parsed.
            progressDialog.dismiss();
            try {
                // Clearing drops every row already in chatList, including any echo or pushed
                // message added while the request was running.
                chatList.clear();
                // The adapter is attached before parsing. Even a reply of "", which makes new
                // JSONArray throw, still leaves a working adapter in place, so later sends and
                // pushes can refresh the list.
                chatAdapter = new GroupChatAdapter(chatList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recycler_view.setLayoutManager(mLayoutManager);
                recycler_view.setItemAnimator(new DefaultItemAnimator());
                recycler_view.setAdapter(chatAdapter);
                // Expects a JSON array of objects. For example,
                // [{"message":"hi","date":"10:02","id":"7","who":"sender","sender_user_name":"u1"}]
                // adds one row drawn in the sender block.
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject yourworkObj = (JSONObject) obj.get(i);
                    // getString throws if any of the five keys is missing, which ends the loop.
                    // Rows added before that point stay in chatList, but the notify call below is
                    // skipped.
                    GroupChatClass yourwork = new GroupChatClass(yourworkObj.getString("message"), yourworkObj.getString("date"), yourworkObj.getString("id"), yourworkObj.getString("who"), yourworkObj.getString("sender_user_name"));
                    chatList.add(yourwork);
                }
                chatAdapter.notifyDataSetChanged();
                recycler_view.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
            }catch(Exception e){

            }
        }

    }

    /**
     * Unlike the other PostData methods, this one returns null on failure, so SendMessages can
     * tell a network error apart from an empty reply body.
     */
    public String PostDataRequestSendMessages(String[] valuse) {
        String responseText = "";
        try
        {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname+"group_send_message_api.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("username", valuse[0]));
            nameValuePairs.add(new BasicNameValuePair("group_id", valuse[1]));
            nameValuePairs.add(new BasicNameValuePair("message", valuse[2]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            responseText =
                    readResponseRequestSendMessages(response);
        } catch (Exception e)
        {
            responseText = null;
        }
        return responseText;
    }
    /**
     * Returns null rather than "" when reading the body fails, which keeps the caller's rule that
     * null means failure.
     */
    public String readResponseRequestSendMessages(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e)
        {
            return_text = null;
        }
        return return_text;
    }
    class SendMessages extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            String res = PostDataRequestSendMessages(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // Only null counts as failure. Any body, even "" or an error text from the server, is
            // treated as sent, and the echo already on screen stays either way.
            if (result == null) {
                Toast.makeText(getApplicationContext(), "Message not sent, network error", Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * Sends the group id under the key receiver_id, the name this endpoint expects. Returns "" on
     * any exception.
     */
    public String PostDataRequestDeleteChat(String[] valuse) {
        String responseText = "";
        try
        {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname+"delete_chat_api.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("username", DashboardActivity.username));
            nameValuePairs.add(new BasicNameValuePair("receiver_id", group_id));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            responseText =
                    readResponseRequestDeleteChat(response);
        } catch (Exception e)
        {
        }
        return responseText;
    }
    public String readResponseRequestDeleteChat(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e)
        {
        }
        return return_text;
    }
    /**
     * Runs only after the user confirms with YES in the delete dialog.
     */
    class DeleteChat extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            String res = PostDataRequestDeleteChat(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Success is a body of exactly "1" after trimming, so " 1 " counts. A reply of ""
                // or "0" shows nothing and leaves the user on this screen. chatList is not cleared
                // here; the user is taken to MessagesActivity instead.
                if (result.trim().equalsIgnoreCase("1")) {
                    Toast.makeText(getApplicationContext(), "Conversation Deleted sucessfully!!!!", Toast.LENGTH_LONG).show();
                    Intent i = new Intent(getApplicationContext(), MessagesActivity.class);
                    i.putExtra("username", DashboardActivity.username);
                    startActivity(i);
                }
            }catch(Exception e){

            }
        }

    }
}
