/*
 * Listens to the device's pressure, rotation-vector and accelerometer sensors and keeps derived
 * readings in fields: an altitude from pressure, a bearing in whole degrees from rotation, and a
 * speed figure averaged from accelerometer samples. The constructor looks the sensors up,
 * initListener registers them, removeListener unregisters them, and clear also drops the manager
 * so later initListener calls do nothing. Events arrive through the handler, which is bound to the
 * Looper of the thread that creates this object; that initializer runs outside the constructor's
 * try, so creating it on a thread without a Looper throws. A sensor the device lacks stays null
 * and its reading keeps its default.
 */
package com.obnofen.api.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

/**
 * 传感器工具类
 *
 */
public class SensorUtil implements SensorEventListener {
    private   Context context = null;
    SensorManager manager = null;
    /**
     * Holds the TYPE_PRESSURE sensor; the raw pressure reading is kept in proximity.
     */
    Sensor proxiSensor = null;
    Sensor vectorSensor = null;
    Sensor acceleSensor = null;
    public boolean listening = false;
    public double altitude = 0D;
    public float proximity = 0;
    /**
     * Standard atmosphere (1013.25 hPa) serves as the fixed reference for the altitude formula.
     */
    private float seaLevelPressure = SensorManager.PRESSURE_STANDARD_ATMOSPHERE;
    private float vectorAngle = 0;
    double geohash = 0D;
    Handler handler = new Handler() {
    };
    double deltaX = 0;
    double deltaY = 0;
    double deltaZ = 0;
    double speed = 0;
    /**
     * Low-pass estimate of gravity per axis; it starts at zero, so the first samples read almost
     * all of gravity as motion until the filter settles.
     */
    double[] acceleValue = new double[3];
    volatile double magnitudeSum = 0;
    long lastSampleTime = 0;
    long sampleCount = 0;

    public SensorUtil(Context contex) {

        try {
            this.context = contex;
            if (manager == null) {
                manager = (SensorManager) context.
                        getSystemService(Context.SENSOR_SERVICE);
            }

            try {
                proxiSensor = manager.
                        getDefaultSensor(Sensor.TYPE_PRESSURE);
            } catch (Throwable e) {
            }

            try {

                vectorSensor = manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            } catch (Throwable e) {
            }

            try {

                acceleSensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            } catch (Throwable e) {
            }

        } catch (Throwable e) {

        }
    }

    public final void initListener() {

        // listening is set before any registration, so a registration that fails still counts as
        // listening and blocks a retry until removeListener runs.
        if (manager == null || listening) {
            return;
        }
        listening = true;
        try {
            if (proxiSensor != null) {
                // Rate 3 is SensorManager.SENSOR_DELAY_NORMAL.
                manager.registerListener(this, proxiSensor, 3, handler);
            }
        } catch (Throwable e) {
        }
        try {
            if (vectorSensor != null) {
                manager.registerListener(this, vectorSensor, 3, handler);
            }
        } catch (Throwable e) {

        }

        try {
            if (acceleSensor != null) {
                manager.registerListener(this, acceleSensor, 3, handler);
            }
        } catch (Throwable e) {

        }

    }

    public final void removeListener() {

        if (manager == null || !listening) {
            return;
        }
        listening = false;

        try {
            if (proxiSensor != null) {
                manager.unregisterListener(this, proxiSensor);
            }
        } catch (Throwable e) {
        }
        try {
            if (vectorSensor != null) {
                manager.unregisterListener(this, vectorSensor);
            }
        } catch (Throwable e) {

        }

        try {
            if (acceleSensor != null) {
                manager.unregisterListener(this, acceleSensor);
            }
        } catch (Throwable e) {

        }

    }

    public final double getAltitude() {

        return altitude;
    }

    public final float getBearing() {

        return vectorAngle;
    }

    public final double getSpeed() {

        return speed;
    }

    /**
     * With manager set to null, later initListener and removeListener calls return at once.
     */
    public final void clear() {
        try {
            removeListener();
            proxiSensor = null;
            vectorSensor = null;
            manager = null;
            acceleSensor = null;
            listening = false;
        } catch (Throwable e) {
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {

        if (event == null) {
            return;
        }

        try {

            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    if (acceleSensor != null) {
                        float[] val = event.values.clone();
                        // 低通滤波分离重力分量
                        float alpha = 0.8f;
                        // With alpha 0.8, a first z reading of 9.8 from a zero estimate gives a
                        // gravity estimate of 1.96 and a delta of 7.84.
                        acceleValue[0] = alpha * acceleValue[0] + (1 - alpha) * val[0];
                        acceleValue[1] = alpha * acceleValue[1] + (1 - alpha) * val[1];
                        acceleValue[2] = alpha * acceleValue[2] + (1 - alpha) * val[2];
                        deltaX = val[0] - acceleValue[0];
                        deltaY = val[1] - acceleValue[1];
                        deltaZ = val[2] - acceleValue[2];
                        long sampleTime = System.currentTimeMillis();
                        // Samples are taken at most once per 100 ms, and after 30 of them speed
                        // becomes their mean gravity-free acceleration magnitude in m/s², so it
                        // changes about every 3 seconds.
                        if (sampleTime - lastSampleTime >= 100) {
                            double magnitude = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
                            sampleCount++;
                            lastSampleTime = sampleTime;
                            magnitudeSum = magnitudeSum + magnitude;


                            if (sampleCount >= 30) {
                                speed = magnitudeSum / sampleCount;
                                magnitudeSum = 0;
                                sampleCount = 0;

                            }
                        }
                    }
                    break;
                case Sensor.TYPE_PRESSURE:
                    if (proxiSensor != null) {
                        float[] val = event.values.clone();
                        if (val != null) {
                            proximity = val[0];
                        }
                        if (val != null) {

                            // At the reference pressure, 1013.25 hPa, this gives 0 m; lower
                            // pressure gives higher altitude.
                            altitude = SensorManager.getAltitude(seaLevelPressure, val[0]);
                        }
                    }

                    break;
                case Sensor.TYPE_ROTATION_VECTOR:
                    if (vectorSensor != null) {
                        float[] val = event.values.clone();
                        if (val != null) {

                            float[] R = new float[9];
                            float[] values = new float[3];
                            SensorManager.getRotationMatrixFromVector(R, val);

                            SensorManager.getOrientation(R, values);

                            // 要经过一次数据格式的转换，转换为度
                            vectorAngle = (float) Math.toDegrees(values[0]);
                            // The azimuth from getOrientation lies in -180..180 degrees; shifting
                            // non-positive values by 360 gives the range above 0 up to 360, so
                            // -90.7 becomes 269.3 and then 269 after floor, and 0 becomes 360.
                            if (vectorAngle <= 0.0F) {
                                vectorAngle += 360.0F;
                            }
                            vectorAngle = (float) Math.floor(vectorAngle);
                        }
                    }
                    break;

            }
        } catch (Throwable e) {
        }
    }

    @Override
    public String toString() {
        return "SensorUtil{" +
                "Bearing=" + vectorAngle +
                ", Altitude=" + altitude +
                ", speed=" + speed +
                '}';
    }
}
