package com.selvivex.facetedlife;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.leancloud.AVUser;
import de.greenrobot.event.EventBus;
import com.luck.picture.lib.tools.DoubleUtils;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.utils.AccountNoManagement;
import leancloudserver.LeanCloudServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the LeanCloud stand-in server at the app's configured URL, and the
 * waits and screen reads the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    private static boolean serverUp;

    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AVUser.logOut();
        LCConfig.globleDefIdentityBean = null;
        // a fresh process: no subscribers left by the screens of earlier tests
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // and no PictureSelector open "within 800 ms" of an earlier test's
        Field lastOpen = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastOpen.setAccessible(true);
        lastOpen.set(null, 0L);
        if (!serverUp) {
            LeanCloudServer.start(Uri.parse(app.getString(R.string.leancloud_server_url)).getPort());
            serverUp = true;
        }
    }

    /** A new user signed up and logged in through the app's account code; returns its default face. */
    protected IdentityTab signUp(String userName) throws Exception {
        final String[] result = new String[1];
        new AccountNoManagement(app, (ok, msg) -> result[0] = ok + msg).register(userName, "123456");
        await(() -> result[0] != null);
        assertTrue(result[0], result[0].startsWith("true"));
        return LCConfig.globleDefIdentityBean;
    }

    /** Runs the main looper until the condition holds (the SDK answers on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Starts the activity that the app asked the system for last, as the system would. */
    protected <T extends Activity> T next(Class<T> type) throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity(); // the newest
        while (shadowOf(app).getNextStartedActivity() != null) ;
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts the view tree shows. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> texts(Activity activity) {
        ShadowLooper.idleMainLooper();
        return texts(activity.getWindow().getDecorView());
    }
}
