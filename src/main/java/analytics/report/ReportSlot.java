package analytics.report;

/** The kind of a splash event (SdkCore.EventListener). */
public enum ReportSlot {
    SPLASH
}
