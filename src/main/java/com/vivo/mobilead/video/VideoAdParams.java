/*
 * Holds the only thing a legacy video ad asks for, its position id. The Builder takes the id in
 * its constructor, and build wraps it in an immutable object.
 */
package com.vivo.mobilead.video;

/**
 * What a legacy video ad asks for.
 */
public class VideoAdParams {
    private final String positionId;

    private VideoAdParams(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionId() {
        return positionId;
    }

    public static class Builder {
        private final String positionId;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public VideoAdParams build() {
            return new VideoAdParams(positionId);
        }
    }
}
