/*
 * Immutable report settings built through a chained Builder. Each setter returns the builder, and
 * build() passes the builder to the constructor, which copies only the verbose and networkEnabled
 * flags into final fields.
 */
package analytics.report;

public final class ReportConfig {
    public final boolean verbose;
    public final boolean networkEnabled;

    /**
     * The builder is read once here, so changing that builder later does not affect this instance.
     */
    public ReportConfig(Builder builder) {
        verbose = builder.verbose;
        networkEnabled = builder.networkEnabled;
    }

    public boolean getNetworkEnabled() {
        return networkEnabled;
    }

    public boolean getVerbose() {
        return verbose;
    }

    public static final class Builder {
        public boolean cacheEnabled = true;
        public boolean retryEnabled = true;
        public boolean logEnabled = true;
        public boolean statsEnabled = true;
        public boolean verbose = false;
        public boolean networkEnabled = true;

        public Builder setVerbose(boolean v) {
            this.verbose = v;
            return this;
        }

        public Builder disableCache() {
            this.cacheEnabled = false;
            return this;
        }

        public Builder disableStats() {
            this.statsEnabled = false;
            return this;
        }

        public ReportConfig build() {
            return new ReportConfig(this);
        }
    }
}
