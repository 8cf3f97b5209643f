/*
 * Drives DynamicInfoActivity against the local LeanCloud server. The first test walks through like
 * and unlike, commenting and deleting, collecting and uncollecting, and one report. It checks both
 * the screen's button texts and the rows the server stores. The second test checks that another
 * user can't delete a comment, that a user can report once even from a new screen, and that the
 * 20th report removes the post from the feed. The private helpers open the screen for a post id,
 * file a report through the confirm dialog, and type a comment into the comment dialog.
 */
package com.selvivex.facetedlife.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.page.main.DynamicsJobTest;
import com.selvivex.facetedlife.page.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.leancloud.AVObject;
import cn.leancloud.AVUser;
import cn.leancloud.types.AVNull;
import leancloudserver.LeanCloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DynamicInfoActivityTest extends DynamicsJobTest {

    /** From a feed row: the post; like / unlike with the heads; comment, delete it; collect / uncollect; report once. */
    @Test
    public void likeCommentCollectReport() throws Exception {
        signUp("u" + System.nanoTime());
        locate(30.5, 114.3);
        // The timestamped text makes the post's row unique in the shared feed.
        String text = "d" + System.nanoTime();
        String id = post(text);
        MainActivity main = openDynamicsTab();
        RecyclerView newest = feed(main, 0);
        await(() -> rowWith(newest, text) != null);
        rowWith(newest, text).performClick();
        DynamicInfoActivity info = next(DynamicInfoActivity.class);
        TextView like = info.findViewById(R.id.fabulous_tv), collect = info.findViewById(R.id.collection_tv);
        // The screen loads the post and the like and collect states asynchronously, so nothing is
        // tapped before both buttons are enabled and the text is shown.
        await(() -> like.isEnabled() && collect.isEnabled() && texts(info).contains(text));

        like.performClick();
        await(like::isEnabled); // not before the like list shows the like: a tap now unlikes
        // The button's text flips to the unlike label once the like is recorded.
        assertEquals("取消点赞", like.getText().toString());
        assertTrue(texts(info).contains(" 1人点赞"));
        // The server's counter is polled because it is written by a separate request after the
        // like row.
        await(() -> row("DynamicTab", id).getIntValue("likeCount") == 1);
        like.performClick();
        await(() -> like.isEnabled() && "点赞".equals(like.getText().toString()));
        // Unliking removes the LikeTab row for this post, not just the label.
        assertEquals(0, count("LikeTab", "dynamicId", id));
        await(() -> row("DynamicTab", id).getIntValue("likeCount") == 0);
        // liked again, and the like removed elsewhere: unlike finds none and shows 点赞
        like.performClick();
        await(() -> like.isEnabled() && "取消点赞".equals(like.getText().toString()));
        // The like row's id is taken from the server store and the row is deleted directly, and
        // the counters are adjusted through the app's request. The open screen still shows the
        // post as liked.
        String likeId = LeanCloudServer.store().all("LikeTab").stream().filter(o -> id.equals(o.getString("dynamicId"))).findFirst().get().getString("objectId");
        DynamicsJobTest.<AVNull>call(o -> AVObject.createWithoutData("LikeTab", likeId).deleteInBackground().subscribe(o));
        DynamicsJobTest.<AVObject>call(o -> new LCHttpReq().upDataHotNum(id, -1, -1, 0, 0, o));
        like.performClick();
        await(() -> like.isEnabled() && "点赞".equals(like.getText().toString()));

        String msg = "c" + System.nanoTime();
        comment(info, msg);
        RecyclerView list = info.findViewById(R.id.rv);
        await(() -> rowWith(list, msg) != null);
        assertEquals(1, count("DynamicCommentTab", "dynamicId", id));
        rowWith(list, msg).findViewById(R.id.del_tv).performClick();
        // Deleting asks for confirmation; the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> info.findViewById(R.id.no_comment_tv).getVisibility() == View.VISIBLE);
        assertEquals(0, count("DynamicCommentTab", "dynamicId", id));
        // After the single comment is deleted, both stored counters must return to zero.
        await(() -> row("DynamicTab", id).getIntValue("commentCount") == 0 && row("DynamicTab", id).getIntValue("hotNum") == 0);

        collect.performClick();
        await(() -> collect.isEnabled() && "取消收藏".equals(collect.getText().toString()));
        // Collections are matched on the dynamicTab column, while likes and comments use
        // dynamicId.
        assertEquals(1, count("DynamicCollectTab", "dynamicTab", id));
        TextView collected = open(id).findViewById(R.id.collection_tv); // a new screen finds the collect
        await(() -> collected.isEnabled() && "取消收藏".equals(collected.getText().toString()));
        // Uncollecting from the second screen must remove the stored row that the first screen
        // created.
        collected.performClick();
        await(() -> collected.isEnabled() && "收藏".equals(collected.getText().toString()));
        assertEquals(0, count("DynamicCollectTab", "dynamicTab", id));

        // reports is the expected total of stored reports after this one, here 1.
        report(info, id, 1);
        await(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
        info.findViewById(R.id.more_ll).performClick();
        // Checked right after the tap with no waiting, so the refusal comes from state the screen
        // already holds, before any request.
        assertEquals("已经举报过了！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, row("DynamicTab", id).getIntValue("reportNum"));
        // The reporter array stores the reporting user's object id.
        assertEquals(AVUser.getCurrentUser().getObjectId(), row("DynamicTab", id).getJSONArray("reporter").getString(0));
    }

    /** Rules: another face may not delete one's comment; the same user reports once, also on a new screen; the 20th report takes the post out of the feeds. */
    @Test
    public void othersCommentsAndTheReportLimit() throws Exception {
        signUp("a" + System.nanoTime());
        locate(30.5, 114.3);
        String text = "l" + System.nanoTime();
        String id = post(text);
        DynamicInfoActivity mine = open(id);
        String msg = "c" + System.nanoTime();
        comment(mine, msg);
        await(() -> rowWith(mine.findViewById(R.id.rv), msg) != null);
        // Each request passes a reporter list one entry longer than the previous one, 18 requests
        // in all. This brings the stored count to 18, so b's report below must make it 19.
        for (int i = 0; i < 18; i++) { // 18 others
            List<String> list = Collections.nCopies(i + 1, "r" + i);
            DynamicsJobTest.<AVObject>call(o -> new LCHttpReq().report(id, list, o));
        }

        // From here user b is signed in, while the comment belongs to a.
        signUp("b" + System.nanoTime());
        DynamicInfoActivity other = open(id);
        RecyclerView list = other.findViewById(R.id.rv);
        await(() -> rowWith(list, msg) != null);
        // The delete control is hidden on a comment written by another user.
        assertEquals(View.GONE, rowWith(list, msg).findViewById(R.id.del_tv).getVisibility());
        report(other, id, 19);
        RecyclerView newest = feed(openDynamicsTab(), 0);
        await(() -> rowWith(newest, text) != null); // 19 reports: still shown
        // A freshly opened screen must still know that b has already reported.
        DynamicInfoActivity again = open(id);
        await(() -> texts(again).contains(text));
        again.findViewById(R.id.more_ll).performClick();
        assertEquals("已经举报过了！", ShadowToast.getTextOfLatestToast());

        // User c files the 20th report.
        signUp("c" + System.nanoTime());
        DynamicInfoActivity third = open(id);
        await(() -> texts(third).contains(text));
        report(third, id, 20);
        RecyclerView feed = feed(openDynamicsTab(), 0);
        // Waiting for rows first keeps the null check below from passing just because the feed has
        // not loaded yet.
        await(() -> feed.getAdapter().getItemCount() > 0);
        assertNull(rowWith(feed, text));
    }

    /**
     * Taps the more button, confirms the dialog, and waits until the server's reportNum equals
     * reports, so the following steps see the stored total.
     */
    private static void report(DynamicInfoActivity info, String id, int reports) throws Exception {
        info.findViewById(R.id.more_ll).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> row("DynamicTab", id).getIntValue("reportNum") == reports);
    }

    /**
     * Builds the detail screen for a post id passed as the "dynamicId" extra and runs it to
     * resumed.
     */
    private DynamicInfoActivity open(String id) {
        return Robolectric.buildActivity(DynamicInfoActivity.class, new Intent(app, DynamicInfoActivity.class).putExtra("dynamicId", id)).setup().get();
    }

    /** Types a comment into the comment dialog (KeyMapDailog) and sends it. */
    private static void comment(DynamicInfoActivity info, String msg) throws Exception {
        ((View) info.findViewById(R.id.collection_tv).getParent()).findViewById(R.id.comment_tv).performClick();
        // Lets the dialog fragment commit so it can be found by its "df" tag.
        ShadowLooper.idleMainLooper();
        // The send button is found by its text "发送", and the input is taken as the first child of
        // the button's parent, so this relies on that layout order in the dialog.
        ArrayList<View> send = new ArrayList<>();
        ((DialogFragment) info.getSupportFragmentManager().findFragmentByTag("df")).getDialog().getWindow().getDecorView()
                .findViewsWithText(send, "发送", View.FIND_VIEWS_WITH_TEXT);
        ((EditText) ((ViewGroup) send.get(0).getParent()).getChildAt(0)).setText(msg);
        // Sending happens with the text set directly, without simulated typing.
        send.get(0).performClick();
    }
}
