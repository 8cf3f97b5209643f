/*
 * Two MainActivity tests on a signed-up user. The first maps the four tab buttons to ViewPager
 * pages and checks the tab line colour and the unread badge. The badge is fed by real IM messages
 * and by LCIMUnReadCoundEvent. It then checks the two-press back exit, which uses wall-clock
 * timing. The second opens tab "me", cancels and then confirms the exit dialog. It expects
 * LoginActivity to start with the name kept and the password emptied, the current user cleared,
 * the face's IM client closed and the activity finishing.
 */
package com.selvivex.facetedlife.page.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvivex.facetedlife.PeopleJobTest;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.page.login.LoginActivity;
import com.selvivex.facetedlife.utils.auto.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.leancloud.AVUser;
import cn.leancloud.chatkit.event.LCIMUnReadCoundEvent;
import cn.leancloud.im.v2.AVIMClient;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends PeopleJobTest {

    /** The four tabs switch pages, tab line in the default face's colour, unread badge (also from another tab), back twice exits. */
    @Test
    public void tabsLineBadgeAndBack() throws Exception {
        // The other user's face is the one that writes the messages counted by the badge.
        IdentityTab writer = otherFace(1, false);
        String me = signUp("m" + System.nanoTime()).getObjectId();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(-22785, ((ColorDrawable) main.findViewById(R.id.tab_line_v).getBackground()).getColor());
        // The four buttons map in order to ViewPager pages 0 to 3.
        int[] tabs = {R.id.menu1_ll, R.id.menu3_ll, R.id.menu4_ll, R.id.menu5_ll};
        // Visiting the pages in the order 3, 1, 2, 0 means each switch comes from a different page
        // and every page is entered once.
        for (int i : new int[]{3, 1, 2, 0}) {
            main.findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(i, main.mainView.myVP.getCurrentItem());
            // Exactly one button, the one just tapped, is selected after each switch.
            for (int j = 0; j < 4; j++) assertEquals(i == j, main.findViewById(tabs[j]).isSelected());
        }

        TextView badge = main.findViewById(R.id.nuread_tv);
        write(writer.getObjectId(), me, "你好"); // while the bottles tab shows
        write(writer.getObjectId(), me, "在吗");
        // Two messages from the writer should show the badge with "2".
        await(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));
        // The event count replaces the badge text directly; a count of 0 hides the badge.
        EventBus.getDefault().post(new LCIMUnReadCoundEvent(3));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        EventBus.getDefault().post(new LCIMUnReadCoundEvent(0));
        assertEquals(View.GONE, badge.getVisibility());

        // The first press only shows the toast and does not finish.
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the screen reads the wall clock
        back(main);
        // Once the window has passed, the second press counts as a first press again. The third
        // press comes right after it and finishes.
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    /** Tab "me", exit, confirm -> Login; current user gone, password cleared, IM closed. */
    @Test
    public void logOutFromTabMe() throws Exception {
        String name = "o" + System.nanoTime();
        IdentityTab face = signUp(name);
        // signUp leaves the face's IM client open, so the closed state checked after exit is due
        // to logging out.
        assertTrue(AVIMClient.getInstance(face.getObjectId()).isOpened());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu5_ll).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.exit_tv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels, so the user stays logged in.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(AVUser.getCurrentUser() != null);

        main.findViewById(R.id.exit_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        assertNull(AVUser.getCurrentUser());
        assertFalse(AVIMClient.getInstance(face.getObjectId()).isOpened());
        // Only the password is cleared; the kept name pre-fills the login form.
        assertEquals("", PreferenceHelper.readString(app, "accountInfo", "passWord"));
        LoginActivity login = next(LoginActivity.class);
        assertEquals(name, ((EditText) login.findViewById(R.id.username_et)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.password_et)).getText().toString());
    }

    /**
     * Both key down and key up are sent, then the looper is idled so the toast or finish takes
     * effect before it is checked.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }
}
