/*
 * Checks in Robolectric that the register screen's two links each start AgreementActivity, one
 * showing the user agreement text and one the privacy policy. It also checks that the back button
 * finishes that screen and that the About screen shows the app name and version.
 */
package com.selvivex.facetedlife.page;

import com.selvivex.facetedlife.JobTest;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.page.reg.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;

public class AgreementActivityTest extends JobTest {

    /** The register screen's links open the user agreement (1) and the privacy policy (2); About shows the version. */
    @Test
    public void agreementsAndAbout() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        reg.findViewById(R.id.private_tv).performClick();
        // next takes the newest started intent and drains the rest, so each click is checked
        // against only the start it caused.
        AgreementActivity user = next(AgreementActivity.class);
        assertTrue(texts(user).containsAll(Arrays.asList("用户协议", app.getString(R.string.user_agreement))));
        reg.findViewById(R.id.private2_tv).performClick();
        AgreementActivity privacy = next(AgreementActivity.class);
        assertTrue(texts(privacy).containsAll(Arrays.asList("隐私政策", app.getString(R.string.privacy_policy))));
        privacy.findViewById(R.id.back_ll).performClick();
        // Only confirms that finish was called; the test does not run the activity to destroyed.
        assertTrue(privacy.isFinishing());

        List<String> about = texts(Robolectric.buildActivity(AboutMeActivity.class).setup().get());
        assertTrue(about.toString(), about.containsAll(Arrays.asList("关于我们", "多面人生", "版本 1.0")));
    }
}
