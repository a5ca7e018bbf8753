/*
 * Shows a scrolling list of users for the profession type, plus four tiles that open other
 * screens. onCreate shows a progress dialog and starts AllHobbieProfessional. In the background it
 * posts the username with type=profession. On the UI thread it parses the JSON array into
 * HobbieUserClass items, adds them to userList and shows them through HobbieUserAdapter in the
 * RecyclerView. The back key and every menu item start DashboardActivity with the username instead
 * of finishing.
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
import android.widget.LinearLayout;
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

public class ProfessionActivity extends AppCompatActivity {
public LinearLayout hobbiesLinearLayout;
    public LinearLayout professionLinearLayout;
    public LinearLayout challengeLinearLayout;
    /**
     * This same list object is passed to a new adapter on each result, then cleared and refilled
     * before the adapter is notified.
     */
    private List<HobbieUserClass> userList = new ArrayList<HobbieUserClass>();
    private HobbieUserAdapter userAdapter;
    /**
     * Static, so each onCreate overwrites it with the current instance's view.
     */
    public static RecyclerView recyclerView;
    public ProgressDialog progressDialog;
    public SessionManagement session;
    public LinearLayout messagesLinearLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professional);
        setTitle("Profession");
        session = new SessionManagement(getApplicationContext());
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Shown before the fetch starts; AllHobbieProfessional.onPostExecute dismisses it whatever
        // the result.
        progressDialog = new ProgressDialog(ProfessionActivity.this, R.style.MyTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.show();
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        new AllHobbieProfessional().execute();

        hobbiesLinearLayout=(LinearLayout)findViewById(R.id.hobbiesLinearLayout);
        professionLinearLayout=(LinearLayout)findViewById(R.id.professionLinearLayout);
        challengeLinearLayout=(LinearLayout)findViewById(R.id.challengeLinearLayout);
        messagesLinearLayout=(LinearLayout)findViewById(R.id.messagesLinearLayout);

        hobbiesLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfessionActivity.this.getApplicationContext(), HobbieFilterActivity.class);
                startActivity(i);
            }
        });
        professionLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfessionActivity.this.getApplicationContext(), ProfessionFilterActivity.class);
                startActivity(i);
            }
        });
        challengeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfessionActivity.this.getApplicationContext(), ChallengeActivity.class);
                startActivity(i);
            }
        });
        messagesLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfessionActivity.this.getApplicationContext(), MessagesActivity.class);
                startActivity(i);
            }
        });



    }
    @Override
    public void onBackPressed()
    {
        // Starts DashboardActivity with the username extra and never calls finish, so this
        // activity stays beneath it.
        Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
        i.putExtra("username",DashboardActivity.username);
        startActivity(i);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, starts the dashboard, and then the default
        // handling runs.
        Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
        i.putExtra("username",DashboardActivity.username);
        startActivity(i);

        return super.onOptionsItemSelected(item);
    }

    class AllHobbieProfessional extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String res = PostDataRequest(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            try {
// The list is cleared and the adapter and layout are set before the null check, so a network error
// leaves an empty list on screen.
userList.clear();
                userAdapter = new HobbieUserAdapter(userList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(userAdapter);
                if (result == null) {
                    Toast.makeText(getApplicationContext(), "Network error, please try again", Toast.LENGTH_LONG).show();
                    return;
                }
                // Each object needs full_name, img, distance, isActive, date_time, id and
                // connection_status, passed to the constructor in that order. If a key is missing,
                // the rows added so far stay in userList, but the catch skips the notify below.
                JSONArray obj = new JSONArray(result);
                HobbieUserClass yourwork = null;
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject yourworkObj = (JSONObject) obj.get(i);
                    yourwork = new HobbieUserClass(yourworkObj.getString("full_name"), yourworkObj.getString("img"), yourworkObj.getString("distance"), yourworkObj.getString("isActive"),yourworkObj.getString("date_time"),yourworkObj.getString("id"),yourworkObj.getString("connection_status"));
                    userList.add(yourwork);

                }
                // Notified once, after all rows are added, so the list redraws with the full
                // result.
                userAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "errorrrr----------" + e.getMessage().toString(), Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Ignores its argument and posts the username with type=profession. Any exception yields null,
     * which onPostExecute reports as a network error.
     */
    public String PostDataRequest(String[] valuse) {
        String return_text = "";

        try {
            HttpClient request = new DefaultHttpClient();

            HttpPost post = new HttpPost(Config.hostname + "get_all_user_hobbies_api.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("username", DashboardActivity.username));
            nameValuePairs.add(new BasicNameValuePair("type", "profession"));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = request.execute(post);
            return_text = readResponseRequest(response);


        } catch (Exception e) {
            return_text = null;
        }

        return return_text;
    }
    /**
     * Lines are appended without separators and decoded with the platform's default charset. The
     * reader is closed after a full read, and any exception returns null.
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
            bufferedReader.close();
            return_text = sb.toString();
        } catch (Exception e) {
            return_text = null;
        }

        return return_text;
    }

}
