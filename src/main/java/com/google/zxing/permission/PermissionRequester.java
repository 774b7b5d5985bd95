/*
 * Runs Android runtime permission requests through a builder: with() wraps an Activity or support
 * Fragment, permission() and callback() fill in the request, and request() decides the outcome.
 * Permissions not declared in the manifest fail at once, and devices before API 23 succeed at
 * once. Otherwise, only permissions not yet granted go to the system under a fresh request code.
 * The callback waits in a static map under that code until the host forwards its
 * onRequestPermissionsResult to the static method here, which removes and fires it.
 */
package com.google.zxing.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 运行时权限申请
 */

public class PermissionRequester {

    /**
     * Each outcome path calls exactly one of these: synchronously inside request() for the
     * manifest, old-SDK and already-granted cases, otherwise later from
     * onRequestPermissionsResult.
     */
    public interface PermissionCallback {

        /**
         * 授予权限
         */
        void onGranted();

        /**
         * 禁止权限
         */
        void onDenied();
    }

    /**
     * Process-wide request-code counter shared by all instances.
     */
    private static AtomicInteger a = new AtomicInteger(0);
    /**
     * Pending callbacks keyed by request code; an entry stays until a result with that code is
     * forwarded.
     */
    private static SparseArray<PermissionCallback> b = new SparseArray<>();

    /**
     * Manifest-declared permissions, null until the first request() loads them.
     */
    private static Set<String> c;

    private Object d_3;
    /**
     * Must be set by permission() before request(), which iterates it directly.
     */
    private String[] e;
    /**
     * May be null: request() skips it, and the null stored in b makes onRequestPermissionsResult
     * treat that code as unknown.
     */
    private PermissionCallback f;

    private PermissionRequester(Object obj) {
        d_3 = obj;
    }

    /**
     * 构造{@link PermissionRequester}实例
     *
     * @param activity Activity
     */
    public static PermissionRequester with(Activity activity) {
        return new PermissionRequester(activity);
    }

    /**
     * 构造{@link PermissionRequester}实例
     *
     * @param fragment Fragment
     */
    public static PermissionRequester with(Fragment fragment) {
        return new PermissionRequester(fragment);
    }

    /**
     * 设置需要申请的权限列表
     *
     * @param permissions 权限列表
     */
    public PermissionRequester permission(String... permissions) {
        this.e = permissions;
        return this;
    }

    /**
     * 设置权限申请结果的回调监听器
     *
     * @param callback PermissionCallback
     */
    public PermissionRequester callback(PermissionCallback callback) {
        this.f = callback;
        return this;
    }

    /**
     * 开始申请权限
     */
    public void request() {
        // For a Fragment, this is getActivity(), so a detached Fragment ends in the exception
        // below.
        Activity activity = a(d_3);
        if (activity == null) {
            throw new IllegalArgumentException(
                    d_3.getClass().getName() + " is not supported");
        }

        // 检测权限是否在Manifest中声明过
        a((Context) activity);
        // One undeclared permission denies the whole request without prompting; if the package
        // lookup failed, c is empty and every request is denied here.
        for (String permission : e) {
            if (!c.contains(permission)) {
                if (f != null) {
                    f.onDenied();
                }
                return;
            }
        }

        // Android 6.0 以下直接返回成功
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.M) {
            if (f != null) {
                f.onGranted();
            }
            return;
        }

        // 筛选未允许的权限
        List<String> deniedPermissions = a(activity, e);
        if (deniedPermissions.isEmpty()) {
            if (f != null) {
                f.onGranted();
            }
        } else {
            int requestCode = b();
            String[] array = deniedPermissions.toArray(new String[deniedPermissions.size()]);
            a(d_3, array, requestCode);
            b.put(requestCode, f);
        }
    }

    /**
     * 申请结果：由Activity或Fragment的onRequestPermissionsResult转来，交给request()时登记的回调
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = b.get(requestCode);
        if (callback == null) {
            return;
        }
        // Removed before firing, so a second delivery of the same code is ignored.
        b.remove(requestCode);
        // An empty result array counts as denial.
        if (grantResults.length == 0) {
            callback.onDenied();
            return;
        }
        // All entries must be granted; the first non-granted one ends in onDenied.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied();
                return;
            }
        }
        callback.onGranted();
    }

    /**
     * Reached only after request() has checked for API 23 or later.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void a(Object obj, String[] permissions, int requestCode) {
        if (obj instanceof Activity) {
            ((Activity) obj).requestPermissions(permissions, requestCode);
        } else if (obj instanceof Fragment) {
            ((Fragment) obj).requestPermissions(permissions, requestCode);
        }
    }

    private static List<String> a(Context context, String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    private static synchronized void a(Context context) {
        if (c == null) {
            c = new HashSet<>();
            try {
                String packageName = context.getPackageName();
                PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(packageName,
                        PackageManager.GET_PERMISSIONS);
                String[] permissions = packageInfo.requestedPermissions;
                Collections.addAll(c, permissions);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private static Activity a(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof Activity) {
            return (Activity) obj;
        }
        if (obj instanceof Fragment) {
            return ((Fragment) obj).getActivity();
        }
        return null;
    }

    /**
     * Pre-increment, so codes start at 1 and are unique within the process.
     */
    private static int b() {
        return a.incrementAndGet();
    }
}
