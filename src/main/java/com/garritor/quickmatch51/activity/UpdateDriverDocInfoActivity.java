/*
 * Edits the current driver's identity documents: name, three ID-card photos, a validity period, a
 * memo and a personal description. initView reads the login values from AppPrefs, then requests
 * the saved data; the reply under message 148 fills the form and keeps server copies in the
 * original* fields. Tapping a photo sets imageType, opens a source sheet, and the picked file
 * returns through onActivityResult to displayImage and uploadImage; the reply under 104 stores the
 * returned string in the slot that imageType still names. submitDocInfo validates the form and
 * sends a PUT with only the changed fields, and the reply under 149 closes the screen on success.
 */
package com.garritor.quickmatch51.activity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人司机证件资料
 */
public class UpdateDriverDocInfoActivity extends BaseActivity {
    private TextView tvTitle, tvCommit, tvStartTime, tvEndTime;
    private EditText etName, etExplain, etRemark;
    private ImageView ivIdCardFront, ivIdCardBehind, ivHandWithCard;
    private LinearLayout llBack;
    /**
     * The original* values are the server's copies from the 148 reply, so submitDocInfo can leave
     * out any field the user did not change; they stay null when the server omits that field.
     */
    private String roleType, examineStatus, driverId, token, originalDriverName, originalMemo, originalDescription;
    private String originalValidityStart, originalValidityEnd, originalIdCardImg;
    //图片地址和有效期
    private String idCardFrontImg, idCardBackImg, handWithCardImg, validityStart, validityEnd;
    //用于区分上传的是哪一张证件图片
    private int imageType = -1;
    /**
     * 1 means the start date and 2 the end date; it is set in processClick just before
     * showDatePicker, and the picker callback reads it when the user confirms.
     */
    private int dateType = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_driver_doc_info2;
    }

    @Override
    public void initView() {
        llBack = findViewCached(R.id.ll_back);
        tvTitle = findViewCached(R.id.tv_title);
        tvTitle.setText("个人司机证件资料");
        tvStartTime = findViewCached(R.id.tv_start_time);
        tvEndTime = findViewCached(R.id.tv_end_time);
        etName = findViewCached(R.id.et_name);
        etExplain = findViewCached(R.id.et_explain);
        etRemark = findViewCached(R.id.et_remark);
        ivIdCardFront = findViewCached(R.id.iv_id_card_front);
        ivIdCardBehind = findViewCached(R.id.iv_id_card_behind);
        ivHandWithCard = findViewCached(R.id.iv_hand_with_card);
        tvCommit = findViewCached(R.id.tv_commit);
        //初始化登录信息
        logout();
        //请求网络,获取个人司机证件资料数据
        requestDriverDocInfo();
    }

    /**
     * 初始化登录信息
     */
    private void logout() {
        AppPrefs prefs = AppPrefs.getInstance();
        token = prefs.getToken();
        examineStatus = prefs.getCurrentExamineStatus();
        driverId = prefs.getCurrentRoleId();
        roleType = prefs.getCurrentRoleType();
    }

    /**
     * 请求网络,获取个人司机证件资料数据
     */
    private void requestDriverDocInfo() {
        // The path is DOC_INFO_URL followed by roleType, "/" and driverId. The query repeats the
        // role values and carries the token, so the URL always contains '?', which the log line
        // below relies on.
        String url = ApiUrls.DOC_INFO_URL + roleType + "/" + driverId + "?examine_status=" + examineStatus + "&token=" +
            token + "&t_role_id=" + driverId + "&t_role_type=" + roleType;
        //日志中不输出带token的参数
        Logger2.log(TAG, "---个人司机版:证件资料---" + url.substring(0, url.indexOf('?')));
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // The reply is handled in onMessage under case 148.
        requestWithLoginCheck(1137, 148, request);
    }

    @Override
    public void initData() {
        // The same view ids are switched on in processClick, which handles every tap on these
        // seven views.
        setOnClick(llBack);
        setOnClick(tvCommit);
        setOnClick(ivIdCardFront);
        setOnClick(ivIdCardBehind);
        setOnClick(ivHandWithCard);
        setOnClick(tvStartTime);
        setOnClick(tvEndTime);
    }

    @Override
    public void processClick(View view) {
        // Photo taps record the slot in imageType and date taps record dateType before any dialog
        // opens, because the later callbacks only read that field.
        switch (view.getId()) {
            case R.id.iv_hand_with_card:
                imageType = 3;
                showImageSourceDialog("请上传手持身份证的照片");
                break;
            case R.id.iv_id_card_behind:
                imageType = 2;
                showImageSourceDialog("请上传身份证照片的背面");
                break;
            case R.id.iv_id_card_front:
                imageType = 1;
                showImageSourceDialog("请上传身份证照片的正面");
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_commit://提交按钮点击事件
                submitDocInfo();
                break;
            case R.id.tv_end_time://结束的时间
                dateType = 2;
                showDatePicker();
                break;
            case R.id.tv_start_time://开始的时间
                dateType = 1;
                showDatePicker();
                break;
        }
    }

    /**
     * 提交个人司机证件资料
     */
    private void submitDocInfo() {
        // Checks run in a fixed order and stop at the first failure with a toast: name, name
        // length, the three photos, both dates, then date order. Nothing is sent until all of them
        // pass.
        String name = etName.getText().toString();
        String explain = etExplain.getText().toString();
        String remark = etRemark.getText().toString();
        if (!StringUtil.isNotEmpty(name)) {
            ToastUtil.showToast(activity, "请输入姓名");
            etName.requestFocus();
            return;
        }
        if (StringUtil.isNotEmpty(name)) {
            // String.length counts UTF-16 units, so any name with 19 or more characters is
            // rejected.
            if (name.length() > 18) {//姓名长度不能超过18个字符
                ToastUtil.showToast(activity, "请缩短姓名长度");
                return;
            }
        }
        // A photo slot is filled either from the server's three-part IDCardImg or from an upload
        // reply. A server value that does not split into exactly three parts leaves all three
        // null, so all three must be uploaded again.
        if (TextUtils.isEmpty(idCardFrontImg)) {
            ToastUtil.showToast(activity, "请上传身份证正面照片");
            return;
        }
        if (TextUtils.isEmpty(idCardBackImg)) {
            ToastUtil.showToast(activity, "请上传身份证背面照片");
            return;
        }
        if (TextUtils.isEmpty(handWithCardImg)) {
            ToastUtil.showToast(activity, "请上传手持身份证照片");
            return;
        }
        if (TextUtils.isEmpty(validityStart)) {
            ToastUtil.showToast(activity, "请选择有效期开始时间");
            return;
        }
        if (TextUtils.isEmpty(validityEnd)) {
            ToastUtil.showToast(activity, "请选择有效期结束时间");
            return;
        }
        // Only a compareDate result of -1 lets the submission go on; any other result stops it
        // here.
        int result = StringUtil.compareDate(validityStart, validityEnd);
        if (result != -1) {
            ToastUtil.showToast(activity, "请选择正确的开始时间和结束时间");
            return;
        }

        boolean networkConnected = NetworkUtil.isNetworkAvailable(activity);
        if (networkConnected) {
            // The request always carries driverId; every other field is added only when it differs
            // from the server's copy.
            Request<String> request = NoHttp.createStringRequest(ApiUrls.UPDATE_DRIVER_DOC_URL, RequestMethod.PUT);
            request.add("driverId", driverId);

            if (StringUtil.isNotEmpty(name) && !name.equals(originalDriverName)) {//不是原始数据的时候才提交
                request.add("driverName", name);
            }
            // The three slots are joined in front, back, hand order, as "a,b,c" with the URLs as
            // a, b and c. This matches the layout split apart in the 148 reply, so unchanged
            // photos compare equal to originalIdCardImg and are not resent.
            String idCardImg = idCardFrontImg + "," + idCardBackImg + "," + handWithCardImg;
            if (StringUtil.isNotEmpty(idCardImg) && !idCardImg.equals(originalIdCardImg)) {//证件图片改变的时候才提交
                request.add("IDCardImg", idCardImg);
            }
            //提交给后台的时间格式
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            //开始时间和结束时间的信息
            if (StringUtil.isNotEmpty(validityStart) && !validityStart.equals(originalValidityStart)) {
                try {
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                    // The picker builds dates without zero padding, for example month 3 and day 5.
                    // "yyyy-MM-dd" still parses that, and sdf writes it back padded with a
                    // 00:00:00 time. If parsing fails the field is simply not added.
                    Date parse = sdf2.parse(validityStart);
                    String validityB = sdf.format(parse);
                    request.add("validityB", validityB);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // The server date is stored padded, while a newly picked date is not. So re-picking
            // the same day gives a different string, and that date is sent again.
            if (StringUtil.isNotEmpty(validityEnd) && !validityEnd.equals(originalValidityEnd)) {
                try {
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                    Date parse = sdf2.parse(validityEnd);
                    String validityE = sdf.format(parse);
                    request.add("validityE", validityE);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            //超长的备注和个人说明只提示,不随请求提交
            if (StringUtil.isNotEmpty(remark)) {//备注的信息
                // The toast is shown but the PUT below still goes out, just without this field.
                if (remark.length() > 160) {//备注长度不能超过160个字符
                    ToastUtil.showToast(activity, "请缩短备注,不能超过160个汉字");
                } else if (!remark.equals(originalMemo)) {
                    request.add("memo", remark);
                }
            }
            if (StringUtil.isNotEmpty(explain)) {//个人说明
                // Description text of 251 characters or more is dropped from the request in the
                // same way as an over-long memo.
                if (explain.length() > 250) {//个人说明长度不能超过250个字符
                    ToastUtil.showToast(activity, "请缩短个人说明,不能超过160个汉字");
                } else if (!explain.equals(originalDescription)) {
                    request.add("personalDescription", explain);
                }
            }
            // The reply is handled in onMessage under case 149.
            requestWithLoginCheck(1138, 149, request);
        } else {
            // With no network nothing is sent and only the load-failure string resource is shown.
            ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
        }
    }

    /**
     * 上传身份证图片到服务器
     *
     * @param path 文件路径
     */
    private void uploadImage(String path) {
        String url = ApiUrls.UPLOAD_IMAGE_URL;
        // Besides the chosen path, the POST carries the same login fields that the GET puts in its
        // query. The reply comes back under case 104, where the current imageType picks which slot
        // receives it.
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_type", roleType);
        request.add("t_role_id", driverId);
        request.add("file", path);//需要上传的文件
        request.add("name", "");
        postRequestWithProgress(1099, 104, request);
    }

    /**
     * 弹出日期选择器
     */
    private void showDatePicker() {
        // Month in the callback is zero-based, so 1 is added before the string is built. The
        // constructor's initial date is replaced by updateDate below before the dialog is shown.
        MyDatePickerDialog datePickerDialog = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                switch (dateType) {
                    case 1://开始的时间
                        validityStart = year + "-" + (month + 1) + "-" + dayOfMonth;
                        tvStartTime.setText(validityStart);
                        break;
                    case 2://结束的时间
                        validityEnd = year + "-" + (month + 1) + "-" + dayOfMonth;
                        tvEndTime.setText(validityEnd);
                        break;
                }

            }
        }, 2017, 1, 5);//设置初始日期
        // Calendar.MONTH is also zero-based, which matches what updateDate expects, so it is
        // passed unchanged.
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        //默认显示今天的日期
        datePickerDialog.updateDate(year, month, day);
        datePickerDialog.show();
    }

    /**
     * 显示图片
     *
     * @param uri 图片的路径
     */
    private void displayImage(Uri uri) {
        // Each case first shows the local image in its ImageView and then uploads the file. The
        // slot's URL field changes only when the upload reply arrives, so a failed upload leaves
        // the old value. An imageType of -1 does nothing.
        switch (imageType) {
            case 1://身份证正面图片
                Glide.with(activity).load(uri).into(ivIdCardFront);
                //上传身份证正面图片到服务器
                String frontPath = StringUtil.getPathFromUri(activity, uri);
                uploadImage(frontPath);
                break;
            case 2://身份证背面照片
                Glide.with(activity).load(uri).into(ivIdCardBehind);
                //上传身份证反面图片到后台服务器
                String behindPath = StringUtil.getPathFromUri(activity, uri);
                uploadImage(behindPath);
                break;
            case 3://手持身份证的图片
                Glide.with(activity).load(uri).into(ivHandWithCard);
                //上传手持身份证的图片
                String handImg = StringUtil.getPathFromUri(activity, uri);
                uploadImage(handImg);
                break;
        }
    }

    /**
     * 展示底部弹出的提示
     *
     * @param title 弹出窗口的标题
     */
    private void showImageSourceDialog(String title) {
        // The sheet only starts the album or the camera and closes itself. The picked result comes
        // back through onActivityResult, and imageType, already set by processClick, decides where
        // it goes.
        final Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Passing a null root is valid here because setContentView on the Dialog supplies the
        // layout parameters later.
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_title_layout2, null);
        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        TextView tvAlbum = dialogView.findViewById(R.id.choosePhoto);
        TextView tvCamera = dialogView.findViewById(R.id.takePhoto);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);

        tvTitle.setText(title);
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtil.choosePhoto(activity);
                dialog.dismiss();
            }
        });
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // 将布局设置给Dialog
        dialog.setContentView(dialogView);
        // 获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        // 设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 获得窗体的属性
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // 设置窗口的纵向偏移
        layoutParams.y = 20;
        // 将属性设置给窗体
        dialogWindow.setAttributes(layoutParams);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored, and only the PictureSelector choose request code
        // is handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST://PictureSelector选择图片的返回结果
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    Logger2.log("----PictureSelector选取图片的长度----" + selectList.size());
                    String path = null;
                    if (selectList != null && selectList.size() > 0) {
                        LocalMedia media = selectList.get(0);
                        // The file actually uploaded is picked here: a cropped but uncompressed
                        // image gives the crop path, any compressed image gives the compress path,
                        // and otherwise the original path is used. Only the first selected item is
                        // used.
                        if (media.isCut() && !media.isCompressed()) {
                            // 裁剪过
                            path = media.getCutPath();
                        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            path = media.getCompressPath();
                        } else {
                            // 原图
                            path = media.getPath();
                        }
                    }
                    Logger2.log("-----拍照的路径----" + path);
                    if (StringUtil.isNotEmpty(path)) {
                        Uri imageUri = null;
                        if (Build.VERSION.SDK_INT < 24) {//7.0以下直接使用文件Uri
                            imageUri = Uri.fromFile(new File(path));
                        } else {
                            imageUri = FileProvider.getUriForFile(activity, "com.garritor.quickmatch51.provider",
                                new File(path));
                        }
                        if (imageUri != null) {
                            displayImage(imageUri);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onMessage(Message message) {
        super.onMessage(message);
        // Each case below reads message.obj as the String body of the reply whose code matches
        // message.what.
        String response = (String) message.obj;
        switch (message.what) {
            case 148://请求网络,获取个人司机证件资料数据
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // Only code "0000" fills the form, and every field in data is optional. A
                    // malformed body ends in the catch and leaves the form empty.
                    if ("0000".equals(code)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.has("driverName")) {
                            originalDriverName = data.getString("driverName");
                            if (StringUtil.isNotEmpty(originalDriverName)) {
                                etName.setText(originalDriverName);
                            }
                        }
                        if (data.has("IDCardImg")) {
                            originalIdCardImg = data.getString("IDCardImg");
                            if (StringUtil.isNotEmpty(originalIdCardImg)) {
                                String[] split = originalIdCardImg.split(",");
                                // Only an exact three-part value assigns the slots, in front,
                                // back, hand order. Any other count leaves them null while
                                // originalIdCardImg still keeps the raw string.
                                if (split != null && split.length == 3) {
                                    idCardFrontImg = split[0];
                                    idCardBackImg = split[1];
                                    handWithCardImg = split[2];

                                    Glide.with(activity).load(idCardFrontImg).into(ivIdCardFront);
                                    Glide.with(activity).load(idCardBackImg).into(ivIdCardBehind);
                                    Glide.with(activity).load(handWithCardImg).into(ivHandWithCard);
                                }
                            }
                        }
                        if (data.has("PersonalDescription")) {
                            originalDescription = data.getString("PersonalDescription");
                            if (StringUtil.isNotEmpty(originalDescription)) {
                                etExplain.setText(originalDescription);
                            }
                        }
                        if (data.has("validityB")) {
                            String validityB = data.getString("validityB");
                            // Only the text before the first space is kept, so a "yyyy-MM-dd
                            // HH:mm:ss" value becomes its date part. It is written to both the
                            // working value and the original copy, so an unchanged date is not
                            // resent. A value with no space leaves both null.
                            if (StringUtil.isNotEmpty(validityB) && validityB.contains(" ")) {
                                validityStart = originalValidityStart = validityB.substring(0, validityB.indexOf(" "));
                            }
                            if (StringUtil.isNotEmpty(originalValidityStart)) {
                                tvStartTime.setText(originalValidityStart);
                            }

                        }
                        if (data.has("validityE")) {
                            String validityE = data.getString("validityE");
                            // Same handling as the start date: only the date part before the first
                            // space is kept, for both the working value and the original copy.
                            if (StringUtil.isNotEmpty(validityE) && validityE.contains(" ")) {
                                validityEnd = originalValidityEnd = validityE.substring(0, validityE.indexOf(" "));
                            }
                            if (StringUtil.isNotEmpty(originalValidityEnd)) {
                                tvEndTime.setText(originalValidityEnd);
                            }
                        }
                        if (data.has("memo")) {
                            originalMemo = data.getString("memo");
                            if (StringUtil.isNotEmpty(originalMemo)) {
                                etRemark.setText(originalMemo);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 149://司机修改证件资料结果
                Logger2.log(TAG, "----司机修改证件资料结果---" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // JSONObject.getString throws when errorMessage is absent, so a reply without
                    // that key goes to the catch and no toast is shown.
                    String errorMessage = jsonObject.getString("errorMessage");
                    if ("0000".equals(code)) {
                        // On success the screen closes without refreshing anything, so the next
                        // visit fetches the data again.
                        ToastUtil.showToast(activity, "修改成功,资料提交成功将在1-2个工作日完成审核");
                        finish();
                    } else {
                        if (StringUtil.isNotEmpty(errorMessage)) {
                            ToastUtil.showToast(activity, errorMessage);
                        } else {
                            ToastUtil.showToast(activity, "修改失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 104://上传图片结果
                Logger2.log(TAG, "---修改图片结果---" + response);
                // The whole response body is stored as the image reference for the current slot,
                // with no JSON parsing. An empty body changes nothing.
                if (StringUtil.isNotEmpty(response)) {
                    if (imageType == 1) {
                        idCardFrontImg = response;
                    } else if (imageType == 2) {
                        idCardBackImg = response;
                    } else if (imageType == 3) {
                        handWithCardImg = response;
                    }
                    // After each upload reply that is not empty, storage permission is requested
                    // and then passed to onPermissionResult. Only onNext does anything.
                    RxPermissions mPermissions = new RxPermissions(this);
                    //写入SD卡的权限
                    mPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                onPermissionResult(aBoolean);
                            }
                        });
                }
                break;
        }

    }

    //处理动态的权限申请结果
    private void onPermissionResult(Boolean aBoolean) {
        // When the permission is granted, PictureSelector's cache directory is cleared, which
        // removes its temporary crop and compress files. When it is denied, the files stay.
        if (aBoolean) {
            PictureFileUtils.deleteCacheDirFile(activity);
        }
    }

}
