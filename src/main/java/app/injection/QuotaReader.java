package app.injection;

/** A service that keeps the pay quota's used amount across apps. */
public interface QuotaReader {
    int getUsedAmount();

    void addUsedAmount(int amount);
}
