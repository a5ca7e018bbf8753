/*
 * Fetches nearby users by POSTing the radius and type extras, the dashboard's checked hobby values
 * and the username to the server, then shows the JSON rows in a RecyclerView. Each request runs in
 * an AsyncTask: doInBackground calls a PostData method, and onPostExecute on the UI thread clears
 * userList, binds a new adapter to it and refills it and duplicateList. Parsing a row also appends
 * its id to available_user_ids, which the play-now prompt later sends in a second POST together
 * with hobbie_ids. The search box rebuilds userList from duplicateList with no request. The
 * progressDialog field is shared, so each task dismisses whichever dialog the field holds when it
 * finishes.
 */
package com.brarenix.joinapplication;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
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

/**
 * Shows the users returned for the hobbies checked on the dashboard, or for professions when the
 * "type" extra is "profession". userList is what the RecyclerView shows, and duplicateList holds
 * every row received so the search box can filter locally without another request.
 */
public class HobbieActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Static, so each onCreate replaces it with the view of the newest instance, and any running
     * task binds its adapter to that view.
     */
    public static RecyclerView recyclerView;
    public static ArrayList<HobbieUserClass> imageModelArrayList;
    public HobbieUserAdapter userAdapter;
    /**
     * Built once in onCreate. It is sent as the list query's hobby field and again as hobby_id
     * when a play-now notification goes out.
     */
    String hobbie_ids;
    /**
     * Takes the seek bar progress from the play-now prompt and holds 5 until the slider is first
     * moved.
     */
    public int radius_int=5;
    /**
     * Both come from intent extras and are null when the starting intent carries none. type is
     * sent as the "type" field in the list and search posts.
     */
    public String radius,type;
    public SeekBar radius_seekBar;
    public Button playNowButton,sendNotificationButton;
    /**
     * Replaced by a new dialog when a notification is sent, so the task that finishes dismisses
     * only the dialog stored last.
     */
    public ProgressDialog progressDialog;
    public LinearLayout hobbiesLinearLayout, professionLinearLayout, messagesLinearLayout, challengeLinearLayout, playNowLinearLayout;
    public List<HobbieUserClass> userList = new ArrayList<HobbieUserClass>();
    public List<HobbieUserClass> duplicateList = new ArrayList<HobbieUserClass>();
    /**
     * Grows by one "id," per parsed row and is never reset, so a second load adds to the ids
     * already held. Rows with ids 12 and 15 give "12,15,".
     */
    public String available_user_ids="";
    public TextView searchTextView;
    public EditText searchEditText;
    public SessionManagement session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hobbie);

        session = new SessionManagement(getApplicationContext());


        // Only the view is looked up here. The layout manager and adapter are attached when the
        // first response arrives.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The theme must supply an action bar, because getSupportActionBar is dereferenced without
        // a null check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Stays blank until a parsed row sets the title from its hobbies_name.
        setTitle("");
        playNowButton = (Button) findViewById(R.id.playNowButton);
        playNowLinearLayout = (LinearLayout) findViewById(R.id.playNowLinearLayout);
        radius = getIntent().getStringExtra("radius");
        type = getIntent().getStringExtra("type");
        // The "type" extra may be absent (most callers send none). Profession lists hide the
        // play-now controls.
        if("profession".equals(type)){
            playNowLinearLayout.setVisibility(View.GONE);
        }

        sendNotificationButton = (Button) findViewById(R.id.sendNotificationButton);
        // Shown before the request starts so the user sees a spinner while the list loads.
        // AllHobbieUser.onPostExecute dismisses it.
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.show();
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Reset before the loop so the joined string holds only the values checked at creation
        // time.
        hobbie_ids ="";
        // Reads the static list on DashboardActivity. Changes made to it after this point do not
        // reach this screen's request.
        for(int i=0;i<DashboardActivity.hobbi_checked_list.size();i++){
            hobbie_ids = hobbie_ids + DashboardActivity.hobbi_checked_list.get(i)+",";
        }
        // The three arguments are read by position in PostDataRequest as radius, hobiie_id and
        // username. hobbie_ids joins the checked hobby values with a trailing comma, so [3, 7] becomes
        // "3,7,", and an empty list sends "".
        new AllHobbieUser().execute(radius,hobbie_ids,DashboardActivity.username);

        hobbiesLinearLayout = (LinearLayout) findViewById(R.id.hobbiesLinearLayout);
        professionLinearLayout = (LinearLayout) findViewById(R.id.professionLinearLayout);
        challengeLinearLayout = (LinearLayout) findViewById(R.id.challengeLinearLayout);
        messagesLinearLayout = (LinearLayout) findViewById(R.id.messagesLinearLayout);

        // Opens another HobbieActivity with no extras, so radius and type are null in the new
        // instance, and this one stays on the back stack.
        hobbiesLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), HobbieActivity.class);
                startActivity(i);
            }
        });
        // Each of these tab handlers starts its activity without finishing this one.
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
        // Play-now takes two dialogs: a Yes/No confirmation, then a prompt that collects the
        // details, location and number of acceptors.
        playNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HobbieActivity.this);
                // Not cancelable, so only Yes or No closes the confirmation.
                builder.setMessage("To perform this activity you must have all the resources available with you.").setTitle("Confirmation...")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @SuppressLint("NewApi")
                            public void onClick(DialogInterface dialog, int id) {

                                LayoutInflater li = LayoutInflater.from(HobbieActivity.this);
                                // Inflated with a null parent because the AlertDialog supplies the
                                // container.
                                View promptView = li.inflate(R.layout.paly_now_prompts, null);
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                        HobbieActivity.this);
                                alertDialogBuilder.setView(promptView);
                                AutoCompleteTextView detailsAutoCompleteTextView = (AutoCompleteTextView) promptView.findViewById(R.id.detailsAutoCompleteTextView);
                                AutoCompleteTextView autocompleteView = (AutoCompleteTextView) promptView.findViewById(R.id.autocomplete);
                                // This local button from the prompt layout shadows the field of
                                // the same name. The listener below is set on the prompt's button
                                // only.
                                Button sendNotificationButton = (Button) promptView.findViewById(R.id.sendNotificationButton);
                                EditText maxAcceptersEditText = (EditText) promptView.findViewById(R.id.maxAcceptersEditText);
                                // The location field takes its suggestions from
                                // PlacesAutoCompleteAdapter, built with the prompt's context.
                                autocompleteView.setAdapter(new PlacesAutoCompleteAdapter(promptView.getContext(), R.layout.autocomplete_list_item));
                                sendNotificationButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // A fresh dialog goes into the shared field, so
                                        // SendNotification.onPostExecute dismisses this one. The
                                        // prompt stays open underneath.
                                        progressDialog = new ProgressDialog(HobbieActivity.this, R.style.MyTheme);
                                        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                                        progressDialog.show();
                                        progressDialog.setMessage("Loading...");
                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                                        // The argument order must match the indices read in
                                        // PostDataRequestNotification: username, ids, max
                                        // acceptors, location, hobby values, details. hobbie_ids is
                                        // reused as the hobby_id value.
                                        new SendNotification().execute(DashboardActivity.username, available_user_ids, maxAcceptersEditText.getText().toString(), autocompleteView.getText().toString(), hobbie_ids, detailsAutoCompleteTextView.getText().toString());
                                    }
                                });
                                // Looked up again each time the prompt opens, so the field always
                                // refers to the newest prompt's slider.
                                radius_seekBar = (SeekBar) promptView.findViewById(R.id.seekBar);
                                final TextView rangeTextView = (TextView) promptView.findViewById(R.id.rangeTextView);
                                radius_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    @Override
                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        // updated continuously as the user slides the thumb
                                        rangeTextView.setText("Radius : " + progress);
                                        radius_int = progress;
                                    }

                                    @Override
                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                    }

                                    @Override
                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                    }
                                });


                                // The prompt has only a Cancel button. Sending happens through the
                                // button inside its view, and the prompt is not closed on send.
                                alertDialogBuilder
                                        .setCancelable(false)
                                        .setNegativeButton("Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });

                                AlertDialog promptDialog = alertDialogBuilder.create();
                                promptDialog.show();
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
        });
        // Links the SearchView to this activity's searchable configuration. Keeping it
        // non-iconified leaves the text field expanded.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) findViewById(R.id.searchSearchView);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView handle a submit its default way. Filtering
                // happens only on text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering replaces userList in place rather than assigning a new list, because
                // the adapter was built on this exact list object. The match is a case-insensitive
                // substring of the name, so empty text brings back every row in duplicateList.
                userList.clear();

                for(int i=0;i<duplicateList.size();i++) {
                    if ((duplicateList.get(i).getName().toLowerCase()).contains(newText.toLowerCase())) {

                        userList.add(duplicateList.get(i));

                    }
                }
                // userAdapter is only assigned in onPostExecute; before the first load finishes
                // the load itself shows the list.
                if (userAdapter != null) {
                    userAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });
    }

    /**
     * Ends this activity directly instead of relying on the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Every menu item, including the Up arrow, closes the activity. The item id is not
     * checked.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * These interface methods only return false. The SearchView in onCreate is given its own
     * anonymous listener.
     */
    @Override
    public boolean onQueryTextChange(String newText) {

        return false;
    }

    public boolean onQueryTextSubmit(String query) {

        return false;
    }

    /**
     * Posts the list query. A failed request gives null, which the caller tells as a network
     * error.
     */
    public String PostDataRequest(String[] valuse) {
        // Replaced by the response body on success, or by null in the catch.
        String return_string = "";
        try {

            // A new client is created for every call, so no connection or cookie state carries
            // over between requests.
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "get_all_user_hobbies_api.php");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // valuse is read by position, so the execute call must pass radius, hobby values and
            // username in that order. A shorter array throws and the method returns null.
            nameValuePairs.add(new BasicNameValuePair("radius", valuse[0]));
            nameValuePairs.add(new BasicNameValuePair("hobiie_id", valuse[1]));
            nameValuePairs.add(new BasicNameValuePair("username", valuse[2]));
            // Taken from the field, not from valuse, so it is the extra this activity was started
            // with and may be null.
            nameValuePairs.add(new BasicNameValuePair("type", type));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // A blocking network call. It is called from doInBackground so that it never runs on
            // the UI thread.
            HttpResponse response = httpClient.execute(httpPost);

            return_string = readResponseRequest(response);


        } catch (Exception e) {
            // Any failure, from building the entity to the network call, collapses to null.
            return_string = null;

        }
        return return_string;
    }

    /**
     * Returns the body as a single string. readLine drops line breaks, so a multi-line body is
     * joined without separators, and a read error gives null.
     */
    public String readResponseRequest(HttpResponse res) {

        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            // No charset is given, so bytes are decoded with the platform default.
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(is));
            StringBuffer stringBuffer = new StringBuffer();
            String line;

            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }



            return_text = stringBuffer.toString();

        } catch (Exception e) {
            return_text = null;
        }
        return return_text;
    }

    /**
     * doInBackground runs the POST on a worker thread. onPostExecute then parses the rows on the
     * UI thread, where views may be touched.
     */
    class AllHobbieUser extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... param) {
            String res = PostDataRequest(param);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first so that the spinner goes away on every path, the error ones
            // included.
            progressDialog.dismiss();
            try {
                // Clears userList before the new adapter is bound, so the view starts empty and
                // then fills from this response.
                userList.clear();

                // A fresh adapter is created on every load, and it wraps userList itself rather
                // than a copy.
                userAdapter = new HobbieUserAdapter(userList);
                // A new layout manager and animator are set on each load, along with the new
                // adapter.
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(userAdapter);

                // Null means PostDataRequest failed. The empty list is already bound, so the
                // screen shows no rows rather than the old ones.
                if (result == null) {
                    Toast.makeText(getApplicationContext(), "Network error, please try again", Toast.LENGTH_LONG).show();
                    return;
                }
                // An empty or non-array response throws here and ends up in the toast below. In
                // that case the list stays empty.
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {

                    JSONObject yourworkObj = (JSONObject) obj.get(i);
                    // The id is read before the other keys. If a later getString throws, this
                    // row's id is already in available_user_ids even though the row is not added.
                    available_user_ids = available_user_ids +yourworkObj.getString("id")+",";
                    // getString throws JSONException when a key is missing, which stops the loop.
                    // Rows added before that point stay in both lists.
                    HobbieUserClass yourwork = new HobbieUserClass(yourworkObj.getString("full_name"), yourworkObj.getString("img"),yourworkObj.getString("distance"),yourworkObj.getString("isActive"),yourworkObj.getString("date_time"), yourworkObj.getString("id"), yourworkObj.getString("connection_status"));
                    // Called for every row, so the title ends up as the hobbies_name of the last
                    // row parsed.
                    setTitle(yourworkObj.getString("hobbies_name"));
                    userList.add(yourwork);

                    // Rows go into both lists. The search listener rebuilds userList from
                    // duplicateList only, so a row missing here could never reappear while
                    // filtering. duplicateList is not cleared here, so a second load adds to the
                    // rows already held.
                    duplicateList.add(yourwork);

                }
                // One notify after the loop redraws all rows at once.
                userAdapter.notifyDataSetChanged();


            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "errorrrr----------" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Unlike PostDataRequest, failures are swallowed and the method returns "" instead of null, so
     * the caller never receives null.
     */
    public String PostDataRequestNotification(String[] valuse) {
        String return_string = "";
        try {

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "send_play_now_api.php");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // Read by position in the order the prompt passes them: username, ids, acceptors,
            // location, hobby values, details.
            nameValuePairs.add(new BasicNameValuePair("username", valuse[0]));
            nameValuePairs.add(new BasicNameValuePair("available_user_ids", valuse[1]));
            // Sent exactly as typed. The text is not checked to be a number, and an empty field
            // sends "".
            nameValuePairs.add(new BasicNameValuePair("no_of_Acceptors", valuse[2]));
            nameValuePairs.add(new BasicNameValuePair("location", valuse[3]));
            nameValuePairs.add(new BasicNameValuePair("hobby_id", valuse[4]));
            nameValuePairs.add(new BasicNameValuePair("details", valuse[5]));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpClient.execute(httpPost);

            return_string = readResponseRequestNotification(response);


        } catch (Exception e) {

        }
        return return_string;
    }

    /**
     * Returns "" if reading fails, because return_text is only assigned after the whole body has
     * been read.
     */
    public String readResponseRequestNotification(HttpResponse res) {

        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(is));
            StringBuffer stringBuffer = new StringBuffer();
            String line;

            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }



            return_text = stringBuffer.toString();

        } catch (Exception e) {

        }
        return return_text;
    }

    /**
     * Posts the play-now notification and decides from the reply whether to leave this screen.
     */
    class SendNotification extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... param) {
            String res = PostDataRequestNotification(param);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // The raw reply is always shown first, before it is checked.
            Toast.makeText(getApplicationContext(), "send notification"+result, Toast.LENGTH_SHORT).show();
            try {
                // Trimmed and compared ignoring case, so a reply of " 1 " counts as success. Any
                // other reply, "" included, leaves the screen and prompt as they are.
                if(result.trim().equalsIgnoreCase("1")) {
                    Toast.makeText(getApplicationContext(), "Notification sent to all players!", Toast.LENGTH_LONG).show();
                    // finish only schedules teardown, so startActivity still runs with this
                    // activity's context. The dashboard receives the username as an extra.
                    finish();
                    Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
                    i.putExtra("username", DashboardActivity.username);
                    startActivity(i);
                }

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "errorrrr----------" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads searchEditText from the background thread. The field must be assigned before Search
     * runs, because onCreate never sets it.
     */
    public String PostDataRequestSearch(String[] valuse) {
        // Builds the same form as PostDataRequest plus a "search" field. Failures return "" rather
        // than null.
        String return_string = "";
        try {

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "get_all_user_hobbies_search_api.php");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("radius", valuse[0]));
            nameValuePairs.add(new BasicNameValuePair("hobiie_id", valuse[1]));
            nameValuePairs.add(new BasicNameValuePair("username", valuse[2]));
            nameValuePairs.add(new BasicNameValuePair("type", type));
            // The text is read on the worker thread that runs doInBackground.
            nameValuePairs.add(new BasicNameValuePair("search", searchEditText.getText().toString()));
            
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpClient.execute(httpPost);

            return_string = readResponseRequestSearch(response);


        } catch (Exception e) {

        }
        return return_string;
    }

    /**
     * Same reading as readResponseRequest, except that a failure gives "" instead of null.
     */
    public String readResponseRequestSearch(HttpResponse res) {

        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(is));
            StringBuffer stringBuffer = new StringBuffer();
            String line;

            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }



            return_text = stringBuffer.toString();

        } catch (Exception e) {

        }
        return return_text;
    }

    /**
     * Runs the server-side search and rebinds the list. Unlike AllHobbieUser it has no null check,
     * since PostDataRequestSearch never returns null.
     */
    class Search extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... param) {
            String res = PostDataRequestSearch(param);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            try {
                // Cleared so that the new adapter starts empty and the search results replace the
                // current rows.
                userList.clear();

                userAdapter = new HobbieUserAdapter(userList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(userAdapter);

                // A failed request gives "", which makes this constructor throw and shows the
                // error toast, leaving the list empty.
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {

                    JSONObject yourworkObj = (JSONObject) obj.get(i);
                    // Search rows also extend available_user_ids, so the ids sent later include
                    // those from both loads.
                    available_user_ids = available_user_ids +yourworkObj.getString("id")+",";
                    HobbieUserClass yourwork = new HobbieUserClass(yourworkObj.getString("full_name"), yourworkObj.getString("img"),yourworkObj.getString("distance"),yourworkObj.getString("isActive"),yourworkObj.getString("date_time"), yourworkObj.getString("id"), yourworkObj.getString("connection_status"));
                    setTitle(yourworkObj.getString("hobbies_name"));
                    userList.add(yourwork);
                    // duplicateList is not cleared here either, so local filtering then covers the
                    // earlier rows and the search rows, including any row that appears in both.
                    duplicateList.add(yourwork);

                }
                userAdapter.notifyDataSetChanged();


            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "errorrrr----------" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
