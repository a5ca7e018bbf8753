/*
 * Reuses GroupDetailActivity's loading and list through its layout and row hooks, but keeps every
 * entry, so friends who are not members appear unchecked and can be added. While it builds the
 * rows, row() seeds the static checked list with the current members. Save then posts that list as
 * the whole new member set.
 */
package com.brarenix.joinapplication;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The admin edits a group's members (extra "group_id"): members come checked and the admin
 * labelled, friends who are not members unchecked; Save keeps the checked ones.
 */
public class EditGroupActivity extends GroupDetailActivity {
    /** Ids of the checked rows, kept by CreateGroupAdapter. */
    public static List<String> user_checked_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Emptied before super.onCreate starts the member request, whose rows refill it; otherwise
        // ids from an earlier edit would be saved too.
        user_checked_list.clear();
        super.onCreate(savedInstanceState);
        setTitle("Edit Group");
        findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String member_ids = "";
                // Joins the ids the same way as when creating a group: checking 3 and 7 sends
                // "3,7,", and checking nothing sends "".
                for (String id : user_checked_list) {
                    member_ids = member_ids + id + ",";
                }
                new SaveMembers().execute(member_ids);
            }
        });
    }

    @Override
    protected int layout() {
        return R.layout.activity_edit_group;
    }

    @Override
    protected CreateGroupClass row(JSONObject member) throws Exception {
        // Unlike the parent, this gives non-admins an empty date rather than "details", and it
        // never returns null, so no entry is skipped.
        String date = member.getString("role").equals("admin") ? "admin" : "";
        // members stay checked whether or not their row is ever shown
        if (member.getString("selected").equals("true")) {
            user_checked_list.add(member.getString("id"));
        }
        return new CreateGroupClass(member.getString("full_name"), member.getString("img"), date, member.getString("selected"), member.getString("id"));
    }

    class SaveMembers extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // group_id is the parent's field, which its onCreate reads from the extra before this
            // request can run.
            return ServerCall.post(Config.hostname + "update_group_members_api.php", "username", DashboardActivity.username,
                    "group_id", group_id, "member_ids", params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.trim().equals("1")) {
                Toast.makeText(getApplicationContext(), "Group saved", Toast.LENGTH_SHORT).show();
                // Only a trimmed "1" closes the screen; otherwise the checks stay in place for
                // another try.
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Group not saved", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
