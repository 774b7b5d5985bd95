/*
 * Lets a signed-in user change their password. initView first copies the token and current role
 * and examine values from AppPrefs into fields, and requestChangePassword later sends them with a
 * PUT request. The OK click checks the three inputs before that request is made. The reply comes
 * back through onMessage under code 129. On success the stored password is cleared, LoginActivity
 * opens with tag 3, and this screen finishes.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity {

	private TextView titleView;
	private LinearLayout backLayout;

	private EditText currentPasswordEdit,newPasswordEdit,confirmPasswordEdit;
	private TextView okView;
	// 修改密码需要的参数
	private String token,examineStatus,roleType,roleId;

	/**
	 * Reads the session values once; values changed in AppPrefs after this call are not seen by
	 * requestChangePassword.
	 */
	private void logout() {
		AppPrefs prefs = AppPrefs.getInstance();

		token = prefs.getToken();
		examineStatus = prefs.getCurrentExamineStatus();
		roleId = prefs.getCurrentRoleId();
		roleType = prefs.getCurrentRoleType();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_reset_password;
	}

	@Override
	public void initView() {
		// Runs before any request can be made, so token and role fields are set by the time OK is
		// clicked.
		logout();
		titleView = (TextView) findViewCached(R.id.tv_title);
		titleView.setText("修改密码");

		backLayout = (LinearLayout) findViewCached(R.id.ll_back);

		currentPasswordEdit = (EditText) findViewCached(R.id.et_current_password);
		newPasswordEdit = (EditText) findViewCached(R.id.et_new_password);
		confirmPasswordEdit = (EditText) findViewCached(R.id.et_confirm_password);
		okView = (TextView) findViewCached(R.id.tv_ok);

	}

	@Override
	public void initData() {
		setOnClick(backLayout);
		setOnClick(okView);

	}

	@Override
	public void processClick(View view) {
		switch (view.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.tv_ok:
				// 检查参数,为空,为空,长度,等长度,比较完成---请求
				String currentPassword = currentPasswordEdit.getText().toString();
				// Each check below shows a toast, moves focus to the failing field and breaks out
				// of the switch, so at most one message appears per click.
				String newPassword = newPasswordEdit.getText().toString();
				String confirmPassword = confirmPasswordEdit.getText().toString();
				// 当前密码
				if (TextUtils.isEmpty(currentPassword)) {
					ToastUtil.showToast(activity,"请输入当前密码");
					currentPasswordEdit.requestFocus();
					break;
				}
				// 密码
				if (TextUtils.isEmpty(newPassword)) {
					ToastUtil.showToast(activity,"请输入新密码");
					newPasswordEdit.requestFocus();
					break;
				}
				// 密码长度
				if (!TextUtils.isEmpty(newPassword)) {
					// Accepts 6 to 16 characters inclusive: "abcde" (5) is rejected and its field
					// is cleared, while a 16-character value passes.
					if (newPassword.length() < 6 || newPassword.length() > 16) {
						ToastUtil.showToast(activity,"新密码长度不正确");
						newPasswordEdit.requestFocus();
						newPasswordEdit.setText("");
						break;
					}
				}
				// 确认密码
				if (TextUtils.isEmpty(confirmPassword)) {
					ToastUtil.showToast(activity,"请输入确认密码");
					confirmPasswordEdit.requestFocus();
					break;
				}
				// 确认密码的长度
				if (!TextUtils.isEmpty(confirmPassword)) {
					if (confirmPassword.length() < 6 || confirmPassword.length() > 16) {
						ToastUtil.showToast(activity,"确认密码长度不正确");
						confirmPasswordEdit.requestFocus();
						confirmPasswordEdit.setText("");
						break;
					}
				}
				// 确认密码和密码是否一致
				if (!TextUtils.isEmpty(confirmPassword) && !TextUtils.isEmpty(newPassword)) {
					// Comparison is exact and case-sensitive; on mismatch only the confirm field
					// is cleared, and the new password is kept.
					if (!confirmPassword.equals(newPassword)) {
						ToastUtil.showToast(activity,"两次输入的密码不相同,请重新输入");
						confirmPasswordEdit.requestFocus();
						confirmPasswordEdit.setText("");
						break;
					}
				}
				// 通过请求
				if (!TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirmPassword)
						&& !TextUtils.isEmpty(currentPassword)) {
					// Any click that reaches this point has already passed every check above, so
					// this condition holds and the request is sent.
					if (confirmPassword.equals(newPassword) && newPassword.length() >= 6
							&& newPassword.length() <= 16 && confirmPassword.length() >= 6
							&& confirmPassword.length() <= 16) {
						// 验证请求
						requestChangePassword(currentPassword,newPassword);
					}
				}
				break;

			default:
				break;
		}
	}

	private void requestChangePassword(String currentPass,String newPass) {
		// Without a connection only a toast is shown and no request is built.
		boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(activity);
		if (isNetworkAvailable) {
			String url = ApiUrls.UPDATE_PASSWORD;
			Request<String> request = NoHttp.createStringRequest(url,RequestMethod.PUT);

			// Role id and type are each sent under two parameter names with the same value.
			request.add("examine_status",examineStatus);
			request.add("token",token);
			request.add("t_role_type",roleType);
			request.add("t_role_id",roleId);

			request.add("roleId",roleId);
			request.add("roleType",roleType);
			request.add("oldPaw",currentPass);
			request.add("newPaw",newPass);

			// 129 is the what value that onMessage matches to handle the reply.
			requestWithLoginCheck(1121,129,request);
		}
		else {
			ToastUtil.showToast(activity,getResources().getString(R.string.failed_to_load_data));
		}
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		// The cast runs before the switch, so every message reaching this method must carry a
		// String in obj.
		String result = (String)msg.obj;
		switch (msg.what) {
			case 129:
				Logger2.log(TAG,"----注册:修改密码---" + result);
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					String code = obj.getString("code");
					// Only the exact code "0000" counts as success; any other code shows the
					// failure toast and the user stays here.
					if ("0000".equals(code)) {
						ToastUtil.showToast(activity,"修改成功");
						// 清空当前用户的密码 进入登录界面
						AppPrefs.getInstance().setCurrentPassword("");
						// 进入登录界面
						Intent intent = new Intent(activity,LoginActivity.class);
						intent.putExtra("tag",3);
						startActivity(intent);
						finish();
					}
					else {
						// 不可修改密码
						ToastUtil.showToast(activity,"修改失败");
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is only printed, and the user sees no
					// message.
					e.printStackTrace();
				}
				break;

			default:
				break;
		}
	}

	@Override
	public int[] getIgnoredViewIds() {
		return new int[]{R.id.et_current_password,R.id.et_new_password,R.id.et_confirm_password};
	}

}
