/*
 * Drives the member center screen for a logged-in account, choosing between a shipper layout and a
 * driver layout from the role type stored in AppPrefs. getLayoutId loads the stored token, role
 * and review status and creates the QQ and WeChat SDK handles. initView and initData then find
 * views, fill the twelve-item grid and wire clicks according to that role. Each resume or reveal
 * sends two GET requests through sendRequest, and messageHandler parses their JSON replies into
 * the profile fields and the invite code. Those values feed the profile header, the extras for the
 * profile page and the text of the four share targets.
 */
package com.garritor.quickmatch51.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.GridAdapter;
import com.garritor.quickmatch51.activity.AllOrderActivity;
import com.garritor.quickmatch51.activity.CargoTrackingActivity;
import com.garritor.quickmatch51.activity.CompleteActivity;
import com.garritor.quickmatch51.activity.DriverDetailNewActivity;
import com.garritor.quickmatch51.activity.DriverUserInfoActivity2;
import com.garritor.quickmatch51.activity.EvaluateActivity;
import com.garritor.quickmatch51.activity.InvoiceService2Activity;
import com.garritor.quickmatch51.activity.MyAttentionActivity;
import com.garritor.quickmatch51.activity.MyEvaluateActivity;
import com.garritor.quickmatch51.activity.MyRegisterCodeActivity;
import com.garritor.quickmatch51.activity.MyWalletDriverActivity;
import com.garritor.quickmatch51.activity.MyWalletShipperActivity;
import com.garritor.quickmatch51.activity.ReservationActivity;
import com.garritor.quickmatch51.activity.ShipperUserInfoActivity2;
import com.garritor.quickmatch51.activity.driver.AllOrderDriverActivity;
import com.garritor.quickmatch51.activity.driver.AppointmentDeliveryActivity;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.base.BaseWebActivity;
import com.garritor.quickmatch51.bbs.MyPostsActivity;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.CircleCropTransformation;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.MyGridView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：会员中心页面
 */

public class MemberCenterFragment extends BaseFragment {

    //订单布局
    private RelativeLayout ordersLayout;

    //标题
    private TextView titleText;

    //待付款
    private TextView paymentText;

    //待评价
    private TextView evaluateText;

    // 待退款
    private TextView refundText;

    //已完成
    private TextView completeText;

    // 跟进单
    private TextView receivingTrackingText;

    //gridview
    private MyGridView gridView;

    //个人信息布局
    private RelativeLayout userInfoLayout;

    //头像
    private ImageView avatarImage;

    //姓名
    private TextView nameText;

    // 状态
    private TextView statusText;

    //电话
    private TextView phoneText;

    // 待确认
    private TextView confirmText;

    /**
     * Role code read from AppPrefs. "3" selects the shipper layout, grid and order screens. "1"
     * labels the header as a personal driver, and any other value labels it as a logistics
     * company; both of these use the driver layout.
     */
    private String roleType;  // 1 个人司机   3 货主   其他 物流公司
    /**
     * This and the following profile fields are filled from the user-info reply. They stay null
     * until a reply with the matching keys arrives, and they are passed as extras when the profile
     * header is tapped.
     */
    private String nickName;
    private String phone;
    /**
     * Sent as both t_role_id and roleId in requests. It is also parsed with Integer.parseInt when
     * a driver taps the avatar, so it must hold a decimal integer at that point.
     */
    private String roleId;
    private String token;
    private String examineStatus;
    private String headImgUrl;
    private String sex;
    private String birthday;

    /**
     * Created in getLayoutId together with tencentAuth and shareListener, so both handles exist
     * before any share option can be tapped.
     */
    private IWXAPI wxApi;    //微信api
    private Tencent tencentAuth;    //qq分享
    private ShareListener shareListener; // QQ分享监听器
    /**
     * Set only by a successful invite-code reply with non-empty data. While it is null, the share
     * summaries leave out the invite-code line.
     */
    private String inviteCode;    //邀请码

    private long startTime = 0;

    private boolean firstVisit = true;

    /**
     * Grid icons for the driver role. Index i pairs with driverTitles[i] in GridAdapter and with
     * case i of the driver item-click switch, so all three must be reordered together. Each of the
     * four arrays holds twelve entries, positions 0 to 11.
     */
    private final int[] driverIcons = new int[]{R.mipmap.ic_money_bag, R.mipmap.ic_follow, R.mipmap.ic_driver_appointment_delivery,
            R.mipmap.ic_my_evaulate, R.mipmap.ic_receipt, R.mipmap.ic_share, R.mipmap.ic_about, R.mipmap.ic_wechat,
            R.mipmap.ic_customer, R.mipmap.ic_membership, R.mipmap.wdtz, R.mipmap.ic_my_promotion_code};

    /**
     * Shipper counterpart of driverIcons, kept index-aligned with shipperTitles and the shipper
     * click switch. Positions 2 to 4 differ from the driver grid: vehicle reservation, cargo
     * tracking and evaluations, instead of delivery appointment, evaluations and invoices.
     */
    private final int[] shipperIcons = new int[]{R.mipmap.ic_money_bag, R.mipmap.ic_follow, R.mipmap.ic_shipper_order_car,
            R.mipmap.ic_shipper_cargo_tracking, R.mipmap.ic_my_evaulate, R.mipmap.ic_share, R.mipmap.ic_about, R.mipmap.ic_wechat,
            R.mipmap.ic_customer, R.mipmap.ic_membership, R.mipmap.wdtz, R.mipmap.ic_my_promotion_code};

    private final String[] driverTitles = new String[]{"我的钱包", "我的关注", "预约配货", "我的评价",
            "发票服务", "分享有礼", "关于我们", "关于公众号", "联系客服", "会员必读", "我的发表", "我的邀请码"};

    private final String[] shipperTitles = new String[]{"我的钱包", "我的关注", "预约配车", "货物追踪",
            "我的评价", "分享有礼", "关于我们", "关注公众号", "联系客服", "会员必读", "我的发表", "我的邀请码"};

    /**
     * Handles the replies to both requests. msg.what is the tag passed as the third argument of
     * sendRequest (28 for user info, 184 for the invite code), and msg.obj is read as the JSON
     * response string.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = (String) msg.obj;
            switch (msg.what) {

                // 用户信息
                case 28:
                    Logger2.log(TAG, "----用户信息---" + response);
                    try {
                        // A reply whose code is "0000" counts as success. Any other code shows the
                        // reply's errorMessage as a toast and leaves the fields unchanged.
                        JSONObject object = new JSONObject(response);
                        String code = object.getString("code");
                        if ("0000".equals(code)) {
                            JSONObject dataObject = object.getJSONObject("data");
                            // Each profile key is copied only if present. For example, a reply
                            // without "headImg" keeps the avatar URL from the previous load.
                            if (dataObject.has("tel")) {
                                phone = dataObject.getString("tel");
                            }
                            if (dataObject.has("nickName")) {
                                nickName = dataObject.getString("nickName");
                            }
                            if (dataObject.has("headImg")) {
                                headImgUrl = dataObject.getString("headImg");
                            }
                            if (dataObject.has("sex")) {
                                sex = dataObject.getString("sex");
                            }
                            if (dataObject.has("birthday")) {
                                birthday = dataObject.getString("birthday");
                            }
                        } else {
                            String errorMessage = object.getString("errorMessage");
                            ToastUtil.showToast(activity, errorMessage);
                        }
                    } catch (JSONException e) {
                        // A parse failure is only printed, and no toast is shown.
                        e.printStackTrace();
                    }
                    // Runs even after an error code or a JSON failure, redrawing the header from
                    // whatever the fields already hold.
                    updateUserInfo();
                    break;
                default:
                    break;
            }

            // The invite-code reply is handled outside the switch, which lets 184 pass through its
            // default branch.
            if (msg.what == 184) {
                try {
                    JSONObject object = new JSONObject((String) msg.obj);
                    String code = object.getString("code");
                    if ("0000".equals(code)) {
                        String stringData = object.getString("data");
                        // An empty data string leaves any earlier invite code in place.
                        if (StringUtil.isNotEmpty(stringData)) {
                            inviteCode = stringData;
                        }
                    } else {
                        String errorMessage = object.getString("errorMessage");
                        ToastUtil.showToast(activity, errorMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * roleType is loaded only here, so initView and initData depend on this method having run
     * first. Example: roleType "3" returns fragment_mine_shipper, while "1", null or any other
     * value returns fragment_mine_driver.
     */
    @Override
    public int getLayoutId() {
        tencentAuth = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        shareListener = new ShareListener();
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        loadUserPrefs();
        return "3".equals(roleType) ? R.layout.fragment_mine_shipper : R.layout.fragment_mine_driver;
    }

    /**
     * Reads the session values fresh from AppPrefs on each call. Nickname, sex and the other
     * profile fields are not read here; they come only from the server reply.
     */
    private void loadUserPrefs() {
        AppPrefs prefs = AppPrefs.getInstance();
        token = prefs.getToken();
        examineStatus = prefs.getCurrentExamineStatus();
        roleId = prefs.getCurrentRoleId();
        roleType = prefs.getCurrentRoleType();
    }

    @Override
    public void initView() {
        startTime = System.currentTimeMillis();

        userInfoLayout = (RelativeLayout) findView(R.id.rl_user_info);
        titleText = (TextView) findView(R.id.tv_title);

        nameText = (TextView) findView(R.id.tv_name);
        statusText = (TextView) findView(R.id.tv_status);
        phoneText = (TextView) findView(R.id.tv_phone);

        paymentText = (TextView) findView(R.id.tv_payment);
        evaluateText = (TextView) findView(R.id.tv_evaulate);
        refundText = (TextView) findView(R.id.tv_refund);
        completeText = (TextView) findView(R.id.tv_complete);

        ordersLayout = (RelativeLayout) findView(R.id.rl_orders);
        gridView = (MyGridView) findView(R.id.gridview);
        avatarImage = (ImageView) findView(R.id.iv_avatar);

        titleText.setText("会员中心");
        // Shows the circular default avatar until updateUserInfo can load the server image.
        Glide.with(activity).load(R.mipmap.ic_avatar).apply(new RequestOptions().transform(new CircleCropTransformation(activity))).into(avatarImage);
        // tv_conform is looked up only for the shipper role and tv_receiving_tracking only for the
        // driver role. initData binds each one under the same role test, so each lookup and its
        // binding must stay in step. statusText is set only for the driver branch.
        if ("3".equals(roleType)) {
            confirmText = (TextView) findView(R.id.tv_conform);
            gridView.setAdapter(new GridAdapter(getActivity(), shipperIcons, shipperTitles));
        } else {
            if ("1".equals(roleType)) {
                statusText.setText("个人司机");
            } else {
                statusText.setText("物流公司");
            }
            receivingTrackingText = (TextView) findView(R.id.tv_receiving_tracking);
            gridView.setAdapter(new GridAdapter(getActivity(), driverIcons, driverTitles));
            // Only the driver branch gets an avatar click, which opens the account's own detail
            // page. Integer.parseInt throws if roleId is null or not numeric.
            avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, DriverDetailNewActivity.class);
                    intent.putExtra("lookRoleType", roleType);
                    intent.putExtra("lookRoleId", Integer.parseInt(roleId));
                    intent.putExtra("examine_status", examineStatus);
                    intent.putExtra("fromMe", "0米");
                    intent.putExtra("jump_type", "查看自己");
                    activity.startActivity(intent);
                }
            });
        }

        // A share flag of 1 in AppPrefs opens the share dialog once. Resetting the flag to 0 keeps
        // the dialog from reappearing on a later visit, and onHiddenChanged runs the same check.
        if (1 == AppPrefs.getInstance().getShareFlag()) {
            showShareDialog(0);
            AppPrefs.getInstance().setShareFlag(0);
        }
    }

    /**
     * Refreshes the profile and the invite code every time the fragment resumes. Show and hide
     * transactions do not call onResume, so onHiddenChanged repeats the refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestUserInfo();
        requestExamineStatus();
    }

    /**
     * Appends query parameters to ApiUrls.userInfoUrl, sending the role id and role type twice
     * under two parameter names. The reply reaches messageHandler with what = 28.
     */
    private void requestUserInfo() {
        String url = ApiUrls.userInfoUrl + "examine_status=" + examineStatus +
                "&token=" + token + "&t_role_id=" + roleId + "&t_role_type="
                + roleType + "&roleId=" + roleId + "&roleType=" + roleType;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        sendRequest(1028, messageHandler, 28, request);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a reveal (hidden is false) triggers the refresh and the pending share dialog;
        // hiding does nothing extra.
        if (!hidden) {
            requestUserInfo();
            requestExamineStatus();
            if (1 == AppPrefs.getInstance().getShareFlag()) {
                showShareDialog(0);
                AppPrefs.getInstance().setShareFlag(0);
            }
        }
    }

    /**
     * Wires clicks after initView has found the views. The bound views are the ids that
     * onViewClick switches on, and the grid gets a role-specific item listener.
     */
    @Override
    public void initData() {
        bindClick(userInfoLayout);
        bindClick(ordersLayout);
        bindClick(paymentText);
        bindClick(evaluateText);
        bindClick(refundText);
        bindClick(completeText);

        if("3".equals(roleType)){
            bindClick(confirmText);
            // Shipper grid listener. position is the index into shipperTitles, so case 2 opens
            // vehicle reservation and case 3 opens cargo tracking.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:  //我的钱包
                            startActivity(new Intent(activity, MyWalletShipperActivity.class));
                            break;

                        case 1:  //我的关注
                            startActivity(new Intent(activity, MyAttentionActivity.class));
                            break;

                        case 2:  //预约配车
                            startActivity(new Intent(activity, ReservationActivity.class));
                            break;

                        case 3:  //货物追踪
                            startActivity(new Intent(activity, CargoTrackingActivity.class));
                            break;

                        case 4:  //我的评价
                            startActivity(new Intent(activity, MyEvaluateActivity.class));
                            break;

                        case 5:  //分享有礼
                            showShareDialog(0);
                            break;

                        case 6:  //关于我们
                            Intent intent = new Intent(activity, BaseWebActivity.class);
                            intent.putExtra("web_title", "关于我们");
                            intent.putExtra("web_url", ApiUrls.aboutUsUrl);
                            startActivity(intent);
                            break;
                        case 7:  //关注公众号
                            showPublicAccountDialog();
                            break;
                        case 8:  //联系客服
                            // Opens a QQ chat through the mqqwpa URI scheme only when the QQ
                            // package is installed. Otherwise it shows a toast saying QQ is not
                            // installed.
                            if (StringUtil.isAppInstalled(activity, "com.tencent.mobileqq")) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=10000&version=1")));
                            } else {
                                ToastUtil.showToast(activity, "本机未安装QQ应用");
                            }
                            break;
                        case 9://会员必读
                            Intent intentVip = new Intent(activity, BaseWebActivity.class);
                            intentVip.putExtra("web_title", "会员必读");
                            intentVip.putExtra("web_url", ApiUrls.memberReadUrl);
                            startActivity(intentVip);
                            break;
                        case 10://社区
                            startActivity(new Intent(activity, MyPostsActivity.class));
                            break;
                        case 11://邀请码
                            startActivity(new Intent(activity, MyRegisterCodeActivity.class));
                            break;
                        case 12://分享
                            showShareDialog(1);
                            break;
                        default:
                            break;
                    }
                }
            });
        }else{
            bindClick(receivingTrackingText);
            // Driver grid listener, aligned with driverTitles. Position 1 only shows an
            // in-progress toast and position 4 opens invoice services, unlike the shipper grid.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:  //我的钱包
                            startActivity(new Intent(activity, MyWalletDriverActivity.class));
                            break;

                        case 1:  //我的关注
                            ToastUtil.showToast(activity,"开发中...");
                            break;

                        case 2:  //预约配货
                            startActivity(new Intent(activity, AppointmentDeliveryActivity.class));
                            break;

                        case 3:  //我的评价
                            startActivity(new Intent(activity, EvaluateActivity.class));
                            break;

                        case 4:  //发票服务
                            startActivity(new Intent(activity, InvoiceService2Activity.class));
                            break;

                        case 5:  //分享有礼
                            showShareDialog(0);
                            break;

                        case 6:  //关于我们
                            Intent intent = new Intent(activity, BaseWebActivity.class);
                            intent.putExtra("web_title", "关于我们");
                            intent.putExtra("web_url", ApiUrls.aboutUsUrl);
                            startActivity(intent);
                            break;
                        case 7:  //关于公众号
                            showPublicAccountDialog();
                            break;
                        case 8:  //联系客服
                            if (StringUtil.isAppInstalled(activity, "com.tencent.mobileqq")) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=10000&version=1")));
                            } else {
                                ToastUtil.showToast(activity, "本机未安装QQ应用");
                            }
                            break;
                        case 9://会员必读
                            Intent intentVip = new Intent(activity, BaseWebActivity.class);
                            intentVip.putExtra("web_title", "会员必读");
                            intentVip.putExtra("web_url", ApiUrls.memberReadUrl);
                            startActivity(intentVip);
                            break;
                        case 10://社区
                            startActivity(new Intent(activity, MyPostsActivity.class));
                            break;
                        case 11://邀请码
                            startActivity(new Intent(activity, MyRegisterCodeActivity.class));
                            break;
                        case 12://分享
                            showShareDialog(1);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }


    /**
     * Builds a dialog with four share targets, all of which dismiss the dialog after running their
     * action.
     */
    private void showShareDialog(int roleType) {
        final Dialog dialog = new Dialog(activity, R.style.MyProgressDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        LinearLayout wechatLayout = (LinearLayout) view.findViewById(R.id.ll_wechat);
        LinearLayout friendCircleLayout = (LinearLayout) view.findViewById(R.id.ll_friend_circle);
        LinearLayout qqZoneLayout = (LinearLayout) view.findViewById(R.id.ll_qq_zone);
        LinearLayout qqLayout = (LinearLayout) view.findViewById(R.id.ll_qq);

        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two WeChat options check for WeChat first and show the tip_wx string
                // otherwise. The QQ and QZone options call the SDK without that check.
                if (StringUtil.isWeChatInstalled(activity)) {
                    shareToWeChat(0);
                } else {
                    ToastUtil.showToast(activity, getResources().getString(R.string.tip_wx));
                }
                dialog.dismiss();
            }
        });
        friendCircleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isWeChatInstalled(activity)) {
                    shareToWeChat(1);
                } else {
                    ToastUtil.showToast(activity, getResources().getString(R.string.tip_wx));
                }
                dialog.dismiss();
            }
        });
        qqZoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQZone();
                dialog.dismiss();
            }
        });
        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQQ();
                dialog.dismiss();
            }
        });


        dialog.setContentView(view);

        // The window is fetched after setContentView, and gravity BOTTOM anchors the sheet to the
        // bottom edge of the screen.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  // 获取对话框当前的参数值
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * 分享到微信好友或朋友圈
     *
     * @param wechatFlag flag为0时，分享到微信好友，否则分享到微信朋友圈
     */
    private void shareToWeChat(int wechatFlag) {

        // Does nothing when the SDK reports WeChat missing. The dialog has already checked this
        // through StringUtil.
        if (wxApi.isWXAppInstalled()) {
            WXWebpageObject webPage = new WXWebpageObject();
            // The link carries the invite code as its code parameter. For example, code "A1B2"
            // gives shareUrl + "?code=A1B2".
            webPage.webpageUrl = ApiUrls.shareUrl + "?code=" + inviteCode;

            WXMediaMessage msg = new WXMediaMessage(webPage);
            msg.title = activity.getResources().getString(R.string.share_title);
            if (inviteCode != null) {
                msg.description = "任何快递物流个体司机均可使用\n邀请码:" + inviteCode + " 点击领取";

            } else {
                msg.description = "任何快递物流个体司机均可使用\n点击领取";
            }
            // The thumbnail is decoded from a bundled image and attached to the message.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share_logo);
            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction string.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // wechatFlag 0 sends to a chat session. Any other value, such as 1 from the
            // friend-circle option, posts to the timeline.
            req.scene = (wechatFlag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
            wxApi.sendReq(req);
        }
    }

    /**
     * 分享到QQ好友
     */
    public void shareToQQ() {
        // Fills a Bundle with the keys the QQ SDK reads for a link share (req_type, title,
        // summary, targetUrl and imageUrl), then starts the share on the UI thread.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", activity.getResources().getString(R.string.share_title));
        if (inviteCode != null) {
            params.putString("summary", "任何快递物流个体司机均可使用\n邀请码:" + inviteCode + " 点击领取");
        } else {
            params.putString("summary", "任何快递物流个体司机均可使用\n点击领取");
        }
        params.putString("targetUrl", ApiUrls.shareUrl + "?code=" + inviteCode);
        params.putString("imageUrl", ApiUrls.SHARE_IMAGE_URL);
        // Posts the SDK call to the activity's UI thread, and the outcome is delivered to
        // shareListener.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tencentAuth.shareToQQ(activity, params, shareListener);
            }
        });
    }

    /**
     * 分享到QQ空间
     */
    private void shareToQZone() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", activity.getResources().getString(R.string.share_title));
        if (inviteCode != null) {
            params.putString("summary", "任何快递物流个体司机均可使用\n邀请码:" + inviteCode + " 点击领取");
        } else {
            params.putString("summary", "任何快递物流个体司机均可使用\n点击领取");
        }
        params.putString("targetUrl", ApiUrls.shareUrl + "?code=" + inviteCode);
        // Unlike the QQ friend share, the QZone share takes its image as a list of URLs under the
        // same "imageUrl" key.
        ArrayList<String> imageUrl = new ArrayList<>();
        imageUrl.add(ApiUrls.SHARE_IMAGE_URL);
        params.putStringArrayList("imageUrl", imageUrl);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tencentAuth.shareToQzone(activity, params, shareListener);
            }
        });
    }

    /**
     * Passes activity results on to the Tencent SDK so that the outcomes of QQ and QZone shares
     * reach shareListener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        if (tencentAuth != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }

    /**
     * Shows a centered dialog with the official-account QR image. A long press saves the image to
     * the gallery, the cancel icon closes the dialog, and a long toast tells the user to
     * long-press.
     */
    private void showPublicAccountDialog() {
        final Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle2);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_the_public, null);
        ImageView cancelView = (ImageView) view.findViewById(R.id.iv_cancel);
        ImageView wechatCodeView = (ImageView) view.findViewById(R.id.iv_wechat_code);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        wechatCodeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_wechat_code);
                saveBitmap(bmp, "示例公众号");
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
        ToastUtil.showLongToast(activity, "长按图片保存！");
    }

    /**
     * 保存图片到SD卡
     *
     * @param b    图片
     * @param name 文件名
     */
    private void saveBitmap(Bitmap b, String name) {

        // Writes to a fixed camera folder using the given name plus ".jpg". Any existing file with
        // that name is deleted first, so the new image replaces it.
        String path = "/sdcard/DCIM/Camera/";
        File myCaptureFile = new File(path + name + ".jpg");
        if (myCaptureFile.exists()) {
            myCaptureFile.delete();
        }

        try {
            FileOutputStream bos = new FileOutputStream(myCaptureFile);
            // Bitmap.compress returns false when it cannot write. In that case there is no media
            // scan and no success toast.
            if (b.compress(Bitmap.CompressFormat.PNG, 90, bos)) {
                bos.flush();
                bos.close();
                // The media-scanner broadcast lets the gallery list the new file.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(myCaptureFile);
                intent.setData(uri);
                getActivity().sendBroadcast(intent);// 告诉媒体库更新图片资源

                ToastUtil.showToast(activity, "保存成功");
            }
        } catch (FileNotFoundException e) {
            // File and I/O errors are only printed, and the user sees no message.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order shortcuts open the role's order list with a "position" extra that selects a tab.
     * Shippers use 1 for payment, 2 for to-confirm, 3 for to-evaluate and 4 for refund. Drivers
     * use 1 for follow-up, 2 for payment, 3 for evaluate and 4 for refund. rl_orders passes no
     * extra.
     */
    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.rl_orders:
                if("3".equals(roleType)){
                    startActivity(new Intent(activity, AllOrderActivity.class));
                }else{
                    startActivity(new Intent(activity, AllOrderDriverActivity.class));
                }
                break;

            case R.id.tv_payment:  //待付款
                if ("3".equals(roleType)) {
                    startActivity(new Intent(activity, AllOrderActivity.class).putExtra("position", 1));
                } else {
                    startActivity(new Intent(activity, AllOrderDriverActivity.class).putExtra("position", 2));
                }
                break;

            // Only shippers bind tv_conform, and the role check here skips it for any other role.
            case R.id.tv_conform:  //待确认
                if ("3".equals(roleType)) {
                    startActivity(new Intent(activity, AllOrderActivity.class).putExtra("position", 2));
                }
                break;

            case R.id.tv_evaulate:  //待评价
                if ("3".equals(roleType)) {
                    startActivity(new Intent(activity, AllOrderActivity.class).putExtra("position", 3));
                } else {
                    startActivity(new Intent(activity, AllOrderDriverActivity.class).putExtra("position", 3));
                }
                break;

            case R.id.tv_refund:  //待退款
                if ("3".equals(roleType)) {
                    startActivity(new Intent(activity, AllOrderActivity.class).putExtra("position", 4));
                } else {
                    startActivity(new Intent(activity, AllOrderDriverActivity.class).putExtra("position", 4));
                }
                break;

            // Both roles open CompleteActivity without extras.
            case R.id.tv_complete:  //已完成订单
                if ("3".equals(roleType)) {
                    startActivity(new Intent(activity, CompleteActivity.class));
                } else {
                    startActivity(new Intent(activity, CompleteActivity.class));
                }
                break;

            case R.id.tv_receiving_tracking://跟进单
                startActivity(new Intent(activity, AllOrderDriverActivity.class).putExtra("position", 1));
                break;

            // Passes the last loaded profile values, which are null if the user-info reply has not
            // arrived or lacked those keys.
            case R.id.rl_user_info:  //跳转到个人信息页面
                Intent intent;
                if ("3".equals(roleType)) {
                    intent = new Intent(activity, ShipperUserInfoActivity2.class);
                } else {
                    intent = new Intent(activity, DriverUserInfoActivity2.class);
                }
                intent.putExtra("phone", phone);
                intent.putExtra("nickName", nickName);
                intent.putExtra("headImg", headImgUrl);
                intent.putExtra("birthday", birthday);
                intent.putExtra("sex", sex);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // 获取邀请码
    private void requestExamineStatus() {
        // Requests the invite code. The path ends with roleType and roleId, followed by the token
        // and review status as query parameters, and the reply reaches messageHandler with what =
        // 184.
        String url = ApiUrls.REGISTER_CODE_URL + roleType + "/" + roleId + "?token=" + token + "&examine_status=" + examineStatus + "&t_role_id=" + roleId
                + "&t_role_type=" + roleType;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        sendRequest(1173, messageHandler, 184, request);
    }

    /**
     * Receives the outcomes of QQ and QZone shares from the Tencent SDK and reports each one as a
     * toast. Errors are also logged with their detail, message and code.
     */
    class ShareListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            ToastUtil.showToast(activity, "分享成功");
        }

        @Override
        public void onError(UiError e) {
            String errorDetail = e.errorDetail;
            String errorMessage = e.errorMessage;
            int errorCode = e.errorCode;
            Logger2.log(TAG, "----onError:errorDetail---" + errorDetail + "----errorMessage----"
                    + errorMessage + "----errorCode----" + errorCode);
            ToastUtil.showToast(activity, "分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtil.showToast(activity, "分享取消");
        }
    }

    /**
     * Redraws the header from the profile fields. It shows "暂无" for an empty name or phone and the
     * bundled default avatar when no URL is set. Glide.with(this) ties the image load to the
     * fragment's lifecycle.
     */
    private void updateUserInfo() {
        if (StringUtil.isNotEmpty(nickName)) {
            nameText.setText(nickName);
        } else {
            nameText.setText("暂无");
        }
        if (StringUtil.isNotEmpty(phone)) {
            phoneText.setText(phone);
        } else {
            phoneText.setText("暂无");
        }
        if (StringUtil.isNotEmpty(headImgUrl)) {
            Glide.with(this).load(headImgUrl).apply(new RequestOptions().transform(new CircleCropTransformation(activity))).into(avatarImage);
        } else {
            Glide.with(this).load(R.mipmap.ic_avatar).apply(new RequestOptions().transform(new CircleCropTransformation(activity))).into(avatarImage);
        }
    }
}
