/*
 * Lists users near the current user who match the professions checked on the dashboard, fetched
 * from the server by radius. On creation it joins the checked profession ids, shows a progress
 * dialog and runs an AvailableUser task with the radius from the starting intent. Each tap on the
 * check button runs a new task with the radius typed into radiusEditText. Each task posts the
 * username, radius and profession ids, parses the JSON array reply into CheckUserAvailabilityClass
 * items, and refills the list shown by a fresh CheckUserAvailabilityAdapter.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class CheckUserAvailabilityActivity extends AppCompatActivity {
    private CheckUserAvailabilityAdapter userAdapter;
    /**
     * Each adapter created in onPostExecute is given this same list object, so clearing and
     * refilling it here changes what the adapter displays.
     */
    private List<CheckUserAvailabilityClass> userList = new ArrayList<>();
    public static RecyclerView recyclerView;
    public ProgressDialog progressDialog;
    public static String get_date="",date="";
    public EditText radiusEditText;
    public Button checkButton;
    public SessionManagement session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_user_availability);
        setTitle("Available user");

        session = new SessionManagement(getApplicationContext());

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        radiusEditText=(EditText) findViewById(R.id.radiusEditText);
        checkButton=(Button)findViewById(R.id.checkButton);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //progressdialog
        progressDialog = new ProgressDialog(CheckUserAvailabilityActivity.this, R.style.MyTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        // The dialog stays up until the first task's onPostExecute dismisses it, whether or not
        // the request succeeded.
        progressDialog.show();
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        String professions = "";
        // Each id is followed by a comma, so ids 3 and 7 become 3,7, with a trailing comma. An
        // empty list gives an empty string.
        for (String id : DashboardActivity.profession_checked_list) {
            professions = professions + id + ",";
        }
        // The arguments are positional (username, radius, profession ids) and match the indexes
        // read in PostDataRequest.
        new AvailableUser().execute(DashboardActivity.username, getIntent().getStringExtra("radius"), professions);
        // The anonymous listener can capture only a final copy. The copy is fixed at creation, so
        // later taps send the same professions.
        final String checked_professions = professions;
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap needs a new task because an AsyncTask instance can be executed only
                // once.
                new AvailableUser().execute(DashboardActivity.username, radiusEditText.getText().toString(), checked_professions);
            }
        });

    }


    @Override
    public void onBackPressed() {
        // Opens the dashboard again with the username instead of calling super, so the default
        // finish-on-back does not run.
        Intent i=new Intent(getApplicationContext(),DashboardActivity.class);
        i.putExtra("username",DashboardActivity.username);
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Runs for any selected item, not only the home arrow.
        Intent i=new Intent(getApplicationContext(),DashboardActivity.class);
        i.putExtra("username",DashboardActivity.username);
        startActivity(i);
        return super.onOptionsItemSelected(item);
    }

    class AvailableUser extends AsyncTask<String, Integer, String> {
        protected String doInBackground(String... valuse) {
            String res = PostDataRequest(valuse);
            return res;
        }

        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            try {
                // The list is emptied and a new adapter is attached before the null check, so a
                // failed request still clears the earlier results before the error toast.
                userList.clear();
                userAdapter = new CheckUserAvailabilityAdapter(userList);

                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(userAdapter);
                if (result == null) {
                    Toast.makeText(getApplicationContext(), "Network error, please try again", Toast.LENGTH_LONG).show();
                    return;
                }
                // Expects an array of objects, each holding full_name, img, distance, isActive,
                // date_time and id. A missing key or a reply that is not an array throws, which
                // skips notifyDataSetChanged and goes to the catch. full_name fills both the first
                // and the third constructor argument.
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject yourworkObj = (JSONObject) obj.get(i);
                    CheckUserAvailabilityClass yourwork = new CheckUserAvailabilityClass(yourworkObj.getString("full_name"),yourworkObj.getString("img"),yourworkObj.getString("full_name"), yourworkObj.getString("distance"),yourworkObj.getString("isActive"),yourworkObj.getString("date_time"),yourworkObj.getString("id"));
                    userList.add(yourwork);
                }
                // Needed because the adapter was attached while the list was still empty.
                userAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "errorrrr----------" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Blocking network call, run only from doInBackground. Any exception returns null, which
     * onPostExecute reads as a network error.
     */
    public String PostDataRequest(String[] valuse) {
        String s="";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "check_user_available_api.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("username", valuse[0]));
            nameValuePairs.add(new BasicNameValuePair("radius", valuse[1]));
            nameValuePairs.add(new BasicNameValuePair("profession_id", valuse[2]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse httpResponse = httpClient.execute(httpPost);

            s = readResponseRequest(httpResponse);

        } catch (Exception exception) {
            s = null;
        }
        return s;
    }

    /**
     * Joins the body lines with the line breaks removed, which leaves a JSON array reply intact. A
     * read failure returns null.
     */
    public String readResponseRequest(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e) {
            return_text = null;
        }
        return return_text;
    }
}
