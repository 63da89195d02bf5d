/*
 * Detects a shake or a twist of the device from accelerometer and orientation sensor events and
 * reports it to an OnShakeListener. start() registers this object for both sensors. Every event
 * then goes through onSensorChanged, which drops it until setViewEffective(true), updates either
 * the speed state or the angle state, and then compares the current angle swing and the last
 * linear speed with their thresholds. For type 7 a trigger sets mTriggerShake and listening goes
 * on, so a fast enough swing back can report onCancel; for any other type one trigger reports
 * onShake and unregisters through stop(). The angle swing is kept as initAngle plus two limit
 * values, with Double.MAX_VALUE meaning unset, and reset() clears them.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.vivo.mobilead.util.MathUtils;
import com.vivo.mobilead.util.VOpenLog;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class ShakeManager implements SensorEventListener {
    /**
     * Heading changes smaller than this many degrees from lastAngle are ignored in
     * handleOrientation, so sensor jitter does not move the limit values.
     */
    private static final double SHAKE_SLOP = 2.0d;
    public static final String TAG = StringDecoder.decode(new byte[]{}, 155);
    private static long MAGNETIC_FIELD_THRESHOLD = 500;

    private SensorManager sensorManager;
    private Context mContext;

    /**
     * A trigger needs lastSpeed of at least speedThreshold (in the scaled units from
     * handleAccelerometerField) and a swing of more than angleThreshold degrees; the two back
     * thresholds decide a twist cancel.
     */
    private double speedThreshold = 10d;
    private double angleThreshold = 15d;
    private double backAngleThreshold = 5d;
    private double backSpeedThreshold = 5d;

    private OnShakeListener onShakeListener;

    /**
     * Angle state older than angleSamplingInterval ms is reset so a swing is measured inside one
     * window; accelerometer samples closer together than speedSamplingInterval ms are skipped.
     */
    private long angleSamplingInterval = 500;
    private long speedSamplingInterval = 100;

    // ################################################################################//
    //                                 ACCELEROMETER                                   //
    // ################################################################################//
    // Used to record the direction of the accelerometer sensor
    private float lastX;
    private float lastY;
    private float lastZ;
    // The last time the accelerometer sensor has been updated
    private long lastUpdateTime;
    // When updated for the first time, we don't calculate the shaking speed
    private boolean accelerometerFirst = true;
    /**
     * lastSpeed is the latest computed speed and maxSpeed the largest seen, which nothing in this
     * class lowers; backSpeed is the peak speed after a twist trigger and is compared with
     * backSpeedThreshold.
     */
    private double lastSpeed = 0;
    private double maxSpeed = 0;
    private double backSpeed = 0;

    // ################################################################################//
    //                                 ORIENTATION                                     //
    // ################################################################################//
    private long lastMagneticFieldUpdateTime;
    /**
     * While true, the next orientation event only records initAngle and is not otherwise measured.
     */
    private boolean magneticFieldFirst = true;
    /**
     * initAngle is the heading at the start of the window, in [0, 360); limitValue1 and
     * limitValue2 hold the extreme headings on either side of it, and Double.MAX_VALUE marks each
     * as unset, checked through MathUtils.doubleEquals.
     */
    private double initAngle = Double.MAX_VALUE;
    public double lastAngle = Double.MAX_VALUE;
    /**
     * Raised by both swing getters but never cleared by reset(), so getMaxAngle reports the
     * largest swing seen so far.
     */
    public double maxAngle = 0;
    public double limitValue1 = Double.MAX_VALUE;
    public double limitValue2 = Double.MAX_VALUE;
    /**
     * A half turn: two headings more than this apart are measured the short way round, as 360
     * minus their difference.
     */
    private static final double SHAKE_MAX = 180d;

    // 7 为扭一扭，其余按摇一摇处理
    private int type = 4;

    private volatile boolean isStart;

    // 摇动/扭动是否生效
    private boolean mTriggerShake = false;
    // 上一次摇动生效时间
    private long mLastTriggerShakeTime = 0;
    // 扭动持续时间限制，1s
    private long mTwistInterval = 1000;

    // view是否经过有效性曝光
    private boolean mViewEffective = false;

    /**
     * Only stores the Context; no sensor is registered until start() is called.
     */
    public ShakeManager(Context context) {
        this.mContext = context;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Until setViewEffective(true), events are dropped whole, so neither the speed state nor
        // the angle state moves.
        if (!mViewEffective) {
            return;
        }
        if (event == null || event.sensor == null || event.values == null) {
            return;
        }
        // Each event updates only one kind of state, but the checks below run after either kind
        // and use the latest values of both.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            handleAccelerometerField(event);
        } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            handleOrientation(event, type);
        }
        // Twist mode measures only the swing toward the limitValue2 side; shake mode uses the
        // largest of several spans from getCurrentMaxAngle.
        double shakeAngle = 0;
        if (type == 7) {
            shakeAngle = getCurrentTwistRightMaxAngle();
        } else {
            shakeAngle = getCurrentMaxAngle();
        }
        boolean angle = shakeAngle > angleThreshold;
        if (angle) {
            VOpenLog.d(StringDecoder.decode(new byte[]{}, 241),
                    String.format(StringDecoder.decode(new byte[]{}, 82),
                    limitValue1, initAngle, limitValue2));
        }

        // A twist cancel needs both limits set and a peak back speed of at least
        // backSpeedThreshold. Example: limits 350 and 10 differ by 340, so the wrapped span is 360
        // - 340 = 20, which is at least the default 5 and cancels; limits 100 and 103 give 3 and
        // do not.
        if (type == 7) {
            if (!MathUtils.doubleEquals(limitValue1, Double.MAX_VALUE)
                    && !MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE) && backSpeed >= backSpeedThreshold) {
                if (Math.abs(limitValue2 - limitValue1) >= 180d) {
                    if (360d - Math.abs(limitValue2 - limitValue1) >= backAngleThreshold) {
                        // 扭动生效后回摆速度与幅度均达到阈值，视为取消
                        mTriggerShake = false;
                        // The angle window is reset and backSpeed zeroed before onCancel, so the
                        // old peak cannot cancel again and the next twist starts from a new
                        // initAngle.
                        reset();
                        backSpeed = 0d;
                        if (onShakeListener != null) {
                            onShakeListener.onCancel();
                        }
                        return;
                    }
                } else {
                    if (Math.abs(limitValue2 - limitValue1) >= backAngleThreshold) {
                        // 扭动生效后回摆速度与幅度均达到阈值，视为取消
                        mTriggerShake = false;
                        reset();
                        backSpeed = 0d;
                        if (onShakeListener != null) {
                            onShakeListener.onCancel();
                        }
                        return;
                    }
                }
            }
            // The !mTriggerShake check lets only one onShake fire per twist until a cancel or
            // setTriggerShake(false). The time stamp starts backSpeed tracking and the
            // mTwistInterval window.
            if (lastSpeed >= speedThreshold && angle && !mTriggerShake) {
                mLastTriggerShakeTime = System.currentTimeMillis();
                mTriggerShake = true;
                backSpeed = 0d;
                if (onShakeListener != null) {
                    onShakeListener.onShake(type, shakeAngle, lastSpeed);
                }
            }
        } else {
            // In shake mode the state is reset, the listener is told once, and stop() unregisters
            // the sensors, so start() must be called again to detect another shake.
            if (lastSpeed >= speedThreshold && angle) {
                reset();
                if (onShakeListener != null) {
                    onShakeListener.onShake(type, shakeAngle, lastSpeed);
                }
                stop();
            }
        }
    }

    /**
     * Derives a speed from how much the acceleration vector changed between two samples at least
     * speedSamplingInterval ms apart.
     */
    private void handleAccelerometerField(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // 摇一摇、扭一扭的逻辑区分
        if (mTriggerShake && lastUpdateTime >= mLastTriggerShakeTime) {
            if (lastSpeed > backSpeed) {
                backSpeed = lastSpeed;
            }
        }
        if (timeInterval < speedSamplingInterval) {
            return;
        }
        // This can only be reached when speedSamplingInterval is zero or negative; it keeps a zero
        // or negative interval out of the division below.
        if (timeInterval <= 0) {
            return;
        }
        // The time and the axis values are stored before the first-sample check, so the first
        // accepted event only seeds the baseline.
        lastUpdateTime = currentUpdateTime;
        float[] values = event.values;
        float currentX = values[0];
        float currentY = values[1];
        float currentZ = values[2];

        // The differentials of X, Y, Z axis
        float xDifferential = currentX - lastX;
        float yDifferential = currentY - lastY;
        float zDifferential = currentZ - lastZ;

        lastX = currentX;
        lastY = currentY;
        lastZ = currentZ;

        // 首次加速计进行初始化，不做判断处理，直接返回
        if (accelerometerFirst) {
            accelerometerFirst = false;
            return;
        }

        // Get the linear velocity
        double linearVelocity = Math.sqrt(xDifferential * xDifferential + yDifferential
                * yDifferential + zDifferential * zDifferential) / timeInterval * 100d;
        maxSpeed = Math.max(linearVelocity, maxSpeed);
        lastSpeed = linearVelocity;
        // 摇一摇、扭一扭的逻辑区分
        if (mTriggerShake && lastUpdateTime >= mLastTriggerShakeTime) {
            if (linearVelocity > backSpeed) {
                backSpeed = linearVelocity;
            }
        }
    }

    /**
     * Uses values[0], the orientation heading in degrees. reset() sets magneticFieldFirst, so the
     * event that restarts a window becomes the new initAngle.
     */
    private void handleOrientation(SensorEvent event, final int type) {

        final float[] values = event.values;
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastMagneticFieldUpdateTime;
        if (type == 7) {
            // 扭一扭的逻辑区分
            if (mTriggerShake) {
                // While a twist is triggered, the window restarts only once mTwistInterval ms have
                // passed since the trigger, not after angleSamplingInterval; mTriggerShake stays
                // true through this reset.
                if (System.currentTimeMillis() - mLastTriggerShakeTime > mTwistInterval) {
                    reset();
                    lastMagneticFieldUpdateTime = currentUpdateTime;
                }
            } else {
                if (timeInterval > angleSamplingInterval) {
                    reset();
                    lastMagneticFieldUpdateTime = currentUpdateTime;
                }
            }
        } else {
            if (timeInterval > angleSamplingInterval) {
                reset();
                lastMagneticFieldUpdateTime = currentUpdateTime;
            }
        }

        // 磁场初始化，记录初值，不做处理
        if (magneticFieldFirst) {
            magneticFieldFirst = false;
            initAngle = normalizeDegree(values[0]);
            lastAngle = initAngle;
            return;
        }

        double angle = normalizeDegree(values[0]);
        // The comparison is with the last accepted heading, not the previous event, so a slow
        // drift builds up until it reaches 2 degrees and is then accepted.
        if (Math.abs(angle - lastAngle) < SHAKE_SLOP) {
            return;
        }

        lastAngle = angle;
        if (type == 7) {
            handleTwistRightOrientation(angle);
        } else {
            handleShakeOrientation(angle);
        }
    }

    /**
     * 根据 initAngle 经过的范围，和传入的 limitValue 判断 limitValue 是应该赋值给 limitValue1 还是 limitValue2
     *
     * @param limitValue 磁场角度
     */
    private void handleShakeOrientation(double limitValue) {
        // When initAngle is in [180, 360), the half turn below it is side 1, where limitValue1
        // keeps the smallest reading; readings elsewhere go to side 2, where getPartLimitValue
        // keeps the farther one. Example: initAngle 200, reading 150 sets limitValue1 = 150 and
        // reading 250 sets limitValue2 = 250.
        if (SHAKE_MAX <= initAngle && initAngle < SHAKE_MAX * 2) {
            if (limitValue >= initAngle - SHAKE_MAX && limitValue < initAngle) {
                if (MathUtils.doubleEquals(limitValue1, Double.MAX_VALUE) || limitValue < limitValue1) {
                    limitValue1 = limitValue;
                } else {
                    if (MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                        limitValue2 = limitValue;
                    }
                }
            } else {
                if (MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                    limitValue2 = limitValue;
                } else {
                    double temp = limitValue2;
                    limitValue2 = getPartLimitValue(limitValue, initAngle, limitValue2);
                    // If the new side-2 reading was not farther and limitValue1 is still unset,
                    // the reading is stored in limitValue1 so that both limits exist.
                    if (temp == limitValue2 && MathUtils.doubleEquals(limitValue1, Double.MAX_VALUE)) {
                        limitValue1 = limitValue;
                    }
                }
            }
        } else if (0 <= initAngle && initAngle < SHAKE_MAX) {
            if (limitValue >= initAngle && limitValue < initAngle + SHAKE_MAX) {
                if (MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE) || limitValue > limitValue2) {
                    limitValue2 = limitValue;
                } else {
                    if (MathUtils.doubleEquals(limitValue1, Double.MAX_VALUE)) {
                        limitValue1 = limitValue;
                    }
                }
            } else {
                if (MathUtils.doubleEquals(limitValue1, Double.MAX_VALUE)) {
                    limitValue1 = limitValue;
                } else {
                    double temp = limitValue1;
                    limitValue1 = getPartLimitValue(limitValue, initAngle, limitValue1);
                    if (temp == limitValue1 && MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                        limitValue2 = limitValue;
                    }
                }
            }
        }
    }

    /**
     * 判断扭动角度和限制值
     */
    private void handleTwistRightOrientation(double twistRightAngle) {
        // Only the side toward limitValue2 builds up a swing. A reading on the other side sets
        // limitValue1 to initAngle once limitValue2 exists and clears it otherwise, so the cancel
        // span is measured back toward the start.
        if (SHAKE_MAX <= initAngle && initAngle < SHAKE_MAX * 2) {
            if (twistRightAngle >= initAngle - SHAKE_MAX && twistRightAngle < initAngle) {
                if (!MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                    limitValue1 = initAngle;
                } else {
                    limitValue1 = Double.MAX_VALUE;
                }
            } else {
                if (MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                    limitValue2 = twistRightAngle;
                } else {
                    if (!MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                        double temp = limitValue2;
                        limitValue2 = getPartLimitValue(twistRightAngle, initAngle, limitValue2);
                        if (temp == limitValue2 && MathUtils.doubleEquals(limitValue1, Double.MAX_VALUE)) {
                            limitValue1 = twistRightAngle;
                        }
                    }
                }
            }
        } else if (0 <= initAngle && initAngle < SHAKE_MAX) {
            // Example with initAngle 10: reading 40 sets limitValue2 = 40; a later reading of 30,
            // not beyond 40, sets limitValue1 = 30, giving a back span of 10 for the cancel check.
            if (twistRightAngle >= initAngle && twistRightAngle < initAngle + SHAKE_MAX) {
                if (!MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)
                        && !(twistRightAngle > limitValue2)) {
                    if (!MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                        limitValue1 = twistRightAngle;
                    }
                } else {
                    limitValue2 = twistRightAngle;
                }
            } else {
                if (!MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                    limitValue1 = initAngle;
                } else {
                    limitValue1 = Double.MAX_VALUE;
                }
            }
        }
    }

    // 返回 shakeLimit 与 limite 中相对 initAngle 偏离（按环形计算）更大的一个
    private double getPartLimitValue(double shakeLimit, double initAngle, double limite) {
        // Example: initAngle 10, limite 100 (offset 90) and shakeLimit 300 (raw offset 290,
        // wrapped 70); 70 is not greater than 90, so 100 is kept.
        if (Math.abs(shakeLimit - initAngle) > SHAKE_MAX) {
            if (Math.abs(limite - initAngle) > SHAKE_MAX) {
                if (360 - Math.abs(shakeLimit - initAngle) > 360 - Math.abs(limite - initAngle)) {
                    limite = shakeLimit;
                }
            } else {
                if (360 - Math.abs(shakeLimit - initAngle) > Math.abs(limite - initAngle)) {
                    limite = shakeLimit;
                }
            }
        } else {
            if (Math.abs(limite - initAngle) > SHAKE_MAX) {
                if (Math.abs(shakeLimit - initAngle) > 360 - Math.abs(limite - initAngle)) {
                    limite = shakeLimit;
                }
            } else {
                if (Math.abs(shakeLimit - initAngle) > Math.abs(limite - initAngle)) {
                    limite = shakeLimit;
                }
            }
        }

        return limite;
    }

    /**
     * Clears only the angle window and isStart. Speed state, maxAngle, maxSpeed and mTriggerShake
     * are left as they are, and lastAngle is overwritten by the next first event.
     */
    private void reset() {
        magneticFieldFirst = true;
        isStart = false;
        initAngle = Double.MAX_VALUE;
        limitValue1 = Double.MAX_VALUE;
        limitValue2 = Double.MAX_VALUE;
    }

    /**
     * 获取当前磁场角度变化幅度，并同时更新 maxAngle
     *
     * @return 当前磁场角度变化幅度
     */
    public double getCurrentMaxAngle() {

        // While a limit is unset, maxAngle is overwritten with the set limit's wrapped distance
        // from initAngle, but 0 is returned. With both set, three wrapped spans are checked in
        // order (limit1 to init, limit2 to limit1, limit2 to init), and the first above
        // angleThreshold is returned; otherwise the largest is returned. Example: init 100, limits
        // 95 and 108 give 5, 13, 8, so 13 is returned; with limit2 at 120 the second span, 25, is
        // returned at once.
        double tempMax = 0;
        if (MathUtils.doubleEquals(limitValue1, Double.MAX_VALUE) || MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
            if (!MathUtils.doubleEquals(limitValue1, Double.MAX_VALUE)) {
                if (Math.abs(limitValue1 - initAngle) > SHAKE_MAX) {
                    maxAngle = 360 - Math.abs(limitValue1 - initAngle);
                } else {
                    maxAngle = Math.abs(limitValue1 - initAngle);
                }
            }
            if (!MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                if (Math.abs(limitValue2 - initAngle) > SHAKE_MAX) {
                    maxAngle = 360 - Math.abs(limitValue2 - initAngle);
                } else {
                    maxAngle = Math.abs(limitValue2 - initAngle);
                }
            }
        } else {

            if (Math.abs(limitValue1 - initAngle) > SHAKE_MAX) {
                if (360 - Math.abs(limitValue1 - initAngle) > angleThreshold) {
                    tempMax = 360 - Math.abs(limitValue1 - initAngle);
                    if (tempMax > maxAngle) {
                        maxAngle = tempMax;
                    }
                    return tempMax;
                } else {
                    if (360 - Math.abs(limitValue1 - initAngle) > tempMax) {
                        tempMax = 360 - Math.abs(limitValue1 - initAngle);
                    }
                    if (tempMax > maxAngle) {
                        maxAngle = tempMax;
                    }
                }
            } else {
                if (Math.abs(limitValue1 - initAngle) > angleThreshold) {
                    tempMax = Math.abs(limitValue1 - initAngle);
                    if (tempMax > maxAngle) {
                        maxAngle = tempMax;
                    }
                    return tempMax;
                } else {
                    if (Math.abs(limitValue1 - initAngle) > 0) {
                        tempMax = Math.abs(limitValue1 - initAngle);
                    }
                    if (tempMax > maxAngle) {
                        maxAngle = tempMax;
                    }
                }
            }
            if (Math.abs(limitValue2 - limitValue1) > SHAKE_MAX) {
                if (360 - Math.abs(limitValue2 - limitValue1) > angleThreshold) {
                    tempMax = 360 - Math.abs(limitValue2 - limitValue1);
                    if (tempMax > maxAngle) {
                        maxAngle = tempMax;
                    }
                    return tempMax;
                } else {
                    if (360 - Math.abs(limitValue2 - limitValue1) > tempMax) {
                        tempMax = 360 - Math.abs(limitValue2 - limitValue1);
                    }
                    if (tempMax > maxAngle) {
                        maxAngle = tempMax;
                    }
                }
            } else {
                if (Math.abs(limitValue2 - limitValue1) > angleThreshold) {
                    tempMax = Math.abs(limitValue2 - limitValue1);
                    if (tempMax > maxAngle) {
                        maxAngle = tempMax;
                    }
                    return tempMax;
                } else {
                    if (Math.abs(limitValue2 - limitValue1) > tempMax) {
                        tempMax = Math.abs(limitValue2 - limitValue1);
                    }
                    if (tempMax > maxAngle) {
                        maxAngle = tempMax;
                    }
                }
            }
            if (Math.abs(limitValue2 - initAngle) > SHAKE_MAX) {
                if (360 - Math.abs(limitValue2 - initAngle) > angleThreshold) {
                    tempMax = 360 - Math.abs(limitValue2 - initAngle);
                    if (tempMax > maxAngle) {
                        maxAngle = tempMax;
                    }
                    return tempMax;
                } else {
                    if (360 - Math.abs(limitValue2 - initAngle) > tempMax) {
                        tempMax = 360 - Math.abs(limitValue2 - initAngle);
                    }
                    if (tempMax > maxAngle) {
                        maxAngle = tempMax;
                    }
                }
            } else {
                if (Math.abs(limitValue2 - initAngle) > angleThreshold) {
                    tempMax = Math.abs(limitValue2 - initAngle);
                    if (tempMax > maxAngle) {
                        maxAngle = tempMax;
                    }
                    return tempMax;
                } else {
                    if (Math.abs(limitValue2 - initAngle) > tempMax) {
                        tempMax = Math.abs(limitValue2 - initAngle);
                    }
                    if (tempMax > maxAngle) {
                        maxAngle = tempMax;
                    }
                }
            }
        }
        return tempMax;
    }

    /**
     * The local maxAngle hides the field: it is limitValue2's wrapped distance from initAngle, or
     * 0 while unset, and it raises the field when larger.
     */
    public double getCurrentTwistRightMaxAngle() {

        double maxAngle = 0;
        if (!MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
            if (Math.abs(limitValue2 - initAngle) > SHAKE_MAX) {
                maxAngle = 360 - Math.abs(limitValue2 - initAngle);
            } else {
                maxAngle = Math.abs(limitValue2 - initAngle);
            }
        }
        if (maxAngle > this.maxAngle) {
            this.maxAngle = maxAngle;
        }
        return maxAngle;
    }

    /**
     * 获取最大磁场变化幅度
     *
     * @return maxAngle
     */
    public double getMaxAngle() {
        return maxAngle;
    }


    /**
     * 获取最大线性速度
     *
     * @return maxSpeed
     */
    public double getMaxSpeed() {
        // The largest accelerometer speed since construction; reset() and stop() leave it
        // unchanged.
        return maxSpeed;
    }

    public void setOnShakeListener(OnShakeListener onShakeListener) {
        this.onShakeListener = onShakeListener;
    }

    public void setAngleThreshold(double angleThreshold) {
        this.angleThreshold = angleThreshold;
    }

    public void setBackAngleThreshold(double backAngleThreshold) {
        this.backAngleThreshold = backAngleThreshold;
    }

    public void setBackSpeedThreshold(double backSpeedThreshold) {
        this.backSpeedThreshold = backSpeedThreshold;
    }

    public double getSpeedThreshold() {
        return speedThreshold;
    }

    public void setSpeedThreshold(double speedThreshold) {
        this.speedThreshold = speedThreshold;
    }

    public double getAngleThreshold() {
        return angleThreshold;
    }

    public void setAngleSamplingInterval(long angleSamplingInterval) {
        this.angleSamplingInterval = angleSamplingInterval;
    }

    public void setSpeedSamplingInterval(long speedSamplingInterval) {
        this.speedSamplingInterval = speedSamplingInterval;
    }

    /**
     * Read on every event, so a change takes effect at once: 7 selects twist handling and any
     * other value selects shake handling.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * onShake receives the mode, the swing in degrees and the last speed; onCancel is called only
     * in twist mode.
     */
    public interface OnShakeListener {

        void onShake(int type, double angle, double speed);

        public void onCancel();
    }

    /**
     * Gets the SensorManager and registers for the accelerometer and orientation sensors; a sensor
     * the device lacks is skipped, and registration exceptions are logged and swallowed.
     */
    public void start() {
        if ((null == mContext) && !isStart) {
            return;
        }
        isStart = true;
        sensorManager = (SensorManager) mContext.getSystemService(StringDecoder.decode(new byte[]{}, 196));
        if (sensorManager != null) {
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                try {
                    sensorManager.registerListener(this, accelerometer,
                            SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
                } catch (Exception e) {
                    VOpenLog.d(StringDecryptor.decode(new byte[]{}, 81), "" + e.getMessage());
                }
            }
            Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (magnetic != null) {
                try {
                    sensorManager.registerListener(this, magnetic,
                            SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
                } catch (Exception e) {
                    VOpenLog.d(StringDecryptor.decode(new byte[]{}, 50), "" + e.getMessage());
                }
            }
        }
    }

    /**
     * Unregisters this listener from every sensor but keeps the speed baseline, thresholds and
     * limits; exceptions are ignored.
     */
    public void stop() {
        if (sensorManager != null) {
            try {
                isStart = false;
                sensorManager.unregisterListener(this);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 将角度归一化到 0-360 区间内
     *
     * @param x 磁场角度
     */
    private double normalizeDegree(double x) {
        // Example: -30 becomes 690 % 360 = 330 and 370 becomes 1090 % 360 = 10; any input from
        // -720 up maps into [0, 360).
        return (x + 720d) % 360d;
    }

    public void setTwistInterval(long twistInterval) {
        mTwistInterval = twistInterval;
    }

    /**
     * Gates onSensorChanged; while false all sensor events are discarded.
     */
    public void setViewEffective(boolean viewEffective) {
        mViewEffective = viewEffective;
    }

    /**
     * Lets the caller clear a twist trigger so that another onShake can fire without a cancel.
     */
    public void setTriggerShake(boolean triggerShake) {
        mTriggerShake = triggerShake;
    }
}
