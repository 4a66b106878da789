/*
 * Drives the app one screen at a time under Robolectric. It starts a local FeedServer and builds
 * the package's launch intent into an activity. It then advances the main looper until the screen
 * settles, prints and draws the screen, and takes the next intent the activity started as the next
 * screen. When a screen starts nothing, the test presses a font chooser button or a row taken from
 * the rows property to get one. The server is stopped in finally, so a failure on any screen still
 * releases it.
 */
package com.lanriza.apk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import blogfeed.FeedServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app with Robolectric as its host; the README's start command runs it, the tests don't.
 * The feed stand-in serves -Dfeed.posts, the launch activity starts, and each activity that the app
 * starts is launched in turn, as Android would. Each screen is printed (its texts, an open dialog's,
 * every row of its list) and saved as a PNG under target/screens.
 * -Doffline=true: no network. -Dfont=Unicode or Zawgyi: the chooser's button to press (none: -Dfont=).
 * -Drows=0,2: the row to click on each list in turn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void start() throws Exception {
        FeedServer server = FeedServer.start();
        try {
            if (Boolean.getBoolean("offline")) {
                AppTesting.offline();
            }
            String font = System.getProperty("font", "Unicode");
            // An empty -Drows splits into a single empty string; removing it leaves the queue
            // empty, so no rows are clicked.
            Deque<String> rows = new ArrayDeque<>(Arrays.asList(System.getProperty("rows", "").split(",")));
            rows.remove("");
            Context app = RuntimeEnvironment.getApplication();
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // At most 20 screens are visited, and the loop ends early once a screen starts
            // nothing.
            for (int screen = 1; next != null && screen <= 20; screen++) {
                Class<?> type = Class.forName(next.getComponent().getClassName());
                Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), next).setup().get();
                // This is null on screens without the lv list, such as the post screen, so the
                // wait below runs only its fixed minimum there.
                ListView list = (ListView) activity.findViewById(R.id.lv);
                // The wait runs at least 70 steps, each a 20 ms real sleep plus 50 ms of looper
                // time, so downloads on other threads can finish and post their results. It
                // continues up to step 100 while a list exists but still has no adapter.
                for (int step = 0; step < 100 && (step < 70 || list != null && list.getAdapter() == null); step++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                }
                // The latest dialog may belong to an earlier screen or already be dismissed, so
                // only a showing one is kept.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && !dialog.isShowing()) {
                    dialog = null;
                }
                show(screen, activity, dialog);
                next = shadowOf(activity).getNextStartedActivity();
                // A dialog holding bt_close1 is treated as the font chooser, and the button whose
                // text equals -Dfont is clicked. An empty -Dfont matches neither button, so the
                // run stops at the chooser.
                if (next == null && dialog != null && dialog.findViewById(R.id.bt_close1) != null) {
                    for (int id : new int[] {R.id.bt_close, R.id.bt_close1}) {
                        TextView button = (TextView) dialog.findViewById(id);
                        if (button.getText().toString().equals(font)) {
                            System.out.println("  pressed " + font);
                            button.performClick();
                            next = shadowOf(activity).getNextStartedActivity();
                        }
                    }
                } else if (next == null && list != null && !rows.isEmpty()) {
                    // Rows are consumed in order, one for each list screen that started nothing by
                    // itself. The row view is built from the adapter, so a position off screen can
                    // still be clicked.
                    int position = Integer.parseInt(rows.pop().trim());
                    System.out.println("  clicked row " + position);
                    list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
                    next = shadowOf(activity).getNextStartedActivity();
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Draws the decor view into an ARGB bitmap of its own size and draws any dialog's window
     * centred on top. For example, a 300 px dialog on the 720 px wide xhdpi decor is shifted right
     * by (720 - 300) / 2 = 210. The PNG is named from the zero-padded screen number and the
     * activity's simple name.
     */
    private static void show(int screen, Activity activity, Dialog dialog) throws Exception {
        System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName());
        View decor = activity.getWindow().getDecorView();
        print(decor, "  ");
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            System.out.println("  dialog:");
            View window = dialog.getWindow().getDecorView();
            print(window, "    ");
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File png = new File(System.getProperty("screens"), String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + png);
    }

    /**
     * Walks the view tree depth first and skips any invisible view together with its subtree. A
     * ListView prints one line per adapter row instead of walking its children, so rows off screen
     * are included. A WebView prints the HTML last loaded into it.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ListView) {
            Adapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                System.out.println(indent + "row: " + String.join(" | ", texts(adapter.getView(i, null, (ListView) view))));
            }
        } else if (view instanceof WebView) {
            System.out.println(indent + "page: " + shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /**
     * Collects every TextView's text under a row in child order, including empty and invisible
     * ones.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
