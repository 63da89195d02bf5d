package app.analytics.report;

/** How the step of an SDK event ended (SdkCore.EventListener). */
public enum ReportStatus {
    SUCCESS
}
