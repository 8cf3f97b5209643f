/*
 * Tests AddFaceActivity's form: head picture, birthday and city chosen through dialogs, then sex
 * and nickname. It checks the IdentityTab row written to the in-process server and the app's
 * default-face state. A second form with the default box ticked must move the default flag, the
 * cached default face and the chat user id to the new face. The refusal test makes the server
 * reject new IdentityTab rows and restores it in finally, so later tests see a normal store.
 */
package com.selvivex.facetedlife.page.addface;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.out.greendao.GreenDao;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.page.main.FaceJobTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.leancloud.chatkit.LCChatKit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AddFaceActivityTest extends FaceJobTest {

    /** The other-version add screen creates a face (head, birthday, city, sex); with "default" ticked it becomes the default. */
    @Test
    public void addFaceAsOtherAndAsDefault() throws Exception {
        IdentityTab first = signUp("u" + System.nanoTime());
        String plain = "p" + System.nanoTime(), def = "d" + System.nanoTime();
        AddFaceActivity form = Robolectric.buildActivity(AddFaceActivity.class).setup().get();
        form.findViewById(R.id.user_head_iv).performClick();
        pickPictures(form, 1);
        form.findViewById(R.id.brithday_val_tv).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1999, 4, 6);
        confirm();
        form.findViewById(R.id.city_val_tv).performClick();
        // Item 1 of the city list gives the city that the text check expects.
        pickItem(1);
        assertTrue(texts(form).containsAll(Arrays.asList("添加脸谱", "1999-5-6", "上海市")));
        form.findViewById(R.id.woman_tab).performClick();
        ((EditText) form.findViewById(R.id.nick_name_et)).setText(plain);
        form.findViewById(R.id.submit_btn).performClick();
        await(form::isFinishing);
        JSONObject made = row("IdentityTab", "nickName", plain);
        // sex "2" comes from the woman tab, and isDef is false because the default box was left
        // unticked.
        assertEquals(Arrays.asList("false", "上海市", "2"), Arrays.asList(made.getString("isDef"), made.getString("city"), made.getString("sex")));
        assertTrue(made.getString("headImg").startsWith("http"));
        // Adding a face that is not the default leaves the signed-up face as the cached default.
        assertEquals(first.getObjectId(), LCConfig.globleDefIdentityBean.getObjectId());

        AddFaceActivity asDef = Robolectric.buildActivity(AddFaceActivity.class).setup().get();
        ((EditText) asDef.findViewById(R.id.nick_name_et)).setText(def);
        ((CheckBox) asDef.findViewById(R.id.def_face_cb)).setChecked(true);
        asDef.findViewById(R.id.submit_btn).performClick();
        await(asDef::isFinishing);
        made = row("IdentityTab", "nickName", def);
        assertTrue(made.getBooleanValue("isDef"));
        assertEquals(made.getString("objectId"), LCConfig.globleDefIdentityBean.getObjectId());
        assertEquals(made.getString("objectId"), LCChatKit.getInstance().getCurrentUserId());
        // The previous default's row loses its isDef flag.
        assertFalse(row("IdentityTab", "objectId", first.getObjectId()).getBooleanValue("isDef"));
        // The local greenDAO table holds three faces after the two additions.
        assertEquals(3, GreenDao.getInstance().getIdentityTabDao().loadAll().size());
    }

    /** The server refuses the new face: the wait ends with the failure toast and the form stays. */
    @Test
    public void refusedAddEndsTheWait() throws Exception {
        signUp("u" + System.nanoTime());
        AddFaceActivity form = Robolectric.buildActivity(AddFaceActivity.class).setup().get();
        // refuseNewRows returns the undo action, and running it in finally restores the store even
        // when an assertion fails.
        Runnable restore = refuseNewRows("IdentityTab");
        try {
            form.findViewById(R.id.submit_btn).performClick();
            // The dialog is captured right after the click, so its dismissal can be checked once
            // the toast appears.
            Dialog wait = ShadowDialog.getLatestDialog();
            await(() -> "添加脸谱失败！".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(wait.isShowing());
            assertFalse(form.isFinishing());
        } finally {
            restore.run();
        }
    }
}
