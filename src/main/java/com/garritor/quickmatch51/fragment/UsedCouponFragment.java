/*
 * Loads the current role's coupons once when the view is built and shows those that pass a filter.
 * initView sets up the list over the shared coupons list, reads login and role values from
 * AppPrefs, and calls loadCoupons. The GET reply reaches the handler under what 143. The handler
 * checks code and passes the data array to parseCoupons, which appends a CouponBean2 for each
 * entry that passes; the handler then notifies the adapter.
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

/**
 * Description:优惠券
 */

public class UsedCouponFragment extends BaseFragment {

	private RecyclerView recyclerView;
	private PrivilegeAdapter adapter;
	private String token;
	private String examineStatus;
	private String roleId;
	private String roleType;
	/**
	 * The adapter holds this same list; nothing here clears it, so each reply appends to the
	 * entries already listed.
	 */
	private List<CouponBean2> coupons = new ArrayList<>();
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what){
				case 143:
					Logger2.log(TAG,"----优惠劵结果---" + result );
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A non-"0000" code shows errorMessage as a toast; a missing data array or
						// bad JSON is only printed, and the adapter is not notified.
						if("0000".equals(jsonObject.getString("code"))){
							JSONArray data = jsonObject.getJSONArray("data");
							parseCoupons(data);
							adapter.notifyDataSetChanged();
						}else {
							ToastUtil.showToast(activity,jsonObject.getString("errorMessage"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};
	/**
	 * The locals are declared outside the loop, so a field missing from one element keeps the
	 * value read from the element before it; for the first element it stays null or 0.
	 */
	private void parseCoupons(JSONArray data) {
		String couponEndTime = null;
		int couponUserId = 0;
		String couponName = null;
		int couponOrder = 0;
		String couponBeginTime = null;
		double couponMoney = 0;
		String ifUsed = null;
		double couponLimit = 0;
		String couponFailue = null;
		if(null != data && data.length()>0){
			for (int i = 0; i < data.length(); i++) {
				try {
					JSONObject jsonObject = data.getJSONObject(i);
					if(jsonObject.has("couponEndTime")){
						couponEndTime = jsonObject.getString("couponEndTime");
					}
					if(jsonObject.has("couponUserId")){
						couponUserId = jsonObject.getInt("couponUserId");
					}
					if(jsonObject.has("couponName")){
						couponName = jsonObject.getString("couponName");
					}
					if(jsonObject.has("couponOrder")){
						couponOrder = jsonObject.getInt("couponOrder");
					}
					if(jsonObject.has("couponBeginTime")){
						couponBeginTime = jsonObject.getString("couponBeginTime");
					}
					if(jsonObject.has("couponMoney")){
						couponMoney = jsonObject.getDouble("couponMoney");
					}
					if(jsonObject.has("ifUsed")){
						ifUsed = jsonObject.getString("ifUsed");
					}
					if(jsonObject.has("couponLimit")){
						couponLimit = jsonObject.getDouble("couponLimit");
					}
					if(jsonObject.has("couponFailue")){
						couponFailue = jsonObject.getString("couponFailue");
					}
					// only coupons with couponFailue "0" and ifUsed "1" are listed
					if("0".equals(couponFailue) && "1".equals(ifUsed)){
						CouponBean2 couponBean2 = new CouponBean2(couponEndTime,couponUserId,couponName,couponOrder,couponBeginTime,couponMoney,ifUsed,couponLimit,couponFailue);
						coupons.add(couponBean2);
					}
				} catch (JSONException e) {
					// A JSONException skips only that element's add, and the values already read
					// carry over to the next element.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Must run before loadCoupons, whose URL reads the four fields set here.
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
		DividerItemDecoration decoration = new DividerItemDecoration(activity, 0,15, ContextCompat.getColor(activity,R.color.white));
		recyclerView.addItemDecoration(decoration);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter = new PrivilegeAdapter(activity,coupons,1,"优惠劵");
		recyclerView.setAdapter(adapter);

		loadUserInfo();
		// This is the only call to loadCoupons, so the list loads once each time initView runs.
		loadCoupons();
	}

	private void loadCoupons() {
		// roleId is put into the path after COUPON_LIST_URL and again as t_role_id; no network check
		// is made before sending.
		Request<String> request = NoHttp.createStringRequest(ApiUrls.COUPON_LIST_URL + roleId
				+ "?examine_status=" + examineStatus
				+ "&token=" + token
				+ "&t_role_id=" + roleId
				+ "&t_role_type=" + roleType
				,RequestMethod.GET);
		// The handler's case 143 matches the what code passed here and reads the reply from
		// msg.obj.
		sendRequest(1132,handler,143,request);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onViewClick(View v) {

	}
}
