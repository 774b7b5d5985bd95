/*
 * Binds a list of forum post beans into rows inflated from list_bbs_item, with the board type
 * string given at construction deciding how each row looks and where a comment tap leads.
 * onCreateViewHolder makes the adapter itself the click listener of every row, onBindViewHolder
 * writes the row position into the row's tag, and onClick reads that tag back to report the
 * position to an optional OnItemClickListener. Each bind puts "暂无" into empty text fields and
 * shows up to three thumbnails from a comma-separated image string. Image taps open
 * BigImgActivity, and comment taps open CommentActivity through one of the board fragments.
 */
package com.garritor.quickmatch51.bbs;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.domain.bbs.PostsBean;
import com.garritor.quickmatch51.util.CircleCropTransformation;
import com.garritor.quickmatch51.util.StringUtil;

import java.util.List;

public class PostAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Held by reference as passed in; a null list gives zero items in getItemCount and skips the
     * bind body.
     */
    private List<PostsBean.DataBean> posts;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Compared with "主帖", "发表心情", "曝光台" and "救助台" while binding; any other value shows the avatar
     * row, and comment taps then start nothing.
     */
    private String type;// 发表心情等

    public PostAdapter(Context context, List<PostsBean.DataBean> posts, String type) {
        this.context = context;
        this.posts = posts;
        this.type = type;
        // Built from the same context that later loads images and starts activities.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // The Integer tag is the position written at the row's last bind, so a row reports the
            // position it was last bound to.
            itemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    /**
     * onClick前面的，增加一个接口，外部可调用
     */
    public void setItemClickListener(OnItemClickListener listener) {
        // Passing null stops forwarding, because onClick checks for null before calling.
        this.itemClickListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false so the RecyclerView adds the row itself, while layout params still
        // come from the parent.
        View view = inflater.inflate(R.layout.list_bbs_item, viewGroup, false);
        // One listener is shared by all rows; rows are told apart by their tag, not by a captured
        // position.
        view.setOnClickListener(this);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PostViewHolder holder = (PostViewHolder) viewHolder;
        // The tag is rewritten on every bind, so a recycled view carries its current position.
        viewHolder.itemView.setTag(i);
        if (posts != null && posts.size() > 0) {
            // Values used inside the click listeners below are final locals, so each listener
            // keeps this bind's post id and image string even after the holder is recycled.
            final PostsBean.DataBean bean = posts.get(i);
            String headImg = bean.getHeadImg();
            final String imgs = bean.getImgs();
            String nikeName = bean.getNikeName();
            String title = bean.getTitle();
            String content = bean.getContent();
            String time = bean.getTime();
            bean.getLikeAmount();
            int replyAmount = bean.getReplyAmount();
            int visitorAmount = bean.getVisitorAmount();
            final int postId = bean.getPostId();

            //帖子
            if ("主帖".equals(type)) {
                // The "主帖" board removes the avatar and nickname row entirely (GONE takes no
                // space) and prefixes the time, e.g. "发表于：" followed by the raw time string.
                holder.avatarNickLayout.setVisibility(View.GONE);
                if (StringUtil.isNotEmpty(time)) {
                    holder.timeView.setText("发表于：" + time);
                } else {
                    holder.timeView.setText("暂无");
                }
            } else {
                // Visibility is set in both branches, so a row never keeps the state of the view
                // it was recycled from.
                holder.avatarNickLayout.setVisibility(View.VISIBLE);

                if (StringUtil.isNotEmpty(headImg)) {
                    // The remote avatar is cropped to a circle; with an empty URL the bundled
                    // ic_avatar gets the same crop, so the view never shows an avatar left from an
                    // earlier bind.
                    Glide.with(context).load(headImg).apply(new RequestOptions()
                            .transform(new CircleCropTransformation(context)))
                            .into(holder.avatar);
                } else {
                    Glide.with(context).load(R.mipmap.ic_avatar).apply(new RequestOptions()
                            .transform(new CircleCropTransformation(context)))
                            .into(holder.avatar);
                }
                if (StringUtil.isNotEmpty(nikeName)) {
                    holder.nickName.setText(nikeName);
                } else {
                    holder.nickName.setText("暂无");
                }
                // Other boards show the time with no prefix.
                if (StringUtil.isNotEmpty(time)) {
                    holder.timeView.setText(time);
                } else {
                    holder.timeView.setText("暂无");
                }
            }

            //设置点击大图片的方法
            holder.image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each thumbnail passes its zero-based slot under "intwhich" together with the
                    // whole, unsplit imgs string.
                    context.startActivity(new Intent(context, BigImgActivity.class)
                            .putExtra("intwhich", 0)
                            .putExtra("imgs", imgs));
                }
            });
            holder.image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, BigImgActivity.class)
                            .putExtra("intwhich", 1)
                            .putExtra("imgs", imgs));
                }
            });
            // Listeners are set even on slots hidden below; an INVISIBLE or GONE view receives no
            // taps.
            holder.image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, BigImgActivity.class)
                            .putExtra("intwhich", 2)
                            .putExtra("imgs", imgs));
                }
            });

            // A value of "暂无" is treated like an empty string and hides the whole image strip.
            if (StringUtil.isNotEmpty(imgs) && !"暂无".equals(imgs)) {
                holder.imageContainer.setVisibility(View.VISIBLE);
                // Worked example: "a.jpg,b.jpg" splits into two entries, so slots one and two load
                // and slot three stays INVISIBLE, keeping its space; three entries fill all three
                // slots.
                if (imgs.contains(",")) {
                    //两张或三张的时候，显现
                    String[] split = imgs.split(",");
                    if (split != null) {
                        holder.image1.setVisibility(View.VISIBLE);
                        if (split.length == 2) {
                            holder.image2.setVisibility(View.VISIBLE);
                            holder.image3.setVisibility(View.INVISIBLE);
                            Glide.with(context).load(split[0]).into(holder.image1);
                            Glide.with(context).load(split[1]).into(holder.image2);
                        } else if (split.length == 3) {
                            holder.image2.setVisibility(View.VISIBLE);
                            holder.image3.setVisibility(View.VISIBLE);
                            Glide.with(context).load(split[0]).into(holder.image1);
                            Glide.with(context).load(split[1]).into(holder.image2);
                            Glide.with(context).load(split[2]).into(holder.image3);
                        }
                    }
                } else {
                    // A single URL with no comma fills only the first slot.
                    holder.image1.setVisibility(View.VISIBLE);
                    holder.image2.setVisibility(View.INVISIBLE);
                    holder.image3.setVisibility(View.INVISIBLE);
                    Glide.with(context).load(imgs).into(holder.image1);
                }
            } else {
                holder.imageContainer.setVisibility(View.GONE);
            }

            if (StringUtil.isNotEmpty(title)) {
                holder.titleView.setText(title);
            } else {
                holder.titleView.setText("暂无");
            }

            if (StringUtil.isNotEmpty(content)) {
                holder.descView.setText(content);
            } else {
                holder.descView.setText("暂无");
            }
            // A zero count is shown as "0"; any other count is turned into text by concatenation,
            // e.g. 12 becomes "12".
            if (replyAmount != 0) {
                holder.commentView.setText("" + replyAmount);
            } else {
                holder.commentView.setText("0");
            }
            if (visitorAmount != 0) {
                holder.lookView.setText("" + visitorAmount);
            } else {
                holder.lookView.setText("0");
            }

            holder.commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The post id goes as an int extra under "post_id", and "jump_type" is set to
                    // "评论".
                    Intent intent = new Intent(context, CommentActivity.class).putExtra("post_id", postId);
                    intent.putExtra("jump_type", "评论");
                    // The result returns to the fragment held in that board's static field, each
                    // board with its own request code; a type with no match starts no activity.
                    if ("发表心情".equals(type)) {
                        PostsFragment.instance.startActivityForResult(intent, 10021);
                    } else if ("曝光台".equals(type)) {
                        ExposureBoardFragment.currentInstance.startActivityForResult(intent, 10020);
                    } else if ("救助台".equals(type)) {
                        HelpBoardFragment.currentInstance.startActivityForResult(intent, 10019);
                    } else if ("主帖".equals(type)) {
                        MainPostsFragment.currentInstance.startActivityForResult(intent, 10022);
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind is requested.
        return posts == null ? 0 : posts.size();
    }


    //内部类ViewHolder
    private class PostViewHolder extends RecyclerView.ViewHolder {

        //头像
        private ImageView avatar;

        //昵称
        private TextView nickName;

        //标题
        private TextView titleView;

        //描述
        private TextView descView;

        //图片
        private ImageView image1;
        private ImageView image2;
        private ImageView image3;

        //时间
        private TextView timeView;
        //浏览
        private TextView lookView;
        //回复
        private TextView commentView;

        //图片布局
        private LinearLayout imageContainer;

        //头像和昵称显示
        private LinearLayout avatarNickLayout;


        /**
         * Looks each child up once per inflated row so every bind reuses the references; an id
         * missing from list_bbs_item leaves its field null.
         */
        public PostViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_img);
            nickName = itemView.findViewById(R.id.tv_nick);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
            timeView = itemView.findViewById(R.id.tv_time);
            lookView = itemView.findViewById(R.id.tv_look);
            commentView = itemView.findViewById(R.id.tv_comment);
            image1 = itemView.findViewById(R.id.iv_img1);
            image2 = itemView.findViewById(R.id.iv_img2);
            image3 = itemView.findViewById(R.id.iv_img3);
            imageContainer = itemView.findViewById(R.id.ll_img_container);
            avatarNickLayout = itemView.findViewById(R.id.ll_avatar_nick);
        }
    }


    //创建一个Item的回调接口
    private PostAdapter.OnItemClickListener itemClickListener = null;

    /**
     * Called for taps on a whole row; postion is the adapter position read from the row's tag.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }
}
