/*
 * Drives the end section of a dynamic reward ad layout. setData stores the ad and starts preparing
 * a blurred background. attach then finds the end-section nodes by name in the virtual view tree
 * and keeps typed references, leaving the end layout and card invisible. Callers choose one of two
 * end states: showEndCard reveals a static card with a background bitmap, while renderWeb plus
 * showWeb load and reveal the NWeb page. The render methods fill the install button, rating,
 * download count, icon and tag, and the lifecycle, mute and callback calls pass through to the
 * NWeb. showEndCard and renderWeb read what setData stored, so setData must run first.
 */
package com.vivo.mobilead.unified.base.view.reward.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.Video;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.dynamic.view.NInstall;
import com.vivo.mobilead.unified.base.dynamic.view.NRating;
import com.vivo.mobilead.unified.base.dynamic.view.NWeb;
import com.vivo.mobilead.unified.base.view.reward.DynamicRewardAdView;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.Fastblur;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class RewardEndManager {
    public static final String TAG = null;

    private Context mContext;
    private NWeb mNWeb;
    private ADItemData mAdItemData;
    private BackUrlInfo backUrlInfo;
    /**
     * These hold the last values given to setInteract and setSmartH5. Each value is also forwarded
     * to the NWeb when one exists at call time.
     */
    private boolean mIsInteract;
    private boolean mSmartH5;
    /**
     * Saved by setData and handed unchanged to NWeb.setData by renderWeb. Until setData runs they
     * hold null and 0.
     */
    private String sourceAppend;
    private String adReportType;
    private int interfaceVersion;
    private int renderType;

    /**
     * Both are set INVISIBLE by attach and made VISIBLE by showEndCard. showWeb shows mEndLay but
     * sets mEndCardLay to GONE.
     */
    private ViewBase mEndLay; // 应该是最后面的大容器
    private ViewBase mEndCardLay; // 应该是衔接视频那张图片
    /**
     * Set by attach. showClose, hideClose and isCloseShown act on its visibility.
     */
    public NativeText mClose2NText;
    /**
     * Each reference below stays null when attach finds no node of the expected type under its
     * name. Every render method checks for null and skips the missing nodes.
     */
    private NInstall mAdBtn2;
    private NRating mRating2;
    private NativeText mRatingNum2NText;
    private NativeText mDownloadNum2NText;
    private NativeImage mdownloadIcon2NImage;
    private NativeText mTagText2NText;
    private NativeImage mTag2Image;
    private ViewBase mRatingDivider2ViewBase;

    public RewardEndManager(Context context) {
        mContext = context;
    }

    /**
     * adItemData must not be null, because its report type is read at once and preLoadFastBlur
     * reads it again. No view is touched here, so this can run before attach.
     */
    public void setData(final ADItemData adItemData, String sourceAppend, BackUrlInfo mBackUrlInfo,
            int interfaceVersion, int renderType) {
        mAdItemData = adItemData;
        mAdItemData = adItemData;
        backUrlInfo = mBackUrlInfo;
        this.sourceAppend = sourceAppend;
        adReportType = adItemData.getAdReportType();
        this.interfaceVersion = interfaceVersion;
        this.renderType = renderType;
        preLoadFastBlur();
    }


    /**
     * Filled in asynchronously by the blur callback. showEndCard prefers it over fetching the
     * preview again. It stays null when the blur was skipped, failed, or has not finished yet.
     */
    private Bitmap blurBitmapGlobal;

    /**
     * No blur is prepared when the ad carries render HTML. Otherwise the preview image is fetched
     * now, so the blur can be ready before the end card is shown.
     */
    private void preLoadFastBlur() {
        if (TextUtils.isEmpty(mAdItemData.getRenderHtml())) { // 加载远程最后一帧 提前准备模糊背景图
            preLoadFastBlurImg(mAdItemData);
        }
    }

    /**
     * Only ad styles 2, 8 and 12 that have a video are handled. For any other style
     * blurBitmapGlobal stays null, and showEndCard loads the preview itself.
     */
    private void preLoadFastBlurImg(final ADItemData fromAdItemData) {
        final int adStyle = fromAdItemData.getAdStyle();
        final Video video = fromAdItemData.getVideo();
        if (video == null) {
            return;
        }

        final String url = video.getPreviewImgUrl();
        if (adStyle == 2 || adStyle == 8 || adStyle == 12) {
            // With the loader switch on, the preview is fetched asynchronously and blurred in the
            // success callback. With it off, MaterialHelper returns the bitmap synchronously on
            // this thread, and a null result is dropped by fastBlurInner.
            if (fromAdItemData.getImageLoaderSwitch()) {
                VivoImageloader.get().loadImage(url,
                        new SimpleImageLoadLoadListener() {
                            @Override
                            public void onSuccess(String imgUrl, Bitmap loadBitmap) {

                                fastBlurInner(loadBitmap);
                            }
                        });
            } else {
                Bitmap blurBitmap = MaterialHelper.from().getBitmap(url);
                fastBlurInner(blurBitmap);
            }
        }
    }

    /**
     * A blur is made only when the picture's orientation differs from the screen's. On a portrait
     * screen, a 1280x720 preview is blurred and a 720x1280 one is not. A square bitmap is blurred
     * in either orientation, since neither strict comparison holds.
     */
    private void fastBlurInner(Bitmap loadBitmap) {

        if (loadBitmap == null || loadBitmap.isRecycled()) {
            return;
        }

        // No app info, or a direction of 0, also means no blur.
        if (mAdItemData.getNormalAppInfo() == null) {
            return;
        }
        if (mAdItemData.getNormalAppInfo().getDirection() == 0) {
            return;
        }

        boolean isBlurLoadNeeded = true;
        if (DeviceInfo.isLandscape(mContext)) {
            if (loadBitmap.getWidth() > loadBitmap.getHeight()) { // 是横屏广告并且视频界面是横屏
                isBlurLoadNeeded = false;
            }
        } else { // 竖屏同上
            if (loadBitmap.getWidth() < loadBitmap.getHeight()) {
                isBlurLoadNeeded = false;
            }
        }
        if (isBlurLoadNeeded) {
            // Fastblur takes the arguments 1.0F and 20 and returns its result through the listener
            // rather than as a return value. An error is only logged, so blurBitmapGlobal stays
            // null.
            Fastblur.fastBlur(loadBitmap, 1.0F, 20,
                    new Fastblur.FastBlurListener() {
                        @Override
                        public void onError() {
                            VADLog.e(StringDecryptor.decrypt2(new byte[]{}, 223),
                                    StringDecoder.decode(new byte[]{}, 58));
                        }

                        @Override
                        public void onReady(Bitmap result) {

                            // The result is kept only while the host Activity is not finishing and
                            // the bitmap is usable, so a callback that arrives after the screen
                            // closes stores nothing.
                            if (!isFinish(mContext) && result != null && !result.isRecycled()) {
                                blurBitmapGlobal = result;
                            }
                        }
                    });
        }
    }

    /**
     * Contexts that are not an Activity are never treated as finishing.
     */
    private boolean isFinish(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }

    /**
     * A null tree returns at once and leaves every reference as it was. Call this before the show
     * and render methods, which do nothing for nodes that were not found.
     */
    public void attach(final DynamicRewardAdView rewardAdView, ViewBase virtualView) {
        if (virtualView == null) {
            return;
        }

        mEndLay = virtualView.findViewBaseByName(
                StringDecoder.decode(new byte[]{}, 149));
        mEndCardLay = virtualView.findViewBaseByName(
                StringDecryptor.decrypt2(new byte[]{}, 113));

        // The nodes are set INVISIBLE rather than GONE, so they keep their layout space until
        // showEndCard or showWeb reveals them.
        if (mEndLay != null) {
            mEndLay.setVisibility(ViewBase.INVISIBLE);
        }
        if (mEndCardLay != null) {
            mEndCardLay.setVisibility(ViewBase.INVISIBLE);
        }

        ViewBase web2ViewBase = virtualView.findViewBaseByName(
                StringDecoder.decode(new byte[]{}, 107));
        if (web2ViewBase instanceof NWeb) {
            mNWeb = (NWeb) web2ViewBase;
        }

        // The tag text, tag image and placeholder are searched only inside the tag container. The
        // image lookup uses the same name string as the web lookup above, but in this narrower
        // scope. The placeholder is hidden at once.
        ViewBase tagContainerLay = virtualView.findViewBaseByName(
                StringDecryptor.decrypt2(new byte[]{}, 67));
        if (tagContainerLay != null) {
            ViewBase tagText = tagContainerLay.findViewBaseByName(
                    StringDecryptor.decrypt2(new byte[]{}, 169));
            if (tagText instanceof NativeText) {
                mTagText2NText = (NativeText) tagText;
            }
            ViewBase tagViewBase = tagContainerLay.findViewBaseByName(
                    StringDecoder.decode(new byte[]{}, 107));
            if (tagViewBase instanceof NativeImage) {
                mTag2Image = (NativeImage) tagViewBase;
            }
            ViewBase tagPlaceholderViewBaseTemp = tagContainerLay.findViewBaseByName(
                    StringDecoder.decode(new byte[]{}, 238));
            if (tagPlaceholderViewBaseTemp != null) {
                tagPlaceholderViewBaseTemp.setVisibility(ViewBase.GONE);
            }
        }

        ViewBase closeVV = virtualView.findViewBaseByName(
                StringDecoder.decode(new byte[]{}, 252));
        if (closeVV instanceof NativeText) {
            final NativeText closeNt = (NativeText) closeVV;
            mClose2NText = closeNt;
            View closeNtView = closeNt.getNativeView();
            if (closeNtView != null) {
                // DOWN and UP are consumed only when the close text is clickable or isClick2 is
                // set. On UP the handler also calls endClose on the reward view, if one was
                // passed. Any other action, and any event while the text is not clickable, returns
                // false so the view's default handling runs.
                closeNtView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        boolean isClickBtn = closeNt.isClickable() || closeNt.isClick2();//外界定义
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            if (isClickBtn) {
                                return true;
                            }
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            if (isClickBtn) {
                                if (rewardAdView != null) {
                                    rewardAdView.endClose();
                                }
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }
            // A default label is set only when the template gave the close text none.
            if (com.vivo.advv.TextUtils.isEmpty(closeNt.getText())) {
                closeNt.setText(StringDecoder.decode(new byte[]{}, 22));
            }
        }

        ViewBase adBtnVV = virtualView.findViewBaseByName(
                StringDecryptor.decrypt2(new byte[]{}, 159));
        if (adBtnVV instanceof NInstall) {
            mAdBtn2 = (NInstall) adBtnVV;
        }

        ViewBase ratingVV = virtualView.findViewBaseByName(
                StringDecoder.decode(new byte[]{}, 165));
        if (ratingVV instanceof NRating) {
            mRating2 = (NRating) ratingVV;
        }

        ViewBase ratingNumVV = virtualView.findViewBaseByName(
                StringDecryptor.decrypt2(new byte[]{}, 248));
        if (ratingNumVV instanceof NativeText) {
            mRatingNum2NText = (NativeText) ratingNumVV;
        }

        ViewBase downloadNumVV = virtualView.findViewBaseByName(
                StringDecoder.decode(new byte[]{}, 104));
        if (downloadNumVV instanceof NativeText) {
            mDownloadNum2NText = (NativeText) downloadNumVV;
        }

        ViewBase downloadIconVV = virtualView.findViewBaseByName(
                StringDecoder.decode(new byte[]{}, 9));
        if (downloadIconVV instanceof NativeImage) {
            mdownloadIcon2NImage = (NativeImage) downloadIconVV;
        }

        // This node is kept without a type check because only its visibility is ever changed.
        mRatingDivider2ViewBase = virtualView.findViewBaseByName(
                StringDecryptor.decrypt2(new byte[]{}, 17));
    }

    /**
     * This method and the pass-through methods below act only when attach found an NWeb, so calls
     * made earlier are dropped. setInteract and setSmartH5 still store their value in fields.
     */
    public void resume() {
        if (mNWeb != null) {
            mNWeb.resume();
        }
    }

    public void pause() {
        if (mNWeb != null) {
            mNWeb.pause();
        }
    }

    public void destroy() {
        if (mNWeb != null) {
            mNWeb.destroy();
        }
    }

    public void setMute(boolean mute) {
        if (mNWeb != null) {
            mNWeb.setMute(mute);
        }
    }

    public void setInteract(boolean isInteract) {
        mIsInteract = isInteract;
        if (mNWeb != null) {
            mNWeb.setInteract(isInteract);
        }
    }

    public void setSmartH5(boolean smartH5) {
        mSmartH5 = smartH5;
        if (mNWeb != null) {
            mNWeb.setSmartH5(mSmartH5);
        }
    }

    public void setFrom(int mFrom) {
        if (mNWeb != null) {
            mNWeb.setFrom(mFrom);
        }
    }

    public void setRewardWebViewCallback(RewardWebViewCallback rewardWebViewCallback) {
        if (mNWeb != null) {
            mNWeb.setWebCallback(rewardWebViewCallback);
        }
    }

    /**
     * Shows the static card and hides the web page. The background is taken from the first source
     * that yields a bitmap: the prepared blur, then the preview image from MaterialHelper, then a
     * bundled asset. With none of them, the card keeps its current background. Uses mAdItemData,
     * so setData must have run.
     */
    public void showEndCard() {
        if (mEndLay != null) {
            mEndLay.setVisibility(ViewBase.VISIBLE);
        }
        if (mEndCardLay != null) {
            mEndCardLay.setVisibility(ViewBase.VISIBLE);
        }
        if (mNWeb != null) {
            mNWeb.setVisibility(ViewBase.GONE);
        }

        String blurEndCardUrl = "";

        Video video = mAdItemData.getVideo();
        if (video == null) {
            blurEndCardUrl = "";
        } else {
            blurEndCardUrl = video.getPreviewImgUrl();
        }

        Bitmap loadBitmap = null;
        if (blurBitmapGlobal != null && !blurBitmapGlobal.isRecycled()) {
            loadBitmap = blurBitmapGlobal;
        } else if (!TextUtils.isEmpty(blurEndCardUrl)) {
            loadBitmap = MaterialHelper.from().getBitmap(blurEndCardUrl);
        }
        if (loadBitmap == null) {
            String endCardAssetsPath = StringDecryptor
                    .decrypt2(new byte[]{}, 220);
            loadBitmap = AssetsTool.getBitmap(mContext, endCardAssetsPath);
        }
        if (loadBitmap == null) {
            return;
        }
        // A bitmap whose orientation does not match the screen is drawn as a repeating shader
        // paint, and a matching one is set as a plain background image. On a landscape screen, a
        // 720x1280 bitmap goes to the shader and a 1280x720 one goes to the background. Square
        // bitmaps go to the shader in both orientations.
        Paint paint = null;
        if (DeviceInfo.isLandscape(mContext)) {
            if (loadBitmap.getHeight() >= loadBitmap.getWidth()) {
                paint = new Paint();
                BitmapShader bitmapShader = new BitmapShader(loadBitmap,
                        Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setShader(bitmapShader);
            }
        } else { // 竖屏
            if (loadBitmap.getHeight() <= loadBitmap.getWidth()) {
                paint = new Paint();
                BitmapShader bitmapShader = new BitmapShader(loadBitmap,
                        Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setShader(bitmapShader);
            }
        }

        // Without an end card node the bitmap is loaded but not applied.
        if (mEndCardLay != null) {
            if (paint != null) {
                mEndCardLay.setShaderPaint(paint);
            } else {
                mEndCardLay.setBackgroundImg(loadBitmap);
            }
        }
    }

    /**
     * Only the end layout is set to GONE. The card, web and close text keep their own visibility,
     * so showEndCard or showWeb can reveal the section again.
     */
    public void hide() {
        if (mEndLay != null) {
            mEndLay.setVisibility(ViewBase.GONE);
        }
    }

    /**
     * False when attach found no end layout. Otherwise true while the layout is VISIBLE, not while
     * it is INVISIBLE or GONE.
     */
    public boolean isEndShown() {
        return mEndLay != null && mEndLay.getVisibility() == ViewBase.VISIBLE;
    }

    public void showClose() {
        if (mClose2NText != null) {
            mClose2NText.setVisibility(ViewBase.VISIBLE);
        }
    }

    public void hideClose() {
        if (mClose2NText != null) {
            mClose2NText.setVisibility(ViewBase.GONE);
        }
    }

    /**
     * False when attach found no close text.
     */
    public boolean isCloseShown() {
        return mClose2NText != null && mClose2NText.getVisibility() == ViewBase.VISIBLE;
    }

    /**
     * The whole ad item is passed, and the install button derives its own text from it.
     */
    public void renderAdBtn() {
        if (mAdBtn2 != null) {
            mAdBtn2.setText(mAdItemData);
        }
    }

    /**
     * With app info, the score is clamped to 4..5 for display: 3.2 shows as 4.0, 4.6 as 4.6 and
     * 5.3 as 5.0. Text comes from string concatenation of the float, hence the trailing ".0".
     * Without app info, every rating and download node is hidden.
     */
    public void renderRatingAndDownloadNum(Context context) {
        if (mAdItemData == null) {
            return;
        }
        final NormalAppInfo appInfo = mAdItemData.getNormalAppInfo();
        final float score = appInfo != null ? appInfo.getScore() : 4;

        if (appInfo != null) {
            float showScore = score < 4 ? 4 : score;
            showScore = showScore > 5 ? 5 : showScore;
            if (mRating2 != null) {
                mRating2.setRating(showScore);
            }

            if (mRatingNum2NText != null) {
                // Template text takes priority: the score is written only when the node has no
                // text.
                if (com.vivo.advv.TextUtils.isEmpty(mRatingNum2NText.getText())) {
                    mRatingNum2NText.setText("" + showScore);
                }
            }

            // The download count is written, with a suffix added, only when the count is non-empty
            // and the node has no text.
            if (mDownloadNum2NText != null && com.vivo.advv.TextUtils.isEmpty(mDownloadNum2NText.getText())) {
                String downloadCount = appInfo.getDownloadCount();
                if (!com.vivo.advv.TextUtils.isEmpty(downloadCount)) {
                    mDownloadNum2NText.setText(downloadCount + StringDecoder.decode(new byte[]{}, 159));
                }
            }

            // A bundled asset icon is used only when the template gave the image no source.
            if (mdownloadIcon2NImage != null) {
                if (com.vivo.advv.TextUtils.isEmpty(mdownloadIcon2NImage.getSrc())) {
                    String name = StringDecoder.decode(new byte[]{}, 128);
                    Drawable drawable = AssetsTool.getDrawable(context, name);
                    mdownloadIcon2NImage.setImageDrawable(drawable, true);
                }
            }
        } else {
            if (mRating2 != null) {
                mRating2.setVisibility(ViewBase.GONE);
            }
            if (mRatingNum2NText != null) {
                mRatingNum2NText.setVisibility(ViewBase.GONE);
            }
            if (mRatingDivider2ViewBase != null) {
                mRatingDivider2ViewBase.setVisibility(ViewBase.GONE);
            }
            if (mDownloadNum2NText != null) {
                mDownloadNum2NText.setVisibility(ViewBase.GONE);
            }
            if (mdownloadIcon2NImage != null) {
                mdownloadIcon2NImage.setVisibility(ViewBase.GONE);
            }
        }
    }

    /**
     * A null bitmap hides the tag image. An empty tag leaves the tag text unchanged, so template
     * text survives.
     */
    public void renderTag(String tag, Bitmap bitmap) {
        if (bitmap != null) {
            if (mTag2Image != null) {
                mTag2Image.setBitmap(bitmap);
            }
        } else {
            if (mTag2Image != null) {
                mTag2Image.setVisibility(ViewBase.GONE);
            }
        }
        if (mTagText2NText != null) {
            if (!TextUtils.isEmpty(tag)) {
                mTagText2NText.setText(tag);
            }
        }
    }

    /**
     * Any earlier web content is not cleared here. The page is loaded but stays hidden until
     * showWeb.
     */
    public void renderWeb() {
        if (mNWeb != null) {
            mNWeb.setData(mAdItemData, sourceAppend, backUrlInfo, interfaceVersion, renderType);
        }
    }

    /**
     * Makes the opposite choice from showEndCard. The end layout is shown, the card is set to GONE
     * and the web is made visible.
     */
    public void showWeb() {
        if (mEndLay != null) {
            mEndLay.setVisibility(ViewBase.VISIBLE);
        }

        if (mEndCardLay != null) {
            mEndCardLay.setVisibility(ViewBase.GONE);
        }

        if (mNWeb != null) {
            mNWeb.setVisibility(ViewBase.VISIBLE);
            // 内容预加载逻辑
            mNWeb.setPreloadFlag(0);
            mNWeb.notifyPageDisplay();
        }
    }
}
