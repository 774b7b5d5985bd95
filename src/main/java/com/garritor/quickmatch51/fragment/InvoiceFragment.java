/*
 * Drives a paged list with swipe-to-refresh: requestInvoices builds a GET URL from AppPrefs and
 * the current pageNum, sendRequest delivers the reply to the handler as message 114, and the
 * handler appends the parsed rows. A first load or refresh sets pageNum to 1, which makes the
 * handler rebuild the adapter and clear the selection; reaching the bottom bumps pageNum while
 * more pages remain. Ticks arrive through the refresh_money broadcast and are kept in
 * selectedPositions and money, which the paper and electronic buttons hand on. The receiver is
 * registered in initView and unregistered in onDestroy.
 */
package com.garritor.quickmatch51.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.ConfirmAddressActivity;
import com.garritor.quickmatch51.activity.ConfirmEmailActivity;
import com.garritor.quickmatch51.adapter.InvoiceAdapter;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.domain.InvoiceBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.DividerItemDecoration;
import com.garritor.quickmatch51.view.FullyLinearLayoutManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待开金额: the first tab of InvoiceService2Activity. Lists the role's completed orders not yet
 * invoiced; InvoiceAdapter (mode 0) lets the user tick them and broadcasts the ticked positions,
 * from which the count and the amount to invoice are shown. A paper invoice goes on to
 * ConfirmAddressActivity, an electronic one to ConfirmEmailActivity, with the orders and the
 * ticked positions.
 */
public class InvoiceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyText, countText, moneyText, paperText, electronicText;
    private InvoiceAdapter adapter;
    private List<InvoiceBean> invoices = new ArrayList<>();
    /**
     * Holds indexes into invoices, not order ids, so they are only meaningful for the current
     * list; it is reset whenever page 1 reloads.
     */
    private HashSet<Integer> selectedPositions = new HashSet<>();
    /**
     * Sum of getMoney over selectedPositions, recomputed from scratch by showSelection.
     */
    private double money;
    private int pageNum = 1;
    private boolean hasNext;
    /**
     * Page count from the last reply's pageInfo; the scroll listener stops asking once pageNum
     * reaches it.
     */
    private int totalPages;
    /**
     * Blocks a second page request while one is pending; cleared by the handler on reply and by
     * onRefresh.
     */
    private boolean isLoading;
    private BroadcastReceiver moneyReceiver;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 114:
                    isLoading = false;
                    if (pageNum == 1) {
                        // A fresh first page: the old ticks point at old rows, so start over.
                        invoices.clear();
                        adapter = new InvoiceAdapter(activity, invoices, 0);
                        recyclerView.setAdapter(adapter);
                        showSelection(new HashSet<Integer>());
                    }
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        // Missing pageInfo keys keep the previous hasNext and totalPages, since
                        // those are the opt defaults.
                        if (jsonObject.has("pageInfo")) {
                            JSONObject pageInfo = jsonObject.getJSONObject("pageInfo");
                            hasNext = pageInfo.optBoolean("hasNext", hasNext);
                            totalPages = pageInfo.optInt("pages", totalPages);
                        }
                        // Rows are parsed only on code "0000"; any other code leaves the list as
                        // it was, though the paging values above are still taken.
                        if ("0000".equals(jsonObject.getString("code"))) {
                            parseInvoices(jsonObject.getJSONArray("data"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even after a JSONException, so the list and the empty text reflect
                    // whatever was parsed before the failure.
                    adapter.notifyDataSetChanged();
                    emptyText.setVisibility(invoices.isEmpty() ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    };

    /**
     * Appends and never clears, since clearing for page 1 happens in the handler. Missing strings
     * become "" and missing prices 0 through the opt defaults, a missing order_id becomes 0, and
     * the trailing arguments are the same for every row.
     */
    private void parseInvoices(JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            invoices.add(new InvoiceBean(item.optString("order_number"), item.optString("goods_name"),
                    item.optString("go_place"), item.optString("off_place"), item.optString("publish_time"),
                    item.optString("confirmtime"), item.optDouble("invoice_price", 0), item.optDouble("price", 0),
                    null, item.optInt("order_id"), false, null, -1, null));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_invoice;
    }

    @Override
    public void initView() {
        refreshLayout = findView(R.id.swipe_refresh_widget);
        recyclerView = findView(R.id.recyclerView);
        emptyText = findView(R.id.tv_not_data);
        countText = findView(R.id.tv_count);
        moneyText = findView(R.id.tv_money);
        paperText = findView(R.id.tv_paper);
        electronicText = findView(R.id.tv_electronic);
        refreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"));
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 10, ContextCompat.getColor(activity, R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new InvoiceAdapter(activity, invoices, 0);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) false means the bottom is reached; e.g. with totalPages 3
                // and pageNum 2, one more request loads page 3, after which pageNum equals
                // totalPages and no further request is made.
                if (!isLoading && !recyclerView.canScrollVertically(1) && hasNext && totalPages != pageNum) {
                    isLoading = true;
                    pageNum++;
                    requestInvoices();
                }
            }
        });
        moneyReceiver = new BroadcastReceiver() {
            @Override
            @SuppressWarnings("unchecked")
            public void onReceive(Context context, Intent intent) {
                // The adapter's set is passed through showSelection, so positions past the end of
                // the list are dropped there.
                showSelection((HashSet<Integer>) intent.getSerializableExtra("position_set"));
            }
        };
        // Registered on the host activity rather than the fragment, so it has to be unregistered
        // in onDestroy to avoid leaking the receiver.
        activity.registerReceiver(moneyReceiver, new IntentFilter("android.intent.action.refresh_money"));
    }

    /**
     * Builds a fresh set instead of keeping the broadcast one. Example: positions {0, 2, 5} with 3
     * rows whose amounts at 0 and 2 are 10.5 and 20 keep {0, 2} and show 已选2单 and 合计:¥30.50.
     */
    private void showSelection(HashSet<Integer> positions) {
        selectedPositions = new HashSet<>();
        money = 0;
        for (Integer position : positions) {
            // Drops positions beyond the list, such as ones left from a longer list before a
            // refresh.
            if (position < invoices.size()) {
                selectedPositions.add(position);
                money += invoices.get(position).getMoney();
            }
        }
        countText.setText("已选" + selectedPositions.size() + "单");
        moneyText.setText("合计:¥" + new DecimalFormat("0.00").format(money));
    }

    @Override
    public void initData() {
        bindClick(paperText);
        bindClick(electronicText);
        requestInvoices();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Coming back to this tab (e.g. after an invoice was requested) lists what is left.
        if (isVisibleToUser && isVisible()) {
            onRefresh();
        }
    }

    private void requestInvoices() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        String roleId = appPrefs.getCurrentRoleId();
        String roleType = appPrefs.getCurrentRoleType();
        String url = ApiUrls.NO_INVOICE_ORDERS + roleType + "/" + roleId + "?examine_status=" + appPrefs.getCurrentExamineStatus()
                + "&token=" + appPrefs.getToken() + "&t_role_id=" + roleId + "&t_role_type=" + roleType
                + "&roleType=" + roleType + "&roleId=" + roleId + "&pageNum=" + pageNum + "&pageSize=10";
        // The reply is handled in the 114 case of the handler, so pageNum must already hold the
        // page wanted before this runs.
        sendRequest(1110, handler, 114, NoHttp.createStringRequest(url, RequestMethod.GET), refreshLayout, refreshLayout);
    }

    @Override
    public void onRefresh() {
        // Clears isLoading so a refresh is not blocked by a scroll load still pending; the reply
        // for page 1 then resets the rows and ticks.
        isLoading = false;
        pageNum = 1;
        requestInvoices();
    }

    @Override
    public void onViewClick(View v) {
        // With nothing ticked only a toast asking for a choice appears and no screen opens.
        if (selectedPositions.isEmpty()) {
            ToastUtil.showToast(activity, "请选择要开票的订单");
            return;
        }
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_paper:
                intent = new Intent(activity, ConfirmAddressActivity.class);
                break;
            case R.id.tv_electronic:
                intent = new Intent(activity, ConfirmEmailActivity.class);
                break;
        }
        if (intent != null) {
            intent.putExtra("order_count", selectedPositions.size());
            intent.putExtra("money", money);
            // New containers are handed over so the next screen gets its own list and set; the
            // positions index into this full list, not into only the ticked orders.
            intent.putExtra("order_datas", new ArrayList<>(invoices));
            intent.putExtra("position_set", new HashSet<>(selectedPositions));
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initView has run.
        if (moneyReceiver != null) {
            activity.unregisterReceiver(moneyReceiver);
        }
    }
}
