package com.selvivex.facetedlife.page.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvivex.facetedlife.JobTest;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.page.eidtface.EditFaceActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import leancloudserver.LeanCloudServer;
import leancloudserver.ObjectStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared fixture of the face jobs: tab "me" in MainActivity, list items, results, pickers, server rows. */
public abstract class FaceJobTest extends JobTest {
    protected MainActivity main;

    /** MainActivity as the app opens it after log-in, switched to tab "me"; returns the card list. */
    protected RecyclerView openMeTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu5_ll).performClick();
        texts(main);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainTabFiveFragment) return f.getView().findViewById(R.id.rv);
        }
        throw new AssertionError("no tab five");
    }

    /** The list item at a position, laid out. */
    protected static View card(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 800);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position, holder);
        return holder.itemView;
    }

    /** next(type), keeping the asking intent in request[0] for giveBack. */
    protected <T extends Activity> T open(Class<T> type, Intent[] request) throws Exception {
        request[0] = shadowOf(app).peekNextStartedActivity();
        return next(type);
    }

    /** Hands a finished screen's result back to the activity that started it. */
    protected static void giveBack(Activity host, Intent request, Activity finished) {
        shadowOf(host).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        texts(host);
    }

    /** Answers the PictureSelector screen just started with picture files. */
    protected void pickPictures(Activity activity, int count) throws Exception {
        List<LocalMedia> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(app.getCacheDir(), "pic" + System.nanoTime() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            LocalMedia media = new LocalMedia();
            media.setPath(file.getAbsolutePath());
            list.add(media);
        }
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(list));
    }

    /** Taps an item of the latest list dialog. */
    protected static void pickItem(int index) {
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
    }

    /** Confirms the latest AlertDialog / DatePickerDialog. */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** The server row of a class whose key holds the value, or null. */
    protected static JSONObject row(String className, String key, String value) {
        for (JSONObject o : LeanCloudServer.store().all(className)) {
            if (value.equals(o.getString(key))) return o;
        }
        return null;
    }

    /** Has the stand-in server fail the requests that add rows of a class, until the returned restore runs. */
    @SuppressWarnings("unchecked")
    protected static Runnable refuseNewRows(String className) throws Exception {
        ObjectStore store = LeanCloudServer.store();
        Field field = ObjectStore.class.getDeclaredField("classes");
        field.setAccessible(true);
        Map<String, Map<String, JSONObject>> classes = (Map<String, Map<String, JSONObject>>) field.get(store);
        synchronized (store) {
            Map<String, JSONObject> rows = classes.computeIfAbsent(className, k -> new LinkedHashMap<>());
            classes.put(className, Collections.unmodifiableMap(rows));
            return () -> {
                synchronized (store) {
                    classes.put(className, rows);
                }
            };
        }
    }

    /** Adds a face through the add card and EditFaceActivity. */
    protected void addFace(RecyclerView rv, String nick) throws Exception {
        card(rv, rv.getAdapter().getItemCount() - 1).performClick();
        Intent[] request = new Intent[1];
        EditFaceActivity edit = open(EditFaceActivity.class, request);
        ((android.widget.EditText) edit.findViewById(R.id.nick_name_et)).setText(nick);
        edit.findViewById(R.id.submit_btn).performClick();
        await(edit::isFinishing);
        giveBack(main, request[0], edit);
    }
}
