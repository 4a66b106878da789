/*
 * Runs the three lists offline on a three-post feed stored under every cache key. The tests check
 * how each list words its rows and that an empty cache gives no rows. They also check where a row
 * click leads, with its title and content extras, after one interstitial close. Finally, they
 * check that the post screen shows those extras.
 */
package com.lanriza.apk;

import static com.lanriza.apk.AppTesting.CACHES;
import static com.lanriza.apk.AppTesting.LISTS;
import static com.lanriza.apk.AppTesting.feed;
import static com.lanriza.apk.AppTesting.list;
import static com.lanriza.apk.AppTesting.offline;
import static com.lanriza.apk.AppTesting.prefs;
import static com.lanriza.apk.AppTesting.row;
import static com.lanriza.apk.AppTesting.started;
import static com.lanriza.apk.AppTesting.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Offline, each list is rebuilt from the cached feed; a row opens the next screen. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * The title is 17 + 4 × 41 = 181 characters, long enough for the news list's cut at 125 to
     * show.
     */
    private static final String LONG_TITLE = "Satellite moved: " + "what to change on the dish and receiver, ".repeat(4);

    @Before
    public void cacheAFeedOffline() throws Exception {
        offline();
        prefs("MyFile").edit().putString("font", "unicode.ttf").commit();
        String cached = feed(
                new String[] {"Upgrades", "2026-12-01T08:30:00.000+06:30"},
                new String[] {LONG_TITLE, "2026-12-02T21:05:00.000+06:30"},
                new String[] {"Keys", "2026-12-03T07:45:00.000+06:30"});
        // The same feed is stored under every key, so the lists differ only in how they present
        // it.
        for (String key : CACHES) {
            prefs("MyData").edit().putString(key, cached).commit();
        }
    }

    @Test
    public void eachListShowsTheCachedPostsInItsOwnWay() {
        Activity label = Robolectric.setupActivity(mainlabel.class);
        assertEquals(3, list(label).getCount());
        assertEquals("1.", text(row(label, 0), R.id.tv2));
        assertEquals("Upgrades", text(row(label, 0), R.id.tv1));
        assertEquals("2.", text(row(label, 1), R.id.tv2));

        Activity news = Robolectric.setupActivity(mainnew.class);
        assertEquals("2026-12-02", text(row(news, 1), R.id.tv2));
        // The news list keeps the first 125 characters of a long title and then appends
        // "...Continue Reading"; a short title such as Keys gets the suffix uncut.
        assertEquals(LONG_TITLE.substring(0, 125) + "...Continue Reading", text(row(news, 1), R.id.tv1));
        assertEquals("Keys...Continue Reading", text(row(news, 2), R.id.tv1));

        Activity upgrade = Robolectric.setupActivity(mainupgrade.class);
        assertEquals("Keys", text(row(upgrade, 2), R.id.tv1));
        // The upgrade list shows date and time with two spaces between, and Keys has no thumbnail,
        // so its row shows the logo.
        assertEquals("2026-12-03  07:45", text(row(upgrade, 2), R.id.tv2));
        ImageView thumbnail = (ImageView) row(upgrade, 2).findViewById(R.id.iv);
        assertEquals(R.drawable.logo, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anEmptyCacheGivesAnEmptyList() {
        // With MyData empty and the network off, there is nothing to build rows from.
        prefs("MyData").edit().clear().commit();
        for (Class<? extends Activity> list : LISTS) {
            assertEquals(0, list(Robolectric.setupActivity(list)).getCount());
        }
    }

    /** Clicks a row; returns the screen it opens, after checking that an interstitial was shown. */
    private static Intent click(Activity activity, int position) throws Exception {
        // The private field mInterstitialAd is read by reflection and given a listener that counts
        // onAdClosed calls. Exactly one close must be reported during the click.
        Field field = activity.getClass().getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        int[] shown = {0};
        ((InterstitialAd) field.get(activity)).setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                shown[0]++;
            }
        });
        ListView lv = list(activity);
        lv.performItemClick(row(activity, position), position, 0);
        assertEquals(1, shown[0]);
        return started(activity);
    }

    private static void assertOpens(Class<?> screen, String title, String content, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(content, intent.getStringExtra("content"));
    }

    @Test
    public void aRowOpensTheNextScreenAndAnInterstitial() throws Exception {
        // On the label list, rows 0 and 1 open the upgrade and news lists titled "new", and row 2
        // opens the post screen. The news and upgrade lists open posts directly.
        Activity label = Robolectric.setupActivity(mainlabel.class);
        assertOpens(mainupgrade.class, "new", "<p>Upgrades</p>", click(label, 0));
        label = Robolectric.setupActivity(mainlabel.class);
        assertOpens(mainnew.class, "new", "<p>" + LONG_TITLE + "</p>", click(label, 1));
        label = Robolectric.setupActivity(mainlabel.class);
        assertOpens(MainActivity.class, "Keys", "<p>Keys</p>", click(label, 2));
        assertOpens(MainActivity.class, "Keys", "<p>Keys</p>", click(Robolectric.setupActivity(mainnew.class), 2));
        assertOpens(MainActivity.class, "Upgrades", "<p>Upgrades</p>", click(Robolectric.setupActivity(mainupgrade.class), 0));
    }

    @Test
    public void thePostScreenShowsTheTitleAndContent() {
        Intent intent = new Intent().putExtra("title", "Keys").putExtra("content", "<p>Keys</p>");
        // Builds the post screen from an explicit intent and reads back the HTML its WebView last
        // loaded.
        Activity post = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("Keys", post.getTitle().toString());
        ShadowWebView webView = shadowOf((WebView) post.findViewById(R.id.webView));
        assertEquals("<p>Keys</p>", webView.getLastLoadDataWithBaseURL().data);
    }
}
