/*
 * Binds the drivers who sent quotes for one reservation order to list rows, and lets the user
 * accept or reject a quote. getView fills a recycled row from each DriverList bean and wires its
 * clicks. The avatar opens driver details and the rating area opens evaluations. For order types 2
 * and 3, the accept and reject buttons call agreePrice and cancelOffer, which send PUT requests
 * through the shared RequestQueue with session values cached by loadSession. A 200 reply goes to
 * handleResponse, which logs the user out on session errors or forwards the body to
 * messageHandler. A successful reject removes the row and sends 80 to parentHandler once the list
 * is empty; a successful accept opens the all-orders screen and finishes the reservation screen.
 */
package com.garritor.quickmatch51.adapter3;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.AllOrderActivity;
import com.garritor.quickmatch51.activity.DriverDetailNewActivity;
import com.garritor.quickmatch51.activity.EvaluateActivity;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.ReservationActivity;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.CircleCropTransformation;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.domain.ByAppointmentOrderBean;
import com.garritor.quickmatch51.view.MyProgressDialog;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机信息
 */
public class DriverReservationAdapter2 extends BaseAdapter {
	/**
	 * The caller's list is kept by reference, and rejected rows are removed from it directly, so
	 * the caller's list shrinks too.
	 */
	private List<ByAppointmentOrderBean.Data.DriverList> driverList;
	private Context context;
	private RequestQueue requestQueue;
	/**
	 * The dialog is shown when either request starts and dismissed when it finishes, whether the
	 * request succeeded or failed.
	 */
	public MyProgressDialog progressDialog;
	/**
	 * Only values 2 and 3 make getView show the quote price and the accept and reject buttons.
	 */
	private int orderType;
	/**
	 * Sent both in the accept URL and as its orderId parameter.
	 */
	private int orderId;
	/**
	 * Only receives message 80, sent when a reject empties the list.
	 */
	private Handler parentHandler;

	/**
	 * Filled once by loadSession in the constructor and sent with every request, so a session
	 * change later is seen only by a new adapter.
	 */
	private String token,examineStatus,targetRoleType,targetRoleId;

	public DriverReservationAdapter2(Context context, List<ByAppointmentOrderBean.Data.DriverList> driverList, RequestQueue requestQueue,
									 MyProgressDialog progressDialog, int orderType, int orderId, Handler parentHandler){
		this.driverList = driverList;
		this.context = context;
		this.requestQueue = requestQueue;
		this.progressDialog = progressDialog;
		this.orderType = orderType;
		this.orderId = orderId;
		this.parentHandler = parentHandler;

		loadSession();
	}
	private void notifyListEmpty(){
		parentHandler.sendEmptyMessage(80);
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return driverList == null ? 0 : driverList.size();
	}

	@Override
	public Object getItem(int position) {
		return driverList == null ? null : driverList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated only when there is no recycled view to reuse; its child views are
		// looked up once and kept in the ViewHolder tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.list_driver_reservation_item2, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.examineStatusIcon = (ImageView) convertView.findViewById(R.id.iv_examine_status);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.role = (TextView) convertView.findViewById(R.id.tv_role);
			holder.dealAmount = (TextView) convertView.findViewById(R.id.tv_deal_amount);
			holder.registerTime = (TextView) convertView.findViewById(R.id.tv_register_time);
			holder.carInfo = (TextView) convertView.findViewById(R.id.tv_car_info);
			holder.registerPlace = (TextView) convertView.findViewById(R.id.tv_register_place);
			holder.fromDistance = (TextView) convertView.findViewById(R.id.tv_from_distance);
			holder.totalTransport = (TextView) convertView.findViewById(R.id.tv_total_transport);
			holder.rate = (TextView) convertView.findViewById(R.id.tv_rate);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.deposit = (TextView) convertView.findViewById(R.id.tv_deposit);
			holder.distributionGoods = (TextView) convertView.findViewById(R.id.tv_distribution_goods);
			holder.agreeButton = (TextView) convertView.findViewById(R.id.tv_agree);
			holder.defuseButton = (TextView) convertView.findViewById(R.id.tv_defuse);
			holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.ll_button);
			holder.rateLayout = (LinearLayout) convertView.findViewById(R.id.ll_rate);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every listener below is set again on each bind, so a recycled row always acts on its
		// current bean, not on the bean it showed before.
		if(driverList != null && driverList.size() > 0) {
			final ByAppointmentOrderBean.Data.DriverList bean = driverList.get(position);
		
			final int roleType = bean.getRole_type();//角色类型 1个人司机;2快递公司
			final int volamount = bean.getVolamount();//成单量(次)
			final String car_number = bean.getCar_number();//车牌号
			final List<String> car_type = bean.getCar_type();//车类型
			String create_time = bean.getCreate_time();//注册时间
			final double dead_weight = bean.getDead_weight();//吨位
			final String driver_name = bean.getDriver_name();//名字
			final String examineStatus = bean.getExamine_status();//审核状态
			final String head_img = bean.getHead_img();//头像
			String mileage = bean.getMileage();//总运公里数
			double praise = bean.getPraise();
			String register_place = bean.getRegister_place();//注册地点
			final int roleId = bean.getRole_id();//角色id
			final double driver_price = bean.getDriver_price();//报价
			double size = bean.getSize();//体积
			int bail = bean.getBail();//保证金
			final int push_id = bean.getPush_id();//推送id
			String awayForMe = bean.getAwayForMe();//距我的距离

			if(StringUtil.isNotEmpty(create_time)){
				String reservationTime = StringUtil.formatDate(create_time);
				holder.registerTime.setText(reservationTime);
			} else {
				holder.registerTime.setText("暂无");
			}
				holder.avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only role types 1 and 2 react. If the row's role id, as a string,
						// matches the cached current role id, a toast is shown instead of the
						// detail screen. The examine status passed on is this bean's own value,
						// which shadows the session field here.
						if ("1".equals(roleType + "") || "2".equals(roleType + "")) {
							Logger2.log("-----走进来了没----");
							if ((roleId + "").equals(targetRoleId)) {
								ToastUtil.showToast(context, "不能查看自己");
							} else {
								Intent intent = new Intent(context, DriverDetailNewActivity.class);
								intent.putExtra("lookRoleType", roleType + "");
								intent.putExtra("lookRoleId", roleId);
								intent.putExtra("examine_status", examineStatus);
								intent.putExtra("fromMe", "");
								context.startActivity(intent);
							}

							return;
						}
					}
				});

			if (StringUtil.isNotEmpty(head_img)) {
				Glide.with(context).load(head_img)
						.apply(new RequestOptions().transform(new CircleCropTransformation(context))).into(holder.avatar);
			} else {
				Glide.with(context).load(R.mipmap.ic_avatar)
						.apply(new RequestOptions().transform(new CircleCropTransformation(context))).into(holder.avatar);
			}

			// Only "0" and "1" set a badge. Other values show the layout's grey #EEEEEE box.
			holder.examineStatusIcon.setBackgroundColor(0xFFEEEEEE);
			if (StringUtil.isNotEmpty(examineStatus)) {
				if("0".equals(examineStatus)){
					holder.examineStatusIcon.setBackgroundResource(R.mipmap.ic_unauthorized);
				}else if("1".equals(examineStatus)){
					holder.examineStatusIcon.setBackgroundResource(R.mipmap.ic_certified);
				}
			}
			
			// Each text field below falls back to "暂无" or a zero text when its value is empty or
			// zero.
			if(StringUtil.isNotEmpty(driver_name)) {
				holder.name.setText(driver_name);
			} else {
				holder.name.setText("暂无");
			}
			
			if(StringUtil.isNotEmpty(register_place)) {
				holder.registerPlace.setText("注册地:" + register_place);
			} else {
				holder.registerPlace.setText("注册地:暂无");
			}
			
			if(volamount != 0) {
				holder.dealAmount.setText(volamount + "次");
			} else {
				holder.dealAmount.setText("0次");
			}
			
			if (StringUtil.isNotEmpty(awayForMe)) {
				holder.fromDistance.setText(awayForMe);
			} else {
				holder.fromDistance.setText("0公里");
			}
			
			if(StringUtil.isNotEmpty(mileage)) {
				holder.totalTransport.setText(mileage);
			} else {
				holder.totalTransport.setText("0公里");
			}
			
			// A bail of 0 shows the not-paid text rather than a number.
			if(bail != 0) {
				holder.deposit.setText("保证金:"+bail);
			} else {
				holder.deposit.setText("保证金:未交");
			}
				
			// Praise is a fraction shown as a percent, for example 0.5 gives 100 * 0.5 = 50.0 and
			// the text "50.0%". Zero shows the fixed text "0.00%".
			if(praise != 0) {
				holder.rate.setText(100 * praise + "%");
			} else {
				holder.rate.setText("0.00%");
			}

			// Opens the evaluation list for this row's driver, identified by role id and role
			// type.
			holder.rateLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context, EvaluateActivity.class).putExtra("look_role_id", roleId).putExtra("look_role_type", roleType));
				}
			});

			String carInfo = "";
			String selectCarType = "";
			// Only the first car type in the list is shown.
			if(car_type != null && car_type.size() > 0){
				selectCarType = car_type.get(0);
			}
			
			// Builds four slash-separated parts, plate/type/weight/volume, with "暂无" for any empty
			// or zero part. For example, plate "X1", type "van", weight 2.0 and size 0 give
			// "X1/van/2.0吨/暂无".
			if(StringUtil.isNotEmpty(car_number)) {
				if(StringUtil.isNotEmpty(selectCarType)) {
					if(dead_weight != 0) {
						if(size != 0) {
							carInfo = car_number + "/" + selectCarType + "/" + dead_weight + "吨" + "/" + size + "m³";
						} else {
							carInfo = car_number + "/" + selectCarType + "/" + dead_weight + "吨" + "/" + "暂无";
						}
					} else {
						if(size!=0) {
							carInfo = car_number + "/" + selectCarType + "/" + "暂无" + "/" + size + "m³";
						} else {
							carInfo = car_number + "/" + selectCarType + "/" + "暂无" + "/" + "暂无";
						}
					}
				} else {
					if(dead_weight != 0) {
						if(size != 0) {
							carInfo = car_number + "/" + "暂无" + "/" + dead_weight + "吨" + "/" + size + "m³";
						} else {
							carInfo = car_number + "/" + "暂无" + "/" + dead_weight + "吨" + "/" + "暂无";
						}
					} else {
						if(size != 0) {
							carInfo = car_number + "/" + "暂无" + "/" + "暂无" + "/" + size + "m³";
						} else {
							carInfo = car_number + "/" + "暂无" + "/" + "暂无" + "/" + "暂无";
						}
					}
				}
			} else {
				if(StringUtil.isNotEmpty(selectCarType)) {
					if(dead_weight != 0) {
						if(size != 0) {
							carInfo = "暂无" + "/" + selectCarType + "/" + dead_weight + "吨" + "/" + size + "m³";
						} else {
							carInfo = "暂无" + "/" + selectCarType + "/" + dead_weight + "吨" + "/" + "暂无";
						}
					} else {
						if(size != 0) {
							carInfo = "暂无" + "/" + selectCarType + "/" + "暂无" + "/" + size + "m³";
						} else {
							carInfo = "暂无" + "/" + selectCarType + "/" + "暂无" + "/" + "暂无";
						}
					}
				} else {
					if(dead_weight != 0) {
						if(size != 0) {
							carInfo = "暂无" + "/" + "暂无" + "/" + dead_weight + "吨" + "/" + size + "m³";
						} else {
							carInfo = "暂无" + "/" + "暂无" + "/" + dead_weight + "吨" + "/" + "暂无";
						}
					} else {
						if(size != 0) {
							carInfo = "暂无" + "/" + "暂无" + "/" + "暂无" + "/" + size + "m³";
						} else {
							carInfo = "暂无/暂无" + "/" + "暂无" + "/" + "暂无";
						}
					}
				}
			}
			holder.carInfo.setText(carInfo);

			// Role types other than 1 and 2 leave the text as it was.
			if(1 == bean.getRole_type()) {
				holder.role.setText("个人司机");
			} else if(2 == bean.getRole_type()) {
				holder.role.setText("快递公司");
			}

			// For other order types these views keep the layout's own visibility, and no accept or
			// reject listener is set.
			if(orderType == 2 || orderType == 3) {
				holder.price.setVisibility(View.VISIBLE);
				holder.price.setText("报价:" + driver_price + "元");
				holder.buttonLayout.setVisibility(View.VISIBLE);
				holder.distributionGoods.setVisibility(View.GONE);
				holder.agreeButton.setVisibility(View.VISIBLE);
				holder.defuseButton.setVisibility(View.VISIBLE);
				// The row position captured here at bind time is the one handleResponse later
				// receives for an accepted quote.
				holder.agreeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//同意报价
						agreePrice(orderId, driver_price, position, roleId, roleType);
					}
				});
				// Rejecting identifies the quote by its push id, not by the order id.
				holder.defuseButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//不同意报价
						cancelOffer(push_id, position);
					}
				});
			}
		}
		
		return convertView;
	}

	/**
	 * Sends the accepted driver, price and order together with the cached session fields. Only a
	 * 200 reply reaches handleResponse, tagged 22; for any other code the reply is dropped and
	 * only the dialog is closed.
	 */
	private void agreePrice(final int orderId, double driverPrice, final int position, int roleId, int roleType) {
		Request<String> request = NoHttp.createStringRequest(ApiUrls.agreePrice + orderId, RequestMethod.PUT);
		request.add("role_id",roleId);
		request.add("role_type",roleType);
		request.add("driverPrice",driverPrice);
		request.add("orderId",orderId);

		request.add("examine_status", examineStatus);
		request.add("token", token);
		request.add("t_role_type", targetRoleType);
		request.add("t_role_id", targetRoleId);

		// The queue's what id 1022 is separate from the 22 that handleResponse passes on to
		// messageHandler.
		requestQueue.add(1022, request, new OnResponseListener<String>() {
			@Override
			public void onStart(int what) {
				if(progressDialog != null && !progressDialog.isShowing()){
					progressDialog.show();
				}
			}

			@Override
			public void onSucceed(int what, Response<String> response) {
				if(response.getHeaders().getResponseCode() == 200){
					String result = response.get();
					handleResponse(result, 22, position);
				}
			}

			@Override
			public void onFailed(int what, Response<String> response) {
				// A failure is only logged; the user sees no message, and the dialog is closed in
				// onFinish.
				response.getException().printStackTrace();
				Logger2.log("---请求失败---" + response.responseCode());
			}

			@Override
			public void onFinish(int what) {
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
		});
	}

	/*
* 不同意报价
*/
	private void cancelOffer(int push_id, final int position){
		// The bean is fetched at click time so that, when the reply arrives, indexOf finds where
		// it sits then, even if rows before it were removed in the meantime.
		final ByAppointmentOrderBean.Data.DriverList bean = driverList.get(position);
		Request<String> request = NoHttp.createStringRequest(ApiUrls.cancelOffer, RequestMethod.PUT);
		request.add("pushId",push_id);
		request.add("examine_status", examineStatus);
		request.add("token", token);
		request.add("t_role_type", targetRoleType);
		request.add("t_role_id", targetRoleId);
		// Queue id 1018 pairs with message 18 in messageHandler.
		requestQueue.add(1018, request, new OnResponseListener<String>() {
			@Override
			public void onStart(int what) {
				if(progressDialog != null && !progressDialog.isShowing()){
					progressDialog.show();
				}
			}

			@Override
			public void onSucceed(int what, Response<String> response) {
				if(response.getHeaders().getResponseCode() == 200){
					String result = response.get();
					handleResponse(result, 18, driverList.indexOf(bean));
				}
			}

			@Override
			public void onFailed(int what, Response<String> response) {
				response.getException().printStackTrace();
				Logger2.log("---请求失败---" + response.responseCode());
			}

			@Override
			public void onFinish(int what) {
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
		});
	}
	/**
	 * Reads the server code from the reply. Codes 99999 and 99998 show a toast and log the user
	 * out, and 99997 only shows a toast. Any other code passes the raw body, with its tag and
	 * position, to messageHandler. A body that is not JSON, or has no code field, is only printed.
	 */
	private void handleResponse(String result, int what, int position){
		try {
			JSONObject jsonObject = new JSONObject(result);
			if("99999".equals(jsonObject.getString("code"))){
				ToastUtil.showToast(context, "未登录,请登录");
				logout();
			}else if("99998".equals(jsonObject.getString("code"))){
				ToastUtil.showToast(context, "账号在其它地方登录");
				logout();
			}else if("99997".equals(jsonObject.getString("code"))){
				ToastUtil.showToast(context, "未审核的用户");
			}else {
				Message message = Message.obtain();
				message.what = what;
				message.obj = result;
				// -1 means no row. Sent to the front of the queue, so this row is removed before
				// another pending reply looks up its own row.
				message.arg1 = position;
				messageHandler.sendMessageAtFrontOfQueue(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Created with no looper argument, so it runs on the looper of the thread that builds the
	 * adapter, and the list changes and activity starts below happen there.
	 */
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			int position = msg.arg1;
			switch (msg.what) {
//			不同意报价
				case 18:
					Logger2.log("----不同意报价的结果---" + result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Only code "0000" counts as success; otherwise the server's errorMessage
						// is shown as a toast and the list stays unchanged.
						if("0000".equals(jsonObject.getString("code"))){
							// arg1 holds the row index looked up when the reply arrived, or -1 when
							// the row is gone. The row is removed before the adapter is refreshed, so
							// getCount already reflects the new size on redraw.
							if(position != -1){
								driverList.remove(position);
							}

							boolean flag = driverList != null;
							flag &= (driverList.size() == 0);
							// Message 80 goes to the parent only when this removal left the list
							// empty, and the adapter is refreshed in either case.
							if (flag) {
								notifyListEmpty();
							}
							notifyDataSetChanged();
						}else {
							ToastUtil.showToast(context, jsonObject.getString("errorMessage"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			case 22:
				Logger2.log("----同意报价的结果---" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// On success, AllOrderActivity opens with position 1, and the context is cast
					// to ReservationActivity and finished, so this adapter must be built with that
					// activity as its context.
					if("0000".equals(jsonObject.getString("code"))){
						context.startActivity(new Intent(context,AllOrderActivity.class).putExtra("position", 1));
						((ReservationActivity) context).finish();
					}else {
						ToastUtil.showToast(context, jsonObject.getString("errorMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			}
		}
	};

	/**
	 * Blanks the stored username, password and role fields, marks the user logged out, blanks the
	 * JPush alias and opens the login screen with a code extra.
	 */
	private void logout(){
		AppPrefs.getInstance().setCurrentUsername("");
		AppPrefs.getInstance().setCurrentPassword("");
		AppPrefs.getInstance().setLoggedIn(false);
		JPushInterface.setAlias(context, "", null);
		AppPrefs.getInstance().setCurrentRoleId("");
		AppPrefs.getInstance().setCurrentRoleType("");
		context.startActivity(new Intent(context, LoginActivity.class).putExtra("code","token失效"));
	}
	/**
	 * Reads the current session from AppPrefs; these values are sent with both requests and
	 * compared with row role ids on avatar clicks.
	 */
	private void loadSession() {
		AppPrefs appPrefs = AppPrefs.getInstance();
		token = appPrefs.getToken();
		examineStatus = appPrefs.getCurrentExamineStatus();
		targetRoleId = appPrefs.getCurrentRoleId();
		targetRoleType = appPrefs.getCurrentRoleType();
	}


	/**
	 * Holds one row's child views, found once when the row is inflated and kept in the row's tag
	 * so getView can skip the findViewById calls on reuse.
	 */
	public class ViewHolder {
		ImageView avatar;//头像
		ImageView examineStatusIcon;//审批状态
		TextView name;//名字
		TextView role;//角色
		TextView dealAmount;//成交量
		TextView registerTime;//注册时间
		TextView carInfo;
		TextView registerPlace;//注册地点
		TextView deposit;//保证金
		TextView fromDistance;//距离我
		TextView totalTransport;//总运公里数
		TextView rate;
		TextView price;//报价
		TextView distributionGoods;//配货
		TextView agreeButton;//同意报价
		TextView defuseButton;//拒接
		LinearLayout buttonLayout;//按钮栏
		LinearLayout rateLayout;
	}

}
