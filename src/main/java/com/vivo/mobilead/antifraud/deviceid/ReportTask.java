/*
 * Fills an SdkConfig's info and app id from its providers, then posts the info as the request
 * body. The app id, app key and SDK version go in as request parameters, and the config's callback
 * receives the reply.
 */
package com.vivo.mobilead.antifraud.deviceid;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.handler.DelayedTask;
import com.vivo.mobilead.antifraud.http.HttpRequester;
import com.vivo.mobilead.antifraud.http.RequestParams;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class ReportTask extends DelayedTask {

    private DeviceIdManager.SdkConfig config;

    /**
     * Only config is kept; notify and priority go to the superclass, and force, delay and
     * idleCheck are replaced there by fixed values.
     */
    public ReportTask(DeviceIdManager.SdkConfig config, boolean notify, int priority, boolean force, long delay, boolean idleCheck) {
        super(notify, priority, false, 0L, false);
        this.config = config;
    }

    @Override
    public final void run() {
        try {

            if (DeviceIdManager.SdkConfig.getInfoProvider(this.config) != null) {
                // The providers are queried at run time, so each execution posts current values
                // rather than those present when the task was built.
                DeviceIdManager.SdkConfig.setDeviceId(this.config, DeviceIdManager.SdkConfig.getInfoProvider(this.config).getInfo());
            }

            if (DeviceIdManager.SdkConfig.getAppIdProvider(this.config) != null) {
                DeviceIdManager.SdkConfig.setAppId(this.config, DeviceIdManager.SdkConfig.getAppIdProvider(this.config).getAppId());
            }

            RequestParams params = RequestParams.create(
                    DeviceIdManager.SdkConfig.getAppId(this.config),
                    VivoAntiFraud.option.getAppKey(),
                    VivoAntiFraud.option.getSdkVersion()
            );

            String deviceId = DeviceIdManager.SdkConfig.getDeviceId(this.config);
            // Whether the info contains a marker decides the post's second argument. A null info
            // throws here and the exception is swallowed, so nothing is sent.
            boolean isPackage = deviceId.contains(StringDecoder.decode(new byte[0], 218));

            new HttpRequester()
                    .setParams(params)
                    .post(
                            DeviceIdManager.SdkConfig.getDeviceId(this.config).getBytes(StringDecryptor.decrypt2(new byte[0], 74)),
                            isPackage,
                            null,
                            this.config.callback
                    );
        } catch (Exception ignored) {
        }
    }
}
