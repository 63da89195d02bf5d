package com.alberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torletor.agent.SocialManager;
import com.torletor.agent.WeChatAgent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EcddodSocialTest {

    /** The agent as SocialManager.loadAgent adds it (its asset's name and tag are hidden strings, so the start loads none). */
    @SuppressWarnings("unchecked")
    private static void loadWeChatAgent() {
        List<Object> agents = SocialManager.getAgents(SocialManager.getInstance());
        agents.clear();
        WeChatAgent agent = new WeChatAgent();
        agent.init(RuntimeEnvironment.getApplication(), () -> agents.add(agent));
    }

    /** Without WeChat on the phone the SDK takes no request: the engine hears it for the info, the user for a share. */
    @Test
    public void weChatSdkAnswersReachEngineAndUser() {
        ecddod game = Robolectric.buildActivity(ecddod.class).setup().get();
        loadWeChatAgent();
        assertFalse(game.isSupportSocialAgent(1));

        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            game.getWeChatInfo(1);
            ShadowLooper.idleMainLooper();
        } finally {
            System.setOut(out);
        }
        assertTrue(captured.toString(), captured.toString().contains("UnitySendMessage   {\"errCode\":\"-3\"}"));

        game.share("{\"\":\"1\",\"title\":\"t\",\"url\":\"http://127.0.0.1/\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("{\"errCode\":\"-3\"}", ShadowToast.getTextOfLatestToast());
    }

    /** A deep link is a view intent for the system; an empty one is refused. */
    @Test
    public void deepLinkOpensViewIntent() {
        ecddod game = Robolectric.buildActivity(ecddod.class).setup().get();
        assertEquals(1, game.openDeepLink("http://127.0.0.1/x"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://127.0.0.1/x", started.getDataString());

        assertEquals(0, game.openDeepLink(""));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
