package app.privacy;

/**
 * Receives the outcome of the privacy prompt; PrivacyManager calls onAgree directly when consent
 * is already stored.
 */
public interface PrivacyCallback {
    void onAgree();
    void onRefuse();
}
