/*
 * Fetches a group's entries from the server once, turns each one into a row through the
 * overridable row(), and shows the non-null rows in a list. layout() and row() are hooks:
 * EditGroupActivity swaps in its own layout and keeps every entry with its check state, while this
 * class shows members only. The request runs behind a progress dialog. group_id, read from the
 * extra, is also used by subclasses when they post changes.
 */
package com.brarenix.joinapplication;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The members of a group (extra "group_id"), the admin labelled, without check boxes.
 */
public class GroupDetailActivity extends AppCompatActivity {
    public String group_id;
    public RecyclerView recycler_view;
    public List<CreateGroupClass> memberList = new ArrayList<>();
    public CreateGroupAdapter memberAdapter;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through the hook, so a subclass layout must still contain recycler_view, which is
        // looked up next.
        setContentView(layout());
        setTitle("Group Members");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Read before GetMembers starts, because its request sends this id.
        group_id = getIntent().getStringExtra("group_id");
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        memberAdapter = new CreateGroupAdapter(memberList);
        recycler_view.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recycler_view.setAdapter(memberAdapter);

        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        new GetMembers().execute();
    }

    protected int layout() {
        return R.layout.activity_group_detail;
    }

    /**
     * The row shown for one entry of the server's list (members, then friends who are not
     * members), or null to leave it out: here only members, with no check box.
     */
    protected CreateGroupClass row(JSONObject member) throws Exception {
        if (!member.getString("selected").equals("true")) {
            return null;
        }
        // The date slot carries the label: "admin" for the admin and "details" for every other
        // member.
        String date = member.getString("role").equals("admin") ? "admin" : "details";
        return new CreateGroupClass(member.getString("full_name"), member.getString("img"), date, "false", member.getString("id"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item, including the up arrow enabled above, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    class GetMembers extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return ServerCall.post(Config.hostname + "get_group_members_api.php", "username", DashboardActivity.username, "group_id", group_id);
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before parsing, so the dialog closes even when the reply is not a JSON
            // array.
            progressDialog.dismiss();
            try {
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    CreateGroupClass member = row(obj.getJSONObject(i));
                    // A null from row() drops the entry; in this class that removes every
                    // non-member.
                    if (member != null) {
                        memberList.add(member);
                    }
                }
                // The list refreshes once, after the loop; an exception part way through skips the
                // refresh and shows the error message.
                memberAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "errorrrr----------" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
