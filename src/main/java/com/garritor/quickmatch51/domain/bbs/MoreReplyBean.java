package com.garritor.quickmatch51.domain.bbs;

import java.util.List;

/**
 * Reply of a comment's replies: paging in pageInfo, the replies in data; parentNikeName is the
 * nickname replied to ("无" when the reply answers the comment itself).
 */
public class MoreReplyBean {
    private PageInfoBean pageInfo;
    private List<DataBean> data;

    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class PageInfoBean {
        private boolean hasNext;

        public boolean isHasNext() {
            return hasNext;
        }
    }

    public static class DataBean {
        private int id;
        /**
         * Spelled nikeName, as in PostsBean, not nickName as in CommentBean. Keep the spelling as
         * it is, or the value may no longer be filled from the reply.
         */
        private String nikeName;
        /**
         * Compare against "无" to tell a reply to the comment itself from a reply to another reply.
         */
        private String parentNikeName;
        private String content;
        private String time;

        public int getId() {
            return id;
        }

        public String getNikeName() {
            return nikeName;
        }

        public String getParentNikeName() {
            return parentNikeName;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }
    }
}
