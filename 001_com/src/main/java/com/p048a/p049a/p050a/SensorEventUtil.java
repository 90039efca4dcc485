/*
 * Registers itself for accelerometer updates at normal rate as soon as it is constructed, and
 * turns each reading into an orientation code. The code lives in a static field, so every instance
 * writes the same value and readers see whichever event arrived last.
 */
package com.p048a.p049a.p050a;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorEventUtil implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * 1 for strong positive x, 2 for strong negative x, 3 for strong negative y, 0 otherwise.
     */
    public static int tiltState;

    public SensorEventUtil(Context context) {
        this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // Derives an orientation code (0-3) from gravity on the x and y axes;
    // the threshold used depends on how flat the device lies (z axis).
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor != null && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float gy = event.values[1];
            float gx = event.values[0];
            float gz = event.values[2];
            // With z at least 6.937 the looser 4.905 threshold applies: x=5 gives 1. With z=5, x
            // must reach 6.937, so x=5 falls through to 0.
            if (gz >= 6.93672028188116D) {
                if (gx >= 4.905D) {
                    tiltState = 1;
                } else if (gx <= -4.905D) {
                    tiltState = 2;
                } else if (gy <= -4.905D) {
                    tiltState = 3;
                } else {
                    tiltState = 0;
                }
            } else if (gx >= 6.93672028188116D) {
                tiltState = 1;
            } else if (gx <= -6.93672028188116D) {
                tiltState = 2;
            } else if (gy <= -6.93672028188116D) {
                tiltState = 3;
            } else {
                tiltState = 0;
            }

        }
    }
}
