package app.ads.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.config.loader.KvStore;
import app.crypto.StringDecryptor;
import app.injection.ServiceRegistry;
import app.settings.impl.model.SettingsConfig;

/** The pacing rules that the pacing service (registered at start) applies to scheduled ads. */
@RunWith(RobolectricTestRunner.class)
public class AdSchedulerTest {

    /** The config's daily and total limits; its keys are hidden, as SettingsConfig reads them. */
    private static void configure(int daily, int total) throws Exception {
        String totalKey = StringDecryptor.decrypt2(new byte[]{86, 68, 120, 84, 74, 72, 115, 87, 100, 119, 56, 61, 10}, 39);
        SplashAdController.splashConfig = new SettingsConfig(new JSONObject().put("", daily).put(totalKey, total));
    }

    /** No showing counted yet (both counters are kept under the hidden key ""). */
    private static void resetCounters() {
        KvStore.putInt("", 0);
    }

    /** A full-screen ad shows while the switch is on and the showings stay under both limits; none without a config or rate. */
    @Test
    public void showingsStayUnderLimits() throws Exception {
        assertTrue(ServiceRegistry.adPacing.isEnabled());
        SplashAdController.splashConfig = null;
        assertFalse(ServiceRegistry.adPacing.shouldShow(true, "p", "p"));

        configure(2, 3);
        resetCounters();
        assertTrue(ServiceRegistry.adPacing.shouldShow(true, "p", "p"));
        assertFalse("no rate set for the position", ServiceRegistry.adPacing.shouldShow(false, "p", "p"));
        AdScheduler.incrementCounters();
        assertTrue(ServiceRegistry.adPacing.shouldShow(true, "p", "p"));
        AdScheduler.incrementCounters();
        assertFalse("daily limit", ServiceRegistry.adPacing.shouldShow(true, "p", "p"));

        configure(5, 3);
        assertTrue(ServiceRegistry.adPacing.shouldShow(true, "p", "p"));
        AdScheduler.incrementCounters();
        assertFalse("total limit", ServiceRegistry.adPacing.shouldShow(true, "p", "p"));

        configure(9, 9);
        AdScheduler.open = false;
        assertFalse("switch off", ServiceRegistry.adPacing.shouldShow(true, "p", "p"));
        AdScheduler.open = true;
    }

    /** A shown ad is counted and closed after its showing time, then the callback hears which one. */
    @Test
    public void shownAdIsCountedAndClosedAfterItsTime() throws Exception {
        configure(1, 1);
        resetCounters();
        List<Integer> finished = new ArrayList<>();
        ServiceRegistry.adPacing.logEvent(finished::add, 7, "p", "p");
        ShadowLooper.idleMainLooper();
        assertEquals("[7]", finished.toString());
        assertFalse("counted", ServiceRegistry.adPacing.shouldShow(true, "p", "p"));
    }
}
