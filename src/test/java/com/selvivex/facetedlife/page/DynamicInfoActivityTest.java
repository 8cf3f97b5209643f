package com.selvivex.facetedlife.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloud.MyObserver;
import com.selvivex.facetedlife.page.main.DynamicsJobTest;
import com.selvivex.facetedlife.page.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.leancloud.AVObject;
import cn.leancloud.AVUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DynamicInfoActivityTest extends DynamicsJobTest {

    /** Job 11: from a feed row: the post; like / unlike with the heads; comment, delete it; collect / uncollect; report once. */
    @Test
    public void likeCommentCollectReport() throws Exception {
        signUp("u" + System.nanoTime());
        locate(30.5, 114.3);
        String text = "d" + System.nanoTime();
        String id = post(text);
        MainActivity main = openDynamicsTab();
        RecyclerView newest = feed(main, 0);
        await(() -> rowWith(newest, text) != null);
        rowWith(newest, text).performClick();
        DynamicInfoActivity info = next(DynamicInfoActivity.class);
        TextView like = info.findViewById(R.id.fabulous_tv), collect = info.findViewById(R.id.collection_tv);
        await(() -> like.isEnabled() && collect.isEnabled() && texts(info).contains(text));

        like.performClick();
        await(() -> like.isEnabled() && "取消点赞".equals(like.getText().toString()));
        assertTrue(texts(info).contains(" 1人点赞"));
        await(() -> row("DynamicTab", id).getIntValue("likeCount") == 1);
        like.performClick();
        await(() -> like.isEnabled() && "点赞".equals(like.getText().toString()));
        assertTrue(texts(info).contains(" 0人点赞"));
        assertEquals(0, count("LikeTab", "dynamicId", id));
        await(() -> row("DynamicTab", id).getIntValue("likeCount") == 0);

        String msg = "c" + System.nanoTime();
        comment(info, msg);
        RecyclerView list = info.findViewById(R.id.rv);
        await(() -> rowWith(list, msg) != null);
        assertEquals(1, count("DynamicCommentTab", "dynamicId", id));
        rowWith(list, msg).findViewById(R.id.del_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> info.findViewById(R.id.no_comment_tv).getVisibility() == View.VISIBLE);
        assertEquals(0, count("DynamicCommentTab", "dynamicId", id));
        await(() -> row("DynamicTab", id).getIntValue("commentCount") == 0 && row("DynamicTab", id).getIntValue("hotNum") == 0);

        collect.performClick();
        await(() -> collect.isEnabled() && "取消收藏".equals(collect.getText().toString()));
        assertEquals(1, count("DynamicCollectTab", "dynamicTab", id));
        settle(); // the button is on again before the follow-up query brings the collect id: a user waits
        collect.performClick();
        await(() -> collect.isEnabled() && "收藏".equals(collect.getText().toString()));
        assertEquals(0, count("DynamicCollectTab", "dynamicTab", id));

        info.findViewById(R.id.more_ll).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
        info.findViewById(R.id.more_ll).performClick();
        assertEquals("已经举报过了！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, row("DynamicTab", id).getIntValue("reportNum"));
        assertEquals(AVUser.getCurrentUser().getObjectId(), row("DynamicTab", id).getJSONArray("reporter").getString(0));
    }

    /** Job 11 rules: another face may not delete one's comment; the same user reports once, also on a new screen; the 20th report takes the post out of the feeds. */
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
        List<String> reporters = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            reporters.add("r" + i);
            boolean[] done = {false};
            new LCHttpReq().report(id, new ArrayList<>(reporters), new MyObserver<AVObject>("report") {
                protected void success(AVObject o) { done[0] = true; }
            });
            await(() -> done[0]);
        }

        signUp("b" + System.nanoTime());
        DynamicInfoActivity other = open(id);
        RecyclerView list = other.findViewById(R.id.rv);
        await(() -> rowWith(list, msg) != null);
        assertEquals(View.GONE, rowWith(list, msg).findViewById(R.id.del_tv).getVisibility());
        other.findViewById(R.id.more_ll).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> row("DynamicTab", id).getIntValue("reportNum") == 19);
        RecyclerView newest = feed(openDynamicsTab(), 0);
        await(() -> rowWith(newest, text) != null); // 19 reports: still shown

        DynamicInfoActivity again = open(id);
        await(() -> texts(again).contains(text));
        again.findViewById(R.id.more_ll).performClick();
        assertEquals("已经举报过了！", ShadowToast.getTextOfLatestToast());

        signUp("c" + System.nanoTime());
        DynamicInfoActivity third = open(id);
        await(() -> texts(third).contains(text));
        third.findViewById(R.id.more_ll).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> row("DynamicTab", id).getIntValue("reportNum") == 20);
        MainActivity main = openDynamicsTab();
        RecyclerView feed = feed(main, 0);
        await(() -> feed.getAdapter().getItemCount() > 0);
        assertNull(rowWith(feed, text));
        main.findViewById(R.id.menu2_tv).performClick();
        RecyclerView hot = feed(main, 1);
        await(() -> hot.getAdapter().getItemCount() > 0);
        for (int i = 0; i < hot.getAdapter().getItemCount(); i++) {
            assertTrue(!rowTexts(hot, i).contains(text));
        }
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private DynamicInfoActivity open(String id) throws Exception {
        return Robolectric.buildActivity(DynamicInfoActivity.class,
                new android.content.Intent(app, DynamicInfoActivity.class).putExtra("dynamicId", id)).setup().get();
    }

    /** Types a comment into the comment dialog and sends it. */
    private static void comment(DynamicInfoActivity info, String msg) throws Exception {
        ((View) info.findViewById(R.id.collection_tv).getParent()).findViewById(R.id.comment_tv).performClick();
        await(() -> info.getSupportFragmentManager().findFragmentByTag("df") != null
                && ((DialogFragment) info.getSupportFragmentManager().findFragmentByTag("df")).getDialog() != null);
        View root = ((DialogFragment) info.getSupportFragmentManager().findFragmentByTag("df")).getDialog().getWindow().getDecorView();
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) if (v instanceof EditText) ((EditText) v).setText(msg);
        for (View v : all) if (v instanceof Button && "发送".equals(((Button) v).getText().toString())) v.performClick();
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
