/*
 * Runs the consent, CD key, mail config and update calls against a local game server whose address
 * is put in the game.server property. Each test builds the activity and captures System.out, where
 * the engine's messages appear. It then checks started intents, dialogs, WorkManager jobs or the
 * captured text, using await to poll for answers from background requests.
 */
package com.alberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.config.loader.PrefsHelper;
import app.download.task.TaskEvent;
import app.log.printer.LogManager;
import app.privacy.PrivacyManager;

import com.dw.wxpk.vivo.R;
import com.obmeza.ProtocolDialogActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Privacy consent, CD key, the server's configs and the update, as the engine calls them on ecddod. */
@RunWith(RobolectricTestRunner.class)
public class EcddodConsentUpdateTest {
    /**
     * Receives only output printed after setup, because System.out is swapped after the activity
     * is built.
     */
    private final ByteArrayOutputStream captured = new ByteArrayOutputStream();
    private PrintStream out;
    private String server;
    private ecddod game;

    @Before
    public void start() throws Exception {
        server = standin.GameServer.start();
        // The game builds its request and page URLs from this property, as the expected URL server
        // + "/agreement/..." below shows.
        System.setProperty("game.server", server);
        game = Robolectric.buildActivity(ecddod.class).setup().get();
        out = System.out;
        System.setOut(new PrintStream(captured, true));
    }

    @After
    public void end() {
        System.setOut(out);
        // Clearing the property keeps this server's address from leaking into later test classes.
        System.clearProperty("game.server");
    }

    /** Runs the main looper until the condition holds, for at most 5 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 50 ms each, about 5 s in total; idling the looper runs posted
        // callbacks, and the sleep gives background requests time to answer.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Fails the test when the condition never held within the time limit.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void userAgreementOpensConsentScreenAndByWebTheServersPage() {
        game.openUserAgreement();
        // getNextStartedActivity removes the intent it returns, so the null check below sees only
        // activities started after this point.
        Intent consent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProtocolDialogActivity.class.getName(), consent.getComponent().getClassName());

        // Once agreed, the consent screen is not shown again and the agreement is answered at once.
        // (The logger's caller prefix throws when INFO is loggable, README; so it logs plainly here.)
        ShadowLog.setLoggable(LogManager.getInstance().logcatPrinter.globalTag, Log.WARN);
        PrivacyManager.getInstance(game).setAgreed();
        game.openUserAgreement();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("privacy agreed")));

        game.openUserAgreementByWeb();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page is the server's agreement file, with company=0 in the query.
        assertEquals(server + "/agreement/user_agreement.html?company=0", page.getDataString());
    }

    @Test
    public void cdKeyGoesToServerAndItsAnswerComesBackAsCode14() throws Exception {
        game.useCDKey("ABC-123");
        // The engine's answer carries the key straight after a 0.
        await(() -> captured.toString().contains("0ABC-123"));
        // org.json escapes a slash as \/, so the logged request shows the path /cdkey as \/cdkey,
        // which in Java source is written as \\/.
        assertTrue(captured.toString(), captured.toString().contains("\"path\":\"\\/cdkey\""));
    }

    @Test
    public void mailConfigValueComesBackUnderItsKey() throws Exception {
        game.getMailConfig("mail");
        await(() -> captured.toString().contains("0mail"));
        assertTrue(captured.toString(), captured.toString().contains("coin:100"));
    }

    @Test
    public void updateShowsDialogAndItsButtonStartsTheDownloadWorker() throws Exception {
        // The returned info already names the package URL, while the dialog only appears after the
        // looper runs.
        String info = game.getUpdateInfo();
        assertTrue(info, info.contains("/download/game.apk"));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1.1: new levels and fixes", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());

        dialog.findViewById(R.id.tv_left_btn).performClick();
        assertFalse(dialog.isShowing());
        // The unique work is named by the package URL, and WorkManager tags each request with its
        // worker's class name; get() waits for the query result.
        List<WorkInfo> work = WorkManager.getInstance(game).getWorkInfosForUniqueWork(server + "/download/game.apk").get();
        assertEquals(1, work.size());
        assertTrue(work.get(0).getTags().contains("app.download.task.DownloadWorker"));

        // The dialog hears the end of its own download, not that of a later one.
        EventBus.getDefault().post(new TaskEvent(1L, 2, "/files/game.apk"));
        EventBus.getDefault().post(new TaskEvent(2L, 2, "/files/other.apk"));
        ShadowLooper.idleMainLooper();
        assertTrue(captured.toString(), captured.toString().contains("/files/game.apk"));
        assertFalse(captured.toString(), captured.toString().contains("/files/other.apk"));
    }

    @Test
    public void packageDownloadedBeforeGoesToTheInstallerThroughTheFileProvider() throws Exception {
        File apk = new File(game.getFilesDir(), "game.apk");
        // An empty file is enough; the test needs only the path to exist.
        new FileOutputStream(apk).close();
        // With a saved path for this URL, the button goes straight to the installer instead of
        // starting a download.
        PrefsHelper.putString("", server + "/download/game.apk", apk.getPath());
        game.getUpdateInfo();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left_btn).performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Deleting before the assertion removes the file even when the check fails.
        apk.delete(); // the saved path stays in the shared preferences
        // The file under getFilesDir is exposed through the package's .fileprovider authority,
        // under the files path.
        assertEquals("content://com.dw.wxpk.vivo.fileprovider/files/game.apk", install.getDataString());
    }
}
