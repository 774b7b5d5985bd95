/*
 * Shows a paged list of pushed messages for the current role, loaded from the server with GET
 * requests. Pulling down reloads page 1, and scrolling to the bottom requests the next page.
 * Replies come back through onMessage: what 152 carries a list page and 154 a delete result. The
 * scroll listener, onRefresh and that handler share the paging fields and the messageList the
 * adapter draws from. Swiping a row shows a delete button, and a successful delete reloads from
 * page 1. Leaving by the back view or the back key broadcasts REFRESH_MESSAGE_COUNT first.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.MessageAdapter;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.MessageBean;
import com.garritor.quickmatch51.view.DividerItemDecoration;
import com.garritor.quickmatch51.view.FullyLinearLayoutManager;
import com.garritor.quickmatch51.view.MySwipeRefreshLayout;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 信息列表
public class MessageListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView titleView;
    private LinearLayout backLayout;
    private MySwipeRefreshLayout swipeRefreshLayout;
    private SwipeMenuRecyclerView recyclerView;
    private MessageAdapter messageAdapter;
    /**
     * Raw list whose entries are MessageBean objects, cast back in deleteMessage. onMessage clears
     * and appends to this one object in place rather than replacing it, then notifies the adapter
     * built over it in initView.
     */
    private List messageList = new ArrayList();
    private boolean hasNextPage;
    private int pageSize = 10;
    /**
     * Starts at 1. onRefresh and a successful delete set it back to 1, and the load-more listener
     * raises it by one before each further request.
     */
    private int pageNumber = 1;
    /**
     * totalPages and totalRows are copied from the pageInfo of the latest list reply. They keep
     * their old values when a reply lacks those keys.
     */
    private int totalPages;
    private int totalRows;
    /**
     * True from a load-more request until the next 152 reply arrives, whether or not that reply
     * parses.
     */
    private boolean isLoadingMore;
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;

    /**
     * Must run before any request, because the list and delete URLs embed these values. initView
     * calls it first for that reason.
     */
    private void loadUserInfo() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    public void initView() {
        loadUserInfo();
        titleView = findViewCached(R.id.tv_title);
        backLayout = findViewCached(R.id.ll_back);
        titleView.setText("信息列表");
        recyclerView = findViewCached(R.id.recyclerview);
        swipeRefreshLayout = findViewCached(R.id.swipe_refresh_widget);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 20, ContextCompat.getColor(activity, R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives messageList itself, which is why onMessage edits that list rather
        // than assigning a new one.
        messageAdapter = new MessageAdapter(activity, messageList, requestQueue);
        recyclerView.setAdapter(messageAdapter);

        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);

        // 设置下拉刷新
        swipeRefreshLayout.setOnRefreshListener(this);
        // 添加上拉加载
        recyclerView.addOnScrollListener(new LoadMoreListener());
        // 加载列表
        requestMessageList();
    }

    private void requestMessageList() {
        // The role id and type are sent twice, under the t_role_* names and under roleType/roleId.
        // Paging is pageSize 10 with the current pageNumber.
        String url = ApiUrls.MESSAGE_LIST_URL + "?examine_status=" + examineStatus + "&token=" + token + "&t_role_id="
                + roleId + "&t_role_type=" + roleType + "&roleType=" + roleType + "&roleId=" + roleId + "&pageSize=" +
                pageSize + "&pageNumber=" + pageNumber;
        // The log line carries only the paging values, not the token or role values.
        Logger2.log(TAG, "---消息列表---" + ApiUrls.MESSAGE_LIST_URL + "?pageSize=" + pageSize + "&pageNumber=" + pageNumber);
        // The reply is delivered to onMessage as what 152. The refresh layout is handed over with
        // the request.
        requestWithRefresh(1141, 152,
                NoHttp.createStringRequest(url, RequestMethod.GET), swipeRefreshLayout);
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                sendBroadcast(new Intent("android.intent.action.REFRESH_MESSAGE_COUNT"));
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Key code 4 is KeyEvent.KEYCODE_BACK. Returning true consumes it, so the default back
        // handling does not also run after finish().
        if (keyCode == 4) {
            sendBroadcast(new Intent("android.intent.action.REFRESH_MESSAGE_COUNT"));
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Called after a successful delete, so the caller receives RESULT_OK once this screen
     * finishes.
     */
    public void setResultOk() {
        setResult(RESULT_OK);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        pageNumber = 1;
        // Clearing isLoadingMore here means a load-more flag still set from an earlier request
        // cannot block scrolling after a refresh.
        isLoadingMore = false;
        requestMessageList();
    }

    // 上拉加载更多
    private class LoadMoreListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Loads more only when the list cannot scroll further down, the server said hasNext,
            // rows are shown, the current page is not the last, fewer rows are shown than exist,
            // and no load is in flight. Example with totalRows 25: page 1 gives 10 rows and
            // totalPages 3, so scrolling requests page 2 (20 rows), then page 3 (25 rows). At that
            // point totalPages equals pageNumber and loading stops.
            if (!recyclerView.canScrollVertically(1) && hasNextPage && messageList != null && messageList.size() > 0
                    && totalPages != pageNumber && totalRows > messageList.size() && !isLoadingMore) {
                // pageNumber is raised before the request goes out. isLoadingMore blocks a second
                // scroll event from raising it again before the response arrives.
                isLoadingMore = true;
                pageNumber++;
                Logger2.log("----上拉加载的时候的page--" + pageNumber);
                requestMessageList();
            }
        }
    }

    /**
     * The position comes from the swipe menu's adapter position. The message id goes into the URL
     * path and the request uses DELETE, with the reply arriving as what 154.
     */
    private void deleteMessage(int position) {
        MessageBean messageBean = (MessageBean) messageList.get(position);
        int deleteId = messageBean.getPushMessageId();
        requestWithLoginCheck(1143, 154,
                NoHttp.createStringRequest(ApiUrls.DELETE_MESSAGE_URL + deleteId + "?examine_status=" + examineStatus + "&token=" + token
                + "&t_role_type=" + roleType + "&t_role_id=" + roleId, RequestMethod.DELETE));
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 152: // 获取信息列表
                isLoadingMore = false;
                // 下拉刷新的时候，移除数据
                if (pageNumber == 1 && messageList != null && messageList.size() > 0) {
                    messageList.clear();
                }
                String messageListString = (String) msg.obj;
                if (StringUtil.isNotEmpty(messageListString)) {
                    Logger2.log("---消息列表----" + messageListString);
                    try {
                        JSONObject jsonObject = new JSONObject(messageListString);
                        // pageInfo is read before the code check, so paging values update even
                        // when code is not "0000".
                        if (jsonObject.has("pageInfo")) {
                            JSONObject pageObject = jsonObject.getJSONObject("pageInfo");
                            if (pageObject.has("hasNext")) {
                                hasNextPage = pageObject.getBoolean("hasNext");
                            }
                            if (pageObject.has("pages")) {
                                totalPages = pageObject.getInt("pages");
                            }
                            if (pageObject.has("totalRows")) {
                                totalRows = pageObject.getInt("totalRows");
                            }
                        }
                        // getString throws JSONException if "code" is missing; the catch below
                        // then skips the items.
                        String code = jsonObject.getString("code");
                        if ("0000".equals(code)) {
                            if (jsonObject.has("data")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                if (null != jsonArray && jsonArray.length() > 0) {
                                    // These values are reset for each item. An item without a key
                                    // falls back to "" or 0.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // These locals shadow the roleType and roleId fields. The
                                        // per-item values never change the fields used to build
                                        // request URLs.
                                        String roleType = "";
                                        String ifRead = "";
                                        String message = "";
                                        String pushTime = "";
                                        String gotoPage = "";
                                        int id = 0;
                                        int roleId = 0;
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        if (object.has("pushMessageId")) {
                                            id = object.getInt("pushMessageId");
                                        }
                                        if (object.has("roleId")) {
                                            roleId = object.getInt("roleId");
                                        }
                                        if (object.has("roleType")) {
                                            roleType = object.getString("roleType");
                                        }
                                        if (object.has("ifRead")) {
                                            ifRead = object.getString("ifRead");
                                        }
                                        if (object.has("message")) {
                                            message = object.getString("message");
                                        }
                                        if (object.has("pushTime")) {
                                            pushTime = object.getString("pushTime");
                                        }
                                        if (object.has("gotoPage")) {
                                            gotoPage = object.getString("gotoPage");
                                        }
                                        // The constructor order is id, roleType, ifRead, roleId,
                                        // message, pushTime, gotoPage; roleId sits after ifRead.
                                        MessageBean messageBean = new MessageBean(id, roleType, ifRead, roleId, message, pushTime, gotoPage);
                                        messageList.add(messageBean);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs even when the body was empty or failed to parse, so a cleared page-1 list
                // shows as empty.
                messageAdapter.notifyDataSetChanged();
                break;
            case 154: // 删除消息
                String deleteResult = (String) msg.obj;
                try {
                    JSONObject deleteObject = new JSONObject(deleteResult);
                    String code = deleteObject.getString("code");
                    if ("0000".equals(code)) {
                        ToastUtil.showToast(activity, "删除成功");
                        // The row is not removed locally. The whole list is fetched again from
                        // page 1, and its reply clears and refills the list.
                        pageNumber = 1;
                        requestMessageList();
                        // Lets other screens refresh their message count, as the back paths do.
                        sendBroadcast(new Intent("android.intent.action.REFRESH_MESSAGE_COUNT"));
                        setResultOk();
                    } else {
                        ToastUtil.showToast(activity, "删除失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu(); // 关闭被点击的菜单。
            // Position 0 is the single item that menuCreator adds, the delete button on the right
            // menu.
            if (menuPosition == 0) {
                deleteMessage(adapterPosition);
            }
        }
    };

    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int i) {
            // Runs for each row and ignores the view type argument. Each row gets one full-height
            // button whose width comes from a dimension resource.
            int width = getResources().getDimensionPixelSize(R.dimen.value75);
            SwipeMenuItem deleteItem = new SwipeMenuItem(activity).setBackgroundColor(R.color.red)
                    .setBackgroundDrawable(R.drawable.selector_delete_btn).setText("删除")
                    .setTextColor(Color.WHITE).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };
}
