/*
 * Shows the signed-in user's profile (avatar, nickname, QQ, WeChat, phone and WeChat QR) and sends
 * taps to the edit, password, certificate and service screens, or to logout. Login parameters are
 * read from AppPrefs once, then the profile values arrive as intent extras, are held in fields,
 * and bindUserData copies them into the views. When the edit screen returns RESULT_OK,
 * requestUserInfo fetches the profile again. onMessage overwrites whichever fields the reply
 * contains and rebinds, so the fields feed both the views and the extras passed back to the edit
 * screen.
 */
package com.garritor.quickmatch51.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.os.Process;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.base.BaseWebActivity;
import com.garritor.quickmatch51.util.ActivityCollector;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.CacheCleaner;
import com.garritor.quickmatch51.util.CircleCropTransformation;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机个人资料
 */
public class DriverUserInfoActivity extends BaseActivity {

    private TextView titleText;
    private LinearLayout backLayout;
    private Button logoutButton;
    private ImageView avatarView;
    private TextView nicknameText;

    private RelativeLayout userInfoLayout;
    private RelativeLayout certificateLayout;
    private RelativeLayout serviceLayout;
    private RelativeLayout bindingLayout;
    private RelativeLayout passwordLayout;

    private TextView qqText;
    private TextView wechatText;
    private TextView phoneText;
    private ImageView qrCodeView;

    /**
     * Profile values, first taken from the launching intent, then replaced by the server reply in
     * onMessage; bindUserData and the edit-screen intent both read them.
     */
    private String nickName;
    private String phone;
    private String headImg;
    private String weChatQr;
    private String weChat;
    private String qq;

    //登录重要参数
    private String examineStatus;
    /**
     * roleType "1" selects the personal-driver URLs and "2" the logistics URLs; roleId is sent
     * both as t_role_id and as the driverId or logisticsId.
     */
    private String roleId;
    private String roleType;
    private String token;

    /**
     * Reads the login parameters once per activity creation; they are not reloaded later, so the
     * requests and URLs built below use these snapshot values.
     */
    private void loadLoginInfo() {
        AppPrefs sp = AppPrefs.getInstance();
        token = sp.getToken();
        examineStatus = sp.getCurrentExamineStatus();
        roleId = sp.getCurrentRoleId();
        roleType = sp.getCurrentRoleType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_driver_user_info;
    }

    @Override
    public void initView() {
        // Runs first because the click handlers and requestUserInfo build their URLs from these
        // fields.
        loadLoginInfo();

        titleText = (TextView) findViewCached(R.id.tv_title);
        titleText.setText("个人资料");
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        logoutButton = (Button) findViewCached(R.id.btn_logout);
        avatarView = (ImageView) findViewCached(R.id.iv_avatar);
        nicknameText = (TextView) findViewCached(R.id.tv_nickname);

        passwordLayout = (RelativeLayout) findViewCached(R.id.rl_password);
        userInfoLayout = (RelativeLayout) findViewCached(R.id.rl_user_info);
        certificateLayout = (RelativeLayout) findViewCached(R.id.rl_certificate_info);
        serviceLayout = (RelativeLayout) findViewCached(R.id.rl_service_info);
        bindingLayout = (RelativeLayout) findViewCached(R.id.rl_binding);

        qqText = (TextView) findViewCached(R.id.tv_qq);
        wechatText = (TextView) findViewCached(R.id.tv_wechat);
        phoneText = (TextView) findViewCached(R.id.tv_phone);
        qrCodeView = (ImageView) findViewCached(R.id.iv_qr_code);

        // Comes after every findViewCached call, because it ends in bindUserData, which writes
        // into those views.
        loadIntentExtras();
    }

    private void loadIntentExtras() {
        nickName = getIntent().getStringExtra("nickName");
        phone = getIntent().getStringExtra("phone");
        headImg = getIntent().getStringExtra("headImg");
        // The intent key is "weChat_qr", while the server reply uses "weChatQR"; both feed the
        // same field.
        weChatQr = getIntent().getStringExtra("weChat_qr");
        weChat = getIntent().getStringExtra("weChat");
        qq = getIntent().getStringExtra("qq");

        bindUserData();
    }

    private void bindUserData() {
        // Circle-crops the avatar and disables both memory and disk caching, so each bind fetches
        // the image anew, for example after the avatar is changed on the edit screen.
        RequestOptions glideOptions = new RequestOptions();
        glideOptions.transform(new CircleCropTransformation(activity));
        glideOptions.skipMemoryCache(true);
        glideOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        // A null or empty URL falls back to the bundled default avatar with the same circular
        // crop.
        if (StringUtil.isNotEmpty(headImg)) {
            Glide.with(activity).load(headImg).apply(glideOptions).into(avatarView);
        } else {
            Glide.with(activity).load(Integer.valueOf(R.mipmap.ic_avatar)).apply(glideOptions).into(avatarView);
        }

        if (StringUtil.isNotEmpty(weChatQr)) {
            // The QR image is loaded without the avatar options, so Glide's default caching
            // applies here.
            Glide.with(activity).load(weChatQr).into(qrCodeView);
        } else {
            Glide.with(activity).load(Integer.valueOf(R.mipmap.ic_qrcode)).into(qrCodeView);
        }

        // Each text field shows "暂无" when its value is null or empty, and otherwise shows the
        // value as is.
        if (StringUtil.isNotEmpty(nickName)) {
            nicknameText.setText(nickName);
        } else {
            nicknameText.setText("暂无");
        }

        if (StringUtil.isNotEmpty(qq)) {
            qqText.setText(qq);
        } else {
            qqText.setText("暂无");
        }

        if (StringUtil.isNotEmpty(phone)) {
            phoneText.setText(phone);
        } else {
            phoneText.setText("暂无");
        }

        if (StringUtil.isNotEmpty(weChat)) {
            wechatText.setText(weChat);
        } else {
            wechatText.setText("暂无");
        }
    }

    @Override
    public void initData() {
        // Registers each clickable view; processClick then dispatches on the view id.
        setOnClick(backLayout);
        setOnClick(logoutButton);
        setOnClick(userInfoLayout);
        setOnClick(bindingLayout);
        setOnClick(passwordLayout);
        setOnClick(certificateLayout);
        setOnClick(serviceLayout);
        setOnClick(qrCodeView);
    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.btn_logout:
                // Login state and cache are cleared first, then MainActivity is started, this
                // screen and every collected activity are finished, and the process is killed.
                StringUtil.clearLoginState(activity);
                CacheCleaner.clearCache(getApplicationContext());

                // 返回主页面
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("tag", 0);
                startActivity(intent);
                finish();
                ActivityCollector.finishAll();
                Process.killProcess(Process.myPid());
                break;

            case R.id.rl_user_info:  //修改基本信息
                // Forwards the current field values so the edit screen starts from what is shown
                // here; its RESULT_OK reply triggers a refetch in onActivityResult.
                Intent userInfoIntent = new Intent(activity, ModifyUserBasicInfoActivity.class);
                userInfoIntent.putExtra("phone", phone);
                userInfoIntent.putExtra("nickName", nickName);
                userInfoIntent.putExtra("headImg", headImg);
                userInfoIntent.putExtra("weChat_qr", weChatQr);
                userInfoIntent.putExtra("weChat", weChat);
                userInfoIntent.putExtra("qq", qq);
                startActivityForResult(userInfoIntent, REQ_USER_INFO);
                break;

            case R.id.rl_binding:  //绑定QQ
                ToastUtil.showToast(activity, "绑定qq");
                break;

            case R.id.rl_password:
                startActivity(new Intent(activity, ResetPasswordActivity.class));
                break;

            case R.id.rl_certificate_info:
                // The query is appended directly to the base URL, so the base must already carry
                // its own "?" or "&". Example: roleType "1", token "abc", examineStatus "2",
                // roleId "7" gives driverCertificateUrl +
                // "token=abc&examine_status=2&t_role_id=7&t_role_type=1&driverId=7". For any other
                // roleType the URL stays "" and is passed as is.
                String certificateUrl = "";

                if ("1".equals(roleType)) {  //个人司机
                    certificateUrl = ApiUrls.driverCertificateUrl
                            + "token=" + token
                            + "&examine_status=" + examineStatus
                            + "&t_role_id=" + roleId
                            + "&t_role_type=" + roleType
                            + "&driverId=" + roleId;

                } else if ("2".equals(roleType)) {  //物流
                    certificateUrl = ApiUrls.logisticsCertificateUrl
                            + "token=" + token
                            + "&examine_status=" + examineStatus
                            + "&t_role_id=" + roleId
                            + "&t_role_type=" + roleType
                            + "&logisticsId=" + roleId;
                }

                Intent certificateIntent = new Intent(activity, BaseWebActivity.class);
                certificateIntent.putExtra("web_url", certificateUrl);
                certificateIntent.putExtra("web_title", "证件资料");
                startActivity(certificateIntent);
                break;

            case R.id.rl_service_info:
                // Same query layout as the certificate URL, but on the service base URLs; a
                // roleType other than "1" or "2" leaves it empty.
                String businessUrl = "";

                if ("1".equals(roleType)) {  //个人司机
                    businessUrl = ApiUrls.driverServiceUrl
                            + "token=" + token
                            + "&examine_status=" + examineStatus
                            + "&t_role_id=" + roleId
                            + "&t_role_type=" + roleType
                            + "&driverId=" + roleId;

                } else if ("2".equals(roleType)) {  //物流
                    businessUrl = ApiUrls.logisticsServiceUrl
                            + "token=" + token
                            + "&examine_status=" + examineStatus
                            + "&t_role_id=" + roleId
                            + "&t_role_type=" + roleType
                            + "&logisticsId=" + roleId;
                }

                Intent serviceIntent = new Intent(activity, BaseWebActivity.class);
                serviceIntent.putExtra("web_url", businessUrl);
                serviceIntent.putExtra("web_title", "业务资料");
                startActivity(serviceIntent);
                break;

            case R.id.iv_qr_code:
                // Only a real QR URL opens the enlarged view; tapping the bundled placeholder does
                // nothing.
                if (StringUtil.isNotEmpty(weChatQr)) {
                    showQrDialog(weChatQr);
                }
                break;

            default:
                break;
        }
    }

    private void showQrDialog(String url) {
        final Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle2);
        // Inflated with a null parent because the dialog's setContentView supplies the container.
        View contentView1 = LayoutInflater.from(activity).inflate(R.layout.dialog_big_picture2, null);
        ImageView imageView = (ImageView) contentView1.findViewById(R.id.iv_wechat_code);
        Glide.with(activity).load(url).into(imageView);
        ImageView cancel = (ImageView) contentView1.findViewById(R.id.iv_cancel);
        // The cancel icon is the dialog's own close control, which dismisses it.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView1);

        Window dialogWindow = dialog.getWindow();
        // Gravity is set on the dialog's window before show so that it appears centred.
        dialogWindow.setGravity(Gravity.CENTER); //中间显示
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK refetches; a cancelled edit leaves the fields and views unchanged.
        if (resultCode == RESULT_OK) { // 再次请求用户数据
            switch (requestCode) {
                case REQ_USER_INFO:
                    requestUserInfo();
                    break;
            }
        }
    }

    /**
     * Request code linking the edit screen's startActivityForResult to the REQ_USER_INFO case in
     * onActivityResult.
     */
    private static final int REQ_USER_INFO = 10012;

    private void requestUserInfo() {
        // examine_status, token, role id and role type go in as a GET query, with the id and type
        // repeated under both the t_role_* and the roleId/roleType names.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.userInfoUrl + "examine_status=" + examineStatus + "&token="
                + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType
                + "&roleId=" + roleId + "&roleType=" + roleType, RequestMethod.GET);
        // The 28 matches the case in onMessage that parses this reply.
        requestSilently(1028, 28, request);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        String response = (String) msg.obj;
        switch (msg.what) {
            case 28:
                try {
                    JSONObject result = new JSONObject(response);
                    String code = result.getString("code");
                    // Only code "0000" updates the fields; any other code leaves the current
                    // values as they are.
                    if ("0000".equals(code)) {  //查询成功
                        JSONObject data = result.getJSONObject("data");

                        // A field changes only if its key is present, so a reply that omits, for
                        // example, "qq" keeps the QQ shown before. The keys "tel" and "wechat"
                        // differ from the intent keys "phone" and "weChat".
                        if (data.has("tel")) {
                            phone = data.getString("tel");
                        }

                        if (data.has("nickName")) {
                            nickName = data.getString("nickName");
                        }

                        if (data.has("headImg")) {
                            headImg = data.getString("headImg");
                        }

                        if (data.has("weChatQR")) {
                            weChatQr = data.getString("weChatQR");
                        }

                        if (data.has("wechat")) {
                            weChat = data.getString("wechat");
                        }

                        if (data.has("qq")) {
                            qq = data.getString("qq");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even after a failed code or a JSON parse error, so the views are refreshed
                // from whatever the fields hold at that point.
                bindUserData();
                break;
            default:
                break;
        }
    }
}
