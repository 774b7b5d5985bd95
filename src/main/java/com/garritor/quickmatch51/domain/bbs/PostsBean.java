/*
 * Mirrors the post-list reply: code carries the server's status string, pageInfo the paging state
 * and data one DataBean per post. All holders are getter-only with no setters or constructors, so
 * values come from direct field filling and otherwise keep Java defaults.
 */
package com.garritor.quickmatch51.domain.bbs;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a forum board's post list: code, paging in pageInfo, the posts in data. A post is
 * handed to PostDetailsActivity in its intent, so it is Serializable.
 */
public class PostsBean {
    /**
     * Kept as a String, so a status such as "0000" keeps its leading zeros and must be compared as
     * text.
     */
    private String code;
    private PageInfoBean pageInfo;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class PageInfoBean {
        private boolean hasNext;
        private int totalRows;

        public boolean isHasNext() {
            return hasNext;
        }

        public int getTotalRows() {
            return totalRows;
        }
    }

    /**
     * Every field is a String or int, so serializing an entry for an Intent extra needs nothing
     * more than this marker interface.
     */
    public static class DataBean implements Serializable {
        private int postId;
        private String headImg;
        private String nikeName;
        private String title;
        private String content;
        /**
         * All images of a post arrive as one String; any splitting into separate images is left to
         * whoever reads this field.
         */
        private String imgs;
        private String time;
        /**
         * The three counts are plain ints and default to 0 when the reply omits them.
         */
        private int likeAmount;
        private int replyAmount;
        private int visitorAmount;

        public int getPostId() {
            return postId;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getNikeName() {
            return nikeName;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImgs() {
            return imgs;
        }

        public String getTime() {
            return time;
        }

        public int getLikeAmount() {
            return likeAmount;
        }

        public int getReplyAmount() {
            return replyAmount;
        }

        public int getVisitorAmount() {
            return visitorAmount;
        }
    }
}
