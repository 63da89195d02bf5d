package analytics.report;

/** The kind of a config event (SdkCore.EventListener). */
public enum EventType {
    DEFAULT
}
