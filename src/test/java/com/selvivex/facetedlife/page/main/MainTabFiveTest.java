/*
 * Drives the Me tab's face cards. A user signs up, a second face is added, and checkboxes are
 * ticked. The test then checks that the default flag moves together in the server row, the local
 * GreenDao table, the global default bean and the chat client, and that the tab redraws its boxes
 * to match.
 */
package com.selvivex.facetedlife.page.main;

import android.graphics.drawable.ColorDrawable;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.out.greendao.GreenDao;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.out.leancloud.LCConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.im.v2.AVIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainTabFiveTest extends FaceJobTest {

    /**
     * Reads the flag from the server-side IdentityTab row, not the local table, so the checks
     * below see what was saved remotely.
     */
    private static boolean isDef(IdentityTab face) {
        return row("IdentityTab", "objectId", face.getObjectId()).getBooleanValue("isDef");
    }

    /** The cards; unticking the only default is refused; ticking another card makes it the default. */
    @Test
    public void cardsAndSwitchingTheDefaultFace() throws Exception {
        IdentityTab first = signUp("u" + System.nanoTime());
        RecyclerView rv = openMeTab();
        // Two items after sign-up with one face. Adding a face makes three, and the new face
        // appears at position 1.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(texts(card(rv, 0)).contains(first.getNickName()));
        addFace(rv, "second");
        assertEquals(3, rv.getAdapter().getItemCount());
        assertTrue(texts(card(rv, 1)).contains("second"));
        // Index 1 relies on the local table holding the signed-up face first and the added face
        // second.
        IdentityTab second = GreenDao.getInstance().getIdentityTabDao().loadAll().get(1);

        CheckBox firstBox = card(rv, 0).findViewById(R.id.checkBox);
        // After this click the first box is checked, the success toast shows, and the server row
        // still marks the first face as default.
        firstBox.performClick();
        assertTrue(firstBox.isChecked());
        assertEquals("默认脸谱设置成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(isDef(first));

        card(rv, 1).findViewById(R.id.checkBox).performClick();
        // The switch completes asynchronously. The test waits until both the global default bean
        // and the local row name the second face, then checks the rest.
        await(() -> second.getObjectId().equals(LCConfig.globleDefIdentityBean.getObjectId())
                && GreenDao.getInstance().getIdentityTabDao().load(second.getId()).isDef());
        assertFalse(isDef(first));
        assertTrue(isDef(second));
        // Switching also writes a loginTime onto the new default's server row.
        assertNotNull(row("IdentityTab", "objectId", second.getObjectId()).get("loginTime"));
        assertFalse(GreenDao.getInstance().getIdentityTabDao().load(first.getId()).isDef());
        // The chat session follows the default face: the chat kit's current user becomes the
        // second face, and the first face's IM client is no longer open.
        assertEquals(second.getObjectId(), LCChatKit.getInstance().getCurrentUserId());
        assertFalse(AVIMClient.getInstance(first.getObjectId()).isOpened());
        // The tab line's colour is compared as a packed ARGB int.
        assertEquals(-4605441, ((ColorDrawable) main.findViewById(R.id.tab_line_v).getBackground()).getColor());
        assertTrue(((CheckBox) card(rv, 1).findViewById(R.id.checkBox)).isChecked());
        assertFalse(((CheckBox) card(rv, 0).findViewById(R.id.checkBox)).isChecked());
    }
}
