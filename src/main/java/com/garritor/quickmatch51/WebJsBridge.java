/*
 * Exposes methods that script in a WebView page calls to reach native features: date pickers, the
 * clipboard, the dialer, the QQ app, and five authenticated server requests (delay receipt,
 * confirm receipt, follow, unfollow, price quote). The three-argument constructor reads the token
 * and current role values from AppPrefs once, and each request sends them with its own parameters
 * through the shared RequestQueue. Each request shows the shared progress dialog when it starts
 * and dismisses it when it finishes. On HTTP 200, codes 99999, 99998 and 99997 clear the stored
 * username and password and open LoginActivity; any other body is posted to messageHandler, whose
 * switch on what shows a toast and updates BaseWebActivity.instance. A date pick follows a similar
 * path, using pickerMode and pickedTime set just before the picker opens.
 */
package com.garritor.quickmatch51;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.webkit.JavascriptInterface;
import android.widget.DatePicker;

import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.base.BaseWebActivity;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.MyDatePickerDialog;
import com.garritor.quickmatch51.view.MyProgressDialog;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJsBridge {
    /**
     * Used for toasts, system services and starting activities; only the three-argument
     * constructor sets it, so every bridged method that touches it needs that constructor.
     */
    private Activity activity;
    /**
     * Last start date picked, built as year, month plus one and day joined by hyphens with no zero
     * padding.
     */
    private String startDate;
    /**
     * Last end date picked, in the same format as startDate.
     */
    private String endDate;
    /**
     * Last number passed to telto; it is kept only for building the dial intent.
     */
    private String telNumber;
    /**
     * Session token, read once by loadUserInfo and sent with every request; later changes to the
     * stored value are not seen by this instance.
     */
    private String token;
    /**
     * Current role id from AppPrefs; it is sent as t_role_id, and also as shipperId or role_id in
     * some requests.
     */
    private String roleId;//用户id
    /**
     * Current role type; priceFn refuses to send a quote when it equals "3".
     */
    private String roleType;
    /**
     * Sent as examine_status with every request, unchanged after construction.
     */
    private String examineStatus;
    /**
     * String the script passes to setStartTime or setEndTime; it is handed back unchanged with the
     * chosen date to onDateSelected.
     */
    private String pickedTime;
    /**
     * Shared progress dialog; it may be null, so every request callback checks for null before
     * showing or dismissing it.
     */
    public MyProgressDialog dialog;
    /**
     * Which date is being picked: 1 for start, 2 for end; any other value, including the default
     * 0, makes onDateSet ignore the pick.
     */
    private int pickerMode;
    /**
     * Queue supplied by the caller; the what codes 1083, 1054, 1053, 1043 and 1036 tag each
     * request type.
     */
    private RequestQueue requestQueue;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the bridge; sendMessage from network callbacks delivers results on that thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cast once before the switch: for 1000001 it holds the date string, and for every
            // other code it holds the raw JSON body.
            String result = (String) msg.obj;
            switch (msg.what) {
                // Date case passes the date and the script's pickedTime to the static activity
                // instance, which must be set at that point.
                case 1000001://设置选择的日期
                    String date = (String) msg.obj;
                    BaseWebActivity.instance.onDateSelected(date, pickedTime);
                    break;
                // Result of priceFn: code "0000" closes the current web activity, while any other
                // code shows the server's errorMessage.
                case 36://报价结果
                    Logger2.log(result + "");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if ("0000".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(activity, "");
                            BaseWebActivity.instance.finish();
                        } else {
                            ToastUtil.showToast(activity, jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Result of delayReceipt; the flow is the same as the quote case except that
                // success only shows a toast.
                case 86://货主延长收货
                    Logger2.log("----货主:延长收货---" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if ("0000".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(activity, "延长收货成功!");
                        } else {
                            ToastUtil.showToast(activity, jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Result of confirmGetGoods; success shows a toast and leaves the page open.
                case 49://货主确认收货
                    Logger2.log("----货主:确认收货---" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if ("0000".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(activity, "");
                        } else {
                            ToastUtil.showToast(activity, jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Result of follow; on success the page's follow status becomes "1", the flag
                // value addFollow treats as already followed.
                case 54://货主关注司机
                    Logger2.log("----货主:货主关注司机---" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if ("0000".equals(jsonObject.getString("code"))) {
                            BaseWebActivity.instance.setFollowStatus("1");
                            ToastUtil.showToast(activity, "关注成功,请到我的关注列表中查看!");
                        } else {
                            ToastUtil.showToast(activity, jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Result of cancelFollow; status "0" matches the flag addFollow uses to follow
                // again, and the success text comes from the server's successMessage.
                case 55://取消关注的结果
                    Logger2.log("----取消关注的结果---" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if ("0000".equals(jsonObject.getString("code"))) {
                            BaseWebActivity.instance.setFollowStatus("0");
                            ToastUtil.showToast(activity, jsonObject.getString("successMessage"));
                        } else {
                            ToastUtil.showToast(activity, jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Receives the picked date from MyDatePickerDialog; the month argument is zero-based, so index
     * 2 is written as 3.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // handleMessage is called directly instead of sendMessage, so the date is delivered
            // synchronously on the dialog's thread rather than queued.
            Message message = Message.obtain();
            message.what = 1000001;
            switch (pickerMode) {
                case 1:
                    // Stored in the field as well as sent, so the last start pick stays available
                    // on this instance.
                    startDate = year + "-" + (month + 1) + "-" + dayOfMonth;
                    message.obj = startDate;
                    messageHandler.handleMessage(message);
                    break;
                case 2:
                    endDate = year + "-" + (month + 1) + "-" + dayOfMonth;
                    message.obj = endDate;
                    messageHandler.handleMessage(message);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Snapshot of the session values from AppPrefs; it is called only by the three-argument
     * constructor.
     */
    private void loadUserInfo() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    /**
     * Leaves activity, requestQueue, dialog and the session fields unset; the bridged methods
     * depend on the other constructor.
     */
    public WebJsBridge() {
    }

    public WebJsBridge(Activity context, RequestQueue requestQueue, MyProgressDialog dialog) {
        // Session values are loaded before the other fields are assigned; none of those fields is
        // read here, so the order has no effect.
        loadUserInfo();
        this.requestQueue = requestQueue;
        this.dialog = dialog;
        this.activity = context;
    }


    /**
     * 货主延长收货
     *
     * @param orderId 订单ID
     */
    @JavascriptInterface
    private void delayReceipt(String orderId) {
        // Only this request checks connectivity first; with no network it returns silently,
        // without showing a toast or the dialog.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // PUT with form parameters: the order id plus the four session values.
            Request<String> stringRequest = NoHttp.createStringRequest(ApiUrls.DELAY_RECEIPT_URL, RequestMethod.PUT);
            stringRequest.add("examine_status", examineStatus);
            stringRequest.add("token", token);
            stringRequest.add("t_role_type", roleType);
            stringRequest.add("t_role_id", roleId);
            stringRequest.add("orderId", orderId);
            requestQueue.add(1083, stringRequest, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    // Responses with a status other than 200 are dropped without feedback;
                    // onFinish still dismisses the dialog.
                    if (response.getHeaders().getResponseCode() == 200) {
                        String result = response.get();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Session-failure codes: each branch clears the saved username and
                            // password so the login screen starts empty, then opens LoginActivity
                            // on top of the current screen.
                            if ("99999".equals(jsonObject.getString("code"))) {
                                ToastUtil.showToast(activity, "");
                                AppPrefs.getInstance().setCurrentUsername("");
                                AppPrefs.getInstance().setCurrentPassword("");
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                            } else if ("99998".equals(jsonObject.getString("code"))) {
                                ToastUtil.showToast(activity, "账号在其它地方登录");
                                AppPrefs.getInstance().setCurrentUsername("");
                                AppPrefs.getInstance().setCurrentPassword("");
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                            } else if ("99997".equals(jsonObject.getString("code"))) {
                                ToastUtil.showToast(activity, "未审核的用户");
                                AppPrefs.getInstance().setCurrentUsername("");
                                AppPrefs.getInstance().setCurrentPassword("");
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                            } else {
                                // Any other code, including a server error, goes to the handler
                                // under 86, and the handler decides between success and
                                // errorMessage.
                                Message message = Message.obtain();
                                message.what = 86;
                                message.obj = result;
                                messageHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // Failures are only logged; the user gets no toast, and onFinish still runs
                    // afterwards.
                    response.getException().printStackTrace();
                    Logger2.log(response.responseCode() + "");
                }

                @Override
                public void onFinish(int what) {
                    // Runs after both success and failure, so the dialog opened in onStart is
                    // always closed here.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }

    }


    @JavascriptInterface
    public void close1() {
        // Closes the activity held in the static instance, which is not read from this bridge's
        // activity field.
        BaseWebActivity.instance.finish();
    }

    /**
     * 打开开始时间选择器
     */
    @JavascriptInterface
    public void setStartTime(String time) {
        // Mode and pickedTime must be set before the picker opens, because onDateSet reads them
        // when the user confirms.
        pickerMode = 1;
        pickedTime = time;
        showDatePicker();
    }

    /**
     * 打开结束时间选择器
     */
    @JavascriptInterface
    public void setEndTime(String time) {
        pickerMode = 2;
        pickedTime = time;
        showDatePicker();
    }

    /**
     * 打开时间选择器
     */
    private void showDatePicker() {
        // JavascriptInterface methods run on the WebView's background bridge thread, so the dialog
        // is created and shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The date given to the constructor is replaced by updateDate just below, so the
                // picker opens on today's date.
                MyDatePickerDialog datePickerDialog = new MyDatePickerDialog(activity, onDateSetListener, 2017, 1, 5);
                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH is zero-based, the same convention DatePicker uses, so no
                // adjustment is needed here.
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                datePickerDialog.updateDate(year, month, day);
                datePickerDialog.show();
            }
        });
    }

    /**
     * 添加关注
     */
    @JavascriptInterface
    public void addFollow(String myRoleRype, String myRoleId, String interestedType, String interestedId, String followFlag) {
        // The page passes the current follow state: "1" means already followed, which triggers
        // unfollow, and "0" triggers follow; null or any other value does nothing.
        Logger2.log(followFlag + "");
        if ("1".equals(followFlag)) {
            cancelFollow(myRoleRype, myRoleId, interestedType, interestedId);//这里是取消关注的关注逻辑
        } else if ("0".equals(followFlag)) {
            follow(myRoleRype, myRoleId, interestedType, interestedId);//这里是关注的逻辑
        }
    }

    /**
     * 取消关注的逻辑
     */
    private void cancelFollow(String myRoleRype, String myRoleId, String interestedType, String interestedId) {
        // DELETE with the four identifiers as path segments and the session values appended to the
        // query string exactly as given.
        Request<String> stringRequest = NoHttp.createStringRequest(ApiUrls.CANCEL_FOLLOW_URL + myRoleRype + "/" + myRoleId + "/" + interestedType + "/" + interestedId
                + "?examine_status=" + examineStatus + "&token=" + token + "&t_role_type=" + roleType + "&t_role_id=" + roleId, RequestMethod.DELETE);
        // Tagged 1054; a normal result reaches the handler as 55, which sets the follow status to
        // "0".
        requestQueue.add(1054, stringRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Same session-failure handling as the other requests: clear the stored
                        // credentials and open the login screen.
                        if ("99999".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(activity, "");
                            AppPrefs.getInstance().setCurrentUsername("");
                            AppPrefs.getInstance().setCurrentPassword("");
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        } else if ("99998".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(activity, "账号在其它地方登录");
                            AppPrefs.getInstance().setCurrentUsername("");
                            AppPrefs.getInstance().setCurrentPassword("");
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        } else if ("99997".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(activity, "未审核的用户");
                            AppPrefs.getInstance().setCurrentUsername("");
                            AppPrefs.getInstance().setCurrentPassword("");
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        } else {
                            Message message = Message.obtain();
                            message.what = 55;
                            message.obj = result;
                            messageHandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                response.getException().printStackTrace();
                // Only the response code is logged here; the page's follow state stays unchanged.
                Logger2.log(response.responseCode() + "");
            }

            @Override
            public void onFinish(int what) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    //关注的逻辑
    private void follow(String myRoleRype, String myRoleId, String interestedType, String interestedId) {
        // POST with the same identifiers as path segments, repeated below as form parameters
        // together with the session values.
        Request<String> stringRequest = NoHttp.createStringRequest(ApiUrls.ADD_FOLLOW_URL + myRoleRype + "/" + myRoleId + "/" + interestedType
                + "/" + interestedId, RequestMethod.POST);
        stringRequest.add("", myRoleId);
        stringRequest.add("myRoleType", myRoleRype);
        stringRequest.add("interestedType", interestedType);
        stringRequest.add("interestedId", interestedId);
        stringRequest.add("examine_status", examineStatus);
        stringRequest.add("token", token);
        stringRequest.add("t_role_type", roleType);
        stringRequest.add("t_role_id", roleId);
        // Tagged 1053; a normal result reaches the handler as 54, which sets the follow status to
        // "1".
        requestQueue.add(1053, stringRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if ("99999".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(activity, "");
                            AppPrefs.getInstance().setCurrentUsername("");
                            AppPrefs.getInstance().setCurrentPassword("");
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        } else if ("99998".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(activity, "账号在其它地方登录");
                            AppPrefs.getInstance().setCurrentUsername("");
                            AppPrefs.getInstance().setCurrentPassword("");
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        } else if ("99997".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(activity, "未审核的用户");
                            AppPrefs.getInstance().setCurrentUsername("");
                            AppPrefs.getInstance().setCurrentPassword("");
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        } else {
                            Message message = Message.obtain();
                            message.what = 54;
                            message.obj = result;
                            messageHandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                response.getException().printStackTrace();
                // As with the other requests, a failure produces no user-visible message.
                Logger2.log(response.responseCode() + "");
            }

            @Override
            public void onFinish(int what) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * js调用此方法将内容copy到apps的剪切板中
     *
     * @param orderNumStr 要copy到剪切板的内容
     */
    @JavascriptInterface
    public void copyToApp(String orderNumStr) {
        // Replaces the current primary clip with the given text as plain text labeled crop_text.
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("crop_text", orderNumStr);
        cmb.setPrimaryClip(clipData);
        ToastUtil.showToast(activity, "");
    }

    /**
     * 点赞
     */
    @JavascriptInterface
    public void nativePraise(String token, String goodPeopleId) {
        // Forwards the token supplied by the script, not the stored session token, to the static
        // activity's praise method.
        BaseWebActivity.instance.praise(token, goodPeopleId);
    }

    /**
     * 找货源
     */
    @JavascriptInterface
    public void searchGetGoods(String selectTab) {
        // Shows a toast only; no request is made and no navigation happens.
        ToastUtil.showToast(activity, "");
    }

    /**
     * 货主延长收货
     *
     * @param orderId 订单ID
     */
    @JavascriptInterface
    public void longGetGoods(String orderId) {
        // Shows a toast only; the server request for delaying receipt is sent by delayReceipt.
        ToastUtil.showToast(activity, "货主延长收货");
    }

    /**
     * 货主确认收货
     *
     * @param orderId 订单ID
     */
    @JavascriptInterface
    public void confirmGetGoods(String orderId) {
        // Sends the confirm request without a network check; the stored role id is sent both as
        // shipperId and as t_role_id.
        Request<String> stringRequest = NoHttp.createStringRequest(ApiUrls.CONFIRM_RECEIPT_URL, RequestMethod.PUT);
        stringRequest.add("shipperId", roleId);
        stringRequest.add("orderId", orderId);
        stringRequest.add("examine_status", examineStatus);
        stringRequest.add("token", token);
        stringRequest.add("t_role_type", roleType);
        stringRequest.add("t_role_id", roleId);
        // Tagged 1043; a normal result reaches the handler as 49, which shows a toast and leaves
        // the page open.
        requestQueue.add(1043, stringRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Same handling as the other requests: a status other than 200 is ignored, and a
                // 200 body is parsed for its code.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if ("99999".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(activity, "");
                            AppPrefs.getInstance().setCurrentUsername("");
                            AppPrefs.getInstance().setCurrentPassword("");
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        } else if ("99998".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(activity, "账号在其它地方登录");
                            AppPrefs.getInstance().setCurrentUsername("");
                            AppPrefs.getInstance().setCurrentPassword("");
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        } else if ("99997".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(activity, "未审核的用户");
                            AppPrefs.getInstance().setCurrentUsername("");
                            AppPrefs.getInstance().setCurrentPassword("");
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        } else {
                            Message message = Message.obtain();
                            message.what = 49;
                            message.obj = result;
                            messageHandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                response.getException().printStackTrace();
                Logger2.log(response.responseCode() + "");
            }

            @Override
            public void onFinish(int what) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 打电话,在app中打
     */
    @JavascriptInterface
    public void telto(String tel) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so the
        // call permission is not needed.
        telNumber = tel;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("" + telNumber));
        activity.startActivity(intent);
    }

    /**
     * 在手机QQ中打开对话
     */
    @JavascriptInterface
    public void tecentTo(String qqStr) {
        // Checks that the QQ package is installed before building the intent; otherwise the user
        // only sees a toast.
        if (StringUtil.isAppInstalled(activity, "com.tencent.mobileqq")) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("" + qqStr + "&version=1"));
            // The intent is limited to the QQ package, so no other app that handles the same URI
            // can receive it.
            intent.setPackage("com.tencent.mobileqq");
            activity.startActivity(intent);
        } else {
            ToastUtil.showToast(activity, "本机未安装QQ应用");
        }
    }


    /**
     * 报价
     *
     * @param price   报价金额
     * @param orderId 订单ID
     */
    @JavascriptInterface
    public void priceFn(String price, String orderId) {
        // Role type "3" is rejected locally with a toast, and no request is sent.
        if ("3".equals(roleType)) {
            ToastUtil.showToast(activity, "你的身份是货主,不能报价!");
        } else {
            // PUT where the role type and id are sent twice, as role_type/role_id and again as the
            // session fields t_role_type/t_role_id.
            Request<String> stringRequest = NoHttp.createStringRequest(ApiUrls.QUOTE_PRICE, RequestMethod.PUT);
            stringRequest.add("role_type", roleType);
            stringRequest.add("role_id", roleId);
            stringRequest.add("order_id", orderId);
            stringRequest.add("price", price);
            stringRequest.add("examine_status", examineStatus);
            stringRequest.add("token", token);
            stringRequest.add("t_role_type", roleType);
            stringRequest.add("t_role_id", roleId);
            // Tagged 1036; a normal result reaches the handler as 36, where code "0000" finishes
            // the current web activity.
            requestQueue.add(1036, stringRequest, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    if (response.getHeaders().getResponseCode() == 200) {
                        String result = response.get();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if ("99999".equals(jsonObject.getString("code"))) {
                                ToastUtil.showToast(activity, "");
                                AppPrefs.getInstance().setCurrentUsername("");
                                AppPrefs.getInstance().setCurrentPassword("");
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                            } else if ("99998".equals(jsonObject.getString("code"))) {
                                ToastUtil.showToast(activity, "账号在其它地方登录");
                                AppPrefs.getInstance().setCurrentUsername("");
                                AppPrefs.getInstance().setCurrentPassword("");
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                            } else if ("99997".equals(jsonObject.getString("code"))) {
                                ToastUtil.showToast(activity, "未审核的用户");
                                AppPrefs.getInstance().setCurrentUsername("");
                                AppPrefs.getInstance().setCurrentPassword("");
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                            } else {
                                Message message = Message.obtain();
                                message.what = 36;
                                message.obj = result;
                                messageHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // Failures are only logged; the page gets no toast and does not close.
                    response.getException().printStackTrace();
                    Logger2.log(response.responseCode() + "");
                }

                @Override
                public void onFinish(int what) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }

    }
}
