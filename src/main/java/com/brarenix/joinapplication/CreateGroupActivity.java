/*
 * Loads the logged-in user's friends into a checkable list, then posts the trimmed group name, the
 * group kind from the extra and the checked ids to the server. GetFriends fills memberList once,
 * behind a progress dialog that it dismisses; CreateGroupAdapter records checks in the static
 * user_checked_list, which the Create click reads. A reply of "1" opens Messages and closes this
 * screen; any other reply only shows a toast and leaves the form as it is.
 */
package com.brarenix.joinapplication;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Creates a hobby or profession group (extra "group_for_what") named by the user, with the friends
 * checked in the list, then goes back to Messages.
 */
public class CreateGroupActivity extends AppCompatActivity {
    /** Ids of the friends checked in the list, kept by CreateGroupAdapter. */
    public static List<String> user_checked_list = new ArrayList<>();
    public EditText groupNameEditText;
    public RecyclerView recycler_view;
    public Button createButton;
    public List<CreateGroupClass> memberList = new ArrayList<>();
    public CreateGroupAdapter memberAdapter;
    public ProgressDialog progressDialog;
    /**
     * Read from the extra and used both in the title and in the create request; with the extra
     * "hobby" the title reads "New hobby Group".
     */
    public String group_for_what;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        group_for_what = getIntent().getStringExtra("group_for_what");
        setTitle("New " + group_for_what + " Group");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The list is static, so it is emptied here; otherwise ids checked on an earlier visit
        // would be sent with this group.
        user_checked_list.clear();
        groupNameEditText = (EditText) findViewById(R.id.groupNameEditText);
        createButton = (Button) findViewById(R.id.createButton);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        memberAdapter = new CreateGroupAdapter(memberList);
        recycler_view.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recycler_view.setAdapter(memberAdapter);

        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setMessage("Loading...");
        // Shown before the request starts and dismissed first thing in GetFriends.onPostExecute,
        // so it also closes when parsing fails.
        progressDialog.show();
        new GetFriends().execute();

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String group_name = groupNameEditText.getText().toString().trim();
                // Only the name is required; with nothing checked, member_ids stays "" and the
                // request is still sent.
                if (group_name.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter Group Name", Toast.LENGTH_SHORT).show();
                } else {
                    String member_ids = "";
                    // Joins the ids in check order with a comma after each one: checking 12 and
                    // then 30 gives "12,30,".
                    for (String id : user_checked_list) {
                        member_ids = member_ids + id + ",";
                    }
                    new CreateGroup().execute(group_name, member_ids);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item, including the up arrow enabled in onCreate, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    class GetFriends extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return ServerCall.post(Config.hostname + "get_all_user_friends_api.php", "username", DashboardActivity.username);
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            try {
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject friend = obj.getJSONObject(i);
                    // Every friend starts unchecked with an empty date, so a row's check state
                    // comes only from the user's taps.
                    memberList.add(new CreateGroupClass(friend.getString("full_name"), friend.getString("img"), "", "false", friend.getString("id")));
                }
                // The list refreshes once, after the whole array is added; a JSON error part way
                // through skips the refresh and shows the error message instead.
                memberAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "errorrrr----------" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    class CreateGroup extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return ServerCall.post(Config.hostname + "create_group_api.php", "username", DashboardActivity.username,
                    "group_name", params[0], "group_for_what", group_for_what, "member_ids", params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Only the trimmed reply "1" counts as created; any other text, including an error
            // body, takes the else branch.
            if (result.trim().equals("1")) {
                Toast.makeText(getApplicationContext(), "Group created", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(getApplicationContext(), MessagesActivity.class);
                i.putExtra("username", DashboardActivity.username);
                startActivity(i);
                // Finishing after starting Messages drops this form from the back stack, so Back
                // does not return to it.
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Group not created", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
