/*
 * Holds the fixed values of a legacy splash request: they are set once through Builder and read
 * through getters. VivoSplashAd turns the position, timeout and orientation into AdParams.
 */
package com.vivo.mobilead.splash;

/**
 * What a legacy splash request asks for.
 */
public class SplashAdParams {
    private final String positionId;
    private final int fetchTimeout;
    private final String appTitle;
    private final String appDesc;
    private final int splashOrientation;

    /**
     * Protected so a subclass such as HotSplashAdParams can supply its own position and
     * orientation through the same fields.
     */
    protected SplashAdParams(String positionId, int fetchTimeout, String appTitle, String appDesc,
                             int splashOrientation) {
        this.positionId = positionId;
        this.fetchTimeout = fetchTimeout;
        this.appTitle = appTitle;
        this.appDesc = appDesc;
        this.splashOrientation = splashOrientation;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getFetchTimeout() {
        return fetchTimeout;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public int getSplashOrientation() {
        return splashOrientation;
    }

    /**
     * Starts with a fetch timeout of 3000 and an orientation of 1, which any setter left uncalled
     * keeps. A Builder made without a position builds params whose position is null.
     */
    public static class Builder {
        /**
         * Protected so a subclass Builder can read the collected values in its own build().
         */
        protected String positionId;
        protected int fetchTimeout = 3000;
        protected String appTitle;
        protected String appDesc;
        protected int splashOrientation = 1;

        public Builder() {
        }

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setFetchTimeout(int fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setAppTitle(String appTitle) {
            this.appTitle = appTitle;
            return this;
        }

        public Builder setAppDesc(String appDesc) {
            this.appDesc = appDesc;
            return this;
        }

        public Builder setSplashOrientation(int splashOrientation) {
            this.splashOrientation = splashOrientation;
            return this;
        }

        /**
         * Each call makes a new unchangeable instance from the current values, so one Builder can
         * build several params.
         */
        public SplashAdParams build() {
            return new SplashAdParams(positionId, fetchTimeout, appTitle, appDesc, splashOrientation);
        }
    }
}
