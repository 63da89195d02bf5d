package com.alberel;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EcddodAnalyticsTest {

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
