/*
 * Edits or creates an invoice mailing address: the "flag" extra selects update or add mode, and in
 * update mode the saved record is fetched and its fields are filled in. Province, city and
 * district are picked in three steps. Each tap requests a district list, onMessage passes the
 * reply to parseDistrictList, and that opens a single-choice dialog whose pick is stored in
 * province, city or region. The confirm button checks every input, joins the three picks into one
 * dash-separated address and sends a PUT (update) or POST (add). Each server reply comes back
 * through onMessage, switched on the same number that was passed with the request.
 */
package com.garritor.quickmatch51.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.Address2;
import com.garritor.quickmatch51.view.TextWithArrowView2;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotifyOrAddActivity extends BaseActivity {
	private ToggleButton btnDefault;
	private LinearLayout llBack;
	private TextView tvTitle,
			        tvConfirm;
	private EditText etConsignee, etStreet, etPostCode, etPhone;
	private TextWithArrowView2
			tvProvince, tvCity, tvArea;
	/**
	 * Hold the picked display strings, each a district name followed by its suffix. They are
	 * emptied whenever a higher level is picked again.
	 */
	private String province, city, region;
	/**
	 * isDefault starts as "y" and is sent as isaDefault; the toggle listener sets it to "y" or
	 * "n".
	 */
	private String isDefault = "y",
			token, examineStatus, roleId, roleType,
			/**
			 * 标志位,用以区分页面类型(修改还是新增)
			 */
			flag;
	/**
	 * isaId is -1 when the intent carries no "isa_id" extra. It is sent both in the detail URL and
	 * in the update body.
	 */
	private int isaId;
	/**
	 * One list per level, refilled from scratch by each parseDistrictList call.
	 */
	private List<Address2> pList=new ArrayList<>();
	private List<Address2> cList=new ArrayList<>();
	private List<Address2> rList=new ArrayList<>();

	/**
	 * Copies the token, examine status, role id and role type from AppPrefs into fields. The
	 * detail request and both submit requests send these values.
	 */
	private void logout() {
		AppPrefs appPrefs = AppPrefs.getInstance();
		token = appPrefs.getToken();
		examineStatus = appPrefs.getCurrentExamineStatus();
		roleId = appPrefs.getCurrentRoleId();
		roleType = appPrefs.getCurrentRoleType();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_motify_or_add;
	}

	@Override
	public void initView() {
		// Must run before readIntent, because requestDetail builds its URL from the credential
		// fields loaded here.
		logout();
		tvTitle = (TextView) findViewById(R.id.tv_title);
		llBack = (LinearLayout) findViewById(R.id.ll_back);
		etConsignee = (EditText) findViewById(R.id.ed_consignee);
		etStreet = (EditText) findViewById(R.id.ed_street);
		etPhone = (EditText) findViewById(R.id.ed_phone);
		etPostCode = (EditText) findViewById(R.id.ed_post_code);
		tvProvince = (TextWithArrowView2) findViewById(R.id.tv_province);
		tvCity = (TextWithArrowView2) findViewById(R.id.tv_city);
		tvArea = (TextWithArrowView2) findViewById(R.id.tv_area);

		btnDefault = (ToggleButton) findViewById(R.id.btn_default);
		tvConfirm = (TextView) findViewById(R.id.tv_confirm);

		tvTitle.setText("修改/新增发票寄送地址");
		readIntent();
	}

	private void readIntent() {
		Intent intent = getIntent();
		isaId = intent.getIntExtra("isa_id", -1);
		flag = intent.getStringExtra("flag");
		// Only the literal "update" fetches existing data. Any other value, including a missing
		// extra, leaves the form empty and confirm submits an add.
		if ("update".equals(flag)) {
			requestDetail();
		}
	}

	private void requestDetail() {
		// Values are joined into the URL as they are, without URL encoding. isaId appears both in
		// the path and as a query parameter. onMessage's case 110 handles the reply.
		postRequestWithProgress(1104, 110,
				NoHttp.createStringRequest(ApiUrls.INVOICE_ADDRESS_DETAIL + isaId
						+ "?examine_status=" + examineStatus + "&token=" + token
						+ "&t_role_id=" + roleId + "&t_role_type=" + roleType
						+ "&isaId=" + isaId, RequestMethod.GET));
	}

	@Override
	public void initData() {
		setOnClick(tvCity);
		setOnClick(tvArea);
		setOnClick(tvProvince);
		setOnClick(llBack);
		setOnClick(tvConfirm);

		etStreet.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Only shows a toast; the text is neither cut nor blocked, and submit does not
				// check this length.
				if (editable.length() > 50) {
					ToastUtil.showToast(activity, "街道地址不能多于50字符");
				}
			}
		});
		btnDefault
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton btn,
							boolean state) {
						// When setChecked is called from the detail reply and the state changes,
						// this listener also runs, which keeps isDefault in step with the loaded
						// record.
						if (state) {
							isDefault = "y";
						} else {
							isDefault = "n";
						}
					}
				});
	}
/**
 * 解析省市区json数据
 * @param jsonStr 省市区json字符串
 * @param addressType 地址类型 province、city、region
 */
private void parseDistrictList(String jsonStr,String  addressType) {
	// All three lists are cleared on every call, so after parsing only the list for the current
	// addressType holds entries.
	if (pList!=null&&pList.size()>0){
		pList.clear();
	}
	if (cList!=null&&cList.size()>0){
		cList.clear();
	}
	if (rList!=null&&rList.size()>0){
		rList.clear();
	}
	try {
		JSONArray jsonArray=new JSONArray(jsonStr);
		// Declared outside the loop, so if an element lacks a key it keeps that key's value from
		// the previous element.
		String name=null, parentId=null, suffix=null, id=null;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject= jsonArray.getJSONObject(i);
			if (jsonObject.has("name")){
				name = jsonObject.getString("name");
			}
			if (jsonObject.has("parentId")){
				parentId = jsonObject.getString("parentId");
			}
			if (jsonObject.has("suffix")){
				suffix = jsonObject.getString("suffix");
			}
			if (jsonObject.has("id")){
				id = jsonObject.getString("id");
			}if ("province".equals(addressType)){
				pList.add(new Address2(id,name,parentId,suffix));
			}else if ("city".equals(addressType)){
				cList.add(new Address2(id,name,parentId,suffix));
			}else if ("region".equals(addressType)){
				rList.add(new Address2(id,name,parentId,suffix));
			}
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	// Dialog items are name plus suffix. For example, name "X" with suffix "省" shows and stores
	// "X省". If parsing failed partway, the dialog lists only the entries read before the error.
	int type;
	if ("province".equals(addressType)){
		String[] provinces = new String[pList.size()];
		for (int i = 0, length = pList.size(); i < length; i++) {
			provinces[i] = pList.get(i).getName() + pList.get(i).getSuffix();
		}
		type = 0;
		showPickerDialog("请选择省", provinces, type);
	}else if ("city".equals(addressType)){
		String[] cities = new String[cList.size()];
		for (int i = 0, length = cList.size(); i < length; i++) {
			cities[i] = cList.get(i).getName() + cList.get(i).getSuffix();
		}
		type = 1;
		showPickerDialog("请选择市",cities, type);
	}
	else if ("region".equals(addressType)){
		String[] regions = new String[rList.size()];
		for (int i = 0, length = rList.size(); i < length; i++) {
			regions[i] = rList.get(i).getName() + rList.get(i).getSuffix();
		}
		type = 2;
		showPickerDialog("请选择区",regions, type);
	}
}

private void requestProvinces() {
	// "0" asks for the top level; the reply arrives in onMessage as case 135.
	postRequestWithProgressOnly(1125,135,
			NoHttp.createStringRequest(ApiUrls.DISTRICT_BASE + "0",RequestMethod.GET));
	}
	private void requestRegions(String  cityName) {
		String url = null;
		try {
			// The picked city string, name plus suffix, is UTF-8 URL-encoded as the parent key;
			// the reply is case 137.
			url = ApiUrls.DISTRICT_BASE + URLEncoder.encode(cityName,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	postRequestWithProgressOnly(1127,137,
				NoHttp.createStringRequest(url, RequestMethod.GET));
	}
	private void requestCities(String  provinceName) {
		String url = null;
		try {
			// Same scheme as requestRegions with the picked province as the key; the reply is case
			// 136.
			url = ApiUrls.DISTRICT_BASE + URLEncoder.encode(provinceName,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		postRequestWithProgressOnly(1126,136,
				NoHttp.createStringRequest(url, RequestMethod.GET));
	}


	/**
	 * 显示弹窗选择器(选取省,市,区)
	 *
	 * @param tip  弹窗标题
	 * @param txts 需要显示的文字(内容)
	 * @param type 类型(省:0,市:1,区:2)
	 */
	private void showPickerDialog(String tip, final String[] txts,
			final int type) {
		AlertDialog.Builder pickerDialog = new AlertDialog.Builder(
				activity);
		View titleView = LayoutInflater.from(activity).inflate(
				R.layout.dialog_title_layout, null);
		TextView tvTip = (TextView) titleView.findViewById(R.id.tv_title);
		tvTip.setText(tip);
		pickerDialog.setCustomTitle(titleView);// 将view作为标题添加到dialog中
        /* ListView(CheckedTextView) + single choice ---> 第二个参数,选中项的索引*/
		pickerDialog.setSingleChoiceItems(txts, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (type == 0) {
					// type 0, 1 and 2 map to province, city and region, matching the values
					// parseDistrictList passes.
					province = txts[which];
					tvProvince.setDesc(province);
					tvProvince.markSelected();
				} else if (1 == type) {
					city = txts[which];
					tvCity.setDesc(city);
					tvCity.markSelected();
				} else if (2 == type) {
					region = txts[which];
					tvArea.setDesc(region);
					tvArea.markSelected();
				}

				dialog.dismiss();
			}
		});
		pickerDialog.create().show();
	}

	@Override
	public void processClick(View v) {
		switch (v.getId()) {
		// 选择省➡市➡区
		case R.id.tv_province:
			// Picking a province again clears all three picks. Dismissing the dialog without
			// choosing leaves province empty, so the city and area taps then send no request.
			region = "";
			city = "";
			province = "";
			tvCity.setDesc("请选择市");
			tvArea.setDesc("请选择区");
			requestProvinces();
			break;
		case R.id.tv_city:
			region = "";
			city = "";
			tvArea.setDesc("请选择区");
			// For these four names no city list is fetched; the only choice is the province string
			// itself, so city becomes equal to province.
			if ("北京市".equals(province) || "上海市".equals(province)
					|| "天津市".equals(province) || "重庆市".equals(province)) {
				showPickerDialog("选择市", new String[]{province}, 1);
			} else {
				if (!TextUtils.isEmpty(province)){
					requestCities(province);
				}
			}
			break;
		case R.id.tv_area:
			region = "";
			// The district list can only be requested after a city is chosen; an empty city makes
			// the tap do nothing.
			if (!TextUtils.isEmpty(city)) {
				requestRegions(city);
			}
			break;

		case R.id.tv_confirm:
			if ("update".equals(flag)) {
				submitUpdate();
			} else {
				submitAdd();
			}
			break;
		case R.id.ll_back:
			finish();
			break;

		}
	}

	/**
	 * 提交修改, 同新增方法
	 */
	private void submitUpdate() {
		String consignee = etConsignee.getText().toString();
		String street = etStreet.getText().toString();
		String postCode = etPostCode.getText().toString();
		String phone = etPhone.getText().toString();
		// When city equals province, as after the four-name shortcut, the city is left out. For
		// example "北京市" with region "R" gives "北京市-R", while distinct picks give "P-C-R". If any
		// of the three is empty, address stays "" and validation stops.
		String address = "";
		if (StringUtil.isNotEmpty(province)
				&& StringUtil.isNotEmpty(city)
				&& StringUtil.isNotEmpty(region)) {
			if(province.equals(city)){
				address = province + "-" + region;
			}else{
				address = province + "-" + city + "-" + region;
			}
		}
		// Shows a toast only for the first failed check, in this order: consignee, location,
		// street, post code presence, post code length of 6, phone presence, phone format.
		if (!StringUtil.isNotEmpty(consignee)) {
			ToastUtil.showToast(activity, "请输入收件人");
		} else if (!StringUtil.isNotEmpty(address)) {
			ToastUtil.showToast(activity, "请选择所在地");
		} else if (!StringUtil.isNotEmpty(street)) {
			ToastUtil.showToast(activity, "请输入街道地址");
		} else if (!StringUtil.isNotEmpty(postCode)) {
			ToastUtil.showToast(activity, "请输入邮政编码");
		} else if (postCode.length() != 6) {
			ToastUtil.showToast(activity, "邮政编码必须为6位数字");
		} else if (!StringUtil.isNotEmpty(phone)) {
			ToastUtil.showToast(activity, "请输入手机号");
		} else if (!StringUtil.isPhoneNumber(phone)) {
			ToastUtil.showToast(activity, "请输入正确手机号");
		}
		// Repeats every check, so the request is sent only when all pass. Post code length is
		// tested, but its characters are not.
		if (StringUtil.isNotEmpty(consignee)
				&& StringUtil.isNotEmpty(address)
				&& StringUtil.isNotEmpty(street)
				&& StringUtil.isNotEmpty(postCode)
				&& postCode.length() == 6
				&& StringUtil.isNotEmpty(phone)
				&& StringUtil.isPhoneNumber(phone)) {
			// When the network check fails, no request is built here.
			if (NetworkUtil.isNetworkAvailable(activity)) {
				Request<String> request = NoHttp.createStringRequest(ApiUrls.UPDATE_INVOICE_ADDRESS, RequestMethod.PUT);
				// Both the t_-prefixed and plain role fields are sent with the same values; the
				// dash-joined location goes in isaAddress and the street in detailAddress.
				request.add("isaId", isaId);
				request.add("examine_status", examineStatus);
				request.add("token", token);
				request.add("t_role_type", roleType);
				request.add("t_role_id", roleId);
				request.add("isaName", consignee);
				request.add("isaAddress", address);
				request.add("isaPostCode", postCode);
				request.add("isaPhone", phone);
				request.add("isaDefault", isDefault);
				request.add("roleType", roleType);
				request.add("roleId", roleId);
				request.add("detailAddress", street);
				postRequestWithProgress(1100, 106, request);
			}
		}

	}

	/**
	 * 提交新增
	 */
	private void submitAdd() {
		String consignee = etConsignee.getText().toString();
		String street = etStreet.getText().toString();
		String postCode = etPostCode.getText().toString();
		String phone = etPhone.getText().toString();
		// Same building and checks as submitUpdate, except that no isaId is sent and the request
		// is a POST.
		String address = "";
		if (StringUtil.isNotEmpty(province)
				&& StringUtil.isNotEmpty(city)
				&& StringUtil.isNotEmpty(region)) {
			if(province.equals(city)){
				address = province + "-" + region;
			}else{
				address = province + "-" + city + "-" + region;
			}
		}
		if (!StringUtil.isNotEmpty(consignee)) {
			ToastUtil.showToast(activity, "请输入收件人");
		} else if (!StringUtil.isNotEmpty(address)) {
			ToastUtil.showToast(activity, "请选择所在地");
		} else if (!StringUtil.isNotEmpty(street)) {
			ToastUtil.showToast(activity, "请输入街道地址");
		} else if (!StringUtil.isNotEmpty(postCode)) {
			ToastUtil.showToast(activity, "请输入邮政编码");
		} else if (postCode.length() != 6) {
			ToastUtil.showToast(activity, "邮政编码必须为6位数字");
		} else if (!StringUtil.isNotEmpty(phone)) {
			ToastUtil.showToast(activity, "请输入手机号");
		} else if (!StringUtil.isPhoneNumber(phone)) {
			ToastUtil.showToast(activity, "请输入正确手机号");
		}
		if (StringUtil.isNotEmpty(consignee)
				&& StringUtil.isNotEmpty(address)
				&& StringUtil.isNotEmpty(street)
				&& StringUtil.isNotEmpty(postCode)
				&& postCode.length() == 6
				&& StringUtil.isNotEmpty(phone)
				&& StringUtil.isPhoneNumber(phone)) {
			if (NetworkUtil.isNetworkAvailable(activity)) {
				Request<String> request = NoHttp.createStringRequest(ApiUrls.ADD_INVOICE_ADDRESS, RequestMethod.POST);
				request.add("examine_status", examineStatus);
				request.add("token", token);
				request.add("t_role_type", roleType);
				request.add("t_role_id", roleId);
				request.add("isaName", consignee);
				request.add("isaAddress", address);
				request.add("isaPostCode", postCode);
				request.add("isaPhone", phone);
				request.add("isaDefault", isDefault);
				request.add("roleType", roleType);
				request.add("roleId", roleId);
				request.add("detailAddress", street);
				// The reply is handled by onMessage case 92.
				postRequestWithProgress(1089, 92, request);
			}
		}
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		// The reply body is cast to String for every case, so each request sent here is expected
		// to deliver a string response.
		String data = (String) msg.obj;
		JSONObject jsonObject = null;
		switch (msg.what) {
		// Add reply: "0000" shows a fixed success toast and closes the screen with no broadcast;
		// any other code shows a fixed failure toast.
		case 92:
			Logger2.log(TAG, "--新增地址--"+ data);
			try {
				jsonObject = new JSONObject(data);
				String code = jsonObject.getString("code");
				if ("0000".equals(code)) {
					ToastUtil.showToast(activity, "添加成功!");
					finish();
				} else {
					ToastUtil.showToast(activity, "添加失败!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 106:
			try {
				JSONObject json = new JSONObject(data);
				if ("0000".equals(json.getString("code"))) {
					ToastUtil.showToast(activity, json.getString("successMessage"));
					// Update success sends this broadcast action before closing, so a receiver
					// listening for it can reload the address list.
					Intent intent = new Intent("android.intent.action.refresh_address");
					activity.sendBroadcast(intent);
					finish();
				} else {
					ToastUtil.showToast(activity, json.getString("errorMessage"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 110:// 回显数据
			try {
				JSONObject json = new JSONObject(data);
				if ("0000".equals(json.getString("code"))) {
					jsonObject = json.getJSONObject("data");
					if (jsonObject.has("isa_default")) {
						String isaDefault = jsonObject.getString("isa_default");
						if ("y".equals(isaDefault)) {
							// A value other than "y" or "n" leaves the toggle as it is.
							btnDefault.setChecked(true);
						} else if ("n".equals(isaDefault)) {
							btnDefault.setChecked(false);
						}
					}
					if (jsonObject.has("detail_address")) {
						String detailAddress = jsonObject.getString("detail_address");
						if (StringUtil.isNotEmpty(detailAddress)) {
							etStreet.setText(detailAddress);
							etStreet.setSelection(detailAddress.length());
						}
					}
					// The key is spelled "isa_adress" as the reply uses it. Only a value with
					// exactly three dash-separated parts restores the picks. A two-part value,
					// like one saved for a municipality, leaves province, city and region unset,
					// and confirm then asks for a location.
					if (jsonObject.has("isa_adress")) {
						String isaAddress = jsonObject.getString("isa_adress");
						if (isaAddress.contains("-")) {
							String[] split = isaAddress.split("-");
							if (split.length == 3) {
								province = split[0];
								city= split[1];
								region = split[2];
								tvProvince.setDesc(province);
								tvCity.setDesc(city);
								tvArea.setDesc(region);
							}
						}
					}
					if (jsonObject.has("isa_phone")) {
						String isaPhone = jsonObject.getString("isa_phone");
						if (StringUtil.isNotEmpty(isaPhone)) {
							etPhone.setText(isaPhone);
							etPhone.setSelection(isaPhone.length());
						}
					}
					if (jsonObject.has("isa_postcode")) {
						String isaPostcode = jsonObject.getString("isa_postcode");
						if (StringUtil.isNotEmpty(isaPostcode)) {
							etPostCode.setText(isaPostcode);
							etPostCode.setSelection(isaPostcode.length());
						}
					}
					if (jsonObject.has("isa_name")) {
						String isaName = jsonObject.getString("isa_name");
						if (StringUtil.isNotEmpty(isaName)) {
							etConsignee.setText(isaName);
							etConsignee.setSelection(isaName.length());
						}
					}
				} else {
					ToastUtil.showToast(activity, json.getString("errorMessage"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Cases 135, 136 and 137 are the province, city and district list replies, each parsed
		// into its own level.
		case 135:
			Log.d(TAG, "-----全省-----"+data);
			parseDistrictList(data,"province");
			break;
		case 136:
			Log.d(TAG, "-----全市-----"+data);
			parseDistrictList(data,"city");
			break;
		case 137:
			Log.d(TAG, "-----全区-----"+data);
			parseDistrictList(data,"region");
			break;
		}
	}

	@Override
	public int[] getIgnoredViewIds() {
		// Returns the ids of the four text inputs (consignee, phone, street, post code) to the
		// base class.
		return new int[] { R.id.ed_consignee, R.id.ed_phone,
				R.id.ed_street, R.id.ed_post_code };
	}

}
