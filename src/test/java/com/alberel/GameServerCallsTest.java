/*
 * Robolectric tests of ecddod's calls that go to the game server, plus the rank page and local
 * notifications. start() launches a local game server, points "game.server" at it, builds the
 * activity and then captures standard output; end() restores the output and stops the server.
 * Server answers arrive from a background thread, so await() repeats a condition while draining
 * the main looper until it holds or about 5 seconds pass.
 */
package com.alberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.braratra.WebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import app.crypto.StringDecryptor;
import app.launch.LaunchData;
import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GameServerCallsTest {
    /**
     * The real stream is taken when the test object is created, before start() swaps it, so end()
     * can restore it.
     */
    private final PrintStream out = System.out;
    private final ByteArrayOutputStream captured = new ByteArrayOutputStream();
    private ecddod game;

    @Before
    public void start() throws Exception {
        System.setProperty("game.server", GameServer.start());
        game = Robolectric.buildActivity(ecddod.class).setup().get();
        System.setOut(new PrintStream(captured, true));
    }

    @After
    public void end() {
        System.setOut(out);
        // Stopping the server here frees it for the next test, which starts its own.
        GameServer.stop();
    }

    /** Waits until the condition holds (answers come from a background thread). */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of 50 ms; each round idles the main looper so answers posted back from
        // the network thread reach the engine.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The whole capture is the failure message, showing what did arrive.
        assertTrue(captured.toString(), condition.getAsBoolean());
    }

    private void awaitEngine(String expected) throws InterruptedException {
        await(() -> captured.toString().contains(expected));
    }

    /** Each family's answer reaches the engine in the arguments ecddod takes; a stopped server gives -1. */
    @Test
    public void familiesAnswerThroughEcddod() throws Exception {
        game.getCashConfig();
        // Each family lays out its engine message differently: here the JSON body comes first,
        // echoing the request path.
        awaitEngine("UnitySendMessage   {\"code\":0,\"path\":\"\\/getCashConfig\"");
        game.getIntegralData();
        // The escaped body shows the request carried {"args":[]} and no query, followed by the
        // status 0.
        awaitEngine("\\/getIntegralData\",\"query\":\"\",\"body\":\"{\\\"args\\\":[]}\"}0");
        game.netCashAwardCoins(5);
        // This family sends the status 0, then the method name, then the body.
        awaitEngine("UnitySendMessage   0netCashAwardCoins{");
        game.inviteLogin();
        awaitEngine("UnitySendMessage   0inviteLogin{");
        game.getHbGroupMsg(1, "hi");
        awaitEngine("UnitySendMessage   0getHbGroupMsg{");
        game.pvpLogin("a", "b", "c");
        awaitEngine("UnitySendMessage   0pvpLogin{");
        game.certification("name", "1234");
        // Certification's message starts with 1 and its body carries code 1.
        awaitEngine("UnitySendMessage   1{\"code\":1,");
        // With the server stopped the request cannot connect, so the engine gets -1 followed by
        // the method name.
        GameServer.stop();
        game.netCashGetCoins();
        awaitEngine("UnitySendMessage   -1netCashGetCoins");
    }

    /** The config and the word list are kept from the server's answers and read back. */
    @Test
    public void configAndWordFilterFromServer() throws Exception {
        game.initGameConfig(1);
        game.wordFilterUpdate();
        // Both answers come back asynchronously, so one condition waits for both; the filter
        // replaces "cheat" with five asterisks, one per letter.
        await(() -> game.getAuditSwitch() && game.wordFilter("no cheat here").equals("no ***** here"));
        assertEquals(1, game.getGiftCtrlFlagUse(1));
        // Node info is empty until set, then read back exactly as stored.
        assertEquals("", game.getAutoNodeInfo());
        game.setNodeInfo("{\"p\":1}");
        assertEquals("{\"p\":1}", game.getAutoNodeInfo());
    }

    /** The rank page is the server's, opened in the app's web screen. */
    @Test
    public void rankOpensServerPageInWebScreen() {
        game.openRank();
        // The start of the web screen happens on the main looper, so it is drained first.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The web screen receives its target as a LaunchData parcelable extra whose path is the
        // full server URL.
        LaunchData page = started.getParcelableExtra(StringDecryptor.decrypt2(new byte[0], 55));
        assertEquals(GameServer.url() + "/openRank", page.path);
    }

    /** A notification for now is posted; one for later waits for its alarm. */
    @Test
    public void notificationPostedNowOrAtItsTime() {
        NotificationManager manager = game.getSystemService(NotificationManager.class);
        // A time of 0 posts the notification straight away.
        game.notifyNotification(7, "now", 0, 2, new HashMap<>());
        ShadowLooper.idleMainLooper();
        // A time one minute ahead schedules an alarm instead of posting.
        game.notifyNotification(8, "later", System.currentTimeMillis() + 60_000, 1, null);
        ShadowLooper.idleMainLooper();
        // Only the immediate notification is posted so far.
        assertEquals(1, shadowOf(manager).size());
        Notification now = shadowOf(manager).getNotification(7);
        assertEquals("now", now.extras.getCharSequence(Notification.EXTRA_TITLE));
        ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
        // Firing the scheduled alarm posts the deferred notification, bringing the count to two.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        assertEquals(2, shadowOf(manager).size());
    }
}
