/*
 * Shows the paged list of main posts from the main post list endpoint, ten per request, built from
 * session values in AppPrefs. A swipe, an OK result from the detail screen or the tab being shown
 * loads page 1, and the reply handler clears the list first. Scrolling to the bottom fetches the
 * next page while more rows remain. The loading flag, raised in loadPosts and lowered by each
 * reply, keeps tab reloads and scroll paging from stacking requests. Replies go straight to Gson,
 * and messageHandler picks the list or the empty layout.
 */
package com.garritor.quickmatch51.bbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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

/**
 * @desc : 主贴列表
 */

public class MainPostsFragment extends LazyLoadFragment {

    private SwipeRefreshLayout refreshLayout, emptyLayout;
    private RecyclerView recyclerView;
    /**
     * Set in initView to the latest instance; a static field keeps that fragment reachable after
     * its view is gone.
     */
    public static MainPostsFragment currentInstance = null;

    private PostAdapter adapter;
    private List<PostsBean.DataBean> posts = new ArrayList<>();
    private int pageNumber = 1;
    private String token, examineStatus, roleId, roleType;
    private boolean hasNext;
    /**
     * Raised by every loadPosts and lowered by a reply with what 182; scrolling and showing the
     * tab check it, but swipe refresh and a returned detail screen do not.
     */
    private boolean loading;
    private int totalRows;

    /**
     * Reads the session values baked into every request URL; called at the end of initView, so
     * loadPosts before that would send nulls.
     */
    private void resetState() {
        // Private, so it is not the base class's resetState that onCreate and onDestroy run; only
        // initView reloads these values.
        AppPrefs preferences = AppPrefs.getInstance();
        token = preferences.getToken();
        examineStatus = preferences.getCurrentExamineStatus();
        roleId = preferences.getCurrentRoleId();
        roleType = preferences.getCurrentRoleType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_with_recyclerview2;
    }

    @Override
    public void initView() {
        currentInstance = MainPostsFragment.this;

        refreshLayout = (SwipeRefreshLayout) findView(R.id.refreshLayout);
        emptyLayout = (SwipeRefreshLayout) findView(R.id.swipe_empty_layout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        refreshLayout.setOnRefreshListener(refreshListener);
        emptyLayout.setOnRefreshListener(refreshListener);

        StringUtil.initRecyclerView(activity, recyclerView, false);
        adapter = new PostAdapter(activity, posts, "主帖");
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        adapter.setItemClickListener(new PostAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes posts, the list the adapter shows; request code 10022 is
                // the one onActivityResult matches.
                PostsBean.DataBean postsBean = posts.get(position);
                startActivityForResult(new Intent(activity, PostDetailsActivity.class).putExtra("posts_bean", postsBean), 10022);
            }
        });

        resetState();
    }

    //SwipeRefreshLayout刷新监听器
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Does not check loading, so a pull can start a page-1 request while another is
            // pending.
            pageNumber = 1;
            loadPosts();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && requestCode == 10022) {
            // Reloads from page 1, which clears the list first, so the reply replaces what is shown.
            pageNumber = 1;
            loadPosts();
        }
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Its loadPosts raises loading before the base class calls onVisibilityChanged(true), so
        // that call skips and only one page-1 request goes out.
        loadPosts();
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Called for both true and false; only showing the tab reloads, and only when idle.
        if (visible && !loading) {
            pageNumber = 1;
            loadPosts();
        }
    }

    private void loadPosts() {
        //主帖
        String review_url = ApiUrls.MAIN_POST_LIST_URL
                + "examine_status=" + examineStatus
                + "&token=" + token
                + "&t_role_id=" + roleId
                + "&t_role_type=" + roleType
                + "&roleType=" + roleType
                + "&roleId=" + roleId
                + "&pageSize=10"
                + "&pageNumber=" + pageNumber;
        Request<String> request = NoHttp.createStringRequest(review_url, RequestMethod.GET);
        loading = true;
        // The 182 given here must match the what value messageHandler tests.
        sendRequest(1171, messageHandler, 182, request, refreshLayout, emptyLayout);
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 182) {
                loading = false;
                // Clearing comes before the reply is examined, so an empty or failed page-1 reply
                // leaves nothing held.
                if (pageNumber == 1) {
                    posts.clear();
                    adapter.notifyDataSetChanged();
                }
                Logger2.log("------主贴-------" + msg.obj);
                // There is no org.json pre-check here: any non-empty reply goes straight to Gson,
                // and an empty one shows the empty layout.
                if (StringUtil.isNotEmpty((String) msg.obj)) {
                    PostsBean postsBean = new Gson().fromJson((String) msg.obj, PostsBean.class);
                    if ("0000".equals(postsBean.getCode())) {
                        PostsBean.PageInfoBean pageInfo = postsBean.getPageInfo();
                        hasNext = pageInfo.isHasNext();
                        totalRows = pageInfo.getTotalRows();
                        List<PostsBean.DataBean> data = postsBean.getData();
                        // An empty data list shows the empty layout and hides the list even on a
                        // later page, while earlier posts stay in posts.
                        if (data != null && data.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                            posts.addAll(data);
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        }
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * No views are bound for clicks here, so onViewClick below has nothing to handle.
     */
    @Override
    public void initData() {
    }

    @Override
    public void onViewClick(View v) {
    }

    //RecycleView滚动监听器
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Fires on every scroll event while at the bottom; nothing more is requested until
            // the pending reply arrives.
            if (!recyclerView.canScrollVertically(1) && !loading) {
                // Example: totalRows 30 gives counts 10, 20, 30; at 30 the size test fails and the
                // toast shows instead.
                if (hasNext && (totalRows > posts.size())) {
                    // The higher pageNumber is read by loadPosts, and makes the reply append
                    // instead of replacing.
                    pageNumber++;
                    loadPosts();
                } else {
                    ToastUtil.showToast(activity, "没有更多的数据了");
                }
            }
        }
    };
}
