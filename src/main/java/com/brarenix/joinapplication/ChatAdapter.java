/*
 * Binds a list of chat messages into RecyclerView rows, showing each message in either the sender
 * bubble or the receiver bubble of one shared row layout, along with its text and time. The
 * adapter keeps the caller's list object, so the caller changes that list and then notifies the
 * adapter. It also carries a background task that posts a challenge id to the server's accept
 * endpoint and, when a reply arrives, shows the reply and opens ChallengeActivity. That task uses
 * the Context that each view holder writes into context1 when it is created.
 */
package com.brarenix.joinapplication;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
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

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {

    private List<ChatClass> workList;
    /**
     * Each view holder constructor writes this field, so it holds the Context of the most recently
     * created holder and stays null until the first holder exists. The Accept task uses it for
     * toasts and for starting the next activity.
     */
    public Context context1;
    public ProgressDialog progressDialog;
    public String date;
    public ImageView profileImageView;
    public LinearLayout mainlinearlayoutrow;

    public ChatAdapter(List<ChatClass> workList) {
        this.workList = workList;

    }

    /**
     * Caches the views of one chat_list_row. Every row has both the sender and the receiver
     * layout, and binding chooses which one is visible.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView receiver_message_textview,r_message_time_textview,sender_message_textview,s_message_time_textview;
        public LinearLayout sender_layout,receiver_layout;
        public Button acceptButton,chatButton;
        public final Handler handler = new Handler();
        public Context context;
        public ImageView profileImageView,availableImageView,unavailableImageView;
        public LinearLayout mainlinearlayoutrow;
        public ProgressDialog progressDialog;
        public MyViewHolder(View view) {
            super(view);

            receiver_message_textview = (TextView) view.findViewById(R.id.receiver_message_textview);
            r_message_time_textview = (TextView) view.findViewById(R.id.r_message_time_textview);
            sender_message_textview = (TextView) view.findViewById(R.id.sender_message_textview);
            s_message_time_textview = (TextView) view.findViewById(R.id.s_message_time_textview);

            sender_layout = (LinearLayout) view.findViewById(R.id.sender_layout);
            receiver_layout = (LinearLayout) view.findViewById(R.id.receiver_layout);

            context=view.getContext();
            context1=view.getContext();
        }
    }



    @Override
    public ChatAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_list_row, parent, false);

        return new ChatAdapter.MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(ChatAdapter.MyViewHolder holder, int position) {
        ChatClass work = workList.get(position);

        // Only a who value of sender, in any letter case, takes this branch; every other value is
        // shown as a received message. Both layouts are set on every bind because rows are reused,
        // so a row that last showed a sent message must hide its receiver layout again, and the
        // other way round.
        if(work.getWho().equalsIgnoreCase("sender"))
        {
            holder.sender_layout.setVisibility(View.VISIBLE);
            holder.sender_message_textview.setText(work.getMessage());
            holder.s_message_time_textview.setText(work.getDate());

            //hide the receiver side
            holder.receiver_layout.setVisibility(View.GONE);
        }
        else
        {
            holder.receiver_layout.setVisibility(View.VISIBLE);
            holder.receiver_message_textview.setText(work.getMessage());
            holder.r_message_time_textview.setText(work.getDate());

            //hide the sender side
            holder.sender_layout.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return workList.size();
    }

    /**
     * Blocking network call, run from Accept.doInBackground. The current username goes URL-encoded
     * into the query string, while valuse[0] is sent as the form field challenge_id together with
     * the fixed for_what value challenge. Any exception, from encoding through to reading the
     * reply, returns null.
     */
    public String PostDataRequest(String[] valuse) {
        String s="";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "accept_challenge.php?username="+URLEncoder.encode(String.valueOf(DashboardActivity.username), "UTF-8"));

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("challenge_id", valuse[0]));
            nameValuePairs.add(new BasicNameValuePair("for_what", "challenge"));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse httpResponse = httpClient.execute(httpPost);

            s = readResponseRequest(httpResponse);

        } catch (Exception exception) {
            s = null;
        }
        return s;
    }

    /**
     * Joins the body line by line and drops the line breaks, so a body with the lines ok and done
     * comes back as okdone. A failure while reading returns null rather than a partial body.
     */
    public String readResponseRequest(HttpResponse res) {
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

    class Accept extends AsyncTask<String, Integer, String> {
        protected String doInBackground(String... valuse) {

            String res = PostDataRequest(valuse);

            return res;
        }

        /**
         * Runs on the main thread. A null result means the request or the read failed. Any other
         * result, including an empty body, is shown to the user as the server's message before
         * ChallengeActivity is opened from context1.
         */
        protected void onPostExecute(String result) {
            if (result == null) {
                Toast.makeText(context1, "Network error, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                Toast.makeText(context1, result, Toast.LENGTH_LONG).show();

                Intent i = new Intent(context1.getApplicationContext(), ChallengeActivity.class);
                context1.startActivity(i);
            } catch (Exception e) {
                Toast.makeText(context1, "errorrrr----------" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

}
