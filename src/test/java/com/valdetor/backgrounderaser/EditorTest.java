/*
 * Builds the editing screen on a fixed picture, feeds touch events straight to the brush view and
 * checks the PNG that Save writes, pixel by pixel.
 */
package com.valdetor.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The editing screen on a white 300 x 300 picture with a red square from 100 to 200 in the middle.
 * Robolectric's screen has density 1: the circle is drawn 100 px above the finger with radius 33,
 * the crosshair 66 px above it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    private valdetorMainActivity editor;
    private View brush;

    @Before
    public void setUp() {
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        for (int y = 100; y < 200; y++) {
            for (int x = 100; x < 200; x++) {
                picture.setPixel(x, y, Color.RED);
            }
        }
        // Must be set before the activity is built, since onCreate copies it.
        valdetor_StartActivity.decodedBitmap = picture;
        editor = Robolectric.buildActivity(valdetorMainActivity.class).setup().get();
        brush = editor.findViewById(R.id.brush);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Dispatching to the brush reaches its touch listener with coordinates in picture pixels,
        // since the brush has the picture's size.
        brush.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The picture that Save writes, decoded again. */
    private Bitmap saved() {
        editor.findViewById(R.id.save).performClick();
        // Save's toast text is the written file's path.
        String path = ShadowToast.getTextOfLatestToast();
        assertTrue(path, path.endsWith(".png"));
        // Decoding the file checks what was written, not the in-memory picture.
        return BitmapFactory.decodeFile(path);
    }

    private static boolean insideSquare(int x, int y) {
        return x >= 100 && x < 200 && y >= 100 && y < 200;
    }

    @Test
    public void eraseClearsTheCircleAlongTheDragOnly() {
        touch(MotionEvent.ACTION_DOWN, 50, 140);
        touch(MotionEvent.ACTION_MOVE, 150, 140);
        touch(MotionEvent.ACTION_UP, 250, 140);
        Bitmap result = saved();
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Touches at y 140 clear circles centred at y 40; distance is to the nearest of
                // the three centres, and the band from 31 to 35 around radius 33 is left
                // unchecked. A point such as (100, 40) lies 50 from two centres, so it must stay
                // opaque.
                double distance = Math.min(Math.hypot(x - 50, y - 40), Math.min(Math.hypot(x - 150, y - 40), Math.hypot(x - 250, y - 40)));
                if (distance < 31) {
                    assertEquals(x + "," + y, 0, Color.alpha(result.getPixel(x, y)));
                } else if (distance > 35) {
                    assertEquals(x + "," + y, 255, Color.alpha(result.getPixel(x, y)));
                }
            }
        }
    }

    @Test
    public void lassoKeepsOnlyWhatIsTraced() {
        editor.findViewById(R.id.lasso).performClick();
        // The outline runs 100 px below the square, so the square stays only because the traced
        // path is drawn that far above the finger.
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_MOVE, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 200, 300);
        touch(MotionEvent.ACTION_UP, 100, 300);
        assertOnlyTheSquareStays(saved());
    }

    @Test
    public void autoClearsTheConnectedBackground() {
        editor.findViewById(R.id.auto).performClick();
        touch(MotionEvent.ACTION_DOWN, 20, 200);
        // The finger lifts at (30, 100), putting the crosshair 66 px above at (30, 34), on white
        // background connected all around the square.
        touch(MotionEvent.ACTION_UP, 30, 100);
        assertOnlyTheSquareStays(saved());
    }

    private static void assertOnlyTheSquareStays(Bitmap result) {
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                int expected = insideSquare(x, y) ? Color.RED : Color.TRANSPARENT;
                // Exact equality: the square must keep opaque red and everything else must be
                // fully transparent.
                assertEquals(x + "," + y, expected, result.getPixel(x, y));
            }
        }
    }
}
