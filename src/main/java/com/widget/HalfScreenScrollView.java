/*
 * A ScrollView whose height is capped at half of the display height when its context is an
 * Activity. Otherwise it measures as a plain ScrollView.
 */
package com.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ScrollView;

public class HalfScreenScrollView extends ScrollView {
	
	private Context context;
	
	public HalfScreenScrollView(Context context) {
		super(context);
		this.context = context;
	}
	
	public HalfScreenScrollView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
	}
	
	public HalfScreenScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * 重写onMeasure调整Height
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// If context is not an Activity, the cast throws, the empty catch swallows it, and the
			// parent's original height spec is used.
			Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		    DisplayMetrics dm = new DisplayMetrics();
		    display.getMetrics(dm);
			// For example, a 1920px-tall display gives AT_MOST 960. This replaces the parent's
			// spec entirely, so the parent's own limit is ignored.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(dm.heightPixels/2, MeasureSpec.AT_MOST);
		} catch (Exception e) {}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
}
