/*
 * Binds a list of group chat messages to RecyclerView rows inflated from group_chat_list_row. Each
 * row holds both a sender block and a receiver block, and onBindViewHolder shows one and hides the
 * other based on the message's who value. The adapter keeps the same list object it was given, so
 * the caller adds items to that list and calls notifyDataSetChanged to show new rows.
 */
package com.brarenix.joinapplication;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class GroupChatAdapter extends RecyclerView.Adapter<GroupChatAdapter.MyViewHolder> {
    /**
     * This is the very list passed to the constructor, not a copy. getItemCount and
     * onBindViewHolder read it directly.
     */
    private List<GroupChatClass> workList;
    public LinearLayout mainlinearlayoutrow;
    public ProgressDialog progressDialog;
    public ImageView profileImageView;
    public Context context1;
    public String date;
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public Button acceptButton,chatButton;
        public LinearLayout mainlinearlayoutrow;
        public ProgressDialog progressDialog;
        public  ImageView profileImageView;
        public Context context;
        public TextView receiver_message_textview,r_message_time_textview,sender_message_textview,s_message_time_textview;
        public TextView sender_user_name,sender_user_name_sender;
        public final Handler handler = new Handler();
        public LinearLayout sender_layout,receiver_layout;
        public ImageView availableImageView,unavailableImageView;
        public MyViewHolder(View view) {
            super(view);
            receiver_message_textview = (TextView) view.findViewById(R.id.receiver_message_textview);
            r_message_time_textview = (TextView) view.findViewById(R.id.r_message_time_textview);
            sender_message_textview = (TextView) view.findViewById(R.id.sender_message_textview);
            s_message_time_textview = (TextView) view.findViewById(R.id.s_message_time_textview);
            sender_user_name = (TextView) view.findViewById(R.id.sender_user_name);
            sender_user_name_sender = (TextView) view.findViewById(R.id.sender_user_name_sender);

            sender_layout = (LinearLayout) view.findViewById(R.id.sender_layout);
            receiver_layout = (LinearLayout) view.findViewById(R.id.receiver_layout);
            context = view.getContext();
            // Each new holder overwrites the adapter's context1 with the context of its own view.
            context1 = view.getContext();
        }
    }
    public GroupChatAdapter(List<GroupChatClass> workList) {
        this.workList = workList;

    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_chat_list_row, parent, false);

        return new MyViewHolder(itemView);
    }
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final GroupChatClass work = workList.get(position);
        // A who value of "sender" in any letter case uses the sender block. Every other value,
        // such as "receiver", uses the receiver block.
        if((work.getWho()).equalsIgnoreCase("sender")){
            holder.sender_layout.setVisibility(View.VISIBLE);
            holder.sender_user_name_sender.setText(work.getUser_name());
            holder.sender_message_textview.setText(work.getMessage());
            holder.s_message_time_textview.setText(work.getDate());
            // Both blocks are set on every bind because holders are reused. A holder last bound to
            // a received message would otherwise keep its receiver block visible.
            holder.receiver_layout.setVisibility(View.GONE);
        }else{
            holder.receiver_layout.setVisibility(View.VISIBLE);
            holder.sender_user_name.setText(work.getUser_name());
            holder.receiver_message_textview.setText(work.getMessage());
            holder.r_message_time_textview.setText(work.getDate());
            holder.sender_layout.setVisibility(View.GONE);
        }

    }
    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so it reflects appends as soon as
        // notifyDataSetChanged is called.
        return workList.size();
    }
}
