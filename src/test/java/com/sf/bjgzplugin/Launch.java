/*
 * Drives StartPageActivity under Robolectric the way a launcher or calling app would, then follows
 * each activity that the app starts. start builds the entry intent from system properties.
 * waitForStart polls the main looper and the application shadow for the next started activity.
 * show builds that activity and prints its title, visible texts, open dialog, latest toast,
 * outgoing intents and new log lines. With the agree property set, start clicks the consent button
 * in the latest dialog and shows the activity started after that as well.
 */
package com.sf.bjgzplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: does the host app's part under Robolectric and prints what the screen shows. Not a
 * test. mvn -q test -Dtest=Launch [-Dtype=1|2|3 -Ddata=...] [-Dagree]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * Robolectric's application for this run. Its shadow records the intents the app starts, which
     * waitForStart and show take off in order.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Index of the first ShadowLog entry not yet printed. show advances it, so a second show call
     * prints only lines logged since the first.
     */
    private int logsShown;

    @Test
    public void start() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Setting the type property replaces the launcher intent with a plain one carrying type
        // and data extras. If the data property is unset, the data extra is stored as null.
        if (System.getProperty("type") != null) {
            intent = new Intent().putExtra("type", System.getProperty("type"))
                    .putExtra("data", System.getProperty("data"));
        }
        // setClass aims whichever intent was built at StartPageActivity, and setup drives it
        // through create, start and resume.
        Robolectric.buildActivity(StartPageActivity.class, intent.setClass(app, StartPageActivity.class)).setup();
        show(waitForStart(app));
        // Only the presence of the agree property matters, not its value.
        if (System.getProperty("agree") != null) {
            System.out.println("== pressing 同意");
            // Searches the latest dialog's view tree for the TextView whose text is exactly 同意 and
            // clicks it. If no dialog is open or no such view exists, this throws
            // NullPointerException.
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意").performClick();
            show(waitForStart(app));
        }
    }

    /** Waits for the activity that the app starts, on any thread; the one-second hand-off too. */
    static Intent waitForStart(Application app) throws InterruptedException {
        // 50 rounds with a 100 ms sleep give the app about five seconds to start something. Idling
        // the main looper first runs posted work, so starts made from main-thread callbacks are
        // seen too.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("the app started no activity");
    }

    private void show(Intent intent) throws InterruptedException {
        // Any component other than MainActivity is built as LauncherActivity, so a start aimed at
        // some other class is still shown as LauncherActivity.
        Class<? extends Activity> cls = intent.getComponent().getClassName().equals(MainActivity.class.getName())
                ? MainActivity.class : LauncherActivity.class;
        System.out.println("== the app opens " + cls.getSimpleName());
        // The activity is built from the same intent the app started, so it receives any extras
        // that intent carries.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        Thread.sleep(500); // lets a payment thread answer
        shadowOf(Looper.getMainLooper()).idle();
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            System.out.println("title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        }
        System.out.println("screen: " + texts(activity.getWindow().getDecorView(), new ArrayList<>()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
        }
        // A toast with a custom view has its texts collected from that view; a plain text toast
        // has no view, so its text comes from ShadowToast instead.
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            System.out.println("toast: " + (toast.getView() != null
                    ? texts(toast.getView(), new ArrayList<>()) : ShadowToast.getTextOfLatestToast()));
        }
        // Drains every remaining started intent, so the next waitForStart sees only starts made
        // after this point.
        for (Intent sent; (sent = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("intent to another app: " + sent);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Only INFO and higher levels are printed, but logsShown still moves past lower-level
        // lines so they are never reconsidered.
        for (; logsShown < logs.size(); logsShown++) {
            if (logs.get(logsShown).type >= Log.INFO) {
                System.out.println("log: " + logs.get(logsShown).tag + " " + logs.get(logsShown).msg);
            }
        }
    }

    /**
     * Walks the tree depth first in child order and collects the non-empty texts of visible views.
     * A hidden view returns at once, so its whole subtree is skipped. The one out list is shared
     * through the recursion and returned filled.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Depth-first search, in child order, for the first TextView whose text equals text exactly;
     * it returns null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
