/*
 * Binds ChallengeClass rows to list items showing the poster's name and points, description,
 * hobby, date, price, an availability icon and a profile image. onBindViewHolder sets button
 * visibility from the accepted flag, the comma-separated accepter ids and the accepter limit.
 * Accepting goes through a confirmation dialog, after which the Accept AsyncTask posts the
 * challenge id and, once a reply arrives, restarts ChallengeActivity. Tapping the name or the row
 * opens the profile or detail screen. Every one of these actions uses the adapter-wide context1,
 * which each view holder sets when it is created.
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

public class ChallengeAdapter extends RecyclerView.Adapter<ChallengeAdapter.MyViewHolder>  {
    /**
     * Shared by every row's listeners and by Accept. Each new MyViewHolder overwrites it with its
     * item view's context, so it is null until the first holder is created.
     */
    public Context context1;
    /**
     * Holds the caller's list by reference: ChallengeActivity clears and refills that same list,
     * and each bind reads its current contents.
     */
    private List<ChallengeClass> workList;
    public LinearLayout mainlinearlayoutrow;
    public ImageView profileImageView;
    public String date;
    /**
     * The dialog that the Yes handler shows and Accept.onPostExecute dismisses.
     */
    public ProgressDialog progressDialog;

    @Override
    public ChallengeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_challeneg_list_row, parent, false);

        return new ChallengeAdapter.MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final ChallengeAdapter.MyViewHolder holder, final int position) {
        final ChallengeClass work = workList.get(position);
        // The name is followed by the point value in parentheses, so name "N" with point "40"
        // shows as "N(40)".
        holder.nameTextView.setText(work.getName()+"("+work.getPoint()+")");
        holder.descTextView.setText(work.getDescription());
        holder.hobbyTextView.setText(work.getHobby());
        holder.dateTextView.setText(work.getDate());
        holder.priceTextView.setText(work.getPrice());

        // Listeners are reattached on every bind, so a recycled view always acts on the row it
        // currently shows; this one opens the poster's profile by user_id.
        holder.nameTextView .setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    Intent i = new Intent(context1, OtherProfileActivity.class);
                    i.putExtra("id",work.getUser_id());
                    context1.startActivity(i);
            }
        });

        // Tapping anywhere on the row opens the detail screen for this challenge's id.
        holder.mainlinearlayoutrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(context1, ChallengeDetailsActivity.class);
                i.putExtra("challenge_id",work.getId());
                context1.startActivity(i);
            }
        });

        // Only "1" and "0" change the icons; any other value leaves whichever icon the recycled
        // view showed last.
        if (work.getAvailability().equalsIgnoreCase("1")) {
            holder.unavailableImageView.setVisibility(View.GONE);
            holder.availableImageView.setVisibility(View.VISIBLE);

        } else if(work.getAvailability().equalsIgnoreCase("0")) {
            holder.availableImageView.setVisibility(View.GONE);
            holder.unavailableImageView.setVisibility(View.VISIBLE);
        }

        String available_user_id=work.getAvailable_user_id();
        // Splits on commas and trims whitespace around them. The -1 limit keeps trailing empty
        // strings, so "5,8," gives three items and an empty string gives one.
        List<String> items = Arrays.asList(available_user_id.split("\\s*,\\s*", -1));
        // parseInt needs an integer string here and for the accepted flag below; any other text
        // throws NumberFormatException out of binding.
        int max_acceptor=Integer.parseInt(work.getMax_accepteres());

        //If challenege is accepted then chat button appears else accept button appears
        if(Integer.parseInt(work.getAre_you_accepted())>0){
            // A positive are_you_accepted value offers only chat.
            holder.chatButton.setVisibility(View.VISIBLE);
            holder.acceptButton.setVisibility(View.GONE);
        }else {

            // Accept is offered while the limit exceeds one less than the item count. With ids
            // "5,8" (two items) and max_accepters 2, 2 > 1 shows accept; with max 1, 1 > 1 fails
            // and both buttons are hidden.
            if(max_acceptor>items.size()-1){
                holder.chatButton.setVisibility(View.GONE);
                holder.acceptButton.setVisibility(View.VISIBLE);
            }else{
                holder.chatButton.setVisibility(View.GONE);
                holder.acceptButton.setVisibility(View.GONE);
            }
        }


        holder.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepting needs confirmation; the dialog is not cancelable, so only Yes or No
                // closes it.
                final AlertDialog.Builder builder = new AlertDialog.Builder(context1);
                builder.setMessage("if you loose the game you have to give winner a gift worth rupees.")
                        .setTitle("Confirmation...")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    @SuppressLint("NewApi")
                                    public void onClick(final DialogInterface dialog, final int id) {

                                        // Shown before the request starts and left up until
                                        // Accept.onPostExecute dismisses it.
                                        progressDialog = new ProgressDialog(context1, R.style.MyTheme);
                                        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                                        progressDialog.show();
                                        progressDialog.setMessage("Loading...");
                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                                        // The challenge id becomes params[0] in doInBackground,
                                        // which PostDataRequest reads as valuse[0].
                                        new Accept().execute(work.getId());

                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();

                                    }
                                });

                final AlertDialog alert = builder.create();

                alert.show();
            }
        });


        //open chat activity
        holder.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chat partner is the challenge's poster, identified by user_id.
                Intent i = new Intent(context1.getApplicationContext(), ChatActivity.class);
                i.putExtra("receiver_id",work.getUser_id());
                context1.startActivity(i);
            }
        });

        String uri = "";
        // Image values containing "facebook" or "google" are used as full URLs. Anything else is
        // treated as a file name under the server's images folder, so "p1.jpg" becomes
        // Config.hostname + "images/p1.jpg".
        if (work.getImage().contains("facebook") || work.getImage().contains("google")) {

            uri = work.getImage();
        }
        else {
            uri =Config.hostname + "images/" + work.getImage();
        }


        // Picasso loads asynchronously, and a new load into the same ImageView replaces any
        // pending one, so a recycled row shows this row's image.
        Picasso.with(holder.context).load(uri).into(holder.profileImageView);

    }

    @Override
    public int getItemCount() {
        return workList.size();
    }

    /**
     * Holds the row's views, found once per inflated item, so binding does not repeat
     * findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTextView, hobbyTextView,dateTextView,priceTextView,descTextView;
        public Button acceptButton,chatButton;
        public ImageView profileImageView;
        public ImageView availableImageView;
        public ImageView unavailableImageView;

        public LinearLayout mainlinearlayoutrow;
        public LinearLayout usernameLinearLayout;
        public Context context;

        public ProgressDialog progressDialog;
        public final Handler handler = new Handler();


        public MyViewHolder(View view) {
            super(view);
            nameTextView = (TextView) view.findViewById(R.id.nameTextView);
            hobbyTextView = (TextView) view.findViewById(R.id.hobbyTextView);
            descTextView = (TextView) view.findViewById(R.id.descTextView);
            dateTextView = (TextView) view.findViewById(R.id.dateTextView);
            priceTextView = (TextView) view.findViewById(R.id.priceTextView);
            acceptButton = (Button)view.findViewById(R.id.acceptButton);
            chatButton= (Button)view.findViewById(R.id.chatButton);

            availableImageView = (ImageView) view.findViewById(R.id.availableImageView);
            unavailableImageView = (ImageView) view.findViewById(R.id.unavailableImageView);
            profileImageView = (ImageView) view.findViewById(R.id.profileImageView);

            mainlinearlayoutrow = (LinearLayout) view.findViewById(R.id.mainlinearlayoutrow);
            context = view.getContext();
            // Sets the adapter-wide context that the listeners and Accept use.
            context1 = view.getContext();

        }

    }

    /**
     * The list must be non-null, because getItemCount and binding read it directly.
     */
    public ChallengeAdapter(List<ChallengeClass> workList) {
        this.workList = workList;
    }


    /**
     * Posts to accept_challenge.php with the username in the query string and the challenge id and
     * "for_what" in the form body. valuse needs at least one element; an empty array's index error
     * is caught like any other failure, which returns null. Otherwise returns the reply text.
     */
    public String PostDataRequest(String valuse[]) {
        String s = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname+"accept_challenge.php?username="+DashboardActivity.username);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("challenge_id", valuse[0]));
            nameValuePairs.add(new BasicNameValuePair("for_what", "challenge"));


            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            s = readResponseRequest(response);
            httpClient.getConnectionManager().shutdown();

        } catch (Exception exception) {
            s = null;
        }
        return s;
    }
    /**
     * Reads the body line by line with line breaks dropped; any exception returns null, which
     * Accept reports as a network error.
     */
    public String readResponseRequest(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferReader.readLine()) != null) {
                sb.append(line);
            }
            bufferReader.close();
            return_text = sb.toString();
        } catch (Exception e) {
            return_text = null;
        }
        return return_text;
    }
    ///accepts a challenge on the server, then reopens the challenge list

    class Accept extends AsyncTask<String, Integer, String> {

        /**
         * Runs the accept request off the UI thread with the id passed to execute.
         */
        @Override
        protected String doInBackground(String... params) {

            String res = PostDataRequest(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before either outcome so the dialog never stays open.
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(context1, "Network error, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            try {

                // Shows the server's reply text as-is, then starts a new ChallengeActivity, whose
                // onCreate reloads both lists from the server.
                Toast.makeText(context1,result,Toast.LENGTH_LONG).show();
                Intent i = new Intent(context1.getApplicationContext(), ChallengeActivity.class);
                context1.startActivity(i);

            } catch (final Exception e) {

                Toast.makeText(context1, "errorrrr----------" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }

    }

}
