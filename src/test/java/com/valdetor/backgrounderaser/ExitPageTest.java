/*
 * Drives Back on a freshly built start screen and checks which way it goes, then opens the exit
 * page and the more apps page directly after loadStubData. Started activities are read from
 * shadows: the activity's own for pages it opens, the application's for store pages opened through
 * an application context.
 */
package com.valdetor.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ralvalio.AppDataLoaded;
import com.ralvalio.mylibrary.ExitActivity;
import com.ralvalio.mylibrary.MoreAppActivity;
import com.ralvalio.slider.ClickableViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExitPageTest {

    private valdetor_StartActivity start;

    @Before
    public void setUp() {
        start = Robolectric.buildActivity(valdetor_StartActivity.class).setup().get();
    }

    /** Back on the start screen; the "Exit App" dialog it shows, or null when it opens a page. */
    private AlertDialog back() {
        // The latest dialog is compared by identity before and after Back; an unchanged one means
        // no dialog was shown.
        Dialog before = ShadowDialog.getLatestDialog();
        start.onBackPressed();
        Dialog after = ShadowDialog.getLatestDialog();
        return after == before ? null : (AlertDialog) after;
    }

    private static Intent nextStartedFromApplication() {
        // Store pages opened through the application context are recorded on the application, not
        // on the activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertStorePage(String packageName, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + packageName, intent.getDataString());
    }

    @Test
    public void backShowsExitPageOnlyWhenOnlineWithAppsAndExitPageOn() throws Exception {
        // With no app data loaded yet, Back shows the dialog, and its positive button sends the
        // task to the back.
        AlertDialog dialog = back();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(start).isTaskMovedToBack());

        AppDataTest.loadStubData();
        // With loaded apps and the network on, Back opens the exit page instead, with launchSource
        // set to 1.
        assertNull(back());
        assertEquals(ExitActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ExitActivity.launchSource);

        // exit_page "0" brings the dialog back even with apps and network; "1" is restored for the
        // next step.
        AppDataLoaded.preferences.edit().putString("exit_page", "0").commit();
        assertTrue(back().isShowing());
        AppDataLoaded.preferences.edit().putString("exit_page", "1").commit();

        ConnectivityManager connectivity = (ConnectivityManager) start.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing both network types makes the device offline, so Back shows the dialog and
        // starts nothing.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertTrue(back().isShowing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void exitPageSlidesTheAppsAndItsButtonsWork() throws Exception {
        AppDataTest.loadStubData();
        // Set before the page is built, as the start screen does, so More apps carries it.
        ExitActivity.launchSource = 1;
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        ClickableViewPager slider = (ClickableViewPager) exit.findViewById(R.id.slider);
        assertEquals(3, slider.getAdapter().getCount());
        // Jumps without animation to page 1, the second served app.
        slider.setCurrentItem(1, false);
        assertEquals("Sticker Maker", ((TextView) slider.getChildAt(1)).getText().toString());

        long now = SystemClock.uptimeMillis();
        // A press and release at one point 50 ms apart make a tap; idling a second of looper time
        // lets any work the slider posted for it run.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertStorePage("com.example.stickermaker", shadowOf(exit).getNextStartedActivity());

        exit.findViewById(R.id.more_apps).performClick();
        Intent moreApps = shadowOf(exit).getNextStartedActivity();
        assertEquals(MoreAppActivity.class.getName(), moreApps.getComponent().getClassName());
        assertEquals("1", moreApps.getStringExtra("pos"));

        // No finishes without moving the task back; a new page is built for Yes because this one
        // is already finishing.
        exit.findViewById(R.id.no).performClick();
        assertTrue(exit.isFinishing());
        assertFalse(shadowOf(exit).isTaskMovedToBack());
        exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.yes).performClick();
        assertTrue(shadowOf(exit).isTaskMovedToBack());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void moreAppsListsEveryAppTwiceAndATapOpensItsStorePage() throws Exception {
        AppDataTest.loadStubData();
        // Built directly with the "pos" extra that the exit page would pass.
        MoreAppActivity more = Robolectric.buildActivity(MoreAppActivity.class, new Intent().putExtra("pos", "1")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Both tabs list the same three served apps; child 2 is the third, Face Blur.
        for (int list : new int[] {R.id.recycle_tab1, R.id.recycle_tab2}) {
            RecyclerView recycler = (RecyclerView) more.findViewById(list);
            assertEquals(3, recycler.getChildCount());
            assertEquals("Face Blur", ((TextView) recycler.getChildAt(2)).getText().toString());
            recycler.getChildAt(2).performClick();
            Intent store = nextStartedFromApplication();
            assertStorePage("com.example.faceblur", store);
            // openStorePage adds FLAG_ACTIVITY_NEW_TASK, which a start through a non-activity
            // context needs.
            assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }
}
