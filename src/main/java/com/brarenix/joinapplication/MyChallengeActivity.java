/*
 * Shows the current user's own challenges in a vertical list fetched from the server. onCreate
 * sets up the toolbar and a spinner dialog, then starts GetMyChallenge. On a worker thread, that
 * task POSTs the username, location and a fixed type to the challenges endpoint through
 * PostDataRequest and readResponseRequest. Back on the UI thread, onPostExecute dismisses the
 * dialog, binds a fresh MyChallengeAdapter to challengeList, parses the JSON array into
 * MyChallengeClass rows and refreshes the adapter. A null result from either helper stands for any
 * network or read failure.
 */
package com.brarenix.joinapplication;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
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

public class MyChallengeActivity extends AppCompatActivity {
    public RecyclerView recycler_view;
    public MyChallengeAdapter challengeAdapter;
    /**
     * The adapter holds this list by reference, so rows added here appear once
     * notifyDataSetChanged is called. It is cleared before every load so repeated loads do not
     * stack rows.
     */
    public List<MyChallengeClass> challengeList = new ArrayList<>();
    public SessionManagement session;
    public ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_challenge);

        session=new SessionManagement(getApplicationContext());

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran on the line
        // above; swapping the two lines would break this call.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("My Challenge ");
        recycler_view= (RecyclerView)findViewById(R.id.recycler_view);

        progressDialog = new ProgressDialog(this,R.style.MyTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        // The dialog is shown before its message and style are set. The task started below is what
        // dismisses it, whether the request succeeds or fails.
        progressDialog.show();

        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        new GetMyChallenge().execute();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the Up arrow, closes the screen before the superclass sees it.
        finish();

        return super.onOptionsItemSelected(item);
    }

    /**
     * As an inner class, the task can reach the activity's list, view and dialog. doInBackground
     * runs off the UI thread so the blocking HTTP call does not freeze the screen. onPostExecute
     * runs on the UI thread, where views may be touched.
     */
    class GetMyChallenge extends AsyncTask<String,Integer,String> {
        @Override
        protected String doInBackground(String... params) {
            String res= PostDataRequest(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            try {
                // The adapter is attached before the null check, so a failed request still leaves
                // an empty list on screen instead of stale rows.
                challengeList.clear();
                challengeAdapter = new MyChallengeAdapter(challengeList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recycler_view.setLayoutManager(mLayoutManager);
                recycler_view.setItemAnimator(new DefaultItemAnimator());
                recycler_view.setAdapter(challengeAdapter);
                if (result == null) {
                    Toast.makeText(getApplicationContext(), "Network error, please try again", Toast.LENGTH_LONG).show();
                    return;
                }
                // Expects a JSON array of objects, and each object must carry all twelve keys read
                // below. getString throws on a missing key, which ends the loop at that element
                // and lands in the catch.
                JSONArray obj=new JSONArray(result);
                for (int i = 0; i <obj.length(); i++) {
                    JSONObject yourworkObj = (JSONObject) obj.get(i);

                    MyChallengeClass yourwork = new MyChallengeClass(
                                    yourworkObj.getString("full_name"),
                                    yourworkObj.getString("img"),
                                    yourworkObj.getString("hobbie"),
                                    yourworkObj.getString("price"),
                                    yourworkObj.getString("isActive"),
                                    yourworkObj.getString("date_time"),
                                    yourworkObj.getString("id"),
                                    yourworkObj.getString("description"),
                                    yourworkObj.getString("are_you_accepted"),
                                    yourworkObj.getString("max_accepters"),
                                    yourworkObj.getString("accepted_user_ids"),
                                    yourworkObj.getString("winner_user_ids")
                            );

                    challengeList.add(yourwork);
                }

                challengeAdapter.notifyDataSetChanged();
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
            // Sends a form-encoded POST with type fixed to my_challenge. The username and
            // coordinates come from DashboardActivity's static fields, so they must be set before
            // this runs.
            HttpPost httpPost = new HttpPost(Config.hostname+"get_all_challenges_api.php");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("username", DashboardActivity.username ));
            nameValuePairs.add(new BasicNameValuePair("latitude", DashboardActivity.LATITUDE ));
            nameValuePairs.add(new BasicNameValuePair("longitude", DashboardActivity.LONGITUDE ));
            nameValuePairs.add(new BasicNameValuePair("type", "my_challenge"));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            s=readResponseRequest(response);
        }
        catch(Exception exception)
        {
            // Any failure, from building the request through executing it, reaches the caller as
            // null, which onPostExecute reports as a network error.
            s = null;
        }
        return s;
    }

    /**
     * Reads the whole response body into one string, joining lines with no separator. For example,
     * a body of two lines "[1," and "2]" becomes "[1,2]". Returns null if the entity or its stream
     * cannot be read.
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
        } catch(Exception e)
        {
            return_text = null;
        }
        return return_text;
    }



}
