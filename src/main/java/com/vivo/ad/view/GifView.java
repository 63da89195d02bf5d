/*
 * Shows an animated GIF inside a rounded-corner image view and picks one of two playback paths by
 * OS level, fixed once in init(). Below Android P, decode() parses the byte array into a Movie,
 * onMeasure shrinks it to fit the measure spec, onLayout centres it, and onDraw advances a
 * clock-based frame time and requests the next frame while the view is visible and not paused. On
 * P and above, onLayout decodes an AnimatedImageDrawable on a worker thread at the current view
 * size and hands it to the image view on the UI thread, where the drawable animates itself. When a
 * corner radius was given, draw() wraps the normal drawing in a layer set up by RoundViewDelegate.
 */
package com.vivo.ad.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewParent;

import com.vivo.ad.view.util.RoundViewDelegate;
import com.vivo.mobilead.unified.base.annotation.RequiresApi;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * 自定义gif显示View
 */

public class GifView extends RoundImageView {

    /**
     * 是否是9以上的版本
     */
    private boolean mAboveP;

    /**
     * >=9加载gif的动画的drawable
     */
    private volatile AnimatedImageDrawable mAnimatedImageDrawable;

    /**
     * 是否应用反射
     */
    private boolean mReflection;

    public static final String TAG = null;

    /**
     * Raw GIF bytes stored by decode(); the Movie path and the reflective source lookup read them.
     */
    private byte[] mGifData;

    /**
     * GIF file stored by decode(); on P and above, onLayout starts a decode only when this is
     * non-null.
     */
    private File mGifFile;

    /**
     * Colour copied into mPaint on every size change; transparent until
     * setGifRoundWithOverlayColor is called.
     */
    private int mGifRoundWithOverlayColor = Color.TRANSPARENT;

    private Paint mPaint;

    private Path mPath;

    /**
     * Ratio from movie pixels to view pixels, computed in onMeasure; it is at most 1, so the movie
     * is shrunk to fit but never enlarged.
     */
    private float mScaleFactor;

    /**
     * Offset in view pixels that centres the scaled movie, set in onLayout together with mTop.
     */
    private float mLeft;

    private float mTop;

    /**
     * Playback position in milliseconds within the movie's duration, handed to Movie.setTime
     * before each frame is drawn.
     */
    private int mCurrentAnimationTime;

    private Movie mMovie;

    /**
     * Uptime when playback began; zero means not started yet, so the first call to
     * updateAnimationTime sets it.
     */
    private long mMovieStart;

    /**
     * 是否可见
     */
    private boolean mVisible;

    /**
     * Movie size after scaling; it becomes the measured dimension and is also used to centre the
     * frame.
     */
    private int mMeasuredWidth;

    private int mMeasuredHeight;

    /**
     * Eight values, an x and a y radius for each corner, in the form Path.addRoundRect expects;
     * stays null when the radius is 0, and draw() then skips rounding.
     */
    private float[] mCorners;

    /**
     * 是否暂停
     */
    private volatile boolean mPause;

    private RoundViewDelegate mRoundViewDelegate;

    /**
     * Size used by the last P-path decode; -1 forces onLayout to decode again, and positive values
     * become the decoder's target size. Volatile because the worker thread reads it during
     * decoding.
     */
    private volatile int mLastWidth = 0;

    private volatile int mLastHeight = 0;

    public GifView(Context context, int radii) {
        super(context, radii);
        // The same radius is used for every corner on both axes.
        if (radii != 0) {
            mCorners = new float[]{
                    radii, radii,
                    radii, radii,
                    radii, radii,
                    radii, radii};
        }
        init(context);
    }

    private void addRoundRectPath(int width, int height) {
        // Rebuilds the path for the new size; without corners it stays empty. The inverse even-odd
        // fill set in init means filling this path covers the area outside the rounded rectangle.
        mPath.reset();
        if (mCorners != null) {
            mPath.addRoundRect(new RectF(0, 0, width, height), mCorners, Path.Direction.CCW);
        }
    }

    /**
     * 创建ImageDecoder.Source
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private ImageDecoder.Source createSource(byte[] gifData, File gifFile) {
        ImageDecoder.Source source = null;
        try {
            // Builds the source from the file alone; any failure, such as a null file, is
            // swallowed and yields null.
            source = ImageDecoder.createSource(gifFile);
        } catch (Throwable e) {

        }
        return source;
    }

    /**
     * 解析gif文件
     */
    private Movie decodeByteArray(byte[] gifData) {
        Movie movie = null;
        try {
            // A null array throws inside the try, so a call with only a file yields a null Movie.
            movie = Movie.decodeByteArray(gifData, 0, gifData.length);
        } catch (Throwable e) {

        }
        return movie;
    }

    /**
     * 解码gif为AnimatedImageDrawable
     */
    @TargetApi(Build.VERSION_CODES.P)
    private AnimatedImageDrawable decodeDrawable(byte[] gifData, File gifFile) {
        ImageDecoder.Source source = null;
        // Looks up, by name, a static ImageDecoder factory taking Resources and an InputStream and
        // calls it on the bytes; any failure leaves source null, so the file-based source is used.
        if (mReflection) {
            try {
                Method method = ImageDecoder.class.getMethod(StringDecryptor.decrypt2(new byte[]{}, 165), Resources.class, InputStream.class);
                source = (ImageDecoder.Source) method.invoke(null, getResources(), new ByteArrayInputStream(gifData));
            } catch (Throwable e) {

            }
        }
        if (source == null) {
            source = createSource(gifData, gifFile);
        }
        // A null source makes the overload throw inside its own try, so the result is then null.
        return decodeDrawable(source);
    }

    /**
     * 绘制当前帧动画/gif
     */
    private void drawMovieFrame(Canvas canvas) {
        if (mMovie != null) {
            mMovie.setTime(mCurrentAnimationTime);
            canvas.save();
            canvas.scale(mScaleFactor, mScaleFactor);
            // The canvas is already scaled, so the offsets are divided by the factor to land at
            // mLeft/mTop on screen: factor 0.5 and mLeft 20 draw at 40 in scaled units, which is
            // 20 view pixels.
            mMovie.draw(canvas, mLeft / mScaleFactor, mTop / mScaleFactor);
            canvas.restore();
        }
    }

    /**
     * 此控件包裹布局的颜色
     * 给画笔填充背景颜色使圆角边缘矩形美观
     */
    private int getPaintColor(ViewParent parent) {
        if (parent == null) {
            return 0;
        }
        if (!(parent instanceof View)) {
            return 0;
        }
        View view = ((View) parent);
        int ret = getViewBackgroundColor(view);
        if (ret == 0) {
            return getPaintColor(view.getParent());
        } else {
            return ret;
        }
    }

    private int getViewBackgroundColor(View view) {
        int ret = 0;
        Drawable drawableBg = view.getBackground();
        if (drawableBg != null) {
            Class cls = drawableBg.getClass();
            if (cls == null) {
                return 0;
            }
            try {
                Field field = cls.getDeclaredField(StringDecoder.decode(new byte[]{}, 64));
                field.setAccessible(true);
                Object drawable = field.get(drawableBg);
                Field fieldInt = drawable.getClass().getDeclaredField(StringDecryptor.decrypt2(new byte[]{}, 237));
                fieldInt.setAccessible(true);
                ret = (Integer) fieldInt.get(drawable);
            } catch (Exception e) {
                VADLog.w(StringDecryptor.decrypt2(new byte[]{}, 169), StringDecoder.decode(new byte[]{}, 23) + e.getMessage());
            }
        }
        return ret;
    }

    private void initPaintColor() {
        int paintColor = getPaintColor(getParent());
        if (paintColor == 0) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    new int[]{
                            /* Android的主题默认背景 */
                            android.R.attr.colorBackground
                    });
            paintColor = a.getColor(0, 0);
            a.recycle();
        }
        mPaint.setColor(paintColor);
    }

    private void invalidateMovie() {
        // Frames are requested only on the pre-P Movie path while visible; this check is what ends
        // the onDraw loop once the view is hidden.
        if (mMovie != null && !mAboveP && mVisible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    private void updateAnimationTime() {
        if (mMovie != null) {
            long now = SystemClock.uptimeMillis();
            if (mMovieStart == 0) {
                // first time
                mMovieStart = now;
            }
            int dur = mMovie.duration();
            // A zero duration is treated as 1000 ms so the modulo below never divides by zero.
            if (dur == 0) {
                dur = 1000;
            }
            // Loops by taking elapsed time modulo duration: start 5000, now 7300, duration 1000
            // gives position 300.
            mCurrentAnimationTime = (int) ((now - mMovieStart) % dur);
        }
    }

    /**
     * 提供调用方设置gif数据
     */
    public void decode(final byte[] gifData, File gifFile) {
        this.mGifData = gifData;
        this.mGifFile = gifFile;
        // When both inputs are null, only the nulls are stored and nothing is decoded or redrawn.
        if (gifData != null || gifFile != null) {
            if (!mAboveP) {
                mMovie = decodeByteArray(gifData);
                setGif(true);
                if (!mAboveP) {
                    // Movie frames are drawn on a software layer, not on a hardware-accelerated
                    // canvas.
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                requestLayout();
                invalidateMovie();
            } else {///androidP
                mLastWidth = -1;///onLayout decodes the new gif even at the same size
                requestLayout();
                invalidateMovie();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // Without corner radii the view draws normally with no rounding layer.
            if (mCorners == null) {
                super.draw(canvas);
                return;
            }
            // On the P path with nothing to draw, the rounding layer is skipped.
            if (getDrawable() == null && getBackground() == null && mMovie == null && mAboveP) {
                super.draw(canvas);
                return;
            }
            if (canvas.isHardwareAccelerated() && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            float[] corner = mCorners;
            // canvasSetLayer saves canvas state that the restore after super.draw pops, so the two
            // calls must stay paired; any exception here is swallowed.
            mRoundViewDelegate.canvasSetLayer(canvas, corner);
            super.draw(canvas);
            canvas.restore();
        } catch (Exception e) {
        }
    }

    public void init(Context context) {
        mPath = new Path();
        mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The playback path is chosen once here and holds for the life of the view.
        mAboveP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        mReflection = false;
        mVisible = true;
        mRoundViewDelegate = new RoundViewDelegate(this,context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no Movie or on P and above, the image view draws its own drawable, which may be the
        // AnimatedImageDrawable.
        if (mMovie == null || mAboveP) {
            super.onDraw(canvas);
            drawRound(canvas);
        } else {
            try { ///gif动画
                if (!mPause) {
                    // While running, the frame time advances and invalidateMovie schedules the
                    // next onDraw, forming a loop; while paused, the same frame is redrawn and no
                    // further frame is scheduled.
                    updateAnimationTime();
                    drawMovieFrame(canvas);
                    drawRound(canvas);
                    invalidateMovie();
                } else {
                    drawMovieFrame(canvas);
                    drawRound(canvas);
                }
            } catch (Throwable e) {

            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int viewW = getWidth();
        int viewH = getHeight();
        if (mMovie == null || mAboveP) {
            // A decode starts only when the size changed or decode() reset mLastWidth to -1; the
            // size is stored first, so later layouts at the same size do not decode again.
            if (mGifFile != null///缓存的是gif文件
                    && mAboveP
                    && (mLastWidth != viewW || mLastHeight != viewH)) {///Android P
                mLastWidth = viewW;
                mLastHeight = viewH;
                if (mAnimatedImageDrawable != null) {
                    try {
                        // The old drawable is stopped before a new one replaces it.
                        mAnimatedImageDrawable.stop();
                    } catch (Exception e) {
                        VADLog.w(StringDecoder.decode(new byte[]{}, 149), StringDecryptor.decrypt2(new byte[]{}, 147) + e.getMessage());
                    }
                }
                // Decoding runs off the UI thread; the header callback reads
                // mLastWidth/mLastHeight at that time to choose the output size.
                WorkerThread.submitOnExecutor(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        try {
                            mAnimatedImageDrawable = decodeDrawable(mGifData, mGifFile);
                            // The local copy lets the UI-thread runnable use this decode's result
                            // even if a later decode overwrites the field first.
                            final AnimatedImageDrawable animatedImageDrawable = mAnimatedImageDrawable;
                            GifView.this.post(new SafeRunnable() {
                                @Override
                                public void safelyRun() {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                        // A null result is still passed in, which clears the
                                        // previous image.
                                        GifView.this.setImageDrawable(animatedImageDrawable);
                                    }
                                    // The drawable starts only when not paused; otherwise it is
                                    // shown on its first frame.
                                    if (animatedImageDrawable != null && !mPause) {
                                        animatedImageDrawable.start();
                                    }
                                    setGif(true);
                                }
                            });
                        } catch (Exception e) {
                            VADLog.w(StringDecryptor.decrypt2(new byte[]{}, 238), StringDecryptor.decrypt2(new byte[]{}, 116) + e.getMessage());
                        }
                        return null;
                    }
                });
            }
        } else {
            // Centres the scaled movie: a 300-wide view and a 200-wide movie give mLeft 50.
            mLeft = (viewW - mMeasuredWidth) / 2f;
            mTop = (viewH - mMeasuredHeight) / 2f;
        }
        // Rounded-rect bounds follow the full view size after each layout.
        mRoundViewDelegate.roundRectSet(getWidth(), getHeight());
        // Visibility is refreshed on every layout, which controls whether invalidateMovie keeps
        // requesting frames.
        mVisible = getVisibility() == VISIBLE;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the Movie path overrides the size; on P and above the image view's own measurement
        // stands.
        if (!mAboveP) {
            if (mMovie != null) { ///gif文件 计算动画相对窗口的位置和缩放比例
                float scaleW, scaleH;
                scaleW = scaleH = 1;
                int moviewWidth = mMovie.width();
                int movieHeight = mMovie.height();
                // An UNSPECIFIED mode sets no limit, so that axis keeps a ratio of 1.
                if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                    int maximumWidth = View.MeasureSpec.getSize(widthMeasureSpec);
                    if (moviewWidth > maximumWidth) {
                        scaleW = (float) moviewWidth / (float) maximumWidth;
                    }
                }
                if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                    int maximumHeight = View.MeasureSpec.getSize(heightMeasureSpec);
                    if (movieHeight > maximumHeight) {
                        scaleH = (float) movieHeight / (float) maximumHeight;
                    }
                }
                // The larger ratio wins so both axes fit and the aspect is kept: a 400x200 movie
                // in 200x200 gives ratios 2 and 1, factor 0.5, measured 200x100.
                mScaleFactor = 1 / Math.max(scaleW, scaleH);
                mMeasuredWidth = (int) (moviewWidth * mScaleFactor);
                mMeasuredHeight = (int) (movieHeight * mScaleFactor);
                setMeasuredDimension(mMeasuredWidth, mMeasuredHeight);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        if (mMovie != null) {
            // Turning the screen off stops the frame loop, and turning it on restarts it through
            // invalidateMovie.
            mVisible = screenState == SCREEN_STATE_ON;
            invalidateMovie();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Paint colour and rounded path are rebuilt for every new size.
        mPaint.setColor(mGifRoundWithOverlayColor);
        addRoundRectPath(w, h);
    }

    @SuppressLint("NewApi")
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mMovie != null) {
            // changedView may be an ancestor, so hiding any ancestor also pauses the Movie loop
            // here.
            mVisible = visibility == VISIBLE;
            invalidateMovie();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (mMovie != null) {
            // A hidden window stops frame requests; becoming visible again restarts them.
            mVisible = visibility == VISIBLE;
            invalidateMovie();
        }
    }

    public void setGifRoundWithOverlayColor(int gifRoundWithOverlayColor) {
        // Takes effect at the next size change, when onSizeChanged copies it into the paint.
        this.mGifRoundWithOverlayColor = gifRoundWithOverlayColor;
    }

    /**
     * Decode a AnimatedImageDrawable
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private AnimatedImageDrawable decodeDrawable(ImageDecoder.Source source) {
        AnimatedImageDrawable ret = null;
        try {
            Drawable d = ImageDecoder.decodeDrawable(source, new ImageDecoder.OnHeaderDecodedListener() {
                @Override
                public void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
                    // Decodes at the last laid-out size when both sides are positive; otherwise
                    // the GIF's own size is used.
                    if (mLastWidth > 0 && mLastHeight > 0 && imageDecoder != null) {
                        imageDecoder.setTargetSize(mLastWidth, mLastHeight);
                    }
                }
            });
            // A decode that gives a non-animated drawable returns null.
            if (d instanceof AnimatedImageDrawable) {
                ret = (AnimatedImageDrawable) d;
            }
        } catch (Throwable e) {

        }
        return ret;
    }

    private void drawRound(Canvas canvas) {
    }
}
