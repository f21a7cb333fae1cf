/*
 * Loads pictures from a Uri in two decodes, first reading only the size to pick a power-of-two
 * sample factor, then decoding at that factor; resizeBitmap then scales a loaded picture to fit a
 * box.
 */
package com.valdetor.backgrounderaser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    /**
     * Decodes the picture behind a content:// or file:// Uri, sampled down by powers of two while
     * it stays at least maxWidth x maxHeight. A Uri that can't be read or decoded throws.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, float maxWidth, float maxHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled; each decode opens a
        // new stream because the first one is used up.
        decode(context, uri, options);
        int sampleSize = 1;
        // Example: a 4000 x 3000 picture with maxima 1000 x 1000 gets 2, since halving once more
        // would give 1000 x 750, below the height maximum; it decodes at 2000 x 1500.
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(context, uri, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        return bitmap;
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Scales the picture by one factor, keeping its proportions, so that it fits within maxWidth x
     * maxHeight and touches one side.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // Example: 1000 x 500 into 300 x 300 takes min(0.3, 0.6) = 0.3 and gives 300 x 150.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}
