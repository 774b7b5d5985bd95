/*
 * Shows the user's coupons whose couponFailue value is "1" in a vertical list, loaded once when
 * the view is built. initView attaches a PrivilegeAdapter over the coupons list, reads the session
 * values from AppPrefs, and sends one GET request whose reply the handler acts on as message 143.
 * On reply code "0000" the handler passes the data array to parseCoupons, which appends a
 * CouponBean2 for each matching item, and then tells the adapter to redraw. Any other code shows
 * the server's errorMessage as a toast.
 */
package com.garritor.quickmatch51.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.PrivilegeAdapter;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.domain.CouponBean2;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.ToastUtil;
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

public class ExpiredCouponFragment extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * The session fields are filled by loadUserInfo and read only when requestCoupons builds the
     * URL, so loadUserInfo must run first.
     */
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;
    private PrivilegeAdapter adapter;

    /**
     * This list is handed to the adapter in initView. parseCoupons only appends to it, and the
     * handler notifies the adapter afterwards.
     */
    private List<CouponBean2> coupons = new ArrayList<>();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage runs there and can update the adapter and show toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                // 143 is the what value requestCoupons passes to sendRequest. Messages with any
                // other what are ignored.
                case 143:
                    Logger2.log(TAG, "----优惠劵结果---" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A reply without a code or data key throws JSONException, which is only
                        // printed, so the list and view stay as they were.
                        if ("0000".equals(jsonObject.getString("code"))) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            parseCoupons(jsonArray);
                            adapter.notifyDataSetChanged();
                        } else {
                            // If errorMessage is absent, getString throws, the exception is
                            // printed and no toast appears.
                            ToastUtil.showToast(activity, jsonObject.getString("errorMessage"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                    break;
            }
        }
    };


    /**
     * Appends one CouponBean2 per array item that passes the filter, and a null or empty array
     * adds nothing. Each item is parsed in its own try and the bean is built inside it, so an item
     * that is not an object, or has a field of the wrong type, is dropped on its own while the
     * loop goes on. For example, items with couponFailue "1", "0" and "1" add two coupons, and an
     * item without that key adds none.
     */
    private void parseCoupons(JSONArray jsonArray) {
        if (jsonArray != null) {
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // These are declared inside the loop, so an item lacking a key keeps the
                    // default here for that field, not the previous item's value.
                    String couponEndTime = null;
                    int couponUserId = 0;
                    String couponName = null;
                    int couponOrder = 0;
                    String couponBeginTime = null;
                    double couponMoney = 0;
                    String ifUsed = null;
                    double couponLimit = 0;
                    String couponFailue = null;
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.has("couponEndTime")) {
                            couponEndTime = jsonObject.getString("couponEndTime");
                        }
                        if (jsonObject.has("couponUserId")) {
                            couponUserId = jsonObject.getInt("couponUserId");
                        }
                        if (jsonObject.has("couponName")) {
                            couponName = jsonObject.getString("couponName");
                        }
                        if (jsonObject.has("couponOrder")) {
                            couponOrder = jsonObject.getInt("couponOrder");
                        }
                        if (jsonObject.has("couponBeginTime")) {
                            couponBeginTime = jsonObject.getString("couponBeginTime");
                        }
                        if (jsonObject.has("couponMoney")) {
                            couponMoney = jsonObject.getDouble("couponMoney");
                        }
                        if (jsonObject.has("ifUsed")) {
                            ifUsed = jsonObject.getString("ifUsed");
                        }
                        if (jsonObject.has("couponLimit")) {
                            couponLimit = jsonObject.getDouble("couponLimit");
                        }
                        if (jsonObject.has("couponFailue")) {
                            couponFailue = jsonObject.getString("couponFailue");
                        }

                        // Only coupons whose couponFailue is "1" are listed here
                        if ("1".equals(couponFailue)) {
                            CouponBean2 couponBean = new CouponBean2(couponEndTime, couponUserId, couponName, couponOrder, couponBeginTime, couponMoney, ifUsed, couponLimit, couponFailue);
                            coupons.add(couponBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Reads the values the request URL is built from. initView calls it just before
     * requestCoupons.
     */
    private void loadUserInfo() {

        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_coupon;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 15, ContextCompat.getColor(activity, R.color.white)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is attached before the request goes out, so it already exists when the
        // handler calls notifyDataSetChanged.
        adapter = new PrivilegeAdapter(activity, coupons, 2, "优惠劵");
        recyclerView.setAdapter(adapter);
        // This order matters: requestCoupons needs the fields that loadUserInfo fills.
        loadUserInfo();
        requestCoupons();
    }

    private void requestCoupons() {
        StringBuilder urlBuilder = new StringBuilder();
        // roleId is used both as the path segment after the base URL and as t_role_id. A null
        // preference value is appended as the text null.
        urlBuilder.append(ApiUrls.COUPON_LIST_URL).append(roleId).append("?examine_status=").append(examineStatus).append("&token=").append(token)
                .append("&t_role_id=").append(roleId).append("&t_role_type=").append(roleType);
        Request<String> request = NoHttp.createStringRequest(urlBuilder.toString(), RequestMethod.GET);
        // 143 is the value that links this request to the handler's case. 1132 is passed through
        // unchanged.
        sendRequest(1132, handler, 143, request);
    }

    /**
     * Loading is started from initView, so nothing happens here.
     */
    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View v) {

    }
}
