/*
 * Immutable request settings that can only be made through AdParams.Builder, since the constructor
 * is private. The position id is the one value the Builder's constructor requires; every other
 * field has a default in the Builder, and each setter returns the same builder so calls can be
 * chained. build() copies every builder field as it stands at that moment, so later setter calls
 * on the builder do not change an AdParams already built.
 */
package com.vivo.mobilead.unified.base;

import com.vivo.mobilead.model.BackUrlInfo;

/**
 * What a unified ad request asks for: the position id and how the ad is to be fetched and shown.
 */
public class AdParams {
    private final String positionId;
    private final int fetchTimeout;
    private final int splashOrientation;
    private final int floorPrice;
    private final int nativeExpressWidth;
    private final int nativeExpressHegiht;
    private final int refreshIntervalSeconds;
    private final int videoPolicy;
    private final String wxAppId;
    private final String sourceAppend;
    private final BackUrlInfo backUrlInfo;

    /**
     * Copies the builder's values one to one. The builder stays usable, so calling build() again
     * after more setters gives a second, separate AdParams.
     */
    private AdParams(Builder builder) {
        this.positionId = builder.positionId;
        this.fetchTimeout = builder.fetchTimeout;
        this.splashOrientation = builder.splashOrientation;
        this.floorPrice = builder.floorPrice;
        this.nativeExpressWidth = builder.nativeExpressWidth;
        this.nativeExpressHegiht = builder.nativeExpressHegiht;
        this.refreshIntervalSeconds = builder.refreshIntervalSeconds;
        this.videoPolicy = builder.videoPolicy;
        this.wxAppId = builder.wxAppId;
        this.sourceAppend = builder.sourceAppend;
        this.backUrlInfo = builder.backUrlInfo;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getFetchTimeout() {
        return fetchTimeout;
    }

    public int getSplashOrientation() {
        return splashOrientation;
    }

    public int getFloorPrice() {
        return floorPrice;
    }

    public int getNativeExpressWidth() {
        return nativeExpressWidth;
    }

    public int getNativeExpressHegiht() {
        return nativeExpressHegiht;
    }

    public int getRefreshIntervalSeconds() {
        return refreshIntervalSeconds;
    }

    public int getVideoPolicy() {
        return videoPolicy;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getSourceAppend() {
        return sourceAppend;
    }

    public BackUrlInfo getBackUrlInfo() {
        return backUrlInfo;
    }

    public static class Builder {
        /**
         * Final and set only by the Builder's constructor; a null or empty id is stored as given,
         * since nothing here checks it.
         */
        private final String positionId;
        /**
         * Unless set, a request uses fetchTimeout 3000, splashOrientation 1 and
         * refreshIntervalSeconds 30, with -1 for floor price and native express width and height;
         * videoPolicy starts at 0, and wxAppId, sourceAppend and backUrlInfo start at null.
         */
        private int fetchTimeout = 3000;
        private int splashOrientation = 1;
        private int floorPrice = -1;
        private int nativeExpressWidth = -1;
        private int nativeExpressHegiht = -1;
        private int refreshIntervalSeconds = 30;
        private int videoPolicy;
        private String wxAppId;
        private String sourceAppend;
        private BackUrlInfo backUrlInfo;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setFetchTimeout(int fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setSplashOrientation(int splashOrientation) {
            this.splashOrientation = splashOrientation;
            return this;
        }

        public Builder setFloorPrice(int floorPrice) {
            this.floorPrice = floorPrice;
            return this;
        }

        public Builder setNativeExpressWidth(int nativeExpressWidth) {
            this.nativeExpressWidth = nativeExpressWidth;
            return this;
        }

        public Builder setNativeExpressHegiht(int nativeExpressHegiht) {
            this.nativeExpressHegiht = nativeExpressHegiht;
            return this;
        }

        public Builder setRefreshIntervalSeconds(int refreshIntervalSeconds) {
            this.refreshIntervalSeconds = refreshIntervalSeconds;
            return this;
        }

        public Builder setVideoPolicy(int videoPolicy) {
            this.videoPolicy = videoPolicy;
            return this;
        }

        /**
         * The setter is spelled setWxAppid while the getter is getWxAppId; both read or write the
         * same wxAppId field.
         */
        public Builder setWxAppid(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public Builder setSourceAppend(String sourceAppend) {
            this.sourceAppend = sourceAppend;
            return this;
        }

        public Builder setBackUrlInfo(BackUrlInfo backUrlInfo) {
            this.backUrlInfo = backUrlInfo;
            return this;
        }

        /**
         * Each call makes a new AdParams from the builder's current values.
         */
        public AdParams build() {
            return new AdParams(this);
        }
    }
}
