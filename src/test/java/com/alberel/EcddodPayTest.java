package com.alberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;


import com.o.vivopay.VivoPayChannel;
import com.vivo.unionsdk.open.OrderResultInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.activity.StatusResult;
import app.device.info.ConfigXmlParser;
import app.device.info.PayManager;
import app.device.info.TaskManager;
import app.sdk.channel.pay.PayAgent;

/** Pay, sign-in, real-name and exit, from the engine's calls on ecddod through the pay channel. */
@RunWith(RobolectricTestRunner.class)
public class EcddodPayTest {
    private final List<StatusResult> results = new ArrayList<>();
    private final ByteArrayOutputStream engine = new ByteArrayOutputStream();
    private final PrintStream out = System.out;
    private ActivityController<ecddod> controller;
    private ecddod game;
    private VivoPayChannel channel;

    @Subscribe
    public void onResult(StatusResult result) {
        results.add(result);
    }

    @Before
    public void start() {
        controller = Robolectric.buildActivity(ecddod.class).setup();
        game = controller.get();
        channel = PayManager.getInstance().getPayAgent();
        channel.getFeeInfo().entries.clear();
        EventBus.getDefault().register(this);
        System.setOut(new PrintStream(engine, true));
    }

    @After
    public void end() {
        System.setOut(out);
        EventBus.getDefault().unregister(this);
    }

    /** The fee table's file name is hidden, so a test adds the item the way the parser fills it. */
    private void feeItem(String id, int price) {
        ConfigXmlParser.Entry item = new ConfigXmlParser.Entry();
        item.setName(id);
        item.setPrice(price);
        item.setDescription("gems");
        channel.getFeeInfo().entries.add(item);
    }

    private StatusResult last(int code) {
        for (int i = results.size() - 1; i >= 0; i--) {
            if (results.get(i).getCode() == code) {
                return results.get(i);
            }
        }
        throw new AssertionError("no StatusResult " + code + " in " + results.size());
    }

    /** A product the fee table does not hold is refused at once: pay status 1 for that product. */
    @Test
    public void unknownProductIsRefused() {
        game.orderPay(99);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("1", "99", "0", ""), List.of(last(11).getArgs()));
        assertTrue(engine.toString().contains("UnitySendMessage"));
    }

    /**
     * A product of the fee table goes to the channel, whose order number stops at a hidden format
     * (README); back on the game, the pending pay fails (-2).
     */
    @Test
    public void payFailsWhenTheGameComesBack() throws Exception {
        feeItem("1", 600);
        assertThrows(StringIndexOutOfBoundsException.class, () -> game.orderPay(1));
        assertTrue(results.isEmpty());
        controller.pause().resume();
        Thread.sleep(1200);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("-2", "1", "600", ""), List.of(last(11).getArgs()));
    }

    /**
     * The billing stand-in answers unpaid; here the test answers paid as the SDK would: the engine
     * gets the paid order, the quota counts it and its SDK order number is reported complete.
     */
    @Test
    public void paidOrderIsReportedAndCounted() {
        feeItem("1", 600);
        assertThrows(StringIndexOutOfBoundsException.class, () -> game.orderPay(1, 2, "order-7"));
        int used = channel.mPayAgentRecord.getUsage();
        channel.payCallback.onVivoPayResult(0, new OrderResultInfo.Builder().transNo("T-1").cpOrderNumber("order-7").build());
        assertEquals(List.of("0", "1", "1200", "order-7"), List.of(last(11).getArgs()));
        assertEquals(used + 1200, channel.mPayAgentRecord.getUsage());
        assertEquals(null, TaskManager.getInstance().getAuthInfo("", "order-7"));
    }

    /** Consuming an order the book holds takes it out; an order it does not hold consumes nothing. */
    @Test
    public void consumeTakesTheOrderOutOfTheBook() {
        TaskManager.getInstance().appendToPreferences("", "order-8");
        assertEquals("[\"order-8\"]", game.getUnshippedOrderList());
        assertEquals("order-8", game.consumePayOrder("order-8"));
        assertEquals("[]", game.getUnshippedOrderList());
        assertEquals("", game.consumePayOrder("order-9"));
    }

    /** Nobody signed in: login and user info answer "not signed in". */
    @Test
    public void loginAndUserInfoAnswerNotSignedIn() {
        game.login(1);
        game.getUserInfo(1);
        assertEquals(false, last(0).getArgs()[0]);
        assertEquals(List.of(false, ""), List.of(last(1).getArgs()));
        assertTrue(engine.toString().contains("UnitySendMessage"));
    }

    /**
     * The account level answers AccountManager's account id, none here, 2 s after the call; it reaches
     * the engine once, as code 29 does (every live game screen hears the bus, so the counts are compared).
     */
    @Test
    public void accountLevelAnswersNoAccount() {
        engine.reset();
        EventBus.getDefault().post(new StatusResult(29, ""));
        int once = engine.toString().split("UnitySendMessage", -1).length - 1;
        engine.reset();
        game.getAccountLevel();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("", last(28).getArgs()[0]);
        assertEquals(engine.toString(), once, engine.toString().split("UnitySendMessage", -1).length - 1);
    }

    /**
     * The channel sets up the SDK's exit dialog (it stays queued in the SDK, README); its confirm
     * ends the game through the exit callback that ecddod set.
     */
    @Test
    public void exitConfirmEndsTheGame() {
        assertTrue(game.isSupportExit());
        game.openExitGame();
        assertFalse(game.isFinishing());
        PayAgent.sharedInstance().exitGame();
        assertTrue(game.isFinishing());
    }

    /** An ID card number: 18 characters with the right check character, or the old 15 digits. */
    @Test
    public void idCardNumberForm() {
        assertTrue(game.identityCardVerification("11010519491231002X"));
        assertTrue(game.identityCardVerification("110105194912310029".substring(0, 15)));
        assertFalse(game.identityCardVerification("110105194912310021"));
        assertFalse(game.identityCardVerification("11010519491231002"));
        assertFalse(game.identityCardVerification("1101051949123100XX"));
    }
}
