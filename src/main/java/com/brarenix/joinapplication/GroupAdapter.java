/*
 * Binds a list of GroupClass items to group_list_row rows in a RecyclerView. Each row shows the
 * group's name, its latest message with the sender, the time and the unread count, and its image
 * is loaded with Picasso. Tapping a row starts GroupChatActivity with the group's id, icon, name
 * and who_are_you value as extras. The start uses the Context captured by the most recently
 * created view holder.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.MyViewHolder> {
    public ImageView imageView;
    public TextView nameTextView;
    public LinearLayout mainlinearlayoutrow;
    public String date;
    /**
     * Overwritten by each new MyViewHolder; row clicks use it to start the chat screen.
     */
    public Context context1;
    public ProgressDialog progressDialog;
    /**
     * The adapter keeps the list reference it was given, and getItemCount and onBindViewHolder
     * read from it directly.
     */
    private List<GroupClass> workList;

    public GroupAdapter(List<GroupClass> workList) {
        this.workList = workList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final GroupClass work = workList.get(position);
        holder.nameTextView.setText(work.getName());
        holder.unreadMessageTextView.setText(work.getUnreadMessage());
        holder.latestMessageTextView.setText(work.getLatestMessage());
        holder.timeTextView.setText(work.getDate());
        // A colon is appended to the sender, so a value of "name" is shown as "name:".
        holder.latestMessagePersonNameTextView.setText(work.getLatestMessagePersonNameTextView() + ":");


        // The listener captures the item at this position, so a recycled row gets a new listener
        // on every bind.
        holder.mainlinearlayoutrow.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(context1, GroupChatActivity.class);
                        i.putExtra("group_id", work.getId());
                        i.putExtra("group_icon", work.getImage());
                        i.putExtra("group_name", work.getName());
                        i.putExtra("who_are_you", work.getWho_are_you());
                        context1.startActivity(i);

                    }
                });

        // Both branches set visibility because a recycled holder may still carry the state of
        // another row. The badge is hidden only for the text "0" (case ignored); any other value,
        // even an empty one, keeps it visible.
        if(work.getUnreadMessage().equalsIgnoreCase("0")){
            holder.unreadMessageTextView.setVisibility(View.GONE);
        } else {
            holder.unreadMessageTextView.setVisibility(View.VISIBLE);
        }

        String image ;
        // A value containing "facebook" or "google" is used as a full URL. Any other value is
        // taken as a file name under the server's images/ path, so "g1.png" becomes
        // Config.hostname + "images/g1.png".
        if (work.getImage().contains("facebook")||work.getImage().contains("google"))
        {
            image = work.getImage();
        }
        else {
            image=Config.hostname+"images/" + work.getImage();
        }
        Picasso.with(holder.context).load(image).into(holder.imageView);


    }

    @Override
    public int getItemCount() {
        return workList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public final Handler handler = new Handler();
        public ImageView imageView;
        public TextView nameTextView;
        public TextView unreadMessageTextView;
        public TextView latestMessageTextView;
        public TextView timeTextView;
        public TextView latestMessagePersonNameTextView;
        public LinearLayout usernameLinearLayout;
        public Context context;
        public LinearLayout mainlinearlayoutrow;

        public CheckBox checkbox;
        public String date1;
        public ProgressDialog progressDialog;

        public MyViewHolder(View view) {
            super(view);
            nameTextView = (TextView) view.findViewById(R.id.nameTextView);
            unreadMessageTextView = (TextView) view.findViewById(R.id.unreadMessageTextView);
            latestMessageTextView = (TextView) view.findViewById(R.id.latestMessageTextView);
            timeTextView = (TextView) view.findViewById(R.id.timeTextView);
            latestMessagePersonNameTextView = (TextView) view.findViewById(R.id.latestMessagePersonNameTextView);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            mainlinearlayoutrow = (LinearLayout) view.findViewById(R.id.mainlinearlayoutrow);
            context = view.getContext();
            // Also writes the view's context to the adapter field context1, which row clicks read
            // when they start the chat screen.
            context1 = view.getContext();

        }

    }
}
