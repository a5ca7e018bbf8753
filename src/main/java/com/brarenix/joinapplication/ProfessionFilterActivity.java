/*
 * Lists professions fetched from the server so the user can tick some, and lets them enter a
 * radius and open the availability check. onCreate shows a progress dialog and starts
 * AllProfession, whose doInBackground calls PostDataRequest; that posts to the profession endpoint
 * and passes the response to readResponseRequest for the body text. onPostExecute runs back on the
 * main thread: it dismisses the dialog, attaches a fresh ProfessionFilterAdapter over
 * professionList, and fills that list from the JSON array. The adapter records ticked ids in a
 * list held on DashboardActivity. Back, or any menu item, opens a new dashboard.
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

public class ProfessionFilterActivity extends AppCompatActivity {





    public EditText radiusEditText;
    public Button checkButton;
    public static  String get_date ="";
    public static  String date ="";

    /**
     * The same list object is handed to the adapter, so items added here show up once the adapter
     * is notified.
     */
    private List<ProfessionFilterClass> professionList = new ArrayList<>();
    private ProfessionFilterAdapter professionAdapter;
    public static RecyclerView recyclerView;
    public ProgressDialog progressDialog;
    public LinearLayout hobbiesLinearLayout,professionLinearLayout,challengeLinearLayout,messagesLinearLayout;
    public SessionManagement session;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profession_filter);
        this.setTitle("Profession Filter");
        session =new SessionManagement(getApplicationContext());




        recyclerView  = (RecyclerView) findViewById(R.id.recycler_view);
        radiusEditText = (EditText) findViewById(R.id.radiusEditText);
        checkButton = (Button) findViewById(R.id.checkButton);



        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        // The dialog stays up until onPostExecute dismisses it, whether or not the load succeeded.
        progressDialog.show();
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Runs with no arguments; the result string, which may be empty, arrives in onPostExecute.
        new AllProfession().execute();

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), CheckUserAvailabilityActivity.class);
                // The radius is sent as the raw text of the field, so an empty field sends an
                // empty string; nothing here parses or checks it.
                i.putExtra("radius", radiusEditText.getText().toString());

                startActivity(i);

            }
        });



        // Each of the four tiles opens its own screen on top of this one without finishing it.
        hobbiesLinearLayout = (LinearLayout) findViewById(R.id.hobbiesLinearLayout);
        professionLinearLayout = (LinearLayout) findViewById(R.id.professionLinearLayout);
        challengeLinearLayout = (LinearLayout) findViewById(R.id.challengeLinearLayout);
        messagesLinearLayout = (LinearLayout) findViewById(R.id.messagesLinearLayout);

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
                Intent i = new Intent(getApplicationContext(), ProfessionActivity.class);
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

        messagesLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), MessagesActivity.class);
                startActivity(i);
            }
        });

    }


    /**
     * Back always opens a new dashboard instead of finishing this screen, passing the logged-in
     * username.
     */
    @Override
    public void onBackPressed() {


        Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
        i.putExtra("username", DashboardActivity.username);
        startActivity(i);

    }

    /**
     * Every menu item, not just Up, leads to the dashboard; the item id is not checked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
        i.putExtra("username", DashboardActivity.username);
        startActivity(i);

        return super.onOptionsItemSelected(item);

    }



    /**
     * An inner rather than static class, so onPostExecute can reach the activity's list, dialog
     * and RecyclerView directly.
     */
    class AllProfession extends AsyncTask<String, Integer, String> {



        @Override
        protected String doInBackground(String... params) {

            // The network call has to stay here on the background thread; PostDataRequest blocks
            // until the whole body is read.
            String res = PostDataRequest(params);


            return res;
        }

        // Fills the list with the professions returned by the server
        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();



            try {

                // Clearing first means a repeated run replaces the rows rather than appending a
                // second copy.
                professionList.clear();



                professionAdapter = new ProfessionFilterAdapter(professionList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(professionAdapter);


                // The body must be a top-level JSON array; the empty string returned by a failed
                // request makes this throw, which lands in the toast below.
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {

                    JSONObject yourworkObj = (JSONObject) obj.get(i);
                    // Each element needs name, img, date_time and id; getString throws on a
                    // missing key, which ends the loop in the catch.
                    ProfessionFilterClass yourwork = new ProfessionFilterClass(yourworkObj.getString("name"),yourworkObj.getString("img"),yourworkObj.getString("date_time"),yourworkObj.getString("id"));
                    professionList.add(yourwork);

                }

                // One refresh after the loop redraws all rows at once.
                professionAdapter.notifyDataSetChanged();



            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "errorrrr----------" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }

        }
    }




    /**
     * Sends a POST with no body to Config.hostname plus the endpoint path and returns the response
     * text. Any exception, network or otherwise, is swallowed and yields an empty string.
     */
    public String PostDataRequest(String[] valuse) {
        String return_text = "";



        try {


            HttpClient httpClient = new DefaultHttpClient();


            HttpPost httpPost = new HttpPost( Config.hostname+"get_all_profession_api.php");


            // This is a blocking call, which is why it is only reached from doInBackground.
            HttpResponse response = httpClient.execute(httpPost);

            //Reading of Response
            return_text = readResponseRequest(response);



        }

        catch (Exception e) {
        }

        return(return_text);
    }

    /**
     * Reads the entity content into one string. A failure partway returns an empty string rather
     * than partial text, because return_text is only set after the loop finishes.
     */
    public String readResponseRequest(HttpResponse res) {

        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            // readLine strips line endings and nothing re-adds them, so a body "[\n{...}\n]"
            // becomes "[{...}]", which JSON parsing still accepts.
            while( (line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            return_text = sb.toString();

        }
        catch(Exception e) {


        }

        return return_text;
    }



}
