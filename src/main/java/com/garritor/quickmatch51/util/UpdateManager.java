/*
 * Checks whether a newer build of the app is published and offers it to the user. checkUpdate adds
 * a string request for ApiUrls.VERSION_URL to the caller's queue with id 1029, and an HTTP 200
 * body is posted as message 29 to updateHandler. The handler reads data.versionCode from the JSON
 * and compares it with the installed versionCode. When the remote value is larger and the network
 * is available, showUpdateDialog offers a download whose only button opens the address through
 * openUrl; without network a load-failure toast appears instead.
 */
package com.garritor.quickmatch51.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查版本更新
 */
public class UpdateManager {
    /**
     * Used for the package lookup, the network check, the dialog and starting the view intent;
     * showing an AlertDialog with it needs a context that can host windows, such as an Activity.
     */
    private Context context;
    //提示语
    private String updateMessage = "有新版本可以更新,为了您能稳定使用App,建议您立即更新";

    /**
     * Supplied by the caller; checkUpdate only adds to it and never stops it.
     */
    private RequestQueue requestQueue;

    public UpdateManager(Context context, RequestQueue requestQueue) {
        this.context = context;
        this.requestQueue = requestQueue;
    }

    /**
     * 获取当前客户端版本号信息
     *
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context context) {
        // Reads versionCode of this app's own installed package, the value compared against the
        // server's data.versionCode.
        PackageInfo packageInfo = getPackageInfo2(context);
        return packageInfo.versionCode;
    }

    /**
     * 获得初始PackageInfo
     *
     * @return PackageInfo
     */
    private static PackageInfo getPackageInfo2(Context context) {
        // Any exception from the lookup is printed and swallowed, leaving null as the result.
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * 检测软件更新
     */
    public void checkUpdate() {
        // Id 1029 is the queue's what for this request; the listener does not use it.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.VERSION_URL);
        requestQueue.add(1029, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Only HTTP 200 bodies are handed on, as message 29 so updateHandler's switch
                // picks them up; failures and other statuses show nothing to the user.
                int header = response.getHeaders().getResponseCode();
                if (header == 200) {
                    String result = response.get();
                    Message message = Message.obtain();
                    message.what = 29;
                    message.obj = result;
                    updateHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Exception exception = response.getException();
                exception.printStackTrace();
                int responseCode = response.responseCode();
                Logger2.log("UpdateManager", "---请求失败---" + responseCode);
            }

            @Override
            public void onFinish(int what) {

            }
        });


    }

    /**
     * Created with the no-argument Handler constructor during field initialization, so it binds to
     * the Looper of the thread constructing UpdateManager, which must have one; parsing and the
     * dialog run on that thread. As a field initializer it exists before checkUpdate can be
     * called.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 弹出更新
                case 29:
                    String obj = (String) msg.obj;
                    try {
                        JSONObject jsonObject1 = new JSONObject(obj);
                        // Expects a data object holding a versionCode entry; a missing key or a
                        // non-JSON body throws JSONException, caught below, and nothing is shown.
                        JSONObject jsonObject = jsonObject1.getJSONObject("data");
                        String versionCode = jsonObject.getString("versionCode");
                        Logger2.log("----versionCode-----" + versionCode);
                        Logger2.log("----versionCode本地-----" + getVersionCode(context));
                        // Compares numerically, for example a remote "12" against a local 11 shows
                        // the dialog. A non-numeric value throws NumberFormatException, which is
                        // caught below and no dialog is shown.
                        if (!TextUtils.isEmpty(versionCode) && Integer.parseInt(versionCode) > getVersionCode(context)) {
                            // The network check happens only after a newer version is found, so an
                            // up-to-date app shows no toast even when offline.
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                String url = ApiUrls.DOWNLOAD_BASE_URL + "51kp/apk";
                                showUpdateDialog(url);
                            } else {
                                ToastUtil.showToast(context, context.getResources().getString(R.string.failed_to_load_data));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Hands the address to whichever app handles ACTION_VIEW for that URI, such as a browser.
     */
    private void openUrl(String downloadPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(downloadPath));
        context.startActivity(intent);
    }

    /**
     * 弹出更新对话框,点击后打开下载地址
     */
    protected void showUpdateDialog(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context,
                R.style.Theme_AppCompat_Light_Dialog_Alert_Self);
        builder.setTitle("版本更新");
        builder.setMessage(updateMessage);
        // Not cancelable, so back and outside taps do not dismiss it; the only button opens the
        // URL, and AlertDialog also dismisses the dialog when that button is tapped.
        builder.setCancelable(false);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openUrl(url);
            }
        });
        builder.show();
    }
}
