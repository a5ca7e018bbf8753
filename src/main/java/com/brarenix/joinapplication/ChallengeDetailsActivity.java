/*
 * Shows one challenge's details fetched from the server and lets the user either accept the
 * challenge or open a chat. onCreate shows a progress dialog and starts ChallengeDetails, which
 * posts the challenge id in the background, then parses the JSON array reply on the main thread,
 * fills the views and wires the two buttons. Accepting asks for confirmation, then runs Accept,
 * which posts to a second endpoint and, when a reply arrives, toasts it and opens
 * ChallengeActivity. Both tasks share the progressDialog field and dismiss whichever dialog it
 * holds when their result arrives.
 */
package com.brarenix.joinapplication;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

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

public class ChallengeDetailsActivity extends AppCompatActivity {


    public LinearLayout mainlinearlayoutrow;
    public ProgressDialog progressDialog;

    public String name = "";
    public String radius = "";
    public String image = "";
    public String price = "";
    public String date = "";
    public String chat_accept = "";
    public String description = "";
    public String hobby = "";
    public String user_id = "";
    public String max_accepters = "";
    public String location = "";
    public String available_user_id = "";
    public String availability = "";
    /**
     * Starts as the intent extra, then is overwritten with the server's "id" once details load,
     * and that value is what an accept request sends.
     */
    public String challenge_id = "";

    public TextView nameTextView;
    public TextView descTextView;
    public TextView hobbyTextView;
    public TextView locationTextView;
    public TextView priceTextView;
    public TextView dateTextView;
    public ImageView profileImageView;
    public Button acceptButton;
    public Button chatButton;
    public TextView radiusTextView;
    public ImageView availableImageView;
    public ImageView unavailableImageView;
    public SessionManagement session;
    public LinearLayout usernameLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_details);
        setTitle("Challenge Details");
        session = new SessionManagement(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        progressDialog = new ProgressDialog(ChallengeDetailsActivity.this, R.style.MyTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        // The dialog is shown before the task starts so the screen reads as loading; of the three
        // setProgressStyle calls, the last one, STYLE_SPINNER, is the value the dialog keeps.
        progressDialog.show();
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        Intent intent = getIntent();
        challenge_id = intent.getStringExtra("challenge_id");
        // The task starts before the views below are looked up. This works because onPostExecute
        // runs later on the main thread, after onCreate has returned.
        new ChallengeDetails().execute(challenge_id);
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        hobbyTextView = (TextView) findViewById(R.id.hobbyTextView);
        descTextView = (TextView) findViewById(R.id.descTextView);
        dateTextView = (TextView) findViewById(R.id.dateTextView);
        priceTextView = (TextView) findViewById(R.id.priceTextView);
        locationTextView = (TextView) findViewById(R.id.locationTextView);
        radiusTextView = (TextView) findViewById(R.id.radiusTextView);
        acceptButton = (Button) findViewById(R.id.acceptButton);
        chatButton = (Button) findViewById(R.id.chatButton);
        profileImageView = (ImageView) findViewById(R.id.profileImageView);
        availableImageView = (ImageView) findViewById(R.id.availableImageView);
        unavailableImageView = (ImageView) findViewById(R.id.unavailableImageView);
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen; no result is returned to the caller.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the Up arrow enabled in onCreate, closes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }

    //for accept
    public String PostDataRequest(String valuse[]) {
        // Posts the challenge id from valuse[0], with for_what set to "challenge", to the accept
        // endpoint, with the username in the query string. It returns the body text, or null if
        // building, sending or reading the request throws, so Accept can tell a failure from a
        // reply.
        String response = "";
        try {
            HttpClient httpClient;
            HttpPost httpPost;
            httpClient = new DefaultHttpClient();
            httpPost = new HttpPost(Config.hostname + "accept_challenge.php?username=" + DashboardActivity.username);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("challenge_id", valuse[0]));
            nameValuePairs.add(new BasicNameValuePair("for_what", "challenge"));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            response = readResponseRequest(httpResponse);
        } catch (Exception exception) {
            response = null;
        }
        return response;
    }

    /**
     * Reads the whole response body and returns null on any exception.
     */
    public String readResponseRequest(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            // readLine strips line terminators and the lines are appended with no separator, so a
            // body of "ok" then "done" on two lines becomes "okdone".
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e) {
            return_text = null;
        }
        return return_text;
    }

    //for details of challenge
    public String PostDataRequestChallengeDetails(String valuse[]) {
        // Same request shape as PostDataRequest but without for_what. Exceptions are swallowed, so
        // a failed call returns "" rather than null.
        String response = "";
        try {
            HttpClient httpClient;
            HttpPost httpPost;
            httpClient = new DefaultHttpClient();
            httpPost = new HttpPost(Config.hostname + "get_challenge_details.php?username=" + DashboardActivity.username);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("challenge_id", valuse[0]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            response = readResponseRequestChallengeDetails(httpResponse);
        } catch (Exception exception) {
        }
        return response;
    }

    /**
     * Same reading loop as readResponseRequest, but a failure leaves return_text at "". An empty
     * string then makes the JSONArray constructor in onPostExecute throw, which ends in the toast
     * branch.
     */
    public String readResponseRequestChallengeDetails(HttpResponse res) {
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

    /**
     * Runs the details request off the main thread and applies the reply to the views back on it.
     */
    class ChallengeDetails extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String res = PostDataRequestChallengeDetails(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before parsing, so it closes even when the reply is bad.
            progressDialog.dismiss();
            try {
                JSONArray jsonArray = new JSONArray(result);
                // Only the first element is read. An empty array leaves every view as laid out and
                // both buttons without listeners.
                if (jsonArray.length() > 0) {
                    JSONObject object = (JSONObject) jsonArray.get(0);
                    // A JSON null comes back from getString as the text "null", so this check
                    // skips it and the view keeps its layout text. The same pattern repeats for
                    // the text fields below.
                    if (object.getString("full_name") != null && !object.getString("full_name").trim().equalsIgnoreCase("null")) {
                        nameTextView.setText(object.getString("full_name"));
                    }
                    if (object.getString("description") != null && !object.getString("description").trim().equalsIgnoreCase("null")) {
                        descTextView.setText(object.getString("description"));
                    }
                    if (object.getString("hobby_name") != null && !object.getString("hobby_name").trim().equalsIgnoreCase("null")) {
                        hobbyTextView.setText(object.getString("hobby_name"));
                    }
                    // After trimming, isActive "1" shows the available icon and "0" shows the
                    // unavailable one; any other value leaves both icons as the layout set them.
                    if (object.getString("isActive") != "1" && object.getString("isActive").trim().equalsIgnoreCase("1")) {
                        availableImageView.setVisibility(View.VISIBLE);
                        unavailableImageView.setVisibility(View.GONE);
                    }
                    if (object.getString("isActive") != "0" && object.getString("isActive").trim().equalsIgnoreCase("0")) {
                        unavailableImageView.setVisibility(View.VISIBLE);
                        availableImageView.setVisibility(View.GONE);
                    }
                    if (object.getString("date_time") != null && !object.getString("date_time").trim().equalsIgnoreCase("null")) {
                        dateTextView.setText(object.getString("date_time"));
                    }
                    if (object.getString("location") != null && !object.getString("location").trim().equalsIgnoreCase("null")) {
                        locationTextView.setText(object.getString("location"));
                    }
                    if (object.getString("radius") != null && !object.getString("radius").trim().equalsIgnoreCase("null")) {
                        // The radius gets a unit suffix, so "5" displays as "5 km".
                        radiusTextView.setText(object.getString("radius") + " km");
                    }
                    if (object.getString("price") != null && !object.getString("price").trim().equalsIgnoreCase("null")) {
                        priceTextView.setText(object.getString("price"));
                    }

                    // A value without "facebook" or "google" is treated as a file name in the
                    // server's images folder, so "a.jpg" loads Config.hostname + "images/a.jpg". A
                    // value containing either word is loaded as a full URL.
                    if (!object.getString("img").trim().equalsIgnoreCase("") && object.getString("img") != null) {
                           /*for set image from url*/
                        String imageUri;
                        if (!object.getString("img").contains("facebook") && !object.getString("img").contains("google")) {
                            imageUri = Config.hostname + "images/" + object.getString("img");
                        } else {
                            imageUri = object.getString("img");
                        }
                        Picasso.with(getApplicationContext())
                                .load(imageUri)
                                .into(profileImageView);
                    }
                    // Splits on commas, trimming the spaces around them; limit -1 keeps trailing
                    // empty pieces. So "4, 7" gives two items and "" gives one empty item.
                    List<String> items = Arrays.asList(object.getString("accepted_user_ids").split("\\s*,\\s*", -1));
                    // A non-integer max_accepters or are_you_accepted throws NumberFormatException
                    // into the catch below, before any listener is attached.
                    int max_acceptor = Integer.parseInt(object.getString("max_accepters"));
                    chat_accept = object.getString("are_you_accepted");
                    // A count above zero means the current user has already accepted, so chat
                    // replaces accept.
                    if (Integer.parseInt(chat_accept) > 0) {
                        chatButton.setVisibility(View.VISIBLE);
                        acceptButton.setVisibility(View.GONE);
                    } else {
                        // With max 2 and ids "4, 7", the list size is 2, and 2 > 1 shows the
                        // accept button. When this test fails, neither button's visibility is
                        // changed here, so both keep their layout state.
                        if (max_acceptor > items.size() - 1) {
                            chatButton.setVisibility(View.GONE);
                            acceptButton.setVisibility(View.VISIBLE);
                        }
                    }
                    // This id becomes the receiver_id the chat button passes to ChatActivity.
                    user_id = object.getString("user_id");
                    challenge_id = object.getString("id");
                    //for accept the challenge
                    acceptButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is not cancelable, so only Yes or No closes it.
                            AlertDialog.Builder builder = new AlertDialog.Builder(ChallengeDetailsActivity.this);
                            builder.setMessage("if you loose the game you have to give winner a gift worth rupees.")
                                    .setTitle("Confirmation...")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes",
                                            new DialogInterface.OnClickListener() {
                                                @SuppressLint("NewApi")
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // A fresh dialog replaces the field, so
                                                    // Accept.onPostExecute dismisses this one; the
                                                    // loading dialog was already dismissed.
                                                    progressDialog = new ProgressDialog(ChallengeDetailsActivity.this, R.style.MyTheme);
                                                    progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                                                    progressDialog.show();
                                                    progressDialog.setMessage("Loading...");
                                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                    // Sends the id taken from the server reply, not the
                                                    // original intent extra.
                                                    new Accept().execute(challenge_id);
                                                }
                                            })
                                    .setNegativeButton("No",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                    //for start the chat
                    chatButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the chat screen with the user id from the loaded details as
                            // the receiver.
                            Intent i = new Intent(getApplicationContext(), ChatActivity.class);
                            i.putExtra("receiver_id", user_id);
                            startActivity(i);
                        }
                    });
                }
            } catch (Exception e) {
                // Any error while parsing or applying the reply is reported as a toast with the
                // exception message.
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs the accept request off the main thread and reports its outcome.
     */
    class Accept extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String res = PostDataRequest(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // A null result means the request or the body read threw; the user stays on this
            // screen and can tap accept again.
            if (result == null) {
                Toast.makeText(getApplicationContext(), "Network error, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // The server's reply text is shown as-is, then ChallengeActivity is started. This
                // activity is not finished, so it stays in the back stack.
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
                Intent i = new Intent(getApplicationContext(), ChallengeActivity.class);
                startActivity(i);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "errorrrr----------" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
