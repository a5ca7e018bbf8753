/*
 * Shows the user's notifications and also calls a second server endpoint for the same user.
 * onCreate shows a spinner dialog and starts two tasks. Notification fetches and parses the list
 * into NotificationClass rows for NotificationAdapter, while UpdateNotification sends its own
 * request and ignores the reply. Both requests put the username in the query string instead of a
 * form body. Back and Up both start DashboardActivity with the username instead of finishing this
 * screen. Unlike the other list screens, failures here come back as an empty string, not null.
 */
package com.brarenix.joinapplication;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {
    /**
     * Static, so the view is reachable as NotificationActivity.recyclerView. It is reassigned on
     * each onCreate.
     */
    public static RecyclerView recyclerView;
    private NotificationAdapter notificationAdapter;
    private List<NotificationClass> notificationList = new ArrayList<>();
    public SessionManagement session;
    public ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setTitle("Notification");

        session=new SessionManagement(getApplicationContext());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        recyclerView= (RecyclerView) findViewById(R.id.recycler_view);
        progressDialog = new ProgressDialog(this,R.style.MyTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.show();

        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Both tasks are started back to back, and each onPostExecute dismisses the same dialog.
        // The dialog therefore closes when the first of them completes.
        new Notification().execute();
        new UpdateNotification().execute();
    }

    @Override
    public void onBackPressed() {
        // Back launches DashboardActivity with the username extra rather than calling finish.
        Intent i=new Intent(getApplicationContext(),DashboardActivity.class);
        i.putExtra("username",DashboardActivity.username);
        startActivity(i);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, Up included, goes to DashboardActivity the same way as Back.
        Intent i=new Intent(getApplicationContext(),DashboardActivity.class);
        i.putExtra("username",DashboardActivity.username);
        startActivity(i);
        return super.onOptionsItemSelected(item);
    }

    class Notification extends AsyncTask<String,Integer,String> {
        @Override
        protected String doInBackground(String... params) {
            String res= PostDataRequest(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            try {
                // The adapter is attached before parsing, so an error leaves an empty list rather
                // than old rows.
                notificationList.clear();
                notificationAdapter = new NotificationAdapter(notificationList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(notificationAdapter);
                // There is no null check here. A failed request yields an empty string, and
                // JSONArray of an empty string throws, which the catch turns into a toast.
                JSONArray obj=new JSONArray(result);
                for (int i = 0; i <obj.length(); i++) {
                    JSONObject yourworkObj = (JSONObject) obj.get(i);

                    // Thirteen keys are required per object. Any missing one throws from getString
                    // and stops the loop at that element.
                    NotificationClass yourwork = new NotificationClass(
                            yourworkObj.getString("full_name"),
                            yourworkObj.getString("img"),
                            yourworkObj.getString("date_time"),
                            yourworkObj.getString("id"),
                            yourworkObj.getString("isActive"),
                            yourworkObj.getString("message"),
                            yourworkObj.getString("status"),
                            yourworkObj.getString("for_what"),
                            yourworkObj.getString("sender_user_id"),
                            yourworkObj.getString("is_read"),
                            yourworkObj.getString("time"),
                            yourworkObj.getString("point"),
                            yourworkObj.getString("for_what_id")

                    );

                    notificationList.add(yourwork);
                }

                notificationAdapter.notifyDataSetChanged();
            }
            catch (Exception e){
                Toast.makeText(getApplicationContext(),"errorrrr----------"+e.getMessage().toString(),Toast.LENGTH_LONG).show();
            }
        }


    }

    public String  PostDataRequest(String[] valuse)
    {
        String s="";
        try
        {
            HttpClient httpClient = new DefaultHttpClient();
            // String.valueOf turns a null username into the text null before it is URL-encoded as
            // UTF-8 into the query. The POST carries no body.
            HttpPost httpPost = new HttpPost(Config.hostname+"get_notification_api.php?username="+ URLEncoder.encode(String.valueOf(DashboardActivity.username), "UTF-8"));


            HttpResponse response = httpClient.execute(httpPost);

            s=readResponseRequest(response);
        }
        catch(Exception exception)
        {
        }
        // On any failure s keeps its initial empty string, which onPostExecute then meets as a
        // parse error.
        return s;
    }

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
        } catch(Exception e)
        {
        }
        // Returns the lines joined without separators, or an empty string if the body cannot be
        // read.
        return return_text;
    }
    /**
     * Its server reply is read, but onPostExecute only dismisses the shared dialog, so the result
     * has no effect on the screen.
     */
    class UpdateNotification extends AsyncTask<String,Integer,String> {
        @Override
        protected String doInBackground(String... params) {
            String res= PostDataRequestUpdateNotification(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
        }


    }

    public String  PostDataRequestUpdateNotification(String[] valuse)
    {
        String s="";
        try
        {
            HttpClient httpClient = new DefaultHttpClient();
            // Encodes the username the same way as PostDataRequest but sends it to the update
            // endpoint. Failures become an empty result with no message shown.
            HttpPost httpPost = new HttpPost(Config.hostname+"update_notification_api.php?username="+ URLEncoder.encode(String.valueOf(DashboardActivity.username), "UTF-8"));


            HttpResponse response = httpClient.execute(httpPost);

            s=readResponseRequestUpdateNotification(response);
        }
        catch(Exception exception)
        {
        }
        return s;
    }

    /**
     * Applies the same line-joining reading as readResponseRequest, kept as a separate method for
     * the update request.
     */
    public String readResponseRequestUpdateNotification(HttpResponse res) {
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
        } catch(Exception e)
        {
        }
        return return_text;
    }
}
