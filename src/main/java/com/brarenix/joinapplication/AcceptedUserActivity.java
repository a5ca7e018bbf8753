/*
 * Shows the users who accepted a challenge, with each user's result. onCreate reads the accepted
 * and winner id strings from the launching intent, shows a progress dialog and starts
 * GetAllChallenge. Its background step posts the current username, location and accepted ids to
 * the server and returns the response body. Its UI step parses that body as a JSON array into
 * AcceptedUserClass rows, taking each row's result from winner_user_ids. The rows go into
 * acceptedUserList, which backs the RecyclerView's adapter.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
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

public class AcceptedUserActivity extends AppCompatActivity {

    /**
     * Static, so it keeps the id from the most recently created instance and can be read without a
     * reference to the activity.
     */
    public static String challenge_id;
    /**
     * Backs acceptedUserAdapter; onPostExecute clears it and refills it once per server response.
     */
    public List<AcceptedUserClass> acceptedUserList = new ArrayList<>();
    public AcceptedUserAdapter acceptedUserAdapter;
    public RecyclerView recycler_view;
    /**
     * accepted_user_ids is posted to the server unchanged; winner_user_ids is parsed locally as
     * comma-separated "id-result" pairs.
     */
    public String accepted_user_ids,winner_user_ids;
    public ProgressDialog progressDialog;
    public ImageView addGroupImageView;
    public SessionManagement session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accepted_user);

        setTitle("Accepted Challenge");

        session=new SessionManagement(getApplicationContext());

        // getStringExtra returns null when the launching intent lacks the extra.
        accepted_user_ids=getIntent().getStringExtra("accepted_user_ids");
        winner_user_ids=getIntent().getStringExtra("winner_user_ids");
        challenge_id=getIntent().getStringExtra("challenge_id");



        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        addGroupImageView = (ImageView) findViewById(R.id.addGroupImageView);
        addGroupImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        // Shown before the task starts and dismissed in onPostExecute, or in onDestroy when the
        // screen goes first.
        progressDialog.show();
        progressDialog.setMessage("Loading...");
        // Each setProgressStyle call replaces the previous one, so the spinner style is the one in
        // effect.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // doInBackground runs off the UI thread; its returned string is handed to onPostExecute on
        // the UI thread.
        new GetAllChallenge().execute();


    }

    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){

        finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        // Any menu item, not only the up arrow, closes the activity.
        finish(); // close this activity and return to preview activity (if there is any)

        return super.onOptionsItemSelected(item);
    }


    /**
     * Posts a URL-encoded form and returns the response text. It returns "" if any step throws,
     * because the empty catch leaves result at its initial value.
     */
    public String PostDataRequest(String params[]) {

        String result = "";

        try {

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Config.hostname+"get_all_accepted_user_api.php");


            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();


            // These three values are read from DashboardActivity's static fields at request time.
            nameValuePairs.add(new BasicNameValuePair("username", DashboardActivity.username));
            nameValuePairs.add(new BasicNameValuePair("latitude", DashboardActivity.LATITUDE));
            nameValuePairs.add(new BasicNameValuePair("longitude", DashboardActivity.LONGITUDE));
            nameValuePairs.add(new BasicNameValuePair("accepted_user_ids", accepted_user_ids));



            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);

            result = readResponseRequest(response);
            // The connection manager is shut down only after the body has been read, because
            // reading needs the connection still open.
            httpclient.getConnectionManager().shutdown();

        } catch (Exception e) {

        }

        return result;
    }


    /**
     * Joins the body's lines with no separator between them. It returns "" on any exception,
     * because return_text is assigned only after the whole body has been read.
     */
    public String readResponseRequest(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    is));
            StringBuffer sb = new StringBuffer();
            String line = "";

            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            return_text = sb.toString();
        } catch (Exception e) {

        }

        return return_text;
    }


    class GetAllChallenge extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            String res = PostDataRequest(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {

            progressDialog.dismiss();


            try {

                // The adapter is attached before parsing, so a failed parse still leaves the list
                // empty rather than stale.
                acceptedUserList.clear();
                acceptedUserAdapter = new AcceptedUserAdapter(acceptedUserList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recycler_view.setLayoutManager(mLayoutManager);
                recycler_view.setItemAnimator(new DefaultItemAnimator());
                recycler_view.setAdapter(acceptedUserAdapter);

                // An empty result, such as after a failed request, throws here and ends in the
                // Toast below.
                JSONArray obj = new JSONArray(result);


                for (int i = 0; i < obj.length(); i++) {

                    JSONObject yourworkObj = (JSONObject) obj.get(i);
                    // "2" is the result for any user who has no entry in winner_user_ids.
                    String win_or_loss="2";

                    // Example: with "5-1, 8-0" and row id "8", the split gives ["5-1","8-0"],
                    // "8-0" splits into ["8","0"], and win_or_loss becomes "0". If an id appears
                    // more than once, the last match wins.
                    if(winner_user_ids.length()>0) {

                        // entries are "userId-result", separated by commas
                        List<String> items = Arrays.asList(winner_user_ids.split("\\s*,\\s*"));

                        for (String item : items) {

                            String[] part = item.split("-");

                            if (part[0].equalsIgnoreCase(yourworkObj.getString("id"))) {
                                win_or_loss = part[1];
                            }
                        }
                    }
                    // getString throws if a key is absent, which jumps to the catch and leaves the
                    // remaining rows unadded.
                    AcceptedUserClass yourwork = new AcceptedUserClass(yourworkObj.getString("full_name"),yourworkObj.getString("img"),yourworkObj.getString("isActive"),yourworkObj.getString("date_time"),yourworkObj.getString("id"),win_or_loss,yourworkObj.getString("block"));
                    acceptedUserList.add(yourwork);

                }

                // A single notify after the loop redraws all the added rows at once.
                acceptedUserAdapter.notifyDataSetChanged();

            } catch (Exception ex) {

                // Any parse or field error appears to the user as a long Toast that includes the
                // exception message.
                Toast.makeText(getApplicationContext(), "errorrrr----------" + ex.getMessage().toString(), Toast.LENGTH_LONG).show();

            }


        }
    }

}
