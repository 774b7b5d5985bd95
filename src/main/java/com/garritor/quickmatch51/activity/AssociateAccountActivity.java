/*
 * Shows whether the current role has WeChat and Alipay linked, and lets the user link or unlink
 * each one. initView reads the token and role values from AppPrefs before it sends both binding
 * queries, because every URL is built from them. Each reply comes back through onMessage, keyed by
 * the second number given to requestSilently or requestWithLoginCheck. Each case sets wxBound or
 * aliayBound together with its label, and processClick reads those flags to choose between the
 * unlink dialog and a new authorization. Linking Alipay takes three rounds: fetch an auth string,
 * run the Alipay SDK on a worker thread, then send the returned user id to the server.
 */
package com.garritor.quickmatch51.activity;

import android.content.DialogInterface;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.AuthResult;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关联账号activity
 */
public class AssociateAccountActivity extends BaseActivity {
	/**
	 * Static field pointing at the most recently created screen, set in initView. Being public, it
	 * gives other classes a way to reach the public bind and unbind methods.
	 */
	public static AssociateAccountActivity instance = null;
	private String token;
	private LinearLayout backLayout;
	private TextView titleView;
	private RelativeLayout wxLayout, aliayLayout, qqLayout;
	private TextView wxStatusText, aliayStatusText, qqStatusText;
	/**
	 * Both flags start false and change only when a query, bind or unbind reply parses. Until the
	 * queries answer, both rows act as unlinked.
	 */
	private boolean wxBound = false;
	private boolean aliayBound = false;
	private String examineStatus;
	private String roleId;
	private String roleType;
	
	/**
	 * Must run before any request is built, because every URL and form below carries these four
	 * values.
	 */
	private void loadAccountInfo() {
		AppPrefs appPrefs = AppPrefs.getInstance();
		token = appPrefs.getToken();
		examineStatus = appPrefs.getCurrentExamineStatus();
		roleId = appPrefs.getCurrentRoleId();
		roleType = appPrefs.getCurrentRoleType();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_associate_account;
	}

	@Override
	public void initView() {
		loadAccountInfo();
		instance = this;
		backLayout = findViewCached(R.id.ll_back);
		titleView = findViewCached(R.id.tv_title);
		wxLayout = findViewCached(R.id.rl_wx);
		aliayLayout = findViewCached(R.id.rl_aliay);
		qqLayout = findViewCached(R.id.rl_qq);
		wxStatusText = findViewCached(R.id.tv_wx);
		aliayStatusText = findViewCached(R.id.tv_aliay);
		qqStatusText = findViewCached(R.id.tv_qq);
		titleView.setText("关联账号");
		// The replies arrive as cases 101 and 120 and set the row labels.
		queryWxBinding();
		queryAliayBinding();
	}

	@Override
	public void initData() {
		setOnClick(backLayout);
		setOnClick(wxLayout);
		setOnClick(aliayLayout);
		setOnClick(qqLayout);
	}

	@Override
	public void processClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.rl_wx:
			if (wxBound) {
				showUnbindDialog(0);
			} else {
				// 跳转到微信授权页面
				boolean isSupportWx = StringUtil.isWeChatInstalled(activity);
				if (isSupportWx) {
					// The WeChat auth request is sent from a new thread; this method does not
					// handle the authorization result.
					Runnable wxAuthRunnable = new Runnable() {
						@Override
						public void run() {
							IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
							api.registerApp("YOUR_WX_APP_ID");
							SendAuth.Req req = new SendAuth.Req();
							req.scope = "snsapi_userinfo";
							req.state = "wechat_sdk_demo";
							api.sendReq(req);
						}
					};
					Thread authThread = new Thread(wxAuthRunnable);
					authThread.start();
				} else {
					// Shown when StringUtil reports that WeChat is missing; no request is sent.
					ToastUtil.showToast(activity, getResources().getString(R.string.tip_wx));
				}
			}
			break;

		case R.id.rl_aliay:
			if (aliayBound) {
				showUnbindDialog(1);
			} else {
				requestAlipayAuthInfo();
			}
			break;

		default:
			break;
		}
	}

	private void requestAlipayAuthInfo() {
		// Case 123 handles the reply. It starts the Alipay SDK only when the server answers code
		// "0000" with a non-empty auth string.
		String url = ApiUrls.ALIPAY_AUTH_INFO_URL + "?examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + roleId
				+ "&t_role_type=" + roleType;
		Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
		requestSilently(1115, 123, request);
	}

	/**
	 * 解绑确认对话框,type 0 为微信,1 为支付宝
	 */
	private void showUnbindDialog(final int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert_Self);
		builder.setMessage("是否解绑");
		builder.setTitle("提示");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A type other than 0 or 1 only dismisses the dialog.
				if (type == 0) {
					unbindWx();
				} else if (1 == type) {
					unbindAliay();
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 查询账户是否绑定了微信
	 */
	private void queryWxBinding() {
		String url = ApiUrls.CHECK_WECHAT_BIND + roleType + "/" + roleId + "?examine_status=" + examineStatus+"&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&roleType=" + roleType
				+ "&roleId=" + roleId;
		Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
		requestSilently(1097, 101, request);
	}

	/**
	 * 查询是否绑定了支付宝
	 */
	private void queryAliayBinding() {
		String url = ApiUrls.CHECK_ALIPAY_BIND + roleType + "/" + roleId + "?examine_status=" + examineStatus+"&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&roleType=" + roleType
				+ "&roleId=" + roleId;
		Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
		requestSilently(1112, 120, request);
	}

	/**
	 * 解绑微信
	 */
	public void unbindWx() {
		String url = ApiUrls.UNBIND_WX_URL + roleType + "/" + roleId;
		// With no network a toast is shown and no request goes out, so the flag and label stay as
		// they were.
		boolean networkAvailable = NetworkUtil.isNetworkAvailable(activity);

		if (networkAvailable) {
			// Unlinking sends the fields as PUT form parameters, while the bind calls place them
			// in a GET query string. The reply is case 102.
			Request<String> stringRequest = NoHttp.createStringRequest(url, RequestMethod.PUT);
			stringRequest.add("examine_status", examineStatus);
			stringRequest.add("token", token);
			stringRequest.add("t_role_id", roleId);
			stringRequest.add("t_role_type", roleType);
			stringRequest.add("roleId", roleId);
			stringRequest.add("roleType", roleType);

			requestWithLoginCheck(1098, 102, stringRequest);
		} else {
			ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
		}

	}

	/**
	 * 绑定微信
	 */
	public void bindWx(String code) {
		// BIND_WECHAT is joined directly to "examine_status=", unlike BIND_ALIPAY, which gets "?"
		// added here. The code is appended as given, and the reply is case 100.
		String url = ApiUrls.BIND_WECHAT + "examine_status=" + examineStatus+"&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&roleType=" + roleType
				+ "&roleId=" + roleId + "&code=" + code;
		Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
		requestWithLoginCheck(1096, 100, request);
	}
	
	/**
	 * 解绑支付宝
	 */
	public void unbindAliay() {
		// Same as unbindWx, except that the reply goes to case 122.
		String url = ApiUrls.UNBIND_ALIPAY_URL + roleType+"/"+roleId;
		boolean networkAvailable = NetworkUtil.isNetworkAvailable(activity);
		if (networkAvailable) {
			Request<String> request = NoHttp.createStringRequest(url, RequestMethod.PUT);
			request.add("examine_status", examineStatus);
			request.add("token", token);
			request.add("t_role_id", roleId);
			request.add("t_role_type", roleType);
			request.add("roleId", roleId);
			request.add("roleType", roleType);
			requestWithLoginCheck(1114, 122, request);
		} else {
			ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
		}
	}
	
	/**
	 * 绑定支付宝
	 */
	public void bindAliay(String userId) {
		// Called from case 99 with the user id of a successful Alipay authorization; the reply is
		// case 121.
		String url = ApiUrls.BIND_ALIPAY + "?examine_status=" + examineStatus+"&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&roleType=" + roleType
						+ "&roleId=" + roleId + "&userId=" + userId;
		Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
		requestWithLoginCheck(1113, 121, request);
	}
	

	@Override
	public void onMessage(Message response) {
		super.onMessage(response);
		switch (response.what) {
		// Message 99 is posted by the worker thread started in case 123 and carries the raw result
		// map from AuthTask.authV2.
		case 99:
			@SuppressWarnings("unchecked")
			AuthResult authResult = new AuthResult((Map<String, String>) response.obj, true);
			// 支付宝返回此次授权操作的结果和加密串
			String resultStatus = authResult.getResultStatus();
			String resultCode = authResult.getResultCode();
			// 判断resultStatus 为"9000"且result_code为"200"则代表授权成功
			if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
				bindAliay(authResult.getUserId());
			} else {
				ToastUtil.showToast(activity, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
			}
			break;

		case 100:
			try {
				String json = (String) response.obj;
				JSONObject jsonObject = new JSONObject(json);
				String status = jsonObject.getString("code");
				// Only code "0000" counts as success, and any other code clears wxBound. A reply
				// with no code field throws JSONException, which is only printed, so the flag and
				// label stay unchanged.
				if ("0000".equals(status)) {
					ToastUtil.showToast(activity, "绑定成功");
					wxBound = true;
					wxStatusText.setText("已绑定");
				} else {
					wxBound = false;
					ToastUtil.showToast(activity, "绑定失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case 101:
			try {
				String json = (String) response.obj;
				JSONObject jsonObject = new JSONObject(json);
				// data must be a JSON boolean, with true meaning the server reports a link; a
				// missing or non-boolean field falls into the catch.
				boolean data = jsonObject.getBoolean("data");
				if (true == data) {
					wxBound = true;
					wxStatusText.setText("已绑定");
				} else {
					wxBound = false;
					wxStatusText.setText("未绑定");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 102:
			try {
				String json = (String) response.obj;
				JSONObject jsonObject = new JSONObject(json);
				String status = jsonObject.getString("code");
				if ("0000".equals(status)) {
					wxBound = false;
					ToastUtil.showToast(activity, "解绑成功");
					wxStatusText.setText("未绑定");
				} else {
					// A failed unlink keeps the account marked as linked.
					wxBound = true;
					ToastUtil.showToast(activity, "解绑失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 120:
			try {
				String json = (String) response.obj;
				JSONObject jsonObject = new JSONObject(json);
				// Same handling as case 101, but for the Alipay flag and label.
				boolean data = jsonObject.getBoolean("data");
				if (true == data) {
					aliayBound = true;
					aliayStatusText.setText("已绑定");
				} else {
					aliayBound = false;
					aliayStatusText.setText("未绑定");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 121:
			try {
				String json = (String) response.obj;
				JSONObject jsonObject = new JSONObject(json);
				String status = jsonObject.getString("code");
				if ("0000".equals(status)) {
					ToastUtil.showToast(activity, "绑定成功");
					aliayBound = true;
					aliayStatusText.setText("已绑定");
				} else {
					// A failed bind leaves Alipay marked as unlinked, so the next tap on the row
					// starts authorization again.
					aliayBound = false;
					ToastUtil.showToast(activity, "绑定失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 122:
			try {
				String json = (String) response.obj;
				JSONObject jsonObject = new JSONObject(json);
				String status = jsonObject.getString("code");
				if ("0000".equals(status)) {
					ToastUtil.showToast(activity, "解绑成功");
					aliayBound = false;
					aliayStatusText.setText("未绑定");
				} else {
					// A failed Alipay unlink keeps the row marked as linked.
					aliayBound = true;
					ToastUtil.showToast(activity, "解绑失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 123: {
			try {
				String json = (String) response.obj;
				JSONObject jsonObject = new JSONObject(json);
				String status = jsonObject.getString("code");
				if ("0000".equals(status)) {
					// data holds the auth string for the SDK. A code other than "0000" or an empty
					// data ends the flow with no message.
					final String data = jsonObject.getString("data");
					if (StringUtil.isNotEmpty(data)) {
						Runnable authRunnable = new Runnable() {
							@Override
							public void run() {
								// authV2 blocks until the user leaves the Alipay flow, so it runs
								// on its own thread and hands its result map back through handler
								// as message 99.
								AuthTask authTask = new AuthTask(activity);
								Map<String, String> result = authTask.authV2(data, true);
								Message msg = new Message();
								msg.what = 99;
								msg.obj = result;
								handler.sendMessage(msg);
							}
						};
						Thread authThread = new Thread(authRunnable);
						authThread.start();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

		default:
			break;
		}

	}

}
