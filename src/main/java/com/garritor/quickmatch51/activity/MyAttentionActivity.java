/*
 * Shows the list of entries the current user follows. initView builds a RecyclerView whose
 * AttentionAdapter is given both driverList and shipperList, loads session and location values
 * from AppPrefs, then requests the list. Role type "3" uses reply code 52, whose body is read as
 * MyAttentionDriverBean into driverList. Any other role uses code 53, read as
 * MyAttentionShipperBean into shipperList. Each reply empties both lists first, so only one of
 * them holds data at a time.
 */
package com.garritor.quickmatch51.activity;

import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.AttentionAdapter;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.MyAttentionDriverBean;
import com.garritor.quickmatch51.domain.MyAttentionShipperBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.DividerItemDecoration;
import com.garritor.quickmatch51.view.FullyLinearLayoutManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:我的关注
 */

public class MyAttentionActivity extends BaseActivity {
    private TextView titleView;
    private LinearLayout backLayout;

    private RecyclerView recyclerView;
    /**
     * Session and location values from AppPrefs; latitude and longitude are sent in both the URL
     * path and the query.
     */
    private String token, examineStatus, roleType, latitude, longitude, roleId;
    private AttentionAdapter adapter;
    /**
     * Both lists are handed to the adapter in initRecyclerView and afterwards only cleared and
     * refilled, never reassigned.
     */
    private List<MyAttentionDriverBean.Data> driverList = new ArrayList<>();
    private List<MyAttentionShipperBean.Data> shipperList = new ArrayList<>();

    /**
     * Reads the token, examine status, role id and type, and the stored latitude and longitude
     * into fields.
     */
    private void logout() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
        latitude = appPrefs.getLatitude();
        longitude = appPrefs.getLongitude();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_attention;
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewCached(R.id.tv_title);
        titleView.setText("我的关注");
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);

        recyclerView = (RecyclerView) findViewCached(R.id.recyclerview);
        // The adapter must exist before the request goes out, because the reply handler notifies
        // it. logout() must come before loadAttentionList, because the URL is built from the
        // fields it sets.
        initRecyclerView();
        logout();
        loadAttentionList();
    }

    private void loadAttentionList() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // The path order is roleType/roleId/longitude/latitude, e.g. role 3 and id 12 give
            // ".../3/12/" followed by longitude and latitude. The same values then repeat as query
            // parameters.
            String url = ApiUrls.MY_ATTENTION_LIST + roleType + "/" + roleId + "/" + longitude + "/" + latitude
                    + "?examine_status=" + examineStatus
                    + "&token=" + token
                    + "&t_role_id=" + roleId
                    + "&t_role_type=" + roleType
                    + "&roleId=" + roleId
                    + "&roleType=" + roleType
                    + "&longitude=" + longitude
                    + "&latitude=" + latitude;
            // the query part carries the token and is left out of the log
            Logger2.log(TAG, "---我的关注---" + url.substring(0, url.indexOf('?')));
            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
            //t_role_type  3货主
            if("3".equals(roleType)){
                //货主 查询车关注的详情
                requestWithLoginCheck(1051, 52, request);
            }else{
                //司机 查询货关注的详情
                requestWithLoginCheck(1052, 53, request);
            }
        } else {
            // Without a network, nothing is requested and only this toast appears.
            ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
        }
    }

    private void initRecyclerView() {
        final FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity,
                0, 10, ContextCompat.getColor(activity, R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new AttentionAdapter(activity, driverList,shipperList, requestQueue, progressDialog);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        String json = (String) msg.obj;
        // A new Gson is made for each message, and it parses the same body a second time once the
        // code check passes.
        Gson gson = new Gson();
        switch (msg.what) {
            case 52:
                // 货主-》司机
                if (shipperList != null && shipperList.size() > 0) {
                    shipperList.clear();
                }
                if (driverList != null && driverList.size() > 0) {
                    driverList.clear();
                }
                Logger2.log("----货主:我的关注---" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    if ("0000".equals(code)) {
                        MyAttentionDriverBean data = gson.fromJson(json, MyAttentionDriverBean.class);
                        List<MyAttentionDriverBean.Data> drivers = data.getData();
                        // notifyDataSetChanged runs only when the reply carries entries; a
                        // successful empty reply clears the lists without a notify.
                        if (drivers != null && drivers.size() > 0) {
                            driverList.addAll(drivers);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A failing code shows the server's errorMessage; if the body is not valid
                        // JSON, only a stack trace is printed.
                        ToastUtil.showToast(activity, jsonObject.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 53:
                // 司机-》 货主
                if (shipperList != null && shipperList.size() > 0) {
                    shipperList.clear();
                }
                if (driverList != null && driverList.size() > 0) {
                    driverList.clear();
                }
                Logger2.log("----司机:我的关注---" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    if ("0000".equals(code)) {
                        // This mirrors case 52, filling shipperList instead of driverList.
                        MyAttentionShipperBean data = gson.fromJson(json, MyAttentionShipperBean.class);
                        List<MyAttentionShipperBean.Data> shippers = data.getData();
                        if (shippers != null && shippers.size() > 0) {
                            shipperList.addAll(shippers);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.showToast(activity, jsonObject.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
