/*
 * Binds InviteClass entries to list rows showing name, number and one of three buttons chosen by
 * status, and sends an invitation when the invite button is tapped. The constructor keeps the list
 * reference it is given, so the activity's filtering and sorting appear after
 * notifyDataSetChanged. A tap starts Invite, which posts name, mobile and username in the
 * background, and marks the entry "invited" at once. If the post returns null, the status goes
 * back to empty and the rows are rebound; otherwise the server's reply text is shown in a toast.
 */
package com.brarenix.joinapplication;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class InviteAdapter extends RecyclerView.Adapter<InviteAdapter.MyViewHolder> {

    /**
     * The caller's list itself, so changes made by the activity show up here.
     */
    private List<InviteClass> workList;
    public LinearLayout mainlinearlayoutrow;
    public String date;
    public ProgressDialog progressDialog;

    /**
     * Context for Invite's toasts, overwritten by each new view holder with its row's context.
     */
    public Context context1;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTextView,numberTextView,winnerTextView;
        public Button inviteButton,installedButton,inviteedButton;
        public LinearLayout usernameLinearLayout;
        public LinearLayout mainlinearlayoutrow;
        public Context context;
        public ProgressDialog progressDialog;
        public final Handler handler = new Handler();
        public MyViewHolder(View view) {
            super(view);
            nameTextView = (TextView) view.findViewById(R.id.nameTextView);
            numberTextView = (TextView) view.findViewById(R.id.numberTextView);
            inviteButton = (Button) view.findViewById(R.id.inviteButton);
            inviteedButton = (Button) view.findViewById(R.id.inviteedButton);
            installedButton = (Button) view.findViewById(R.id.installedButton);
            mainlinearlayoutrow = (LinearLayout) view.findViewById(R.id.mainlinearlayoutrow);
            context = itemView.getContext();
            context1 = itemView.getContext();

        }
    }


    public InviteAdapter(List<InviteClass> workList) {
        this.workList = workList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.invite_contact_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final InviteClass work = workList.get(position);
        holder.nameTextView.setText(work.getName());
        holder.numberTextView.setText(work.getMobile());
        // "invited" or "installed", in any case, picks the matching button, and any other status,
        // including "", shows the invite button. Every branch sets all three buttons because
        // recycled holders may still show a previous row's state.
        if(work.getStatus().equalsIgnoreCase("invited")){
            holder.inviteedButton.setVisibility(View.VISIBLE);
            holder.inviteButton.setVisibility(View.GONE);
            holder.installedButton.setVisibility(View.GONE);
        }else if(work.getStatus().equalsIgnoreCase("installed")){
            holder.inviteedButton.setVisibility(View.GONE);
            holder.inviteButton.setVisibility(View.GONE);
            holder.installedButton.setVisibility(View.VISIBLE);
        }else{
            holder.inviteedButton.setVisibility(View.GONE);
            holder.inviteButton.setVisibility(View.VISIBLE);
            holder.installedButton.setVisibility(View.GONE);
        }

        // The listener is reattached on each bind so it captures this row's entry rather than one
        // the holder showed before.
        holder.inviteButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The argument order must match PostDataRequest, which reads name, mobile and
                // username from indices 0, 1 and 2.
                new Invite(work).execute(work.getName(),work.getMobile(), DashboardActivity.username);
                // Status is set before the reply arrives, so a rebind while the request is pending
                // still shows the invited button.
                work.setStatus("invited");
                holder.inviteButton.setVisibility(View.GONE);
                holder.inviteedButton.setVisibility(View.VISIBLE);
                holder.installedButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return workList.size();
    }


    /**
     * Needs at least three values; fewer throw inside the try and the method returns null, as it
     * does for any network failure.
     */
    public String PostDataRequest(String[] valuse) {

        HttpClient client;
        HttpPost requests;
        HttpResponse response = null;
        String res = "";
        try {

            client = new DefaultHttpClient();
            requests = new HttpPost(Config.hostname+"send_message_invitation_api.php");

            List<NameValuePair> params = new ArrayList<NameValuePair>(2);

            params.add(new BasicNameValuePair("name", valuse[0]));
            params.add(new BasicNameValuePair("mobile", valuse[1]));
            params.add(new BasicNameValuePair("username", valuse[2]));

            requests.setEntity(new UrlEncodedFormEntity(params));
            response = client.execute(requests);

            res = readResponseRequest(response);
            // Runs only after the body is read, since reading needs the open connection.
            client.getConnectionManager().shutdown();
        }
        catch (Exception ex)
        {
            res = null;
        }

        return res;
    }

    /**
     * Joins the body lines without separators and returns null if reading fails.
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
            bufferedReader.close();
            return_text = sb.toString();
        } catch (Exception e) {
            return_text = null;
        }
        return return_text;
    }




    /**
     * Sends one invitation and, on failure, reverts the entry's status.
     */
    class Invite extends AsyncTask<String, Integer, String> {
        // the contact invited, shown as not invited again when the invitation fails
        private final InviteClass work;

        Invite(InviteClass work) {
            this.work = work;
        }

        @Override
        protected String doInBackground(String... params) {
            String res=PostDataRequest(params);
            return res;
        }
        @Override
        protected void onPostExecute(String result){
            if (result == null) {
                // Clearing the status makes the next bind show the invite button again. All rows
                // are rebound because filtering may have moved the entry's position.
                work.setStatus("");
                notifyDataSetChanged();
                Toast.makeText(context1, "Network error, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            try{
               // Any non-null reply is shown as-is and the entry stays "invited".
               Toast.makeText(context1,result,Toast.LENGTH_LONG).show();

            }
            catch (Exception e){
            }
        }
    }


}
