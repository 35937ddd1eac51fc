/*
 * Covers posting, replying to and liking comments, both on the book detail screen and on the
 * single-comment screen, checking what the screens show and what the local ContentServer stored.
 * comment finds a server-side comment by its id and fails the test when none matches. likes walks
 * up from a row's text to the like count beside it. Some tests make one page fail once through
 * Detail.failingOnce, to show that the lists ask for it again on the next pull up.
 */
package com.taldatec.changducomic.detail;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.solrovia.commonlib.utils.emoji.EmojiGridFragment;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.navigation.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;
import testsupport.Views;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    private static JSONObject comment(ContentServer server, long id) {
        // This searches the live list the server answers from, so changes made to the returned
        // object show up in later replies.
        for (Object o : server.list("comments")) {
            if (((JSONObject) o).getLongValue("CommentId") == id) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no comment " + id);
    }

    /** The like count shown beside the row's text. */
    private static TextView likes(TextView content) {
        View row = content;
        // The climb starts at the row's own text, so the first ancestor that contains a tv_prise
        // is that row's, not a neighbour's.
        while (row.findViewById(R.id.tv_prise) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.tv_prise);
    }

    @Test
    public void aCommentIsPostedWithAnEmojiRepliedToAndLiked() {
        ContentServer server = Detail.server("reader01");
        DetailActivity activity = Detail.open(host -> Navigator.openDetail(host, "1001"), "The Lantern Keeper");
        Detail.shown(activity, "Comments (3)");
        Detail.shown(activity, "The fog chapter gave me chills. Best narration so far.");

        // Opening the writer reveals the bottom input bar; sending it while it is empty only shows
        // the comment_empty toast.
        activity.findViewById(R.id.tv_write_comment).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_buttom).getVisibility());
        activity.findViewById(R.id.bt_send).performClick();
        assertEquals(activity.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());

        // iv_swich shows the emoji panel; the layout that follows makes the grid's first cell
        // exist before it is clicked.
        activity.findViewById(R.id.iv_swich).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_emojis).getVisibility());
        Detail.layout(activity);
        GridView emojis = activity.findViewById(R.id.fl_emojicons).findViewById(R.id.emoji_gridView);
        emojis.performItemClick(emojis.getChildAt(0), 0, 0);
        EditText input = activity.findViewById(R.id.edit_comment);
        input.append(" Lovely voice");
        String posted = input.getText().toString();
        // The chosen emoji is inserted as bracketed text ahead of the typed words; which emoji it
        // is does not matter here.
        assertTrue(posted.startsWith("[") && posted.endsWith("] Lovely voice"));
        activity.findViewById(R.id.bt_send).performClick();
        // Posting raises the count from 3 to 4, puts the text first in the server's list and hides
        // the input bar.
        Detail.shown(activity, "Comments (4)");
        assertEquals(posted, server.list("comments").getJSONObject(0).getString("Content"));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_buttom).getVisibility());

        // Clicking a shown reply makes the next send a reply within that thread; the new line
        // appears with the prefixes the screen builds.
        Detail.shown(activity, "Reader One replies to Listener Two: Stick with it, it is worth it.").performClick();
        input.setText("Thanks");
        activity.findViewById(R.id.bt_send).performClick();
        Detail.shown(activity, "Reader One replies to Listener Two: Reply to Reader One: Thanks");

        TextView likeCount = likes(Detail.shown(activity, "A bit slow at the start, but it gets going."));
        assertEquals("3", likeCount.getText().toString());
        ((View) likeCount.getParent()).performClick();
        assertTrue(Wait.until(() -> "4".equals(likeCount.getText().toString())));
        assertEquals(4, comment(server, 50002).getIntValue("SupportNum"));

        FragmentManager fragments = activity.getSupportFragmentManager();
        // Removing the emoji panel's fragment must also take away the per-page EmojiGridFragments,
        // so none may remain in the manager.
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.fl_emojicons)).commitNow();
        for (Fragment page : fragments.getFragments()) {
            assertFalse("an emoji page outlived its panel", page instanceof EmojiGridFragment);
        }
    }

    @Test
    public void aCommentsRepliesArePagedAnsweredAndLikedAndTheDetailHearsIt() {
        // The test is logged in as listener02, so new replies appear under Listener Two.
        ContentServer server = Detail.server("listener02");
        DetailActivity detail = Detail.open(host -> Navigator.openDetail(host, "1001"), "The Lantern Keeper");
        // look_more opens CommentDetailActivity, and the intent carries the comment's id as a
        // long.
        Detail.shown(detail, detail.getString(R.string.look_more)).performClick();
        CommentDetailActivity activity = Detail.start(CommentDetailActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals(50001L, activity.getIntent().getLongExtra("COMMENT_ID", 0));

        Detail.shown(activity, "Reply to Reader One: Listening again tonight.");
        Detail.shown(activity, "Replies");
        XRecyclerView list = activity.findViewById(R.id.recycler_view);
        // Replies are paged; each poll lays the screen out, scrolls to the last row and reports
        // idle, until the oldest reply shows.
        assertTrue(Wait.until(() -> {
            Detail.layout(activity);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Detail.layout(activity);
            list.onScrollStateChanged(XRecyclerView.SCROLL_STATE_IDLE);
            return Detail.shows(list, "Reply to Reader One: Agreed, the sound of the waves is great.");
        }));
        // Scrolling back to the top binds the main comment's row again.
        list.scrollToPosition(0);

        TextView content = Detail.shown(activity, "The fog chapter gave me chills. Best narration so far.");
        content.performClick();
        EditText input = activity.findViewById(R.id.edit_comment);
        input.setText("So good");
        activity.findViewById(R.id.bt_send).performClick();
        Detail.shown(activity, "Reply to Reader One: So good");
        // The detail screen, still open underneath, shows the new reply without being reopened.
        Detail.shown(detail, "Listener Two replies to Reader One: So good");

        TextView likeCount = likes(content);
        ((View) likeCount.getParent()).performClick();
        // The like count reaches 13 on this screen, on the server and, after a relayout, on the
        // detail screen's copy of the comment.
        assertTrue(Wait.until(() -> "13".equals(likeCount.getText().toString())));
        assertEquals(13, comment(server, 50001).getIntValue("SupportNum"));
        Detail.layout(detail);
        assertEquals("13", likes(Detail.shown(detail, "The fog chapter gave me chills. Best narration so far.")).getText().toString());
    }

    @Test
    public void aCommentWithNoTextLeavesItsPageShownAndAFailedPageIsAskedForAgain() {
        ContentServer server = Detail.server(null);
        // An empty Content on one comment must not keep the rest of its page from showing.
        comment(server, 50003).put("Content", "");
        for (long id : new long[] {50101, 50102}) {
            // Clones of comment 50002 get new ids, their own text and no replies, and are appended
            // after the existing comments; the failingOnce copy has no key, so it throws the first
            // time it is written into a reply.
            JSONObject c = (JSONObject) comment(server, 50002).clone();
            c.put("CommentId", id);
            c.put("Content", "Comment " + id);
            c.put("ReplyList", new JSONArray());
            // the fifth comment is on the second page, which fails the first time
            server.list("comments").add(id == 50101 ? c : Detail.failingOnce(c, null));
        }
        DetailActivity activity = Detail.open(host -> Navigator.openDetail(host, "1001"), "The Lantern Keeper");
        Detail.shown(activity, "Comment 50101");
        XRecyclerView list = activity.findViewById(R.id.recycler_view);
        // Pulling up again on every poll is what makes the failed page get asked for a second
        // time.
        assertTrue(Wait.until(() -> {
            Detail.pullUp(() -> Views.layout(activity), list);
            return Detail.shows(list, "Comment 50102");
        }));
    }

    @Test
    public void aFailedPageOfRepliesIsAskedForAgain() {
        ContentServer server = Detail.server(null);
        JSONArray replies = comment(server, 50001).getJSONArray("ReplyList");
        // Index 0 is replaced by a copy that throws once, so the first request for its page fails.
        replies.set(0, Detail.failingOnce(replies.getJSONObject(0), null)); // the oldest: the second page fails once
        // The single-comment screen is started directly with the book and comment ids, without
        // going through the detail screen.
        CommentDetailActivity activity = Detail.start(CommentDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                        .putExtra("BOOK_ID", "1001").putExtra("COMMENT_ID", 50001L));
        Detail.shown(activity, "Reply to Reader One: Listening again tonight.");
        XRecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(Wait.until(() -> {
            Detail.pullUp(() -> Views.layout(activity), list);
            return Detail.shows(list, "Reply to Reader One: Agreed, the sound of the waves is great.");
        }));
    }
}
