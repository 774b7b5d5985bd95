/*
 * Runs the withdrawal screen. It shows the balance passed in the intent and lets the user type an
 * amount or fill in the whole balance. Tapping WeChat or Alipay first asks the server whether that
 * payout account is bound. If it is bound, submitCashOut validates the amount and posts it in
 * cents; if not, a dialog starts WeChat or Alipay authorization and uploads the result to bind it.
 * Replies arrive in onMessage under the second number given to the request helpers, and the method
 * buttons stay disabled while a check or submit is pending.
 */
package com.garritor.quickmatch51.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.AuthResult;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CashOutActivity2 extends BaseActivity {

    private TextView titleView;

    private LinearLayout backLayout;

    /**
     * 微信提现
     */
    private TextView wechatView;

    /**
     * 支付宝提现
     */
    private TextView alipayView;

    private TextView balanceView;

    //提现金额输入框
    private EditText moneyEdit;

    //全部提现
    private TextView allCashOutView;

    /**
     * Session values filled by logout() from AppPrefs. Every request built in this class sends at
     * least examine_status, token, t_role_id and t_role_type from them.
     */
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;

    /**
     * 输入的提现金额文本
     */
    private String moneyText;

    /**
     * 提现金额(单位元)
     */
    private double cashOutMoney;

    /**
     * Assigned the running activity in initView; being public and static, it lets code outside
     * this class reach the current screen.
     */
    public static CashOutActivity2 instance;

    /**
     * 提现方式 1 微信 2 支付宝
     */
    private int payType = 1;

    /**
     * Copies the saved token, examine status, role id and role type into fields. initView calls it
     * before any request can be built; until then those fields are null.
     */
    private void logout() {
        AppPrefs prefs = AppPrefs.getInstance();
        this.token = prefs.getToken();
        this.examineStatus = prefs.getCurrentExamineStatus();
        this.roleId = prefs.getCurrentRoleId();//角色Id
        this.roleType = prefs.getCurrentRoleType();//角色类型
    }


    /**
     * 可提现余额
     */
    private double balance;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cash_out2;
    }


    @Override
    public void initView() {
        instance = CashOutActivity2.this;
        logout();
        this.titleView = findViewCached(R.id.tv_title);
        this.backLayout = findViewCached(R.id.ll_back);
        this.titleView.setText("提现");

        this.wechatView = findViewCached(R.id.tv_wechat);
        this.alipayView = findViewCached(R.id.tv_alipay);
        this.balanceView = findViewCached(R.id.tv_balance);
        this.moneyEdit = findViewCached(R.id.et_money);
        this.allCashOutView = findViewCached(R.id.tv_all_cash_out);


        Intent intent = getIntent();
        // A missing extra defaults to 0, which makes submitCashOut stop with the no-balance toast.
        this.balance = intent.getDoubleExtra("balance",0);
        StringUtil.formatMoney(balance, this.balanceView);

    }

    @Override
    public void initData() {
        setOnClick(this.backLayout);
        setOnClick(this.wechatView);
        setOnClick(this.alipayView);
        setOnClick(this.allCashOutView);
    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back://返回
                // Back always returns the current balance as RESULT_OK, even when nothing was
                // withdrawn, so the caller can refresh its display.
                Intent intent = new Intent();
                intent.putExtra("balance",balance);
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
            case R.id.tv_wechat://微信提现
                // The selected method is kept in a field because the binding reply, not this call,
                // leads to submitCashOut.
                this.payType = 1;
                checkBinding(1);
                break;
            case R.id.tv_alipay://支付宝提现
                this.payType = 2;
                checkBinding(2);
                break;
            case R.id.tv_all_cash_out://全部提现
                StringUtil.formatMoney(balance, this.moneyEdit);
                // Formats with two decimals and a dot separator whatever the device locale. "#.00"
                // drops a zero integer part, so 0.5 gives ".50", and a leading "0" turns it into
                // "0.50"; 12.3 gives "12.30" unchanged. The cursor is then moved to the end.
                String strMoney = (new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US))).format(balance);
                if (strMoney.substring(0, strMoney.indexOf(".")).length() < 1) {
                    strMoney = "0" + strMoney;
                    moneyEdit.setText(strMoney);
                    moneyEdit.setSelection(strMoney.length());
                } else {
                    moneyEdit.setText(strMoney);
                    moneyEdit.setSelection(strMoney.length());
                }
                break;
        }
    }


    /**
     * 检查当前账户是否已经绑定了之前选择的提现方式
     */
    private void checkBinding(int type) {
        // Buttons go off before the request so another tap cannot start a second check; the
        // handling of replies 101 and 120 turns them back on, directly or through submitCashOut.
        disableButtons();
        if (type == 1) {
            // The WeChat check goes through requestWithLoginCheck and is answered in onMessage
            // case 101, where a true data field means WeChat is already bound.
            String wachatCheckingUrl = ApiUrls.CHECK_WECHAT_BIND + roleType + "/" + roleId + "?examine_status=" + examineStatus+ "&token=" + token + "&t_role_id=" + roleId +"&t_role_type="+roleType+
                    "&roleType=" + roleType + "&roleId=" + roleId;
            Request<String> wechatCheckingRequest = NoHttp.createStringRequest(wachatCheckingUrl, RequestMethod.GET);
            requestWithLoginCheck(1097,101, wechatCheckingRequest);
        } else if (type == 2) {
            // The Alipay check uses requestSilently instead and is answered under case 120.
            String alipayCheckingUrl = ApiUrls.CHECK_ALIPAY_BIND + roleType + "/" + roleId + "?examine_status=" + examineStatus+ "&token=" + token + "&t_role_id=" + roleId  +"&t_role_type="+roleType+
                    "&roleType=" + roleType + "&roleId=" + roleId;
            Request<String> alipayCheckingRequest = NoHttp.createStringRequest(alipayCheckingUrl, RequestMethod.GET);
            requestSilently(1112, 120, alipayCheckingRequest);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10013 is handled: the success screen started from case 62, which returns
        // the withdrawn amount as a double.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                case 10013:
                    double cashOutsuccess = data.getDoubleExtra("cash_out_money", 0);

                    // A zero amount leaves everything as is. Otherwise the balance is reduced and
                    // shown: for example, 50.00 minus 20.00 shows "¥30.00". The input is cleared,
                    // and this screen also finishes, passing the same amount on to its own caller.
                    if (0 != cashOutsuccess) {
                        this.balance = this.balance-cashOutsuccess;
                        String strMoney = (new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US))).format(balance);
                        if (strMoney.substring(0, strMoney.indexOf(".")).length() < 1) {
                            strMoney = "0" + strMoney;
                            balanceView.setText("¥" + strMoney);
                        } else {
                            balanceView.setText("¥" + strMoney);
                        }
                        moneyEdit.setText("");
                        Intent intent = new Intent();
                        intent.putExtra("cash_out_money",cashOutsuccess);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * Checks in this order: the balance is non-zero, the text is not empty,
     * StringUtil.isValidMoney accepts it, it does not exceed the balance, it is at least 1 yuan,
     * and the network is up. Each rejection shows a toast and re-enables the buttons. A passing
     * amount is posted, and the buttons stay off until case 62 handles the reply.
     */
    public void submitCashOut() {
        disableButtons();
        this.moneyText = moneyEdit.getText().toString();
        if(0!=this.balance){
            if (!TextUtils.isEmpty(this.moneyText)) {
                if(StringUtil.isValidMoney(this.moneyText)){
                    this.cashOutMoney = Double.parseDouble(this.moneyText);
                    // Double.compare returns -1 when the balance is below the amount; for example,
                    // balance 10.00 with input 10.01 is refused here.
                    if (-1 == Double.compare(this.balance, this.cashOutMoney)) {
                        ToastUtil.showToast(this.activity, "输入的金额超出了当前可提现金额");
                        enableButtons();
                    }else{
                        // Converts yuan to cents as a double; 0.99 gives 99 and is refused just
                        // below.
                        double moneyCent = this.cashOutMoney * 100;
                        if (moneyCent < 100) {//最低提现1元
                            ToastUtil.showToast(this.activity, "提现的金额不能小于1元");
                            enableButtons();
                        } else {
                            // Rounding absorbs binary error before the cast: 12.34 * 100 is
                            // 1233.9999999999998 as a double and rounds to 1234, where a plain
                            // cast would give 1233.
                            int cashOutMoneyInt = (int) Math.round(moneyCent);
                            if (NetworkUtil.isNetworkAvailable(this.activity)) {
                                Request<String> request = NoHttp.createStringRequest(ApiUrls.CASH_OUT, RequestMethod.POST);
                                request.add("examine_status", this.examineStatus);
                                request.add("token", this.token);
                                request.add("t_role_id", this.roleId);
                                request.add("t_role_type", this.roleType);
                                request.add("roleId", this.roleId);
                                request.add("roleType", this.roleType);
                                // amount is sent as a whole number of cents, with payType telling
                                // the server which bound account to pay.
                                request.add("amount", cashOutMoneyInt);
                                request.add("payType", this.payType);
                                // The reply is handled in onMessage case 62.
                                requestWithLoginCheck( 1062,62, request);
                            } else {
                                enableButtons();
                                ToastUtil.showToast(this.activity, getResources().getString(R.string.failed_to_load_data));
                            }
                        }
                    }
                }else{
                    ToastUtil.showToast(this.activity, "请输入正确的金额,提现金额只能具体到分");
                    enableButtons();
                }
            }else{
                ToastUtil.showToast(this.activity, "请输入提现金额");
                enableButtons();
            }
        }else{
            ToastUtil.showToast(this.activity, "当前没有可提现金额");
            enableButtons();
        }
    }


    /**
     * Only the two method buttons are toggled; back and fill-all stay usable throughout.
     */
    private void disableButtons() {
        this.wechatView.setEnabled(false);
        this.wechatView.setClickable(false);
        this.alipayView.setEnabled(false);
        this.alipayView.setClickable(false);
    }

    private void enableButtons() {
        this.wechatView.setEnabled(true);
        this.wechatView.setClickable(true);
        this.alipayView.setEnabled(true);
        this.alipayView.setClickable(true);
    }

    /**
     * Dispatches by msg.what. 62 is the withdrawal reply, and 101 and 120 are the WeChat and
     * Alipay binding checks. 100 and 121 are binding uploads, 123 is the Alipay auth info, and 99
     * is the auth result posted from the Alipay thread.
     */
    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        String authCode;
        int resultStatus;
        String jsonData = null;
        Intent intent;
        switch (msg.what) {
            case 62://提现
                jsonData = (String) msg.obj;
                // An empty reply skips parsing but still reaches enableButtons below.
                if (StringUtil.isNotEmpty(jsonData)) {
                    Logger2.log(this.TAG, "--提现:jsonData--" + jsonData);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        String code = jsonObject.getString("code");
                        // "0000" is the success code. The success screen is started for result
                        // 10013 so onActivityResult can deduct the amount; cashOutMoney and
                        // payType still hold the values set by submitCashOut.
                        if ("0000".equals(code)) {
                            intent = new Intent(this.activity, CashOutSuccessActivity.class);
                            intent.putExtra("cash_out_money", this.cashOutMoney);
                            intent.putExtra("pay_type", this.payType);
                            startActivityForResult(intent,10013);
                        } else {
                            ToastUtil.showToast(this.activity, "提现失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                enableButtons();
                break;
            case 101:
                jsonData = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // true means the method is bound, so the withdrawal proceeds at once; false
                    // re-enables the buttons and offers binding. A missing or non-boolean data
                    // field raises JSONException, which only re-enables the buttons.
                    if (true == jsonObject.getBoolean("data")) {
                        submitCashOut();
                    }else {//尚未绑定
                        enableButtons();
                        showBindDialog(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    enableButtons();
                }
                break;
            case 120:
                jsonData = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // Same handling as case 101, but the bind dialog is opened for Alipay.
                    if (true == jsonObject.getBoolean("data")) {
                        submitCashOut();
                    }else {//尚未绑定
                        enableButtons();
                        showBindDialog(2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    enableButtons();
                }
                break;
            case 100://上传微信授权code
                jsonData = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String code = jsonObject.getString("code");
                    // A successful bind only shows a toast; the user must tap the method again to
                    // withdraw.
                    if ("0000".equals(code)) {
                        ToastUtil.showToast(this.activity, "绑定成功");
                    } else {
                        ToastUtil.showToast(this.activity, "绑定失败");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case 121://上传支付宝userId到服务器上
                jsonData = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String code = jsonObject.getString("code");
                    if ("0000".equals(code)) {
                        ToastUtil.showToast(this.activity, "绑定成功");
                    } else {
                        ToastUtil.showToast(this.activity, "绑定失败");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case 123://获取支付宝授权信息
                jsonData = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String code = jsonObject.getString("code");
                    if ("0000".equals(code)) {
                        // data holds the auth info string handed to the Alipay SDK. An empty value
                        // or a code other than "0000" ends the flow without a message.
                        final String authInfo = jsonObject.getString("data");
                        if (StringUtil.isNotEmpty(authInfo)) {
                            Runnable authRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // authV2 waits for the Alipay app to return, so it runs on a
                                    // new thread. Its result map is handed back through the
                                    // handler as what 99 rather than used on this thread.
                                    AuthTask alipay = new AuthTask(CashOutActivity2.this.activity);
                                    Map<String, String> result = alipay.authV2(authInfo, true);
                                    Message msg = new Message();
                                    msg.what = 99;
                                    msg.obj = result;
                                    CashOutActivity2.this.handler.sendMessage(msg);
                                }
                            };

                            // 在子线程中调用授权
                            Thread authThread = new Thread(authRunnable);
                            authThread.start();
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case 99://支付宝授权结果
                Map<String, String> authResult = (Map<String, String>) msg.obj;
                AuthResult alipayAuthResult = new AuthResult(authResult, true);
                // Binding proceeds only when resultStatus is "9000" and resultCode is "200". For
                // example, status "9000" with any other result code counts as failure, and the
                // toast shows the auth code.
                resultStatus = TextUtils.equals(alipayAuthResult.getResultStatus(), "9000") ? 9000 : -1;
                boolean result = TextUtils.equals(alipayAuthResult.getResultCode(), "200");
                if (resultStatus == 9000 && result) {
                    String userId = alipayAuthResult.getUserId();
                    bindUser(userId);
                } else {
                    authCode = alipayAuthResult.getAuthCode();
                    ToastUtil.showToast(this.activity, "授权失败" + String.format("authCode:%s", authCode));
                }
                break;
        }
    }


    /**
     * "是否绑定"弹出框
     *
     * @param bindType 绑定方式  1 微信 2 支付宝
     */
    private void showBindDialog(final int bindType) {
        // Yes on WeChat sends an authorization request to the installed WeChat app; this class
        // receives the resulting code only through its public bindWechat. Yes on Alipay starts
        // requestAlipayAuthInfo. Either button closes the dialog.
        android.support.v7.app.AlertDialog.Builder builder =
                new android.support.v7.app.AlertDialog.Builder(this.activity, R.style.Theme_AppCompat_Light_Dialog_Alert_Self);
        builder.setMessage("是否绑定");
        builder.setTitle("提示");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (bindType == 1) {
                    if (StringUtil.isWeChatInstalled(CashOutActivity2.this.activity)) {
                        Runnable wechatLoginRunnable = new Runnable() {
                            @Override
                            public void run() {
                                IWXAPI api = WXAPIFactory.createWXAPI(CashOutActivity2.this.activity, null);
                                api.registerApp("YOUR_WECHAT_APP_ID");
                                SendAuth.Req request = new SendAuth.Req();
                                // snsapi_userinfo asks for profile access, and state is returned
                                // unchanged in the WeChat response.
                                request.scope = "snsapi_userinfo";
                                request.state = "wechat_sdk_demo";
                                api.sendReq(request);
                            }
                        };

                        Thread wechatLoginThread = new Thread(wechatLoginRunnable);
                        wechatLoginThread.start();
                    } else {
                        ToastUtil.showToast(CashOutActivity2.this.activity, getResources().getString(R.string.tip_wx));
                    }
                } else if (bindType == 2) {
                    requestAlipayAuthInfo();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 上传微信授权code到服务器
     *
     * @param code
     */
    public void bindWechat(String code) {
        // Uploads the WeChat authorization code together with the session fields; the reply is
        // shown as a toast in case 100.
        String BindWechatUrl = ApiUrls.BIND_WECHAT +
                "examine_status=" + this.examineStatus + "&token=" + this.token + "&t_role_id=" + this.roleId +"&t_role_type="+this.roleType+
                "&roleType=" + this.roleType + "&roleId=" + this.roleId + "&code=" + code;

        Request<String> request = NoHttp.createStringRequest(BindWechatUrl, RequestMethod.GET);
        requestWithLoginCheck( 1096,100, request);
    }

    /**
     * 获取支付宝授权信息
     */
    private void requestAlipayAuthInfo() {
        // Sends only examine_status, token and the t_role fields; the reply is handled in case
        // 123.
        String alipayAuthInfoUrl = ApiUrls.ALIPAY_AUTH_INFO_URL + "?examine_status=" + this.examineStatus + "&token=" + this.token + "&t_role_id=" + this.roleId +"&t_role_type="+this.roleType;
        Request<String> request = NoHttp.createStringRequest(alipayAuthInfoUrl, RequestMethod.GET);
        requestSilently(1115, 123, request);
    }

    /**
     * 上传支付宝userId到服务器上
     *
     * @param userId
     */
    public void bindUser(String userId) {
        // Uploads the user id taken from a successful Alipay authorization in case 99; the reply
        // is handled in case 121.
        String bindUserUrl = ApiUrls.BIND_ALIPAY +
                "?examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + roleId +"&t_role_type="+this.roleType+
                "&roleType=" + this.roleType + "&roleId=" + this.roleId + "&userId=" + userId;

        Request<String> request = NoHttp.createStringRequest(bindUserUrl, RequestMethod.GET);
        requestWithLoginCheck(1113, 121, request);
    }


    @Override
    public int[] getIgnoredViewIds() {
        return new int[]{R.id.et_money};
    }

}
