/*
 * Binds nearby-user records into RecyclerView rows. Each row gets name, location and distance
 * text, an available or unavailable icon, and the user's picture, loaded with Picasso from the
 * server's images folder. The adapter displays the list object it was given, so changes to that
 * list appear after the owner calls a notify method.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class CheckUserAvailabilityAdapter extends RecyclerView.Adapter<CheckUserAvailabilityAdapter.MyViewHolder> {

    private List<CheckUserAvailabilityClass> workList;
    /**
     * Each view holder constructor overwrites this with its own row's Context.
     */
    public Context context1;
    public ProgressDialog progressDialog;
    public String date;
    public ImageView imageView;
    public LinearLayout mainlinearlayoutrow;

    public CheckUserAvailabilityAdapter(List<CheckUserAvailabilityClass> workList) {
        this.workList = workList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView nameTextView,locationTextView,distanceTextView;
        public LinearLayout usernameLinearLayout;
        public final Handler handler = new Handler();
        public Context context;
        public ImageView imageView,availableImageView,unavailableImageView;
        public LinearLayout mainlinearlayoutrow;
        public ProgressDialog progressDialog;
        public MyViewHolder(View view) {
            super(view);
            nameTextView = (TextView) view.findViewById(R.id.nameTextView);
            locationTextView = (TextView) view.findViewById(R.id.locationTextView);
            distanceTextView = (TextView) view.findViewById(R.id.distanceTextView);

            imageView = (ImageView) view.findViewById(R.id.imageView);
            availableImageView = (ImageView) view.findViewById(R.id.availableImageView);
            unavailableImageView = (ImageView) view.findViewById(R.id.unavailableImageView);

            mainlinearlayoutrow = (LinearLayout) view.findViewById(R.id.mainlinearlayoutrow);

            context = view.getContext();
            context1=view.getContext();
        }
    }

    @Override
    public CheckUserAvailabilityAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.check_user_availibity_list_row, parent, false);
        return new CheckUserAvailabilityAdapter.MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(CheckUserAvailabilityAdapter.MyViewHolder holder, int position) {
        final CheckUserAvailabilityClass work = workList.get(position);
        holder.nameTextView.setText(work.getName());
        holder.locationTextView.setText(work.getLocation());
        holder.distanceTextView.setText(work.getDistance());

        // Only 1 and 0 change the icons. Any other value leaves both icons as the reused row last
        // had them.
        if(work.getAvailability().equalsIgnoreCase("1"))
        {
            holder.availableImageView.setVisibility(View.VISIBLE);
            holder.unavailableImageView.setVisibility(View.GONE);
        }
        else if(work.getAvailability().equalsIgnoreCase("0"))
        {
            holder.unavailableImageView.setVisibility(View.VISIBLE);
            holder.availableImageView.setVisibility(View.GONE);
        }

        // For an image named a.jpg the address is Config.hostname followed by images/a.jpg.
        // Picasso loads it asynchronously into the row's ImageView.
        String imageUri = Config.hostname+"images/" + work.getImage();
        Picasso.with(holder.context).load(imageUri).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return workList.size();
    }

}
