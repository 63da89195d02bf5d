/*
 * Provides a gated developer screen for viewing and editing device-related values kept by
 * DeviceInfoHelper. When DebugState.unlocked is false, onCreate hides the content view and shows a
 * non-cancelable dialog asking for a code. A correct code sets that static flag, so later openings
 * skip the dialog for as long as the flag keeps its value. Locked or not, onCreate then loads
 * stored values into edit texts and two-position spinners, wires a save button that writes them
 * all back, and fills read-only text views from DeviceInfoHelper, SdkCore and ValueResolver.
 */
package com.quatetia.panel;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.device.DeviceInfoHelper;
import com.dw.wxpk.vivo.R;
import com.values.ValueResolver;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.debug.state.DebugState;
import app.log.printer.LogManager;
import app.config.loader.Logger;
import analytics.report.ReportConfig;
import analytics.report.SdkCore;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DebugPanelActivity extends Activity {
    /**
     * Its position is saved as the log switch: position 1 turns logging on when the panel is next
     * created, and position 0 turns it off.
     */
    public Spinner logSwitchSpinner;
    public EditText uoiEdit;
    public EditText uzoEdit;
    public Spinner identitySpinner;
    public Spinner androidIdSpinner;
    public EditText manufacturerPackageEdit;
    public Spinner oaidSpinner;
    public Spinner deviceCodeSpinner;
    public Spinner adStateSpinner;
    public EditText pryEdit;
    public Spinner hj3Spinner;
    public EditText fvEdit;
    public Spinner tcySpinner;
    public EditText hashInputEdit;
    public TextView hashResultView;
    /**
     * Assigned only in the locked branch, because the code-dialog callbacks are its only users.
     */
    public View panelContent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dbdebug);

        View dialogView = getLayoutInflater().inflate(R.layout.c_1, null);
        EditText unlockCodeEdit = dialogView.findViewById(R.id.bxq);
        // Until unlocked, the panel stays hidden behind a code dialog; the expected code ends with today's date
        if (!DebugState.unlocked) {
            // Only visibility gates the panel. Every field below is still loaded and wired behind
            // it, so the panel is complete as soon as it is revealed.
            panelContent = findViewById(R.id.tq1);
            panelContent.setVisibility(View.INVISIBLE);
            // The date string is built once here and captured by the button callback. If the day
            // changes while the dialog is open, the earlier date is still the one expected.
            SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, 211), Locale.getDefault());
            String date = sdf.format(new Date());
            String clipText = StringDecoder.decode(new byte[]{}, 32) + date;
            // Traces a value made from a fixed prefix and the same date string used in the
            // comparison below.
            Logger.logTrace(StringDecoder.decode(new byte[]{}, 225), clipText);
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(StringDecryptor.decrypt2(new byte[]{}, 0))
                    .setView(dialogView)
                    .setNegativeButton(StringDecoder.decode(new byte[]{}, 133), (dialog, which) -> {
                        // Cancelling leaves DebugState.unlocked false and closes the activity, so
                        // the next launch asks again.
                        dialog.dismiss();
                        finish();
                    }).setPositiveButton(StringDecryptor.decrypt2(new byte[]{}, 229), (dialog, which) -> {
                        try {
                            // Before the code is checked, a boolean field looked up by name on the
                            // dialog's superclass is set to false. A failed lookup is only
                            // printed, and the code check below still runs.
                            Field dialogField = dialog.getClass().getSuperclass().getDeclaredField(StringDecryptor.decrypt2(new byte[]{}, 253));
                            dialogField.setAccessible(true);
                            dialogField.set(dialog, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The entry must equal a fixed prefix followed by the captured date
                        // exactly, with no trimming or case folding.
                        if (unlockCodeEdit.getText().toString().equals(StringDecryptor.decrypt2(new byte[]{}, 158) + date)) {
                            DebugState.unlocked = true;
                            panelContent.setVisibility(View.VISIBLE);
                            try {
                                // A second named field on the dialog's superclass is set to true,
                                // and this happens only on a match, just before dismissing.
                                Field dialogField = dialog.getClass().getSuperclass().getDeclaredField(StringDecryptor.decrypt2(new byte[]{}, 22));
                                dialogField.setAccessible(true);
                                dialogField.set(dialog, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        } else {
                            // On a mismatch the flag stays false, the panel stays hidden, and only
                            // a toast is shown.
                            Toast.makeText(this, StringDecoder.decode(new byte[]{}, 93), Toast.LENGTH_SHORT).show();
                        }
                    }).create();
            // With cancel disabled, back and outside touches do nothing, so the two buttons are
            // the only way out of the dialog.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        uoiEdit = findViewById(R.id.uoi);
        uoiEdit.setText(DeviceInfoHelper.getStoredValueI());
        uzoEdit = findViewById(R.id.uzo);
        uzoEdit.setText(DeviceInfoHelper.getStoredValueG());
        identitySpinner = findViewById(R.id.rtu);
        // Loading chooses between two positions only: 0 when the stored value equals the fixed
        // string and 1 for anything else. Saving writes back the selected item's text, not the
        // position.
        if (DeviceInfoHelper.getStoredIdentity().equals(StringDecryptor.decrypt2(new byte[]{}, 217))) {
            identitySpinner.setSelection(0);
        } else {
            identitySpinner.setSelection(1);
        }
        androidIdSpinner = findViewById(R.id.hbe);
        if (DeviceInfoHelper.getStoredAndroidId().equals(StringDecoder.decode(new byte[]{}, 245))) {
            androidIdSpinner.setSelection(0);
        } else {
            androidIdSpinner.setSelection(1);
        }
        manufacturerPackageEdit = findViewById(R.id.bqc);
        manufacturerPackageEdit.setText(DeviceInfoHelper.getStoredManufacturerPackage());
        oaidSpinner = findViewById(R.id.ufz);
        if (DeviceInfoHelper.getStoredOaid().equals(StringDecoder.decode(new byte[]{}, 189))) {
            oaidSpinner.setSelection(0);
        } else {
            oaidSpinner.setSelection(1);
        }
        deviceCodeSpinner = findViewById(R.id.vuk);
        if (DeviceInfoHelper.getStoredDeviceCode().equals(StringDecoder.decode(new byte[]{}, 66))) {
            deviceCodeSpinner.setSelection(0);
        } else {
            deviceCodeSpinner.setSelection(1);
        }
        adStateSpinner = findViewById(R.id.gjx);
        if (DeviceInfoHelper.getStoredAdState().equals(StringDecoder.decode(new byte[]{}, 41))) {
            adStateSpinner.setSelection(0);
        } else {
            adStateSpinner.setSelection(1);
        }
        pryEdit = findViewById(R.id.pry);
        pryEdit.setText(DeviceInfoHelper.getSafeStoredValueC());
        // Picking an item here overwrites the text field, including the stored value loaded just
        // above. It does not save anything by itself.
        hj3Spinner = findViewById(R.id.hj3);
        hj3Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pryEdit.setText(String.valueOf(hj3Spinner.getItemAtPosition(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        fvEdit = findViewById(R.id.f0v);
        fvEdit.setText(DeviceInfoHelper.getSafeStoredValueA());
        // Works like the spinner above: the chosen item's text replaces the contents of the fvEdit
        // field.
        tcySpinner = findViewById(R.id.tcy);
        tcySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fvEdit.setText(String.valueOf(tcySpinner.getItemAtPosition(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        logSwitchSpinner = findViewById(R.id.s2);
        // A stored value of 1 selects position 1 and turns on verbose logging. The config is built
        // with caching and stats disabled, and its verbose flag is passed to both LogManager's
        // logcat output and the SDK. Any other value only selects position 0, and this activity
        // applies no change to logging in that case.
        if (DeviceInfoHelper.getLogSwitch() == 1) {
            logSwitchSpinner.setSelection(1);
            ReportConfig.Builder builder = new ReportConfig.Builder();

            builder.disableCache();
            builder.setVerbose(true);
            builder.disableStats();
            ReportConfig report = builder.build();
            if (report != null) {
                LogManager.getInstance().setLogcatEnabled(report.getVerbose());
            }
            SdkCore.getSdk().setLogEnabled(report.getVerbose());
        } else {
            logSwitchSpinner.setSelection(0);
        }
        // Writes all eleven inputs to DeviceInfoHelper in one pass. Text fields are saved as
        // typed, spinners by their selected item's text, and the log switch by its position. The
        // logging setup above runs only in onCreate, so a changed switch has its effect here the
        // next time the panel is created.
        findViewById(R.id.n95).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceInfoHelper.saveStoredValueI(uoiEdit.getText().toString());
                DeviceInfoHelper.saveStoredValueG(uzoEdit.getText().toString());
                DeviceInfoHelper.saveStoredIdentity(identitySpinner.getSelectedItem().toString());
                DeviceInfoHelper.saveStoredAndroidId(androidIdSpinner.getSelectedItem().toString());
                DeviceInfoHelper.saveStoredManufacturerPackage(manufacturerPackageEdit.getText().toString());
                DeviceInfoHelper.saveStoredOaid(oaidSpinner.getSelectedItem().toString());
                DeviceInfoHelper.saveStoredDeviceCode(deviceCodeSpinner.getSelectedItem().toString());
                DeviceInfoHelper.saveStoredAdState(adStateSpinner.getSelectedItem().toString());
                DeviceInfoHelper.saveStoredValueE(pryEdit.getText().toString());
                DeviceInfoHelper.saveStoredValueB(fvEdit.getText().toString());
                DeviceInfoHelper.saveLogSwitch(logSwitchSpinner.getSelectedItemPosition());
                Toast.makeText(DebugPanelActivity.this, StringDecoder.decode(new byte[]{}, 79), Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.l0i).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        hashInputEdit = findViewById(R.id.zlb);
        hashResultView = findViewById(R.id.hnc);
        // Passes the typed text to ValueResolver on each click. Appending an empty string turns
        // the result into text, whether it is a primitive or an object, and a null reference shows
        // as "null".
        findViewById(R.id.inn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hashResultView.setText(ValueResolver.resolve(hashInputEdit.getText().toString()) + "");
            }
        });

        // The remaining views are read-only. Each one is filled once in onCreate and is not
        // refreshed after a save.
        TextView simIdView = findViewById(R.id.alc);
        simIdView.setText(DeviceInfoHelper.getSimIdCache());
        TextView safeIdView = findViewById(R.id.sv7);
        safeIdView.setText(DeviceInfoHelper.getHashedDeviceId());
        TextView imeiCacheView = findViewById(R.id.kv6);
        imeiCacheView.setText(DeviceInfoHelper.getCachedImei());
        TextView phoneIdView = findViewById(R.id.ucp);
        phoneIdView.setText(DeviceInfoHelper.getPhoneDeviceId());
        TextView nameCacheView = findViewById(R.id.z7t);
        nameCacheView.setText(DeviceInfoHelper.getCachedDeviceName());
        TextView fingerprintView = findViewById(R.id.h1a);
        fingerprintView.setText(DeviceInfoHelper.getDeviceFingerprint());
        TextView tokenView = findViewById(R.id.g0u);
        tokenView.setText(DeviceInfoHelper.getDeviceToken());
        TextView channelView = findViewById(R.id.aso);
        channelView.setText(DeviceInfoHelper.getChannelId());
        TextView packageView = findViewById(R.id.aj3);
        // Shows the version name and version code joined by a fixed separator string.
        packageView.setText(DeviceInfoHelper.getVersionName() + StringDecoder.decode(new byte[]{}, 49) + DeviceInfoHelper.getVersionCode());
        TextView transformedView = findViewById(R.id.lum);
        // Displays the result of DeviceInfoHelper.transformWithKey for two fixed arguments.
        transformedView.setText(DeviceInfoHelper.transformWithKey(
                StringDecryptor.decrypt2(new byte[]{}, 138),
                StringDecryptor.decrypt2(new byte[]{}, 67)
        ));
        TextView isDbOpenView = findViewById(R.id.d1z);
        // Shows the SDK's database-open flag and its state value as plain text.
        isDbOpenView.setText(SdkCore.getSdk().isDbOpen() + "");
        TextView bohView = findViewById(R.id.boh);
        bohView.setText(SdkCore.getSdk().getState() + "");
        TextView mjpView = findViewById(R.id.mjp);
        // Each view below shows ValueResolver's result for one fixed key. This is the same lookup
        // the hash button performs on typed input.
        mjpView.setText(ValueResolver.resolve(StringDecoder.decode(new byte[]{}, 49)) + "");
        TextView jkmView = findViewById(R.id.jkm);
        jkmView.setText(ValueResolver.resolve(StringDecryptor.decrypt2(new byte[]{}, 46)) + "");
        TextView hjpView = findViewById(R.id.hjp);
        hjpView.setText(ValueResolver.resolve(StringDecoder.decode(new byte[]{}, 89)) + "");
        TextView p32View = findViewById(R.id.p32);
        p32View.setText(ValueResolver.resolve(StringDecryptor.decrypt2(new byte[]{}, 72)) + "");
        TextView dzzView = findViewById(R.id.dzz);
        dzzView.setText(ValueResolver.resolve(StringDecryptor.decrypt2(new byte[]{}, 160)) + "");
        TextView it4View = findViewById(R.id.it4);
        it4View.setText(ValueResolver.resolve(StringDecryptor.decrypt2(new byte[]{}, 73)) + "");
        TextView lnrView = findViewById(R.id.lnr);
        lnrView.setText(ValueResolver.resolve(StringDecoder.decode(new byte[]{}, 130)) + "");
        TextView hfhView = findViewById(R.id.hfh);
        hfhView.setText(ValueResolver.resolve(StringDecryptor.decrypt2(new byte[]{}, 147)) + "");
        TextView u7yView = findViewById(R.id.u7y);
        u7yView.setText(ValueResolver.resolve(StringDecryptor.decrypt2(new byte[]{}, 68)) + "");
        TextView mjnView = findViewById(R.id.mjn);
        mjnView.setText(ValueResolver.resolve(StringDecryptor.decrypt2(new byte[]{}, 152)) + "");
        TextView gmlView = findViewById(R.id.gml);
        gmlView.setText(ValueResolver.resolve(StringDecoder.decode(new byte[]{}, 42)) + "");
        TextView lo4View = findViewById(R.id.lo4);
        lo4View.setText(ValueResolver.resolve(StringDecryptor.decrypt2(new byte[]{}, 31)) + "");

    }
}
