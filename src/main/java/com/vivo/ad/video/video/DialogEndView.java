/*
 * Black full-page ending screen for a dialog-style ad, built in code as a RelativeLayout. It
 * stacks a background image, an ad tag at top left, a close text button at top right, a centered
 * VideoEndView and an EndingElementView at the bottom, sizing the center card by orientation once
 * at construction. Most setters forward ad data straight to the VideoEndView. setBgClick instead
 * turns a click on the whole page into an Analysis carrying the coordinates onTouchEvent stored at
 * the last finger lift.
 */
package com.vivo.ad.video.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.view.ADTagView;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S3View;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.EndingElementView;
import com.vivo.mobilead.util.DensityUtils;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DialogEndView extends RelativeLayout implements IFullEndView, S3View {
	private VideoEndView mVideoEndView;
	private TextView mCloseView;
	private ADTagView mAdTagView;
	private ImageView mIvBg;
	private EndingElementView endingElementView;
	private static final int CLOSE_RADIUS = 18;
	private static final int CLOSE_TEXT_SIZE = 18;
	private static final int CLOSE_MARGIN = 15;
	private static final int CLOSE_PADDING_VERTICAL = 7;
	private static final int CLOSE_PADDING_HORIZONAL = 16;
	private static final int VIDEO_VIEW_WIDTH = 328;// 视频tab宽度
	private static final int VIDEO_VIEW_MARGIN = 16;// 视频tab外部margin
	private static final int AD_TAG_PADDING = 5;// AdTag边距
	private static final int AD_TAG_MARGIN = 20;// AdTag到父布局距离

	private static final String CLOSE_BG_COLOR = null;
	private static final String AD_TAG_BG_COLOR = null;
	/**
	 * Position of the last ACTION_UP on this layout, read by the page click listener; zero before
	 * any touch.
	 */
	private int x, y, rawX, rawY;

	private String decodedEndLabel = StringDecoder.decode(new byte[]{}, 207);
	private String decodedEndHint = StringDecoder.decode(new byte[]{}, 13);
	private String decodedEndTag = StringDecryptor.decrypt2(new byte[]{}, 164);

	public DialogEndView(Context context) {
		this(context, null);
	}

	public DialogEndView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DialogEndView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		setBackgroundColor(Color.BLACK);
		// 关闭客户按钮
		mCloseView = new TextView(getContext());
		// The close button starts without a click listener; setCloseClick attaches one.
		mCloseView.setBackground(DynamicUtil.getDynamicDrawable(getContext(), CLOSE_RADIUS,
				StringDecoder.decode(new byte[]{}, 115)));
		mCloseView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CLOSE_TEXT_SIZE);
		mCloseView.setPadding(DensityUtils.dip2px(getContext(), CLOSE_PADDING_HORIZONAL),
				DensityUtils.dip2px(getContext(), CLOSE_PADDING_VERTICAL),
				DensityUtils.dip2px(getContext(), CLOSE_PADDING_HORIZONAL),
				DensityUtils.dip2px(getContext(), CLOSE_PADDING_VERTICAL));
		mCloseView.setTextColor(Color.WHITE);
		mCloseView.setText(StringDecryptor.decrypt2(new byte[]{}, 175));
		// These rules pin the close button to the top-right corner with a 15dp inset; the params
		// travel with the view, so addView(mCloseView) later needs none.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.rightMargin = DensityUtils.dip2px(getContext(), CLOSE_MARGIN);
		layoutParams.topMargin = DensityUtils.dip2px(getContext(), CLOSE_MARGIN);
		mCloseView.setLayoutParams(layoutParams);

		// adtag按钮
		mAdTagView = new ADTagView(getContext());
		mAdTagView.setTagBackground(Color.parseColor(StringDecoder.decode(new byte[]{}, 180)),
				new float[]{0, 0, 0, 0, 0, 0, 0, 0});
		mAdTagView.setTextStyle(10, Color.WHITE);
		// A fresh params object rather than a change to the one above, so the close button keeps
		// its own rules; these are applied in addView(mAdTagView, ...).
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.leftMargin = DensityUtils.dip2px(getContext(), AD_TAG_MARGIN);
		layoutParams.topMargin = DensityUtils.dip2px(getContext(), AD_TAG_MARGIN);

		// ending视图
		mVideoEndView = new VideoEndView(getContext());
		// The score row starts hidden; setScoreState can show it again.
		mVideoEndView.setIsDialog(true);
		mVideoEndView.setLlScoreState(false);
		mIvBg = new ImageView(getContext());
		LayoutParams parentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Portrait: the card spans the width minus 16dp on each side and the background only wraps
		// its height, centered. Landscape: the card is a fixed 328dp wide and the background fills
		// the page. This runs once, so a later rotation does not redo it.
		if (!isLandscape()) {
			params.setMargins(DensityUtils.dip2px(getContext(), VIDEO_VIEW_MARGIN),
					0,
					DensityUtils.dip2px(getContext(), VIDEO_VIEW_MARGIN), 0);
			parentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		} else {
			params.width = DensityUtils.dip2px(getContext(), VIDEO_VIEW_WIDTH);
		}
		parentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		mIvBg.setLayoutParams(parentLayoutParams);
		mIvBg.setScaleType(ImageView.ScaleType.CENTER_CROP);

		endingElementView = new EndingElementView(getContext());
		LayoutParams elementParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// One 23dp value, converted to pixels once, serves as the left, right and bottom inset.
		int endingMargin = DensityUtils.dip2px(getContext(), 23);
		elementParams.leftMargin = endingMargin;
		elementParams.rightMargin = endingMargin;
		elementParams.bottomMargin = endingMargin;
		elementParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		elementParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// Adding order sets drawing order: the background image goes first so every later child
		// sits above it, and the bottom element is drawn last.
		addView(mIvBg);
		addView(mAdTagView, layoutParams);
		addView(mCloseView);
		addView(mVideoEndView, params);
		addView(endingElementView, elementParams);
	}
	private  boolean isLandscape() {
		return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Coordinates are saved before super handles the event, because super is where the lift
		// becomes a click; the listener from setBgClick then reads these fresh values.
		if (MotionEvent.ACTION_UP == event.getAction()) {
			x = (int) event.getX();
			y = (int) event.getY();
			rawX = (int) event.getRawX();
			rawY = (int) event.getRawY();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setAdTag(String tagIcon, String tag, String adTag) {
		// The icon is fetched as a bitmap through MaterialHelper by the tagIcon key and passed
		// with both texts.
		mAdTagView.setNewTagData(MaterialHelper.from().getBitmap(tagIcon), tag, adTag, false);
	}

	@Override
	public void setAppElement(ADItemData itemData, boolean itemVisibility, String itemText) {
		if (endingElementView != null) {
			endingElementView.setDataBg(itemData, itemVisibility, itemText);
		}
	}

	@Override
	public void setAppSize(long appSize) {
		mVideoEndView.setAppSize(appSize);
	}

	@Override
	public void setBg(Bitmap bitmap) {
		mIvBg.setImageBitmap(bitmap);
	}

	@Override
	public void setBgClick(final OnADWidgetItemClickListener onViewClickListener) {
		// Replaces any earlier page-level listener; the same listener also goes to the
		// VideoEndView icon below.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Analysis analysis = Analysis.defaultInit(rawX, rawY, x, y,
						false, Constants.TriggerAction.CLICK).setNative(v);
				// A null listener still installs this handler, which then builds the Analysis and
				// does nothing more.
				if (onViewClickListener != null) {
					onViewClickListener.onClick(v, analysis);
				}
			}
		});
		if (mVideoEndView != null) {
			mVideoEndView.setIconClick(onViewClickListener);
		}
	}

	@Override
	public void setBtnClick(final OnADWidgetItemClickListener listener) {
		mVideoEndView.setBtnClick(listener);
	}

	@Override
	public void setBtnText(ADItemData data) {
		mVideoEndView.setBtnText(data);
	}

	@Override
	public void setCloseClick(OnClickListener onClickListener) {
		// Only the close button gets this listener; clicks elsewhere on the page go through
		// setBgClick.
		mCloseView.setOnClickListener(onClickListener);

	}

	@Override
	public View getView() {
		// Returns the layout itself, so callers add this object directly to their view hierarchy.
		return this;
	}

	@Override
	public void setDesc(String desc) {
		mVideoEndView.setDesc(desc);
	}

	@Override
	public void setDownloadCount(String downloadCount) {
		mVideoEndView.setDownloadCount(downloadCount);
	}

	@Override
	public void setIcon(Bitmap iconBitmap) {
		mVideoEndView.setIcon(iconBitmap);
	}

	@Override
	public void setIconGif(byte[] bytes, File gifFile) {
		mVideoEndView.setIconGif(bytes, gifFile);
	}

	@Override
	public void setScore(float score) {
		mVideoEndView.setScore(score);
	}

	@Override
	public void setScoreState(boolean state) {
		// Drives the same score-row switch that initView turned off.
		mVideoEndView.setLlScoreState(state);
	}

	@Override
	public void setTitle(String title) {
		mVideoEndView.setTitle(title);
	}

	@Override
	public void setVideoEndViewECommerce(ADItemData itemData, String cardInfo) {
		mVideoEndView.setVideoEndViewECommerce(itemData, cardInfo);
	}
}
