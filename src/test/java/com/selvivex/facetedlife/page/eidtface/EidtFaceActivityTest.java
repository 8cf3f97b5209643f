package com.selvivex.facetedlife.page.eidtface;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.page.main.FaceJobTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import leancloudserver.LeanCloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EidtFaceActivityTest extends FaceJobTest {

    /** Job 18: the other-version edit screen, started with the extras it reads, updates the face. */
    @Test
    public void editFaceFromExtras() throws Exception {
        IdentityTab face = signUp("u" + System.nanoTime());
        Bundle bundle = new Bundle();
        bundle.putString("objId", face.getObjectId());
        bundle.putString("nickName", "old");
        bundle.putString("avatarUrl", "");
        bundle.putInt("sex", 1);
        bundle.putString("city", "北京");
        bundle.putString("birthdayStr", "1995-3-8");
        bundle.putString("oneWord", "word");
        EidtFaceActivity edit = Robolectric.buildActivity(EidtFaceActivity.class,
                new Intent(app, EidtFaceActivity.class).putExtra("bundle", bundle)).setup().get();
        assertTrue(texts(edit).containsAll(java.util.Arrays.asList("编辑脸谱", "old", "1995-3-8", "北京", "word")));
        assertTrue(((RadioButton) edit.findViewById(R.id.man_tab)).isChecked());

        edit.findViewById(R.id.user_head_iv).performClick();
        shadowOf(edit).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, pickedPictures(1));
        edit.findViewById(R.id.woman_tab).performClick();
        edit.findViewById(R.id.brithday_val_tv).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(1995 * 10000 + 208, date.getDatePicker().getYear() * 10000 + date.getDatePicker().getMonth() * 100 + date.getDatePicker().getDayOfMonth());
        date.updateDate(2001, 3, 9);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        texts(edit);
        edit.findViewById(R.id.city_val_tv).performClick();
        pickItem(2);
        pickItem(0);
        pickItem(0);
        String city = ((TextView) edit.findViewById(R.id.city_val_tv)).getText().toString();
        ((EditText) edit.findViewById(R.id.nick_name_et)).setText("new");
        edit.findViewById(R.id.submit_btn).performClick();
        await(edit::isFinishing);

        JSONObject row = null;
        for (JSONObject o : LeanCloudServer.store().all("IdentityTab")) {
            if (face.getObjectId().equals(o.getString("objectId"))) row = o;
        }
        assertEquals("new", row.getString("nickName"));
        assertEquals(2, row.getIntValue("sex"));
        assertEquals(city, row.getString("city"));
        assertTrue(!city.startsWith("广东") && !city.isEmpty());
        assertTrue(row.getString("headImg").startsWith("http"));
        assertEquals("new", LCConfig.globleDefIdentityBean.getNickName());
        Calendar birth = Calendar.getInstance();
        birth.setTime(LCConfig.globleDefIdentityBean.getBirthday());
        assertEquals(2001 * 10000 + 409, birth.get(Calendar.YEAR) * 10000 + (birth.get(Calendar.MONTH) + 1) * 100 + birth.get(Calendar.DAY_OF_MONTH));
    }
}
