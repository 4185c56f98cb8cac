// A small stand-in for MPAndroidChart 2.x's XAxis, which is not served on Maven Central.
package com.github.mikephil.charting.components;

public class XAxis {

    private int labelsToSkip;

    /** Draws one label, then skips this many. */
    public void setLabelsToSkip(int count) {
        labelsToSkip = count;
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }
}
