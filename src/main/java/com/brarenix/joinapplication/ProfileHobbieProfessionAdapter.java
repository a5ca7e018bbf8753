/*
 * Binds HobbieFilterClass items to rows from profile_hobbie_profession_list_row, each with a
 * title, a Picasso-loaded image from the server's images folder, and a checkbox. On each bind the
 * checkbox is first set from DashboardActivity.hobbi_checked_list. A fresh click listener then
 * adds or removes that item's id there, so the shared list and the visible boxes stay in step as
 * rows scroll and are reused. The adapter keeps the caller's list by reference, and the caller
 * refreshes the adapter after changing that list.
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

public class ProfileHobbieProfessionAdapter extends RecyclerView.Adapter<ProfileHobbieProfessionAdapter.MyViewHolder> {

    private List<HobbieFilterClass> workList;

    public String date;
    public LinearLayout mainlinearlayoutrow;
    public ImageView imageView;
    public ProgressDialog progressDialog;
    public Context context1;
    public static CheckBox checkbox;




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
            // Each holder overwrites the adapter's context1, leaving it set to the context of the
            // latest row created.
            context1 = view.getContext();


        }


    }


    public ProfileHobbieProfessionAdapter(List<HobbieFilterClass> workList) {
        // No copy is made; getItemCount and binding follow whatever the caller's list currently
        // holds.
        this.workList = workList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.profile_hobbie_profession_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final HobbieFilterClass work = workList.get(position);
        holder.titleTextView.setText(work.getTitle());





        // An image value "chess.png" yields Config.hostname + "images/chess.png".
        String imageUri = Config.hostname+"images/"+work.getImage();

        Picasso.with(holder.context).load(imageUri).into(holder.imageView);


        // Keeps the shared list of checked hobby ids in sync with the checkbox, which a reused
        // row first takes from that list
        holder.checkbox.setChecked(DashboardActivity.hobbi_checked_list.contains(work.getId()));
        // The click runs after the box has toggled, so isChecked already reports the new state: a
        // ticked box adds the id and an unticked one removes it.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(holder.checkbox.isChecked())
                {
                    DashboardActivity.hobbi_checked_list.add(work.getId());



                }

                else if(!holder.checkbox.isChecked())
                {
                    DashboardActivity.hobbi_checked_list.remove(work.getId());


                }



            }});


    }

    @Override
    public int getItemCount() {
        // The row count tracks the shared list's current size, so it changes as soon as the caller
        // adds or clears items.
        return workList.size();
    }


}
