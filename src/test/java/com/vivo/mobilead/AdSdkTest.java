/*
 * Loads each ad format through the mobilead SDK's public classes after AdServer is started, its
 * address put into the ad.server property, and VivoAdManager initialized with a media id. Every
 * listener writes into one shared AtomicReference: the error code as text on failure, or "ready"
 * on success. awaitFailure polls that reference while pumping the main looper, then checks the
 * code and that the server's log holds a request naming the position and ad type. Two more tests
 * cover an empty media id and an unreachable server.
 */
package com.vivo.mobilead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.AdServer;

/**
 * Each kind of ad the app's agents load, called as they call it: the request reaches the ad-server
 * stand-in with the position and the kind, and the answer, whose keys are hidden (""), ends in
 * AdItemDataParser's own failure: no answer code 1 (code 0), handed to the kind's failure callback.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    /**
     * A plain Activity set up per test, passed to every ad constructor and used for its
     * Application.
     */
    private Activity activity;
    /**
     * Null until a callback sets it; JUnit builds a new test object per method, so each test
     * starts from null.
     */
    private final AtomicReference<String> failure = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        // AdServer.start() returns the address the SDK is pointed at before init, so this test's
        // requests go to it.
        System.setProperty("ad.server", AdServer.start());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        VivoAdManager.getInstance().init(activity.getApplication(), "media1");
    }

    /**
     * Polls for at most 100 rounds of 50 ms plus a looper idle, about 5 s, then requires code "0",
     * so both "ready" and null fail the test.
     */
    private void awaitFailure(String posId, int adType) throws InterruptedException {
        for (int i = 0; i < 100 && failure.get() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("0", failure.get());
        boolean asked = false;
        // One match is enough. The posId match ends at "&", so splash1 would not match splash10,
        // and adType is framed on both sides, so 2 would not match 20.
        for (String request : AdServer.requests()) {
            asked |= request.contains("posId=" + posId + "&") && request.contains("&adType=" + adType + "&");
        }
        // The request list is the message, so a miss shows what the server did receive.
        assertTrue(AdServer.requests().toString(), asked);
    }

    @Test
    public void splash() throws Exception {
        new UnifiedVivoSplashAd(activity, new UnifiedVivoSplashAdListener() {
            public void onAdFailed(VivoAdError e) { failure.set("" + e.getCode()); }
            public void onAdReady(View view) { failure.set("ready"); }
            public void onAdShow() { }
            public void onAdClick() { }
            public void onAdSkip() { }
            public void onAdTimeOver() { }
        }, new AdParams.Builder("splash1").setFetchTimeout(3000).setSplashOrientation(1).build()).loadAd();
        awaitFailure("splash1", 2);
    }

    @Test
    public void banner() throws Exception {
        VivoBannerAd banner = new VivoBannerAd(activity, new BannerAdParams.Builder("banner1")
                .setRefreshIntervalSeconds(30).build(), new IAdListener() {
            public void onAdShow() { }
            // The banner listener's error type comes from another package than the unified
            // listeners' VivoAdError and is read with getErrorCode.
            public void onAdFailed(com.vivo.mobilead.model.VivoAdError e) { failure.set("" + e.getErrorCode()); }
            public void onAdReady() { failure.set("ready"); }
            public void onAdClick() { }
            public void onAdClosed() { }
        });
        // No loadAd call: the view exists right after construction, and the request checked below
        // goes out from construction alone.
        assertTrue(banner.getAdView() != null);
        awaitFailure("banner1", 3);
    }

    @Test
    public void interstitial() throws Exception {
        new UnifiedVivoInterstitialAd(activity, new UnifiedVivoInterstitialAdListener() {
            public void onAdReady() { failure.set("ready"); }
            public void onAdFailed(VivoAdError e) { failure.set("" + e.getCode()); }
            public void onAdShow() { }
            public void onAdClick() { }
            public void onAdClose() { }
        }, new AdParams.Builder("plaque1").build()).loadAd();
        awaitFailure("plaque1", 4);
    }

    @Test
    public void rewardVideo() throws Exception {
        new UnifiedVivoRewardVideoAd(activity, new AdParams.Builder("video1").build(),
                new UnifiedVivoRewardVideoAdListener() {
                    public void onAdReady() { failure.set("ready"); }
                    public void onAdFailed(VivoAdError e) { failure.set("" + e.getCode()); }
                    public void onAdShow() { }
                    public void onAdClick() { }
                    public void onAdClose() { }
                    public void onRewardVerify() { }
                }).loadAd();
        awaitFailure("video1", 9);
    }

    @Test
    public void nativeAd() throws Exception {
        new VivoNativeAd(activity, new NativeAdParams.Builder("native1").build(), new NativeAdListener() {
            public void onADLoaded(List<NativeResponse> list) { failure.set("ready"); }
            public void onNoAD(AdError e) { failure.set("" + e.getErrorCode()); }
            public void onClick(NativeResponse r) { }
            public void onAdShow(NativeResponse r) { }
        }).loadAd();
        awaitFailure("native1", 5);
    }

    @Test
    public void floatIcon() throws Exception {
        new UnifiedVivoFloatIconAd(activity, new AdParams.Builder("icon1").build(),
                new UnifiedVivoFloatIconAdListener() {
                    public void onAdReady() { failure.set("ready"); }
                    public void onAdFailed(VivoAdError e) { failure.set("" + e.getCode()); }
                    public void onAdShow() { }
                    public void onAdClick() { }
                    public void onAdClose() { }
                }).loadAd();
        // Same adType value as the native test, so only the position id tells the two requests
        // apart.
        awaitFailure("icon1", 5);
    }

    /** Before the app gives its media id, no request goes out and the load fails as not initialized. */
    @Test
    public void notInitialized() throws Exception {
        // Re-initializes the shared VivoAdManager with an empty media id after start() set
        // "media1".
        VivoAdManager.getInstance().init(activity.getApplication(), "");
        new UnifiedVivoInterstitialAd(activity, new UnifiedVivoInterstitialAdListener() {
            public void onAdReady() { failure.set("ready"); }
            public void onAdFailed(VivoAdError e) { failure.set("" + e.getCode()); }
            public void onAdShow() { }
            public void onAdClick() { }
            public void onAdClose() { }
        }, new AdParams.Builder("plaque2").build()).loadAd();
        // A single idle with no sleep: the failure must already reach the main thread without any
        // network round trip.
        ShadowLooper.idleMainLooper();
        assertEquals("402111", failure.get());
        // Checks only this test's position id, plaque2, which no other test uses.
        assertTrue(AdServer.requests().stream().noneMatch(r -> r.contains("posId=plaque2&")));
    }

    /** An ad server that does not answer gives the SDK's network failure. */
    @Test
    public void serverDown() throws Exception {
        // Set after start() pointed the property at AdServer and init ran; the load below must use
        // this unreachable address to get the expected code.
        System.setProperty("ad.server", "http://127.0.0.1:9");
        new VivoNativeAd(activity, new NativeAdParams.Builder("native2").build(), new NativeAdListener() {
            public void onADLoaded(List<NativeResponse> list) { failure.set("ready"); }
            public void onNoAD(AdError e) { failure.set("" + e.getErrorCode()); }
            public void onClick(NativeResponse r) { }
            public void onAdShow(NativeResponse r) { }
        }).loadAd();
        // Same 5 s poll as awaitFailure, without the request-log check, since nothing reaches
        // AdServer here.
        for (int i = 0; i < 100 && failure.get() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("40216", failure.get());
    }
}
