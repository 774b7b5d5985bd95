/*
 * Shows one freight order's details to the signed-in shipper or driver, and lets a driver send a
 * price quote for it. initView reads the order id from the intent and the token and role fields
 * from AppPrefs, then sends a GET to an endpoint chosen by role. onMessage gets the reply under
 * the value 169, fills the views and stores the counterparty's phone and QQ for the dial and QQ
 * buttons. It also builds the timeMap/timeList pair that the order-info row passes to
 * OrderProcessActivity. A quote is a PUT whose reply comes back under 36. Share buttons send the
 * order link to WeChat, QQ or Qzone, and tapping a goods thumbnail opens a full-screen PhotoView
 * overlay that a tap or the back key closes.
 */
package com.garritor.quickmatch51.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.OrderImageAdapter;
import com.garritor.quickmatch51.adapter.TransportItemAdapter;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.CircleCropTransformation;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：订单详情
 */

public class OrderDetailActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView titleText;
    private RelativeLayout orderInfoLayout;
    private RecyclerView picturesRecyclerView;
    private LinearLayout orderPictureLayout;
    private ImageView avatarImage;
    private ImageView examineStatusImage;
    private TextView nameText;
    private TextView roleText;
    private TextView registerTimeText;
    private TextView dialText;
    private TextView qqText;
    private TextView orderNumberText;
    private TextView originText;
    private TextView destinationText;
    private TextView countText;
    private TextView statusText;
    private TextView publishTimeText;
    private TextView loadingTimeText;
    private TextView orderTimeText;
    private TextView shipperText;
    private TextView shipperPhoneText;
    private TextView receiverText;
    private TextView receiverPhoneText;
    private TextView goodsNameText;
    private TextView goodsCountText;
    private TextView weightText;
    private TextView goodsSizeText;
    private TextView goodsClassText;
    private TextView goodsTypeText;
    private TextView claimingValueText;
    private TextView expectedShippingText;
    private TextView shippingTermsText;
    private LinearLayout driverInfoLayout;
    private TextView remarkText;
    private TextView quotePriceText;

    private LinearLayout loadingTimeLayout;
    private LinearLayout orderTimeLayout;

    private TextView titleRightText;
    /**
     * Counterparty contact values. They are set only while the order reply is parsed, from the
     * shipper block or the driver block, and stay null until that reply arrives. callShipper and
     * openQq read contactPhone and qqNumber as they stand when tapped.
     */
    private String contactPhone;
    private String weChatNumber;
    private String qqNumber;

    private OrderImageAdapter picturesAdapter;
    private LinearLayout refundReasonLayout;
    private TextView refundReasonText;
    private TextView refundReasonSubText;
    /**
     * The same intent key "order_id" is read both as a String and as an int. The String wins when
     * it is non-empty; otherwise the int is used if it is non-zero. The load, the quote and all
     * three share paths repeat this precedence.
     */
    private String orderId;
    private int orderIdInt;

    private String roleType;
    private String token;
    private String roleId;
    private String examineStatus;

    /**
     * Both stay null until a reply with a timeLine object reaches showTimeLine. timeList records
     * the order in which keys were found and timeMap maps each key to its time string. The
     * order-info row ignores taps while timeMap is null.
     */
    private Map<String, String> timeMap;
    private List<String> timeList;

    /**
     * The full-screen image overlay. parentLayout holds backgroundImage and photoView.
     * photoViewInfo is the geometry that animaTo shrinks the photo back to when the overlay
     * closes.
     */
    private PhotoView photoView;
    private Info photoViewInfo;
    private FrameLayout parentLayout;

    /**
     * Fades for the overlay background. Their durations are set to 300 ms in initView, and the
     * fade-out listener set there hides backgroundImage once the fade ends.
     */
    AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
    AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
    private ImageView backgroundImage;

    /**
     * When the image overlay is showing, back closes the overlay instead of leaving the screen.
     * parentLayout is hidden inside the animaTo callback, so the overlay stays visible while the
     * photo animates back to photoViewInfo.
     */
    @Override
    public void onBackPressed() {
        if (parentLayout.getVisibility() == View.VISIBLE) {
            backgroundImage.startAnimation(fadeOutAnimation);
            photoView.animaTo(photoViewInfo, new Runnable() {
                @Override
                public void run() {
                    parentLayout.setVisibility(View.GONE);
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Takes a one-time copy of the session values from AppPrefs. It must run before
     * loadOrderDetail or submitQuote, because both put these fields into the request, and nothing
     * here refreshes them later.
     */
    private void loadUserInfo() {
        AppPrefs prefs = AppPrefs.getInstance();
        token = prefs.getToken();
        examineStatus = prefs.getCurrentExamineStatus();
        roleId = prefs.getCurrentRoleId();
        roleType = prefs.getCurrentRoleType();
    }

    /**
     * SDK handles for QQ/Qzone sharing, the listener that gets their results, and the WeChat API.
     * All are created in getLayoutId.
     */
    private Tencent tencentApi;
    private ShareListener shareListener;
    private IWXAPI wxApi;

    /**
     * Besides giving the layout id, this creates the Tencent instance, the share listener and the
     * WeChat API. onActivityResult and the share methods use these objects without creating them
     * again.
     */
    @Override
    public int getLayoutId() {
        tencentApi = Tencent.createInstance("", activity.getApplicationContext());
        shareListener = new ShareListener();
        wxApi = WXAPIFactory.createWXAPI(activity, "", false);
        return R.layout.activity_order_detail;
    }

    @Override
    public void initView() {
        photoView = (PhotoView) findViewCached(R.id.photoView);
        parentLayout = (FrameLayout) findViewCached(R.id.parent);
        backgroundImage = (ImageView) findViewCached(R.id.bg);
        // The geometry is taken at setup, before any picture is loaded. Every close animation
        // returns to this captured state.
        photoViewInfo = photoView.getInfo();

        // getStringExtra gives null when the extra is missing or was stored as a non-String, and
        // getIntExtra gives 0 when it is missing or not an int. So exactly one of the two usually
        // carries the id.
        orderId = getIntent().getStringExtra("order_id");
        orderIdInt = getIntent().getIntExtra("order_id", 0);
        // Must come before the loadOrderDetail call below, which builds its URL from token,
        // examineStatus, roleId and roleType.
        loadUserInfo();
        titleText = (TextView) findViewCached(R.id.tv_title);
        titleText.setText("");
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        orderInfoLayout = (RelativeLayout) findViewCached(R.id.rl_order_info);
        picturesRecyclerView = (RecyclerView) findViewCached(R.id.recyclerView);
        orderPictureLayout = (LinearLayout) findViewCached(R.id.ll_order_picture);
        avatarImage = (ImageView) findViewCached(R.id.iv_avatar);
        examineStatusImage = (ImageView) findViewCached(R.id.iv_examine_status);
        nameText = (TextView) findViewCached(R.id.tv_name);
        countText = (TextView) findViewCached(R.id.tv_count);
        roleText = (TextView) findViewCached(R.id.tv_role);
        registerTimeText = (TextView) findViewCached(R.id.tv_register_time);
        dialText = (TextView) findViewCached(R.id.tv_dial);
        qqText = (TextView) findViewCached(R.id.tv_qq);

        orderNumberText = (TextView) findViewCached(R.id.tv_order);
        originText = (TextView) findViewCached(R.id.tv_origin);
        destinationText = (TextView) findViewCached(R.id.tv_destation);
        statusText = (TextView) findViewCached(R.id.tv_status);
        publishTimeText = (TextView) findViewCached(R.id.tv_publish_time);
        loadingTimeText = (TextView) findViewCached(R.id.tv_loading_time);

        orderTimeText = (TextView) findViewCached(R.id.tv_order_time);

        shipperText = (TextView) findViewCached(R.id.tv_shipper);
        shipperPhoneText = (TextView) findViewCached(R.id.tv_shipper_phone);

        receiverText = (TextView) findViewCached(R.id.tv_receiver);
        receiverPhoneText = (TextView) findViewCached(R.id.tv_receiver_phone);
        goodsNameText = (TextView) findViewCached(R.id.tv_goods_name);
        goodsCountText = (TextView) findViewCached(R.id.tv_goods_count);
        weightText = (TextView) findViewCached(R.id.tv_weight);
        goodsSizeText = (TextView) findViewCached(R.id.tv_goods_size);
        goodsClassText = (TextView) findViewCached(R.id.tv_goods_class);
        goodsTypeText = (TextView) findViewCached(R.id.tv_goods_type);
        expectedShippingText = (TextView) findViewCached(R.id.tv_expected_shipping);
        claimingValueText = (TextView) findViewCached(R.id.tv_claiming_value);
        shippingTermsText = (TextView) findViewCached(R.id.tv_shipping_terms);
        driverInfoLayout = (LinearLayout) findViewCached(R.id.ll_driver_info);
        remarkText = (TextView) findViewCached(R.id.tv_remark);
        quotePriceText = (TextView) findViewCached(R.id.tv_quote_price);
        titleRightText = (TextView) findViewCached(R.id.tv_title_right);
        // The right-hand title text is the share trigger: processClick maps tv_title_right to
        // showShareDialog.
        titleRightText.setVisibility(View.VISIBLE);

        loadingTimeLayout = (LinearLayout) findViewCached(R.id.ll_loading_time);
        orderTimeLayout = (LinearLayout) findViewCached(R.id.ll_order_time);
        titleRightText.setText("");
        refundReasonLayout = (LinearLayout) findViewCached(R.id.ll_refund_reason);
        refundReasonText = (TextView) findViewCached(R.id.tv_refund_reason);
        refundReasonSubText = (TextView) findViewCached(R.id.tv_refund_reason_sub);

        // Sets up the horizontal layout manager now. The adapter is attached only later, when the
        // reply includes goodsImg.
        initPicturesRecycler();

        // If neither form of the id is present, no request is sent and the views keep their layout
        // defaults.
        if (StringUtil.isNotEmpty(orderId)) {
            loadOrderDetail(orderId);
        } else if (orderIdInt != 0) {
            loadOrderDetail("" + orderIdInt);
        }

        fadeInAnimation.setDuration(300);
        fadeOutAnimation.setDuration(300);
        // Hides backgroundImage only after the fade-out completes, so the dimmed background fades
        // out instead of vanishing at once.
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                backgroundImage.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Picks the endpoint by the signed-in role: "3" uses the shipper detail URL, "1" or "2" the
     * driver detail URL, and any other role leaves url empty. The id goes into the path and the
     * session values into the query string, joined without encoding. For example, role "1" and id
     * "57" give DRIVER_ORDER_DETAIL + "57?examine_status=…&token=…&t_role_id=…&t_role_type=1".
     */
    private void loadOrderDetail(String orderId) {

        String url = "";
        if ("3".equals(roleType)) {
            url = ApiUrls.SHIPPER_ORDER_DETAIL + orderId + "?examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType;
        } else if ("1".equals(roleType) || "2".equals(roleType)) {
            url = ApiUrls.DRIVER_ORDER_DETAIL + orderId + "?examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType;
        }
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // The second argument, 169, is the what value that onMessage switches on to parse this
        // reply.
        requestWithLoginCheck(1158, 169, request);
    }

    /**
     * Lays the goods thumbnails out in one horizontal row.
     */
    private void initPicturesRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        picturesRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Routes clicks on these views to processClick. The photo itself is included so that tapping
     * the enlarged image closes it.
     */
    @Override
    public void initData() {
        setOnClick(backLayout);
        setOnClick(orderInfoLayout);
        setOnClick(quotePriceText);
        setOnClick(titleRightText);
        setOnClick(dialText);
        setOnClick(qqText);
        setOnClick(photoView);


    }

    /**
     * Dispatches by view id.
     */
    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_order_info:

                // timeMap stays null until a reply with a timeLine was parsed, so taps before then
                // do nothing. The map and list go to the next screen as Serializable extras, which
                // HashMap and ArrayList both are.
                if (timeMap != null) {
                    startActivity(new Intent(activity, OrderProcessActivity.class)
                            .putExtra("timeMap", (Serializable) timeMap).putExtra("timeList", (Serializable) timeList));
                }
                break;
            case R.id.photoView:
                // Same close sequence as onBackPressed: fade the background and shrink the photo,
                // then hide the overlay when the shrink ends.
                backgroundImage.startAnimation(fadeOutAnimation);
                photoView.animaTo(photoViewInfo, new Runnable() {
                    @Override
                    public void run() {
                        parentLayout.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.tv_dial:
                callShipper();
                break;
            case R.id.tv_qq:
                openQq();
                break;
            case R.id.tv_quote_price:
                showQuotePriceDialog();
                break;
            case R.id.tv_title_right:
                showShareDialog();
                break;
        }
    }

    /**
     * Builds the quote dialog. OK with an empty field shows a toast and leaves the dialog open. OK
     * with any other text sends that text as entered and dismisses the dialog. When neither id
     * form is present, the dialog still closes but no request goes out.
     */
    private void showQuotePriceDialog() {
        final Dialog quoteDialog = new Dialog(activity, R.style.MyProgressDialog);
        View dialogQuoteLayout = View.inflate(activity, R.layout.dialog_driver_quote, null);
        final EditText priceInput = (EditText) dialogQuoteLayout.findViewById(R.id.et_price);

        TextView okBtn = (TextView) dialogQuoteLayout.findViewById(R.id.tv_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = priceInput.getText().toString();
                if (TextUtils.isEmpty(price)) {
                    ToastUtil.showToast(activity, "");
                } else {
                    if (StringUtil.isNotEmpty(orderId)) {
                        submitQuote(price, orderId);
                    } else if (orderIdInt != 0) {
                        submitQuote(price, "" + orderIdInt);
                    }
                    quoteDialog.dismiss();
                }

            }
        });
        quoteDialog.setContentView(dialogQuoteLayout);
        quoteDialog.setCancelable(true);
        quoteDialog.show();
    }

    /**
     * Bottom-anchored share sheet with four targets. Each target dismisses the sheet after acting.
     * Only the two WeChat targets check for the WeChat app first and show R.string.tip_wx when it
     * is missing.
     */
    private void showShareDialog() {

        final Dialog shareDialog = new Dialog(activity, R.style.MyProgressDialog);
        View dialogShareLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        LinearLayout wechatShareLayout = (LinearLayout) dialogShareLayout.findViewById(R.id.ll_wechat);
        LinearLayout friendCircleShareLayout = (LinearLayout) dialogShareLayout.findViewById(R.id.ll_friend_circle);
        LinearLayout qzoneShareLayout = (LinearLayout) dialogShareLayout.findViewById(R.id.ll_qq_zone);
        LinearLayout qqShareLayout = (LinearLayout) dialogShareLayout.findViewById(R.id.ll_qq);

        wechatShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isWeChatInstalled(activity)) {
                    shareToWeChat(0);
                } else {
                    ToastUtil.showToast(activity, getResources().getString(R.string.tip_wx));
                }
                shareDialog.dismiss();
            }
        });
        friendCircleShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isWeChatInstalled(activity)) {
                    shareToWeChat(1);
                } else {
                    ToastUtil.showToast(activity, getResources().getString(R.string.tip_wx));
                }
                shareDialog.dismiss();
            }
        });
        qzoneShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                shareToQzone();
                shareDialog.dismiss();
            }
        });
        qqShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQq();
                shareDialog.dismiss();
            }
        });

        shareDialog.setContentView(dialogShareLayout);
        // Gravity BOTTOM pins the sheet to the screen's lower edge. The layout params are read and
        // written back unchanged.
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
        shareDialog.show();
    }

    //分享到微信
    private void shareToWeChat(int scene) {
        if (wxApi.isWXAppInstalled()) {
            WXWebpageObject webPage = new WXWebpageObject();
            if (StringUtil.isNotEmpty(orderId)) {
                webPage.webpageUrl = ApiUrls.ORDER_SHARE_URL + orderId;
            } else if (orderIdInt != 0) {
                webPage.webpageUrl = ApiUrls.ORDER_SHARE_URL + orderIdInt;
            }
            WXMediaMessage msg = new WXMediaMessage(webPage);
            msg.title = activity.getResources().getString(R.string.app_name);
            msg.description = activity.getResources().getString(R.string.share_title2);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as a per-request transaction tag in the
            // WeChat request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        }
    }

    /**
     * Shares the order link to QQ. Title and summary come from string resources and the share
     * image from SHARE_IMAGE_URL. The SDK call is posted to the UI thread, and its result reaches
     * shareListener through onActivityResult.
     */
    public void shareToQq() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", activity.getResources().getString(R.string.app_name));
        params.putString("summary", activity.getResources().getString(R.string.share_title2));
        if (StringUtil.isNotEmpty(orderId)) {
            params.putString("targetUrl", ApiUrls.ORDER_SHARE_URL + orderId);
        } else if (orderIdInt != 0) {
            params.putString("targetUrl", ApiUrls.ORDER_SHARE_URL + orderIdInt);
        }
        params.putString("imageUrl", ApiUrls.SHARE_IMAGE_URL);
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                tencentApi.shareToQQ(OrderDetailActivity.this.activity, params, shareListener);
            }
        });
    }

    /**
     * Same content as shareToQq, sent to Qzone. The only difference in the parameters is that
     * Qzone takes imageUrl as a list of strings instead of a single string.
     */
    private void shareToQzone() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", activity.getResources().getString(R.string.app_name));
        params.putString("summary", activity.getResources().getString(R.string.share_title2));
        if (StringUtil.isNotEmpty(orderId)) {
            params.putString("targetUrl", ApiUrls.ORDER_SHARE_URL + orderId);
        } else if (orderIdInt != 0) {
            params.putString("targetUrl", ApiUrls.ORDER_SHARE_URL + orderIdInt);
        }
        ArrayList<String> imgList = new ArrayList<String>();
        imgList.add(ApiUrls.SHARE_IMAGE_URL);
        params.putStringArrayList("imageUrl", imgList);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                tencentApi.shareToQzone(OrderDetailActivity.this.activity, params, shareListener);
            }
        });
    }

    /**
     * The Tencent SDK returns share results through this activity result.
     * Tencent.onActivityResultData passes the result data to shareListener, whose callbacks show
     * the toasts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        if (tencentApi != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }

    /**
     * 打电话
     */
    public void callShipper() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.CALL_PHONE
            }, 1);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("" + contactPhone));
        activity.startActivity(intent);
    }

    /**
     * 打开qq
     */
    public void openQq() {
        // Checks for the QQ app by its package name. The intent URI joins the prefix, qqNumber and
        // "&version=1", so a null qqNumber becomes the text "null" in that URI.
        boolean qqExist = StringUtil.isAppInstalled(activity, "com.tencent.mobileqq");
        if (qqExist) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("" + qqNumber + "&version=1")));
        } else {
            ToastUtil.showToast(activity, "本机未安装QQ应用");
        }
    }

    /**
     * Sends the driver's quote as a PUT with form fields. The role values go out twice, under
     * role_* and t_role_* names. The reply arrives in onMessage under what 36.
     */
    public void submitQuote(String price, String orderId) {
        Request<String> request = NoHttp.createStringRequest(ApiUrls.QUOTE_PRICE, RequestMethod.PUT);
        request.add("role_type", roleType);
        request.add("role_id", roleId);
        request.add("order_id", orderId);//订单id
        request.add("price", price);//报价
        request.add("examine_status", examineStatus);//审核状态 0:未审核,1:已审核
        request.add("token", token);
        request.add("t_role_type", roleType);
        request.add("t_role_id", roleId);
        requestWithLoginCheck(1036, 36, request);
    }

    @Override
    public void onMessage(Message msg) {
        // The base class handles the message first; then this switch handles only the two reply
        // ids that this screen sent.
        super.onMessage(msg);
        switch (msg.what) {
            // Quote reply. Code "0000" means the quote was accepted, and the toast says it now
            // waits for the shipper's consent. Any other code shows the server's errorMessage. A
            // missing key or bad JSON throws JSONException, which is only printed, so the user
            // sees nothing.
            case 36:
                try {
                    JSONObject jObject = new JSONObject((String) msg.obj);
                    String code = jObject.getString("code");
                    if ("0000".equals(code)) {
                        ToastUtil.showToast(activity, "报价成功,等待货主同意!");
                    } else {
                        String errorMessage = jObject.getString("errorMessage");
                        ToastUtil.showToast(activity, errorMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Order-detail reply. All parsing sits in one try block, so the first JSONException,
            // such as a getInt on a non-number, stops filling the remaining views. Views set
            // before that point keep their new values.
            case 169:
                try {
                    JSONObject jObject = new JSONObject((String) msg.obj);
                    Logger2.log("" + (String) msg.obj);
                    String code = jObject.getString("code");
                    // The views are filled only when the code is "0000" and a data object is
                    // present. Otherwise the screen keeps whatever it showed before.
                    if ("0000".equals(code) && jObject.has("data")) {
                        JSONObject data = jObject.getJSONObject("data");

                        //退款理由
                        if (data.has("drawbackReason")) {
                            String drawbackReason = data.getString("drawbackReason");
                            if (StringUtil.isNotEmpty(drawbackReason)) {
                                refundReasonLayout.setVisibility(View.VISIBLE);
                                if (drawbackReason.contains(",")) {
                                    // The -1 limit keeps trailing empty parts, so a reason with a
                                    // comma always yields at least two elements. For example,
                                    // "Damaged,Box torn" gives "Damaged" and "Box torn", and
                                    // "Damaged," gives "Damaged" and an empty second line.
                                    String[] result = drawbackReason.split(",", -1);
                                    refundReasonText.setText(result[0]);
                                    refundReasonSubText.setText(result[1]);

                                } else {
                                    refundReasonText.setText(drawbackReason);
                                    refundReasonSubText.setText("");
                                }

                            } else {
                                refundReasonLayout.setVisibility(View.GONE);
                            }
                        } else {
                            refundReasonLayout.setVisibility(View.GONE);
                        }

                        // The shipper and driver blocks write to the same name, count, role,
                        // register-time, badge and avatar views. When both are present, the driver
                        // block, parsed second, overwrites the shipper's values.
                        if (data.has("shipper")) {
                            JSONObject shipper = data.getJSONObject("shipper");
                            if (shipper != null) {
                                driverInfoLayout.setVisibility(View.VISIBLE);
                                if (shipper.has("nick_name")) {
                                    String name = shipper.getString("nick_name");
                                    if (StringUtil.isNotEmpty(name)) {
                                        nameText.setText(name);
                                    } else {
                                        nameText.setText("");
                                    }
                                }
                                // For a shipper, contect_information is a plain string used as the
                                // phone number. The driver block reads it as a nested object
                                // instead.
                                if (shipper.has("contect_information")) {
                                    contactPhone = shipper.getString("contect_information");
                                }
                                if (shipper.has("weChat_number")) {
                                    weChatNumber = shipper.getString("weChat_number");
                                }
                                if (shipper.has("qq")) {
                                    qqNumber = shipper.getString("qq");
                                }
                                if (shipper.has("volamount")) {
                                    int vol = shipper.getInt("volamount");
                                    countText.setText(vol + "");
                                }
                                if (shipper.has("role_type")) {
                                    // This local int shadows the roleType field, so the signed-in
                                    // role used elsewhere is not changed.
                                    int roleType = shipper.getInt("role_type");
                                    if (3 == roleType) {
                                        roleText.setText("");
                                    }
                                }
                                if (shipper.has("create_time")) {
                                    String time = shipper.getString("create_time");
                                    if (StringUtil.isNotEmpty(time)) {
                                        StringUtil.formatDate(time);
                                        registerTimeText.setText(time);
                                    } else {
                                        registerTimeText.setText("");
                                    }
                                }
                                if (shipper.has("examine_status")) {
                                    String status = shipper.getString("examine_status");
                                    // "0" shows the unverified badge and "1" the certified one.
                                    // Any other value leaves the badge background as it was.
                                    if ("0".equals(status)) {
                                        examineStatusImage.setBackgroundResource(R.mipmap.ic_unauthorized);
                                    } else if ("1".equals(status)) {
                                        examineStatusImage.setBackgroundResource(R.mipmap.ic_certified);
                                    }
                                }
                                if (shipper.has("head_img")) {
                                    String avatarUrl = shipper.getString("head_img");
                                    if (StringUtil.isNotEmpty(avatarUrl)) {
                                        // The avatar is drawn circle-cropped. An empty URL loads
                                        // the bundled default avatar through the same crop, so the
                                        // shape stays the same.
                                        Glide.with(activity).load(avatarUrl)
                                                .apply(new RequestOptions().transform(new CircleCropTransformation(activity))).into(avatarImage);

                                    } else {
                                        Glide.with(activity).load(R.mipmap.ic_avatar)
                                                .apply(new RequestOptions().transform(new CircleCropTransformation(activity))).into(avatarImage);

                                    }
                                }
                            } else {
                                driverInfoLayout.setVisibility(View.GONE);
                            }
                        }
                        if (data.has("driver")) {
                            JSONObject driver = data.getJSONObject("driver");
                            if (driver != null) {
                                driverInfoLayout.setVisibility(View.VISIBLE);
                                if (driver.has("driver_name")) {
                                    String name = driver.getString("driver_name");
                                    if (StringUtil.isNotEmpty(name)) {
                                        nameText.setText(name);
                                    } else {
                                        nameText.setText("");
                                    }
                                }
                                if (driver.has("contect_information")) {
                                    // For a driver, contact details are a nested object holding
                                    // qq, a phone entry and wechat, in contrast to the shipper's
                                    // plain string.
                                    JSONObject contactObject = driver.getJSONObject("contect_information");
                                    if (contactObject.has("qq")) {
                                        qqNumber = contactObject.getString("qq");
                                    }
                                    if (contactObject.has("")) {
                                        contactPhone = contactObject.getString("");
                                    }
                                    if (contactObject.has("wechat")) {
                                        weChatNumber = contactObject.getString("wechat");
                                    }
                                }
                                if (driver.has("volamount")) {
                                    int vol = driver.getInt("volamount");
                                    countText.setText(vol + "");
                                }
                                if (driver.has("role_type")) {
                                    // This local also shadows the roleType field. Values 1 and 2
                                    // choose the driver role label, and other values leave
                                    // roleText unchanged.
                                    int roleType = driver.getInt("role_type");
                                    if (1 == roleType) {
                                        roleText.setText("");
                                    } else if (2 == roleType) {
                                        roleText.setText("");
                                    }
                                }
                                if (driver.has("create_time")) {
                                    String time = driver.getString("create_time");
                                    if (StringUtil.isNotEmpty(time)) {
                                        StringUtil.formatDate(time);
                                        registerTimeText.setText(time);
                                    } else {
                                        registerTimeText.setText("");
                                    }
                                }
                                if (driver.has("examine_status")) {
                                    String status = driver.getString("examine_status");
                                    if ("0".equals(status)) {
                                        examineStatusImage.setBackgroundResource(R.mipmap.ic_unauthorized);
                                    } else if ("1".equals(status)) {
                                        examineStatusImage.setBackgroundResource(R.mipmap.ic_certified);
                                    }
                                }
                                if (driver.has("head_img")) {
                                    String avatarUrl = driver.getString("head_img");
                                    if (StringUtil.isNotEmpty(avatarUrl)) {
                                        Glide.with(activity).load(avatarUrl)
                                                .apply(new RequestOptions().transform(new CircleCropTransformation(activity))).into(avatarImage);

                                    } else {
                                        Glide.with(activity).load(R.mipmap.ic_avatar)
                                                .apply(new RequestOptions().transform(new CircleCropTransformation(activity))).into(avatarImage);
                                    }
                                }
                            } else {
                                driverInfoLayout.setVisibility(View.GONE);
                            }
                        }
                        // When orderNumber is missing, the view keeps its layout default.
                        if (data.has("orderNumber")) {
                            String orderNumber = data.getString("orderNumber");
                            if (StringUtil.isNotEmpty(orderNumber)) {
                                orderNumberText.setText(orderNumber);
                            } else {
                                orderNumberText.setText("");
                            }
                        }
                        String goPlace = "";
                        String goPlaceDetail = "";
                        if (data.has("goPlace")) {
                            goPlace = data.getString("goPlace");
                        }
                        if (data.has("goPlaceDetail")) {
                            goPlaceDetail = data.getString("goPlaceDetail");
                        }
                        // Place name and detail are joined with no separator, so "CityA" and "Road
                        // 5" display as "CityARoad 5".
                        String startPlace = goPlace + goPlaceDetail;
                        if (StringUtil.isNotEmpty(startPlace)) {
                            originText.setText(startPlace);
                        } else {
                            originText.setText("");
                        }
                        String offPlace = "";
                        String offPlaceDetail = "";
                        if (data.has("offPlace")) {
                            offPlace = data.getString("offPlace");
                        }
                        if (data.has("offPlaceDetail")) {
                            offPlaceDetail = data.getString("offPlaceDetail");
                        }
                        // The destination is built the same way as the origin. Missing parts count
                        // as empty, so only a missing or empty pair leaves the view empty.
                        String endPlace = offPlace + offPlaceDetail;
                        if (StringUtil.isNotEmpty(endPlace)) {
                            destinationText.setText(endPlace);
                        } else {
                            destinationText.setText("");
                        }
                        if (data.has("status")) {
                            String status = data.getString("status");
                            // Uses the signed-in roleType field, not the shadowing locals above.
                            // For role "3" the quote button is always hidden; for other roles its
                            // visibility depends on the order's status string.
                            if ("3".equals(roleType)) {
                                quotePriceText.setVisibility(View.GONE);
                            } else if ("".equals(status)) {
                                quotePriceText.setVisibility(View.VISIBLE);
                            } else {
                                quotePriceText.setVisibility(View.GONE);
                            }
                            if ("".equals(status)) {
                                statusText.setText("");
                            } else if ("".equals(status)) {
                                statusText.setText("");
                            } else if ("".equals(status)) {
                                statusText.setText("");
                            } else if ("".equals(status)) {
                                statusText.setText("");
                            } else if ("".equals(status)) {
                                statusText.setText("");
                            } else if ("".equals(status)) {
                                statusText.setText("");
                            } else if ("".equals(status)) {
                                statusText.setText("");
                            }
                        }
                        // The expected-loading row shows only when exceptLoadTime is present and
                        // non-empty; otherwise the whole row is hidden.
                        if (data.has("exceptLoadTime")) {
                            String time = data.getString("exceptLoadTime");
                            if (StringUtil.isNotEmpty(time)) {
                                loadingTimeLayout.setVisibility(View.VISIBLE);
                                loadingTimeText.setText(time);
                            } else {
                                loadingTimeLayout.setVisibility(View.GONE);
                            }
                        } else {
                            loadingTimeLayout.setVisibility(View.GONE);
                        }
                        // showTimeLine builds the timeMap/timeList passed on by the order-info
                        // row. It also sets the publish-time view and the order-time row.
                        if (data.has("timeLine")) {
                            JSONObject timeObject = data.getJSONObject("timeLine");
                            showTimeLine(timeObject);
                        }
                        // shipperInfo fills the receiver name and phone. The shipper lines are
                        // filled from the top-level linkman and linkmanPhone just below.
                        if (data.has("shipperInfo")) {
                            JSONObject receiverObject = data.getJSONObject("shipperInfo");

                            if (receiverObject.has("name")) {
                                String receiverName = receiverObject.getString("name");
                                if (StringUtil.isNotEmpty(receiverName)) {
                                    receiverText.setText(receiverName);
                                } else {
                                    receiverText.setText("");
                                }
                            }
                            if (receiverObject.has("")) {
                                String receiverPhone = receiverObject.getString("");
                                if (StringUtil.isNotEmpty(receiverPhone)) {
                                    receiverPhoneText.setText(receiverPhone);
                                } else {
                                    receiverPhoneText.setText("");
                                }

                            }
                        }
                        if (data.has("linkman")) {
                            String shipperName = data.getString("linkman");
                            if (StringUtil.isNotEmpty(shipperName)) {
                                shipperText.setText(shipperName);
                            } else {
                                shipperText.setText("");
                            }
                        }
                        if (data.has("linkmanPhone")) {
                            String shipperPhone = data.getString("linkmanPhone");
                            if (StringUtil.isNotEmpty(shipperPhone)) {
                                shipperPhoneText.setText(shipperPhone);
                            } else {
                                shipperPhoneText.setText("");
                            }
                        }
                        if (data.has("goodsName")) {
                            String goodsName = data.getString("goodsName");
                            if (StringUtil.isNotEmpty(goodsName)) {
                                goodsNameText.setText(goodsName);
                            } else {
                                goodsNameText.setText("");
                            }
                        }
                        if (data.has("goodsCount")) {
                            String goodsCount = data.getString("goodsCount");
                            if (StringUtil.isNotEmpty(goodsCount)) {
                                goodsCountText.setText(goodsCount + "");
                            } else {
                                goodsCountText.setText("");
                            }
                        }
                        if (data.has("weight")) {
                            // getDouble means a numeric string also parses. Zero is treated as not
                            // given. The text comes from Double's string form, so 12.5 shows
                            // "12.5" and 3 shows "3.0".
                            double weight = data.getDouble("weight");
                            if (weight != 0) {
                                weightText.setText(weight + "");
                            } else {
                                weightText.setText("");
                            }
                        }
                        if (data.has("size")) {
                            double size = data.getDouble("size");
                            if (size != 0) {
                                goodsSizeText.setText(size + "");
                            } else {
                                goodsSizeText.setText("");
                            }
                        }
                        if (data.has("goodsLocationTypeStr")) {
                            String goodsLocationType = data.getString("goodsLocationTypeStr");
                            if (StringUtil.isNotEmpty(goodsLocationType)) {
                                // Strips one character and everything from the first "]" onward,
                                // so "[Cold chain]" becomes "Cold chain". If the value lacks
                                // either bracket, goodsClassText keeps its previous text.
                                if (goodsLocationType.contains("[")) {
                                    goodsLocationType = goodsLocationType.substring(1);
                                    if (goodsLocationType.contains("]")) {
                                        int index = goodsLocationType.indexOf("]");
                                        goodsLocationType = goodsLocationType.substring(0, index);
                                        goodsClassText.setText(goodsLocationType);
                                    }
                                }
                            }
                        }
                        if (data.has("goodsTypeStr")) {
                            String goodsType = data.getString("goodsTypeStr");
                            if (StringUtil.isNotEmpty(goodsType)) {
                                // Same bracket stripping as for the location type: "[Fragile]"
                                // becomes "Fragile". Without both brackets the view is left
                                // unchanged.
                                if (goodsType.contains("[")) {
                                    goodsType = goodsType.substring(1);
                                    if (goodsType.contains("]")) {
                                        int index = goodsType.indexOf("]");
                                        goodsType = goodsType.substring(0, index);
                                        goodsTypeText.setText(goodsType);
                                    }
                                }
                            }
                        }

                        if (data.has("goodsPrice")) {
                            String goodsPrice = data.getString("goodsPrice");
                            if (StringUtil.isNotEmpty(goodsPrice)) {
                                claimingValueText.setText(goodsPrice + "");
                            } else {
                                claimingValueText.setText("");
                            }
                        }
                        if (data.has("shipperPrice")) {
                            String shipperPrice = data.getString("shipperPrice");
                            if (StringUtil.isNotEmpty(shipperPrice)) {
                                expectedShippingText.setText(shipperPrice + "");
                            } else {
                                expectedShippingText.setText("");
                            }
                        }
                        // Both values default to 0 when absent, and the row shows text only when
                        // at least one is non-zero. A non-numeric value makes getInt throw and
                        // ends parsing of all later fields.
                        int transportTime = 0;
                        if (data.has("transportTime")) {
                            transportTime = data.getInt("transportTime");
                        }
                        int timeExtend = 0;
                        if (data.has("timeExtend")) {
                            timeExtend = data.getInt("timeExtend");
                        }
                        if (timeExtend != 0 || transportTime != 0) {
                            shippingTermsText.setText(transportTime + "" + timeExtend + "");
                        } else {
                            shippingTermsText.setText("");
                        }
                        if (data.has("shipperMemo")) {
                            String shipperMemo = data.getString("shipperMemo");
                            if (StringUtil.isNotEmpty(shipperMemo)) {
                                remarkText.setText(shipperMemo);
                            } else {
                                remarkText.setText("");
                            }
                        }
                        if (data.has("goodsImg")) {
                            String goodsImg = data.getString("goodsImg");
                            if (StringUtil.isNotEmpty(goodsImg)) {
                                orderPictureLayout.setVisibility(View.VISIBLE);

                                // goodsImg is a comma-separated list of image URLs, one thumbnail
                                // each. split drops trailing empty parts, so "u1,u2," gives two
                                // images. A new adapter replaces any earlier one on each reply.
                                final String[] images = goodsImg.split(",");
                                picturesAdapter = new OrderImageAdapter(OrderDetailActivity.this, images);
                                picturesRecyclerView.setAdapter(picturesAdapter);
                                picturesAdapter.setItemClickListener(new TransportItemAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // Tapping thumbnail N loads images[N] into the full-screen
                                        // PhotoView, fades the dark background in and makes the
                                        // overlay visible. The overlay then stays up until a photo
                                        // tap or back closes it.
                                        Glide.with(activity).load(images[position]).into(photoView);
                                        backgroundImage.startAnimation(fadeInAnimation);
                                        backgroundImage.setVisibility(View.VISIBLE);
                                        parentLayout.setVisibility(View.VISIBLE);
                                    }
                                });
                            } else {
                                orderPictureLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Rebuilds timeMap and timeList from scratch on each call. Each key is the JSON name without
     * its "Time" suffix, and each time string is stored unchanged. The list follows the fixed
     * order of the checks below, not the times themselves. A JSONException leaves whatever was
     * already added and is only printed.
     */
    private void showTimeLine(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                timeMap = new HashMap<>();
                timeList = new ArrayList<>();

                if (jsonObject.has("shipperApplyArbitrationTime")) {
                    String time = jsonObject.getString("shipperApplyArbitrationTime");
                    timeList.add("shipperApplyArbitration");
                    timeMap.put("shipperApplyArbitration", time);
                }
                if (jsonObject.has("driverDisagreeRefundTime")) {
                    String time = jsonObject.getString("driverDisagreeRefundTime");
                    timeMap.put("driverDisagreeRefund", time);
                    timeList.add("driverDisagreeRefund");
                }
                if (jsonObject.has("driverDisagreeRefundTime")) {
                    String time = jsonObject.getString("driverDisagreeRefundTime");
                    timeMap.put("driverDisagreeRefund", time);
                    timeList.add("driverDisagreeRefund");
                }
                if (jsonObject.has("driverAgreeRefundTime")) {
                    String time = jsonObject.getString("driverAgreeRefundTime");
                    timeMap.put("driverAgreeRefund", time);
                    timeList.add("driverAgreeRefund");
                }
                if (jsonObject.has("driverApplyArbitrationTime")) {
                    String time = jsonObject.getString("driverApplyArbitrationTime");
                    timeMap.put("driverApplyArbitration", time);
                    timeList.add("driverApplyArbitration");
                }
                if (jsonObject.has("shipperApplyRefundsTime")) {
                    String time = jsonObject.getString("shipperApplyRefundsTime");
                    timeMap.put("shipperApplyRefunds", time);
                    timeList.add("shipperApplyRefunds");
                }
                if (jsonObject.has("shipperCancelOrderTime")) {
                    String time = jsonObject.getString("shipperCancelOrderTime");
                    timeMap.put("shipperCancelOrder", time);
                    timeList.add("shipperCancelOrder");
                }
                if (jsonObject.has("shipperRemarkTime")) {
                    String time = jsonObject.getString("shipperRemarkTime");
                    timeMap.put("shipperRemark", time);
                    timeList.add("shipperRemark");
                }
                if (jsonObject.has("shipperGetGoodsTime")) {
                    String time = jsonObject.getString("shipperGetGoodsTime");
                    timeMap.put("shipperGetGoods", time);
                    timeList.add("shipperGetGoods");
                }
                if (jsonObject.has("goodsArriveTime")) {
                    String time = jsonObject.getString("goodsArriveTime");
                    timeMap.put("goodsArrive", time);
                    timeList.add("goodsArrive");
                }
                // The driver pick-up time also drives the order-time row. An empty value hides the
                // row and is left out of the timeline. A missing key also hides the row.
                if (jsonObject.has("driverGetGoodsTime")) {
                    String time = jsonObject.getString("driverGetGoodsTime");
                    if (StringUtil.isNotEmpty(time)) {
                        orderTimeLayout.setVisibility(View.VISIBLE);
                        orderTimeText.setText(time);
                        timeMap.put("driverGetGoods", time);
                        timeList.add("driverGetGoods");
                    } else {
                        orderTimeLayout.setVisibility(View.GONE);
                    }
                } else {
                    orderTimeLayout.setVisibility(View.GONE);
                }
                if (jsonObject.has("shipperPayTime")) {
                    String time = jsonObject.getString("shipperPayTime");
                    timeMap.put("shipperPay", time);
                    timeList.add("shipperPay");
                }
                if (jsonObject.has("shipperAgreePriceTime")) {
                    String time = jsonObject.getString("shipperAgreePriceTime");
                    timeMap.put("shipperAgreePrice", time);
                    timeList.add("shipperAgreePrice");
                }
                // addOrderTime feeds publishTimeText as well as the timeline. When the key is
                // absent, that view's visibility and text are left untouched.
                if (jsonObject.has("addOrderTime")) {
                    String time = jsonObject.getString("addOrderTime");
                    if (StringUtil.isNotEmpty(time)) {
                        publishTimeText.setVisibility(View.VISIBLE);
                        publishTimeText.setText(time);
                        timeMap.put("addOrder", time);
                        timeList.add("addOrder");
                    } else {
                        publishTimeText.setVisibility(View.GONE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the Tencent SDK's share outcome, routed here by onActivityResult, and shows a toast
     * for completion, error or cancel. On error it also logs the detail, message and code from
     * UiError before the toast.
     */
    class ShareListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            ToastUtil.showToast(activity, "");
        }

        @Override
        public void onError(UiError uiError) {
            String errorDetail = uiError.errorDetail;
            String errorMessage = uiError.errorMessage;
            int errorCode = uiError.errorCode;
            Logger2.log(BaseActivity.TAG, "----onError:errorDetail---" + errorDetail + "----errorMessage----" + errorMessage + "----errorCode----" + errorCode);
            ToastUtil.showToast(activity, "");
        }

        @Override
        public void onCancel() {
            ToastUtil.showToast(activity, "");
        }
    }

}
