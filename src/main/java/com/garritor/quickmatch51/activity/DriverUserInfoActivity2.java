/*
 * Shows and edits the logged-in user's profile (avatar, nickname, phone, sex, birthday) and links
 * to the password, certificate and service screens, picking the last two by role type. initView
 * reads the cached login values through logout() and the profile values from the launching Intent,
 * then showUserInfo fills the views, and initData registers the rows that processClick handles.
 * Sex and birthday edits update their view at once and send a PUT through updateUserInfo, whose
 * reply onMessage reads under case 65. A new avatar goes from the picker result in
 * onActivityResult to handleCapturedImage and uploadAvatar. The upload reply (case 104) is shown
 * in the avatar and then sent on through updateUserInfo as headImg. logout2 clears the stored
 * login state, returns to MainActivity and, when online, sends a DELETE.
 */
package com.garritor.quickmatch51.activity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.util.ActivityCollector;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.CacheCleaner;
import com.garritor.quickmatch51.util.CircleCropTransformation;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.MyDatePickerDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverUserInfoActivity2 extends BaseActivity {

    // 视图
    private TextView tvTitle, tvNickname, tvSex,
            tvPhone, tvBirthday;

    private LinearLayout llBack;

    private ImageView ivAvatar;

    private RelativeLayout rlAvatar, rlNickname, rlSex, rlBirthday,
            rlAssociateAccount, rlBindingPhone, rlPassword, rlCertificateInfo, rlServiceInfo;

    private Button btnLogout;

    // 变量
    private String token, examineStatus, roleId, roleType;        // 登录后缓存标记
    private String nickName, phone, headImg, sex, birthday;              // 昵称、手机、头像、性别、生日

    /**
     * Birthday as built in onDateSet, with month and day padded to two digits.
     */
    private String selectedBirthday;    // 选择的日期

    /**
     * Set by handleCapturedImage just before uploadAvatar reads it, so the two must run in that
     * order.
     */
    private String photoPath;           // 上传的图片地址

    @Override
    public int getLayoutId() {
        return R.layout.activity_driver_user_info2;
    }

    /**
     * 从缓存中取出 已登录后的 用户信息
     * <p>
     * examineStatus      审核状态
     * token              用户验证标记
     * roleId             登录roleId
     * roleType           登录角色类型    2物流   1司机
     */
    private void logout() {
        // 1. 在缓存中获取 token
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    @Override
    public void initView() {
        // 0. 登录后缓存标记
        logout();
        // 1. 标题
        tvTitle = (TextView) findViewCached(R.id.tv_title);
        tvTitle.setText("\u4e2a\u4eba\u8d44\u6599");

        // 2. 返回按钮
        llBack = (LinearLayout) findViewCached(R.id.ll_back);

        // 3. 退出登录按钮
        btnLogout = (Button) findViewCached(R.id.btn_logout);

        // 4. 头像
        ivAvatar = (ImageView) findViewCached(R.id.iv_avatar);

        // 5. 用户名
        tvNickname = (TextView) findViewCached(R.id.tv_nickname);

        // 6. 重置密码
        rlPassword = (RelativeLayout) findViewCached(R.id.rl_password);

        // 7. 证件信息
        rlCertificateInfo = (RelativeLayout) findViewCached(R.id.rl_certificate_info);

        // 8. 服务信息
        rlServiceInfo = (RelativeLayout) findViewCached(R.id.rl_service_info);

        // 9. 绑定电话号码
        tvPhone = (TextView) findViewCached(R.id.tv_phone);

        // 10. 修改头像
        rlAvatar = (RelativeLayout) findViewCached(R.id.rl_avatar);

        // 11. 修改昵称
        rlNickname = (RelativeLayout) findViewCached(R.id.rl_nickname);

        // 12. 修改性别
        rlSex = (RelativeLayout) findViewCached(R.id.rl_sex);

        // 13. 修改生日
        rlBirthday = (RelativeLayout) findViewCached(R.id.rl_birthday);

        // 14. 关联账号
        rlAssociateAccount = (RelativeLayout) findViewCached(R.id.rl_associate_account);

        // 15. 绑定手机号码
        rlBindingPhone = (RelativeLayout) findViewCached(R.id.rl_binding_phone);

        // 16. 性别
        tvSex = (TextView) findViewCached(R.id.tv_sex);

        // 17. 生日
        tvBirthday = (TextView) findViewCached(R.id.tv_birthday);

        // 18. 读取 Intent 传值过来显示的消息内容
        readIntentExtras();
    }

    /***
     * 读取 Intent 传值过来显示的消息内容
     */
    private void readIntentExtras() {
        // 1. 读取
        nickName = getIntent().getStringExtra("nickName");
        phone = getIntent().getStringExtra("phone");
        headImg = getIntent().getStringExtra("headImg");
        sex = getIntent().getStringExtra("sex");
        birthday = getIntent().getStringExtra("birthday");
        // 2. 显示到视图上
        showUserInfo();
    }

    /**
     * Builds a PUT carrying the login values, with role id and type sent under both the t_role_
     * names and the plain names. Only the non-empty arguments among image, sex and birthday are
     * added, so callers pass null for what did not change. For example, the sex dialog calls
     * (null, "1", null) and only "sex" is sent. The parameters shadow the fields of the same name,
     * so those fields are not updated here.
     */
    private void updateUserInfo(String image, String sex, String birthday) {
        Request<String> request = NoHttp.createStringRequest(ApiUrls.MODIFY_USER_INFO, RequestMethod.PUT);
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_type", roleType);
        request.add("t_role_id", roleId);
        request.add("roleId", roleId);
        request.add("roleType", roleType);
        if (StringUtil.isNotEmpty(image)) {
            request.add("headImg", image);
        }
        if (StringUtil.isNotEmpty(sex)) {
            request.add("sex", sex);
        }
        if (StringUtil.isNotEmpty(birthday)) {
            request.add("birthday", birthday);
        }
        // The reply arrives in onMessage under case 65.
        requestWithLoginCheck(1066, 65, request);
    }

    /**
     * Both branches apply the same circle-crop options, so a remote avatar and the default mipmap
     * look alike.
     */
    private void showUserInfo() {
        RequestOptions options = new RequestOptions();
        // 设置图片为圆形
        options.transform(new CircleCropTransformation(activity));
        if (StringUtil.isNotEmpty(headImg)) {
            Glide.with(activity)
                    .load(headImg)
                    .apply(options)
                    .into(ivAvatar);
        } else {
            Glide.with(activity)
                    .load(R.mipmap.ic_avatar)
                    .apply(options)
                    .into(ivAvatar);
        }

        if (StringUtil.isNotEmpty(nickName)) {
            tvNickname.setText(nickName);
        } else {
            tvNickname.setText("\u6682\u65e0");
        }

        if (StringUtil.isNotEmpty(phone)) {
            tvPhone.setText(phone);
        } else {
            tvPhone.setText("\u672a\u7ed1\u5b9a");
        }


        // Only "0" and "1" change the label, and they map to the same two labels the sex dialog
        // lists in that order. An empty or other value leaves tvSex as the layout set it.
        if (StringUtil.isNotEmpty(sex)) {
            if ("0".equals(sex)) {
                tvSex.setText("\u7537");
            }
            if ("1".equals(sex)) {
                tvSex.setText("\u5973");
            }
        }

        if (StringUtil.isNotEmpty(birthday)) {
            tvBirthday.setText(birthday);
        } else {
            tvBirthday.setText("\u6682\u65e0");
        }
    }

    /**
     * Only views passed to setOnClick here reach processClick; a row added to the layout but not
     * registered does nothing when tapped.
     */
    @Override
    public void initData() {
        // 1. 返回
        setOnClick(llBack);

        // 2. 退出登录
        setOnClick(btnLogout);

        // 3. 重置密码
        setOnClick(rlPassword);

        // 4. 证件信息
        setOnClick(rlCertificateInfo);

        // 5. 服务信息
        setOnClick(rlServiceInfo);

        // 6. 修改头像
        setOnClick(rlAvatar);

        // 7. 修改昵称
        setOnClick(rlNickname);

        // 8. 修改性别
        setOnClick(rlSex);

        // 9. 修改生日
        setOnClick(rlBirthday);

        // 10. 关联账号
        setOnClick(rlAssociateAccount);

        // 11. 绑定电话号码
        setOnClick(rlBindingPhone);

        // 12. 查看大图
        setOnClick(ivAvatar);
    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                // 1. 返回
                finish();
                break;
            case R.id.btn_logout:
                // 2. 退出登录
                logout2();
                break;
            case R.id.rl_password:
                // 3. 重置密码
                startActivity(new Intent(activity, ResetPasswordActivity.class));
                break;
            // Role type "1" opens the driver screen and "2" the logistics screen. Any other value,
            // including the empty value that logout2 stores, opens nothing; the same holds for the
            // service-info case below.
            case R.id.rl_certificate_info:
                // 4. 证件信息
                if ("1".equals(roleType)) {
                    // 司机
                    startActivity(new Intent(activity, UpdateDriverDocInfoActivity.class));
                } else if ("2".equals(roleType)) {
                    // 物流
                    startActivity(new Intent(activity, UpdateLogisiticsDocInfoActivity.class));
                }
                break;
            case R.id.rl_service_info:
                // 5. 服务信息
                if ("1".equals(roleType)) {
                    // 司机
                    startActivity(new Intent(activity, UpdateDriverServiceActivity.class));
                } else if ("2".equals(roleType)) {
                    // 物流
                    startActivity(new Intent(activity, UpdateLogisticServiceActivity.class));
                }
                break;
            case R.id.rl_avatar:
                // 6. 修改头像
                showAvatarOptionsDialog("\u4fee\u6539\u5934\u50cf");
                break;
            case R.id.rl_nickname:
                // 7. 修改昵称
                Intent intent = new Intent(activity, ModifyNickActivity.class);
                intent.putExtra("nick", nickName);
                startActivityForResult(intent, 103);
                break;
            case R.id.rl_sex:
                // 8. 修改性别
                showSexDialog();
                break;
            case R.id.rl_birthday:
                // 9. 修改生日
                showBirthdayPicker();
                break;
            case R.id.rl_associate_account:
                // 10. 关联账号
                startActivity(new Intent(activity, AssociateAccountActivity.class));
                break;
            case R.id.rl_binding_phone:
                // 11. 绑定电话号
                startActivityForResult(new Intent(activity, ChangeBoundPhoneActivity.class), 80);
                break;
            case R.id.iv_avatar:
                // 12. 查看大图
                if (StringUtil.isNotEmpty(headImg)) {
                    showBigPicture(headImg);
                }
                break;
        }
    }

    /**
     * 退出登录
     * 退出登录后，回到MainAct页面
     */
    private void logout2() {
        CacheCleaner.clearCache(activity);
        // 1. 关闭Activity
        ActivityCollector.finishAll();
        // 2. 清除登录信息标识
        AppPrefs.getInstance().setCurrentUsername("");
        AppPrefs.getInstance().setCurrentPassword("");
        AppPrefs.getInstance().setLoggedIn(false);
        AppPrefs.getInstance().setBandingPhone("");
        AppPrefs.getInstance().setAliasSet(true);

        // 3. 清除角色信息
        AppPrefs.getInstance().setCurrentRoleId("");
        AppPrefs.getInstance().setCurrentRoleType("");

        // 4. 退出登录后清除 “极光别名”
        JPushInterface.setAlias(activity, "", null);

        // 5. 角标处理
        ShortcutBadger.removeCount(activity);

        // 6. 回到主页面
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("tag", 0);
        startActivity(intent);

        // 7. 关闭当前页面
        finish();

        // 8. 退出登录命令
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // For example, roleType "1" and roleId "42" give LOGOUT + "1/42". When offline, no
            // request is sent, but the local state has already been cleared.
            Request<String> request = NoHttp.createStringRequest(ApiUrls.LOGOUT + roleType + "/" + roleId, RequestMethod.DELETE);
            requestWithLoginCheck(1123, 131, request);
        }
    }

    /***
     * 显示选择生日弹层
     */
    private void showBirthdayPicker() {
        MyDatePickerDialog datePicker = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, so 1 is added. Month and day are then padded
                // to two digits: year 1990, month 2, day 7 gives "1990-03-07".
                int trueMonth = month + 1;
                if (trueMonth < 10) {
                    if (dayOfMonth < 10) {
                        selectedBirthday = year + "-" + "0" + trueMonth + "-" + "0" + dayOfMonth;
                    } else {
                        selectedBirthday = year + "-" + "0" + trueMonth + "-" + dayOfMonth;
                    }
                } else {
                    if (dayOfMonth < 10) {
                        selectedBirthday = year + "-" + trueMonth + "-" + "0" + dayOfMonth;
                    } else {
                        selectedBirthday = year + "-" + trueMonth + "-" + dayOfMonth;
                    }
                }
                // 1. 显示到视图上
                tvBirthday.setText(selectedBirthday);
                // 2. 发送给后台
                updateUserInfo(null, null, selectedBirthday);
            }
        }, 2017, 1, 5);

        // 构造一个日历
        Calendar calendar = Calendar.getInstance();
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        // updateDate replaces the year, month and day given to the constructor, so the picker
        // always opens on today's date rather than the stored birthday.
        datePicker.updateDate(year, monthOfYear, dayOfMonth);
        datePicker.show();
    }

    /***
     * 显示选择性别弹窗
     */
    private void showSexDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert_Self);
        final CharSequence[] items = new CharSequence[]{"\u7537", "\u5973"};
        // A checked index of -1 means neither item is preselected when the dialog opens.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 1. 显示到视图上
                tvSex.setText(items[which]);
                // 2. 发送到后台
                updateUserInfo(null, "" + which, null);
                dialog.dismiss();
            }
        });
        View titleView = View.inflate(this, R.layout.dialog_title_layout, null);
        TextView tvTitle = (TextView) titleView.findViewById(R.id.tv_title);
        tvTitle.setText("\u8bf7\u9009\u62e9\u6027\u522b");
        builder.setCustomTitle(titleView);
        builder.show();
    }

    /***
     * 处理绑定电话、修改昵称、选取图片的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 80:
                    // 修改绑定电话成功
                    String bandingPhone = data.getStringExtra("banding_phone");
                    if (StringUtil.isNotEmpty(bandingPhone)) {
                        tvPhone.setText(bandingPhone);
                    }
                    break;
                case 103:
                    if (data != null) {
                        // a. 获取到新昵称
                        nickName = data.getStringExtra("nick");
                        // b. 显示到视图上
                        tvNickname.setText(nickName);
                    }
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    // Only the first selected item is used. A cropped image that was not
                    // compressed uses the crop path, any compressed image uses the compressed
                    // path, and otherwise the original path is used.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    Logger2.log("----PictureSelector\u9009\u53d6\u56fe\u7247\u7684\u957f\u5ea6----" + selectList.size());
                    String temPhotoPath = null;
                    if (selectList != null && selectList.size() > 0) {
                        LocalMedia localMedia = selectList.get(0);
                        if (localMedia.isCut() && !localMedia.isCompressed()) {
                            temPhotoPath = localMedia.getCutPath();
                        } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
                            temPhotoPath = localMedia.getCompressPath();
                        } else {
                            temPhotoPath = localMedia.getPath();
                        }
                    }
                    Logger2.log("-----\u62cd\u7167\u7684\u8def\u5f84----" + temPhotoPath);

                    if (StringUtil.isNotEmpty(temPhotoPath)) {
                        Uri uri;
                        // Below Android N a plain file Uri is built. From N on, a content Uri is
                        // built through the app's FileProvider authority. handleCapturedImage
                        // turns either form back into a path.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            uri = Uri.fromFile(new File(temPhotoPath));
                        } else {
                            uri = FileProvider.getUriForFile(activity, "com.garritor.quickmatch51.provider", new File(temPhotoPath));
                        }
                        if (uri != null)
                            handleCapturedImage(uri);
                    }
                    break;
            }
        }
    }

    /***
     * 处理选取后返回的这张照片
     */
    private void handleCapturedImage(Uri capturedUri) {
        Logger2.log("---\u62cd\u7167\u56fe\u7247\u8def\u5f84---" + capturedUri);
        // The upload is skipped when no path can be resolved from the Uri, so a failed lookup
        // leaves the avatar unchanged.
        photoPath = StringUtil.getPathFromUri(activity, capturedUri);
        if (StringUtil.isNotEmpty(photoPath)) {
            uploadAvatar();
        }
    }

    /***
     * 发送服务器修改头像
     */
    private void uploadAvatar() {
        // Sends photoPath under "file" with an empty "name". The reply is handled in onMessage
        // under case 104, which treats the whole body as the new image address.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.UPLOAD_IMAGE_URL, RequestMethod.POST);
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_type", roleType);
        request.add("t_role_id", roleId);
        request.add("file", photoPath);
        request.add("name", "");
        postRequestWithProgress(1099, 104, request);
    }

    /***
     * 显示修改头像的选择弹窗
     */
    private void showAvatarOptionsDialog(String title) {
        // A bottom sheet with album, camera and cancel actions. Each action dismisses the dialog
        // after it starts.
        final Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_title_layout2, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView tvAlbum = (TextView) dialogView.findViewById(R.id.choosePhoto);
        TextView tvWechat = (TextView) dialogView.findViewById(R.id.takePhoto);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);

        tvTitle.setText(title);
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 从手机相册选择
                StringUtil.choosePhoto(activity);
                dialog.dismiss();
            }
        });
        tvWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拍摄照片
                StringUtil.takePhoto(activity);
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // With BOTTOM gravity, y moves the window 20 pixels up from the bottom edge of the screen.
        params.y = 20;
        window.setAttributes(params);
        dialog.show();
    }

    /***
     * 查看大图
     */
    private void showBigPicture(String url) {
        // A centred viewer that loads the URL with no circle crop and closes from iv_cancel.
        final Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle2);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_big_picture2, null);
        ImageView ivImage = (ImageView) dialogView.findViewById(R.id.iv_wechat_code);
        Glide.with(activity)
                .load(url)
                .into(ivImage);

        ImageView ivCancel = (ImageView) dialogView.findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        dialog.show();
    }

    @Override
    public void onMessage(Message msg) {
        // super runs first, then the reply body is taken from msg.obj as a String for both cases.
        super.onMessage(msg);
        String result = (String) msg.obj;
        switch (msg.what) {
            case 65:
                // 1. 修改头像、性别、生日 结果
                if (StringUtil.isNotEmpty(result)) {
                    Logger2.log(TAG, "---\u4fee\u6539\u8d44\u6599\u7ed3\u679c---" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.getString("code");
                        // Only code "0000" shows the success toast; other codes stay silent. A
                        // body without "code" throws JSONException, which is printed.
                        if ("0000".equals(resultCode)) {
                            ToastUtil.showToast(activity, "\u4fee\u6539\u6210\u529f");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 104:
                // 2. 修改头像接口
                Logger2.log(TAG, "---\u4fee\u6539\u5934\u50cf\u7ed3\u679c---" + result);
                // The picture cache is deleted only if storage permission is granted; if it is
                // denied, the files stay. Whether or not permission is granted, the avatar update
                // below runs.
                if (StringUtil.isNotEmpty(result)) {
                    // 清除图片缓存
                    RxPermissions rxPermissions = new RxPermissions(DriverUserInfoActivity2.this);
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Observer<Boolean>() {
                                @Override
                                public void onNext(Boolean aBoolean) {
                                    onPermissionResult(aBoolean);
                                }

                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                /***
                                 * 存储权限通过后清除图片缓存
                                 */
                                public void onPermissionResult(Boolean isPermissionSus) {
                                    if (isPermissionSus) {
                                        PictureFileUtils.deleteCacheDirFile(activity);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                    // 显示到视图上
                    RequestOptions options = new RequestOptions();
                    // 设置图片为圆形
                    options.transform(new CircleCropTransformation(activity));
                    Glide.with(activity)
                            .load(result)
                            .apply(options)
                            .into(ivAvatar);

                    // 发送给后台
                    updateUserInfo(result, null, null);
                }
                break;
        }
    }
}
