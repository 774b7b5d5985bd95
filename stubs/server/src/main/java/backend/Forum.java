// Back-end stand-in: the forum - posts on the three boards, the comments on a post, the replies to a
// comment, the likes on comments, and the images accounts upload (the forum's post images and the
// other screens' pictures alike), served back at the address the upload answers with.
package backend;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Forum {

    /** postType as PostedActivity sends it: its category list position + 1. */
    static final int MOOD = 1, EXPOSURE = 2, HELP = 3;

    static class Post {
        int postId;
        int postType;
        Accounts.Account author;
        String title = "";
        String content = "";
        /** Up to three image addresses, comma separated ("" when none). */
        String imgs = "";
        String time = Accounts.now();
        final Set<Accounts.Account> visitors = new HashSet<>();
    }

    /** A comment on a post (postsReply); its replies hang under it. */
    static class Comment {
        int replyId;
        int seq;
        Post post;
        Accounts.Account author;
        String content;
        String time = Accounts.now();
        final Set<Accounts.Account> likers = new HashSet<>();
    }

    /** A reply under a comment (ReplyReply), answering the comment itself or another reply. */
    static class Reply {
        int id;
        int seq;
        Comment comment;
        /** The reply it answers, or null when it answers the comment. */
        Reply parent;
        Accounts.Account author;
        String content;
        String time = Accounts.now();
    }

    static class Image {
        int id;
        Accounts.Account owner;
        String name;
        byte[] bytes;
    }

    final List<Post> posts = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Reply> replies = new ArrayList<>();
    final List<Image> images = new ArrayList<>();
    /** Orders comments and replies together (the replies-to-me list mixes both). */
    private int seq;

    void addRoutes(BackendServer server) {
        server.route("GET", "postList", true, this::postList);
        server.route("POST", "posts", true, this::addPost);
        server.route("GET", "myPosts", true, this::myPosts);
        server.route("GET", "postReplyList", true, this::commentList);
        server.route("GET", "replyMyPostsInfo", true, this::postOfComment);
        server.route("POST", "postsReply", true, this::addComment);
        server.route("POST", "ReplyReply", true, this::addReply);
        server.route("GET", "replyReplyList", true, this::replyList);
        server.route("PUT", "addLike", true, this::like);
        server.route("GET", "replyMessages", true, this::repliesToMe);
        server.route("POST", "uploadImg", true, this::upload);
        server.route("GET", "forumImg/", false, this::image);
    }

    private Post post(int postId) {
        for (Post post : posts) {
            if (post.postId == postId) {
                return post;
            }
        }
        return null;
    }

    private Comment comment(int replyId) {
        for (Comment comment : comments) {
            if (comment.replyId == replyId) {
                return comment;
            }
        }
        return null;
    }

    /** A board's posts (postType), newest first. */
    private Object postList(Call call) {
        int postType = call.intParam("postType", 0);
        List<Object> rows = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (posts.get(i).postType == postType) {
                rows.add(postItem(posts.get(i)));
            }
        }
        return BackendServer.page(rows, call.intParam("pageNumber", 1), call.intParam("pageSize", 0));
    }

    /** The caller's own posts, newest first. */
    private Object myPosts(Call call) {
        List<Object> rows = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (posts.get(i).author == call.account) {
                rows.add(postItem(posts.get(i)));
            }
        }
        return BackendServer.page(rows, call.intParam("pageNumber", 1), call.intParam("pageSize", 0));
    }

    /** Keys as PostsBean.DataBean and PostDetailsActivity (message 183) read them. */
    private Map<String, Object> postItem(Post post) {
        int replyAmount = 0;
        for (Comment comment : comments) {
            if (comment.post == post) {
                replyAmount++;
            }
        }
        for (Reply reply : replies) {
            if (reply.comment.post == post) {
                replyAmount++;
            }
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("postId", post.postId);
        item.put("headImg", post.author.headImg);
        item.put("nikeName", post.author.nickName);
        item.put("title", post.title);
        item.put("content", post.content);
        item.put("imgs", post.imgs);
        item.put("time", post.time);
        item.put("replyAmount", replyAmount);
        item.put("visitorAmount", post.visitors.size());
        return item;
    }

    /** postType 1-3, optional title (75 chars at most), content (470) and imgs (3 at most). */
    private Object addPost(Call call) {
        int postType = call.intParam("postType", 0);
        if (postType < MOOD || postType > HELP) {
            return BackendServer.fail("请先选择帖子分类");
        }
        if (call.param("title").length() > 75 || call.param("content").length() > 470) {
            return BackendServer.fail("帖子的标题或内容太长");
        }
        if (!call.param("imgs").isEmpty() && call.param("imgs").split(",").length > 3) {
            return BackendServer.fail("最多三张图片");
        }
        Post post = new Post();
        post.postId = posts.isEmpty() ? 1 : posts.get(posts.size() - 1).postId + 1;
        post.postType = postType;
        post.author = call.account;
        post.title = call.param("title");
        post.content = call.param("content");
        post.imgs = call.param("imgs");
        posts.add(post);
        return BackendServer.envelope("0000", "发帖成功", "", post.postId);
    }

    /** A post's comments, newest first; page 1 counts the caller as a visitor of the post. */
    private Object commentList(Call call) {
        Post post = post(call.intParam("postId", 0));
        if (post == null) {
            return BackendServer.fail("帖子不存在");
        }
        int pageNumber = call.intParam("pageNumber", 1);
        if (pageNumber <= 1) {
            post.visitors.add(call.account);
        }
        List<Object> rows = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment comment = comments.get(i);
            if (comment.post == post) {
                rows.add(commentItem(comment, call.account));
            }
        }
        return BackendServer.page(rows, pageNumber, call.intParam("pageSize", 0));
    }

    /** Keys as CommentBean.DataBean reads them; ifLike is the caller's own like. */
    private Map<String, Object> commentItem(Comment comment, Accounts.Account caller) {
        int replyAmount = 0;
        for (Reply reply : replies) {
            if (reply.comment == comment) {
                replyAmount++;
            }
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("replyId", comment.replyId);
        item.put("headImg", comment.author.headImg);
        item.put("nickName", comment.author.nickName);
        item.put("content", comment.content);
        item.put("time", comment.time);
        item.put("ifLike", comment.likers.contains(caller));
        item.put("likeAmount", comment.likers.size());
        item.put("replyAmount", replyAmount);
        return item;
    }

    /** The post a comment (replayPostsId, the replies list's replyPostId) belongs to. */
    private Object postOfComment(Call call) {
        Comment comment = comment(call.intParam("replayPostsId", 0));
        if (comment == null) {
            return BackendServer.fail("评论不存在");
        }
        return BackendServer.ok(postItem(comment.post));
    }

    private Object addComment(Call call) {
        Post post = post(call.intParam("postsId", 0));
        if (post == null) {
            return BackendServer.fail("帖子不存在");
        }
        if (call.param("content").trim().isEmpty()) {
            return BackendServer.fail("评论内容不能为空");
        }
        Comment comment = new Comment();
        comment.replyId = comments.isEmpty() ? 1 : comments.get(comments.size() - 1).replyId + 1;
        comment.seq = ++seq;
        comment.post = post;
        comment.author = call.account;
        comment.content = call.param("content");
        comments.add(comment);
        return BackendServer.envelope("0000", "评论成功", "", comment.replyId);
    }

    /** replyId: the comment; id: the reply answered there, -1 (or 0) for the comment itself. */
    private Object addReply(Call call) {
        Comment comment = comment(call.intParam("replyId", 0));
        if (comment == null) {
            return BackendServer.fail("评论不存在");
        }
        if (call.param("content").trim().isEmpty()) {
            return BackendServer.fail("回复内容不能为空");
        }
        Reply parent = null;
        int id = call.intParam("id", 0);
        if (id > 0) {
            for (Reply reply : replies) {
                if (reply.id == id && reply.comment == comment) {
                    parent = reply;
                }
            }
            if (parent == null) {
                return BackendServer.fail("回复不存在");
            }
        }
        Reply reply = new Reply();
        reply.id = replies.isEmpty() ? 1 : replies.get(replies.size() - 1).id + 1;
        reply.seq = ++seq;
        reply.comment = comment;
        reply.parent = parent;
        reply.author = call.account;
        reply.content = call.param("content");
        replies.add(reply);
        return BackendServer.envelope("0000", "回复成功", "", reply.id);
    }

    /** A comment's replies, newest first, keys as MoreReplyBean.DataBean reads them. */
    private Object replyList(Call call) {
        Comment comment = comment(call.intParam("replyId", 0));
        if (comment == null) {
            return BackendServer.fail("评论不存在");
        }
        List<Object> rows = new ArrayList<>();
        for (int i = replies.size() - 1; i >= 0; i--) {
            Reply reply = replies.get(i);
            if (reply.comment == comment) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", reply.id);
                item.put("nikeName", reply.author.nickName);
                item.put("parentNikeName", reply.parent == null ? "无" : reply.parent.author.nickName);
                item.put("content", reply.content);
                item.put("time", reply.time);
                rows.add(item);
            }
        }
        return BackendServer.page(rows, call.intParam("pageNumber", 1), call.intParam("pageSize", 0));
    }

    /** type 1: a comment (id); likeAmount 1 likes it, -1 takes the caller's like back. */
    private Object like(Call call) {
        Comment comment = "1".equals(call.param("type")) ? comment(call.intParam("id", 0)) : null;
        if (comment == null) {
            return BackendServer.fail("评论不存在");
        }
        int amount = call.intParam("likeAmount", 0);
        if (amount == 1) {
            if (!comment.likers.add(call.account)) {
                return BackendServer.fail("已经赞过了");
            }
            return BackendServer.envelope("0000", "点赞成功", "", comment.likers.size());
        }
        if (amount == -1) {
            if (!comment.likers.remove(call.account)) {
                return BackendServer.fail("还没有赞过");
            }
            return BackendServer.envelope("0000", "已取消点赞", "", comment.likers.size());
        }
        return BackendServer.fail("likeAmount只能是1或-1");
    }

    /**
     * What others wrote to the caller, newest first: comments on the caller's posts (type 0,
     * replyPostsView) and replies answering the caller's comments or replies (type 1,
     * replyReplyView); replyPostId is the comment, which replyMyPostsInfo turns into its post.
     */
    private Object repliesToMe(Call call) {
        Accounts.Account me = call.account;
        List<Object[]> found = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.post.author == me && comment.author != me) {
                Map<String, Object> view = new LinkedHashMap<>();
                view.put("content", comment.content);
                view.put("headImg", comment.author.headImg);
                view.put("nickName", comment.author.nickName);
                view.put("postsContent", comment.post.content);
                view.put("postsImgs", comment.post.imgs);
                view.put("postsTitle", comment.post.title);
                view.put("time", comment.time);
                view.put("replyPostId", comment.replyId);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("type", 0);
                row.put("replyPostsView", view);
                found.add(new Object[]{comment.seq, row});
            }
        }
        for (Reply reply : replies) {
            Accounts.Account answered = reply.parent == null ? reply.comment.author : reply.parent.author;
            if (answered == me && reply.author != me) {
                Map<String, Object> view = new LinkedHashMap<>();
                view.put("content", reply.content);
                view.put("headImg", reply.author.headImg);
                view.put("nickName", reply.author.nickName);
                view.put("replyContent", reply.parent == null ? reply.comment.content : reply.parent.content);
                view.put("replyImg", "");
                view.put("time", reply.time);
                view.put("replyPostId", reply.comment.replyId);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("type", 1);
                row.put("replyReplyView", view);
                found.add(new Object[]{reply.seq, row});
            }
        }
        found.sort((a, b) -> (Integer) b[0] - (Integer) a[0]);
        List<Object> rows = new ArrayList<>();
        for (Object[] entry : found) {
            rows.add(entry[1]);
        }
        return BackendServer.page(rows, call.intParam("pageNumber", 1), call.intParam("pageSize", 0));
    }

    /**
     * The app sends the picture's path on the device ("file"); here device and server share the
     * disk, so the file is read from there. The reply body is the bare address of the stored copy
     * (the callers show it as it is), or empty when the file can't be read.
     */
    private Object upload(Call call) {
        byte[] bytes;
        try {
            Path path = Paths.get(call.param("file"));
            bytes = call.param("file").isEmpty() || !Files.isRegularFile(path) ? null : Files.readAllBytes(path);
        } catch (IOException | RuntimeException e) {
            bytes = null;
        }
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        return keep(call.account, call.param("name"), bytes, call.host);
    }

    /** Keeps a picture (also the logistics registration's) and answers its address on that host. */
    String keep(Accounts.Account owner, String name, byte[] bytes, String host) {
        Image image = new Image();
        image.id = images.size() + 1;
        image.owner = owner;
        image.name = name;
        image.bytes = bytes;
        images.add(image);
        return "http://" + host + BackendServer.API + "forumImg/" + image.id;
    }

    private Object image(Call call) {
        for (Image image : images) {
            if (String.valueOf(image.id).equals(call.segment(0))) {
                return image.bytes;
            }
        }
        return BackendServer.fail("no such image");
    }
}
