/*
 * Binds ProfessionFilterClass items to rows inflated from hobbie_list_row, each showing a title,
 * an image fetched with Picasso from the server's images folder, and a checkbox. Ticking or
 * unticking a row adds or removes that item's id in DashboardActivity.profession_checked_list,
 * which is how the selection leaves this screen. The list is the caller's own object, so the
 * caller fills it and then calls notifyDataSetChanged.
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

public class ProfessionFilterAdapter extends RecyclerView.Adapter<ProfessionFilterAdapter.MyViewHolder> {

    private List<ProfessionFilterClass> workList;

    public String date;
    public LinearLayout mainlinearlayoutrow;
    public ImageView imageView;
    public ProgressDialog progressDialog;
    public Context context1;




    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        public ImageView imageView;
        public CheckBox checkbox;
        public LinearLayout mainlinearlayoutrow;
        public Context context;

        public String date1;
        public LinearLayout usernameLinearLayout;
        public ProgressDialog progressDialog;
        public final Handler handler = new Handler();



        public MyViewHolder(View view) {
            super(view);
            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            checkbox = (CheckBox) view.findViewById(R.id.checkbox);


            mainlinearlayoutrow = (LinearLayout) view.findViewById(R.id.mainlinearlayoutrow);

            context = view.getContext();
            // Every new holder overwrites the adapter-wide context1, so it ends up as the context
            // of the last row created.
            context1 = view.getContext();


        }


    }


    public ProfessionFilterAdapter(List<ProfessionFilterClass> workList) {
        // Stores the reference itself, not a copy, so getItemCount and onBindViewHolder see later
        // changes to the caller's list.
        this.workList = workList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hobbie_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final ProfessionFilterClass work = workList.get(position);
        holder.titleTextView.setText(work.getTitle());





        // For an image value "cook.png" this builds Config.hostname + "images/cook.png".
        String imageUri = Config.hostname+"images/"+work.getImage();

        Picasso.with(holder.context).load(imageUri).into(holder.imageView);


        // A new listener is set on every bind, so a recycled row's checkbox acts on the item it
        // currently shows, not the one it first held.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.checkbox.isChecked()) {
                    // The click fires after the box has toggled, so isChecked already reports the
                    // new state.
                    DashboardActivity.profession_checked_list.add(work.getId());
                } else {
                    DashboardActivity.profession_checked_list.remove(work.getId());
                }
            }});


    }

    @Override
    public int getItemCount() {
        return workList.size();
    }


}
