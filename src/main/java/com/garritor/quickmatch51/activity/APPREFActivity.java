/*
 * Lets the user ask for a refund on one order: it shows the order passed in the "order_data"
 * extra, lists four fixed refund reasons and sends the chosen one with a PUT to
 * ApiUrls.APPLY_REFUND. initView reads the session values from AppPrefs, fills the order fields
 * and builds the reason list. The list click handler keeps one reason marked and shows or hides
 * the free-text box. processClick builds the reason text from the selection, and submitRefund
 * sends it with the session values. onMessage reads the reply under code 31, shows the server's
 * message and closes the screen on success.
 */
package com.garritor.quickmatch51.activity;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.Reason;
import com.garritor.quickmatch51.domain.all_order.shipper.WaitingForConfirmBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.MyListView;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class APPREFActivity extends BaseActivity {

    private TextView titleView, goodsNameView, orderNumView, publishTimeView, refundMoneyView,
            payTypeView, okView;
    private LinearLayout backLayout, reasonLayout;
    private MyListView reasonList;
    private EditText reasonEdit;
    private List<Reason> reasons;
    private APPREFActivity.ReasonAdapter reasonAdapter;
    /**
     * Title and subtitle of the reason last tapped; both stay null until a row is tapped, and
     * processClick joins them into the submitted text.
     */
    private String selectedTitle, selectedSubTitle;
    /**
     * Taken from the order data in fillOrderInfo and sent as orderId by submitRefund.
     */
    private int orderId;
    /**
     * Session values copied from AppPrefs once, in loadSession; they are not read again, so a
     * change in AppPrefs after initView does not reach the refund request.
     */
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;

    /**
     * Only what code 31 is acted on, the value submitRefund hands to requestWithLoginCheck;
     * msg.obj is cast to String before the switch, for every message this method receives.
     */
    @Override public void onMessage(Message msg) {
        super.onMessage(msg);
        String result = (String) msg.obj;
        switch (msg.what) {
            case 31:
                Logger2.log("----退款的结果---" + result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String code = jo.getString("code");
                    // Code "0000" counts as success: the server's successMessage is shown and the
                    // screen closes. Any other code shows errorMessage and leaves the form open
                    // for another try.
                    if ("0000".equals(code)) {
                        ToastUtil.showToast(activity, jo.getString("successMessage"));
                        finish();
                    } else {
                        ToastUtil.showToast(activity, jo.getString("errorMessage"));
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
     * Must run before submitRefund, because the request sends these values; initView calls it
     * first for that reason.
     */
    private void loadSession() {
        AppPrefs app = AppPrefs.getInstance();
        token = app.getToken();
        examineStatus = app.getCurrentExamineStatus();
        roleId = app.getCurrentRoleId();
        roleType = app.getCurrentRoleType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_appref;
    }

    @Override
    public void initView() {
        loadSession();
        titleView = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        goodsNameView = (TextView) findViewCached(R.id.tv_good_name);
        orderNumView = (TextView) findViewCached(R.id.tv_order_num);
        publishTimeView = (TextView) findViewCached(R.id.tv_publish_time);
        refundMoneyView = (TextView) findViewCached(R.id.tv_refund_money);
        reasonLayout = (LinearLayout) findViewCached(R.id.ll_reason);
        reasonList = (MyListView) findViewCached(R.id.list_reason);
        reasonEdit = (EditText) findViewCached(R.id.et_reason);
        payTypeView = (TextView) findViewCached(R.id.tv_pay_type);
        okView = (TextView) findViewCached(R.id.tv_ok);

        titleView.setText("申请退款");
        // The caller must put a WaitingForConfirmBean.Data under "order_data"; fillOrderInfo reads
        // from it at once, so a missing extra fails here.
        WaitingForConfirmBean.Data data = (WaitingForConfirmBean.Data) getIntent().getSerializableExtra(
                "order_data");
        fillOrderInfo(data);
        initReasons();
        reasonAdapter = new ReasonAdapter();
        reasonList.setAdapter(reasonAdapter);
        // Single choice: the tapped row is marked chosen and every other row is cleared, so at
        // most one Reason has its flag set, and the adapter reads these flags when it redraws.
        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < reasons.size(); i++) {
                    if (i == position) {
                        reasons.get(i).setChoose(true);
                    } else {
                        reasons.get(i).setChoose(false);
                    }
                }
                selectedTitle = reasons.get(position).getTitle();
                selectedSubTitle = reasons.get(position).getSubTitle();
                // Only the last reason opens the free-text box; picking another reason hides it
                // again, but whatever was typed stays in reasonEdit.
                if ("其他原因".equals(selectedTitle)) {
                    reasonLayout.setVisibility(View.VISIBLE);
                } else {
                    reasonLayout.setVisibility(View.GONE);
                }
                // Redraws so the icons and subtitles follow the new flags.
                reasonAdapter.notifyDataSetChanged();
            }
        });
    }

    private void fillOrderInfo(WaitingForConfirmBean.Data data) {
        // The refund amount shown is add price plus driver price, e.g. 20 + 100 passes 120 to
        // StringUtil.formatMoney.
        StringUtil.formatMoney(data.getAdd_price() + data.getDriver_price(), refundMoneyView);
        orderId = data.getOrder_id();
        String goodsName = data.getGoods_name();
        String orderNum = data.getOrder_number();
        String publishTime = data.getPublish_time();
        int payType = data.getPay_type();
        goodsNameView.setText("货物名称：" + goodsName);
        orderNumView.setText("订单编号：" + orderNum);
        publishTimeView.setText("发布时间：" + publishTime);
        // Only pay types 0 and 1 get a label; any other value leaves the text the layout gives
        // this view.
        if (payType == 0) {
            payTypeView.setText("现金:");
        } else if (payType == 1) {
            payTypeView.setText("物流币:");
        }
        orderNumView.setText("订单编号：" + orderNum);
    }

    /**
     * The order matters: list rows match these positions, so onItemClick can index reasons by the
     * clicked position. None starts chosen, and the last has an empty subtitle because its text
     * comes from reasonEdit.
     */
    private void initReasons() {
        reasons = new ArrayList<>();
        reasons.add(new Reason("协议退款", "等待司机同意即可", false));
        reasons.add(new Reason("司机未接单", "司机将扣除订单运费金额的6.6%", false));
        reasons.add(new Reason("实际货物与报价货物不符", "货主将扣除订单运费金额的6.6%", false));
        reasons.add(new Reason("其他原因", "", false));
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
        setOnClick(okView);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_ok:
                String reason = reasonEdit.getText().toString();
                // With the last reason chosen and the box empty, the user is asked for a reason
                // and nothing is sent; the next condition is false in exactly this case.
                if ("其他原因".equals(selectedTitle) && !StringUtil.isNotEmpty(reason)) {
                    ToastUtil.showToast(activity, "请输入原因");
                }
                if (!"其他原因".equals(selectedTitle) || ("其他原因".equals(selectedTitle) && StringUtil.isNotEmpty(reason))) {
                    // The text sent is the title and a second part joined by a comma: the subtitle
                    // for the first three reasons, or the typed text for the last one.
                    submitRefund(!"其他原因".equals(selectedTitle) ? selectedTitle + "," + selectedSubTitle :
                            selectedTitle + "," + reason);
                }
                break;
        }
    }

    /**
     * Sends nothing when NetworkUtil reports no network, and shows no message in that case. The
     * same role id goes out as both t_role_id and shipperId.
     */
    private void submitRefund(String reason) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            Request<String> request = NoHttp.createStringRequest(ApiUrls.APPLY_REFUND, RequestMethod.PUT);
            request.add("examine_status", examineStatus);
            request.add("token", token);
            request.add("t_role_type", roleType);
            request.add("t_role_id", roleId);
            request.add("orderId", orderId);
            request.add("shipperId", roleId);
            request.add("reason", reason);
            // 1031 and 31 go to BaseActivity's requestWithLoginCheck; 31 is the what value
            // onMessage switches on.
            requestWithLoginCheck(1031, 31, request);
        }
    }

    /**
     * Reads the activity's reasons list directly, so changes made to it show after
     * notifyDataSetChanged.
     */
    private class ReasonAdapter extends BaseAdapter {

        @Override public int getCount() {
            return reasons == null ? 0 : reasons.size();
        }

        @Override public Object getItem(int position) {
            return this.getReason(position);
        }

        public Reason getReason(int position) {
            return reasons == null ? null : reasons.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and the holder tagged on it when one is given; otherwise a new row is
         * inflated without a parent and tagged with a new holder.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ReasonViewHolder holder = null;
            if (convertView == null) {
                holder = new ReasonViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.list_refund_reason, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.subTitleView = (TextView) convertView.findViewById(R.id.tv_sub_title);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_img);
                convertView.setTag(holder);
            }
            holder = (ReasonViewHolder) convertView.getTag();
            Reason reason = this.getReason(position);
            if (reason != null) {
                String subTitle = reason.getSubTitle();
                String title = reason.getTitle();
                boolean choose = reason.isChoose();
                holder.titleView.setText(title);
                // A chosen row shows the green icon and its subtitle, except the last reason,
                // whose subtitle is empty. Unchosen rows hide the subtitle. Visibility is set in
                // each branch because recycled rows keep the state of the reason they last showed.
                if (choose) {
                    holder.iconView.setImageResource(R.mipmap.ic_choose_green);
                    if ("其他原因".equals(title)) {
                        holder.subTitleView.setVisibility(View.GONE);
                    } else {
                        holder.subTitleView.setVisibility(View.VISIBLE);
                        holder.subTitleView.setText(subTitle);
                    }
                } else {
                    holder.iconView.setImageResource(R.mipmap.ic_choose_gray);
                    holder.subTitleView.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        class ReasonViewHolder {
            private TextView titleView, subTitleView;
            private ImageView iconView;
        }
    }
}
