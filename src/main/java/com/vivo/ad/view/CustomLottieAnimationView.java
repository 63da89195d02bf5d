/*
 * A Lottie animation view that catches and logs exceptions from playback, looping and drawing
 * instead of letting them propagate. It also starts or stops an optional ShakeManager and, when
 * mType is 7, a self-driven "twist" loop, depending on window visibility and focus. In mode 7,
 * progress is driven by its own ValueAnimator instead of normal looping playback. Compositions can
 * come from a local file through setAnimationFromLocal, which passes a LottieTask to
 * setCompositionTask, and that method reaches into LottieAnimationView by reflection. The IView
 * methods bridge an external layout system onto the normal measure and layout calls.
 */
package com.vivo.ad.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.advv.vaf.virtualview.core.IView;
import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.vivo.mobilead.nnative.viewcallback.S14View;
import com.vivo.mobilead.util.VADLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.zip.ZipInputStream;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class CustomLottieAnimationView extends LottieAnimationView implements IView, S14View {
    private ShakeManager mShakeManager;
    private ValueAnimator mTwistLoopValueAnimator;
    /**
     * This starts as true, so a window-visibility change that arrives before any focus event can
     * still start the shake and twist effects.
     */
    private boolean hasWindowFocus = true;
    private static final String TAG = CustomLottieAnimationView.class.getSimpleName();
    /**
     * Only the value 7 changes behaviour: play, cancel, pause and resume then act on the twist
     * animator. Any other value uses ordinary looping Lottie playback.
     */
    private int mType = 4;
    private String encodedText0 = StringDecoder.decode(new byte[]{}, 0);
    private String encodedText1 = StringDecoder.decode(new byte[]{}, 53);
    private String encodedText2 = StringDecoder.decode(new byte[]{}, 199);

                
    
    /**
     * The twist methods return early unless mType is 7. Cancel a running twist loop before
     * changing the type away from 7, or it can no longer be stopped through them.
     */
    public void setType(int type) {
        mType = type;
    }
    /**
     * The focus flag is stored for later statusChange calls, and the effects are re-evaluated
     * immediately together with the view's current visibility.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.hasWindowFocus = hasWindowFocus;
        statusChange(getVisibility(), hasWindowFocus);
    }

    
    /**
     * This only calls super. A change to the view's own visibility therefore does not pass through
     * statusChange; only window visibility, window focus and resumeAnimation do.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        statusChange(visibility, hasWindowFocus);
    }

    /**
     * A failing animation lookup is logged and leaves the previous animation in place.
     */
    @Override
    public void setAnimation(String animationName) {
        try {
            super.setAnimation(animationName);
        } catch (Exception e) {
            VADLog.e(TAG, e.getMessage() + "");
        }
    }

    public CustomLottieAnimationView(Context context) {
        this(context, null, 0);
    }

    public CustomLottieAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every font family resolves to the default typeface, so text layers never need font
        // assets.
        setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.DEFAULT;
            }
        });
    }

    /**
     * Playback starts as soon as the view is attached, using whatever mType holds at that moment,
     * so setType must come first.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        playAnimation();
    }

    /**
     * After resuming, the shake and twist effects are brought back in line with the current
     * visibility and focus.
     */
    @Override
    public void resumeAnimation() {
        super.resumeAnimation();
        statusChange(getVisibility(), hasWindowFocus);
    }

    /**
     * In mode 7 only the twist animator is cancelled and the base Lottie playback is left
     * untouched. Otherwise, exceptions from the base cancel are logged.
     */
    @Override
    public void cancelAnimation() {
        switch (mType) {
            case 7:
                cancelTwistLoopAnimation();
                break;
            default:
                try {
                    super.cancelAnimation();

                } catch (Exception e) {
                    VADLog.e(TAG, e.getMessage() + "");
                }
                break;
        }
    }

    /**
     * The shake manager is stopped and dropped, so later statusChange calls can no longer restart
     * it. Lottie playback is then cancelled through cancelAnimation.
     */
    public void release() {
        if (mShakeManager != null) {
            mShakeManager.stop();
            mShakeManager = null;
        }
        cancelTwistLoopAnimation();
        cancelAnimation();
    }

    /**
     * Only the base playback and the shake manager are paused here. In mode 7 the twist animator
     * keeps running until pauseTwistLoopAnimation is called.
     */
    @Override
    public void pauseAnimation() {
        super.pauseAnimation();
        if (mShakeManager != null) {
            mShakeManager.stop();
        }
    }

    /**
     * Effects run only when the window is VISIBLE and focused. For example, a visible but
     * unfocused window stops the shake manager and cancels the twist loop. setViewEffective is set
     * before start and stop each time.
     */
    public void statusChange(int visibility, boolean hasWindowFocus) {
        if (visibility == VISIBLE && hasWindowFocus) {
            if (mShakeManager != null) {
                mShakeManager.setViewEffective(true);
                mShakeManager.start();
            }
            playTwistLoopAnimation();
        } else {
            if (mShakeManager != null) {
                mShakeManager.setViewEffective(false);
                mShakeManager.stop();
            }
            cancelTwistLoopAnimation();
        }
    }

    /**
     * Nothing happens when either argument is empty, when filePath does not exist, or when
     * fileName ends with neither suffix. The suffix is tested on fileName, but the stream is
     * opened from filePath and keyed by that file's name.
     */
    public void setAnimationFromLocal(String filePath, String fileName) throws FileNotFoundException {
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileName)) {
            File file = new File(filePath);
            if (file.exists()) {
                if (fileName.endsWith(StringDecryptor.decrypt(new byte[]{}, 117))) {
                    setCompositionTask(LottieCompositionFactory.fromJsonInputStream(new FileInputStream(filePath), file.getName()));
                } else if (fileName.endsWith(StringDecoder.decode(new byte[]{}, 179))) {
                    ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(filePath));
                    setCompositionTask(LottieCompositionFactory.fromZipStream(zipInputStream, file.getName()));
                }
            }
        }
    }

    // Calls private members of LottieAnimationView through reflection before attaching the task.
    public void setCompositionTask(LottieTask<LottieComposition> compositionTask) {
        // Two private base-class methods run on this view before the listeners are attached. If
        // either lookup fails, the listeners and field write are skipped. A failure in the field
        // write happens after the listeners are registered, so a loaded composition is still
        // applied.
        try {

            Method firstPrivateMethod = LottieAnimationView.class.getDeclaredMethod(StringDecryptor.decrypt(new byte[]{}, 49));
            firstPrivateMethod.setAccessible(true);
            firstPrivateMethod.invoke(this);

            Method secondPrivateMethod = LottieAnimationView.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, 39));
            secondPrivateMethod.setAccessible(true);
            secondPrivateMethod.invoke(this);

            // On success the composition is applied to this view, replacing any earlier one.
            compositionTask.addListener(new LottieListener<LottieComposition>() {

                @Override
                public void onResult(LottieComposition composition) {
                    setComposition(composition);
                }
            }).addFailureListener(new LottieListener<Throwable>() {

                // A failed load leaves the current composition unchanged and logs nothing.
                @Override
                public void onResult(Throwable result) {

                }
            });

            Field taskField = LottieAnimationView.class.getDeclaredField(StringDecryptor.decrypt(new byte[]{}, 185));
            taskField.setAccessible(true);
            taskField.set(this, compositionTask);
        } catch (Exception e) {
            VADLog.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * Exceptions from the base loop setter are logged instead of propagated.
     */
    @Override
    public void loop(boolean loop) {
        try {
            super.loop(loop);
        } catch (Exception e) {
            VADLog.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * Mode 7 starts the twist loop. Any other type forces infinite looping before the base
     * playback starts.
     */
    @Override
    public void playAnimation() {
        switch (mType) {
            case 7:
                playTwistLoopAnimation();
                break;
            default:
                try {
                    loop(true);
                    super.playAnimation();
                } catch (Exception e) {
                    VADLog.e(TAG, e.getMessage() + "");
                }
                break;
        }
    }

    /**
     * A frame that throws while drawing is logged and skipped instead of crashing the view
     * hierarchy.
     */
    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (Exception e) {
            VADLog.e(TAG, e.getMessage() + "");
        }
    }

    public void setShakeManager(ShakeManager manager) {
        mShakeManager = manager;
    }

    /**
     * The running check stops repeated calls from stacking animators. A cancelled or finished
     * animator is replaced by a new one.
     */
    public void playTwistLoopAnimation() {
        if (mType != 7) {
            return;
        }
        if (null != mTwistLoopValueAnimator && mTwistLoopValueAnimator.isRunning()) {
            return;
        }
        // Progress swings from 0 to 0.15 over 800ms and back again, repeating forever. One full
        // back-and-forth cycle takes 1600ms and stays within the first 15% of the composition.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 0.15f);
        animator.setDuration(800);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Updates that arrive after the animator has stopped running are ignored, so
                // progress is not set after a cancel.
                if (animation.isRunning()) {
                    Object o = animation.getAnimatedValue();
                    if (o instanceof Float) {
                        setProgress(((Float) o).floatValue());
                    }
                }
            }
        });
        mTwistLoopValueAnimator = animator;
        animator.start();
    }

    /**
     * A cancelled animator is not restarted by resumeTwistLoopAnimation; only
     * playTwistLoopAnimation builds a new one.
     */
    public void cancelTwistLoopAnimation() {
        if (mType != 7) {
            return;
        }
        if (mTwistLoopValueAnimator != null) {
            mTwistLoopValueAnimator.cancel();
        }
    }

    /**
     * Pause and resume keep the current animator and its position, unlike cancel, which requires a
     * new animator.
     */
    public void pauseTwistLoopAnimation() {
        if (mType != 7) {
            return;
        }
        if (mTwistLoopValueAnimator != null) {
            mTwistLoopValueAnimator.pause();
        }
    }

    public void resumeTwistLoopAnimation() {
        if (mType != 7) {
            return;
        }
        if (mTwistLoopValueAnimator != null) {
            mTwistLoopValueAnimator.resume();
        }
    }


    /**
     * These bridge methods map the external layout calls directly onto the view's own measured
     * sizes and its measure and layout calls.
     */
    @Override
    public int getComMeasuredHeight() {
        return getMeasuredHeight();
    }

    @Override
    public int getComMeasuredWidth() {
        return getMeasuredWidth();
    }

    /**
     * onComMeasure calls onMeasure directly and bypasses measure(), while measureComponent goes
     * through measure() and its cached spec handling.
     */
    @Override
    public void onComMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void measureComponent(int widthMeasureSpec, int heightMeasureSpec) {
        measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onComLayout(boolean changed, int l, int t, int r, int b) {
        onLayout(changed, l, t, r, b);
    }

    @Override
    public void comLayout(int l, int t, int r, int b) {
        layout(l, t, r, b);
    }

}
