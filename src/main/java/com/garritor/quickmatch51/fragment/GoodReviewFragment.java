/*
 * Lists the reviews requested with remarkRank 1 for the current role, loaded once when the view is
 * built. initView reads the session values from AppPrefs, attaches an EvaluateAdapter2 over the
 * evaluations list and sends a GET request, and the handler acts on the reply as message 82. On
 * code "0000" Gson maps the whole reply to an EvaluateBean, and a non-empty data list replaces the
 * shown rows. Any other code shows the server's errorMessage as a toast.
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

public class GoodReviewFragment extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * The session fields are filled by loadUserInfo and read when requestReviews builds the URL.
     */
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;
    private EvaluateAdapter2 adapter;

    /**
     * This list is shared with the adapter built in initRecyclerView, and only the handler changes
     * it.
     */
    private List<EvaluateBean.Data> evaluations = new ArrayList<>();
    /**
     * The no-argument Handler runs handleMessage on the looper of the thread that constructs the
     * fragment, so it can update the adapter directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            // A new Gson is made for every message, but only the success branch uses it.
            Gson gson = new Gson();
            switch (msg.what) {
                // 82 is the what value requestReviews passes to sendRequest. Other values fall
                // through.
                case 82:
                    Logger2.log(TAG, "----好评---" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if ("0000".equals(jsonObject.getString("code"))) {
                            // The reply is parsed twice: JSONObject reads code and errorMessage,
                            // and Gson maps the full body. A null or empty data list leaves the
                            // current rows unchanged.
                            EvaluateBean evaluateBean = gson.fromJson(result, EvaluateBean.class);
                            List<EvaluateBean.Data> data = evaluateBean.getData();
                            if (data != null && data.size() > 0) {
                                // Replaces the current rows, so repeated requests do not
                                // accumulate duplicate rows.
                                evaluations.clear();
                                evaluations.addAll(data);
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            // A missing errorMessage throws JSONException, which is printed
                            // without showing a toast.
                            ToastUtil.showToast(activity, jsonObject.getString("errorMessage"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_order;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        // loadUserInfo must precede requestReviews because the URL is built from its fields.
        // initRecyclerView also comes first, so the adapter exists when the reply is handled.
        loadUserInfo();
        initRecyclerView();
        requestReviews();
    }

    private void requestReviews() {
        StringBuilder urlBuilder = new StringBuilder();
        // The rank 1 is sent twice, as the path segment after roleId and as remarkRank. roleType
        // and roleId each also appear under two query names.
        urlBuilder.append(ApiUrls.EVALUATE_LIST_URL).append(roleType).append("/").append(roleId).append("/1").append("?examine_status=")
                .append(examineStatus).append("&token=").append(token).append("&t_role_id=").append(roleId).append("&t_role_type=")
                .append(roleType).append("&roleType=").append(roleType).append("&roleId=").append(roleId)
                .append("&remarkRank=").append(1);
        // The token is masked so it does not end up in the log
        Logger2.log(TAG, "---好评---" + urlBuilder.toString().replace("&token=" + token, "&token=***"));

        Request<String> request = NoHttp.createStringRequest(urlBuilder.toString(), RequestMethod.GET);
        // 82 selects the handler case. 1080 is passed through unchanged.
        sendRequest(1080, handler, 82, request);
    }

    private void loadUserInfo() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    private void initRecyclerView() {
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 10, ContextCompat.getColor(activity, R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the base fragment's requestQueue and progressDialog, plus 1, the
        // same value this fragment sends as remarkRank.
        adapter = new EvaluateAdapter2(activity, evaluations, requestQueue, progressDialog, 1);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View v) {

    }
}
