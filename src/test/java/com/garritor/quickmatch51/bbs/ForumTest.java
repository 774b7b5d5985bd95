/*
 * Drives the forum screens under Robolectric from the app's launch. Each test makes fresh shipper
 * accounts and posts over the back end's HTTP calls through ForumSteps and Backend, then logs in
 * and taps through the forum or the "mine" community screen. Assertions read either the text
 * collected from visible views or what the server returns afterwards. The helpers at the bottom
 * find a board fragment by class, open the writing screen, choose a category from its popup, feed
 * the gallery picker a temp file and write a comment. Each helper calls Screen.settle before
 * taking the next screen or toast. Each account's phone is unique per run, and titles carry it, so
 * a test finds its own posts among those of earlier tests.
 */
package com.garritor.quickmatch51.bbs;

import static com.garritor.quickmatch51.bbs.ForumSteps.row;
import static com.garritor.quickmatch51.bbs.ForumSteps.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garritor.quickmatch51.Backend;
import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;

/**
 * The forum's jobs, each reached from the app's start against the back-end stand-in; on a tall
 * screen, so a list shows all its rows without scrolling.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ForumTest {

    @Test
    public void boardsListTheirOwnPostsLoadedWhenTheirTabIsShown() {
        // The phone doubles as a tag: every title below carries it, so the text checks match only
        // this test's posts.
        String a = ForumSteps.newShipper();
        String token = ForumSteps.token(a);
        // Type 2 posts land on the exposure board and type 3 on the help board, as the tab checks
        // below require. The second exposure post is written later, so it must be listed first.
        ForumSteps.post(token, 2, "曝光甲" + a, "第一条曝光");
        ForumSteps.post(token, 2, "曝光乙" + a, "第二条曝光");
        ForumSteps.post(token, 3, "求助" + a, "求助内容");

        BBSActivity bbs = ForumSteps.openForum(a);
        // The exposure board's fragment is already attached here, so this check proves its posts
        // are fetched only when its tab is shown.
        View exposure = board(bbs, ExposureBoardFragment.class).getView();
        assertFalse("not loaded before its tab is shown", text(exposure).contains(a));
        ((ViewPager) bbs.findViewById(R.id.viewPager)).setCurrentItem(1);
        Screen.settle();
        String shown = text(exposure);
        // The >= 0 test is needed because a missing 乙 title gives indexOf -1, and -1 is below any
        // index of 甲, which would pass the ordering check wrongly.
        assertTrue(shown, shown.indexOf("曝光乙" + a) >= 0 && shown.indexOf("曝光乙" + a) < shown.indexOf("曝光甲" + a));
        assertFalse(shown.contains("求助" + a));
        // The mood board, PostsFragment on the first tab, must not pick up the exposure posts.
        assertFalse(text(board(bbs, PostsFragment.class).getView()).contains(a));
        ((ViewPager) bbs.findViewById(R.id.viewPager)).setCurrentItem(2);
        Screen.settle();
        String help = text(board(bbs, HelpBoardFragment.class).getView());
        assertTrue(help, help.contains("求助" + a) && help.contains("求助内容"));
        assertFalse(help.contains("曝光甲" + a));
    }

    @Test
    public void writesAPostWithThreeUploadedImages() throws Exception {
        String a = ForumSteps.newShipper();
        BBSActivity bbs = ForumSteps.openForum(a);
        PostedActivity posted = openPosted(bbs);
        // Popup position 2 is the help board, whose name then shows on the writing screen.
        chooseCategory(posted, 2);
        assertTrue(Screen.text(posted).contains("求助台"));
        Screen.type(posted, R.id.et_title, "求助标题" + a);
        Screen.type(posted, R.id.et_body, "车坏在路上了");
        // The three contents differ in length and value, so each uploaded file can be matched back
        // to its slot at the end.
        byte[][] pictures = {{1, 2, 3}, {4, 5}, {6}};
        pick(posted, R.id.iv_img1, pictures[0]);
        // The slots open one at a time: after the first pick only the second slot appears.
        assertEquals(View.VISIBLE, posted.findViewById(R.id.iv_img2).getVisibility());
        assertEquals(View.GONE, posted.findViewById(R.id.iv_img3).getVisibility());
        pick(posted, R.id.iv_img2, pictures[1]);
        pick(posted, R.id.iv_img3, pictures[2]);
        Screen.click(posted, R.id.tv_posted);
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
        assertTrue(posted.isFinishing());

        ((ViewPager) bbs.findViewById(R.id.viewPager)).setCurrentItem(2);
        Screen.settle();
        // Row 0 is the newest help post. With the third image view visible there, all three images
        // reached the list.
        View row = row(board(bbs, HelpBoardFragment.class).getView(), R.id.recyclerView, 0);
        assertTrue(text(row), text(row).contains("求助标题" + a));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_img3).getVisibility());

        // The account's own posts are read back from the server, newest first. Their imgs field is
        // a comma-separated list of URLs.
        JSONObject post = new JSONObject(Backend.body("GET", "myPosts?pageNumber=1&pageSize=10&token="
                + ForumSteps.token(a), null)).getJSONArray("data").getJSONObject(0);
        String[] imgs = post.getString("imgs").split(",");
        assertEquals(3, imgs.length);
        for (int i = 0; i < 3; i++) {
            try (InputStream in = new URL(imgs[i]).openStream()) {
                // A 16-byte buffer covers every picture, since the largest is 3 bytes. One read is
                // taken as the whole file, e.g. n = 2 for the second picture.
                byte[] got = new byte[16];
                int n = in.read(got);
                assertArrayEquals(pictures[i], java.util.Arrays.copyOf(got, n));
            }
        }
    }

    @Test
    public void writingRefusesNoCategoryTooLongTextAndAFailedUpload() throws Exception {
        String a = ForumSteps.newShipper();
        PostedActivity posted = openPosted(ForumSteps.openForum(a));
        // A title but no category is refused first.
        Screen.type(posted, R.id.et_title, "无分类" + a);
        Screen.click(posted, R.id.tv_posted);
        assertEquals("请先选择帖子分类", ShadowToast.getTextOfLatestToast());
        chooseCategory(posted, 0);
        // new char[76] gives 76 NUL characters, which are replaced to make a 76-character title,
        // one over the 75 the toast names.
        Screen.type(posted, R.id.et_title, new String(new char[76]).replace('\0', '长'));
        Screen.click(posted, R.id.tv_posted);
        assertEquals("帖子的标题不能太长，75个字以内", ShadowToast.getTextOfLatestToast());
        Screen.type(posted, R.id.et_title, "标题");
        // The title is first reset to a short one so its check passes. Then the body gets 471
        // characters, one over 470.
        Screen.type(posted, R.id.et_body, new String(new char[471]).replace('\0', '长'));
        Screen.click(posted, R.id.tv_posted);
        assertEquals("帖子的内容不能太长，470个字以内", ShadowToast.getTextOfLatestToast());
        // None of the three refusals closed the writing screen.
        assertFalse(posted.isFinishing());

        // With an empty file the slot stays enabled and the second slot stays hidden, so no image
        // was counted.
        pick(posted, R.id.iv_img1, new byte[0]);
        assertTrue("an empty picture uploads nothing", posted.findViewById(R.id.iv_img1).isEnabled());
        assertEquals(View.GONE, posted.findViewById(R.id.iv_img2).getVisibility());
        // Nothing reached the server: the account's post list is still empty.
        assertTrue(Backend.body("GET", "myPosts?pageNumber=1&pageSize=10&token=" + ForumSteps.token(a), null)
                .contains("\"data\":[]"));
    }

    @Test
    public void postDetailsShowThePostAndItsImagesBig() throws Exception {
        String a = ForumSteps.newShipper();
        String token = ForumSteps.token(a);
        // Three one-byte files are uploaded directly, and the response bodies are joined with
        // commas into the post's imgs field, e.g. "u0,u1,u2".
        StringBuilder imgs = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            imgs.append(i == 0 ? "" : ",").append(Backend.body("POST", "uploadImg",
                    "token=" + token + "&name=&file=" + ForumSteps.encode(picture(new byte[]{(byte) i}).getPath())));
        }
        // Type 1 is the mood board, the forum's first tab, which lists on opening without a tab
        // change.
        Backend.body("POST", "posts", "token=" + token + "&postType=1&title=" + ForumSteps.encode("看图" + a)
                + "&content=" + ForumSteps.encode("三张图") + "&imgs=" + ForumSteps.encode(imgs.toString()));

        BBSActivity bbs = ForumSteps.openForum(a);
        View mood = board(bbs, PostsFragment.class).getView();
        assertTrue(text(row(mood, R.id.recyclerView, 0)).contains("看图" + a));
        row(mood, R.id.recyclerView, 0).performClick();
        Screen.settle();
        PostDetailsActivity details = Screen.next(bbs);
        String shown = Screen.text(details);
        // The post's title, body and author phone show, with a count of zero comments.
        assertTrue(shown, shown.contains("看图" + a) && shown.contains("三张图") && shown.contains(a) && shown.contains("全部评论（0）"));
        // The third thumbnail opens the big viewer at index 2, shown as 3/3. Paging to index 0
        // then shows 1/3.
        Screen.click(details, R.id.iv_img3);
        BigImgActivity big = Screen.next(details);
        assertEquals("3/3", ((TextView) big.findViewById(R.id.tv_img_num)).getText().toString());
        ((ViewPager) big.findViewById(R.id.viewPager)).setCurrentItem(0);
        assertEquals("1/3", ((TextView) big.findViewById(R.id.tv_img_num)).getText().toString());

        // Back finishes the details screen. Once its result is handed to the forum, the row's
        // visit count reads 1.
        Screen.click(details, R.id.ll_back);
        ForumSteps.returnTo(bbs, details);
        assertEquals("one visitor", "1", ((TextView) row(mood, R.id.recyclerView, 0).findViewById(R.id.tv_look)).getText().toString());
    }

    @Test
    public void commentsOnAPostAndLikesAComment() {
        // Another user, b, writes the post, so user a comments on someone else's post. The post is
        // the newest on the mood board, so openNewestMoodPost lands on it.
        String b = ForumSteps.newShipper();
        ForumSteps.post(ForumSteps.token(b), 1, "评论我" + b, "内容");
        String a = ForumSteps.newShipper();
        PostDetailsActivity details = openNewestMoodPost(a);
        comment(details, "第一条评论");
        comment(details, "第二条评论");
        String shown = Screen.text(details);
        // Comments are listed newest first, and the header counts both.
        assertTrue(shown, shown.contains("全部评论（2）") && shown.indexOf("第二条评论") < shown.indexOf("第一条评论"));

        // Row 1 is the first comment, since newest first puts the second comment at row 0.
        TextView praise = row(details.getWindow().getDecorView(), R.id.recyclerView, 1).findViewById(R.id.tv_praise);
        praise.performClick();
        Screen.settle();
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // The row is looked up again so the count is read from the list as bound after the settle.
        praise = row(details.getWindow().getDecorView(), R.id.recyclerView, 1).findViewById(R.id.tv_praise);
        assertEquals("1", praise.getText().toString());
        // A second tap takes the like back, and the count returns to 0.
        praise.performClick();
        Screen.settle();
        assertEquals("已取消点赞", ShadowToast.getTextOfLatestToast());
        assertEquals("0", ((TextView) row(details.getWindow().getDecorView(), R.id.recyclerView, 1)
                .findViewById(R.id.tv_praise)).getText().toString());
    }

    @Test
    public void commentingRefusesEmptyTextAndAStaleSessionGoesToLogin() {
        String a = ForumSteps.newShipper();
        ForumSteps.post(ForumSteps.token(a), 1, "空评论" + a, "内容");
        PostDetailsActivity details = openNewestMoodPost(a);
        Screen.click(details, R.id.tv_reply);
        CommentActivity comment = Screen.next(details);
        // Sending an empty comment is refused, and the comment screen stays open.
        Screen.click(comment, R.id.tv_comment);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isFinishing());

        ForumSteps.token(a); // logged in elsewhere: the app's token is stale now
        Screen.type(comment, R.id.et_comment, "晚了");
        Screen.click(comment, R.id.tv_comment);
        // The refused send keeps the screen open and starts the login screen. A fresh token then
        // shows the post still has no replies.
        assertFalse(comment.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(comment).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Backend.body("GET", "myPosts?pageNumber=1&pageSize=10&token=" + ForumSteps.token(a), null)
                .contains("\"replyAmount\":0"));
    }

    @Test
    public void repliesToACommentAndToAReplyInMoreReplies() {
        String b = ForumSteps.newShipper();
        String bToken = ForumSteps.token(b);
        int postId = ForumSteps.post(bToken, 1, "回复我" + b, "内容");
        // The author comments on their own post over HTTP, so row 0 has a comment to reply to.
        Backend.body("POST", "postsReply", "token=" + bToken + "&postsId=" + postId + "&content=" + ForumSteps.encode("楼主自评"));
        String a = ForumSteps.newShipper();
        PostDetailsActivity details = openNewestMoodPost(a);

        // Row 0's comment button opens the writing screen addressed to the comment's author, b.
        row(details.getWindow().getDecorView(), R.id.recyclerView, 0).findViewById(R.id.tv_comment).performClick();
        CommentActivity reply = Screen.next(details);
        assertTrue(Screen.text(reply).contains("评论" + b));
        Screen.type(reply, R.id.et_comment, "回复楼主");
        Screen.click(reply, R.id.tv_comment);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        ForumSteps.returnTo(details, reply);
        View commentRow = row(details.getWindow().getDecorView(), R.id.recyclerView, 0);
        // The comment row now counts one reply.
        assertTrue(text(commentRow), text(commentRow).contains("查看1条评论"));

        commentRow.findViewById(R.id.tv_more_reply).performClick();
        MorecommentActivity more = Screen.next(details);
        String shown = Screen.text(more);
        // A reply to the comment itself shows without a "name：" prefix. Only a reply to a reply
        // gets "phone：text", as the last check shows.
        assertTrue(shown, shown.contains("楼主自评") && shown.contains("回复楼主") && !shown.contains("：回复楼主"));
        // Row 0 of the more-replies list is a's reply, so tapping it addresses the new reply to a.
        row(more.getWindow().getDecorView(), R.id.recyclerView, 0).performClick();
        reply = Screen.next(more);
        assertTrue(Screen.text(reply).contains("评论" + a));
        Screen.type(reply, R.id.et_comment, "再回一句");
        Screen.click(reply, R.id.tv_comment);
        ForumSteps.returnTo(more, reply);
        shown = Screen.text(more);
        // The new reply carries its author's phone and is listed above the older reply.
        assertTrue(shown, shown.contains(a + "：再回一句") && shown.indexOf("再回一句") < shown.indexOf("回复楼主"));
    }

    @Test
    public void myPostsAndTheRepliesToThem() {
        String a = ForumSteps.newShipper();
        String aToken = ForumSteps.token(a);
        // a writes a mood post and a help post, and b writes an exposure post. Then b comments on
        // a's first post, a comments on b's post, and b replies to a's comment.
        int mine = ForumSteps.post(aToken, 1, "我的一" + a, "一的内容");
        ForumSteps.post(aToken, 3, "我的二" + a, "二的内容");
        String b = ForumSteps.newShipper();
        String bToken = ForumSteps.token(b);
        int theirs = ForumSteps.post(bToken, 2, "别人的" + b, "内容");
        Backend.body("POST", "postsReply", "token=" + bToken + "&postsId=" + mine + "&content=" + ForumSteps.encode("B评论A"));
        Backend.body("POST", "postsReply", "token=" + aToken + "&postsId=" + theirs + "&content=" + ForumSteps.encode("A评论B"));
        String comments = Backend.body("GET", "postReplyList?pageNumber=1&pageSize=10&postId=" + theirs + "&token=" + bToken, null);
        // The greedy leading .* keeps the digits of the last replyId in the list JSON. b's post
        // has a single comment, so those digits are a's comment id.
        int aComment = Integer.parseInt(comments.replaceAll("(?s).*\"replyId\":(\\d+).*", "$1"));
        Backend.body("POST", "ReplyReply", "token=" + bToken + "&replyId=" + aComment + "&id=-1&content=" + ForumSteps.encode("B回复A"));

        MyPostsActivity myPosts = ForumSteps.openMyPosts(a);
        RepliesFragment replies = board(myPosts, RepliesFragment.class);
        String shown = text(replies.getView());
        // In the replies list, b's reply to a's comment comes before b's comment on a's post.
        assertTrue(shown, shown.indexOf(b + "的回复") < shown.indexOf(b + "的评论"));
        assertTrue(shown, shown.contains("B回复A") && shown.contains("A评论B") && shown.contains("B评论A") && shown.contains("我的一" + a));
        // Row 0 opens b's post, the post the reply belongs to, showing a's comment and its one
        // reply.
        row(replies.getView(), R.id.recyclerView, 0).performClick();
        PostDetailsActivity details = Screen.next(myPosts);
        String detail = Screen.text(details);
        assertTrue(detail, detail.contains("别人的" + b) && detail.contains("A评论B") && detail.contains("查看1条评论"));

        ((ViewPager) myPosts.findViewById(R.id.viewPager)).setCurrentItem(1);
        Screen.settle();
        // The second tab lists only a's own posts, newest first.
        View main = board(myPosts, MainPostsFragment.class).getView();
        shown = text(main);
        assertTrue(shown, shown.indexOf("我的二" + a) < shown.indexOf("我的一" + a) && !shown.contains("别人的"));
        // Row 1 is a's older post. Own posts hide the avatar and nickname, and the comment button
        // passes that post's id as the post_id extra.
        View first = row(main, R.id.recyclerView, 1);
        assertEquals(View.GONE, first.findViewById(R.id.ll_avatar_nick).getVisibility());
        first.findViewById(R.id.tv_comment).performClick();
        CommentActivity comment = Screen.next(myPosts);
        assertEquals(mine, comment.getIntent().getIntExtra("post_id", 0));
    }

    @Test
    public void noRepliesShowTheEmptyListAndAStaleSessionGoesToLogin() {
        String a = ForumSteps.newShipper();
        MyPostsActivity myPosts = ForumSteps.openMyPosts(a);
        View replies = board(myPosts, RepliesFragment.class).getView();
        // With no replies, the empty layout shows in place of the refreshable list.
        assertEquals(View.VISIBLE, replies.findViewById(R.id.swipe_empty_layout).getVisibility());
        assertEquals(View.GONE, replies.findViewById(R.id.refreshLayout).getVisibility());

        ForumSteps.token(a); // logged in elsewhere: the app's token is stale now
        ((ViewPager) myPosts.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Showing the second tab loads its list with the stale token. The server refuses, so the
        // app shows its toast and starts the login screen.
        Screen.settle();
        assertEquals("未登录,请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(myPosts).getNextStartedActivity().getComponent().getClassName());
    }

    // --- steps of these tests ---

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T board(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        // Returns the first attached fragment of that class and fails the test if there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static PostedActivity openPosted(BBSActivity bbs) {
        // The write button sits on the mood board's view. The screen it starts is taken after the
        // settle.
        board(bbs, PostsFragment.class).getView().findViewById(R.id.iv_go_comment).performClick();
        Screen.settle();
        return Screen.next(bbs);
    }

    /** Taps the category row and picks the category at that position of the popup list. */
    private static void chooseCategory(PostedActivity posted, int position) {
        Screen.click(posted, R.id.rl_category);
        // The category list is the content of the latest popup window. performItemClick with a
        // null view runs the list's click listener for that position.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView);
        list.performItemClick(null, position, position);
        Screen.settle();
    }

    /** Taps an image slot, "choose from gallery", and the picker hands back a file with those bytes. */
    private static void pick(PostedActivity posted, int slotId, byte[] bytes) throws Exception {
        // The file the picker will hand back is queued before the tap that opens it. returnTo then
        // checks that the picker finished and delivers its result.
        PictureSelector.setPendingMedia(Collections.singletonList(new LocalMedia(picture(bytes).getPath(), null, null)));
        Screen.click(posted, slotId);
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        Screen.settle();
        Activity picker = Screen.next(posted);
        ForumSteps.returnTo(posted, picker);
    }

    private static File picture(byte[] bytes) throws Exception {
        // The file gets a .png name but holds exactly the given bytes. It is removed when the JVM
        // exits.
        File file = File.createTempFile("picture", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static PostDetailsActivity openNewestMoodPost(String phone) {
        BBSActivity bbs = ForumSteps.openForum(phone);
        // Row 0 of the mood board is its newest post.
        row(board(bbs, PostsFragment.class).getView(), R.id.recyclerView, 0).performClick();
        Screen.settle();
        return Screen.next(bbs);
    }

    /**
     * Writes one comment through the reply button and checks the success toast. It then hands the
     * comment screen's result back, which later checks show refreshes the comment count.
     */
    private static void comment(PostDetailsActivity details, String text) {
        Screen.click(details, R.id.tv_reply);
        CommentActivity comment = Screen.next(details);
        Screen.type(comment, R.id.et_comment, text);
        Screen.click(comment, R.id.tv_comment);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        ForumSteps.returnTo(details, comment);
    }
}
