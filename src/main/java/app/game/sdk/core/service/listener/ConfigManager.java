package app.game.sdk.core.service.listener;

/** Told when the device configuration (orientation, screen size) changes. */
public interface ConfigManager {
    void onConfigChange();
}
