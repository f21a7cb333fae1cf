/*
 * Builds the activity named by the package's launch intent and sets it up, then follows the
 * intents each activity starts. One test waits out the splash, walks to the start screen and
 * checks the launch counter in preferences. The others pause and resume the splash, once after its
 * interstitial closes, and expect exactly one start screen intent.
 */
package com.valdetor.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ralvalio.AppDataLoaded;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a launcher would, waits out the splash and follows each started activity to
 * the start screen, saving a PNG of each screen under target/screens. The README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void splashOpensStartScreenAfterFiveSecondsAndCountsLaunches() throws Exception {
        Activity splash = launch().get();
        screenshot(splash);
        // Waits past five seconds, then runs what the main looper has pending; the splash must be
        // finishing after that.
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        Activity screen = splash;
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            // Each started intent's component is built and set up with that intent, until an
            // activity starts nothing more.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            screenshot(screen);
        }
        assertTrue(screen instanceof valdetor_StartActivity);
        // send_notyification counts launches: 1 after the first, 2 after launching again within
        // the same test's preferences.
        assertEquals(1, AppDataLoaded.preferences.getInt("send_notyification", 0));

        ActivityController<? extends Activity> second = launch();
        assertEquals(2, AppDataLoaded.preferences.getInt("send_notyification", 0));
        second.pause();
    }

    @Test
    public void splashOpensStartScreenOnResumeAfterPause() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        // Pausing and resuming alone, without waiting, is enough for the splash to start the start
        // screen.
        Activity splash = controller.pause().resume().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(valdetor_StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void closedAdOpensOneStartScreen() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        valdetor_Splash splash = (valdetor_Splash) controller.pause().get();
        // Calls the splash's own interstitial listener as if the ad had closed while the splash
        // was paused.
        splash.new InterstitialListener().onAdClosed();
        controller.resume();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(valdetor_StartActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    private static ActivityController<? extends Activity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity comes from the manifest's launch intent, so the test does not name
        // the splash class.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    private static void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, as setup does, to have a non-zero size; native
        // graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File folder = new File("target/screens");
        folder.mkdirs();
        // Named by class, so a second screenshot of the same class overwrites the first.
        try (FileOutputStream out = new FileOutputStream(new File(folder, activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
