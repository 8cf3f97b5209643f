/*
 * Exercises the main screen's chat tab, whose child fragments are a conversation list and a
 * contact list. Each test prepares other faces and a signed-up user, opens MainActivity and taps
 * the fourth menu entry. chatTab finds both child pages by class through page. Because both lists
 * fill asynchronously, assertions wait on the pages' texts before checking them.
 */
package com.selvivex.facetedlife.page.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvivex.facetedlife.PeopleJobTest;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.out.greendao.GreenDao;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.page.userdetails.UserDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import cn.leancloud.chatkit.activity.LCIMContactFragment;
import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.activity.LCIMConversationListFragment;
import cn.leancloud.chatkit.utils.LCIMConstants;
import cn.leancloud.im.v2.AVIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTabFourFragmentTest extends PeopleJobTest {

    /** The chat tab lists the default face's conversations and, from the server at first, its contacts; rows open the conversation screen. */
    @Test
    public void conversationsAndContacts() throws Exception {
        IdentityTab followed = otherFace(1, false), writer = otherFace(2, false);
        String me = signUp("u" + System.nanoTime()).getObjectId();
        // The follow is made through the request helper before the tab opens, so the contact page
        // has to load it from the server. The FollowTab query below shows exactly one matching
        // local row was stored as well.
        call(o -> req.addFollow(followed.getObjectId(), o));
        write(writer.getObjectId(), me, "你好");

        View[] pages = chatTab();
        // The conversation row shows the writer's nick name, two spaces, and the unread count in
        // parentheses. Both pages are awaited in one condition because either may finish loading
        // first.
        await(() -> texts(pages[0]).contains(writer.getNickName() + "  (1)") && texts(pages[1]).contains(followed.getNickName()));
        assertTrue(texts(pages[0]).contains("你好"));
        assertEquals(1, GreenDao.getInstance().getFollowTabDao().queryRaw(" where OBJECT_ID = ? and FOLLOW_OBJECT_ID = ?", me, followed.getObjectId()).size());

        ((View) find(pages[0], TextView.class, "你好").getParent()).performClick();
        // The row is clicked through the parent of its text view. The started intent must carry
        // the id of the IM client's first conversation.
        Intent row = shadowOf(app).getNextStartedActivity();
        assertEquals(LCIMConversationActivity.class.getName(), row.getComponent().getClassName());
        assertEquals(AVIMClient.getInstance(me).getConversations().get(0).getConversationId(), row.getStringExtra(LCIMConstants.CONVERSATION_ID));
        // A contact tap starts the chat keyed by the peer's object id rather than by a
        // conversation id.
        find(pages[1], TextView.class, followed.getNickName()).performClick();
        assertEquals(followed.getObjectId(), shadowOf(app).getNextStartedActivity().getStringExtra(LCIMConstants.PEER_ID));
    }

    /** Rules: follows made on the details screen are the contacts (local table); an unfollowed face leaves them. */
    @Test
    public void unfollowedFaceLeavesContacts() throws Exception {
        IdentityTab kept = otherFace(1, false), dropped = otherFace(2, false);
        signUp("u" + System.nanoTime());
        // Both faces are followed from their details screen. The dropped one is then unfollowed by
        // a second click on the same button, whose text switches between the two awaited labels.
        for (IdentityTab face : new IdentityTab[]{kept, dropped}) {
            UserDetailsActivity details = details(face.getObjectId()).get();
            await(() -> texts(details).contains(face.getNickName()));
            details.findViewById(R.id.add_follow_tv).performClick();
            await(() -> texts(details).contains("已关注"));
            if (face == dropped) {
                details.findViewById(R.id.add_follow_tv).performClick();
                await(() -> texts(details).contains("+关注"));
            }
        }
        View[] pages = chatTab();
        // The kept contact is awaited first, so the absence check on the dropped one runs only
        // after the list has loaded.
        await(() -> texts(pages[1]).contains(kept.getNickName()));
        assertFalse(texts(pages[1]).contains(dropped.getNickName()));
    }

    /** The main screen on its chat tab: its conversation and contact pages. */
    private View[] chatTab() throws Exception {
        // setup() drives the activity through create, start and resume, so its fragments exist
        // before the menu click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu4_ll).performClick();
        Fragment tab = page(main.getSupportFragmentManager().getFragments(), MainTabFourFragment.class);
        // The tab's pages live in its child fragment manager, not in the activity's.
        List<Fragment> pages = tab.getChildFragmentManager().getFragments();
        return new View[]{page(pages, LCIMConversationListFragment.class).getView(), page(pages, LCIMContactFragment.class).getView()};
    }

    /**
     * findFirst().get() throws when no fragment of that class is present, so a missing page fails
     * the test instead of yielding null.
     */
    private static Fragment page(List<Fragment> fragments, Class<?> type) {
        return fragments.stream().filter(type::isInstance).findFirst().get();
    }
}
