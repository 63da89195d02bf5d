/*
 * Loads vivo native ads and caches each result as a NativeBean keyed by ADParam id, then shows
 * cached entries as a banner, an interstitial or a feed message ad, or passes them to the splash
 * helper. loadAD and loadNativeAD fill the cache and report load status. The open methods read the
 * cache, build views from layouts, register them with the SDK inside a VivoNativeAdContainer and
 * hand them to ADManager under the keys banner50 and msg, or through addPlaque. The close methods
 * reuse the keys banner50, plaque and msg to remove the view and drop the entry. setActivity must
 * run before native ads are loaded or opened, because those paths use mActivity.
 */
package com.norneVio.ADAgents;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.androidquery.AQuery;
import com.bytedance.sdk.openadsdk.adhost.R;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.NativeBean;
import com.norneVio.VivoNativeAD.VivoNativeSplash;
import com.norneVio.VivoUtils.VivoADAPI;
import com.norneVio.adapter.VivoAdapter;
import com.norneVio.utils.NormalLoadPictrue;
import com.libVigame.VigameLog;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;


/**
 * Keeps the bean cache and the message video between the load, open and lifecycle calls, so the
 * same instance must receive all of them for one activity.
 */
public class VivoNativeAgent {
    private static final String TAG = "VivoNativeAgent";
    /**
     * Holds only the message ad's video, assigned in openMsg's material mode 4. openIntersitial
     * uses a local of the same name, so onResume, onPause, onDestroy and closeMsg act on the
     * message video alone. closeMsg sets it back to null.
     */
    NativeVideoView videoView;
    /**
     * Replaced by a new helper each time openSplash opens a splash, on either route.
     */
    private VivoNativeSplash mVivoNativeSplash;
    private Activity mActivity;
    /**
     * Cache of loaded ads keyed by ADParam id. A successful SDK response stores a bean before its
     * pictures arrive and overwrites any earlier bean for the same id. closeAD and openSplash
     * remove entries.
     */
    private SparseArray<NativeBean> mNativeBeanMap = new SparseArray<>();
    /**
     * Set in openMsg's pre-draw check when the video view's first child has a class name
     * containing qq. onResume then skips its pause before start. closeMsg and onDestroy reset it.
     */
    public boolean isQQVideo;
    /**
     * Only the first loadAD call is delayed. The flag is cleared before the delay starts, so calls
     * made while it is pending load at once.
     */
    private boolean isFirstTime = true;


    /**
     * Must be set before loadNativeAD or any native open runs, since they check permissions,
     * inflate layouts, read resources and build SDK views from this activity.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Takes one of two routes. When the isSplash value is Splash, a fresh VivoNativeSplash loads
     * its own ad from code, appid and appkey. Otherwise a bean must already be cached for this id:
     * its NativeResponse and icon go to the helper, and the entry is then removed so the same
     * loaded ad is not reused.
     */
    public void openSplash(ADParam adParam, VivoNativeSplash.OnSplashCallback onSplashCallback) {
        if (TextUtils.equals(adParam.getValue("isSplash"), "Splash")  ) {
            mVivoNativeSplash = new VivoNativeSplash();
            mVivoNativeSplash.openSplash(adParam.getCode(), adParam.getValue("appid"),adParam.getValue("appkey"), onSplashCallback);
            return;
        }
        if(mNativeBeanMap.get(adParam.getId()) != null) {
            mVivoNativeSplash = new VivoNativeSplash();
            // The icon may still be null if its download has not reported yet or failed; the
            // helper receives whatever the bean holds at this moment.
            mVivoNativeSplash.openSplash(adParam, (NativeResponse) mNativeBeanMap.get(adParam.getId()).getData(), mNativeBeanMap.get(adParam.getId()).getIcon(), onSplashCallback);
            mNativeBeanMap.remove(adParam.getId());
        }else {
            // Only openFail is called here; no onADTJ stat is sent on this path, unlike the other
            // open failures in this file.
            adParam.openFail();
        }
    }

    // 加载原生广告
    public void loadAD(final ADParam adParam) {
        VigameLog.i(TAG, "loadAD adParam:" + adParam.getId() + " -- getType:" + adParam.getType());
        // The first request is postponed by 5000 ms through a Handler bound to the calling
        // thread's Looper. This call must therefore come from a thread that has one, normally the
        // main thread. Later requests go straight to loadNativeAD.
        if(isFirstTime){
            VigameLog.d(TAG,"It's the first time to loadAD, delay 5s");
            isFirstTime = false;
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    VigameLog.d(TAG, "5s gone, loadVivoMsgPlaque");
                    // Runs on the Handler's thread after the delay, using the adParam captured at
                    // the first call.
                    loadNativeAD(adParam);
                }
            }, 5 * 1000);
        }else {
            loadNativeAD(adParam);
        }
    }

    /**
     * Requests one native ad for the param's code and stores the first response as a NativeBean.
     * Splash params are skipped because openSplash loads those itself. Each outcome is reported
     * twice: through adParam's status setters and through ADManager.onADTJ. Every load path here
     * passes 0 as its second argument and clicks pass 2. The third argument is 1 on success and 0
     * on failure.
     */
    public void loadNativeAD(final ADParam adParam) {
        if (TextUtils.equals(adParam.getValue("isSplash"), "Splash")) {
            return;
        }
        VigameLog.i(TAG, "loadAD adParam.getId:" + adParam.getId() + " -- adParam.getType:" + adParam.getType());
        // Without WRITE_EXTERNAL_STORAGE the SDK is never called and the load fails straight away.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            VigameLog.i(TAG, "loadAD:onNoStoragePermission,loadFail");
            adParam.setStatusLoadFail();
            ADManager.getInstance().onADTJ(adParam, 0, 0);
            return;

        }
        NativeAdParams.Builder builder = new NativeAdParams.Builder(adParam.getCode());
        // The VivoNativeAd is not kept in a field; loadAd is chained on the new instance, and the
        // listener captures adParam, so every callback reports against the param that started this
        // load.
        new VivoNativeAd(mActivity, builder.build(), new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> list) {
                // Only the first response in the list is used. A null or empty list is a load
                // failure, and nothing is cached for it.
                if (list != null && list.size() > 0) {
                    final NativeResponse mAdData = list.get(0);
                    final NativeBean nativeBean = new NativeBean();
                    // The bean is cached before its pictures load. Logo, icon and images are
                    // filled in by the picture listeners whenever they fire, so an open method can
                    // find a bean whose bitmaps are still null.
                    mNativeBeanMap.put(adParam.getId(), nativeBean);
                    // The logo is chosen in this order: the SDK bitmap, then a download of the
                    // mark URL, then the mark text drawn by text2Bitmap. The mark text is also the
                    // fallback when the mark URL download fails. With none of these the logo stays
                    // null, and each open method handles that case in its own way.
                    if (mAdData.getAdLogo() != null) {
                        nativeBean.setLogo(mAdData.getAdLogo());
                    } else if (mAdData.getAdMarkUrl() != null) {
                        new NormalLoadPictrue().getPicture(mAdData.getAdMarkUrl(), new NormalLoadPictrue.PicLoadListener() {
                            @Override
                            public void onLoaded(Bitmap bitmap) {
                                VigameLog.i(TAG, "logo load success");
                                nativeBean.setLogo(bitmap);
                            }

                            @Override
                            public void onFail() {
                                VigameLog.i(TAG, "logo load failed");
                                if (!TextUtils.isEmpty(mAdData.getAdMarkText())) {
                                    nativeBean.setLogo(text2Bitmap(12, mAdData.getAdMarkText()));
                                }
                            }
                        });
                    } else if (!TextUtils.isEmpty(mAdData.getAdMarkText())) {
                        nativeBean.setLogo(text2Bitmap(12, mAdData.getAdMarkText()));
                    }
                    // The icon is optional. A failed download is only logged, and openBanner and
                    // openMsg then use another image or leave the icon slot as laid out.
                    String iconUrl = mAdData.getIconUrl();
                    if (iconUrl != null) {
                        new NormalLoadPictrue().getPicture(iconUrl, new NormalLoadPictrue.PicLoadListener() {
                            @Override
                            public void onLoaded(Bitmap bitmap) {
                                nativeBean.setIcon(bitmap);
                            }

                            @Override
                            public void onFail() {
                                VigameLog.i(TAG, "icon load failed" + adParam.getId());
                            }
                        });
                    }
                    // Title and description are copied as the SDK gives them and may be null; the
                    // open methods trim, hide or skip them.
                    nativeBean.setTittle(mAdData.getTitle());
                    nativeBean.setDesc(mAdData.getDesc());
                    //更新缓存依赖变量
                    nativeBean.setData(mAdData);
                    // Branches by material mode. Java picks the matching label regardless of its
                    // position, so the default block written before case 4 still handles every
                    // mode except 1 and 4.
                    switch (mAdData.getMaterialMode()) {
                        //多张图片
                        case 1:
                            // Mode 1 needs at least three image URLs; two or fewer is a load
                            // failure. For example, a list of 2 URLs fails here, while a list of 3
                            // starts three downloads.
                            if (mAdData.getImgUrl() == null || mAdData.getImgUrl().size() <= 2) {
                                adParam.setStatusLoadFail();
                                ADManager.getInstance().onADTJ(adParam, 0, 0);
                                break;
                            }
                            // Bitmaps are appended in the order their onLoaded callbacks run, not
                            // in URL order. Null URLs and failed downloads add nothing, so the
                            // list can end up shorter than the URL list.
                            nativeBean.setImgList(new ArrayList<Bitmap>());
                            for (String url : mAdData.getImgUrl()) {
                                if (url == null) continue;
                                final NormalLoadPictrue loadPictrue = new NormalLoadPictrue();
                                loadPictrue.getPicture(url, new NormalLoadPictrue.PicLoadListener() {
                                    @Override
                                    public void onLoaded(Bitmap bitmap) {
                                        VigameLog.i(TAG, "原生广告img加载成功");
                                        nativeBean.getImgList().add(bitmap);
                                    }

                                    @Override
                                    public void onFail() {
                                        VigameLog.i(TAG, "NormalLoadPictrue onFail, setStatusLoadFail");
                                    }
                                });
                            }
                            // Success is reported whatever the individual downloads do;
                            // openIntersitial and openMsg check the list size again before
                            // showing.
                            adParam.setStatusLoadSuccess();
                            ADManager.getInstance().onADTJ(adParam, 0, 1);
                            break;
                        default:
                            //加载原生banner广告img
                            if (mAdData.getImgUrl() != null && mAdData.getImgUrl().size() > 0 && mAdData.getImgUrl().get(0) != null) {
                                // Single-image modes download only the first URL as the main
                                // image.
                                NormalLoadPictrue loadPictrue = new NormalLoadPictrue(mActivity);
                                loadPictrue.getPicture(mAdData.getImgUrl().get(0), new NormalLoadPictrue.PicLoadListener() {
                                    @Override
                                    public void onLoaded(Bitmap bitmap) {
                                        nativeBean.setImg(bitmap);
                                        VigameLog.i(TAG, "原生广告img加载成功");
                                    }

                                    @Override
                                    public void onFail() {
                                        // For natBanner params a failed main image does not fail
                                        // the load. openBanner can fill its image slot from the
                                        // icon instead, and only other types report the failure
                                        // here.
                                        if(!TextUtils.equals(adParam.getType(), "natBanner")){
                                            VigameLog.i(TAG, "NormalLoadPictrue onFail, setStatusLoadFail");
                                            ADManager.getInstance().onADTJ(adParam, 0, 0);
                                            adParam.setStatusLoadFail();
                                        }
                                    }
                                });
                            } else if (!TextUtils.equals(adParam.getType(), "natBanner")) {
                                // With no usable URL, non-natBanner params fail here and break
                                // before the success report. A natBanner without an image
                                // continues to the success lines below.
                                VigameLog.i(TAG, "imgurl is null, setStatusLoadFail");
                                ADManager.getInstance().onADTJ(adParam, 0, 0);
                                adParam.setStatusLoadFail();
                                break;
                            }
                            // Reached by every default-mode ad that did not break above: one with
                            // a first URL, or a natBanner without one.
                            adParam.setStatusLoadSuccess();
                            ADManager.getInstance().onADTJ(adParam, 0, 1);
                            break;
                        //视频
                        case 4:
                            //加载原生banner广告img
                            if (mAdData.getImgUrl() != null && mAdData.getImgUrl().size() > 0 && mAdData.getImgUrl().get(0) != null) {
                                // Video mode treats the cover image as optional. Load success is
                                // reported even with no URL or a failed download, and
                                // openIntersitial and openMsg build the video view from the stored
                                // NativeResponse, setting the cover only if it exists.
                                new NormalLoadPictrue(mActivity).getPicture(mAdData.getImgUrl().get(0), new NormalLoadPictrue.PicLoadListener() {
                                    @Override
                                    public void onLoaded(Bitmap bitmap) {
                                        VigameLog.i(TAG, "原生广告img加载成功");
                                        nativeBean.setImg(bitmap);
                                    }

                                    @Override
                                    public void onFail() {
                                        VigameLog.i(TAG, "NormalLoadPictrue onFail, setStatusLoadFail");
                                    }
                                });
                            }
                            adParam.setStatusLoadSuccess();
                            ADManager.getInstance().onADTJ(adParam, 0, 1);
                            break;
                    }
                } else {
                    VigameLog.i(TAG, "loadAD - native ad NativeResponse is null, setStatusLoadFail");
                    //没有广告数据也不进行缓存
                    ADManager.getInstance().onADTJ(adParam, 0, 0);
                    adParam.setStatusLoadFail();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // No fill or an SDK error is reported like an empty response; the message is only
                // logged.
                VigameLog.d(TAG, "native ad load onNoAD: " + adError.getErrorMsg());
                ADManager.getInstance().onADTJ(adParam, 0, 0);
                adParam.setStatusLoadFail();
            }

            @Override
            public void onClick(NativeResponse nativeResponse) {
                // Click events for this response are forwarded to adParam and counted with 2 as
                // the stage argument.
                VigameLog.d(TAG, "native ad onClick");
                adParam.onClicked();
                ADManager.getInstance().onADTJ(adParam, 2, 1);
            }
        }).loadAd();
    }

    /**
     * Builds a banner from the bean cached for this id by loadNativeAD, using the
     * native_all_banner layout and ids looked up by name. The icon slot takes the icon, or else
     * the main image; with neither, the open fails. When both title and description are empty, the
     * method returns after the views are built, with no open result reported and nothing added to
     * the screen.
     */
    public void openBanner(final ADParam adParam) {
        VigameLog.i(TAG, "openBanner adParam.getId:" + adParam.getId());
        // getIdentifier returns 0 when no resource of that name exists in the app package, so this
        // layout and every id looked up below must be present there.
        RelativeLayout mView = (RelativeLayout) mActivity.getLayoutInflater().inflate(mActivity.getResources().getIdentifier("native_all_banner", "layout", mActivity.getPackageName()), null);
        ImageView imgIcon = mView.findViewById(mActivity.getResources().getIdentifier("img_icon", "id", mActivity.getPackageName()));
        ImageView imgLogo = mView.findViewById(mActivity.getResources().getIdentifier("img_logo", "id", mActivity.getPackageName()));
        final NativeBean nativeBean = (NativeBean) mNativeBeanMap.get(adParam.getId());
        // INVISIBLE keeps the logo's space in the layout, unlike GONE, so the other views keep
        // their positions.
        if (nativeBean.getLogo() != null) {
            imgLogo.setImageBitmap(nativeBean.getLogo());
        } else {
            imgLogo.setVisibility(View.INVISIBLE);
        }
        Bitmap icon = nativeBean.getIcon();
        if(icon != null) {
            imgIcon.setImageBitmap(icon);
        }
        else {
            if(nativeBean.getImg() == null){
                adParam.openFail();
                ADManager.getInstance().onADTJ(adParam, 1, 0);
                return;
            }
            imgIcon.setImageBitmap(nativeBean.getImg());
        }
        TextView tvTittle = mView.findViewById(mActivity.getResources().getIdentifier("tv_tittle", "id", mActivity.getPackageName()));
        String tittle = nativeBean.getTittle();
        // A null title or description is shown as empty text. Surrounding whitespace is trimmed
        // for display only; the empty check below uses the untrimmed values.
        tvTittle.setText(tittle != null ? tittle.trim() : "");
        TextView tvDesc = mView.findViewById(mActivity.getResources().getIdentifier("tv_desc", "id", mActivity.getPackageName()));
        String desc = nativeBean.getDesc();
        tvDesc.setText(desc != null ? desc.trim() : "");
        VigameLog.i(TAG, "tittle=" + tittle + ",desc=" + desc);
        ImageView imgClose = mView.findViewById(mActivity.getResources().getIdentifier("img_close", "id", mActivity.getPackageName()));
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeBanner(adParam);
            }
        });
        if (TextUtils.isEmpty(tittle) && TextUtils.isEmpty(desc)) {
            return;
        }
        adParam.openSuccess();
        ADManager.getInstance().onADTJ(adParam, 1, 1);
        // The SDK registers the VivoNativeAdContainer, not mView. The banner layout is therefore
        // put inside it before registerView, and the container is what ADManager shows.
        NativeResponse nativeResponse = (NativeResponse) nativeBean.getData();
        VivoNativeAdContainer vivoNativeAdContainer = new VivoNativeAdContainer(mActivity);
        vivoNativeAdContainer.addView(mView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        nativeResponse.registerView(vivoNativeAdContainer, null, null);
        // banner50 is also the key closeBanner passes to closeAD; the two must match for the
        // banner to be removed.
        ADManager.getInstance().addView("banner50", vivoNativeAdContainer);
    }

    public void closeBanner(ADParam adParam) {
        VigameLog.i(TAG, "closeBanner " + adParam.getId());
        closeAD("banner50", adParam);
    }

    /**
     * Shared by the three close methods. It marks the param closed, asks ADManager to remove the
     * view stored under key, and drops the cached bean, so the next open for this id needs a fresh
     * load.
     */
    private void closeAD(String key, ADParam adParam) {
        VigameLog.i(TAG, "closeAD " + adParam.getType());
        adParam.setStatusClosed();
        ADManager.getInstance().closeAd(key);
        NativeBean nativeBean = (NativeBean) mNativeBeanMap.get(adParam.getId());
        if (nativeBean != null) {
            mNativeBeanMap.remove(adParam.getId());
        }
    }

    /**
     * Chooses the call-to-action background from getAPPStatus: 0 uses bg_install_btn, 1 uses
     * bg_open_btn, and any other value uses bg_detail_btn. These drawables come from the imported
     * R class, not from getIdentifier lookups.
     */
    private void setButton(NativeResponse mAdData, Button btn) {
        switch (mAdData.getAPPStatus()) {
            case 0: {
                btn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_install_btn));
                break;
            }
            case 1: {
                btn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_open_btn));
                break;
            }
            default: {
                btn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_detail_btn));
                break;
            }
        }
    }

    // 插屏
    public void openIntersitial(final ADParam adParam) {
        // Builds the interstitial from layout_stream_large_image according to material mode, then
        // sets the title, action button, ad mark and a close button, and hands the view to
        // ADManager.addPlaque. The open fails before anything is shown in three cases: the bean is
        // missing, mode 1 has fewer than three images, or modes 2 and 3 have no main image.
        final NativeBean nativeBean = (NativeBean) mNativeBeanMap.get(adParam.getId());
        if (nativeBean == null) {
            adParam.openFail();
            ADManager.getInstance().onADTJ(adParam, 1, 0);
            return;
        }
        final NativeResponse mAdData = (NativeResponse) nativeBean.getData();
        // scale is the shorter screen side divided by 350 in integer division, and it only sizes
        // the close icon. For example, 1080 x 2340 gives 1080 / 350 = 3, so the icon is drawn at
        // 2.7 times its asset size. A shorter side under 350 gives 0.
        int width = VivoADAPI.getInstance().getScreenWidth(mActivity);
        int height = VivoADAPI.getInstance().getScreenHeight(mActivity);
        int scale;
        if (width < height) {
            scale = width / 350;
        } else {
            scale = height / 350;
        }
        //顶部设置一个RelativeLayout用于存放广告内容View容器
        RelativeLayout mView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_stream_large_image, null);
        final ImageView ivImage = mView.findViewById(R.id.iv_image);
        LinearLayout llAppInfo = mView.findViewById(R.id.ll_app_info);
        TextView tvAppTitle = mView.findViewById(R.id.tv_app_title);
        Button btnInstall = mView.findViewById(R.id.btn_install);
        TextView tvAadTitle = mView.findViewById(R.id.tv_title);
        ImageView ivADMarkLogo = mView.findViewById(R.id.iv_ad_mark_logo);
        TextView tvADMarkText = mView.findViewById(R.id.tv_ad_mark_text);
        // Material modes outside 1 to 4 match no case; the method then goes on without registering
        // any view.
        switch (mAdData.getMaterialMode()) {
            case 1: {
                // The first three list positions fill the left, middle and right slots. A null at
                // one of those positions hides its slot, and any entries after the third are
                // ignored.
                List<Bitmap> imgList = nativeBean.getImgList() != null ? nativeBean.getImgList() : new ArrayList<Bitmap>();
                if (imgList.size() > 2) {

                    for (Bitmap img : imgList) {
                        if (img != null) {
                            if (imgList.indexOf(img) == 0) {
                                ((ImageView) mView.findViewById(R.id.img_left)).setImageBitmap(img);
                            } else if (imgList.indexOf(img) == 1) {
                                ((ImageView) mView.findViewById(R.id.img_middle)).setImageBitmap(img);
                            } else if (imgList.indexOf(img) == 2) {
                                ((ImageView) mView.findViewById(R.id.img_right)).setImageBitmap(img);
                            }
                        } else {
                            if (imgList.indexOf(img) == 0) {
                                mView.findViewById(R.id.img_left).setVisibility(View.GONE);
                            } else if (imgList.indexOf(img) == 1) {
                                mView.findViewById(R.id.img_middle).setVisibility(View.GONE);
                            } else if (imgList.indexOf(img) == 2) {
                                mView.findViewById(R.id.img_right).setVisibility(View.GONE);
                            }
                        }

                    }
                    VivoNativeAdContainer layout = new VivoNativeAdContainer(mActivity);
                    layout.addView(mView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    // Every mode registers the container with btnInstall as the third argument;
                    // mode 4 also passes its video view as a fourth.
                    mAdData.registerView(layout, null, btnInstall);
                    break;
                }
                adParam.openFail();
                ADManager.getInstance().onADTJ(adParam, 1, 0);
                return;
            }
            case 2:
            case 3: {
                if (nativeBean.getImg() != null) {

                    // The image height is set on a global layout pass, once the view's measured
                    // width is known, to keep the aspect ratio from getImgDimensions. For example,
                    // a measured width of 600 and a 1280 x 720 image give round(600 / 1280 * 720)
                    // = 338. The listener is never removed, so it recomputes on every later layout
                    // pass.
                    ViewTreeObserver vto = mView.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int imgOriginalWidth = mAdData.getImgDimensions()[0];
                            int imgOriginalHeight = mAdData.getImgDimensions()[1];
                            int imgViewHeight = Math.round(ivImage.getMeasuredWidth() / (float) imgOriginalWidth * imgOriginalHeight);
                            RelativeLayout.LayoutParams para5 = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
                            para5.height = imgViewHeight;
                            ivImage.setLayoutParams(para5);
                            ivImage.setImageBitmap(nativeBean.getImg());
                        }
                    });
                    VivoNativeAdContainer layout = new VivoNativeAdContainer(mActivity);
                    layout.addView(mView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    mAdData.registerView(layout, null, btnInstall);
                    break;
                }
                adParam.openFail();
                ADManager.getInstance().onADTJ(adParam, 1, 0);
                return;
            }
            case 4: {

                // Mode 4 sizes the cover the same way as modes 2 and 3, but a missing cover does
                // not fail the open; the video view is created either way.
                if (nativeBean.getImg() != null) {
                    ViewTreeObserver vto = mView.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int imgOriginalWidth = mAdData.getImgDimensions()[0];
                            int imgOriginalHeight = mAdData.getImgDimensions()[1];
                            int imgViewHeight = Math.round(ivImage.getMeasuredWidth() / (float) imgOriginalWidth * imgOriginalHeight);
                            RelativeLayout.LayoutParams para5 = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
                            para5.height = imgViewHeight;
                            ivImage.setLayoutParams(para5);
                            ivImage.setImageBitmap(nativeBean.getImg());
                        }
                    });
                }
                FrameLayout viedo_container = mView.findViewById(R.id.fl_videoContainer);
                // This video view is local, not the videoView field, so closeMsg and the lifecycle
                // methods do not pause or release it.
                NativeVideoView videoView = new NativeVideoView(mActivity);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                viedo_container.addView(videoView, layoutParams);
                VivoNativeAdContainer layout = new VivoNativeAdContainer(mActivity);
                layout.addView(mView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                mAdData.registerView(layout, null, btnInstall, videoView);
                videoView.start();
                // The cover image is hidden once the video starts and shown again if playback
                // reports an error, so the cover returns after a failure.
                videoView.setMediaListener(new MediaListener() {
                    @Override
                    public void onVideoStart() {
                        ivImage.setVisibility(View.GONE);
                        VigameLog.i(TAG, "Plaque video start");
                    }

                    @Override
                    public void onVideoPause() {
                        VigameLog.i(TAG, "Plaque video pause");
                    }

                    @Override
                    public void onVideoPlay() {
                        VigameLog.i(TAG, "Plaque video play");
                    }

                    @Override
                    public void onVideoError(VivoAdError vivoAdError) {
                        ivImage.setVisibility(View.VISIBLE);
                        VigameLog.i(TAG, "Plaque video error,errorCode=" + vivoAdError.getCode() + ",errorMsg=" + vivoAdError.getMsg());
                    }

                    @Override
                    public void onVideoCompletion() {
                        VigameLog.i(TAG, "Plaque video Completion");
                    }
                });
                // Mode 4 also sets load success and sends a stat with 0 as its stage argument, on
                // top of the open success reported at the end.
                adParam.setStatusLoadSuccess();
                ADManager.getInstance().onADTJ(adParam, 0, 1);
                break;
            }
        }
        // Ad type 1 shows the bean's title in tv_title and hides the app info row. Every other
        // type shows the response title in the app row. The action button is hidden for type 8 and
        // styled by setButton otherwise.
        int type = mAdData.getAdType();
        if (type == 1) {
            llAppInfo.setVisibility(View.GONE);
            tvAadTitle.setText(nativeBean.getTittle());
        } else {
            tvAadTitle.setVisibility(View.GONE);
            tvAppTitle.setText(mAdData.getTitle());
            if (mAdData.getAdType() == 8) {
                btnInstall.setVisibility(View.GONE);
            } else {
                setButton(mAdData, btnInstall);
            }
        }
        // The ad mark uses the logo bitmap when there is one. Otherwise it shows text: the mark
        // text, then the ad tag, then a fixed default label.
        if (nativeBean.getLogo() != null) {
            ivADMarkLogo.setVisibility(View.VISIBLE);
            tvADMarkText.setVisibility(View.GONE);
            ivADMarkLogo.setImageBitmap(nativeBean.getLogo());
        } else {
            String adMark = !TextUtils.isEmpty(mAdData.getAdMarkText()) ? mAdData.getAdMarkText() : !TextUtils.isEmpty(mAdData.getAdTag()) ? mAdData.getAdTag() : "广告";
            tvADMarkText.setVisibility(View.VISIBLE);
            ivADMarkLogo.setVisibility(View.GONE);
            tvADMarkText.setText(adMark);
        }

        // The close button is built in code and pinned to the top right of mView, with its image
        // taken from the bnclose.png asset. If the asset cannot be opened, the IOException is only
        // printed and the button stays without an image.
        ImageView ivAdCloseButton = new ImageView(mActivity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        ivAdCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeIntersitial(adParam);
            }
        });

        //用于存放广告关闭按钮的底图
        Bitmap closePng = null;
        AssetManager yo = mActivity.getResources().getAssets();
        InputStream src = null;
        try {
            src = yo.open("bnclose.png");
            closePng = BitmapFactory.decodeStream(src);
            src.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (closePng != null) {
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            Matrix matrix = new Matrix();
            // Both axes are scaled by scale * 0.9. For example, scale 3 gives 2.7, so a 40 x 40 px
            // asset becomes 108 x 108 px.
            matrix.postScale((float) (scale * 0.9), (float) (scale * 0.9));
            Bitmap outBmp = Bitmap.createBitmap(closePng, 0, 0, closePng.getWidth(), closePng.getHeight(), matrix, true);
            ivAdCloseButton.setImageBitmap(outBmp);
        }

        mView.addView(ivAdCloseButton, layoutParams);
        // After registration mView's parent is the VivoNativeAdContainer, so that container is
        // what addPlaque receives. mView itself is passed only when it has no parent, which
        // happens for material modes outside 1 to 4.
        ADManager.getInstance().addPlaque(mView.getParent() != null ? (ViewGroup) mView.getParent() : mView, adParam, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        ADManager.getInstance().onADTJ(adParam, 1, 1);
        adParam.openSuccess();
    }

    /**
     * Uses the plaque key; the close button built in openIntersitial calls this.
     */
    public void closeIntersitial(ADParam adParam) {
        VigameLog.i(TAG, "closeIntersitial " + adParam.getId());
        closeAD("plaque", adParam);
    }

    // 信息流
    public void openMsg(final ADParam adParam) {
        // Builds the feed ad from the native_msg layout according to material mode, then sets
        // text, logo, action label and icon. It sizes every part in proportion to the width value
        // from adParam and adds the container to ADManager under msg. The x, y and width values
        // are read as pixel strings from adParam, and an empty string keeps -1.
        final NativeBean nativeBean = (NativeBean) mNativeBeanMap.get(adParam.getId());
        if (nativeBean == null) {
            adParam.openFail();
            ADManager.getInstance().onADTJ(adParam, 0, 0);
            return;
        }
        VivoNativeAdContainer vivoNativeAdContainer = new VivoNativeAdContainer(mActivity);
        final NativeResponse nativeResponse = (NativeResponse) nativeBean.getData();
        int layoutId = mActivity.getResources().getIdentifier("native_msg", "layout", mActivity.getPackageName());
        final RelativeLayout msgAdView = (RelativeLayout) mActivity.getLayoutInflater().inflate(layoutId, null);

        FrameLayout flVideoView = msgAdView.findViewById(mActivity.getResources().getIdentifier("fl_videoView", "id", mActivity.getPackageName()));

        vivoNativeAdContainer.addView(msgAdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        AQuery aQuery = new AQuery(msgAdView);
        // big is the first list image, or the icon when that first slot is null. It stays null
        // when the bean has no image list, and modes 2 and 3 then fail the open.
        Bitmap big = null;
        if (nativeBean.getImgList() != null && nativeBean.getImgList().size() > 0) {
            if (nativeBean.getImgList().size() > 0 && nativeBean.getImgList().get(0) != null) {
                big = (Bitmap) nativeBean.getImgList().get(0);
            } else {
                big = nativeBean.getIcon();
            }
        }

        TextView action = msgAdView.findViewById(mActivity.getResources().getIdentifier("tv_action", "id", mActivity.getPackageName()));
        ImageView imageBig = msgAdView.findViewById(mActivity.getResources().getIdentifier("img_big", "id", mActivity.getPackageName()));


        switch (nativeResponse.getMaterialMode()) {
            case 1: {
                // Mode 1 inflates a three-slot image row into fl_videoView and fills it the same
                // way as openIntersitial: the first three list positions are used and null slots
                // are hidden.
                LinearLayout mView = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.native_vivo_group_imgs, null);
                flVideoView.addView(mView);
                List<Bitmap> imgList = nativeBean.getImgList() != null ? nativeBean.getImgList() : new ArrayList<Bitmap>();
                if (imgList.size() > 2) {
                    for (Bitmap img : imgList) {
                        if (img != null) {
                            if (imgList.indexOf(img) == 0) {
                                ((ImageView) mView.findViewById(R.id.img_left)).setImageBitmap(img);
                            } else if (imgList.indexOf(img) == 1) {
                                ((ImageView) mView.findViewById(R.id.img_middle)).setImageBitmap(img);
                            } else if (imgList.indexOf(img) == 2) {
                                ((ImageView) mView.findViewById(R.id.img_right)).setImageBitmap(img);
                            }
                        } else {
                            if (imgList.indexOf(img) == 0) {
                                mView.findViewById(R.id.img_left).setVisibility(View.GONE);
                            } else if (imgList.indexOf(img) == 1) {
                                mView.findViewById(R.id.img_middle).setVisibility(View.GONE);
                            } else if (imgList.indexOf(img) == 2) {
                                mView.findViewById(R.id.img_right).setVisibility(View.GONE);
                            }
                        }

                    }
                    nativeResponse.registerView(vivoNativeAdContainer, null, null);
                    break;
                }
                adParam.openFail();
                ADManager.getInstance().onADTJ(adParam, 0, 0);
                return;
            }
            case 2:
            case 3: {
                if (big != null) {
                    imageBig.setImageBitmap(big);
                    nativeResponse.registerView(vivoNativeAdContainer, null, null);
                    break;
                }
                adParam.openFail();
                ADManager.getInstance().onADTJ(adParam, 0, 0);
                return;
            }
            case 4: {
                if (nativeBean.getImg() != null) {
                    imageBig.setImageBitmap(nativeBean.getImg());
                }
                // Mode 4 stores the video view in the field so that onPause, onResume, onDestroy
                // and closeMsg can control it. It is inserted at index 1 of rl_middle, drawn above
                // child 0, with 2 dp margins on every side. Only this mode passes action to
                // registerView, where the other modes pass null.
                videoView = new NativeVideoView(mActivity);
                RelativeLayout rlVideoView = msgAdView.findViewById(mActivity.getResources().getIdentifier("rl_middle", "id", mActivity.getPackageName()));
                RelativeLayout.LayoutParams videoViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                videoViewLayoutParams.setMargins(dip2px(2), dip2px(2), dip2px(2), dip2px(2));
                rlVideoView.addView(videoView, 1, videoViewLayoutParams);
                nativeResponse.registerView(vivoNativeAdContainer, null, action, videoView);
                videoView.setMediaListener(new MediaListener() {
                    @Override
                    public void onVideoStart() {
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
                break;
            }
            // Mode -1 marks the load, not the open, as failed. Any other unlisted mode returns
            // with no result reported at all.
            case -1: {
                VigameLog.i(TAG, "Msg load failed,native mode is unknown");
                adParam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(adParam, 0, 0);
                return;
            }
            default: {
                return;
            }
        }
        TextView tvTittle = msgAdView.findViewById(mActivity.getResources().getIdentifier("tv_tittle", "id", mActivity.getPackageName()));
        TextView tvDesc = msgAdView.findViewById(mActivity.getResources().getIdentifier("tv_desc", "id", mActivity.getPackageName()));
        ImageView imgLogo = msgAdView.findViewById(mActivity.getResources().getIdentifier("img_logo", "id", mActivity.getPackageName()));
        // An empty title hides its text view. An empty description is skipped here, and the sizing
        // code below hides its view.
        if (!TextUtils.isEmpty(nativeBean.getTittle())) {
            tvTittle.setText(nativeBean.getTittle());
        } else {
            tvTittle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(nativeBean.getDesc())) {
            tvDesc.setText(nativeBean.getDesc());
        }
        if (nativeBean.getLogo() != null) {
            imgLogo.setImageBitmap(nativeBean.getLogo());
        } else {
            imgLogo.setVisibility(View.GONE);
        }
        VigameLog.i(TAG, "type=" + nativeResponse.getAdType());
        // Types 1 and 8 hide the action label with INVISIBLE, which keeps its space. Other types
        // get a label chosen by app status, with the same split as setButton: 0, 1 and any other
        // value.
        if (nativeResponse.getAdType() == 1) {
            action.setVisibility(View.INVISIBLE);
        } else if (nativeResponse.getAdType() == 8) {
            action.setVisibility(View.INVISIBLE);
        } else {
            switch (nativeResponse.getAPPStatus()) {
                case 0: {
                    action.setText("立即下载");
                    break;
                }
                case 1: {
                    action.setText("立即打开");
                    break;
                }
                default: {
                    action.setText("立即查看");
                    break;
                }
            }
        }
        // The icon is set through AQuery by resource id only when a bitmap exists; otherwise the
        // layout's own image stays.
        if (nativeBean.getIcon() != null) {
            int imgIconId = mActivity.getResources().getIdentifier("img_icon", "id", mActivity.getPackageName());
            aQuery.id(imgIconId).image(nativeBean.getIcon());
        }
        msgAdView.findViewById(mActivity.getResources().getIdentifier("fl_videoView", "id", mActivity.getPackageName())).setVisibility(View.GONE);
        ImageView close = msgAdView.findViewById(mActivity.getResources().getIdentifier("close", "id", mActivity.getPackageName()));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VigameLog.i(TAG, "Msg closed");
                closeMsg(adParam);
            }
        });
        // Position and width start at -1. A width of -1 equals MATCH_PARENT in the layout params
        // built below. Every width * n / 720 term then truncates to 0 in integer division, for
        // example 28 * -1 * 3 / 720 = 0, and btnHight becomes 0 too.
        int x = -1;
        int y = -1;
        int width = -1;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        String widthStr = adParam.getValue("width");
        // With a width given, the outer frame gets that width and a height 3 px larger; for
        // example, 720 gives 720 x 723.
        if (widthStr.length() > 0) {
            width = Integer.parseInt(widthStr);
            layoutParams.width = Integer.parseInt(widthStr);
            layoutParams.height = Integer.parseInt(widthStr) + 3;
        }
        String xStr = adParam.getValue("x");
        if (xStr.length() > 0) {
            x = Integer.parseInt(xStr);
        }
        // y is moved up by the description height plus the bottom margin computed below. For a
        // width of 720 that is 84 + 6 = 90, so a y of 500 becomes 410.
        String yStr = adParam.getValue("y");
        if (yStr.length() > 0)
            y = Integer.parseInt(yStr) - (28 * width * 3 / 720 + 2 * width * 3 / 720);
        layoutParams.setMargins(x, y, -1, -1);
        VigameLog.i(TAG, "x=" + x + "  y=" + y + " with=" + layoutParams.width + " height=" + layoutParams.height);

        int btnHight;
        int paddingTop3;
        int paddingTop;
        paddingTop3 = dip2px(30);
        paddingTop = dip2px(20);
        int margin = dip2px(11);
        int margin2 = dip2px(10);
        // The formulas of the form n * width / 720 scale sizes laid out for a 720 px wide ad.
        // btnHight uses the ratio 110 / 598, so a width of 720 gives 79200 / 598 = 132 in integer
        // division.
        btnHight = width * 110 / 598;
        VigameLog.i(TAG, "width=" + width + "  height=" + "-1 30dp=" + paddingTop3 + " 20dp=" + paddingTop + " 描述11dp=" + margin + " 标题10dp=" + margin2 + "  按钮高度:" + btnHight);

        // descheight and tittleheight become rl_middle's 10 dp top and bottom margins only when
        // the description or the title row is hidden. The middle area then keeps a gap at that
        // edge.
        int descheight = 0, tittleheight = 0;
        TextView tv_desc = msgAdView.findViewById(mActivity.getResources().getIdentifier("tv_desc", "id", mActivity.getPackageName()));
        if (!TextUtils.isEmpty(nativeBean.getDesc())) {
            // For a width of 720 the description box is 84 px high, with a 6 px bottom margin and
            // 33 px text. It is pinned to the top of msgAdView and has 10 dp side margins.
            RelativeLayout.LayoutParams descLayoutParams = new RelativeLayout.LayoutParams(width, 28 * width * 3 / 720);
            descLayoutParams.bottomMargin = 2 * width * 3 / 720;
            descLayoutParams.leftMargin = descLayoutParams.rightMargin = dip2px(10);
            descLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            tv_desc.setLayoutParams(descLayoutParams);
            tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33 * width / 720);
        } else {
            tv_desc.setVisibility(View.GONE);
            descheight = dip2px(10);
        }

        LinearLayout tv_tittle = msgAdView.findViewById(mActivity.getResources().getIdentifier("ll_tittle", "id", mActivity.getPackageName()));
        // The title row is kept when there is a title or a logo. For a width of 720 it is 54 px
        // high, with a 6 px top margin and 30 px title text, and it is pinned to the bottom.
        if (!TextUtils.isEmpty(nativeBean.getTittle()) || nativeBean.getLogo() != null) {
            RelativeLayout.LayoutParams tittleParams = new RelativeLayout.LayoutParams(width, 18 * width * 3 / 720);
            tittleParams.topMargin = 2 * width * 3 / 720;
            tittleParams.leftMargin = tittleParams.rightMargin = dip2px(10);
            tittleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tv_tittle.setLayoutParams(tittleParams);
            TextView tittle = msgAdView.findViewById(mActivity.getResources().getIdentifier("tv_tittle", "id", mActivity.getPackageName()));
            tittle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * width / 720);
        } else {
            tittleheight = dip2px(10);
            tv_tittle.setVisibility(View.GONE);
        }
        // rl_middle has -1 as its height, which is MATCH_PARENT, and the BELOW and ABOVE rules
        // bound it to the space between the description and the title row.
        final RelativeLayout rl_middle = msgAdView.findViewById(mActivity.getResources().getIdentifier("rl_middle", "id", mActivity.getPackageName()));
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width, -1);
        layoutParams2.leftMargin = dip2px(10);
        layoutParams2.rightMargin = dip2px(10);
        layoutParams2.topMargin = descheight;
        layoutParams2.bottomMargin = tittleheight;
        layoutParams2.addRule(RelativeLayout.BELOW, tv_desc.getId());
        layoutParams2.addRule(RelativeLayout.ABOVE, tv_tittle.getId());
        rl_middle.setLayoutParams(layoutParams2);

        // The action label is half the width wide and btnHight tall, centred at the bottom. Its
        // text size is in sp: btnHight in px is converted to dp and 40 percent is taken. For
        // example, 132.44 px at density 2 gives 66 dp, and 66 * 4 / 10 = 26.
        RelativeLayout.LayoutParams paramsAction = new RelativeLayout.LayoutParams(width / 2, btnHight);
        action.setTextSize(px2dip(width * 110 / (float) 598) * 4 / 10);
        paramsAction.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsAction.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsAction.topMargin = 5 * width * 3 / 720;
        action.setLayoutParams(paramsAction);

        // msg is also the key closeMsg passes to closeAD.
        ADManager.getInstance().addView("msg", vivoNativeAdContainer, layoutParams);
        adParam.openSuccess();

            try {
                // The pre-draw listener runs once and removes itself first. If msgAdView's parent
                // has a second child that is an ImageView, that child is moved into the
                // bottom-right corner of rl_middle with 2 dp margins. The listener also records
                // whether the video view's first child has a class name containing qq, for
                // onResume. Returning false cancels only that draw pass.
                msgAdView.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {

                            @Override
                            public boolean onPreDraw() {
                                try {
                                    // 只处理一次，移除监听
                                    msgAdView.getViewTreeObserver()
                                            .removeOnPreDrawListener(this);
                                    View parentView = (View) msgAdView.getParent();
                                    if (parentView instanceof ViewGroup && parentView != null &&
                                            ((ViewGroup) parentView).getChildCount() > 1) {
                                        View item = ((ViewGroup) parentView).getChildAt(1); // 取第二个控件，index从0算起
                                        if (item instanceof ImageView) {// 判断这个控件是否为按钮
                                            ((ViewGroup) parentView).removeView(item); // 把广告自带关闭按钮移除
                                            // 把广告自带关闭按钮移到rl_middle右下角
                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                            params.setMargins( 0, 0, dip2px(2), dip2px(2));
                                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                            rl_middle.addView(item, params);
                                        }
                                    }
                                    if(videoView.getChildCount() > 0){
                                        if(videoView.getChildAt(0).getClass().getName().contains("qq")) {
                                            isQQVideo = true;
                                        }else {
                                            isQQVideo = false;
                                        }
                                    }
                                } catch (Throwable e) {
                                    // Any failure while moving the button or checking the video is
                                    // printed and ignored, so the ad stays shown as it was added.
                                    e.printStackTrace();
                                }
                                return false;
                            }
                        });
            } catch (Throwable e) {
                e.printStackTrace();
            }

    }
    /**
     * Pauses and releases the message video before removing the view, then clears the field so the
     * lifecycle methods skip the released player.
     */
    public void closeMsg(ADParam adParam) {
        if (videoView != null) {
            videoView.pause();
            videoView.release();
            videoView = null;
        }
        isQQVideo = false;
        closeAD("msg", adParam);
    }

    /**
     * Uses the system display density, not the activity's, and rounds to the nearest pixel; for
     * example, 10 dp at density 2.75 is 27.5, which rounds to 28.
     */
    private static int dip2px(int dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(dpValue * scale);
    }
    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest dp; for example, 132.44
     * px at density 2 gives 66.22 + 0.5, which casts to 66.
     */
    private int px2dip(float pxValue) {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int)(pxValue / scale + 0.5f);
    }

    /**
     * Returns VivoNativeSplash's static isAdOpen flag, so the result depends only on the splash,
     * not on the banners, interstitials or message ads handled here.
     */
    public boolean onBackPressed() {
        return VivoNativeSplash.isAdOpen;
    }

    //text转为bitmap
    private Bitmap text2Bitmap(float textSize, String text){
        //new 出来一个画笔
        Paint paint = new Paint();
        // Draws the ad-mark text in black onto a fixed 20 dp square ARGB bitmap. textSize is in
        // pixels, 12 at both call sites. Any text extending past the square's edges is clipped.
        paint.setTextSize(textSize);
        //设置文字左对齐
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.BLACK);
        // The baseline y is leading minus ascent, and ascent is negative, so the text starts just
        // below the top edge; for example, an ascent of -11 with leading 0 puts the baseline at 11
        // px.
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        Bitmap dstb = Bitmap.createBitmap(dip2px(20), dip2px(20), Bitmap.Config.ARGB_8888);
        // new 了一个画布 依附于dstb
        Canvas canvas = new Canvas(dstb);
        //用画笔将文字画出来
        canvas.drawText(text, 0, fm.leading - fm.ascent, paint);
        // 保存画布
        canvas.save();
        return dstb;
    }

    /**
     * Restarts only the message video. A player that is not qq-based is paused before start; a
     * qq-based one gets start alone, as decided by the isQQVideo flag set in openMsg. Errors are
     * printed and ignored.
     */
    public void onResume(Activity activity) {
        if(videoView != null){
            VigameLog.i(VivoAdapter.TAG, "videoView onResume");
            try{
                if(!isQQVideo){
                    videoView.pause();
                }
                videoView.start();
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses the message video, if there is one, when the activity pauses; the plaque video is not
     * affected.
     */
    public void onPause(Activity activity) {
        if(videoView != null){
            VigameLog.i(VivoAdapter.TAG, "videoView onPause");
            videoView.pause();
        }
    }

    /**
     * Releases the message video and clears isQQVideo; the field itself keeps its reference.
     */
    public void onDestroy(Activity activity) {
        if(videoView != null){
            videoView.release();
            isQQVideo = false;
        }
    }
}
