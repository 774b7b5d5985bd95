/*
 * Shows the profile of another account, either an individual driver or a logistics company, picked
 * by the "lookRoleType" and "lookRoleId" intent extras. initView binds the views, builds the list
 * adapters, loads the viewer's own session values and sends the detail request. onMessage receives
 * the JSON reply and hands it to parseDetail, which fills the text views, adds place and scope
 * rows, and appends to the routes and transportTools lists that the adapters read. Clicks open a
 * full-screen photo preview, dial the number, open the QQ or WeChat contact, or toggle following;
 * the follow state decides which request a tap sends. initRecyclers must run before requestDetail,
 * because parseDetail notifies adapters that must already exist.
 */
package com.garritor.quickmatch51.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.RouteListAdapter;
import com.garritor.quickmatch51.adapter.TransportItemAdapter;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.CircleCropTransformation;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.RegularRoutes;
import com.garritor.quickmatch51.domain.TransportTool;
import com.garritor.quickmatch51.view.DividerItemDecoration;
import com.garritor.quickmatch51.view.FullyLinearLayoutManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机详情的activity的新版本
 */
public class DriverDetailNewActivity extends BaseActivity {

    //头布局
    private LinearLayout backLayout;
    private TextView titleText;
    private ImageView avatarImage;//头像
    private ImageView examineStatusImage;//认证状态
    private TextView nameText;//司机姓名
    private TextView roleText;

    //信息布局
    private TextView registerTimeText;//注册时间
    private TextView registerPlaceText;//注册地
    private TextView depositText;//司机的保证金
    private TextView fromDistanceText;//两地距离
    private TextView totalTransportText;//物流运输总计
    private TextView rateText;//好评率
    private TextView phoneText;//电话
    private TextView qqText;//qq
    private TextView wechatText;//微信
    private LinearLayout phoneLayout;
    private LinearLayout qqLayout;
    private LinearLayout wechatLayout;

    //物流公司独有信息
    private LinearLayout logisticsDocLayout;//物流单据布局
    private ImageView doorPhotosImage;//门店照片
    private ImageView businessLicenceImage;//营业执照

    //运输工具与证件
    private LinearLayout driverTransportLayout;//司机运输工具布局
    private LinearLayout driverCertificateLayout;//司机证件布局
    private LinearLayout logisticsTransportLayout;//物流公司的运输工具布局
    private RecyclerView driverTransRecycler;//司机运输工具照片
    private RecyclerView driverCertificateRecycler;//司机运输证件照片
    private TextView logisticsTransportText;//物流公司的运输工具

    //经营范围
    private TextView businessStyleText;//业务类型
    private TextView orderScopeText;//承接单号
    private TextView descText;//服务简介

    private TextView remarkText;//备注
    private LinearLayout businessScopeLayout;//业务范围布局

    //业务地点
    private RecyclerView routeRecycler;
    private LinearLayout orderPlaceLayout;

    //点赞关注
    private TextView followText;
    private LinearLayout rateLayout;//点赞布局

    //photoview点击显示的组件
    //大图预览
    private Info photoAttacher;
    /**
     * Overlay that holds the preview. onBackPressed checks whether it is VISIBLE to decide between
     * closing the preview and leaving the screen.
     */
    private FrameLayout parentLayout;
    /**
     * Dimmed backdrop behind the preview. It fades in when an image opens, and the fade-out
     * listener sets it INVISIBLE when the fade ends.
     */
    private ImageView backgroundImage;
    private PhotoView photoView;

    //传递过来的信息
    private String lookRoleType;
    /**
     * Falls back to 0 when the caller sends no "lookRoleId" extra.
     */
    private int lookRoleId;

    //token信息
    private String token,examineStatus,tRoleId,tRoleType;

    //路线的集合
    private RouteListAdapter routeAdapter;
    /**
     * The same list instance given to routeAdapter. parseDetail only appends to it, then notifies
     * the adapter.
     */
    private List<RegularRoutes> routes;

    //运输工具集合的适配
    private TransportItemAdapter driverTransAdapter;
    private TransportItemAdapter driverCertAdapter;
    private List<TransportTool> transportTools;

    //对方的信息
    private int followState;//关注状态
    /**
     * Contact values saved from the reply for the click handlers. They stay null until the detail
     * arrives, so an earlier tap passes null on.
     */
    private String qq,phone,wechatQr;
    /**
     * Kept so a tap on the licence or door photo can reload the same image into the preview.
     */
    private String licenseUrl,signImgUrl;//营业执照url，签字照片url

    /**
     * Both fades get a 300 ms duration in initView; fadeIn is reused by every preview opener.
     */
    AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
    AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);

    /**
     * Copies the current token, examine status and role id/type from the AppPrefs singleton into
     * fields. It must run before any request is built, because every URL reads these fields.
     */
    private void logout(){
        AppPrefs appPrefs=AppPrefs.getInstance();
        token=appPrefs.getToken();
        examineStatus=appPrefs.getCurrentExamineStatus();
        tRoleId=appPrefs.getCurrentRoleId();
        tRoleType=appPrefs.getCurrentRoleType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_driver_detail_new;
    }

    @Override
    public void initView() {
        //图片
        photoView = (PhotoView) findViewCached(R.id.photoView);
        parentLayout = (FrameLayout)findViewCached(R.id.parent);
        backgroundImage = (ImageView)findViewCached(R.id.bg);
        //头布局
        backLayout=(LinearLayout)findViewCached(R.id.ll_back);
        titleText=(TextView)findViewCached(R.id.tv_title);
        avatarImage=(ImageView)findViewCached(R.id.iv_avatar);
        examineStatusImage=(ImageView)findViewCached(R.id.iv_examine_status);
        nameText=(TextView)findViewCached(R.id.tv_name);
        roleText=(TextView)findViewCached(R.id.tv_role);

        //信息布局
        registerTimeText=(TextView)findViewCached(R.id.tv_register_time);
        registerPlaceText=(TextView)findViewCached(R.id.tv_register_place);
        depositText=(TextView)findViewCached(R.id.tv_deposit);
        fromDistanceText=(TextView)findViewCached(R.id.tv_from_distance);
        totalTransportText=(TextView)findViewCached(R.id.tv_total_transport);
        rateText=(TextView)findViewCached(R.id.tv_rate);
        phoneText=(TextView)findViewCached(R.id.tv_phone);
        qqText=(TextView)findViewCached(R.id.tv_qq);
        wechatText=(TextView)findViewCached(R.id.tv_wechat);
        phoneLayout=(LinearLayout)findViewCached(R.id.ll_phone);
        qqLayout=(LinearLayout)findViewCached(R.id.ll_QQ);
        wechatLayout=(LinearLayout)findViewCached(R.id.ll_wechat);

        //物流公司独有信息
        logisticsDocLayout=(LinearLayout)findViewCached(R.id.ll_logistics_doc);
        doorPhotosImage=(ImageView)findViewCached(R.id.iv_door_photos);
        businessLicenceImage=(ImageView)findViewCached(R.id.iv_business_licence);

        //运输工具与证件
        driverTransportLayout=(LinearLayout)findViewCached(R.id.ll_driver_transport);
        driverCertificateLayout=(LinearLayout)findViewCached(R.id.ll_driver_certificate);
        logisticsTransportLayout=(LinearLayout)findViewCached(R.id.ll_logistics_transport);
        driverTransRecycler=(RecyclerView)findViewCached(R.id.recycle_driver_trans);
        driverCertificateRecycler=(RecyclerView)findViewCached(R.id.recycle_driver_certificate);
        logisticsTransportText=(TextView)findViewCached(R.id.tv_logistics_transpost);

        //经营范围
        businessStyleText=(TextView)findViewCached(R.id.tv_business_style);
        orderScopeText=(TextView)findViewCached(R.id.tv_order_scope);
        descText=(TextView)findViewCached(R.id.tv_desc);
        remarkText=(TextView)findViewCached(R.id.tv_remark);
        businessScopeLayout=(LinearLayout)findViewCached(R.id.ll_business_scope);

        //业务地点
        routeRecycler=(RecyclerView)findViewCached(R.id.recycler_route);
        orderPlaceLayout=(LinearLayout)findViewCached(R.id.ll_order_place);
        //关注点赞
        followText=(TextView)findViewCached(R.id.tv_follow);
        rateLayout=(LinearLayout)findViewCached(R.id.ll_rate);

        // The lists are created before initRecyclers so that the adapters hold these same
        // instances, which parseDetail later fills.
        routes = new ArrayList<>();
        transportTools = new ArrayList<>();
        initRecyclers();

        // Session fields must be loaded here, before requestDetail builds its URL from them.
        logout();
        lookRoleType=getIntent().getStringExtra("lookRoleType");
        // Defaults to 0 when the extra is absent.
        lookRoleId=getIntent().getIntExtra("lookRoleId",0);
        String examine_status=getIntent().getStringExtra("examine_status");//认证状态
        String fromMe=getIntent().getStringExtra("fromMe");//距离
        //根据跳转类型决定是否显示关注按钮
        String from=getIntent().getStringExtra("jump_type");
        // A missing "jump_type" extra gives null, which fails this equals check, so the follow
        // text stays visible in that case.
        if("".equals(from)){
            followText.setVisibility(View.GONE);
        }else{
            followText.setVisibility(View.VISIBLE);
        }
        // The distance arrives already formatted from the caller and is shown as is.
        if(StringUtil.isNotEmpty(fromMe)){
            fromDistanceText.setText(fromMe);
        }else{
            fromDistanceText.setText("");
        }
        //认证状态
        if(StringUtil.isNotEmpty(examine_status)){
            // "0" picks the unauthorized icon and "1" the certified icon; any other value leaves
            // the layout's default background.
            if("0".equals(examine_status)){
                examineStatusImage.setBackgroundResource(R.mipmap.ic_unauthorized);
            }else if("1".equals(examine_status)){
                examineStatusImage.setBackgroundResource(R.mipmap.ic_certified);
            }
        }
        // Type "1" hides the logistics-only transport text and document photos; type "2" hides the
        // driver transport and certificate lists. Any other type leaves every section visible.
        if("1".equals(lookRoleType)){
            titleText.setText("个人司机详情");
            logisticsTransportLayout.setVisibility(View.GONE);
            logisticsDocLayout.setVisibility(View.GONE);
            roleText.setText("");
        }else if("2".equals(lookRoleType)){
            titleText.setText("");
            roleText.setText("");
            driverTransportLayout.setVisibility(View.GONE);
            driverCertificateLayout.setVisibility(View.GONE);
        }
        // Sent after the views, adapters and session fields are ready, so the reply can be applied
        // to all of them.
        requestDetail();

        fadeInAnimation.setDuration(300);
        fadeOutAnimation.setDuration(300);
        // When the fade-out ends, the backdrop is set INVISIBLE so it does not stay on screen
        // after the preview closes.
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                backgroundImage.setVisibility(View.INVISIBLE);
            }
        });

        // Taken before any image is loaded into the PhotoView; both close paths animate back to
        // this snapshot.
        photoAttacher = photoView.getInfo();
        photoView.animaFrom(photoAttacher);
        photoView.enable();
    }

    /**
     * Builds a GET URL by appending the viewer's session values, the target roleId/roleType and
     * the viewer again as nowId/nowType. For example, lookRoleId 12 and type "1" add
     * "&roleId=12&roleType=1". With no network, it shows a toast, sends nothing, and the fields
     * stay blank.
     */
    private void requestDetail(){
        if(NetworkUtil.isNetworkAvailable(activity)){
            StringBuffer stringBuffer=new StringBuffer();
            String url=stringBuffer.append(ApiUrls.DRIVER_OR_LOGISTICS_DETAIL_URL)
                    .append("examine_status="+examineStatus)
                    .append("&token="+token)
                    .append("&t_role_id="+tRoleId)
                    .append("&t_role_type="+tRoleType)
                    .append("&roleId="+lookRoleId)
                    .append("&roleType="+lookRoleType)
                    .append("&nowId="+tRoleId)
                    .append("&nowType="+tRoleType).toString();
            // The log line prints only the target id and type, not the token.
            Logger2.log(TAG,"---司机/物流公司详情---"+ ApiUrls.DRIVER_OR_LOGISTICS_DETAIL_URL+"roleId="+lookRoleId+"&roleType="+lookRoleType);
            // 173 is the message code that onMessage matches to route this reply to parseDetail.
            requestWithLoginCheck(1162,173, NoHttp.createStringRequest(url, RequestMethod.GET));
        }else{
            ToastUtil.showToast(activity,getResources().getString(R.string.failed_to_load_data));
        }
    }

    /**
     * Routes replies by msg.what. 173 is the detail, 54 the follow result and 55 the unfollow
     * result. Only code "0000" counts as success. A detail reply with another code is dropped
     * without a message, while follow and unfollow failures show "errorMessage".
     */
    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what){
            case 173:
                Logger2.log("----司机/物流公司详情----" + msg.obj);
                try {
                    // msg.obj is cast to String. A reply that is not JSON, or that lacks "code",
                    // throws JSONException, which is only printed.
                    JSONObject object=new JSONObject((String) msg.obj);
                    if("0000".equals(object.getString("code"))){
                        if(object.has("data")){
                            parseDetail(object.getJSONObject("data"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 54://关注货主关注的司机
                Logger2.log("----货主:货主关注司机---" + msg.obj);
                try {
                    JSONObject object=new JSONObject((String) msg.obj);
                    if("0000".equals(object.getString("code"))){
                        followText.setText("");
                        // Marks the target as followed, so the next tap on the follow text sends
                        // cancelFollow.
                        followState=1;
                        ToastUtil.showToast(activity,"关注成功,请到我的关注列表中查看!");
                    }else{
                        ToastUtil.showToast(activity,object.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 55:
                Logger2.log("----取消关注的结果---" + msg.obj);
                try {
                    JSONObject object=new JSONObject((String) msg.obj);
                    if("0000".equals(object.getString("code"))){
                        followText.setText("");
                        // Back to not followed, so the next tap sends follow again.
                        followState=0;
                        ToastUtil.showToast(activity,object.getString("successMessage"));
                    }else{
                        ToastUtil.showToast(activity,object.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 处理详情
     * @param object
     */
    private void parseDetail(JSONObject object){
        // Every key is optional and is applied only when present. All keys share one try block, so
        // the first JSONException, for example a field of the wrong type, skips every key after
        // it. The catch then only refreshes the three adapters so that rows already added still
        // show.
        try{
            //配送地点
            if(object.has("deliveryInfo")){
                JSONArray placeArray=object.getJSONArray("deliveryInfo");
                addDeliveryPlaceViews(placeArray);
            }
            //业务范围
            if(object.has("serviceScopeInfo")){
                JSONArray businessArray=object.getJSONArray("serviceScopeInfo");
                addServiceScopeViews(businessArray);
            }
            //联系方式
            if(object.has("contect_information")){
                JSONObject contact=object.getJSONObject("contect_information");
                if(contact.has("qq")){
                    qq=contact.getString("qq");
                    qqText.setText(qq);
                }
                if(contact.has("")){
                    phone=contact.getString("");
                    // Masks the middle digits and keeps characters 0-2 and 7-10; 13812345678 shows
                    // as 138****5678. A number shorter than 11 characters leaves the text
                    // unchanged, but it is still stored for callPhone.
                    if(phone.length()>=11){
                        String preNum=phone.substring(0,3);
                        String lastNum=phone.substring(7,11);
                        phoneText.setText(preNum+"****"+lastNum);
                    }
                }
                if(contact.has("wechat")){
                    String wechat=contact.getString("wechat");
                    wechatText.setText(wechat);
                }
            }
            //注册时间
            if(object.has("create_time")){
                String creatTime=object.getString("create_time");
                if(StringUtil.isNotEmpty(creatTime)){
                    registerTimeText.setText(creatTime);
                }else{
                    registerTimeText.setText("");
                }
            }else{
                registerTimeText.setText("");
            }
            //头像信息
            if(object.has("head_img")){
                String head_img=object.getString("head_img");
                // Glide loads the avatar asynchronously and applies the project's circle-crop
                // transformation before drawing it.
                Glide.with(activity).load(head_img)
                        .apply(new RequestOptions()
                                .transform(new CircleCropTransformation(activity)))
                        .into(avatarImage);
            }
            //司机备注
            if(object.has("memo")){
                String memo=object.getString("memo");
                if(StringUtil.isNotEmpty(memo)){
                    remarkText.setText(memo);
                }else{
                    remarkText.setText("");
                }
            }
            //业务服务---个人讯息
            if(object.has("personal")){
                String personal=object.getString("personal");
                if(StringUtil.isNotEmpty(personal)){
                    descText.setText(personal);
                }else{
                    descText.setText("");
                }
            }
            //--判断物流公司还是司机
            if(object.has("")){
                //--车辆讯息
                JSONArray carArray=object.getJSONArray("");
                String car_img=null;
                String car_number=null;
                String t_name=null;
                String driver_license=null;
                String vehicle_licence=null;
                double dead_weight=0;
                double size=0;
                String transportItemNames="";
                // Builds one TransportTool per car entry and joins the first image of each entry
                // with "/". Entries a, b, c give "a/b/c"; an entry without images adds nothing to
                // the joined text.
                if(carArray!=null&&carArray.length()>0){
                    for(int i=0;i<carArray.length();i++){
                        JSONObject carObject=carArray.getJSONObject(i);
                        if(carObject.has("")){
                            JSONArray carImgArray=carObject.getJSONArray("");
                            if(carImgArray!=null&&carImgArray.length()>0){
                                car_img=carImgArray.getString(0);
                                if(i==0){
                                    transportItemNames=car_img;
                                }else if(i>0&&i<carArray.length()){//后续项之间用/分隔
                                    transportItemNames=transportItemNames+"/"+car_img;
                                }
                            }
                        }
                        if(carObject.has("car_number")){
                            car_number=carObject.getString("car_number");
                        }
                        if(carObject.has("")){
                            t_name=carObject.getString("");
                        }
                        if(carObject.has("driver_license")){
                            driver_license=carObject.getString("driver_license");
                        }
                        if(carObject.has("vehicle_licence")){
                            vehicle_licence=carObject.getString("vehicle_licence");
                        }
                        if(carObject.has("dead_weight")){
                            dead_weight=carObject.getDouble("dead_weight");
                        }
                        if(carObject.has("size")){
                            size=carObject.getDouble("size");
                        }
                        // Weight and size become strings through double concatenation: 2.5 gives
                        // "2.5", and the default 0 gives "0.0".
                        transportTools.add(new TransportTool(car_img,car_number,dead_weight+"",size+"",driver_license,
                                vehicle_licence,t_name,null));
                    }
                }
                // Drivers ("1") show the tools in both recyclers, which share transportTools;
                // logistics companies ("2") only show the joined text.
                if("1".equals(lookRoleType)){
                    driverTransAdapter.notifyDataSetChanged();
                    driverCertAdapter.notifyDataSetChanged();
                }else if("2".equals(lookRoleType)){
                    logisticsTransportText.setText(transportItemNames);
                }
            }
            //物流服务---备注信息
            if(object.has("description")){
                String description=object.getString("description");
                if(StringUtil.isNotEmpty(description)){
                    descText.setText(description);
                }else{
                    descText.setText("");
                }
            }
            //营业执照
            if(object.has("license")){
                // Kept in a field so tapping the licence thumbnail opens this URL in the preview.
                licenseUrl=object.getString("license");
                Glide.with(activity).load(licenseUrl)
                        .into(businessLicenceImage);
            }
            //签字照片
            if(object.has("sign_img")){
                // The signature image is shown in the door-photo view, and its URL is kept for
                // that view's preview tap.
                signImgUrl=object.getString("sign_img");
                Glide.with(activity).load(signImgUrl)
                        .into(doorPhotosImage);
            }
            //保证金
            if(object.has("bail")){
                double bail=object.getDouble("bail");
                // A bail of 0 shows blank; any other value prints as a double, so 500 shows
                // "500.0".
                if(bail!=0){
                    depositText.setText(bail+"");
                }else{
                    depositText.setText("");
                }
            }
            //微信二维码扫描图
            if(object.has("wechat_qr")){
                wechatQr=object.getString("wechat_qr");
            }
            //好评率
            if(object.has("praise")){
                double praise=object.getDouble("praise");
                if(praise!=0){
                    // Treats praise as a fraction: 0.5 shows "50.0%", and 0 shows blank.
                    rateText.setText(praise*100+"%");
                }else{
                    rateText.setText("");
                }

            }
            //常用路线
            if(object.has("routeInfo")){
                JSONArray routeArray=object.getJSONArray("routeInfo");
                if(routeArray!=null&&routeArray.length()>0){
                    for(int i=0;i<routeArray.length();i++){
                        String go_place=null;
                        String off_place=null;
                        JSONObject routeObject=routeArray.getJSONObject(i);
                        if(routeObject.has("go_place")){
                            go_place=routeObject.getString("go_place");
                        }
                        if(routeObject.has("off_place")){
                            off_place=routeObject.getString("off_place");
                        }
                        routes.add(new RegularRoutes(go_place,off_place,null));
                    }
                }
                routeAdapter.notifyDataSetChanged();
            }
            //司机名字
            if(object.has("driver_name")){
                String driver_name=object.getString("driver_name");
                if(StringUtil.isNotEmpty(driver_name)){
                    nameText.setText(driver_name);
                }else{
                    nameText.setText("");
                }
            }
            //业务类型信息
            if(object.has("service_type")){
                // Joins the service types with "/": ["a","b"] gives "a/b". An empty array leaves
                // the text as it was.
                JSONArray typeArray=object.getJSONArray("service_type");
                if(typeArray!=null&&typeArray.length()>0){
                    String serviceTypes="";
                    for(int i=0;i<typeArray.length();i++){
                        if(i==0){
                            serviceTypes=typeArray.getString(i);
                        }else{
                            serviceTypes+="/"+typeArray.getString(i);
                        }
                    }
                    businessStyleText.setText(serviceTypes);
                }
            }
            //承接单号
            if(object.has("order_scope")){
                // Joined the same way as the service types.
                JSONArray orderScopeArray=object.getJSONArray("order_scope");
                if(orderScopeArray!=null&&orderScopeArray.length()>0){
                    String sss="";
                    for(int i=0;i<orderScopeArray.length();i++){
                        if(i==0){
                            sss=orderScopeArray.getString(i);
                        }else{
                            sss+="/"+orderScopeArray.getString(i);
                        }
                    }
                    orderScopeText.setText(sss);
                }
            }
            //关注状态
            if(object.has("ifFollow")){
                // Sets the state that processClick later reads to choose between follow and
                // cancelFollow.
                followState=object.getInt("ifFollow");
                if(followState==0){
                    followText.setText("");
                }else if(1==followState){
                    followText.setText("");
                }
            }
            //注册地
            if(object.has("register_place")){
                String register_place=object.getString("register_place");
                // Concatenating with the literal turns a JSON null string into the text "null"
                // rather than a null reference.
                registerPlaceText.setText(""+register_place);
            }
            //运输量
            if(object.has("mileage")){
                String mileage=object.getString("mileage");
                totalTransportText.setText(mileage);
            }

        }catch(JSONException e){
            // Refreshes the lists so items appended before the exception still appear.
            routeAdapter.notifyDataSetChanged();
            driverTransAdapter.notifyDataSetChanged();
            driverCertAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 加载业务范围
     * @param businessArray
     */
    private void addServiceScopeViews(JSONArray businessArray){
        // Adds a TextView per entry, prefixed with its 1-based index (entry 2 with scope "X" shows
        // "2X"). A 2-pixel line_color divider goes after every entry except the last. Each entry
        // has its own try, so one bad entry is skipped and the loop continues. Rows are only ever
        // added to the layout.
        if(businessArray!=null&&businessArray.length()>0){
            for(int i=0;i<businessArray.length();i++){
                try {
                    JSONObject scopeObject=businessArray.getJSONObject(i);
                    if(scopeObject!=null){
                        if(scopeObject.has("services_scope")){
                            String scope=scopeObject.getString("services_scope");
                            //子item之间用线分隔
                            TextView detailText=new TextView(activity);
                            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout
                                    .LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                            // setMargins takes pixels, so this gives 10 px above and below each
                            // row.
                            params.setMargins(0,10,0,10);
                            detailText.setLayoutParams(params);
                            detailText.setText((i+1)+""+scope);

                            businessScopeLayout.addView(detailText);

                            // Comparing against length-1 leaves out the divider after the final
                            // row.
                            if(i<businessArray.length()-1){
                                View line = new View(activity);
                                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout
                                        .LayoutParams
                                        .MATCH_PARENT, 2);
                                line.setLayoutParams(params2);
                                line.setBackgroundColor(getResources().getColor(R.color.line_color));
                                businessScopeLayout.addView(line);
                            }
                        }
                    }else{
                        TextView detailText=new TextView(activity);
                        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout
                                .LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0,10,0,10);
                        detailText.setLayoutParams(params);
                        detailText.setText("");
                        businessScopeLayout.addView(detailText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 加载配送地点
     * @param placeArray
     */
    private void addDeliveryPlaceViews(JSONArray placeArray){
        // Same pattern as addServiceScopeViews, reading "delivery_place" and adding rows and
        // dividers to orderPlaceLayout. Each entry is parsed on its own, so one failure does not
        // stop the rest.
        if(placeArray!=null&&placeArray.length()>0){
            for(int i=0;i<placeArray.length();i++){
                try {
                    JSONObject businessObject=placeArray.getJSONObject(i);
                    if(businessObject!=null){
                        if(businessObject.has("delivery_place")){
                            String delivery_place=businessObject.getString("delivery_place");
                            //子item之间用线分隔
                            TextView detailText=new TextView(activity);
                            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout
                                    .LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(0,10,0,10);
                            detailText.setLayoutParams(params);
                            detailText.setText((i+1)+""+delivery_place);

                            orderPlaceLayout.addView(detailText);

                            // No divider after the last index, so the list ends on a text row.
                            if(i<placeArray.length()-1){
                                View line = new View(activity);
                                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout
                                        .LayoutParams
                                        .MATCH_PARENT, 2);
                                line.setLayoutParams(params2);
                                line.setBackgroundColor(getResources().getColor(R.color.line_color));
                                orderPlaceLayout.addView(line);
                            }
                        }
                    }else{
                        TextView detailText=new TextView(activity);
                        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout
                                .LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0,10,0,10);
                        detailText.setLayoutParams(params);
                        detailText.setText("");
                        orderPlaceLayout.addView(detailText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets up the three lists with FullyLinearLayoutManager, a 2-pixel line_color divider and
     * nested scrolling turned off, then attaches the adapters. It must run before parseDetail,
     * which notifies these adapters.
     */
    private void initRecyclers(){

        //司机运输工具布局
        FullyLinearLayoutManager driverTransManager=new FullyLinearLayoutManager(this);
        // 0 is the value of LinearLayoutManager.HORIZONTAL, so transport photos lay out in a row;
        // the route list keeps the default orientation.
        driverTransManager.setOrientation(0);
        driverTransRecycler.setLayoutManager(driverTransManager);
        driverTransRecycler.addItemDecoration(
                new DividerItemDecoration(activity,0, 2, ContextCompat
                        .getColor(activity,R.color.line_color)));
        driverTransRecycler.setItemAnimator(new DefaultItemAnimator());
        // With nested scrolling off, the list does not take touch scrolls for itself, and the
        // enclosing page scrolls instead.
        driverTransRecycler.setNestedScrollingEnabled(false);

        //司机证件布局
        FullyLinearLayoutManager driverCertManager=new FullyLinearLayoutManager(this);
        driverCertManager.setOrientation(0);
        driverCertificateRecycler.setLayoutManager(driverCertManager);
        driverCertificateRecycler.addItemDecoration(
                new DividerItemDecoration(activity,0, 2, ContextCompat
                        .getColor(activity,R.color.line_color)));
        driverCertificateRecycler.setItemAnimator(new DefaultItemAnimator());
        driverCertificateRecycler.setNestedScrollingEnabled(false);

        //常用路线
        FullyLinearLayoutManager routeManager=new FullyLinearLayoutManager(this);
        routeRecycler.setLayoutManager(routeManager);
        routeRecycler.addItemDecoration(
                new DividerItemDecoration(activity, 0, 2, ContextCompat
                        .getColor(activity,R.color.line_color)));
        routeRecycler.setItemAnimator(new DefaultItemAnimator());
        routeRecycler.setNestedScrollingEnabled(false);
        routeAdapter=new RouteListAdapter(activity,routes);
        routeRecycler.setAdapter(routeAdapter);

        // Both adapters read the same transportTools list; the mode argument 0 or 1 selects what
        // each one shows.
        driverTransAdapter=new TransportItemAdapter(activity,transportTools,0);
        driverCertAdapter=new TransportItemAdapter(activity,transportTools,1);
        driverTransRecycler.setAdapter(driverTransAdapter);
        driverCertificateRecycler.setAdapter(driverCertAdapter);

        // Tapping an item loads that position's car_img into the PhotoView, fades in the backdrop
        // and shows the preview overlay.
        driverTransAdapter.setListener(new TransportItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Glide.with(activity).load(transportTools.get(position).getCar_img()).into(photoView);
                backgroundImage.startAnimation(fadeInAnimation);
                backgroundImage.setVisibility(View.VISIBLE);
                parentLayout.setVisibility(View.VISIBLE);
            }
        });

        // The certificate list's listener also loads car_img for the tapped position.
        driverCertAdapter.setListener(new TransportItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Glide.with(activity).load(transportTools.get(position).getCar_img()).into(photoView);
                backgroundImage.startAnimation(fadeInAnimation);
                backgroundImage.setVisibility(View.VISIBLE);
                parentLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void initData() {
        // Each registered view sends its taps to processClick. photoView is included so that
        // tapping an open preview closes it.
        setOnClick(backLayout);
        setOnClick(phoneLayout);
        setOnClick(qqLayout);
        setOnClick(wechatLayout);
        setOnClick(followText);
        setOnClick(rateLayout);
        setOnClick(businessLicenceImage);
        setOnClick(doorPhotosImage);
        setOnClick(photoView);
    }

    @Override
    public void processClick(View view) {
        // Dispatches on view id; tapping the photo preview closes it.
        if(view.getId()==R.id.ll_back){
            finish();
        }else if(view.getId()==R.id.ll_phone){
            // Passes whatever phone holds; before the detail arrives, that is null.
            callPhone(phone);
        }else if(view.getId()==R.id.ll_QQ){
            openQq(qq);
        }else if(view.getId()==R.id.ll_wechat){
            // The QR dialog opens only once the reply has supplied a non-empty "wechat_qr".
            if(StringUtil.isNotEmpty(wechatQr)){
                showWechatQrDialog(wechatQr);
            }

        }else if(view.getId()==R.id.tv_follow){
            // State 0 sends follow and state 1 sends cancelFollow. The state changes only when the
            // reply arrives in onMessage, so repeated taps before then send the same request
            // again.
            if(followState==0){//还没关注
                follow(tRoleType,tRoleId,lookRoleType,lookRoleId+"");
            }else if(1==followState){//已经关注过了，需要取消关注
                cancelFollow(tRoleType,tRoleId,lookRoleType,lookRoleId+"");
            }
        }else if(view.getId()==R.id.ll_rate){
            // Opens the rating screen for the viewed account, passing its id and type.
            startActivity(new Intent(activity,EvaluateActivity.class)
                    .putExtra("look_role_id",lookRoleId)
                    .putExtra("look_role_type",lookRoleType));
        }else if(view.getId()==R.id.iv_door_photos){
            // Opens the preview with the stored signature-image URL; if that is still null, Glide
            // gets a null model.
            Glide.with(activity).load(signImgUrl).into(photoView);
            backgroundImage.startAnimation(fadeInAnimation);
            backgroundImage.setVisibility(View.VISIBLE);
            parentLayout.setVisibility(View.VISIBLE);
        }else if(view.getId()==R.id.iv_business_licence){
            Glide.with(activity).load(licenseUrl).into(photoView);
            backgroundImage.startAnimation(fadeInAnimation);
            backgroundImage.setVisibility(View.VISIBLE);
            parentLayout.setVisibility(View.VISIBLE);
        }else if(view.getId()==R.id.photoView){
            // Closing reverses the opening: the backdrop fades out, the PhotoView animates back to
            // photoAttacher, and only when that finishes is the overlay set GONE.
            backgroundImage.startAnimation(fadeOutAnimation);// 把渐变动画应用到ImageView
            photoView.animaTo(photoAttacher, new Runnable() {

                @Override
                public void run() {
                    parentLayout.setVisibility(View.GONE);
                }

            });
        }
    }

    /**
     * 微信二维码
     * @param qrImgUrl
     */
    private void showWechatQrDialog(String qrImgUrl) {
        // Builds a new dialog on every tap. It loads the QR image with Glide and is dismissed only
        // through the cancel image.
        final  Dialog dialog=new Dialog(activity, R.style.ActionSheetDialogStyle2);
        LayoutInflater inflater=LayoutInflater.from(activity);
        View view=inflater.inflate(R.layout.dialog_big_picture2,null);

        ImageView qrImage=(ImageView)view.findViewById(R.id.iv_wechat_code);
        Glide.with(activity).load(qrImgUrl).into(qrImage);

        ImageView cancelImage=(ImageView)view.findViewById(R.id.iv_cancel);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        //设置弹出位置
        window.setGravity(Gravity.CENTER);
        dialog.show();//显示对话框
    }

    /**
     * 取消关注接口
     * @param myRoleType
     * @param myRoleId
     * @param interestedType
     * @param interestedId
     */
    private void cancelFollow(String myRoleType,String myRoleId,String interestedType,
                                String interestedId){
        // Sends a DELETE whose path holds both parties, for example viewer "3"/"7" and target
        // "1"/12 give ".../3/7/1/12?examine_status=...". The session values go in the query
        // string, and the reply comes back under message code 55.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.CANCEL_FOLLOW_URL+myRoleType+"/"+myRoleId+"/"
                +interestedType+"/"+interestedId+"?"
                +"examine_status="+examineStatus
                +"&token="+token
                +"&t_role_type="+tRoleType
                +"&t_role_id="+tRoleId, RequestMethod.DELETE);
        requestSilently(1054, 55, request);
    }

    /**
     * 关注操作
     * @param myRoleType
     * @param myRoleId
     * @param interestedType
     * @param interestedId
     */
    private void follow(String myRoleType,String myRoleId,String interestedType,String interestedId){
        // Sends a POST with the same four path segments; the same values plus the session fields
        // are repeated as body parameters. The reply comes back under message code 54.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.ADD_FOLLOW_URL+myRoleType+"/"+myRoleId+"/"
                +interestedType+"/"+interestedId, RequestMethod.POST);
        request.add("",myRoleId);
        request.add("myRoleType",myRoleType);
        request.add("interestedType",interestedType);
        request.add("interestedId",interestedId);
        request.add("examine_status",examineStatus);
        request.add("token",token);
        request.add("t_role_type",tRoleType);
        request.add("t_role_id",tRoleId);
        requestSilently(1053, 54, request);
    }

    /**
     * 打电话
     * @param phone
     */
    public void callPhone(String phone){
        // Without CALL_PHONE permission, it asks for it and returns; no call is placed, so the
        // user must tap again after granting.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CALL_PHONE},
                    1);
            return;
        }
        Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse(""+phone));

        // ACTION_CALL dials straight away, which is why the permission check above must pass
        // first.
        activity.startActivity(intent);
    }

    public void openQq(String qq){
        // Opens the chat only when StringUtil reports the named package is installed; otherwise it
        // shows a toast and does nothing else.
        boolean qqInstalled = StringUtil.isAppInstalled(activity, "com.tencent.mobileqq");

        if(qqInstalled){

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("" + qq + "&version=1")));
        }else{
            ToastUtil.showToast(activity, "本机未安装QQ应用");
        }
    }

    @Override
    public void onBackPressed() {
        // While the preview is open, Back closes it with the same fade and shrink as tapping the
        // photo; otherwise it leaves the screen as usual.
        if (parentLayout.getVisibility() == View.VISIBLE) {
            backgroundImage.startAnimation(fadeOutAnimation);// 把渐变动画应用到ImageView
            photoView.animaTo(photoAttacher, new Runnable() {

                @Override
                public void run() {
                    parentLayout.setVisibility(View.GONE);
                }

            });
        } else {
            super.onBackPressed();
        }
    }
}
