package com.garritor.quickmatch51.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garritor.quickmatch51.Backend;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.fragment.MemberCenterFragment;
import com.garritor.quickmatch51.util.AppPrefs;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shared steps of the wallet tests: accounts made through the back end, login and taps from the start. */
final class WalletSteps {

    static final String PASSWORD = "123456";
    /**
     * The counter is seeded from the clock so that phones differ between runs. It advances once
     * per register.
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));

    /**
     * Kept only for screens started for a result, and dropped again in back().
     */
    private static final Map<Activity, Integer> REQUEST_CODES = new HashMap<>();

    private WalletSteps() {
    }

    /** Registers a shipper ("Shipper") or driver ("Driver") through the SMS-code calls; returns the phone. */
    static String register(String role) {
        // Always "139" plus eight digits. For example, counter 123457 gives "13900123457".
        String phone = "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000);
        // Any role other than "Shipper" registers as a driver ("1").
        Backend.register("Shipper".equals(role) ? "3" : "1", phone, PASSWORD);
        return phone;
    }

    /** Logs in through the back end (as LoginActivity does) and returns the session's token. */
    static String token(String phone) {
        String reply = Backend.text("GET", "login?userName=" + phone + "&userPass=" + PASSWORD);
        // The token must be letters, digits or underscores; the assert fails otherwise.
        Matcher token = Pattern.compile("\"token\":\"(\\w+)\"").matcher(reply);
        assertTrue(reply, token.find());
        return token.group(1);
    }

    /**
     * Credits the balance with the confirm a client sends after a paid recharge
     * (topUpForShipper/topUpForDriver without payType, amount in yuan).
     */
    static void paidRecharge(String phone, boolean shipper, String amount) {
        // token() logs in anew, and a new login ends the session the app holds. Call this before
        // the app logs in.
        String reply = Backend.text("PUT", shipper ? "myPocket/topUpForShipper" : "myPocket/topUpForDriver",
                "token", token(phone), "amount", amount);
        // "0000" in the reply counts as success.
        assertTrue(reply, reply.contains("\"0000\""));
    }

    /** Launches the app, logs in through the member tab's login gate and opens the member tab. */
    static Activity loginFromStart(String phone) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity main = Screen.launch(launch);
        // When logged out, the mine tab opens the login screen. After login it must be tapped
        // again to show the tab.
        Screen.click(main, R.id.ll_mine);
        Activity login = Screen.next(main);
        Screen.type(login, R.id.et_phone, phone);
        Screen.type(login, R.id.et_pwd, PASSWORD);
        Screen.click(login, R.id.tv_login);
        main = Screen.next(login);
        Screen.click(main, R.id.ll_mine);
        return main;
    }


    /** Taps the first entry of the member tab's grid (我的钱包) and opens the wallet. */
    static Activity openWallet(Activity main) {
        // If no MemberCenterFragment exists, grid stays null and the click below throws.
        AdapterView<?> grid = null;
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MemberCenterFragment) {
                grid = fragment.getView().findViewById(R.id.gridview);
            }
        }
        // Position 0 of the grid is 我的钱包. A null view is enough for the listener.
        grid.performItemClick(null, 0, 0);
        Screen.settle();
        return Screen.next(main);
    }

    /** Taps the view and opens the screen the tap started (remembering its request code, if any). */
    static Activity open(Activity from, int id) {
        Screen.click(from, id);
        return openStarted(from);
    }

    /** Opens the screen the activity started last, without a tap (e.g. after a reply arrived). */
    static Activity openStarted(Activity from) {
        // Peeked before Screen.next, so the request code is read without removing the started
        // intent.
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        Activity next = Screen.next(from);
        assertTrue("nothing started from " + from.getClass().getSimpleName(), next != null);
        // The request code is recorded only when the for-result intent is for the screen actually
        // opened. Otherwise no result is handed back.
        if (forResult != null && forResult.intent.getComponent().getClassName().equals(next.getClass().getName())) {
            REQUEST_CODES.put(next, forResult.requestCode);
        }
        return next;
    }

    /** The token of the session the app holds. */
    static String currentToken() {
        return AppPrefs.getInstance().getToken();
    }

    /** After the screen finished, hands its result to the screen that started it and resumes that one. */
    static void back(Activity from, Activity to) {
        // Screens that do not finish themselves must be finished by the test first.
        assertTrue(from.getClass().getSimpleName() + " still open", from.isFinishing());
        // Removed so the map holds no finished screens and a result is delivered once.
        Integer requestCode = REQUEST_CODES.remove(from);
        if (requestCode != null) {
            shadowOf(to).callOnActivityResult(requestCode, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        }
        resume(to);
    }

    /** The screen goes to the background and comes back, as when the user returns to it. */
    static void resume(Activity activity) {
        // The pause and resume run the screen's resume refresh, as a real return would.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        Screen.settle();
    }

    /** The text of the view with that id. */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void assertToast(String expected) {
        assertEquals(expected, toast());
    }

    /** Taps the dialog button (e.g. DialogInterface.BUTTON_POSITIVE) of the last dialog shown. */
    static void tapDialog(int which) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Screens use both the support and the platform AlertDialog. Any other dialog fails the
        // cast.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        Screen.settle();
    }
}
