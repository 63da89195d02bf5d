/*
 * Robolectric tests of the game activity ecddod: each builds the activity, drives its lifecycle or
 * one of the methods the engine calls, and checks what comes out: intents the shadow application
 * recorded, messages to the engine, the launch option JSON and the key lock. Messages to the
 * engine show up on standard output as lines starting "UnitySendMessage   ", so tests that expect
 * one swap System.out for a buffer around the call.
 */
package com.alberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.braratra.SurveyActivity;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EcddodTest {

    /** The launcher shows the game surface; a survey left unanswered comes back to the engine. */
    @Test
    public void startsAndSurveyAnswerReachesEngineThroughEventBus() {
        // setup() runs create, start, resume and visible, so the content view exists before it is
        // inspected.
        ecddod game = Robolectric.buildActivity(ecddod.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The game surface must be the first child of the content frame.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);

        game.openSurveyH5("http://127.0.0.1/survey");
        // Robolectric records started activities instead of launching them, so the test takes the
        // survey's intent from the shadow application.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SurveyActivity.class.getName(), started.getComponent().getClassName());

        // The real stream is kept so the finally block can restore it even if building the survey
        // throws; later tests would otherwise print into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            // The survey is built from the recorded intent and paused without any answer; that
            // pause is what sends the unanswered result.
            Robolectric.buildActivity(SurveyActivity.class, started).setup().pause();
            // The result reaches the engine through queued main-thread work, so the looper is
            // drained before the buffer is read.
            ShadowLooper.idleMainLooper();
        } finally {
            System.setOut(out);
        }
        // The whole capture is the failure message, so a mismatch shows what the engine did
        // receive.
        assertTrue(captured.toString(), captured.toString().contains("UnitySendMessage   false"));
    }

    /** The game opened again by another deeplink hands the engine that link's parameters alone. */
    @Test
    public void launchOptionIsTheLatestDeeplinksParameters() {
        // Each string extra becomes a key in the launch option JSON, here {"from":"mail"}.
        Intent first = new Intent(RuntimeEnvironment.getApplication(), ecddod.class).putExtra("from", "mail");
        ActivityController<ecddod> controller = Robolectric.buildActivity(ecddod.class, first).setup();
        assertEquals("{\"from\":\"mail\"}", controller.get().getLaunchOption());
        // Pausing before newIntent follows the order the system uses when a running activity is
        // opened again.
        controller.pause().newIntent(new Intent(RuntimeEnvironment.getApplication(), ecddod.class).putExtra("level", "3"))
                .resume();
        // The earlier "from" key is gone: the option holds only the newest intent's parameters.
        assertEquals("{\"level\":\"3\"}", controller.get().getLaunchOption());
        controller.pause().newIntent(new Intent(RuntimeEnvironment.getApplication(), ecddod.class)
                .setData(Uri.parse("game://open?level=5"))).resume();
        assertEquals("{\"level\":\"5\"}", controller.get().getLaunchOption());
    }

    /** Keys are locked while the game is paused and come back 600 ms after it resumes. */
    @Test
    public void keysLockedWhilePaused() {
        ActivityController<ecddod> controller = Robolectric.buildActivity(ecddod.class).setup();
        ecddod game = controller.get();
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        controller.pause();
        // Pausing locks keys at once.
        assertFalse(game.getKeyEnable());
        // While locked, onKeyDown returns false, so the volume key is not consumed.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, key));
        controller.resume();
        // Resuming does not unlock straight away.
        assertFalse(game.getKeyEnable());
        // Advancing the main looper's clock by 600 ms runs the delayed unlock.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(game.getKeyEnable());
    }
}
