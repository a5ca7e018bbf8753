/*
 * Shows users who share a hobby, with name, distance, online state and a connection button, and
 * lets the list be narrowed by name. Rows are bound from filteredData, which starts as the same
 * list as workList and originalData. ItemFilter searches originalData and replaces filteredData,
 * and the adapter then redraws. Tapping a picture or name opens that user's profile and Chat opens
 * a chat. Request runs sendRequest, which posts the user's id to the friend-request endpoint
 * through PostDataRequest and readResponseRequest and redraws the rows if that post fails.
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
import android.widget.Filter;
import android.widget.Filterable;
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

public class HobbieUserAdapter extends RecyclerView.Adapter<HobbieUserAdapter.MyViewHolder> implements Filterable {

    private List<HobbieUserClass> workList;
    public static List<HobbieUserClass> workListFilter;
    public Context context1;
    public String date;
    public ProgressDialog progressDialog;
    public ImageView imageView;
    public LinearLayout mainlinearlayoutrow;
    /**
     * One filter per adapter, handed out by getFilter.
     */
    private ItemFilter mFilter = new ItemFilter();
    private List<HobbieUserClass> originalData = null;
    private List<HobbieUserClass> filteredData = null;

    /**
     * All three fields point to the same list object; only ItemFilter later replaces filteredData,
     * so originalData stays the full list.
     */
    public HobbieUserAdapter(List<HobbieUserClass> workList) {
        this.workList = workList;
        this.filteredData = workList;
        this.originalData = workList;
    }

    @Override
    public HobbieUserAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hobbie_user_list_row, parent, false);

        return new HobbieUserAdapter.MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(HobbieUserAdapter.MyViewHolder holder, int position) {
        // Positions index filteredData, the list currently shown after any name filter.
        final HobbieUserClass work = filteredData.get(position);


        holder.nameTextView.setText(work.getName());
        // Distance arrives as a decimal string and is rounded to two places, e.g. "3.14159"
        // becomes 314.159, rounds to 314, then 3.14, and shows as "3.14 km".
        double distance = Double.parseDouble(work.getDistance());
        distance = Math.round(distance * 100.0) / 100.0;
        holder.distanceTextView.setText(String.valueOf(distance) + " km");
        // Availability "0" shows the offline icon and "1" the online icon; any other value leaves
        // both icons as this holder last had them.
        if (work.getAvailability().equalsIgnoreCase("0")) {
            holder.offlineImageView.setVisibility(View.VISIBLE);
            holder.onlineImageView.setVisibility(View.GONE);


        } else if (work.getAvailability().equalsIgnoreCase("1")) {
            holder.offlineImageView.setVisibility(View.GONE);
            holder.onlineImageView.setVisibility(View.VISIBLE);
        }
        // The connection status picks one of three buttons: "sent" shows Sent, "accept" shows
        // Chat, and every other value, including an empty string, shows Request.
        if (work.getConnectionStatus().equalsIgnoreCase("sent")) {
            holder.chatButton.setVisibility(View.GONE);
            holder.requestButton.setVisibility(View.GONE);
            holder.sentButton.setVisibility(View.VISIBLE);


        } else if (work.getConnectionStatus().equalsIgnoreCase("accept")) {
            holder.chatButton.setVisibility(View.VISIBLE);
            holder.requestButton.setVisibility(View.GONE);
            holder.sentButton.setVisibility(View.GONE);
        } else {
            holder.chatButton.setVisibility(View.GONE);
            holder.requestButton.setVisibility(View.VISIBLE);
            holder.sentButton.setVisibility(View.GONE);
        }

        String image_name = "";
        // Same picture rule as the hobby rows: social-login pictures are full URLs, others are
        // file names under the server's images folder.
        if (work.getImage().contains("facebook") || work.getImage().contains("google")) {
            image_name = work.getImage();
        } else {
            image_name = Config.hostname + "images/" + work.getImage();

        }
        Picasso.with(holder.context).load(image_name).into(holder.imageView);

        holder.nameLinearLayout.setClickable(true);
        holder.imageView.setClickable(true);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context1 is the context of the most recently created holder's view, set in
                // MyViewHolder's constructor, and is used to start the profile screen.
                Intent i = new Intent(context1, OtherProfileActivity.class);
                i.putExtra("id", work.getId());
                context1.startActivity(i);

            }
        });
        holder.nameLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context1, OtherProfileActivity.class);
                i.putExtra("id", work.getId());
                context1.startActivity(i);
            }
        });
        holder.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context1, ChatActivity.class);
                i.putExtra("receiver_id", work.getId());
                context1.startActivity(i);
            }
        });
        holder.requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The buttons swap at once, before the post finishes; the item's connection status
                // is not changed, so a later rebind of this row shows Request again.
                new sendRequest().execute(work.getId());
                holder.requestButton.setVisibility(View.GONE);
                holder.sentButton.setVisibility(View.VISIBLE);
            }
        });


    }

    @Override
    public int getItemCount() {
        return filteredData.size();
    }

    /**
     * getCount and getItem read filteredData the same way getItemCount and onBindViewHolder do.
     */
    public int getCount() {
        return filteredData.size();
    }

    public Object getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * android.widget.Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread.
     */
    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Case-insensitive substring match on the name: the text "an" keeps "Dana" and "ANNA",
            // and an empty text matches every name, which brings back the full list.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Always searches the full list, not the current filtered one, so typing "a" and then
            // "an" gives the same result as typing "an" directly.
            final List<HobbieUserClass> list = originalData;

            int count = list.size();
            final ArrayList<HobbieUserClass> nlist = new ArrayList<>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getName();
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The reference is replaced rather than a list being edited, which leaves originalData
            // whole for the next search.
            filteredData = (List<HobbieUserClass>) results.values;
            notifyDataSetChanged();
        }

    }


    /**
     * Takes the other user's id as its one argument and posts it off the UI thread.
     */
    class sendRequest extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {
            String res = PostDataRequest(params);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            // PostDataRequest returns null only when the request or the reading of its reply
            // throws; any reply body, even an empty one, counts as sent.
            if (result == null) {
                // the row shows its Request button again
                notifyDataSetChanged();
                Toast.makeText(context1, "Network error, please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts other_user_id as a form field, with DashboardActivity.username in the query string,
     * and returns the reply body joined into one line; any exception makes the result null.
     */
    public String PostDataRequest(String[] valuse) {
        String res = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();

            HttpPost httpPost = new HttpPost(Config.hostname + "send_friend_request_api.php?username=" + DashboardActivity.username);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("other_user_id", valuse[0]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            res = readResponseRequest(httpResponse);
        } catch (Exception e) {
            res = null;
        }
        return res;
    }

    /**
     * Joins every line of the reply with no separator; on a read error it returns null, which
     * PostDataRequest passes on.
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

    /**
     * Its constructor also sets the adapter's context1, so every click handler uses the context of
     * the latest row created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView nameTextView, distanceTextView;
        public ImageView imageView, onlineImageView, offlineImageView;
        public LinearLayout mainlinearlayoutrow;
        public Button chatButton, requestButton, sentButton;
        public String date1;
        public Context context;
        public LinearLayout usernameLinearLayout, nameLinearLayout;
        public ProgressDialog progressDialog;
        public final Handler handler = new Handler();

        public MyViewHolder(View view) {
            super(view);
            nameTextView = (TextView) view.findViewById(R.id.nameTextView);
            distanceTextView = (TextView) view.findViewById(R.id.distanceTextView);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            onlineImageView = (ImageView) view.findViewById(R.id.onlineImageView);
            offlineImageView = (ImageView) view.findViewById(R.id.offlineImageView);

            chatButton = (Button) view.findViewById(R.id.chatButton);
            requestButton = (Button) view.findViewById(R.id.requestButton);
            sentButton = (Button) view.findViewById(R.id.sentButton);
            nameLinearLayout = (LinearLayout) view.findViewById(R.id.nameLinearLayout);


            mainlinearlayoutrow = (LinearLayout) view.findViewById(R.id.mainlinearlayoutrow);
            context = view.getContext();
            context1 = view.getContext();

        }
    }
}
