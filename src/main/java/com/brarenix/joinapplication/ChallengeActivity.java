/*
 * Shows two tabbed lists of challenges, one with all challenges and one with those the user
 * accepted, both filled from the same server endpoint. onCreate builds the tabs, shows one
 * progress dialog and starts two AsyncTasks. Each task posts the username and location held in
 * DashboardActivity's static fields with a different "type" value and reads the reply as text.
 * Then, on the UI thread, it parses the reply as a JSON array into ChallengeClass rows for its own
 * list and ChallengeAdapter. Back and action-bar navigation start DashboardActivity, and a button
 * opens the screen for posting a challenge.
 */
package com.brarenix.joinapplication;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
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

public class ChallengeActivity extends AppCompatActivity{
    /**
     * Each list view gets its layout manager and adapter only when its task's onPostExecute runs,
     * not in onCreate.
     */
    public RecyclerView all_challenege_recycler_view,accept_challengerecycler_view;
    public ChallengeAdapter challengeAdapter,acceptedAdapter;
    public ProgressDialog progressDialog;

    public Button postChallenegButton;

    /**
     * Backing lists handed to the adapters by reference; each task clears and refills its own list
     * in place before calling notifyDataSetChanged.
     */
    public List<ChallengeClass> challengeList = new ArrayList<>();
    public List<ChallengeClass> acceptedList = new ArrayList<>();

    public static String get_date="";
    public static  String date="";
    public SessionManagement session;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge);
        setTitle("Challenge ");


       session = new SessionManagement(getApplicationContext());

        postChallenegButton=(Button)findViewById(R.id.postChallenegButton);
        all_challenege_recycler_view = (RecyclerView) findViewById(R.id.all_challenege_recycler_view);
        accept_challengerecycler_view = (RecyclerView) findViewById(R.id.accept_challengerecycler_view);


        // Shows the up arrow in the action bar; pressing it is delivered to onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        postChallenegButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), PostChallenegActivity.class);
                startActivity(i);
            }
        });


        // A TabHost looked up by id must have setup() called before any addTab call, otherwise
        // adding tabs fails.
        TabHost host = (TabHost)findViewById(R.id.tabHost);
        host.setup();

        //Tab 1
        TabHost.TabSpec spec = host.newTabSpec("All Challenge");
        spec.setContent(R.id.AllChallenge);
        // Context.getDrawable(int) needs API 21, which is why onCreate carries the RequiresApi
        // LOLLIPOP annotation.
        spec.setIndicator("All Challenge",getDrawable(R.drawable.camera_icon));
        host.addTab(spec);

        //Tab 2
        spec = host.newTabSpec("AcceptedChallenge");
        spec.setContent(R.id.AcceptedChallenge);
        spec.setIndicator("Accepted Challenge");
        host.addTab(spec);


        // One dialog covers both loads and each task's onPostExecute dismisses it, so it closes
        // when the first of the two replies is handled; the last setProgressStyle call leaves it
        // as a spinner.
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.show();
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);



        // execute() on the default executor runs these tasks one after another on a background
        // thread. They must come after the view lookups above because their onPostExecute methods
        // use the recycler views.
        new GetUserAllChallenge().execute();
        new GetUserAcceptedChallenge().execute();

    }
    @Override
    public void onBackPressed() {
        // Starts DashboardActivity instead of calling super, so a back press never finishes this
        // activity by itself; the username comes from DashboardActivity's static field.
        Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
        i.putExtra("username", DashboardActivity.username);
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Every menu item, the up arrow included, leads to DashboardActivity; super still runs and
        // its result is what is returned.
        Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
        i.putExtra("username",DashboardActivity.username);
        startActivity(i);
        return super.onOptionsItemSelected(item);
    }
    /**
     * Sends the "all_challenge" request. The argument array is not read, because every form value
     * comes from DashboardActivity's statics. Returns the body text, or null if building, sending
     * or reading fails, which onPostExecute turns into a network-error toast.
     */
    public String PostDataRequest(String valuse[]) {
        String s = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname+"get_all_challenges_api.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("username", DashboardActivity.username));
            nameValuePairs.add(new BasicNameValuePair("latitude", DashboardActivity.LATITUDE));
            nameValuePairs.add(new BasicNameValuePair("longitude", DashboardActivity.LONGITUDE));
            nameValuePairs.add(new BasicNameValuePair("type", "all_challenge"));///fetch all challenges
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            s = readResponseRequest(response);
            httpClient.getConnectionManager().shutdown();
        } catch (Exception exception) {
            s = null;
        }
        return s;
    }
    /**
     * readLine strips line breaks, so a multi-line body comes back joined into one line, which
     * JSON parsing tolerates. Any exception yields null, the same failure value the request method
     * uses.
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
            bufferReader.close();
            return_text = sb.toString();
        } catch (Exception e) {
            return_text = null;
        }
        return return_text;
    }

    //get accepted challenege
    public String PostDataRequestAcceptedChallenge(String valuse[]) {
        String s = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            // Same endpoint and same username and location fields as PostDataRequest; only the
            // type value below differs.
            HttpPost httpPost = new HttpPost(Config.hostname+"get_all_challenges_api.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("username", DashboardActivity.username));
            nameValuePairs.add(new BasicNameValuePair("latitude", DashboardActivity.LATITUDE));
            nameValuePairs.add(new BasicNameValuePair("longitude", DashboardActivity.LONGITUDE));
            nameValuePairs.add(new BasicNameValuePair("type", "accepted_challenge"));///fetch accepted challenge
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            s = readResponseRequestAcceptedChallenge(response);
        } catch (Exception exception) {
            s = null;
        }
        return s;
    }

    /**
     * Same reading rules as readResponseRequest: lines are joined without separators, and any
     * failure returns null.
     */
    public String readResponseRequestAcceptedChallenge(HttpResponse res) {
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
            bufferReader.close();
            return_text = sb.toString();
        } catch (Exception e) {
            return_text = null;
        }
        return return_text;
    }


    /**
     * Loads the "All Challenge" tab: doInBackground does the network I/O off the UI thread, and
     * onPostExecute rebuilds the list on the UI thread.
     */
    class GetUserAllChallenge extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            String res = PostDataRequest(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {

            // Dismissed first so the dialog closes even when the request or the parsing fails.
            progressDialog.dismiss();
            try {
                // The list is cleared and a fresh adapter attached before the null check, so a
                // failed request still leaves the tab showing an empty list rather than stale
                // rows.
                challengeList.clear();

                challengeAdapter = new ChallengeAdapter(challengeList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                all_challenege_recycler_view.setLayoutManager(mLayoutManager);
                all_challenege_recycler_view.setItemAnimator(new DefaultItemAnimator());
                all_challenege_recycler_view.setAdapter(challengeAdapter);

                if (result == null) {
                    Toast.makeText(getApplicationContext(), "Network error, please try again", Toast.LENGTH_LONG).show();
                    return;
                }
                // The reply must be a JSON array whose elements are objects; any other body, or a
                // non-object element, throws and ends up in the catch below.
                JSONArray obj = new JSONArray(result);

                for (int i = 0; i < obj.length(); i++) {

                    JSONObject yourworkObj = (JSONObject) obj.get(i);
                    // getString throws JSONException when any of these fifteen keys is absent, so
                    // one incomplete element stops the loop; rows added before it remain in
                    // challengeList.
                    ChallengeClass yourwork = new ChallengeClass(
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
                            yourworkObj.getString("user_id"),
                            yourworkObj.getString("location"),
                            yourworkObj.getString("radius"),
                            yourworkObj.getString("point"));

                    challengeList.add(yourwork);
                }
                // Reached only when every element parsed without an exception.
                challengeAdapter.notifyDataSetChanged();


            } catch (final Exception e) {
                // Parse and cast failures are reported as a toast carrying the exception message.
                Toast.makeText(getApplicationContext(), "errorrrr----------" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    //AcceptedChallenege
    class GetUserAcceptedChallenge extends AsyncTask<String, Integer, String> {

        /**
         * Counterpart of GetUserAllChallenge for the accepted tab, filling acceptedList and
         * accept_challengerecycler_view the same way.
         */
        @Override
        protected String doInBackground(String... params) {

            String res = PostDataRequestAcceptedChallenge(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {

            // Same shared dialog as the other task, so whichever task finishes first closes it.
            progressDialog.dismiss();
            try {
                acceptedList.clear();

                acceptedAdapter = new ChallengeAdapter(acceptedList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                accept_challengerecycler_view.setLayoutManager(mLayoutManager);
                accept_challengerecycler_view.setItemAnimator(new DefaultItemAnimator());
                accept_challengerecycler_view.setAdapter(acceptedAdapter);

                if (result == null) {
                    Toast.makeText(getApplicationContext(), "Network error, please try again", Toast.LENGTH_LONG).show();
                    return;
                }
                JSONArray obj = new JSONArray(result);

                for (int i = 0; i < obj.length(); i++) {
                    JSONObject yourworkObj = (JSONObject) obj.get(i);
                    // Same fifteen required keys and the same failure behaviour as the
                    // all-challenges task.
                    ChallengeClass yourwork = new ChallengeClass(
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
                            yourworkObj.getString("user_id"),
                            yourworkObj.getString("location"),
                            yourworkObj.getString("radius"),
                            yourworkObj.getString("point"));

                    acceptedList.add(yourwork);
                }
                acceptedAdapter.notifyDataSetChanged();


            } catch (final Exception e) {
                Toast.makeText(getApplicationContext(), "errorrrr----------" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }


}
