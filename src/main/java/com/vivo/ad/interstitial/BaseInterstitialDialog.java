/*
 * Builds the shared frame of an interstitial ad dialog in code. The frame is a transparent,
 * untitled dialog whose root holds a fixed-width vertical column: a top close control, the ad
 * content supplied by a subclass's createAdView, and a bottom close button. An optional column of
 * three privacy tags can sit to its left. The constructor runs createView, then initData, then
 * showNewFeedback, so the subclass hooks must build mADParentView before the feedback view is
 * attached to it. The style and the orientation later decide which close control shows and where
 * the privacy column sits, and show events report the ad area's screen bounds to an optional
 * listener.
 */
package com.vivo.ad.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.feedback.UnifiedFeedBackView;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.view.PrivacyPermissionDialog;
import com.vivo.mobilead.extendvideo.IMediaCallbackImpl;
import com.vivo.mobilead.listener.WeakOnShowListener;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.AdRoundCornerView;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.FiveElementCheckUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ViewUtils;

import app.ads.vivo.AdViewHelper;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Implements OnShowListener itself so that it can receive its own show event through the
 * setOnShowListener overload below.
 */
public abstract class BaseInterstitialDialog extends Dialog
        implements DialogInterface.OnShowListener {

    /**
     * Values for mInterstitialStyle; any other value makes refershInterstitialStyle leave the
     * layout unchanged.
     */
    public static final int SOURCE_STYLE = 0;
    public static final int NEW_STYLE = 1;
    public int mVersion;

    public RelativeLayout superRootView;
    public LinearLayout mRootView;
    public AdRoundCornerView mADParentView;

    private Button mTopCloseBtn;
    private FrameLayout mTopCloseBtnClickView;
    public Button mBottomCloseBtn;

    public TextView mTvAppName;
    public TextView mTvAppSize;
    public TextView mTvAppDeveloper;
    public TextView mTvAppNameNoImage;
    public TextView mTvAppSizeNoImage;
    public TextView mTvAppVersion;
    public TextView mTvAppVersionNoImage;
    public TextView mTvNoImageAppDeveloper;

    public SimpleAdInfo mSimpleAdInfo;
    public NormalAppInfo mNormalAppInfo;
    public OnADWidgetItemClickListener mOnADWidgetClickListener;
    public String mSourceAppend;
    private int mInterstitialStyle = SOURCE_STYLE; // UI风格
    public IMediaCallbackImpl mMediaCallback;

    private LinearLayout mPermissionLl;
    /**
     * Index of the privacy tag last tapped (0 for the first, 1 for the second, 2 for the third),
     * passed to the privacy dialog's show call.
     */
    public int mShowPermissionDefault;

    private float portraitTopMargin = 20; // 纵向默认tip距离上面位置
    private float landScapeTopMargin = 45; // 横向默认tip距离上面位置

    public ADItemData adItemData;
    public UnifiedFeedBackView feedBackView;

    public interface OnShowInterstitialListener {
        void onShow(DialogInterface dialog, int left, int top, int right, int bottom);
    }

    /**
     * Set only through setOnShowListener(OnShowInterstitialListener); onShow does nothing while it
     * is null.
     */
    public OnShowInterstitialListener mInterstitialListener;

    /**
     * Passed to the feedback builder on each showNewFeedback call. These are still null during the
     * constructor's call, so values set through the setters only reach later calls.
     */
    private DialogInterface.OnShowListener feedbackOnShowListener;
    private DialogInterface.OnDismissListener feedbackOnDismissListener;

    /**
     * The arguments are stored before createView because the abstract hooks read them. Those hooks
     * run from this base constructor before any subclass field initializers, so they can rely only
     * on these stored values.
     */
    public BaseInterstitialDialog(Context context, ADItemData adItemData, NormalAppInfo normalAppInfo, SimpleAdInfo adInfo, String source, OnADWidgetItemClickListener listener, IMediaCallbackImpl mediaCallback, int version) {
        super(context, android.R.style.Theme_Dialog);
        this.mVersion = version;
        this.mMediaCallback = mediaCallback;
        this.adItemData = adItemData;
        this.mSourceAppend = source;
        this.mNormalAppInfo = normalAppInfo;
        this.mSimpleAdInfo = adInfo;
        this.mOnADWidgetClickListener = listener;
        this.setCanceledOnTouchOutside(false);

        // The owner activity is set only for Activity contexts; any other context leaves the
        // dialog without one.
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        createView();
        initData();
        showNewFeedback(adItemData, context);
    }

    /**
     * Builds the privacy column, adds it to superRootView and returns it so that createView can
     * anchor the ad column to its id.
     */
    private View createPrivacyPolicyView() {
        int topMargin = DensityUtils.dp2px(this.getContext(), 20);
        // 2 is Configuration.ORIENTATION_LANDSCAPE, so landscape halves the top margin from 20dp
        // to 10dp.
        if (2 == DensityUtils.getOrientation(getContext())) { // 横屏
            topMargin = DensityUtils.dp2px(this.getContext(), 10);
        }
        mPermissionLl = new LinearLayout(getContext());
        mPermissionLl.setOrientation(LinearLayout.VERTICAL);
        // A 16dp-wide column; the tags wrap their own height inside it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(getContext(), 16), WRAP_CONTENT);
        params.topMargin = topMargin;
        mPermissionLl.setLayoutParams(params);
        // The id is needed by the RIGHT_OF rule in createView, which places the ad column beside
        // this one.
        mPermissionLl.setId(ViewUtils.generateViewId());
        float radius = DensityUtils.dp2px(getContext(), 3);
        // GradientDrawable reads radii as x,y pairs in the order top-left, top-right,
        // bottom-right, bottom-left, so only the two left corners get the 3dp radius.
        float[] radiusArr = new float[]{radius, radius, 0, 0, 0, 0, radius, radius};// 弹框右边不显示圆角
        int padding = DensityUtils.dp2px(this.getContext(), 3);
        TextView textView = new TextView(getContext());
        textView.setText(StringDecryptor.decrypt2(new byte[]{}, 58));
        textView.setId(ViewUtils.generateViewId());
        textView.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 161)));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackground(getBgDrawable(Color.parseColor(StringDecoder.decode(new byte[]{}, 36)), radiusArr));
        LinearLayout.LayoutParams privacyParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);

        TextView secondEntryTv = new TextView(getContext());
        secondEntryTv.setText(StringDecryptor.decrypt2(new byte[]{}, 164));
        secondEntryTv.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 36)));
        secondEntryTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        secondEntryTv.setPadding(padding, padding, padding, padding);
        secondEntryTv.setBackground(getBgDrawable(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 37)), radiusArr));
        LinearLayout.LayoutParams secondEntryParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // Second and third tags sit 4dp below the one above; the first has no margin.
        secondEntryParams.topMargin = DensityUtils.dp2px(getContext(), 4);

        TextView thirdEntryTv = new TextView(getContext());
        thirdEntryTv.setText(StringDecryptor.decrypt2(new byte[]{}, 194));
        thirdEntryTv.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 86)));
        thirdEntryTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        thirdEntryTv.setPadding(padding, padding, padding, padding);
        thirdEntryTv.setBackground(getBgDrawable(Color.parseColor(StringDecoder.decode(new byte[]{}, 18)), radiusArr));
        LinearLayout.LayoutParams thirdEntryParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        thirdEntryParams.topMargin = DensityUtils.dp2px(getContext(), 4);

        mPermissionLl.addView(textView, privacyParams);
        mPermissionLl.addView(secondEntryTv, secondEntryParams);
        mPermissionLl.addView(thirdEntryTv, thirdEntryParams);

        // Adds itself here, so it is already a child of superRootView before createView adds
        // mRootView.
        superRootView.addView(mPermissionLl);

        // Each tag records its own index before reporting the click and opening the dialog, so
        // dialog.show receives which tag was tapped: 1 here, 0 for the first tag, 2 for the third.
        secondEntryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowPermissionDefault = 1;
                ReportUtil.reportPrivacyPolicyDialogClick(adItemData, mSourceAppend);
                showPrivacyDialog();
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowPermissionDefault = 0;
                ReportUtil.reportPrivacyPolicyDialogClick(adItemData, mSourceAppend);
                showPrivacyDialog();
            }
        });
        thirdEntryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowPermissionDefault = 2;
                ReportUtil.reportPrivacyPolicyDialogClick(adItemData, mSourceAppend);
                showPrivacyDialog();
            }
        });
        return mPermissionLl;
    }

    /**
     * The ad column is 266.67dp wide and wraps its height. When the privacy element should show,
     * the privacy column is created first so its id exists for the RIGHT_OF rule. Children of
     * mRootView stack in call order: top close control, ad content, bottom close button.
     */
    private void createView() {
        superRootView = new RelativeLayout(getContext());
        int width = DensityUtils.dp2px(this.getContext(), 266.67f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, WRAP_CONTENT);
        mRootView = new LinearLayout(this.getContext());
        mRootView.setOrientation(LinearLayout.VERTICAL);

        if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
            View privacyView = createPrivacyPolicyView();
            params.addRule(RelativeLayout.ALIGN_LEFT);
            params.addRule(RelativeLayout.ALIGN_TOP);
            params.addRule(RelativeLayout.RIGHT_OF, privacyView.getId());
        }
        superRootView.addView(mRootView, params);

        addTopCloseView();
        createAdView();
        addBottomCloseView();
    }

    /**
     * Each tap builds a new PrivacyPermissionDialog and relays its show and dismiss events to
     * notifyPrivacyDialogShow, so subclasses react by overriding that hook.
     */
    private void showPrivacyDialog() {

        PrivacyPermissionDialog dialog = new PrivacyPermissionDialog(getContext(), adItemData, mSourceAppend);
        dialog.setDialogListener(new PrivacyPermissionDialog.OnDialogListener() {
            @Override
            public void dismiss() {
                notifyPrivacyDialogShow(false);
            }

            @Override
            public void onShow() {
                notifyPrivacyDialogShow(true);
            }
        });
        dialog.show(mShowPermissionDefault);
    }

    /**
     * Empty hooks for subclasses. The base class calls notifyPrivacyDialogShow from the privacy
     * dialog listener and does not call notifyFeedBackDialogShow itself.
     */
    public void notifyPrivacyDialogShow(boolean isShow) {
    }

    public void notifyFeedBackDialogShow(boolean isShow) {
    }

    /**
     * Called by the constructor after createView, so the views built in createAdView already
     * exist.
     */
    public abstract void initData();

    /**
     * Called inside createView between the two close controls. mADParentView must be set here or
     * in initData, because showNewFeedback adds to it right after.
     */
    public abstract void createAdView();

    public void addBottomCloseView() {
        mBottomCloseBtn = new Button(getContext());
        mBottomCloseBtn.setBackgroundDrawable(AssetsTool.getDrawable(getContext(), StringDecryptor.decrypt2(new byte[]{}, 252)));

        // A 33dp square with a 27dp top margin, the same values refershInterstitialStyle reapplies
        // in portrait.
        int width = DensityUtils.dp2px(getContext(), 33);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        layoutParams.topMargin = DensityUtils.dp2px(getContext(), 27);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mBottomCloseBtn.setLayoutParams(layoutParams);
        AdViewHelper.bindBaseInterstitialDialog(mBottomCloseBtn, this);

        mRootView.addView(mBottomCloseBtn);
        mBottomCloseBtn.setOnClickListener(mCloseBtnListener);
    }

    public void addTopCloseView() {
        // The 15.33dp icon is not clickable and sits inside a 25dp frame that owns the listener,
        // so a tap anywhere in the larger frame closes the dialog.
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(getContext(), 15.33f), DensityUtils.dp2px(getContext(), 15.33f));
        btnParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        mTopCloseBtn = new Button(getContext());
        mTopCloseBtn.setClickable(false);
        mTopCloseBtn.setBackgroundDrawable(AssetsTool.getDrawable(getContext(), StringDecryptor.decrypt2(new byte[]{}, 168)));
        mTopCloseBtn.setLayoutParams(btnParams);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 25), DensityUtils.dp2px(getContext(), 25));
        params.gravity = Gravity.RIGHT;
        mTopCloseBtnClickView = new FrameLayout(getContext());
        mTopCloseBtnClickView.setLayoutParams(params);
        mTopCloseBtnClickView.addView(mTopCloseBtn);
        mRootView.addView(mTopCloseBtnClickView);
        mTopCloseBtnClickView.setOnClickListener(mCloseBtnListener);
    }

    /**
     * An instance field initializer, so it is assigned before the constructor body and is ready
     * when createView wires both close controls.
     */
    public View.OnClickListener mCloseBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseInterstitialDialog.this.dismiss();
        }
    };

    /**
     * radii must hold eight values, an x and a y for each corner.
     */
    public Drawable getBgDrawable(int color, float[] radii) {
        GradientDrawable grad = new GradientDrawable();
        grad.setColor(color);
        grad.setCornerRadii(radii);
        return grad;
    }

    @Override
    public void onShow(DialogInterface dialog) {

        // Reports only when both the listener and mADParentView exist and each position array has
        // at least two entries. Right is left plus the first value of getRightBottom, and bottom
        // is top plus the second. For example, left 40 and top 300 with 600 and 400 give right 640
        // and bottom 700.
        if (mInterstitialListener != null && mADParentView != null) {
            int[] leftTop = DeviceInfo.getLeftTop(mADParentView);
            int[] rightBottom = DeviceInfo.getRightBottom(mADParentView);
            if (leftTop != null && leftTop.length > 1 && rightBottom != null && rightBottom.length > 1) {
                mInterstitialListener.onShow(dialog, leftTop[0], leftTop[1], leftTop[0] + rightBottom[0],
                        leftTop[1] + rightBottom[1]);
            }
        }
    }

    /**
     * Needs both close controls built by createView. In SOURCE_STYLE, portrait shows the bottom
     * button and hides the top control; any other orientation does the reverse and lowers the
     * privacy column to 45dp. NEW_STYLE always shows the bottom button, with a 27dp top margin in
     * portrait and 13dp otherwise, and keeps the privacy column at 20dp.
     */
    public void refershInterstitialStyle() {

        int width = DensityUtils.dp2px(getContext(), 33);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);

        int orientation = DensityUtils.getOrientation(getContext());
        switch (mInterstitialStyle) {
            case SOURCE_STYLE:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
                    layoutParams.topMargin = DensityUtils.dp2px(getContext(), 27);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    mBottomCloseBtn.setLayoutParams(layoutParams);
                    mBottomCloseBtn.setVisibility(View.VISIBLE);
                    mTopCloseBtnClickView.setVisibility(View.GONE);
                    updatePrivacy(portraitTopMargin);
                } else { // 横屏
                    mTopCloseBtnClickView.setVisibility(View.VISIBLE);
                    mBottomCloseBtn.setVisibility(View.GONE);
                    updatePrivacy(landScapeTopMargin);
                }

                break;

            case NEW_STYLE:
                mBottomCloseBtn.setVisibility(View.VISIBLE);
                mTopCloseBtnClickView.setVisibility(View.GONE);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
                    layoutParams.topMargin = DensityUtils.dp2px(getContext(), 27);

                } else { // 横屏
                    layoutParams.topMargin = DensityUtils.dp2px(getContext(), 13);
                }

                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                mBottomCloseBtn.setLayoutParams(layoutParams);
                updatePrivacy(portraitTopMargin);
                break;
        }
    }

    /**
     * Stores the style and reapplies it at once, so the layout follows the orientation at the time
     * of the call.
     */
    public void setInterstitialStyle(int interstitialStyle) {
        this.mInterstitialStyle = interstitialStyle;
        refershInterstitialStyle();
    }

    /**
     * Calls Dialog's OnShowListener overload rather than itself. It registers this dialog wrapped
     * in WeakOnShowListener so that onShow(DialogInterface) can forward the bounds.
     */
    public void setOnShowListener(OnShowInterstitialListener listener) {
        this.mInterstitialListener = listener;
        this.setOnShowListener(new WeakOnShowListener<>(this));
    }

    /**
     * The first call creates the feedback view and pins it to the right edge of mADParentView.
     * Later calls hand the new builder to the existing view instead of adding another.
     */
    public void showNewFeedback(ADItemData adItemData, Context context) {
        UnifiedFeedBackView.BuilderNewFeedBack builder = new UnifiedFeedBackView.BuilderNewFeedBack(context, adItemData, mSourceAppend);
        builder.setOnShowListener(feedbackOnShowListener);
        builder.setOnDismissListener(feedbackOnDismissListener);
        if (feedBackView == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            feedBackView = builder.getView();
            feedBackView.setId(ViewUtils.generateViewId());
            mADParentView.addView(feedBackView, params);
        } else {
            feedBackView.showFeedback(builder);
        }
    }

    public void setFeedbackOnShowListener(DialogInterface.OnShowListener onShowListener) {
        this.feedbackOnShowListener = onShowListener;
    }

    public void setFeedbackOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.feedbackOnDismissListener = onDismissListener;
    }

    /**
     * Takes the margin in dp and converts it to pixels. It does nothing when the privacy element
     * is hidden or its column was never built. The cast holds because createPrivacyPolicyView gave
     * the column RelativeLayout params.
     */
    public void updatePrivacy(float topMargin) {
        if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
            if (mPermissionLl != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPermissionLl.getLayoutParams();
                params.topMargin = DensityUtils.dp2px(this.getContext(), topMargin);
                mPermissionLl.setLayoutParams(params);
            }
        }
    }
}
