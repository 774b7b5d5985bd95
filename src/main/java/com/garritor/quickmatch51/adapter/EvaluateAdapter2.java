/*
 * Shows evaluated orders in a RecyclerView, one row per EvaluateBean.Data, with the same status
 * label on every row, chosen by the level given to the constructor. The constructor stores its
 * inputs, copies session values from AppPrefs and builds the inflater. onCreateViewHolder and
 * onBindViewHolder hand off to the public create and bind methods, which inflate list_evaluate and
 * fill its text views from the matching list entry.
 */
package com.garritor.quickmatch51.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.domain.EvaluateBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.view.MyProgressDialog;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.util.List;

public class EvaluateAdapter2 extends RecyclerView.Adapter<EvaluateAdapter2.EvaluateViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<EvaluateBean.Data> evaluateList;

    /**
     * Fixed for the adapter's lifetime and shared by every row, so one adapter instance serves
     * exactly one level.
     */
    private int evaluateLevel; // 评价级别：1-好评 2-中评 3-差评
    public MyProgressDialog progressDialog;
    private RequestQueue requestQueue;
    private String token;
    private String userId;
    private String phone;
    private String deviceId;

    @Override
    public EvaluateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEvaluateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(EvaluateViewHolder holder, int position) {
        bindEvaluateViewHolder(holder, position);
    }

    /**
     * Copies four values from the AppPrefs singleton into fields; it runs only from the
     * constructor, so the fields hold the preferences as they were at construction and are not
     * refreshed later.
     */
    private void loadConfig() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        userId = appPrefs.getCurrentExamineStatus();
        phone = appPrefs.getCurrentRoleId();
        deviceId = appPrefs.getCurrentRoleType();
    }

    public EvaluateAdapter2(Context context, List<EvaluateBean.Data> evaluateList, RequestQueue requestQueue,
                            MyProgressDialog progressDialog, int evaluateLevel) {
        super();
        this.context = context;
        this.evaluateList = evaluateList;
        this.requestQueue = requestQueue;
        this.progressDialog = progressDialog;

        this.evaluateLevel = evaluateLevel;

        loadConfig();
        // The inflater must exist before RecyclerView first calls onCreateViewHolder, which is why
        // it is built in the constructor.
        inflater = LayoutInflater.from(context);
    }

    public EvaluateViewHolder createEvaluateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView can add the row itself, while passing the parent
        // keeps the layout params declared in list_evaluate.
        View view = inflater.inflate(R.layout.list_evaluate, parent, false);
        EvaluateViewHolder holder = new EvaluateViewHolder(view);
        return holder;
    }

    public void bindEvaluateViewHolder(EvaluateViewHolder holder, final int position) {
        // Binds nothing for a null or empty list; otherwise position must be a valid index, as get
        // throws for one out of range.
        if (evaluateList != null && evaluateList.size() > 0) {
            final EvaluateBean.Data evaluate = evaluateList.get(position);
            String orderNumber = evaluate.getOrderNumber();
            String goodsName = evaluate.getGoodsName();
            String origin = evaluate.getOrigin();
            String destination = evaluate.getDestination();

            // Plain string concatenation turns a null field into the text null, e.g. a null order
            // number shows as 订单编号:null.
            holder.orderNumberText.setText("订单编号:" + orderNumber);
            holder.goodsNameText.setText("货物名称:" + goodsName);
            holder.originText.setText("出发地:" + origin);
            holder.destinationText.setText("目的地:" + destination);

            // Levels 1, 2 and 3 map to 已好评, 中评 and 差评; any other level sets no status text on the
            // row.
            if (evaluateLevel == 1) { // 好评
                holder.statusText.setText("已好评");
            } else if (evaluateLevel == 2) { // 中评
                holder.statusText.setText("中评");
            } else if (evaluateLevel == 3) { // 差评
                holder.statusText.setText("差评");
            }

        }
    }

    @Override
    public int getItemCount() {
        return evaluateList == null ? 0 : evaluateList.size();
    }

    public class EvaluateViewHolder extends RecyclerView.ViewHolder {
        private TextView orderNumberText, goodsNameText, originText, destinationText, statusText;
        private RelativeLayout orderLayout;

        public EvaluateViewHolder(View parentView) {
            super(parentView);
            orderLayout = (RelativeLayout) parentView.findViewById(R.id.rl_orders);
            orderNumberText = (TextView) parentView.findViewById(R.id.tv_order_title);
            goodsNameText = (TextView) parentView.findViewById(R.id.tv_goods_name);
            originText = (TextView) parentView.findViewById(R.id.tv_origin);
            destinationText = (TextView) parentView.findViewById(R.id.tv_destination);
            statusText = (TextView) parentView.findViewById(R.id.tv_status);
        }
    }
}
