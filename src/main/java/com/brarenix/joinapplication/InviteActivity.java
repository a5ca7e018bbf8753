/*
 * Shows the phone's contacts in a searchable list, each tagged with an invitation status that
 * comes from a server. onCreate asks for READ_CONTACTS if it isn't held yet. Once permission
 * exists, either at start or through the permission callback, GetContactList posts the current
 * username in the background. On the UI thread it then matches each contact's number against the
 * returned JSON array of mobile/status entries. duplicateList keeps every loaded contact, and
 * contactList, which the adapter displays, is refilled from it by the search listener on each
 * query change.
 */
package com.brarenix.joinapplication;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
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

public class InviteActivity extends AppCompatActivity {

    /**
     * Row cursor over phone-number data, opened and closed inside onPostExecute.
     */
    Cursor cursor;
    /**
     * Scratch values for the cursor row being processed.
     */
    String name, phonenumber ;
    /**
     * Request code sent with requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode  = 1 ;
    ArrayList<String> StoreContacts ;
    /**
     * Entries the adapter renders; the search listener rebuilds it as a filtered subset of
     * duplicateList.
     */
    public List<InviteClass> contactList = new ArrayList<InviteClass>();
    /**
     * Full unfiltered set of loaded contacts, the source every search filters from; it holds the
     * same InviteClass objects as contactList.
     */
    public List<InviteClass> duplicateList = new ArrayList<InviteClass>();
    public RecyclerView recycler_view;
    public InviteAdapter contactAdapter;
    public ProgressDialog progressDialog;
    public SessionManagement session;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        setTitle("Invitation ");
        session=new SessionManagement(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        // The permission request is asynchronous, and its result starts the load in
        // onRequestPermissionsResult, so the check below only covers permission that was already
        // held.
        EnableRuntimePermission();
        StoreContacts = new ArrayList<String>();
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        // Stays visible until onPostExecute runs or permission is refused.
        progressDialog.show();
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            new GetContactList().execute();
        }

        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) findViewById(R.id.searchSearchView);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);
        SearchView.OnQueryTextListener textListener = new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText)
            {
                // Case-insensitive substring match on the name, so typing "AN" keeps any name
                // containing "an". An empty query matches every entry, which restores the full
                // list.
                contactList.clear();
                for (int i = 0 ;i < duplicateList.size(); i++) {
                    if (duplicateList.get(i).getName().toLowerCase().contains(newText.toLowerCase())) {
                        contactList.add(duplicateList.get(i));
                    }
                }
                // The adapter exists only after loading finishes, so queries typed earlier change
                // the list without a redraw.
                if (contactAdapter != null) {
                    contactAdapter.notifyDataSetChanged();
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        };
        searchView.setOnQueryTextListener(textListener);



    }
    public void onBackPressed() {
        finish();
    }
    /**
     * Any menu item, including the home/up arrow, closes the screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }
    public void EnableRuntimePermission(){

        // Prompts only when READ_CONTACTS is not already granted.
        if (ActivityCompat.checkSelfPermission(InviteActivity.this,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(InviteActivity.this,new String[]{
                    Manifest.permission.READ_CONTACTS}, RequestPermissionCode);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {

            case RequestPermissionCode:
                // grantResults can be empty when the request is interrupted. A refusal only
                // removes the dialog, leaving the list with no adapter.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new GetContactList().execute();

                } else {
                    progressDialog.dismiss();
                }

        }
    }

    /**
     * Posts DashboardActivity.username to the invited/installed-numbers endpoint and returns the
     * response body. Any exception yields null, which onPostExecute reports as a network error.
     */
    public String PostDataRequest(String[] valuse) {

        HttpClient client;
        HttpPost requests;
        HttpResponse response = null;
        String res = "";
        try {

            client = new DefaultHttpClient();
            requests = new HttpPost(Config.hostname + "get_all_invited_installed_number.php");

            List<NameValuePair> params = new ArrayList<NameValuePair>(2);
            params.add(new BasicNameValuePair("username", DashboardActivity.username));

            requests.setEntity(new UrlEncodedFormEntity(params));
            response = client.execute(requests);

            res = readResponseRequest(response);

        } catch (Exception ex) {
            res = null;
        }

        return res;
    }

    /**
     * Returns the body with line breaks removed, because readLine strips them and the lines are
     * appended directly; returns null if reading fails.
     */
    public String readResponseRequest(HttpResponse res)
    {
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
     * doInBackground does the network call off the main thread, and onPostExecute reads contacts
     * and builds the lists on the UI thread.
     */
    class GetContactList extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String res=PostDataRequest(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            try {
                contactList.clear();
                duplicateList.clear();
                // The adapter is attached before the null check, so even after a network error the
                // view has an (empty) adapter that searches can notify.
                contactAdapter=new InviteAdapter(contactList);
                RecyclerView.LayoutManager mLayoutManager=new LinearLayoutManager(getApplicationContext());
                recycler_view.setLayoutManager(mLayoutManager);
                recycler_view.setItemAnimator(new DefaultItemAnimator());
                recycler_view.setAdapter(contactAdapter);
                if (result == null) {
                    Toast.makeText(getApplicationContext(), "Network error, please try again", Toast.LENGTH_LONG).show();
                    return;
                }
                // Expects an array of objects with "mobile" and "status"; any other shape throws
                // and ends in the toast below.
                JSONArray obj=new JSONArray(result);
                // Returns one row per phone number, so a contact with two numbers appears twice.
                cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, null, null, null);
                while (cursor.moveToNext())
                {
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    phonenumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Skips a row whose trimmed number, ignoring case, is already in contactList;
                    // two rows both holding "555 0100" keep only the first.
                    int listed = 0;
                    for (int l = 0; l < contactList.size(); l++) {
                        if (contactList.get(l).getMobile().trim().equalsIgnoreCase(phonenumber.trim())) {
                            listed = 1;
                        }
                    }
                    if (listed != 1) {
                        String status = "";
                        // Takes the status of the first server entry whose trimmed mobile is a
                        // substring of the trimmed contact number. For example, "+15550100"
                        // contains "5550100". With no match the status stays "".
                        for (int i = 0; i < obj.length(); i++) {
                            JSONObject yourworkObj = (JSONObject) obj.get(i);

                            if (phonenumber.trim().contains(yourworkObj.getString("mobile").trim()) && yourworkObj.getString("mobile") != null) {
                                status = yourworkObj.getString("status");
                                break;
                            }else{
                                status = "";
                            }
                        }
                        // The same object goes into both lists, so a status the adapter changes
                        // shows in filtered and unfiltered views alike.
                        InviteClass yourwork = new InviteClass(name,phonenumber,status);
                        contactList.add(yourwork);
                        duplicateList.add(yourwork);
                    }
                }
                // Both lists are ordered by InviteClass's own comparison so filtered results keep
                // the same order.
                Collections.sort(contactList);
                Collections.sort(duplicateList);
                cursor.close();
                // The adapter was attached earlier on the still-empty list, so it must be told the
                // list has filled.
                contactAdapter.notifyDataSetChanged();
            }
            catch (Exception e){
                // Any failure in parsing or the contact query is shown as a toast carrying the
                // exception message.
                Toast.makeText(getApplicationContext(),"errorrrr----------"+e.getMessage().toString(),Toast.LENGTH_LONG).show();
            }
        }
    }
}
