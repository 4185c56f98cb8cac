// A small stand-in for MPAndroidChart 2.x's BarEntry, which is not served on Maven Central.
package com.github.mikephil.charting.data;

/** One bar: its value and the index of its x-axis label. */
public class BarEntry {

    private final float val;
    private final int xIndex;

    public BarEntry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
