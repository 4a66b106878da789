/*
 * Checks the font stored under "font" in MyFile, across all three lists. With nothing stored, a
 * chooser dialog appears, and its two buttons store unicode.ttf or zawgyi.ttf. With a font stored,
 * the serif typeface is replaced and no dialog appears. Menu items m1 and m2 also store a font.
 * Every choice relaunches splash with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.lanriza.apk;

import static com.lanriza.apk.AppTesting.LISTS;
import static com.lanriza.apk.AppTesting.prefs;
import static com.lanriza.apk.AppTesting.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FontTest {

    /**
     * CLEAR_TOP is tested as a single bit, so other flags may also be set on the relaunch intent.
     */
    private static void assertStoredAndRelaunched(String font, Intent relaunch) {
        assertEquals(font, prefs("MyFile").getString("font", null));
        assertEquals(splash.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void withNoFontStoredTheChooserStoresTheChosenOneAndRelaunches() {
        for (Class<? extends Activity> list : LISTS) {
            for (int button : new int[] {R.id.bt_close, R.id.bt_close1}) {
                // MyFile is cleared before every list and button pair, so each setup starts with
                // no font and shows the chooser.
                prefs("MyFile").edit().clear().commit();
                Activity activity = Robolectric.setupActivity(list);
                Dialog chooser = ShadowDialog.getLatestDialog();
                assertTrue(chooser.isShowing());
                chooser.findViewById(button).performClick();
                assertStoredAndRelaunched(button == R.id.bt_close ? "unicode.ttf" : "zawgyi.ttf", started(activity));
                assertFalse(chooser.isShowing());
            }
        }
    }

    @Test
    public void aStoredFontTakesTheSerifsPlaceAndNoChooserShows() {
        for (Class<? extends Activity> list : LISTS) {
            for (String font : new String[] {"unicode.ttf", "zawgyi.ttf"}) {
                prefs("MyFile").edit().putString("font", font).commit();
                Activity activity = Robolectric.setupActivity(list);
                // Typeface.SERIF is read again after setup, so this sees the replaced field;
                // textref must be drawing with that same object.
                assertEquals("font/" + font, shadowOf(Typeface.SERIF).getFontDescription().getFamilyName());
                assertSame(Typeface.SERIF, ((TextView) activity.findViewById(R.id.textref)).getTypeface());
            }
        }
        // This runs once after all six setups, so none of them may have opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theMenusFontItemsStoreTheFontAndRelaunch() {
        for (Class<? extends Activity> list : LISTS) {
            Activity activity = Robolectric.setupActivity(list);
            shadowOf(activity).clickMenuItem(R.id.m1);
            assertStoredAndRelaunched("zawgyi.ttf", started(activity));
            shadowOf(activity).clickMenuItem(R.id.m2);
            assertStoredAndRelaunched("unicode.ttf", started(activity));
        }
    }
}
