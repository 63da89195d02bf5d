/*
 * Turns a TextView into an ad's action button. It takes its label, colors, background and size
 * from ad data and registers with AdDownloadManager so download progress can update it. Taps are
 * reported with their coordinates to an OnADWidgetItemClickListener. Three effects are layered in
 * onDraw: a gradient band sliding through the text (driven by mValueAnimator), an optional
 * commerce icon at the right end, and either a breathing scale or a sweeping light bitmap chosen
 * by mBtnAnim. Callers set flags such as startAnimation, setBtnAnim and setECommercialType, and
 * the attach, detach and visibility callbacks start or stop the matching animators.
 */
package com.vivo.mobilead.unified.base.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.DeployClickBtnInfo;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.mobilead.download.AdDownloadManager;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.util.ADECommerceMarkUtils;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.DensityUtils;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * Acts as its own click listener, so onClick runs whenever super.onTouchEvent accepts a tap that
 * onTouchEvent did not consume first.
 */
public class AdInstallView extends TextView implements View.OnClickListener {


     /**
      * These preset values are also passed as the mode to renderDeployClickView, where any value
      * other than SMALL, MIDDLE or BIG gets the BIGGER defaults.
      */
     public static final int SMALL = 0;                   //导量 按钮样式小
     public static final int MIDDLE = 1;                  //导量 按钮样式中
     public static final int BIG = 2;                     //导量 按钮样式大
     public static final int BIGGER = 3;                  //导量 按钮样式更大

     /**
      * Milliseconds per mValueAnimator cycle; each repeat moves the gradient by mDelta pixels, so
      * the default 15 gives roughly 300 px of travel per second.
      */
     private static final long TIME_INTERNAL = 50;
     /**
      * Alpha, out of 255, of the gradient's middle stop; this sets how faint the moving band is
      * against the text color.
      */
     private static final int MIN_ALPHA = 120;

     /**
      * Y of the last ACTION_DOWN, compared with the ACTION_UP position to detect a vertical drag.
      */
     private float mDownY;
     public OnADWidgetItemClickListener mListener;/*添加点击事件  做埋点*/

     /**
      * mX, mY, mRawX and mRawY hold the view-local and screen coordinates of the last ACTION_UP;
      * onClick copies them into the Analysis it reports.
      */
     public int mX;

     public int mY;

     public int mRawX;

     public int mRawY;


     /**
      * Last size preset applied by setBtnSmall through setBtnBigger; read back through getMode.
      */
     private int mMode = SMALL;



     /**
      * Written by setECommercialType; a zero type makes that method return without keeping the
      * icon bitmap.
      */
     private int mECommercialType = 0;

     /**
      * When true, onDraw rescales the commerce icon to the view height on every frame.
      */
     private boolean isRefreshECommercial;

     /**
      * Set by renderDeployClickView when deploy info exists and cleared by setText(ADItemData);
      * while true, setInstallText changes only the label and keeps the deploy colors and
      * background.
      */
     private boolean isDeploy;
     /**
      * When false, an ACTION_UP more than 1 px vertically away from its ACTION_DOWN is swallowed,
      * so no click fires.
      */
     private boolean mIsScrollClick = true;


     public AdInstallView(Context context) {
          this(context, null);
     }


     public AdInstallView(Context context, @Nullable AttributeSet attrs) {
          this(context, attrs, -1);
     }

     public AdInstallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
          super(context, attrs, defStyleAttr);

          // Registering itself here sends every accepted tap to onClick below.
          setOnClickListener(this);

          setGravity(Gravity.CENTER);

     }

     /**
      * Chooses whether a tap that drifted vertically still counts as a click; see onTouchEvent.
      */
     public void setScrollClcikEnable(boolean isScrollClick) {
          mIsScrollClick = isScrollClick;
     }

     public int getMode() {
          return mMode;
     }

     /**
      * Width captured in onSizeChanged. While it is zero the gradient spans no pixels and the
      * repeat listener does not advance mTranslateX.
      */
     private int mViewWidth = 0;
     private Paint mPaint;
     private ValueAnimator mValueAnimator;
     /**
      * Gradient offset in pixels, kept within [0, 2 * mViewWidth) by the modulo in the repeat
      * listener.
      */
     private int mTranslateX = 0;

     private LinearGradient mLinearGradient;
     private Matrix mGradientMatrix;
     /**
      * True only while mValueAnimator is running; onDraw applies the shader only when this,
      * mShouldStart and mGradientMatrix all allow it.
      */
     private boolean mAnimating = false;
     private int mDelta = 15;
     /**
      * Text color the gradient was built from; onDraw rebuilds the gradient when the current text
      * color differs.
      */
     private int mCurrentColor;
     /**
      * Remembers whether the text shine was requested, so attach and visibility changes restart it
      * only in that case.
      */
     private boolean mShouldStart = false;
     private String mText;
     public ADItemData mAdItemData;
     private String mPkgName;
     private String mDownloadUrl;
     /**
      * Corner radius handed to DynamicUtil when backgrounds are built; setBtn updates it before
      * rebuilding the background.
      */
     private float mRadius;
     /**
      * Fallback background used by renderView when the deploy info has no background color.
      */
     private Drawable mDefDrawable;


     /**
      * The light bitmap is scaled from the view height; mLightTranslationX is the x of its right
      * edge, driven by mFlashLightAnim.
      */
     private Bitmap mLightBitmap;
     private int mLightTranslationX;
     private ValueAnimator mFlashLightAnim;
     private ValueAnimator mScaleAnim;
     /**
      * 1 selects the breathing scale, 2 the sweeping light, and any other value no button
      * animation; -1 until setBtnAnim runs.
      */
     private int mBtnAnim = -1;
     /**
      * The rounded-rect path and rect are reused across frames and only reset, not reallocated.
      */
     private Path mRoundPath;
     private RectF mRoundRectF;

     /**
      * setECommercialType stores mCommercialIconTempBitmap; the first draw scales it into
      * mCommercialIconBitmap, which is the bitmap actually drawn.
      */
     private Path mCommercialIconRoundPath;
     private RectF mCommercialIconRoundRectF;
     private Bitmap mCommercialIconBitmap;
     private Bitmap mCommercialIconTempBitmap;

     /**
      * Builds a three-stop gradient (text color, the same color at MIN_ALPHA, text color) over x
      * from -mViewWidth to 0. CLAMP paints everything outside that span in the plain text color,
      * so only the faint middle band shows. Translating by mTranslateX slides it: at width 200 the
      * band centre starts at -100, sits at 50 when the offset is 150, and passes the right edge
      * (200) at 300, before the offset wraps at 400.
      */
     private void initGradient() {
          int alpha = MIN_ALPHA;
          mCurrentColor = getCurrentTextColor();
          int middleColor = Color.argb(alpha, Color.red(mCurrentColor), Color.green(mCurrentColor), Color.blue(mCurrentColor));
          int[] colors = new int[]{mCurrentColor, middleColor, mCurrentColor};
          float[] stops = new float[]{0, 0.5f, 1};
          mLinearGradient = new LinearGradient(-mViewWidth
                  , 0,
                  0,
                  0,
                  colors,
                  stops, Shader.TileMode.CLAMP);
          mGradientMatrix = new Matrix();
     }

     /**
      * Scales the asset by 0.4 plus the ratio of view height to source height. For a 50 px high
      * source in a 100 px high view the factor is 2.4, giving 120 px, 20 px taller than the view;
      * onDraw then centres it with dy = -10.
      */
     private void initLightBitmap() {
          Bitmap sourceBitmap = AssetsTool.getBitmap(getContext(), StringDecryptor.decrypt2(new byte[]{}, 201));
          int height = getHeight();
          float originRatio = height / (float) sourceBitmap.getHeight();
          float scaleRatio = 0.4f + originRatio;
          mLightBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) (sourceBitmap.getWidth() * scaleRatio), (int) (sourceBitmap.getHeight() * scaleRatio), true);
     }


     /**
      * 给提交按钮添加下载信息
      */
     public void addDownload(ADItemData itemData) {
          // A null item leaves the earlier download fields untouched.
          if (itemData == null) {
               return;
          }
          final AdConfig adConfig = itemData.getAdConfig();
          // When the Helpers device check returns true and the config is missing or has isTransDld
          // off, nothing is registered.
          if ((adConfig == null || !adConfig.isTransDld()) && Helpers.isVivoMobile()) {//vivo手机，未开启TransDld时不添加下载逻辑
               return;
          }
          NormalAppInfo normalAppInfo = itemData.getNormalAppInfo();
          if (normalAppInfo != null) {
               mDownloadUrl = normalAppInfo.getDownloadUrl();
               mPkgName = normalAppInfo.getAppPackage();
               // Registration needs both a URL and a package; mPkgName is kept even when it is
               // skipped, and detach and clear unregister by that name.
               if (!TextUtils.isEmpty(mDownloadUrl) && !TextUtils.isEmpty(mPkgName)) {
                    AdDownloadManager.from().addDownload(this, itemData);
               }
          }
     }

     @Override
     public void onAttachedToWindow() {
          super.onAttachedToWindow();
          // startBtnAnim returns early while detached, so this is where a button animation chosen
          // before attachment actually starts.
          if (mShouldStart) {
               startViewAnim();
          }
          startBtnAnim();
     }


     @Override
     public void onDetachedFromWindow() {
          super.onDetachedFromWindow();
          stopAnim();
          stopBtnAnim();
          // Unregisters by package name so the download manager stops updating a detached view.
          AdDownloadManager.from().removeDownload(mPkgName, this);
     }

     @Override
     public void onDraw(Canvas canvas) {
          super.onDraw(canvas);
          mPaint = getPaint();
          if (mShouldStart && mGradientMatrix != null && mAnimating) {
               int currentColor = getCurrentTextColor();
               // Happens when the text color changes during the shine, for example after
               // setInstallText, so the band keeps the new color.
               if (mCurrentColor != currentColor) {
                    initGradient();
               }
               mGradientMatrix.setTranslate(mTranslateX, 0);
               mLinearGradient.setLocalMatrix(mGradientMatrix);
               mPaint.setShader(mLinearGradient);
          }else {
               mPaint.setShader(null);
          }

          // Done once, on the first draw after setECommercialType, scaling the stored icon to
          // 59.66 x 41.34 dp.
          if (mCommercialIconTempBitmap != null && mCommercialIconBitmap == null) {
               mCommercialIconBitmap = ADECommerceMarkUtils.imageScale(mCommercialIconTempBitmap, DensityUtils.dp2px(getContext(), 59.66f), DensityUtils.dp2px(getContext(), 41.34f));
               ADECommerceMarkUtils.equalsRecycleBitmap(mCommercialIconBitmap, mCommercialIconTempBitmap);
          }
          if (isRefreshECommercial && mCommercialIconBitmap != null) {
               // The ratio makes the icon as tall as the view; for a 124 px icon in an 80 px view
               // it is about 0.645 and the width shrinks by the same factor.
               float scaleRatio = getHeight() / (float) mCommercialIconBitmap.getHeight();
               Bitmap scaleBitmap = ADECommerceMarkUtils.imageScale(mCommercialIconBitmap, mCommercialIconBitmap.getWidth() * scaleRatio, mCommercialIconBitmap.getHeight() * scaleRatio);
               ADECommerceMarkUtils.equalsRecycleBitmap(scaleBitmap, mCommercialIconBitmap);
               mCommercialIconBitmap = scaleBitmap;
          }
          if (mCommercialIconBitmap != null) {
               int iconWidth = mCommercialIconBitmap.getWidth();
               // Corner radius is half the icon width, so the clipped button ends in a round cap
               // about as wide as the icon.
               int round = iconWidth >> 1;
               if (mCommercialIconRoundRectF == null) {
                    mCommercialIconRoundRectF = new RectF();
               }
               mCommercialIconRoundRectF.set(0, 0, getWidth(), getHeight());
               if (mCommercialIconRoundPath == null) {
                    mCommercialIconRoundPath = new Path();
               }
               mCommercialIconRoundPath.reset();
               mCommercialIconRoundPath.addRoundRect(mCommercialIconRoundRectF, round, round, Path.Direction.CW);
               // The canvas is not saved or restored, so this clip also limits the light bitmap
               // drawn below.
               canvas.clipPath(mCommercialIconRoundPath);
               // Drawn flush with the right edge and the top.
               canvas.drawBitmap(mCommercialIconBitmap, getWidth() - iconWidth, 0, null);
          }

          // Covers the case where mFlashLightAnim started before layout, when onAnimationStart
          // could not build the bitmap because the width was 0.
          if (mLightBitmap == null && mFlashLightAnim != null && mFlashLightAnim.isStarted()) {
               initLightBitmap();
          }
          if (mLightBitmap != null) {
               if (mRoundRectF == null) {
                    mRoundRectF = new RectF();
               }
               mRoundRectF.set(0, 0, getWidth(), getHeight());
               if (mRoundPath == null) {
                    mRoundPath = new Path();
               }
               mRoundPath.reset();
               // A radius of half the height gives the pill shape, with fully rounded ends.
               mRoundPath.addRoundRect(mRoundRectF, getHeight() >> 1, getHeight() >> 1, Path.Direction.CW);
               canvas.clipPath(mRoundPath);
               int dy = -((mLightBitmap.getHeight() - getHeight()) >> 1);
               // With mLightTranslationX at 0 the bitmap sits wholly left of the view; at
               // getWidth() plus the bitmap width it has passed the right edge.
               canvas.drawBitmap(mLightBitmap, mLightTranslationX - mLightBitmap.getWidth(), dy, null);
          }
     }

     @Override
     public void onSizeChanged(int w, int h, int oldw, int oldh) {
          super.onSizeChanged(w, h, oldw, oldh);
          // Without text the gradient is not rebuilt and mViewWidth keeps its earlier value, 0 on
          // first layout.
          if (getMeasuredWidth() > 0 && getText().length() > 0) {
               mViewWidth = getMeasuredWidth();
               initGradient();
          }
     }

     /**
      * Called whenever the view's effective visibility changes; hiding stops every animation and
      * showing restarts those that are requested.
      */
     @Override
     public void onVisibilityAggregated(boolean isVisible) {
          super.onVisibilityAggregated(isVisible);
          if (isVisible && mShouldStart) {
               startViewAnim();
          } else {
               stopAnim();
          }
          if (isVisible) {
               startBtnAnim();
          } else {
               stopBtnAnim();
          }
     }

     /**
      * Rebuilds the gradient for the current width and color, then starts an endless 50 ms cycle.
      * Its animated values are never read; only the repeat callback moves the band.
      */
     private void startViewAnim() {
          initGradient();
          if (mValueAnimator == null) {
               mValueAnimator = ValueAnimator.ofInt(1, 100);
               mValueAnimator.setDuration(TIME_INTERNAL);
               mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
               mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
               mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
               mValueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                         super.onAnimationRepeat(animation);
                         if (mViewWidth != 0) {
                              mTranslateX += mDelta;
                              // Wraps the offset: at width 200, 390 + 15 = 405 becomes 5.
                              mTranslateX = mTranslateX % (2 * mViewWidth);
                              invalidate();
                         }
                    }
               });
          }
          // The isRunning guard stops repeated calls from restarting the cycle.
          if (!mValueAnimator.isRunning()) {
               mAnimating = true;
               mValueAnimator.start();
          }
     }

     /**
      * Stores the request in mShouldStart so later attach and visibility changes keep honouring
      * it.
      */
     public void    startAnimation(boolean isAnim) {
          mShouldStart = isAnim;
          if (mShouldStart) {
               startViewAnim();
          } else {
               stopAnim();
          }
     }

     /**
      * Does nothing unless the animator is running; clearing mAnimating also makes onDraw drop the
      * shader on later frames.
      */
     private void stopAnim() {
          if (mValueAnimator != null && mValueAnimator.isRunning()) {
               mAnimating = false;
               clearAnimation();
               mValueAnimator.cancel();
               if (mPaint != null) {
                    mPaint.setShader(null);
               }
          }
     }

     /**
      * Dispatches on mBtnAnim; other values start nothing.
      */
     public void startBtnAnim() {
          if (mBtnAnim == 1) {
               startBreathAnim();
          } else if (mBtnAnim == 2) {
               startFlashLightAnim();
          }
     }

     public void stopBtnAnim() {
          if (mBtnAnim == 1) {
               stopBreathAnim();
          } else if (mBtnAnim == 2) {
               stopFlashLightAnim();
          }
     }

     /**
      * Scales from 1.0 down to 0.9 and back, 1000 ms each way, around the view centre, and sets
      * 0.9 at once when starting. Returns early while detached; onAttachedToWindow calls it again.
      */
     private void startBreathAnim() {
          if (!isAttachedToWindow()) {
               return;
          }
          if (mScaleAnim == null) {
               mScaleAnim = ValueAnimator.ofFloat(1f, 0.9f);
               mScaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
               mScaleAnim.setRepeatCount(ValueAnimator.INFINITE);
               mScaleAnim.setRepeatMode(ValueAnimator.REVERSE);
               mScaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                         float animatedFraction = (float) animation.getAnimatedValue();
                         setPivotX(getWidth() >> 1);
                         setPivotY(getHeight() >> 1);
                         setScaleX(animatedFraction);
                         setScaleY(animatedFraction);
                    }
               });
               mScaleAnim.setDuration(1000);
          }
          if (!mScaleAnim.isRunning()) {
               mScaleAnim.start();
               setScaleX(0.9f);
               setScaleY(0.9f);
          }
     }

     private void stopBreathAnim() {
          if (mScaleAnim != null && mScaleAnim.isStarted()) {
               mScaleAnim.cancel();
          }
     }

     /**
      * Values 0, 0, 1 with a linear interpolator hold the light off-screen for the first 1000 ms
      * of each 2000 ms cycle, then sweep it across. At 1500 ms the value is 0.5; with width 200
      * and a 60 px bitmap the right edge is at 130, so the bitmap covers 70 to 130.
      */
     private void startFlashLightAnim() {
          if (!isAttachedToWindow()) {
               return;
          }

          if (mFlashLightAnim == null) {
               mFlashLightAnim = ValueAnimator.ofFloat(0, 0, 1);
               mFlashLightAnim.setInterpolator(new LinearInterpolator());
               mFlashLightAnim.setRepeatMode(ValueAnimator.RESTART);
               mFlashLightAnim.setRepeatCount(ValueAnimator.INFINITE);
               mFlashLightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                         if (mLightBitmap != null) {
                              float animatedFraction = (float) animation.getAnimatedValue();
                              int newTranslationX = (int) (animatedFraction * (getWidth() + mLightBitmap.getWidth()));
                              // Invalidates only when the whole-pixel position changes, which
                              // saves redraws during the held phase.
                              if (newTranslationX != mLightTranslationX) {
                                   mLightTranslationX = newTranslationX;
                                   invalidate();
                              }
                         }
                    }
               });
               mFlashLightAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                         // Builds the bitmap only once the view has a width; otherwise onDraw
                         // builds it on a later frame.
                         if (mLightBitmap == null && getWidth() > 0) {
                              initLightBitmap();
                         }
                    }
               });
               mFlashLightAnim.setDuration(2000);
          }
          if (!mFlashLightAnim.isRunning()) {
               mFlashLightAnim.start();
          }
     }

     private void stopFlashLightAnim() {
          if (mFlashLightAnim != null && mFlashLightAnim.isStarted()) {
               mFlashLightAnim.cancel();
          }
     }

     /**
      * Fully re-renders from ad data: it clears deploy mode, picks a text color from whether the
      * ad has its own button color and whether the label is one of two fixed texts, then applies
      * background, label, download registration and button animation.
      */
     public void setText(ADItemData itemData) {
          if (itemData == null) {
               return;
          }
          isDeploy = false;
          mAdItemData = itemData;
          mText = AdItemDataUtil.getBtnText(getContext(), itemData);
          if (TextUtils.isEmpty(AdItemDataUtil.getBtnColor(mAdItemData)) && (StringDecryptor.decrypt2(new byte[]{}, 84).equals(mText) || StringDecryptor.decrypt2(new byte[]{}, 184).equals(mText))) {
               setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 128)));
          }else {
               setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 17)));
          }
          // The background is set before the text, and setBtnBackground chooses its colors from
          // mText, which is already updated here.
          setBtnBackground();
          setText(mText);
          addDownload(mAdItemData);
          setBtnAnim(AdItemDataUtil.getBtnAnim(mAdItemData));
     }

     /**
      * An ad-supplied color always wins; otherwise one of two state-list color pairs is chosen by
      * comparing mText with two fixed labels. Either way the corners use mRadius.
      */
     private void setBtnBackground() {
          Drawable drawable = null;

          if (!TextUtils.isEmpty(AdItemDataUtil.getBtnColor(mAdItemData))) {
               drawable = DynamicUtil.createDrawableByColor(getContext(), mRadius, AdItemDataUtil.getBtnColor(mAdItemData));
          }else {
               if (StringDecoder.decode(new byte[]{}, 239).equals(mText)||StringDecoder.decode(new byte[]{}, 76).equals(mText)) {
                    drawable = DynamicUtil.createStateListDrawable(getContext(), mRadius, StringDecoder.decode(new byte[]{}, 164), StringDecryptor.decrypt2(new byte[]{}, 68));
               } else {
                    drawable = DynamicUtil.createStateListDrawable(getContext(), mRadius, StringDecoder.decode(new byte[]{}, 151), StringDecryptor.decrypt2(new byte[]{}, 216));
               }
          }
          setBackground(drawable);
     }

     public void clear() {
          AdDownloadManager.from().removeDownload(mPkgName, this);
          stopAnim();
          // clearBtnAnim drops both animators, so a later startBtnAnim builds new ones.
          clearBtnAnim();
     }


     /**
      * Records the coordinates of each ACTION_UP for onClick. When mIsScrollClick is false, mY is
      * truncated to int before the comparison: a down at 10.4 and an up at 11 differ by 0.6 and
      * still click, while an up at 12 (1.6) is consumed by returning true without calling super,
      * so no click fires.
      */
     @Override
     public boolean onTouchEvent(MotionEvent event) {
          Log.i(StringDecryptor.decrypt2(new byte[]{}, 178), Log.getStackTraceString(new Throwable()));
          switch (event.getAction()) {
               case MotionEvent.ACTION_DOWN:
                    mDownY = event.getY();
                    break;
               case MotionEvent.ACTION_UP:
                    mRawX = (int) event.getRawX();
                    Log.d(StringDecryptor.decrypt2(new byte[]{}, 183), String.valueOf(mRawX));
                    mRawY = (int) event.getRawY();
                    Log.d(StringDecoder.decode(new byte[]{}, 39), String.valueOf(mRawY));
                    mX = (int) event.getX();
                    Log.d(StringDecryptor.decrypt2(new byte[]{}, 142), String.valueOf(mX));
                    mY = (int) event.getY();
                    Log.d(StringDecryptor.decrypt2(new byte[]{}, 109), String.valueOf(mY));

                    if (Math.abs(mY - mDownY) > 1 && !mIsScrollClick) {
                         Log.d(StringDecryptor.decrypt2(new byte[]{}, 28), StringDecryptor.decrypt2(new byte[]{}, 25));
                         return true;
                    }
                    break;

               default:
                    break;
          }

          return super.onTouchEvent(event);
     }

     @Override
     public void onClick(View v) {
          Log.i(StringDecryptor.decrypt2(new byte[]{}, 191), Log.getStackTraceString(new Throwable()));
          if (mListener != null) {
               addDownload(mAdItemData);
               Analysis analysis = new Analysis().setRawX(mRawX)
                       .setRawY(mRawY)
                       .setX(mX)
                       .setY(mY)
                       .setBtnClick(true)  /*按钮点击*/
                       .setBtnClickArea(1)  /*设置点击区域*/
                       .setTriggerAction(Constants.TriggerAction.CLICK);
               mListener.onClick(v, analysis);

          }
     }

     /**
      * 按钮的 数字 设置
      */
     public void setBtnSmall() {
          mMode = SMALL;
          setBtn(getContext(), 12, 77.33f, 25.67f, 4, 13);
     }

     public void setBtnMiddle() {
          mMode = MIDDLE;
          setBtn(getContext(), 15, 103.33f, 33.33f, 4, 16.67f);
     }

     public void setBtnBig() {
          mMode = BIG;
          setBtn(getContext(), 17, 133.33f, 33.33f, 4, 30f);
     }

     public void setBtnBigger() {
          mMode = BIGGER;
          setBtn(getContext(), 18, 206.67f, 41.33f, 8, 30f);
     }

     /**
      * 按钮的 数字 设置
      *
      * @param context
      * @param fontSizeDP            字体大小
      * @param mBtnWidthDP           宽度
      * @param mBtnHeightDP          高度
      * @param maxLineEms            最大字符数
      * @param mCornerRadiusPX       圆角
      */
     private void setBtn(Context context, float fontSizeDP, float mBtnWidthDP, float mBtnHeightDP, int maxLineEms, float mCornerRadiusPX) {
          if (context == null) {
               return;
          }
          mRadius = mCornerRadiusPX;
          setBtnBackground();
          setMaxLines(1);
          setEllipsize(TextUtils.TruncateAt.END);
          setMaxEms(maxLineEms);
          setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeDP);
          setWidth(DensityUtils.dip2px(context, mBtnWidthDP));
          setHeight(DensityUtils.dip2px(context, mBtnHeightDP));
     }

     /**
      * In deploy mode only the label changes, keeping deploy colors; otherwise the text color and
      * background are chosen again from the new label. The text shine is switched on only when the
      * label equals one fixed text.
      */
     public void setInstallText(String btnText) {

          mText = btnText;
          Context context = getContext();
          if (isDeploy) {
               setText(btnText);
          }else {
               String textColor = StringDecoder.decode(new byte[]{}, 236).equals(mText)||StringDecoder.decode(new byte[]{}, 73).equals(mText) ? StringDecoder.decode(new byte[]{}, 84)
                       : StringDecoder.decode(new byte[]{}, 93);
               setTextColor(Color.parseColor(textColor));
               setBtnBackground();
               setText(btnText);
          }
          if (StringDecoder.decode(new byte[]{}, 85).equals(btnText)) {
               startAnimation(true);
          }else {
               startAnimation(false);
          }

     }

     /**
      * The listener must be set for onClick to report anything or to repeat the download
      * registration.
      */
     public void setOnAWClickListener(OnADWidgetItemClickListener listener) {
          this.mListener = listener;
     }

     /**
      * Pixels the gradient band moves per 50 ms repeat; it is read on each repeat, so a change
      * applies at once.
      */
     public void setDelta(int delta) {
          mDelta = delta;
     }

     /**
      * Stops the old animation before mBtnAnim changes, because stopBtnAnim picks which one to
      * stop from the current value; passing the same value only restarts it if it is not already
      * running.
      */
     public void setBtnAnim(int btnAnim) {
          if (btnAnim != mBtnAnim) {
               stopBtnAnim();
          }
          mBtnAnim = btnAnim;
          startBtnAnim();
     }

     /**
      * Unlike stopBtnAnim, cancels both animators and drops them whatever mBtnAnim is.
      */
     private void clearBtnAnim() {
          if (mScaleAnim != null) {
               mScaleAnim.cancel();
               mScaleAnim = null;
          }
          if (mFlashLightAnim != null) {
               mFlashLightAnim.cancel();
               mFlashLightAnim = null;
          }
     }

     /**
      * onDraw converts the stored bitmap only while mCommercialIconBitmap is null, so a bitmap
      * passed after the first icon has been drawn is not shown.
      */
     public void setECommercialType(int eCommercialType, Bitmap bitmap) {
          mECommercialType = eCommercialType;
          if (eCommercialType == 0) {
               return;
          }
          mCommercialIconTempBitmap = bitmap;
     }

     /**
      * Makes onDraw fit the icon to the current height on every frame instead of keeping the first
      * scaled size.
      */
     public void setRefreshECommercial(boolean refreshECommercial) {
          isRefreshECommercial = refreshECommercial;
     }

     /**
      * Treats the size as dp whatever the caller meant. mPaint is null until the first onDraw, so
      * before then only super applies the size.
      */
     @Override
     public void setTextSize(float size) {
          super.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
          if (mPaint != null) {
               mPaint.setTextSize(DensityUtils.dip2px(getContext(), size));
               invalidate();
          }
     }

     @Override
     public void setTextSize(int unit, float size) {
          super.setTextSize(unit, size);
          if (mPaint != null) {
               mPaint.setTextSize(DensityUtils.dip2px(getContext(), size));
               invalidate();
          }
     }

     /**
      * Does nothing when the ad has no deploy info. When the info reports isMiss, it gets per-mode
      * defaults that match the setBtn presets rounded down (for example 77 x 25 with 12 font for
      * SMALL) plus a text color and fallback background; renderView then applies them.
      */
     public void renderDeployClickView(ADItemData adItemData, int mode) {
          DeployClickBtnInfo.DeployBtnInfo deployBtnInfo = adItemData.getDeployClickBtn();
          if (deployBtnInfo != null) {
               isDeploy = true;
               if (deployBtnInfo.isMiss()) {
                    String deployColor = null;
                    if (TextUtils.isEmpty(AdItemDataUtil.getBtnColor(mAdItemData)) && (StringDecryptor.decrypt2(new byte[]{}, 50).equals(mText) || StringDecoder.decode(new byte[]{}, 119).equals(mText))) {
                         deployColor = StringDecryptor.decrypt2(new byte[]{}, 10);
                    }else {
                         deployColor = StringDecoder.decode(new byte[]{}, 109);
                    }
                    if (mode == AdInstallView.SMALL) {
                         deployBtnInfo.setDefault(77, 25, 12f, deployColor);
                         mDefDrawable = AdItemDataUtil.getDeployBtnBackground(getContext(), adItemData, AdItemDataUtil.getBtnText(getContext(), adItemData), 13);
                    }else if (mode == AdInstallView.MIDDLE) {
                         deployBtnInfo.setDefault(103, 33, 15f, deployColor);
                         mDefDrawable = AdItemDataUtil.getDeployBtnBackground(getContext(), adItemData, AdItemDataUtil.getBtnText(getContext(), adItemData), 16);
                    }else if (mode == AdInstallView.BIG) {
                         deployBtnInfo.setDefault(133, 33, 17f, deployColor);
                         mDefDrawable = AdItemDataUtil.getDeployBtnBackground(getContext(), adItemData, AdItemDataUtil.getBtnText(getContext(), adItemData), 30);
                    }else {
                         deployBtnInfo.setDefault(206, 41, 18f, deployColor);
                         mDefDrawable = AdItemDataUtil.getDeployBtnBackground(getContext(), adItemData, AdItemDataUtil.getBtnText(getContext(), adItemData), 30);
                    }
               }
               renderView(adItemData, deployBtnInfo);
          }
     }

     /**
      * Caller-supplied version of the overload above. Unlike that one, it calls renderView even
      * without deploy info, in which case only the label is set.
      */
     public void renderDeployClickView(ADItemData adItemData, int width, int height, float fontSize, String btnText, Drawable drawable) {
          DeployClickBtnInfo.DeployBtnInfo deployBtnInfo = adItemData.getDeployClickBtn();
          if (deployBtnInfo != null) {
               isDeploy = true;
               if (deployBtnInfo.isMiss()) {
                    String deployColor = null;
                    if (TextUtils.isEmpty(AdItemDataUtil.getBtnColor(mAdItemData)) && (StringDecryptor.decrypt2(new byte[]{}, 82).equals(mText) || StringDecoder.decode(new byte[]{}, 177).equals(mText))) {
                         deployColor = StringDecoder.decode(new byte[]{}, 114);
                    }else {
                         deployColor = StringDecoder.decode(new byte[]{}, 218);
                    }
                    deployBtnInfo.setDefault(width, height, fontSize, deployColor);
                    mDefDrawable = drawable;
               }
          }
          renderView(adItemData, deployBtnInfo);
     }

     /**
      * Falls back to the normal button text when there is no deploy text. Existing layout params
      * are resized in place, and RelativeLayout params also get CENTER_IN_PARENT; with no params,
      * new centred RelativeLayout params are created. Font size, color and background then come
      * from the deploy info, with mDefDrawable used when there is no background color.
      */
     private void renderView(ADItemData adItemData, DeployClickBtnInfo.DeployBtnInfo deployBtnInfo) {
          String deployText = AdItemDataUtil.getDeployText(getContext(), adItemData, deployBtnInfo);
          if (TextUtils.isEmpty(deployText)){
               deployText = AdItemDataUtil.getBtnText(getContext(), adItemData);
          }
          setText(deployText);
          if (deployBtnInfo != null) {
               int width = deployBtnInfo.getWidth(getContext());
               int height = deployBtnInfo.getHeight(getContext());
               if (getLayoutParams() != null) {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.width = width;
                    params.height = height;
                    if (params instanceof RelativeLayout.LayoutParams) {
                         RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) params;
                         relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                         setLayoutParams(relativeParams);
                    }
               }else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    setLayoutParams(params);
               }

               setTextSize(TypedValue.COMPLEX_UNIT_DIP, deployBtnInfo.getFontSize());

               setTextColor(ColorUtil.parseColor(deployBtnInfo.getFontColor()));

               String bgColor = deployBtnInfo.getBgColor();
               if (TextUtils.isEmpty(bgColor)){
                    setBackground(mDefDrawable);
               }else {
                    Drawable drawable = DynamicUtil.createDrawableByColor(getContext(), mRadius, bgColor);
                    setBackground(drawable);
               }

          }
     }
}
