package com.selvivex.facetedlife;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloud.MyObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMClientCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCreatedCallback;
import cn.leancloud.im.v2.messages.AVIMTextMessage;
import io.reactivex.Observer;
import leancloudserver.LeanCloudServer;

import static org.junit.Assert.assertFalse;

/** Shared fixture of the people and chat job tests (issue 14): other faces made through the app's own requests. */
public abstract class PeopleJobTest extends JobTest {
    protected final LCHttpReq req = new LCHttpReq();

    /** Runs one of the app's requests and waits for its answer. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static Object call(Consumer<Observer> request) throws Exception {
        AtomicReference<Object> out = new AtomicReference<>();
        request.accept(new MyObserver<Object>("test") {
            @Override
            protected void success(Object t) {
                out.set(t);
            }

            @Override
            protected void failure(Throwable e) {
                out.set(e);
            }
        });
        await(() -> out.get() != null);
        assertFalse(String.valueOf(out.get()), out.get() instanceof Throwable);
        return out.get();
    }

    /**
     * Another user's default face as the app leaves it: nickname, sex, city "武汉", one-liner, the
     * location Main stores; with album, an album picture (as the upload screen saves it) and a post.
     */
    protected IdentityTab otherFace(int sex, boolean album) throws Exception {
        String name = "p" + System.nanoTime();
        IdentityTab face = signUp(name);
        String id = face.getObjectId();
        call(o -> req.updataIdentity(id, null, name, sex, face.getBirthday(), "武汉", "独白" + name, o));
        call(o -> req.updataIdLocation(30.6, 114.3, id, o));
        if (album) {
            String pic = "http://127.0.0.1/" + name + ".jpg";
            call(o -> req.saveFaceAlbum(pic, id, o));
            call(o -> req.updataIdInfo(Collections.singletonList(pic), id, o));
            call(o -> req.addDynamicInfo("动态" + name, null, o));
        }
        face.setNickName(name);
        face.setSex(sex);
        // the process-wide ChatKit profile cache kept the face as its own sign-up cached it
        LCIMProfileCache.getInstance().cacheUser(new LCChatKitUser(id, name, "", sex));
        return face;
    }

    /** What another face's chat client does when it writes to a face: a one-to-one conversation and a text. */
    protected static void write(String from, String to, String text) {
        AVIMClient client = AVIMClient.getInstance(from);
        client.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient c, AVIMException e) {
            }
        });
        client.createConversation(Collections.singletonList(to), "", null, false, true, new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation conversation, AVIMException e) {
                AVIMTextMessage message = new AVIMTextMessage();
                message.setText(text);
                conversation.sendMessage(message, new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                    }
                });
            }
        });
    }

    /** The server's rows of a class that match. */
    protected static List<JSONObject> rows(String className, Predicate<JSONObject> match) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : LeanCloudServer.store().all(className)) {
            if (match.test(row)) out.add(row);
        }
        return out;
    }

    /** The id a pointer column holds. */
    protected static String pointer(JSONObject row, String key) {
        return row.getJSONObject(key) == null ? null : row.getJSONObject(key).getString("objectId");
    }

    /** The shown view whose text is exactly text, or null. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first shown text field, or null. */
    public static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
