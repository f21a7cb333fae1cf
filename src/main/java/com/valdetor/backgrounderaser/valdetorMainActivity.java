/*
 * Works on a mutable copy of the start screen's bitmap. Each touch on the brush overlay moves its
 * anchor and stroke, then clears pixels in the copy by the current mode: a circle at each event
 * point for Erase, everything outside the traced outline on lift for Lasso, and the connected area
 * of similar colour at the crosshair on lift for Auto. The mode buttons set the mode both here and
 * in the brush; Save writes the copy as PNG.
 */
package com.valdetor.backgrounderaser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Editing screen. It erases the background of valdetor_StartActivity.decodedBitmap with
 * valdetor_BrushView as the cursor, and saves the result as PNG.
 */
public class valdetorMainActivity extends AppCompatActivity {

    /** valdetor_BrushView's modes: circle, offset crosshair and path. */
    private static final int MODE_ERASE = 1;
    private static final int MODE_AUTO = 2;
    private static final int MODE_LASSO = 3;

    /** Largest difference, summed over the four channels, that Auto still takes as the same colour. */
    private static final int AUTO_TOLERANCE = 60;

    /**
     * A mutable ARGB_8888 copy that every mode edits and Save writes; the start screen's bitmap is
     * left as it was.
     */
    private Bitmap picture;
    private Canvas pictureCanvas;
    private ImageView pictureView;
    private valdetor_BrushView brush;
    private int mode = MODE_ERASE;
    /**
     * With the CLEAR mode, whatever this paint covers becomes fully transparent instead of being
     * painted over.
     */
    private final Paint clearPaint = new Paint();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Shown at its own size from the top-left corner, so touch and picture coordinates agree.
        picture = valdetor_StartActivity.decodedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        pictureCanvas = new Canvas(picture);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        pictureView = findViewById(R.id.picture);
        pictureView.setImageBitmap(picture);
        brush = findViewById(R.id.brush);
        pictureView.setLayoutParams(new FrameLayout.LayoutParams(picture.getWidth(), picture.getHeight()));
        // The overlay gets the same size, so it lies exactly over the picture and takes its
        // touches.
        brush.setLayoutParams(new FrameLayout.LayoutParams(picture.getWidth(), picture.getHeight()));
        brush.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onBrushTouch(event);
                return true;
            }
        });

        setModeOnClick(R.id.erase, MODE_ERASE);
        setModeOnClick(R.id.auto, MODE_AUTO);
        setModeOnClick(R.id.lasso, MODE_LASSO);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void setModeOnClick(int buttonId, final int buttonMode) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This field decides what a touch erases, while the brush's mode decides what it
                // draws; both change together.
                mode = buttonMode;
                brush.setMode(buttonMode);
                brush.invalidate();
            }
        });
    }

    private void onBrushTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int action = event.getActionMasked();
        brush.anchorX = x;
        brush.anchorY = y;
        if (mode == MODE_ERASE || mode == MODE_LASSO) {
            if (action == MotionEvent.ACTION_DOWN) {
                brush.startStroke(x, y);
            } else {
                brush.lineTo(x, y);
            }
        }
        // Erase clears at every event, DOWN and UP included, but only at the event points, so
        // nothing between two points of a fast drag is cleared.
        if (mode == MODE_ERASE) {
            // The circle that the brush draws above the finger.
            pictureCanvas.drawCircle(x, y - brush.pathOffsetY, brush.circleRadius, clearPaint);
        } else if (action == MotionEvent.ACTION_UP && mode == MODE_LASSO) {
            Path outside = new Path(brush.strokePath);
            outside.close();
            // Inverse filling covers everything outside the closed outline, so clearing it keeps
            // only what was traced.
            outside.setFillType(Path.FillType.INVERSE_WINDING);
            pictureCanvas.drawPath(outside, clearPaint);
        } else if (action == MotionEvent.ACTION_UP && mode == MODE_AUTO) {
            // Auto acts only when the finger lifts, at the crosshair, which sits secondaryOffset
            // above the anchor.
            clearSimilarArea((int) brush.anchorX, (int) (brush.anchorY - brush.secondaryOffset));
        }
        brush.invalidate();
        pictureView.invalidate();
    }

    /**
     * Makes transparent the connected area of colours close to the pixel at (seedX, seedY).
     */
    private void clearSimilarArea(int seedX, int seedY) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        // A seed outside the picture, such as a crosshair pushed above the top edge, leaves it
        // unchanged.
        if (seedX < 0 || seedY < 0 || seedX >= width || seedY >= height) {
            return;
        }
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        // Every pixel is compared with this original seed colour, not with the neighbour it was
        // reached from.
        int seed = pixels[seedY * width + seedX];
        // Pixels are marked when pushed, so each enters the stack at most once and the stack,
        // sized to the picture, cannot overflow.
        boolean[] seen = new boolean[pixels.length];
        int[] stack = new int[pixels.length];
        int top = 0;
        stack[top++] = seedY * width + seedX;
        seen[seedY * width + seedX] = true;
        while (top > 0) {
            int p = stack[--top];
            pixels[p] = Color.TRANSPARENT;
            int px = p % width;
            // Up and down steps past the first or last row leave the array and fail the bounds
            // check; left and right are -1 at a row's edge, since with width 300 pixel 300 minus 1
            // would wrap to the row above.
            int[] neighbours = {p - width, p + width, px > 0 ? p - 1 : -1, px < width - 1 ? p + 1 : -1};
            for (int q : neighbours) {
                if (q >= 0 && q < pixels.length && !seen[q] && isClose(pixels[q], seed)) {
                    seen[q] = true;
                    stack[top++] = q;
                }
            }
        }
        picture.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Opaque white against opaque red differs by 0 + 0 + 255 + 255 = 510, far above the tolerance,
     * so a fill stops at such an edge.
     */
    private static boolean isClose(int a, int b) {
        return Math.abs(Color.alpha(a) - Color.alpha(b)) + Math.abs(Color.red(a) - Color.red(b))
                + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) <= AUTO_TOLERANCE;
    }

    private void save() {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File file = new File(folder, "erased_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the cleared pixels transparent; the quality value does not affect PNG
            // output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            Toast.makeText(this, file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, "Not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
