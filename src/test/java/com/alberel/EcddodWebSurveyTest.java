/*
 * Robolectric tests of the survey, customer-centre and web-page calls the engine makes on ecddod,
 * run against a local game server whose address start() places in the "game.server" system
 * property before the activity is built. Because Robolectric only records started activities,
 * next() builds whichever activity the last call asked for from its intent, and loaded() reads the
 * URL that activity's WebView last loaded. Replies to the engine are read from standard output,
 * which start() redirects into the out buffer and end() restores.
 */
package com.alberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.braratra.SurveyActivity;
import com.braratra.WebViewActivity;
import com.browser.BrowserActivity;
import com.dw.wxpk.vivo.R;
import com.obdedor.MessageDialogActivity;

import app.crypto.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Survey, customer centre and web pages from the engine's calls on ecddod; the message bar as the system starts it. */
@RunWith(RobolectricTestRunner.class)
public class EcddodWebSurveyTest {
    /**
     * Collects everything printed during one test, messages to the engine included; awaitOutput
     * searches it.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    private ecddod game;

    @Before
    public void start() throws Exception {
        // The server's address is published before the activity exists; the expected URLs below
        // are built from this property.
        System.setProperty("game.server", standin.GameServer.start());
        game = Robolectric.buildActivity(ecddod.class).setup().get();
        // Redirecting only after setup keeps startup output out of the buffer, so it holds just
        // what the test's own calls print.
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void end() {
        System.setOut(stdout);
    }

    /**
     * Takes the next recorded start intent, loads its class by name and runs it through setup,
     * giving a live activity the test can inspect.
     */
    private Activity next() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup().get();
        } catch (ClassNotFoundException e) {
            // An unknown class name turns into a test failure rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    private static String loaded(Activity page) {
        // Assumes the page puts its WebView as the first child of the content frame; the cast
        // fails otherwise.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Polls up to 50 times at 100 ms, about 5 seconds, idling the main looper each round so
     * answers handed back from background threads are delivered; the final assert shows the whole
     * buffer on failure.
     */
    private void awaitOutput(String text) throws InterruptedException {
        for (int i = 0; i < 50 && !out.toString().contains(text); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(out.toString(), out.toString().contains(text));
    }

    /** The survey's config comes from the game server as StatusResult 16; an answered questionnaire is the result state. */
    @Test
    public void surveyConfigFromServerAndQuestionnaireAnswerIsItsState() throws Exception {
        game.getSurveyWinConfig();
        // The server answers status 200 and a JSON body that echoes the request path.
        awaitOutput("200{\"code\":0,\"path\":\"\\/getSurveyWinConfig\"");

        game.openQuestionnaire("7");
        SurveyActivity survey = (SurveyActivity) next();
        // The id passed by the engine becomes the id query parameter on the server's questionnaire
        // page.
        assertEquals(System.getProperty("game.server") + "/openQuestionnaire?id=7",
                shadowOf(survey.webView).getLastLoadedUrl());
        // Before any answer the state reads 0.
        assertEquals(0, game.getQuestionResState());
        // Calls the page's JavaScript interface directly, as the page's script would; even an
        // empty description sets the state to 1.
        survey.new JsInterface().showDescription("");
        assertEquals(1, game.getQuestionResState());
    }

    /** The customer centre opens the server's page with the engine's parameters; the WeChat service without an agent answers empty (22). */
    @Test
    public void clientCenterPageAndWxCustomerAnswer() throws Exception {
        game.openClientCenter("o1", "r2", true);
        // The three arguments map in order to openId, orderId and flag, the boolean written as
        // "true".
        assertEquals(System.getProperty("game.server") + "/openClientCenter?openId=o1&orderId=r2&flag=true",
                loaded(next()));

        game.openWxCustomer("http://127.0.0.1/wx", "o1");
        // The reply is delivered through the main looper; only its arrival is checked, not its
        // content.
        ShadowLooper.idleMainLooper();
        assertTrue(out.toString(), out.toString().contains("UnitySendMessage   "));
    }

    /** An inner URL opens in the app's web screen and back closes it; a dialog page opens in the browser screen. */
    @Test
    public void webPagesOpenInWebScreenOrBrowser() {
        game.openInnerUrl("http://127.0.0.1/page");
        Activity page = next();
        assertTrue(page instanceof WebViewActivity);
        assertEquals("http://127.0.0.1/page", loaded(page));
        // Back on the web screen finishes it.
        page.onBackPressed();
        assertTrue(page.isFinishing());

        // The same call with a dialog-style page goes to the browser screen instead of the web
        // screen.
        game.openDialogWeb("http://127.0.0.1/dialog", "1");
        assertTrue(next() instanceof BrowserActivity);
    }

    /** The message bar shows its message and closes on its close control. */
    @Test
    public void messageBarShowsMessageAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDialogActivity.class).putExtra(StringDecoder.decode(new byte[]{}, 136), "hello");
        MessageDialogActivity bar = Robolectric.buildActivity(MessageDialogActivity.class, intent).setup().get();
        // The view with id ap3 shows the text passed in the intent.
        assertEquals("hello", ((TextView) bar.findViewById(R.id.ap3)).getText().toString());
        // Clicking r41 finishes the activity.
        bar.findViewById(R.id.r41).performClick();
        assertTrue(bar.isFinishing());
    }
}
