/*
 * Fetches the full hobby list from the server so the user can tick one, and links to the hobby,
 * profession, challenge and messages screens. onCreate shows a progress dialog and starts
 * AllHobbies. Its background step posts to the hobbies endpoint through PostDataRequest and
 * readResponseRequest. Its UI-thread step dismisses the dialog, parses the JSON array into
 * hobbieList and refreshes the HobbieFilterAdapter that shares that list. Pressing back or
 * choosing any action-bar item opens DashboardActivity with DashboardActivity.username as the
 * "username" extra.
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
import android.widget.LinearLayout;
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

public class HobbieFilterActivity extends AppCompatActivity {
    /**
     * The adapter is given this list object itself, so items added here show after
     * notifyDataSetChanged without building a new adapter.
     */
    private List<HobbieFilterClass> hobbieList = new ArrayList<HobbieFilterClass>();
    private HobbieFilterAdapter hobbieAdapter;
    public static RecyclerView recyclerView;
    public static String get_date="";
    public static String date="";
    public SessionManagement session;
    public ProgressDialog progressDialog;
    public Button checkButton;
    public LinearLayout hobbiesLinearLayout, professionLinearLayout,challengeLinearLayout,messagesLinearLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hobbie_filter);
        setTitle("Hobbies Filter");
        session=new SessionManagement(getApplicationContext());
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        checkButton=findViewById(R.id.checkButton);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The dialog is shown before the request starts and is dismissed only in
        // AllHobbies.onPostExecute, which runs whether the request worked or not; of the style
        // calls, the spinner style is set last.
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.show();
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Runs on every onCreate, so a recreated activity fetches the list again; execute gets no
        // arguments, so the task's params array is empty.
        new AllHobbies().execute();
        // The check button and the hobbies tab both open HobbieActivity.
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), HobbieActivity.class);
                startActivity(i);
            }
        });

        hobbiesLinearLayout=(LinearLayout)findViewById(R.id.hobbiesLinearLayout);
        professionLinearLayout=(LinearLayout)findViewById(R.id.professionLinearLayout);
        challengeLinearLayout=(LinearLayout)findViewById(R.id.challengeLinearLayout);
        messagesLinearLayout=(LinearLayout)findViewById(R.id.messagesLinearLayout);
        hobbiesLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), HobbieActivity.class);
                startActivity(i);
            }
        });

        professionLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ProfessionActivity.class);
                startActivity(i);
            }
        });


        challengeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ChallengeActivity.class);
                startActivity(i);
            }
        });

        messagesLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), MessagesActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
        i.putExtra("username", DashboardActivity.username);
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu_item) {
        Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
        i.putExtra("username", DashboardActivity.username);
        startActivity(i);
        return super.onOptionsItemSelected(menu_item);
    }


    class AllHobbies extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String res = PostDataRequest(params);
            return res;
        }
        @Override
        protected void onPostExecute(String result) {
            // Dismissed before parsing, so a parse failure below still closes the dialog.
            progressDialog.dismiss();
            try {


                // The empty adapter is attached before parsing. A failed request yields an empty
                // string, which the JSONArray constructor rejects, so the screen shows no rows and
                // the error toast.
                hobbieList.clear();
                hobbieAdapter = new HobbieFilterAdapter(hobbieList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(hobbieAdapter);
                JSONArray obj = new JSONArray(result);

                for (int i = 0; i < obj.length(); i++) {
                    // Each element must be an object with name, img, date_time and id keys; a
                    // missing key throws, ends the loop and skips the refresh below.
                    JSONObject yourworkObj = (JSONObject) obj.get(i);

                    HobbieFilterClass yourwork = new HobbieFilterClass(

                            yourworkObj.getString("name"),
                            yourworkObj.getString("img"),
                            yourworkObj.getString("date_time"),
                            yourworkObj.getString("id")

                    );

                    hobbieList.add(yourwork);
                }
                hobbieAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "errorrrr----------" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends a POST with no body to the hobbies endpoint under Config.hostname and does not read
     * its argument; any exception during the request leaves the result as the empty string.
     */
    public String PostDataRequest(String[] valuse) {
        String res = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();

            HttpPost httpPost = new HttpPost(Config.hostname + "get_all_hobbies_api.php");

            HttpResponse httpResponse = httpClient.execute(httpPost);
            res = readResponseRequest(httpResponse);
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Reads the whole response body line by line and joins the lines with no separator, so line
     * breaks are dropped; on a read error it returns the initial empty string.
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
        }
        return return_text;
    }
}
