package com.alberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EcddodTest {

    /** The launcher shows the game surface; a survey left unanswered comes back to the engine. */
    @Test
    public void startsAndSurveyAnswerReachesEngineThroughEventBus() {
        ecddod game = Robolectric.buildActivity(ecddod.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);

        game.openSurveyH5("http://127.0.0.1/survey");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SurveyActivity.class.getName(), started.getComponent().getClassName());

        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            Robolectric.buildActivity(SurveyActivity.class, started).setup().pause();
            ShadowLooper.idleMainLooper();
        } finally {
            System.setOut(out);
        }
        assertTrue(captured.toString(), captured.toString().contains("UnitySendMessage   false"));
    }
}
