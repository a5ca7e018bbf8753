/*
 * Binds conversation rows to a RecyclerView. Each row shows the other party's name, unread count,
 * last message, time and avatar, and tapping it opens ChatActivity for that party. The adapter
 * keeps the list it was given rather than a copy, so MessagesActivity fills that list and calls
 * notifyDataSetChanged to redraw.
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

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MyViewHolder> {

    private List<MessagesClass> workList;
    public TextView nameTextView;
    public ImageView imageView;
    public LinearLayout mainlinearlayoutrow;
    public ProgressDialog progressDialog;
    public String date;
    /**
     * Overwritten by every MyViewHolder constructor with its view's context; each row's click
     * handler starts ChatActivity through it.
     */
    public Context context1;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ProgressDialog progressDialog;
        public final Handler handler = new Handler();
        public TextView nameTextView;
        public TextView unreadMessageTextView;
        public TextView latestMessageTextView;
        public TextView timeTextView;
        public ImageView imageView;
        public CheckBox checkbox;
        public LinearLayout mainlinearlayoutrow;
        public Context context;
        public LinearLayout usernameLinearLayout;
        public String date1;
        public MyViewHolder(View view) {
            super(view);
            nameTextView = (TextView) view.findViewById(R.id.nameTextView);
            unreadMessageTextView = (TextView) view.findViewById(R.id.unreadMessageTextView);
            latestMessageTextView = (TextView) view.findViewById(R.id.latestMessageTextView);
            timeTextView = (TextView) view.findViewById(R.id.timeTextView);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            mainlinearlayoutrow = (LinearLayout) view.findViewById(R.id.mainlinearlayoutrow);

            // Used as the context for Picasso when loading this holder's avatar.
            context = view.getContext();
            context1 = view.getContext();
        }

    }


    /**
     * Stores the caller's list itself, so later additions to it appear after a notify call.
     */
    public MessagesAdapter(List<MessagesClass> workList) {
        this.workList = workList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.messages_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Positions run from 0 to getItemCount() - 1 of the shared list.
        final MessagesClass work = workList.get(position);

        holder.nameTextView.setText(work.getName());
        holder.unreadMessageTextView.setText(work.getUnreadMessage());
        holder.latestMessageTextView.setText(work.getLatestMessage());
        holder.timeTextView.setText(work.getDate());

        // A count of exactly "0" hides the badge. VISIBLE is set explicitly in the other branch
        // because holders are recycled and may still be hidden from an earlier row.
        if (work.getUnreadMessage().equalsIgnoreCase("0")){
            holder.unreadMessageTextView.setVisibility(View.GONE);
        }else {
            holder.unreadMessageTextView.setVisibility(View.VISIBLE);
        }
        // The listener captures this row's work, so receiver_id is the other party's id chosen in
        // MessagesActivity.
        holder.mainlinearlayoutrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context1, ChatActivity.class);
                i.putExtra("receiver_id",work.getId());
                context1.startActivity(i);
            }
        });
        String imageUri;
        // Values containing "facebook" or "google" are used as full URLs. Anything else is treated
        // as a file name on the server, so "a.jpg" loads Config.hostname + "images/a.jpg".
        if (work.getImage().contains("facebook")||work.getImage().contains("google")) {
            imageUri=work.getImage();
        }else {
            imageUri=Config.hostname + "images/" + work.getImage();
        }
        // Picasso loads and sets the image asynchronously, so the view may show its previous image
        // until the load completes.
        Picasso.with(holder.context).load(imageUri)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // Reads the list's current size, so it reflects any rows added before the last notify.
        return workList.size();
    }
}
