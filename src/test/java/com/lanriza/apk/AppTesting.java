/*
 * Helpers shared by the Robolectric tests: the list activities paired with their cache keys, a
 * network switch, preference access, feed JSON building, and access to a list's rows and the next
 * started intent.
 */
package com.lanriza.apk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the three lists, the network switch, the stored preferences, a list's rows. */
class AppTesting {

    /**
     * Index i here matches index i of CACHES, and the tests rely on that pairing.
     */
    static final List<Class<? extends Activity>> LISTS = Arrays.asList(mainlabel.class, mainnew.class, mainupgrade.class);
    /** The key under MyData where each of LISTS keeps its last feed. */
    static final List<String> CACHES = Arrays.asList("lastData", "lastNew", "lastUpgrade");

    /**
     * Clears the active network in the shadow ConnectivityManager; the feed server keeps running.
     */
    static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** A feed as the lists read it, with one entry for each {title, published}. */
    static String feed(String[]... posts) throws Exception {
        JSONArray entries = new JSONArray();
        for (String[] post : posts) {
            entries.put(new JSONObject()
                    .put("title", new JSONObject().put("$t", post[0]))
                    .put("content", new JSONObject().put("$t", "<p>" + post[0] + "</p>"))
                    .put("published", new JSONObject().put("$t", post[1])));
        }
        return new JSONObject().put("feed", new JSONObject().put("entry", entries)).toString();
    }

    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.lv);
    }

    /**
     * Builds a fresh row view from the adapter rather than reading a laid-out child, so any
     * position works.
     */
    static View row(Activity activity, int position) {
        return list(activity).getAdapter().getView(position, null, list(activity));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
