/*
 * A TextView that chooses its text size in pixels on every draw. onMeasure records the width left
 * after subtracting a margin. onDraw then scales the current size so that the text's measured
 * width fits that space, and clamps the result between a minimum and a maximum. The limits and the
 * margin start as 8, 14 and 6 dp converted to pixels, can be overridden by three layout
 * attributes, and can be changed later through the setters.
 */
package app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.dw.wxpk.vivo.R;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.config.loader.Logger;
import app.game.sdk.core.ui.DensityUtil2;

/**
 * AutoSizeTextView - 自定义系统自适应属性文本视图参数
 */
@SuppressLint("AppCompatCustomView")
public class AutoSizeTextView extends TextView {

    /**
     * 可用区域的宽度
     */
    private int availableWidth;
    /**
     * 默认最小文本尺寸
     */
    private float minTextSize = 4;
    /**
     * 默认最大文本尺寸
     */
    private float maxTextSize = 10;
    /**
     * 默认边缘
     */
    private float margin = 6;

    public AutoSizeTextView(Context context) {
        this(context, null);
        // The one-argument path reaches applyAttributes three times through the chained
        // constructors, each time with a null attribute set, so the fields end with the same dp
        // defaults.
        this.applyAttributes(context,null);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.applyAttributes(context,attrs);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.applyAttributes(context,attrs);
    }

    /**
     * 获取所需的属性
     *
     * @param context 上下文对象
     * @param attrs 自定义属性视图
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        this.minTextSize = DensityUtil2.dp2px(context,8);
        this.maxTextSize = DensityUtil2.dp2px(context,14);
        this.margin = (float) DensityUtil2.dp2px(context,6);
        if(attrs != null){
            // Positions in this array, not attribute ids, select the values below: index 2 sets
            // the minimum, index 1 the maximum and index 0 the margin. An attribute absent from
            // the layout keeps the dp default computed above.
            int[] attributes = new int[] {R.attr.dc6, R.attr.jtx, R.attr.wsr};
            TypedArray typedArray = context.obtainStyledAttributes(attrs, attributes);
            this.minTextSize = typedArray.getDimension(2, minTextSize);
            this.maxTextSize = typedArray.getDimension(1, maxTextSize);
            this.margin = typedArray.getDimension(0, margin);
            typedArray.recycle();
        }
    }

    /**
     * 计算文本宽度（各字符宽度向上取整后求和）
     *
     * @param paint 画笔
     * @param strText 文本对象
     * @return 文本宽度
     */
    public int measureText(Paint paint, String strText) {
        if (strText == null || (strText.length()) <= 0) {
            return 0;
        }
        int iRet = 0;
        int iLen = strText.length();
        float[] widths = new float[iLen];
        paint.getTextWidths(strText, widths);
        for (int j = 0; j < iLen; j++) {
            // Each character width is rounded up before summing, so widths 3.2, 4.0 and 5.1 give 4
            // + 4 + 6 = 14, never less than the float total.
            iRet += (int) Math.ceil(widths[j]);
        }
        return iRet;
    }

    public float getmMargin() {
        return margin;
    }

    public float getmMaxTextSize() {
        return maxTextSize;
    }

    public float getmMinTextSize() {
        return minTextSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Starts from the current size, which after an earlier draw is the size set there. When
        // the text already fits, only the clamps below can change it, so a size reduced on an
        // earlier draw is not raised back here.
        float autoSize = getTextSize();
        int textWidth = measureText(getPaint(), getText().toString());
        if(textWidth > this.availableWidth){
            // Divides the available width by the pixels of text width per pixel of size. A 40 px
            // size measuring 400 px against 300 px available gives 300 / (400 / 40) = 30 px.
            // Before the first measure availableWidth is 0, so any text shrinks to 0 here and the
            // minimum clamp applies.
            autoSize = this.availableWidth / (textWidth / autoSize);
        }
        if (autoSize < this.minTextSize) {
            autoSize = this.minTextSize;
        }
        // The maximum is checked last, so if the minimum is set above the maximum, the maximum
        // wins.
        if (autoSize > this.maxTextSize) {
            autoSize = this.maxTextSize;
        }
        Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 73),StringDecryptor.decrypt2(new byte[]{}, 56)+autoSize);
        Logger.logTrace(StringDecoder.decode(new byte[]{}, 20),StringDecryptor.decrypt2(new byte[]{}, 111)+this.maxTextSize);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX,autoSize);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        // The result is truncated to int after subtracting the margin: a 720 px spec with an 18 px
        // margin gives 702.
        this.availableWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) - margin);
    }

    /**
     * The setters only store the value: the margin takes effect at the next onMeasure, and the
     * size limits at the next onDraw.
     */
    public void setmMargin(float mMargin) {
        this.margin = mMargin;
    }

    public void setmMaxTextSize(float mMaxTextSize) {
        this.maxTextSize = mMaxTextSize;
    }

    public void setmMinTextSize(float mMinTextSize) {
        this.minTextSize = mMinTextSize;
    }
}
