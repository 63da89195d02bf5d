package app.analytics.report;

/** The step an SDK event reports (SdkCore.EventListener). */
public enum ReportType {
    INIT
}
