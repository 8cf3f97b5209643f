/*
 * Tests posting a dynamic from AddDynamicActivity against the in-process LeanCloudServer store. It
 * covers the empty-post guard, picture upload, the face, city and location on the saved row, the
 * feed refresh in MainActivity, and a failure followed by a retry. Pictures are small files in the
 * app cache handed to the screen as a PictureSelector result through pick, so no gallery is
 * involved. Outcomes are read from the store's DynamicTab rows, and the feed is checked only in
 * the first test.
 */
package com.selvivex.facetedlife.page.adddynamic;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.page.main.DynamicsJobTest;
import com.selvivex.facetedlife.page.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import leancloudserver.LeanCloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddDynamicActivityTest extends DynamicsJobTest {

    /** Empty post refused; a picture and text are uploaded and saved with face, city and location; the post tops "newest". */
    @Test
    public void postTextAndPictureToNewest() throws Exception {
        IdentityTab face = signUp("u" + System.nanoTime());
        locate(30.5, 114.3);
        MainActivity main = openDynamicsTab();
        main.findViewById(R.id.add_dynamic_tv).performClick();
        // The intent is peeked, not popped, so next can still consume it; the same intent is later
        // the request when the result is delivered back to main.
        Intent addIntent = shadowOf(app).peekNextStartedActivity();
        AddDynamicActivity add = next(AddDynamicActivity.class);
        // Row count before the attempts, to show that the empty submit writes nothing.
        int before = LeanCloudServer.store().all("DynamicTab").size();

        add.findViewById(R.id.submit_uploader_btn).performClick();
        assertEquals("文字或者图片不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, LeanCloudServer.store().all("DynamicTab").size());

        pick(add, write(picture()));
        String text = "hello " + System.nanoTime();
        ((EditText) add.findViewById(R.id.input_et)).setText(text);
        add.findViewById(R.id.submit_uploader_btn).performClick();
        await(add::isFinishing);

        // The nanoTime-unique text singles out this post among rows that other tests left in the
        // store.
        JSONObject saved = LeanCloudServer.store().all("DynamicTab").stream().filter(o -> text.equals(o.getString("dynamicTxt"))).findFirst().get();
        assertEquals(face.getObjectId(), saved.getJSONObject("identityTab").getString("objectId"));
        assertEquals(30.5, saved.getJSONObject("location").getDoubleValue("latitude"), 1e-9);
        assertNotNull(saved.getString("city"));
        String url = saved.getJSONArray("dynamicList").getString(0);
        // The stored list holds an uploaded URL, not the local path.
        assertTrue(url, url.startsWith("http"));

        // Hands the add screen's result code and intent back to MainActivity as if it returned;
        // feed index 0 is the newest list, and the post must be its first row.
        shadowOf(main).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        RecyclerView newest = feed(main, 0);
        layout(newest);
        assertTrue(texts(newest.getChildAt(0)).toString(), texts(newest.getChildAt(0)).contains(text));
    }

    /** A picture that cannot be uploaded ends the submit with the failure toast; the retry posts each picture once, also when the user leaves the screen meanwhile. */
    @Test
    public void failedUploadEndsSubmitAndRetryPostsOnce() throws Exception {
        signUp("u" + System.nanoTime());
        locate(30.5, 114.3);
        ActivityController<AddDynamicActivity> screen = Robolectric.buildActivity(AddDynamicActivity.class).setup();
        AddDynamicActivity add = screen.get();
        // Only a path is made here; the file is written after the first submit, so that submit
        // cannot upload this picture.
        File gone = picture(); // not on the phone (yet)
        pick(add, write(picture()), gone);
        String text = "retry " + System.nanoTime();
        ((EditText) add.findViewById(R.id.input_et)).setText(text);
        add.findViewById(R.id.submit_uploader_btn).performClick();
        await(() -> "添加动态失败！".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the wait dialog is dismissed and no row with this text is written.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, count("DynamicTab", "dynamicTxt", text));

        // Writing the missing file lets the second submit upload it.
        write(gone);
        add.findViewById(R.id.submit_uploader_btn).performClick();
        screen.pause().stop().restart().start().resume(); // the user leaves and comes back while it locates
        await(add::isFinishing);
        JSONObject saved = LeanCloudServer.store().all("DynamicTab").stream().filter(o -> text.equals(o.getString("dynamicTxt"))).findFirst().get();
        // Exactly two URLs shows the picture that could be uploaded on the failed try is not
        // posted twice, even with the lifecycle churn during the retry.
        assertEquals(2, saved.getJSONArray("dynamicList").size());
    }

    /**
     * A unique name in the cache directory; nothing is written here.
     */
    private File picture() {
        return new File(app.getCacheDir(), "p" + System.nanoTime() + ".png");
    }

    /**
     * Writes a few bytes so the file exists and has content, and returns the same File so calls
     * can be chained.
     */
    private static File write(File png) throws Exception {
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        return png;
    }

    /** Taps the add-picture tile (the last cell) and picks the files. */
    private void pick(AddDynamicActivity add, File... files) {
        // Laid out first so the grid has child views; the last child is the add tile.
        RecyclerView pics = add.findViewById(R.id.rv);
        layout(pics);
        pics.getChildAt(pics.getChildCount() - 1).performClick();
        // The picker's intent is popped and answered with PictureSelector.putIntentResult as
        // RESULT_OK, which feeds the chosen paths back to the screen as the picked pictures.
        Intent pick = shadowOf(app).getNextStartedActivity();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (File f : files) {
            LocalMedia media = new LocalMedia();
            media.setPath(f.getPath());
            picked.add(media);
        }
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
    }

}
