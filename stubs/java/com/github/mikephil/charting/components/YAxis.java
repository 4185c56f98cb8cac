// A small stand-in for MPAndroidChart 2.x's YAxis, which is not served on Maven Central.
package com.github.mikephil.charting.components;

public class YAxis {

    private float axisMinValue;

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }
}
