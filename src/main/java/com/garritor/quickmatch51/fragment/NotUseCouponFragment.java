/*
 * Loads the coupon list in initData through sendRequestWithCheck, whose reply reaches the handler
 * as message 143. On code "0000" parseCoupons refills the shared coupons list in place, keeping
 * only rows with both flags "0", and the adapter built in initView over that same list is told to
 * redraw; any other code shows the server's errorMessage as a toast. No refresh or paging code
 * exists here, so a new list needs initData to run again.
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

/**
 * 未使用的优惠券: the first tab of CouponActivity. Lists the role's coupons that are neither expired
 * (couponFailue "0") nor used (ifUsed "0"); the used and expired tabs list the others.
 */
public class NotUseCouponFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private PrivilegeAdapter adapter;
    /**
     * Shared with the adapter, so it is cleared and refilled rather than replaced by a new list.
     */
    private List<CouponBean2> coupons = new ArrayList<>();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 143:
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        // The error path reads errorMessage with getString, so a reply lacking
                        // that key throws, is only logged, and shows no toast.
                        if ("0000".equals(jsonObject.getString("code"))) {
                            parseCoupons(jsonObject.getJSONArray("data"));
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(activity, jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private void parseCoupons(JSONArray data) {
        // Clears first so a repeated reply replaces the rows instead of doubling them.
        coupons.clear();
        for (int i = 0; i < data.length(); i++) {
            // The try sits inside the loop, so one bad entry is logged and skipped while the
            // remaining entries still load.
            try {
                JSONObject item = data.getJSONObject(i);
                // optString gives "" for a missing key, which fails the "0" test below, so a
                // coupon lacking either flag is left out.
                String couponFailue = item.optString("couponFailue");
                String ifUsed = item.optString("ifUsed");
                // 未过期且未使用
                if ("0".equals(couponFailue) && "0".equals(ifUsed)) {
                    // Missing couponMoney and couponLimit default to 0 through optDouble, and
                    // missing couponUserId and couponOrder to 0 through optInt.
                    coupons.add(new CouponBean2(item.optString("couponEndTime"), item.optInt("couponUserId"),
                            item.optString("couponName"), item.optInt("couponOrder"), item.optString("couponBeginTime"),
                            item.optDouble("couponMoney", 0), ifUsed, item.optDouble("couponLimit", 0), couponFailue));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getLayoutId() {
        // The same list layout as the used and expired tabs.
        return R.layout.layout_coupon;
    }

    @Override
    public void initView() {
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 15, ContextCompat.getColor(activity, R.color.white)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Built once over coupons; later replies only notify it instead of setting a new adapter.
        adapter = new PrivilegeAdapter(activity, coupons, 0, "优惠券");
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        String roleId = appPrefs.getCurrentRoleId();
        Request<String> request = NoHttp.createStringRequest(ApiUrls.COUPON_LIST_URL + roleId
                + "?examine_status=" + appPrefs.getCurrentExamineStatus() + "&token=" + appPrefs.getToken()
                + "&t_role_id=" + roleId + "&t_role_type=" + appPrefs.getCurrentRoleType(), RequestMethod.GET);
        // The what 143 passed here must match the handler case that parses the reply.
        sendRequestWithCheck(1132, handler, 143, request);
    }

    /**
     * No view is bound for clicks in this fragment, so there is nothing to handle here.
     */
    @Override
    public void onViewClick(View v) {

    }
}
