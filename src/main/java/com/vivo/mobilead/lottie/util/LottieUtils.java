/*
 * Static helpers for drawing: screen density, the animation scale system setting, the scale a
 * Matrix applies, hashing four floats, bitmap resizing, building a line or cubic Path, and
 * trimming a Path to a fractional window that can wrap around its end. The trim helper reads its
 * start, end and offset from a TrimPathContent. The helpers reuse static scratch objects (one
 * PathMeasure, two Paths, a four-float array) instead of allocating on each call. Each call
 * overwrites those objects before reading them, so no result carries over between calls.
 */
package com.vivo.mobilead.lottie.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.os.Build;
import android.provider.Settings;

import com.vivo.mobilead.lottie.Trace;
import com.vivo.mobilead.lottie.animation.content.TrimPathContent;
import com.vivo.mobilead.lottie.animation.keyframe.ScalarKeyframe;

import java.io.Closeable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class LottieUtils {

    private static final PathMeasure pathMeasure = new PathMeasure();
    private static final Path tempPath = new Path();
    private static final Path tempSegmentPath = new Path();
    private static final float[] points = new float[4];
    private static final float SQRT_2 = (float) Math.sqrt(2);

    /**
     * -1 means unread; the first call fills it from the system display metrics and later calls
     * return the cached value.
     */
    private static float density = -1;

    public static float getDensity() {
        if (density == -1) {
            density = Resources.getSystem().getDisplayMetrics().density;
        }
        return density;
    }

    /**
     * API 17 and later read the setting from Settings.Global, older versions from Settings.System;
     * 1.0 is returned when the setting is absent.
     */
    public static float getAnimationScale(Context context) {
        float scale;
        int sdkVersion = Build.VERSION.SDK_INT;
        final ContentResolver contentResolver = context.getContentResolver();
        if (sdkVersion >= 17) {
            scale = Settings.Global.getFloat(contentResolver, StringDecryptor.decrypt2(new byte[]{

            }, 81), 1.0f);
        } else {
            scale = Settings.System.getFloat(contentResolver, StringDecoder.decode(new byte[]{

            }, 216), 1.0f);
        }
        return scale;
    }

    /**
     * Maps the origin and (√2, √2), a vector of length 2, so translation cancels and half the
     * mapped length is the scale along the diagonal. Example: a uniform scale of 3 maps the point
     * to (3√2, 3√2), whose length is 6, giving 3.
     */
    public static float getMatrixScale(Matrix matrix) {
        points[0] = 0;
        points[1] = 0;
        points[2] = SQRT_2;
        points[3] = SQRT_2;
        matrix.mapPoints(points);
        return (float) Math.hypot(points[2] - points[0], points[3] - points[1]) / 2f;
    }

    /**
     * Zero arguments are skipped so they don't wipe out the hash. Each product is computed as a
     * float and truncated to int: a = 2 with the rest 0 gives 17 × 31 × 2 = 1054, while factors
     * below 1 shrink the hash and very large products saturate at Integer.MAX_VALUE.
     */
    public static int computeHash(float a, float b, float c, float d) {
        int hash = 17;

        if (a != 0) {
            hash = (int) (hash * 31 * a);
        }
        if (b != 0) {
            hash = (int) (hash * 31 * b);
        }
        if (c != 0) {
            hash = (int) (hash * 31 * c);

        }
        if (d != 0) {
            hash = (int) (hash * 31 * d);

        }
        return hash;
    }

    /**
     * When the size differs, the input bitmap is recycled, so callers must use only the returned
     * bitmap; when the size already matches, the same instance is returned untouched.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        bitmap.getWidth();
        bitmap.getHeight();
        Bitmap updated = Bitmap.createScaledBitmap(bitmap, width, height, true);
        bitmap.recycle();
        return updated;
    }

    /**
     * cp1 and cp2 are offsets from the start and end points, not absolute positions; if either is
     * null, or both are zero-length, a straight line is drawn.
     */
    public static Path createCubicPath(PointF startPoint, PointF endPoint, PointF cp1, PointF cp2) {
        Path path = new Path();
        path.moveTo(startPoint.x, startPoint.y);
        if (cp1 == null || cp2 == null || (cp1.length() == 0 && cp2.length() == 0)) {
            path.lineTo(endPoint.x, endPoint.y);
        } else {
            path.cubicTo(startPoint.x + cp1.x, startPoint.y + cp1.y, endPoint.x + cp2.x,
                    endPoint.y + cp2.y, endPoint.x, endPoint.y);
        }
        return path;
    }

    /**
     * startValue, endValue and offsetValue are fractions of the path length, and the path is
     * replaced in place with the trimmed segment.
     */
    public static void trimPath(Path path, float startValue, float endValue, float offsetValue) {
        Trace.beginSection(StringDecoder.decode(new byte[]{

        }, 48));
        pathMeasure.setPath(path, false);
        float len = pathMeasure.getLength();
        String status;
        // start 1 with end 0, a path shorter than one unit, or a window within 0.01 of the full
        // length all leave the path unchanged.
        if (startValue == 1f && endValue == 0f) {
            status = StringDecoder.decode(new byte[]{

            }, 73);
        } else if (len < 1f || Math.abs(endValue - startValue - 1) < 0.01) {
            status = StringDecryptor.decrypt2(new byte[]{

            }, 40);
        } else {
            // Example with len 100: start 0.2, end 0.5, offset 0.9 gives 20 and 50, shifted to 110
            // and 140; both pass the end, so they wrap to 10 and 40.
            float newStart = len * startValue;
            float newEnd = len * endValue;
            float start = Math.min(newStart, newEnd);
            float end = Math.max(newStart, newEnd);

            float offset = len * offsetValue;
            start += offset;
            end += offset;
            // Both are wrapped only when both lie past the end; if only the end does, the wrap is
            // drawn as a second segment below.
            if (start >= len && end >= len) {
                start = MathUtils2.floorMod(start, len);
                end = MathUtils2.floorMod(end, len);
            }
            if (start < 0) {
                start = MathUtils2.floorMod(start, len);
            }
            if (end < 0) {
                end = MathUtils2.floorMod(end, len);
            }
            // An empty window clears the path.
            if (start == end) {
                path.reset();
                status = StringDecryptor.decrypt2(new byte[]{

                }, 102);
            } else {
                // After wrapping, start can exceed end, e.g. start 90, end 10; start becomes -10,
                // so the first segment covers 0..10 and the start < 0 branch adds 90..100.
                if (start >= end) {
                    start -= len;
                }
                tempPath.reset();
                pathMeasure.getSegment(start, end, tempPath, true);
                // Example: start 80, end 120 takes 80..100 here (getSegment clamps to the length),
                // then adds 0..20 from the path's beginning.
                if (end > len) {
                    tempSegmentPath.reset();
                    pathMeasure.getSegment(0, end % len, tempSegmentPath, true);
                    tempPath.addPath(tempSegmentPath);
                } else if (start < 0) {
                    tempSegmentPath.reset();
                    pathMeasure.getSegment(start + len, len, tempSegmentPath, true);
                    tempPath.addPath(tempSegmentPath);
                }
                path.set(tempPath);
                status = StringDecoder.decode(new byte[]{

                }, 53);
            }
        }
        Trace.endSection(status);
    }

    /**
     * Start and end are stored as percentages and offset as degrees, hence the division by 100 and
     * 360; a null or hidden trim leaves the path alone.
     */
    public static void trimPathWithShape(Path path, TrimPathContent trimPathContent) {
        if (trimPathContent == null || trimPathContent.isHidden()) {
            return;
        }
        trimPath(path, ((ScalarKeyframe) trimPathContent.getStart()).getFloatValue() / 100f,
                ((ScalarKeyframe) trimPathContent.getEnd()).getFloatValue() / 100f,
                ((ScalarKeyframe) trimPathContent.getOffset()).getFloatValue() / 360f);
    }

    /**
     * Runtime exceptions from close are rethrown; only checked exceptions such as IOException are
     * swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
            // ignored
        }
    }

    // Compares a major.minor.patch version against a minimum version.
    public static boolean isAtOrAfter(int major, int minor, int patch, int minMajor, int minMinor, int minPatch) {
        // Fields are compared in order, and the first one that differs decides: 1.2.0 against a
        // minimum of 1.1.9 is true because minor 2 > 1, so patch is never checked.
        if (major < minMajor) {
            return false;
        } else if (major > minMajor) {
            return true;
        }

        if (minor < minMinor) {
            return false;
        } else if (minor > minMinor) {
            return true;
        }

        return patch >= minPatch;
    }

    // Maps two distinct points; if they collapse on an axis the matrix has zero scale there.
    public static boolean isDegenerateMatrix(Matrix matrix) {
        points[0] = 0;
        points[1] = 0;
        points[2] = 37394.73f;
        points[3] = 39575.234f;
        matrix.mapPoints(points);
        return points[0] == points[2] || points[1] == points[3];
    }
}
