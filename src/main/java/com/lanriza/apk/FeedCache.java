package com.lanriza.apk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last feed each list downloaded, kept in the preferences file "MyData" under the list's own
 * key, so the list can be rebuilt from it offline.
 */
public class FeedCache {

    /**
     * Stores a response that is a feed under key and returns it. Anything else (a failed download
     * gives "") leaves the stored feed as it is, and that feed is returned.
     */
    public static String keep(Context context, String key, String response) {
        SharedPreferences sp = context.getSharedPreferences("MyData", Context.MODE_PRIVATE);
        try {
            new JSONObject(response).getJSONObject("feed");
        } catch (JSONException e) {
            return sp.getString(key, "");
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, response);
        editor.commit();
        return response;
    }
}
