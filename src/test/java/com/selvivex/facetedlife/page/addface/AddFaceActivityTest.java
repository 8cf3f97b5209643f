package com.selvivex.facetedlife.page.addface;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.out.greendao.GreenDao;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.page.main.FaceJobTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.leancloud.chatkit.LCChatKit;
import leancloudserver.LeanCloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AddFaceActivityTest extends FaceJobTest {

    private static JSONObject byNick(String nick) {
        for (JSONObject o : LeanCloudServer.store().all("IdentityTab")) {
            if (nick.equals(o.getString("nickName"))) return o;
        }
        return null;
    }

    private AddFaceActivity add(String nick, boolean def) throws Exception {
        AddFaceActivity add = Robolectric.buildActivity(AddFaceActivity.class).setup().get();
        assertFalse(((TextView) add.findViewById(R.id.brithday_val_tv)).getText().toString().isEmpty());
        ((EditText) add.findViewById(R.id.nick_name_et)).setText(nick);
        ((CheckBox) add.findViewById(R.id.def_face_cb)).setChecked(def);
        add.findViewById(R.id.submit_btn).performClick();
        await(add::isFinishing);
        return add;
    }

    /** Job 18: the other-version add screen creates a face; with "default" ticked it becomes the default. */
    @Test
    public void addFaceAsOtherAndAsDefault() throws Exception {
        IdentityTab first = signUp("u" + System.nanoTime());
        String plain = "p" + System.nanoTime(), def = "d" + System.nanoTime();
        add(plain, false);
        assertFalse(byNick(plain).getBooleanValue("isDef"));
        assertEquals(first.getObjectId(), LCConfig.globleDefIdentityBean.getObjectId());

        add(def, true);
        JSONObject made = byNick(def);
        assertTrue(made.getBooleanValue("isDef"));
        assertEquals(made.getString("objectId"), LCConfig.globleDefIdentityBean.getObjectId());
        assertEquals(made.getString("objectId"), LCChatKit.getInstance().getCurrentUserId());
        assertFalse(byNick(first.getNickName()).getBooleanValue("isDef"));
        assertEquals(3, GreenDao.getInstance().getIdentityTabDao().loadAll().size());
    }
}
