/*
 * Tests the face-card fragment on its own, added to the empty Host activity with commitNow. Each
 * test creates other faces, sets the default face's sex to 1 and waits for cards in the
 * CardGroupView, whose last child is the top card. Cards leave through the love and close buttons
 * or a drag. touch synthesises a tap or a horizontal drag at the group's centre.
 */
package com.selvivex.facetedlife.page.main;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvivex.facetedlife.PeopleJobTest;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseActivity;
import com.selvivex.facetedlife.bean.FaceInfoBean;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.page.userdetails.UserDetailsActivity;
import com.selvivex.facetedlife.view.CardGroupView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Face cards (MainTabTwoFragment, hosted by no tab): the test's Host activity does the host's part. */
public class MainTabTwoFragmentTest extends PeopleJobTest {

    /**
     * A bare BaseActivity subclass whose content view host() fills with the fragment.
     */
    public static class Host extends BaseActivity {
    }

    /** Cards of other faces; love, close and drag swipe a card out, more come when low; a tap opens that face's details. */
    @Test
    public void cardsSwipeMoreAndTap() throws Exception {
        otherFace(2, true);
        otherFace(0, true);
        otherFace(2, true);
        signUp("u" + System.nanoTime());
        // The sex is set on the global default bean before the fragment loads, so the card query
        // sees it.
        LCConfig.globleDefIdentityBean.setSex(1);
        Host host = host();
        CardGroupView cards = host.findViewById(R.id.card);
        // Two cards show at a time, and the last child is on top.
        await(() -> cards.getChildCount() == 2);

        View top = cards.getChildAt(1);
        String id = ((FaceInfoBean) top.getTag()).getFaceId();
        JSONObject row = rows("IdentityTab", r -> r.getString("objectId").equals(id)).get(0);
        List<String> shown = texts(top);
        // The top card shows the nick name and one-word line. Its second text starts with the
        // GLOBLE_SEXS label for the row's sex and a space, and its third with the city and " · ".
        assertTrue(shown.toString(), shown.contains(row.getString("nickName")) && shown.contains(row.getString("oneWord"))
                && shown.get(1).startsWith(LCConfig.GLOBLE_SEXS[row.getIntValue("sex")] + " ") && shown.get(2).startsWith(row.getString("city") + " · "));
        // A drag of 0 is a tap, which starts UserDetailsActivity for the top card's face.
        touch(cards, 0);
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(UserDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(id, details.getStringExtra("faceId"));

        host.findViewById(R.id.love_iv).performClick();
        // After love, the test waits until the stack holds two cards again before taking the next
        // top card.
        await(() -> cards.getChildCount() >= 2);
        assertEquals(-1, cards.indexOfChild(top));
        View second = cards.getChildAt(cards.getChildCount() - 1);
        host.findViewById(R.id.close_iv).performClick();
        assertEquals(-1, cards.indexOfChild(second));
        View third = cards.getChildAt(cards.getChildCount() - 1);
        // Dragging left by half the width swipes the card out.
        touch(cards, -0.5f);
        assertEquals(-1, cards.indexOfChild(third));
    }

    /** Rules: the cards show only other faces with an album and another sex than the default face's. */
    @Test
    public void cardsFilter() throws Exception {
        IdentityTab shown = otherFace(2, true), sameSex = otherFace(1, true), noAlbum = otherFace(2, false);
        IdentityTab me = otherFace(2, true);
        LCConfig.globleDefIdentityBean.setSex(1);
        Host host = host();
        CardGroupView cards = host.findViewById(R.id.card);
        Set<String> seen = new HashSet<>();
        await(() -> cards.getChildCount() > 0);
        while (cards.getChildCount() > 0) {
            seen.add(((FaceInfoBean) cards.getChildAt(cards.getChildCount() - 1).getTag()).getFaceId());
            host.findViewById(R.id.close_iv).performClick();
            // After each close, the test waits 300 ms so a top-up load can land before the loop
            // checks the count again. The loop ends when no card is left.
            long settled = System.currentTimeMillis() + 300;
            await(() -> System.currentTimeMillis() > settled);
        }
        assertTrue(seen.contains(shown.getObjectId()));
        assertFalse(seen.contains(sameSex.getObjectId()) || seen.contains(noAlbum.getObjectId()) || seen.contains(me.getObjectId()));
    }

    /** Swipes while the next page is on its way ask for it once: no face shows twice. */
    @Test
    public void swipesWhileLoadingShowNoFaceTwice() throws Exception {
        otherFace(2, true);
        otherFace(2, true);
        IdentityTab newer = otherFace(0, true);
        signUp("u" + System.nanoTime());
        LCConfig.globleDefIdentityBean.setSex(1);
        // the faces logged in long ago, the newest face before all others: the next page holds it alone
        for (JSONObject r : rows("IdentityTab", r -> r.containsKey("albumList"))) {
            // Only rows with albumList are changed. Each gets a fastjson object in LeanCloud's
            // __type Date form, year 2000 for the newer face and 2010 for the rest.
            r.put("loginTime", JSON.parseObject("{\"__type\":\"Date\",\"iso\":\"20" + (r.getString("objectId").equals(newer.getObjectId()) ? "00" : "10") + "-01-01T00:00:00.000Z\"}"));
        }
        Host host = host();
        CardGroupView cards = host.findViewById(R.id.card);
        await(() -> cards.getChildCount() == 2);
        for (int i = 0; i < 60; i++) host.findViewById(R.id.close_iv).performClick(); // all, before any answer
        long settled = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > settled);
        // One card is left, and it is the newer face. A second request for the same page would
        // have shown it twice.
        assertEquals(1, cards.getChildCount());
        assertEquals(newer.getObjectId(), ((FaceInfoBean) cards.getChildAt(0).getTag()).getFaceId());
    }

    private static Host host() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow attaches the fragment to the content view synchronously, so its views exist
        // when host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainTabTwoFragment()).commitNow();
        return host;
    }

    /** A tap (dx 0) or a drag by dx of the width, at the middle of the view. */
    private static void touch(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        // Down at the centre, five moves 10 ms apart ending at x + dx * width, then up at 100 ms;
        // a tap skips the moves. For example, width 400 and dx -0.5 move from 200 through 160,
        // 120, 80 and 40 to 0.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f, to = x + dx * view.getWidth();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; dx != 0 && i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + (to - x) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
        // Idling runs the work the gesture posted before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }
}
