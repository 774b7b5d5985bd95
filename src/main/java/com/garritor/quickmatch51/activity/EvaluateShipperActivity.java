/*
 * Shows the order details from a waiting-for-evaluation bean passed in the starting intent. The
 * user picks an overall good, middle or bad remark, sets three star ratings and types a text, and
 * these are posted to the shipper-evaluation endpoint. initView reads the bean and the login
 * values from AppPrefs, so both are in place before initData wires the clicks and rating
 * listeners. Choices are held in the int fields until the submit click copies them into a POST
 * request. onMessage parses the reply: on code "0000" the page broadcasts a refresh action and
 * closes, otherwise it shows the server's error message and stays open.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.WaitingForEvaulateBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.RatingBar;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价货主
 */
public class EvaluateShipperActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView titleView;
    private TextView goodView;
    private TextView middleView;
    private TextView badView;
    private EditText contentEditText;
    private RatingBar comprehensiveRatingBar;
    private RatingBar integrityRatingBar;
    private RatingBar communicationRatingBar;
    private TextView orderTitleView;
    private TextView goodsNameView;
    private TextView originView;
    private TextView destinationView;
    private TextView freightView;
    private TextView evaluateView;
    /**
     * Comes from the "waitingForEvaulateBean" extra, and fillOrderInfo dereferences it without a
     * check, so the activity must be started with that extra set.
     */
    private WaitingForEvaulateBean waitingBean;
    private String token;
    private String roleType;
    private String roleId;
    private String examineStatus;
    /**
     * Set from the bean in fillOrderInfo and sent as orderId in submitEvaluate.
     */
    private int orderId;
    /**
     * Holds 1, 2 or 3 for good, middle or bad. It starts at 1 to match the good view that initView
     * marks selected.
     */
    private int remarkRank = 1;
    /**
     * The three star scores stay 0 unless the matching rating bar reports a change, so a bar left
     * untouched is submitted as 0.
     */
    private int integrationRank;
    private int communicateRank;
    private int integrityRank;

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluate_shipper;
    }

    @Override
    public void initView() {
        waitingBean = (WaitingForEvaulateBean) getIntent().getSerializableExtra("waitingForEvaulateBean");
        titleView = (TextView) findViewCached(R.id.tv_title);
        titleView.setText("评价");
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        goodView = (TextView) findViewCached(R.id.tv_good);
        middleView = (TextView) findViewCached(R.id.tv_middle);
        badView = (TextView) findViewCached(R.id.tv_bad);
        contentEditText = (EditText) findViewCached(R.id.et_content);
        comprehensiveRatingBar = (RatingBar) findViewCached(R.id.rb_comprehensive);
        integrityRatingBar = (RatingBar) findViewCached(R.id.rb_integrity);
        communicationRatingBar = (RatingBar) findViewCached(R.id.rb_communication);
        orderTitleView = (TextView) findViewCached(R.id.tv_order_title);
        goodsNameView = (TextView) findViewCached(R.id.tv_goods_name);
        originView = (TextView) findViewCached(R.id.tv_origin);
        destinationView = (TextView) findViewCached(R.id.tv_destination);
        freightView = (TextView) findViewCached(R.id.tv_freight);
        evaluateView = (TextView) findViewCached(R.id.tv_evaulate);
        fillOrderInfo();
        loadUserInfo();
        // Mirrors the default remarkRank of 1, so the screen and the submitted value agree before
        // any tap.
        goodView.setSelected(true);
    }

    private void fillOrderInfo(){
        String order_number = waitingBean.getOrder_number();
        String goods_name = waitingBean.getGoods_name();
        String go_place = waitingBean.getGo_place();
        String off_place = waitingBean.getOff_place();
        double shipping_cost = waitingBean.getShipping_cost();
        orderId = waitingBean.getOrder_id();
        // Each text field falls back to a placeholder when the bean value is empty, so no label
        // ends in a blank.
        if (StringUtil.isNotEmpty(order_number)){
            orderTitleView.setText("订单编号:"+order_number);
        }else {
            orderTitleView.setText("订单编号:"+"暂无");
        }
        if (StringUtil.isNotEmpty(goods_name)){
            goodsNameView.setText("货物名称:"+goods_name);
        }else {
            goodsNameView.setText("货物名称:"+"暂无");
        }
        if (StringUtil.isNotEmpty(go_place)){
            originView.setText("出发地:"+go_place);
        }else {
            originView.setText("出发地:"+"暂无");
        }
        if (StringUtil.isNotEmpty(off_place)){
            destinationView.setText("目的地:"+off_place);
        }else {
            destinationView.setText("目的地:"+"暂无");
        }
        // Any nonzero cost is appended as Java prints a double: 12.5 gives "运费:12.5元" and 100
        // gives "运费:100.0元". Only exactly 0 gets the fixed two-decimal text.
        if (shipping_cost!=0){
            freightView.setText("运费:"+shipping_cost+"元");
        }else {
            freightView.setText("运费:"+"0.00元");
        }
    }

    /**
     * Caches the token, examine status and current role from the AppPrefs singleton.
     * submitEvaluate sends these values as they were when the page opened.
     */
    private void loadUserInfo(){
        AppPrefs appPrefs=AppPrefs.getInstance();
        token=appPrefs.getToken();
        examineStatus=appPrefs.getCurrentExamineStatus();
        roleId=appPrefs.getCurrentRoleId();
        roleType=appPrefs.getCurrentRoleType();
    }
    @Override
    public void initData() {
        setOnClick(backLayout);
        setOnClick(goodView);
        setOnClick(middleView);
        setOnClick(badView);
        setOnClick(evaluateView);
        comprehensiveRatingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // The cast drops the fraction, so a reported 3.5 is stored as 3.
                integrationRank = (int)ratingCount;
            }
        });
        integrityRatingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                integrityRank = (int)ratingCount;
            }
        });
        communicationRatingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                communicateRank = (int)ratingCount;
            }
        });

    }

    @Override
    public void processClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_good:
                // Each of the three remark cases sets remarkRank and selects only its own view, so
                // exactly one remark stays highlighted.
                remarkRank = 1;
                goodView.setSelected(true);
                middleView.setSelected(false);
                badView.setSelected(false);
                break;
            case R.id.tv_middle:
                remarkRank = 2;
                goodView.setSelected(false);
                middleView.setSelected(true);
                badView.setSelected(false);
                break;
            case R.id.tv_bad:
                remarkRank = 3;
                goodView.setSelected(false);
                middleView.setSelected(false);
                badView.setSelected(true);
                break;
            case R.id.tv_evaulate:
                submitEvaluate();
                break;
            default:
                    break;

        }
    }

    private void submitEvaluate(){
        // The text is sent as typed, including an empty string, and its length is not checked.
        String content = contentEditText.getText().toString();
        // Without a network the request is never built and only a load-failure toast is shown.
        if (NetworkUtil.isNetworkAvailable(activity)){
            Request<String>request=NoHttp.createStringRequest(ApiUrls.EVALUATE_SHIPPER, RequestMethod.POST);
            request.add("examine_status",examineStatus);
            request.add("token",token);
            request.add("t_role_type",roleType);
            request.add("t_role_id",roleId);
            request.add("orderId",orderId);
            request.add("remarkContent",content);
            request.add("remarkRank",remarkRank);
            request.add("integrationRank",integrationRank);
            request.add("communicateRank",communicateRank);
            request.add("integrityRank",integrityRank);
            // The second argument, 79, is the message code that onMessage handles for this reply.
            requestWithLoginCheck(1078,79,request);
        }else {
            ToastUtil.showToast(activity,getResources().getString(R.string.failed_to_load_data));
        }
    }

    @Override
    public void onMessage(Message message) {
        // super runs first, so the base class sees every message before this method checks what.
        super.onMessage(message);
        String result = (String) message.obj;
        switch (message.what){
            case 79:
                Logger2.log("----评价结果---"+result);
                try {
                    JSONObject object=new JSONObject(result);
                    String code = object.getString("code");
                    // Success needs code to be exactly "0000". A missing key or an unparsable body
                    // throws JSONException, which is only printed, so the page stays open with no
                    // toast.
                    if ("0000".equals(code)){
                        String successMessage = object.getString("successMessage");
                        ToastUtil.showToast(activity,successMessage);
                        // The broadcast is sent before finish, so listeners hear of the new
                        // evaluation as this page closes.
                        sendRefreshBroadcast();
                        finish();

                    }else {
                        String errorMessage = object.getString("errorMessage");
                        ToastUtil.showToast(activity,errorMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 更新UI
     */
    public void sendRefreshBroadcast() {
        // Sent as an implicit broadcast with this action string, so only receivers registered for
        // that exact action get it.
        sendBroadcast(new Intent("android.intent.action.refresh_evaulate_ui"));
    }
}
