/*
 * Boots the app under Robolectric with native graphics, so drawing yields real pixels, in a
 * landscape 800 by 450 dp configuration. The test grants storage and location permissions and
 * follows up to five activities, starting from the package's launch intent. Each activity is built
 * and set up, then the main looper runs in 100 ms steps; the test saves a PNG of the window once
 * and follows whatever activity it starts next. The walk ends when a screen starts nothing within
 * 100 steps, or after the fifth screen.
 */
package com.zennevio.space;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start run (README): starts the stand-ins, launches the app through its manifest's launcher
 * intent, follows it from screen to screen and saves a screenshot of each under target/screens/.
 * Run it with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Runs first: loading StandIns points the server URL and device host and ports at local
        // servers, and start resets the station and EventBus's main-thread poster.
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted through the shadow application, so the app's permission checks pass without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A launch intent names its activity, which the loop below loads by class name.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // intent becomes null when a screen starts nothing within its wait, which ends the walk.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            // The intent's component class is loaded and cast to Activity so Robolectric can build
            // it.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, resume and visible before the looper
            // steps begin.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            Intent next = null;
            // Up to 100 steps of 100 ms of looper time, 10 s in all, wait for another activity to
            // start; the short real sleep gives other threads time to run between steps.
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                next = shadowOf(activity).getNextStartedActivity();
                // Saved once at step index 10, after 1.1 s of looper time; if the activity started
                // another before that step, no picture is taken for it.
                if (i == 10) {
                    save(activity, new File(dir, screen + "-" + cls.getSimpleName() + ".png"));
                }
            }
            System.out.println("screen " + screen + ": " + cls.getSimpleName());
            // The started intent becomes the next screen, and it is null when nothing was started
            // in 100 steps.
            intent = next;
        }
    }

    /**
     * Draws the window's decor view into an ARGB bitmap and writes it as a PNG. Both sizes are at
     * least 1 because createBitmap rejects a size of zero, which a view not yet laid out would
     * report.
     */
    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
