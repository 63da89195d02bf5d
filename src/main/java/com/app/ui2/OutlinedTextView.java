/*
 * Draws text with an outline by keeping a second, unattached TextView whose paint strokes the
 * glyphs in black, 2px wide. The outer view forwards its layout params, layout and measure calls
 * to that copy and draws it first, then draws its own normal text on top.
 */
package com.app.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class OutlinedTextView extends TextView {
    /**
     * This view is never added to a parent; the outer view alone drives its measure, layout and
     * drawing.
     */
    private TextView strokeView;

    public OutlinedTextView(Context context) {
        super(context);
        this.strokeView = new TextView(context);
        init();
    }

    public OutlinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.strokeView = new TextView(context, attrs);
        init();
    }

    public OutlinedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.strokeView = new TextView(context, attrs, defStyle);
        init();
    }

    /**
     * Each constructor calls this after creating strokeView. Gravity is copied only once, so a
     * later setGravity on this view is not mirrored to the outline.
     */
    public void init() {
        TextPaint tp = this.strokeView.getPaint();
        tp.setStrokeWidth(2); // 描边宽度
        tp.setStyle(Paint.Style.STROKE);
        this.strokeView.setTextColor(Color.BLACK); // 描边颜色
        this.strokeView.setGravity(this.getGravity());
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing the stroke first lets the filled text cover the inner half of the outline.
        this.strokeView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.strokeView.layout(left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence text = this.strokeView.getText();
        // The text is synced only during measure. postInvalidate schedules a redraw so the outline
        // catches up.
        if(null == text || !text.equals(this.getText())) {
            this.strokeView.setText(this.getText());
            this.postInvalidate();
        }

        this.strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        this.strokeView.setLayoutParams(params);
    }


}
