/*
 * Turns a parsed layout element into a Lottie-backed interactive ad button that reacts to shakes,
 * slides or taps. The typed setAttribute overloads fill the fields, and expression values are
 * parked in the view cache instead. onParseValueFinished then packs the fields into an
 * ActiveButton with its TriggerThreshold, starts a one-time background fetch of the button style,
 * and creates a ShakeManager for shake types. setAnimationRes must come after that: it loads the
 * local animation file, wires shake and touch handling, and for slide types attaches a
 * DynamicSlideManager to another view. The interaction listener should be set before
 * setAnimationRes, because the shake and slide helpers receive the value current at that call.
 */
package com.vivo.mobilead.unified.base.dynamic.view;

import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.ActiveButton;
import com.vivo.ad.model.AreaSize;
import com.vivo.ad.model.TriggerThreshold;
import com.vivo.ad.view.CustomLottieAnimationView;
import com.vivo.ad.view.ShakeListenerImpl;
import com.vivo.ad.view.ShakeManager;
import com.vivo.advv.TextUtils;
import com.vivo.advv.Utils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.advv.vaf.virtualview.loader.StringLoader;
import com.airbnb.lottie.TextDelegate;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.net.ActiveButtonStyleRequest;
import com.vivo.mobilead.net.AdHttpExecutor;
import com.vivo.mobilead.net.DataLoadError;
import com.vivo.mobilead.unified.base.dynamic.DynamicInteractionListener;
import com.vivo.mobilead.unified.base.dynamic.DynamicSlideManager;
import com.vivo.mobilead.unified.base.dynamic.util.DynamicStyleUtil;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class NAnim extends NativeViewBase {
    public static final String TAG = null;
    /**
     * Kept from setAnimationRes; the touch listener reads the ad type from the captured parameter,
     * not from this field.
     */
    private ADItemData mADItemData;
    private AreaSize mClickZone;
    private ActiveButton mActiveButton;
    /**
     * Stays -1 until the integer setAttribute supplies a type; every is*Type check and the touch
     * rules switch on this value.
     */
    private int mAnimType = -1;
    /**
     * The defaults below apply when the layout omits an attribute; onParseValueFinished copies
     * them into the TriggerThreshold unchanged.
     */
    private long mAngleSamplingInterval = 500L;
    private long mSpeedSamplingInterval = 500L;
    private float mSpeedThreshold = 10f;
    private float mAngleThreshold = 15f;
    /**
     * Stored in pixels; the float setter converts from dp, the PX setter takes it as is, and the
     * RP setters convert with rp2px.
     */
    private float mDistance = 10f;
    private float mAngleBack = 5f;
    private float mSpeedBack = 5f;
    private String mUrl;
    private CustomLottieAnimationView mAnimationView;
    private ShakeManager mShakeManager;
    private DynamicSlideManager mSlideManager;
    /**
     * Makes the style fetch in onParseValueFinished run at most once per instance, even if parsing
     * finishes again.
     */
    private boolean mDownloaded;
    private DynamicInteractionListener mInteractionListener;
    /**
     * Attribute keys resolved in the constructor; the setAttribute overloads compare incoming keys
     * against these ids.
     */
    private int mAnimTypeId;
    private int mUrlId;
    private int mAngleSamplingIntervalId;
    private int mSpeedSamplingIntervalId;
    private int mSpeedThresholdId;
    private int mAngleThresholdId;
    private int mDistanceId;
    private int mClickZoneId;
    private int mAngleBackId;
    private int mSpeedBackId;

    public static class Builder implements IBuilder {
        /**
         * Id under which this builder is registered with the virtual view framework.
         */
        public static final int VIEW_ID = 8006;

        public Builder() {
        }

        @Override
        public ViewBase build(VafContext vafContext, ViewCache viewCache) {
            return new NAnim(vafContext, viewCache);
        }
    }

    public boolean isShakeType() {
        return ActiveButton.isShakeType(mAnimType);
    }

    public boolean isSlideType() {
        return ActiveButton.isSlideType(mAnimType);
    }

    public boolean isHandType() {
        return ActiveButton.isHandType(mAnimType);
    }

    public boolean allowClick() {
        return ActiveButton.allowClick(mAnimType);
    }

    public NAnim(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        // The Lottie view becomes the native view the base class lays out and draws.
        mAnimationView = new CustomLottieAnimationView(context.forViewConstruction());
        __mNative = mAnimationView;
        StringLoader stringLoader = context.getStringLoader();
        // Each id is looked up from the string loader by a name produced by StringDecoder or
        // StringDecryptor; the false argument is passed through unchanged.
        mAnimTypeId = stringLoader.getStringId(StringDecoder.decode(new byte[]{}, 72), false);
        mUrlId = stringLoader.getStringId(StringDecoder.decode(new byte[]{}, 203), false);
        mAngleSamplingIntervalId = stringLoader.getStringId(StringDecryptor.decrypt2(new byte[]{}, 29), false);
        mSpeedSamplingIntervalId = stringLoader.getStringId(StringDecoder.decode(new byte[]{}, 118), false);
        mSpeedThresholdId = stringLoader.getStringId(StringDecryptor.decrypt2(new byte[]{}, 172), false);
        mAngleThresholdId = stringLoader.getStringId(StringDecoder.decode(new byte[]{}, 137), false);
        mDistanceId = stringLoader.getStringId(StringDecryptor.decrypt2(new byte[]{}, 210), false);
        mClickZoneId = stringLoader.getStringId(StringDecryptor.decrypt2(new byte[]{}, 205), false);
        mAngleBackId = stringLoader.getStringId(StringDecoder.decode(new byte[]{}, 26), false);
        mSpeedBackId = stringLoader.getStringId(StringDecoder.decode(new byte[]{}, 143), false);
    }

    @Override
    public boolean setAttribute(int key, String value) {
        // Only keys the base class rejects are handled here. An expression value is put in the
        // view cache with the key and the type code shown, so it can be bound later. Apart from
        // the url, plain literals are not stored by this overload.
        boolean result = super.setAttribute(key, value);
        if (!result) {
            if (key == mAnimTypeId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, mAnimTypeId, value, 0);
                }
            } else if (key == mUrlId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, mUrlId, value, 2);
                } else {
                    mUrl = value;
                }
            } else if (key == mAngleSamplingIntervalId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, mAngleSamplingIntervalId, value, 0);
                }
            } else if (key == mSpeedSamplingIntervalId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, mSpeedSamplingIntervalId, value, 0);
                }
            } else if (key == mSpeedThresholdId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, mSpeedThresholdId, value, 1);
                }
            } else if (key == mAngleThresholdId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, mAngleThresholdId, value, 1);
                }
            } else if (key == mClickZoneId) {
                // The click zone is parsed at once, and the method still returns the base result
                // rather than true.
                mClickZone = toAreaZone(value);
                return result;
            } else if (key == mAngleBackId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, mAngleBackId, value, 1);
                }
            } else if (key == mSpeedBackId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, mSpeedBackId, value, 1);
                }
            } else {
                // Unknown keys, including the distance key, which has no string form here, report
                // the base result.
                return result;
            }
            return true;
        }
        return result;
    }

    private AreaSize toAreaZone(String zoneData) {
        return DynamicStyleUtil.toAreaSize(mContext, zoneData);
    }

    @Override
    public boolean setAttribute(int key, float value) {
        boolean result = super.setAttribute(key, value);
        if (!result) {
            if (key == mSpeedThresholdId) {
                mSpeedThreshold = value;
            } else if (key == mAngleThresholdId) {
                mAngleThreshold = value;
            } else if (key == mDistanceId) {
                // The float form of distance is in dp, so 10 is stored as 10 dp converted to
                // pixels by Utils.dp2px.
                mDistance = Utils.dp2px(value);
            } else if (key == mSpeedBackId) {
                mSpeedBack = value;
            } else if (key == mAngleBackId) {
                mAngleBack = value;
            } else {
                return result;
            }
            return true;
        }
        return result;
    }

    @Override
    public boolean setAttribute(int key, int value) {
        // Only the type and the two sampling intervals take integer values; an int becomes the
        // long interval with no unit change.
        boolean result = super.setAttribute(key, value);
        if (!result) {
            if (key == mAnimTypeId) {
                mAnimType = value;
            } else if (key == mAngleSamplingIntervalId) {
                mAngleSamplingInterval = value;
            } else if (key == mSpeedSamplingIntervalId) {
                mSpeedSamplingInterval = value;
            } else {
                return result;
            }
            return true;
        }
        return result;
    }

    @Override
    public boolean setPXAttribute(int key, int value) {
        // The pixel form sets distance directly with no conversion.
        boolean result = super.setPXAttribute(key, value);
        if (!result) {
            if (key == mDistanceId) {
                mDistance = value;
                return true;
            }
        }
        return result;
    }


    @Override
    public boolean setRPAttribute(int key, int value) {
        boolean result = super.setRPAttribute(key, value);
        if (!result) {
            if (key == mDistanceId) {
                // Responsive-pixel values go through rp2px before being stored as distance.
                mDistance = rp2px(value);
                return true;
            }
        }
        return result;
    }

    @Override
    public boolean setRPAttribute(int key, float value) {
        boolean result = super.setRPAttribute(key, value);
        if (!result) {
            if (key == mDistanceId) {
                mDistance = rp2px(value);
                return true;
            }
        }
        return result;
    }

    @Override
    public void onParseValueFinished(float scaleFactor) {
        super.onParseValueFinished(scaleFactor);
        // A fresh ActiveButton is built on every call and replaces mActiveButton, so later parses
        // overwrite earlier settings.
        ActiveButton button = new ActiveButton();
        button.setType(mAnimType);
        button.setUrl(mUrl);
        if (mClickZone != null) {
            // The click zone and the threshold are both given mScaleFactor so their converted
            // coordinates match the scaled layout.
            mClickZone.setModules(mScaleFactor);
            button.setClickArea(mClickZone);
        }
        TriggerThreshold triggerThreshold = new TriggerThreshold();
        triggerThreshold.setModulus(mScaleFactor);
        triggerThreshold.setAngle(mAngleThreshold);
        triggerThreshold.setAngleSamplingInterval(mAngleSamplingInterval);
        triggerThreshold.setSpeed(mSpeedThreshold);
        triggerThreshold.setSpeedSamplingInterval(mSpeedSamplingInterval);
        triggerThreshold.setDistance(mDistance);
        triggerThreshold.setAngleBack(mAngleBack);
        triggerThreshold.setSpeedBack(mSpeedBack);
        button.setTriggerThreshold(triggerThreshold);
        mActiveButton = button;
        if (!mDownloaded) {
            mDownloaded = true;
            // The style fetch runs off the UI thread. It reads mActiveButton when it runs, not
            // when it is queued.
            WorkerThread.runOnWorkerThread(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    ActiveButton activeButton = mActiveButton;
                    if (activeButton == null) {
                        return;
                    }
                    String source = activeButton.getUrl();
                    // The fetch is skipped if the url is empty or MaterialHelper reports the
                    // button material already downloaded.
                    boolean noNeedToDownload = activeButton == null || TextUtils.isEmpty(source);

                    noNeedToDownload = noNeedToDownload || MaterialHelper.from().isActionButtonDownload(source);
                    if (!noNeedToDownload) {
                        ActiveButtonStyleRequest request = new ActiveButtonStyleRequest(source, null);
                        AdHttpExecutor excutor = new AdHttpExecutor(request);
                        try {
                            // A DataLoadError is swallowed, and mDownloaded stays true, so no
                            // retry happens from here.
                            excutor.doRequest();
                        } catch (DataLoadError e) {
                        }
                    }
                }
            });
        }
        // The animation view learns the type before playback so it can behave by type.
        mAnimationView.setType(button.getType());
        if (isShakeType()) {
            // A new ShakeManager is made on each parse for shake types. The speed threshold uses
            // the threshold's converted speed, while the angle and back values pass through
            // unchanged.
            mShakeManager = new ShakeManager(mContext.forViewConstruction());
            mShakeManager.setAngleSamplingInterval(triggerThreshold.getAngleSamplingInterval());
            mShakeManager.setSpeedSamplingInterval(triggerThreshold.getSpeedSamplingInterval());
            mShakeManager.setSpeedThreshold(triggerThreshold.getConvertedSpeed());
            mShakeManager.setAngleThreshold(triggerThreshold.getAngle());
            mShakeManager.setBackAngleThreshold(triggerThreshold.getAngleBack());
            mShakeManager.setBackSpeedThreshold(triggerThreshold.getSpeedBack());

            mAnimationView.setShakeManager(mShakeManager);
        }
    }

    /**
     * Must run after onParseValueFinished, since it reads mActiveButton, mShakeManager and the
     * parsed type. viewBase is the view that takes slide gestures for slide types and is otherwise
     * hidden. Any exception hides both views.
     */
    public void setAnimationRes(final ADItemData adItemData, final ViewBase viewBase) {
        try {
            mADItemData = adItemData;
            if (adItemData == null) {
                return;
            }
            // The path comes from MaterialHelper for mUrl, which is the same url the background
            // fetch downloads.
            String path = MaterialHelper.from().getActiveButtonPath(
                    mContext.forViewConstruction(),
                    mUrl
            );
            mAnimationView.setAnimationFromLocal(path, mUrl);
            // Type 7 plays once. Every other type, and a missing button, loops.
            if (mActiveButton != null && mActiveButton.getType() == 7) {
                mAnimationView.loop(false);
            } else {
                mAnimationView.loop(true);
            }
            if (mShakeManager != null) {
                // The shake listener receives the interaction listener as it is now; setting a new
                // one later does not reach it.
                ShakeListenerImpl listenerImpl = new ShakeListenerImpl(mContext.forViewConstruction(), mShakeManager, mAnimationView, null,
                        NAnim.this, mInteractionListener, false);
                mShakeManager.setOnShakeListener(listenerImpl);
            }

            TextDelegate textDelegate = new TextDelegate(mAnimationView);
            mAnimationView.setTextDelegate(textDelegate);
            // Text caching is turned on for the delegate attached to the animation view.
            textDelegate.setCacheText(true);
            mAnimationView.setOnTouchListener(new View.OnTouchListener() {

                protected float startRawX;
                protected float startRawY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false here lets the touch pass through unhandled: for type 5
                    // always, and for type 3 unless the ad type is 2.
                    if (getAnimType() == 5 ||
                            (getAnimType() == 3 && adItemData.getAdType() != 2)) {
                        return false;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // The down position is the reference for the gesture's length, and it
                        // restarts the slide manager's track with this point.
                        startRawX = event.getRawX();
                        startRawY = event.getRawY();
                        if (mSlideManager != null) {
                            mSlideManager.clearCoordinateArray();
                            mSlideManager.addCoordinateArray(new Pair<>(startRawX, startRawY));
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        float endRawX = event.getRawX();
                        float endRawY = event.getRawY();
                        if (mSlideManager != null) {
                            mSlideManager.addCoordinateArray(new Pair<>(endRawX, endRawY));
                        }
                        // Movements longer than 24 px count as a slide, shorter ones as a click
                        double distance = Math.sqrt(Math.pow(endRawX - startRawX, 2) + Math.pow(endRawY - startRawY, 2));
                        // Example: moving from (0,0) to (20,20) gives about 28.3 px, which counts
                        // as a slide; (10,10) gives about 14.1 px, which is handled as a click.
                        if (distance > 24) {
                            if (isSlideType()) {
                                if (mSlideManager != null) {
                                    double slideDistance = mSlideManager.getCurrentMaxSlideDistance();
                                    // A slide fires only when the manager's longest recorded slide
                                    // reaches its threshold. Types 1 and 2 report direction 1 and
                                    // the rest report -1.
                                    if (mSlideManager.isSlideDistanceReached(slideDistance)) {
                                        int slideDirection = getAnimType() == 1 || getAnimType() == 2 ? 1 : -1;
                                        if (mInteractionListener != null) {
                                            mInteractionListener.onSlide(NAnim.this, NAnim.this.isAutoDL(), DynamicStyleUtil.getClickArea(NAnim.this),
                                                    slideDirection, slideDistance, (int) event.getRawX(), (int) event.getRawY(),
                                                    (int) event.getX(), (int) event.getY());
                                        }
                                        return true;
                                    }
                                }
                            } else {
                                // A long movement on a non-slide type is consumed without a click
                                // or slide. A slide that misses the threshold also ends up
                                // consumed at the final return.
                                return true;
                            }
                        } else {
                            // Types that do not allow clicks consume short taps silently.
                            if (!allowClick()) {
                                return true;
                            }
                            if (mClickZone != null) {
                                float x = event.getX();
                                float y = event.getY();
                                // Taps are tested in view-local coordinates against the scaled
                                // zone, clipped to the measured size. Example: with zone x 10 and
                                // width 100, a tap at x 120 lies outside and is swallowed.
                                if (y < mClickZone.getConvertedPosY() || y > getComMeasuredHeight() ||
                                        y > (mClickZone.getConvertedHeight() + mClickZone.getConvertedPosY())
                                        || x < mClickZone.getConvertedPosX() || x > getComMeasuredWidth() ||
                                        x > (mClickZone.getConvertedWidth() + mClickZone.getConvertedPosX())) {
                                    return true;
                                }
                            }
                            if (mInteractionListener != null) {
                                mInteractionListener.onClick(NAnim.this, NAnim.this.isAutoDL(), DynamicStyleUtil.getClickArea(NAnim.this),
                                        (int) event.getRawX(), (int) event.getRawY(), (int) event.getX(), (int) event.getY());
                            }

                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        float endRawX = event.getRawX();
                        float endRawY = event.getRawY();
                        // Move points are added to the path the slide manager uses for its maximum
                        // slide distance.
                        if (mSlideManager != null) {
                            mSlideManager.addCoordinateArray(new Pair<>(endRawX, endRawY));
                        }
                    }

                    return true;
                }
            });
            if (isSlideType()) {
                if (viewBase != null) {
                    View targetView = viewBase.getNativeView();
                    // For slide types the gesture is taken from viewBase's native view rather than
                    // from the animation itself.
                    DynamicSlideManager dynamicSlideManager = new DynamicSlideManager(NAnim.this, targetView, adItemData);
                    dynamicSlideManager.setAutoDownload(isAutoDL());
                    dynamicSlideManager.setClickArea(DynamicStyleUtil.getClickArea(NAnim.this));
                    dynamicSlideManager.setType(mAnimType);
                    if (mActiveButton != null) {
                        TriggerThreshold triggerThreshold = mActiveButton.getTriggerThreshold();
                        if (triggerThreshold != null) {
                            // The stored distance is multiplied by mScaleFactor again. Example: 30
                            // px with factor 2 gives a threshold of 60.
                            dynamicSlideManager.setDistanceThreshold(triggerThreshold.getDistance() * mScaleFactor);
                        }
                    }
                    if (targetView != null) {
                        targetView.setOnTouchListener(dynamicSlideManager);
                    }
                    dynamicSlideManager.setInteractionListener(mInteractionListener);
                    mSlideManager = dynamicSlideManager;
                } else {
                    // With no view to take the slide, this element itself is given visibility 2.
                    setVisibility(2);
                }
            }
            if (!isSlideType()) {
                // Non-slide types call setVisibility(2) on the companion view.
                if (viewBase != null)
                    viewBase.setVisibility(2);
            }
            // Reached only after setup without an exception; it flags the ad data as using the new
            // active button.
            adItemData.setNewActiveButton(true);
        } catch (Exception ignore) {
            // On any failure, both the companion view and this element get visibility 2.
            if (viewBase != null) {
                viewBase.setVisibility(2);
            }
            setVisibility(2);
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public void setInteractionListener(DynamicInteractionListener interactionClickListener) {
        mInteractionListener = interactionClickListener;
    }

    /**
     * Private accessor used by the touch listener; it reads the type at touch time.
     */
    private int getAnimType() {
        return mAnimType;
    }

    /**
     * Returns 0 until setAnimationRes has created a slide manager, so callers must not read 0 as a
     * measured slide.
     */
    public double getMaxSlideDistance() {
        if (mSlideManager != null) {
            return mSlideManager.getCurrentMaxSlideDistance();
        }
        return 0;
    }

    /**
     * Returns 0 for non-shake types, or before parsing finishes.
     */
    public int getMaxSpeed() {
        return mShakeManager != null ? mShakeManager.getMaxSpeed() : 0;
    }

    public int getMaxAngle() {
        return mShakeManager != null ? mShakeManager.getMaxAngle() : 0;
    }

    public void pauseAnimation() {
        mAnimationView.pauseAnimation();
    }

    public void resumeAnimation() {
        mAnimationView.resumeAnimation();
    }

    /**
     * Releases only the Lottie view; the shake and slide managers are not touched here.
     */
    public void release() {
        mAnimationView.release();
    }
}
