/*
 * Moves money from the user's balance into a security deposit of a chosen tier. The current
 * deposit and balance arrive as intent extras. Tapping one of three tier labels parses that tier's
 * amount, shows how much more is needed, and remembers the choice. Confirming checks the entered
 * amount against the balance and sends a PUT. On a "0000" reply the screen returns RESULT_OK with
 * the tier amount as the "deposit" extra.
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
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额转保证金
 */
public class BanlanceToDepositActivity extends BaseActivity{
	private LinearLayout backLayout;
	private TextView titleView;
	private TextView depositText, balanceText, tip1Text, tip2Text, tip3Text, localText, nonLocalText, crossBorderText,
			okButton;
	private EditText moneyInput;
	/**
	 * Label text of the tapped tier; it stays null until a tier is chosen, which submitDeposit
	 * treats as not chosen.
	 */
	private String selectedType;
	private int deposit;
	private double balance;
	private AppPrefs userInfo;
	private String token;
	private String roleType;
	private String examineStatus;
	private String roleId;
	/**
	 * Tier amount minus the current deposit; it is only shown in the tip and never sent.
	 */
	private int pendingAmount;
	/**
	 * Tier amount handed back to the caller on success.
	 */
	private int selectedAmount;
	
	private void loadUserInfo() {
		userInfo = AppPrefs.getInstance();
		token = userInfo.getToken();
		examineStatus = userInfo.getCurrentExamineStatus();
		roleId = userInfo.getCurrentRoleId();
		roleType = userInfo.getCurrentRoleType();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_banlance_to_deposit;
	}

	@Override
	public void initView() {
		titleView = findViewCached(R.id.tv_title);
		backLayout = findViewCached(R.id.ll_back);
		titleView.setText("余额转保证金");
		// Missing extras default to 0, so the tips then ask for the full tier amount.
		deposit = getIntent().getIntExtra("deposit", 0);
		balance = getIntent().getDoubleExtra("balance", 0);
		depositText = findViewCached(R.id.tv_deposit);
		balanceText = findViewCached(R.id.tv_balance);
		tip1Text = findViewCached(R.id.tv_tip1);
		tip2Text = findViewCached(R.id.tv_tip2);
		tip3Text = findViewCached(R.id.tv_tip3);
		localText = findViewCached(R.id.tv_local);
		nonLocalText = findViewCached(R.id.tv_nonLocal);
		crossBorderText = findViewCached(R.id.tv_cross_border);
		moneyInput = findViewCached(R.id.et_money);
		okButton = findViewCached(R.id.tv_ok);
		depositText.setText("¥"+deposit);
		balanceText.setText("¥"+balance);
		// Loaded last; the token and role values are read only when submitDeposit builds the
		// request.
		loadUserInfo();
	}

	@Override
	public void initData() {
		setOnClick(backLayout);
		setOnClick(okButton);
		setOnClick(localText);
		setOnClick(nonLocalText);
		setOnClick(crossBorderText);
	}

	@Override
	public void processClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_cross_border:
			selectedType = crossBorderText.getText().toString();
			tip1Text.setVisibility(View.GONE);
			tip2Text.setVisibility(View.GONE);
			tip3Text.setVisibility(View.VISIBLE);
			// Drops the label's first character and parses the rest as an int. For example, one
			// symbol followed by 5000, with a deposit of 2000, gives pendingAmount 3000. If the
			// deposit already exceeds the tier, the tip shows a negative number.
			selectedAmount = Integer.parseInt(selectedType.substring(1));
			pendingAmount = selectedAmount - deposit;
			tip3Text.setText("提示:您还需要转入" + pendingAmount + "元");
			break;
		case R.id.tv_local:
			selectedType = localText.getText().toString();
			tip1Text.setVisibility(View.VISIBLE);
			tip2Text.setVisibility(View.GONE);
			tip3Text.setVisibility(View.GONE);
			selectedAmount = Integer.parseInt(selectedType.substring(1));
			pendingAmount = selectedAmount - deposit;
			tip1Text.setText("提示:您还需要转入" + pendingAmount + "元");
			break;
		case R.id.tv_nonLocal:
			selectedType = nonLocalText.getText().toString();
			tip1Text.setVisibility(View.GONE);
			tip2Text.setVisibility(View.VISIBLE);
			tip3Text.setVisibility(View.GONE);
			selectedAmount = Integer.parseInt(selectedType.substring(1));
			pendingAmount = selectedAmount - deposit;
			tip2Text.setText("提示:您还需要转入" + pendingAmount + "元");
			break;
		case R.id.tv_ok:
			submitDeposit();
			break;

		default:
			break;
		}
	}

	private void submitDeposit() {
		String money = moneyInput.getText().toString();
		// The checks run in order: tier chosen, amount entered, amount parses, amount not above
		// the balance. Only the first failing check shows its toast.
		if (TextUtils.isEmpty(selectedType)) {
			ToastUtil.showToast(activity, "您还没有选择保证金类型");
		}else if (TextUtils.isEmpty(money)) {
			ToastUtil.showToast(activity, "请输入转入的金额");
		}else {
			// The field takes decimal numbers only (its inputType); a lone "." is treated as no amount.
			double amount;
			try {
				amount = Double.parseDouble(money);
			} catch (NumberFormatException e) {
				ToastUtil.showToast(activity, "请输入转入的金额");
				return;
			}
			// Double.compare gives -1 only when the balance is below the amount. A balance of
			// 100.0 with input 150 is refused, while input 100 passes.
			if (-1 == Double.compare(balance, amount)) {
				ToastUtil.showToast(activity, "您输入的金额已超出当前金额,请重新输入");
			}else {
				boolean networkAvailable = NetworkUtil.isNetworkAvailable(activity);
				if (networkAvailable) {
					Request<String> stringRequest = NoHttp.createStringRequest(ApiUrls.BALANCE_TO_DEPOSIT_URL, RequestMethod.PUT);
					stringRequest.add("examine_status", examineStatus);
					stringRequest.add("token", token);
					stringRequest.add("t_role_id", roleId);
					stringRequest.add("t_role_type", roleType);
					stringRequest.add("roleId", roleId);
					stringRequest.add("roleType", roleType);
					// The raw input text is sent rather than the parsed double, so "80." reaches
					// the server as typed.
					stringRequest.add("amount", money);
					// The reply arrives as case 58 in onMessage.
					requestWithLoginCheck(1058, 58, stringRequest);
				} else {
					ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
				}
			}
		}
		
	}

	@Override
	public void onMessage(Message response) {
		super.onMessage(response);
		switch (response.what) {
		case 58:
			String data = (String) response.obj;
			Logger2.log(TAG, "----余额转保证金(司机):jsonData---" + data);
			if (StringUtil.isNotEmpty(data)) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					String status = jsonObject.getString("code");
					// Any other code, empty data or JSON that fails to parse leaves the screen
					// open with no message.
					if ("0000".equals(status)) {
						ToastUtil.showToast(activity, "已提交成功,等待审核");
						Intent intent = new Intent();
						intent.putExtra("deposit", selectedAmount);
						setResult(RESULT_OK, intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}

	}

}
