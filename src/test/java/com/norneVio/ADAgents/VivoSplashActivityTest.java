/*
 * Drives VivoSplashActivity under Robolectric with an intent carrying an app id, a position code
 * and an ADParam built from that same code. One test lets the real ad request fail against an
 * unreachable address and polls until the activity finishes. The other calls the present and
 * dismiss callbacks directly, while a listener on the shared AdController singleton records every
 * open result.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.norneVio.ADParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ad.core.base.AdController;
import ad.core.base.AdDescriptor;
import ad.core.base.AdItem;
import ad.core.base.AdOpenType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VivoSplashActivityTest {

    /** The splash asks the ad SDK for its ad; when none comes (no ad server), it ends before its 6 s cap. */
    @Test
    public void goesOnAfterTheAdFails() throws InterruptedException {
        // Nothing is expected to answer on this loopback port, so the ad request fails instead of
        // reaching any real server.
        System.setProperty("ad.server", "http://127.0.0.1:9");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HashMap<String, String> values = new HashMap<>();
        values.put("code", "splash01");
        Intent intent = new Intent().putExtra("appid", "105500").putExtra("code", "splash01")
                .putExtra("adparam", new ADParam(values));
        VivoSplashActivity splash = Robolectric.buildActivity(VivoSplashActivity.class, intent).setup().get();
        // Up to 100 rounds of a 30 ms sleep plus a main-looper idle give about 3 s, under the 6 s
        // cap, so finishing inside the loop means the failure path ended the splash, not the cap.
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(splash.isFinishing());
    }

    /** An ad that showed and was dismissed without a click goes on as opened, with no failed open. */
    @Test
    public void dismissedAdIsNoFailedOpen() {
        HashMap<String, String> values = new HashMap<>();
        values.put("code", "splash01");
        Intent intent = new Intent().putExtra("appid", "105500").putExtra("code", "splash01")
                .putExtra("adparam", new ADParam(values));
        VivoSplashActivity splash = Robolectric.buildActivity(VivoSplashActivity.class, intent).setup().get();
        List<AdOpenType> results = new ArrayList<>();
        AdController.StatusListener listener = new AdController.StatusListener() {
            public void onStatusChanged(AdItem item, int status) {
            }

            public void onClicked(AdItem item) {
            }

            public void onNativeLoaded(AdItem item) {
            }

            public void onOpenResult(AdItem item, AdOpenType result, AdDescriptor descriptor) {
                results.add(result);
            }
        };
        // The listener goes on the process-wide AdController instance and is removed by hand, so
        // it does not keep collecting in later tests; an exception before the removal would leave
        // it registered.
        AdController.getInstance().addStatusListener(listener);
        splash.onADPresent();
        splash.onADDismissed();
        AdController.getInstance().statusListeners.remove(listener);
        // The list is the assertion message, so a failure prints every open result received.
        assertFalse(results.toString(), results.contains(AdOpenType.SECONDARY));
        assertTrue(splash.isFinishing());
    }
}
