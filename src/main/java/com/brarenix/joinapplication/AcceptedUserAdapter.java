/*
 * Binds a list of AcceptedUserClass rows into a RecyclerView, showing each user's name, date,
 * availability icon and profile picture, plus buttons whose visibility depends on the row's
 * win_or_loss and block values. Clicks on those buttons open the chat or profile screens, or start
 * one of four AsyncTasks that POST form data to PHP endpoints under Config.hostname. Each task
 * calls a PostDataRequest… method on a background thread, which passes the HTTP response to its
 * matching readResponse… method; the task then shows a toast on the UI thread and starts a new
 * activity. The adapter fields context1 and progressDialog are shared between the click handlers
 * and these tasks. context1 is filled in by the view holder constructor, so a holder has always
 * set it before any row can be clicked.
 */
package com.brarenix.joinapplication;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class AcceptedUserAdapter extends RecyclerView.Adapter<AcceptedUserAdapter.MyViewHolder> {

    /**
     * Rows to display, kept as the list passed to the constructor; getItemCount returns its size
     * and onBindViewHolder reads it by position.
     */
    private List<AcceptedUserClass> workList;
    public String date;
    public String main_block;
    public LinearLayout mainlinearlayoutrow;
    public ImageView profileImageView;
    /**
     * Created and shown by the winner dialog's submit handler and dismissed by
     * Accept.onPostExecute, so that task relies on the submit handler having assigned it first.
     */
    public ProgressDialog progressDialog;
    /**
     * Context used by every click handler and task for dialogs, intents and toasts; each
     * MyViewHolder constructor overwrites it with the context of the view it wraps.
     */
    public Context context1;

    public AcceptedUserAdapter(List<AcceptedUserClass> workList) {
        this.workList = workList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.accepted_user_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Declared final so the anonymous listeners below can capture the row they were bound for.
        final AcceptedUserClass work = workList.get(position);
        holder.nameTextView.setText(work.getName());
        holder.dateTextView.setText(work.getDate());
        // Availability "1" shows the available icon and "0" shows the unavailable one; any other
        // value leaves both icons as they already were on this holder.
        if(work.getAvailability().equalsIgnoreCase("1")){
            holder.unavailableImageView.setVisibility(View.GONE);
            holder.availableImageView.setVisibility(View.VISIBLE);
        }else if(work.getAvailability().equalsIgnoreCase("0")){
            holder.availableImageView.setVisibility(View.GONE);
            holder.unavailableImageView.setVisibility(View.VISIBLE);
        }
        // Opens ChatActivity with the row user's id as the "receiver_id" extra.
        holder.chatButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent i=new Intent(context1,ChatActivity.class);
                i.putExtra("receiver_id",work.getId());
                context1.startActivity(i);
            }
        });
        // A tap anywhere on the row opens OtherProfileActivity with the row user's id as the "id"
        // extra.
        holder.mainlinearlayoutrow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent i=new Intent(context1,OtherProfileActivity.class);
                i.putExtra("id",work.getId());
                context1.startActivity(i);
            }
        });

        // The cross button asks for confirmation and, on "Yes", removes this user from the current
        // challenge through the Remove task.
        holder.crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1. Instantiate an AlertDialog.Builder with its constructor
                AlertDialog.Builder builder = new AlertDialog.Builder(context1);

                // 2. Chain together various setter methods to set the dialog characteristics
                builder.setMessage("You dont want to play challenge with this user?")
                        .setTitle("Confirmation...")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @SuppressLint("NewApi")
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Argument order must match PostDataRequestRemove: index 0
                                        // is the current username, 1 is the row user's id and 2 is
                                        // the challenge id read from AcceptedUserActivity.
                                        new Remove().execute(DashboardActivity.username, work.getId(),AcceptedUserActivity.challenge_id);
                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                // 3. Get the AlertDialog from create()
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        // Values containing "facebook" or "google" are used as complete URLs; anything else is
        // treated as a file name on the server, so "abc.jpg" becomes Config.hostname +
        // "images/abc.jpg".
        String imageUri = null;
        if (work.getImage().contains("facebook") || work.getImage().contains("google")) {
            imageUri = work.getImage();
        }else{
            imageUri = Config.hostname +"images/" + work.getImage();
        }
        // Picasso loads the image asynchronously into this holder's ImageView, using the context
        // captured in the holder.
        Picasso.with(holder.context).load(imageUri).into(holder.profileImageView);

        // win_or_loss "2" shows the cross and winner buttons and hides the winner text; "1" and
        // "0" hide both buttons and show who won; any other value falls through to the block and
        // unblock controls.
        if(work.getWin_or_loss().equalsIgnoreCase("2")){
            holder.crossButton.setVisibility(View.VISIBLE);
            holder.winnerButton.setVisibility(View.VISIBLE);
            holder.winnerTextView.setVisibility(View.GONE);
        }else if(work.getWin_or_loss().equalsIgnoreCase("1")){
            holder.crossButton.setVisibility(View.GONE);
            holder.winnerButton.setVisibility(View.GONE);
            holder.winnerTextView.setVisibility(View.VISIBLE);
            // Status "1" names the row user as the winner.
            holder.winnerTextView.setText(work.getName() + " is winner");
        }else if(work.getWin_or_loss().equalsIgnoreCase("0")){
            holder.crossButton.setVisibility(View.GONE);
            holder.winnerButton.setVisibility(View.GONE);
            holder.winnerTextView.setVisibility(View.VISIBLE);
            // Status "0" names the current user, read from DashboardActivity, as the winner.
            holder.winnerTextView.setText(DashboardActivity.user_full_name + " is winner");
        }else{
            holder.crossButton.setVisibility(View.GONE);
            // Block "1" shows only the unblock button, "2" shows only the blocked label, and any
            // other value shows the chat and block buttons; both "1" and "2" hide chat.
            if(work.getBlock().equalsIgnoreCase("1")){
                holder.blockButton.setVisibility(View.GONE);
                holder.unblockButton.setVisibility(View.VISIBLE);
                holder.blockedTextView.setVisibility(View.GONE);
                holder.chatButton.setVisibility(View.GONE);
            }else if(work.getBlock().equalsIgnoreCase("2")){
                holder.blockButton.setVisibility(View.GONE);
                holder.unblockButton.setVisibility(View.GONE);
                holder.blockedTextView.setVisibility(View.VISIBLE);
                holder.chatButton.setVisibility(View.GONE);
            }else{
                holder.chatButton.setVisibility(View.VISIBLE);
                holder.blockButton.setVisibility(View.VISIBLE);
                holder.unblockButton.setVisibility(View.GONE);
                holder.blockedTextView.setVisibility(View.GONE);
            }
            // The block and unblock listeners are attached only in this branch, that is, only when
            // win_or_loss is none of "0", "1" or "2".
            holder.blockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new BlockUser().execute(work.getId());
                }
            });
            holder.unblockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new UnBlockUser().execute(work.getId());
                }
            });
        }


        // Opens a dialog in which one of two radio buttons, labelled with the current user's name
        // and the row user's name, picks the winner to submit.
        holder.winnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater li = LayoutInflater.from(context1);
                View promptsView = li.inflate(R.layout.won_prompts, null);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        context1);

                alertDialogBuilder.setView(promptsView);

                final RadioGroup winnerradioGroup = (RadioGroup) promptsView.findViewById(R.id.winnerradioGroup);
                final RadioButton challengerUserRadioButton = (RadioButton) promptsView.findViewById(R.id.challengerUserRadioButton);
                final RadioButton acceptorUserRadioButton = (RadioButton) promptsView.findViewById(R.id.acceptorUserRadioButton);
                challengerUserRadioButton.setText(DashboardActivity.user_full_name);
                acceptorUserRadioButton.setText(work.getName());


                Button submitButton = (Button) promptsView.findViewById(R.id.submitButton);
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getCheckedRadioButtonId returns -1 when nothing is checked; -1 never
                        // matches the acceptor button's id, so value stays 0 and the challenger is
                        // sent as the winner.
                        int selectedId = winnerradioGroup.getCheckedRadioButtonId();
                        // 1 when the accepting user won, 0 when the challenger won
                        int value =0;
                        if(acceptorUserRadioButton.getId() == selectedId){
                            value = 1;
                        }

                        // Stored in the adapter field rather than a local variable so that
                        // Accept.onPostExecute can dismiss it once the request finishes.
                        progressDialog = new ProgressDialog(context1,R.style.MyTheme);
                        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                        progressDialog.show();
                        // Argument order must match PostDataRequest: username, the row user's id,
                        // the challenge id, and the 0 or 1 winner value as a string.
                        new Accept().execute(DashboardActivity.username, work.getId(),AcceptedUserActivity.challenge_id,String.valueOf(value));
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the backing list directly, so an empty list shows no rows.
        return workList.size();
    }

    /**
     * Looks up every child view once when a row layout is inflated, so onBindViewHolder can update
     * the row without further findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTextView;
        public TextView dateTextView;
        public TextView blockedTextView;
        public Button chatButton;
        public Button winnerButton;
        public Button crossButton;
        public Button blockButton;
        public Button unblockButton;
        public TextView winnerTextView;
        public ProgressDialog progressDialog;
        public LinearLayout mainlinearlayoutrow;
        public final Handler handler = new Handler();
        public Context context;
        public String block;
        public ImageView profileImageView;
        public LinearLayout usernameLinearLayout;
        public ImageView availableImageView;
        public ImageView unavailableImageView;

        public MyViewHolder(View view) {
            super(view);
            nameTextView = (TextView) view.findViewById(R.id.nameTextView);
            dateTextView = (TextView) view.findViewById(R.id.dateTextView);
            blockedTextView = (TextView) view.findViewById(R.id.blockedTextView);
            chatButton = (Button) view.findViewById(R.id.chatButton);
            winnerButton = (Button) view.findViewById(R.id.winnerButton);
            crossButton = (Button) view.findViewById(R.id.crossButton);
            blockButton = (Button) view.findViewById(R.id.blockButton);
            unblockButton = (Button) view.findViewById(R.id.unblockButton);
            profileImageView = (ImageView) view.findViewById(R.id.profileImageView);
            availableImageView = (ImageView) view.findViewById(R.id.availableImageView);
            unavailableImageView = (ImageView) view.findViewById(R.id.unavailableImageView);
            winnerTextView = (TextView) view.findViewById(R.id.winnerTextView);
            mainlinearlayoutrow =(LinearLayout) view.findViewById(R.id.mainlinearlayoutrow);
            // Kept per holder for Picasso in onBindViewHolder.
            context = view.getContext();
            // Also written into the adapter-wide context1, so the most recently created holder
            // decides which context the listeners and tasks use.
            context1 = view.getContext();
        }
    }

    /**
     * Sends a form-encoded POST to remove_user_from_challenge.php with username, user_id and
     * challenge_id from indices 0 to 2 of the array, then returns the body text read by
     * readResponseRequestRemove.
     */
    public String PostDataRequestRemove(String[] valuse) {
        String s = "";
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "remove_user_from_challenge.php");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("username", valuse[0]));
            nameValuePairs.add(new BasicNameValuePair("user_id", valuse[1]));
            nameValuePairs.add(new BasicNameValuePair("challenge_id", valuse[2]));
            // UrlEncodedFormEntity percent-encodes the pairs as an
            // application/x-www-form-urlencoded request body.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = client.execute(httpPost);
            s = readResponseRequestRemove(response);
        } catch (Exception e) {
            // Any failure, including a short array, a connection error or a failed read, becomes
            // null, which the calling task reports as a network error.
            s = null;
        }
        return s;
    }


    /**
     * Reads the whole response entity line by line and joins the lines without separators; any
     * exception during reading returns null instead of partial text.
     */
    public String readResponseRequestRemove(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            // readLine drops line terminators, so a body of "ok" followed by a newline and "done"
            // comes back as "okdone".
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
     * Posts the winner choice to set_challenge_winner_api.php using four array entries: username,
     * accepted_user_id, challenge_id and value. On any exception it returns null, otherwise it
     * returns the body text from readResponseRequest.
     */
    public String PostDataRequest(String[] valuse) {
        String s = "";
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "set_challenge_winner_api.php");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("username", valuse[0]));
            nameValuePairs.add(new BasicNameValuePair("accepted_user_id", valuse[1]));
            nameValuePairs.add(new BasicNameValuePair("challenge_id", valuse[2]));
            nameValuePairs.add(new BasicNameValuePair("value", valuse[3]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = client.execute(httpPost);
            s = readResponseRequest(response);
        } catch (Exception e) {
            s = null;
        }
        return s;
    }


    /**
     * Joins the response body lines in the same way as readResponseRequestRemove and returns null
     * on any read error.
     */
    public String readResponseRequest(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    is));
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
     * Posts to block_unblock_user_api.php with the current username in the query string and the
     * form fields id and who=block; returns the body text, or null on any exception.
     */
    public String PostDataRequestBlockUser(String[] valuse) {
        String s = "";
        try {
            HttpClient client = new DefaultHttpClient();
            // The username is appended to the URL as raw text, while the other fields travel in
            // the encoded form body.
            HttpPost httpPost = new HttpPost(Config.hostname + "block_unblock_user_api.php?username="+ DashboardActivity.username);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("id", valuse[0]));
            nameValuePairs.add(new BasicNameValuePair("who", "block"));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = client.execute(httpPost);
            s = readResponseRequestBlockUser(response);
        } catch (Exception e) {
            s = null;
        }
        return s;
    }


    /**
     * Joins the response body lines without separators and returns null if reading fails.
     */
    public String readResponseRequestBlockUser(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    is));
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
     * Uses the same endpoint and query string as the block request but sends only the id field,
     * with no "who" entry; that missing field is the only difference in the request.
     */
    public String PostDataRequestUnBlockUser(String[] valuse) {
        String s = "";
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "block_unblock_user_api.php?username=" + DashboardActivity.username);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("id", valuse[0]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = client.execute(httpPost);
            s = readResponseRequestUnBlockUser(response);
        } catch (Exception e) {
            s = null;
        }
        return s;
    }


    /**
     * Joins the response body lines without separators and returns null if reading fails.
     */
    public String readResponseRequestUnBlockUser(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    is));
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
     * Runs the unblock POST on a background thread; onPostExecute then runs on the UI thread and
     * can touch views and start activities.
     */
    class UnBlockUser extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String res = PostDataRequestUnBlockUser(params);
            return res;

        }

        protected void onPostExecute(String result) {
            // A null result stands for any failure in PostDataRequestUnBlockUser; any non-null
            // body, whatever it contains, is shown as a success.
            if (result == null) {
                Toast.makeText(context1, "Network error, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                Toast.makeText(context1, "UnBlock Succesfully!!", Toast.LENGTH_LONG).show();
                // After a successful reply the user is taken to MyFriendActivity.
                Intent i = new Intent(context1, MyFriendActivity.class);

                context1.startActivity(i);
            } catch (Exception e) {
                Toast.makeText(context1, "errorrrr----------" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs the block POST in the background and, on the UI thread, either reports a network error
     * for a null result or toasts success and opens MyFriendActivity.
     */
    class BlockUser extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String res = PostDataRequestBlockUser(params);
            return res;

        }

        protected void onPostExecute(String result) {
            if (result == null) {
                Toast.makeText(context1, "Network error, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                Toast.makeText(context1, "Block Succesfully!!", Toast.LENGTH_LONG).show();
                Intent i = new Intent(context1, MyFriendActivity.class);

                context1.startActivity(i);
            } catch (Exception e) {
                Toast.makeText(context1, "errorrrr----------" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Submits the winner choice through PostDataRequest; the progress dialog shown by the submit
     * handler stays visible until onPostExecute runs.
     */
    class Accept extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String res = PostDataRequest(params);
            return res;

        }

        protected void onPostExecute(String result) {
            // Dismissed before the null check, so the spinner is closed whether the request
            // succeeded or failed.
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(context1, "Network error, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // The server's reply text is shown to the user as it is.
                Toast.makeText(context1, result, Toast.LENGTH_LONG).show();
                Intent i = new Intent(context1, DashboardActivity.class);
                // DashboardActivity receives the current username as an extra when it is started
                // again.
                i.putExtra("username", DashboardActivity.username);
                context1.startActivity(i);
            } catch (Exception e) {
                Toast.makeText(context1, "errorrrr----------" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Removes the row user from the challenge in the background, then toasts the server reply and
     * returns to DashboardActivity, or reports a network error when the result is null.
     */
    class Remove extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String res = PostDataRequestRemove(params);
            return res;

        }

        protected void onPostExecute(String result) {
            if (result == null) {
                Toast.makeText(context1, "Network error, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            try {

                Toast.makeText(context1, result, Toast.LENGTH_LONG).show();
                // The intent is built with the application context but started from context1, so
                // the new activity joins the task of the activity that owns context1.
                Intent i = new Intent(context1.getApplicationContext(),
                        DashboardActivity.class);
                i.putExtra("username", DashboardActivity.username);
                context1.startActivity(i);
            } catch (Exception e) {
                Toast.makeText(context1, "errorrrr----------"
                        + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }


}
