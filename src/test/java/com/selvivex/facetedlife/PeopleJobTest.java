package com.selvivex.facetedlife;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloud.MyObserver;
import com.selvivex.facetedlife.page.userdetails.UserDetailsActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCreatedCallback;
import cn.leancloud.im.v2.messages.AVIMTextMessage;
import io.reactivex.Observer;
import leancloudserver.LeanCloudServer;

import static org.junit.Assert.assertFalse;

/** Fixture of the people and chat job tests: other faces made through the app's own requests. */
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
        AVIMClient.getInstance(from).createConversation(Collections.singletonList(to), "", null, false, true, new AVIMConversationCreatedCallback() {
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

    /** The details screen of a face, as UserDetailsActivity.start asks for it. */
    protected ActivityController<UserDetailsActivity> details(String faceId) {
        return Robolectric.buildActivity(UserDetailsActivity.class, new Intent(app, UserDetailsActivity.class).putExtra("faceId", faceId)).setup();
    }

    /** The server's rows of a class that match. */
    protected static List<JSONObject> rows(String className, Predicate<JSONObject> match) {
        return LeanCloudServer.store().all(className).stream().filter(match).collect(Collectors.toList());
    }

    /** The id a pointer column holds. */
    protected static String pointer(JSONObject row, String key) {
        return row.getJSONObject(key) == null ? null : row.getJSONObject(key).getString("objectId");
    }

    /** The first shown view of a type whose text is text (any text when null), or null. */
    public static <T extends TextView> T find(View view, Class<T> type, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }
}
