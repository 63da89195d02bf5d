package ad.core.base;

/** How an ad opening ended: opened (PRIMARY), failed (SECONDARY) or closed. */
public enum AdOpenType {
    PRIMARY, SECONDARY, CLOSED
}
