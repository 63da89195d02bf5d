package com.norneVio.ADAgents;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.norneVio.ADParam;

import java.util.HashMap;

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
        System.setProperty("ad.server", "http://127.0.0.1:9");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HashMap<String, String> values = new HashMap<>();
        values.put("code", "splash01");
        Intent intent = new Intent().putExtra("appid", "105500").putExtra("code", "splash01")
                .putExtra("adparam", new ADParam(values));
        VivoSplashActivity splash = Robolectric.buildActivity(VivoSplashActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(splash.isFinishing());
    }
}
