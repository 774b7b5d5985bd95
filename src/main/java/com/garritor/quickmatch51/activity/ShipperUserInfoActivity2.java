/*
 * Shows a shipper's profile and lets the user change the avatar, sex and birthday, or open
 * separate pages for nickname, bound phone, password and linked accounts. initView loads the
 * session values from AppPrefs, binds the views and fills them from the launching intent's extras.
 * initData then registers click handlers, and processClick dispatches them by view id. An avatar
 * change goes through the chooser dialog, the picture selector result in onActivityResult, the
 * upload, and then onMessage case 104, which saves the returned image address through
 * updateUserInfo; that reply is handled under case 65. The token and role fields read at start are
 * shared by every request, including the logout call.
 */
package com.garritor.quickmatch51.activity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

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
import com.garritor.quickmatch51.util.CacheCleaner;
import com.garritor.quickmatch51.util.CircleCropTransformation;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ActivityCollector;
import com.garritor.quickmatch51.base.BaseActivity;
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

/**
 * @description 货主个人资料页面
 */
public class ShipperUserInfoActivity2 extends BaseActivity {
    /**
     * 公共控件
     */
    private TextView titleView;
    private LinearLayout backLayout;

    /**
     * 业务控件
     */
    private Button logoutButton;
    private ImageView avatarView;
    private TextView nicknameView,sexView,phoneView,birthdayView;
    private RelativeLayout passwordLayout,avatarLayout,nicknameLayout,
            sexLayout,birthdayLayout,associateAccountLayout,bindingPhoneLayout;

    /**
     * 常用变量
     */
    private String nickName;
    /**
     * Profile values as passed in by the launching intent; nickName is also overwritten when the
     * nickname page returns a result.
     */
    private String phone;
    private String headImg;
    private String sex;
    private String birthday;
    /**
     * Session values copied from AppPrefs in readLoginInfo before any request is built;
     * selectedBirthday holds the last date picked, formatted as year-month-day with two-digit
     * month and day.
     */
    private String token,examineStatus,roleId,roleType,selectedBirthday;
    /**
     * Local file path of the chosen picture, set by handleCapturedPhoto and read by uploadAvatar
     * as the upload's file field.
     */
    private String photoPath;

    /**
     * 读取当前用户的登录信息
     */
    private void readLoginInfo() {
        // Copied once when the page starts, so later changes to AppPrefs, such as the clearing
        // done by logout3, do not change these fields.
        token = AppPrefs.getInstance().getToken();
        examineStatus = AppPrefs.getInstance().getCurrentExamineStatus();
        roleId = AppPrefs.getInstance().getCurrentRoleId();
        roleType = AppPrefs.getInstance().getCurrentRoleType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info2;
    }

    @Override
    public void initView() {
        // Session values must be loaded before anything builds a request; readIntentExtras runs
        // last because showUserInfo writes into the views bound above.
        readLoginInfo();
        titleView = (TextView) findViewCached(R.id.tv_title);
        titleView.setText("个人资料");
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        logoutButton = (Button) findViewCached(R.id.btn_logout);
        avatarView = (ImageView) findViewCached(R.id.iv_avatar);
        nicknameView = (TextView) findViewCached(R.id.tv_nickname);
        passwordLayout = (RelativeLayout) findViewCached(R.id.rl_password);
        avatarLayout = (RelativeLayout) findViewCached(R.id.rl_avatar);
        nicknameLayout = (RelativeLayout) findViewCached(R.id.rl_nickname);
        sexLayout = (RelativeLayout) findViewCached(R.id.rl_sex);
        birthdayLayout = (RelativeLayout) findViewCached(R.id.rl_birthday);
        associateAccountLayout = (RelativeLayout) findViewCached(R.id.rl_associate_account);
        bindingPhoneLayout = (RelativeLayout) findViewCached(R.id.rl_binding_phone);
        sexView = (TextView) findViewCached(R.id.tv_sex);
        phoneView = (TextView) findViewCached(R.id.tv_phone);
        birthdayView = (TextView) findViewCached(R.id.tv_birthday);

        readIntentExtras();
    }

    /**
     * 读取上一个页面传递的关键参数
     */
    private void readIntentExtras() {
        // An absent extra comes back null, which showUserInfo treats like an empty value and
        // replaces with placeholder text.
        nickName = getIntent().getStringExtra("nickName");
        phone = getIntent().getStringExtra("phone");
        headImg = getIntent().getStringExtra("headImg");
        sex = getIntent().getStringExtra("sex");
        birthday = getIntent().getStringExtra("birthday");

        //view appearance
        showUserInfo();
    }

    /**
     * 更新用户信息
     * @param user_img_id 头像
     * @param sex 性别
     * @param birthday 出生日期
     */
    private void updateUserInfo(String user_img_id,String sex,String birthday) {
        // Sends only the optional fields that are non-empty, so each caller passes null for the
        // ones it is not changing; a birthday pick, for example, sends birthday alone alongside
        // the session values.
        String url = ApiUrls.MODIFY_USER_INFO;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.PUT);
        // Session identity goes with every update; the role id and type are sent a second time
        // below under the names roleId and roleType.
        request.add("examine_status",examineStatus);
        request.add("token",token);
        request.add("t_role_type",roleType);
        request.add("t_role_id",roleId);

        request.add("roleId",roleId);
        request.add("roleType",roleType);

        if (StringUtil.isNotEmpty(user_img_id))
            request.add("headImg",user_img_id);
        if (StringUtil.isNotEmpty(sex))
            request.add("sex",sex);
        if (StringUtil.isNotEmpty(birthday))
            request.add("birthday",birthday);

        // 65 is the same what value that onMessage checks to report success or failure of this
        // change.
        requestWithLoginCheck(1066, 65,request);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // The reply body is cast from msg.obj before the switch, so every case sees the same text.
        String result = (String) msg.obj;
        switch (msg.what) {
            case 65://修改用户信息
                if(StringUtil.isNotEmpty(result)) {
                    Logger2.log(TAG,"---修改资料结果---"+result);
                    JSONObject jsonObject;
                    try {
                        jsonObject=new JSONObject(result);
                        String jsonStr =jsonObject.getString("code");
                        // The server's code field decides the toast: exactly "0000" counts as
                        // success, anything else as failure; a reply without a code field throws
                        // JSONException and shows no toast.
                        if ("0000".equals(jsonStr)) {
                            ToastUtil.showToast(activity, "修改成功");
                        }else {
                            ToastUtil.showToast(activity, "修改失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 104://修改头像
                Logger2.log(TAG,"---修改头像结果---"+result);
                // For the avatar upload the reply string itself is treated as the image address:
                // it is drawn circular at once and then saved to the profile as headImg.
                if(StringUtil.isNotEmpty(result)) {
                    /**
                     * 显示头像
                     */
                    Glide.with(activity)
                            .load(result)
                            .apply(new RequestOptions().transform(new CircleCropTransformation(activity)))
                            .into(avatarView);
                    /**
                     * 更新用户信息(这里头像接口返回的是头像url,非用户头像ID)
                     */
                    updateUserInfo(result,null,null);

                    // After the new avatar is saved, storage permission is requested, and the
                    // picture selector's cache directory is deleted only when it is granted; a
                    // denial leaves the cached files in place.
                    RxPermissions rxPermission = new RxPermissions(this);
                    rxPermission.request("android.permission.WRITE_EXTERNAL_STORAGE")
                            .subscribe(new Observer() {
                                @Override
                                public void onNext(Object result) {
                                    // The raw Observer delivers Object, so the grant result is
                                    // cast to Boolean here.
                                    handlePermission((Boolean) result);
                                }

                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                public void handlePermission(Boolean aBoolean){
                                    if (aBoolean){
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
                }
                break;

            default:
                break;
        }
    }

    private void showUserInfo() {
        // An empty or missing avatar address falls back to the bundled default icon, with the same
        // circular crop either way.
        if (StringUtil.isNotEmpty(headImg)){
            Glide.with(activity)
                    .load(headImg)
                    .apply(new RequestOptions().transform(new CircleCropTransformation(activity)))
                    .into(avatarView);
        }else{
            Glide.with(activity)
                    .load(R.mipmap.ic_avatar)
                    .apply(new RequestOptions().transform(new CircleCropTransformation(activity)))
                    .into(avatarView);
        }

        // A missing nickname or birthday shows "暂无", and a missing phone shows "未绑定".
        if (StringUtil.isNotEmpty(nickName)){
            nicknameView.setText(nickName);
        }else{
            nicknameView.setText("暂无");
        }

        if (StringUtil.isNotEmpty(phone)){
            phoneView.setText(phone);
        }else{
            phoneView.setText("未绑定");
        }

        // Sex is stored as "0" for 男 and "1" for 女, the same mapping showSexPicker sends; any
        // other value, or an empty one, leaves the view's text unchanged.
        if (StringUtil.isNotEmpty(sex)){
            if ("0".equals(sex)){
                sexView.setText("男");
            }
            if ("1".equals(sex)){
                sexView.setText("女");
            }
        }

        if (StringUtil.isNotEmpty(birthday)){
            birthdayView.setText(birthday);
        }else{
            birthdayView.setText("暂无");
        }
    }

    @Override
    public void initData() {
        // Every view registered here is routed to processClick, which switches on its id.
        setOnClick(backLayout);
        setOnClick(logoutButton);
        setOnClick(avatarLayout);
        setOnClick(nicknameLayout);
        setOnClick(sexLayout);
        setOnClick(birthdayLayout);
        setOnClick(associateAccountLayout);
        setOnClick(bindingPhoneLayout);
        setOnClick(passwordLayout);
        setOnClick(avatarView);
    }

    /**
     * 显示大图(头像)
     *
     * @param url 图片地址
     */
    private void showWechatCodeDialog(String url) {
        // Shows the full-size avatar centered on screen, with the cancel icon in the layout
        // dismissing it.
        final Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle2);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View customView = inflater.inflate(R.layout.dialog_big_picture2, null);
        ImageView wechatCodeView = (ImageView) customView.findViewById(R.id.iv_wechat_code);
        Glide.with(activity).load(url).into(wechatCodeView);
        ImageView cancelView = (ImageView) customView.findViewById(R.id.iv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(customView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()){
            case R.id.btn_logout:
                logout3();
                break;
            case R.id.iv_avatar:
                // The small avatar is enlarged only when an address came in with the intent, so
                // the default icon is never enlarged.
                if (StringUtil.isNotEmpty(headImg))
                    showWechatCodeDialog(headImg);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_associate_account:
                startActivity(new Intent(activity,AssociateAccountActivity.class));
                break;
            case R.id.rl_avatar:
                showAvatarChooser("修改头像");
                break;
            case R.id.rl_binding_phone:
                // 80 and 103 are matched by the cases in onActivityResult that copy the returned
                // phone or nickname into this page.
                startActivityForResult(new Intent(activity,ChangeBoundPhoneActivity.class),80);
                break;
            case R.id.rl_birthday:
                showBirthdayPicker();
                break;
            case R.id.rl_nickname:
                startActivityForResult(new Intent(activity,ModifyNickActivity.class).putExtra("nick",nickName),103);
                break;
            case R.id.rl_password:
                startActivity(new Intent(activity,ResetPasswordActivity.class));
                break;
            case R.id.rl_sex:
                showSexPicker();
                break;
            default:
                break;
        }
    }
    /**
     * 退出登录
     */
    private void logout3() {
        //清空缓存所有文件
        CacheCleaner.clearCache(activity);
        // Every open activity is finished and the stored session is cleared before MainActivity is
        // started with tag 0.
        ActivityCollector.finishAll();
        AppPrefs.getInstance().setCurrentRoleId("");
        AppPrefs.getInstance().setCurrentUsername("");
        AppPrefs.getInstance().setLoggedIn(false);
        AppPrefs.getInstance().setHeadImg("");
        AppPrefs.getInstance().setLoggedIn(false);
        AppPrefs.getInstance().setCurrentRoleType("");
        AppPrefs.getInstance().setToken("");
        //解除绑定别名,下次登录时重新设置
        JPushInterface.setAlias(activity, "", null);
        AppPrefs.getInstance().setAliasSet(true);
        //清空桌面消息数
        ShortcutBadger.removeCount(activity);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("tag", 0);
        startActivity(intent);
        finish();
        // 接口退出登录
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // The logout URL uses the roleType and roleId fields read at start, which still hold
            // the old values although AppPrefs was just cleared. The call is skipped when there is
            // no network, and no onMessage case handles 131, so its reply falls to default.
            String url = ApiUrls.LOGOUT + roleType + "/" + roleId;
            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.DELETE);
            requestWithLoginCheck(1123, 131, request);
        }
    }

    /**
     * 选择生日
     */
    private void showBirthdayPicker() {
        // The constructor's starting date is replaced with today's date through updateDate before
        // the dialog shows.
        MyDatePickerDialog dialog = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months count from 0, so one is added, and a month or day under 10
                // gets a leading zero; for example year 1990, monthOfYear 2 and day 7 give
                // 1990-03-07.
                int monthOfYearReal = monthOfYear + 1;
                if (monthOfYearReal < 10) {
                    if (dayOfMonth < 10) {
                        selectedBirthday = year + "-0" + monthOfYearReal + "-0" + dayOfMonth;
                    } else {
                        selectedBirthday = year + "-0" + monthOfYearReal + "-" + dayOfMonth;
                    }
                } else {
                    if (dayOfMonth < 10) {
                        selectedBirthday = year + "-" + monthOfYearReal + "-0" + dayOfMonth;
                    } else {
                        selectedBirthday = year + "-" + monthOfYearReal + "-" + dayOfMonth;
                    }
                }
                // The text is shown at once, before the server answers, and is not reverted if
                // case 65 reports failure.
                birthdayView.setText(selectedBirthday);
                //向服务器提交数据
                updateUserInfo(null,null,selectedBirthday);
            }
        }, 2017, 1, 5);
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        dialog.updateDate(year, month, day);
        dialog.show();
    }

    /**
     * 选择性别
     */
    private void showSexPicker() {
        final CharSequence[] items = {"男", "女"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert_Self);
        alertDialog.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the item index, 0 for 男 and 1 for 女, and is sent as that digit string,
                // matching what showUserInfo reads back; the label changes before the server
                // replies.
                sexView.setText(items[which]);
                /**
                 * 向服务器提交数据
                 */
                updateUserInfo(null,which+"",null);
                dialog.dismiss();
            }
        });
        View customView = View.inflate(this, R.layout.dialog_title_layout, null);
        TextView titleView = (TextView) customView.findViewById(R.id.tv_title);
        titleView.setText("请选择性别");
        alertDialog.setCustomTitle(customView);
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The request code StringUtil.choosePhoto and takePhoto start the picker with.
                case PictureConfig.CHOOSE_REQUEST://选择图片
                    // Only the first selected item is used. A cut-only image gives the cut path,
                    // any compressed image (cut or not) gives the compressed path, and an
                    // untouched one gives the original path.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    Logger2.log("----PictureSelector选取图片的长度----" + selectList.size());
                    String unCompressPath = null;
                    if (selectList != null && selectList.size() > 0) {
                        LocalMedia localMedia = selectList.get(0);//获取原图或压缩后文件路径
                        if (localMedia.isCut() && !localMedia.isCompressed()) {
                            //裁剪过
                            unCompressPath = localMedia.getCutPath();
                        } else if (localMedia.isCompressed()) {
                            //压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            unCompressPath = localMedia.getCompressPath();
                        } else if (!localMedia.isCompressed() && !localMedia.isCut()) {
                            //原图
                            unCompressPath = localMedia.getPath();
                        }
                    }
                    Logger2.log("-----拍照的路径----" + unCompressPath);
                    if (StringUtil.isNotEmpty(unCompressPath)) {
                        Uri photoUri;
                        // Below API 24 a plain file URI is built; from 24 on, a FileProvider
                        // content URI under the app's provider authority is used instead.
                        // handleCapturedPhoto turns either form back into a file path.
                        if (Build.VERSION.SDK_INT < 24) {
                            photoUri = Uri.fromFile(new File(unCompressPath));
                        } else {
                            photoUri = FileProvider.getUriForFile(activity, "com.garritor.quickmatch51.provider", new File(unCompressPath));
                        }
                        if (photoUri != null)
                            handleCapturedPhoto(photoUri);
                    }
                    break;
                case 80://绑定手机号码
                    // The new number is shown only when the phone page returned a non-empty value
                    // under the banding_phone key.
                    String bindingPhone = data.getStringExtra("banding_phone");
                    if (StringUtil.isNotEmpty(bindingPhone)){
                        phoneView.setText(bindingPhone);
                    }
                    break;
                case 103://修改用户名
                    // The returned nickname also replaces the field, so the next edit starts from
                    // it.
                    if (data!=null){
                        nickName = data.getStringExtra("nick");
                        nicknameView.setText(nickName);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 更新头像
     */
    private void uploadAvatar() {
        // Posts the picture at photoPath with the session values; 104 is the what value that
        // onMessage handles by saving the returned image address to the profile.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.UPLOAD_IMAGE_URL, RequestMethod.POST);
        request.add("examine_status",examineStatus);
        request.add("token",token);
        request.add("t_role_type",roleType);
        request.add("t_role_id",roleId);
        request.add("file",photoPath);
        request.add("name","");
        postRequestWithProgress(1099,104,request);
    }

    /**
     * 处理拍照的图片
     *
     * @param data
     */
    private void handleCapturedPhoto(Uri data) {
        Logger2.log("---拍照图片路径---" + data);
        // The URI from onActivityResult is turned back into a file path; if that yields nothing,
        // no upload is made.
        photoPath= StringUtil.getPathFromUri(activity, data);
        //上传头像
        if (StringUtil.isNotEmpty(photoPath)) {
            uploadAvatar();
        }
    }

    /**
     * 相册相机选择器(头像选择器)
     */
    private void showAvatarChooser(String title) {
        // Both choices start the picker and dismiss the sheet, and the picked image comes back
        // through onActivityResult.
        final Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View customView = inflater.inflate(R.layout.dialog_title_layout2, null);
        TextView titleView = (TextView) customView.findViewById(R.id.tv_title);
        TextView choosePhotoView = (TextView) customView.findViewById(R.id.choosePhoto);
        TextView takePhotoView = (TextView) customView.findViewById(R.id.takePhoto);
        Button cancelBtn = (Button) customView.findViewById(R.id.btn_cancel);
        titleView.setText(title);
        choosePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtil.choosePhoto(activity);
                dialog.dismiss();
            }
        });
        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtil.takePhoto(activity);
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(customView);
        Window dialogWindow = dialog.getWindow();
        // The sheet is anchored at the bottom, and y lifts it 20 pixels above the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.y = 20;
        dialogWindow.setAttributes(layoutParams);
        dialog.show();
    }
}
