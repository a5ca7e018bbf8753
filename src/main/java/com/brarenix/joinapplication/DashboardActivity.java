package com.brarenix.joinapplication;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The hub after login: sends the user's location to the server, shows the full name it answers,
 * and opens the other screens. The static fields are the logged-in user's, read by every screen.
 */
public class DashboardActivity extends AppCompatActivity {
    /**
     * This is set only in onCreate from the "username" extra. Screens that read
     * DashboardActivity.username rely on this screen having been created first in the process.
     */
    public static String username;
    public static String user_full_name = "";
    /**
     * LATITUDE and LONGITUDE stay "" when GPSTracker knows no location.
     */
    public static String LATITUDE = "";
    public static String LONGITUDE = "";
    /** Ids of the hobbies checked in the hobby filter. */
    public static List<String> hobbi_checked_list = new ArrayList<>();
    /** The hobby filter rows' check boxes, so that checking one unchecks the others. */
    public static List<CheckBox> all_checkbox = new ArrayList<>();
    /** Ids of the professions checked in the profession filter. */
    public static List<String> profession_checked_list = new ArrayList<>();
    public TextView nameTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        setTitle("Dashboard");
        username = getIntent().getStringExtra("username");
        // These lists are static and survive across visits. Clearing them each time the dashboard
        // is created starts both filters empty.
        hobbi_checked_list.clear();
        all_checkbox.clear();
        profession_checked_list.clear();
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        GPSTracker gps = new GPSTracker(this);
        LATITUDE = gps.getLatitude();
        LONGITUDE = gps.getLongitude();
        // The update is sent even when latitude and longitude are "", so the server then receives
        // empty values.
        new UpdateLocation().execute(username, LATITUDE, LONGITUDE);

        openOnClick(R.id.notificationsButton, NotificationActivity.class);
        openOnClick(R.id.myChallengesButton, MyChallengeActivity.class);
        openOnClick(R.id.myFriendsButton, MyFriendActivity.class);
        openOnClick(R.id.inviteButton, InviteActivity.class);
        openOnClick(R.id.hobbiesLinearLayout, HobbieFilterActivity.class);
        openOnClick(R.id.professionLinearLayout, ProfessionFilterActivity.class);
        openOnClick(R.id.challengeLinearLayout, ChallengeActivity.class);
        openOnClick(R.id.messagesLinearLayout, MessagesActivity.class);
    }

    /**
     * Every screen opened from here gets the "username" extra.
     */
    private void openOnClick(int viewId, final Class<?> screen) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), screen);
                i.putExtra("username", username);
                startActivity(i);
            }
        });
    }

    /**
     * Stores the location on the server, which answers the user's row with the full name.
     */
    class UpdateLocation extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return ServerCall.post(Config.hostname + "update_location_api.php", "username", params[0], "latitude", params[1], "longitude", params[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONArray obj = new JSONArray(result);
                // An empty array leaves the name view and user_full_name unchanged.
                if (obj.length() > 0) {
                    // Only the first row is read.
                    user_full_name = obj.getJSONObject(0).getString("full_name");
                    nameTextView.setText(user_full_name);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "errorrrr----------" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
