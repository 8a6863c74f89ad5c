/*
 * Checks the app start under Robolectric. The manifest's launcher intent must open SplashActivity.
 * With permissions granted, the splash frame animation runs for a few seconds and then
 * LogInActivity opens. With permissions denied, the animation never starts and all four
 * permissions are requested.
 */
package com.zennevio.space.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zennevio.space.R;
import com.zennevio.space.StandIns;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.util.UserSession;
import com.zennevio.space.widget.FrameAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * StandIns.start runs first. The intent comes from the package manager, so the manifest's
     * launcher entry is what gets checked.
     */
    private Intent launcherIntent() {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void appStart_playsSplashFramesThenOpensLogin() {
        Intent intent = launcherIntent();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        // With UStatus 0 the splash is expected to lead to LogInActivity.
        UserSession.setUStatus(0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        FrameAnimation frames = splash.findViewById(R.id.fr_animation);
        assertTrue(frames.isRunning());
        // One second in, nothing has started. Four more seconds stop the frames, start login and
        // finish the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(frames.isRunning());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void appStart_withoutPermissions_asksForThemFirst() {
        Intent intent = launcherIntent();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMS);
        // setup runs with the permissions denied, so the frame animation never starts and the
        // activity requests all four entries of PERMS.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        FrameAnimation frames = controller.get().findViewById(R.id.fr_animation);
        assertFalse(frames.isRunning());
        assertEquals(4, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions.length);
    }
}
