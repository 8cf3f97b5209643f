package com.selvivex.facetedlife.page.main;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.selvivex.facetedlife.JobTest;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.config.AppConfig;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.xxpermission.PermissionUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.leancloud.AVObject;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import leancloudserver.LeanCloudServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the dynamics job tests (jobs 8 to 13). */
public abstract class DynamicsJobTest extends JobTest {

    /** The device's location fix (0, 0: none) as the app's location code stores it. */
    protected void locate(double lat, double lng) {
        AppConfig.latitude = lat;
        AppConfig.longitude = lng;
        shadowOf(app).grantPermissions(PermissionUtil.LOCATION_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** A post of the default face saved through the app's request code, at the stored location. */
    protected String post(String text) throws Exception {
        final AVObject[] saved = new AVObject[1];
        new LCHttpReq().addDynamicInfo(text, null, new Observer<AVObject>() {
            public void onSubscribe(Disposable d) { }
            public void onNext(AVObject o) { saved[0] = o; }
            public void onError(Throwable e) { throw new AssertionError(e); }
            public void onComplete() { }
        });
        await(() -> saved[0] != null);
        return saved[0].getObjectId();
    }

    protected static JSONObject row(String className, String objectId) {
        for (JSONObject o : LeanCloudServer.store().all(className)) {
            if (o.getString("objectId").equals(objectId)) return o;
        }
        return null;
    }

    protected static long count(String className, String key, String value) {
        return LeanCloudServer.store().all(className).stream()
                .filter(o -> String.valueOf(o.get(key)).contains(value)).count();
    }

    /** The main screen on the dynamics tab, as the user opens it. */
    protected MainActivity openDynamicsTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu3_ll).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    protected static MainTabThreeFragment tabThree(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainTabThreeFragment) return (MainTabThreeFragment) f;
        }
        throw new AssertionError("no dynamics tab");
    }

    /** The list of feed page index (0 newest, 1 hot, 2 nearby). */
    protected static RecyclerView feed(MainActivity main, int index) {
        for (Fragment f : tabThree(main).getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("index") == index) return f.getView().findViewById(R.id.rv);
        }
        throw new AssertionError("no feed " + index);
    }

    /** The shown row (of any list) whose texts hold the text, or null. */
    protected static View rowWith(RecyclerView rv, String text) {
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        }
        return null;
    }

    /** The texts of the row at the list position, scrolled into view. */
    protected static java.util.List<String> rowTexts(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAdapterPosition(rv.getChildAt(i)) == position) return texts(rv.getChildAt(i));
        }
        throw new AssertionError("row " + position + " not shown");
    }

    /** A finger drag over the view by dy pixels (down is positive), slow enough not to fling. */
    protected static void drag(View v, float dy) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = dy > 0 ? 5 : v.getHeight() - 5;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 50, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 20, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Pull to refresh: the gesture shows the spinner; Robolectric draws nothing, so the spinner's
     *  end of animation, which calls the listener, never comes: it is called as it would be. */
    protected static void pull(androidx.swiperefreshlayout.widget.SwipeRefreshLayout srl) throws Exception {
        drag(srl, 600);
        org.junit.Assert.assertTrue(srl.isRefreshing());
        java.lang.reflect.Field listener = srl.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
    }

    protected static void layout(View v) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }
}
