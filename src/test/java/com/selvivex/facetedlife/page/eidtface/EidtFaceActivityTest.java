/*
 * Checks EidtFaceActivity, an edit screen that shows a face from the values in its bundle extra
 * rather than loading it. The test starts it with the signed-up default face's id and made-up
 * values, then changes the head, sex, birthday, city and nickname and submits. It then checks the
 * server row and LCConfig's global default face.
 */
package com.selvivex.facetedlife.page.eidtface;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;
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

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EidtFaceActivityTest extends FaceJobTest {

    /** The other-version edit screen, started with the extras it reads, updates the face. */
    @Test
    public void editFaceFromExtras() throws Exception {
        IdentityTab face = signUp("u" + System.nanoTime());
        Bundle bundle = new Bundle();
        // objId identifies the face whose server row the save updates.
        bundle.putString("objId", face.getObjectId());
        bundle.putString("nickName", "old");
        bundle.putString("avatarUrl", "");
        bundle.putInt("sex", 1);
        bundle.putString("city", "北京");
        bundle.putString("birthdayStr", "1995-3-8");
        bundle.putString("oneWord", "word");
        // setup takes the screen through create, start and resume, so its views are filled from
        // the bundle.
        EidtFaceActivity edit = Robolectric.buildActivity(EidtFaceActivity.class,
                new Intent(app, EidtFaceActivity.class).putExtra("bundle", bundle)).setup().get();
        assertTrue(texts(edit).containsAll(Arrays.asList("编辑脸谱", "old", "1995-3-8", "北京", "word")));
        assertTrue(((RadioButton) edit.findViewById(R.id.man_tab)).isChecked());

        edit.findViewById(R.id.user_head_iv).performClick();
        pickPictures(edit, 1);
        // The woman tab is saved as sex "2".
        edit.findViewById(R.id.woman_tab).performClick();
        edit.findViewById(R.id.brithday_val_tv).performClick();
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        // The birthdayStr 1995-3-8 appears in the picker as (1995, 2, 8), because months are
        // zero-based.
        assertEquals(Arrays.asList(1995, 2, 8), Arrays.asList(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
        picker.updateDate(2001, 3, 9);
        confirm();
        edit.findViewById(R.id.city_val_tv).performClick();
        pickItem(2);
        pickItem(0);
        // This picker takes three picks; with index 2 first, the test expects a city outside 广东,
        // unlike EditFaceActivity's picker with the same index.
        pickItem(0);
        String city = ((TextView) edit.findViewById(R.id.city_val_tv)).getText().toString();
        assertTrue(city, !city.startsWith("广东") && !city.isEmpty());
        ((EditText) edit.findViewById(R.id.nick_name_et)).setText("new");
        edit.findViewById(R.id.submit_btn).performClick();
        await(edit::isFinishing);

        JSONObject saved = row("IdentityTab", "objectId", face.getObjectId());
        assertEquals(Arrays.asList("new", "2", city), Arrays.asList(saved.getString("nickName"), saved.getString("sex"), saved.getString("city")));
        assertTrue(saved.getString("headImg").startsWith("http"));
        // The edited face is the user's default, so the save also updates
        // LCConfig.globleDefIdentityBean, birthday included.
        assertEquals("new", LCConfig.globleDefIdentityBean.getNickName());
        Calendar birth = Calendar.getInstance();
        birth.setTime(LCConfig.globleDefIdentityBean.getBirthday());
        // Month index 3 given to updateDate comes back unchanged through the saved date.
        assertEquals(Arrays.asList(2001, 3, 9), Arrays.asList(birth.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH)));
    }
}
