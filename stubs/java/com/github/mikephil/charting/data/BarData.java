// A small stand-in for MPAndroidChart 2.x's BarData, which is not served on Maven Central.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The x-axis labels and the one data set drawn against them. */
public class BarData {

    private final List<String> xVals;
    private final BarDataSet dataSet;

    public BarData(List<String> xVals, BarDataSet dataSet) {
        this.xVals = new ArrayList<String>(xVals);
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public BarDataSet getDataSet() {
        return dataSet;
    }
}
