/*
 * Shows a no-connection screen. Tapping its image area checks the device's active network: with a
 * connected network it opens the dashboard with MainActivity.username, otherwise it opens this
 * screen again.
 */
package com.brarenix.joinapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class InternetActivity extends Activity {
    public ImageView no_connection_imageView;
    public LinearLayout no_connection_image_LinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet);
        no_connection_imageView=findViewById(R.id.no_connection_imageView);
        no_connection_image_LinearLayout=findViewById(R.id.no_connection_imageViewLinearLayout);
        no_connection_image_LinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActiveNetworkInfo returns null when there is no default network, so both
                // checks are needed before leaving.
                final ConnectivityManager connectivityManager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
                if(networkInfo != null && networkInfo.isConnected()) {
                    Intent i = new Intent(InternetActivity.this, DashboardActivity.class);
                    i.putExtra("username", MainActivity.username);
                    startActivity(i);
                }
                else{
                    // Starts a new instance on top without finishing this one, so each tap without
                    // a network adds another copy to the back stack.
                    Intent intent = new Intent(InternetActivity.this, InternetActivity.class);

                    startActivity(intent);
                }
            }
        });
    }
}
