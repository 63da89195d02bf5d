/*
 * Loads, shows and tears down two kinds of vivo ads for one Activity: full-screen video
 * interstitials and self-rendered native "msg" panels. Each kind follows a load-then-open order
 * keyed by the ADParam id: a load call asks the SDK for an ad and, on success, stores it in a
 * SparseArray, and the matching open call later looks it up by the same id. Results flow back
 * through ADParam status setters and ADManager.onADTJ. Only one interstitial is in flight at a
 * time, with one pending request queued. The last opened native video view is shared with the
 * Activity lifecycle hooks at the bottom, which pause, resume or release it.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.bytedance.sdk.openadsdk.adhost.R;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.VivoUtils.NativeImageView;
import com.norneVio.adapter.VivoAdapter;
import com.norneVio.utils.NormalLoadPictrue;
import com.libVigame.VigameLog;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

import java.util.List;

/**
 * setActivity must be called before any load or open, since every SDK object, inflater and
 * AudioManager lookup goes through mActivity.
 */
public class VivoNativeMAgent {
    private final String TAG = "VivoNativeMAgent";
    private Activity mActivity;
    /**
     * Built native panels waiting to be opened, keyed by ADParam id; loadVivoMsg adds entries and
     * closeMsg removes them.
     */
    private SparseArray<VivoNativeAdContainer> msgViewMap = new SparseArray();
    /**
     * Cleared by the first loadMsg call, so only the first native load of this instance gets the 5
     * s delay.
     */
    private boolean isFirstTime = true;
    /**
     * The video view of the most recently opened native panel, or null; it is shared by closeMsg,
     * onResume, onPause and onDestroy.
     */
    private NativeVideoView mNativeVideoView;
    /**
     * Video views for panels whose material mode is 4, keyed by the same id as msgViewMap, so
     * openMsg can start playback.
     */
    private SparseArray<NativeVideoView> msgVideoArray = new SparseArray();
    /**
     * Interstitial ads that have been requested and not yet failed or closed; any entry at all
     * makes a new load wait in videoOpenParam.
     */
    private SparseArray<UnifiedVivoInterstitialAd> mVideodMap = new SparseArray();

    public boolean isQQVideo;

    /**
     * Music stream volume captured just before an interstitial is shown and written back when it
     * closes.
     */
    private int currentVol = 0;
    /**
     * Holds a single pending request, so a second request queued while one is pending overwrites
     * the first.
     */
    private ADParam videoOpenParam;//关了后需要打开的

    public void setActivity(Activity ac) {
        mActivity = ac;
    }

    /**
     * An ad is added to mVideodMap as soon as loadVideoAd is called, not when it becomes ready.
     * Openers therefore find it by id even before onAdReady, and any later load is deferred until
     * this one fails or closes.
     */
    public void loadVideoIntersitial(ADParam adParam) {
        final AdParams adparams = new AdParams.Builder(adParam.getCode()).build();
        if (mVideodMap.size() > 0) {//如果此时已经有视频存在，则加入缓存
            videoOpenParam = adParam;
            return;
        }
        // The listener callbacks report to ADManager with these pairs: (1, 1) on show, (0, 0) on
        // failure, (0, 1) when ready and (2, 1) on click.
        final UnifiedVivoInterstitialAd videoAd = new UnifiedVivoInterstitialAd(mActivity, new UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdShow() {
                VigameLog.i(TAG, "video show");
                adParam.openSuccess();
                ADManager.getInstance().onADTJ(adParam, 1, 1);
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                VigameLog.i(TAG, "video load fail" + vivoAdError.toString());
                ADManager.getInstance().onADTJ(adParam, 0, 0);
                adParam.setStatusLoadFail();
                mVideodMap.remove(adParam.getId());
                // The pending param is copied and the field cleared before the recursive load. If
                // that load is deferred again, it can store itself back in videoOpenParam without
                // being wiped afterwards.
                if (videoOpenParam != null) {
                    ADParam nextParam = videoOpenParam;
                    videoOpenParam = null;
                    loadVideoIntersitial(nextParam);
                }
            }

            @Override
            public void onAdReady() {
                VigameLog.i(TAG, "video load success");
                adParam.setStatusLoadSuccess();
                ADManager.getInstance().onADTJ(adParam, 0, 1);
            }

            @Override
            public void onAdClick() {
                VigameLog.i(TAG, "video clicked");
                ADManager.getInstance().onADTJ(adParam, 2, 1);
                adParam.onClicked();
            }

            @Override
            public void onAdClose() {
                VigameLog.i(TAG, "video closed");
                // Restores the volume saved by openVideoIntersitial. If no open happened first,
                // currentVol still holds its last value, which starts at 0.
                AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol, 0);

                adParam.setStatusClosed();
                // The entry is removed before the queued load runs, because loadVideoIntersitial
                // defers whenever mVideodMap is non-empty.
                mVideodMap.remove(adParam.getId());

                if (videoOpenParam != null) {
                    loadVideoIntersitial(videoOpenParam);
                    videoOpenParam = null;
                }
            }
        }, adparams);
        videoAd.setMediaListener(new MediaListener() {
            @Override
            public void onVideoStart() {
                VigameLog.i(TAG, "video Start");
            }

            @Override
            public void onVideoPause() {
                VigameLog.i(TAG, "video Pause");
            }

            @Override
            public void onVideoPlay() {
                VigameLog.i(TAG, "video Play");
            }

            @Override
            public void onVideoError(VivoAdError vivoAdError) {
                VigameLog.i(TAG, "video error" + vivoAdError.toString());
            }

            @Override
            public void onVideoCompletion() {
                VigameLog.i(TAG, "video Completion");
            }
        });
        videoAd.loadVideoAd();
        // Keyed by the caller's id, so openVideoIntersitial must be passed an ADParam with the
        // same id.
        mVideodMap.put(adParam.getId(), videoAd);
    }

    public void openVideoIntersitial(ADParam adParam) {
        VigameLog.d(TAG, "Open video .paramId=" + adParam.getId());
        UnifiedVivoInterstitialAd videoAd = mVideodMap.get(adParam.getId());
        if (videoAd != null) {
            // The volume is read before showVideoAd, so onAdClose can put the music stream back to
            // this level.
            AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
            currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            videoAd.showVideoAd(mActivity);
        } else {
            // Nothing was loaded under this id, so the open is reported as failed and the param is
            // marked closed without any SDK call.
            adParam.openFail();
            adParam.setStatusClosed();
            ADManager.getInstance().onADTJ(adParam, 1, 0);
        }
    }

    /**
     * 消息原生，面板原生
     *
     * @param adParam
     */
    public void loadMsg(final ADParam adParam) {
        VigameLog.i(TAG, "loadMsg adParam:" + adParam.getId());
        // The delayed load runs on a Handler bound to the calling thread's Looper, so the first
        // call must come from a thread that has one.
        if (isFirstTime) {
            VigameLog.d(TAG, "It's the first time to loadVivoMsgPlaque, delay 5s");
            isFirstTime = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VigameLog.d(TAG, "5s gone, loadVivoMsgPlaque");
                    loadVivoMsg(adParam);
                }
            }, 5000);
        } else {
            loadVivoMsg(adParam);
        }
    }

    /**
     * Requests one native ad and builds a panel from the first response, choosing a layout by
     * material mode. A panel counts as loaded only once it is stored in msgViewMap, which openMsg
     * reads. Every early return reports a load failure instead.
     */
    private void loadVivoMsg(final ADParam adParam) {

        final NativeAdParams build = new NativeAdParams.Builder(adParam.getCode()).build();
        final VivoNativeAd vivoNativeAd = new VivoNativeAd(mActivity, build, new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> list) {
                // Only the first response is used; an empty list, a null list or a null first
                // element is treated as a failed load in the else branch.
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    final NativeResponse nativeResponse = list.get(0);
                    final RelativeLayout bannerView = (RelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.native_m_msg, null);
                    AQuery aq = new AQuery(bannerView);
                    final NativeImageView msgImg = bannerView.findViewById(R.id.img_big);
                    //判断物料的类型:
                    int flag = nativeResponse.getMaterialMode();
                    // A mode of -1 fails at once, before the title, description, logo and close
                    // button are filled in.
                    if (flag == -1) {
                        adParam.setStatusLoadFail();
                        ADManager.getInstance().onADTJ(adParam, 0, 0);
                        return;
                    }
                    switch (flag) {
                        case 1:// 1 -- 3图，分别展示在左、中、右
                            // At least three image URLs are required. With only two, for example,
                            // the load fails here rather than showing a partial row.
                            if (nativeResponse.getImgUrl() == null || nativeResponse.getImgUrl().size() <= 2) {
                                adParam.setStatusLoadFail();
                                ADManager.getInstance().onADTJ(adParam, 0, 0);
                                return;
                            }
                            // Each image loads asynchronously, while success is reported right
                            // after the loop without waiting for them. A picture that arrives late
                            // is still written into the same bannerView.
                            for (final String url : nativeResponse.getImgUrl()) {
                                if (url != null) {
                                    new NormalLoadPictrue().getPicture(url, new NormalLoadPictrue.PicLoadListener() {
                                        @Override
                                        public void onLoaded(Bitmap bp) {
                                            // The slot comes from indexOf, so if the same URL
                                            // appears twice, both callbacks resolve to the first
                                            // matching index. A URL beyond the third matches no
                                            // slot and is ignored.
                                            if (nativeResponse.getImgUrl().indexOf(url) == 0) {
                                                ImageView left_img = bannerView.findViewById(R.id.img_left);
                                                left_img.setImageBitmap(bp);
                                            } else if (nativeResponse.getImgUrl().indexOf(url) == 1) {

                                                ImageView middle_img = bannerView.findViewById(R.id.img_middle);
                                                middle_img.setImageBitmap(bp);
                                            } else if (nativeResponse.getImgUrl().indexOf(url) == 2) {

                                                ImageView right_img = bannerView.findViewById(R.id.img_right);
                                                right_img.setImageBitmap(bp);
                                            }
                                        }

                                        @Override
                                        public void onFail() {
                                            if (nativeResponse.getImgUrl().indexOf(url) == 0) {
                                                bannerView.findViewById(R.id.img_left).setVisibility(View.GONE);
                                            } else if (nativeResponse.getImgUrl().indexOf(url) == 1) {
                                                bannerView.findViewById(R.id.img_middle).setVisibility(View.GONE);
                                            } else if (nativeResponse.getImgUrl().indexOf(url) == 2) {
                                                bannerView.findViewById(R.id.img_right).setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }
                            }
                            final VivoNativeAdContainer containerView = new VivoNativeAdContainer(mActivity);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            containerView.addView(bannerView, layoutParams);
                            // Registering the container with the response lets the SDK track
                            // impressions and clicks on this view. The two nulls pass no extra
                            // views.
                            nativeResponse.registerView(containerView, null, null);
                            adParam.setStatusLoadSuccess();
                            msgViewMap.put(adParam.getId(), containerView);
                            ADManager.getInstance().onADTJ(adParam, 0, 1);
                            break;
                        case 2:
                        case 3:// 2、3 -- 展示1张大图，没有图片时用图标
                            // The first image URL is preferred and the icon URL is the fallback.
                            // If both are null, the load fails.
                            String msgImgUrl = null;
                            if (nativeResponse.getImgUrl() != null && nativeResponse.getImgUrl().size() > 0) {
                                msgImgUrl = nativeResponse.getImgUrl().get(0);
                            }
                            if (msgImgUrl == null) {
                                msgImgUrl = nativeResponse.getIconUrl();
                            }
                            if (msgImgUrl == null) {
                                adParam.setStatusLoadFail();
                                ADManager.getInstance().onADTJ(adParam, 0, 0);
                                return;
                            } else {
                                VigameLog.i(TAG, "nativeM Msg ImgUrl=" + msgImgUrl);
                                // In this mode the panel is wrapped, registered and stored only
                                // after the image has loaded. A failed image therefore leaves
                                // nothing in msgViewMap for openMsg.
                                msgImg.setImageURL(msgImgUrl, new NativeImageView.SetImgCallBack() {
                                    @Override
                                    public void success() {
                                        VigameLog.i(TAG, "Msg load success");
                                        VivoNativeAdContainer containerView = new VivoNativeAdContainer(mActivity);
                                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                        containerView.addView(bannerView, layoutParams);
                                        nativeResponse.registerView(containerView, null, null);
                                        adParam.setStatusLoadSuccess();
                                        msgViewMap.put(adParam.getId(), containerView);
                                        ADManager.getInstance().onADTJ(adParam, 0, 1);
                                    }

                                    @Override
                                    public void failed() {
                                        VigameLog.i(TAG, "Msg load failed");
                                        adParam.setStatusLoadFail();
                                        ADManager.getInstance().onADTJ(adParam, 0, 0);
                                    }
                                });
                            }
                            break;
                        case 4: // 4 -- 视频，开始播放前先显示大图，播放后隐藏
                            // The cover image is optional here, and its load result has no effect
                            // on the reported status. The panel succeeds even without a picture.
                            String imgUrl = null;
                            if (nativeResponse.getImgUrl() != null && nativeResponse.getImgUrl().size() > 0) {
                                imgUrl = nativeResponse.getImgUrl().get(0);
                            }
                            if (imgUrl != null) {
                                VigameLog.i(TAG, "nativeM Msg ImgUrl=" + imgUrl);
                                msgImg.setImageURL(imgUrl, new NativeImageView.SetImgCallBack() {
                                    @Override
                                    public void success() {
                                        VigameLog.i(TAG, "Msg load success");
                                    }

                                    @Override
                                    public void failed() {
                                        VigameLog.i(TAG, "Msg load failed");
                                    }
                                });
                            }
                            // This local view shadows the field of the same name. It reaches the
                            // field only later, through msgVideoArray, when openMsg runs.
                            NativeVideoView mNativeVideoView = new NativeVideoView(mActivity);
                            FrameLayout videoContainer = bannerView.findViewById(R.id.fl_videoContainer);

                            FrameLayout.LayoutParams mVideoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            mVideoParams.gravity= Gravity.CENTER;
                            videoContainer.addView(mNativeVideoView, mVideoParams);

                            final VivoNativeAdContainer mVideoContainerView = new VivoNativeAdContainer(mActivity);
                            FrameLayout.LayoutParams mVideoContainerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            mVideoContainerView.addView(bannerView, mVideoContainerParams);

                            // This overload also hands the video view to the SDK, so the response
                            // plays its video inside fl_videoContainer.
                            nativeResponse.registerView(mVideoContainerView, null, null, mNativeVideoView);
                            mNativeVideoView.setMediaListener(new MediaListener() {
                                @Override
                                public void onVideoStart() {
                                    // Hiding the cover image on start lets the video show through
                                    // in the same layout.
                                    msgImg.setVisibility(View.GONE);
                                    VigameLog.i(TAG, "Msg video start");
                                }

                                @Override
                                public void onVideoPause() {
                                    VigameLog.i(TAG, "Msg video pause");
                                }

                                @Override
                                public void onVideoPlay() {
                                    VigameLog.i(TAG, "Msg video play");
                                }

                                @Override
                                public void onVideoError(VivoAdError vivoAdError) {
                                    VigameLog.e(TAG, "Msg video error,errorCode=" + vivoAdError.getCode() + ",errorMsg=" + vivoAdError.getMsg());
                                }

                                @Override
                                public void onVideoCompletion() {
                                    VigameLog.e(TAG, "Msg video complete");
                                }
                            });
                            adParam.setStatusLoadSuccess();
                            msgViewMap.put(adParam.getId(), mVideoContainerView);
                            ADManager.getInstance().onADTJ(adParam, 0, 1);
                            msgVideoArray.put(adParam.getId(), mNativeVideoView);
                            break;
                        // Material modes other than 1 through 4 set no status and store nothing,
                        // so openMsg will find no panel for this id.
                        default:
                            break;
                    }
                    // The text and logo are set on bannerView after the switch, for modes 1
                    // through 4 and any other mode. This runs even while the images or the cover
                    // are still loading.
                    if (nativeResponse.getTitle() != null) {
                        //标题
                        aq.id(R.id.title_tv).text(nativeResponse.getTitle());
                    }
                    if (nativeResponse.getDesc() != null) {
                        //副标题
                        aq.id(R.id.desc_tv).text(nativeResponse.getDesc());
                    }
                    // Logo sources are tried in order: the SDK logo, then the mark URL, then the
                    // mark text drawn into a small bitmap by text2Bitmap.
                    if (nativeResponse.getAdLogo() != null) {
                        //展示开发者提供的自定义广告标识
                        aq.id(R.id.img_logo).image(nativeResponse.getAdLogo());
                    } else if (nativeResponse.getAdMarkUrl() != null) {
                        //展示ADMarkUrl，url地址
                        aq.id(R.id.img_logo).image(nativeResponse.getAdMarkUrl());
                    } else if (nativeResponse.getAdMarkText() != null) {
                        //展示ADMarkText，文字信息，比如是"广告"
                        aq.id(R.id.img_logo).image(text2Bitmap(12, nativeResponse.getAdMarkText()));
                    }
                    ImageView closeImg = bannerView.findViewById(R.id.close);
                    closeImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            VigameLog.i(TAG, "Msg closed");
                            // The close button goes through the same closeMsg path as an external
                            // close, so the status and map cleanup match.
                            closeMsg(adParam);
                        }
                    });
                } else {
                    adParam.setStatusLoadFail();
                    ADManager.getInstance().onADTJ(adParam, 0, 0);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // A no-ad result is reported with the same (0, 0) pair as the other load failures,
                // and the error code is logged as well.
                adParam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(adParam, 0, 0);
                VigameLog.e(TAG, "Msg load failed." + "errorCode=" + adError.getErrorCode() + ", errorMsg=" + adError.getErrorMsg());
            }

            @Override
            public void onClick(NativeResponse nativeResponse) {
                VigameLog.i(TAG, "Msg onClick");
                adParam.onClicked();
                ADManager.getInstance().onADTJ(adParam, 2, 1);
            }
        });
        vivoNativeAd.loadAd();
    }

    /**
     * Places a stored panel on screen using layout values read from the ADParam, then starts its
     * video if it has one. If nothing is stored under this id, the call does nothing and reports
     * nothing.
     */
    public void openMsg(final ADParam adParam) {
        final VivoNativeAdContainer vivoNativeAdContainer = msgViewMap.get(adParam.getId());
        if (vivoNativeAdContainer != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Each value must be an empty string or an integer, because parseInt throws on
            // anything else. An empty width or height gives MATCH_PARENT; width "600", for
            // example, gives 600 px.
            String widthStr = adParam.getValue("width");
            lp.width = widthStr.length() > 0 ? Integer.parseInt(widthStr) : FrameLayout.LayoutParams.MATCH_PARENT;
            String heightStr = adParam.getValue("height");
            lp.height = heightStr.length() > 0 ? Integer.parseInt(heightStr) : FrameLayout.LayoutParams.MATCH_PARENT;
            String XStr = adParam.getValue("x");
            int x = XStr.length() > 0 ? Integer.parseInt(XStr) : FrameLayout.LayoutParams.MATCH_PARENT;
            String YStr = adParam.getValue("y");
            int y = YStr.length() > 0 ? Integer.parseInt(YStr) : FrameLayout.LayoutParams.MATCH_PARENT;
            // An empty x or y also falls back to MATCH_PARENT, which is -1, so the margins become
            // -1. The right and bottom margins are always -1.
            lp.setMargins(x, y, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            VigameLog.i(TAG, "x=" + x + "  y=" + y + " with=" + lp.width + " height=" + lp.height);
            ADManager.getInstance().addView("msg", vivoNativeAdContainer, lp);
            // The field is overwritten with this panel's video view, or with null for a non-video
            // panel. The lifecycle hooks and closeMsg then act on whichever panel was opened last.
            mNativeVideoView = msgVideoArray.get(adParam.getId());
            if (mNativeVideoView != null) {
                mNativeVideoView.start();
            }
            adParam.openSuccess();
            ADManager.getInstance().onADTJ(adParam, 1, 1);
            try {
                vivoNativeAdContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        try {
                            // The listener removes itself on its first pass, so the class-name
                            // check runs only once per open.
                            vivoNativeAdContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                            // For a non-video panel mNativeVideoView is null here, and the
                            // resulting exception is caught by the surrounding catch, so isQQVideo
                            // keeps its previous value.
                            if (mNativeVideoView.getChildCount() > 0) {
                                String parentName = mNativeVideoView.getChildAt(0).getClass().getName();
                                // isQQVideo records whether the first child's class name contains
                                // the literal "qq"; onResume reads it to choose how to restart
                                // playback.
                                if (parentName.contains("qq")) {
                                    isQQVideo = true;
                                } else {
                                    isQQVideo = false;
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // Returning false cancels the frame that was about to be drawn, so the
                        // view is drawn on a later pass.
                        return false;
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void closeMsg(final ADParam adParam) {//关闭广告所在的window
        // Pauses and releases the shared video view, which belongs to the last opened panel even
        // if adParam refers to another one.
        if (mNativeVideoView != null) {
            mNativeVideoView.pause();
            mNativeVideoView.release();
            mNativeVideoView = null;
        }
        isQQVideo = false;
        // All views registered under "msg" are removed through ADManager, and then the entries for
        // this id are dropped from both maps.
        ADManager.getInstance().closeAd("msg");
        adParam.setStatusClosed();
        msgViewMap.remove(adParam.getId());
        //退出时移除视频
        if (msgVideoArray.get(adParam.getId()) != null) {
            msgVideoArray.remove(adParam.getId());
        }
    }

    /**
     * Converts dp to pixels with the system display density, adding 0.5 to round to the nearest
     * pixel. At density 2.0, for example, 20 dp gives 40.5, which truncates to 40.
     */
    private static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Renders the text in black at fontSize pixels into a fixed 20 dp square, so longer text is
     * clipped at the right edge.
     */
    private Bitmap text2Bitmap(float fontSize, String text) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.BLACK);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int width = dip2px(20);
        int height = dip2px(20);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A baseline of -ascent plus leading puts the tops of the glyphs at the top edge of the
        // bitmap, starting from the left edge.
        canvas.drawText(text, 0, (float) -fm.ascent + fm.leading, paint);
        canvas.save();
        return bitmap;
    }

    public void onResume(Activity activity) {
        if (mNativeVideoView != null) {
            VigameLog.i(VivoAdapter.TAG, "mNativeVideoView onResume");
            try {
                // A video not flagged by the "qq" class-name check is paused before start is
                // called; a flagged one is only started.
                if (!isQQVideo) {
                    mNativeVideoView.pause();
                }
                mNativeVideoView.start();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the last opened panel's video is paused; other stored panels are not touched.
     */
    public void onPause(Activity activity) {

        if (mNativeVideoView != null) {
            VigameLog.i(VivoAdapter.TAG, "mNativeVideoView onPause");
            mNativeVideoView.pause();
        }
    }

    /**
     * The view is released but the field is kept, so a later closeMsg or onResume still reaches
     * this same released view.
     */
    public void onDestroy(Activity activity) {
        if (mNativeVideoView != null) {
            mNativeVideoView.release();
            isQQVideo = false;
        }
    }
}
