/*
 * Shows a paged list of board posts of postType 2. Each request asks the post list endpoint for
 * ten posts, using session values read from AppPrefs. A reload resets pageNumber to 1, and the
 * reply handler then clears the list before appending. A reload comes from a swipe on either
 * layout, an OK result from the detail screen, or the tab being shown. Scrolling to the bottom
 * requests the next page while the last reply reported more rows than are held. Replies reach
 * messageHandler, which switches between the list layout and the empty layout.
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

/**
 * 曝光台
 */

public class ExposureBoardFragment extends LazyLoadFragment {

    /**
     * Both layouts get the same refresh listener, so pulling down on the list or on the empty view
     * reloads page 1.
     */
    private SwipeRefreshLayout refreshLayout, emptyLayout;
    private RecyclerView recyclerView;
    private ImageView goCommentButton;
    /**
     * Set in initView to the latest instance; a static field keeps that fragment reachable after
     * its view is gone.
     */
    public static ExposureBoardFragment currentInstance = null;

    private PostAdapter adapter;
    /**
     * This is the same list object PostAdapter holds, so changes show after notifyDataSetChanged;
     * it is only cleared and appended to, never replaced.
     */
    private List<PostsBean.DataBean> posts = new ArrayList<>();
    /**
     * A value of 1 makes the next reply replace the list; higher values make it append.
     */
    private int pageNumber = 1;
    private String token, examineStatus, roleId, roleType;
    /**
     * hasNext and totalRows come from the page info of the last successful reply and gate further
     * page requests in scrollListener.
     */
    private boolean hasNext;
    private int totalRows;
    /**
     * Only scrollListener sets this true; a reply, a swipe, a returned detail screen or a shown
     * tab clears it.
     */
    private boolean isLoading;

    /**
     * Reads the session values baked into every request URL; called at the end of initView, so
     * loadPosts before that would send nulls.
     */
    private void resetState() {
        // Being private, this is separate from LazyLoadFragment's resetState, which onCreate and
        // onDestroy call; only initView refreshes these values.
        AppPrefs preferences = AppPrefs.getInstance();
        token = preferences.getToken();
        examineStatus = preferences.getCurrentExamineStatus();
        roleId = preferences.getCurrentRoleId();
        roleType = preferences.getCurrentRoleType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_with_recyclerview;
    }

    @Override
    public void initView() {
        currentInstance = ExposureBoardFragment.this;

        refreshLayout = (SwipeRefreshLayout) findView(R.id.refreshLayout);
        emptyLayout = (SwipeRefreshLayout) findView(R.id.swipe_empty_layout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        goCommentButton = (ImageView) findView(R.id.iv_go_comment);

        refreshLayout.setOnRefreshListener(refreshListener);
        emptyLayout.setOnRefreshListener(refreshListener);

        StringUtil.initRecyclerView(activity, recyclerView, false);
        adapter = new PostAdapter(activity, posts, "曝光台");
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        adapter.setItemClickListener(new PostAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes posts directly, which works because the adapter was built on
                // this same list; 10020 is the code onActivityResult checks before reloading.
                PostsBean.DataBean postsBean = posts.get(position);
                startActivityForResult(new Intent(activity, PostDetailsActivity.class).putExtra("posts_bean", postsBean), 10020);
            }
        });

        resetState();
    }

    //SwipeRefreshLayout刷新监听器
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Clearing isLoading lets this reload through even while a next-page request is
            // pending.
            isLoading = false;
            pageNumber = 1;
            loadPosts();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //当第二个页面的code == 10020，刷新帖子列表
        if (Activity.RESULT_OK == resultCode && requestCode == 10020) {
            // Reloads from page 1, which clears the list first so the board is replaced rather
            // than appended to.
            isLoading = false;
            pageNumber = 1;
            loadPosts();
        }
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // On the first showing the base class calls this and then onVisibilityChanged(true), so
        // page 1 is requested twice; each reply clears the list before adding, so the later one
        // decides what is shown.
        loadPosts();
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Called for both true and false; only showing the tab reloads, starting from page 1.
        if (visible) {
            isLoading = false;
            pageNumber = 1;
            loadPosts();
        }
    }

    private void loadPosts() {
        //曝光台 postType=2
        String examine_url = ApiUrls.POST_LIST_URL
                + "examine_status=" + examineStatus
                + "&token=" + token
                + "&t_role_id=" + roleId
                + "&t_role_type=" + roleType
                + "&roleType=" + roleType
                + "&roleId=" + roleId
                + "&pageSize=10"
                + "&pageNumber=" + pageNumber
                + "&postType=2";
        Request<String> request = NoHttp.createStringRequest(examine_url, RequestMethod.GET);
        // messageHandler only acts on messages whose what is 175, so that argument and the check
        // there must match.
        sendRequest(1164, messageHandler, 175, request, refreshLayout, emptyLayout);
    }

    /**
     * Built with the no-argument Handler constructor, so handleMessage runs on the looper of the
     * thread that creates the fragment.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 175) {
                // Cleared before parsing, so even a failed or empty reply lets the next bottom
                // scroll request again.
                isLoading = false;
                // The clear happens before the reply is checked, so a failed page-1 reload still
                // leaves the list empty.
                if (pageNumber == 1) {
                    posts.clear();
                    adapter.notifyDataSetChanged();
                }
                Logger2.log("------曝光台-------" + msg.obj);
                try {
                    // getString and getJSONArray throw JSONException when code or data is missing,
                    // or when data is not an array; so do replies that are not JSON, and all of
                    // these end in the empty layout.
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    if ("0000".equals(jsonObject.getString("code"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty data array matches no branch, so the layouts keep their earlier
                        // visibility; on page 1 the list has already been cleared.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            if (StringUtil.isNotEmpty((String) msg.obj)) {
                                // The reply is parsed a second time with Gson to get typed posts
                                // and page info, and its code is tested again.
                                PostsBean postsBean = new Gson().fromJson((String) msg.obj, PostsBean.class);
                                if ("0000".equals(postsBean.getCode())) {
                                    PostsBean.PageInfoBean pageInfo = postsBean.getPageInfo();
                                    hasNext = pageInfo.isHasNext();
                                    totalRows = pageInfo.getTotalRows();
                                    List<PostsBean.DataBean> data = postsBean.getData();
                                    if (data != null && data.size() > 0) {
                                        // Pages after the first are appended in the order their
                                        // replies arrive.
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
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void initData() {
        // onViewClick below matches this button by its id, iv_go_comment.
        bindClick(goCommentButton);
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.iv_go_comment) {
            startActivity(new Intent(activity, PostedActivity.class));
        }
    }

    //RecycleView滚动监听器
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Fires on every scroll event while at the bottom; isLoading keeps it from requesting
            // another page before the reply arrives.
            if (!isLoading && !recyclerView.canScrollVertically(1)) {
                // With totalRows 25 and ten per page, the held count goes 10, 20, 25; at 25 the
                // size test fails, and the toast shows instead of a request.
                if (hasNext && (totalRows > posts.size())) {
                    isLoading = true;
                    // pageNumber rises before loadPosts builds the URL; since it is no longer 1,
                    // the reply appends.
                    pageNumber++;
                    loadPosts();
                } else {
                    // While the list sits at the bottom with nothing left, each scroll event shows
                    // this toast again.
                    ToastUtil.showToast(activity, "没有更多的数据了");
                }
            }
        }
    };
}
