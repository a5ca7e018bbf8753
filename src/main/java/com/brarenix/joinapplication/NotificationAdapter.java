/*
 * Binds a list of notification records to recycler rows and turns taps into navigation or a server
 * call. onCreateViewHolder inflates a row, MyViewHolder looks up its views and context, and
 * onBindViewHolder fills in text, avatar, read state and button visibility from one record, then
 * attaches click handlers. The accept button starts an Accept task. The task posts the
 * notification id and its kind through PostDataRequest on a background thread, reads the reply
 * with readResponseRequest and shows it as a toast. Click handlers start activities through
 * context1, which each holder's constructor sets to the context of the view it wraps.
 */
package com.brarenix.joinapplication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    /**
     * Read by position in onBindViewHolder and sized in getItemCount, so it must not be null; the
     * constructor keeps it by reference rather than copying it.
     */
    private List<NotificationClass> workList;
    /**
     * Click handlers and the Accept toast use this context, and the accept flows cast it to
     * Activity so they can finish the current screen.
     */
    public Context context1;
    public LinearLayout mainlinearlayoutrow;
    public static Button acceptButton;
    public static Button chatButton;
    public ProgressDialog progressDialog;
    public String date;

    /**
     * Looks up each row view once, so binding a recycled row does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTextView, messageTextView, dateTextView, pointTextView;
        public ImageView profileImageView, availableImageView, unavailableImageView;
        public LinearLayout usernameLinearLayout;
        public String date1;
        public ProgressDialog progressDialog;
        public final Handler handler = new Handler();
        public LinearLayout mainlinearlayoutrow;
        public Context context;
        public Button acceptButton;
        public Button chatButton;
        // the row's own background, shown again once the notification is read
        public Drawable background;

        public MyViewHolder(View view) {
            super(view);
            nameTextView = (TextView) view.findViewById(R.id.nameTextView);
            messageTextView = (TextView) view.findViewById(R.id.messageTextView);
            dateTextView = (TextView) view.findViewById(R.id.dateTextView);
            pointTextView = (TextView) view.findViewById(R.id.pointTextView);
            profileImageView = (ImageView) view.findViewById(R.id.profileImageView);
            availableImageView = (ImageView) view.findViewById(R.id.availableImageView);
            unavailableImageView = (ImageView) view.findViewById(R.id.unavailableImageView);
            acceptButton = (Button) view.findViewById(R.id.acceptButton);
            chatButton = (Button) view.findViewById(R.id.chatButton);
            mainlinearlayoutrow = (LinearLayout) view.findViewById(R.id.mainlinearlayoutrow);
            // Saved before onBindViewHolder can replace it with a solid color; because rows are
            // reused, read notifications need this drawable restored, or a recycled row would keep
            // the unread highlight.
            background = mainlinearlayoutrow.getBackground();
            context = view.getContext();
            // The adapter has no context of its own, so it takes one from the first and every
            // later holder it creates.
            context1 = view.getContext();
        }
    }


    public NotificationAdapter(List<NotificationClass> workList) {
        this.workList = workList;
    }

    @Override
    public NotificationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row's layout params while leaving
        // the RecyclerView to attach the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_row, parent, false);
        return new NotificationAdapter.MyViewHolder(itemView);
    }

    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(NotificationAdapter.MyViewHolder holder, int position) {
        // Final so the anonymous listeners below can capture the record bound at this position.
        final NotificationClass work = workList.get(position);

        // An is_read value of "0" marks the row unread with the primary color; both branches are
        // needed because a reused holder may carry the previous record's look.
        if (work.getIs_read().equalsIgnoreCase("0")) {
            holder.mainlinearlayoutrow.setBackgroundColor(ContextCompat.getColor(holder.context, R.color.colorPrimary));
        } else {
            holder.mainlinearlayoutrow.setBackground(holder.background);
        }
        holder.nameTextView.setText(work.getName());
        holder.pointTextView.setText("Pt." + work.getPoint());
        // The message holds HTML markup and is rendered as styled text rather than shown raw.
        holder.messageTextView.setText(Html.fromHtml(work.getMessage()));
        holder.dateTextView.setText(work.getDate() + " " + work.getTime());
        holder.nameTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the name opens the sender's profile, passing the sender's user id as
                // "id".
                Intent i = new Intent(context1, OtherProfileActivity.class);
                i.putExtra("id", work.getSender_user_id());
                context1.startActivity(i);

            }
        });


        // Putting the constant first means a null value does not throw, and any value other than
        // "1" hides the indicator.
        if ("1".equals(work.getIsActive())){
            holder.availableImageView.setVisibility(View.VISIBLE);
        } else {
            holder.availableImageView.setVisibility(View.GONE);
        }

        String imageUri;

        // Image values containing "facebook" or "google" are used as full URLs; anything else is
        // treated as a file name on the server, so "a.jpg" loads from Config.hostname +
        // "images/a.jpg".
        if ( work.getImage().contains("facebook") || work.getImage().contains("google") ) {
            imageUri = work.getImage();
        } else {
            imageUri = Config.hostname + "images/" + work.getImage();
        }

        Picasso.with(holder.context).load(imageUri).into(holder.profileImageView);


        // A status of "chat" shows only the chat button; any other status shows only the accept
        // button.
        if (work.getStatus().equalsIgnoreCase("chat")) {
            holder.chatButton.setVisibility(View.VISIBLE);
            holder.acceptButton.setVisibility(View.GONE);
        } else {
            holder.acceptButton.setVisibility(View.VISIBLE);
            holder.chatButton.setVisibility(View.GONE);
        }


        holder.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // for_what picks the kind sent to the server. "challenge" first asks for
                // confirmation, "request" is sent at once, and any other value is sent as
                // "play_now".
                if (work.getFor_what().equalsIgnoreCase("challenge")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context1);
                    builder.setMessage("if you loose the game you have to give winner a gift worth rupees.").setTitle("Confirmation...").setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        @SuppressLint("NewApi")
                                        public void onClick(DialogInterface dialog, int id) {
                                            Accept accept = new Accept();
                                            // execute returns immediately, so the post runs in the
                                            // background while the notification screen is started
                                            // again and the current one is finished.
                                            accept.execute(work.getId(), "challenge");

                                            Intent i = new Intent(context1, NotificationActivity.class);
                                            context1.startActivity(i);
                                            ((Activity)context1).finish();
                                        }
                                    })

                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        // Declining only closes the dialog; nothing is sent.
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                    AlertDialog alert = builder.create();
                    alert.show();

                } else if(work.getFor_what().equalsIgnoreCase("request")) {
                    Accept accept = new Accept();
                    accept.execute(work.getId(), "request");

                    Intent i = new Intent(context1, NotificationActivity.class);
                    context1.startActivity(i);
                    ((Activity)context1).finish();
                } else {

                    Accept accept = new Accept();
                    accept.execute(work.getId(), "play_now");

                    Intent i = new Intent(context1, NotificationActivity.class);
                    context1.startActivity(i);
                    ((Activity)context1).finish();

                }

            }

        });
        // Opens a chat with the notification's sender as the receiver.
        holder.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context1, ChatActivity.class);
                i.putExtra("receiver_id", work.getSender_user_id());
                context1.startActivity(i);
            }

        });
        // Row taps open challenge details for the "challenge" and "challenge_acccept" kinds,
        // passing for_what_id; other kinds do nothing on tap.
        holder.mainlinearlayoutrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (work.getFor_what().equalsIgnoreCase("challenge")){
                    Intent i = new Intent(context1, ChallengeDetailsActivity.class);
                    i.putExtra("challenge_id",work.getFor_what_id());
                    context1.startActivity(i);
                }
                if (work.getFor_what().equalsIgnoreCase("challenge_acccept")){
                    Intent i = new Intent(context1, ChallengeDetailsActivity.class);
                    i.putExtra("challenge_id",work.getFor_what_id());
                    context1.startActivity(i);
                }
            }
        });

        // Admin notifications hide the accept button and points and stop taps on the row and name.
        // This runs after setOnClickListener, which itself makes a view clickable, so the
        // disabling is not undone.
        if (work.getFor_what().equalsIgnoreCase("Admin_Notification")){
            holder.acceptButton.setVisibility(View.GONE);
            holder.pointTextView.setVisibility(View.GONE);
            holder.mainlinearlayoutrow.setClickable(false);
            holder.nameTextView.setClickable(false);


        } else {
            // Points are shown again for non-admin records, since a recycled row may have had them
            // hidden.
            holder.pointTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return workList.size();
    }


    /**
     * Expects valuse[0] to be the notification id and valuse[1] the kind. The username goes in the
     * query string and the other two go in the form body. Any exception leaves result at its
     * initial empty string, so callers get "" on failure. It performs network I/O, so Accept calls
     * it from doInBackground rather than from the main thread.
     */
    public String PostDataRequest(String[] valuse) {

        String result = "";
        try {

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "accept_play_now.php?username=" + DashboardActivity.username);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("notification_id", valuse[0]));
            nameValuePairs.add(new BasicNameValuePair("for_what", valuse[1]));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            result = readResponseRequest(response);

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Joins the reply's lines with no separator, so a body of "ok" then "done" on two lines
     * becomes "okdone"; it returns "" if reading fails.
     */
    public String readResponseRequest(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
            String line = "";
            StringBuffer sb = new StringBuffer();


            while ((line = bufferReader.readLine()) != null) {
                sb.append(line);
            }

            return_text = sb.toString();
        } catch (Exception e) {

        }
        return return_text;
    }


    /**
     * Takes the notification id and kind as its two parameters and produces the server's reply
     * text.
     */
    class Accept extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... valuse) {

            String res = PostDataRequest(valuse);

            return res;
        }

        @Override
        protected void onPostExecute(final String result) {

            try {

                // onPostExecute runs on the main thread, which is why the reply can be shown as a
                // toast here.
                Toast.makeText(context1, result, Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                Toast.makeText(context1, "errorrrr----------" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }

        }

    }

}
