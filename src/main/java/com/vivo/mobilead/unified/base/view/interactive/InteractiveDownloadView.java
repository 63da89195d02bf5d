/*
 * A horizontal ad widget that shows an icon next to a framed two-line label and reports taps to a
 * listener. Touch handling stores the ACTION_UP coordinates in fields. The click listener
 * installed by the three-argument constructor then reads those fields to build an Analysis and
 * passes it to the listener set through setDownloadListener. showOrHideTextView decides whether
 * the label shows the install text from the ad config or collapses the label frame.
 */
package com.vivo.mobilead.unified.base.view.interactive;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AppAdInfo;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S4View;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.DensityUtils;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class InteractiveDownloadView extends LinearLayout implements S4View {
    private OnADWidgetItemClickListener onClickListener;
    private ImageView mImageView;
    private TextView mTextView;
    private ViewGroup mTvLayout;
    /**
     * Last ACTION_UP position in view-local coordinates, while rawX and rawY hold the same point
     * in screen coordinates. All four are read by the click listener.
     */
    private float x;
    private float y;
    private float rawX;
    private float rawY;
    private String firstPreset = StringDecoder.decode(new byte[]{}, 87);
    private String secondPreset = StringDecryptor.decrypt2(new byte[]{}, 205);
    private String thirdPreset = StringDecoder.decode(new byte[]{}, 232);

    public InteractiveDownloadView(Context context) {
        this(context, null);
    }

    /**
     * Chains to the three-argument constructor first, so the click listener is in place before the
     * icon and label children are built.
     */
    public InteractiveDownloadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        setOrientation(LinearLayout.HORIZONTAL);

        mImageView = new ImageView(context);
        String downloadBg = StringDecryptor.decrypt2(new byte[]{}, 178);
        mImageView.setBackground(new BitmapDrawable(context.getResources(), AssetsTool.getBitmap(context, downloadBg)));
        // The icon is 52 by 60 dp. The label frame below uses the same 60 dp height so both
        // children line up in the row.
        int w = DensityUtils.dp2px(context, 52f);
        int h = DensityUtils.dp2px(context, 60f);
        LayoutParams layoutParams = new LayoutParams(w, h);
        addView(mImageView, layoutParams);

        FrameLayout twoLineLayout = new FrameLayout(context);
        twoLineLayout.setPadding(0, 0, DensityUtils.dip2px(context, 6f), 0);
        mTvLayout = twoLineLayout;
        String twoLineBg = StringDecoder.decode(new byte[]{}, 245);
        twoLineLayout.setBackground(new BitmapDrawable(context.getResources(), AssetsTool.getBitmap(context, twoLineBg)));
        addView(twoLineLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 60f)));

        mTextView = new TextView(context);
        mTextView.setTextColor(ColorUtil.parseColor(StringDecoder.decode(new byte[]{}, 73)));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        // A 36 dp maximum width with exactly two lines wraps longer install text onto a second
        // line. setLines(2) keeps the label two lines tall even when the text fits on one.
        mTextView.setMaxWidth(DensityUtils.dip2px(context, 36f));
        mTextView.setLines(2);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER;
        twoLineLayout.addView(mTextView, layoutParams1);
    }

    public InteractiveDownloadView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    // Float positions are truncated to int, so an x of 120.7 is reported as 120.
                    Analysis trowAnalysis = Analysis.defaultInit((int) rawX, (int) rawY, (int) x, (int) y, true, Constants.TriggerAction.CLICK).setNative(view);
                    onClickListener.onClick(view, trowAnalysis);
                }
            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // View.onTouchEvent triggers the click on ACTION_UP, so the coordinates must be stored
        // before calling super. Otherwise the click listener would report the previous tap's
        // position.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.rawX = event.getRawX();
            this.rawY = event.getRawY();
            this.x = event.getX();
            this.y = event.getY();
        }
        return super.onTouchEvent(event);
    }

    public void setDownloadListener(OnADWidgetItemClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * 设置图标的缩放类型
     *
     * @param scaleType 图片缩放类型
     */

    public void setScaleType(ImageView.ScaleType scaleType) {
        mImageView.setScaleType(scaleType);
    }

    /**
     * 设置是否显示文字：仅在vivo手机上、应用未安装、非web/rpk/预约广告且为vivo配置时显示AdConfig的installText，否则隐藏。
     */
    public void showOrHideTextView(ADItemData adItemData, Context context) {
        // On devices that fail the vivo check, the label frame and text are hidden whatever the ad
        // data is.
        if (!Helpers.isVivoMobile()) {
            mTvLayout.setVisibility(GONE);
            mTextView.setVisibility(GONE);
            return;
        }

        if (adItemData == null) {
            mTvLayout.setVisibility(GONE);
            mTextView.setVisibility(GONE);
            return;
        }

        String packageName = "";
        boolean installed = false;
        // The install check runs only for ads that are neither web nor rpk. When the ad has no
        // normal app info, the lookup uses the blank default package name.
        if (!adItemData.isWebAd() && !adItemData.isRpkAd()) {
            AppAdInfo normalAppInfo = adItemData.getNormalAppInfo();
            if (normalAppInfo != null) {
                packageName = normalAppInfo.getAppPackage();
            }
            installed = CommonHelper.isAppInstalled(context, packageName);
        }
        // This flag is broader than the install check above because it also counts appointment
        // ads. An appointment ad is checked for installation but can never get install text.
        boolean isWebAd = adItemData.isWebAd() || adItemData.isRpkAd() || adItemData.isAppointmentAd();
        AdConfig adConfig = adItemData.getAdConfig();
        String deeplinkText = "";

        //如果未安装 且不是web 且不是rpk 且不是预约 且是vivo配置，则显示AdConfig的installText
        if (!installed && !isWebAd && AdItemDataUtil.isVivo(adConfig) && adConfig != null) {
            deeplinkText = adConfig.getInstallText();
        }
        //有文字则显示，否则隐藏
        if (!TextUtils.isEmpty(deeplinkText)) {
            mTextView.setText(deeplinkText);
        } else {
            mTvLayout.setVisibility(GONE);
            mTextView.setVisibility(GONE);
        }
    }
}
