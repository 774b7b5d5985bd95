/*
 * Submits a new invoice title for the record whose id arrives in the mio_id extra. The jump_type
 * extra picks the flow. "company_name_error" sends the typed title straight away with a PUT.
 * "company_name_change" needs a picture, picked or taken through a bottom dialog, which is
 * uploaded first; the title is sent only after that upload returns, with the returned text as
 * headImg. A successful title update (what 96) writes the title into the stored invoice JSON,
 * broadcasts a refresh action and closes the screen.
 */
package com.garritor.quickmatch51.activity;

import io.reactivex.Observer;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.InvoiceInfoBean;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 修改发票抬头
public class ModifyInvoiceHeadActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView titleView;
    private String mioId;
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;
    /**
     * Invoice info JSON read from AppPrefs. initView parses it into invoiceInfo, and the 96
     * handler writes it back with the new title.
     */
    private String invoiceInfoJson;
    private LinearLayout companyChangeLayout;
    private ImageView noticeView;
    private ImageView deleteView;
    private EditText invoiceHeadEdit;
    private TextView okView;
    private String mioTitle;
    private InvoiceInfoBean invoiceInfo;
    /**
     * Holds only the two values compared in initView and processClick. Any other value, or a
     * missing extra, leaves the layout's default visibility and makes the OK tap do nothing.
     */
    private String jumpType;
    /**
     * Set in showNoticeImage from the URI of the shown picture. In the change flow the OK tap does
     * nothing until it is set.
     */
    private String imagePath;
    private TextView invoiceHeadView;

    private void loadUserInfo() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
        // Read here so initView can parse it right after.
        invoiceInfoJson = appPrefs.getInvoiceInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_invoice_head;
    }

    @Override
    public void initView() {
        loadUserInfo();
        jumpType = getIntent().getStringExtra("jump_type");
        mioId = getIntent().getStringExtra("mio_id");
        companyChangeLayout = findViewCached(R.id.ll_company_change);
        backLayout = findViewCached(R.id.ll_back);
        titleView = findViewCached(R.id.tv_title);
        titleView.setText("修改发票抬头");
        invoiceHeadView = findViewCached(R.id.tv_invoice_head);
        okView = findViewCached(R.id.tv_ok);
        invoiceHeadEdit = findViewCached(R.id.et_invoice_head);
        deleteView = findViewCached(R.id.iv_delete);
        noticeView = findViewCached(R.id.iv_change_notice);

        // The error flow hides the change-notice section, while the change flow shows it for the
        // picture.
        if ("company_name_error".equals(jumpType)) {
            companyChangeLayout.setVisibility(View.GONE);
        } else if ("company_name_change".equals(jumpType)) {
            companyChangeLayout.setVisibility(View.VISIBLE);
        }

        // invoiceInfo stays null when no JSON is stored. The success branch of case 96
        // checks for this.
        if (StringUtil.isNotEmpty(invoiceInfoJson)) {
            // 解析成对象
            invoiceInfo = new Gson().fromJson(invoiceInfoJson, InvoiceInfoBean.class);
            // The current title is shown in a separate text view. The edit field starts empty and
            // supplies the new title.
            mioTitle = invoiceInfo.getMio_title();
            invoiceHeadView.setText(mioTitle);
        }
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
        setOnClick(deleteView);
        setOnClick(noticeView);
        setOnClick(okView);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete: // 删除输入的内容
                // Clears only the typed title. A picked picture and imagePath stay as they are.
                invoiceHeadEdit.setText("");
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_change_notice: // 点击变更通知书
                showPhotoDialog("变更通知书");
                break;
            case R.id.tv_ok: // 点击确定
                // 公司名称输入有误
                if ("company_name_error".equals(jumpType)) {
                    submitInvoiceHead(null); // 提交新的名称
                } else if ("company_name_change".equals(jumpType)) { // 公司名称变更
                    if (StringUtil.isNotEmpty(imagePath)) {
                        submitChangeNotice(); // 提交图片
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选图的返回
        String picturePath = null;
        Uri cameraUri = null;
        // Cancelled results and any other request code are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The request code the picture selector results come back on.
                case PictureConfig.CHOOSE_REQUEST: // 图片选择返回
                    List<LocalMedia> selectImageList = PictureSelector.obtainMultipleResult(data);
                    Logger2.log("----PictureSelector选取图片的长度----" + selectImageList.size());
                    // 图片、视频、音频选择结果回调
                    LocalMedia media = null;
                    if (selectImageList != null && selectImageList.size() > 0) {
                        media = selectImageList.get(0);

                        // 是否开启了压缩
                        boolean isCompressed = media.isCompressed();

                        // 压缩图
                        String compressPath = media.getCompressPath();

                        // 是否裁剪
                        boolean isCut = media.isCut();

                        // 裁剪路径
                        String cutPath = media.getCutPath();
                        // The final file wins. Cut but not compressed uses cutPath. Compressed,
                        // with or without a cut, uses compressPath, since the second test reduces
                        // to isCompressed alone. Otherwise the original path is used. Example:
                        // isCut true and isCompressed true fails the first test and takes
                        // compressPath.
                        if (isCut && !isCompressed) {
                            // 裁剪过
                            picturePath = cutPath;
                        } else if (isCompressed || isCut && isCompressed) {
                            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            picturePath = compressPath;
                        } else {
                            // 原图
                            picturePath = media.getPath();
                        }
                    }
                    Logger2.log("-----拍照的路径----" + picturePath);
                    if (StringUtil.isNotEmpty(picturePath)) {
                        if (Build.VERSION.SDK_INT < 24) {
                            cameraUri = Uri.fromFile(new File(picturePath));
                        } else {
                            cameraUri = FileProvider.getUriForFile(activity, "com.garritor.quickmatch51.provider", new File(picturePath));
                        }
                        if (null != cameraUri) {
                            // showNoticeImage turns this URI back into a path for the upload.
                            showNoticeImage(cameraUri);
                        }
                    }
                    break;
            }
        }
    }

    private void submitChangeNotice() {
        // Parameters are added as form fields, and imagePath is sent under "file".
        Request request = NoHttp.createStringRequest(ApiUrls.UPLOAD_IMAGE_URL, RequestMethod.POST);
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_type", roleType);
        request.add("t_role_id", roleId);
        request.add("file", imagePath);
        request.add("name", "");
        // The reply is the image's address as plain text, not JSON, so it goes straight to case 104
        // as the other uploads do.
        postRequestWithProgress(1099, 104, request);
    }

    private void showNoticeImage(Uri imgFile) {
        // Both caches are skipped, so a new picture at an already-used path is read fresh rather
        // than served from cache.
        imagePath = StringUtil.getPathFromUri(activity, imgFile);
        Glide
                .with(activity)
                .load(imgFile)
                .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                .into(noticeView);
    }

    /**
     * 显示选择图片的对话框
     */
    private void showPhotoDialog(String type) {
        // A new dialog is built on each tap. Each option dismisses it right after starting its
        // action, and the picture returns through onActivityResult.
        final Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_title_layout2, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvChoosePhoto = view.findViewById(R.id.choosePhoto);
        TextView tvTakePhoto = view.findViewById(R.id.takePhoto);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        // 设置标题
        tvTitle.setText(type);

        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtil.takePhoto(activity);
                dialog.dismiss();
            }

        });

        tvChoosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtil.choosePhoto(activity);
                dialog.dismiss();
            }
        });

        // 取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // 设置靠近底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With BOTTOM gravity, y offsets the window upward from the bottom edge by 20 pixels.
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Stored so the 96 handler can write the sent title into invoiceInfo once the reply arrives.
     * Later edits to the field do not change what is saved.
     */
    private String newTitle ;
    private void submitInvoiceHead(String headImg) {
        newTitle = invoiceHeadEdit.getText().toString();
        // An empty title shows a toast and sends nothing. In the change flow this happens after
        // the image has already uploaded.
        if (!StringUtil.isNotEmpty(newTitle)) {
            ToastUtil.showToast(activity, "请输入新的发票抬头");
        } else {
            Request request = NoHttp.createStringRequest(ApiUrls.MODIFY_INVOICE_HEAD_URL, RequestMethod.PUT);
            request.add("examine_status", examineStatus);
            request.add("token", token);
            request.add("t_role_type", roleType);
            request.add("t_role_id", roleId);
            request.add("mioId", mioId);
            request.add("title", newTitle);
            // A null or empty headImg leaves the parameter out, which is how the error flow sends
            // the title alone.
            if (StringUtil.isNotEmpty(headImg)) {
                request.add("headImg", headImg);
            }
            // The reply arrives in onMessage as what 96.
            requestWithLoginCheck(1093, 96, request);
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // Both cases read the reply as a String.
        String result = (String) msg.obj;
        switch (msg.what) {
            case 104:
                // The permission request and cache cleanup run on their own through the observer.
                // submitInvoiceHead is called right after without waiting, passing the upload
                // reply as headImg.
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Observer() {
                            @Override
                            public void onNext(Object o) {
                                handlePermission((Boolean) o);
                            }

                            @Override
                            public void onSubscribe(io.reactivex.disposables.Disposable d) {

                            }

                            public void handlePermission(Boolean aBoolean) {
                                if (aBoolean) {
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
                submitInvoiceHead(result);
                break;
            case 96:
                // An empty reply is ignored: no toast, and the screen stays open.
                if (StringUtil.isNotEmpty(result)) {
                    Logger2.log(TAG, "---修改发票抬头---" + result);
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        String code = resultObject.getString("code");
                        if ("0000".equals(code)) {
                            ToastUtil.showToast(activity, "修改成功");
                            // invoiceInfo is null when no invoice JSON was stored. Then nothing is
                            // saved, but the broadcast and finish still run.
                            if (invoiceInfo != null) {
                                invoiceInfo.setMio_title(newTitle);
                                String newInvoiceInfoJson = new Gson().toJson(invoiceInfo);
                                AppPrefs.getInstance().setInvoiceInfo(newInvoiceInfoJson);
                            }
                            // Other screens listening for this action can reload invoice info.
                            sendBroadcast(new Intent("android.action.refresh_invoice_info"));
                            finish();
                        } else {
                            ToastUtil.showToast(activity, "修改失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
