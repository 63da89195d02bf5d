package com.vivo.ad.model;

import java.io.Serializable;

/**
 * When an ad's action button fires: the shake angle and speed (and their way back), their
 * sampling intervals, and the slide or wipe distance. The speed is given in the button's design
 * units; the modulus (the button's scale on screen) converts it, as AreaSize converts sizes.
 */
public class TriggerThreshold implements Serializable {
    private float angle;
    private float angleBack;
    private long angleSamplingInterval;
    private float speed;
    private float speedBack;
    private long speedSamplingInterval;
    private float distance;
    private float modulus;

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getAngleBack() {
        return angleBack;
    }

    public void setAngleBack(float angleBack) {
        this.angleBack = angleBack;
    }

    public long getAngleSamplingInterval() {
        return angleSamplingInterval;
    }

    public void setAngleSamplingInterval(long angleSamplingInterval) {
        this.angleSamplingInterval = angleSamplingInterval;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getConvertedSpeed() {
        return modulus <= 0.01 ? speed : speed * modulus;
    }

    public float getSpeedBack() {
        return speedBack;
    }

    public void setSpeedBack(float speedBack) {
        this.speedBack = speedBack;
    }

    public long getSpeedSamplingInterval() {
        return speedSamplingInterval;
    }

    public void setSpeedSamplingInterval(long speedSamplingInterval) {
        this.speedSamplingInterval = speedSamplingInterval;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setModulus(float modulus) {
        this.modulus = modulus;
    }
}
