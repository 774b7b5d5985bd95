package com.garritor.quickmatch51.invoice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garritor.quickmatch51.Backend;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.MainActivity;
import com.garritor.quickmatch51.fragment.MemberCenterFragment;
import com.garritor.quickmatch51.util.AppPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** Shared steps of the invoice tests: a driver with completed orders, logged in from the launcher. */
final class InvoiceSteps {

    static final String PASSWORD = "secret88";
    /**
     * The seed differs between runs, so phones do not collide with drivers registered on earlier
     * runs against the same back end.
     */
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private InvoiceSteps() {
    }

    /** The next screen the app started (permission requests to the system skipped), launched; null when none. */
    static <T extends Activity> T next(Activity activity) {
        Intent intent;
        do {
            // Started intents without a component are skipped.
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent == null ? null : Screen.<T>launch(intent);
    }

    /** Registers a new driver (SMS code read from the server's log) and returns the phone. */
    static String registerDriver() {
        // The modulo keeps at most eight digits and %08d pads to eight. For example, counter
        // 123456 gives "13900123456", eleven digits.
        String phone = "139" + String.format("%08d", NEXT.incrementAndGet() % 100000000);
        Backend.register("1", phone, PASSWORD);
        return phone;
    }

    /** A completed order the driver carried for that freight (admin call). */
    static void completedOrder(String phone, String goodsName, String price) {
        Backend.text("POST", "admin/completedOrder", "userName", phone, "goodsName", goodsName,
                "goPlace", "江苏省南京市", "offPlace", "浙江省杭州市", "price", price);
    }

    /**
     * Launcher, "我的" tab, LoginActivity, then "我的" again once logged in: the member centre. Logged
     * out, the launcher's unread-count call is answered 99999 and opens LoginActivity too; the user
     * logs in on whichever login screen is on top, the other is left behind.
     */
    static MainActivity loginFromStart(String phone) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity start = Screen.launch(launch);
        Screen.click(start, R.id.ll_mine);
        Activity login = next(start);
        Screen.type(login, R.id.et_phone, phone);
        Screen.type(login, R.id.et_pwd, PASSWORD);
        Screen.click(login, R.id.tv_login);
        // Two login screens may have been started. The MainActivity taken is the last one started
        // after the login.
        MainActivity main = nextOf(login, MainActivity.class);
        Screen.click(main, R.id.ll_mine);
        return main;
    }

    /** The last screen of that kind the app started, launched; the screens started before it are passed over. */
    static <T extends Activity> T nextOf(Activity activity, Class<T> type) {
        Intent found = null;
        // This drains every started intent, so a later next() sees only screens started after this
        // call.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                found = intent;
            }
        }
        return Screen.launch(found);
    }

    /** The driver's member centre entry "发票服务" (grid position 4). */
    static <T extends Activity> T openInvoiceService(MainActivity main) {
        AdapterView<?> grid = fragment(main, MemberCenterFragment.class).getView().findViewById(R.id.gridview);
        // The grid is tapped at position 4 with id 4. No item view is passed.
        grid.performItemClick(null, 4, 4);
        Screen.settle();
        return next(main);
    }

    /** The token the app holds after logging in, for calls made as the app would make them. */
    static String token() {
        return AppPrefs.getInstance().getToken();
    }

    /** An invoice profile added and passed by the reviewer; paper invoices go to one address. */
    static void profileAndAddress(String phone, String title) {
        // substring(7) of the eleven-digit phone is its last four digits, so each driver gets its
        // own tax id. For example, "13900123456" gives "91320100MA1X3456".
        Backend.text("POST", "addMyInvoiceOption", "token", token(), "title", title, "taxId", "91320100MA1X" + phone.substring(7),
                "giveType", "企业", "invoiceType", "增值税普通发票");
        Backend.text("POST", "admin/invoiceOption/review", "userName", phone, "status", "2");
        Backend.text("POST", "InvoiceSendAddress", "token", token(), "isaName", "王五", "isaAddress", "江苏省-南京市-玄武区",
                "detailAddress", "中山路1号", "isaPostCode", "210000", "isaPhone", phone, "isaDefault", "y");
    }

    /** The first uninvoiced order invoiced as the confirm screens send it, to the default address or e-mail. */
    static void invoiceFirstOrder(boolean paper) throws Exception {
        // Takes the first uninvoiced order. An empty list throws JSONException.
        JSONObject order = new JSONObject(Backend.text("GET", "NoInvoiceOrders/1/0", "token", token())).getJSONArray("data").getJSONObject(0);
        JSONObject to = new JSONObject(Backend.text("GET", (paper ? "sendAddressList/" : "emailAddressList/") + "1/0", "token", token()))
                .getJSONArray("data").getJSONObject(0);
        // The amount goes through getDouble, so a price of "300" is sent as "300.0".
        Backend.text("POST", "invoices", "token", token(), "orderIdList", String.valueOf(order.getInt("order_id")),
                "sendType", paper ? "纸质发票" : "电子发票", paper ? "addressId" : "emailId", String.valueOf(to.getInt(paper ? "isa_id" : "ise_id")),
                "invoiceAmount", String.valueOf(order.getDouble("invoice_price")));
    }

    /** Issues (admin call) every invoice of the logged-in account, posted with the express given. */
    static void issueAll(String expressName, String expressNumber) throws Exception {
        // Every invoice listed is issued, including any issued by an earlier call.
        JSONArray rows = new JSONObject(Backend.text("GET", "invoiceOrders/1/0", "token", token())).getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            Backend.text("POST", "admin/invoice/issue", "invoiceId", String.valueOf(rows.getJSONObject(i).getInt("invoice_id")),
                    "expressName", expressName, "expressNumber", expressNumber);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // The first fragment of that type wins.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        // Failing here gives a clearer message than a null dereference at the caller.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays the list out on a tall screen, so that every row is bound. */
    static RecyclerView layoutAll(View list) {
        RecyclerView recycler = (RecyclerView) list;
        // The width is exactly 1080 and the height at most 5000. Only rows within that height are
        // bound; findViewHolderForAdapterPosition returns null for the rest.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        return recycler;
    }

    /** The view with that id inside row position of the list (id 0: the row itself). */
    static View inRow(View list, int position, int id) {
        // The list is laid out on every call, so rows changed since the last call are rebound
        // before reading.
        View row = layoutAll(list).findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    /** Taps the view with that id inside row position of the list. */
    static void tapRow(View list, int position, int id) {
        inRow(list, position, id).performClick();
        Screen.settle();
    }

    /** The screen the activity started for a result. */
    static <T extends Activity> T launchForResult(Activity caller) {
        Intent intent;
        do {
            // Intents without a component are skipped. An activity started for a result must
            // already be recorded.
            intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        } while (intent.getComponent() == null);
        return Screen.launch(intent);
    }

    /** The screen's result (it has finished) comes back to the activity that started it. */
    static void deliverResult(Activity caller, Activity screen) {
        // The screen's own intent, result code and result data go back as it set them.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Screen.settle();
    }

    /** Android hands a singleTask screen's new intent to the running instance. */
    static void newIntent(Activity running, Activity starter) {
        Intent intent;
        do {
            intent = shadowOf(starter).getNextStartedActivity();
        } while (intent.getComponent() == null);
        // The running instance gets the new intent instead of a new screen, so fragment references
        // held by tests stay valid.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(running, intent);
        Screen.settle();
    }

    /** Taps the entry with that id in the dialog on screen. */
    static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        Screen.settle();
    }

    /** The screen comes to the front again (the one it started has finished). */
    static void comeBack(Activity activity) {
        // Pause, then resume, so the screen's onResume work runs as on returning to it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        Screen.settle();
    }

    /** The device's back key. */
    static void pressBack(Activity activity) {
        // Only the key-down event is sent.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Screen.settle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
