/*
 * Lets the user write a forum post with a category, a title, a body and up to three pictures, then
 * sends it to the server. initView loads the session values from AppPrefs and builds a bottom
 * popup listing three categories; processClick routes taps on back, category, the three picture
 * slots and the submit button. A picture tap records its slot in imageIndex and opens a
 * choose-or-take dialog. onActivityResult turns the picked file into a Uri and then a path for
 * uploadImage; the reply reaches onMessage under 104, the value passed to postRequestWithProgress,
 * and showImage stores it as that slot's URL. submitPost joins the stored URLs, checks the inputs
 * and posts them, and the reply under 174 closes the screen when its code is "0000".
 */
package com.garritor.quickmatch51.bbs;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.PopAdapter;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class PostedActivity extends BaseActivity {

    /**
     * 帖子分类，0为未选择
     */
    private int postType;

    /**
     * Slot 0, 1 or 2 last tapped; it must not change between opening the picker and the upload
     * reply, because handleImageUri and showImage both read it to decide which slot a result
     * belongs to.
     */
    private int imageIndex = 0;

    /**
     * 第一张，第二张，第三张图片
     */
    private String img1Url = "";
    /**
     * Each slot starts as an empty string and is replaced by the raw upload reply in showImage.
     */
    private String img2Url = "";
    private String img3Url = "";

    /**
     * 拼接出图片地址
     */
    private String imgs = "";

    /**
     * 选择图片
     */
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;

    /**
     * 分类弹窗
     */
    private ListView categoryList;//分类选择
    /**
     * Created once in initPopupWindow and reused, so toggling only shows or dismisses the same
     * window.
     */
    private PopupWindow categoryPopup;

    /**
     * 分类列表
     */
    private List<String> categories;

    /**
     * 标题设置
     */
    private TextView titleView;

    /**
     * 分类选择
     */
    private TextView categoryText;

    /**
     * 选择分类
     */
    private RelativeLayout categoryLayout;


    /**
     * 发帖按钮
     */
    private TextView postButton;


    /**
     * 返回键
     */
    private LinearLayout backLayout;

    /**
     * 发帖内容
     */
    private EditText titleEdit;
    private EditText bodyEdit;

    /**
     * Anchor for showing the category popup at the bottom; grayView is made visible as a dim layer
     * when the popup opens.
     */
    private RelativeLayout rootLayout;
    private ImageView grayView;

    /**
     * Read once in initView through logout() and sent unchanged with both the upload and the post
     * request.
     */
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;

    /**
     * Only copies the token, examine status, role id and role type from AppPrefs into fields; it
     * clears nothing.
     */
    private void logout() {
        AppPrefs prefs = AppPrefs.getInstance();
        token = prefs.getToken();
        examineStatus = prefs.getCurrentExamineStatus();
        roleId = prefs.getCurrentRoleId();
        roleType = prefs.getCurrentRoleType();
    }


    /**
     * Fed the same categories list whose positions become postType.
     */
    private PopAdapter categoryAdapter;

    @Override
    public void onMessage(Message msg) {
        // The base class handles the message before the switch below.
        super.onMessage(msg);
        // Both handled replies are cast to String; other what values fall through the switch
        // untouched.
        String json = (String) msg.obj;
        switch (msg.what) {
            // 图片上传结果
            case 104:
                Logger2.log(TAG, "---修改头像结果---" + json);
                // An empty reply skips both the cache cleanup and showImage, so the slot keeps its
                // previous picture and state.
                if (StringUtil.isNotEmpty(json)) {
                    // Asks for storage write permission and, only when it is granted, clears the
                    // picture library's cache directory.
                    RxPermissions permissions = new RxPermissions(PostedActivity.this);
                    permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer() {

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(Object object) {
                            handlePermission((Boolean) object);
                        }

                        private void handlePermission(Boolean aBoolean) {
                            if (aBoolean) {
                                PictureFileUtils.deleteCacheDirFile(activity);
                            }
                        }
                    });
                    // Runs at once, without waiting for the permission callback.
                    showImage(json);
                }
                break;
            // 发帖结果
            case 174:
                try {
                    // A reply that is not JSON or has no "code" key throws JSONException, which is
                    // only printed, so no toast appears.
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    // Only "0000" counts as success and closes the screen; any other code keeps
                    // the screen and its inputs so the user can retry.
                    if ("0000".equals(code)) {
                        ToastUtil.showToast(activity, "发帖成功");
                        finish();
                    } else {
                        ToastUtil.showToast(activity, "发帖失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_posted;
    }

    @Override
    public void initView() {
        // Session values are loaded before anything else so later requests can send them.
        logout();
        rootLayout = (RelativeLayout) findViewCached(R.id.rl_root);
        grayView = (ImageView) findViewCached(R.id.iv_gray);
        titleView = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        categoryLayout = (RelativeLayout) findViewCached(R.id.rl_category);
        categoryText = (TextView) findViewCached(R.id.tv_category);
        titleEdit = (EditText) findViewCached(R.id.et_title);
        bodyEdit = (EditText) findViewCached(R.id.et_body);
        postButton = (TextView) findViewCached(R.id.tv_posted);
        image1 = (ImageView) findViewCached(R.id.iv_img1);
        image2 = (ImageView) findViewCached(R.id.iv_img2);
        image3 = (ImageView) findViewCached(R.id.iv_img3);
        titleView.setText("发帖");

        // Categories must exist before initPopupWindow, which hands the list to PopAdapter.
        initCategories();
        initPopupWindow();

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are zero-based while postType keeps 0 for "not chosen", so "发表心情"
                // becomes 1, "曝光台" 2 and "求助台" 3.
                postType = position + 1;
                categoryText.setText(categories.get(position));
                categoryPopup.dismiss();
            }
        });
    }

    private void initCategories() {
        categories = new ArrayList<>();
        categories.add("发表心情");
        categories.add("曝光台");
        categories.add("求助台");
    }

    @Override
    public void initData() {
        // Each of these views has a matching branch in processClick.
        setOnClick(backLayout);
        setOnClick(categoryLayout);
        setOnClick(image1);
        setOnClick(image2);
        setOnClick(image3);
        setOnClick(postButton);
    }

    @Override
    public void processClick(View v) {
        if (v.getId() == R.id.ll_back) {
            //返回
            finish();
        } else if (v.getId() == R.id.rl_category) {
            //选择分类
            if (categoryPopup != null) {
                // A tap while the popup is showing closes it; a tap while it is hidden shows the
                // gray layer first, then opens the popup at the bottom of the root layout.
                if (categoryPopup.isShowing()) {
                    categoryPopup.dismiss();
                } else {
                    grayView.setVisibility(View.VISIBLE);
                    this.categoryPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);

                }
            }
        } else if (v.getId() == R.id.iv_img1) {
            // The slot is recorded before the dialog opens so the later upload result lands in the
            // tapped picture.
            imageIndex = 0;
            showImagePicker();
        } else if (v.getId() == R.id.iv_img2) {
            imageIndex = 1;
            showImagePicker();
        } else if (v.getId() == R.id.iv_img3) {
            imageIndex = 2;
            showImagePicker();
        } else if (v.getId() == R.id.tv_posted) {
            //发帖
            submitPost();
        }
    }

    private void submitPost() {
        String content = bodyEdit.getText().toString();
        String title = titleEdit.getText().toString();
        // Joins only a leading run of filled slots: slots one and two filled give "u1,u2", and a
        // filled third slot after an empty second one is left out. With slot one empty, imgs keeps
        // its earlier value.
        if (StringUtil.isNotEmpty(img1Url)) {
            if (StringUtil.isNotEmpty(img2Url)) {
                if (StringUtil.isNotEmpty(img3Url)) {
                    imgs = img1Url + "," + img2Url + "," + img3Url;
                } else {
                    imgs = img1Url + "," + img2Url;
                }
            } else {
                imgs = img1Url;
            }
        }
        // postType 0 means no category was picked, and no request is built.
        if (postType == 0) {
            ToastUtil.showToast(activity, "请先选择帖子分类");
            return;
        }
        // Limits count String.length units, 75 for the title and 470 for the body; empty fields
        // pass here and are left out of the request below.
        if (StringUtil.isNotEmpty(title) && title.length() > 75) {
            ToastUtil.showToast(activity, "帖子的标题不能太长，75个字以内");
            return;
        }
        if (StringUtil.isNotEmpty(content) && content.length() > 470) {
            ToastUtil.showToast(activity, "帖子的内容不能太长，470个字以内");
            return;
        }
        // Without a network nothing is sent, and no message is shown from here.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            Request<String> request = NoHttp.createStringRequest(ApiUrls.ADD_POST_URL, RequestMethod.POST);
            // The role type and role id are sent twice, under the t_role_ names and under plain
            // names, with the same values.
            request.add("examine_status", examineStatus);
            request.add("token", token);
            request.add("t_role_type", roleType);
            request.add("t_role_id", roleId);
            request.add("postType", postType);
            request.add("roleType", roleType);
            request.add("roleId", roleId);
            // Optional fields are added only when filled, so an empty title, image list or body
            // sends no key at all.
            if (StringUtil.isNotEmpty(title)) {
                request.add("title", title);
            }
            if (StringUtil.isNotEmpty(imgs)) {
                request.add("imgs", imgs);
            }
            if (StringUtil.isNotEmpty(content)) {
                request.add("content", content);
            }
            // The reply is handled in onMessage under 174.
            postRequestWithProgress(1163, 174, request);
        }
    }

    /**
     * 显示图片，最多3张
     */
    private void showImage(String json) {
        // A filled reply disables its slot so it cannot be picked again and reveals the next slot;
        // e.g. a reply for slot 0 shows image2, whose own upload then shows image3. An empty reply
        // enables the slot again and hides the next one.
        if (imageIndex == 0) {
            img1Url = json;
            if (StringUtil.isNotEmpty(img1Url)) {
                Glide.with(activity).load(img1Url).into(image1);
                image1.setEnabled(false);
                image2.setVisibility(View.VISIBLE);
            } else {
                image1.setEnabled(true);
                image2.setVisibility(View.GONE);
            }
        } else if (imageIndex == 1) {
            img2Url = json;
            if (StringUtil.isNotEmpty(img2Url)) {
                Glide.with(activity).load(img2Url).into(image2);
                image2.setEnabled(false);
                image3.setVisibility(View.VISIBLE);
            } else {
                image2.setEnabled(true);
                image3.setVisibility(View.GONE);
            }
        } else if (imageIndex == 2) {
            img3Url = json;
            if (StringUtil.isNotEmpty(img3Url)) {
                // The last slot has no next slot to reveal.
                image3.setEnabled(false);
                Glide.with(activity).load(img3Url).into(image3);
            } else {
                image3.setEnabled(true);
            }
        }
    }

    private void handleImageUri(final Uri uri) {
        // All three slots do the same thing: a non-null Uri is turned into a file path and
        // uploaded. Any other index does nothing.
        switch (imageIndex) {
            case 0:
                if (uri != null) {
                    uploadImage(StringUtil.getPathFromUri(activity, uri));
                }
                break;
            case 1:
                if (uri != null) {
                    uploadImage(StringUtil.getPathFromUri(activity, uri));
                }
                break;
            case 2:
                if (uri != null) {
                    uploadImage(StringUtil.getPathFromUri(activity, uri));
                }
                break;
        }
    }

    /**
     * 响应拍照和选取图片的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored before the request code is even checked.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 188:
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                Logger2.log("----PictureSelector选取图片的长度----" + selectList.size());
                String filePath = null;
                // Only the first selected item is used, even if several come back.
                if (selectList != null && selectList.size() > 0) {
                    LocalMedia media = selectList.get(0);
                    // Path precedence: an image that was cut but not compressed uses the cut path,
                    // any compressed image uses the compressed path, and anything else uses the
                    // original path.
                    if (media.isCut() && !media.isCompressed()) {
                        // 裁剪过
                        filePath = media.getCutPath();
                    } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        filePath = media.getCompressPath();
                    } else {
                        filePath = media.getPath();
                    }
                }
                Logger2.log("-----拍照的路径----" + filePath);
                if (StringUtil.isNotEmpty(filePath)) {
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= 24) {
                        uri = FileProvider.getUriForFile(activity, "com.garritor.quickmatch51.provider", new File(filePath));//得到uri，后面就是将uri转化成file的过程。
                    } else {
                        uri = Uri.fromFile(new File(filePath));//得到uri
                    }
                    if (uri != null) {
                        handleImageUri(uri);
                    }
                }
                break;
        }
    }

    /**
     * 图片选择上传
     */
    private void showImagePicker() {
        // Bottom action sheet offering gallery, camera or cancel for the slot already stored in
        // imageIndex.
        final Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        final View dialogV = LayoutInflater.from(activity).inflate(R.layout.dialog_title_layout2, null);
        TextView textView = dialogV.findViewById(R.id.tv_title);
        textView.setText("上传图片");
        TextView choose = dialogV.findViewById(R.id.choosePhoto);
        TextView take = dialogV.findViewById(R.id.takePhoto);
        Button cancel = dialogV.findViewById(R.id.btn_cancel);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both launch actions dismiss the dialog after starting, so only the picker result
                // continues the flow.
                StringUtil.choosePhoto(activity);
                dialog.dismiss();
            }
        });
        take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtil.takePhoto(activity);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogV);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With gravity at the bottom, y lifts the dialog 20 pixels above the bottom edge.
        lp.y = 20;//设置Dialog距离底部的距离
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * 初始化PopupWindow
     */
    private void initPopupWindow() {
        // Inflated with a null parent because the popup supplies its own window.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_popwindow, null);
        categoryList = view.findViewById(R.id.listView);

        categoryAdapter = new PopAdapter(activity, categories);
        categoryList.setAdapter(categoryAdapter);

        categoryPopup = new PopupWindow(activity);
        categoryPopup.setContentView(view);
        StringUtil.showPopupWindow(categoryPopup, view, grayView);
    }

    /**
     * 上传图片
     */
    private void uploadImage(String path) {
        // Sends the same four session parameters as submitPost, followed by the path and an empty
        // name.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.UPLOAD_IMAGE_URL, RequestMethod.POST);

        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_type", roleType);
        request.add("t_role_id", roleId);

        request.add("file", path);
        request.add("name", "");
        // The reply comes back to onMessage as 104, where showImage assigns it to the slot in
        // imageIndex.
        postRequestWithProgress(1099, 104, request);
    }
}
