/*
 * Shows one comment as a header with its replies listed below, fetched from the server ten at a
 * time. initView reads the comment from the "comment_data" extra; bindHeader fills the header and
 * sets replyId, and then loadReplies requests the current pageNumber. onMessage parses the answer
 * into the shared replies list that MoreReplyAdapter displays. Pulling down reloads page 1, and
 * pulling up asks for the next page while hasNext is set. A successful reply written in
 * CommentActivity also restarts from page 1. bindHeader must run before loadReplies, because the
 * request URL carries replyId.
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
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.bbs.CommentBean;
import com.garritor.quickmatch51.domain.bbs.MoreReplyBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.CircleCropTransformation;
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

/**
 * 更多回复内容页面
 */
public class MorecommentActivity extends BaseActivity{
    public static MorecommentActivity instance;
    private TextView titleText, nickText, timeText, contentText;
    private LinearLayout backLayout;
    private ImageView avatarImage;
    private PullToRefreshScrollView refreshScrollView;
    private RecyclerView recyclerView;
    /**
     * pageNumber is 1-based; replyId stays 0 until bindHeader copies it from the comment.
     */
    private int pageNumber = 1,replyId; // 当前数据页码
    private String token, examineStatus, roleId, roleType; // 用户token，验证状态，用户角色id，角色类型
    private List<MoreReplyBean.DataBean> replies = new ArrayList<>(); // 评论数据集合
    private MoreReplyAdapter adapter;
    /**
     * Set from the pageInfo of the last non-empty successful page; an empty or failed page leaves
     * the previous value.
     */
    private boolean hasNext;
    private CommentBean.DataBean commentData;
    /**
     * Copies the login token, examine status and role fields from AppPrefs; loadReplies puts them
     * into the URL, so this must run first.
     */
    private void logout() {
        AppPrefs prefs = AppPrefs.getInstance();
        token = prefs.getToken();
        examineStatus = prefs.getCurrentExamineStatus();
        roleId = prefs.getCurrentRoleId();
        roleType = prefs.getCurrentRoleType();
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what){
            case 176: // 更多回复
                // Page 1 means a fresh load, so the list is emptied before parsing, while later
                // pages append. The clear happens before the code check, so a failed page-1 answer
                // leaves the list empty.
                if(pageNumber==1){
                    replies.clear();
                    adapter.notifyDataSetChanged();
                }
                Logger2.log("--回复数据--"+msg.obj);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject((String) msg.obj);
                    // The raw JSON is first checked for code "0000" and a non-empty data array,
                    // and only then is the same text parsed again with Gson into MoreReplyBean. An
                    // empty page therefore neither adds rows nor updates hasNext.
                    if("0000".equals(jsonObject.getString("code"))){
                        JSONArray array = jsonObject.getJSONArray("data");
                        if(array!=null&&array.length()>0){
                            MoreReplyBean bean = new Gson().fromJson((String)msg.obj,MoreReplyBean.class);
                            hasNext = bean.getPageInfo().isHasNext();
                            List<MoreReplyBean.DataBean> dataBeen = bean.getData();
                            replies.addAll(dataBeen);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_morecomment;
    }

    @Override
    public void initView() {
        instance = MorecommentActivity.this;
        logout();
        titleText = (TextView) findViewCached(R.id.tv_title); 
        titleText.setText("评论");
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        avatarImage = (ImageView) findViewCached(R.id.iv_img);
        nickText = (TextView) findViewCached(R.id.tv_nick);
        timeText = (TextView) findViewCached(R.id.tv_time);
        contentText = (TextView) findViewCached(R.id.tv_desc);
        
        recyclerView = (RecyclerView) findViewCached(R.id.recyclerView);
        refreshScrollView = (PullToRefreshScrollView) findViewCached(R.id.pull_refresh_scrollview);
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshScrollView.setOnRefreshListener(new RefreshListener());
        StringUtil.initRecyclerView(activity, recyclerView, true);
        adapter = new MoreReplyAdapter(activity,replies);
        recyclerView.setAdapter(adapter);

        commentData = (CommentBean.DataBean) getIntent().getSerializableExtra("comment_data");

        // Tapping a reply opens CommentActivity in reply mode, with this comment's replyId and the
        // tapped reply's id and nickname; request code 10023 is matched in onActivityResult.
        adapter.setOnItemClickListener(new MoreReplyAdapter.ReplyItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                MoreReplyBean.DataBean bean = replies.get(position);
                int id = bean.getId();
                String nikeName = bean.getNikeName();
                startActivityForResult(new Intent(activity, CommentActivity.class)
                        .putExtra("reply_id",replyId)
                        .putExtra("jump_type","回复")
                        .putExtra("id",id)
                        .putExtra("nickname",nikeName),10023);
            }
        });
        
        bindHeader();
        loadReplies();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful reply reloads from page 1.
        if(RESULT_OK==resultCode&&10023==requestCode){
            pageNumber=1;
            loadReplies();
        }
    }

    /**
     * 加载回复内容
     */
    private void loadReplies(){
        // pageSize is fixed at 10, and pageNumber is the field's value at call time, so callers
        // set it before calling.
        String urlStr = ApiUrls.REPLY_LIST_URL+"examine_status="+examineStatus+"&token="+token+
                "&t_role_id="+roleId+"&t_role_type="+roleType+"&roleType="+roleType+"&roleId="+roleId
                +"&pageSize=10&pageNumber="+pageNumber+"&replyId="+replyId;
        Request<String> request = NoHttp.createStringRequest(urlStr, RequestMethod.GET);
        // 176 is the message code handled in onMessage; the scroll view is passed along with the
        // request.
        requestWithScrollRefresh(1165,176,request,refreshScrollView);
    }

    /**
     * 绑定回复头部内容
     */
    private void bindHeader() {
        // commentData is null when the extra is missing, and this first getter would then throw.
        replyId = commentData.getReplyId();
        String headImgStr = commentData.getHeadImg();
        String nickNameStr = commentData.getNickName();
        String timeStr = commentData.getTime();
        String contentStr = commentData.getContent();

        // A missing avatar URL falls back to the bundled ic_avatar, and both are cropped to a
        // circle; an empty nickname, content or time each shows "暂无".
        if(StringUtil.isNotEmpty(headImgStr)){
            Glide.with(activity).load(headImgStr)
                    .apply(new com.bumptech.glide.request.RequestOptions().transform(new CircleCropTransformation(activity))).into(avatarImage);
        }else{
            Glide.with(activity).load(R.mipmap.ic_avatar)
                    .apply(new com.bumptech.glide.request.RequestOptions().transform(new CircleCropTransformation(activity))).into(avatarImage);
        }
        if(StringUtil.isNotEmpty(nickNameStr)){
            nickText.setText(nickNameStr);
        }else{
            nickText.setText("暂无");
        }
        
        if(StringUtil.isNotEmpty(contentStr)){
            contentText.setText(contentStr);
        }else{
            contentText.setText("暂无");
        }

        if(StringUtil.isNotEmpty(timeStr)){
            timeText.setText(timeStr);
        }else{
            timeText.setText("暂无");
        }
     
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
    }

    @Override
    public void processClick(View v) {
        if(v.getId()==R.id.ll_back){
            finish();
        }
    }

    /**
     * 刷新监听器，下拉刷新序列号重置,重新加载数据
     */
    class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {
        /**
         * Both pull directions start the same task; the captured mode decides what gets loaded.
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            new RefreshTask(refreshView).execute();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            new RefreshTask(refreshView).execute();
        }
    }
    

    /**
     * 异步刷新重新加载数据
     */
    private class RefreshTask extends AsyncTask<Object, Object, Object> {
        PullToRefreshBase refreshView;
        PullToRefreshBase.Mode mode;

        public RefreshTask(PullToRefreshBase refreshView) {
            this.refreshView = refreshView;
            // The mode is captured when the task is made, before the task runs.
            mode = refreshView.getCurrentMode();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // No background work is done; the task only defers loadForMode to the UI thread
            // through onPostExecute.
            return null;
        }

        /**
         * Pulling from the start resets to page 1, and pulling from the end increments only while
         * hasNext is true. Example: on page 2 with hasNext false, pulling up loads nothing and
         * pageNumber stays 2.
         */
        private void loadForMode() {
            if (mode == PullToRefreshBase.Mode.PULL_FROM_START) { // 下拉刷新重新加载第一页数据
                pageNumber=1;
                loadReplies();
            }
            if (hasNext) { // 跟新数据
                if (mode == PullToRefreshBase.Mode.PULL_FROM_END) { // 上拉加载更多重新加载数据
                    pageNumber++;
                    loadReplies();
                }
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            loadForMode();
            // Called whether or not a request was sent, so the pull indicator closes in both
            // cases.
            refreshView.onRefreshComplete();
        }
    }
    
}
