/*
 * Binds reply entries to rows of list_replies_item. Each entry is either a reply to a post (type
 * 0) or a reply to a comment (type 1). The list is held by reference from the caller, and each
 * row's click goes through the adapter to an optional ReplyClickListener along with the row
 * position. Binding fills the avatar, comment text and time, then uses type to choose which post
 * or reply fields fill the title, description and image. Empty values are shown as a placeholder
 * text.
 */
package com.garritor.quickmatch51.bbs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.domain.bbs.RepliesPostBean;
import com.garritor.quickmatch51.util.CircleCropTransformation;
import com.garritor.quickmatch51.util.StringUtil;

import java.util.List;

public class RepliesAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Null until setOnItemClickListener is called; clicks are dropped until then.
     */
    private ReplyClickListener listener = null;
    private Context context;
    private List<RepliesPostBean> replies;
    private LayoutInflater inflater;

    public RepliesAdapter(Context context, List<RepliesPostBean> replies){
        this.context = context;
        this.replies = replies;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onClick(View view) {
        //点击监听
        if (listener != null) {
            // The position comes from the tag set in onBindViewHolder. The tag is rewritten on
            // every bind, so it matches the data the row currently shows.
            listener.onItemClick(view, (int) view.getTag());

        }
    }

    public void setOnItemClickListener(ReplyClickListener listener) {
        this.listener = listener;
    }

    //视图持有者
    private class RepliesViewHolder extends RecyclerView.ViewHolder{
        //list_replies_item
        private ImageView avatar;
        private TextView nickName;
        private TextView time;
        private TextView otherComment;//他人的评论
        private TextView mineTitle;
        private TextView mineDesc;
        private ImageView mineImg;

        public RepliesViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_img);
            nickName = (TextView) itemView.findViewById(R.id.tv_nick);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            otherComment = (TextView) itemView.findViewById(R.id.tv_other_comment);
            mineTitle = (TextView) itemView.findViewById(R.id.tv_mine_title);
            mineDesc = (TextView) itemView.findViewById(R.id.tv_mine_desc);
            mineImg = (ImageView) itemView.findViewById(R.id.iv_mine_img);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.list_replies_item, parent, false);
        // A single listener, the adapter itself, serves every row; rows are told apart by their
        // tag.
        itemView.setOnClickListener(this);
        RepliesViewHolder viewHolder = new RepliesViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RepliesViewHolder viewHolder = (RepliesViewHolder) holder;
        // Stored before the data check so the click handler can read a position for every bound
        // row.
        holder.itemView.setTag(position);
        if (replies != null && replies.size() > 0) {
            RepliesPostBean bean = replies.get(position);
            String headImg = bean.getHeadImg();
            String content = bean.getContent();
            String time = bean.getTime();
            //帖子回复字段
            String nickName = bean.getNickName();
            String postsContent = bean.getPostsContent();
            String postsImgs = bean.getPostsImgs();
            String postsTitle = bean.getPostsTitle();
            //评论回复字段
            String replyContent = bean.getReplyContent();
            String replyImg = bean.getReplyImg();
            //复用字段
            int replyPostId = bean.getReplyPostId();
            int type = bean.getType();
            if (StringUtil.isNotEmpty(headImg)) {
                // Avatars are cropped to a circle. An empty headImg falls back to the ic_avatar
                // mipmap with the same crop.
                Glide.with(context).load(headImg)
                        .apply(new RequestOptions().transform(new CircleCropTransformation(context)))
                        .into(viewHolder.avatar);
            } else {
                Glide.with(context).load(R.mipmap.ic_avatar)
                        .apply(new RequestOptions().transform(new CircleCropTransformation(context)))
                        .into(viewHolder.avatar);
            }
            //他人评论
            if (StringUtil.isNotEmpty(content)){
                viewHolder.otherComment.setText(content);
            }else{
                viewHolder.otherComment.setText("暂无");
            }
            //回复时间
            if (StringUtil.isNotEmpty(time)) {
                // Keeps the part after the first space and cuts it at its last colon, so a value
                // like "x 14:05:33" shows "14:05".
                String[] split = time.split(" ");
                if (split.length > 1) {
                    int index = split[1].lastIndexOf(":");
                    String substring = split[1].substring(0, index);
                    viewHolder.time.setText(substring);
                }
            }else{
                viewHolder.time.setText("暂无");
            }

            //根据type区分类型
            if (type == 0) {
                //帖子回复
                //昵称
                if (StringUtil.isNotEmpty(nickName)){
                    // For type 0 the nickname, post title and post content describe a reply made
                    // to one of the user's posts.
                    viewHolder.nickName.setText(nickName+"的评论");
                }else{
                    viewHolder.nickName.setText("暂无");
                }
                //帖子内容
                if (StringUtil.isNotEmpty(postsContent)){
                    viewHolder.mineDesc.setText(postsContent);
                }else{
                    viewHolder.mineDesc.setText("暂无");
                }
                //显示标题
                viewHolder.mineTitle.setVisibility(View.VISIBLE);
                //我的标题
                if (StringUtil.isNotEmpty(postsTitle)){
                    viewHolder.mineTitle.setText(postsTitle);
                }else{
                    viewHolder.mineTitle.setText("暂无");
                }
                // A postsImgs value equal to the placeholder text is treated as no image, the same
                // as an empty one.
                if (StringUtil.isNotEmpty(postsImgs) && !"暂无".equals(postsImgs)){
                    viewHolder.mineImg.setVisibility(View.VISIBLE);
                    // postsImgs may hold several addresses separated by commas, and only the first
                    // is loaded, so "a.jpg,b.jpg" shows a.jpg.
                    if (postsImgs.contains(",")){
                        String[] split = postsImgs.split(",");
                        if (split!=null){
                            Glide.with(context).load(split[0]).into(viewHolder.mineImg);
                        }
                    }else{
                        //一张图
                        Glide.with(context).load(postsImgs).into(viewHolder.mineImg);
                    }
                }else{
                    // Hidden explicitly because a recycled row may still show an image from an
                    // earlier bind.
                    viewHolder.mineImg.setVisibility(View.GONE);
                }
            } else if (type == 1) {
                //评论回复
                //昵称
                if (StringUtil.isNotEmpty(nickName)){
                    // Type 1 rows show the reply text and image and hide the title that type 0
                    // rows make visible, so each bind sets the visibility both ways.
                    viewHolder.nickName.setText(nickName+"的回复");
                }else{
                    viewHolder.nickName.setText("暂无");
                }
                //隐藏标题
                viewHolder.mineTitle.setVisibility(View.GONE);
                //回复内容
                if (StringUtil.isNotEmpty(replyContent)){
                    viewHolder.mineDesc.setText(replyContent);
                }else{
                    viewHolder.mineDesc.setText("暂无");
                }
                //回复图片
                if (StringUtil.isNotEmpty(replyImg)){
                    viewHolder.mineImg.setVisibility(View.VISIBLE);
                    // Only the first of a comma-separated list is loaded, as for post images.
                    // Unlike postsImgs, a value equal to the placeholder is not filtered out here.
                    if (replyImg.contains(",")){
                        String[] split = replyImg.split(",");
                        if (split!=null){
                            Glide.with(context).load(split[0]).into(viewHolder.mineImg);
                        }
                    }else{
                        //一张图
                        Glide.with(context).load(replyImg).into(viewHolder.mineImg);
                    }
                }else{
                    viewHolder.mineImg.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter works before any data exists.
        return replies == null ? 0 : replies.size();
    }

    //点击监听
    public interface ReplyClickListener {
        /**
         * pos is the position taken from the row's tag at click time.
         */
        void onItemClick(View view, int pos);
    }
}
