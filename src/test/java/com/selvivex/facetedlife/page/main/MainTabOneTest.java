/*
 * Tests the bottles tab of MainActivity: the icons, the open dialog, throwing from the input bar,
 * replies that start a chat, and the rules for which bottles are listed. throwBottle saves a
 * bottle through the app's own request class under the current default face. Bottles are read back
 * two ways: around runs the app's bottle query, and rows scans the server store directly. main
 * builds a resumed MainActivity, records its controller for closeScreens, and waits for the first
 * batch. open taps an icon by tag and returns the dialog's texts, while conversationWith polls the
 * IM client for the reply chat.
 */
package com.selvivex.facetedlife.page.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvivex.facetedlife.JobTest;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.out.greendao.GreenDao;
import com.selvivex.facetedlife.out.greendao.tab.BottlerLokedTab;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloudim.CustomUserProvider;
import com.selvivex.facetedlife.page.userdetails.UserDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.leancloud.AVObject;
import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.chatkit.event.LCIMInputBottomBarEmojiEvent;
import cn.leancloud.chatkit.utils.LCIMConstants;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMMessage;
import cn.leancloud.im.v2.AVIMTypedMessage;
import cn.leancloud.im.v2.messages.AVIMAudioMessage;
import cn.leancloud.im.v2.messages.AVIMImageMessage;
import cn.leancloud.im.v2.messages.AVIMTextMessage;
import de.greenrobot.event.EventBus;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import leancloudserver.LeanCloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bottles tab of MainActivity, on a phone-size screen (robolectric.properties: the
 * tab places its icons between 180 dp from the top and 280 dp from the bottom).
 */
public class MainTabOneTest extends JobTest {
    /**
     * Every controller built by main. closeScreens pauses, stops and destroys each one after the
     * test, in build order.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    /** Five icons of others' bottles, newest first; "换一批" gives the next batch and counts down 30 s. */
    @Test
    public void bottlesAroundAndNextBatch() throws Exception {
        signUp("s" + System.nanoTime());
        // Six bottles for a tab that shows five. b6, the newest, sits at tag 0, and b1 is left for
        // the next batch.
        for (int i = 1; i <= 6; i++) throwBottle(1, "b" + i, null, null, 0);
        signUp("r" + System.nanoTime());
        Activity main = main();
        ViewGroup bottles = main.findViewById(R.id.bottles_rl);
        assertEquals(5, bottles.getChildCount());
        assertTrue(open(main, 0).contains("b6"));
        View first = bottles.getChildAt(0);

        Button refresh = main.findViewById(R.id.refresh_btn);
        refresh.performClick();
        // The refresh replaces the icons. Waiting for the old first icon to leave and new ones to
        // arrive avoids reading the old batch.
        await(() -> bottles.indexOfChild(first) < 0 && bottles.getChildCount() > 0);
        assertTrue(refresh.getText().toString().startsWith("倒计时（"));
        assertFalse(refresh.isClickable());
        assertTrue(open(main, 0).contains("b1"));
        // Advancing the main looper by 30 s runs the countdown to its end, restoring the label and
        // clickability.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("换一批", refresh.getText().toString());
        assertTrue(refresh.isClickable());
    }

    /** The dialog shows the sender and the text, picture or voice; opened bottles are stored and never fetched again. */
    @Test
    public void openBottles() throws Exception {
        IdentityTab sender = signUp("s" + System.nanoTime());
        // The picture and voice URLs only differ by extension under the configured server URL. The
        // test checks visibility and duration, not the media itself.
        String url = app.getString(R.string.leancloud_server_url) + "/none";
        String text = throwBottle(1, "hello bottle", null, null, 0);
        String pic = throwBottle(2, null, url + ".jpg", null, 0);
        String voice = throwBottle(3, null, null, url + ".m4a", 5);
        signUp("r" + System.nanoTime());
        Activity main = main();
        ViewGroup bottles = main.findViewById(R.id.bottles_rl);

        // Newest first: tag 0 is the voice bottle (length 5, shown as 5''), tag 1 the picture, and
        // tag 2 the text.
        List<String> shown = open(main, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.voice_ll).getVisibility());
        assertTrue(shown.contains("5''"));
        assertTrue(shown.contains(sender.getNickName()));
        dialog.findViewById(R.id.cancel_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(4, bottles.getChildCount());

        // Icons keep the tags they were given when one is removed, so the remaining bottles are
        // still opened as 1 and 2.
        open(main, 1);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pic_iv).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.voice_ll).getVisibility());
        dialog.findViewById(R.id.cancel_tv).performClick();

        assertTrue(open(main, 2).contains("hello bottle"));
        // Tapping the sender area starts UserDetailsActivity with the sender's object id under the
        // faceId extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.user_info_rl).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(UserDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(sender.getObjectId(), details.getStringExtra("faceId"));

        List<String> opened = new ArrayList<>();
        // Each opened bottle gets a BottlerLokedTab row in the local database, and the query
        // afterwards must leave out all three.
        for (BottlerLokedTab t : GreenDao.getInstance().loadAll(BottlerLokedTab.class)) opened.add(t.getBottlerId());
        assertTrue(opened.containsAll(Arrays.asList(text, pic, voice)));
        List<String> again = around();
        assertFalse(again.contains(text) || again.contains(pic) || again.contains(voice));
    }

    /** Text, picture and voice from the tab's input bar are saved as bottles of the default face, "已抛出!". */
    @Test
    public void throwFromInputBar() throws Exception {
        IdentityTab face = signUp("t" + System.nanoTime());
        Activity main = main();
        ViewGroup bar = main.findViewById(R.id.fragment_chat_inputbottombar);
        // With null text, find returns the first visible EditText anywhere in the bar.
        EditText edit = find(bar, EditText.class, null);
        edit.setText("瓶中信");
        find(bar, Button.class, "发送").performClick();
        // await(face, type) polls the server store for this face's bottle of that type. A type-1
        // row carries msgStr and an owner pointer to the user.
        JSONObject row = await(face, 1);
        assertEquals("瓶中信", row.getString("msgStr"));
        assertEquals(face.getUserObjectId(), row.getJSONObject("owner").getString("objectId"));
        // The toast is awaited because the save answers asynchronously.
        await(() -> "已抛出!".equals(ShadowToast.getTextOfLatestToast()));

        // "+" opens the extra panel, where the picture button starts the picker for a result.
        find(bar, Button.class, "+").performClick();
        find(bar, Button.class, "图片").performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // A small file in the cache directory, prefixed with nanoTime so names from separate calls
        // do not collide.
        File picture = file("p.jpg");
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getAbsolutePath());
        // The picker's result is built from one LocalMedia pointing at that file. The upload must
        // then yield an http imgUrl on the type-2 row.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        assertTrue(await(face, 2).getString("imgUrl").startsWith("http"));
        Thread.sleep(800); // PictureSelector ignores an open within 800 ms of the last
        find(bar, Button.class, "+").performClick();
        find(bar, Button.class, "拍照").performClick();
        // Only the started intent is checked: its component class name must contain Camera.
        assertTrue(shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName().contains("Camera"));

        find(bar, Button.class, "语音").performClick();
        Button record = find(bar, Button.class, "按住说话");
        // Pressing the record button makes the bar set recordPath. Three bytes are written there
        // so the upload has a file. Holding 2 s of looper time before release gives
        // voiceTimeLength 2.
        record.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        try (FileOutputStream out = new FileOutputStream((String) ReflectionHelpers.getField(bar, "recordPath"))) {
            out.write(new byte[]{1, 2, 3});
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        record.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        row = await(face, 3);
        assertEquals(2, row.getIntValue("voiceTimeLength"));
        assertTrue(row.getString("voiceUrl").startsWith("http"));
    }

    /** A reply opens the conversation with the sender holding the bottle, reused on the next reply. */
    @Test
    public void replyToBottle() throws Exception {
        IdentityTab sender = signUp("s" + System.nanoTime());
        // Two text bottles. The second is newer, so tag 0 is "second words" and tag 1 is "first
        // words".
        throwBottle(1, "first words", null, null, 0);
        throwBottle(1, "second words", null, null, 0);
        IdentityTab reader = signUp("r" + System.nanoTime());
        Activity main = main();
        open(main, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.call_back_tv).performClick();
        // Waits for a conversation between reader and sender holding exactly one message, and
        // asserts it is the only conversation with that peer.
        AVIMConversation conversation = conversationWith(reader, sender, 1);
        // The first message repeats the bottle's text and carries echo show_txt.
        AVIMTextMessage message = (AVIMTextMessage) conversation.getMessages().get(0);
        assertEquals("first words", message.getText());
        assertEquals("show_txt", message.getAttrs().get("echo"));
        assertTrue(CustomUserProvider.getInstance().isContacts(sender.getObjectId()));
        assertEquals(sender.getNickName(), LCIMProfileCache.getInstance().getCachedUser(sender.getObjectId()).getName());
        // peekNextStartedActivity leaves the intent queued, unlike getNextStartedActivity.
        Intent chat = shadowOf(app).peekNextStartedActivity();
        assertEquals(sender.getObjectId(), chat.getStringExtra(LCIMConstants.PEER_ID));
        LCIMConversationActivity screen = next(LCIMConversationActivity.class);
        assertTrue(texts(screen).contains("first words"));
        assertTrue(texts(screen).contains(sender.getNickName()));
        screen.finish();

        open(main, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.call_back_tv).performClick();
        // Replying to the other bottle must reuse the same conversation, which now holds two
        // messages.
        assertEquals(conversation.getConversationId(), conversationWith(reader, sender, 2).getConversationId());
    }

    /** Rules: own and opened bottles are left out; gif and sticker bottles show and are replied as such; the reply's kind follows the bottle type. */
    @Test
    public void rulesOfBottlesAndReplies() throws Exception {
        IdentityTab sender = signUp("s" + System.nanoTime());
        Activity senderMain = main();
        // A gif bottle is sent as an emoji event tagged oneFragment. Its attrs carry the picture
        // URL, an id and a 300 x 200 size.
        Map<String, Object> gif = new HashMap<>();
        gif.put("txt_msgType", "gif");
        gif.put("dt_image", "http://127.0.0.1:1/g.gif");
        gif.put("dt_id", "g1");
        gif.put("dt_width", 300);
        gif.put("dt_height", 200);
        emoji(null, gif);
        // The gif is saved as a type-1 row. The sticker's text becomes a second type-1 row, so the
        // count of those rows reaches 2.
        JSONObject gifRow = await(sender, 1);
        Map<String, Object> sticker = new HashMap<>();
        sticker.put("txt_msgType", "sticker");
        emoji("[微笑]", sticker);
        await(() -> rows(sender, 1).size() == 2);
        String url = app.getString(R.string.leancloud_server_url) + "/none";
        String pic = throwBottle(2, null, url + ".jpg", null, 0);
        String voice = throwBottle(3, null, null, url + ".m4a", 7);
        List<String> own = around();
        // The sender's own query lists neither its picture nor its gif bottle.
        assertFalse(own.contains(pic) || own.contains(gifRow.getString("objectId")));

        IdentityTab reader = signUp("r" + System.nanoTime());
        // The reader's own bottle "mine" must be left out. The voice and picture bottles were
        // thrown last, so they head the list.
        String mine = throwBottle(1, "mine", null, null, 0);
        List<String> listed = around();
        assertFalse(listed.contains(mine));
        assertEquals(Arrays.asList(voice, pic), listed.subList(0, 2));
        Activity main = main();
        // Tags 0 to 3 are voice, picture, sticker and gif, newest first. Each reply adds one
        // message, so after reply i the conversation holds i + 1 messages, and message i carries
        // that reply's echo. Sticker and gif both reply as show_txt.
        String[] echoes = {"show_voice", "show_img", "show_txt", "show_txt"};
        for (int i = 0; i < 4; i++) {
            List<String> shown = open(main, i);
            if (i == 2) assertTrue(shown.contains("[微笑]"));
            if (i == 3) {
                View gifView = ShadowDialog.getLatestDialog().findViewById(R.id.dongtu_iv);
                assertEquals(View.VISIBLE, gifView.getVisibility());
                // The gif view keeps the 300:200 ratio through integer arithmetic. For example, a
                // width of 300 gives a height of 300 * 2 / 3 = 200.
                assertEquals(gifView.getLayoutParams().width * 2 / 3, gifView.getLayoutParams().height);
            }
            ShadowDialog.getLatestDialog().findViewById(R.id.call_back_tv).performClick();
            List<AVIMMessage> messages = conversationWith(reader, sender, i + 1).getMessages();
            assertEquals(echoes[i], ((AVIMTypedMessage) messages.get(i)).getAttrs().get("echo"));
        }
        List<AVIMMessage> messages = conversationWith(reader, sender, 4).getMessages();
        // Messages are in reply order: audio with the bottle's URL and 7 s, then the image, then
        // the sticker text, then the gif text, which keeps the dt_ attrs.
        AVIMAudioMessage audio = (AVIMAudioMessage) messages.get(0);
        assertEquals(url + ".m4a", audio.getFileUrl());
        assertEquals(7, audio.getDuration(), 0);
        assertEquals(url + ".jpg", ((AVIMImageMessage) messages.get(1)).getFileUrl());
        assertEquals("[微笑]", ((AVIMTextMessage) messages.get(2)).getText());
        Map<String, Object> attrs = ((AVIMTextMessage) messages.get(3)).getAttrs();
        assertEquals(300, attrs.get("dt_width"));
        assertEquals(200, attrs.get("dt_height"));
        assertEquals("g1", attrs.get("dt_id"));
        // Once opened, the voice bottle is no longer returned by the query.
        assertFalse(around().contains(voice));
    }

    /** Rule: a face with a location throws located bottles and sees only located ones. */
    @Test
    public void locatedFaceSeesLocatedBottles() throws Exception {
        IdentityTab sender = signUp("s" + System.nanoTime());
        String nowhere = throwBottle(1, "nowhere", null, null, 0);
        // Setting coordinates on the face object affects the next bottle. Of the sender's type-1
        // rows, only "here" has a location field, which the loop checks row by row.
        sender.setLatitude(30.5);
        sender.setLongitude(114.3);
        String here = throwBottle(1, "here", null, null, 0);
        for (JSONObject row : rows(sender, 1)) {
            assertEquals(row.getString("objectId").equals(here), row.containsKey("location"));
        }
        IdentityTab reader = signUp("r" + System.nanoTime());
        // The reader is 0.1 degree from "here" on each axis.
        reader.setLatitude(30.6);
        reader.setLongitude(114.2);
        Activity main = main();
        int icons = ((ViewGroup) main.findViewById(R.id.bottles_rl)).getChildCount();
        for (int i = 0; i < icons; i++) {
            List<String> shown = open(main, i);
            // Tag 0 must be "here". Any other icon only has to differ from the unlocated bottle.
            assertTrue(i > 0 || shown.contains("here"));
            assertFalse(shown.contains("nowhere"));
        }
        // around passes -1 for both coordinates, and with those the unlocated bottle is still
        // listed.
        assertTrue(around().contains(nowhere));
    }

    // ---- fixture ----

    private String throwBottle(int type, String text, String img, String voice, int length) throws Exception {
        // A one-slot array lets the anonymous observer hand back the saved object. onError
        // rethrows the error as an AssertionError.
        AVObject[] saved = new AVObject[1];
        new LCHttpReq().publicBottleMsg(type, text, img, voice, length, new Observer<AVObject>() {
            public void onSubscribe(Disposable d) { }
            public void onNext(AVObject o) { saved[0] = o; }
            public void onError(Throwable e) { throw new AssertionError(e); }
            public void onComplete() { }
        });
        await(() -> saved[0] != null);
        return saved[0].getObjectId();
    }

    /** The ids the app's bottle query gives the signed-in user now. */
    private List<String> around() throws Exception {
        List<String> ids = new ArrayList<>();
        boolean[] done = new boolean[1];
        // The cursor date is one second ahead so bottles saved in the current second are included.
        // done is set only in onComplete, so await waits for the whole list, not just the first
        // onNext.
        new LCHttpReq().getBottleMSgList(new Date(System.currentTimeMillis() + 1000), -1, -1, new Observer<List<AVObject>>() {
            public void onSubscribe(Disposable d) { }
            public void onNext(List<AVObject> list) { for (AVObject o : list) ids.add(o.getObjectId()); }
            public void onError(Throwable e) { throw new AssertionError(e); }
            public void onComplete() { done[0] = true; }
        });
        await(() -> done[0]);
        return ids;
    }

    /** MainActivity after the bottles tab shows its first batch (the app's cursor is whole seconds). */
    private Activity main() throws Exception {
        // Sleeps into the next whole second plus 50 ms, so earlier bottles fall strictly before
        // the app's second-rounded cursor. For example, at a millisecond remainder of 340 it
        // sleeps 1050 - 340 = 710 ms.
        Thread.sleep(1050 - System.currentTimeMillis() % 1000);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        ViewGroup bottles = controller.get().findViewById(R.id.bottles_rl);
        // When the query gives nothing, the tab shows no icons, and waiting for one would never
        // end.
        boolean empty = around().isEmpty();
        await(() -> empty || bottles.getChildCount() > 0);
        return controller.get();
    }

    /** Taps the bottle icon with this tag and returns the dialog's texts. */
    private List<String> open(Activity main, int tag) {
        ((ViewGroup) main.findViewById(R.id.bottles_rl)).findViewWithTag(tag).performClick();
        // Idling runs the click's posted work, so the dialog is showing before it is read.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return texts(dialog.getWindow().getDecorView());
    }

    /**
     * The message is posted on EventBus as an emoji event tagged oneFragment. attrs with
     * txt_msgType select gif or sticker.
     */
    private void emoji(String text, Map<String, Object> attrs) {
        AVIMTextMessage message = new AVIMTextMessage();
        message.setText(text);
        message.setAttrs(attrs);
        EventBus.getDefault().post(new LCIMInputBottomBarEmojiEvent(message, "oneFragment"));
    }

    /**
     * Scans every BottleMsg in the server store and keeps rows whose identityTab pointer is this
     * face and whose msgType matches.
     */
    private List<JSONObject> rows(IdentityTab face, int type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : LeanCloudServer.store().all("BottleMsg")) {
            if (face.getObjectId().equals(o.getJSONObject("identityTab").getString("objectId")) && o.getIntValue("msgType") == type) out.add(o);
        }
        return out;
    }

    /**
     * Returns the first matching row, so it is meant for a face with one bottle of that type.
     */
    private JSONObject await(IdentityTab face, int type) throws Exception {
        await(() -> !rows(face, type).isEmpty());
        return rows(face, type).get(0);
    }

    /**
     * Polls the face's IM client until a conversation with the peer holds exactly the given number
     * of messages. It then asserts that only one conversation includes the peer, so a reply never
     * opens a second one.
     */
    private AVIMConversation conversationWith(IdentityTab me, IdentityTab peer, int messages) throws Exception {
        AVIMConversation[] found = new AVIMConversation[1];
        await(() -> {
            for (AVIMConversation c : AVIMClient.getInstance(me.getObjectId()).getConversations()) {
                if (c.getMembers().contains(peer.getObjectId()) && c.getMessages().size() == messages) found[0] = c;
            }
            return found[0] != null;
        });
        assertEquals(1, countWith(me, peer));
        return found[0];
    }

    private int countWith(IdentityTab me, IdentityTab peer) {
        int n = 0;
        for (AVIMConversation c : AVIMClient.getInstance(me.getObjectId()).getConversations()) {
            if (c.getMembers().contains(peer.getObjectId())) n++;
        }
        return n;
    }

    private File file(String name) throws Exception {
        // The nanoTime prefix keeps names unique across calls within a run.
        File f = new File(app.getCacheDir(), System.nanoTime() + name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        }
        return f;
    }

    /**
     * Down time and event time are both now, at position (1, 1), with meta state 0.
     */
    private static MotionEvent touch(int action) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, 1, 1, 0);
    }

    /**
     * Depth-first search for the first visible view of the type, with an exact text match when
     * text is given, in which case the view is read as a TextView. Children are searched whether
     * or not their parent matched or was visible. Returns null when nothing matches.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE
                && (text == null || text.equals(((TextView) view).getText().toString()))) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
