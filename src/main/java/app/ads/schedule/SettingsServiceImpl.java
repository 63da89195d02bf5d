/*
 * Adapts the ad-action interface onto the static AdScheduler. initialize prepares the scheduler,
 * resets its daily counter on a new day and builds a SplashAdController. It then starts ads either
 * at once, when AdScheduler.open is already set, or later, when the SDK reports a successful INIT
 * and a remote config value matches. Every other method forwards its arguments unchanged to one
 * AdScheduler call. The controller field is shared between initialize and the SDK listener.
 */
package app.ads.schedule;

import com.razerdp.annotations.modules.ServiceImpl;

import app.analytics.report.ReportStatus;
import app.analytics.report.ReportType;
import analytics.report.SdkCore;
import app.config.loader.Logger;
import app.config2.RemoteConfig;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.injection.AdCallbacks.PlaqueAgent;
import app.injection.service.AdActionListener;

import org.json.JSONObject;

@ServiceImpl
public class SettingsServiceImpl implements AdActionListener {

    public SplashAdController service;

    @Override
    public void initialize() {
        AdScheduler.initialize();
        AdScheduler.resetDailyCounterIfNewDay();
        // Must be assigned before the listener is registered and before the open check below,
        // because getService returns this field and calling initAds on a null result would throw
        // NullPointerException.
        service = new SplashAdController();

        SdkCore.getSdk().addListener(new SdkCore.EventListener() {
            @Override
            public void onEvent(ReportType event, ReportStatus status) {
                if (event == ReportType.INIT && status == ReportStatus.SUCCESS) {
                    // Ads start from this callback only when the fetched remote value equals the
                    // expected string. equals is called on the fetched value, so a null fetch
                    // result would throw here.
                    if (RemoteConfig.fetchConfig(StringDecryptor.decrypt2(new byte[]{}, 158)).equals(StringDecoder.decode(new byte[]{}, 183))) {
                        getService(SettingsServiceImpl.this).initAds();
                    }
                    Logger.logDebug(SplashAdController.logTag, AdScheduler.open ? StringDecoder.decode(new byte[]{}, 195) : StringDecryptor.decrypt2(new byte[]{}, 131));
                }
            }
        });

        // When the scheduler already reports open, ads start immediately instead of waiting for
        // the SDK INIT event.
        if (AdScheduler.open) {
            getService(this).initAds();
        }
    }

    /**
     * Static accessor that the anonymous listener reaches through SettingsServiceImpl.this. It
     * returns the field with no null check.
     */
    public static SplashAdController getService(SettingsServiceImpl SettingsServiceImpl) {
        return SettingsServiceImpl.service;
    }

    @Override
    public boolean isEnabled() {
        return AdScheduler.open;
    }

    @Override
    public boolean isAllowedFor(String c) {
        return AdScheduler.isSpecialPlacement(c);
    }

    @Override
    public void logEvent(PlaqueAgent value0, int value1, String value2, String value3) {
        // Stores the agent as the scheduler callback before running the finish step. logMessage
        // runs the same finish step but leaves whichever callback was stored last.
        AdScheduler.setCallback(value0);
        AdScheduler.scheduleFinish(null, value1, value2, value3);
    }

    @Override
    public JSONObject loadJson(String value0, boolean value1) {
        return AdScheduler.buildStatusJson(value0, value1);
    }

    @Override
    public boolean shouldShow(boolean value0, String value1, String value2) {
        return AdScheduler.shouldShow(value0, value1, value2);
    }

    @Override
    public int resolveCode(String value0, String value1) {
        return AdScheduler.resolveLimit(value0, value1);
    }

    @Override
    public void logMessage(int value0, String value1, String value2) {
        AdScheduler.scheduleFinish(null, value0, value1, value2);
    }

    @Override
    public void reportStatus(int value0, String value1) {
        AdScheduler.reportEvent(value0, value1);
    }
}
