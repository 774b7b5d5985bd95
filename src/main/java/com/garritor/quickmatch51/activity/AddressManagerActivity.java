/*
 * Shows and edits a shipper's list of origin or destination addresses, picked by the "jump_type"
 * intent extra being "出发地" or "目的地"; with any other value no list loads and add, delete and
 * set-default do nothing. Every network call goes through a BaseActivity helper that takes two
 * codes, and the second code is the one onMessage switches on to handle the reply. The list is
 * fetched when the screen opens. A swipe menu deletes an entry, a tap makes an entry the default
 * and closes the screen, and a dialog with province, city and region pickers adds a new entry.
 * Adds and deletes set resultChanged, so both back paths then return RESULT_OK to the caller.
 */
package com.garritor.quickmatch51.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.AddressAdapter;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.Address2;
import com.garritor.quickmatch51.domain.AddressBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.DividerItemDecoration;
import com.garritor.quickmatch51.view.FullyLinearLayoutManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressManagerActivity extends BaseActivity {

    private TextView titleView;
    private LinearLayout backLayout;
    private SwipeMenuRecyclerView recyclerView;
    private AddressAdapter adapter;
    /**
     * Handed to AddressAdapter in initView; the list replies clear and refill this same instance
     * and then call notifyDataSetChanged.
     */
    private List<AddressBean> addressList = new ArrayList<>();
    private String token;
    private String examineStatus;
    private String roleType;
    private String roleId;
    /**
     * Holds "出发地" or "目的地" from the intent; every branch in this class compares against these two
     * literals.
     */
    private String jumpType;
    private TextView rightTitleView;
    /**
     * Set to true only after a successful add or delete; both back paths read it to decide whether
     * to report RESULT_OK.
     */
    private boolean resultChanged = false;

    /**
     * Copies the token, examine status, role id and role type from AppPrefs into fields that every
     * URL and request parameter below reads, so it must run before any request is built; later
     * changes in prefs are not seen until it runs again.
     */
    private void loadUserInfo() {
        AppPrefs prefs = AppPrefs.getInstance();
        token = prefs.getToken();
        examineStatus = prefs.getCurrentExamineStatus();
        roleId = prefs.getCurrentRoleId();
        roleType = prefs.getCurrentRoleType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_manager;
    }

    @Override
    public void initView() {
        // Runs first so that the list request started further down already carries the
        // credentials.
        loadUserInfo();
        titleView = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        rightTitleView = (TextView) findViewCached(R.id.tv_title_right);
        titleView.setText("发货地址管理");
        rightTitleView.setVisibility(View.VISIBLE);
        // The right-hand title acts as the add button; processClick opens the add dialog for it.
        rightTitleView.setText("新增");
        recyclerView = (SwipeMenuRecyclerView) findViewCached(R.id.recyclerView);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0,
                10, ContextCompat.getColor(activity, R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new AddressAdapter(activity, addressList);
        recyclerView.setAdapter(adapter);
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setSwipeMenuItemClickListener(itemClickListener);
        jumpType = getIntent().getStringExtra("jump_type");
        // With neither value no list request is sent and the list stays empty.
        if ("出发地".equals(jumpType)) {
            loadOriginList();
        } else if ("目的地".equals(jumpType)) {
            loadDestinationList();
        }
        adapter.setOnItemClickListener(new AddressAdapter.AddressItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position comes from the adapter and indexes addressList directly. The two code
                // pairs let onMessage tell an origin default (159) from a destination default
                // (163); both finish the screen on success.
                int id = addressList.get(position).getAddressId();
                if ("出发地".equals(jumpType)) {
                    updateAddress(id, ApiUrls.SET_DEFAULT_ORIGIN_URL + id, 1148, 159);
                } else if ("目的地".equals(jumpType)) {
                    updateAddress(id, ApiUrls.SET_DEFAULT_DESTINATION_URL + id, 1152, 163);
                }

            }
        });
    }

    /**
     * Sends a PUT that makes the given address the default. The caller has already appended the id
     * to url, and it is also sent as goPlaceId or offPlaceId by jumpType; shipperId is the current
     * role id. In onMessage a reply code of "0000" closes the screen with RESULT_OK and any other
     * code is ignored.
     */
    private void updateAddress(int id, String url, int whatCode, int handleCode) {
        Request<String> request1 = NoHttp.createStringRequest(url, RequestMethod.PUT);
        request1.add("examine_status", examineStatus);
        request1.add("token", token);
        request1.add("t_role_type", roleType);
        request1.add("t_role_id", roleId);
        request1.add("shipperId", roleId);
        if ("出发地".equals(jumpType)) {
            request1.add("goPlaceId", id);
        } else if ("目的地".equals(jumpType)) {
            request1.add("offPlaceId", id);
        }
        requestSilently(whatCode, handleCode, request1);
    }

    /**
     * Deletes the entry at an adapter position by sending DELETE with the credentials in the query
     * string rather than in a body. The reply arrives as 158 (origin) or 162 (destination); on
     * "0000" the same list reloads. With an unknown jumpType no request is made.
     */
    private void deleteAddress(int position) {
        int addressId = addressList.get(position).getAddressId();
        String url = null;
        if ("出发地".equals(jumpType)) {
            url = ApiUrls.DELETE_ORIGIN_URL + addressId + "?examine_status=" + examineStatus + "&token=" + token + "&t_role_type=" + roleType + "&t_role_id=" + roleId;
            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.DELETE);
            requestWithLoginCheck(1147, 158, request);
        } else if ("目的地".equals(jumpType)) {
            url = ApiUrls.DELETE_DESTINATION_URL + addressId + "?examine_status=" + examineStatus + "&token=" + token + "&t_role_type=" + roleType + "&t_role_id=" + roleId;
            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.DELETE);
            requestWithLoginCheck(1151, 162, request);
        }
    }

    /**
     * Fetches the destination list for the current role id, which appears both in the path and as
     * t_role_id. With no network only a toast appears and the current list stays as it is;
     * otherwise the reply arrives as case 164.
     */
    private void loadDestinationList() {
        String url = ApiUrls.DESTINATION_LIST_URL + roleId + "?examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType;
        if (NetworkUtil.isNetworkAvailable(activity)) {
            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
            requestWithLoginCheck(1153, 164, request);
        } else {
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.failed_to_load_data));
        }
    }

    /**
     * Works like loadDestinationList but for origins; the reply is handled as case 160.
     */
    private void loadOriginList() {
        String url = ApiUrls.ORIGIN_LIST_URL + roleId + "?examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType;
        if (NetworkUtil.isNetworkAvailable(activity)) {
            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
            requestWithLoginCheck(1149, 160, request);
        } else {
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.failed_to_load_data));
        }
    }

    @Override
    public void initData() {
        // Only the back area and the right-hand title get click handling, and both route to
        // processClick.
        setOnClick(backLayout);
        setOnClick(rightTitleView);
    }


    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Back reports RESULT_OK only when an add or delete succeeded on this screen;
                // otherwise the caller gets the default result. Setting a default address also
                // finishes the screen, but that happens in onMessage.
                if (resultChanged) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.tv_title_right:
                // Opens the add dialog labelled with jumpType, e.g. its title becomes "请选择"
                // followed by that value.
                showAddressDialog(jumpType);
                break;
        }
    }

    /**
     * Closes the swipe menu first so the row is not left open while the list reloads. menuPosition
     * 0 is the only item menuCreator adds, the delete button; adapterPosition indexes addressList.
     */
    private OnSwipeMenuItemClickListener itemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();
            if (menuPosition == 0) {
                deleteAddress(adapterPosition);
            }
        }
    };

    /**
     * Gives every row the same right-side menu with a single delete item, its width read from the
     * value75 dimension and its height matching the row.
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.value75);
            SwipeMenuItem deleteItem = new SwipeMenuItem(activity)
                    .setBackgroundColor(R.color.red)
                    .setBackgroundDrawable(R.drawable.selector_delete_btn) // 设置背景。
                    .setText("删除") // 文字。
                    .setTextColor(Color.WHITE) // 文字颜色。
                    .setWidth(width) // 宽度。
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 高度。
            rightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * Hardware back follows the same rule as the back button in processClick. It returns true so
     * the default back handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (resultChanged) {
                setResult(RESULT_OK);
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * State of the add dialog. The three names hold the picker choices as shown text (name plus
     * suffix). They are reset to empty each time the dialog opens, is cancelled, or a higher level
     * is picked again.
     */
    private String provinceName;
    private String cityName;
    private String regionName;
    /**
     * Filled by parseDistricts one level at a time. Each parse empties all three lists first, so
     * only the list for the level just fetched holds data.
     */
    private List<Address2> provinceList = new ArrayList<>();
    private List<Address2> cityList = new ArrayList<>();
    private List<Address2> regionList = new ArrayList<>();
    /**
     * Labels inside the current add dialog, assigned in showAddressDialog. Before the first dialog
     * they are null, which showPickerDialog checks for.
     */
    TextView provinceView;
    TextView cityView;
    TextView regionView;

    /**
     * Requests the top level of districts using the key "0"; the reply comes back as case 135 and
     * opens the province picker.
     */
    private void loadProvinces() {
        Request<String> request = NoHttp.createStringRequest(ApiUrls.DISTRICT_BASE + "0", RequestMethod.GET);
        postRequestWithProgressOnly(1125, 135, request);
    }

    /**
     * Requests the children of the chosen city, with the name URL-encoded as UTF-8 because it goes
     * into the URL path. Every Java platform must support UTF-8, so the catch only exists because
     * encode declares the checked exception. The reply arrives as case 137.
     */
    private void loadRegions(String name) {
        String url = null;
        try {
            url = ApiUrls.DISTRICT_BASE + URLEncoder.encode(name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        postRequestWithProgressOnly(1127, 137, request);

    }

    /**
     * Works like loadRegions but for the chosen province's cities, answered as case 136. The
     * lookup key is the displayed text including its suffix, exactly as showPickerDialog stored
     * it.
     */
    private void loadCities(String name) {
        String url = null;
        try {
            url = ApiUrls.DISTRICT_BASE + URLEncoder.encode(name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        postRequestWithProgressOnly(1126, 136, request);

    }

    /**
     * Turns a district reply, a JSON array of objects with name, parentId, suffix and id, into
     * Address2 entries for the given level ("province", "city" or "region"), then opens a picker
     * for that level. If the reply is not a valid array, the exception is printed and the picker
     * still opens with whatever was added, possibly with no options. Each option is the name
     * followed by the suffix, e.g. name "X" with suffix "Y" gives "XY".
     */
    private void parseDistricts(String result, String type) {
        if (provinceList != null && provinceList.size() > 0) {
            provinceList.clear();
        }
        if (cityList != null && cityList.size() > 0) {
            cityList.clear();
        }
        if (regionList != null && regionList.size() > 0) {
            regionList.clear();
        }
        try {
            JSONArray areaArray = new JSONArray(result);
            String name = null;
            String parentId = null;
            String suffix = null;
            String id = null;
            for (int i = 0; i < areaArray.length(); i++) {
                JSONObject districtObject = areaArray.getJSONObject(i);
                if (districtObject.has("name")) {
                    name = districtObject.getString("name");
                }
                if (districtObject.has("parentId")) {
                    parentId = districtObject.getString("parentId");
                }
                if (districtObject.has("suffix")) {
                    suffix = districtObject.getString("suffix");
                }
                if (districtObject.has("id")) {
                    id = districtObject.getString("id");
                }
                if ("province".equals(type)) {
                    provinceList.add(new Address2(id, name, parentId, suffix));
                } else if ("city".equals(type)) {
                    cityList.add(new Address2(id, name, parentId, suffix));
                } else if ("region".equals(type)) {
                    regionList.add(new Address2(id, name, parentId, suffix));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("province".equals(type)) {
            String[] options = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                options[i] = provinceList.get(i).getName() + provinceList.get(i).getSuffix();
            }
            // The last argument tells showPickerDialog which name field and label receive the
            // choice: 0 province, 1 city, 2 region.
            showPickerDialog("请选择省", options, 0);
        } else if ("city".equals(type)) {
            String[] options = new String[cityList.size()];
            for (int i = 0; i < cityList.size(); i++) {
                options[i] = cityList.get(i).getName() + cityList.get(i).getSuffix();
            }
            showPickerDialog("请选择市", options, 1);
        } else if ("region".equals(type)) {
            String[] options = new String[regionList.size()];
            for (int i = 0; i < regionList.size(); i++) {
                options[i] = regionList.get(i).getName() + regionList.get(i).getSuffix();
            }
            showPickerDialog("请选择区", options, 2);
        }
    }

    /**
     * Opens a single-choice list with no item preselected (-1). A tap stores the chosen text in
     * provinceName, cityName or regionName according to type and shows it in the matching label of
     * the add dialog, if one exists. The picker is then dismissed at once, so one tap makes one
     * choice.
     */
    private void showPickerDialog(String dialogTitle, String[] options, int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_title_layout, null);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText(dialogTitle);
        builder.setCustomTitle(view);
        builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (type) {
                    case 0: //省
                        provinceName = options[which];
                        if (provinceView != null) {
                            provinceView.setText(provinceName);
                        }
                        break;
                    case 1://市
                        cityName = options[which];
                        if (cityView != null) {
                            cityView.setText(cityName);
                        }
                        break;
                    case 2: //区
                        regionName = options[which];
                        if (regionView != null) {
                            regionView.setText(regionName);
                        }
                        break;
                }
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Builds the add dialog, where the province, city and region rows are meant to be used in that
     * order. Each row clears the levels below it, so picking a new province drops an earlier city
     * and region. OK sends the combined text with the typed detail; Cancel clears the choices.
     */
    private void showAddressDialog(String addressType) {
        // Cleared here too, so a choice made in an earlier dialog is never sent.
        regionName = "";
        cityName = "";
        provinceName = "";
        final Dialog dialog = new Dialog(activity, R.style.MyProgressDialog);
        View addressView = View.inflate(activity, R.layout.dialog_address, null);
        RelativeLayout provinceLayout = (RelativeLayout) addressView.findViewById(R.id.rl_province);
        RelativeLayout cityLayout = (RelativeLayout) addressView.findViewById(R.id.rl_city);
        RelativeLayout regionLayout = (RelativeLayout) addressView.findViewById(R.id.rl_region);
        provinceView = (TextView) addressView.findViewById(R.id.tv_province);
        cityView = (TextView) addressView.findViewById(R.id.tv_city);
        regionView = (TextView) addressView.findViewById(R.id.tv_region);
        TextView cancelView = (TextView) addressView.findViewById(R.id.tv_cancel);
        TextView okView = (TextView) addressView.findViewById(R.id.tv_ok);
        final EditText addressInput = (EditText) addressView.findViewById(R.id.et_address);
        TextView typeView = (TextView) addressView.findViewById(R.id.tv_address_type);
        TextView dialogTitleView = (TextView) addressView.findViewById(R.id.tv_title);
        dialogTitleView.setText("请选择" + addressType);
        typeView.setText(addressType + ":");

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regionName = "";
                cityName = "";
                provinceName = "";
                dialog.dismiss();
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = addressInput.getText().toString();
                // A province alone is enough; cityName and regionName may still be empty, e.g. a
                // province "A" with nothing else sends "A". The typed detail may also be empty.
                // The dialog closes whether or not the request was sent.
                if (StringUtil.isNotEmpty(provinceName)) {
                    String addressStr = provinceName + cityName + regionName;
                    if ("出发地".equals(jumpType)) {
                        postAddress(ApiUrls.ADD_ORIGIN_URL, 1146, 157, addressStr, address);
                    } else if ("目的地".equals(jumpType)) {
                        postAddress(ApiUrls.ADD_DESTINATION_URL, 1150, 161, addressStr, address);
                    }
                } else {
                    ToastUtil.showToast(activity, addressType +"省不能为空,可以具体到区或县");
                }
                dialog.dismiss();
            }
        });
        // Picking a province again resets every level and puts the placeholder text back on all
        // three labels before fetching the list.
        provinceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regionName = "";
                cityName = "";
                provinceName = "";
                provinceView.setText("省");
                cityView.setText("市");
                regionView.setText("区/县");
                loadProvinces();
            }
        });
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regionName = "";
                cityName = "";
                cityView.setText("市");
                regionView.setText("区/县");
                // For these four names the city level is the province itself, so instead of a
                // request the picker opens with that single option. For any other non-empty
                // province the cities are fetched; with no province chosen the tap does nothing.
                if ("北京市".equals(provinceName) || "上海市".equals(provinceName)
                        || "天津市".equals(provinceName) || "重庆市".equals(provinceName)) {
                    String[] options = new String[]{provinceName};
                    showPickerDialog("选择市", options, 1);
                } else if (!TextUtils.isEmpty(provinceName)) {
                    loadCities(provinceName);

                }
            }
        });
        regionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regionName = "";
                // Regions need a chosen city; without one the tap only clears regionName.
                if (!TextUtils.isEmpty(cityName)) {
                    loadRegions(cityName);
                }
            }
        });
        dialog.setContentView(addressView);
        dialog.show();
    }

    /**
     * Handles each reply by msg.what, which matches the second code given when the request was
     * sent; msg.obj is cast to the reply body string. 135 to 137 are district replies, 157/161
     * add, 158/162 delete, 159/163 set default and 160/164 list replies, with origin first and
     * destination second in each pair.
     */
    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        String result = (String) msg.obj;
        switch (msg.what) {
            case 135:
                Log.d(TAG, "-----全省-----" + result);
                parseDistricts(result, "province");
                break;
            case 137:
                Log.d(TAG, "-----全区-----" + result);
                parseDistricts(result, "region");
                break;
            case 136:
                Log.d(TAG, "-----全市-----" + result);
                parseDistricts(result, "city");
                break;

            // Reply to adding an origin. The code "0000" means success, after which the list
            // reloads so the new entry appears; any other code shows the server's errorMessage. A
            // body that is not JSON or has no code is only printed.
            case 157:
                try {
                    JSONObject object = new JSONObject(result);
                    if ("0000".equals(object.getString("code"))) {
                        ToastUtil.showToast(activity, "添加成功");
                        resultChanged = true;
                        loadOriginList();
                    } else {
                        ToastUtil.showToast(activity, object.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Reply to deleting an origin, handled like 157 apart from the toast text.
            case 158:
                try {
                    JSONObject object = new JSONObject(result);
                    if ("0000".equals(object.getString("code"))) {
                        ToastUtil.showToast(activity, "删除成功");
                        resultChanged = true;
                        loadOriginList();
                    } else {
                        ToastUtil.showToast(activity, object.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // A successful set-default ends the screen with RESULT_OK whatever resultChanged
            // holds; a failure code leaves the screen open with no message.
            case 159:
                try {
                    JSONObject object = new JSONObject(result);
                    if ("0000".equals(object.getString("code"))) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 160:  //获取出发地列表
                // The list is emptied before parsing, so a failed or non-"0000" reply leaves an
                // empty list; the notifyDataSetChanged call after the try block runs in every
                // case.
                if (addressList != null && addressList.size() > 0) {
                    addressList.clear();
                }
                Log.d(TAG, "-----出发地列表-----" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if ("0000".equals(object.getString("code"))) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        String originStr = "";
                        String originAddress = "";
                        int shipperId = 0;
                        int id = 0;
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject value = jsonArray.getJSONObject(i);
                                if (value.has("goPlace")) {
                                    originStr = value.getString("goPlace");
                                }
                                if (value.has("goPlaceDetails")) {
                                    originAddress = value.getString("goPlaceDetails");
                                }
                                if (value.has("goPlaceId")) {
                                    id = value.getInt("goPlaceId");
                                }
                                if (value.has("shipperId")) {
                                    shipperId = value.getInt("shipperId");
                                }
                                // The first entry in the server's order is flagged as the default,
                                // e.g. three entries get the flags 1, 0, 0.
                                int isDefAddress = 0;
                                if (i == 0) {
                                    isDefAddress = 1;
                                }
                                addressList.add(new AddressBean(originStr, originAddress, id, shipperId, isDefAddress));
                            }
                        }
                    } else {
                        ToastUtil.showToast(activity, object.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                break;
            // Same as 157 for destinations, reloading the destination list.
            case 161:
                try {
                    JSONObject object = new JSONObject(result);
                    if ("0000".equals(object.getString("code"))) {
                        ToastUtil.showToast(activity, "添加成功");
                        resultChanged = true;
                        loadDestinationList();
                    } else {
                        ToastUtil.showToast(activity, object.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Same as 158 for destinations.
            case 162:
                try {
                    JSONObject object = new JSONObject(result);
                    if ("0000".equals(object.getString("code"))) {
                        ToastUtil.showToast(activity, "删除成功");
                        resultChanged = true;
                        loadDestinationList();
                    } else {
                        ToastUtil.showToast(activity, object.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Same as 159 for destinations.
            case 163:
                try {
                    JSONObject object = new JSONObject(result);
                    if ("0000".equals(object.getString("code"))) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 164:  //获取目的地列表
                // Mirrors case 160 with the offPlace keys: the list is cleared first and the
                // adapter is notified last.
                if (addressList != null && addressList.size() > 0) {
                    addressList.clear();
                }
                Log.d(TAG, "-----目的地列表-----" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if ("0000".equals(object.getString("code"))) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        String originStr = "";
                        String originAddress = "";
                        int shipperId = 0;
                        int id = 0;
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject value = jsonArray.getJSONObject(i);
                                if (value.has("offPlace")) {
                                    originStr = value.getString("offPlace");
                                }
                                if (value.has("offPlaceDetails")) {
                                    originAddress = value.getString("offPlaceDetails");
                                }
                                if (value.has("offPlaceId")) {
                                    id = value.getInt("offPlaceId");
                                }
                                if (value.has("shipperId")) {
                                    shipperId = value.getInt("shipperId");
                                }
                                // Same default-flag rule as the origin list: only index 0 gets 1.
                                int isDefAddress = 0;
                                if (i == 0) {
                                    isDefAddress = 1;
                                }
                                addressList.add(new AddressBean(originStr, originAddress, id, shipperId, isDefAddress));
                            }
                        }
                    } else {
                        ToastUtil.showToast(activity, object.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Sends a new address as a POST with form fields. original is the combined province, city and
     * region text and address is the typed detail. They go under goPlace/goPlaceDetails or
     * offPlace/offPlaceDetails by jumpType, and shipperId is the current role id. The reply comes
     * back as 157 or 161.
     */
    private void postAddress(String url, int whatCode, int handleCode, String original, String address) {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_type", roleType);
        request.add("t_role_id", roleId);
        request.add("shipperId", roleId);
        if ("出发地".equals(jumpType)) {
            request.add("goPlace", original);
            request.add("goPlaceDetails", address);
        } else if ("目的地".equals(jumpType)) {
            request.add("offPlace", original);
            request.add("offPlaceDetails", address);
        }
        requestWithLoginCheck(whatCode, handleCode, request);
    }
}
