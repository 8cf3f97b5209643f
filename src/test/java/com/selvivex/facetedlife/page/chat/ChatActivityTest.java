/*
 * Starts ChatActivity directly with a "bundle" of message extras, and hosts
 * ConversationListFragment and FollowListFragment in a plain FragmentActivity. Each test checks
 * both what the Hyphenate chat manager records and what the views show. imUser writes an imUserId
 * of "hx" plus the objectId onto the peer's server row and returns it as the chat user name. The
 * signed-up face's objectId must appear on each sent message as its faceId attribute. An
 * unplayable voice file is produced through ShadowMediaPlayer.
 */
package com.selvivex.facetedlife.page.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.selvivex.facetedlife.PeopleJobTest;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.out.huanxin.ChatHelper;
import com.selvivex.facetedlife.page.main.ConversationListFragment;
import com.selvivex.facetedlife.page.main.FollowListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import java.util.List;
import java.util.stream.Collectors;

import cn.leancloud.AVObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's Hyphenate chat (started by nothing here): the test starts it as that version did. */
public class ChatActivityTest extends PeopleJobTest {

    /** ChatActivity with the "bundle" shows the bottle content as its preview row; a send delivers it, then the typed text. */
    @Test
    public void bottlePreviewAndSend() throws Exception {
        IdentityTab peer = otherFace(2, false);
        String im = imUser(peer);
        String me = signUp("u" + System.nanoTime()).getObjectId();
        Bundle bundle = new Bundle();
        // thatFaceId and userId name the peer; msgType 1 with msgStr carries text, while the voice
        // test uses 3 with a path and a length.
        bundle.putString("thatFaceId", peer.getObjectId());
        bundle.putString("userId", im);
        bundle.putInt("msgType", 1);
        bundle.putString("msgStr", "瓶子里的话");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("bundle", bundle)).setup().get();
        // The peer's nickname arrives asynchronously, so the test waits for it before checking the
        // preview row.
        await(() -> texts(chat).contains(peer.getNickName()));
        assertTrue(texts(chat).contains("瓶子里的话"));
        // The peer also becomes a ChatHelper contact under its chat user name, carrying its
        // nickname.
        assertEquals(peer.getNickName(), ChatHelper.getInstance().getContactList().get(im).getNickname());

        View root = chat.getWindow().getDecorView();
        find(root, EditText.class, null).setText("你好");
        find(root, TextView.class, "发送").performClick();
        // Messages are read from the Hyphenate conversation for the peer's chat user name.
        List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation(im, EMConversation.EMConversationType.Chat).getAllMessages();
        // The bottle text is sent first, then the typed text, and each carries the sender face's
        // objectId under faceId.
        assertEquals("[瓶子里的话 " + me + ", 你好 " + me + "]", sent.stream().map(m -> ((EMTextMessageBody) m.getBody()).getMessage()
                + " " + m.getStringAttribute("faceId", null)).collect(Collectors.toList()).toString());
        assertTrue(texts(chat).contains("瓶子里的话") && texts(chat).contains("你好"));
    }

    /** A voice preview whose file cannot be played stops its animation at once; a recreated screen keeps one chat fragment. */
    @Test
    public void unplayableVoiceAndRecreate() throws Exception {
        IdentityTab peer = otherFace(2, false);
        Bundle bundle = new Bundle();
        bundle.putString("thatFaceId", peer.getObjectId());
        bundle.putString("userId", imUser(peer));
        bundle.putInt("msgType", 3);
        bundle.putString("voiceUrl", "/sdcard/gone.amr");
        bundle.putInt("voiceTimeLength", 5);
        signUp("u" + System.nanoTime());
        // An IOException registered for this data source makes the player fail when the path is
        // set, as it would for a missing file.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/gone.amr"), new IOException("no such file"));
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("bundle", bundle)).setup();
        // The five-second length is shown as 5''.
        await(() -> texts(controller.get()).contains("5''"));
        ImageView icon = controller.get().findViewById(R.id.iv_voice);
        controller.get().findViewById(R.id.voice_ll).performClick();
        // After the failed play the icon is back to the static drawable resource, not an
        // animation.
        assertEquals(R.drawable.ease_chatfrom_voice_playing, shadowOf(icon.getDrawable()).getCreatedFromResId());

        controller.recreate();
        // After recreation exactly one fragment sits in layout_chat, so restoring the state adds
        // no second chat fragment.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.layout_chat).count());
    }

    /** Hosted: ConversationListFragment lists the conversations with messages, FollowListFragment the default face's follows. */
    @Test
    public void conversationAndFollowLists() throws Exception {
        IdentityTab peer = otherFace(2, false);
        String im = imUser(peer);
        signUp("u" + System.nanoTime());
        call(o -> req.addFollow(peer.getObjectId(), o));
        // One conversation gets a message while another is created empty; the list must show the
        // first and leave out the second.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("早上好", im));
        EMClient.getInstance().chatManager().getConversation("empty" + im, EMConversation.EMConversationType.Chat, true);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConversationListFragment conversations = new ConversationListFragment();
        FollowListFragment follows = new FollowListFragment();
        // commitNow attaches both fragments synchronously, before initData is called by hand on
        // the follow list.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, conversations).add(android.R.id.content, follows).commitNow();
        follows.initData();
        // The nickname is matched with two leading spaces as the follow row shows it, and the
        // await also needs the peer to be cached as a ChatHelper contact.
        await(() -> texts(follows.getView()).toString().contains("  " + peer.getNickName()) && ChatHelper.getInstance().getContactList().get(im) != null);
        List<String> listed = texts(conversations.getView());
        assertTrue(listed.toString(), listed.contains(im) && listed.contains("早上好") && !listed.contains("empty" + im));
    }

    /** The Hyphenate user name the other version stores on a face (imUserId). */
    private static String imUser(IdentityTab face) throws Exception {
        // Addresses the existing peer row by objectId and saves the imUserId field onto it.
        AVObject object = AVObject.createWithoutData("IdentityTab", face.getObjectId());
        object.put("imUserId", "hx" + face.getObjectId());
        call(o -> object.saveInBackground().subscribe(o));
        return "hx" + face.getObjectId();
    }
}
