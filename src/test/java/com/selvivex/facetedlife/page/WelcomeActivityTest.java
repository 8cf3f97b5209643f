/*
 * Drives WelcomeActivity under Robolectric through the first launch and later launches. It covers
 * the guide pages swiped with synthetic touch events, the privacy dialog and its agreement links,
 * permissions, the delayed account check and the screen opened next. The tests share several
 * pieces of state: the "appInfo" preferences with their firstEnter flag, the shadow
 * LocationManager's last known fix, the shadow application's queue of started activities and the
 * in-process LeanCloudServer store. Each test sets the state it needs before building the
 * activity, so it is in place when setup runs the lifecycle.
 */
package com.selvivex.facetedlife.page;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selvivex.facetedlife.JobTest;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.config.AppConfig;
import com.selvivex.facetedlife.out.xxpermission.PermissionUtil;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.page.login.LoginActivity;
import com.selvivex.facetedlife.page.main.MainActivity;
import com.alibaba.fastjson.JSONObject;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMClientCallback;
import leancloudserver.LeanCloudServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends JobTest {

    /** Guide pages, the privacy dialog on the last one, its links, agree -> location -> Login. */
    @Test
    public void firstLaunchGuidePrivacyAgreeLogin() throws Exception {
        // The last known GPS fix is planted before setup so the location step after agreeing finds
        // it; its latitude 30.5 is what AppConfig.latitude is checked against at the end.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        View pager = welcome.findViewById(R.id.app_boot_avp);
        View start = welcome.findViewById(R.id.start_v);
        assertEquals(3, ((android.view.ViewGroup) pager).getChildCount());
        // Right after setup, firstEnter (read with true as the fallback) is already false, so the
        // flag is written during creation and not on agreeing.
        assertFalse(app.getSharedPreferences("appInfo", Context.MODE_PRIVATE).getBoolean("firstEnter", true));
        // On the first of the three pages the start view opens no dialog.
        start.performClick();
        assertNull(ShadowDialog.getLatestDialog());

        // Two swipes move from page 0 to page 2, the last one, where the start view is visible and
        // opens the privacy dialog.
        swipeLeft(pager);
        swipeLeft(pager);
        assertEquals(2, welcome.pageIndex);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each link starts AgreementActivity, with index 1 for the service text and 2 for privacy;
        // agreementIndex pops the started intent, so each check sees only its own start.
        dialog.findViewById(R.id.service_tv).performClick();
        assertEquals(1, agreementIndex());
        dialog.findViewById(R.id.privacy_tv).performClick();
        assertEquals(2, agreementIndex());

        // right_tv agrees; permission is granted only afterwards, and the pause/resume cycle lets
        // the activity see the grant on resume before the looper is idled to finish the location
        // read.
        dialog.findViewById(R.id.right_tv).performClick();
        shadowOf(app).grantPermissions(PermissionUtil.LOCATION_STORAGE);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(30.5, AppConfig.latitude, 1e-9);
        next(LoginActivity.class);
    }

    /** Refuse closes the screen. */
    @Test
    public void refuseClosesTheApp() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        swipeLeft(welcome.findViewById(R.id.app_boot_avp));
        swipeLeft(welcome.findViewById(R.id.app_boot_avp));
        welcome.findViewById(R.id.start_v).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.refuse_tv).performClick();
        assertTrue(welcome.isFinishing());
    }

    /** No user: the later launch waits 3 s and the account check, then Login. */
    @Test
    public void laterLaunchWithoutUserGoesToLogin() throws Exception {
        // firstEnter false selects the later-launch path; commit writes synchronously, so the
        // value is stored before the activity is built.
        app.getSharedPreferences("appInfo", Context.MODE_PRIVATE).edit().putBoolean("firstEnter", false).commit();
        // Granted before setup, so the later launch has location and storage permission from the
        // start.
        shadowOf(app).grantPermissions(PermissionUtil.LOCATION_STORAGE);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Two seconds into the three-second wait nothing has started yet.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The third second ends the wait, but the account check can still be running, hence the
        // await; peek leaves the intent in place for next to consume.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        next(LoginActivity.class);
    }

    /** Leaving within the 3 s stops the timer, nothing goes on while away; back on the screen the timer runs again -> Login. */
    @Test
    public void laterLaunchLeftAndBackGoesOnAfterReturn() throws Exception {
        app.getSharedPreferences("appInfo", Context.MODE_PRIVATE).edit().putBoolean("firstEnter", false).commit();
        shadowOf(app).grantPermissions(PermissionUtil.LOCATION_STORAGE);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Stopped after 1 s and then idled 5 s, well past the 3 s mark, which shows the timer does
        // not fire while the screen is away.
        controller.pause().stop();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        controller.restart().resume();
        // A full 3 s is enough whether the timer restarts from zero or goes on from the 1 s
        // already spent.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        next(LoginActivity.class);
    }

    /** Logged in: the account check loads the default face, refreshes its login time, opens the IM -> Main. */
    @Test
    public void laterLaunchWithUserGoesToMain() throws Exception {
        IdentityTab face = signUp("w" + System.nanoTime());
        // Clearing the cached default face and closing the IM client means the launch itself must
        // reload the face and reopen IM for the later assertions to hold.
        LCConfig.globleDefIdentityBean = null;
        AVIMClient.getInstance(face.getObjectId()).close(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
            }
        });
        // The login time before launch; the await below holds until the server row carries a
        // different one.
        Object loginTime = serverFace(face).get("loginTime");
        app.getSharedPreferences("appInfo", Context.MODE_PRIVATE).edit().putBoolean("firstEnter", false).commit();
        shadowOf(app).grantPermissions(PermissionUtil.LOCATION_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Only the latitude is set, and 31.25 differs from the first test's 30.5, so the stored
        // location can be traced to this fix.
        fix.setLatitude(31.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        await(() -> shadowOf(app).peekNextStartedActivity() != null && !loginTime.equals(serverFace(face).get("loginTime")));
        next(MainActivity.class);
        assertEquals(face.getObjectId(), LCConfig.globleDefIdentityBean.getObjectId());
        assertTrue(AVIMClient.getInstance(face.getObjectId()).isOpened());
        // Main stores the fix on the default face
        await(() -> serverFace(face).containsKey("location"));
        assertEquals(31.25, serverFace(face).getJSONObject("location").getDoubleValue("latitude"), 1e-9);
    }

    /**
     * Linear scan of the store's IdentityTab rows by objectId; returns null when no row matches.
     */
    private static JSONObject serverFace(IdentityTab face) {
        for (JSONObject row : LeanCloudServer.store().all("IdentityTab")) {
            if (row.getString("objectId").equals(face.getObjectId())) return row;
        }
        return null;
    }

    /**
     * Pops the next started intent, checks that it targets AgreementActivity and returns the int
     * "index" from its "bundle" extra.
     */
    private int agreementIndex() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra("bundle").getInt("index");
    }

    /**
     * Simulates a leftward swipe across the middle of the view and then idles one second of
     * main-looper time so the pager can settle on the next page.
     */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f, w = view.getWidth();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        // The touch goes down at 90% of the width, then eight moves come 10 ms apart and each is
        // 10% further left, so move 8 lands at 0.9 − 0.8 = 10%, where the up event ends it after
        // 100 ms.
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * i), y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
