/*
 * Turns a place-autocomplete style JSON response into a list of string maps. parse pulls out the
 * "predictions" array, getPlaces walks it, and getPlace copies description, reference and place_id
 * from each entry. Entries that fail to parse are logged and dropped, so the list may be shorter
 * than the array. When the array is missing, the result is an empty list rather than null.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceJSONParser {

    /**
     * Receives a JSONArray and returns a list
     */
    private List<HashMap<String, String>> getPlaces(JSONArray jPlaces) {
        int placesCount = jPlaces.length();
        List<HashMap<String, String>> placesList = new ArrayList<>();
        HashMap<String, String> place;

        for (int i = 0; i < placesCount; i++) {
            try {
                // An element that throws JSONException on access is logged and skipped. getPlace
                // returns an empty map for an entry missing a key, and the isEmpty check filters
                // those out.
                place = getPlace((JSONObject) jPlaces.get(i));
                if (!place.isEmpty()) {
                    placesList.add(place);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return placesList;
    }

    /**
     * Parsing the Place description object
     */
    private HashMap<String, String> getPlace(JSONObject jPlace) {
        HashMap<String, String> place = new HashMap<>();
        String id = "";
        String reference = "";
        String description = "";

        try {
            description = jPlace.getString("description");
            reference = jPlace.getString("reference");
            id = jPlace.getString("place_id");

            // The puts run only after all three reads succeed, so each map is all-or-nothing: an
            // entry with description and reference but no place_id comes back empty.
            place.put("description", description);
            place.put("reference", reference);
            place.put("place_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return place;
    }

    /**
     * Parses the place predictions available in the given JSONObject
     */
    public List<HashMap<String, String>> parse(JSONObject jObject) {

        JSONArray jPlaces = null;
        try {
            jPlaces = jObject.getJSONArray("predictions");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jPlaces == null) {
            return new ArrayList<>();
        }

        return getPlaces(jPlaces);
    }
}
