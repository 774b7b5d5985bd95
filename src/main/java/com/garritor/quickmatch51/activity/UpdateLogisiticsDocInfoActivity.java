/*
 * Lets a signed-in logistics company view and edit its credential profile: name, company types,
 * business licence and storefront photos, validity dates, description and memo. initView reads
 * session values from AppPrefs and requests the current profile, whose reply (what 148) fills the
 * form and records each server value. Tapping a photo sets pickType and opens a pick-or-shoot
 * sheet; onActivityResult shows the chosen image and posts its path, and the reply (what 104)
 * becomes the stored image path. submit validates, then sends a PUT holding only changed fields,
 * and reply 150 closes the screen on code "0000".
 */
package com.garritor.quickmatch51.activity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.Manifest;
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
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.MultiLineRadioGroup;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改物流公司证件资料
 */

public class UpdateLogisiticsDocInfoActivity extends BaseActivity {

    private TextView titleView;
    private LinearLayout backLayout;
    private EditText nameEdit;
    private EditText explainEdit;
    private EditText remarkEdit;
    private MultiLineRadioGroup companyTypeGroup;
    private ImageView licenseView, doorPhotoView;
    private TextView commitView;
    private TextView startTimeView, endTimeView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_update_driver_doc_info;
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        titleView.setText("物流公司证件资料");
        startTimeView = (TextView) findViewCached(R.id.tv_start_time);
        endTimeView = (TextView) findViewCached(R.id.tv_end_time);
        nameEdit = (EditText) findViewCached(R.id.et_name);

        explainEdit = (EditText) findViewCached(R.id.et_explain);
        remarkEdit = (EditText) findViewCached(R.id.et_remark);
        companyTypeGroup = (MultiLineRadioGroup) findViewCached(R.id.rg_company_type);
        licenseView = (ImageView) findViewCached(R.id.iv_business_licence);
        doorPhotoView = (ImageView) findViewCached(R.id.iv_door_photos);
        commitView = (TextView) findViewCached(R.id.tv_commit);
        // Whenever the group reports an item as checked, the listener checks that item again
        // through setItemChecked; an uncheck passes through with no action.
        companyTypeGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(MultiLineRadioGroup view, int index, boolean isChecked) {
                if (isChecked) {
                    view.setItemChecked(index);
                }
            }
        });
        // logout only loads the token, review status, role id and role type from AppPrefs; it must
        // run before requestDetail because the detail URL and the later upload and submit requests
        // are built from these fields.
        logout();

        requestDetail();
    }

    /**
     * Session values assigned only in logout; every request this activity builds reads them.
     */
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;

    /**
     * 登录用户信息
     */
    private void logout() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    private void requestDetail() {
        // Role type and id form the path and are repeated as query parameters along with review
        // status and token, e.g. roleType T and roleId 7 give DOC_INFO_URL +
        // "T/7?examine_status=...".
        String url = ApiUrls.DOC_INFO_URL + roleType + "/" + roleId + "?examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType;
        Logger2.log(TAG, "---物流公司版:证件资料---" + ApiUrls.DOC_INFO_URL + roleType + "/" + roleId);
        // The reply is delivered to onMessage with what 148, where the form is filled.
        requestWithLoginCheck(1137, 148, NoHttp.createStringRequest(url, RequestMethod.GET));
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
        setOnClick(commitView);
        setOnClick(licenseView);
        setOnClick(doorPhotoView);
        setOnClick(startTimeView);
        setOnClick(endTimeView);
    }

    @Override
    public void processClick(View view) {

        // pickType and dateTarget are set before each dialog opens because the photo and date
        // callbacks run later and read them to decide which view and field to update.
        switch (view.getId()) {
            case R.id.iv_business_licence:
                pickType = 1;
                showPhotoDialog("请上传营业执照");
                break;
            case R.id.iv_door_photos:
                pickType = 2;
                showPhotoDialog("请上传门头照");
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_commit:
                submit();
                break;
            /*开始时间按钮点击*/
            case R.id.tv_start_time:
                dateTarget = 1;
                showDatePicker();
                break;
            /*结束时间按钮点击*/
            case R.id.tv_end_time:
                dateTarget = 2;
                showDatePicker();
                break;
            default:
                break;
        }
    }

    private String startDate;
    private String endDate;
    private List<String> companyTypes;

    private void showDatePicker() {
        /*时间选择对话框修改样式*/
        MyDatePickerDialog dialog = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                switch (dateTarget) {
                    case 1:
                        startDate = i + "-" + (i1 + 1) + "-" + i2;
                        startTimeView.setText(startDate);
                        break;
                    case 2:
                        endDate = i + "-" + (i1 + 1) + "-" + i2;
                        endTimeView.setText(endDate);
                        break;
                }
            }
        }, 2017, 1, 5);
        // The constructor's fixed start values are replaced here by today's date, so the picker
        // opens on the current day; Calendar.MONTH is zero-based like the picker's month argument.
        Calendar calendar = Calendar.getInstance();
        int data = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        dialog.updateDate(year, month, data);
        dialog.show();
    }

    /**
     * 1 for the business licence image, 2 for the storefront photo; it decides which ImageView
     * shows a picked image and which path field receives the upload reply.
     */
    private int pickType;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_OK and the picture selector's CHOOSE_REQUEST code are handled;
        // anything else is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    Logger2.log("----PictureSelector选取图片的长度----" + selectList.size());
                    String photoPath = null;
                    if (selectList != null && selectList.size() > 0) {
                        // Only the first selected item is used. A cropped image that was not
                        // compressed uses the crop path, any compressed image uses the compress
                        // path, and an untouched image uses its original path.
                        LocalMedia localMedia = selectList.get(0);

                        if (localMedia.isCut() && !localMedia.isCompressed()) {
                            photoPath = localMedia.getCutPath();
                        } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
                            photoPath = localMedia.getCompressPath();
                        } else {
                            photoPath = localMedia.getPath();
                        }
                    }
                    Logger2.log("-----拍照的路径----" + photoPath);
                    if (StringUtil.isNotEmpty(photoPath)) {
                        Uri contentUri = null;
                        // Below API 24 a plain file Uri is built; from 24 on the file is exposed
                        // through FileProvider under this app's provider authority.
                        if (Build.VERSION.SDK_INT < 24) {
                            contentUri = Uri.fromFile(new File(photoPath));
                        } else {
                            contentUri = FileProvider.getUriForFile(activity, "com.garritor.quickmatch51.provider", new File(photoPath));
                        }

                        if (contentUri != null) {
                            showSelectedImage(contentUri);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 选好照片后的回调
     */
    private void showSelectedImage(Uri contentUri) {

        // Both branches display the Uri with Glide, turn it back into a file path and post that
        // path; the upload reply does not say which image it belongs to, so onMessage relies on
        // pickType still holding the same value.
        switch (pickType) {
            case 1:
                Glide.with(activity).load(contentUri).into(licenseView);
                String businessLicence = StringUtil.getPathFromUri(activity, contentUri);
                uploadLicenseImage(businessLicence);
                break;
            case 2:
                Glide.with(activity).load(contentUri).into(doorPhotoView);
                String doorPhoto = StringUtil.getPathFromUri(activity, contentUri);
                uploadLicenseImage(doorPhoto);
                break;
            default:
                break;
        }

    }

    /**
     * 显示拍照或者选择相册
     */
    private void showPhotoDialog(String title) {

        // Builds a bottom-anchored action sheet with album, camera and cancel choices; each choice
        // dismisses the sheet after its action.
        final Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_title_layout2, null);

        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        TextView choosePhoto = (TextView) view.findViewById(R.id.choosePhoto);
        TextView takePhoto = (TextView) view.findViewById(R.id.takePhoto);
        Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
        titleView.setText(title);
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开相册
                StringUtil.choosePhoto(activity);
                dialog.dismiss();
            }
        });

        takePhoto.setOnClickListener(new View.OnClickListener() {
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

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // Lifts the sheet 20 pixels above the bottom edge, since with bottom gravity y offsets the
        // window from that side.
        params.y = 20;
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * Values from the last detail reply; submit compares against them so only edited fields are
     * sent, and a field stays null when the reply lacked its key.
     */
    private String serverLogisticsName;

    private String serverLicense;
    private String serverSignImg;
    private String serverStartDate;
    private String serverEndDate;
    private String serverMemo;
    private String serverDescription;

    /**
     * Image paths that submit requires: set from the detail reply when the server has an image,
     * and replaced by the upload reply after a new pick.
     */
    private String licensePath;
    private String signImgPath;

    /**
     * 提交资料
     */
    private void submit() {

        String name = nameEdit.getText().toString();
        String explain = explainEdit.getText().toString();
        String remark = remarkEdit.getText().toString();


        /*公司类型*/

        companyTypes = companyTypeGroup.getCheckedValues();
        Logger2.log("---公司类型的长度----" + companyTypes.size());
        String companyTypeStr;
        // With no type checked a toast is shown and an empty string is kept, while the checks
        // below still run.
        if (companyTypes != null && companyTypes.size() > 0) {
            companyTypeStr = "";
            // The checked values are joined with commas and no trailing separator, e.g.
            // ["a","b","c"] becomes "a,b,c"; the first element seeds the string because it is
            // still empty then.
            for (int i = 0; i < companyTypes.size(); i++) {
                if (!StringUtil.isNotEmpty(companyTypeStr)) {
                    companyTypeStr = companyTypes.get(i);
                } else {
                    companyTypeStr = companyTypeStr + "," + companyTypes.get(i);
                }
            }
        } else {
            ToastUtil.showToast(activity, "公司类型至少选择一种");
            companyTypeStr = "";
        }


        // Checks run in order and only the first failure is shown: name present, name at most 45
        // characters, both images, both dates, then the date order check, where only a compareDate
        // result of -1 lets the request go out.
        if (!StringUtil.isNotEmpty(name)) {
            ToastUtil.showToast(activity, "请输入姓名");
            nameEdit.requestFocus();
        } else if (StringUtil.isNotEmpty(name) && name.length() > 45) {
            ToastUtil.showToast(activity, "请缩短公司名称长度");
        } else if (TextUtils.isEmpty(licensePath)) {
            ToastUtil.showToast(activity, "请上传营业执照");
        } else if (TextUtils.isEmpty(signImgPath)) {
            ToastUtil.showToast(activity, "请上传门头照");
        } else if (TextUtils.isEmpty(startDate)) {
            ToastUtil.showToast(activity, "请选择有效期开始时间");
        } else if (TextUtils.isEmpty(endDate)) {
            ToastUtil.showToast(activity, "请选择有效期结束时间");
        } else if (StringUtil.compareDate(startDate, endDate) != -1) {
            ToastUtil.showToast(activity, "请选择正确的开始时间和结束时间");
        } else {
            if (NetworkUtil.isNetworkAvailable(activity)) {
                // The PUT is built only when a network is available; otherwise the load-failure
                // string is shown.
                Request<String> request = NoHttp.createStringRequest(ApiUrls.UPDATE_LOGISTICS_DOC_INFO, RequestMethod.PUT);
                // logisticsId and logisticsType are always sent; name, images, dates, memo and
                // description are added only when non-empty and different from the server value.
                request.add("logisticsId", roleId);
                if (StringUtil.isNotEmpty(name) && !name.equals(serverLogisticsName)) {
                    request.add("logisticsName", name);
                }
                if (StringUtil.isNotEmpty(licensePath) && !licensePath.equals(serverLicense)) {
                    request.add("license", licensePath);
                }
                if (StringUtil.isNotEmpty(signImgPath) && !signImgPath.equals(serverSignImg)) {
                    request.add("signImg", signImgPath);
                }

                request.add("logisticsType", companyTypeStr);

                // Dates held as year-month-day strings are parsed with yyyy-MM-dd, which also
                // accepts one-digit months and days, and resent as midnight date-times, e.g. a
                // string ending "-3-5" becomes one ending "-03-05 00:00:00"; a parse failure
                // leaves that field out.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // A date read from the server is zero padded while a picked one is not, so
                // re-picking the same day still counts as a change and is sent.
                if (StringUtil.isNotEmpty(startDate) && !startDate.equals(serverStartDate)) {
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        request.add("validityB", simpleDateFormat.format(simpleDateFormat1.parse(startDate)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (StringUtil.isNotEmpty(endDate) && !endDate.equals(serverEndDate)) {
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        request.add("validityE", simpleDateFormat.format(simpleDateFormat1.parse(endDate)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }


                // A remark over 160 characters, or one equal to the server memo, is not added to
                // the request; the description below follows the same pattern with a 250 character
                // limit.
                if (StringUtil.isNotEmpty(remark)) {
                    if (remark.length() > 160) {
                        ToastUtil.showToast(activity, "请缩短备注,不能超过160个汉字");
                    } else if (!remark.equals(serverMemo)) {
                        request.add("memo", remark);
                    }
                }

                if (StringUtil.isNotEmpty(explain)) {
                    if (explain.length() > 250) {
                        ToastUtil.showToast(activity, "请缩短个人说明,不能超过160个汉字");
                    } else if (!explain.equals(serverDescription)) {
                        request.add("description", explain);
                    }
                }

                // The reply comes to onMessage with what 150.
                requestWithLoginCheck(1139, 150, request);
            } else {
                ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
            }

        }
    }

    /**
     * 1 sends the picked date to the start field, 2 to the end field; set in processClick before
     * the picker opens.
     */
    private int dateTarget;// 指定日期1/2;

    /**
     * 上传证件图片
     */
    private void uploadLicenseImage(String path) {
        // Posts the local image path under the key "file" together with the session values; the
        // reply reaches onMessage as what 104.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.UPLOAD_IMAGE_URL, RequestMethod.POST);
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_type", roleType);
        request.add("t_role_id", roleId);
        request.add("file", path);
        request.add("name", "");
        postRequestWithProgress(1099, 104, request);
    }

    @Override
    public void onMessage(Message msg) {
        // super.onMessage runs first for every message; msg.obj is then taken as the raw response
        // string.
        super.onMessage(msg);
        String response = (String) msg.obj;

        switch (msg.what) {
            case 104:
                Logger2.log(TAG, "---修改图片结果---" + response);
                // The whole non-empty response text is stored as the image path with no JSON
                // parsing, into licensePath or signImgPath according to pickType.
                if (StringUtil.isNotEmpty(response)) {
                    if (pickType == 1) {
                        licensePath = response;
                    } else if (pickType == 2) {
                        signImgPath = response;
                    }
                    //删除内部存储目录
                    RxPermissions rxPermissions = new RxPermissions(this);
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Observer() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Object o) {
                                    handlePermission((Boolean) o);
                                }

                                public void handlePermission(Boolean granted) {
                                    if (granted) {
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
            case 150:
                Logger2.log(TAG, "----司机修改证件资料结果---" + response);
                try {
                    // A missing "code" or "errorMessage" key makes getString throw, which lands in
                    // the catch and shows no toast; on "0000" the screen closes.
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    String errorMessage = jsonObject.getString("errorMessage");
                    if ("0000".equals(code)) {
                        ToastUtil.showToast(activity, "修改成功,资料提交成功将在1-2个工作日完成审核");
                        finish();
                    } else if (StringUtil.isNotEmpty(errorMessage)) {
                        ToastUtil.showToast(activity, errorMessage);
                    } else {
                        ToastUtil.showToast(activity, "修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 148:
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    String code = jsonObject1.getString("code");

                    // Only code "0000" fills the form; other codes leave it empty with no message.
                    if ("0000".equals(code)) {
                        JSONObject data = jsonObject1.getJSONObject("data");


                        if (data.has("logisticsName")) {
                            serverLogisticsName = data.getString("logisticsName");
                            if (StringUtil.isNotEmpty(serverLogisticsName)) {
                                nameEdit.setText(serverLogisticsName);
                            }
                        }
                        if (data.has("companyType")) {

                            // Each server value is matched by exact text against
                            // R.array.childValues_express and the group item at the same index is
                            // checked, so the group's items must follow that array's order; e.g.
                            // with values ["x","y"] a reply of ["y"] checks item 1. Unknown values
                            // are skipped.
                            JSONArray jsonArray = data.getJSONArray("companyType");
                            String[] companyTypes = getResources().getStringArray(R.array.childValues_express);
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    for (int j = 0; j < companyTypes.length; j++) {
                                        if (jsonArray.getString(i).equals(companyTypes[j])) {
                                            companyTypeGroup.setItemChecked(j);
                                            break;
                                        }
                                    }
                                }
                            }
                        }


                        if (data.has("license")) {
                            serverLicense = data.getString("license");
                            // Copying the server image into licensePath lets submit pass its
                            // required-image check without a new upload, and since it equals
                            // serverLicense it is not resent.
                            licensePath = serverLicense;

                            Glide.with(activity).load(serverLicense).into(licenseView);
                        }
                        if (data.has("signImg")) {
                            serverSignImg = data.getString("signImg");
                            signImgPath = serverSignImg;

                            Glide.with(activity).load(serverSignImg).into(doorPhotoView);
                        }
                        if (data.has("description")) {
                            serverDescription = data.getString("description");
                            if (StringUtil.isNotEmpty(serverDescription)) {
                                explainEdit.setText(serverDescription);
                            }
                        }
                        if (data.has("validityB")) {
                            String validityB = data.getString("validityB");

                            // Only the part before the first space is kept, turning a date-time
                            // into its date; a value without a space leaves serverStartDate and
                            // startDate unset, so the start field stays empty.
                            if (StringUtil.isNotEmpty(validityB) && validityB.contains(" ")) {
                                serverStartDate = validityB.substring(0, validityB.indexOf(" "));
                                startDate = serverStartDate;
                            }
                            if (StringUtil.isNotEmpty(serverStartDate)) {
                                startTimeView.setText(serverStartDate);
                            }

                        }

                        if (data.has("validityE")) {
                            String validityE = data.getString("validityE");

                            if (StringUtil.isNotEmpty(validityE) && validityE.contains(" ")) {
                                // Same trimming as the start date: the date part before the first
                                // space becomes both the server and the current end date.
                                serverEndDate = validityE.substring(0, validityE.indexOf(" "));
                                endDate = serverEndDate;
                            }
                            if (StringUtil.isNotEmpty(serverEndDate)) {
                                endTimeView.setText(serverEndDate);
                            }
                        }


                        if (data.has("memo")) {
                            // The memo is kept even when empty so that submit can compare the
                            // remark with it.
                            serverMemo = data.getString("memo");
                            if (StringUtil.isNotEmpty(serverMemo)) {
                                remarkEdit.setText(serverMemo);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
