/*
 * Reads the order from the intent and shows its summary lines. It then gathers one overall rank
 * from three mutually exclusive buttons and three star ratings. Rank clicks go through selectRank,
 * which keeps remarkRank and the button selection in step, while each rating bar's listener writes
 * into its own int field. submitEvaluate posts all of these with the order id and the role
 * identity. The reply returns under what = 79, and on success the activity broadcasts and closes.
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
 * 评价司机: the shipper evaluates the driver of a completed order ("waitingForEvaulateBean" from
 * WaitingForEvaluateAdapter). The twin of EvaluateShipperActivity (the driver's evaluation of a
 * shipper), sent to the shipper-gives-driver remark address.
 */
public class EvaluateDriverActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView goodView, middleView, badView, evaluateView;
    private EditText contentEdit;
    /**
     * Taken from the intent's bean in initView and sent as orderId on submit.
     */
    private int orderId;
    /** 1 good, 2 middle, 3 bad. */
    private int remarkRank = 1;
    /**
     * Each stays 0 until its bar reports a change, so an untouched bar is sent as 0.
     */
    private int integrationRank, integrityRank, communicateRank;

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluate_driver;
    }

    @Override
    public void initView() {
        WaitingForEvaulateBean bean = (WaitingForEvaulateBean) getIntent().getSerializableExtra("waitingForEvaulateBean");
        TextView titleView = findViewCached(R.id.tv_title);
        titleView.setText("评价司机");
        backLayout = findViewCached(R.id.ll_back);
        goodView = findViewCached(R.id.tv_good);
        middleView = findViewCached(R.id.tv_middle);
        badView = findViewCached(R.id.tv_bad);
        evaluateView = findViewCached(R.id.tv_evaulate);
        contentEdit = findViewCached(R.id.et_content);

        // The bean is expected in the intent; every summary line below is read from it.
        orderId = bean.getOrder_id();
        setLine(R.id.tv_order_title, "订单编号:", bean.getOrder_number());
        setLine(R.id.tv_goods_name, "货物名称:", bean.getGoods_name());
        setLine(R.id.tv_origin, "出发地:", bean.getGo_place());
        setLine(R.id.tv_destination, "目的地:", bean.getOff_place());
        TextView freightView = findViewCached(R.id.tv_freight);
        // A zero cost shows the fixed "0.00" text. Any other value is appended as Java prints the
        // number, with no formatting to two decimals.
        freightView.setText(bean.getShipping_cost() != 0 ? "运费:" + bean.getShipping_cost() + "元" : "运费:0.00元");
        // Matches the initial remarkRank of 1, so the screen and the field agree before any click.
        goodView.setSelected(true);
    }

    /**
     * Writes the label plus the value, or plus "暂无" when the value is empty.
     */
    private void setLine(int id, String label, String value) {
        TextView view = findViewCached(id);
        view.setText(label + (StringUtil.isNotEmpty(value) ? value : "暂无"));
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
        setOnClick(goodView);
        setOnClick(middleView);
        setOnClick(badView);
        setOnClick(evaluateView);
        ((RatingBar) findViewCached(R.id.rb_comprehensive)).setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // The cast truncates, so a rating of 3.5 is stored as 3; the same holds for the
                // two listeners below.
                integrationRank = (int) ratingCount;
            }
        });
        ((RatingBar) findViewCached(R.id.rb_integrity)).setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                integrityRank = (int) ratingCount;
            }
        });
        ((RatingBar) findViewCached(R.id.rb_communication)).setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                communicateRank = (int) ratingCount;
            }
        });
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_good:
                selectRank(1);
                break;
            case R.id.tv_middle:
                selectRank(2);
                break;
            case R.id.tv_bad:
                selectRank(3);
                break;
            case R.id.tv_evaulate:
                submitEvaluate();
                break;
        }
    }

    /**
     * Exactly one of the three buttons ends up selected, the one matching the rank just stored.
     */
    private void selectRank(int rank) {
        remarkRank = rank;
        goodView.setSelected(rank == 1);
        middleView.setSelected(rank == 2);
        badView.setSelected(rank == 3);
    }

    private void submitEvaluate() {
        // Offline, only a toast is shown and no request is built.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
            return;
        }
        AppPrefs appPrefs = AppPrefs.getInstance();
        Request<String> request = NoHttp.createStringRequest(ApiUrls.SHIPPER_GIVE_DRIVER_REMARK, RequestMethod.POST);
        request.add("examine_status", appPrefs.getCurrentExamineStatus());
        request.add("token", appPrefs.getToken());
        request.add("t_role_type", appPrefs.getCurrentRoleType());
        request.add("t_role_id", appPrefs.getCurrentRoleId());
        request.add("orderId", orderId);
        // Sent as typed, not trimmed and not checked, so an empty comment is allowed.
        request.add("remarkContent", contentEdit.getText().toString());
        request.add("remarkRank", remarkRank);
        request.add("integrationRank", integrationRank);
        request.add("communicateRank", communicateRank);
        request.add("integrityRank", integrityRank);
        // The reply is handled in onMessage under what = 79.
        requestWithLoginCheck(1078, 79, request);
    }

    @Override
    public void onMessage(Message message) {
        super.onMessage(message);
        switch (message.what) {
            case 79:
                try {
                    JSONObject object = new JSONObject((String) message.obj);
                    if ("0000".equals(object.getString("code"))) {
                        // The fallback text is used only when the reply has no successMessage.
                        ToastUtil.showToast(activity, object.optString("successMessage", "评价成功"));
                        // WaitingForEvaulateFragment reloads its list on this broadcast.
                        sendBroadcast(new Intent("android.intent.action.refresh_evaulate_ui"));
                        finish();
                    } else {
                        // Failure keeps the screen open, so the user can submit again.
                        ToastUtil.showToast(activity, object.optString("errorMessage", "评价失败"));
                    }
                } catch (JSONException e) {
                    // A reply without "code", or one that is not JSON, is only logged, and the
                    // screen stays open.
                    e.printStackTrace();
                }
                break;
        }
    }
}
