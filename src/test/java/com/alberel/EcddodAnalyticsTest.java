package com.alberel;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import com.evtelin.events.PluginDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EcddodAnalyticsTest {

    /** The UMeng plug-in as PluginDispatcher.loadPlugin adds it (its asset's name and tag are hidden strings, so the start loads none). */
    private static void loadAnalyticsAgent() throws Exception {
        Method load = PluginDispatcher.class.getDeclaredMethod("loadPlugin", String.class, Context.class);
        load.setAccessible(true);
        load.invoke(PluginDispatcher.getInstance(), "com.sdk.analytics.AnalyticsAgent", RuntimeEnvironment.getApplication());
    }

    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.type == Log.INFO && item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /** Events, levels and pages from the engine reach the analytics plug-in with their values; an empty event id goes on bare. */
    @Test
    public void engineEventsReachPlugin() throws Exception {
        ecddod game = Robolectric.buildActivity(ecddod.class).setup().get();
        loadAnalyticsAgent();
        game.TJEventValue("level_up", "{\"k\":\"v\"}", 3);
        game.startLevel("3");
        game.finishLevel("3", "win");
        game.onPageStart("shop");
        game.TJCustomEvent("");
        ShadowLooper.idleMainLooper();
        assertTrue(logged("MobclickAgent", "onEventValue level_up {k=v} 3"));
        assertTrue(logged("UMGameAgent", "startLevel 3"));
        assertTrue(logged("UMGameAgent", "finishLevel 3"));
        assertTrue(logged("MobclickAgent", "onPageStart shop"));
        assertTrue(logged("MobclickAgent", "onEventObject  null"));
    }

    /** User data the engine reports comes back to it, then again when it asks for it (StatusResult 23). */
    @Test
    public void reportedUserDataComesBackToEngine() {
        ecddod game = Robolectric.buildActivity(ecddod.class).setup().get();
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            game.reportUserData("lv9");
            ShadowLooper.idleMainLooper();
            captured.reset();
            game.getReportUserData();
            ShadowLooper.idleMainLooper();
        } finally {
            System.setOut(out);
        }
        assertTrue(captured.toString(), captured.toString().contains("UnitySendMessage   lv9##"));
    }
}
