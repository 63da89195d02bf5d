/*
 * Builds one item of an exit-float ad list: a vertical column with an icon, a one-line title and
 * an install button, filled from an ADItemData by render. Clicks on the icon, the button or the
 * whole item all go to the one listener set through setOnADWidgetItemClickListener, and each
 * carries an Analysis stamped with this item's position. For whole-item clicks the Analysis is
 * built from touch coordinates that onTouchEvent stores on ACTION_UP, so that method must run
 * before the click handler reads them. Icons load either asynchronously through VivoImageloader or
 * synchronously from the MaterialHelper cache, and a bundled asset bitmap is used when loading
 * fails.
 */
package com.vivo.mobilead.unified.base.view.exitfloat;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.AdGifView;
import com.vivo.mobilead.unified.base.view.area.BtnADButton;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class ExitFloatItemView extends LinearLayout implements S8View {

    private TextView mTvTitle;
    private BtnADButton mBtnInstall;
    private AdGifView mIvIcon;
    private boolean isPortrait;
    private OnADWidgetItemClickListener mItemClickListener;
    /**
     * Coordinates from the most recent ACTION_UP: mX and mY are relative to this view, mRawX and
     * mRawY are screen-relative. The whole-item click handler reads them when it builds its
     * Analysis.
     */
    private float mX;
    private float mY;
    private float mRawX;
    private float mRawY;
    /**
     * Index stamped onto every forwarded Analysis. Only the (Context, int) constructor sets it;
     * the other constructors leave it at 0.
     */
    private int mPosition;

    private String firstText = StringDecoder.decode(new byte[]{}, 214);
    private String secondText = StringDecoder.decode(new byte[]{}, 123);

    private String thirdText = StringDecoder.decode(new byte[]{}, 112);

    /**
     * The chained constructor runs initView before mPosition is assigned. This works because the
     * listeners read mPosition at click time, not when they are created.
     */
    public ExitFloatItemView(Context context, int position) {
        this(context, null);
        this.mPosition = position;
    }

    public ExitFloatItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExitFloatItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        initView(context);
    }

    private void initView(Context context) {
        // Orientation is checked once, at construction. A later rotation does not change the icon
        // size or button margin of an existing instance.
        isPortrait = DensityUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    Analysis analysis = new Analysis();
                    // If the defaultInit chain throws, analysis stays the blank instance created
                    // above, so the listener still receives a non-null Analysis.
                    try {
                        analysis = Analysis.defaultInit((int) mRawX, (int) mRawY,
                                (int) mX, (int) mY, false, Constants.TriggerAction.CLICK)
                                .setPosition(mPosition).setStoreParam(NativeManager.from().handlerJump(view))
                                .setArea(NativeManager.from().getArea(view));
                    } catch (Throwable throwable) {
                        // fall back to the default analysis
                    }
                    mItemClickListener.onClick(view, analysis);
                }
            }
        });
        mIvIcon = new AdGifView(context, DensityUtils.dip2px(context, 13));
        mIvIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams ivLp;
        // The icon is square: 58.3 dp per side in portrait and 48.6 dp in landscape.
        if (isPortrait) {
            ivLp = new LayoutParams(DensityUtils.dip2px(context, 58.3f), DensityUtils.dip2px(context, 58.3f));
        } else {
            ivLp = new LayoutParams(DensityUtils.dip2px(context, 48.6f), DensityUtils.dip2px(context, 48.6f));
        }
        // The icon delivers its own Analysis, and only the position is added here. Unlike the
        // button handler, this one does not check analysis for null.
        mIvIcon.setOnADWidgetClickListener(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View view, Analysis analysis) {
                if (mItemClickListener != null) {
                    analysis.setPosition(mPosition);
                    mItemClickListener.onClick(view, analysis);
                }
            }
        });

        mTvTitle = new TextView(context);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // The title is limited to one line about 5 ems wide; longer titles are cut with a trailing
        // ellipsis.
        mTvTitle.setMaxEms(5);
        mTvTitle.setMaxLines(1);
        mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTvTitle.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 53)));
        LayoutParams tvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvLp.topMargin = DensityUtils.dip2px(context, 6);

        mBtnInstall = new BtnADButton(context);
        mBtnInstall.setBackground(DynamicUtil.getDynamicDrawable(context, 12.0f, StringDecryptor.decrypt(new byte[]{}, 128)));
        mBtnInstall.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mBtnInstall.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 206)));
        mBtnInstall.setGravity(Gravity.CENTER);
        mBtnInstall.setIncludeFontPadding(false);
        // The button is 67 x 24 dp. The if/else below leaves its top margin at 8 dp in portrait
        // and 6 dp in landscape.
        LayoutParams btnLp = new LayoutParams(DensityUtils.dip2px(context, 67), DensityUtils.dip2px(context, 24));
        btnLp.topMargin = DensityUtils.dip2px(context, 6);
        if (isPortrait) {
            btnLp.topMargin = DensityUtils.dip2px(context, 8);
        } else {
            btnLp.topMargin = DensityUtils.dip2px(context, 6);
        }
        mBtnInstall.setOnADWidgetClickListener(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View view, Analysis analysis) {
                // Button clicks that arrive with a null Analysis are dropped rather than
                // forwarded.
                if (mItemClickListener != null && analysis != null) {
                    analysis.setPosition(mPosition);
                    mItemClickListener.onClick(view, analysis);
                }
            }
        });

        // The order of these calls sets the vertical stack: icon, then title, then button.
        addView(mIvIcon, ivLp);
        addView(mTvTitle, tvLp);
        addView(mBtnInstall, btnLp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are stored before super.onTouchEvent, which is where the framework performs
        // the click on ACTION_UP. That ordering ensures the whole-item onClick reads the values
        // from this same gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mX = event.getX();
            mY = event.getY();
            mRawX = event.getRawX();
            mRawY = event.getRawY();
        }
        return super.onTouchEvent(event);
    }

    /**
     * A null itemData leaves the current icon and texts unchanged.
     */
    public void render(ADItemData itemData) {
        if (itemData == null) {
            return;
        }
        String iconUrl = AdItemDataUtil.getIconUrl(itemData);
        String title = AdItemDataUtil.getIconName(itemData);
        String install = AdItemDataUtil.getInstallText(getContext(), itemData);
        // The URL suffix picks the loading path. A matching suffix loads asynchronously through
        // VivoImageloader. Any other URL, including null or empty, is looked up synchronously in
        // the MaterialHelper cache, and a cache miss shows an asset bitmap instead.
        boolean useImageLoader = !TextUtils.isEmpty(iconUrl) && iconUrl.endsWith(StringDecoder.decode(new byte[]{}, 32));
        if (!useImageLoader) {
            Bitmap bitmap = MaterialHelper.from().getBitmap(iconUrl);
            if (bitmap == null) {
                mIvIcon.setImageBitmap(AssetsTool.getBitmap(getContext(),
                        StringDecryptor.decrypt(new byte[]{}, 103)));
            } else {
                mIvIcon.setImageBitmap(bitmap);
            }
        } else {
            VivoImageloader.get().loadImage(iconUrl, new SimpleImageLoadLoadListener() {
                @Override
                public void onFail(VivoAdError error) {
                    // Loader callbacks may arrive off the main thread, so the ImageView update is
                    // posted to this view's UI queue inside a SafeRunnable.
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            mIvIcon.setImageBitmap(AssetsTool.getBitmap(getContext(),
                                    StringDecryptor.decrypt(new byte[]{}, 83)));
                        }
                    });
                }

                @Override
                public void onSuccess(String imgUrl, byte[] imgBytes, File imgFile) {
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            // The raw bytes and file go to AdGifView.decode instead of
                            // setImageBitmap, so the view itself turns them into an image.
                            mIvIcon.decode(imgBytes, imgFile);
                        }
                    });
                }
            });
        }
        // Title and install text are set right away, independent of the icon, which may still be
        // loading.
        mTvTitle.setText(title);
        mBtnInstall.setText(install);
    }

    /**
     * Replaces any earlier listener. While it is null, clicks from all three sources are ignored.
     */
    public void setOnADWidgetItemClickListener(OnADWidgetItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }
}
