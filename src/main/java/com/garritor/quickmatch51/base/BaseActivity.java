/*
 * Supplies the shared skeleton for the app's screens. onCreate registers the activity with
 * ActivityCollector, inflates getLayoutId(), and creates the progress dialog and a NoHttp request
 * queue before calling initView and initData, so subclasses can use findViewCached and send
 * requests from those hooks. Each request helper adds a request to that queue with a listener that
 * shows and hides the dialog and refresh widgets. On HTTP 200 the listener either screens the JSON
 * body for session codes or passes it straight on, and delivered bodies reach the subclass as a
 * Message through ActivityHandler and onMessage. Clicks registered with setOnClick go to
 * processClick, and dispatchTouchEvent hides the keyboard when a tap lands outside the EditTexts a
 * subclass lists.
 */
package com.garritor.quickmatch51.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.util.ActivityCollector;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.KeyboardUtil;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.MyProgressDialog;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @decription: 工程的BaseActivity，处理了setOnClick、网络请求等公共部分内容
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * The tag is always the base class name, so onCreate also logs getClass().getSimpleName() to
     * tell subclasses apart.
     */
    public static final String TAG = BaseActivity.class.getSimpleName();


    /**
     * Set to this in onCreate; handleResponse, logout and the listeners use it as the Context for
     * toasts, intents, the dialog and the push library.
     */
    public Activity activity;

    /**
     * 缓存 View的View数组，其中key为资源id。 约定：key和value都不能为null， 但不做check，由使用方确保。
     */
    private SparseArray<View> viewCache;
    /**
     * Created in onCreate and cancelled and stopped in onDestroy; every request helper adds to it,
     * so the helpers depend on onCreate having run first.
     */
    public RequestQueue requestQueue;
    /**
     * Shared by every helper that shows progress: onStart shows it only if hidden and onFinish
     * hides it only if showing, so overlapping requests reuse one dialog and the first to finish
     * dismisses it for all.
     */
    public MyProgressDialog progressDialog;
    /**
     * Built during field initialization, so it binds to the Looper of the thread constructing the
     * activity, the main thread for a framework-created activity; results posted from the network
     * listeners are handled there.
     */
    public Handler handler = new ActivityHandler(this);

    /**
     * Forwards each message to onMessage of the activity it was built with, holding that activity
     * only through a WeakReference so a queued message does not by itself keep it reachable.
     */
    public class ActivityHandler extends Handler {

        private final WeakReference<BaseActivity> activityRef;

        public ActivityHandler(Activity activity) {
            super();
            // The cast requires the argument to be a BaseActivity; any other Activity throws
            // ClassCastException here.
            this.activityRef = new WeakReference<BaseActivity>((BaseActivity) activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // get() returns null once the activity has been collected, and the message is then
            // ignored.
            BaseActivity activity = (activityRef == null ? null : activityRef.get());
            if (activity != null) {
                activity.onMessage(msg);
            }
        }
    }

    /**
     * Layout resource passed to setContentView in onCreate before initView runs.
     */
    public abstract int getLayoutId();

    /**
     * Called from onCreate after the layout, view cache, dialog and request queue exist, so
     * findViewCached and setOnClick can be used here.
     */
    public abstract void initView();

    /**
     * Called last in onCreate, after initView, so requests sent here can rely on the queue, the
     * dialog and any views set up in initView.
     */
    public abstract void initData();

    /*公用控件点击监听*/
    public abstract void processClick(View v);

    @Override
    public void onClick(View v) {
        // Every view registered through setOnClick arrives here and is passed unchanged to
        // processClick.
        processClick(v);
    }

    /**
     * The order of steps matters: viewCache must exist before initView looks views up through
     * findViewCached, and progressDialog and requestQueue must exist before initData, where
     * requests may be started. The ActivityCollector registration is undone in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first because the dialog constructor and later callbacks take activity as their
        // Context.
        activity = this;
        Logger2.log(TAG,getClass().getSimpleName());
        //把activity放到collector里面管理
        ActivityCollector.addActivity(this);

        //1.初始化缓存View的View数组
        viewCache = new SparseArray<>();

        //2.view
        setContentView(getLayoutId());



        //3.初始化加载框
        progressDialog = new MyProgressDialog(activity);

        //nohttp
        requestQueue = NoHttp.newRequestQueue();

        //初始控件
        initView();

        //初始化数据
        initData();

    }

    /**
     * 抽取简单的findViewById方法，方便View的按需、延迟加载
     *
     * @param viewId viewId
     * @param <E>    泛型
     * @return
     */
    @SuppressWarnings("unchecked")
    public <E extends View> E findViewCached(int viewId) {
        // A hit returns the stored view without another findViewById. If findViewById returns
        // null, that null is stored, and because a stored null reads back as a miss the lookup is
        // simply repeated on the next call. The unchecked cast means a wrong E fails with
        // ClassCastException at the caller's assignment, not here.
        E item = (E) viewCache.get(viewId);
        if (item == null) {
            item = (E) findViewById(viewId);
            viewCache.put(viewId, item);
        }
        return item;
    }

    /**
     * 设置控件的点击监听，需要重写processClick用于处理点击。
     *
     * @param <E>
     */
    public <E extends View> void setOnClick(E v) {
        // Registers this activity as the listener, so clicks on v go through onClick to
        // processClick; v must not be null.
        v.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled and the queue stopped when the screen goes away.
        requestQueue.cancelAll();
        requestQueue.stop();
        // A null token removes every callback and message queued on handler, so results already
        // posted do not reach onMessage after destruction.
        handler.removeCallbacksAndMessages(null);
        // Undoes the registration made in onCreate.
        ActivityCollector.removeActivity(this);
    }

    /**
     * Receives each delivered result on the handler's thread: message.what is the what given to
     * the request helper and message.obj the raw response body as a String. It is empty by
     * default, so subclasses that send requests override it.
     */
    public void onMessage(Message message) {

    }

    /**
     * 带其它刷新的请求,重写onMessage处理结果
     *
     * @param refreshLayout PullToRefreshScrollView
     */
    public <T> void requestWithScrollRefresh(final int url, final int what, Request<T> request, final PullToRefreshScrollView refreshLayout) {

        // The int url is passed as the queue's what id for this request, while the outer what is
        // used only for the result Message. In onSucceed the parameter is named requestId, so what
        // there refers to the captured outer what, not the queue id.
        requestQueue.add(url, request, new OnResponseListener<T>() {

            @Override
            public void onStart(int what) {

                if (BaseActivity.this.progressDialog != null && !BaseActivity.this.progressDialog.isShowing()) {
                    BaseActivity.this.progressDialog.show();
                }
            }


            @Override
            public void onSucceed(int requestId, Response<T> response) {

                // Only HTTP 200 bodies are passed on; any other status produces no message and no
                // toast, and onFinish then only hides the dialog and the refresh state.
                int header = response.getHeaders().getResponseCode();
                if (header == 200) {
                    // The cast assumes a String request; response.get() returning any other body
                    // type throws ClassCastException here.
                    String result = (String) response.get();

                    handleResponse(result, what);
                }
            }

            @Override
            public void onFailed(int what, Response<T> response) {

                // Failures are only printed and logged with their status code; the subclass
                // receives no message for them.
                Exception exception = response.getException();
                exception.printStackTrace();
                int responseCode = response.responseCode();
                Logger2.log(TAG, "---请求失败---" + responseCode);
            }

            @Override
            public void onFinish(int what) {

                if (BaseActivity.this.progressDialog != null && BaseActivity.this.progressDialog.isShowing()) {
                    BaseActivity.this.progressDialog.dismiss();
                }
                // refreshLayout is dereferenced without a null check, so callers must pass a real
                // PullToRefreshScrollView; onRefreshComplete ends its refresh state.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.onRefreshComplete();
                }
            }

        });
    }


    /**
     * 带双刷新的请求
     */
    public <T> void requestWithTwoRefreshers(final int url, final int what, Request<T> request, final SwipeRefreshLayout refreshLayout1, final SwipeRefreshLayout refreshLayout2) {

        // Follows the same flow as requestWithScrollRefresh, screening results through
        // handleResponse, but onFinish stops two SwipeRefreshLayouts.
        requestQueue.add(url, request, new OnResponseListener<T>() {

            @Override
            public void onStart(int what) {

                if (BaseActivity.this.progressDialog != null && !BaseActivity.this.progressDialog.isShowing()) {
                    BaseActivity.this.progressDialog.show();
                }
            }

            @Override
            public void onSucceed(int requestId, Response<T> response) {

                int header = response.getHeaders().getResponseCode();
                if (header == 200) {
                    String result = (String) response.get();
                    handleResponse(result, what);
                }
            }

            @Override
            public void onFailed(int what, Response<T> response) {

                Exception exception = response.getException();
                exception.printStackTrace();
                int responseCode = response.responseCode();
                Logger2.log(TAG, "---请求失败---" + responseCode);
            }

            @Override
            public void onFinish(int what) {

                // Each layout is null-checked separately, so a screen with only one swipe layout
                // can pass null for the other.
                if (refreshLayout1 != null && refreshLayout1.isRefreshing()) {
                    refreshLayout1.setRefreshing(false);
                }
                if (refreshLayout2 != null && refreshLayout2.isRefreshing()) {
                    refreshLayout2.setRefreshing(false);
                }
                if (BaseActivity.this.progressDialog != null && BaseActivity.this.progressDialog.isShowing()) {
                    BaseActivity.this.progressDialog.dismiss();
                }
            }

        });
    }

    /**
     * Screens a body before delivery. Code 99999 shows a not-logged-in toast and logs out, 99998
     * shows a logged-in-elsewhere toast and logs out, and 99997 shows an unreviewed-user toast and
     * delivers nothing. A body that is not JSON, or has no code key, makes the constructor or
     * getString throw JSONException, which is printed, and nothing is delivered.
     */
    private void handleResponse(String result, int what) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if ("99999".equals(jsonObject.getString("code"))) {
                ToastUtil.showToast(activity, "未登录,请登录");
                logout();
            } else if ("99998".equals(jsonObject.getString("code"))) {
                ToastUtil.showToast(activity, "账号在其它地方登录");
                logout();
            } else if ("99997".equals(jsonObject.getString("code"))) {
                ToastUtil.showToast(activity, "未审核的用户");
            } else {
                // Any other code value is delivered: a body {"code":"0"} sent with what 3 becomes
                // a Message with what 3 and obj the unchanged body string, which onMessage has to
                // parse again.
                Message message = Message.obtain();
                message.what = what;
                message.obj = result;
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the session checks in handleResponse and requestWithLoginCheck. It overwrites
     * the saved username, password, role id and role type with empty values, marks the user as
     * logged out, resets the push alias, then opens the login screen.
     */
    private void logout() {
        AppPrefs.getInstance().setCurrentUsername("");
        AppPrefs.getInstance().setCurrentPassword("");
        AppPrefs.getInstance().setLoggedIn(false);
        AppPrefs.getInstance().setCurrentRoleId("");
        AppPrefs.getInstance().setCurrentRoleType("");
        //清除推送别名
        JPushInterface.setAlias(activity, "", null);

        // Only starts LoginActivity with the code extra; the current activity is not finished
        // here.
        startActivity(new Intent(activity, LoginActivity.class)
                        .putExtra("code", "token失效")
        );
    }

    /**
     * 常规单刷新的请求
     */
    public <T> void requestWithRefresh(final int url, final int what, Request<T> request, final SwipeRefreshLayout lay) {

        // Screens results through handleResponse like the other refreshing helpers; only onFinish
        // differs, stopping the single layout.
        requestQueue.add(url, request, new OnResponseListener<T>() {

            @Override
            public void onStart(int what) {

                if (BaseActivity.this.progressDialog != null && !BaseActivity.this.progressDialog.isShowing()) {
                    BaseActivity.this.progressDialog.show();
                }
            }

            @Override
            public void onSucceed(int requestId, Response<T> response) {

                int header = response.getHeaders().getResponseCode();
                if (header == 200) {
                    String result = (String) response.get();
                    handleResponse(result, what);
                }
            }

            @Override
            public void onFailed(int what, Response<T> response) {

                Exception exception = response.getException();
                exception.printStackTrace();
                int responseCode = response.responseCode();
                Logger2.log(TAG, "---请求失败---" + responseCode);
            }

            @Override
            public void onFinish(int what) {

                // lay is used without a null check, so callers must pass a real layout.
                if (lay.isRefreshing()) {
                    lay.setRefreshing(false);
                }
                if (BaseActivity.this.progressDialog != null && BaseActivity.this.progressDialog.isShowing()) {
                    BaseActivity.this.progressDialog.dismiss();
                }
            }

        });
    }


    /**
     * 检查登录状态的请求
     *
     * @param url     请求的流水号
     * @param what    结果消息的what
     * @param request 请求
     */
    public <T> void requestWithLoginCheck(final int url, final int what, Request<T> request) {

        // Uses no refresh widget, only the progress dialog. Unlike handleResponse, the screening
        // here checks has("code") first, so a JSON body without a code key is still delivered
        // rather than dropped; a non-JSON body still throws and is only printed.
        requestQueue.add(url, request, new OnResponseListener<T>() {

            @Override
            public void onStart(int what) {

                if (BaseActivity.this.progressDialog != null && !BaseActivity.this.progressDialog.isShowing()) {
                    BaseActivity.this.progressDialog.show();
                }
            }

            @Override
            public void onSucceed(int requestId, Response<T> response) {

                int header = response.getHeaders().getResponseCode();
                if (header == 200) {
                    String result = (String) response.get();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("code")) {
                            if ("99999".equals(jsonObject.getString("code"))) {
                                ToastUtil.showToast(activity, "未登录,请登录");
                                logout();
                            } else if ("99998".equals(jsonObject.getString("code"))) {
                                ToastUtil.showToast(activity, "账号在其它地方登录");
                                logout();
                            } else if ("99997".equals(jsonObject.getString("code"))) {
                                ToastUtil.showToast(activity, "未审核的用户");
                            } else {
                                Message message = Message.obtain();
                                message.what = what;
                                message.obj = result;
                                handler.sendMessage(message);
                            }
                        } else {
                            Message message = Message.obtain();
                            message.what = what;
                            message.obj = result;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<T> response) {

                Exception exception = response.getException();
                exception.printStackTrace();
                int responseCode = response.responseCode();
                Logger2.log(TAG, "---请求失败---" + responseCode);
            }

            @Override
            public void onFinish(int what) {

                if (BaseActivity.this.progressDialog != null && BaseActivity.this.progressDialog.isShowing()) {
                    BaseActivity.this.progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 静默请求
     */
    public <T> void requestSilently(final int url, final int what, Request<T> request) {

        // Shows no dialog and touches no refresh widget, but results still go through
        // handleResponse, so an expired-session code in a background request still logs out and
        // opens the login screen.
        requestQueue.add(url, request, new OnResponseListener<T>() {

            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int requestId, Response<T> response) {

                int header = response.getHeaders().getResponseCode();
                if (header == 200) {
                    String result = (String) response.get();

                    handleResponse(result, what);
                }
            }

            @Override
            public void onFailed(int what, Response<T> response) {

                Exception exception = response.getException();
                exception.printStackTrace();
                int responseCode = response.responseCode();
                Logger2.log(TAG, "---请求失败---" + responseCode);
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }


    /**
     * Passes every HTTP 200 body straight to handler without session-code screening, so onMessage
     * also receives bodies carrying 99999, 99998 or 99997; lay is dereferenced in onFinish and
     * must not be null.
     */
    public <T> void requestPostWithRefresh(final int url, final int what, Request<T> request, final SwipeRefreshLayout lay) {

        requestQueue.add(url, request, new OnResponseListener<T>() {

            @Override
            public void onStart(int what) {

                if (BaseActivity.this.progressDialog != null && !BaseActivity.this.progressDialog.isShowing()) {
                    BaseActivity.this.progressDialog.show();
                }
            }

            @Override
            public void onSucceed(int requestId, Response<T> response) {

                int header = response.getHeaders().getResponseCode();
                if (header == 200) {
                    String result = (String) response.get();
                    Message message = Message.obtain();
                    message.what = what;
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailed(int what, Response<T> response) {

                Exception exception = response.getException();
                exception.printStackTrace();
                int responseCode = response.responseCode();
                Logger2.log(TAG, "---请求失败---" + responseCode);
            }

            @Override
            public void onFinish(int what) {

                if (lay.isRefreshing()) {
                    lay.setRefreshing(false);
                }
                if (BaseActivity.this.progressDialog != null && BaseActivity.this.progressDialog.isShowing()) {
                    BaseActivity.this.progressDialog.dismiss();
                }
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed: the result is set to RESULT_OK and the activity finishes, so a
        // caller that started it for a result sees RESULT_OK after back and the default back
        // handling never runs. Other keys fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 如果view的id在ids中,则清除其焦点
     *
     * @param view
     * @param ids
     */
    public void clearFocusOnIds(View view, int... ids) {
        // Null view, null ids or empty ids return without change. Otherwise focus is cleared only
        // when the view's own id matches one of ids, and the loop stops at the first match.
        if (view == null || ids == null || ids.length <= 0) {
            return;
        }
        for (int id : ids) {
            if (view.getId() == id) {
                view.clearFocus();
                return;
            }
        }
    }

    /**
     * True only when view is an EditText whose id appears in ids; a null view fails the instanceof
     * test and returns false, as does an empty ids array.
     */
    public boolean isEditTextWithId(View view, int... ids){
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            for (int id : ids) {
                if (editText.getId() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断触摸事件是否在某些View之上
     *
     * @param views the views
     * @param ev    the ev
     * @return true, if is touch in views
     */
    public boolean isTouchInViews(View[] views, MotionEvent ev) {
        // Null or empty input means no view is hit.
        if (views == null || views.length == 0) {
            return false;
        }
        // One buffer serves every view, since each getLocationOnScreen call overwrites both
        // entries.
        int[] location = new int[2];
        for (View view : views) {
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            // Bounds are strict, so a touch exactly on an edge does not count: for a view at left
            // 100 and width 50, x matches only when strictly between 100 and 150.
            if (ev.getX() > left && ev.getX() < left + view.getWidth() && ev.getY() > top && ev.getY() < top + view.getHeight()) {
                return true;
            }
        }
        return false;
    }
    /**
     * 判断触摸事件是否在某些View之上
     *
     * @param viewIds 要判断的View的id
     * @param ev      the ev
     * @return true, if is touch in views
     */
    public boolean isTouchInViewIds(int[] viewIds, MotionEvent ev) {
        // Looks ids up with findViewById each time rather than through viewCache, and ids with no
        // view in the layout are skipped. viewIds must not be null; dispatchTouchEvent calls this
        // only after its own null check.
        int[] location = new int[2];
        for (int viewId : viewIds) {
            View view = findViewById(viewId);
            if (view != null) {
                view.getLocationOnScreen(location);
                int left = location[0];
                int top = location[1];
                if (ev.getX() > left && ev.getX() < left + view.getWidth() && ev.getY() > top && ev.getY() < top + view.getHeight()) {
                    return true;
                }
            }
        }
        return false;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected, so moves and ups pass straight through. Every branch ends
        // in super.dispatchTouchEvent, so the touch is always delivered and the keyboard hiding is
        // only a side effect.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {//按下操作
            if (isTouchInViews(getIgnoredViews(), ev)) {//这些View上可以有按下操作不被隐藏键盘
                return super.dispatchTouchEvent(ev);
            }
            // getIgnoredViewIds is called several times per down event, so an override should
            // return the same array each time.
            if (getIgnoredViewIds() == null || getIgnoredViewIds().length == 0) {//没有需要处理的EditText
                return super.dispatchTouchEvent(ev);
            }
            // For example, suppose getIgnoredViewIds returns two EditText ids and the first has
            // focus. A tap elsewhere hides the keyboard and clears that focus, and a tap on either
            // EditText changes nothing. If focus is on some other view, nothing happens.
            View currentFocus = getCurrentFocus();
            if (isEditTextWithId(currentFocus, getIgnoredViewIds())) {
                if (isTouchInViewIds(getIgnoredViewIds(), ev)) {//按在这些EditText之上时不隐藏键盘
                    return super.dispatchTouchEvent(ev);
                }

                // 隐藏键盘
                KeyboardUtil.hideKeyboard(this);

                // 当前View清除焦点
                clearFocusOnIds(currentFocus, getIgnoredViewIds());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    //按在这些View上时不隐藏键盘
    public View[] getIgnoredViews() {
        // The default null turns off the ignored-view check; an override lists views where a down
        // event must not hide the keyboard.
        return null;
    }

    /**
     * 得到当前Activity需要处理的EditText的id
     * @return
     */
    public int[] getIgnoredViewIds() {
        // The default null disables the keyboard handling in dispatchTouchEvent entirely; a
        // subclass returns the ids of its EditTexts to enable it.
        return null;
    }
    /**
     * 显示加载框的请求,结果直接交给handler
     *
     * @param url     请求的流水号
     * @param what    结果消息的what
     * @param request 请求
     */
    public <T> void postRequestWithProgress(final int url, final int what, Request<T> request) {

        // Delivers any HTTP 200 body straight to handler without session-code screening, and shows
        // only the progress dialog.
        requestQueue.add(url, request, new OnResponseListener<T>() {

            @Override
            public void onStart(int what) {

                if (BaseActivity.this.progressDialog != null && !BaseActivity.this.progressDialog.isShowing()) {
                    BaseActivity.this.progressDialog.show();
                }
            }

            @Override
            public void onSucceed(int requestId, Response<T> response) {

                int header = response.getHeaders().getResponseCode();
                if (header == 200) {
                    String result = (String) response.get();
                    Message message = Message.obtain();
                    message.what = what;
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailed(int what, Response<T> response) {

                Exception exception = response.getException();
                exception.printStackTrace();
                int responseCode = response.responseCode();
                Logger2.log(TAG, "---请求失败---" + responseCode);
            }

            @Override
            public void onFinish(int what) {

                if (BaseActivity.this.progressDialog != null && BaseActivity.this.progressDialog.isShowing()) {
                    BaseActivity.this.progressDialog.dismiss();
                }
            }

        });
    }
    /**
     * Its listener matches postRequestWithProgress: the dialog is shown on start and hidden on
     * finish, and raw HTTP 200 bodies are sent to handler unscreened.
     */
    public <T> void postRequestWithProgressOnly(final int url, final int what, Request<T> request) {

        requestQueue.add(url, request, new OnResponseListener<T>() {

            @Override
            public void onStart(int what) {

                if (BaseActivity.this.progressDialog != null && !BaseActivity.this.progressDialog.isShowing()) {
                    BaseActivity.this.progressDialog.show();
                }
            }

            @Override
            public void onSucceed(int requestId, Response<T> response) {

                int header = response.getHeaders().getResponseCode();
                if (header == 200) {
                    String result = (String) response.get();
                    Message message = Message.obtain();
                    message.what = what;
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailed(int what, Response<T> response) {

                Exception exception = response.getException();
                exception.printStackTrace();
                int responseCode = response.responseCode();
                Logger2.log(TAG, "---请求失败---" + responseCode);
            }

            @Override
            public void onFinish(int what) {
                if (BaseActivity.this.progressDialog != null && BaseActivity.this.progressDialog.isShowing()) {
                    BaseActivity.this.progressDialog.dismiss();
                }
            }
        });
    }


}
