/*
 * Requests a fixed list of location, storage, phone, camera and contacts permissions when the
 * activity is created, but only while the stored need-check flag is set. onCreate reads that flag
 * from AppPrefs and requests only the entries filterUngranted keeps, before calling
 * super.onCreate. When the result for request code 0 contains any denial, the flag is stored as
 * false, so later onCreate calls skip the request. A non-cancelable dialog then offers to open the
 * app's system settings page.
 */
package com.garritor.quickmatch51.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Requesting Necessary Permission
 */

public abstract class CheckPermissionActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private boolean permissionCheckEnabled = true;

    /**
     * Protected so subclasses can replace the list before onCreate runs; each entry is checked
     * individually.
     */
    protected String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The request is issued before super.onCreate; the permission result arrives later through
        // onRequestPermissionsResult.
        permissionCheckEnabled = AppPrefs.getInstance().isNeedCheck();
        if (permissionCheckEnabled) {
            requestNeededPermissions(permissions);
        }
        super.onCreate(savedInstanceState);
    }

    private void requestNeededPermissions(final String... permissions) {
        // Nothing is requested when every permission is granted and none reports a rationale, so
        // no result callback follows.
        List<String> ungranted = filterUngranted(permissions);
        if (ungranted != null && ungranted.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    ungranted.toArray(new String[ungranted.size()]),
                    0);
        }
    }

    /**
     * Keeps a permission that is not granted, or that the system says needs a rationale. For
     * example, a granted CAMERA with no rationale flag is skipped.
     */
    private List<String> filterUngranted(String[] permissions) {
        List<String> ungranted = new ArrayList<>();
        for (String permission : permissions) {
            //如果应用没有获得对应权限或者应用需要显示权限来源, 则添加到ungranted列表中
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ungranted.add(permission);
            }
        }
        return ungranted;
    }

    /**
     * An empty result array returns true, so an interrupted request with no results does not
     * trigger the settings dialog.
     */
    private boolean allGranted(int[] grantResults) {
        Logger2.log("----grantResults的长度----" + grantResults.length);
        for (final int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        int size = permissions.length;
        for (int i = 0; i < size; i++) {
            Logger2.log("权限" + permissions[i]);
        }
        // Code 0 matches the request code used in requestNeededPermissions; any other code is
        // ignored.
        if (requestCode == 0) {
            if (!allGranted(grantResults)) { // 任何一个权限没有授权成功
                permissionCheckEnabled = false;
                AppPrefs.getInstance().setNeedCheck(false);
                logout();
            }
        }

    }

    // 提示对话框
    private void logout() {
        // Cancel only closes the dialog, and Settings sends the user to this app's detail page;
        // setCancelable(false) forces one of the two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.setting,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds the package: URI from the inherited activity field, which must be set by this
        // point.
        Uri uri = Uri.parse("package:" + this.activity.getPackageName());
        intent.setData(uri);
        this.startActivity(intent);
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the activity instead of using the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
