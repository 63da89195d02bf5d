package app.injection;

import app.game.sdk.core.service.listener.ConfigListenerB;
import app.game.sdk.core.service.listener.ConfigManager;
import app.injection.service.AdActionListener;
import app.injection.service.SensorReader;

/** Optional services that parts of the app install and others call when present. */
public final class ServiceRegistry {
    public static ConfigManager configManager;
    public static ConfigListenerB configListener;
    public static AdActionListener audioPlayer;
    public static SensorReader sensorReader;

    private ServiceRegistry() {
    }
}
