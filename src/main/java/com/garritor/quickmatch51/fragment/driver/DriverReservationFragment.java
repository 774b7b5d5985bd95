/*
 * Lists the current vehicle-side role's own reservations, fetched with a GET request whose path
 * holds the role type and id. initView builds the RecyclerView around the shared reservations
 * list, reads the token and role values from AppPrefs, and loads at once when the page is already
 * visible. Later, setUserVisibleHint reloads on becoming visible if more than 15 seconds have
 * passed since the last request. loadReservations passes 24 to sendRequest; the handler's case 24
 * clears the list and refills it from the Gson-parsed DriverMyResevationBean when code is "0000".
 */
package com.garritor.quickmatch51.fragment.driver;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter2.ReservationAdapter;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.domain.driver_my_resevation.DriverMyResevationBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.view.DividerItemDecoration;
import com.garritor.quickmatch51.view.FullyLinearLayoutManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 车辆端待接受的订单 我的预约
 */
public class DriverReservationFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * These are filled once by loadUserInfo from initView, and each URL is built from them.
     */
    private String token,examineStatus, userId, userRoleType;
    private ReservationAdapter adapter;
    /**
     * Shared with the adapter from initView onward. The handler only clears and refills it, so the
     * adapter keeps seeing the same list.
     */
    private List<DriverMyResevationBean.Data> reservations = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_reservation_driver;
    }

    @Override
    public void initView() {

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(fullyLinearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity,0,10, ContextCompat.getColor
                (activity,R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ReservationAdapter(activity,reservations,requestQueue,progressDialog);
        recyclerView.setAdapter(adapter);
        // This has to happen before loadReservations, because the path and query use these values.
        loadUserInfo();

        // Zero means "not loaded yet", so the first visibility check after a view rebuild always
        // requests.
        lastLoadTime = 0;
        // This covers a page that is already visible when the view is built; otherwise
        // setUserVisibleHint loads it later.
        if (getUserVisibleHint()){
            loadReservations();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is false until the view is attached, so no request starts before
        // recyclerView and adapter exist.
        if (isVisibleToUser&&isVisible()){
            // Example: a last load at 200000 and a return at 210000 give a gap of 10000, so
            // nothing loads; a return at 216000 gives 16000, which is above 15000, so it reloads.
            if (lastLoadTime == 0 ||
                    (lastLoadTime!= 0&&System.currentTimeMillis() - lastLoadTime > 15000) ){
                loadReservations();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onViewClick(View v) {

    }

    private  Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            Gson gson = new Gson();
            switch (msg.what){
                case 24:
                    Logger2.log(TAG,"----我的预约-司机版---"+result);
                    // Stale rows are removed first, so an error reply or parse failure ends with
                    // an empty list.
                    if (reservations != null && reservations.size() > 0){
                        reservations.clear();
                        adapter.notifyDataSetChanged();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        // A code other than "0000" shows no message here; the list simply stays
                        // empty.
                        if ("0000".equals(code)){
                            DriverMyResevationBean driverMyResevationBean = gson.fromJson(result,
                                    DriverMyResevationBean.class);
                            List<DriverMyResevationBean.Data> tempList = driverMyResevationBean.getData();
                            // A null data field adds nothing, but the adapter is still refreshed
                            // so the cleared list is drawn.
                            if (tempList != null) {
                                reservations.addAll(tempList);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Holds the milliseconds of the last loadReservations call; 0 until the first load after
     * initView.
     */
    private long lastLoadTime = 0;

    /**
     * 加载我的预约
     */
    private void loadReservations() {
        // The time is stamped when the request is sent, so the 15-second window starts before any
        // reply comes back.
        lastLoadTime = System.currentTimeMillis();
        // Example: role type 2 and id 7 give ".../2/7?examine_status=...", with the same pair
        // repeated as query parameters.
        String url = ApiUrls.reservationUrl +userRoleType+"/"+userId+"?examine_status="+examineStatus+"&token="+token+"&t_role_type="+userRoleType+"&t_role_id="+userId+"&roleType="+userRoleType+"&roleId="+userId;
        // The logged URL has the token replaced, as "&token=***".
        Logger2.log(TAG,"----url----"+url.replace("&token="+token,"&token=***"));
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // 24 is the value the handler's switch handles for this reply.
        sendRequest(1024,handler,24,request);
    }

    /**
     * 获取用户基本信息
     */
    private void loadUserInfo() {
        AppPrefs prefs = AppPrefs.getInstance();
        this.token = prefs.getToken();
        this.examineStatus = prefs.getCurrentExamineStatus();
        this.userId = prefs.getCurrentRoleId();
        this.userRoleType = prefs.getCurrentRoleType();
    }
}
