/*
 * fastBlur runs blur on WorkerThread's executor and posts the outcome through MainHandlerManager,
 * so the listener is called on the UI thread. A null result, or a caught RuntimeException or
 * OutOfMemoryError, becomes onError. blur scales the source by the factor, then runs boxPass
 * twice: rows from pix into tmp, then columns from tmp back into pix. Together the two passes give
 * a two-dimensional box average. centerCrop is separate and runs on the caller's thread.
 */
package com.vivo.mobilead.util;

import android.graphics.Bitmap;

/**
 * Blurs a picture on a worker thread (scaled down, then a box blur of the given radius) for the
 * ads' blurred backgrounds, and crops a picture to a size.
 */
public class Fastblur {

    public interface FastBlurListener {
        void onReady(Bitmap bitmap);

        void onError();
    }

    public static void fastBlur(final Bitmap source, final float scale, final int radius,
                                final FastBlurListener listener) {
        WorkerThread.runOnExecutor(() -> {
            Bitmap result = null;
            try {
                result = blur(source, scale, radius);
            } catch (RuntimeException | OutOfMemoryError e) {
                VADLog.e("Fastblur", "blur failed: " + e);
            }
            final Bitmap blurred = result;
            MainHandlerManager.getInstance().runOnUIThread(() -> {
                // With a null listener the blur still runs, and its result is discarded.
                if (listener == null) {
                    return;
                }
                if (blurred != null) {
                    listener.onReady(blurred);
                } else {
                    listener.onError();
                }
            });
        });
    }

    private static Bitmap blur(Bitmap source, float scale, int radius) {
        // A null or recycled source, or a radius below 1, gives null and so onError.
        if (source == null || source.isRecycled() || radius < 1) {
            return null;
        }
        // Each side is kept at least 1 px, e.g. 1080x1920 at scale 0.1 gives 108x192.
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        // The copy is mutable so setPixels is allowed, and ARGB_8888 makes every pixel one 32-bit
        // ARGB int.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, false).copy(Bitmap.Config.ARGB_8888, true);
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxPass(pix, tmp, w, h, radius, true);
        boxPass(tmp, pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One box-blur pass along rows (or columns). */
    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean rows) {
        int lines = rows ? h : w;
        int len = rows ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so fewer pixels are averaged near borders,
                // e.g. r=2 at i=0 averages k=0..2 with n=3.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[rows ? line * w + k : k * w + line];
                    // The unsigned shift keeps alpha in 0..255 even when its top bit is set.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Integer division truncates each channel's average, and the cost is about
                // w*h*(2r+1) reads per pass.
                out[rows ? line * w + i : i * w + line] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    /** The middle of the picture in the width and height's proportions, scaled to them. */
    public static Bitmap centerCrop(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) {
            // A null source or a non-positive size returns the source unchanged.
            return source;
        }
        // The larger ratio makes the scaled crop cover the whole target, e.g. a 1000x500 source to
        // 200x200 gives scale 0.4, a 500x500 crop at x=250, y=0, then scaled to 200x200.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        int cropW = Math.min(source.getWidth(), Math.round(width / scale));
        int cropH = Math.min(source.getHeight(), Math.round(height / scale));
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropW) / 2,
                (source.getHeight() - cropH) / 2, cropW, cropH);
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }
}
