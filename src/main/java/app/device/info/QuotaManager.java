/*
 * Tracks a payment amount against a per-tier limit and shows a tip dialog when a request would
 * pass that limit. loadUsage must run first: it opens the named SharedPreferences, reads the
 * stored count into usedCount and clears it when the month has changed. showLimitTip decides
 * whether to stop a request, refreshing usedCount from ServiceRegistry.quotaReader when one is
 * registered. onReport adds successful payments to the local and remote counters, so usedCount is
 * shared state written by all three paths.
 */
package app.device.info;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dw.wxpk.vivo.R;
import com.channel.ChannelConfig;

import java.text.DecimalFormat;
import java.util.Calendar;

import analytics.report.SdkCore;
import app.config.loader.DeviceUtils;
import app.config.loader.KvStore;
import app.config.loader.Logger;
import app.config.loader.MainThread;
import app.config2.AppConfig;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.injection.ServiceRegistry;
import app.sdk.channel.pay.PayAgent;

public class QuotaManager {
    /**
     * Stays null until loadUsage runs, so every method that touches prefs needs that call first.
     */
    public SharedPreferences prefs = null;

    /**
     * A value of -1 means not read yet. showLimitTip parses the tier from KvStore once and then
     * keeps it for the life of the object.
     */
    public int tier = -1;

    public int usedCount = 0;

    public void loadUsage(String str) {
        prefs = PayAgent.sharedInstance().getApplication().getApplicationContext().getSharedPreferences(str, Context.MODE_PRIVATE);
        usedCount = prefs.getInt(StringDecoder.decode(new byte[]{}, 11), 0);
        // Clears a count carried over from an earlier month before any check uses it.
        resetIfNewMonth();
    }

    public boolean showLimitTip(int count) {

        String str = ChannelConfig.getValue(StringDecoder.decode(new byte[]{}, 37));
        // Skips the check only when the channel value is missing or equals the given string and
        // the config limit is also off. If either source enables limiting, checking goes on.
        if ((str == null || str.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 109)))
                && !AppConfig.getInstance().isQuotaLimitEnabled()) {
            return false;
        }
        try {
            // When a quota service is registered, its figure replaces the locally stored count.
            if (ServiceRegistry.quotaReader != null) {
                usedCount = ServiceRegistry.quotaReader.getUsedAmount();
            }
        } catch (Throwable e) {
            // the quota service is optional; keep the local count
        }
        if(tier == -1){
            String tname = "";
            String tvalue = "";
            // Which KvStore key and default feed the tier depends on whether another stored string
            // is empty. Integer.parseInt throws NumberFormatException if the stored value is not
            // numeric.
            if(TextUtils.isEmpty(KvStore.getString(StringDecryptor.decrypt2(new byte[]{}, 25),""))) {
                tname = StringDecryptor.decrypt2(new byte[]{}, 179);
                tvalue = StringDecryptor.decrypt2(new byte[]{}, 74);
            }else {
                tname = StringDecryptor.decrypt2(new byte[]{}, 122);
                tvalue = StringDecoder.decode(new byte[]{}, 0);
            }
            tier = Integer.parseInt(KvStore.getString(tname,tvalue));
        }

        String logS = StringDecryptor.decrypt2(new byte[]{}, 108) + usedCount + StringDecryptor.decrypt2(new byte[]{},189) + tier;
        Logger.logInfo(StringDecryptor.decrypt2(new byte[]{}, 63),logS);

        String dialogInfo = null;
        if (tier < 0) {
            dialogInfo = StringDecryptor.decrypt2(new byte[]{}, 183);
        } else if (tier < 8) {
            dialogInfo = StringDecoder.decode(new byte[]{}, 0);
        } else if (tier < 16) {
            // Blocks when one request exceeds 5000 or the running total would exceed 20000. For
            // example, usedCount 15000 and count 6000 trips the 5000 limit, giving diffCount 5000
            // and a remaining balance of 50.0 after dividing by 100.
            if (count > 5000 || usedCount + count > 20000) {
                int diffCount = 20000 - usedCount;
                // A total already past the limit would give a negative remainder, so it is floored
                // at zero.
                if (diffCount < 0) {
                    diffCount = 0;
                }
                float balance = (float) diffCount / 100;
                String amountStr = new DecimalFormat(StringDecryptor.decrypt2(new byte[]{}, 33)).format(balance);
                dialogInfo = StringDecoder.decode(new byte[]{}, 99) + amountStr + StringDecoder.decode(new byte[]{}, 33);
            } else {
                return false;
            }
        } else if (tier < 18) {
            // Same rule with doubled limits: 10000 per request and 40000 in total.
            if (count > 10000 || usedCount + count > 40000) {
                int diffCount = 40000 - usedCount;
                if (diffCount < 0) {
                    diffCount = 0;
                }
                float balance = (float) diffCount / 100;
                String amountStr = new DecimalFormat(StringDecryptor.decrypt2(new byte[]{},194)).format(balance);
                dialogInfo = StringDecoder.decode(new byte[]{}, 49) + amountStr + StringDecryptor.decrypt2(new byte[]{}, 0);
            } else {
                return false;
            }
        } else {
            // Tiers of 18 and above are never limited here.
            return false;
        }
        // Reached only from the tier below 0, tier below 8 and over-limit branches, each of which
        // has set a message.
        showDialog(dialogInfo);
        return true;
    }

    public void addUsage(int count) {

        // Updates the in-memory count first, then writes two persisted counters in separate edits,
        // each computed from a getter's value plus count.
        usedCount += count;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(StringDecoder.decode(new byte[]{}, 86),
                getUsage() + count).apply();

        editor = prefs.edit();
        editor.putInt(StringDecoder.decode(new byte[]{}, 239),
                getMonthlyUsage() + count).apply();
    }

    public void resetIfNewMonth() {

        Calendar calendar = Calendar.getInstance();
        long now = System.currentTimeMillis();
        calendar.setTimeInMillis(now);
        int currentMonth = calendar.get(Calendar.MONTH);
        // A missing timestamp defaults to now, so a first run never resets. Only the MONTH fields
        // of the two times are compared.
        calendar.setTimeInMillis(prefs.getLong(StringDecryptor.decrypt2(new byte[]{}, 186),
                now));
        if (currentMonth != calendar.get(Calendar.MONTH)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(StringDecryptor.decrypt2(new byte[]{}, 70),
                    0).apply();
            usedCount = 0;
        }
    }

    public int getUsage() {

        return usedCount;
    }

    public final void showDialog(final String info) {

        // Android dialogs must be built on the UI thread, so the work is posted there and the
        // caller returns without waiting for it.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(SdkCore.getSdk().getContext(), R.style.quota_dialog);
                dialog.setCancelable(true);
                // Back dismisses the dialog but touches outside do not, so the OK button or back
                // is the way out.
                dialog.setCanceledOnTouchOutside(false);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(null);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    if (lp != null) {
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.gravity = Gravity.CENTER;
                    }
                    window.setAttributes(lp);
                }
                LinearLayout mainLayout = (LinearLayout) LayoutInflater.from(SdkCore.getSdk().getContext()).inflate(R.layout.quota_tip_dialog, null);
                TextView contentTv = mainLayout.findViewById(R.id.tv_content);
                TextView okTv = mainLayout.findViewById(R.id.tv_OK);
                int w = DeviceUtils.getScreenSize(SdkCore.getSdk().getContext()).getWidth();
                // Width is four fifths of the screen, for example 864 px on a screen 1080 px wide.
                dialog.setContentView(mainLayout, new LinearLayout.LayoutParams(
                        w * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
                okTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                contentTv.setText(info);
                dialog.show();
            }
        });
    }

    public void onReport(PaymentParams paymentParams) {

        resetIfNewMonth();
        // Only a status of 0 counts toward usage; any other status leaves all counters untouched.
        if (paymentParams.getStatus() == 0) {
            addUsage(paymentParams.getCount());
            long now = System.currentTimeMillis();
            SharedPreferences.Editor editor = prefs.edit();
            // Stamps the time of this payment in prefs.
            editor.putLong(StringDecoder.decode(new byte[]{}, 125),
                    now).apply();
            try {
                // Mirrors the amount to the quota service and reads its total back, so usedCount
                // follows the service when one is present. Any failure is ignored and the local
                // count stays.
                if (ServiceRegistry.quotaReader != null) {
                    ServiceRegistry.quotaReader.addUsedAmount(paymentParams.getCount());
                    usedCount = ServiceRegistry.quotaReader.getUsedAmount();
                }
            } catch (Exception e) {
            } catch (Throwable e) {
            }
        }
    }

    public int getMonthlyUsage() {

        // Returns 0 when nothing has been stored under this key yet.
        return prefs.getInt(StringDecoder.decode(new byte[]{}, 58), 0);
    }

}
