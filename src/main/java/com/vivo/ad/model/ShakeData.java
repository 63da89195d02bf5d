/*
 * Records the shake that fired an ad. The constructor copies the angle and speed thresholds once
 * from the action button's trigger threshold, and the sensor readings are set afterwards. A null
 * button or threshold leaves both thresholds at 0 and shakeType false.
 */
package com.vivo.ad.model;

/**
 * A shake that fired an ad: the thresholds its action button set and what the sensors measured.
 */
public class ShakeData {
    private final boolean shakeType;
    private final double cfgAngle;
    private final double cfgSpeed;
    private double sensorAngle;
    private double sensorSpeed;

    public ShakeData(ActiveButton button) {
        TriggerThreshold threshold = button == null ? null : button.getTriggerThreshold();
        shakeType = button != null && button.isShakeType();
        cfgAngle = threshold == null ? 0 : threshold.getAngle();
        // The speed is scaled by the threshold's modulus: a speed of 10 with a modulus of 1.5
        // gives 15, while a modulus of 0.01 or less keeps 10.
        cfgSpeed = threshold == null ? 0 : threshold.getConvertedSpeed();
    }

    public boolean isShakeType() {
        return shakeType;
    }

    public double getCfgAngle() {
        return cfgAngle;
    }

    public double getCfgSpeed() {
        return cfgSpeed;
    }

    public double getSensorAngle() {
        return sensorAngle;
    }

    public void setSensorAngle(double sensorAngle) {
        this.sensorAngle = sensorAngle;
    }

    public double getSensorSpeed() {
        return sensorSpeed;
    }

    public void setSensorSpeed(double sensorSpeed) {
        this.sensorSpeed = sensorSpeed;
    }
}
