/*
 * Lists the user's invoice delivery addresses, postal, email or both depending on the "jump_type"
 * extra, and can return a chosen entry to the caller. The list is requested on every onResume, on
 * pull-to-refresh and whenever an "android.intent.action.refresh_address" broadcast arrives. Each
 * response reaches onMessage, which clears addressList and refills it through parseAddressData.
 * When jump_type is "0" or "1", tapping an item returns that InvoiceAddressBean as the result and
 * closes the page. The receiver is registered in initView and unregistered in onDestroy.
 */
package com.garritor.quickmatch51.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.InvoiceAddressAdapter;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.InvoiceAddressBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.view.DividerItemDecoration;
import com.garritor.quickmatch51.view.MySwipeRefreshLayout;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发票地址（邮寄和邮箱）
 */

public class InvoiceAddressActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout backLayout;
    private TextView titleView;
    private RecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private TextView rightTitleView;
    private MySwipeRefreshLayout emptyLayout;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place on each response.
     */
    private List<InvoiceAddressBean> addressList = new ArrayList<>();
    private InvoiceAddressAdapter adapter;
    /**
     * "0" keeps postal entries, "1" keeps email entries and "2" keeps both. Any other value,
     * including null when the extra is missing, adds nothing to the list.
     */
    private String jumpType;

    private String token;
    private String roleId;
    private String roleType;
    private String examineStatus;
    /**
     * Registered in initView and unregistered in onDestroy; each matching broadcast reloads the
     * list.
     */
    private AddressReceiver addressReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_address;
    }

    @Override
    public void initView() {

        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        refreshLayout = (MySwipeRefreshLayout) findViewCached(R.id.swipe_refresh_widget);
        emptyLayout = (MySwipeRefreshLayout) findViewCached(R.id.swipe_empty_layout);
        rightTitleView = (TextView) findViewById(R.id.tv_title_right);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        refreshLayout.setOnRefreshListener(this);
        emptyLayout.setOnRefreshListener(this);

        // Fills the session fields that requestAddressList builds its URL from. It has to run
        // before the first request, which onResume sends after initView.
        logout();
        titleView.setText(R.string.invoice_address);
        rightTitleView.setText(R.string.add);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 0, 10, ContextCompat.getColor(this, R.color.line_color));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new InvoiceAddressAdapter(this, addressList,requestQueue,progressDialog);
        recyclerView.setAdapter(adapter);
        addressReceiver = new AddressReceiver();
        // Only broadcasts with this exact action string reach addressReceiver.
        IntentFilter filter = new IntentFilter("android.intent.action.refresh_address");
        registerReceiver(addressReceiver, filter);

        // jumpType must be set before the first response is parsed, because parseAddressData
        // decides what to keep from it.
        loadJumpType();
    }

    private void loadJumpType() {
        jumpType = getIntent().getStringExtra("jump_type");
    }


    @Override
    protected void onResume() {
        super.onResume();
        requestAddressList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView.
        unregisterReceiver(addressReceiver);
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
        setOnClick(rightTitleView);
        adapter.setOnItemClickListener(new InvoiceAddressAdapter.InvoiceItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap returns a result only in postal-only or email-only mode; in mode "2" it
                // does nothing. The bean is cast to Serializable, so InvoiceAddressBean must
                // implement that interface, or the cast throws ClassCastException.
                if ("0".equals(jumpType) || "1".equals(jumpType)) {
                    Intent intent = new Intent();
                    intent.putExtra("invoice_address_bean", (Serializable) addressList.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_title_right:
                startActivity(new Intent(this, InvoiceTypeActivity.class));
                break;
        }
    }

    /**
     * Only reads the token, examine status, role id and role type from AppPrefs into fields.
     */
    private void logout() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 98:
                // The list is cleared on every response, so the repeated loads from onResume,
                // refresh and the broadcast replace entries instead of duplicating them.
                if (addressList != null && addressList.size() > 0) {
                    addressList.clear();
                }
                String result = (String) msg.obj;
                Logger2.log("---发票寄送地址列表---" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    // Code "0000" shows refreshLayout and hides emptyLayout; any other code swaps
                    // the two and parses nothing.
                    if ("0000".equals(code)) {
                        emptyLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        JSONObject data = json.getJSONObject("data");
                        // Each array stays null when its key is absent, and the parsers skip a
                        // null array.
                        JSONArray addressArray = null;
                        JSONArray emailArray = null;
                        if (data.has("address")) {//邮寄地址
                            addressArray = data.getJSONArray("address");
                        }
                        if (data.has("email")) {//电子邮箱
                            emailArray = data.getJSONArray("email");
                        }
                        parseAddressData(addressArray, emailArray);
                    }else{
                        emptyLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * In mode "2" postal entries are added before email entries. The adapter is notified once,
     * after both have been added.
     */
    private void parseAddressData(JSONArray addressArray, JSONArray emailArray) {
        if ("0".equals(jumpType)) {
            parsePostalAddresses(addressArray);
        } else if ("1".equals(jumpType)) {
            parseEmailAddresses(emailArray);
        } else if ("2".equals(jumpType)) {
            parsePostalAddresses(addressArray);
            parseEmailAddresses(emailArray);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Each element becomes a bean whose first argument is 1, unlike postal entries, which get 0. A
     * missing or unparsable key leaves isDefault and the address null and the id -1, and the
     * element is still added.
     */
    private void parseEmailAddresses(JSONArray emailArray) {
        if (emailArray != null && emailArray.length() > 0) {
            for (int i = 0; i < emailArray.length(); i++) {
                String isDefault = null;
                String emailAddress = null;
                int emailId = -1;
                try {
                    JSONObject emailObject = emailArray.getJSONObject(i);
                    if (emailObject.has("ise_default")) {
                        isDefault = emailObject.getString("ise_default");
                    }
                    if (emailObject.has("ise_email_adress")) {
                        emailAddress = emailObject.getString("ise_email_adress");
                    }
                    if (emailObject.has("ise_id")) {
                        emailId = emailObject.getInt("ise_id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addressList.add(new InvoiceAddressBean(1, isDefault, emailAddress, emailId));
            }

        }
    }

    /**
     * Each element becomes a bean whose first argument is 0. A missing or unparsable field stays
     * null, or -1 for the id, and the element is still added.
     */
    private void parsePostalAddresses(JSONArray addressArray) {
        if (addressArray != null && addressArray.length() > 0) {
            for (int i = 0; i < addressArray.length(); i++) {
                String isDefault = null;
                String address = null;
                String phone = null;
                String postCode = null;
                int addressId = -1;
                String realName = null;

                try {
                    JSONObject addressObject = addressArray.getJSONObject(i);
                    if (addressObject.has("isa_default")) {
                        isDefault = addressObject.getString("isa_default");
                    }
                    if (addressObject.has("isa_adress")) {
                        String addressDetail = addressObject.getString("isa_adress");
                        if (StringUtil.isNotEmpty(addressDetail)) {
                            // Every "-" is removed, so "A-B-C" becomes "ABC". An empty isa_adress
                            // leaves address null.
                            if (addressDetail.contains("-")) {
                                addressDetail = addressDetail.replace("-", "");
                            }
                            address = addressDetail;
                        }
                    }
                    if (addressObject.has("isa_phone")) {
                        phone = addressObject.getString("isa_phone");
                    }
                    if (addressObject.has("isa_postcode")) {
                        postCode = addressObject.getString("isa_postcode");
                    }
                    if (addressObject.has("isa_name")) {
                        realName = addressObject.getString("isa_name");
                    }
                    if (addressObject.has("isa_id")) {
                        addressId = addressObject.getInt("isa_id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addressList.add(new InvoiceAddressBean(0, isDefault, address, phone, postCode, addressId, realName));
            }
        }
    }

    private void requestAddressList() {
        // roleType and roleId go both into the path, as ".../roleType/roleId", and into the query
        // twice, once as t_role_* and once as roleType/roleId.
        String invoiceAddressListUrl = ApiUrls.INVOICE_ADDRESS_LIST + roleType + "/" + roleId + "?examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + roleId
                + "&t_role_type=" + roleType + "&roleType=" + roleType + "&roleId=" + roleId;
        Request<String> request = NoHttp.createStringRequest(invoiceAddressListUrl, RequestMethod.GET);
        // 98 is the msg.what value handled in onMessage.
        requestWithTwoRefreshers(1095, 98, request, refreshLayout, emptyLayout);
    }

    @Override
    public void onRefresh() {
        requestAddressList();
    }

    /**
     * Ignores the intent's contents; any delivered broadcast triggers a full reload.
     */
    private class AddressReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            requestAddressList();
        }
    }
}
