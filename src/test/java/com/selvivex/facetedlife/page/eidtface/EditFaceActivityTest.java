package com.selvivex.facetedlife.page.eidtface;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.selvivex.facetedlife.AutoData;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.out.greendao.GreenDao;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloud.MyObserver;
import com.selvivex.facetedlife.page.main.FaceJobTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import cn.leancloud.AVObject;
import leancloudserver.LeanCloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditFaceActivityTest extends FaceJobTest {
    /** Each table the delete chain clears, with the column naming the face that owns a row. */
    private static final String[][] TABLES = {{"DynamicTab", "identityTab"}, {"BottleMsg", "identityTab"},
            {"DynamicCollectTab", "faceTab"}, {"DynamicCommentTab", "identityTab"}, {"FaceAlbumTab", "faceId"},
            {"FollowTab", "faceId"}, {"LikeTab", "identityTab"}};

    private static JSONObject identity(String objectId) {
        for (JSONObject o : LeanCloudServer.store().all("IdentityTab")) {
            if (objectId.equals(o.getString("objectId"))) return o;
        }
        return null;
    }

    /** Rows of every table the face owns, one count per table. */
    private static List<Integer> owned(String faceId) {
        List<Integer> counts = new ArrayList<>();
        for (String[] t : TABLES) {
            int n = 0;
            for (JSONObject o : LeanCloudServer.store().all(t[0])) {
                Object v = o.get(t[1]);
                if (faceId.equals(v instanceof JSONObject ? ((JSONObject) v).getString("objectId") : v)) n++;
            }
            counts.add(n);
        }
        return counts;
    }

    /** A post, bottle, collect, comment, album picture, follow and like of the face, made by the app's requests. */
    private static void seed(IdentityTab face) throws Exception {
        IdentityTab def = LCConfig.globleDefIdentityBean;
        LCConfig.globleDefIdentityBean = face;
        LCHttpReq req = new LCHttpReq();
        String[] post = new String[1];
        req.addDynamicInfo("post", new ArrayList<>(), new MyObserver<AVObject>("post") {
            protected void success(AVObject o) { post[0] = o.getObjectId(); }
        });
        await(() -> post[0] != null);
        int[] done = new int[1];
        MyObserver<AVObject> count = new MyObserver<AVObject>("seed") {
            protected void success(AVObject o) { done[0]++; }
        };
        req.publicBottleMsg(1, "bottle", "", "", 0, count);
        req.addCollection(post[0], count);
        req.addComment(post[0], "comment", count);
        req.saveFaceAlbum("http://x/a.png", face.getObjectId(), count);
        req.addFollow(def.getObjectId(), count);
        req.addLike(post[0], count);
        await(() -> done[0] == 6);
        LCConfig.globleDefIdentityBean = def;
    }

    /** Job 15: the add card opens the form filled at random; head picture, pickers, nickname, one-liner -> saved, card added. */
    @Test
    public void addFaceWithPickers() throws Exception {
        IdentityTab def = signUp("u" + System.nanoTime());
        RecyclerView rv = openMeTab();
        card(rv, 1).performClick();
        Intent[] request = new Intent[1];
        EditFaceActivity edit = open(EditFaceActivity.class, request);
        List<String> shown = texts(edit);
        assertTrue(shown.contains("添加脸谱"));
        assertTrue(Arrays.asList(AutoData.nickNames).contains(((EditText) edit.findViewById(R.id.nick_name_et)).getText().toString()));
        assertEquals("北京市", ((TextView) edit.findViewById(R.id.city_val_tv)).getText().toString());

        edit.findViewById(R.id.user_head_iv).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(edit).receiveResult(pick, android.app.Activity.RESULT_OK, pickedPictures(1));

        edit.findViewById(R.id.sex_rl).performClick();
        pickItem(2);
        assertEquals("女", ((TextView) edit.findViewById(R.id.sex_val_tv)).getText().toString());
        edit.findViewById(R.id.age_rl).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2000, 0, 15);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        texts(edit);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - 2000 - (now.get(Calendar.DAY_OF_YEAR) < 15 ? 1 : 0);
        assertEquals(String.valueOf(age), ((TextView) edit.findViewById(R.id.age_val_tv)).getText().toString());
        edit.findViewById(R.id.city_rl).performClick();
        pickItem(2);
        String province = "广东省";
        pickItem(0);
        String city = ((TextView) edit.findViewById(R.id.city_val_tv)).getText().toString();
        assertTrue(city, city.startsWith(province) && city.length() > province.length());
        ((EditText) edit.findViewById(R.id.nick_name_et)).setText("newface");
        ((EditText) edit.findViewById(R.id.one_word_et)).setText("hello");
        edit.findViewById(R.id.submit_btn).performClick();
        await(edit::isFinishing);
        giveBack(main, request[0], edit);

        IdentityTab local = GreenDao.getInstance().getIdentityTabDao().loadAll().get(1);
        JSONObject saved = identity(local.getObjectId());
        assertEquals("newface", saved.getString("nickName"));
        assertEquals(2, saved.getIntValue("sex"));
        assertEquals(city, saved.getString("city"));
        assertEquals("hello", saved.getString("oneWord"));
        assertFalse(saved.getBooleanValue("isDef"));
        assertEquals(def.getUserObjectId(), saved.getJSONObject("userTab").getString("objectId"));
        assertTrue(saved.getString("headImg").startsWith("http"));
        assertEquals(saved.getString("headImg"), local.getHeadImg());
        Calendar birth = Calendar.getInstance();
        birth.setTime(local.getBirthday());
        assertEquals(2000 * 10000 + 115, birth.get(Calendar.YEAR) * 10000 + (birth.get(Calendar.MONTH) + 1) * 100 + birth.get(Calendar.DAY_OF_MONTH));
        assertEquals(3, rv.getAdapter().getItemCount());
        assertTrue(texts(card(rv, 1)).containsAll(Arrays.asList("newface", city)));
    }

    /** Job 16: edit a card (pageType 1) -> saved, card updated; delete it -> the face and all it owns removed, card gone. */
    @Test
    public void editThenDeleteFace() throws Exception {
        IdentityTab def = signUp("u" + System.nanoTime());
        RecyclerView rv = openMeTab();
        addFace(rv, "second");
        IdentityTab second = GreenDao.getInstance().getIdentityTabDao().loadAll().get(1);
        card(rv, 1).performClick();
        Intent[] request = new Intent[1];
        EditFaceActivity edit = open(EditFaceActivity.class, request);
        assertTrue(texts(edit).containsAll(Arrays.asList("编辑脸谱", "删除", "second")));
        ((EditText) edit.findViewById(R.id.nick_name_et)).setText("renamed");
        edit.findViewById(R.id.submit_btn).performClick();
        await(edit::isFinishing);
        assertEquals("更新脸谱成功！", ShadowToast.getTextOfLatestToast());
        giveBack(main, request[0], edit);
        assertEquals("renamed", identity(second.getObjectId()).getString("nickName"));
        assertEquals("renamed", GreenDao.getInstance().getIdentityTabDao().load(second.getId()).getNickName());
        assertTrue(texts(card(rv, 1)).contains("renamed"));

        seed(second);
        seed(def);
        assertEquals(Arrays.asList(1, 1, 1, 1, 1, 1, 1), owned(second.getObjectId()));
        card(rv, 1).performClick();
        edit = open(EditFaceActivity.class, request);
        edit.findViewById(R.id.more_ll).performClick();
        confirm();
        EditFaceActivity deleting = edit;
        await(deleting::isFinishing);
        giveBack(main, request[0], edit);
        assertNull(identity(second.getObjectId()));
        assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0, 0), owned(second.getObjectId()));
        assertEquals(Arrays.asList(1, 1, 1, 1, 1, 1, 1), owned(def.getObjectId()));
        assertNull(GreenDao.getInstance().getIdentityTabDao().load(second.getId()));
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    /** Rules of delete: the default face is refused with its message; a face owning nothing goes through the whole chain. */
    @Test
    public void deleteRefusesDefaultAndClearsEmptyFace() throws Exception {
        IdentityTab def = signUp("u" + System.nanoTime());
        RecyclerView rv = openMeTab();
        card(rv, 0).performClick();
        Intent[] request = new Intent[1];
        EditFaceActivity edit = open(EditFaceActivity.class, request);
        edit.findViewById(R.id.more_ll).performClick();
        confirm();
        texts(edit);
        assertEquals("不能删除默认脸谱！", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertTrue(identity(def.getObjectId()) != null);

        addFace(rv, "empty");
        IdentityTab empty = GreenDao.getInstance().getIdentityTabDao().loadAll().get(1);
        card(rv, 1).performClick();
        EditFaceActivity other = open(EditFaceActivity.class, request);
        other.findViewById(R.id.more_ll).performClick();
        confirm();
        await(other::isFinishing);
        assertEquals("删除脸谱成功！", ShadowToast.getTextOfLatestToast());
        giveBack(main, request[0], other);
        assertNull(identity(empty.getObjectId()));
        assertEquals(2, rv.getAdapter().getItemCount());
    }
}
