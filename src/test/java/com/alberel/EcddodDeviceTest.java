package com.alberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.SystemClock;

import java.time.Duration;

import analytics.report.SdkCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class EcddodDeviceTest {

    /** The device getters answer what Android says now; the OUID is "" while its service is absent. */
    @Test
    public void deviceGettersAnswerFromAndroid() throws Exception {
        ecddod game = Robolectric.buildActivity(ecddod.class).setup().get();
        Context app = SdkCore.getSdk().getContext(); // the Application the process started with
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));

        assertEquals(game.getPackageManager().getPackageInfo(game.getPackageName(), 0).versionName, game.getVerName());
        assertEquals(7, game.getMusicVolume());
        assertEquals(42, game.getCurBatteryLev());
        assertEquals(SystemClock.elapsedRealtime(), game.getElapsedRealtime());
        assertEquals("", game.getUuid());
    }

    /** The native config is read through ryvite's native call, which has no library on this host. */
    @Test
    public void configValueGoesThroughNativeConfig() {
        ecddod game = Robolectric.buildActivity(ecddod.class).setup().get();
        assertThrows(UnsatisfiedLinkError.class, () -> game.getConfigValue("k"));
    }
}
