/*
 * Times the splash screen on Robolectric's paused main looper. With a network, it starts the label
 * list exactly once after 3000 ms and finishes, even when an instance is backed out of or
 * recreated during the delay. Without a network, it shows a dialog, starts nothing, and finishes
 * when the dialog's button is pressed.
 */
package com.lanriza.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void withNetworkOpensTheLabelListAfterThreeSeconds() {
        splash activity = Robolectric.setupActivity(splash.class);
        // 2900 ms is just short of the delay; 100 ms more reaches 3000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(mainlabel.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOrRotationDuringTheDelayLeavesOneLaunch() {
        // One instance is backed out of and destroyed, and another is recreated, before the delay
        // ends. The application's record of started activities must then hold exactly one label
        // list start.
        ActivityController<splash> back = Robolectric.buildActivity(splash.class).setup();
        back.get().onBackPressed();
        back.pause().stop().destroy();
        Robolectric.buildActivity(splash.class).setup().recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(mainlabel.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheDialogsButtonCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        splash activity = Robolectric.setupActivity(splash.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Five seconds is longer than the online delay, so this shows that no timed launch is
        // pending while offline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.findViewById(R.id.bt_close).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(!dialog.isShowing());
    }
}
