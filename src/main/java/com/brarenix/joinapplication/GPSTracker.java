package com.brarenix.joinapplication;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location, from the first enabled provider that has one. Latitude and
 * longitude are "" while no location is known.
 */
public class GPSTracker {

    private Location location;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // getProviders(true) lists only enabled providers. The first one with a last known fix
            // wins, so provider order decides the source.
            for (String provider : locationManager.getProviders(true)) {
                // This reads a cached fix only and requests no new one, so the location may be
                // old.
                location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    break;
                }
            }
        } catch (SecurityException e) {
            // Without the location permission the location stays unknown.
        }
    }

    public String getLatitude() {
        // The double is turned into text with String.valueOf, for example 51.5 becomes "51.5".
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    public String getLongitude() {
        return location == null ? "" : String.valueOf(location.getLongitude());
    }
}
