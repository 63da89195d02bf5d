package app.injection.service;

/** The check whether a platform's ad of a type may keep the size its position asks for (OverlayBannerView). */
public interface SensorReader {
    boolean isAllowed(String platform, String adType, boolean first, boolean second, boolean third);
}
