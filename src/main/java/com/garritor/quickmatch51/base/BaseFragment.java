/*
 * Provides an abstract support-library fragment base that inflates a subclass layout, caches view
 * lookups, routes clicks to onViewClick, and sends NoHttp requests on a per-fragment queue.
 * onCreateView sets up the host activity, view cache, root view, progress dialog and queue, then
 * calls initView and initData in that order. Each request helper shows the shared progress dialog
 * on start and hides it on finish. On HTTP 200 it posts the body string to the caller's Handler
 * under the caller's message code; the checked variants first inspect a JSON code field and may
 * log the user out instead. onDestroy cancels and stops the queue.
 */
package com.garritor.quickmatch51.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.MyProgressDialog;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = BaseFragment.class.getSimpleName();
    /**
     * Created lazily in onCreateView and reused when the view is recreated, because the null check
     * keeps an existing queue; every request helper below adds to it.
     */
    public RequestQueue requestQueue;
    /**
     * Shared by all request helpers, so overlapping requests show one dialog and the first one to
     * finish hides it for all.
     */
    public MyProgressDialog progressDialog;

    public Activity activity;
    private View rootView;
    /**
     * Recreated on each onCreateView, so cached views never outlive the root view they were found
     * in.
     */
    private SparseArray<View> viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is assigned before initView and initData run, so subclasses can call findView
        // from either; the queue check keeps one queue per fragment instance.
        activity = getActivity();
        viewCache = new SparseArray<View>();
        rootView = inflater.inflate(getLayoutId(), container, false);
        progressDialog = new MyProgressDialog(activity);
        if (requestQueue == null) {
            requestQueue = NoHttp.newRequestQueue();
        }
        initView();
        initData();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    /**
     * Returns null until onCreateView has set rootView. A found view is cached by id, so later
     * calls skip findViewById. A missing id caches null and is searched again each time. The cast
     * is unchecked, so a wrong target type fails with ClassCastException at the caller's
     * assignment.
     */
    public <E extends View> E findView(int viewID) {
        E view = null;
        if (rootView != null) {
            view = (E) viewCache.get(viewID);
            if (view == null) {
                view = (E) rootView.findViewById(viewID);
                viewCache.put(viewID, view);
            }
        }
        return view;
    }

    public <E extends View> E findViewById(int viewID) { return findView(viewID); }

    /**
     * Registers this fragment as the listener, so the tap reaches onViewClick through onClick.
     */
    public <E extends View> void bindClick(E view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every queued request and stops the queue, so requests added by the helpers are
        // dropped when the fragment is destroyed.
        requestQueue.cancelAll();
        requestQueue.stop();
    }

    /**
     * The first argument is the queue's request id passed back to each callback; messageWhat is
     * what the Handler sees. Only a 200 response is delivered, and other successful codes are
     * silently dropped. response.get() is cast to String, so in practice T must be String or
     * delivery throws ClassCastException.
     */
    public <T> void sendRequest(int what, final Handler handler, final int messageWhat, Request<T> request) {
        requestQueue.add(what, request, new OnResponseListener<T>() {
            @Override
            public void onStart(int what) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<T> response) {
                int stateCode = response.getHeaders().getResponseCode();
                if (stateCode == 200) {
                    String result = (String) response.get();
                    Message message = Message.obtain();
                    message.what = messageWhat;
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailed(int what, Response<T> response) {
                // Failures are only logged; the handler gets no message, so callers cannot tell a
                // failed request from one still pending.
                Exception exception = response.getException();
                exception.printStackTrace();
                int stateCodey = response.responseCode();
                Logger2.log(TAG, "---请求失败---" + stateCodey);
            }

            @Override
            public void onFinish(int what) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    //针对于响应中可能有token失效这种情况的请求
    public <T> void sendRequestWithCheck(int what, final Handler handler, final int messageWhat, Request<T> request) {
        // Same flow as sendRequest, but a 200 body goes through handleResponse, which can swallow
        // it and log the user out depending on its code field.
        requestQueue.add(what, request, new OnResponseListener<T>() {
            @Override
            public void onStart(int what) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<T> response) {
                int stateCode = response.getHeaders().getResponseCode();
                if (stateCode == 200) {
                    String result = (String) response.get();
                    handleResponse(result, messageWhat, handler);
                }
            }

            @Override
            public void onFailed(int what, Response<T> response) {
                Exception exception = response.getException();
                exception.printStackTrace();
                int stateCodey = response.responseCode();
                Logger2.log(TAG, "---请求失败---" + stateCodey);
            }

            @Override
            public void onFinish(int what) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    //下拉刷新的请求
    public <T> void startRequestWithScroll(int what, final Handler handler, final int messageWhat, Request<T> request, final PullToRefreshScrollView scrollView) {
        // Same as sendRequestWithCheck, plus onFinish ends the pull-to-refresh animation whether
        // the request succeeded or failed; scrollView must be non-null.
        requestQueue.add(what, request, new OnResponseListener<T>() {
            @Override
            public void onStart(int what) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<T> response) {
                int stateCode = response.getHeaders().getResponseCode();
                if (stateCode == 200) {
                    String result = (String) response.get();
                    handleResponse(result, messageWhat, handler);
                }
            }

            @Override
            public void onFailed(int what, Response<T> response) {
                Exception exception = response.getException();
                exception.printStackTrace();
                int stateCodey = response.responseCode();
                Logger2.log(TAG, "---请求失败---" + stateCodey);
            }

            @Override
            public void onFinish(int what) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (scrollView.isRefreshing()) {
                    scrollView.onRefreshComplete();
                }
            }
        });
    }

    //针对于滑动刷新的请求
    public <T> void sendRequest(int what, final Handler handler, final int messageWhat, Request<T> request,
                                     final SwipeRefreshLayout layout, final SwipeRefreshLayout layout2) {
        // Same as sendRequestWithCheck, but onFinish stops the refresh indicator on both layouts
        // before hiding the dialog; both layouts must be non-null.
        requestQueue.add(what, request, new OnResponseListener<T>() {
            @Override
            public void onStart(int what) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<T> response) {
                int stateCode = response.getHeaders().getResponseCode();
                if (stateCode == 200) {
                    String result = (String) response.get();
                    handleResponse(result, messageWhat, handler);
                }
            }

            @Override
            public void onFailed(int what, Response<T> response) {
                Exception exception = response.getException();
                exception.printStackTrace();
                int stateCodey = response.responseCode();
                Logger2.log(TAG, "---请求失败---" + stateCodey);
            }

            @Override
            public void onFinish(int what) {
                if (layout.isRefreshing()) {
                    layout.setRefreshing(false);
                }
                if (layout2.isRefreshing()) {
                    layout2.setRefreshing(false);
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Parses the body as JSON and branches on its string "code". For example, {"code":"99998"}
     * shows the signed-in-elsewhere toast and calls logout, and the handler gets nothing.
     * {"code":"0"} is forwarded unchanged. 99997 only toasts and drops the message. A body that
     * isn't JSON or lacks "code" throws JSONException, which is caught and printed, so it is also
     * dropped.
     */
    private void handleResponse(String result, int messageWhat, Handler handler) {
        try {
            JSONObject object = new JSONObject(result);
            if ("99999".equals(object.getString("code"))) {
                ToastUtil.showToast(activity, "未登录,请登录");
                logout();
            } else if ("99998".equals(object.getString("code"))) {
                ToastUtil.showToast(activity, "账号在其它地方登录");
                logout();
            } else if ("99997".equals(object.getString("code"))) {
                ToastUtil.showToast(activity, "未审核的用户");
            } else {
                Message message = Message.obtain();
                message.what = messageWhat;
                message.obj = result;
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //登录失败后，跳转到登录界面的begin
    private void logout() {
        // Blanks the stored username, password, role id and role type and marks the user logged
        // out, then passes an empty alias to JPush before opening LoginActivity; the current
        // activity is not finished here.
        AppPrefs.getInstance().setCurrentUsername("");
        AppPrefs.getInstance().setCurrentPassword("");
        AppPrefs.getInstance().setCurrentRoleId("");
        AppPrefs.getInstance().setCurrentRoleType("");
        AppPrefs.getInstance().setLoggedIn(false);
        JPushInterface.setAlias(activity, "", null);
        startActivity(new Intent(activity, LoginActivity.class)
                .putExtra("code", "token失效"));
    }
    //登录失败后，跳转到登录界面的end

    public abstract int getLayoutId();

    /**
     * Receives every click from views registered through bindClick.
     */
    public abstract void onViewClick(View v);

    /**
     * Runs after the layout is inflated and before initData, so view lookups belong here.
     */
    public abstract void initView();

    public abstract void initData();
}
