/*
 * Shows a web page in a WebView under a title bar, exposes a JavaScript bridge named "android",
 * and offers an optional share menu for orders. initView reads the URL, title, jump type and order
 * id from the launching Intent, while getLayoutId creates the QQ and WeChat share clients
 * beforehand. For the order_detail jump type a right-hand share title opens a bottom dialog. It
 * shares an order link built from the order id to WeChat chat, WeChat timeline, QZone or QQ, and
 * ShareListener reports the outcome. Public methods call page JavaScript functions, send a praise
 * request or open EvaluateActivity.
 */
package com.garritor.quickmatch51.base;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.WebJsBridge;
import com.garritor.quickmatch51.activity.EvaluateActivity;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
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

import java.util.ArrayList;

/**
 * 模板界面
 */

public class BaseWebActivity extends BaseActivity {
    /**
     * Set to this activity in initView; nothing in this class resets it, so it keeps the last
     * activity that ran initView.
     */
    public static BaseWebActivity instance = null;
    private Button backButton;
    private LinearLayout backLayout;
    private RelativeLayout titleLayout;
    private TextView titleView;
    private ProgressBar loadingBar;

    private WebView webView;
    private TextView rightTitleView;
    /**
     * Intent-supplied title; when it is empty, onProgressChanged shows the page's own title
     * instead.
     */
    private String title;

    private Tencent tencent;
    private IWXAPI wxApi;
    private ShareListener shareListener;
    private String url;
    private String jumpType;
    /**
     * Appended to the share URL for every share target; defaults to 0 when the Intent has no
     * order_id extra.
     */
    private int orderId;
    private Uri uri = null;


    @Override
    public int getLayoutId() {
        // Besides returning the layout, this creates the Tencent and WeChat clients the share
        // methods use, so it must run before any share and needs the inherited activity field
        // already set.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        shareListener= new ShareListener();
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        return R.layout.activity_base_web;
    }

    @Override
    public void initView() {
        instance = this;
        backButton = (Button) findViewCached(R.id.btn_back);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        titleLayout = (RelativeLayout) findViewCached(R.id.rl_title);
        titleView = (TextView) findViewCached(R.id.tv_title);
        webView = (WebView) findViewCached(R.id.webView);
        loadingBar = (ProgressBar) findViewCached(R.id.webView_loading);
        rightTitleView = (TextView) findViewCached(R.id.tv_title_right);
        // The web_url extra must be present, because url.equals below dereferences it.
        url = getIntent().getStringExtra("web_url");
        Logger2.log("--webview中的URL---" + url);
        title = getIntent().getStringExtra("web_title");
        jumpType = getIntent().getStringExtra("jump_type");
        orderId = getIntent().getIntExtra("order_id", 0);
        // Only the order_detail jump type shows the right-hand share entry; for other types it
        // keeps its layout visibility and processClick's share branch is not reachable by tapping
        // it.
        if ("order_detail".equals(jumpType)) {
            rightTitleView.setVisibility(View.VISIBLE);
            rightTitleView.setText("分享");
        }
        // For this one fixed address, the whole title bar is hidden and the separate back button
        // is shown in its place.
        if (url.equals("http://www.webshop.example")) {
            titleLayout.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        }

        titleView.setText(title);
        WebSettings mWebSettings = webView.getSettings();
        //WebView加载web资源
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDatabaseEnabled(true);//设置存储JS
        mWebSettings.setDomStorageEnabled(true);//开启DOM存储API
        mWebSettings.setAppCacheEnabled(true);//自动缓存
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The bridge receives this activity's request queue and progress dialog, so its requests
        // share the activity's loading indicator.
        WebJsBridge bridge = new WebJsBridge(this, requestQueue, progressDialog);
        webView.addJavascriptInterface(bridge, "android");

        // Online, the page always comes from the network; offline, cached copies are used when
        // present and a check-network toast is shown.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) { // 获取网络连接状态
            mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不从缓存加载
        } else {
            mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 从缓存加载
            ToastUtil.showToast(activity, getResources().getString(R.string.please_check_net));
        }
        // Every link the page navigates to is loaded in this same WebView, and returning true
        // tells the WebView the load was handled here.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at exactly 100; any other value shows it with that
                // progress, for example 40 shows a bar at 40.
                if (newProgress == 100) {
                    loadingBar.setVisibility(View.GONE);
                } else {
                    loadingBar.setVisibility(View.VISIBLE);
                    loadingBar.setProgress(newProgress);
                }
                // An Intent title always wins; the page title is used only when none was passed
                // and the page reports a non-empty one.
                if (StringUtil.isNotEmpty(title)) {
                } else {
                    if (StringUtil.isNotEmpty(webView.getTitle())) {
                        titleView.setText(webView.getTitle());
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.loadUrl(url);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Registers the two views that processClick handles: the back row finishes, and the right
        // title opens the share dialog.
        setOnClick(backLayout);
        setOnClick(rightTitleView);
    }

    @Override
    public void processClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        } else if (v.getId() == R.id.tv_title_right) {
            showShareDialog();
        }
    }
    /**
     * Builds a bottom-anchored dialog with four targets, and each tap dismisses the dialog after
     * acting. The two WeChat rows check installation first and toast a hint when WeChat is
     * missing. Flag 0 selects chat and 1 selects timeline. The QQ row calls logout, which sends
     * the QQ share.
     */
    private void showShareDialog() {
        final Dialog dialog = new Dialog(activity, R.style.MyProgressDialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        LinearLayout wechatLayout = (LinearLayout) contentView.findViewById(R.id.ll_wechat);
        LinearLayout firendCircleLayout = (LinearLayout) contentView.findViewById(R.id.ll_friend_circle);
        LinearLayout qqZoneLayout = (LinearLayout) contentView.findViewById(R.id.ll_qq_zone);
        LinearLayout qqLayout = (LinearLayout) contentView.findViewById(R.id.ll_qq);
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isWeChatInstalled(activity)) {
                    shareToWeChat(0);
                } else {
                    ToastUtil.showToast(activity, getResources().getString(R.string.tip_wx));
                }
                dialog.dismiss();
            }
        });
        firendCircleLayout.setOnClickListener(new View.OnClickListener() {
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
                shareToQzone();
                dialog.dismiss();
            }
        });
        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Writes the window attributes back after the gravity change so the dialog window applies
        // them before show.
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
    /**
     * Shares a webpage message whose URL is the order share address plus orderId, titled with the
     * app name. The current time in milliseconds serves as the transaction id. For example, flag 1
     * picks WXSceneTimeline and anything else picks WXSceneSession. Nothing happens when the SDK
     * reports WeChat missing.
     */
    private void shareToWeChat(int flag) {
        boolean isInstallWx = wxApi.isWXAppInstalled();
        if (isInstallWx) {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = ApiUrls.ORDER_SHARE_URL + orderId;
            WXMediaMessage mediaMessage = new WXMediaMessage(webPage);
            mediaMessage.title = activity.getResources().getString(R.string.app_name);
            mediaMessage.description = activity.getResources().getString(R.string.share_title2);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = mediaMessage;
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        }
    }

    /**
     * Sends the order link to QQ with req_type 1, one image URL, the app name as title and
     * share_title2 as summary. The call is posted to the UI thread, and results arrive at
     * shareListener through onActivityResult.
     */
    public void logout() {
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", activity.getResources().getString(R.string.app_name));
        bundle.putString("summary", activity.getResources().getString(R.string.share_title2));
        bundle.putString("targetUrl", ApiUrls.ORDER_SHARE_URL + orderId);
        bundle.putString("imageUrl", ApiUrls.SHARE_IMAGE_URL);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQQ(activity, bundle, shareListener);
            }
        });
    }

    /**
     * Same bundle as the QQ share, but QZone takes its image URLs as a string list rather than a
     * single string.
     */
    private void shareToQzone() {
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", activity.getResources().getString(R.string.app_name));
        bundle.putString("summary", activity.getResources().getString(R.string.share_title2));
        bundle.putString("targetUrl", ApiUrls.ORDER_SHARE_URL + orderId);
        ArrayList<String> imageUrl = new ArrayList<>();
        imageUrl.add(ApiUrls.SHARE_IMAGE_URL);
        bundle.putStringArrayList("imageUrl", imageUrl);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQzone(activity, bundle, shareListener);
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the returned activity result to the Tencent SDK so ShareListener's onComplete,
        // onError or onCancel fire for QQ and QZone shares.
        tencent.onActivityResultData(requestCode, resultCode, data, shareListener);

        if (tencent != null) {
            tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }
    /**
     * Turns Tencent share results into toasts; errors also log the SDK's detail, message and code.
     */
    class ShareListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            ToastUtil.showToast(activity, "分享成功");
        }

        @Override
        public void onError(UiError error) {
            String detail = error.errorDetail;
            String msg = error.errorMessage;
            int errorCode = error.errorCode;
            Logger2.log(TAG, "----onError:errorDetail---" + detail + "----errorMessage----"
                    + msg + "----errorCode----" + errorCode);
            ToastUtil.showToast(activity, "分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtil.showToast(activity, "分享取消");
        }
    }
    //调用js里面的getFollow方法
    public void setFollowStatus(final String followDate) {
        // Posted to the UI thread because the WebView must be driven from it. For example,
        // followDate "1" runs javascript:getFollow('1') in the page.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:getFollow('" + followDate + "')");
            }
        });
    }

    //调用js里面的alertTime方法
    public void onDateSelected(final String startTime, final String endTime) {
        // Passes both values as quoted string arguments, for example alertTime('a','b'), again
        // from the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:alertTime('" + startTime + "','" + endTime + "')");
            }
        });
    }

    //捕获返回键返回。webView返回上一个页面，如果不能返回，就直接finish关闭当前页面
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates the WebView's own history first and closes the screen only when there is
        // no earlier page; the key is consumed either way.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //点赞：网页传入token和被点赞的id
    public void praise(String token, String goodPeopleId) {
        // Sends a PUT to the praise endpoint with the token and the praised id under remarkId,
        // through the inherited requestSilently with fixed ids.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.PRAISE, RequestMethod.PUT);
        request.add("token", token);
        request.add("remarkId", goodPeopleId);
        requestSilently(1086, 89, request);
    }

    /**
     * Opens the evaluation screen for the given role, passing the id and type under the
     * look_role_id and look_role_type keys.
     */
    public void openEvaluate(String userType, String roleId) {
        startActivity(new Intent(activity, EvaluateActivity.class)
                .putExtra("look_role_id", roleId)
                .putExtra("look_role_type", userType));

    }

}
