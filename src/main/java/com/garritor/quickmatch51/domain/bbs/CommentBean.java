/*
 * Mirrors the comment-list reply as nested read-only holders: pageInfo tells whether another page
 * follows and how many rows exist, and data carries one DataBean per comment. No setters or
 * constructors are declared, so every field keeps its Java default (null, false, 0) unless filled
 * directly.
 */
package com.garritor.quickmatch51.domain.bbs;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a post's comment list: paging in pageInfo, the comments in data. A comment is handed
 * to MorecommentActivity in its intent, so it is Serializable.
 */
public class CommentBean {
    private PageInfoBean pageInfo;
    private List<DataBean> data;

    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class PageInfoBean {
        /**
         * Defaults to false when absent, which reads the same as having reached the last page.
         */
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
     * Every field is a String, int or boolean, so an entry serializes into an Intent extra without
     * any further work.
     */
    public static class DataBean implements Serializable {
        private int replyId;
        private String headImg;
        private String nickName;
        private String content;
        private String time;
        private boolean ifLike;
        private int likeAmount;
        private int replyAmount;

        public int getReplyId() {
            return replyId;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getNickName() {
            return nickName;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public boolean isIfLike() {
            return ifLike;
        }

        public int getLikeAmount() {
            return likeAmount;
        }

        public int getReplyAmount() {
            return replyAmount;
        }
    }
}
