/*
 * Robolectric tests of UserDetailsActivity, built on PeopleJobTest. They check the header texts
 * and the album and dynamics tabs, and following and unfollowing, counted both on the server and
 * locally by follows. They also cover the chat link, reporting, follow state taken from
 * CustomUserProvider's contacts, one's own profile, separate dynamics tabs across two open
 * screens, and behaviour after recreate or once the face is deleted.
 */
package com.selvivex.facetedlife.page.userdetails;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.facetedlife.PeopleJobTest;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.config.AppConfig;
import com.selvivex.facetedlife.out.greendao.GreenDao;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.out.leancloudim.CustomUserProvider;
import com.selvivex.facetedlife.page.DynamicInfoActivity;
import com.selvivex.facetedlife.utils.auto.BirthdayToAgeUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import cn.leancloud.AVObject;
import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.utils.LCIMConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserDetailsActivityTest extends PeopleJobTest {

    /** Header, album and dynamics tabs; follow -> contact, chat -> conversation; unfollow; report. */
    @Test
    public void detailsFollowChatUnfollowReport() throws Exception {
        IdentityTab other = otherFace(2, true);
        String id = other.getObjectId();
        String me = signUp("u" + System.nanoTime()).getObjectId();
        // Sets the viewer's position before the screen opens; the distance text asserted below
        // depends on it.
        AppConfig.latitude = 30.5;
        AppConfig.longitude = 114.3;
        UserDetailsActivity details = details(id).get();
        await(() -> texts(details).contains(other.getNickName()));
        // The age part comes from BirthdayToAgeUtil applied to the face's birthday, so the
        // expected text follows the current date instead of a fixed number.
        assertTrue(texts(details).containsAll(Arrays.asList("♀ " + BirthdayToAgeUtil.getAgeByBirth(other.getBirthday()),
                "武汉", "独白" + other.getNickName(), "1.11万米", "+关注", "相册", "动态")));
        // Chat stays hidden while the face is not followed.
        assertEquals(View.GONE, details.findViewById(R.id.go_to_char_tv).getVisibility());

        List<Fragment> tabs = details.getSupportFragmentManager().getFragments();
        // Relies on fragment order: index 0 is the album tab and index 1 the dynamics tab.
        RecyclerView albumRv = ((AlbumFragment) tabs.get(0)).rv, postsRv = (RecyclerView) ((UserDynamicFragment) tabs.get(1)).getScrollableView();
        await(() -> albumRv.getAdapter().getItemCount() == 1 && postsRv.getChildCount() == 1);
        assertTrue(texts(postsRv).contains("动态" + other.getNickName()));
        postsRv.getChildAt(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(DynamicInfoActivity.class.getName(), open.getComponent().getClassName());
        // The dynamicId extra must be the objectId of the first DynamicTab row pointing at this
        // face.
        assertEquals(rows("DynamicTab", r -> id.equals(pointer(r, "identityTab"))).get(0).getString("objectId"), open.getStringExtra("dynamicId"));

        View follow = details.findViewById(R.id.add_follow_tv);
        follow.performClick();
        await(() -> texts(details).contains("已关注"));
        // "1 1" means one follow row on the server and one in the local table, in the format
        // follows returns.
        assertEquals("1 1", follows(me, id));
        assertTrue(CustomUserProvider.getInstance().isContacts(id));
        details.findViewById(R.id.go_to_char_tv).performClick();
        // Peeked, not consumed, so next can still take the conversation screen.
        assertEquals(id, shadowOf(app).peekNextStartedActivity().getStringExtra(LCIMConstants.PEER_ID));
        next(LCIMConversationActivity.class);

        // A second tap on the same view unfollows, removing both rows and hiding chat again.
        follow.performClick();
        await(() -> texts(details).contains("+关注"));
        assertEquals("0 0", follows(me, id));
        assertEquals(View.GONE, details.findViewById(R.id.go_to_char_tv).getVisibility());

        details.findViewById(R.id.more_ll).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one ReportTab row must name this face, this reporter and reportType 4.
        assertEquals(1, rows("ReportTab", r -> id.equals(r.getString("informantsId")) && me.equals(r.getString("reporter")) && r.getIntValue("reportType") == 4).size());
    }

    /**
     * Rules: the follow state comes from the contacts; one's own profile offers neither follow nor
     * chat; each details screen's dynamics tab keeps its own face when another details screen opens.
     */
    @Test
    public void followStateOwnProfileAndOwnTabs() throws Exception {
        IdentityTab first = otherFace(1, true), second = otherFace(2, true);
        IdentityTab me = signUp("u" + System.nanoTime());
        // The face is put into the contacts with no follow tap; the 已关注 text and the visible chat
        // button checked next must come from that alone.
        CustomUserProvider.getInstance().insertData(first.getObjectId(), first.getNickName(), "", 1);
        ActivityController<UserDetailsActivity> a = details(first.getObjectId());
        await(() -> texts(a.get()).contains("动态" + first.getNickName()));
        assertTrue(texts(a.get()).contains("已关注"));
        assertEquals(View.VISIBLE, a.get().findViewById(R.id.go_to_char_tv).getVisibility());

        UserDetailsActivity.start(a.get(), second.getObjectId());
        UserDetailsActivity b = next(UserDetailsActivity.class);
        await(() -> texts(b).contains("动态" + second.getNickName()));
        // Pausing and resuming a after b has loaded, then waiting 1.5 s of wall time, gives any
        // reload in a time to land; a must still show only its own face's post.
        a.pause().resume();
        long settled = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > settled);
        assertTrue(texts(a.get()).contains("动态" + first.getNickName()));
        assertFalse(texts(a.get()).contains("动态" + second.getNickName()));

        UserDetailsActivity.start(a.get(), me.getObjectId());
        UserDetailsActivity own = next(UserDetailsActivity.class);
        await(() -> texts(own).contains(me.getNickName()));
        assertEquals(View.GONE, own.findViewById(R.id.add_follow_tv).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.go_to_char_tv).getVisibility());
    }

    /** The screen is rebuilt after a rotation; a follow tap before the face has loaded (here: never, it is gone) does nothing. */
    @Test
    public void recreatedScreenAndEarlyFollowTap() throws Exception {
        IdentityTab other = otherFace(1, true);
        String id = other.getObjectId();
        String me = signUp("u" + System.nanoTime()).getObjectId();
        ActivityController<UserDetailsActivity> a = details(id);
        // recreate rebuilds the activity; a.get() then returns the new instance, which must load
        // the face again.
        a.recreate();
        await(() -> texts(a.get()).containsAll(Arrays.asList(other.getNickName(), "动态" + other.getNickName())));

        boolean[] deleted = new boolean[1];
        // Deletes the face on the server and waits for the subscribe callback, so the next
        // screen's load can never find it.
        AVObject.createWithoutData("IdentityTab", id).deleteInBackground().subscribe(r -> deleted[0] = true);
        await(() -> deleted[0]);
        UserDetailsActivity early = details(id).get();
        early.findViewById(R.id.add_follow_tv).performClick();
        // Waits 500 ms of wall time for any effect of the tap before checking that no follow was
        // stored.
        long settled = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > settled);
        assertEquals("0 0", follows(me, id));
        assertTrue(texts(early).contains("+关注"));
    }

    /** The follows of me to id on the server and in the local table. */
    private static String follows(String me, String id) {
        // Server rows match faceId as a plain string and followFaceTab through pointer, local rows
        // match OBJECT_ID and FOLLOW_OBJECT_ID, and the two counts are joined by a space.
        return rows("FollowTab", r -> me.equals(r.getString("faceId")) && id.equals(pointer(r, "followFaceTab"))).size() + " "
                + GreenDao.getInstance().getFollowTabDao().queryRaw(" where OBJECT_ID = ? and FOLLOW_OBJECT_ID = ?", me, id).size();
    }
}
