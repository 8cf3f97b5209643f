/*
 * Opens LCIMConversationActivity for a peer face, with the peer id as the PEER_ID extra, after a
 * signed-up user's MainActivity is running. A message written from the peer must be listed. Typed
 * text sent with the send control must appear and become the last message of the peer client's
 * first conversation. The details control must start UserDetailsActivity with the peer's faceId.
 * The report control must raise a toast and leave exactly one ReportTab row linking peer and
 * reporter. Controls are looked up by class and visible text through find.
 */
package com.selvivex.facetedlife.page.main;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvivex.facetedlife.PeopleJobTest;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.page.userdetails.UserDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.utils.LCIMConstants;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.messages.AVIMTextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The conversation screen (the ChatKit stand-in's LCIMConversationActivity) as the app's main screen hosts its events. */
public class ConversationScreenTest extends PeopleJobTest {

    /** Messages, sending text; its details and report controls reach the app (details screen, report row). */
    @Test
    public void messagesSendDetailsReport() throws Exception {
        IdentityTab peer = otherFace(2, false);
        String id = peer.getObjectId();
        String me = signUp("u" + System.nanoTime()).getObjectId();
        // MainActivity is set up before the chat screen, so the app's handlers are running when
        // the details and report controls are tapped.
        Robolectric.buildActivity(MainActivity.class).setup();
        write(id, me, "在吗");
        LCIMConversationActivity chat = Robolectric.buildActivity(LCIMConversationActivity.class,
                new Intent(app, LCIMConversationActivity.class).putExtra(LCIMConstants.PEER_ID, id)).setup().get();
        assertTrue(texts(chat).toString(), texts(chat).contains("在吗"));

        View root = chat.getWindow().getDecorView();
        find(root, EditText.class, null).setText("你好");
        find(root, TextView.class, "发送").performClick();
        assertTrue(texts(chat).contains("你好"));
        // The sent text is read back through the peer's own IM client, so this checks delivery and
        // not only what the screen shows.
        assertEquals("你好", ((AVIMTextMessage) AVIMClient.getInstance(id).getConversations().get(0).getLastMessage()).getText());

        find(root, TextView.class, "资料").performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(UserDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(id, details.getStringExtra("faceId"));

        find(root, TextView.class, "举报").performClick();
        await(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Both informantsId and reporter are matched, so reports left by other tests are not
        // counted.
        assertEquals(1, rows("ReportTab", r -> id.equals(r.getString("informantsId")) && me.equals(r.getString("reporter"))).size());
    }
}
