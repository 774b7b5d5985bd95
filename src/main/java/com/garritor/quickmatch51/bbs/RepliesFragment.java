/*
 * Lists replies to the user's posts and comments, ten per page, with pull-to-refresh, load-more on
 * scroll and an empty layout when nothing comes back. loadReplies requests the current pageNumber.
 * The handler reads pageInfo for hasNext and totalRows and passes the data array to parseReplies,
 * which turns each element into a type 0 or type 1 RepliesPostBean and appends it to replies. The
 * handler then notifies the adapter that shares that list. Refreshing and becoming visible restart
 * from page 1, which clears the list when the reply arrives, and tapping a row opens the post
 * details for that row's replyPostId.
 */
package com.garritor.quickmatch51.bbs;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.domain.bbs.RepliesPostBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.StringUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepliesFragment extends LazyLoadFragment {

    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshLayout emptyLayout;
    private RecyclerView recyclerView;
    private RepliesAdapter adapter;//帖子回复
    /**
     * Shared by reference with RepliesAdapter; parseReplies appends to it and the handler clears
     * it for page 1.
     */
    private List<RepliesPostBean> replies = new ArrayList<>();
    private int pageNumber = 1;
    /**
     * Stops the scroll listener from sending another page request before the last one returns.
     * Each response and each pull-to-refresh clears it.
     */
    private boolean loadingMore;
    private boolean hasNext;
    private int totalRows;
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 181 matches the code passed with the request in loadReplies.
            if (msg.what == 181) {//帖子回复
                loadingMore = false;
                // The clear runs before parsing, so a failed first-page reply leaves the list
                // empty and not stale.
                if (pageNumber == 1) {
                    replies.clear();
                    adapter.notifyDataSetChanged();
                }
                Logger2.log("------回帖-------" + msg.obj);
                try {
                    JSONObject object = new JSONObject((String) msg.obj);
                    String code = object.getString("code");
                    if ("0000".equals(code)) {
                        // pageInfo itself is required: without it getJSONObject throws and the
                        // catch shows the empty layout. Its two keys are optional, and a missing
                        // key keeps the value from the previous page.
                        JSONObject pageInfo = object.getJSONObject("pageInfo");
                        if (pageInfo.has("hasNext")){
                            hasNext = pageInfo.getBoolean("hasNext");
                        }
                        if (pageInfo.has("totalRows")){
                            totalRows = pageInfo.getInt("totalRows");
                        }
                        JSONArray array = object.getJSONArray("data");
                        // parseReplies appends every usable element before the single
                        // notifyDataSetChanged. Elements it cannot use are skipped, so the array
                        // may hold more elements than the rows added.
                        if (array != null && array.length() > 0) {
                            parseReplies(array);
                            //显示下拉刷新,隐藏空布局
                            emptyLayout.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }else{
                            //显示空布局,隐藏下拉刷新
                            emptyLayout.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        }
                    }else{
                        //显示空布局,隐藏下拉刷新
                        emptyLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    //显示空布局,隐藏下拉刷新
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_with_recyclerview2;
    }

    @Override
    public void initView() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refreshLayout);
        emptyLayout = (SwipeRefreshLayout) findView(R.id.swipe_empty_layout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        refreshLayout.setOnRefreshListener(refreshListener);
        emptyLayout.setOnRefreshListener(refreshListener);
        StringUtil.initRecyclerView(activity, recyclerView, false);
        adapter = new RepliesAdapter(activity, replies);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        // loadReplies builds its URL from these fields, so they must be set before the first
        // request.
        resetState();
        //设置回复点击
        adapter.setOnItemClickListener(new RepliesAdapter.ReplyClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // replyPostId is 0 when the reply element lacked it, and that 0 is still sent. The
                // details screen is opened without asking for a result, so unlike the post list
                // this list does not reload on return.
                int replyPostId = replies.get(pos).getReplyPostId();
                //跳转帖子详情页面
                activity.startActivity(new Intent(activity, PostDetailsActivity.class)
                        .putExtra("reply_post_id", replyPostId)
                        .putExtra("jump_type", "回帖界面"));
            }
        });
    }

    /**
     * Reads the token and role values from AppPrefs once; later changes are not picked up until
     * initView runs again.
     */
    private void resetState() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    /**
     * Left empty because all setup happens in initView, and rows are the only clickable views.
     */
    @Override
    public void initData() {

    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        loadReplies();
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        // Reloads from the first page each time the fragment becomes visible.
        if (isVisible) {
            pageNumber = 1;
            loadReplies();
        }
    }

    private void loadReplies() {
        // Same query as the post list but without postType. Values are appended as they are, and
        // page 2 is requested with pageSize=10&pageNumber=2.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.REPLIES_LIST_URL +
                "examine_status=" + examineStatus + "&token=" + token
                + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&roleType=" +
                roleType + "&roleId=" + roleId + "&pageSize=" + 10 +
                "&pageNumber=" + pageNumber, RequestMethod.GET);
        // 181 is the code the handler matches, and both layouts are passed along; 1170 is passed
        // as given.
        sendRequest(1170, handler, 181, request,
                refreshLayout, emptyLayout);
    }

    @Override
    public void onViewClick(View view) {

    }

    //下啦刷新
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Clearing loadingMore lets load-more run again after this refresh, even if an earlier
            // page request is still pending.
            loadingMore = false;
            pageNumber = 1;
            loadReplies();
        }
    };
    //加载更多
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Acts only at the bottom edge. Unlike the post list, nothing is shown when no further
            // page exists.
            if (!recyclerView.canScrollVertically(1)) {
                // Example: hasNext true, totalRows 15 and 10 replies held requests page 2. Once 15
                // replies are held, the check blocks further requests.
                if (hasNext && totalRows > replies.size() && !loadingMore) {
                    loadingMore = true;
                    pageNumber = pageNumber + 1;
                    loadReplies();
                }
            }
        }
    };

    /**
     * Runs from the handler for a non-empty data array. It appends one bean per usable element to
     * replies and never clears the list itself.
     */
    private void parseReplies(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            // These locals are declared inside the loop, so a field missing from one element keeps
            // its default, and an element without type is skipped.
            String content = "";
            String headImg = "";
            String nickName = "";
            String postsContent = "";
            String postsImgs = "";
            String postsTitle = "";
            String replyContent = "";
            String replyImg = "";
            String time = "";
            int replyPostId = 0;
            int type = -1;
            // The try covers a single element, so a malformed element is dropped and the loop
            // moves on to the next one.
            try {
                JSONObject object = array.getJSONObject(i);
                if (object.has("type")) {
                    type = object.getInt("type");
                }
                // Type 0 fields come from replyPostsView and go to the post-reply constructor. A
                // missing replyPostsView still adds a bean built from the defaults.
                if (type == 0) {
                    //解析帖子回复 replyPostsView
                    if (object.has("replyPostsView")) {
                        JSONObject jsonObject = object.getJSONObject("replyPostsView");
                        if (jsonObject.has("content")) {
                            content = jsonObject.getString("content");
                        }
                        if (jsonObject.has("headImg")) {
                            headImg = jsonObject.getString("headImg");
                        }
                        if (jsonObject.has("nickName")) {
                            nickName = jsonObject.getString("nickName");
                        }
                        if (jsonObject.has("postsContent")) {
                            postsContent = jsonObject.getString("postsContent");
                        }
                        if (jsonObject.has("postsImgs")) {
                            postsImgs = jsonObject.getString("postsImgs");
                        }
                        if (jsonObject.has("postsTitle")) {
                            postsTitle = jsonObject.getString("postsTitle");
                        }
                        if (jsonObject.has("time")) {
                            time = jsonObject.getString("time");
                        }
                        if (jsonObject.has("replyPostId")) {
                            replyPostId = jsonObject.getInt("replyPostId");
                        }
                    }
                    RepliesPostBean repliesPostBean = new RepliesPostBean
                            (content, headImg, nickName, postsContent, postsImgs, postsTitle, replyPostId, time, type);
                    replies.add(repliesPostBean);
                } else if (type == 1) {
                    //解析评论回复 type=1 replyReplyView
                    if (object.has("replyReplyView")) {
                        // Type 1 fields come from replyReplyView. They include replyContent and
                        // replyImg in place of the post fields and go to the other constructor.
                        JSONObject jsonObject = object.getJSONObject("replyReplyView");
                        if (jsonObject.has("content")) {
                            content = jsonObject.getString("content");
                        }
                        if (jsonObject.has("headImg")) {
                            headImg = jsonObject.getString("headImg");
                        }
                        if (jsonObject.has("nickName")) {
                            nickName = jsonObject.getString("nickName");
                        }
                        if (jsonObject.has("replyContent")) {
                            replyContent = jsonObject.getString("replyContent");
                        }
                        if (jsonObject.has("replyImg")) {
                            replyImg = jsonObject.getString("replyImg");
                        }
                        if (jsonObject.has("time")) {
                            time = jsonObject.getString("time");
                        }
                        if (jsonObject.has("replyPostId")) {
                            replyPostId = jsonObject.getInt("replyPostId");
                        }
                    }
                    RepliesPostBean repliesPostBean = new RepliesPostBean(content, headImg,
                            nickName, replyPostId, time, type, replyContent, replyImg);
                    replies.add(repliesPostBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
