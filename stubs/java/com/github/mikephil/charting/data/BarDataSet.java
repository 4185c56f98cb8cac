// A small stand-in for MPAndroidChart 2.x's BarDataSet, which is not served on Maven Central.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private int[] colors = {0xFF4A90D9};

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = new ArrayList<BarEntry>(entries);
        this.label = label;
    }

    public void setColors(int[] colors) {
        this.colors = colors.clone();
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    /** Colours repeat when there are more bars than colours. */
    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
