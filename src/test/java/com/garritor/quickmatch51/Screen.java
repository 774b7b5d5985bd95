package com.garritor.quickmatch51;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Drives screens the way a user would and reads what they show. */
public final class Screen {

    private Screen() {
    }

    /** Starts the activity the intent names and lets it finish its calls to the back end. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            // The intent must name its component explicitly.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume, so onCreate and
            // onResume have run before settle.
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the back end's answers have arrived and nothing is left to do. */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Back-end replies arrive on other threads and post to the main looper later, so one idle
        // pass is not enough. This waits for 10 idle checks in a row, 20 ms apart (about 200 ms of
        // quiet), and gives up after 10 s without failing.
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            looper.idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // This keeps the interrupt flag for the caller and stops waiting.
                Thread.currentThread().interrupt();
                return;
            }
            quiet = looper.isIdle() ? quiet + 1 : 0;
        }
    }

    /** Taps the view with that id, then lets the screen finish what the tap started. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        // performClick only runs the click listener; no touch events are sent.
        view.performClick();
        settle();
    }

    /** Types the text into the field with that id. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Launches the screen that the activity started last, as Android would; null when none. */
    public static <T extends Activity> T next(Activity activity) {
        // getNextStartedActivity takes the intent out of the queue, so each started screen is
        // returned once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : Screen.<T>launch(intent);
    }

    /** The texts the screen shows, top to bottom, one a line. */
    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    /** The texts the view (a dialog's window, a fragment's view) shows, top to bottom, one a line. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view hides its whole subtree; INVISIBLE and GONE are both skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty EditText shows its hint instead. Buttons are TextViews, so their labels are
            // read too.
            if (text.length() == 0 && view instanceof EditText) {
                text = ((EditText) view).getHint();
            }
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
