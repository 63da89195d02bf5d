/*
 * Finds a picture's most frequent colour off the main thread. Builder.generate computes it on the
 * executor, wraps it in an immutable Palette and delivers that through MainHandlerManager's
 * runOnUIThread. A null result becomes the caller's default colour.
 */
package com.vivo.mobilead.util.palette;

import android.graphics.Bitmap;

import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.WorkerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * The main colour of a picture (its most frequent colour, in steps of 16 per channel), found on a
 * worker thread.
 */
public class Palette {
    /**
     * Null when the bitmap was null or recycled, or when no pixel was opaque enough to count.
     */
    private final Integer dominant;

    private Palette(Integer dominant) {
        this.dominant = dominant;
    }

    public int getDominantColor(int defaultColor) {
        return dominant == null ? defaultColor : dominant;
    }

    public interface PaletteAsyncListener {
        void onGenerated(Palette palette);
    }

    public static class Builder {
        private final Bitmap bitmap;

        public Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void generate(final PaletteAsyncListener listener) {
            WorkerThread.runOnExecutor(() -> {
                final Palette palette = new Palette(dominant(bitmap));
                MainHandlerManager.getInstance().runOnUIThread(() -> listener.onGenerated(palette));
            });
        }

        private static Integer dominant(Bitmap bitmap) {
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            // Scaling to 32x32 without filtering caps the scan at 1024 sampled pixels, whatever
            // the source size.
            Bitmap small = Bitmap.createScaledBitmap(bitmap, 32, 32, false);
            Map<Integer, Integer> counts = new HashMap<>();
            Integer best = null;
            int bestCount = 0;
            for (int y = 0; y < small.getHeight(); y++) {
                for (int x = 0; x < small.getWidth(); x++) {
                    int c = small.getPixel(x, y);
                    // Pixels with alpha below 128 are skipped; an alpha of exactly 0x80 still
                    // counts.
                    if ((c >>> 24) < 128) {
                        continue;
                    }
                    // Clears the low four bits of each channel and forces full alpha, so near
                    // colours share a bucket: 0x80ABCDEF becomes 0xFFA0C0E0.
                    int key = 0xff000000 | (c & 0xf0f0f0);
                    int n = counts.containsKey(key) ? counts.get(key) + 1 : 1;
                    counts.put(key, n);
                    // The strict comparison resolves ties in favour of the colour that reached the
                    // top count first.
                    if (n > bestCount) {
                        bestCount = n;
                        best = key;
                    }
                }
            }
            return best;
        }
    }
}
