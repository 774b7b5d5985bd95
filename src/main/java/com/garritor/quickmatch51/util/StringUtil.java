package com.garritor.quickmatch51.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garritor.quickmatch51.domain.Address;
import com.garritor.quickmatch51.view.FullyLinearLayoutManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 通用工具: text checks, number/money/time formatting, photo picking, address files and small
 * view set-ups.
 */
public class StringUtil {

    // ---------------------------------------------------------------- 文本判断

    /**
     * True for text with at least one non-blank character. "null" (what org.json gives for a
     * JSON null) counts as empty.
     */
    public static boolean isNotEmpty(String s) {
        // The "null" test runs on the untrimmed text, so " null " counts as not empty.
        return s != null && s.trim().length() > 0 && !"null".equals(s);
    }

    /** 手机号: 11 digits starting with 1, e.g. "13800000000". */
    public static boolean isPhoneNumber(String s) {
        // matches needs the whole string to fit, so "+8613800000000" or a number with spaces is
        // rejected.
        return s != null && s.matches("1\\d{10}");
    }

    /** A non-negative decimal number such as "12" or "12.5". */
    public static boolean isNumeric(String s) {
        // No sign, exponent or leading dot is accepted: "-1", "1e3" and ".5" all give false.
        return s != null && s.matches("\\d+(\\.\\d+)?");
    }

    /** 金额: a non-negative amount with at most two decimals (到分), e.g. "10", "10.5", "10.05". */
    public static boolean isValidMoney(String s) {
        // "10.005" and "10." are both rejected.
        return s != null && s.matches("\\d+(\\.\\d{1,2})?");
    }

    // ---------------------------------------------------------------- 应用安装

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 微信是否安装 (package com.tencent.mm). */
    public static boolean isWeChatInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    // ---------------------------------------------------------------- 数字和金额

    /** Drops trailing zeros: 2.0 gives "2", 2.50 gives "2.5", 2.345 gives "2.35". */
    public static String formatNumber(double value) {
        return new DecimalFormat("0.##").format(value);
    }

    /** Two decimals: 12.5 gives "12.50", 0.5 gives "0.50". */
    public static String formatMoney(double value) {
        // DecimalFormat rounds half-even by default, so an exact tie goes to the even digit: 0.125
        // gives "0.12".
        return new DecimalFormat("0.00").format(value);
    }

    /** Shows "¥" and two decimals, e.g. "¥12.50". */
    public static void formatMoney(double value, TextView textView) {
        textView.setText("¥" + formatMoney(value));
    }

    /** Shows the freight as "运费:12.50元", the same form the callers use for 0. */
    public static void showFreight(double value, TextView textView) {
        textView.setText("运费:" + formatMoney(value) + "元");
    }

    /**
     * One bit per option index (index 0 gives 1, 1 gives 2, 2 gives 4), so a sum of distinct
     * options is a bit mask the server can split again.
     */
    public static int indexToValue(int index) {
        // index must be 0 to 30. 31 gives a negative value, and 32 wraps back to 1 because int
        // shifts use only the low five bits.
        return 1 << index;
    }

    // ---------------------------------------------------------------- 时间

    /** Parses the server's "yyyy-MM-dd HH:mm:ss", or a plain "yyyy-MM-dd"; null if neither. */
    private static Date parseTime(String time) {
        if (time == null) return null;
        // The full pattern goes first because parse stops once a pattern is matched. The date-only
        // pattern would also accept "2020-01-02 10:30:00" and drop the time.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                // A new SimpleDateFormat is built on each call because the class is not
                // thread-safe. It is lenient, so "2020-13-01" rolls over into the next year.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /** The date part, "yyyy-MM-dd"; text that is not a time comes back unchanged. */
    public static String formatDate(String time) {
        Date date = parseTime(time);
        // The parsed date is re-formatted, so "2020-1-5" comes back zero-padded as "2020-01-05".
        return date == null ? time : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * How long ago: "刚刚", "5分钟前", "3小时前", "2天前"; 30 days or more gives the date.
     */
    public static String formatRelativeTime(String time) {
        Date date = parseTime(time);
        if (date == null) return time;
        // A time in the future gives a negative count and so "刚刚". Each step rounds down: 90
        // minutes gives "1小时前", and 2 days 23 hours gives "2天前".
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) return "刚刚";
        if (minutes < 60) return minutes + "分钟前";
        if (minutes < 24 * 60) return minutes / 60 + "小时前";
        if (minutes < 30 * 24 * 60) return minutes / (24 * 60) + "天前";
        return formatDate(time);
    }

    /** Time since the given moment: "12天", "3个月", "2年" (shown after "注册时长"). */
    public static String getTimeSpan(String time) {
        Date date = parseTime(time);
        if (date == null) return time;
        // A month counts as 30 days and a year as 365. 59 days gives "1个月" and 400 days gives
        // "1年"; a future time is clamped to "0天".
        long days = Math.max(0, (System.currentTimeMillis() - date.getTime()) / (24L * 3600 * 1000));
        if (days < 30) return days + "天";
        if (days < 365) return days / 30 + "个月";
        return days / 365 + "年";
    }

    /**
     * Compares two dates written "yyyy-M-d" (or zero-padded): -1 when the first is earlier, 0 when
     * equal, 1 when later. A date that does not parse gives 0.
     */
    public static int compareDate(String first, String second) {
        Date a = parseTime(first);
        Date b = parseTime(second);
        if (a == null || b == null) return 0;
        // Long.compare yields exactly -1, 0 or 1. A time part, when present, also counts.
        return Long.compare(a.getTime(), b.getTime());
    }

    /**
     * Great-circle distance in whole metres between two points given as decimal-degree strings.
     */
    public static int calculateDistance(String longitude1, String latitude1, String longitude2, String latitude2) {
        // Double.parseDouble throws NumberFormatException on text that is not a number.
        double lat1 = Math.toRadians(Double.parseDouble(latitude1));
        double lat2 = Math.toRadians(Double.parseDouble(latitude2));
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(Double.parseDouble(longitude2) - Double.parseDouble(longitude1));
        // This is the haversine form, where h is the squared half-chord. 6378137 m is the WGS-84
        // equatorial radius. Two points one degree of latitude apart on the same meridian give
        // about 111319 m.
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(2 * 6378137.0 * Math.asin(Math.sqrt(h)));
    }

    // ---------------------------------------------------------------- 编码

    /** Base64 (no line breaks) of the bytes; the server decodes the "drd" field with it. */
    public static String encrypt(byte[] data) {
        // NO_WRAP matters because Base64.DEFAULT would insert a line break every 76 characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** 签名: MD5 of the text as 32 lowercase hex characters. */
    public static String makeSign(String text) {
        try {
            return Md5Util.md5(text);
        } catch (IOException e) {
            // An IOException gives an empty sign instead of reaching the caller.
            return "";
        }
    }

    // ---------------------------------------------------------------- 登录

    /** 清除登录信息: the same fields BaseFragment's logout clears, plus the token. */
    public static void clearLoginState(Context context) {
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.setCurrentUsername("");
        prefs.setCurrentPassword("");
        prefs.setCurrentRoleId("");
        prefs.setCurrentRoleType("");
        prefs.setToken("");
        prefs.setLoggedIn(false);
    }

    // ---------------------------------------------------------------- 图片

    /**
     * 从相册选择: opens PictureSelector's gallery; the result arrives in onActivityResult with
     * PictureConfig.CHOOSE_REQUEST (188) and is read with PictureSelector.obtainMultipleResult.
     */
    public static void choosePhoto(Activity activity) {
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /** 拍照: opens PictureSelector's camera; the result comes back as for choosePhoto. */
    public static void takePhoto(Activity activity) {
        PictureSelector.create(activity).openCamera(PictureMimeType.ofImage())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private static InputStream openStream(Context context, Uri uri) throws IOException {
        // A file Uri is opened by its path; every other scheme goes through the ContentResolver.
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        // openInputStream may return null. Turning that into an IOException lets each caller
        // handle all failures in one catch.
        if (in == null) throw new IOException("no stream for " + uri);
        return in;
    }

    /**
     * A file path for the image Uri: a file Uri gives its own path; a content Uri (such as the
     * FileProvider ones the pickers build) is copied into the cache directory and that copy's path
     * is returned. Null if it cannot be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The copy is named after the Uri's last segment, so picking the same item again
        // overwrites the earlier copy.
        File copy = new File(context.getCacheDir(), "picked_" + uri.getLastPathSegment());
        // Both streams are closed on every exit, out before in.
        try (InputStream in = openStream(context, uri); FileOutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The image's bytes as Base64 text (no line breaks), the form the logistics registration
     * sends its pictures in. Null if it cannot be read.
     */
    public static String getStringFromUri(Context context, Uri uri) {
        try (InputStream in = openStream(context, uri)) {
            // The whole image is held in memory. Base64 then adds a third, so a 3 MB image becomes
            // 4 MB of text.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---------------------------------------------------------------- 地址文件

    /*
     * Region files in assets, UTF-8, one entry per line, fields separated by ",", blank lines
     * skipped:
     *   province.txt   pk,name            e.g. 440000,广东省
     *   city.txt       pk,name,parentPk   e.g. 440100,广州市,440000   (parent = province pk)
     *   region.txt     pk,name,parentPk   e.g. 440106,天河区,440100   (parent = city pk)
     */
    private static List<String[]> readAssetLines(Context context, String fileName) {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0) {
                    // split drops trailing empty fields, so "440000," yields one field and the
                    // loaders' row[1] throws. Every line needs all its fields filled.
                    rows.add(line.split(","));
                }
            }
        } catch (IOException e) {
            // On a read error the rows read so far are returned. The list is never null, and a
            // missing file gives an empty list.
            e.printStackTrace();
        }
        return rows;
    }

    /** Adds one Address per line of a "pk,name" file (province.txt) to the list. */
    public static void loadAddresses(Context context, List<Address> list, String fileName) {
        for (String[] row : readAssetLines(context, fileName)) {
            // The list is appended to, not cleared, so loading twice duplicates every entry.
            list.add(new Address(row[0].trim(), row[1].trim()));
        }
    }

    /**
     * Groups the lines of a "pk,name,parentPk" file (city.txt, region.txt) by parent pk, in file
     * order.
     */
    public static void loadAddresses(Context context, Map<String, List<Address>> map, String fileName) {
        for (String[] row : readAssetLines(context, fileName)) {
            String parent = row[2].trim();
            // A group is created the first time a parent pk is seen. Lists already in the map are
            // appended to, not replaced.
            List<Address> children = map.get(parent);
            if (children == null) {
                children = new ArrayList<>();
                map.put(parent, children);
            }
            children.add(new Address(row[0].trim(), row[1].trim()));
        }
    }

    /** A titled list dialog of the addresses' names; the listener gets the tapped index. */
    public static void showAddressDialog(String title, List<Address> addresses, Context context,
                                         DialogInterface.OnClickListener listener) {
        String[] names = new String[addresses.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = addresses.get(i).getName();
        }
        // Names keep list order, so the index the listener receives is an index into addresses.
        new AlertDialog.Builder(context).setTitle(title).setItems(names, listener).show();
    }

    // ---------------------------------------------------------------- 控件设置

    /**
     * Vertical list. nested = true is for a list inside a scrolling parent: it is sized to all its
     * items and leaves the scrolling to the parent.
     */
    public static void initRecyclerView(Context context, RecyclerView recyclerView, boolean nested) {
        recyclerView.setLayoutManager(nested ? new FullyLinearLayoutManager(context) : new LinearLayoutManager(context));
        recyclerView.setNestedScrollingEnabled(!nested);
    }

    /** A list inside a list row: it takes no focus, so the row keeps its own clicks. */
    public static void setupListView(ListView listView) {
        listView.setFocusable(false);
    }

    /** Sets the list's height to the sum of its rows and dividers, measured from its adapter. */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int height = 0;
        // getView with a null convertView builds a fresh row for each item. Each row is measured
        // at its natural size with no width limit.
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n - 1 dividers: three rows of 100 px with a 2 px divider give 304. The list
        // must already have layout params, and this must be called again when the data changes.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /** The keyboard's done/enter key hides the keyboard and clears the field's focus. */
    public static void setupEditText(final EditText editText, final Context context) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is what the enter key reports, so enter also hides the keyboard. event
                // may be null for IME actions.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                    editText.clearFocus();
                    // Returning true consumes the action, so the default handling, such as moving
                    // focus on, does not run.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Full-width popup with the given content that closes on an outside touch; closing it hides
     * the dimming view the caller shows when it opens the popup.
     */
    public static void showPopupWindow(PopupWindow popup, View contentView, final View grayView) {
        // The popup is only configured here; the caller shows it.
        popup.setContentView(contentView);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the back key close the popup.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // Older Android versions close a popup on an outside touch only when it has a background
        // drawable.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                grayView.setVisibility(View.GONE);
            }
        });
    }
}
