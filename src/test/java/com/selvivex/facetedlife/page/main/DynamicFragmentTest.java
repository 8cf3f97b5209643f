/*
 * Tests the three feed pages of the dynamics tab (index 0 newest, 1 hot, 2 nearby), using the
 * DynamicsJobTest helpers. Posts are made through LCHttpReq at a set location, MainActivity is
 * opened on the tab, and rows are read by laying out each RecyclerView. The newest feed is checked
 * for 20-row pages with a footer, for dropping a late page after a refresh, and for the
 * scroll-to-top button, pull to refresh and the error toast. The other tests check hot and nearby
 * ordering with distance texts, and like and collect taps kept in step across counters,
 * LeanCloudServer rows and local LikeTab rows.
 */
package com.selvivex.facetedlife.page.main;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.out.greendao.GreenDao;
import com.selvivex.facetedlife.out.greendao.dao.LikeTabDao;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.leancloud.AVObject;
import com.alibaba.fastjson.JSONObject;
import com.selvivex.facetedlife.out.eventbus.ToTopUpDataEvent;
import de.greenrobot.event.EventBus;
import leancloudserver.LeanCloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DynamicFragmentTest extends DynamicsJobTest {

    /** "newest" by time, 20 a page, the next page at the end, pull to refresh, the scroll-to-top tab button. */
    @Test
    public void newestPagesRefreshesAndScrollsToTop() throws Exception {
        // The signed-up user's default face is the author of every post below.
        signUp("u" + System.nanoTime());
        locate(30.5, 114.3);
        String tag = "n" + System.nanoTime() + "-";
        // With 25 posts, the first page of 20 is full and a second page holds the remaining 5.
        for (int i = 1; i <= 25; i++) post(tag + i);
        MainActivity main = openDynamicsTab();
        RecyclerView newest = feed(main, 0);
        await(() -> newest.getAdapter().getItemCount() == 21); // 20 rows and the loading footer
        // Post 26 is added after the first page has loaded, so only the refresh below can bring it
        // to the top.
        post(tag + 26);
        newest.scrollToPosition(20); // the loading footer comes into view: the next page is asked for
        // An explicit measure and layout make the scroll take effect, so the footer row is
        // actually bound.
        newest.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        newest.layout(0, 0, 480, 800);
        // and a refresh before that page arrives: the late page is not added to the new list
        EventBus.getDefault().post(new ToTopUpDataEvent(3, 0));
        // After the refresh, the page runs newest first from 26 down to 7, which is 20 rows. So
        // position 0 holds tag 26 and position 19 holds tag 7.
        await(() -> newest.getAdapter().getItemCount() == 21);
        assertTrue(rowTexts(newest, 0).contains(tag + 26));
        assertTrue(rowTexts(newest, 19).contains(tag + 7));
        // Showing the footer again asks for the second page; the returned texts are not needed.
        rowTexts(newest, 20);
        // The second page adds posts 6 down to 1 at positions 20 to 25, so the count reaches at
        // least 26.
        await(() -> newest.getAdapter().getItemCount() >= 26);
        assertTrue(rowTexts(newest, 20).contains(tag + 6));
        assertTrue(rowTexts(newest, 25).contains(tag + 1));

        View toTop = main.findViewById(R.id.menu3_2_ll);
        assertEquals(View.GONE, toTop.getVisibility());
        newest.scrollToPosition(0);
        // A negative drag starts near the bottom and moves the finger up, which scrolls the list
        // down. Up to 20 drags are made until the scroll-to-top button shows.
        for (int i = 0; i < 20 && toTop.getVisibility() != View.VISIBLE; i++) drag(newest, -300);
        assertEquals(View.VISIBLE, toTop.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.menu3_ll).getVisibility());
        post(tag + 27);
        // Tapping the button reloads the first page: post 27 comes to the top, the count is back
        // to 21, and the normal tab button returns.
        toTop.performClick();
        await(() -> newest.getAdapter().getItemCount() == 21);
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu3_ll).getVisibility());
        assertTrue(rowTexts(newest, 0).contains(tag + 27));

        post(tag + 28);
        // The SwipeRefreshLayout is the list's direct parent.
        SwipeRefreshLayout srl = (SwipeRefreshLayout) newest.getParent();
        pull(srl);
        await(() -> newest.getAdapter().getItemCount() == 21);
        assertTrue(rowTexts(newest, 0).contains(tag + 28));

        // the newest posts cannot be read (a row with a broken date): the spinner stops, with a toast
        JSONObject row = LeanCloudServer.store().all("DynamicTab").get(0);
        // put returns the previous value, which the finally block writes back so the broken date
        // does not reach later tests.
        Object createdAt = row.put("createdAt", "broken");
        try {
            pull(srl);
            // The await is on the spinner stopping, not on a fixed delay.
            await(() -> !srl.isRefreshing());
            assertEquals("获得动态失败！", ShadowToast.getTextOfLatestToast());
        } finally {
            row.put("createdAt", createdAt);
        }
    }

    /** Rules: "hot" by hotNum then time; "nearby" needs a location, then nearest first with the distance text. */
    @Test
    public void hotOrderAndNearbyDistances() throws Exception {
        signUp("a" + System.nanoTime());
        String tag = "h" + System.nanoTime() + "-";
        // Worked distances from the first post: the second post is 0.01° east at latitude 45.1°,
        // about 111195 m × 0.01 × cos 45.1° ≈ 784.9 m. The third is 0.4° north, about 44478 m.
        // These match the "784.89" and "4.45" texts checked later.
        locate(45.1, 100.1);
        String near = post(tag + "here");
        locate(45.1, 100.11);
        String km = post(tag + "km");
        locate(45.5, 100.1);
        String far = post(tag + "far");
        // The km post has the highest hotNum. The here and far posts tie, and far was posted
        // later.
        hot(near, 100000);
        hot(far, 100000);
        hot(km, 200000);

        signUp("b" + System.nanoTime()); // the nearby feed leaves out one's own faces
        // (0, 0) means no fix, so the nearby page refuses to load.
        locate(0, 0);
        MainActivity main = openDynamicsTab();
        main.findViewById(R.id.menu2_tv).performClick();
        RecyclerView hot = feed(main, 1);
        // At least 3 rows, since posts from other tests may also be in the store; only the first
        // three positions are checked.
        await(() -> hot.getAdapter().getItemCount() >= 3);
        assertTrue(rowTexts(hot, 0).contains(tag + "km"));
        assertTrue(rowTexts(hot, 1).contains(tag + "far")); // same hotNum: the newer first
        assertTrue(rowTexts(hot, 2).contains(tag + "here"));

        main.findViewById(R.id.menu3_tv).performClick();
        // Idling the main looper lets the toast from the nearby tap be posted before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("请先打开定位,后重新进入！", ShadowToast.getTextOfLatestToast());
        RecyclerView nearby = feed(main, 2);
        // Without a fix the nearby list has no rows at all, not even a footer.
        assertEquals(0, nearby.getAdapter().getItemCount());
        pull((SwipeRefreshLayout) nearby.getParent()); // still no location: the spinner stops
        assertFalse(((SwipeRefreshLayout) nearby.getParent()).isRefreshing());

        locate(45.1, 100.1);
        // Switching to the first page and back makes the nearby page load again with the new fix.
        main.findViewById(R.id.menu1_tv).performClick();
        main.findViewById(R.id.menu3_tv).performClick();
        await(() -> nearby.getAdapter().getItemCount() >= 3);
        assertTrue(rowTexts(nearby, 0).contains(tag + "here"));
        // The post at the viewer's own point gets the within-100-metres text, not a number.
        assertTrue(rowTexts(nearby, 0).contains("100米内"));
        assertTrue(rowTexts(nearby, 1).toString(), rowTexts(nearby, 1).contains("784.89米"));
        assertTrue(rowTexts(nearby, 2).toString(), rowTexts(nearby, 2).contains("4.45万米"));
    }

    /** Like / unlike and collect / uncollect from a feed row, with counts, server rows and local rows in step. */
    @Test
    public void likeAndCollectFromRow() throws Exception {
        signUp("u" + System.nanoTime());
        locate(0, 0); // a post saved with no location
        String text = "r" + System.nanoTime();
        String id = post(text);
        locate(30.5, 114.3);
        MainActivity main = openDynamicsTab();
        RecyclerView newest = feed(main, 0);
        await(() -> rowWith(newest, text) != null);
        View row = rowWith(newest, text);
        // A post saved with no location shows no distance view.
        assertEquals(View.GONE, row.findViewById(R.id.dynamic_distance_tv).getVisibility());

        row.findViewById(R.id.good_ll).performClick();
        // The count text is awaited because the like round trip is asynchronous.
        await(() -> "1".equals(tv(row, R.id.good_tv).getText().toString()));
        assertEquals(1, count("LikeTab", "dynamicId", id));
        assertEquals(1, row("DynamicTab", id).getIntValue("likeCount"));
        // The liked colour is checked again on the new screen to show that the state was restored.
        assertEquals(0xFFFF6700, tv(row, R.id.good_tv).getCurrentTextColor());
        row.findViewById(R.id.cover_ll).performClick();
        await(() -> "1".equals(tv(row, R.id.cover_tv).getText().toString()));
        assertEquals(1, count("DynamicCollectTab", "dynamicTab", id));
        assertEquals(1, row("DynamicTab", id).getIntValue("collectionCount"));
        // The count is 2 because likes and collects are both stored as local LikeTab rows for the
        // post, one each.
        assertEquals(2, localRows(id));

        // A new screen takes the liked / collected state from the local rows, and undoes both.
        MainActivity again = openDynamicsTab();
        // A fresh MainActivity has to build its rows from the local rows; no in-memory state
        // carries over.
        RecyclerView list = feed(again, 0);
        await(() -> rowWith(list, text) != null);
        View row2 = rowWith(list, text);
        assertEquals(0xFFFF6700, tv(row2, R.id.good_tv).getCurrentTextColor());
        assertEquals(0xFFFF6700, tv(row2, R.id.cover_tv).getCurrentTextColor());
        row2.findViewById(R.id.good_ll).performClick();
        await(() -> "0".equals(tv(row2, R.id.good_tv).getText().toString()));
        row2.findViewById(R.id.cover_ll).performClick();
        await(() -> "0".equals(tv(row2, R.id.cover_tv).getText().toString()));
        assertEquals(0, count("LikeTab", "dynamicId", id));
        assertEquals(0, count("DynamicCollectTab", "dynamicTab", id));
        // Both server counters must be back to 0, not just the row counts.
        assertEquals(0, row("DynamicTab", id).getIntValue("likeCount") + row("DynamicTab", id).getIntValue("collectionCount"));
        // Undoing removes both local rows as well.
        assertEquals(0, localRows(id));
    }

    private static TextView tv(View row, int id) {
        return row.findViewById(id);
    }

    /**
     * Sets the post's hotNum through LCHttpReq and waits, via call, for the server's answer.
     */
    private static void hot(String id, int hotNum) throws Exception {
        DynamicsJobTest.<AVObject>call(o -> new LCHttpReq().upDataHotNum(id, hotNum, 0, 0, 0, o));
    }

    /**
     * Counts local LikeTab rows by DynamicObjId, covering both the like and the collect for a
     * post.
     */
    private static long localRows(String dynamicId) {
        return GreenDao.getInstance().getLikeTabDao().queryBuilder().where(LikeTabDao.Properties.DynamicObjId.eq(dynamicId)).count();
    }

}
