/*
 * Holds one entry of the user's replies, built through one of two constructors chosen by the kind
 * of reply: the first fills the post fields (postsTitle, postsContent, postsImgs), the second the
 * reply fields (replyContent, replyImg). Whatever the chosen constructor skips stays null, so a
 * reader should branch on getType before reading those fields.
 */
package com.garritor.quickmatch51.domain.bbs;

/**
 * One entry of "my replies": type 0 is a reply to a post (with the post's title, content and
 * images), type 1 a reply to a comment (with that comment's content and image).
 */
public class RepliesPostBean {
    private String content;
    private String headImg;
    private String nickName;
    private String postsContent;
    private String postsImgs;
    private String postsTitle;
    private String replyContent;
    private String replyImg;
    /**
     * Set by both constructors, so it is present whichever kind of entry this is.
     */
    private int replyPostId;
    private String time;
    /**
     * Only stored; a value other than 0 or 1 is not rejected here.
     */
    private int type;

    /**
     * Used for type 0 entries: sets the post's title, content and images and leaves replyContent
     * and replyImg null. The type argument is stored as passed and is not checked against the kind
     * this constructor fills.
     */
    public RepliesPostBean(String content, String headImg, String nickName, String postsContent, String postsImgs, String postsTitle, int replyPostId, String time, int type) {
        this.content = content;
        this.headImg = headImg;
        this.nickName = nickName;
        this.postsContent = postsContent;
        this.postsImgs = postsImgs;
        this.postsTitle = postsTitle;
        this.replyPostId = replyPostId;
        this.time = time;
        this.type = type;
    }

    /**
     * Used for type 1 entries; note the different argument order, with replyPostId, time and type
     * coming before the reply content and image. postsTitle, postsContent and postsImgs stay null.
     */
    public RepliesPostBean(String content, String headImg, String nickName, int replyPostId, String time, int type, String replyContent, String replyImg) {
        this.content = content;
        this.headImg = headImg;
        this.nickName = nickName;
        this.replyPostId = replyPostId;
        this.time = time;
        this.type = type;
        this.replyContent = replyContent;
        this.replyImg = replyImg;
    }

    public String getContent() {
        return content;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPostsContent() {
        return postsContent;
    }

    public String getPostsImgs() {
        return postsImgs;
    }

    public String getPostsTitle() {
        return postsTitle;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getReplyImg() {
        return replyImg;
    }

    public int getReplyPostId() {
        return replyPostId;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
