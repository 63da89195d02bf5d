package app.game.sdk.core.service.listener;

/** Told when the device configuration changes, after ConfigManager. */
public interface ConfigListenerB {
    void onChange();
}
