package com.garritor.quickmatch51.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.MainActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared steps of the order tests: accounts and orders made through the back end's HTTP calls as
 * the app sends them (publish, quote, agree, the payment's confirmation, pickup, arrival), logging
 * in through the app's screens, and finding and tapping what a screen shows.
 */
final class OrderSteps {

    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private OrderSteps() {
    }

    static final class User {
        String phone;
        final String password = "secret123";
        String roleType;
        int roleId;
        String token;
    }

    /** One back-end call; params k, v, ... go in the query (GET, DELETE) or the form. */
    static JSONObject call(String method, String path, String... params) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < params.length; i += 2) {
                form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            boolean inQuery = method.equals("GET") || method.equals("DELETE");
            String address = System.getProperty("quickmatch.host") + "/kp51/" + path + (inQuery ? "?" + form : "");
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod(method);
            if (!inQuery) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(method + " " + path, e);
        }
    }

    /** A call that must succeed. */
    static JSONObject ok(String method, String path, String... params) {
        JSONObject reply = call(method, path, params);
        assertEquals(reply.toString(), "0000", reply.optString("code"));
        return reply;
    }

    /** Registers a shipper ("3") or a driver ("1") as RegisterActivity does, the SMS code read from the server's log. */
    static User register(String roleType) throws Exception {
        User user = new User();
        user.phone = "137" + String.format("%08d", PHONES.incrementAndGet() % 100000000);
        user.roleType = roleType;
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            call("POST", "identifyingCodeV", "userName", user.phone);
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("SMS code for " + user.phone + ": (\\d+)").matcher(log.toString("UTF-8"));
        if (!code.find()) {
            throw new AssertionError("no SMS code in " + log);
        }
        call("POST", "identifyCodeAndPhone", "userName", user.phone, "code", code.group(1));
        JSONObject session = ok("POST", "3".equals(roleType) ? "registerShipper" : "registerDriver",
                "userName", user.phone, "password", user.password).getJSONObject("data");
        user.roleId = session.getInt("t_role_id");
        user.token = session.getString("token");
        return user;
    }

    /** The parameters every logged-in call carries, then more. */
    static String[] session(User user, String... more) {
        String[] all = new String[more.length + 6];
        String[] base = {"token", user.token, "t_role_type", user.roleType, "t_role_id", String.valueOf(user.roleId)};
        System.arraycopy(base, 0, all, 0, 6);
        System.arraycopy(more, 0, all, 6, more.length);
        return all;
    }

    /** Publishes goods as PublishSourceActivity3 sends them; returns the order id. */
    static int publish(User shipper, String goodsName, String from, String to) throws Exception {
        return ok("POST", "addOrder", session(shipper, "shipper_id", String.valueOf(shipper.roleId),
                "goods_name", goodsName, "goods_type", "3", "goods_location_type", "1", "goods_count", "3",
                "weight", "2", "length", "2", "width", "1", "height", "1.5", "go_place", from, "off_place", to,
                "go_place_detail", "一号路", "off_place_detail", "二号路",
                "except_load_time", "2030-01-01 08:00", "transport_time", "2", "time_extend", "1",
                "linkman", "张三", "linkman_phone", "13800000000", "shipper_memo", "轻拿轻放",
                "shipperInfo", "{\"name\":\"李四\",\"phone\":\"13900000000\"}")).getJSONObject("data").getInt("order_id");
    }

    /** Publishes goods that the driver quotes at price and the shipper agrees: the order waits for payment. */
    static int agreed(User shipper, User driver, String goodsName, String price) throws Exception {
        int order = publish(shipper, goodsName, "广东省深圳市", "江苏省苏州市");
        ok("PUT", "quotePrice", session(driver, "role_type", driver.roleType, "role_id", String.valueOf(driver.roleId),
                "order_id", String.valueOf(order), "price", price));
        ok("PUT", "AppointmentDriver/" + order, session(shipper, "role_type", driver.roleType,
                "role_id", String.valueOf(driver.roleId), "orderId", String.valueOf(order)));
        return order;
    }

    /** An agreed order that was paid (the payment's confirmation). */
    static int paid(User shipper, User driver, String goodsName, String price) throws Exception {
        int order = agreed(shipper, driver, goodsName, price);
        ok("POST", "admin/orderPaid", "orderId", String.valueOf(order));
        return order;
    }

    /** A paid order the driver picked up: under way. */
    static int underWay(User shipper, User driver, String goodsName, String price) throws Exception {
        int order = paid(shipper, driver, goodsName, price);
        ok("PUT", "startTransport", session(driver, "orderId", String.valueOf(order)));
        return order;
    }

    /** An order the driver delivered: arrived, waiting for the shipper's receipt. */
    static int arrived(User shipper, User driver, String goodsName, String price) throws Exception {
        int order = underWay(shipper, driver, goodsName, price);
        ok("PUT", "GoodsArrive/" + order, session(driver, "orderId", String.valueOf(order)));
        return order;
    }

    /** Starts the app from its launcher, opens 我的, logs in on the login screen it opens; the main screen on 我的 after. */
    static Activity login(User user) {
        return login(user, R.id.ll_mine);
    }

    /** As login(user), through the tab with that id. */
    static Activity login(User user, int tabId) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity main = Screen.launch(launch);
        Screen.click(main, tabId);
        Activity login = next(main, LoginActivity.class);
        assertNotNull("the tab asks to log in", login);
        Screen.type(login, R.id.et_phone, user.phone);
        Screen.type(login, R.id.et_pwd, user.password);
        Screen.click(login, R.id.tv_login);
        Activity loggedIn = next(login, MainActivity.class);
        assertNotNull("logged in", loggedIn);
        Screen.click(loggedIn, tabId);
        return loggedIn;
    }

    /** Launches the next screen started for type, passing over the others started meanwhile. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity activity, Class<T> type) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return (T) Screen.launch(intent);
            }
        }
        return null;
    }

    /** Passes over the screens the activity started so far (the permission request a screen makes on opening). */
    static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** Taps the view with that id on 我的 and launches the screen of type it opens. */
    static <T extends Activity> T openFromMine(Activity main, int id, Class<T> type) {
        Screen.click(main, id);
        T screen = next(main, type);
        assertNotNull("opened " + type.getSimpleName(), screen);
        return screen;
    }

    /** Taps the grid item at position on the tab (MemberCenterFragment, ServiceFragment) and launches the screen it opens. */
    static Activity gridItem(Activity main, Class<? extends Fragment> tab, int position) {
        AdapterView<?> grid = null;
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                grid = fragment.getView().findViewById(R.id.gridview);
            }
        }
        grid.performItemClick(null, position, position);
        Screen.settle();
        return Screen.launch(shadowOf(main).getNextStartedActivity());
    }

    /** Shows the pager's page at index (as a swipe would) and returns the texts it shows. */
    static String page(Activity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        if (pager.getCurrentItem() != index) {
            pager.setCurrentItem(index, false);
            Screen.settle();
        }
        return texts(pageView(activity, index));
    }

    static View pageView(Activity activity, int index) {
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index);
        return fragment.getView();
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
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the only view with that id in the list row (under root) that shows text. */
    static void tap(View root, int id, String text) {
        List<View> found = new ArrayList<>();
        collect(root, id, text, found);
        if (found.size() != 1) {
            throw new AssertionError(found.size() + " views " + root.getResources().getResourceEntryName(id)
                    + " in a row showing " + text + "\n" + texts(root));
        }
        found.get(0).performClick();
        Screen.settle();
    }

    private static void collect(View view, int id, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id && rowShows(view, text)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, text, found);
            }
        }
    }

    private static boolean rowShows(View view, String text) {
        for (View row = view; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
            if (texts(row).contains(text)) {
                return true;
            }
            if (row.getParent() instanceof RecyclerView || row.getParent() instanceof AbsListView) {
                return false;
            }
        }
        return false;
    }

    /** Taps the button with that label on the dialog on top. */
    static void answer(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] buttons = {android.R.id.button1, android.R.id.button2, android.R.id.button3};
        for (int id : buttons) {
            TextView button = dialog.findViewById(id);
            if (button != null && label.contentEquals(button.getText())) {
                button.performClick();
                Screen.settle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** The last toast's text. */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
