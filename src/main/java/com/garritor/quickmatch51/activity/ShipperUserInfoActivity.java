/*
 * Shows a user's profile built from six Intent extras: avatar, WeChat QR code, nickname, QQ, phone
 * and WeChat. logout() reads the extras during initView, and showUserInfo writes them into the
 * views. The edit row passes the same six keys to ModifyUserBasicInfoActivity with request code
 * 10012. onActivityResult reads them back and redraws. The logout button clears the login state
 * and cache, opens MainActivity with tag 0, finishes all activities and kills the process.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.util.ActivityCollector;
import com.garritor.quickmatch51.util.CacheCleaner;
import com.garritor.quickmatch51.util.CircleCropTransformation;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;

public class ShipperUserInfoActivity extends BaseActivity {

    private TextView titleView;
    private LinearLayout backLayout;
    private Button logoutButton;
    private ImageView avatarView,qrCodeView;
    private TextView nicknameView,qqView,wechatView,phoneView;
    private RelativeLayout passwordLayout,userInfoLayout,bindingLayout;

    /**
     * These six fields hold the last values shown; the edit screen receives them and
     * onActivityResult replaces them.
     */
    private String nickName,phone,headImg,weChatQr,weChat,qq;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewCached(R.id.tv_title);
        titleView.setText("个人资料");

        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        logoutButton = (Button) findViewCached(R.id.btn_logout);
        avatarView = (ImageView) findViewCached(R.id.iv_avatar);
        nicknameView = (TextView) findViewCached(R.id.tv_nickname);
        passwordLayout = (RelativeLayout) findViewCached(R.id.rl_password);
        userInfoLayout = (RelativeLayout) findViewCached(R.id.rl_user_info);
        bindingLayout = (RelativeLayout) findViewCached(R.id.rl_binding);
        qqView = (TextView) findViewCached(R.id.tv_qq);
        wechatView = (TextView) findViewCached(R.id.tv_wechat);
        phoneView = (TextView) findViewCached(R.id.tv_phone);
        qrCodeView = (ImageView) findViewCached(R.id.iv_qr_code);

        // Must come after the views are found, because showUserInfo writes into them right away.
        logout();

    }

    /**
     * An extra missing from the Intent leaves its field null.
     */
    private void logout() {
        nickName = getIntent().getStringExtra("nickName");
        phone = getIntent().getStringExtra("phone");
        headImg = getIntent().getStringExtra("headImg");
        weChatQr = getIntent().getStringExtra("weChat_qr");
        weChat = getIntent().getStringExtra("weChat");
        qq = getIntent().getStringExtra("qq");

        showUserInfo();
    }

    private void showUserInfo() {
        // 头像
        RequestOptions options = new RequestOptions();
        // 转行处理 与显示相关的 如放大缩小裁剪等
        options.transform(new CircleCropTransformation(activity));
        // With both caches off, each redraw reloads the image from its source, so an avatar
        // changed at the same URL is shown fresh.
        options.skipMemoryCache(true);
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        // With no image URL, the bundled avatar is loaded through the same round crop.
        if (StringUtil.isNotEmpty(headImg)) {
            Glide.with(activity).load(headImg).apply(options).into(avatarView);
        }
        else {
            Glide.with(activity).load(R.mipmap.ic_avatar).apply(options).into(avatarView);
        }

        // 微信二维码
        if (StringUtil.isNotEmpty(weChatQr)) {
            // The QR code is loaded without the circle crop, with caching off as for the avatar.
            Glide.with(activity).load(weChatQr).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(qrCodeView);
        }
        else {
            Glide.with(activity).load(R.mipmap.ic_qrcode).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(qrCodeView);
        }
        // 昵称
        if (StringUtil.isNotEmpty(nickName)) {
            nicknameView.setText(nickName);
        }
        else {
            // "暂无" is the placeholder for every missing text field below.
            nicknameView.setText("暂无");
        }
        // QQ
        if (StringUtil.isNotEmpty(qq)) {
            qqView.setText(qq);
        }
        else {
            qqView.setText("暂无");
        }
        // 手机号
        if (StringUtil.isNotEmpty(phone)) {
            phoneView.setText(phone);
        }
        else {
            phoneView.setText("暂无");
        }
        // 微信
        if (StringUtil.isNotEmpty(weChat)) {
            wechatView.setText(weChat);
        }
        else {
            wechatView.setText("暂无");
        }
    }


    @Override
    public void initData() {
        setOnClick(backLayout);
        setOnClick(logoutButton);
        setOnClick(userInfoLayout);
        setOnClick(bindingLayout);
        setOnClick(passwordLayout);
    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_logout:
                // 注销,清除会话信息
                StringUtil.clearLoginState(activity);
                // 清缓存
                CacheCleaner.clearCache(getApplicationContext());
                // 返回首页
                Intent intent = new Intent(activity,MainActivity.class);
                // MainActivity receives tag 0 to pick its start screen.
                intent.putExtra("tag",0);
                startActivity(intent);
                finish();
                // 关闭所有的界面
                ActivityCollector.finishAll();
                // 杀掉进程
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            case R.id.rl_password:
                // 重置密码
                startActivity(new Intent(activity,ResetPasswordActivity.class));
                break;
            case R.id.rl_user_info:
                // 修改个人信息,返回后重新显示
                Intent modifyIntent = new Intent(activity, ModifyUserBasicInfoActivity.class);
                modifyIntent.putExtra("phone", phone);
                modifyIntent.putExtra("nickName", nickName);
                modifyIntent.putExtra("headImg", headImg);
                modifyIntent.putExtra("weChat_qr", weChatQr);
                modifyIntent.putExtra("weChat", weChat);
                modifyIntent.putExtra("qq", qq);
                // 10012 is the code onActivityResult checks before it reads the returned profile.
                startActivityForResult(modifyIntent, 10012);
                break;
            case R.id.rl_binding:
                // This row only shows a toast.
                ToastUtil.showToast(activity,"绑定qq");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // A cancelled edit keeps the current fields and the current display.
        if (resultCode == RESULT_OK) {
            //修改个人基本信息
            if (requestCode == 10012) {
                // Every field is overwritten from the result, so a key missing from the returned
                // Intent becomes null.
                nickName = data.getStringExtra("nickName");
                phone = data.getStringExtra("phone");
                headImg = data.getStringExtra("headImg");
                weChatQr = data.getStringExtra("weChat_qr");
                weChat = data.getStringExtra("weChat");
                qq = data.getStringExtra("qq");
                // 刷新个人头像,qq,微信
                showUserInfo();
            }
        }
    }

}
