package com.garritor.quickmatch51.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garritor.quickmatch51.Backend;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.MainActivity;
import com.garritor.quickmatch51.fragment.MemberCenterFragment;
import com.garritor.quickmatch51.util.AppPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared steps of the pay, refund and evaluate tests: accounts, agreed and paid orders made through
 * the back end's HTTP calls as the app sends them, logging in through the app's screens, and
 * finding, tapping and reading what a screen shows.
 */
final class PaySteps {

    /**
     * Phones start from a per-run seed below 10,000,000 and then increase, so repeated runs rarely
     * reuse a phone. For example, seed 1234567 gives "13701234568".
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 10000000));

    private PaySteps() {
    }

    static final class User {
        String phone;
        final String password = "secret123";
        String roleType;
        int roleId;
        String token;
    }

    /** One back-end call; params go in the query (GET, DELETE) or the form. */
    static JSONObject call(String method, String path, String... params) {
        return Backend.call(method, path, params);
    }

    /** The call's reply, which must be a success. */
    static JSONObject ok(String method, String path, String... params) {
        JSONObject reply = call(method, path, params);
        // The whole reply is the failure message; "0000" is the back end's success code.
        assertEquals(reply.toString(), "0000", reply.optString("code"));
        return reply;
    }

    /** Registers a shipper ("3") or a driver ("1") as RegisterActivity does, reading the SMS code from the server's log. */
    static User register(String roleType) throws Exception {
        User user = new User();
        // %08d pads to eight digits, so every phone has 11 digits.
        user.phone = "137" + String.format("%08d", PHONES.incrementAndGet());
        user.roleType = roleType;
        JSONObject session = Backend.register(roleType, user.phone, user.password);
        user.roleId = session.getInt("t_role_id");
        user.token = session.getString("token");
        return user;
    }

    /** The parameters every logged-in call carries. */
    static String[] session(User user, String... more) {
        // Names and values alternate. For example, session(u, "orderId", "7") gives the six
        // session entries followed by orderId and 7.
        String[] all = new String[more.length + 6];
        String[] base = {"token", user.token, "t_role_type", user.roleType, "t_role_id", String.valueOf(user.roleId)};
        System.arraycopy(base, 0, all, 0, 6);
        System.arraycopy(more, 0, all, 6, more.length);
        return all;
    }

    /**
     * Publishes goods as PublishSourceActivity3 sends them, the driver quotes the price and the
     * shipper agrees it: the order waits for payment. Returns the order id.
     */
    static int agreed(User shipper, User driver, String goodsName, String price) throws Exception {
        int orderId = ok("POST", "addOrder", session(shipper, "goods_name", goodsName, "goods_type", "1",
                "goods_location_type", "1", "goods_count", "2", "weight", "3", "go_place", "浙江省杭州市",
                "off_place", "上海市上海市", "linkman", "张三", "linkman_phone", "13800000000",
                "shipperInfo", "{\"name\":\"李四\",\"phone\":\"13900000000\"}")).getJSONObject("data").getInt("order_id");
        // The driver quotes and the shipper appoints that driver, which moves the order to waiting
        // for payment.
        ok("PUT", "quotePrice", session(driver, "order_id", String.valueOf(orderId), "price", price));
        ok("PUT", "AppointmentDriver/" + orderId, session(shipper, "role_type", driver.roleType,
                "role_id", String.valueOf(driver.roleId), "orderId", String.valueOf(orderId)));
        return orderId;
    }

    /** Credits logistics coin, as the client's confirm after a paid recharge does (yuan). */
    static void coins(User user, String amount) {
        ok("POST", "myPocket/LogisticsMoney", session(user, "amount", amount));
    }

    /** Pays the agreed order with logistics coin, as PayActivity sends it, without a coupon. */
    static void payWithCoins(User shipper, int orderId) {
        // "-1" as couponUserId means no coupon is used.
        ok("PUT", "payWithLogisticsMoney", session(shipper, "orderId", String.valueOf(orderId), "couponUserId", "-1"));
    }

    /** The driver picks the goods of the paid order up, as the driver's 待拉货 tab sends it. */
    static void pickUp(User driver, int orderId) {
        ok("PUT", "startTransport", session(driver, "orderId", String.valueOf(orderId)));
    }

    /** Issues the account a coupon through the back office's call. */
    static void coupon(User user, String money, String limit) {
        ok("POST", "admin/coupon", "userName", user.phone, "couponName", "运费券", "couponMoney", money,
                "couponLimit", limit, "couponBeginTime", "2020-01-01", "couponEndTime", "2099-12-31");
    }

    /** The token of the session the app holds. */
    static String token() {
        // After login() the app holds a new session, so calls that must act as the app use this
        // token rather than User.token.
        return AppPrefs.getInstance().getToken();
    }

    /** The shipper's wallet (balance, logistics_money) with the session the app holds. */
    static JSONObject wallet() throws Exception {
        return wallet(token());
    }

    /** The shipper's wallet with the session token. */
    static JSONObject wallet(String token) throws Exception {
        return ok("GET", "myPocket/enterShipperPoc", "token", token).getJSONObject("data");
    }

    /** A call's data rows. */
    static JSONArray rows(JSONObject reply) throws Exception {
        return reply.getJSONArray("data");
    }

    /**
     * Starts the app from its launcher signed out, taps the 我的 tab, logs in on the login screen it
     * opens and shows the 我的 tab; the main screen after.
     */
    static Activity login(User user) {
        // Marking the app signed out makes the 我的 tab open the login screen instead of the member
        // view.
        AppPrefs.getInstance().setLoggedIn(false);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity main = Screen.launch(launch);
        Screen.click(main, R.id.ll_mine);
        Activity login = next(main, LoginActivity.class);
        assertNotNull("the tab asks to log in", login);
        Screen.type(login, R.id.et_phone, user.phone);
        Screen.type(login, R.id.et_pwd, user.password);
        Screen.click(login, R.id.tv_login);
        Activity loggedIn = next(login, MainActivity.class);
        assertNotNull("logged in", loggedIn);
        // The main screen after login may not show 我的; tapping it attaches MemberCenterFragment
        // for openMine and openGrid.
        Screen.click(loggedIn, R.id.ll_mine);
        return loggedIn;
    }

    /** Taps a view of the 我的 tab (e.g. 待付款 tv_payment) and opens the screen it starts. */
    static Activity openMine(Activity main, int id) {
        View view = member(main).getView().findViewById(id);
        view.performClick();
        Screen.settle();
        // Null type takes the first started screen, skipping one flagged "token失效".
        return next(main, null);
    }

    /** Taps the 我的 tab's grid item and opens the screen it starts. */
    static Activity openGrid(Activity main, int position) {
        AdapterView<?> grid = member(main).getView().findViewById(R.id.gridview);
        // The item is clicked with a null view; the position doubles as its id.
        grid.performItemClick(null, position, position);
        Screen.settle();
        return next(main, null);
    }

    private static Fragment member(Activity main) {
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MemberCenterFragment) {
                return fragment;
            }
        }
        throw new AssertionError("no 我的 tab");
    }

    /** Launches the next screen started for type (any when null), passing over the others started meanwhile. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity activity, Class<T> type) {
        // Every intent read here is consumed, including those passed over; null when none matches.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Intents without a component are skipped.
            if (intent.getComponent() != null && (type == null ? !"token失效".equals(intent.getStringExtra("code"))
                    : intent.getComponent().getClassName().equals(type.getName()))) {
                return (T) Screen.launch(intent);
            }
        }
        return null;
    }

    /** Shows the pager's page at index (as a swipe to it would) and returns the texts that page shows. */
    static String page(Activity activity, int index) {
        return texts(pageView(activity, index));
    }

    /** Shows the pager's page at index and returns its view. */
    static View pageView(Activity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        if (pager.getCurrentItem() != index) {
            // Switching without the animation and then settling lets the page's fragment load its
            // list.
            pager.setCurrentItem(index, false);
            Screen.settle();
        }
        // FragmentPagerAdapter tags pages "android:switcher:<pager id>:<index>"; a page never
        // created makes this throw.
        return ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index).getView();
    }

    /** The views with that id in the rows (children of a list) that show text; every one when text is null. */
    static List<View> views(View root, int id, String text) {
        List<View> found = new ArrayList<>();
        collect(root, id, text, found);
        return found;
    }

    private static void collect(View view, int id, String text, List<View> found) {
        // Hidden subtrees are skipped, so hidden rows and buttons neither match nor contribute
        // text.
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

    private static boolean rowShows(View view, String text) {
        // Climbs to the nearest ancestor whose parent is a list, which is the row, and checks that
        // row's text. Views outside any list never match a text.
        for (View row = view; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
            if (row.getParent() instanceof RecyclerView || row.getParent() instanceof AbsListView) {
                return texts(row).contains(text);
            }
        }
        return false;
    }

    /** Taps the only view with that id in the row that shows text. */
    static void tap(Activity activity, int id, String text) {
        List<View> found = views(activity.getWindow().getDecorView(), id, text);
        // On failure, reports the count, the id's name and everything the screen shows.
        assertEquals(found.size() + " views " + activity.getResources().getResourceEntryName(id)
                + " in a row showing " + text + "\n" + Screen.text(activity), 1, found.size());
        found.get(0).performClick();
        Screen.settle();
    }

    /** The texts the view shows, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons and edit texts are TextViews too, so their labels and contents are included,
            // one per line.
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The dialog on top. */
    static Dialog dialog() {
        // The latest dialog is returned even if it has been dismissed.
        return ShadowDialog.getLatestDialog();
    }

    /** The texts the dialog on top shows. */
    static String dialogText() {
        return texts(dialog().getWindow().getDecorView());
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the alert dialog on top. */
    static void dialogButton(int which) {
        Dialog dialog = dialog();
        // Works only for support or framework AlertDialogs; any other dialog throws
        // ClassCastException.
        View button = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        Screen.settle();
    }

    static void confirm() {
        dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** The last toast's text. */
    static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }
}
