/*
 * Binds hobby rows (title, picture, checkbox) for HobbieFilterActivity and keeps at most one hobby
 * ticked across all bound rows. Every bound checkbox goes into the shared
 * DashboardActivity.all_checkbox collection. Ticking one unticks every box there, re-ticks the
 * clicked one and adds its hobby id to DashboardActivity.hobbi_checked_list; unticking removes
 * that id.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class HobbieFilterAdapter extends RecyclerView.Adapter<HobbieFilterAdapter.MyViewHolder> {

    /**
     * The same list object the activity fills; the adapter never copies it, so it sees the
     * activity's later additions.
     */
    private List<HobbieFilterClass> workList;
    public static CheckBox checkbox;
    public Context context1;
    public String date;
    public ProgressDialog progressDialog;
    public ImageView imageView;
    public LinearLayout mainlinearlayoutrow;


    public HobbieFilterAdapter(List<HobbieFilterClass> workList) {
        this.workList = workList;
    }

    @Override
    public HobbieFilterAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hobbie_list_row, parent, false);

        return new HobbieFilterAdapter.MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(HobbieFilterAdapter.MyViewHolder holder, int position) {
        final HobbieFilterClass work = workList.get(position);


        holder.titleTextView.setText(work.getTitle());
        // A picture value containing "facebook" or "google" is used as a full URL; anything else
        // is taken as a file name under the server's images folder, e.g. "a.jpg" becomes
        // Config.hostname + "images/a.jpg".
        String image_name = "";
        if (work.getImage().contains("facebook") || work.getImage().contains("google")) {
            image_name = work.getImage();
        } else {
            image_name = Config.hostname + "images/" + work.getImage();

        }
        Picasso.with(holder.context).load(image_name).into(holder.imageView);
        // Added on every bind, so the shared collection collects each checkbox this adapter has
        // bound, which the loop below walks.
        DashboardActivity.all_checkbox.add(holder.checkbox);
        // Only one hobby can be checked at a time
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    // Each box that was ticked gets its own listener call with isChecked false
                    // here, which removes that box's hobby id from hobbi_checked_list before the
                    // new id is added.
                    for (CheckBox check : DashboardActivity.all_checkbox) {
                        check.setChecked(false);
                    }
                    // The loop above also unticks the clicked box, so it is ticked again here
                    // before its id is recorded.
                    buttonView.setChecked(true);
                    DashboardActivity.hobbi_checked_list.add(work.getId());

                } else {
                    DashboardActivity.hobbi_checked_list.remove(work.getId());

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so rows appear only once the activity has added items and
        // notified.
        return workList.size();
    }

    /**
     * Looks up a row's views once per inflated row; its constructor also points the adapter's
     * context1 at the row's context.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView titleTextView;
        public ImageView imageView;
        public LinearLayout mainlinearlayoutrow;
        public String date1;
        public Context context;
        public LinearLayout usernameLinearLayout;
        public ProgressDialog progressDialog;
        public CheckBox checkbox;
        public final Handler handler = new Handler();

        public MyViewHolder(View view) {
            super(view);
            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            mainlinearlayoutrow = (LinearLayout) view.findViewById(R.id.mainlinearlayoutrow);
            context = view.getContext();
            context1 = view.getContext();

        }
    }
}
