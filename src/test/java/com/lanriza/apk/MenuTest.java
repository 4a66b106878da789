package com.lanriza.apk;

import static com.lanriza.apk.AppTesting.LISTS;
import static com.lanriza.apk.AppTesting.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Menu;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The menu's links, the Refresh item and button, and up. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void rateShareAndFacebookOpenTheirPages() {
        for (Class<? extends Activity> list : LISTS) {
            Activity activity = Robolectric.setupActivity(list);
            shadowOf(activity).clickMenuItem(R.id.m3);
            Intent rate = started(activity);
            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=com.lanriza.apk", rate.getDataString());

            shadowOf(activity).clickMenuItem(R.id.m4);
            Intent chooser = started(activity);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Biss Keys Myanmar apk\nhttp"));

            shadowOf(activity).clickMenuItem(R.id.m5);
            assertTrue(started(activity).getDataString().startsWith("https://"));
        }
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(Robolectric.setupActivity(mainlabel.class).getPackageManager()).installPackage(facebook);
        for (Class<? extends Activity> list : LISTS) {
            Activity activity = Robolectric.setupActivity(list);
            shadowOf(activity).clickMenuItem(R.id.m5);
            assertTrue(started(activity).getDataString().startsWith("fb://page/"));
        }
    }

    /**
     * Intent does not override equals, so this passes only when the very intent the activity was
     * launched with is started again.
     */
    private static void assertRestarted(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(activity.getIntent(), started(activity));
    }

    @Test
    public void refreshRestartsTheList() {
        for (Class<? extends Activity> list : LISTS) {
            Activity activity = Robolectric.setupActivity(list);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Menu menu = shadowOf(activity).getOptionsMenu();
            assertEquals("Refresh", menu.getItem(0).getTitle());
            activity.onOptionsItemSelected(menu.getItem(0));
            assertRestarted(activity);

            activity = Robolectric.setupActivity(list);
            activity.findViewById(R.id.btnref).performClick();
            assertRestarted(activity);
        }
    }

    @Test
    public void upClosesTheNewsAndUpgradeLists() {
        // subList(1, 3) covers mainnew and mainupgrade and leaves the label list out.
        for (Class<? extends Activity> list : LISTS.subList(1, 3)) {
            Activity activity = Robolectric.setupActivity(list);
            assertFalse(activity.isFinishing());
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(activity.isFinishing());
        }
    }
}
