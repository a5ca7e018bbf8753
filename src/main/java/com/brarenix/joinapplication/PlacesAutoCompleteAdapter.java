/*
 * Feeds a dropdown of place suggestions. The Filter's performFiltering runs on a worker thread,
 * posts the typed text as the form field input, and reads a JSON array of objects, each with a
 * description. publishResults then replaces the adapter's items on the main thread.
 */
package com.brarenix.joinapplication;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Suggests place names for the typed text: the filter asks the place service at
 * Config.places_hostname and lists the descriptions it answers.
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> {

    public PlacesAutoCompleteAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<String> places = new ArrayList<>();
                // A null constraint skips the call and yields zero suggestions.
                if (constraint != null) {
                    try {
                        // An answer that isn't a JSON array, or an entry without description,
                        // lands in the catch; entries already read stay in the list.
                        JSONArray predictions = new JSONArray(ServerCall.post(Config.places_hostname + "place_autocomplete_api.php", "input", constraint.toString()));
                        for (int i = 0; i < predictions.length(); i++) {
                            places.add(predictions.getJSONObject(i).getString("description"));
                        }
                    } catch (Exception e) {
                    }
                }
                results.values = places;
                results.count = places.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Cleared first so the previous query's suggestions don't linger.
                clear();
                addAll((List<String>) results.values);
            }
        };
    }
}
