/*
 * Shows a paged list of posts in a RecyclerView, ten at a time, from the post list endpoint.
 * loadPosts requests the current pageNumber, and the handler parses the JSON reply, appends its
 * items to posts, notifies the adapter and switches between the list layout and the empty layout.
 * Pull-to-refresh, becoming visible and an OK result from a post's details all set pageNumber to
 * 1, so the handler clears posts first. Scrolling to the bottom asks for the next page while
 * hasNext and totalRows allow it.
 */
package com.garritor.quickmatch51.bbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.domain.bbs.PostsBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostsFragment extends LazyLoadFragment {

    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshLayout emptyLayout;
    private RecyclerView recyclerView;
    private ImageView commentButton;
    private PostAdapter adapter;//发表心情
    /**
     * Static reference to the fragment whose initView ran last; it is overwritten on each initView
     * and never cleared here.
     */
    public static PostsFragment instance;
    /**
     * Backing list handed to the adapter by reference, so changes made here appear once
     * notifyDataSetChanged is called.
     */
    private List<PostsBean.DataBean> posts = new ArrayList<>();
    private int pageNumber = 1;
    /**
     * Set when the scroll listener requests another page and cleared when any response is handled,
     * so bottom scroll events do not send a second page request while one is pending.
     */
    private boolean loadingMore;
    /**
     * hasNext and totalRows come from the last parsed pageInfo, and with posts.size() they decide
     * whether load-more may run.
     */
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
            // 175 is the message code passed to sendRequest in loadPosts; messages with any other
            // code are ignored.
            if (msg.what == 175) {//发表心情
                loadingMore = false;
                // On a first-page load the old items are dropped before parsing, so a refresh
                // replaces the list instead of appending to it.
                if (pageNumber == 1) {
                    posts.clear();
                    adapter.notifyDataSetChanged();
                }
                Logger2.log("------心情-------" + msg.obj);
                try {
                    // The reply is first read with org.json only to check code and that data is a
                    // non-empty array; Gson then parses the same string again into PostsBean for
                    // the typed fields.
                    JSONObject object = new JSONObject((String) msg.obj);
                    String code = object.getString("code");
                    if ("0000".equals(code)) {
                        JSONArray array = object.getJSONArray("data");
                        if (array != null && array.length() > 0) {
                            //解析数据
                            if (StringUtil.isNotEmpty((String) msg.obj)) {
                                Gson gson = new Gson();
                                PostsBean postsBean = gson.fromJson((String) msg.obj, PostsBean.class);
                                String code_ = postsBean.getCode();
                                if ("0000".equals(code_)) {
                                    PostsBean.PageInfoBean pageInfo = postsBean.getPageInfo();
                                    // Kept for the scroll listener: for example hasNext true,
                                    // totalRows 23 and 20 posts held lets one more page be
                                    // requested.
                                    hasNext = pageInfo.isHasNext();
                                    totalRows = pageInfo.getTotalRows();
                                    List<PostsBean.DataBean> dataBeans = postsBean.getData();
                                    if (dataBeans != null && dataBeans.size() > 0) {
                                        //显示下拉刷新,隐藏空布局
                                        emptyLayout.setVisibility(View.GONE);
                                        refreshLayout.setVisibility(View.VISIBLE);
                                        posts.addAll(dataBeans);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        //显示空布局,隐藏下拉刷新
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        refreshLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    //显示空布局,隐藏下拉刷新
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    refreshLayout.setVisibility(View.GONE);
                                }
                            } else {
                                //显示空布局,隐藏下拉刷新
                                emptyLayout.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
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
        return R.layout.fragment_common_with_recyclerview;
    }

    @Override
    public void initView() {
        instance = this;
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refreshLayout);
        emptyLayout = (SwipeRefreshLayout) findView(R.id.swipe_empty_layout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        commentButton = (ImageView) findView(R.id.iv_go_comment);
        refreshLayout.setOnRefreshListener(refreshListener);
        emptyLayout.setOnRefreshListener(refreshListener);
        StringUtil.initRecyclerView(activity, recyclerView, false);
        adapter = new PostAdapter(activity, posts, "发表心情");
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        adapter.setItemClickListener(new PostAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // pos indexes posts directly because the adapter was built on this same list.
                PostsBean.DataBean dataBean = posts.get(pos);
                //跳转到帖子详情页面 PostDetailsActivity
                startActivityForResult(new Intent(activity, PostDetailsActivity.class)
                        .putExtra("posts_bean", dataBean), 10021);
            }
        });
        resetState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10021, the one used when opening a post's details, triggers a reload
        // from page 1; other result codes are ignored.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 10021:
                    //详情页返回成功后刷新列表
                    pageNumber = 1;
                    loadPosts();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Copies the token and current role values from AppPrefs into fields. It runs only from
     * initView, so loadPosts does not see later preference changes until the view is built again.
     */
    private void resetState() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        loadPosts();
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        // Fires on every visibility change; only a change to shown reloads, starting again from page 1.
        if (isVisible) {
            pageNumber = 1;
            loadPosts();
        }
    }

    //下啦刷新
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            pageNumber = 1;
            loadPosts();
        }
    };
    //加载更多
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is false once the list cannot move further down. Every scroll
            // callback at that point repeats the check.
            if (!recyclerView.canScrollVertically(1) && !loadingMore) {
                if (hasNext && totalRows > posts.size()) {
                    pageNumber = pageNumber + 1;
                    loadingMore = true;
                    loadPosts();
                } else {
                    // With no further page, this toast appears on each bottom scroll event that
                    // loadingMore does not block.
                    ToastUtil.showToast(activity, "没有更多的数据了");
                }
            }
        }
    };

    private void loadPosts() {
        // Parameters are joined into the URL by plain concatenation. pageSize is fixed at 10 and
        // postType at 1, so page 3 is requested with pageSize=10&pageNumber=3.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.POST_LIST_URL +
                "examine_status=" + examineStatus + "&token=" + token
                + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&roleType=" +
                roleType + "&roleId=" + roleId + "&pageSize=" + 10 +
                "&pageNumber=" + pageNumber + "&postType=" + 1, RequestMethod.GET);
        // The handler and the 175 code it matches are passed along with both layouts; 1164 is
        // passed as given.
        sendRequest(1164, handler, 175, request,
                refreshLayout, emptyLayout);
    }

    @Override
    public void initData() {
        // commentButton carries the iv_go_comment id that onViewClick handles.
        bindClick(commentButton);
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_go_comment:
                //发表心情
                startActivity(new Intent(activity, PostedActivity.class));
                break;
        }
    }
}
