/*
 * Runs one conversation screen between the logged-in user, DashboardActivity.username, and the
 * user whose id arrives as the receiver_id extra. Each server call has the same shape: an
 * AsyncTask subclass calls a PostDataRequest method on a background thread, that method posts form
 * fields to a script under Config.hostname and passes the response to a matching readResponse
 * method that joins the body lines, and onPostExecute applies the text to the views on the main
 * thread. chatList is the shared state: GetMessages rebuilds it from the server, the send button
 * and the push receiver append to it, and each change is followed by notifyDataSetChanged and a
 * scroll to the last row. The who_block value from GetUserInfo decides which input and block
 * controls are visible.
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
import android.view.Menu;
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
import java.net.URLEncoder;
import java.text.DateFormat;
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

public class ChatActivity extends AppCompatActivity {



    public EditText messageEditText;
    public RecyclerView recycler_view;
    public Button send_message_button;
    public ChatAdapter chatAdapter;
    /**
     * Rows shown by the adapter; it starts empty and is filled by GetMessages, the send button and
     * the push receiver, all of which run on the main thread.
     */
    public List<ChatClass> chatList=new ArrayList<>();
    /**
     * Shown once in onCreate; both GetMessages and SendMessages call dismiss on it in
     * onPostExecute.
     */
    public ProgressDialog progressDialog;
    public String who_block="";
    public LinearLayout userInfoLinearLayout;

    public ImageView toolbarProfileImageView,blockImageView,unblockImageView;
    public TextView toolbarNameTextView,cantChatTextView;
    public ImageView deleteImageView;

    //FireBase
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Id of the other user, read once from the launching intent; it is sent as receiver_id with
     * most requests and compared with other_user_id of incoming pushes.
     */
    public String receiver_id;
    public SessionManagement session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        setTitle("Chat");
        session=new SessionManagement(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);




        // Must be set before any task starts, because the PostDataRequest methods read this field
        // from their background threads.
        receiver_id=getIntent().getStringExtra("receiver_id");
        try {
            // Started before the views below are looked up; this works because onPostExecute is
            // posted to the main thread and cannot run until onCreate has returned and every view
            // field is assigned. With the default serial executor, GetUserInfo, ReadAknowlegedment
            // and GetMessages run one after another in the order they are executed here.
            new GetUserInfo().execute();
        }catch (Exception e)
        {
            Toast.makeText(getApplicationContext(),"error----"+e.getMessage().toString(),Toast.LENGTH_LONG).show();
        }



        recycler_view =(RecyclerView) findViewById(R.id.recycler_view);
        messageEditText=(EditText) findViewById(R.id.messageEditText);
        send_message_button=(Button) findViewById(R.id.send_message_button);
        userInfoLinearLayout=(LinearLayout) findViewById(R.id.userInfoLinearLayout);

        userInfoLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the toolbar user area opens that user's profile, passing receiver_id
                // under the key id.
                Intent i=new Intent(getApplicationContext(),OtherProfileActivity.class);
                i.putExtra("id",receiver_id);
                startActivity(i);
            }
        });
        // Tells the server the conversation has been read; the reply is not used.
        new ReadAknowlegedment().execute();
        toolbarProfileImageView=(ImageView) findViewById(R.id.toolbarProfileImageView);
        blockImageView=(ImageView) findViewById(R.id.blockImageView);
        unblockImageView=(ImageView) findViewById(R.id.unblockImageView);

        toolbarNameTextView=(TextView) findViewById(R.id.toolbarNameTextView);
        cantChatTextView=(TextView) findViewById(R.id.cantChatTextView);
        blockImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        // BlockUser closes this screen when its request returns, whatever the server answered.
        new BlockUser().execute(receiver_id);
            }
        });
        unblockImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UnBlockUser().execute(receiver_id);
            }
        });
        // Covers the screen until GetMessages finishes, and it is dismissed whether or not the
        // load succeeded.
        progressDialog = new ProgressDialog(this,R.style.MyTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.show();
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);



        // Loads the history; it clears chatList before filling it, so rows appended before it
        // completes are replaced by what the server returns.
        new GetMessages().execute();



        send_message_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact empty string is rejected, so text made only of spaces is still
                // sent.
                if(messageEditText.getText().toString().equalsIgnoreCase(""))
                    Toast.makeText(getApplicationContext(),"Please Enter Message",Toast.LENGTH_LONG).show();
                else
                {
                    // Arguments are username, receiver_id and message in that order, matching
                    // valuse[0], valuse[1] and valuse[2] in PostDataRequestSendMessages.
                    new SendMessages().execute(DashboardActivity.username,receiver_id,messageEditText.getText().toString());



                    Date myDate = new Date();
                    // hh is the 12-hour hour field, so a message sent at 14:05 is stamped 02:05
                    // with no AM or PM marker.
                    DateFormat dateFormat = new SimpleDateFormat("hh:mm");





                    // The row is added at once with id "1" and who "sender", without waiting for
                    // the server; if the send fails, SendMessages only shows a toast and the row
                    // stays in the list.
                    ChatClass yourwork = new ChatClass(messageEditText.getText().toString(),dateFormat.format(myDate),"1","sender");
                    chatList.add(yourwork);
                    // Cleared only after both the task arguments and the new row have read the
                    // text.
                    messageEditText.setText("");
                    // before the first load there is no adapter yet; the load shows the list
                    if (chatAdapter != null) {
                        chatAdapter.notifyDataSetChanged();
                        recycler_view.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                    }
                }
            }
        });











        // Handles the two local broadcasts registered in onResume, so it only reacts while the
        // activity is in the foreground.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals(Config.REGISTRATION_COMPLETE)) {
                    // registration complete: subscribe to the `global` topic for app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic(Config.TOPIC_GLOBAL);

                } else if (intent.getAction().equals(Config.PUSH_NOTIFICATION)) {
                    // new push notification is received

                    String message = intent.getStringExtra("message");





                    String other_user_id = intent.getStringExtra("other_user_id");
                    String click_action = intent.getStringExtra("click_action");


                    // Pushes with any other click_action, compared ignoring case, are not shown
                    // here.
                    if(click_action.equalsIgnoreCase("chatActivity")) {



                        // only show messages from the user this chat is open with
                        if(other_user_id.equalsIgnoreCase(receiver_id)) {
                            Date myDate = new Date();
                            DateFormat dateFormat = new SimpleDateFormat("hh:mm");
                            // Stamped with the local receive time in the same hh:mm form as sent
                            // messages and marked who "receiver".
                            ChatClass yourwork = new ChatClass(message, dateFormat.format(myDate), "1", "receiver");
                            chatList.add(yourwork);
                            if (chatAdapter != null) {
                                chatAdapter.notifyDataSetChanged();
                                recycler_view.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                            }
                            // Marks the conversation read again, since the new message was shown
                            // while the chat was open.
                            new ReadAknowlegedment().execute();
                        }

                    }

                }
            }
        };


        messageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
       // Adds the chat menu, which holds the delete item handled in onOptionsItemSelected.
       getMenuInflater().inflate(R.menu.chat_menu,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // delete asks first and closes the chat once the conversation is deleted
        if (id != R.id.delete) {
            // This also covers the home arrow enabled in onCreate, so any item other than delete
            // closes the screen.
            finish();
        }
        if(item.getItemId()==R.id.delete)
        {

            Toast.makeText(this, "You clicked logout", Toast.LENGTH_SHORT).show();


            // Deletion runs only after YES; NO cancels the dialog and leaves the chat open.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            // Setting Dialog Title
            alertDialog.setTitle("Confirmation");

            // Setting Dialog Message
            alertDialog.setMessage("Are you Sure??");

            // Setting Icon to Dialog
            alertDialog.setIcon(R.drawable.ic_notifications_black_24dp);

            // Setting Positive "Yes" Button
            alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {

                    dialog.dismiss();
                    // DeleteChat closes this screen only when the server answers 1.
                    new DeleteChat().execute();
                }
            });

            // Setting Negative "NO" Button
            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            // Showing Alert Message
            alertDialog.show();
        }



        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mRegistrationBroadcastReceiver,
                new IntentFilter(Config.REGISTRATION_COMPLETE));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mRegistrationBroadcastReceiver,
                new IntentFilter(Config.PUSH_NOTIFICATION));

        // clear the notification area when the activity is resumed
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }





    /**
     * Posts username and receiver_id to the read-marking script; any exception, including a
     * network failure, leaves the result as the empty string.
     */
    public String PostDataRequestReadAknowlegedment(String[] valuse) {
        String return_text = "";


        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Config.hostname + "set_read_chat_api.php");

            List<NameValuePair> namevaluepairs = new ArrayList<NameValuePair>();
            namevaluepairs.add(new BasicNameValuePair("username", DashboardActivity.username));
            namevaluepairs.add(new BasicNameValuePair("receiver_id", receiver_id));

            httppost.setEntity(new UrlEncodedFormEntity(namevaluepairs));

            HttpResponse response = httpclient.execute(httppost);

            return_text = readResponseRequestReadAknowlegedment(response);
        } catch (Exception e) {
        }
        return return_text;

    }

    /**
     * Joins the body lines with no separator, so a body of "[", "{...}" and "]" on three lines
     * becomes "[{...}]"; a read error returns the empty string and drops any lines already read.
     */
    public String readResponseRequestReadAknowlegedment(HttpResponse res) {
        InputStream is=null;
        String return_text="";

        try{
            is=res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line="";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return_text=sb.toString();
        }catch(Exception e){

        }
        return return_text;
    }


    /**
     * Fetches the whole message history as JSON array text; on failure it returns the empty
     * string, which GetMessages cannot parse, so the list stays empty.
     */
    public String PostDataRequest(String[] valuse) {
        String return_text = "";


        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Config.hostname + "get_all_chat_messages_api.php");

            List<NameValuePair> namevaluepairs = new ArrayList<NameValuePair>();
            namevaluepairs.add(new BasicNameValuePair("username", DashboardActivity.username));
            namevaluepairs.add(new BasicNameValuePair("receiver_id", receiver_id));

            httppost.setEntity(new UrlEncodedFormEntity(namevaluepairs));

            HttpResponse response = httpclient.execute(httppost);

            return_text = readResponseRequest(response);
        } catch (Exception e) {
        }
        return return_text;

    }

    /**
     * Same line joining as the other readResponse methods; the result is parsed as a JSONArray by
     * GetMessages.
     */
    public String readResponseRequest(HttpResponse res) {
        InputStream is=null;
        String return_text="";

        try{
            is=res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line="";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return_text=sb.toString();
        }catch(Exception e){

        }
        return return_text;
    }




    /**
     * Unlike most requests here, the fields come from the parameters in the order username,
     * receiver_id, message, and failure is reported as null instead of the empty string;
     * SendMessages tests for that null.
     */
    public String PostDataRequestSendMessages(String[] valuse) {
        String return_text = "";


        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Config.hostname + "send_message_api.php");

            List<NameValuePair> namevaluepairs = new ArrayList<NameValuePair>();
            namevaluepairs.add(new BasicNameValuePair("username", valuse[0]));
            namevaluepairs.add(new BasicNameValuePair("receiver_id", valuse[1]));
            namevaluepairs.add(new BasicNameValuePair("message", valuse[2]));

            httppost.setEntity(new UrlEncodedFormEntity(namevaluepairs));

            HttpResponse response = httpclient.execute(httppost);

            return_text = readResponseRequestSendMessages(response);
        } catch (Exception e) {
            return_text = null;
        }
        return return_text;

    }

    /**
     * Returns null on a read error, matching PostDataRequestSendMessages, so both network and read
     * failures look the same to SendMessages.
     */
    public String readResponseRequestSendMessages(HttpResponse res) {
        InputStream is=null;
        String return_text="";

        try{
            is=res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line="";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return_text=sb.toString();
        }catch(Exception e){
            return_text=null;
        }
        return return_text;
    }



    /**
     * The reply is expected to be a JSON array whose objects carry img, full_name and who_block,
     * as read by GetUserInfo.
     */
    public String PostDataRequestGetUserInfo(String[] valuse) {
        String return_text = "";


        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Config.hostname + "get_user_info_api.php");

            List<NameValuePair> namevaluepairs = new ArrayList<NameValuePair>();
            namevaluepairs.add(new BasicNameValuePair("username", DashboardActivity.username));
            namevaluepairs.add(new BasicNameValuePair("receiver_id", receiver_id));

            httppost.setEntity(new UrlEncodedFormEntity(namevaluepairs));

            HttpResponse response = httpclient.execute(httppost);

            return_text = readResponseRequestGetUserInfo(response);
        } catch (Exception e) {
        }
        return return_text;

    }

    public String readResponseRequestGetUserInfo(HttpResponse res) {
        InputStream is=null;
        String return_text="";

        try{
            is=res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line="";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return_text=sb.toString();
        }catch(Exception e){

        }
        return return_text;
    }






    /**
     * Asks the server to delete the conversation between the two users; DeleteChat acts only on a
     * trimmed reply of 1.
     */
    public String PostDataRequestDeleteChat(String[] valuse) {
        String return_text = "";


        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Config.hostname + "delete_chat_api.php");

            List<NameValuePair> namevaluepairs = new ArrayList<NameValuePair>();
            namevaluepairs.add(new BasicNameValuePair("username", DashboardActivity.username));
            namevaluepairs.add(new BasicNameValuePair("receiver_id", receiver_id));

            httppost.setEntity(new UrlEncodedFormEntity(namevaluepairs));

            HttpResponse response = httpclient.execute(httppost);

            return_text = readResponseRequestDeleteChat(response);
        } catch (Exception e) {
        }
        return return_text;

    }

    public String readResponseRequestDeleteChat(HttpResponse res) {
        InputStream is=null;
        String return_text="";

        try{
            is=res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line="";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return_text=sb.toString();
        }catch(Exception e){

        }
        return return_text;
    }




    /**
     * The username goes in the query string, URL-encoded as UTF-8 so that a name "a b" becomes
     * "a+b", while the target id and who=block go in the form body. String.valueOf turns a null
     * username into the text null.
     */
    public String PostDataRequestBlockUser(String[] valuse) {
        String return_text = "";


        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Config.hostname + "block_unblock_user_api.php?username="+URLEncoder.encode(String.valueOf(DashboardActivity.username), "UTF-8"));

            List<NameValuePair> namevaluepairs = new ArrayList<NameValuePair>();
            namevaluepairs.add(new BasicNameValuePair("id", valuse[0]));
            namevaluepairs.add(new BasicNameValuePair("who", "block"));

            httppost.setEntity(new UrlEncodedFormEntity(namevaluepairs));

            HttpResponse response = httpclient.execute(httppost);

            return_text = readResponseRequestBlockUser(response);
        } catch (Exception e) {
        }
        return return_text;

    }

    public String readResponseRequestBlockUser(HttpResponse res) {
        InputStream is=null;
        String return_text="";

        try{
            is=res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line="";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return_text=sb.toString();
        }catch(Exception e){

        }
        return return_text;
    }



    /**
     * Uses the same script and query string as PostDataRequestBlockUser but sends only the id; the
     * missing who field is the only difference in what is posted.
     */
    public String PostDataRequestUnBlockUser(String[] valuse) {
        String return_text = "";


        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Config.hostname + "block_unblock_user_api.php?username="+ URLEncoder.encode(String.valueOf(DashboardActivity.username), "UTF-8"));

            List<NameValuePair> namevaluepairs = new ArrayList<NameValuePair>();
            namevaluepairs.add(new BasicNameValuePair("id", valuse[0]));

            httppost.setEntity(new UrlEncodedFormEntity(namevaluepairs));

            HttpResponse response = httpclient.execute(httppost);

            return_text = readResponseRequestUnBlockUser(response);
        } catch (Exception e) {
        }
        return return_text;

    }

    public String readResponseRequestUnBlockUser(HttpResponse res) {
        InputStream is=null;
        String return_text="";

        try{
            is=res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line="";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return_text=sb.toString();
        }catch(Exception e){

        }
        return return_text;
    }




    /**
     * Posts the unblock request for the id passed to execute, then reports and closes.
     */
    class UnBlockUser extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {

            String res= PostDataRequestUnBlockUser(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            try {



                // The toast and finish run whatever the server returned, including the empty
                // string from a failed request.
                Toast.makeText(getApplicationContext(),"UnBlock Succesfully!!" ,Toast.LENGTH_LONG).show();

                finish();



            }catch (Exception e)
            {
                Toast.makeText(getApplicationContext(),"errorrrr----------"+e.getMessage().toString() ,Toast.LENGTH_LONG).show();

            }
        }

    }


    /**
     * Posts the block request for the id passed to execute, then reports and closes.
     */
    class BlockUser extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {

            String res= PostDataRequestBlockUser(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            try {



                // As in UnBlockUser, success is shown without checking the reply.
                Toast.makeText(getApplicationContext(),"Block Succesfully!!" ,Toast.LENGTH_LONG).show();

                finish();



            }catch (Exception e)
            {
                Toast.makeText(getApplicationContext(),"errorrrr----------"+e.getMessage().toString() ,Toast.LENGTH_LONG).show();

            }
        }

    }


    /**
     * Runs after the user confirms in the delete dialog; its onPostExecute decides whether to
     * leave the screen.
     */
    class DeleteChat extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {

            String res= PostDataRequestDeleteChat(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // trim drops surrounding whitespace, so a body of " 1 " still counts; any other
                // answer, including the empty string from a failed request, does nothing and
                // leaves the chat open.
                if(result.trim().equalsIgnoreCase("1")) {


                    Toast.makeText(getApplicationContext(),"Conversation Deleted sucessfully!!!!" ,Toast.LENGTH_LONG).show();
                    // Opens MessagesActivity with the username extra, then finishes so this
                    // conversation is removed from the back stack.
                    Intent i = new Intent(getApplicationContext(), MessagesActivity.class);
                    i.putExtra("username", DashboardActivity.username);
                    startActivity(i);
                    finish();
                }



            }catch (Exception e)
            {

            }
        }

    }


    /**
     * Fills the toolbar with the other user's picture and name, and sets the input and block
     * controls from who_block.
     */
    class GetUserInfo extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {

            String res= PostDataRequestGetUserInfo(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            try {





                // Each array element rewrites the same toolbar views, so with several elements the
                // last one wins; a missing key throws JSONException, which the catch swallows,
                // leaving the later view updates unapplied.
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject yourworkObj = (JSONObject) obj.get(i);
                    String imageUri ="";

                    // social login images are full URLs, others are stored on the server
                    if(yourworkObj.getString("img").contains("facebook") || yourworkObj.getString("img").contains("google"))
                    {
                        imageUri =yourworkObj.getString("img");
                    }
                    else {
                        // For example, img "a.jpg" loads Config.hostname + "images/a.jpg".
                        imageUri = Config.hostname + "images/" + yourworkObj.getString("img");
                    }
                    Picasso.with(getApplicationContext()).

                            load(imageUri).

                            into(toolbarProfileImageView);
                    toolbarNameTextView.setText(yourworkObj.getString("full_name"));

                    // who_block 1 or 2 hides the message field and send button and shows
                    // cantChatTextView; any other value shows the input and hides that text.
                    if(yourworkObj.getString("who_block").equalsIgnoreCase("1") || yourworkObj.getString("who_block").equalsIgnoreCase("2"))
                    {
                        messageEditText.setVisibility(View.GONE);
                        send_message_button.setVisibility(View.GONE);
                        cantChatTextView.setVisibility(View.VISIBLE);

                    }
                    else
                    {
                        messageEditText.setVisibility(View.VISIBLE);
                        send_message_button.setVisibility(View.VISIBLE);
                        cantChatTextView.setVisibility(View.GONE);
                    }

                    // who_block 1 shows only the unblock icon, 2 shows neither icon, and any other
                    // value shows only the block icon.
                    if(yourworkObj.getString("who_block").equalsIgnoreCase("1"))
                    {
                        blockImageView.setVisibility(View.GONE);
                        unblockImageView.setVisibility(View.VISIBLE);
                    }
                    else if(yourworkObj.getString("who_block").equalsIgnoreCase("2"))
                    {
                        blockImageView.setVisibility(View.GONE);
                        unblockImageView.setVisibility(View.GONE);
                    }
                    else
                    {
                        blockImageView.setVisibility(View.VISIBLE);
                        unblockImageView.setVisibility(View.GONE);
                    }



                }



            }catch (Exception e)
            {

            }
        }

    }



    /**
     * Sends one message in the background; the row for it was already added to chatList by the
     * send button.
     */
    class SendMessages extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {

            String res= PostDataRequestSendMessages(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // null means the request or the read threw; an empty body or any other reply counts as
            // sent.
            if (result == null) {
                Toast.makeText(getApplicationContext(), "Message not sent, network error", Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * Loads the conversation from the server and rebuilds the list and adapter from scratch.
     */
    class GetMessages extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {

            String res= PostDataRequest(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            try {

                // Clearing first makes a repeated load replace rows instead of duplicating them; a
                // new adapter, layout manager and animator are installed on each load.
                chatList.clear();
                chatAdapter=new ChatAdapter(chatList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recycler_view.setLayoutManager(mLayoutManager);
                recycler_view.setItemAnimator(new DefaultItemAnimator());
                recycler_view.setAdapter(chatAdapter);




                // Each object must have message, date, id and who; the first object missing one
                // ends the loop through the catch, keeping the rows already added but skipping the
                // notify and scroll below.
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject yourworkObj = (JSONObject) obj.get(i);








                    ChatClass yourwork = new ChatClass(yourworkObj.getString("message"),yourworkObj.getString("date"),yourworkObj.getString("id"),yourworkObj.getString("who"));
                    chatList.add(yourwork);


                }
                chatAdapter.notifyDataSetChanged();
                // Scrolls to the last row added, the final element of the server array.
                recycler_view.smoothScrollToPosition(chatAdapter.getItemCount()-1);



            }catch (Exception e)
            {

            }
        }

    }




    /**
     * Used from onCreate and after each pushed message; onPostExecute is empty, so the server's
     * reply is ignored.
     */
    class ReadAknowlegedment extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {

            String res= PostDataRequestReadAknowlegedment(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }



    @Override
    public void onBackPressed() {
        // Closes this activity directly when Back is pressed.
        finish();
    }

}
