/*
 * Shows one forum post, its images and counters above a paged comment list, and lets the user open
 * the reply screen or a full-size image viewer. initView picks the data source from the jump_type
 * extra. Either a PostsBean.DataBean passed in the intent is bound directly by bindPostData, or a
 * reply post id is fetched over HTTP and bound when message 183 reaches onMessage. Comment pages
 * are requested by loadComments and come back as message 177, where page 1 replaces commentList
 * and later pages append to it. pageNumber, hasNext, postId and replyAmount are shared by
 * onMessage, the pull-to-refresh RefreshTask and onActivityResult, and the session values loaded
 * by logout() must be in place before any request URL is built.
 */
package com.garritor.quickmatch51.bbs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.bbs.CommentBean;
import com.garritor.quickmatch51.domain.bbs.PostsBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.CircleCropTransformation;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.StringUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情
 */

public class PostDetailsActivity extends BaseActivity {

    private TextView titleView;
    private LinearLayout backLayout;
    private TextView postTitleView;
    private TextView viewCountView;
    private TextView commentCountView;
    private ImageView contentImageView;
    private TextView nickNameView;
    private TextView timeView;
    private TextView descView;
    private TextView replyCountView;
    private TextView replyButton;
    private RecyclerView recyclerView;
    private ReplyAdapter commentAdapter;
    /**
     * Rows shown by commentAdapter. This same list object is handed to ReplyAdapter in initView
     * and is only cleared or appended to here, never reassigned, with notifyDataSetChanged after
     * each change.
     */
    private List<CommentBean.DataBean> commentList = new ArrayList<>();
    private PullToRefreshScrollView refreshScrollView;
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;
    private PostsBean.DataBean postBean;
    /**
     * 1-based page index sent by loadComments; it is reset to 1 for a fresh load and advanced by
     * RefreshTask when the user pulls from the end.
     */
    private int pageNumber = 1;
    private int totalRows; // 总记录数
    /**
     * Taken from the pageInfo of the latest comment response; while it is false, a pull from the
     * end requests nothing more.
     */
    private boolean hasNext;//是否有下一页

    /**
     * Post whose comments are listed and which CommentActivity is given to reply to; it comes from
     * the intent bean, or from the detail response on the reply-screen path.
     */
    private int postId;
    /**
     * Value shown in both comment counters; seeded from the post data and raised by one locally
     * after a successful reply.
     */
    private int replyAmount;
    private int replyPostId;

    private LinearLayout imageContainer;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    /**
     * Comma-separated image URLs of the post, kept after binding because the image click handlers
     * pass the whole string to BigImgActivity.
     */
    private String imgs = "";
    private static PostDetailsActivity instance;

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // msg.obj is treated as the raw JSON response string; 177 and 183 are the second arguments
        // given to requestWithScrollRefresh and requestSilently below.
        switch (msg.what) {
            // Message 0x50 reloads the comments from page 1.
            case 0x50:
                pageNumber = 1;
                loadComments();
                break;
            case 177:
                // Page 1 means a fresh load, so old rows are dropped first; this happens before
                // the body is checked, so an empty or failed page-1 response leaves the list
                // empty.
                if (pageNumber == 1) {
                    commentList.clear();
                    commentAdapter.notifyDataSetChanged();
                }
                Logger2.log("----评论列表数据----" + msg.obj);
                if (StringUtil.isNotEmpty((String) msg.obj)) {
                    try {
                        // The body is parsed twice: org.json checks that code is "0000" and that
                        // data is an array, then Gson maps the same string into CommentBean for
                        // the page info and rows. A missing key throws JSONException, which is
                        // caught below and leaves the list as it was after the clear.
                        JSONObject object = new JSONObject((String) msg.obj);
                        String code_bbs = object.getString("code");
                        if ("0000".equals(code_bbs)) {
                            JSONArray dataArray = object.getJSONArray("data");
                            if (dataArray != null) {
                                CommentBean bean = new Gson().fromJson((String) msg.obj, CommentBean.class);
                                CommentBean.PageInfoBean pageInfoBean = bean.getPageInfo();
                                totalRows = pageInfoBean.getTotalRows();
                                hasNext = pageInfoBean.isHasNext();

                                List<CommentBean.DataBean> tempList = bean.getData();
                                // Rows are appended, so with pageSize 10 a second page grows the
                                // list from 10 entries to 20.
                                commentList.addAll(tempList);
                                commentAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 183:
                Logger2.log("---回帖界面跳转获取数据--" + msg.obj);
                try {
                    // Detail of the reply post requested by loadReplyPostDetail; each field is
                    // read only if its key is present, otherwise an empty string or 0 is kept as
                    // the default.
                    JSONObject object = new JSONObject((String) msg.obj);
                    String code_bbs = object.getString("code");
                    if ("0000".equals(code_bbs)) {
                        JSONObject result = object.getJSONObject("data");
                        // On this path postId is first known here, so the first comment page can
                        // only be requested once this response arrives, using the current
                        // pageNumber.
                        if (result.has("postId")) {
                            postId = result.getInt("postId");
                            loadComments();
                        }
                        String content_str = "";
                        if (result.has("content")) {
                            content_str = result.getString("content");
                        }
                        String headImg_str = "";
                        if (result.has("headImg")) {
                            headImg_str = result.getString("headImg");
                        }
                        if (result.has("imgs")) {
                            imgs = result.getString("imgs");
                        }
                        String nickName_str = "";
                        if (result.has("nikeName")) {
                            nickName_str = result.getString("nikeName");
                        }
                        String title_str = "";
                        if (result.has("title")) {
                            title_str = result.getString("title");
                        }
                        String time_str = "";
                        if (result.has("time")) {
                            time_str = result.getString("time");
                        }

                        int lookCount_int = 0;
                        if (result.has("visitorAmount")) {
                            lookCount_int = result.getInt("visitorAmount");
                        }
                        int replyCount_int = 0;
                        // When the key is absent, replyAmount keeps its earlier value, and the
                        // counters below show that value.
                        if (result.has("replyAmount")) {
                            replyCount_int = result.getInt("replyAmount");
                            replyAmount = replyCount_int;
                        }
                        if (StringUtil.isNotEmpty(content_str)) {
                            descView.setText(content_str);
                        } else {
                            descView.setText("暂无");
                        }

                        if (StringUtil.isNotEmpty(headImg_str)) {
                            // The poster's head image is drawn round through
                            // CircleCropTransformation; without a URL the bundled ic_avatar is
                            // drawn the same way.
                            Glide.with(activity).load(headImg_str).apply(new RequestOptions().transform(new CircleCropTransformation(activity))).into(contentImageView);
                        } else {
                            Glide.with(activity).load(R.mipmap.ic_avatar).apply(new RequestOptions().transform(new CircleCropTransformation(activity))).into(contentImageView);
                        }

                        // "暂无" counts as no images, so the whole image row is removed with GONE.
                        if (StringUtil.isNotEmpty(imgs) && !("暂无".equals(imgs))) {
                            imageContainer.setVisibility(View.VISIBLE);
                            if (imgs.contains(",")) {//多张
                                // Example: "a.jpg,b.jpg" splits into 2 parts, which shows
                                // imageView1 and imageView2 and hides imageView3 with INVISIBLE so
                                // it keeps its space in the row. Only lengths 2 and 3 load images
                                // here.
                                String[] strings = imgs.split(",");
                                if (strings != null) {
                                    imageView1.setVisibility(View.VISIBLE);
                                    if (strings.length == 2) {
                                        imageView2.setVisibility(View.VISIBLE);
                                        imageView3.setVisibility(View.INVISIBLE);

                                        Glide.with(activity).load(strings[0]).into(imageView1);
                                        Glide.with(activity).load(strings[1]).into(imageView2);
                                    } else if (strings.length == 3) {
                                        imageView2.setVisibility(View.VISIBLE);
                                        imageView3.setVisibility(View.VISIBLE);

                                        Glide.with(activity).load(strings[0]).into(imageView1);
                                        Glide.with(activity).load(strings[1]).into(imageView2);
                                        Glide.with(activity).load(strings[2]).into(imageView3);
                                    }
                                }
                            } else {//单张
                                imageView1.setVisibility(View.VISIBLE);
                                imageView2.setVisibility(View.INVISIBLE);
                                imageView3.setVisibility(View.INVISIBLE);
                                Glide.with(activity).load(imgs).into(imageView1);
                            }
                        } else {
                            imageContainer.setVisibility(View.GONE);
                        }
                        if (StringUtil.isNotEmpty(nickName_str)) {
                            nickNameView.setText(nickName_str);
                        } else {
                            nickNameView.setText("暂无");
                        }

                        if (StringUtil.isNotEmpty(title_str)) {
                            postTitleView.setText(title_str);
                        } else {
                            postTitleView.setText("暂无");
                        }

                        if (replyAmount != 0) {
                            commentCountView.setText(replyAmount + "");
                            replyCountView.setText("全部评论（" + replyAmount + "）");
                        } else {
                            commentCountView.setText("0");
                            replyCountView.setText("全部评论（0）");
                        }

                        if (lookCount_int != 0) {
                            viewCountView.setText(lookCount_int + "");
                        } else {
                            viewCountView.setText("0");
                        }

                        if (StringUtil.isNotEmpty(time_str)) {
                            timeView.setText(time_str);
                        } else {
                            timeView.setText("暂无");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Copies the token, review status and current role id and type from AppPrefs into fields;
     * every request URL embeds them, so initView calls this before loadReplyPostDetail or
     * loadComments.
     */
    private void logout() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_post_details;
    }

    @Override
    public void initView() {
        instance = this;
        titleView = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        postTitleView = (TextView) findViewCached(R.id.tv_post_title);
        viewCountView = (TextView) findViewCached(R.id.tv_look);
        commentCountView = (TextView) findViewCached(R.id.tv_comment);
        contentImageView = (ImageView) findViewCached(R.id.iv_img);
        nickNameView = (TextView) findViewCached(R.id.tv_nick);
        timeView = (TextView) findViewCached(R.id.tv_time);
        descView = (TextView) findViewCached(R.id.tv_desc);
        replyCountView = (TextView) findViewCached(R.id.tv_reply_num);
        replyButton = (TextView) findViewCached(R.id.tv_reply);
        refreshScrollView = (PullToRefreshScrollView) findViewCached(R.id.pull_refresh_scrollview);
        // BOTH allows pull-down and pull-up; RefreshTask tells them apart by the mode current when
        // the pull began.
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshScrollView.setOnRefreshListener(new RefreshListener());
        recyclerView = (RecyclerView) findViewCached(R.id.recyclerView);

        imageContainer = (LinearLayout) findViewCached(R.id.ll_img_container);
        imageView1 = (ImageView) findViewCached(R.id.iv_img1);
        imageView2 = (ImageView) findViewCached(R.id.iv_img2);
        imageView3 = (ImageView) findViewCached(R.id.iv_img3);

        StringUtil.initRecyclerView(activity, recyclerView, true);
        // The adapter also receives the request queue, progress dialog and this activity's
        // handler, together with a source label.
        commentAdapter = new ReplyAdapter(activity, commentList, requestQueue, progressDialog, handler, "帖子详情");
        recyclerView.setAdapter(commentAdapter);

        titleView.setText("帖子详情");
        logout();
        // The "回帖界面" path only carries a reply post id, so the post is fetched and bound in case
        // 183. Any other value needs a posts_bean extra, because postBean is dereferenced without
        // a null check.
        String type = getIntent().getStringExtra("jump_type");
        if ("回帖界面".equals(type)) {
            replyPostId = getIntent().getIntExtra("reply_post_id", 0);
            loadReplyPostDetail();
        } else {
            postBean = (PostsBean.DataBean) getIntent().getSerializableExtra("posts_bean");
            postId = postBean.getPostId();
            bindPostData();
            loadComments();
        }
    }

    private void loadReplyPostDetail() {
        // Query values are concatenated as they are, and the role id and type are sent under both
        // the t_role_* and the role* names; the response comes back as message 183.
        String requestUrl = ApiUrls.REPLY_DETAIL_URL + "examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&roleType=" + roleType + "&roleId=" + roleId + "&replayPostsId=" + replyPostId;
        requestSilently(1172, 183, NoHttp.createStringRequest(requestUrl, RequestMethod.GET));
    }

    private void loadComments() {
        // Always asks for 10 comments on page pageNumber of postId; the response comes back as
        // message 177, and refreshScrollView is passed along with the request.
        String mUrl = ApiUrls.COMMENT_LIST_URL + "examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&roleType=" + roleType + "&roleId=" + roleId + "&pageSize=" + 10 + "&pageNumber=" + pageNumber + "&postId=" + postId;
        requestWithScrollRefresh(1166, 177, NoHttp.createStringRequest(mUrl, RequestMethod.GET), refreshScrollView);
    }

    /**
     * Fills the header from postBean with the same placeholders ("暂无", "0") as case 183. It also
     * sets replyAmount and imgs, which later reply results and image clicks rely on.
     */
    private void bindPostData() {
        String headImg = postBean.getHeadImg();
        imgs = postBean.getImgs();
        String nickName = postBean.getNikeName();
        String title = postBean.getTitle();
        String content = postBean.getContent();
        String time = postBean.getTime();
        int likeCount = postBean.getLikeAmount();
        int replyCount = postBean.getReplyAmount();
        replyAmount = replyCount;
        int lookCount = postBean.getVisitorAmount();

        //contentImageView
        if (StringUtil.isNotEmpty(headImg)) {
            Glide.with(activity).load(headImg).apply(new RequestOptions().transform(new CircleCropTransformation(activity))).into(contentImageView);
        } else {
            Glide.with(activity).load(R.mipmap.ic_avatar).apply(new RequestOptions().transform(new CircleCropTransformation(activity))).into(contentImageView);
        }

        // Same image rule as the reply-detail path: at most three views, with unused slots
        // INVISIBLE so the row spacing stays fixed.
        if (StringUtil.isNotEmpty(imgs) && !("暂无".equals(imgs))) {
            imageContainer.setVisibility(View.VISIBLE);
            if (imgs.contains(",")) {//多张
                String[] strings = imgs.split(",");
                if (strings != null) {
                    imageView1.setVisibility(View.VISIBLE);
                    if (strings.length == 2) {
                        imageView2.setVisibility(View.VISIBLE);
                        imageView3.setVisibility(View.INVISIBLE);
                        Glide.with(activity).load(strings[0]).into(imageView1);
                        Glide.with(activity).load(strings[1]).into(imageView2);
                    } else if (strings.length == 3) {
                        imageView2.setVisibility(View.VISIBLE);
                        imageView3.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(strings[0]).into(imageView1);
                        Glide.with(activity).load(strings[1]).into(imageView2);
                        Glide.with(activity).load(strings[2]).into(imageView3);
                    }
                }
            } else {//单张
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.INVISIBLE);
                imageView3.setVisibility(View.INVISIBLE);
                Glide.with(activity).load(imgs).into(imageView1);
            }
        } else {
            imageContainer.setVisibility(View.GONE);
        }

        if (StringUtil.isNotEmpty(nickName)) {
            nickNameView.setText(nickName);
        } else {
            nickNameView.setText("暂无");
        }

        if (StringUtil.isNotEmpty(title)) {
            postTitleView.setText(title);
        } else {
            postTitleView.setText("暂无");
        }

        if (StringUtil.isNotEmpty(content)) {
            descView.setText(content);
        } else {
            descView.setText("暂无");
        }

        if (replyCount != 0) {
            commentCountView.setText(replyCount + "");
            replyCountView.setText("全部评论（" + replyCount + "）");
        } else {
            commentCountView.setText("0");
            replyCountView.setText("全部评论（0）");
        }

        if (lookCount != 0) {
            viewCountView.setText(lookCount + "");
        } else {
            viewCountView.setText("0");
        }

        if (StringUtil.isNotEmpty(time)) {
            timeView.setText(time);
        } else {
            timeView.setText("暂无");
        }
    }

    @Override
    public void initData() {
        // Clicks on these five views are routed to processClick.
        setOnClick(backLayout);
        setOnClick(replyButton);
        setOnClick(imageView1);
        setOnClick(imageView2);
        setOnClick(imageView3);
    }

    @Override
    public void processClick(View v) {
        if (v.getId() == R.id.ll_back) {
            setResult(RESULT_OK);
            finish();
        } else if (v.getId() == R.id.tv_reply) {
            // Request code 10018 is matched in onActivityResult to refresh the comments after a
            // reply is sent.
            Intent intent = new Intent(activity, CommentActivity.class);
            intent.putExtra("post_id", postId);
            intent.putExtra("jump_type", "评论");
            startActivityForResult(intent, 10018);
        } else if (v.getId() == R.id.iv_img1) {
            // intwhich is the position of the tapped view, 0 to 2, within the split imgs list; the
            // full string is passed so the viewer can show every image.
            startActivity(new Intent(activity, BigImgActivity.class).putExtra("intwhich", 0).putExtra("imgs", imgs));
        } else if (v.getId() == R.id.iv_img2) {
            startActivity(new Intent(activity, BigImgActivity.class).putExtra("intwhich", 1).putExtra("imgs", imgs));
        } else if (v.getId() == R.id.iv_img3) {
            startActivity(new Intent(activity, BigImgActivity.class).putExtra("intwhich", 2).putExtra("imgs", imgs));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful reply the count is raised locally rather than refetched, and comments
        // reload from page 1 so the new one appears. Example: replyAmount 4 becomes 5 and the
        // label reads "全部评论（5）".
        if (RESULT_OK == resultCode) {
            if (10018 == requestCode) {
                replyAmount++;
                commentCountView.setText(replyAmount + "");
                replyCountView.setText("全部评论（" + replyAmount + "）");
                pageNumber = 1;
                loadComments();
            }
        }
    }

    /**
     * Both directions start the same RefreshTask; which load happens is decided inside it from the
     * captured mode.
     */
    class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            RefreshTask tasks = new RefreshTask(refreshView);
            tasks.execute();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            RefreshTask tasks = new RefreshTask(refreshView);
            tasks.execute();
        }
    }

    /**
     * Its background step does nothing; the task only serves to run loadForMode and
     * onRefreshComplete in onPostExecute, on the UI thread, after the pull gesture.
     */
    private class RefreshTask extends AsyncTask {

        PullToRefreshBase refreshView;
        PullToRefreshBase.Mode refreshMode;

        /**
         * 获取刷新View
         *
         * @param refreshView
         */
        public RefreshTask(PullToRefreshBase refreshView) {
            this.refreshView = refreshView;
            // The mode is captured at construction, on the UI thread, so loadForMode works with
            // the direction that started this refresh.
            refreshMode = refreshView.getCurrentMode();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return null;
        }

        /**
         * A pull from the start reloads page 1. A pull from the end loads only while hasNext is
         * true: with pageNumber 2 it requests page 3, which case 177 appends. When hasNext is
         * false, nothing is requested.
         */
        private void loadForMode() {
            if (refreshMode == PullToRefreshBase.Mode.PULL_FROM_START) {
                pageNumber = 1;
                loadComments();
            }

            if (hasNext && (refreshMode == PullToRefreshBase.Mode.PULL_FROM_END)) {
                pageNumber++;
                loadComments();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            loadForMode();
            // Called whether or not a request was made, so a pull from the end with no further
            // pages still ends the gesture.
            refreshView.onRefreshComplete();
        }
    }
}
