package com.garritor.quickmatch51.publish;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garritor.quickmatch51.Backend;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.MainActivity;
import com.garritor.quickmatch51.fragment.MemberCenterFragment;
import com.garritor.quickmatch51.util.AppPrefs;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared steps of the publish and booking tests: accounts and goods made through the back end's
 * HTTP calls (as the app sends them), logging in through the app's screens, and finding, tapping
 * and picking what a screen shows.
 */
public final class Steps {

    /**
     * The counter starts from the clock's last five digits, so separate runs against one back end
     * are unlikely to reuse a phone. Being atomic, it gives every register call in the JVM a
     * distinct number.
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.currentTimeMillis() % 100000));

    private Steps() {
    }

    /** An account registered through the back end: phone, password, role and session. */
    public static final class User {
        public String phone;
        public final String password = "secret123";
        public String roleType;
        public int roleId;
        public String token;
    }

    /** Registers a shipper ("3") or a driver ("1") as RegisterActivity does, reading the SMS code from the server's log. */
    public static User register(String roleType) throws Exception {
        User user = new User();
        // The counter is padded to eight digits for an 11-digit phone. For example, 12346 gives
        // "13900012346".
        user.phone = "139" + String.format("%08d", PHONES.incrementAndGet());
        user.roleType = roleType;
        JSONObject session = Backend.register(roleType, user.phone, user.password);
        user.roleId = session.getInt("t_role_id");
        user.token = session.getString("token");
        return user;
    }

    /** The parameters every logged-in call carries. */
    public static String[] session(User user, String... more) {
        // The first six entries are the token, t_role_type and t_role_id as key/value pairs. The
        // extra entries must alternate key and value too, so session(u, "price", "1500") returns 8
        // entries.
        String[] all = new String[more.length + 6];
        String[] base = {"token", user.token, "t_role_type", user.roleType, "t_role_id", String.valueOf(user.roleId)};
        System.arraycopy(base, 0, all, 0, 6);
        System.arraycopy(more, 0, all, 6, more.length);
        return all;
    }

    /** Publishes goods as PublishSourceActivity3 sends them; returns the order id. */
    static int publish(User shipper, String goodsName, String from, String to) throws Exception {
        // Every field except the goods name and the two places is fixed. The tests therefore tell
        // orders apart by goods name.
        JSONObject reply = Backend.call("POST", "addOrder", session(shipper, "shipper_id", String.valueOf(shipper.roleId),
                "goods_name", goodsName, "goods_type", "1", "goods_location_type", "1", "goods_count", "3",
                "weight", "2", "length", "2", "width", "1", "height", "1", "go_place", from, "off_place", to,
                "except_load_time", "2030-01-01 08:00", "transport_time", "2", "time_extend", "1",
                "linkman", "张三", "linkman_phone", "13800000000",
                "shipperInfo", "{\"name\":\"李四\",\"phone\":\"13900000000\"}"));
        return reply.getJSONObject("data").getInt("order_id");
    }

    /** Starts the app from its launcher, taps the tab, logs in on the login screen it opens; the main screen after. */
    public static Activity login(User user, int tabId) {
        // AppPrefs keeps the first Application's preferences for the JVM's life (a process, on a
        // device), so a user an earlier test logged in would still be logged in: start logged out.
        AppPrefs.getInstance().setLoggedIn(false);
        // The launcher intent starts whatever activity the manifest marks as the launcher, as a
        // tap on the app icon would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity main = Screen.launch(launch);
        Screen.click(main, tabId);
        // Logged out, the tab opens the login screen. next() skips over any permission requests
        // started first.
        Activity login = next(main, LoginActivity.class);
        assertNotNull("the tab asks to log in", login);
        Screen.type(login, R.id.et_phone, user.phone);
        Screen.type(login, R.id.et_pwd, user.password);
        Screen.click(login, R.id.tv_login);
        Activity loggedIn = next(login, MainActivity.class);
        assertNotNull("logged in", loggedIn);
        // Logging in starts a new main screen on its default tab, so the tab is tapped again on
        // that screen.
        Screen.click(loggedIn, tabId);
        return loggedIn;
    }

    /** Opens the 我的 tab and taps its grid item (预约配车 / 预约配货 are item 2). */
    static Activity openMine(Activity main, int position) {
        Screen.click(main, R.id.ll_mine);
        AdapterView<?> grid = null;
        // The 我的 tab must have attached a MemberCenterFragment. If it has not, grid stays null and
        // the click below throws.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MemberCenterFragment) {
                grid = fragment.getView().findViewById(R.id.gridview);
            }
        }
        // No item view is passed, and the position also serves as the row id.
        grid.performItemClick(null, position, position);
        Screen.settle();
        return next(main, null);
    }

    /**
     * Launches the next screen started for type (any screen when null), passing over the others
     * started meanwhile: the permission requests, and the login screen the logged-out launcher's
     * first unread-count call may open late.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity activity, Class<T> type) {
        Intent intent = started(activity, type);
        return intent == null ? null : (T) Screen.launch(intent);
    }

    /** The next intent started for type (any screen when null), as next() finds it, not launched. */
    static Intent started(Activity activity, Class<? extends Activity> type) {
        // Each intent read here is consumed, matching or not. The skipped intents are gone for
        // later calls. Intents without a component are never returned, and with no type, neither
        // is one whose code extra is "token失效".
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && (type == null ? !"token失效".equals(intent.getStringExtra("code"))
                    : intent.getComponent().getClassName().equals(type.getName()))) {
                return intent;
            }
        }
        return null;
    }

    /** Delivers the finished screen's result to the screen that started it for a result. */
    static void returnResult(Activity caller, Activity finished) {
        // The finished screen's own start intent identifies the pending request that the result is
        // delivered to.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Screen.settle();
    }

    /** The views with that id whose row (the view's nearest ancestor holding the text) shows text. */
    static List<View> views(View root, int id, String text) {
        List<View> found = new ArrayList<>();
        collect(root, id, text, found);
        return found;
    }

    private static void collect(View view, int id, String text, List<View> found) {
        // An invisible or gone view hides its whole subtree, so nothing under it is matched.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id && (text == null || rowShows(view, text))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, text, found);
            }
        }
    }

    /** Looks up from the view to the row it is in (a child of a list), for the text. */
    private static boolean rowShows(View view, String text) {
        // The climb stops at a direct child of a RecyclerView or AbsListView, so text in a
        // neighbouring row never matches. With no list above the view, it climbs to the root, and
        // any text on the screen then counts.
        for (View row = view; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
            if (shows(row, text)) {
                return true;
            }
            if (row.getParent() instanceof RecyclerView || row.getParent() instanceof AbsListView) {
                return false;
            }
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && shows(child, text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the only view with that id in the row that shows text. */
    static void tap(Activity activity, int id, String text) {
        List<View> found = views(activity.getWindow().getDecorView(), id, text);
        // Exactly one view must match. Zero or several fail, and the message lists the screen's
        // texts for diagnosis.
        if (found.size() != 1) {
            throw new AssertionError(found.size() + " views " + activity.getResources().getResourceEntryName(id)
                    + " in a row showing " + text + "\n" + Screen.text(activity));
        }
        found.get(0).performClick();
        Screen.settle();
    }

    /** Swipes the list row showing rowText to the left and taps the menu item showing menuText. */
    static void swipeAndTap(Activity activity, String rowText, String menuText) {
        View row = null;
        // View.NO_ID picks the views without an id. Only direct RecyclerView children count as
        // rows, and if several rows show the text, the last one in tree order is taken.
        for (View view : views(activity.getWindow().getDecorView(), View.NO_ID, rowText)) {
            if (view.getParent() instanceof RecyclerView) {
                row = view;
            }
        }
        if (row == null) {
            throw new AssertionError("no row showing " + rowText + "\n" + Screen.text(activity));
        }
        long time = android.os.SystemClock.uptimeMillis();
        // The drag runs from x=300 to x=100 in the row's coordinates, at half the row's height,
        // over 100 ms: 200 px to the left.
        float y = row.getHeight() / 2f;
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 300, y, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 100, android.view.MotionEvent.ACTION_UP, 100, y, 0));
        List<View> items = new ArrayList<>();
        collectText(row, menuText, items);
        if (items.size() != 1) {
            throw new AssertionError(items.size() + " menu items " + menuText);
        }
        items.get(0).performClick();
        Screen.settle();
    }

    private static void collectText(View view, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The menu item must match the text exactly, not just contain it as in shows().
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** Picks the item showing label in the choice list of the dialog on top. */
    public static void pick(String label) {
        pickWhere(label, false);
    }

    /** Picks the item whose text starts with prefix in the choice list of the dialog on top. */
    static void pickStartingWith(String prefix) {
        pickWhere(prefix, true);
    }

    private static void pickWhere(String label, boolean prefix) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a support or platform AlertDialog is handled. Any other dialog throws
        // ClassCastException, and no dialog at all throws NullPointerException.
        ListView list = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared by their string form, and the first match is clicked.
            String item = String.valueOf(list.getAdapter().getItem(i));
            if (prefix ? item.startsWith(label) : label.equals(item)) {
                list.performItemClick(null, i, i);
                Screen.settle();
                return;
            }
        }
        throw new AssertionError("no " + label + " to pick");
    }

    /** Shows the pager's page at index (as a swipe to it would) and returns the texts that page shows. */
    static String page(Activity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        if (pager.getCurrentItem() != index) {
            // Without smooth scrolling the page switches at once. Settling then lets its fragment
            // build its view.
            pager.setCurrentItem(index, false);
            Screen.settle();
        }
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index);
        StringBuilder out = new StringBuilder();
        texts(fragment.getView(), out);
        return out.toString();
    }

    /** The texts the dialog on top shows. */
    static String dialogText() {
        StringBuilder out = new StringBuilder();
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Every TextView adds one line, so a page reads as one text per line.
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The last toast's text. */
    static String toast() {
        // Returns null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }
}
