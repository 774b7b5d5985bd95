package com.garritor.quickmatch51.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garritor.quickmatch51.Backend;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.MainActivity;
import com.garritor.quickmatch51.fragment.MemberCenterFragment;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.StringUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Steps the account tests share: start, register and log in, dialogs, pictures, results. */
public final class AccountSteps {

    static final String PASSWORD = "secret88";
    /**
     * The seed comes from the clock modulo 10^7, so numbers left on the back end by earlier runs
     * are unlikely to repeat. It is atomic, so tests in one JVM never draw the same value.
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.currentTimeMillis() % 10000000));

    private AccountSteps() {
    }

    /** A phone number no account has yet. */
    static String newPhone() {
        // The result is always 11 digits: "137" plus eight zero-padded digits. For example,
        // counter 4321 gives "13700004321", and the modulo keeps it to eight digits once the
        // counter grows past that.
        return String.format("137%08d", PHONES.incrementAndGet() % 100000000);
    }

    /** Starts the app from its launcher, as a fresh install (nobody logged in). */
    static MainActivity launch() {
        // Clearing login state makes every launch begin logged out, which login() relies on when
        // it taps the "我的" tab.
        StringUtil.clearLoginState(RuntimeEnvironment.getApplication());
        AppPrefs.getInstance().setAliasSet(true);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Screen.launch(launch);
    }

    /** The code in the last SMS the stand-in sent to the phone (its log, read through admin/sms). */
    static String smsCode(String phone) {
        String sms = Backend.call("GET", "admin/sms", "phone", phone).optString("data");
        // This takes the first run of six digits in the log text. A message without one fails the
        // assertion instead of returning null.
        Matcher matcher = Pattern.compile("\\d{6}").matcher(sms);
        assertTrue("no SMS to " + phone, matcher.find());
        return matcher.group();
    }

    /** What the address serves, as text. */
    static String fetch(String address) {
        try (InputStream in = new URL(address).openStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // I/O failures become unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 only at end of stream; every other count, including 0, is appended.
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /**
     * Registers an account through the back end's calls, as RegisterActivity and
     * IdentitySelectActivity send them (roleType "3" shipper, "1" driver); returns its phone.
     */
    static String registerByServer(String roleType) {
        return registerByServer(roleType, "");
    }

    /**
     * The same for a logistics firm ("2"), with the documents and service data LogisticsRegisterActivity
     * sends (members of its Logistics JSON, e.g. "\"logistics_name\":\"...\",").
     */
    static String registerByServer(String roleType, String members) {
        String phone = newPhone();
        // The code must be requested first, because identifyCodeAndPhone checks the code read back
        // from the SMS log.
        Backend.call("POST", "identifyingCodeV", "userName", phone, "key", "k");
        Backend.call("POST", "identifyCodeAndPhone", "userName", phone, "code", smsCode(phone));
        // members is pasted in unescaped, so it must be whole JSON members each ending in a comma;
        // "" leaves only userRegisterDomain. Phone and PASSWORD contain no quotes, so they also go
        // in unescaped.
        String json = "{" + members + "\"userRegisterDomain\":{\"role_type\":\"" + roleType + "\",\"user_name\":\"" + phone
                + "\",\"password\":\"" + PASSWORD + "\"}}";
        // NO_WRAP keeps the Base64 on one line, with no line breaks inside the "drd" parameter.
        String drd = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // Any role other than "1" or "2" is sent to registerShipper.
        String path = "1".equals(roleType) ? "registerDriver" : "2".equals(roleType) ? "registerLogistics" : "registerShipper";
        JSONObject reply = Backend.call("POST", path, "drd", drd);
        // "0000" is the back end's success code. The whole reply becomes the failure message.
        assertEquals(reply.toString(), "0000", reply.optString("code"));
        return phone;
    }

    /** From the main screen: the "我的" tab asks for login; logs in and comes back to that tab. */
    static MainActivity login(MainActivity main, String phone, String password) {
        Screen.click(main, R.id.ll_mine);
        LoginActivity login = Screen.next(main);
        Screen.type(login, R.id.et_phone, phone);
        Screen.type(login, R.id.et_pwd, password);
        Screen.click(login, R.id.tv_login);
        // A successful login starts an activity. A refused one only shows a toast, whose text then
        // explains the failure.
        Intent started = shadowOf(login).getNextStartedActivity();
        assertNotNull("login failed: " + ShadowToast.getTextOfLatestToast(), started);
        return toMain(main, started);
    }

    /** MainActivity is singleTask: an intent for it reaches the running one through onNewIntent. */
    static MainActivity toMain(MainActivity main, Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The intent goes to the running instance rather than a new one, matching singleTask. The
        // same main object comes back.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
        Screen.settle();
        return main;
    }

    /** From the "我的" tab: the user's profile screen. */
    static <T extends Activity> T profile(MainActivity main) {
        Screen.click(main, R.id.rl_user_info);
        return Screen.next(main);
    }

    /** Taps the grid entry at that position on the "我的" tab. */
    static void gridItem(MainActivity main, int position) {
        GridView grid = null;
        // A MemberCenterFragment with a view must be attached, which means the "我的" tab must be
        // showing. If several are attached, the last one found is used.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MemberCenterFragment) {
                grid = fragment.getView().findViewById(R.id.gridview);
            }
        }
        // The adapter builds a fresh row view for the click, so the position need not be laid out
        // on screen.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getItemIdAtPosition(position));
        Screen.settle();
    }

    /** The push alias the JPush stand-in holds ("" when cleared). */
    static String pushAlias() {
        // The default "" makes a cleared alias and one never set read the same.
        return RuntimeEnvironment.getApplication().getSharedPreferences("jpush_stand_in", 0).getString("alias", "");
    }

    static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        // Returns null when no toast has been shown yet.
        return text == null ? null : text.toString();
    }

    /** A screen the activity started for a result, to hand its result back when it finishes. */
    static final class Child<T extends Activity> {
        final Activity parent;
        final ShadowActivity.IntentForResult started;
        final T activity;

        @SuppressWarnings("unchecked")
        Child(Activity parent) {
            this.parent = parent;
            // This takes the next activity started for a result, so build a Child right after the
            // tap that starts it. The cast to T is unchecked and only fails where the caller uses
            // activity.
            this.started = shadowOf(parent).getNextStartedActivityForResult();
            assertNotNull("nothing started for a result", started);
            this.activity = (T) Screen.launch(started.intent);
        }

        /** The finished screen's result goes back to the one that started it. */
        void returnResult() {
            // The original request intent goes back with the child's code and data, so the parent
            // sees its own request code.
            shadowOf(parent).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            Screen.settle();
        }
    }

    /** A small picture file in the app's cache, as the gallery would hand it over. */
    static File picture(String name) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is "picture " plus the name, e.g. "picture license.png". LogisticsTest
            // reads that text back from the uploaded file's address.
            out.write(("picture " + name).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /**
     * In the open "choose a photo" sheet, chooses the album, where the picker stand-in hands back
     * the file; its result goes back to the activity.
     */
    static void pickPicture(Activity activity, File file) {
        // The media is queued before the tap that opens the picker, which hands it back as its
        // result.
        PictureSelector.setPendingMedia(Collections.singletonList(new LocalMedia(file.getPath(), null, null)));
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // setup() runs the picker through create, start and resume, so its result is set before it
        // is read below.
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, started.intent).setup().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screen.settle();
    }

    /** The texts each row of the list shows, one string a row (as its adapter draws the rows). */
    static java.util.List<String> rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /**
     * Walks depth first and appends each TextView's text plus a space. For example, a row with
     * "面包车" and "豫G12345" gives "面包车 豫G12345 ". Other leaf views add nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Taps the item at that index in the list of the dialog shown last. */
    static void chooseItem(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be a framework or a support AlertDialog; any other type makes the cast
        // throw.
        ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
                : ((android.support.v7.app.AlertDialog) dialog).getListView();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, list.getItemIdAtPosition(index));
        Screen.settle();
    }

    /** Taps the positive button of the dialog shown last. */
    static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        Screen.settle();
    }

    /** Sets the date in the date picker shown last (month from 1) and confirms it. */
    public static void pickDate(int year, int month, int day) {
        // The dialog shown last must be a DatePickerDialog.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 5 is passed as 4.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.settle();
    }
}
