/*
 * Lets the user post a challenge after first loading the hobby choices from the server. onCreate
 * shows a progress dialog and starts AllHobbies, whose onPostExecute fills the spinner. The seek
 * bar keeps the radius field current. The post button checks the fields, asks for confirmation,
 * then starts PostChallenge with six values; PostDataRequestPostChallenge adds the username and
 * coordinates from DashboardActivity. Both tasks share the progressDialog field: each request
 * creates and shows a dialog, and that task's onPostExecute dismisses it.
 */
package com.brarenix.joinapplication;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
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

public class PostChallenegActivity extends AppCompatActivity {

    public Button postButton;
    public SessionManagement session;

    public EditText radiusEditText;
    public EditText maxAcceptersEditText;
    public EditText locationEditText;
    public EditText challengeDescEditText;
    public EditText moneyEditText;
    /**
     * Static, so every new instance's onCreate overwrites it with that instance's view; the click
     * handler reads the selection from it.
     */
    public static Spinner hobbieSpinner;
    /**
     * Holds one id/name map per hobby, rebuilt from scratch on each successful fetch, in the same
     * order as select_hobbie_list.
     */
    public ArrayList<HashMap<String, String>> hobbieList;
    /**
     * Each row holds five strings in the order id, name, img, date_time, status, as filled in
     * AllHobbies.onPostExecute; the whole list is replaced after a successful parse.
     */
    public ArrayList<String[]> select_hobbie_list = new ArrayList<String[]>();
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    GPSTracker gps;
    public static String LOCATION = "";
    public static String LATITUDE = "";
    public static String LONGITUDE = "";


    public SeekBar radius_seekBar;
    /**
     * Starts at 5 and is sent as that value until the seek bar is moved; afterwards it holds the
     * bar's progress in km.
     */
    public int radius=5;
    /**
     * Reassigned for each request, so onPostExecute dismisses whichever dialog was created most
     * recently.
     */
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_challeneg);
        setTitle("Post Challenge ");

       session = new SessionManagement(getApplicationContext());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);



        radiusEditText=(EditText)findViewById(R.id.radiusEditText);

        maxAcceptersEditText=(EditText)findViewById(R.id.maxAcceptersEditText);
        locationEditText=(EditText)findViewById(R.id.locationEditText);

        challengeDescEditText=(EditText)findViewById(R.id.challengeDescEditText);
        moneyEditText=(EditText)findViewById(R.id.moneyEditText);

        hobbieSpinner=(Spinner)findViewById(R.id.hobbieSpinner);

        postButton=(Button)findViewById(R.id.postButton);

        // Shown before the fetch starts so the user cannot pick a hobby until
        // AllHobbies.onPostExecute dismisses it.
        progressDialog = new ProgressDialog(PostChallenegActivity.this, R.style.MyTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.show();
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Runs with no parameters; PostDataRequest ignores its array argument.
        new AllHobbies().execute();


        final AutoCompleteTextView autocompleteView = (AutoCompleteTextView) findViewById(R.id.autocomplete);
        // The text of this autocomplete view, not locationEditText, is what gets sent as the
        // location value.
        autocompleteView.setAdapter(new PlacesAutoCompleteAdapter(this, R.layout.autocomplete_list_item));

        radius_seekBar=(SeekBar)findViewById(R.id.seekBar);
        final TextView rangeTextView=(TextView)findViewById(R.id.rangeTextView);


        radius_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving the bar to 12 shows "Radius : 12km" and stores 12 in radius, which is
                // sent at index 0.
                rangeTextView.setText("Radius : "+progress +"km");
                radius=progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The checks run in order and only the first failing one shows a toast; with both
                // maximum acceptors and details empty, only "Enter Maximum Acceptor" appears.
                if(maxAcceptersEditText.getText().toString().equals(""))
                {
                    Toast.makeText(getApplicationContext(), "Enter Maximum Acceptor", Toast.LENGTH_SHORT).show();
                }
                else if(challengeDescEditText.getText().toString().equals(""))
                {
                    Toast.makeText(getApplicationContext(), "Enter Challenge Details", Toast.LENGTH_SHORT).show();
                }
                else if(hobbieSpinner.getSelectedItem() == null || hobbieSpinner.getSelectedItem().toString().equals("Choose a Hobby"))
                {
                    Toast.makeText(getApplicationContext(), "Choose Hobby", Toast.LENGTH_SHORT).show();
                }
                else if(moneyEditText.getText().toString().equals(""))
                {
                    Toast.makeText(getApplicationContext(), "Enter Money", Toast.LENGTH_SHORT).show();
                }

                else if(Integer.parseInt(moneyEditText.getText().toString())>200)
                {
                    moneyEditText.setText("");
                    moneyEditText.setSelectAllOnFocus(true);
                    Toast.makeText(getApplicationContext(), "Sorry max limit is 200", Toast.LENGTH_SHORT).show();
                }
                else
                {
// Use the Builder class for convenient dialog construction
                    AlertDialog.Builder builder = new AlertDialog.Builder(PostChallenegActivity.this);
                    // The dialog is not cancelable, so it closes only through Yes or No. Yes
                    // starts the request and No cancels the dialog.
                    builder.setMessage("if you loose the game you have to give winner a gift worth rupees.")
                            .setTitle("Confirmation...")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @SuppressLint("NewApi")
                                public void onClick(DialogInterface dialog, int id) {
                                    // Replaces the shared dialog field, so
                                    // PostChallenge.onPostExecute dismisses this new dialog.
                                    progressDialog = new ProgressDialog(PostChallenegActivity.this, R.style.MyTheme);
                                    progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                                    progressDialog.show();
                                    progressDialog.setMessage("Loading...");
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                                    // The argument order is fixed by PostDataRequestPostChallenge:
                                    // 0 radius, 1 max acceptors, 2 location, 3 description, 4
                                    // hobby, 5 money. The hobby is sent as its displayed name, not
                                    // its id.
                                    new PostChallenge().execute(String.valueOf(radius), maxAcceptersEditText.getText().toString(),autocompleteView.getText().toString(),challengeDescEditText.getText().toString(),hobbieSpinner.getSelectedItem().toString(),moneyEditText.getText().toString());

                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
      finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, closes the screen before the default handling
        // runs.
        finish();
        return super.onOptionsItemSelected(item);
    }


/**
 * Fetches the hobby list on a background thread and turns the JSON reply into spinner entries on
 * the UI thread.
 */
class AllHobbies extends AsyncTask<String, Integer, String> {
    @Override
    protected String doInBackground(String... params) {
        String res = PostDataRequest(params);
        return res;
    }

    @Override
    protected void onPostExecute(String result) {
        // Dismissed before the result is checked, so the dialog also closes on a network failure.
        progressDialog.dismiss();
        if (result == null) {
            Toast.makeText(getApplicationContext(), "Network error, please try again", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Expects an array of objects, each with id, name, img, date_time and status. A
            // missing key throws partway through, the catch below shows the message, and the
            // spinner keeps no adapter.
            JSONArray hobbies = new JSONArray(result);
            ArrayList<String[]> hobbie_data = new ArrayList<String[]>();
            for (int i = 0; i < hobbies.length(); i++) {
                String[] hobbie_row = new String[5];
                JSONObject jsonobject = hobbies.getJSONObject(i);
                hobbie_row[0] = jsonobject.getString("id");
                hobbie_row[1] = jsonobject.getString("name");
                hobbie_row[2] = jsonobject.getString("img");
                hobbie_row[3] = jsonobject.getString("date_time");
                hobbie_row[4] = jsonobject.getString("status");

                hobbie_data.add(hobbie_row);
            }
            select_hobbie_list=hobbie_data;
            hobbieList = new ArrayList<HashMap<String, String>>();
            List<String> list = new ArrayList<String>();

            // The placeholder takes position 0, so spinner position n holds the name from
            // select_hobbie_list row n-1.
            list.add("Choose a Hobby");

            for (String[] obj : select_hobbie_list) {
                list.add(obj[1]);
                String hobbie_id = obj[0];
                String hobbie_name = obj[1];
                HashMap<String, String> hobbieMap = new HashMap<String, String>();
                hobbieMap.put("id", hobbie_id);
                hobbieMap.put("name", hobbie_name);
                hobbieList.add(hobbieMap);
            }
            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(PostChallenegActivity.this, android.R.layout.simple_spinner_item, list);

            // Drop down layout style - list view with radio button
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            hobbieSpinner.setAdapter(dataAdapter);


        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();

        }
    }
}
    /**
     * Runs on the AsyncTask's worker thread and ignores its argument. It posts the username and
     * type=hobbie as a form-encoded body. Any exception, in the request or while reading, yields
     * null, which AllHobbies.onPostExecute reports as a network error.
     */
    public String PostDataRequest(String[] valuse) {
        String return_text = "";

        try {
            HttpClient request = new DefaultHttpClient();

            HttpPost post = new HttpPost(Config.hostname + "get_all_hobbies_api.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("username", DashboardActivity.username));
            nameValuePairs.add(new BasicNameValuePair("type", "hobbie"));

            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = request.execute(post);
            return_text = readResponseRequest(response);


        } catch (Exception e) {
            return_text = null;
        }

        return return_text;
    }
    /**
     * Reads the body line by line and appends each line without a separator, so a reply of "[...]"
     * followed by a newline becomes one string. Bytes are decoded with the platform's default
     * charset, and any exception yields null.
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





    /**
     * Values 0 to 5 are read in the order they are built in the click handler. Latitude and
     * longitude come from DashboardActivity's static fields, not from this activity's GPS fields.
     */
    public String PostDataRequestPostChallenge(String[] valuse) {
        String return_text = "";

        try {
            HttpClient request = new DefaultHttpClient();

            HttpPost post = new HttpPost(Config.hostname + "post_challeneg_api.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("username", DashboardActivity.username));
            nameValuePairs.add(new BasicNameValuePair("radius", valuse[0]));
            nameValuePairs.add(new BasicNameValuePair("maxAccepter",valuse[1]));
            nameValuePairs.add(new BasicNameValuePair("location", valuse[2]));
            nameValuePairs.add(new BasicNameValuePair("challengeDescription", valuse[3]));
            nameValuePairs.add(new BasicNameValuePair("Hobbie", valuse[4]));
            nameValuePairs.add(new BasicNameValuePair("money", valuse[5]));
            nameValuePairs.add(new BasicNameValuePair("latitude", DashboardActivity.LATITUDE));
            nameValuePairs.add(new BasicNameValuePair("longitude", DashboardActivity.LONGITUDE));

            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = request.execute(post);
            return_text = readResponseRequestPostChallenge(response);


        } catch (Exception e) {
            return_text = null;
        }

        return return_text;
    }
    /**
     * Works the same way as readResponseRequest: lines are joined without separators and any
     * failure returns null.
     */
    public String readResponseRequestPostChallenge(HttpResponse res) {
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

/**
 * Sends the confirmed challenge on a background thread, then on the UI thread either reports a
 * network error or opens the challenge list.
 */
class PostChallenge extends AsyncTask<String, Integer, String> {
    @Override
    protected String doInBackground(String... params) {
        String res = PostDataRequestPostChallenge(params);
        return res;
    }

    @Override
    protected void onPostExecute(String result) {
        progressDialog.dismiss();
        if (result == null) {
            Toast.makeText(getApplicationContext(), "Network error, please try again", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Only a reply that trims to "1" counts as success. Any other reply shows nothing and
            // leaves the form on screen.
            if(result.trim().equalsIgnoreCase("1"))
            {
                Toast.makeText(getApplicationContext(), "post succesfully",Toast.LENGTH_LONG).show();
                // Opens ChallengeActivity without finishing this activity, so it stays on the back
                // stack.
                Intent i = new Intent(PostChallenegActivity.this,ChallengeActivity.class);
                startActivity(i);

            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();

        }
    }
}

}
