/*
 * Robolectric tests that drive LoginActivity against the JobTest fixture. Each test signs up a
 * fresh user and logs out, then fills the form and taps the login button. The first test expects
 * MainActivity to start, that user to be current, exactly one local IdentityTab row matching the
 * signed-up face and marked default, and a new LoginActivity to come up pre-filled. The second
 * test checks that form checks set a field error and start nothing, and that server rejections
 * fill the tip view. The fill, click and tip helpers share one pattern: set the fields, tap,
 * await, then read the result.
 */
package com.selvivex.facetedlife.page.login;

import android.widget.EditText;

import com.selvivex.facetedlife.JobTest;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.out.greendao.GreenDao;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.page.main.MainActivity;
import com.selvivex.facetedlife.utils.auto.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.leancloud.AVUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends JobTest {

    /** Good input -> Main, the user's faces copied locally, name and password remembered. */
    @Test
    public void loginCopiesFacesAndRemembers() throws Exception {
        // The nanoTime suffix gives each run a new user name, so sign-up never meets an existing
        // one.
        String name = "l" + System.nanoTime();
        IdentityTab face = signUp(name);
        // Logging out, emptying the local face table and blanking the saved password mean that the
        // face, the user and the remembered fields checked below can only come from this login.
        AVUser.logOut();
        GreenDao.getInstance().getIdentityTabDao().deleteAll();
        PreferenceHelper.write(app, "accountInfo", "passWord", "");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, name, "123456");
        login.findViewById(R.id.login_btn).performClick();
        // Login finishes asynchronously. Peeking leaves the started intent in place for
        // next(MainActivity.class) to take.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        next(MainActivity.class);
        assertEquals(name, AVUser.getCurrentUser().getUsername());
        assertEquals(1, GreenDao.getInstance().getIdentityTabDao().loadAll().size());
        IdentityTab local = GreenDao.getInstance().getIdentityTabDao().loadAll().get(0);
        assertEquals(face.getObjectId(), local.getObjectId());
        assertTrue(local.isDef());

        // A second screen is built after the successful login and must show both remembered
        // values, although the password was blanked before logging in.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(name, ((EditText) again.findViewById(R.id.username_et)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.password_et)).getText().toString());
    }

    /** Field checks send nothing; the server's wrong-password and unknown-user errors show their tips. */
    @Test
    public void fieldChecksAndMappedErrors() throws Exception {
        String name = "l" + System.nanoTime();
        signUp(name);
        AVUser.logOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText nameEt = login.findViewById(R.id.username_et), passEt = login.findViewById(R.id.password_et);

        // A name of one space still counts as missing and gets the required-field error.
        fill(login, " ", "123456");
        assertEquals(login.getString(R.string.error_field_required), click(login, nameEt));
        fill(login, name, "");
        assertEquals(login.getString(R.string.error_field_password), click(login, passEt));
        // The five-character "12345" gets the invalid-password error, while the six-character
        // "123456" used elsewhere passes the form check.
        fill(login, name, "12345");
        assertEquals(login.getString(R.string.error_invalid_password), click(login, passEt));

        // A wrong password for an existing user comes first, then a name that was never signed up;
        // neither may log in or start a screen.
        fill(login, name, "654321");
        assertEquals("用户名和密码不匹配!", tip(login));
        fill(login, "nobody" + System.nanoTime(), "123456");
        assertEquals("该用户不存在！", tip(login));
        assertNull(AVUser.getCurrentUser());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void fill(LoginActivity login, String name, String pass) {
        ((EditText) login.findViewById(R.id.username_et)).setText(name);
        ((EditText) login.findViewById(R.id.password_et)).setText(pass);
    }

    /**
     * Here await(() -> true) only lets pending work run. The helper then asserts that no screen
     * started and returns the error text set on the given field.
     */
    private String click(LoginActivity login, EditText errorField) throws Exception {
        login.findViewById(R.id.login_btn).performClick();
        await(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
        return errorField.getError().toString();
    }

    /**
     * The tip view is cleared first, so the await passes only when this click writes a new
     * message, not on the previous attempt's text.
     */
    private String tip(LoginActivity login) throws Exception {
        android.widget.TextView tips = login.findViewById(R.id.tv_tips);
        tips.setText("");
        login.findViewById(R.id.login_btn).performClick();
        await(() -> tips.getText().length() > 0);
        return tips.getText().toString();
    }
}
