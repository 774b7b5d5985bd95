/*
 * Lets a shipper fill in and publish a cargo listing: goods details, up to five photos, origin and
 * destination, the loading time and the sender and receiver contacts. initView reads session
 * values from AppPrefs and asks the server for the default origin and destination. Each server
 * reply comes back through onMessage, which switches on the number passed with the request.
 * Tapping the price field starts a chain: the distance reply triggers a reference price request.
 * submit checks the fields in a fixed order and posts a form whose reply, case 11, closes the
 * screen on success.
 */
package com.garritor.quickmatch51.activity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.CargoReceiverInfoBean;
import com.garritor.quickmatch51.view.MultiLineRadioGroup;
import com.garritor.quickmatch51.view.TextWithArrowView2;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//发布货源3
public class PublishSourceActivity3 extends BaseActivity implements OnDateSetListener {
    /**
     * Holds the current measure-way text. It starts as measureWayView's default in initView and is
     * replaced when an option is picked in showOptionDialog type 0. submit and
     * requestReferencePrice compare it with a fixed literal to decide whether the total weight is
     * sent as typed or divided by 1000.
     */
    private String measureWayDesc;
    /**
     * Read from AppPrefs in loadUserInfo. It goes into both address-list URLs, once as the path
     * suffix and once as t_role_id, and the publish request sends it as both t_role_id and
     * shipper_id.
     */
    private String roleId;
    private TextView distanceText;
    private TextView referenceText;
    private String token;
    private String roleType;
    private String examineStatus;
    /**
     * Photo slot number from 1 to 5, set by processClick just before the photo dialog opens, so
     * setGoodsImage knows which slot gets the picture. It stays -1 until a slot is tapped, and at
     * -1 setGoodsImage matches no case and changes nothing.
     */
    private int currentImageIndex = -1;
    private TextView titleText;
    private LinearLayout backLayout;
    private EditText goodsNameInput;//货物名称
    private ImageView goodsImageView1;//货物图片1
    private ImageView goodsImageView2;//货物图片2
    private ImageView goodsImageView3;//货物图片3
    private ImageView goodsImageView4;//货物图片4
    private ImageView goodsImageView5;//货物图片5
    private MultiLineRadioGroup categoryGroup;//货物种类
    private MultiLineRadioGroup speciesGroup;//货源类别
    private EditText goodsAmountInput;//货物数量
    private EditText singleWeightInput;//单体重量
    private EditText lengthInput;//长
    private EditText widthInput;//宽
    private EditText heightInput;//高
    private EditText totalWeightInput;//预估重量
    private EditText totalLengthInput;//预估长度
    private EditText totalWidthInput;//预估宽度
    private EditText totalHeightInput;//预估高度
    private EditText capacityInput;//货物体积
    private TextWithArrowView2 measureWayView;//测量方式选择
    private TextView expectedLoadingTimeText;//期望装车时间选择
    private EditText transitPeriodInput;//运输周期
    private EditText positiveNegativeInput;//时间增减
    private EditText expectPriceInput;//期望价格
    private EditText remarkInput;//货主留言
    private EditText claimingValueInput;//货物声明价
    private RelativeLayout logisticsChooser;//选择物流
    private TextView logisticsText;//物流名称
    private ImageView logisticsImage;//物流图片
    private EditText assignStreamsInput;//指定流向：
    private EditText sendNameInput;//发货人姓名
    private EditText sendPhoneInput;//发货人电话
    private EditText qqInput;
    private EditText wechatInput;
    private EditText receiveNameInput;//收货人姓名
    private EditText receivePhoneInput;//收货人电话
    private TextView sendAddressListText;//发货人通讯录list
    private TextView receiveAddressListText;//收货人通讯录list
    private TextView submitText;
    /**
     * File paths for the five photo slots, filled by setGoodsImage and joined with commas in
     * submit; each stays null until its slot receives a picture.
     */
    private String goodsImagePath1;
    private String goodsImagePath2;
    private String goodsImagePath3;
    private String goodsImagePath4;
    private String goodsImagePath5;
    /**
     * Tells showOptionDialog which list is shown: 0 for measure way, 1 for logistics; processClick
     * sets it before each call.
     */
    private int pickerType;
    /**
     * Kept so onDateSet can reach the most recent builder; showTimePicker replaces it every time
     * the picker opens.
     */
    private TimePickerDialog.Builder timePickerBuilder;
    /**
     * Starts at 0 and changes only through a logistics choice mapped by StringUtil.indexToValue;
     * submit refuses to send while it is below zero and otherwise posts it as transport_type.
     */
    private int transportType;
    private String shipperName;
    /**
     * Checked item indexes copied from the two radio groups by their listeners. Each array is null
     * until the user first changes its group, and submit treats null the same as an empty
     * selection.
     */
    private int[] selectedCategories;
    private int[] selectedSpecies;
    /**
     * Formatted loading time written by onDateSet; submit will not publish until it is non-empty.
     */
    private String expectedLoadingTime;
    /**
     * Six labels for the logistics dialog. The index the user picks, not the label, becomes
     * transportType through StringUtil.indexToValue; the label is only shown in logisticsText.
     */
    private String[] logisticsOptions={"","","","","",
    ""};
    private String[] measureWayOptions={"",""};
    /**
     * Comma-joined photo paths built in submit and posted as goods_img. It keeps its previous
     * content when slot 1 has no path.
     */
    private String goodsImagePaths="";
    private TextView originText;
    private TextView destinationText;
    private RelativeLayout destinationLayout;
    private RelativeLayout originLayout;
    /**
     * Display text for the default origin and destination, built in onMessage by joining a place
     * with its details. submit uses these two only to check that both ends were chosen; it posts
     * the separate place and detail fields instead.
     */
    private String originAddress="";
    private String destinationAddress="";
    /**
     * Place names and detail strings from the default address replies, cases 160 and 164. The two
     * place names feed the distance and reference price queries, and submit posts all four.
     */
    private String goPlace;
    private String offPlace;
    private String goPlaceDetails;
    private String offPlaceDetails;

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_source3;
    }

    @Override
    public void initView() {
        // This must run first because loadDestination and loadOrigin at the end of this method
        // build their URLs from token, examineStatus, roleId and roleType.
        loadUserInfo();
        //初始化控件
        distanceText= (TextView) findViewCached(R.id.tv_distance);
        referenceText= (TextView) findViewCached(R.id.tv_reference);
        titleText= (TextView) findViewCached(R.id.tv_title);
        backLayout= (LinearLayout) findViewCached(R.id.ll_back);
        goodsNameInput= (EditText) findViewCached(R.id.et_goods_name);
        goodsImageView1= (ImageView) findViewCached(R.id.iv_add_goods_img1);
        goodsImageView2= (ImageView) findViewCached(R.id.iv_add_goods_img2);
        goodsImageView3= (ImageView) findViewCached(R.id.iv_add_goods_img3);
        goodsImageView4= (ImageView) findViewCached(R.id.iv_add_goods_img4);
        goodsImageView5= (ImageView) findViewCached(R.id.iv_add_goods_img5);
        categoryGroup= (MultiLineRadioGroup) findViewCached(R.id.rg_goods_category);
        speciesGroup= (MultiLineRadioGroup) findViewCached(R.id.rg_goods_species);
        goodsAmountInput= (EditText) findViewCached(R.id.et_goods_amount);
        singleWeightInput= (EditText) findViewCached(R.id.et_single_heavy);
        lengthInput= (EditText) findViewCached(R.id.et_long);
        widthInput= (EditText) findViewCached(R.id.et_width);
        heightInput= (EditText) findViewCached(R.id.et_height);
        totalWeightInput= (EditText) findViewCached(R.id.et_total_weight);
        totalLengthInput= (EditText) findViewCached(R.id.et_total_long);
        totalWidthInput= (EditText) findViewCached(R.id.et_total_width);
        totalHeightInput= (EditText) findViewCached(R.id.et_total_height);
        capacityInput= (EditText) findViewCached(R.id.et_capacity);
        measureWayView= (TextWithArrowView2) findViewCached(R.id.tv_measure_way);
        expectedLoadingTimeText= (TextView) findViewCached(R.id.tv_expected_loading_time);
        transitPeriodInput= (EditText) findViewCached(R.id.et_transit_period);
        positiveNegativeInput= (EditText) findViewCached(R.id.et_positive_negative);
        expectPriceInput= (EditText) findViewCached(R.id.et_expect_price);
        remarkInput= (EditText) findViewCached(R.id.et_remark);
        claimingValueInput= (EditText) findViewCached(R.id.et_claiming_value);
        logisticsChooser= (RelativeLayout) findViewCached(R.id.rl_choose_logisitics);
        logisticsText= (TextView) findViewCached(R.id.tv_logisitics);
        logisticsImage= (ImageView) findViewCached(R.id.iv_img);
        assignStreamsInput= (EditText) findViewCached(R.id.et_assign_streams);
        sendNameInput= (EditText) findViewCached(R.id.et_send_name);
        sendPhoneInput= (EditText) findViewCached(R.id.et_send_phone);
        qqInput= (EditText) findViewCached(R.id.et_qq);
        wechatInput= (EditText) findViewCached(R.id.et_wechat);
        sendAddressListText= (TextView) findViewCached(R.id.tv_address_list);
        receiveNameInput= (EditText) findViewCached(R.id.et_receive_name);
        receivePhoneInput= (EditText) findViewCached(R.id.et_receive_phone);
        receiveAddressListText= (TextView) findViewCached(R.id.tv_address_list2);
        submitText= (TextView) findViewCached(R.id.tv_ok);

        titleText.setText("");
        // initDesc runs before getDesc so measureWayDesc starts with the view's default rather
        // than null. The equals calls in submit and requestReferencePrice would throw on null.
        measureWayView.initDesc();
        measureWayDesc = measureWayView.getDesc();
        Logger2.log("-----默认的测量方式-----"+measureWayDesc);
        // Both address strings still hold their initial value here, so the display checks below
        // take their else branches. The real text arrives later from onMessage cases 160 and 164,
        // which repeat the same display logic.
        destinationText= (TextView) findViewCached(R.id.tv_destation);
        originText= (TextView) findViewCached(R.id.tv_origin);
        destinationLayout= (RelativeLayout) findViewCached(R.id.rl_destination);
        originLayout= (RelativeLayout) findViewCached(R.id.rl_origin);

        //出发地
        if (StringUtil.isNotEmpty(originAddress)){
            originText.setText(""+originAddress);
        }else {
            originText.setText(Html.fromHtml(""));
        }
        //目的地
        if (StringUtil.isNotEmpty(destinationAddress)){
            destinationText.setText(""+destinationAddress);
        }else {
            destinationText.setText(Html.fromHtml(""));
        }
        //获取目的地地址数据
        loadDestination();
        //获取出发地地址数据
        loadOrigin();

    }
    /**
     * Copies session values out of the AppPrefs singleton into fields, once per initView. The
     * address URLs therefore use this snapshot, while submit reads examine status, token and role
     * type from AppPrefs again.
     */
    private void loadUserInfo() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
        shipperName = appPrefs.getCurrentUsername();
    }
    //获取目的地地址数据
    private void loadDestination() {
        // Sends a GET with the role id in the path and examine status, token and role in the
        // query; without a network it only shows a toast. onActivityResult also calls this when
        // AddressManagerActivity returns with request code 10015.
        String url=ApiUrls.DESTINATION_LIST_URL+roleId+"?examine_status="+examineStatus+"&token="+token+"&t_role_id="+roleId+"&t_role_type="+roleType;
        if(NetworkUtil.isNetworkAvailable(activity)){
            Request<String> request= NoHttp.createStringRequest(url, RequestMethod.GET);
            // The second argument, 164, is the value onMessage switches on for this reply.
            requestWithLoginCheck(1153,164,request);
        }else {
            ToastUtil.showToast(activity,activity.getResources().getString(R.string.failed_to_load_data));
        }
    }
    //获取出发地地址数据
    private void loadOrigin() {
        // Mirrors loadDestination for the origin, using ORIGIN_LIST_URL. onActivityResult reruns
        // it on request code 10014.
        String url=ApiUrls.ORIGIN_LIST_URL+roleId+"?examine_status="+examineStatus+"&token="+token+"&t_role_id="+roleId+"&t_role_type="+roleType;
        if(NetworkUtil.isNetworkAvailable(activity)){
            Request<String> request= NoHttp.createStringRequest(url, RequestMethod.GET);
            // 160 is the case in onMessage that reads this reply into goPlace and goPlaceDetails.
            requestWithLoginCheck(1149,160,request);
        }else {
            ToastUtil.showToast(activity,activity.getResources().getString(R.string.failed_to_load_data));
        }
    }

    @Override
    public View[] getIgnoredViews() {
        return super.getIgnoredViews();
    }

    @Override
    public int[] getIgnoredViewIds() {
        // Every id in this list is a text input. et_orgin_address and et_destination_address are
        // listed even though initView looks neither of them up.
        int[] ids={
                R.id.et_goods_name,R.id.et_goods_amount,R.id.et_single_heavy,R.id.et_long,
                R.id.et_width,R.id.et_height,R.id.et_total_weight,R.id.et_total_long,
                R.id.et_total_width,R.id.et_total_height,R.id.et_capacity,R.id.et_orgin_address,
                R.id.et_destination_address,R.id.et_transit_period,R.id.et_expect_price,R.id.et_remark,
                R.id.et_claiming_value,R.id.et_assign_streams,R.id.et_send_name,R.id.et_send_phone,
                R.id.et_qq,R.id.et_wechat,R.id.et_receive_name,R.id.et_receive_phone,
        };
        return ids;
    }

    @Override
    public void initData() {
        //点击事件
        setOnClick(expectedLoadingTimeText);
        setOnClick(backLayout);
        setOnClick(goodsImageView1);
        setOnClick(goodsImageView2);
        setOnClick(goodsImageView3);
        setOnClick(goodsImageView4);
        setOnClick(goodsImageView5);
        setOnClick(submitText);
        setOnClick(measureWayView);
        setOnClick(logisticsChooser);
        setOnClick(sendAddressListText);
        setOnClick(receiveAddressListText);
        setOnClick(expectPriceInput);
        setOnClick(destinationLayout);
        setOnClick(originLayout);
        setupGroupListeners();

    }
    /**
     * Keeps selectedCategories and selectedSpecies equal to the groups' checked items after every
     * change, so submit can read the fields without querying the views.
     */
    private void setupGroupListeners(){
        categoryGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(MultiLineRadioGroup mlrg, int checkedId, boolean isChecked) {
                // A newly checked item is checked again through setItemChecked before the group is
                // read, so the array read next already includes it. Unchecking skips this step and
                // only rereads the group.
                if(isChecked) {
                    mlrg.setItemChecked(checkedId);
                }
                selectedCategories = categoryGroup.getCheckedItems();
                Logger2.log(TAG,"----选中的货物种类:----"+selectedCategories.length);
            }
        });

        speciesGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(MultiLineRadioGroup mlrg, int checkedId, boolean isChecked) {
                if(isChecked) {
                    mlrg.setItemChecked(checkedId);
                }
                selectedSpecies = speciesGroup.getCheckedItems();
                Logger2.log(TAG,"----选中的货源类别:----"+selectedSpecies.length);
            }
        });
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()){
            case R.id.et_expect_price://请求距离
                // Forcing focus and touch focus here makes the price field editable after the tap.
                // The distance request then starts the distance and reference price chain handled
                // in onMessage cases 75 and 74.
                expectPriceInput.setFocusable(true);
                expectPriceInput.setFocusableInTouchMode(true);
                expectPriceInput.requestFocus();
                expectPriceInput.requestFocusFromTouch();
                requestDistance();
                break;
            case R.id.iv_add_goods_img1:
                currentImageIndex = 1;
                showPhotoDialog();
                break;
            case R.id.iv_add_goods_img2:
                currentImageIndex = 2;
                showPhotoDialog();
                break;
            case R.id.iv_add_goods_img3:
                currentImageIndex = 3;
                showPhotoDialog();
                break;
            case R.id.iv_add_goods_img4:
                currentImageIndex = 4;
                showPhotoDialog();
                break;
            case R.id.iv_add_goods_img5:
                currentImageIndex = 5;
                showPhotoDialog();
                break;
            case R.id.ll_back://返回
                finish();
                break;
            case R.id.rl_choose_logisitics://物流
                // showOptionDialog gets the type as a parameter and captures it in its listener,
                // so a later change to pickerType does not affect a dialog already open.
                pickerType = 1;
                showOptionDialog(logisticsOptions,pickerType);
                break;
            case R.id.rl_destination://目的地
                // The jump_type extra tells AddressManagerActivity which end it edits.
                // onActivityResult matches request codes 10015 and 10014 and reloads the default
                // address from the server; it does not read the returned Intent.
                startActivityForResult(new Intent(activity,AddressManagerActivity.class).putExtra("jump_type","目的地"),10015);
                break;
            case R.id.rl_origin://出发地
                startActivityForResult(new Intent(activity,AddressManagerActivity.class).putExtra("jump_type","出发地"),10014);
                break;
            case R.id.tv_address_list://发货人通讯录
                // Without the contacts permission the tap only requests it, with request code 2,
                // and stops. The user must tap again after granting it to open the contact picker.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_CONTACTS},
                            2);
                    break;
                }
                pickSenderContact();
                break;
            case R.id.tv_address_list2://收货人通讯录
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.READ_CONTACTS},2);
                    break;
                }
                pickReceiverContact();
                break;
            case R.id.tv_expected_loading_time:
                showTimePicker();
                break;
            case R.id.tv_measure_way:
                pickerType = 0;
                showOptionDialog(measureWayOptions,pickerType);
                break;
            case R.id.tv_ok:
                submit();
                break;

            default:
                break;
        }
    }

    /**
     * Sends nothing unless a network is present and both place names have loaded. The place names
     * are URL-encoded as UTF-8 so non-ASCII names survive in the query. The reply arrives in
     * onMessage case 75.
     */
    private void requestDistance(){
        if (NetworkUtil.isNetworkAvailable(activity)){
            try {
                if (StringUtil.isNotEmpty(goPlace)&&StringUtil.isNotEmpty(offPlace)){
                    String url=ApiUrls.DISTANCE_URL+
                            "go_place="+ URLEncoder.encode(goPlace,"utf-8")+"&off_place="+URLEncoder.encode(offPlace,"utf-8");
                    Request<String> request= NoHttp.createStringRequest(url, RequestMethod.GET);
                    requestSilently(1074, 75, request);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Reads weight and volume at call time and appends each only when present. When measureWayDesc
     * differs from the compared literal, the weight is divided by 1000: typing 2500 with volume 3
     * gives &weight=2.5&size=3, and when it matches the literal the query gets
     * &weight=2500&size=3. With no weight, only size is appended, and only if a volume was typed.
     * The reply arrives in case 74.
     */
    private void requestReferencePrice(){
        String weight=totalWeightInput.getText().toString();
        String volume=capacityInput.getText().toString();
        String url;
        if (NetworkUtil.isNetworkAvailable(activity)){
            try {
                if (StringUtil.isNotEmpty(goPlace)&&StringUtil.isNotEmpty(offPlace)){
                    url=ApiUrls.REFERENCE_PRICE_URL+"go_place="+URLEncoder.encode(goPlace,"utf-8")+
                            "&off_place="+URLEncoder.encode(offPlace,"utf-8");
                    // A lone "." is excluded because Double.parseDouble throws
                    // NumberFormatException on it in the dividing branch.
                    if (StringUtil.isNotEmpty(weight)&&!".".equals(weight)){
                        if (measureWayDesc.equals("")){
                            if (StringUtil.isNotEmpty(volume)){
                                url=url+"&weight="+weight+"&size="+volume;
                            }else {
                                url=url+"&weight="+weight;
                            }
                        }else {
                            if (StringUtil.isNotEmpty(volume)){
                                url=url+"&weight="+(Double.parseDouble(weight)/1000)+"&size="+volume;
                            }else {
                                url=url+"&weight="+(Double.parseDouble(weight)/1000);
                            }

                        }
                    }else {
                        if (StringUtil.isNotEmpty(volume)){
                            url=url+"&size="+volume;
                        }
                    }

                    Request<String> request= NoHttp.createStringRequest(url, RequestMethod.GET);
                    requestSilently(1073, 74, request);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Reads every field, then validates in a fixed order and stops at the first failure. Each
     * failure shows a toast and, where a field is involved, moves focus to it. Only then is the
     * form posted to PUBLISH_SOURCE_URL, with the reply handled in case 11.
     */
    private void submit() {
        String goodsName=goodsNameInput.getText().toString();

        //图片
        if (StringUtil.isNotEmpty(goodsImagePath1)){
            // These nested checks join the slots in order and stop at the first empty one. With
            // paths in slots 1, 2 and 4 the result is "p1,p2" and slot 4 is dropped. setGoodsImage
            // reveals a slot only after the one before it is filled, so slots normally fill in
            // order.
            if (StringUtil.isNotEmpty(goodsImagePath2)){
                if (StringUtil.isNotEmpty(goodsImagePath3)){
                    if (StringUtil.isNotEmpty(goodsImagePath4)){
                        if (StringUtil.isNotEmpty(goodsImagePath5)){
                            goodsImagePaths=goodsImagePath1+","+
                                    goodsImagePath2+","+goodsImagePath3+","+
                                    goodsImagePath4+","+
                                    goodsImagePath5;
                        }else {
                            goodsImagePaths=goodsImagePath1+","+
                                    goodsImagePath2+","+
                                    goodsImagePath3+","+
                                    goodsImagePath4;
                        }
                    }else {
                        goodsImagePaths=goodsImagePath1+","+
                                goodsImagePath2+","+
                                goodsImagePath3;
                    }
                }else {
                    goodsImagePaths=goodsImagePath1+","+
                            goodsImagePath2;
                }
            }else {
                goodsImagePaths=goodsImagePath1;
            }
        }
        Logger2.log(TAG,""+goodsImagePaths);

        String goodsAmount=goodsAmountInput.getText().toString();
        String singleWeight=singleWeightInput.getText().toString();
        String length=lengthInput.getText().toString();
        String width=widthInput.getText().toString();
        String height=heightInput.getText().toString();

        String totalWeight=totalWeightInput.getText().toString();
        String totalLength=totalLengthInput.getText().toString();
        String totalWidth=totalWidthInput.getText().toString();
        String totalHeight=totalHeightInput.getText().toString();
        String capacity=capacityInput.getText().toString();

        String transitPeriod=transitPeriodInput.getText().toString();
        String positiveNegative=positiveNegativeInput.getText().toString();
        String expectPrice=expectPriceInput.getText().toString();
        String remark=remarkInput.getText().toString();
        String claimingValue=claimingValueInput.getText().toString();
        String assignStreams=assignStreamsInput.getText().toString();

        String sendName=sendNameInput.getText().toString();
        // Only the two phone numbers are trimmed; every other field is taken exactly as typed.
        String sendPhone = sendPhoneInput.getText().toString().trim();
        String qq=qqInput.getText().toString();
        String wechat=wechatInput.getText().toString();
        String receiveName=receiveNameInput.getText().toString();
        String receivePhone = receivePhoneInput.getText().toString().trim();


        // The order of these checks sets which problem the user sees first. It starts with name,
        // categories, species and amount, then the numeric totals, both addresses, loading time,
        // transit period, time adjustment and transport type, and ends with the sender and
        // receiver contacts.
        if (!StringUtil.isNotEmpty(goodsName)){
            ToastUtil.showToast(activity,"");
            goodsNameInput.requestFocus();
            return;
        }

        if (selectedCategories==null||selectedCategories.length==0){
            ToastUtil.showToast(activity,"");
            return;
        }

        if (selectedSpecies==null||selectedSpecies.length==0){
            ToastUtil.showToast(activity,"");
            return;
        }

        if (!StringUtil.isNotEmpty(goodsAmount)){
            ToastUtil.showToast(activity,"");
            goodsAmountInput.requestFocus();
            return;
        }

        // The totals are checked with StringUtil.isNumeric. A failing field is cleared and focused
        // before returning, so the user retypes the value instead of editing it.
        if (!StringUtil.isNumeric(totalWeight)){
            ToastUtil.showToast(activity,"请输入有效的货物总重");
            totalWeightInput.setText("");
            totalWeightInput.requestFocus();
            return;
        }

        if (!StringUtil.isNumeric(capacity)){
            ToastUtil.showToast(activity,"请输入有效的货物体积");
            capacityInput.setText("");
            capacityInput.requestFocus();
            return;
        }

        if (!StringUtil.isNumeric(totalLength)){
            ToastUtil.showToast(activity,"请输入有效的货物总长");
            totalLengthInput.setText("");
            totalLengthInput.requestFocus();
            return;
        }
        if (!StringUtil.isNumeric(totalWidth)){
            ToastUtil.showToast(activity,"请输入有效的货物总宽");
            totalWidthInput.setText("");
            totalWidthInput.requestFocus();
            return;
        }
        if (!StringUtil.isNumeric(totalHeight)){
            ToastUtil.showToast(activity,"请输入有效的货物总高");
            totalHeightInput.setText("");
            totalHeightInput.requestFocus();
            return;
        }
        // Only onMessage cases 160 and 164 set these strings, so the checks fail until the server
        // has returned a default address for each end.
        if (!StringUtil.isNotEmpty(originAddress)){
            ToastUtil.showToast(activity,"请选择出发地");
            return;
        }
        if (!StringUtil.isNotEmpty(destinationAddress)){
            ToastUtil.showToast(activity,"请选择目的地");
            return;
        }
        if (!StringUtil.isNotEmpty(expectedLoadingTime)) {
            ToastUtil.showToast(activity, "");
            return;
        }
        if (!StringUtil.isNotEmpty(transitPeriod)) {
            ToastUtil.showToast(activity, "");
            transitPeriodInput.requestFocus();
            return;
        }
        if (!StringUtil.isNotEmpty(positiveNegative)) {
            ToastUtil.showToast(activity, "");
            positiveNegativeInput.requestFocus();
            return;
        }
        // transportType starts at 0, so this check stops the submit only when indexToValue
        // produced a negative value.
        if (transportType<0) {
            ToastUtil.showToast(activity, "");
            return;
        }

        if (!StringUtil.isNotEmpty(sendName)) {
            ToastUtil.showToast(activity, "请输入发货人姓名");
            sendNameInput.requestFocus();
            return;
        }
        if (!StringUtil.isNotEmpty(sendPhone)) {
            ToastUtil.showToast(activity, "请输入发货人电话");
            sendPhoneInput.requestFocus();
            return;
        }

        if (!StringUtil.isNotEmpty(receiveName)) {
            ToastUtil.showToast(activity, "请输入收货人姓名");
            receiveNameInput.requestFocus();
            return;
        }
        if (!StringUtil.isNotEmpty(receivePhone)) {
            ToastUtil.showToast(activity, "请输入收货人电话");
            receivePhoneInput.requestFocus();
            return;
        }

        // Each type code is the sum of StringUtil.indexToValue over every checked index, so the
        // order of the checked items does not change the result.
        int goodsLocationType=0;
        int goodsType=0;
        for (int i=0;i<selectedCategories.length;i++){
            goodsLocationType+=StringUtil.indexToValue(selectedCategories[i]);
        }
        for (int i=0;i<selectedSpecies.length;i++){
            goodsType+=StringUtil.indexToValue(selectedSpecies[i]);
        }

        String goPlaceDetail=goPlaceDetails;
        String offPlaceDetail=offPlaceDetails;

        // mileage is always posted as 0; the distance shown from case 75 is not sent.
        int mileage = 0;

        if (NetworkUtil.isNetworkAvailable(activity)){
            AppPrefs appPrefs = AppPrefs.getInstance();
            Request<String> request= NoHttp.createStringRequest(ApiUrls.PUBLISH_SOURCE_URL, RequestMethod.POST);
            // Examine status, token and role type are read from AppPrefs again here, not from the
            // fields loadUserInfo filled. roleId still comes from its field.
            request.add("examine_status",appPrefs.getCurrentExamineStatus());
            request.add("token",appPrefs.getToken());
            request.add("t_role_type",appPrefs.getCurrentRoleType());
            request.add("t_role_id",roleId);
            request.add("shipper_id",roleId);
            request.add("shipper_name",shipperName);

            request.add("goods_name",goodsName);
            request.add("goods_location_type",goodsLocationType);
            request.add("goods_type",goodsType);
            request.add("goods_count",goodsAmount);


            // The four per-piece values are added only when filled in, so an empty one is left out
            // of the request. The totals, prices, memo and contact extras further down are sent as
            // empty strings instead.
            if (StringUtil.isNotEmpty(singleWeight)){
                request.add("piece_weight",singleWeight);
            }

            if (StringUtil.isNotEmpty(length)){
                request.add("piece_length",length);
            }

            if (StringUtil.isNotEmpty(width)){
                request.add("piece_width",width);
            }

            if (StringUtil.isNotEmpty(height)){
                request.add("piece_height",height);
            }

            // Same weight rule as requestReferencePrice: 2500 is posted as 2.5 when the measure
            // way differs from the compared literal. totalWeight already passed isNumeric above
            // before this parse.
            if (measureWayDesc.equals("")){
                request.add("weight",totalWeight);
            }else {
                request.add("weight",Double.parseDouble(totalWeight)/1000);
            }

            if (StringUtil.isNotEmpty(totalLength)){
                request.add("length",totalLength);
            }else {
                request.add("length","");
            }
            if (StringUtil.isNotEmpty(totalHeight)){
                request.add("height",totalHeight);
            }else {
                request.add("height","");
            }
            if (StringUtil.isNotEmpty(totalWidth)){
                request.add("width",totalWidth);
            }else {
                request.add("width","");
            }

            request.add("go_place",goPlace);
            request.add("off_place",offPlace);

            request.add("go_place_detail",goPlaceDetail);
            request.add("off_place_detail",offPlaceDetail);

            request.add("except_load_time",expectedLoadingTime);
            request.add("transport_time",transitPeriod);
            request.add("time_extend",positiveNegative);

            if (StringUtil.isNotEmpty(expectPrice)) {
                request.add("shipper_price", expectPrice);
            }else {
                request.add("shipper_price","");
            }
            if (StringUtil.isNotEmpty(remark)) {
                request.add("shipper_memo", remark);
            }else {
                request.add("shipper_memo","");
            }
            if (StringUtil.isNotEmpty(claimingValue)) {
                request.add("goods_price", claimingValue);
            }else {
                request.add("goods_price","");
            }

            request.add("transport_type",transportType);

            request.add("linkman",sendName);
            request.add("linkman_phone",sendPhone);
            if (StringUtil.isNotEmpty(wechat)){
                request.add("wechat",wechat);
            }else {
                request.add("wechat","");
            }
            if (StringUtil.isNotEmpty(qq)){
                request.add("qq",qq);
            }else {
                request.add("qq","");
            }

            request.add("mileage",mileage);
            request.add("goods_img",goodsImagePaths);
            // shipperInfo carries the receiver's name and phone, serialized to JSON by Gson from a
            // CargoReceiverInfoBean.
            request.add("shipperInfo",new Gson().toJson(new CargoReceiverInfoBean(receiveName,receivePhone)));

            // The second argument, 11, routes the reply to the publish case in onMessage.
            requestWithLoginCheck(1011, 11, request);
        }else {
            ToastUtil.showToast(activity,getResources().getString(R.string.failed_to_load_data));
        }
    }

    /**
     * Treats msg.obj as the response body text and dispatches on msg.what. Every case parses it as
     * JSON, acts only when code is "0000", and on JSONException just prints the stack trace.
     */
    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        String result = (String) msg.obj;
        switch (msg.what) {
            // Reference price reply from requestReferencePrice. If data is missing or empty,
            // referenceText keeps whatever it showed before.
            case 74:
                Logger2.log(TAG,""+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if ("0000".equals(code)){
                        String data;
                        if (jsonObject.has("data")){
                            data=jsonObject.getString("data");
                        }else {
                            data="";
                        }
                        if (StringUtil.isNotEmpty(data)){
                            referenceText.setText(""+data);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Distance reply from requestDistance. After a "0000" code it always calls
            // requestReferencePrice, even when data was empty, so the price query runs whenever
            // the distance lookup succeeds.
            case 75:
                Logger2.log(TAG,""+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if ("0000".equals(code)){
                        String data;
                        if (jsonObject.has("data")){
                            data=jsonObject.getString("data");
                        }else {
                            data="";
                        }
                        if (StringUtil.isNotEmpty(data)){
                            distanceText.setText(""+data);
                        }
                        //获取参考价格
                        requestReferencePrice();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 11: //发布货源回调
                Logger2.log(TAG,"----发布货源结果:---"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // errorMessage is read with getString before the code is checked. A reply
                    // without that key throws JSONException, so neither branch runs, not even the
                    // success branch.
                    String errorMessage = jsonObject.getString("errorMessage");
                    if ("0000".equals(code)){//成功
                        ToastUtil.showToast(activity,"您的订单已发布成功,请到预约配车中处理");
                        // The photo cache directory is deleted only if write-storage permission is
                        // granted. finish() is called right after subscribing, without waiting for
                        // the permission result.
                        RxPermissions rxPermissions=new RxPermissions(this);
                        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Observer() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        handlePermission((Boolean)o);
                                    }
                                    public void handlePermission(Boolean granted){
                                        if (granted){
                                            PictureFileUtils.deleteCacheDirFile(PublishSourceActivity3.this);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        // Closing the screen here happens only on a "0000" code; on failure the
                        // form stays open with its contents for another try.
                        finish();
                    }else {
                        if (StringUtil.isNotEmpty(errorMessage)){
                            ToastUtil.showToast(activity,errorMessage);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Default origin reply. An empty data array leaves every field unchanged, and a code
            // other than "0000" shows the server's errorMessage.
            case 160: //默认出发地址
                try {
                    JSONObject object = new JSONObject(result);
                    String destination_code = object.getString("code");

                    if("0000".equals(destination_code)){
                        JSONArray array = object.getJSONArray("data");

                        if(array != null && array.length() > 0){

                            // Only the first entry of data is used. A key absent from it leaves
                            // the field at its previous value. Before any load that value is null,
                            // and Java string concatenation then renders it as the text null in
                            // originAddress.
                            JSONObject o = array.getJSONObject(0);
                            if (o.has("goPlace")) {
                                goPlace = o.getString("goPlace");
                            }
                            if (o.has("goPlaceDetails")) {
                                goPlaceDetails = o.getString("goPlaceDetails");
                            }
                            originAddress = goPlace+goPlaceDetails;
                            if (StringUtil.isNotEmpty(originAddress)){
                                originText.setText(""+originAddress);
                            }else {
                                originText.setText(Html.fromHtml(""));
                            }

                        }
                    }else{
                        ToastUtil.showToast(activity, object.getString("errorMessage"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Mirrors case 160 for the destination, reading offPlace and offPlaceDetails from the
            // first entry into destinationAddress.
            case 164: //默认目的地址
                try {
                    JSONObject object = new JSONObject(result);
                    String destination_code = object.getString("code");

                    if("0000".equals(destination_code)){
                        JSONArray array = object.getJSONArray("data");

                        if(array != null && array.length() > 0){
                            JSONObject o = array.getJSONObject(0);
                            if (o.has("offPlace")) {
                                offPlace = o.getString("offPlace");
                            }
                            if (o.has("offPlaceDetails")) {
                                offPlaceDetails = o.getString("offPlaceDetails");
                            }
                            destinationAddress=offPlace+offPlaceDetails;
                            if (StringUtil.isNotEmpty(destinationAddress)){
                                destinationText.setText(""+destinationAddress);
                            }else {
                                destinationText.setText(Html.fromHtml(""));
                            }

                        }
                    }else{
                        ToastUtil.showToast(activity, object.getString("errorMessage"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A new builder is made on every open. The earliest selectable time is the moment the dialog
     * is built, the wheels do not wrap, and Type.ALL shows the full date and time wheels. The
     * chosen value reaches onDateSet because this activity is the callback.
     */
    private void showTimePicker() {
        timePickerBuilder = new TimePickerDialog.Builder();
        timePickerBuilder
                .setCallBack(this)
                .setCancelStringId("")
                .setSureStringId("")
                .setTitleStringId("")
                .setYearText("")
                .setMonthText("")
                .setDayText("")
                .setHourText("")
                .setMinuteText("")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.colorPrimary))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorPrimary))
                .setWheelItemTextSize(15)
                .build()
                .show(getSupportFragmentManager(), "all");
    }
    /**
     * Results other than RESULT_OK are ignored, so cancelling any picker leaves the fields as they
     * were. Request codes 10014 and 10015 come from the address manager, 0 and 1 from the contact
     * pickers, and CHOOSE_REQUEST from photo selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case 10014:
                    loadOrigin();
                    break;
                case 10015:
                    loadDestination();
                    break;
                case 0://读取联系人
                    Cursor cursor= null;
                    // The picked contact Uri is queried in full, and its first row supplies the
                    // display name, the has-phone flag and the contact id used for the phone
                    // lookup.
                    cursor = managedQuery(data.getData(), null, null, null, null);
                    if (cursor.moveToFirst()){
                        String contactName = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String hasPhone = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        String contactId = cursor.getString(cursor
                                .getColumnIndex(""));

                        sendNameInput.setText(contactName);

                        // The contacts provider stores HAS_PHONE_NUMBER as "1" or "0"; the ternary
                        // maps "1" to true and anything else to false.
                        boolean hp = Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1")?"true":"false");
                        if (hp){
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone
                                            .CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID+" = "+contactId, null, null);
                            // Every number of the contact is visited, and each non-empty one
                            // overwrites the field, so the last number returned ends up in
                            // sendPhoneInput. Hyphens are removed, so "12-34-56" becomes "123456".
                            // The phone cursor is closed after the loop.
                            while (phones.moveToNext()){
                                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds
                                        .Phone.NUMBER));
                                if(StringUtil.isNotEmpty(phoneNumber)){
                                    if(phoneNumber.contains("-")){
                                        String number = phoneNumber.replace("-","");
                                        sendPhoneInput.setText(number);
                                    }else{
                                        sendPhoneInput.setText(phoneNumber);
                                    }
                                }
                                Logger2.log(""+phoneNumber);
                            }
                            phones.close();
                        }
                    }
                    break;
                // Same steps as case 0, but the name and phone go to the receiver fields because
                // pickReceiverContact used request code 1.
                case 1://读取联系人
                    Cursor cursor1= null;
                    cursor1 = managedQuery(data.getData(), null, null, null, null);
                    if (cursor1.moveToFirst()){
                        String contactName1 = cursor1.getString(cursor1
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String hasPhone1 = cursor1.getString(cursor1
                                .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        String contactId1 = cursor1.getString(cursor1
                                .getColumnIndex(""));

                        receiveNameInput.setText(contactName1);

                        boolean hp = Boolean.parseBoolean(hasPhone1.equalsIgnoreCase("1")?"true":"false");
                        if (hp){
                            Cursor phones = getContentResolver()
                                    .query(ContactsContract.CommonDataKinds
                                            .Phone.CONTENT_URI, null,
                                            ContactsContract.CommonDataKinds
                                                    .Phone.CONTACT_ID+" = "+contactId1,
                                            null, null);
                            // As with the sender, the last non-empty number returned wins, with
                            // hyphens stripped before it is shown.
                            while (phones.moveToNext()){
                                String phone =
                                        phones.getString(
                                                phones.getColumnIndex(
                                                        ContactsContract.CommonDataKinds
                                                                .Phone.NUMBER));
                                Logger2.log(""+phone);
                                if(StringUtil.isNotEmpty(phone)){
                                    if(phone.contains("-")){
                                        String number1 = phone.replace("-","");
                                        receivePhoneInput.setText(number1);
                                    }else{
                                        receivePhoneInput.setText(phone);
                                    }
                                }
                            }
                            phones.close();
                        }
                    }
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    String path = null;
                    // The selector may return several items, but only the first is used for the
                    // current slot.
                    List<LocalMedia> select = PictureSelector.obtainMultipleResult(data);
                    Logger2.log("----PictureSelector选取图片的长度----"+select.size());
                    //图片或视频选择回调
                    if (select != null && select.size() > 0) {
                        LocalMedia media = select.get(0);
                        // Path choice: a cut image that was not compressed uses the cut path, any
                        // compressed image uses the compressed path, and otherwise the original
                        // path is kept.
                        if(media.isCut() && !media.isCompressed()){
                            //裁剪过
                            path = media.getCutPath();
                        }else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                            //压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            path = media.getCompressPath();
                        } else {
                            //原图地址
                            path = media.getPath();
                        }

                    }
                    Logger2.log(""+path);
                    if (StringUtil.isNotEmpty(path)){
                        Uri uri;
                        // Below Android N the picture is wrapped as a file Uri; from N on, a
                        // content Uri is obtained from FileProvider under the app's provider
                        // authority.
                        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
                            uri = Uri.fromFile(new File(path));
                        }else {
                            uri = FileProvider.getUriForFile(activity,
                                    "com.garritor.quickmatch51.provider", new File(path));
                        }
                        if (uri != null) {
                            setGoodsImage(uri);
                        }
                    }
                    break;
            }
        }
    }
    /**
     * Turns the Uri back into a file path with StringUtil.getPathFromUri, stores that path for
     * upload and shows the picture with Glide. Filling slot n disables slot n so it cannot be
     * tapped again and makes slot n+1 visible; slot 5 has no next slot to reveal.
     */
    private void setGoodsImage(Uri uri) {
        String fromFileName;
        switch (currentImageIndex){
            case 1:
                if (uri!=null){
                    fromFileName = StringUtil.getPathFromUri(activity,uri);
                    goodsImagePath1=fromFileName;
                    Glide.with(activity).load(uri).into(goodsImageView1);
                    // Disabling the filled view stops further taps from reaching processClick, so
                    // a picture cannot be replaced from this screen.
                    goodsImageView1.setEnabled(false);
                    goodsImageView2.setVisibility(View.VISIBLE);
                }else {
                    goodsImageView1.setEnabled(true);
                    goodsImageView2.setVisibility(View.GONE);
                }

                break;
            case 2:
                if (uri!=null){
                    fromFileName = StringUtil.getPathFromUri(activity,uri);
                    goodsImagePath2=fromFileName;
                    Glide.with(activity).load(uri).into(goodsImageView2);
                    goodsImageView2.setEnabled(false);
                    goodsImageView3.setVisibility(View.VISIBLE);
                }else {
                    goodsImageView2.setEnabled(true);
                    goodsImageView3.setVisibility(View.GONE);
                }

                break;
            case 3:
                if (uri!=null){
                    fromFileName = StringUtil.getPathFromUri(activity,uri);
                    goodsImagePath3=fromFileName;
                    Glide.with(activity).load(uri).into(goodsImageView3);
                    goodsImageView3.setEnabled(false);
                    goodsImageView4.setVisibility(View.VISIBLE);
                }else {
                    goodsImageView3.setEnabled(true);
                    goodsImageView4.setVisibility(View.GONE);
                }

                break;
            case 4:
                if (uri!=null){
                    fromFileName = StringUtil.getPathFromUri(activity,uri);
                    goodsImagePath4=fromFileName;
                    Glide.with(activity).load(uri).into(goodsImageView4);
                    goodsImageView4.setEnabled(false);
                    goodsImageView5.setVisibility(View.VISIBLE);
                }else {
                    goodsImageView4.setEnabled(true);
                    goodsImageView5.setVisibility(View.GONE);
                }

                break;
            case 5:
                if (uri!=null){
                    fromFileName = StringUtil.getPathFromUri(activity,uri);
                    goodsImagePath5=fromFileName;
                    Glide.with(activity).load(uri).into(goodsImageView5);
                    goodsImageView5.setEnabled(false);
                }else {
                    goodsImageView5.setEnabled(true);
                }

                break;
        }
    }
    /**
     * Opens a bottom sheet with choose, take and cancel actions, and every action dismisses the
     * sheet. The choose and take actions hand this activity to StringUtil helpers.
     */
    private void showPhotoDialog() {
        final Dialog dialog=new Dialog(activity, R.style.ActionSheetDialogStyle);
        View view= LayoutInflater.from(activity).inflate(R.layout.dialog_title_layout2,null);
        TextView titleView= (TextView) view.findViewById(R.id.tv_title);
        TextView choosePhoto= (TextView) view.findViewById(R.id.choosePhoto);
        TextView takePhoto= (TextView) view.findViewById(R.id.takePhoto);
        Button cancelBtn= (Button) view.findViewById(R.id.btn_cancel);

        titleView.setText("请上传货物照片");
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtil.choosePhoto(PublishSourceActivity3.this);
                dialog.dismiss();
            }
        });
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtil.takePhoto(PublishSourceActivity3.this);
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
        Window dialogWindow=dialog.getWindow();
        // With bottom gravity, lp.y shifts the sheet 20 pixels up from the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp=dialogWindow.getAttributes();
        lp.y=20;

        dialogWindow.setAttributes(lp);
        dialog.show();
    }
    /**
     * A single-choice list opens with nothing preselected (-1) and closes as soon as an item is
     * picked, with no confirm button.
     */
    private void showOptionDialog(final String[] options, final int type) {
        AlertDialog.Builder builder=new AlertDialog.Builder(activity,R.style.Theme_AppCompat_Light_Dialog_Alert_Self);
        builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (type){
                    case 0:
                        // Changing measureWayDesc also switches the weight conversion used by
                        // later submit and reference price requests.
                        measureWayDesc = options[which];
                        measureWayView.setDesc(measureWayDesc);
                        break;
                    case 1:
                        // transportType stores the mapped index value, and the logistics picture
                        // is hidden once a choice is made.
                        transportType = StringUtil.indexToValue(which);
                        logisticsText.setText(options[which]);
                        logisticsImage.setVisibility(View.GONE);
                        break;
                }

                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * Request code 0 tells onActivityResult to fill the sender name and phone from the picked
     * contact.
     */
    private void pickSenderContact(){
        Intent contacts = new Intent(Intent.ACTION_PICK);
        contacts.setType(ContactsContract.Contacts.CONTENT_TYPE);
        startActivityForResult(contacts, 0);
    }
    /**
     * Request code 1 makes onActivityResult fill the receiver fields instead.
     */
    private void pickReceiverContact(){
        Intent contacts = new Intent(Intent.ACTION_PICK);
        contacts.setType(ContactsContract.Contacts.CONTENT_TYPE);
        startActivityForResult(contacts, 1);
    }

    /**
     * The formatted text is both shown and stored in expectedLoadingTime, which submit checks and
     * posts as except_load_time.
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        expectedLoadingTime = formatTime(millseconds);
        timePickerBuilder.setTitleStringId(expectedLoadingTime);
        expectedLoadingTimeText.setText(expectedLoadingTime);

    }

    /**
     * Formats year-month-day followed by 24-hour hours and minutes, using the device's default
     * time zone. A new SimpleDateFormat is created on each call.
     */
    public String formatTime(long time) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sf.format(new Date(time));
    }

}
