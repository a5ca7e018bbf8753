/*
 * Shows the user's conversations and their hobby and profession groups in three tabs, each filled
 * by its own server request. onCreate wires the navigation buttons to other screens, shows a
 * progress dialog and starts three AsyncTasks. Each task's doInBackground calls a PostDataRequest
 * method that posts to a PHP endpoint and reads the response body into one string. Its
 * onPostExecute then parses that string as a JSON array into the matching list and attaches a new
 * adapter to its RecyclerView. The tasks share only the progress dialog and
 * DashboardActivity.username, which every request URL reads.
 */
package com.brarenix.joinapplication;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class MessagesActivity extends AppCompatActivity {
    public MessagesAdapter messagesAdapter;
    public GroupAdapter professionGroupAdapter;
    public GroupAdapter hobbieGroupAdapter;
    /**
     * Passed to messagesAdapter by reference; AllMessagesUser clears and refills this same list,
     * so the adapter shows the new rows once notifyDataSetChanged is called.
     */
    public List<MessagesClass> messagesList = new ArrayList<>();
    /**
     * Backing list for the Hobby tab's adapter, refilled in place by GetAllHobbieGroup in the same
     * way as messagesList.
     */
    public List<GroupClass> hobbieGroupList = new ArrayList<>();
    /**
     * Backing list for the Profession tab's adapter, refilled in place by AllGroupProfession.
     */
    public List<GroupClass> professionGroupList = new ArrayList<>();
    public RecyclerView recyclerView;
    public RecyclerView recycler_view_profession;
    public RecyclerView recycler_view_hobbie;
    public SessionManagement session;
    /**
     * Shared by all three loading tasks, and each dismisses it in onPostExecute, so it closes when
     * the first of them finishes, whether it succeeded or failed.
     */
    public ProgressDialog progressDialog;
    public LinearLayout editeLinearLayout;
    public LinearLayout showLinearLayout;
    public FloatingActionButton professionFloatingButton;
    public FloatingActionButton hobbyFloatingButton;
    public LinearLayout hobbiesLinearLayout;
    public LinearLayout professionLinearLayout;
    public LinearLayout challengeLinearLayout;
    public LinearLayout messagesLinearLayout;
    public String username;

    /**
     * Needed because the first tab's indicator uses Context.getDrawable(int), which requires API
     * 21.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        session=new SessionManagement(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.setTitle("Messages");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_message);
        recycler_view_profession = (RecyclerView) findViewById(R.id.recycler_view_profession);
        recycler_view_hobbie = (RecyclerView) findViewById(R.id.recycler_view_hobbie);
        // getStringExtra returns null when the launching intent carries no "username" extra.
        username=getIntent().getStringExtra("username");
        hobbyFloatingButton=(FloatingActionButton) findViewById(R.id.hobbyFloatingButton);
        professionFloatingButton=(FloatingActionButton) findViewById(R.id.professionFloatingButton);
        // The two floating buttons open CreateGroupActivity with "group_for_what" set to "Hobby"
        // or "Profession", the same values the group requests send as their group_for_what query
        // parameter.
        hobbyFloatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), CreateGroupActivity.class);
                i.putExtra("group_for_what", "Hobby");
                startActivity(i);
            }
        });
        professionFloatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), CreateGroupActivity.class);
                i.putExtra("group_for_what", "Profession");
                startActivity(i);
            }
        });


        hobbiesLinearLayout=(LinearLayout)findViewById(R.id.hobbiesLinearLayout);
        professionLinearLayout=(LinearLayout)findViewById(R.id.professionLinearLayout);
        challengeLinearLayout=(LinearLayout)findViewById(R.id.challengeLinearLayout);
        messagesLinearLayout=(LinearLayout)findViewById(R.id.messagesLinearLayout);
        showLinearLayout=(LinearLayout)findViewById(R.id.showLinearLayout);
        editeLinearLayout=(LinearLayout)findViewById(R.id.editeLinearLayout);


        hobbiesLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), HobbieActivity.class);
                startActivity(i);
            }
        });
        professionLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), ProfessionFilterActivity.class);
                startActivity(i);
            }
        });
        challengeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), ChallengeActivity.class);
                startActivity(i);
            }
        });
        // Starts a new MessagesActivity on top of this one, which repeats all three loads.
        messagesLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), MessagesActivity.class);
                startActivity(i);
            }
        });
        // The dialog is shown before the tasks start so it covers the first load. setProgressStyle
        // is called three times, and the last call, STYLE_SPINNER, is the value left set.
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.show();
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Each task fills only its own list and RecyclerView, so the order in which they finish
        // only decides which one dismisses the dialog.
        new AllMessagesUser().execute();
        new GetAllHobbieGroup().execute();
        new AllGroupProfession().execute();
        TabHost host = (TabHost)findViewById(R.id.tabHost);
        // setup() must run before addTab when the TabHost comes from a layout rather than a
        // TabActivity.
        host.setup();

        //Tab 1
        TabHost.TabSpec spec = host.newTabSpec("Messages");
        // Each tab pairs a tag with the id of a view already in activity_messages, which becomes
        // that tab's content.
        spec.setContent(R.id.Messages);
        spec.setIndicator("Messages",getDrawable(R.drawable.camera_icon));
        host.addTab(spec);

        //Tab 2
        spec = host.newTabSpec("Hobby");
        spec.setContent(R.id.Hobby);
        spec.setIndicator("Hobby");
        host.addTab(spec);

        //Tab 3
        spec = host.newTabSpec("Profession");
        spec.setContent(R.id.Profession);
        spec.setIndicator("Profession");
        host.addTab(spec);
    }

    /**
     * Opens the dashboard with the static DashboardActivity.username instead of calling super.
     * This activity is not finished here, so it stays under the dashboard on the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent i =new Intent(this, DashboardActivity.class);
        i.putExtra("username",DashboardActivity.username);
        startActivity(i);
    }

    /**
     * Every menu item, including the up arrow enabled in onCreate, opens the dashboard; super's
     * result is then returned unchanged.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i =new Intent(this,DashboardActivity.class);
        i.putExtra("username",DashboardActivity.username);
        startActivity(i);

        return super.onOptionsItemSelected(item);
    }
    /**
     * Loads the conversation list. The background result is the raw response body, or null on any
     * connection or read failure.
     */
    class AllMessagesUser extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            String res = PostDataRequest(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before parsing, so the dialog closes even when the result is null or
            // malformed.
            progressDialog.dismiss();
            try {
                // The adapter and layout manager are rebuilt on each run and attached before the
                // null check, so a failed load leaves an empty list on screen rather than older
                // rows.
                messagesList.clear();
                messagesAdapter = new MessagesAdapter(messagesList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(messagesAdapter);
                if (result == null) {
                    Toast.makeText(getApplicationContext(), "Network error, please try again", Toast.LENGTH_LONG).show();
                    return;
                }
                // Expects an array of objects. getString throws on a missing key, which ends the
                // loop early and lands in the catch below.
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject yourworkObj = (JSONObject) obj.get(i);
                    String other_party_id,other_party_img,other_party_name;
                    // The other party is chosen case-insensitively: who_other "Sender" or "sender"
                    // takes the sender_* fields, and any other value, such as "receiver", takes
                    // the receiver_* fields.
                    if(yourworkObj.getString("who_other").equalsIgnoreCase("sender")) {
                        other_party_id = yourworkObj.getString("sender_user_id");
                        other_party_img = yourworkObj.getString("sender_img");
                        other_party_name = yourworkObj.getString("sender_full_name");
                    }else {
                        other_party_id = yourworkObj.getString("receiver_user_id");
                        other_party_img = yourworkObj.getString("receiver_img");
                        other_party_name = yourworkObj.getString("receiver_full_name");
                    }
                    // Argument order is name, image, unread count, last message, time and id,
                    // which MessagesAdapter reads back through the getters.
                    MessagesClass yourwork = new MessagesClass(other_party_name, other_party_img, yourworkObj.getString("unread_count"), yourworkObj.getString("last_message"), yourworkObj.getString("last_message_time"),other_party_id);
                    messagesList.add(yourwork);
                }
                // A single full refresh after all rows are added, instead of one notification per
                // row.
                messagesAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "errorrrr----------" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Must run off the main thread, since it does a blocking HTTP call. It posts with an empty
     * body to Config.hostname + "get_conversation_api.php", with the username in the query string.
     * Any exception, including a failed connection, turns into null, which onPostExecute reports
     * as a network error.
     */
    public String PostDataRequest(String[] valuse) {
        String result = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "get_conversation_api.php?" + "username=" + DashboardActivity.username);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            result = readResponseRequest(httpResponse);
        } catch (Exception ex) {
            result = null;
        }
        return result;

    }

    /**
     * Joins the body with readLine, which drops line breaks, so "[{..},\n{..}]" becomes
     * "[{..},{..}]"; that is harmless for JSON parsing. The reader is built without a charset, so
     * the platform default decodes the bytes. It returns null if reading fails.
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
        } catch (Exception e) {
            return_text = null;
        }
        return return_text;
    }
    /**
     * Loads the Hobby tab's groups the same way AllMessagesUser loads conversations, filling
     * hobbieGroupList and recycler_view_hobbie.
     */
    class GetAllHobbieGroup extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            String res = PostDataRequestGetAllHobbie(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismisses the shared dialog, which may already have been dismissed by another task.
            progressDialog.dismiss();
            try {
                // Attached before the null check, so a failed load leaves the Hobby tab empty.
                hobbieGroupList.clear();
                hobbieGroupAdapter = new GroupAdapter(hobbieGroupList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recycler_view_hobbie.setLayoutManager(mLayoutManager);
                recycler_view_hobbie.setItemAnimator(new DefaultItemAnimator());
                recycler_view_hobbie.setAdapter(hobbieGroupAdapter);
                if (result == null) {
                    Toast.makeText(getApplicationContext(), "Network error, please try again", Toast.LENGTH_LONG).show();
                    return;
                }
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject yourworkObj = (JSONObject) obj.get(i);
                    // Group rows need no sender/receiver choice. Their time key is
                    // last_message_datetime, not the last_message_time used by conversations, and
                    // id is the group's own id.
                    GroupClass yourwork = new GroupClass(yourworkObj.getString("group_name"), yourworkObj.getString("icon"), yourworkObj.getString("unread_count"), yourworkObj.getString("last_message"), yourworkObj.getString("last_message_datetime"),yourworkObj.getString("id"),yourworkObj.getString("last_message_sender_name"),yourworkObj.getString("who_are_you"));
                    hobbieGroupList.add(yourwork);
                }
                hobbieGroupAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "errorrrr----------" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Same request as PostDataRequest, but to get_group_api.php with group_for_what=Hobby; it
     * returns null on any failure.
     */
    public String PostDataRequestGetAllHobbie(String[] valuse) {
        String result = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "get_group_api.php?" + "username=" + DashboardActivity.username+"&group_for_what=Hobby");
            HttpResponse httpResponse = httpClient.execute(httpPost);
            result = readResponseRequestGetAllHobbie(httpResponse);
        } catch (Exception ex) {
            result = null;
        }
        return result;

    }

    /**
     * Same line-joining read as readResponseRequest; it returns null if reading fails.
     */
    public String readResponseRequestGetAllHobbie(HttpResponse res) {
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
        } catch (Exception e) {
            return_text = null;
        }
        return return_text;
    }
    /**
     * Loads the Profession tab's groups, filling professionGroupList and recycler_view_profession.
     */
    class AllGroupProfession extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            String res = PostDataRequestProfession(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            try {
                // Rebuilt and attached before the null check, so a failed load leaves the
                // Profession tab empty.
                professionGroupList.clear();
                professionGroupAdapter = new GroupAdapter(professionGroupList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recycler_view_profession.setLayoutManager(mLayoutManager);
                recycler_view_profession.setItemAnimator(new DefaultItemAnimator());
                recycler_view_profession.setAdapter(professionGroupAdapter);
                if (result == null) {
                    Toast.makeText(getApplicationContext(), "Network error, please try again", Toast.LENGTH_LONG).show();
                    return;
                }
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject yourworkObj = (JSONObject) obj.get(i);
                    // Reads the same keys as the hobby rows, since both come from
                    // get_group_api.php.
                    GroupClass yourwork = new GroupClass(yourworkObj.getString("group_name"), yourworkObj.getString("icon"), yourworkObj.getString("unread_count"), yourworkObj.getString("last_message"), yourworkObj.getString("last_message_datetime"),yourworkObj.getString("id"),yourworkObj.getString("last_message_sender_name"),yourworkObj.getString("who_are_you"));
                    professionGroupList.add(yourwork);
                }
                professionGroupAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "errorrrr----------" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Same group request as PostDataRequestGetAllHobbie, but with group_for_what=Profession.
     */
    public String PostDataRequestProfession(String[] valuse) {
        String result = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "get_group_api.php?" + "username=" + DashboardActivity.username+"&group_for_what=Profession");
            HttpResponse httpResponse = httpClient.execute(httpPost);
            result = readResponseRequestProfession(httpResponse);
        } catch (Exception ex) {
            result = null;
        }
        return result;

    }

    /**
     * Same line-joining read as the other two readers; it returns null if reading fails.
     */
    public String readResponseRequestProfession(HttpResponse res) {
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
        } catch (Exception e) {
            return_text = null;
        }
        return return_text;
    }
}
