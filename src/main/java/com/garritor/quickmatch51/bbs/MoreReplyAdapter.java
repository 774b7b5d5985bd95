/*
 * Binds reply beans into rows inflated from list_more_comment_item, each showing a nickname, text
 * and time, with fallback text for empty fields. A reply whose parent nickname is set and is not
 * "无" shows as parent name, a full-width colon and the content, in colorPrimary with commentView
 * visible. Other replies show only the content in color_28. Every row click goes to this adapter's
 * onClick, which reads the position from the row tag and passes it to the listener.
 */
package com.garritor.quickmatch51.bbs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.domain.bbs.MoreReplyBean;
import com.garritor.quickmatch51.util.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * @desc : 更多回复适配器
 */

public class MoreReplyAdapter extends RecyclerView.Adapter
        implements View.OnClickListener {

    public interface ReplyItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Stays null until setOnItemClickListener is called; clicks before that are ignored.
     */
    private ReplyItemClickListener itemClickListener = null;
    /**
     * The caller's list is stored as given, so the caller must notify the adapter after changing
     * it.
     */
    private List<MoreReplyBean.DataBean> items;
    private Context context;
    private LayoutInflater inflater;

    public MoreReplyAdapter(Context context, List<MoreReplyBean.DataBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // The tag is the position stored at the row's last bind, unboxed from the Integer set
            // in onBindViewHolder.
            itemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    public void setOnItemClickListener(ReplyItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_more_comment_item, parent, false);
        // One listener, this adapter, serves every row; rows are told apart by their tag, not by
        // separate listeners.
        view.setOnClickListener(this);
        return new ReplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReplyViewHolder replyViewHolder = (ReplyViewHolder) holder;
        holder.itemView.setTag(position);
        if (items != null && items.size() > 0) {
            MoreReplyBean.DataBean dataBean = items.get(position);
            String nikeName = dataBean.getNikeName();
            String content = dataBean.getContent();
            String parentNikeName = dataBean.getParentNikeName();
            String time = dataBean.getTime();
            if (StringUtil.isNotEmpty(nikeName)) {
                replyViewHolder.nickView.setText(nikeName);
            } else {
                replyViewHolder.nickView.setText("暂无");
            }
            // Example: parent "A" with content "hi" shows "A：hi" in colorPrimary; parent "无" takes
            // the else branch and shows "hi" alone.
            if (StringUtil.isNotEmpty(parentNikeName) && !"无".equals(parentNikeName)) {
                replyViewHolder.commentView.setVisibility(View.VISIBLE);
                replyViewHolder.descView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                if (StringUtil.isNotEmpty(content)) {
                    replyViewHolder.descView.setText(parentNikeName + "：" + content);
                } else {
                    replyViewHolder.descView.setText(parentNikeName + "：");
                }
            } else {
                // Both branches set visibility and color because holders are reused; a row last
                // bound to a reply with a parent would otherwise keep its label and color.
                replyViewHolder.commentView.setVisibility(View.GONE);
                replyViewHolder.descView.setTextColor(context.getResources().getColor(R.color.color_28));
                if (StringUtil.isNotEmpty(content)) {
                    replyViewHolder.descView.setText(content);
                } else {
                    replyViewHolder.descView.setText("暂无");
                }
            }
            if (StringUtil.isNotEmpty(time)) {
                replyViewHolder.timeView.setText(time);
            } else {
                replyViewHolder.timeView.setText("暂无");
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked to bind one.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the four text views once per inflated row, so binding reuses them instead of
     * searching the row each time.
     */
    private class ReplyViewHolder extends RecyclerView.ViewHolder
            implements Serializable {
        private TextView commentView, nickView, descView, timeView;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            commentView = (TextView) itemView.findViewById(R.id.tv_comment);
            nickView = (TextView) itemView.findViewById(R.id.tv_nick);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
