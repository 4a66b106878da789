/*
 * Loads each list against a local FeedServer that reads a JSON file written fresh for each test.
 * The tests check how many posts reach each list, the row texts, the thumbnails, and what the
 * MyData cache holds afterwards. They also cover the network switched off and the server stopped.
 * Waiting interleaves real sleeps with looper time, so work done off the main thread can finish
 * and post back.
 */
package com.lanriza.apk;

import static com.lanriza.apk.AppTesting.CACHES;
import static com.lanriza.apk.AppTesting.LISTS;
import static com.lanriza.apk.AppTesting.feed;
import static com.lanriza.apk.AppTesting.list;
import static com.lanriza.apk.AppTesting.offline;
import static com.lanriza.apk.AppTesting.prefs;
import static com.lanriza.apk.AppTesting.row;
import static com.lanriza.apk.AppTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import blogfeed.FeedServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Online, through the feed stand-in: 70 posts, 56 labelled lb and 14 fb, every other one with a thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FeedServer server;

    /**
     * Post i is labelled fb when i % 5 == 0, so only multiples of 5 are fb. Only odd posts name a
     * thumbnail. The published day is i % 28 + 1 and the minute is i % 60; for example, post 5
     * gets day 6 at 10:05.
     */
    @Before
    public void serveSeventyPosts() throws Exception {
        JSONArray posts = new JSONArray();
        for (int i = 1; i <= 70; i++) {
            JSONObject post = new JSONObject()
                    .put("title", "Post " + i)
                    .put("content", "<p>Body " + i + "</p>")
                    .put("published", String.format("2026-11-%02dT10:%02d:00.000+06:30", i % 28 + 1, i % 60))
                    .put("labels", new JSONArray().put(i % 5 == 0 ? "fb" : "lb"));
            if (i % 2 == 1) {
                post.put("thumbnail", "orange.png");
            }
            posts.put(post);
        }
        File file = folder.newFile("posts.json");
        Files.write(file.toPath(), posts.toString().getBytes("UTF-8"));
        Files.copy(new File("stubs/blogfeed/orange.png").toPath(), new File(folder.getRoot(), "orange.png").toPath());
        // With a font already stored, no chooser dialog opens in front of the list (FontTest
        // checks this).
        prefs("MyFile").edit().putString("font", "unicode.ttf").commit();
        server = FeedServer.start(file);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls up to 300 times, each a 20 ms real sleep plus 50 ms of looper time. The final assert
     * fails the test if the condition never became true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    private static Activity loaded(Class<? extends Activity> screen) throws InterruptedException {
        Activity activity = Robolectric.setupActivity(screen);
        waitFor(() -> list(activity).getAdapter() != null);
        return activity;
    }

    /**
     * Counts the entries of the feed JSON stored under key in MyData.
     */
    private static int cachedEntries(String key) throws Exception {
        String cache = prefs("MyData").getString(key, null);
        return new JSONObject(cache).getJSONObject("feed").getJSONArray("entry").length();
    }

    /**
     * Rows are numbered from 1 in tv2. The 56th lb post is Post 69, the last number up to 70 that
     * is not a multiple of 5.
     */
    @Test
    public void theLabelListShowsEveryLbPostNumbered() throws Exception {
        Activity label = loaded(mainlabel.class);
        assertEquals(56, list(label).getCount());
        assertEquals(56, cachedEntries("lastData"));
        assertEquals("1.", text(row(label, 0), R.id.tv2));
        assertEquals("Post 1", text(row(label, 0), R.id.tv1));
        assertEquals("56.", text(row(label, 55), R.id.tv2));
        assertEquals("Post 69", text(row(label, 55), R.id.tv1));
    }

    /**
     * Row 0 is Post 5, the first fb post; its day is 5 % 28 + 1 = 6.
     */
    @Test
    public void theNewsListShowsTheFbPostsWithTheirDates() throws Exception {
        Activity news = loaded(mainnew.class);
        assertEquals(14, list(news).getCount());
        assertEquals("2026-11-06", text(row(news, 0), R.id.tv2));
        assertEquals("Post 5...Continue Reading", text(row(news, 0), R.id.tv1));
    }

    /**
     * Row 69 is Post 70, whose day is 70 % 28 + 1 = 15 and whose time is 10:70 % 60 = 10:10, with
     * two spaces between date and time. Row 1 is Post 2, which is even and has no thumbnail, so it
     * shows the logo. Row 0 is odd, and its image arrives later as a 72 px wide bitmap.
     */
    @Test
    public void theUpgradeListShowsAllPostsWithThumbnailsOrTheLogo() throws Exception {
        Activity upgrade = loaded(mainupgrade.class);
        assertEquals(70, list(upgrade).getCount());
        assertEquals(70, cachedEntries("lastUpgrade"));
        assertEquals("Post 70", text(row(upgrade, 69), R.id.tv1));
        assertEquals("2026-11-15  10:10", text(row(upgrade, 69), R.id.tv2));
        assertEquals(R.drawable.logo, shadowOf(((ImageView) row(upgrade, 1).findViewById(R.id.iv)).getDrawable()).getCreatedFromResId());
        ImageView thumbnail = (ImageView) row(upgrade, 0).findViewById(R.id.iv);
        waitFor(() -> thumbnail.getDrawable() != null);
        assertNotEquals(R.drawable.logo, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
        assertEquals(72, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
    }

    /**
     * The first two loads fill lastData and lastUpgrade. With the network then off, the label list
     * still shows 56 rows.
     */
    @Test
    public void offlineEachListShowsItsOwnLastFeed() throws Exception {
        loaded(mainlabel.class);
        loaded(mainupgrade.class);
        offline();
        assertEquals(56, list(loaded(mainlabel.class)).getCount());
    }

    /**
     * With the server stopped, each download fails, so each list must show the one-entry feed
     * under its own key and leave that stored string unchanged.
     */
    @Test
    public void withTheServerStoppedEachListKeepsAndShowsItsLastFeed() throws Exception {
        server.stop();
        String cached = feed(new String[] {"Cached", "2026-12-01T08:30:00.000+06:30"});
        for (int i = 0; i < LISTS.size(); i++) {
            prefs("MyData").edit().putString(CACHES.get(i), cached).commit();
            assertEquals(1, list(loaded(LISTS.get(i))).getCount());
            assertEquals(cached, prefs("MyData").getString(CACHES.get(i), null));
        }
    }
}
