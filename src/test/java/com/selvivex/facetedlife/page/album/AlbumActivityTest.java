package com.selvivex.facetedlife.page.album;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureExternalPreviewActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.page.main.FaceJobTest;
import com.selvivex.facetedlife.page.uploderpic.UpLoderPicActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import leancloudserver.LeanCloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlbumActivityTest extends FaceJobTest {

    private static List<String> album(String faceId) {
        List<String> urls = new ArrayList<>();
        for (JSONObject o : LeanCloudServer.store().all("FaceAlbumTab")) {
            if (faceId.equals(o.getString("faceId"))) urls.add(o.getString("imgUrl"));
        }
        return urls;
    }

    /** Job 17: a card's "album" -> empty album; upload (empty refused, two pictures) -> stored and shown; preview; delete one. */
    @Test
    public void uploadPreviewAndDeleteAlbumPictures() throws Exception {
        IdentityTab face = signUp("u" + System.nanoTime());
        card(openMeTab(), 0).findViewById(R.id.album_tv).performClick();
        AlbumActivity album = next(AlbumActivity.class);
        assertTrue(texts(album).containsAll(java.util.Arrays.asList("脸谱相册", "暂无数据")));

        album.findViewById(R.id.upload_img_cv).performClick();
        Intent[] request = new Intent[1];
        UpLoderPicActivity upload = open(UpLoderPicActivity.class, request);
        upload.findViewById(R.id.submit_uploader_btn).performClick();
        assertEquals("请先添加要上传的图片！", ShadowToast.getTextOfLatestToast());
        RecyclerView grid = upload.findViewById(R.id.rv);
        card(grid, 0).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, pickedPictures(2));
        assertEquals(3, grid.getAdapter().getItemCount());
        upload.findViewById(R.id.submit_uploader_btn).performClick();
        await(upload::isFinishing);
        List<String> urls = album(face.getObjectId());
        assertEquals(2, urls.size());
        JSONObject identity = null;
        for (JSONObject o : LeanCloudServer.store().all("IdentityTab")) {
            if (face.getObjectId().equals(o.getString("objectId"))) identity = o;
        }
        assertTrue(identity.getJSONArray("albumList").containsAll(urls));
        giveBack(album, request[0], upload);
        RecyclerView list = album.findViewById(R.id.rv);
        assertEquals(2, list.getAdapter().getItemCount());

        album = org.robolectric.Robolectric.buildActivity(AlbumActivity.class, album.getIntent()).setup().get();
        list = album.findViewById(R.id.rv);
        AlbumActivity shown = album;
        RecyclerView rows = list;
        await(() -> rows.getAdapter().getItemCount() == 2 && !texts(shown).contains("暂无数据"));
        card(list, 1).performClick();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(PictureExternalPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("position", -1));
        card(list, 0).findViewById(R.id.del_iv).performClick();
        confirm();
        await(() -> album(face.getObjectId()).size() == 1 && rows.getAdapter().getItemCount() == 1);
    }
}
