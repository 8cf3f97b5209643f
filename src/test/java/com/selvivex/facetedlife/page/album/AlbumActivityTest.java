/*
 * Tests the face album: AlbumActivity opened from a card on the Me tab, UpLoderPicActivity
 * uploading picked pictures, then preview and delete. Results are checked in the in-process
 * store's FaceAlbumTab rows, in the face's albumList, and in the album's list and adapter. The
 * failure test makes one stage fail at a time: file uploads, then the face's own update after the
 * album rows save, then the album saves. Each time, submitFails expects the failure toast with the
 * screen still open.
 */
package com.selvivex.facetedlife.page.album;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureExternalPreviewActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.page.main.FaceJobTest;
import com.selvivex.facetedlife.page.uploderpic.UpLoderPicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.leancloud.AVObject;
import leancloudserver.LeanCloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlbumActivityTest extends FaceJobTest {

    /**
     * Image URLs of the album rows whose faceId matches the face, in store order.
     */
    private static List<String> album(IdentityTab face) {
        List<String> urls = new ArrayList<>();
        for (JSONObject o : LeanCloudServer.store().all("FaceAlbumTab")) {
            if (face.getObjectId().equals(o.getString("faceId"))) urls.add(o.getString("imgUrl"));
        }
        return urls;
    }

    /** A card's "album" -> empty album; upload (empty refused, two pictures) -> stored and shown; preview and delete a new one. */
    @Test
    public void uploadPreviewAndDeleteAlbumPictures() throws Exception {
        IdentityTab face = signUp("u" + System.nanoTime());
        card(openMeTab(), 0).findViewById(R.id.album_tv).performClick();
        AlbumActivity album = next(AlbumActivity.class);
        assertTrue(texts(album).containsAll(Arrays.asList("脸谱相册", "暂无数据")));

        album.findViewById(R.id.upload_img_cv).performClick();
        // A one-slot array lets open hand back the request intent, which giveBack later needs to
        // return the upload result to the album.
        Intent[] request = new Intent[1];
        UpLoderPicActivity upload = open(UpLoderPicActivity.class, request);
        upload.findViewById(R.id.submit_uploader_btn).performClick();
        assertEquals("请先添加要上传的图片！", ShadowToast.getTextOfLatestToast());
        RecyclerView grid = upload.findViewById(R.id.rv);
        // Cell 0 is the add tile; after two picks the grid has 3 items, the two pictures and the
        // tile.
        card(grid, 0).performClick();
        pickPictures(upload, 2);
        assertEquals(3, grid.getAdapter().getItemCount());
        upload.findViewById(R.id.submit_uploader_btn).performClick();
        await(upload::isFinishing);
        List<String> urls = album(face);
        assertEquals(2, urls.size());
        // The face's albumList must hold every URL saved in the album rows.
        assertTrue(row("IdentityTab", "objectId", face.getObjectId()).getJSONArray("albumList").containsAll(urls));
        giveBack(album, request[0], upload);
        RecyclerView rows = album.findViewById(R.id.rv);
        // A non-null objectId on the first item shows the list was read again from the server and
        // not filled from local paths.
        await(() -> rows.getAdapter().getItemCount() == 2 && album.list.get(0).getObjectId() != null); // read again from the server

        Thread.sleep(850); // PictureSelector ignores an open within 800 ms of the last one
        card(rows, 1).performClick();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(PictureExternalPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Tapping row 1 opens the preview at position 1, and entry 1 of the preview list is that
        // row's URL.
        assertEquals(1, preview.getIntExtra("position", -1));
        List<LocalMedia> shown = preview.getParcelableArrayListExtra("previewSelectList");
        assertEquals(album.list.get(1).getString("imgUrl"), shown.get(1).getPath());
        assertTrue(urls.contains(shown.get(1).getPath()));
        String deleted = album.list.get(0).getObjectId();
        // Row 0 is deleted through its delete icon and the confirm dialog; the await needs both
        // the store and the adapter to drop to one.
        card(rows, 0).findViewById(R.id.del_iv).performClick();
        confirm();
        await(() -> album(face).size() == 1 && rows.getAdapter().getItemCount() == 1);
        assertEquals(null, row("FaceAlbumTab", "objectId", deleted));
        Thread.sleep(850);
        card(rows, 0).performClick(); // the row left previews its own picture
        shown = shadowOf(app).getNextStartedActivity().getParcelableArrayListExtra("previewSelectList");
        assertEquals(1, shown.size());
        assertEquals(album.list.get(0).getString("imgUrl"), shown.get(0).getPath());
    }

    /** Upload failures end the wait with a toast and keep the pictures for another try: every file, the album saves, the face's update. */
    @Test
    public void failedUploadsEndTheWait() throws Exception {
        IdentityTab face = signUp("u" + System.nanoTime());
        Bundle bundle = new Bundle();
        bundle.putString("objectId", face.getObjectId());
        UpLoderPicActivity upload = Robolectric.buildActivity(UpLoderPicActivity.class,
                new Intent(app, UpLoderPicActivity.class).putExtra("bundle", bundle)).setup().get();
        card(upload.findViewById(R.id.rv), 0).performClick();
        pickPictures(upload, 2);
        // With _File refused every picture upload fails, so no album row can be written.
        Runnable restore = refuseNewRows("_File");
        try {
            submitFails(upload);
        } finally {
            restore.run();
        }
        assertEquals(0, album(face).size());

        boolean[] deleted = new boolean[1]; // the face is gone: its update fails after the album saves
        // Deletes the face row on the server; the subscriber sets the flag and the await polls it.
        AVObject.createWithoutData("IdentityTab", face.getObjectId()).deleteInBackground().subscribe(r -> deleted[0] = true);
        await(() -> deleted[0]);
        submitFails(upload);
        // The two album rows are saved even though this submit reports failure, because only the
        // face update fails.
        assertEquals(2, album(face).size());

        restore = refuseNewRows("FaceAlbumTab");
        try {
            submitFails(upload);
        } finally {
            restore.run();
        }
        // With FaceAlbumTab refused the count stays at the 2 from the previous attempt.
        assertEquals(2, album(face).size());
    }

    /**
     * Clears the toast log so only a toast from this submit can match, waits for the wait dialog
     * to close, then expects the failure toast with the screen still open.
     */
    private static void submitFails(UpLoderPicActivity upload) throws Exception {
        ShadowToast.reset();
        upload.findViewById(R.id.submit_uploader_btn).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        await(() -> !wait.isShowing());
        assertEquals("上传相册失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(upload.isFinishing());
    }
}
