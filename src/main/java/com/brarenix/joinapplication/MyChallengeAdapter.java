/*
 * Binds MyChallengeClass rows to list items showing name, description, hobby, date, price, an
 * availability icon and a count of accepted users. The row image is loaded by Picasso from the
 * server's images folder. Tapping the accepted-user area opens AcceptedUserActivity with the
 * challenge's id and user id lists when any users are recorded; otherwise it shows a toast. Each
 * MyViewHolder stores its view's context into the adapter's context1 field, which the click
 * listeners use to show toasts and start activities.
 */
package com.brarenix.joinapplication;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

public class MyChallengeAdapter extends RecyclerView.Adapter<MyChallengeAdapter.MyViewHolder> {

    private List<MyChallengeClass> workList;
    public String date;
    public Context context1;
    public LinearLayout mainlinearlayoutrow;
    public ImageView profileImageView;
    public ProgressDialog progressDialog;


    /**
     * Keeps the caller's list itself, so the owning activity fills it and then calls
     * notifyDataSetChanged to refresh the rows.
     */
    public MyChallengeAdapter(List<MyChallengeClass> workList) {
        this.workList = workList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_challeneg_list_row, parent, false);

        return new MyViewHolder(itemView) ;
    }


    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final MyChallengeClass  work = workList.get(position);
        holder.nameTextView.setText(work.getName());
        holder.descTextView.setText(work.getDescription());
        holder.hobbyTextView.setText(work.getHobby());
        holder.dateTextView.setText(work.getDate());
        holder.priceTextView.setText("Rs."+work.getPrice());
        // "1" shows the available icon and "0" the unavailable one. Any other value leaves both
        // icons as the recycled view last had them.
        if(work.getAvailability().equalsIgnoreCase("1")){
            holder.unavailableImageView.setVisibility(View.GONE);
            holder.availableImageView.setVisibility(View.VISIBLE);
        }
        else if(work.getAvailability().equalsIgnoreCase("0")){
            holder.availableImageView.setVisibility(View.GONE);
            holder.unavailableImageView.setVisibility(View.VISIBLE);
        }
        // Splits on commas and drops the whitespace around them, so "4, 9 ,15" gives three entries
        // and a count of 3.
        List<String> items = Arrays.asList(work.getAvailable_user_id().split("\\s*,\\s*"));
        String accepted_user;
        // An empty string, or the literal text null in any case, counts as zero accepters instead
        // of the single blank entry the split would yield.
        if(!work.getAvailable_user_id().equalsIgnoreCase("") && !work.getAvailable_user_id().equalsIgnoreCase("null")){
            if(items.size() == 0){
                accepted_user="0";
            }
            else{
                accepted_user=String.valueOf(items.size());
            }

        }
        else{
            accepted_user="0";
        }


        holder.countTextView.setText("Accepted User:"+accepted_user);
        holder.acceptedUserLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The split is recomputed at click time from the row's own item, captured as
                // final, so the listener reflects the challenge bound at this position.
                List<String> items = Arrays.asList(work.getAvailable_user_id().split("\\s*,\\s*"));
                if(items.size() == 0){
                    Toast.makeText(context1,"Still no one user has accepted",Toast.LENGTH_LONG).show();

                }
                else{
                    // Uses the same empty-and-null guard as the count above. Only a real id list
                    // starts AcceptedUserActivity, which receives the ids as raw comma text along
                    // with the challenge id and winner ids.
                    if(!work.getAvailable_user_id().equalsIgnoreCase("") && !work.getAvailable_user_id().equalsIgnoreCase("null")){
                        Intent i=new Intent(context1,AcceptedUserActivity.class);
                        i.putExtra("accepted_user_ids",work.getAvailable_user_id());
                        i.putExtra("challenge_id",work.getId());
                        i.putExtra("winner_user_ids",work.getWinner_user_ids());
                        context1.startActivity(i);
                    }
                    else {
                        Toast.makeText(context1,"Still no one user has accepted",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // The stored image value is a file name appended to the server's images path.
        String uri = Config.hostname+"images/"+work.getImage();
        Picasso.with(holder.context).load(uri).into(holder.profileImageView);

    }

    @Override
    public int getItemCount() {
        return workList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTextView,hobbyTextView,descTextView,priceTextView,dateTextView,countTextView;
        public ImageView profileImageView,availableImageView,unavailableImageView;
        public LinearLayout mainlinearlayoutrow,usernameLinearLayout,acceptedUserLinearLayout;
        public Context context;
        public ProgressDialog progressDialog;
        public final Handler handler = new Handler();

        public MyViewHolder(View view) {
            super(view);
            nameTextView = (TextView)view.findViewById(R.id.nameTextView);
            hobbyTextView = (TextView)view.findViewById(R.id.hobbyTextView);
            descTextView = (TextView)view.findViewById(R.id.descTextView);
            dateTextView = (TextView)view.findViewById(R.id.dateTextView);
            priceTextView = (TextView)view.findViewById(R.id.priceTextView);
            countTextView = (TextView)view.findViewById(R.id.countTextView);
            profileImageView = (ImageView)view.findViewById(R.id.profileImageView);
            availableImageView = (ImageView)view.findViewById(R.id.availableImageView);
            unavailableImageView = (ImageView)view.findViewById(R.id.unavailableImageView);
            mainlinearlayoutrow=(LinearLayout)view.findViewById(R.id.mainlinearlayoutrow);
            acceptedUserLinearLayout=(LinearLayout)view.findViewById(R.id.acceptedUserLinearLayout);
            context = view.getContext();
            // Sets the adapter-level context1 that the click listeners depend on, so it is
            // available once any holder has been created.
            context1 = view.getContext();
        }

    }
}
