package com.garritor.quickmatch51.browse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garritor.quickmatch51.Backend;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared steps of the find-and-browse tests: accounts made through the back end's register calls
 * (as RegisterActivity sends them, the SMS code read from the server's output), and the app
 * started from its launcher and logged in through LoginActivity.
 */
final class Users {

    static final String PASSWORD = "secret1";
    /** A screen tall enough for a list's first rows (about 1000 dp each) to be laid out at once. */
    static final String TALL = "w360dp-h12000dp";
    /**
     * Seeding from the clock's milliseconds spaces runs that share a back end. Milliseconds ending
     * in 457 start the count at 457000, so the first phone ends in 00457001.
     */
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.currentTimeMillis() % 1000) * 1000);

    private Users() {
    }

    /** A phone number no test has used yet, starting with prefix (3 digits). */
    static String phone(String prefix) {
        // "%08d" pads to eight digits, so a 3-digit prefix gives an 11-character phone, which the
        // tests' substring(5) and substring(6) rely on.
        return prefix + String.format("%08d", NEXT.incrementAndGet());
    }

    /** Registers a shipper ("registerShipper") or a driver ("registerDriver") with PASSWORD. */
    static void register(String call, String phone) throws Exception {
        // Any call other than "registerShipper" registers a driver (role code "1").
        Backend.register("registerShipper".equals(call) ? "3" : "1", phone, PASSWORD);
    }

    /** The session (token, t_role_type, t_role_id) the back end gives that account on login. */
    static JSONObject session(String phone) throws Exception {
        // Logs in over GET with the password in the query. A reply without "data" throws a
        // JSONException.
        return new JSONObject(http("GET", "login?userName=" + phone + "&userPass=" + PASSWORD, null, null))
                .getJSONObject("data");
    }

    /** Uploads the driver's position as the driver's location service does (PUT personalInfo/modGpsLoc). */
    static void locate(String driver, double longitude, double latitude) throws Exception {
        JSONObject session = session(driver);
        // As the parameter names stand, ver gets the longitude and hor the latitude.
        http("PUT", "personalInfo/modGpsLoc", "ver=" + longitude + "&hor=" + latitude, session.getString("token"));
    }

    /** Sends a call to the back-end stand-in as the app would; returns the reply's text. */
    static String http(String method, String path, String form, String token) throws Exception {
        String address = path;
        if (token != null) {
            // The token goes in the query, joined with & when the path already has one (as login
            // does). A null token leaves the path unchanged.
            address += (address.contains("?") ? "&" : "?") + "token=" + URLEncoder.encode(token, "UTF-8");
        }
        return Backend.body(method, address, form);
    }

    /**
     * Starts the app from its launcher with no one logged in (the app's preferences are emptied) and
     * returns the main screen.
     */
    static Activity start() throws Exception {
        // commit writes synchronously, so MainActivity reads the emptied "kpUserInfo" and starts
        // logged out.
        RuntimeEnvironment.getApplication().getSharedPreferences("kpUserInfo", 0).edit().clear().commit();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Kept in the static field so login can hand the login screen's intent to this running
        // instance.
        main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        Screen.settle();
        // Setup may start screens of its own; draining them means Screen.next later sees only what
        // a test's taps start.
        forgetStarted(main.get());
        return main.get();
    }

    /** The main screen of the last start; MainActivity is singleTask, so intents for it reach it again. */
    private static ActivityController<MainActivity> main;

    /** Drops the screens started so far (e.g. the login screen the logged-out badge call opens). */
    static void forgetStarted(Activity activity) {
        // Each call removes one queued intent; the loop ends once the queue is empty.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // keep draining
        }
    }

    /**
     * Starts the app and logs in through the "我的" tab's login screen, which hands its intent back
     * to the main screen (onNewIntent); returns the main screen.
     */
    static Activity login(String phone) throws Exception {
        Activity start = start();
        Screen.click(start, R.id.ll_mine);
        Activity login = Screen.next(start);
        Screen.type(login, R.id.et_phone, phone);
        Screen.type(login, R.id.et_pwd, PASSWORD);
        Screen.click(login, R.id.tv_login);
        Intent back = shadowOf(login).getNextStartedActivity();
        // A login that fails stays on its screen, so the error shows the login screen's text.
        if (back == null || !MainActivity.class.getName().equals(back.getComponent().getClassName())) {
            throw new AssertionError("login did not return to the main screen: " + Screen.text(login));
        }
        // Delivered as onNewIntent to the running main screen, as singleTask would, rather than by
        // building a second MainActivity.
        main.newIntent(back);
        Screen.settle();
        forgetStarted(start);
        // This is the same instance as main.get(), now logged in.
        return start;
    }

    /** From the home tab: opens the search screen and searches the keyword (drivers and orders). */
    static Activity search(Activity main, String keyword) {
        Screen.click(main, R.id.ll_home);
        Screen.click(main, R.id.ll_search);
        Activity search = Screen.next(main);
        Screen.type(search, R.id.et_search, keyword);
        // The search button has the same id, ll_search, as the home tab's entry to this screen.
        Screen.click(search, R.id.ll_search);
        return search;
    }

    /** Taps the view with that id in the list row that shows text (in one of its texts), then lets the screen settle. */
    static void tapInRow(Activity activity, String text, int id) {
        View row = row(activity.getWindow().getDecorView(), text);
        if (row == null) {
            throw new AssertionError("no row shows " + text + ":\n" + Screen.text(activity));
        }
        // Looking up the id inside the row taps that row's view, not the same id in another row. A
        // row without that id throws a NullPointerException.
        row.findViewById(id).performClick();
        Screen.settle();
    }

    /** Taps the shown text view whose text is text. */
    static void tapText(Activity activity, String text) {
        View view = shown(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text + ":\n" + Screen.text(activity));
        }
        view.performClick();
        Screen.settle();
    }

    private static View shown(View view, String text) {
        // Hidden views are skipped together with everything inside them.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match exactly here, while rows and items match on a contained substring.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Swipes the list row that shows text to the left and taps its menu item menuText. */
    static void swipeAndTap(Activity activity, String text, String menuText) {
        View row = row(activity.getWindow().getDecorView(), text);
        if (row == null) {
            throw new AssertionError("no row shows " + text + ":\n" + Screen.text(activity));
        }
        long now = android.os.SystemClock.uptimeMillis();
        // The drag runs 250 px leftwards, from x 300 to x 50, along one line.
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 300, 10, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, 50, 10, 0));
        // Only the row's direct children are searched for the menu item.
        View menu = find((ViewGroup) row, menuText);
        if (menu == null) {
            throw new AssertionError("no menu item " + menuText);
        }
        menu.performClick();
        Screen.settle();
    }

    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && labelled(child, text)) {
                return child;
            }
        }
        return null;
    }

    /** Taps the shown grid or list item (an AdapterView's child) that shows text, as a finger would. */
    static void tapItem(Activity activity, String text) {
        View item = item(activity.getWindow().getDecorView(), text);
        if (item == null) {
            throw new AssertionError("no item shows " + text + ":\n" + Screen.text(activity));
        }
        AdapterView<?> parent = (AdapterView<?>) item.getParent();
        // An item with its own listener is clicked directly. Otherwise the AdapterView's item
        // click runs, so onItemClick gets the item's position and id.
        if (item.hasOnClickListeners()) {
            item.performClick();
        } else {
            int position = parent.getPositionForView(item);
            parent.performItemClick(item, position, parent.getItemIdAtPosition(position));
        }
        Screen.settle();
    }

    private static View item(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match must be a direct child of the AdapterView, which is the whole item, so
        // getParent can be cast and the item clicked. The first match in depth-first order wins.
        if (view.getParent() instanceof AdapterView && labelled(view, text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = item(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown list row (a RecyclerView's child) with a text view showing text. */
    private static View row(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matching a direct child of the RecyclerView returns the whole row, so an id looked up in
        // it stays within that row.
        if (view.getParent() instanceof RecyclerView && labelled(view, text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean labelled(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The match is a substring, so a short text also matches longer texts that contain it.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (labelled(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
