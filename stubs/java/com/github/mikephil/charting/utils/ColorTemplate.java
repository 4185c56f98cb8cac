// A small stand-in for MPAndroidChart 2.x's ColorTemplate, which is not served on Maven Central.
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    private ColorTemplate() {
    }

    /** Five distinct colours that dark value text stays readable on. */
    public static final int[] COLORFUL_COLORS = {
            0xFFE57373, 0xFFFFB74D, 0xFFFFF176, 0xFF81C784, 0xFF64B5F6
    };
}
