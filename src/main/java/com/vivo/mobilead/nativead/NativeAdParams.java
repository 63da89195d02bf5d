/*
 * An instance is made only through Builder. The private constructor copies the builder's values
 * into final fields, so a built NativeAdParams never changes afterwards.
 */
package com.vivo.mobilead.nativead;

/**
 * What a native ad request asks for.
 */
public class NativeAdParams {
    private final String positionId;
    private final int adCount;
    private final int floorPrice;
    private final String wxAppId;
    private final boolean usePrivacyAndPermission;

    private NativeAdParams(Builder builder) {
        this.positionId = builder.positionId;
        this.adCount = builder.adCount;
        this.floorPrice = builder.floorPrice;
        this.wxAppId = builder.wxAppId;
        this.usePrivacyAndPermission = builder.usePrivacyAndPermission;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getFloorPrice() {
        return floorPrice;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public boolean getmIsUsePrivacyAndPermission() {
        return usePrivacyAndPermission;
    }

    public static class Builder {
        private final String positionId;
        /**
         * A request asks for one ad unless setAdCount changes it. No range is checked, so 0 or a
         * negative count passes through unchanged.
         */
        private int adCount = 1;
        /**
         * Starts at -1, and build copies whatever value is set without checking it.
         */
        private int floorPrice = -1;
        private String wxAppId;
        /**
         * False unless it is set, and read back through getmIsUsePrivacyAndPermission.
         */
        private boolean usePrivacyAndPermission;

        /**
         * The position id is final and set only here, and null is accepted.
         */
        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setFloorPrice(int floorPrice) {
            this.floorPrice = floorPrice;
            return this;
        }

        public Builder setWxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public Builder setUsePrivacyAndPermission(boolean usePrivacyAndPermission) {
            this.usePrivacyAndPermission = usePrivacyAndPermission;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values. Setter calls made later
         * do not change objects already built, so one builder can make several variants.
         */
        public NativeAdParams build() {
            return new NativeAdParams(this);
        }
    }
}
