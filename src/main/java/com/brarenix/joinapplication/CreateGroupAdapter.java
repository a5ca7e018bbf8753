/*
 * Binds group member candidates into rows with a title, a picture, a checkbox and an admin label.
 * It keeps the ids of selected members in the static user_checked_list of both CreateGroupActivity
 * and EditGroupActivity. Each item's date value picks the row mode: details hides the checkbox,
 * admin shows the label in place of the checkbox, and any other value leaves the checkbox usable.
 * A checkbox tap writes the new state back to the item as the string true or false, so a reused
 * row shows the same state when it is bound again.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class CreateGroupAdapter extends RecyclerView.Adapter<CreateGroupAdapter.MyViewHolder> {

    private List<CreateGroupClass> workList;
    /**
     * Each view holder overwrites this with its own Context.
     */
    public Context context1;
    public ProgressDialog progressDialog;
    public String date;
    public ImageView imageView;
    public LinearLayout mainlinearlayoutrow;

    public CreateGroupAdapter(List<CreateGroupClass> workList) {
        this.workList = workList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView titleTextView,admin_label_textview;
        public CheckBox checkbox;
        public LinearLayout usernameLinearLayout;
        public final Handler handler = new Handler();
        public Context context;
        public ImageView imageView;
        public LinearLayout mainlinearlayoutrow;
        public ProgressDialog progressDialog;
        public String date1;
        public MyViewHolder(View view) {
            super(view);
            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            admin_label_textview= (TextView) view.findViewById(R.id.admin_label_textview);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            checkbox = (CheckBox) view.findViewById(R.id.checkbox);

            mainlinearlayoutrow = (LinearLayout) view.findViewById(R.id.mainlinearlayoutrow);

            context = view.getContext();
            context1=view.getContext();
        }
    }

    @Override
    public CreateGroupAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_member_user_list_row, parent, false);
        return new CreateGroupAdapter.MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final CreateGroupAdapter.MyViewHolder holder, int position) {
        final CreateGroupClass work = workList.get(position);

        holder.titleTextView.setText(work.getTitle());
        String imageUri = Config.hostname+"images/" + work.getImage();
        Picasso.with(holder.context).load(imageUri).into(holder.imageView);

        // a reused row starts from this member's own state
        holder.checkbox.setVisibility(View.VISIBLE);
        holder.admin_label_textview.setVisibility(View.GONE);
        // setChecked does not fire the click listener set below, which runs only on user taps, so
        // restoring the state here leaves the lists untouched.
        holder.checkbox.setChecked(work.getSelected().equalsIgnoreCase("true"));
        if (work.getDate().equalsIgnoreCase("details"))
        {
            holder.checkbox.setVisibility(View.GONE);
        }
        if (work.getDate().equalsIgnoreCase("admin"))
        {
            holder.admin_label_textview.setVisibility(View.VISIBLE);
            holder.checkbox.setVisibility(View.GONE);
        }
        // Items that arrive already selected are added to EditGroupActivity's list once; the
        // contains check stops repeated binds of the same row from adding the id again. Any
        // exception from the list is ignored.
        if(work.getSelected().equalsIgnoreCase("true") && !EditGroupActivity.user_checked_list.contains(work.getId()))
        {
            try {
                holder.checkbox.setChecked(true);
                EditGroupActivity.user_checked_list.add(work.getId());
            }
            catch (Exception e)
            {

            }
        }

        // The listener is replaced on every bind and captures this position's item and holder, so
        // a tap always updates the item the row currently shows.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               work.setSelected(String.valueOf(holder.checkbox.isChecked()));
               if(holder.checkbox.isChecked())
               {
                   try
                   {
                       // Both activities' lists receive the id, so the selection is recorded
                       // whichever activity hosts the adapter.
                       CreateGroupActivity.user_checked_list.add(work.getId());
                       EditGroupActivity.user_checked_list.add(work.getId());

                   }
                   catch (Exception e)
                   {

                   }

               }
               else if(holder.checkbox.isChecked() == false)
               {
                   try
                   {
                       // Unchecking removes the id from both lists. Exceptions from either list
                       // are ignored, so the tap still completes.
                       CreateGroupActivity.user_checked_list.remove(work.getId());
                       EditGroupActivity.user_checked_list.remove(work.getId());

                   }
                   catch (Exception e)
                   {

                   }

               }
           }
        });
    }

    @Override
    public int getItemCount() {
        return workList.size();
    }
}
