/*
 * Shared helpers for the dynamics tests. locate sets the app's stored coordinates and
 * Robolectric's last GPS fix, so both agree. call turns an observer-based LCHttpReq request into a
 * blocking call that returns its result, and post, hot and similar helpers build on it. row and
 * count read the LeanCloudServer store directly. openDynamicsTab and feed reach a feed's
 * RecyclerView through MainTabThreeFragment's child fragments. rowWith, rowTexts and layout lay
 * lists out at a fixed 480×800 before reading children, and drag and pull send touches to scroll
 * or refresh.
 */
package com.selvivex.facetedlife.page.main;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.selvivex.facetedlife.JobTest;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.config.AppConfig;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloud.MyObserver;
import com.selvivex.facetedlife.out.xxpermission.PermissionUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import cn.leancloud.AVObject;
import io.reactivex.Observer;
import leancloudserver.LeanCloudServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the dynamics job tests. */
public abstract class DynamicsJobTest extends JobTest {

    /** The location fix (0, 0: none), as the app's location code stores it. */
    protected void locate(double lat, double lng) {
        AppConfig.latitude = lat;
        AppConfig.longitude = lng;
        // Location permission is granted on each call, so the app's location code can read the
        // fix.
        shadowOf(app).grantPermissions(PermissionUtil.LOCATION_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T call(Consumer<Observer<T>> request) throws Exception {
        // A one-element array lets the anonymous observer hand its result out, since the callback
        // cannot assign a captured local.
        Object[] out = new Object[1];
        request.accept(new MyObserver<T>("test") {
            protected void success(T t) { out[0] = t; }
        });
        // Only a non-null success ends the wait.
        await(() -> out[0] != null);
        return (T) out[0];
    }

    /** A post of the default face, at the stored location. */
    protected static String post(String text) throws Exception {
        // Returns the new post's objectId, which later helpers use to find its rows.
        return DynamicsJobTest.<AVObject>call(o -> new LCHttpReq().addDynamicInfo(text, null, o)).getObjectId();
    }

    protected static JSONObject row(String className, String objectId) {
        for (JSONObject o : LeanCloudServer.store().all(className)) if (o.getString("objectId").equals(objectId)) return o;
        return null;
    }

    protected static long count(String className, String key, String value) {
        // String.valueOf turns a missing key into "null". contains rather than equals lets the
        // value match inside a larger stored field, such as a nested object.
        return LeanCloudServer.store().all(className).stream().filter(o -> String.valueOf(o.get(key)).contains(value)).count();
    }

    /** The main screen on the dynamics tab, as the user opens it. */
    protected MainActivity openDynamicsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu3_ll).performClick();
        // Idling lets the tab switch and its fragment transactions finish before feed looks up
        // child fragments.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The list of feed page index (0 newest, 1 hot, 2 nearby). */
    protected static RecyclerView feed(MainActivity main, int index) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (!(tab instanceof MainTabThreeFragment)) continue;
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                // Pages are told apart by their "index" argument, not by position in the fragment
                // list.
                if (f.getArguments().getInt("index") == index) return f.getView().findViewById(R.id.rv);
            }
        }
        throw new AssertionError("no feed " + index);
    }

    protected static View rowWith(RecyclerView rv, String text) {
        layout(rv);
        // Only attached children are searched, so a row outside the laid-out 800 px returns null.
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        return null;
    }

    protected static List<String> rowTexts(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        layout(rv);
        // Children are matched by adapter position because a child's index in the parent differs
        // from its position once the list has scrolled.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAdapterPosition(rv.getChildAt(i)) == position) return texts(rv.getChildAt(i));
        }
        throw new AssertionError("row " + position + " not shown");
    }

    protected static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // A downward drag starts 5 px from the top and an upward one 5 px from the bottom, so the
        // whole path stays inside the view.
        float x = v.getWidth() / 2f, y = dy > 0 ? 5 : v.getHeight() - 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves, 50 ms apart, each cover 1/20 of dy. For example, with dy = 600 from y = 5
        // they go to 35, 65 … 605.
        for (int i = 1; i <= 20; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + dy * i / 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Idling for a second lets scrolling and spinner animations settle.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Pull to refresh; Robolectric draws nothing, so the spinner's animation end (which calls the listener) is stood in for. */
    protected static void pull(SwipeRefreshLayout srl) throws Exception {
        drag(srl, 600);
        // A 600 px pull must be past the trigger distance, or the assert fails before the listener
        // is called.
        assertTrue(srl.isRefreshing());
        // mListener is private, so reflection is used to call onRefresh directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
    }

    protected static void layout(View v) {
        // Idling first applies posted adapter updates, so the layout shows current data.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }
}
