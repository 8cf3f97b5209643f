/*
 * Robolectric tests of RegisterActivity, reached through LoginActivity's register link. One test
 * registers a fresh name and checks the new user, its single default face on the LeanCloudServer
 * store, the local IdentityTab table and LCConfig. The other walks through bad inputs and a taken
 * name, checking that no user is added and no screen starts.
 */
package com.selvivex.facetedlife.page.reg;

import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selvivex.facetedlife.JobTest;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.out.greendao.GreenDao;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.page.login.LoginActivity;
import com.selvivex.facetedlife.page.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import cn.leancloud.AVUser;
import leancloudserver.LeanCloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends JobTest {

    /** Good input signs up, logs in, creates the random default face (server and local) -> Main. */
    @Test
    public void registerCreatesUserAndDefaultFace() throws Exception {
        String name = "r" + System.nanoTime();
        RegisterActivity reg = fromLogin(name, "123456");
        assertEquals(name, ((EditText) reg.findViewById(R.id.username_et)).getText().toString());
        assertEquals("123456", ((EditText) reg.findViewById(R.id.password_et)).getText().toString());
        ((CheckBox) reg.findViewById(R.id.agreed_cb)).setChecked(true);
        reg.findViewById(R.id.register_tv).performClick();
        // peekNextStartedActivity leaves the recorded intent in place, so next(MainActivity.class)
        // can still read it after the wait.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        next(MainActivity.class);
        assertTrue(reg.isFinishing());

        AVUser user = AVUser.getCurrentUser();
        assertEquals(name, user.getUsername());
        JSONObject face = null;
        // Each IdentityTab row whose userTab pointer has this user's objectId is one face; the
        // assertNull fails on a second match, and with no match face stays null and the first
        // later read of it throws.
        for (JSONObject row : LeanCloudServer.store().all("IdentityTab")) {
            if (user.getObjectId().equals(row.getJSONObject("userTab").getString("objectId"))) {
                assertNull("one face", face);
                face = row;
            }
        }
        assertTrue(face.getBooleanValue("isDef"));
        assertTrue(face.getString("nickName").length() > 0);
        // The same face must exist exactly once locally and be the global default.
        List<IdentityTab> local = GreenDao.getInstance().getIdentityTabDao().loadAll();
        assertEquals(1, local.size());
        assertEquals(face.getString("objectId"), local.get(0).getObjectId());
        assertEquals(face.getString("objectId"), LCConfig.globleDefIdentityBean.getObjectId());
    }

    /** Each field check shows its error and sends nothing; the name taken by another user is reported. */
    @Test
    public void fieldChecksSendNothing() throws Exception {
        RegisterActivity reg = fromLogin("", "");
        EditText nameEt = reg.findViewById(R.id.username_et), passEt = reg.findViewById(R.id.password_et);
        // With an empty name passed from login, the screen fills in a name starting with dmsj-.
        assertTrue(nameEt.getText().toString().startsWith("dmsj-"));
        // Count of _User rows before the failing attempts; it is compared after them to show that
        // none reached the server.
        int users = LeanCloudServer.store().all("_User").size();

        // Cases in order: a blank name, a whitespace password, a five-digit password (six digits
        // pass in the other test), and the agreement left unchecked, which sets no name error and
        // shows a message instead.
        fill(reg, " ", "123456", true);
        assertEquals(reg.getString(R.string.error_field_required), click(reg, nameEt));
        fill(reg, "n" + System.nanoTime(), "  ", true);
        assertEquals(reg.getString(R.string.error_field_password), click(reg, passEt));
        fill(reg, "n" + System.nanoTime(), "12345", true);
        assertEquals(reg.getString(R.string.error_invalid_password), click(reg, passEt));
        fill(reg, "n" + System.nanoTime(), "123456", false);
        assertNull(click(reg, nameEt));
        assertTrue(texts(reg).contains("请先同意《用户协议》和《隐私政策》"));
        assertEquals(users, LeanCloudServer.store().all("_User").size());

        String taken = "t" + System.nanoTime();
        // signUp makes this name taken; logOut runs before the retry so no user is current during
        // it.
        signUp(taken);
        AVUser.logOut();
        fill(reg, taken, "123456", true);
        reg.findViewById(R.id.register_tv).performClick();
        // The failure shows as text starting with 注册失败！ and no screen is started.
        await(() -> texts(reg).stream().anyMatch(t -> t.startsWith("注册失败！")));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The login screen's register link passes what was typed there. */
    private RegisterActivity fromLogin(String name, String pass) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_et)).setText(name);
        ((EditText) login.findViewById(R.id.password_et)).setText(pass);
        login.findViewById(R.id.register_tv).performClick();
        // Going to register finishes the login screen.
        assertTrue(login.isFinishing());
        return next(RegisterActivity.class);
    }

    /**
     * Sets all three inputs each time, so no case inherits the last one's values.
     */
    private static void fill(RegisterActivity reg, String name, String pass, boolean agree) {
        ((EditText) reg.findViewById(R.id.username_et)).setText(name);
        ((EditText) reg.findViewById(R.id.password_et)).setText(pass);
        ((CheckBox) reg.findViewById(R.id.agreed_cb)).setChecked(agree);
    }

    private String click(RegisterActivity reg, EditText errorField) throws Exception {
        reg.findViewById(R.id.register_tv).performClick();
        await(() -> true);
        // getNextStartedActivity removes what it returns; null here means the click started no
        // screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        CharSequence error = errorField.getError();
        return error == null ? null : error.toString();
    }
}
