/*
 * Loads the current role's bad reviews, remark rank 3, once each time initView runs, and shows
 * them through EvaluateAdapter2. loadUserInfo fills the token and role fields before
 * loadBadReviews builds its URL. The path carries roleType, roleId and rank 3, and the query
 * repeats these values. The handler checks the code, maps the reply into EvaluateBean with Gson,
 * and replaces the contents of evaluateList, which the adapter shares.
 */
package com.garritor.quickmatch51.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.EvaluateAdapter2;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.domain.EvaluateBean;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists bad reviews, the remark rank 3 that appears in the path and query. Loaded once per
 * initView.
 */
public class BadReviewFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private EvaluateAdapter2 adapter;

    /**
     * Copied from AppPrefs in loadUserInfo and used only to build the request URL.
     */
    private String token,examineStatus,roleId,roleType;

    private List<EvaluateBean.Data> evaluateList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_order;
    }

    @Override
    public void initView() {

        // Must be found before initRecyclerView configures it.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // Must run before loadBadReviews, which reads these fields.
        loadUserInfo();

        initRecyclerView();

        //加载差评
        loadBadReviews();


    }

    private void loadBadReviews(){

        // Example: roleType "2" and roleId "15" give EVALUATE_LIST_URL followed by
        // "2/15/3?examine_status=". The stored strings are inserted as they are, without URL
        // encoding.
        String baseUrl = ApiUrls.EVALUATE_LIST_URL+roleType+"/"+roleId+"/3"
                +"?examine_status="+examineStatus
                +"&token="+token
                +"&t_role_id="+roleId
                +"&t_role_type="+roleType
                +"&roleType="+roleType
                +"&roleId="+roleId
                +"&remarkRank=3";
        // Logs only the base URL, not the query that holds the token.
        Logger2.log(TAG, "---差评---"+ApiUrls.EVALUATE_LIST_URL);

        Request<String> request = NoHttp.createStringRequest(baseUrl, RequestMethod.GET);
        // The reply reaches handler under what 82, with the body as a String in msg.obj.
        sendRequest(1080, handler, 82, request);

    }
    private void initRecyclerView(){
        FullyLinearLayoutManager mgr = new FullyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mgr);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity,
                0, 10, ContextCompat.getColor(activity, R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The final 3 gives the adapter the same remark rank that the request uses.
        adapter = new EvaluateAdapter2(activity, evaluateList,requestQueue,progressDialog,3);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View v) {

    }

    /**
     * 获取用户信息和token
     */
    private void loadUserInfo() {
        AppPrefs prefs = AppPrefs.getInstance();
        token = prefs.getToken();
        examineStatus = prefs.getCurrentExamineStatus();
        roleId = prefs.getCurrentRoleId();
        roleType = prefs.getCurrentRoleType();
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;

            Gson gson = new Gson();

            switch (msg.what) {
                case 82:

                    Logger2.log(TAG, "----差评---"+result);
                    try {
                        JSONObject object = new JSONObject(result);
                        // When the code is not "0000", evaluateList is left unchanged and the
                        // server's errorMessage is shown.
                        if ("0000".equals(object.getString("code"))){//请求成功

                            EvaluateBean evaluateBean = gson.fromJson(result, EvaluateBean.class);

                            List<EvaluateBean.Data> data = evaluateBean.getData();

                            // Replaces the previous entries, so a second response (for example, after
                            // initView runs again on the same instance) shows each entry once.
                            evaluateList.clear();
                            if (data != null && data.size() > 0){
                                evaluateList.addAll(data);
                            }
                            // Notifies even when data is empty, so a list cleared above is redrawn
                            // as empty.
                            adapter.notifyDataSetChanged();
                        }else{
                            ToastUtil.showToast(activity, object.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON, or has no code, is only logged, and the
                        // list keeps its previous entries.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
