package com.vivo.ad.video.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.vivo.mobilead.util.DensityUtils;

/** Builds the ad views' backgrounds from colours given as text (radii in dp). */
public class DynamicUtil {

    /** Which corners of a button's image get rounded. */
    public enum HalfType {
        ALL, NONE
    }

    public static GradientDrawable getDynamicDrawable(Context context, float radius, String color) {
        return createDrawableByColor(context, radius, color);
    }

    public static GradientDrawable getDynamicDrawable(Context context, float radius, String color, String strokeColor,
                                                      float strokeWidth) {
        GradientDrawable drawable = createDrawableByColor(context, radius, color);
        drawable.setStroke(DensityUtils.dip2px(context, strokeWidth), Color.parseColor(strokeColor));
        return drawable;
    }

    public static GradientDrawable createDrawableByColor(Context context, float radius, String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(DensityUtils.dip2px(context, radius));
        drawable.setColor(Color.parseColor(color));
        return drawable;
    }

    /** A background in the normal colour that shows the pressed colour while pressed. */
    public static Drawable createStateListDrawable(Context context, float radius, String normalColor, String pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, createDrawableByColor(context, radius, pressedColor));
        drawable.addState(new int[]{}, createDrawableByColor(context, radius, normalColor));
        return drawable;
    }

    /** A gradient from the top right to the bottom left over the given size. */
    public static Drawable getGradientTRBLDrawable(Context context, float radius, int[] colors, int width, int height) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL, colors);
        drawable.setCornerRadius(DensityUtils.dip2px(context, radius));
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    /** The bitmap with its corners rounded by radius px (HalfType.NONE leaves it square). */
    public static Bitmap getRoundCornerImage(Bitmap bitmap, int radius, HalfType halfType) {
        if (bitmap == null || halfType == HalfType.NONE) {
            return bitmap;
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return out;
    }
}
