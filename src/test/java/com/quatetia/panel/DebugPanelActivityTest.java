/*
 * Opens DebugPanelActivity with DebugState.unlocked cleared, takes the code dialog it shows, and
 * enters first a wrong code and then the expected one. After each confirm click the main looper is
 * idled and the visibility of the panel view is checked.
 */
package com.quatetia.panel;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.dw.wxpk.vivo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.debug.state.DebugState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DebugPanelActivityTest {

    /** The panel stays hidden behind its code dialog until today's code is given. */
    @Test
    public void panelOpensOnlyWithTodaysCode() {
        // DebugState.unlocked is static, so it is cleared first to start from a known state
        // whatever ran before.
        DebugState.unlocked = false;
        DebugPanelActivity panel = Robolectric.buildActivity(DebugPanelActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.bxq);

        code.setText("wrong");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted before the visibility is read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.tq1).getVisibility());

        // The expected code is a decrypted prefix followed by today's date, formatted with a
        // decoded pattern in the default locale, so a code built this way matches only on the day
        // it is built.
        String date = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, 211), Locale.getDefault()).format(new Date());
        code.setText(StringDecryptor.decrypt2(new byte[]{}, 158) + date);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.tq1).getVisibility());
    }
}
