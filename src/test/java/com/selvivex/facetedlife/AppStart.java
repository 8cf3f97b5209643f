package com.selvivex.facetedlife;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (README, "Start the app"), not a test: launches the manifest's
 * launcher under MyApplication, lets its timers run, starts each activity the app asks for (and
 * grants the permissions it asks for, as the person would), and prints each screen reached and
 * its texts. The app is opened twice: the first run shows the guide, the second goes on by itself.
 */
public class AppStart extends JobTest {

    @Test
    public void start() throws Exception {
        for (int run = 1; run <= 2; run++) {
            ActivityController<? extends Activity> screen = open(
                    app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            for (Intent next = null; ; ) {
                for (int s = 0; s < 50 && (next = shadowOf(app).getNextStartedActivity()) == null; s++) {
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                    Thread.sleep(20);
                }
                if (next != null && next.getComponent() == null) {
                    shadowOf(app).grantPermissions(next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
                    screen.pause().resume();
                    continue;
                }
                System.out.println("run " + run + ": " + screen.get().getClass().getSimpleName() + " " + texts(screen.get()));
                if (next == null) break;
                screen = open(next);
            }
        }
    }

    private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
    }
}
