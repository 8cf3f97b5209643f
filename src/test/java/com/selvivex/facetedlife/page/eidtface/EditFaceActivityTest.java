/*
 * Drives the face editing screen under Robolectric against the test LeanCloud server. A fresh user
 * signs up, the me tab's cards open EditFaceActivity, and the test fills and submits the form. It
 * then checks the server row, the local GreenDao IdentityTab table and the card list. Each screen
 * gets a one-slot Intent array that holds its start request, which giveBack later passes to main
 * with the finished screen. Before the delete, seed gives two faces one row per owned table, and
 * owned counts those rows per face.
 */
package com.selvivex.facetedlife.page.eidtface;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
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

public class EditFaceActivityTest extends FaceJobTest {
    /** Each table the delete chain clears, with the column naming the face that owns a row. */
    private static final String[] TABLES = {"DynamicTab", "identityTab", "BottleMsg", "identityTab", "DynamicCollectTab", "faceTab",
            "DynamicCommentTab", "identityTab", "FaceAlbumTab", "faceId", "FollowTab", "faceId", "LikeTab", "identityTab"};

    /**
     * Returns the face's server row from IdentityTab, matched by objectId; the delete test expects
     * null once that row is gone.
     */
    private static JSONObject identity(IdentityTab face) {
        return row("IdentityTab", "objectId", face.getObjectId());
    }

    /** Rows the face owns, one count per table. */
    private static List<Integer> owned(IdentityTab face) {
        // Reads TABLES in pairs, table then owner column, giving seven counts in the order
        // DynamicTab, BottleMsg, DynamicCollectTab, DynamicCommentTab, FaceAlbumTab, FollowTab,
        // LikeTab.
        List<Integer> counts = new ArrayList<>();
        for (int t = 0; t < TABLES.length; t += 2) {
            int n = 0;
            for (JSONObject o : LeanCloudServer.store().all(TABLES[t])) {
                Object v = o.get(TABLES[t + 1]);
                // The owner column may hold a pointer object or a plain id; a pointer is compared
                // by its objectId, so a LikeTab row pointing at the face and a FollowTab row with
                // its id in faceId both count.
                if (face.getObjectId().equals(v instanceof JSONObject ? ((JSONObject) v).getString("objectId") : v)) n++;
            }
            counts.add(n);
        }
        return counts;
    }

    /** A post, bottle, collect, comment, album picture, follow and like of the face, made by the app's requests. */
    private static void seed(IdentityTab face) throws Exception {
        // The app's requests act as LCConfig.globleDefIdentityBean, so the face is swapped in for
        // the seven requests and the previous default is put back at the end.
        IdentityTab def = LCConfig.globleDefIdentityBean;
        LCConfig.globleDefIdentityBean = face;
        LCHttpReq req = new LCHttpReq();
        String[] post = new String[1];
        int[] done = new int[1];
        // All seven requests share this observer, so done[0] counts successes across them; a
        // failure adds nothing.
        MyObserver<AVObject> count = new MyObserver<AVObject>("seed") {
            protected void success(AVObject o) { post[0] = o.getObjectId(); done[0]++; }
        };
        req.addDynamicInfo("post", new ArrayList<>(), count);
        // The post must exist first, because the collect, comment and like below take its
        // objectId.
        await(() -> done[0] == 1);
        req.publicBottleMsg(1, "bottle", "", "", 0, count);
        req.addCollection(post[0], count);
        req.addComment(post[0], "comment", count);
        req.saveFaceAlbum("http://x/a.png", face.getObjectId(), count);
        // The follow targets the face that was default before the swap.
        req.addFollow(def.getObjectId(), count);
        req.addLike(post[0], count);
        // The other six are not awaited one by one; the wait ends when all seven have succeeded.
        await(() -> done[0] == 7);
        LCConfig.globleDefIdentityBean = def;
    }

    private static String text(EditFaceActivity edit, int id) { return ((TextView) edit.findViewById(id)).getText().toString(); }

    /** The add card opens the form filled at random; head picture, pickers (birthday from the 生日 row), nickname, one-liner -> saved, card added. */
    @Test
    public void addFaceWithPickers() throws Exception {
        // A unique name per run keeps this user's rows apart in the shared store; the returned
        // face is the user's default.
        IdentityTab def = signUp("u" + System.nanoTime());
        RecyclerView rv = openMeTab();
        // With only the default face at 0, card 1 is the add card.
        card(rv, 1).performClick();
        Intent[] request = new Intent[1];
        EditFaceActivity edit = open(EditFaceActivity.class, request);
        assertTrue(texts(edit).contains("添加脸谱"));
        // A new form starts with a random nickname taken from AutoData.nickNames.
        assertTrue(Arrays.asList(AutoData.nickNames).contains(text(edit, R.id.nick_name_et)));
        assertEquals("北京市", text(edit, R.id.city_val_tv));

        edit.findViewById(R.id.user_head_iv).performClick();
        pickPictures(edit, 1);
        edit.findViewById(R.id.sex_rl).performClick();
        pickItem(2);
        assertEquals("女", text(edit, R.id.sex_val_tv));
        edit.findViewById(R.id.brithday_val_tv).performClick(); // the 生日 row
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2000, 0, 15);
        confirm();
        // DatePicker months are zero-based, so month 0 shows as 1, and without padding the text
        // reads 2000-1-15.
        assertEquals("2000-1-15", text(edit, R.id.brithday_val_tv));
        Calendar now = Calendar.getInstance();
        // The expected age is the year difference, less one before day-of-year 15; for a current
        // year Y it is Y-2001 on day 10 and Y-2000 from day 15 on.
        assertEquals(String.valueOf(now.get(Calendar.YEAR) - 2000 - (now.get(Calendar.DAY_OF_YEAR) < 15 ? 1 : 0)), text(edit, R.id.age_val_tv));
        edit.findViewById(R.id.city_val_tv).performClick();
        pickItem(2);
        // The city picker takes two picks, index 2 then 0, and the shown city starts with its
        // province, 广东省.
        pickItem(0);
        String city = text(edit, R.id.city_val_tv);
        assertTrue(city, city.startsWith("广东省") && city.length() > 3);
        ((EditText) edit.findViewById(R.id.nick_name_et)).setText("newface");
        ((EditText) edit.findViewById(R.id.one_word_et)).setText("hello");
        edit.findViewById(R.id.submit_btn).performClick();
        // The save runs in the background; waiting for isFinishing lets it end before the store is
        // read.
        await(edit::isFinishing);
        // Hands the captured request and the finished screen back to main before the card list is
        // checked.
        giveBack(main, request[0], edit);

        IdentityTab local = GreenDao.getInstance().getIdentityTabDao().loadAll().get(1);
        JSONObject saved = identity(local);
        // Sex 女 is stored as "2", isDef is false for an added face, and userTab points at the
        // signed-up user.
        assertEquals(Arrays.asList("newface", "2", city, "hello", "false", def.getUserObjectId()), Arrays.asList(saved.getString("nickName"),
                saved.getString("sex"), saved.getString("city"), saved.getString("oneWord"), saved.getString("isDef"), saved.getJSONObject("userTab").getString("objectId")));
        assertTrue(saved.getString("headImg").startsWith("http"));
        // The head picture was uploaded, and its server address is copied into the local row.
        assertEquals(saved.getString("headImg"), local.getHeadImg());
        Calendar birth = Calendar.getInstance();
        birth.setTime(local.getBirthday());
        assertEquals(Arrays.asList(2000, 0, 15), Arrays.asList(birth.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH)));
        // The list holds the default face, the new face and the add card, which has moved to the
        // end.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertTrue(texts(card(rv, 1)).containsAll(Arrays.asList("newface", city)));
    }

    /** Edit a card (pageType 1, its birthday shown) -> saved, card updated; delete it -> the face and all it owns removed, card gone. */
    @Test
    public void editThenDeleteFace() throws Exception {
        IdentityTab def = signUp("u" + System.nanoTime());
        RecyclerView rv = openMeTab();
        // addFace, from FaceJobTest, adds a face named second, which loadAll lists at index 1.
        addFace(rv, "second");
        IdentityTab second = GreenDao.getInstance().getIdentityTabDao().loadAll().get(1);
        card(rv, 1).performClick();
        Intent[] request = new Intent[1];
        EditFaceActivity edit = open(EditFaceActivity.class, request);
        assertTrue(texts(edit).containsAll(Arrays.asList("编辑脸谱", "删除", "second")));
        // The edit form shows the stored birthday unpadded, matching the yyyy-M-d pattern.
        assertEquals(new java.text.SimpleDateFormat("yyyy-M-d").format(second.getBirthday()), text(edit, R.id.brithday_val_tv));
        ((EditText) edit.findViewById(R.id.nick_name_et)).setText("renamed");
        edit.findViewById(R.id.submit_btn).performClick();
        await(edit::isFinishing);
        assertEquals("更新脸谱成功！", ShadowToast.getTextOfLatestToast());
        giveBack(main, request[0], edit);
        assertEquals("renamed", identity(second).getString("nickName"));
        assertEquals("renamed", GreenDao.getInstance().getIdentityTabDao().load(second.getId()).getNickName());
        assertTrue(texts(card(rv, 1)).contains("renamed"));

        seed(second);
        seed(def);
        // seed(second) gives second one row in each of the seven owned tables; seed(def) gives def
        // its own set to tell the two apart.
        assertEquals(Arrays.asList(1, 1, 1, 1, 1, 1, 1), owned(second));
        card(rv, 1).performClick();
        EditFaceActivity deleting = open(EditFaceActivity.class, request);
        // more_ll is the 删除 action, and confirm accepts the dialog it brings up.
        deleting.findViewById(R.id.more_ll).performClick();
        confirm();
        await(deleting::isFinishing);
        giveBack(main, request[0], deleting);
        assertNull(identity(second));
        // The delete chain clears only rows owned by second, and def's set stays at one each.
        assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0, 0), owned(second));
        assertEquals(Arrays.asList(1, 1, 1, 1, 1, 1, 1), owned(def));
        assertNull(GreenDao.getInstance().getIdentityTabDao().load(second.getId()));
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    /** Rules of the default face: editing it (new head) updates the global default; deleting it is refused. */
    @Test
    public void defaultFaceEditAndDeleteRules() throws Exception {
        IdentityTab def = signUp("u" + System.nanoTime());
        RecyclerView rv = openMeTab();
        card(rv, 0).performClick();
        Intent[] request = new Intent[1];
        EditFaceActivity edit = open(EditFaceActivity.class, request);
        edit.findViewById(R.id.user_head_iv).performClick();
        pickPictures(edit, 1);
        ((EditText) edit.findViewById(R.id.nick_name_et)).setText("me");
        edit.findViewById(R.id.submit_btn).performClick();
        await(edit::isFinishing);
        giveBack(main, request[0], edit);
        // Saving the default face also updates LCConfig.globleDefIdentityBean in memory, including
        // the uploaded head address.
        assertEquals("me", LCConfig.globleDefIdentityBean.getNickName());
        assertTrue(identity(def).getString("headImg").startsWith("http"));
        assertEquals(identity(def).getString("headImg"), LCConfig.globleDefIdentityBean.getHeadImg());
        assertTrue(texts(card(rv, 0)).contains("me"));

        card(rv, 0).performClick();
        edit = open(EditFaceActivity.class, request);
        edit.findViewById(R.id.more_ll).performClick();
        confirm();
        assertEquals("不能删除默认脸谱！", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }
}
