/*
 * Gathers the view IDs for an ad layout in a fluent Builder and turns them into a holder of the
 * container view. The Builder keeps each ID in a public field, and its static getters read those
 * fields from a builder passed in. When constructed, the holder calls each getter but keeps only
 * the container view, so the IDs are discarded once build returns. layoutId is fixed at 0, and
 * iconId has no setter, so it changes only through direct field writes.
 */
package ads.ui.overlay;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Collections;

public class AdViewHolder {
    public View view;

    /**
     * Each getter result except the container view is discarded; getView returns whatever view the
     * builder was created with, null included.
     */
    public AdViewHolder(@NonNull Builder builder) {
        Builder.getLayoutId(builder);
        Builder.getPriceId(builder);
        Builder.getMediaId(builder);
        Builder.getTitleId(builder);
        Builder.getBodyId(builder);
        Builder.getAdvertiserId(builder);
        Builder.getCallToActionId(builder);
        Builder.getIconId(builder);
        this.view = Builder.getContainerView(builder);
    }

    public View getView() {
        return view;
    }

    /**
     * IDs default to 0 until set; no setter checks its value, and a later call for the same ID
     * overwrites the earlier one.
     */
    public static final class Builder {
        public int titleId;
        public int bodyId;
        public int iconId;
        public int callToActionId;
        public int mediaId;
        public int advertiserId;
        public View containerView;
        public int priceId;
        /**
         * Final and assigned 0 in the constructor, so getLayoutId always returns 0.
         */
        public final int layoutId;
        public Builder(View view) {
            super();
            Collections.emptyMap();
            this.layoutId = 0;
            this.containerView = view;
        }

        /**
         * The static accessors take the builder as an argument instead of using this, so they read
         * whichever builder is passed.
         */
        public static int getMediaId(Builder builder) {
            return builder.mediaId;
        }

        public static View getContainerView(Builder builder) {
            return builder.containerView;
        }

        public static int getBodyId(Builder builder) {
            return builder.bodyId;
        }

        public static int getCallToActionId(Builder builder) {
            return builder.callToActionId;
        }

        public static int getLayoutId(Builder builder) {
            return builder.layoutId;
        }

        public static int getAdvertiserId(Builder builder) {
            return builder.advertiserId;
        }

        public static int getIconId(Builder builder) {
            return builder.iconId;
        }

        public static int getTitleId(Builder builder) {
            return builder.titleId;
        }

        public static int getPriceId(Builder builder) {
            return builder.priceId;
        }

        /**
         * Setters return this for chaining; for example new
         * Builder(v).setTitleId(1).setBodyId(2).build() gives a holder whose getView returns v.
         */
        @NonNull
        public final Builder setTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        @NonNull
        public final Builder setAdvertiserId(int advertiserId) {
            this.advertiserId = advertiserId;
            return this;
        }

        @NonNull
        public final Builder setMediaId(int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        @NonNull
        public final AdViewHolder build() {
            return new AdViewHolder(this);
        }

        @NonNull
        public final Builder setPriceId(int priceId) {
            this.priceId = priceId;
            return this;
        }

        @NonNull
        public final Builder setCallToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        @NonNull
        public final Builder setBodyId(int bodyId) {
            this.bodyId = bodyId;
            return this;
        }
    }
}
