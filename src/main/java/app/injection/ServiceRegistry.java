package app.injection;

import app.game.sdk.core.service.listener.ConfigListenerB;
import app.game.sdk.core.service.listener.ConfigManager;
import app.injection.service.AdActionListener;
import app.injection.service.SensorReader;
import gamesdk.core.base.common.services.analytics.AnalyticsService;

/** Optional services that parts of the app install and others call when present. */
public final class ServiceRegistry {
    public static ConfigManager configManager;
    public static ConfigListenerB configListener;
    public static AdActionListener adPacing;
    public static SensorReader sensorReader;
    public static AnalyticsService analyticsService;
    /** The pay quota's shared count, when a service keeps one (optional; none here). */
    public static QuotaReader quotaReader;

    private ServiceRegistry() {
    }
}
