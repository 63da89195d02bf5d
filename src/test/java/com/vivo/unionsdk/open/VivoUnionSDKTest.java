package com.vivo.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.client2.ClientLoader;
import com.vivo.unionsdk.client2.ClientReadyListener;
import com.vivo.unionsdk.client2.SdkManager;
import com.vivo.unionsdk.config.ConfigUpdater;
import com.vivo.unionsdk.dynamic.stability.record.StabilityRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The SDK calls the app makes, through VivoUnionSDK, on a host without the game-centre app. */
@RunWith(RobolectricTestRunner.class)
public class VivoUnionSDKTest {
    private static boolean started;
    private Activity activity;

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * The start: initSdk stops at SdkGuard's interface-name check (the names it compares with are
     * hidden, so ""), so the rest of SdkManager.initialize runs here as it is written: the client
     * loader picks the client, the link to the game-centre app is tried, finds no app, and the web
     * client takes the queued calls.
     */
    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (started) {
            return;
        }
        System.setProperty("unionsdk.server", standin.SdkServer.start());
        try {
            VivoUnionSDK.initSdk(activity, "app1", false);
            fail("the interface-name check passed");
        } catch (RuntimeException expected) {
            // the hidden-string stop
        }
        ConfigUpdater.getInstance().init(activity);
        VivoConfigInfo config = new VivoConfigInfo();
        ClientLoader loader = new ClientLoader();
        loader.load(activity, new ClientReadyListener(SdkManager.getInstance(), loader, new StabilityRecord(),
                System.currentTimeMillis(), activity, "app1", config), config.getAppType());
        VivoUnionSDK.onPrivacyAgreed(activity);
        settle(20);
        UnionSdkManager.getInstance().restartConnection();
        settle(5);
        started = true;
    }

    @Test
    public void exitShowsTheDialogAndReportsTheChoice() throws Exception {
        List<String> choices = new ArrayList<>();
        VivoExitCallback callback = new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                choices.add("cancel");
            }

            @Override
            public void onExitConfirm() {
                choices.add("confirm");
            }
        };
        VivoUnionSDK.exit(activity, callback);
        settle(2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        VivoUnionSDK.exit(activity, callback);
        settle(2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(2);
        assertEquals(List.of("cancel", "confirm"), choices);
    }

    @Test
    public void channelIsEmptyWhenTheApkCarriesNone() throws Exception {
        AtomicReference<String> channel = new AtomicReference<>();
        VivoUnionSDK.getChannelInfo(channel::set);
        settle(10);
        assertEquals("", channel.get());
    }

    @Test
    public void signInAndPayMakeUpNoAccountOrPayment() throws Exception {
        List<String> results = Collections.synchronizedList(new ArrayList<>());
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String openId, String userName, String token) {
                results.add("login " + openId);
            }

            @Override
            public void onVivoAccountLoginCancel() {
                results.add("cancel");
            }

            @Override
            public void onVivoAccountLogout(int code) {
                results.add("logout " + code);
            }
        });
        VivoUnionSDK.login(activity);
        VivoPayInfo payInfo = new VivoPayInfo.Builder().setProductName("gem").setProductDesc("gem")
                .setCpOrderNo("cp-1").setOrderAmount("600").setAppId("app1").setExtUid("").build();
        VivoUnionSDK.payV2(activity, payInfo, (code, order) -> results.add("pay " + code));
        settle(20);
        // the sign-in and pay page addresses are hidden (""), so no page opens and nothing answers
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of(), results);
    }

    @Test
    public void missedOrdersInventNoOrder() throws Exception {
        List<OrderResultInfo> received = Collections.synchronizedList(new ArrayList<>());
        VivoUnionSDK.registerMissOrderEventHandler(activity, received::addAll);
        VivoUnionSDK.queryMissOrderResult("open-1");
        VivoUnionSDK.reportOrderComplete(List.of("t-1"), true);
        settle(20);
        assertEquals(List.of(), received);
    }

    /**
     * Real-name needs the privacy consent (before it the SDK sends nothing and nothing answers); the
     * query itself fails (its address is hidden) and comes back once. The handler's result keys are
     * hidden too and meet, so the failure reads as "real name, age 0" (see README).
     */
    @Test
    public void realNameAnswersOnceAfterPrivacyConsent() throws Exception {
        List<String> results = Collections.synchronizedList(new ArrayList<>());
        VivoRealNameInfoCallback cb = new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                results.add("succ " + isRealName + " " + age);
            }

            @Override
            public void onGetRealNameInfoFailed() {
                results.add("failed");
            }
        };
        VivoUnionSDK.getRealNameInfo(activity, cb);
        settle(20);
        assertEquals(List.of(), results);
        VivoUnionSDK.onPrivacyAgreed(activity);
        VivoUnionSDK.getRealNameInfo(activity, cb);
        settle(20);
        assertEquals(1, results.size());
    }
}
