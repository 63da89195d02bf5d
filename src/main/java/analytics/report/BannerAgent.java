package analytics.report;

/** The source of an app event (SdkCore.EventListener): the default config, or the splash. */
public enum BannerAgent {
    DEFAULT, SPLASH
}
