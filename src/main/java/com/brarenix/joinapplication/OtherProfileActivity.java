/*
 * Shows another user's profile, picked by the "id" string extra of the starting Intent, and lets
 * the viewer open the hobby, profession, challenge and message screens. onCreate binds the views,
 * builds two tabs and starts three AsyncTasks with that id: one fills the profile fields, and two
 * fill the hobby and profession lists. Each task does a blocking form POST in the background
 * through a Post* method. That method hands the response to its matching readResponse* method, and
 * onPostExecute then parses the JSON array on the UI thread. All three tasks share one progress
 * dialog, and the first to finish dismisses it.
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
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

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

public class OtherProfileActivity extends AppCompatActivity {
    /**
     * The first four are bound in onCreate and used as tap targets; editeLinearLayout and
     * showLinearLayout are not looked up there, so they stay null in this class.
     */
    public LinearLayout hobbiesLinearLayout,professionLinearLayout,challengeLinearLayout,
            messagesLinearLayout,editeLinearLayout,showLinearLayout;

    /**
     * Shared by GetProfile, AllHobbieUser and AllHobbieProfessional, each of which calls dismiss
     * in onPostExecute.
     */
    public ProgressDialog progressDialog;
   public ImageView profileImageView,availableImageView,unavailableImageView;
   public  TextView nameTextView, distanceTextView,emailTextView,
           mobileTextView, toolbarProfileTextView,pointTextView,radiusTextView;
   public  SessionManagement session;
   /**
    * Profile owner's id from the Intent extra; sent as "id" to the profile request and as
    * "username" to both list requests.
    */
   public String id;
    /**
     * Each adapter wraps the list object declared below it, so its task fills the list in place
     * and then calls notifyDataSetChanged.
     */
    private ProfileHobbieProfessionAdapter hobbieAdapter ;
    private List<HobbieFilterClass> hobbieList = new ArrayList<>();
    private ProfileHobbieProfessionAdapter professionAdapter ;
    private List<HobbieFilterClass> professionList = new ArrayList<>();
   /**
    * This screen's own two lists, which its own tasks fill.
    */
   public RecyclerView recyclerView,recycler_view_profession ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_profile);


        session = new SessionManagement(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the Up arrow; tapping it reaches onOptionsItemSelected, which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("");
        hobbiesLinearLayout=(LinearLayout)findViewById(R.id.hobbiesLinearLayout);
        professionLinearLayout=(LinearLayout)findViewById(R.id.professionLinearLayout);
        challengeLinearLayout=(LinearLayout)findViewById(R.id.challengeLinearLayout);
        messagesLinearLayout=(LinearLayout)findViewById(R.id.messagesLinearLayout);
        profileImageView=(ImageView)findViewById(R.id.profileImageView);
        availableImageView=(ImageView)findViewById(R.id.availableImageView);
        unavailableImageView=(ImageView)findViewById(R.id.unavailableImageView);
        nameTextView=(TextView)findViewById(R.id.nameTextView);
        distanceTextView=(TextView)findViewById(R.id.distanceTextView);
        emailTextView=(TextView)findViewById(R.id.emailTextView);
        mobileTextView=(TextView)findViewById(R.id.mobileTextView);
        toolbarProfileTextView=(TextView)findViewById(R.id.toolbarProfileTextView);
        pointTextView=(TextView)findViewById(R.id.pointTextView);
        radiusTextView=(TextView)findViewById(R.id.radiusTextView);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view_profession = (RecyclerView) findViewById(R.id.recycler_view_profession);

        TabHost host = (TabHost)findViewById(R.id.tabHost);
        // A TabHost obtained with findViewById must have setup() called before tabs are added.
        host.setup();

        //Tab 1
        TabHost.TabSpec spec = host.newTabSpec("Hobbies");
        // The tab shows a view already in the layout, so switching tabs only toggles which of the
        // two lists is visible.
        spec.setContent(R.id.Hobbies);
        spec.setIndicator("Hobbies");
        host.addTab(spec);

        //Tab 2
        spec = host.newTabSpec("Profession");
        spec.setContent(R.id.Profession);
        spec.setIndicator("Profession");
        host.addTab(spec);


        // Null when the extra is absent, and that null is then passed on to all three tasks.
        id=getIntent().getStringExtra("id");

        // These four listeners start their screens with no extras, so the profile id is not passed
        // on.
        hobbiesLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),HobbieActivity.class);
                startActivity(i);
            }
        });
        professionLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),ProfessionFilterActivity.class);
                startActivity(i);
            }
        });
        challengeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),ChallengeActivity.class);
                startActivity(i);
            }
        });
        messagesLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),MessagesActivity.class);
                startActivity(i);
            }
        });

        progressDialog = new ProgressDialog(OtherProfileActivity.this, R.style.MyTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        // Shown before the tasks start, so it stays on screen until the first onPostExecute runs.
        progressDialog.show();
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The three tasks are independent; none waits for another's result.
        new GetProfile().execute(id);

        new AllHobbieUser().execute(id, "hobbie");
        new AllHobbieProfessional().execute(id);
    }

    @Override
    public void onBackPressed() {
       // Closes the screen directly rather than going through the default back handling.
       finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item closes the screen, not just the Up arrow.
        finish();

        return super.onOptionsItemSelected(item);
    }

    class GetProfile extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; the network call in PostDataProfile blocks here.
            String res = PostDataProfile(params);
            return res;
        }


        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            try {
                 // A failed request returns "", which is not a valid JSON array, so this throws
                 // and the catch shows a toast.
                 JSONArray obj = new JSONArray(result);
                // Only the first element is used; an empty array leaves every view as the layout
                // set it.
                if(obj.length() > 0) {

                    JSONObject object = (JSONObject) obj.get(0);

                    // The literal text null (any case, with spaces trimmed) is skipped, so a field
                    // holding it keeps the layout's text.
                    if (object.getString("full_name") != null && !object.getString("full_name").trim().equalsIgnoreCase("null")) {
                        nameTextView.setText(object.getString("full_name"));
                        toolbarProfileTextView.setText(object.getString("full_name"));
                    }
                    if (object.getString("email") != null && !object.getString("email").trim().equalsIgnoreCase("null")) {
                        emailTextView.setText(object.getString("email"));
                    }
                    if (object.getString("mobile") != null && !object.getString("mobile").trim().equalsIgnoreCase("null")) {
                        mobileTextView.setText(object.getString("mobile"));
                    }
                    // "1" shows the available icon and "0" the unavailable one; any other value
                    // leaves both icons as they were.
                    if (object.getString("isActive").trim().equalsIgnoreCase("1")) {
                        availableImageView.setVisibility(View.VISIBLE);
                        unavailableImageView.setVisibility(View.GONE);
                    }
                    if (object.getString("isActive").trim().equalsIgnoreCase("0")) {
                        unavailableImageView.setVisibility(View.VISIBLE);
                        availableImageView.setVisibility(View.GONE);
                    }
                    if (object.getString("point") != null && !object.getString("point").trim().equalsIgnoreCase("null")) {
                        pointTextView.setText(object.getString("point"));
                    }
                    // The distance line and the photo are set only inside this block, so a profile
                    // with an empty img shows neither.
                    if (!object.getString("img").trim().equalsIgnoreCase("") && object.getString("img") != null) {
                        String imageUri = null;
                        // A value that mentions facebook or google is used as a complete URL.
                        if (object.getString("img").contains("facebook") || object.getString("img").contains("google")) {
                            imageUri = object.getString("img");
                        } else {

                            // Any other value is a file name served from the host's images folder,
                            // e.g. "a.jpg" becomes Config.hostname + "images/a.jpg".
                            imageUri = Config.hostname + "images/" + object.getString("img");
                        }
                        // Rounds to two decimals: 3.14159 times 100 is 314.159, Math.round gives
                        // 314, and 314.0 / 100 gives 3.14, shown as "3.14km".
                        double dist = (double) Math.round(Double.parseDouble(object.getString("distance")) * 100) / 100;

                        radiusTextView.setText(dist + "km");
                        // Picasso fetches and decodes the image off the UI thread and then sets it
                        // on the view.
                        Picasso.with(getApplicationContext()).load(imageUri).into(profileImageView);
                    }

                }

            } catch (Exception e) {
                // Any parse error, missing key or bad number lands here and is shown as a toast;
                // fields set before the error keep their new text.
                Toast.makeText(getApplicationContext(), ""+e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
    //....get profile data
    public String PostDataProfile(String[] valuse) {
        // Stays "" when the request throws, and the caller's JSON parse then fails on it.
        String s = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname+"get_other_profile.php");

            // add the name value pair
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // valuse[0] is the profile id given to execute.
            nameValuePairs.add(new BasicNameValuePair("id", valuse[0]));
            // Coordinates come from static fields of DashboardActivity, so they hold whatever that
            // screen last stored.
            nameValuePairs.add(new BasicNameValuePair("latitude", DashboardActivity.LATITUDE));
            nameValuePairs.add(new BasicNameValuePair("longitude", DashboardActivity.LONGITUDE));

            // Encode form parameters
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Execute HTTP Post Request

            HttpResponse response = httpClient.execute(httpPost);

            // Only the body is read; the HTTP status code is not checked.
            s = readResponseProfile(response);

        } catch (Exception exception) {

        }

        return s;
    }

    //.............Read Response
    public String readResponseProfile(HttpResponse res) {
        InputStream is = null;
        // Returned unchanged if reading the body fails.
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            // readLine drops line endings, so a body on the two lines "[{" and "}]" comes back as
            // "[{}]".
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e) {

        }
        return return_text;

    }

    //...............hobbies of the user...........
    class AllHobbieUser extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // params holds the id and the type "hobbie" passed in onCreate.
            String res  = PostDataRequest(params);
            return res;
        }


        @Override
        protected void onPostExecute(String result) {
            // If this task finishes first, the dialog is gone before the other results arrive.
            progressDialog.dismiss();
            JSONObject yourworkObj;
            try {
                // The list is cleared and the adapter attached before parsing, so the list is
                // empty until notifyDataSetChanged runs below.
                hobbieList.clear();
                hobbieAdapter = new ProfileHobbieProfessionAdapter(hobbieList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(hobbieAdapter);
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {

                    yourworkObj = (JSONObject) obj.get(i);
                    // Every element must carry name, img, date_time and id; a missing key throws,
                    // and the loop stops there.
                    HobbieFilterClass yourwork = new HobbieFilterClass(yourworkObj.getString("name"),
                            yourworkObj.getString("img"), yourworkObj.getString("date_time"),
                            yourworkObj.getString("id"));
                    hobbieList.add(yourwork);
                }
                // Called once after the loop, so rows appear together rather than one by one.
                hobbieAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "errorrrr----------" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }


    public String PostDataRequest(String[] valuse) {
        String s = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname+"get_other_user_hobbie_api.php");

            // add the name value pair
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The profile id is sent under the form name "username".
            nameValuePairs.add(new BasicNameValuePair("username", valuse[0]));
            // valuse[1] is "hobbie" when called from AllHobbieUser.
            nameValuePairs.add(new BasicNameValuePair("type", valuse[1]));

            // Encode form parameters
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Execute HTTP Post Request

            HttpResponse response = httpClient.execute(httpPost);

            // Delegates to the reader for this request; on any failure it keeps returning "".
            s = readResponseRequest(response);

        } catch (Exception exception) {

        }

        return s;
    }

    //.............Read Response
    public String readResponseRequest(HttpResponse res) {
        InputStream is = null;
        // Returned unchanged if reading the body fails.
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            // Lines are joined with no separator, as in readResponseProfile.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e) {

        }
        return return_text;

    }

    //...............professions of the user...........
    class AllHobbieProfessional extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // params holds just the id, as passed in onCreate.
            String res  = PostDataRequestProfession(params);
            return res;
        }


        @Override
        protected void onPostExecute(String result) {
            // Dismisses the same shared dialog as the other two tasks.
            progressDialog.dismiss();
            JSONObject yourworkObj;
            try {
                // Same rebuild as the hobby list, but bound to recycler_view_profession.
                professionList.clear();
                professionAdapter = new ProfileHobbieProfessionAdapter(professionList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recycler_view_profession.setLayoutManager(mLayoutManager);
                recycler_view_profession.setItemAnimator(new DefaultItemAnimator());
                recycler_view_profession.setAdapter(professionAdapter);
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {

                    yourworkObj = (JSONObject) obj.get(i);
                    // Profession rows reuse HobbieFilterClass and need the same four keys.
                    HobbieFilterClass yourwork = new HobbieFilterClass(yourworkObj.getString("name"),
                            yourworkObj.getString("img"), yourworkObj.getString("date_time"),
                            yourworkObj.getString("id"));
                    professionList.add(yourwork);
                }
                // Refreshes the profession list once every element has been added.
                professionAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "errorrrr----------" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }


    public String PostDataRequestProfession(String[] valuse) {
        String s = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            // Posts to the same endpoint as PostDataRequest.
            HttpPost httpPost = new HttpPost(Config.hostname+"get_other_user_hobbie_api.php");

            // add the name value pair
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Unlike the hobby request, no "type" field is added; the form carries just
            // "username".
            nameValuePairs.add(new BasicNameValuePair("username", valuse[0]));

            // Encode form parameters
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Execute HTTP Post Request

            HttpResponse response = httpClient.execute(httpPost);

            // An exception anywhere above skips this line and returns "".
            s = readResponseRequestProfession(response);

        } catch (Exception exception) {

        }

        return s;
    }

    //.............Read Response
    public String readResponseRequestProfession(HttpResponse res) {
        InputStream is = null;
        // Returned unchanged if reading the body fails.
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined with no separator, the same as the other two readers.
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e) {

        }
        return return_text;

    }



}
