package com.alberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.ui.transparent.TransparentActivity;
import com.vivo.mobilead.manager.VivoAdManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import ad.agent.InterstitialAdController;
import ad.agent.RewardAdController;
import ad.core.base.AdController;
import ad.core.base.AdItem;
import ad.core.base.AdManager;
import app.activity.ItemRecord;
import bitmap.cache.BitmapLoader;
import standin.AdServer;

/** The ads through ecddod: the ad config loads at start, readiness follows the loaded ads, events reach the engine. */
@RunWith(RobolectricTestRunner.class)
public class EcddodAdTest {

    private static String engineLines(Runnable calls) {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            calls.run();
            ShadowLooper.idleMainLooper();
        } finally {
            System.setOut(out);
        }
        return captured.toString();
    }

    /** A position is ready once its ad loaded, and not while that ad is used up by an opening or a click. */
    @Test
    public void readinessFollowsLoadedAdsAndEventsReachEngine() {
        ecddod game = Robolectric.buildActivity(ecddod.class).setup().get();
        assertTrue(game.isAdTypeExist("plaque"));
        assertFalse(game.isAdTypeExist("nowhere"));
        assertEquals(150, game.getBannerHeight("banner"));
        assertFalse(game.isAdReady("plaque"));

        AdItem plaque = AdManager.getManager().getAdByName("plaque");
        plaque.markLoaded();
        assertTrue(game.isAdReady("plaque"));
        String opened = engineLines(plaque::onShow);
        assertTrue(opened, opened.contains("UnitySendMessage"));
        assertFalse(game.isAdReady("plaque"));

        plaque.markLoaded();
        assertTrue(game.isAdReady("plaque"));
        String clicked = engineLines(plaque::onClick);
        assertTrue(clicked, clicked.contains("UnitySendMessage   pos-plaque"));
        assertFalse(game.isAdReady("plaque"));
    }

    /** With the hide-ad flag set, coming back to the game does not run the resume-ad check. */
    @Test
    public void hideAdFlagSkipsResumeAdCheck() {
        ecddod game = Robolectric.buildActivity(ecddod.class).setup().get();
        game.setHideAdFlag(1);
        AdController.getInstance().pendingCheck = true;
        game.onWindowFocusChanged(true);
        assertTrue(AdController.getInstance().pendingCheck);

        game.setHideAdFlag(0);
        game.onWindowFocusChanged(true);
        assertFalse(AdController.getInstance().pendingCheck);
    }

    /** The agents ask the ad server for their position; its answer (hidden keys) is no ad, so the ad stays unloaded. */
    @Test
    public void agentsAskAdServerAndEndUnloaded() throws Exception {
        System.setProperty("ad.server", AdServer.start());
        ecddod game = Robolectric.buildActivity(ecddod.class).setup().get();
        VivoAdManager.getInstance().init(game.getApplication(), "ad-app-1");
        AdItem plaque = AdManager.getManager().getAdByName("plaque");
        AdItem video = AdManager.getManager().getAdByName("video");
        plaque.setStatus(0);
        video.setStatus(0);
        new InterstitialAdController().loadAd(plaque);
        new RewardAdController().loadAd(video);
        for (int i = 0; i < 100 && (plaque.getStatus() == 0 || video.getStatus() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(AdItem.STATUS_LOAD_FAILED, plaque.getStatus());
        assertEquals(AdItem.STATUS_LOAD_FAILED, video.getStatus());
        assertTrue(AdServer.requests().toString(), AdServer.requests().toString().contains("posId=pos-video&"));
        assertTrue(AdServer.requests().toString(), AdServer.requests().toString().contains("posId=pos-plaque&"));
        assertFalse(game.isAdReady("video"));
    }

    /** The ad screen opens the ad its extra names and finishes when that ad closes; the engine hears the close; destroyed, it stops listening. */
    @Test
    public void transparentActivityFinishesWhenItsAdCloses() throws Exception {
        Robolectric.buildActivity(ecddod.class).setup();
        AdItem video = AdManager.getManager().getAdByName("video");
        String config = new JSONObject().put("", "4").put("id", "4").toString();
        int listeners = AdController.getInstance().statusListeners.size();
        ActivityController<TransparentActivity> controller = Robolectric.buildActivity(TransparentActivity.class,
                new Intent().putExtra("", config)).setup();
        TransparentActivity screen = controller.get();
        assertFalse(screen.isFinishing());
        Records records = new Records();
        EventBus.getDefault().register(records);
        video.closeAd();
        EventBus.getDefault().unregister(records);
        assertTrue(screen.isFinishing());
        assertEquals("pos-video 1", records.seen.toString());
        controller.destroy();
        assertEquals(listeners, AdController.getInstance().statusListeners.size());
    }

    /** An ad image whose address makes no request (an ad without a mark has none) answers with an error. */
    @Test
    public void imageWithoutAddressAnswersError() {
        StringBuilder errors = new StringBuilder();
        BitmapLoader.shared().load(RuntimeEnvironment.getApplication(), "", new BitmapLoader.LoadListener() {
            @Override
            public void onSuccess(String id, Bitmap bitmap) {
            }

            @Override
            public void onError(String id, String message) {
                errors.append("error");
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals("error", errors.toString());
    }

    public static class Records {
        final StringBuilder seen = new StringBuilder();

        @Subscribe
        public void onItem(ItemRecord record) {
            seen.append(record.getTitle()).append(' ').append(record.getLevel());
        }
    }
}
