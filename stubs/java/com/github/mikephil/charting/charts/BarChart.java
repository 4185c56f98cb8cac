// A small stand-in for MPAndroidChart 2.x's BarChart, which is not served on Maven Central.
// A renderer stand-in: it keeps the data and settings it is given and draws plain bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private boolean drawValueAboveBar = true;
    private boolean drawHighlightArrow;
    private boolean drawBarShadow;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    /** Kept only: the stand-in draws no highlights. */
    public void setDrawHighlightArrow(boolean enabled) {
        drawHighlightArrow = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data or no labels this stub draws nothing, unlike MPAndroidChart, which draws
        // its no-data message when the data is null.
        if (data == null || data.getXVals().isEmpty()) {
            return;
        }
        BarDataSet set = data.getDataSet();
        float text = paint.getTextSize();
        float top = text * 1.5f;
        float bottom = getHeight() - text * 3.5f;
        float slot = (float) getWidth() / data.getXVals().size();
        // The stub draws no grid lines, axis lines or y-axis labels, which MPAndroidChart draws by
        // default. Both axes here only hold their settings.
        float min = axisLeft.getAxisMinValue();
        float max = min;
        for (BarEntry e : set.getEntries()) {
            max = Math.max(max, e.getVal());
        }
        float scale = max > min ? (bottom - top) / (max - min) : 0;

        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntries().size(); i++) {
            BarEntry e = set.getEntries().get(i);
            float left = e.getXIndex() * slot + slot * 0.15f;
            float right = left + slot * 0.7f;
            float barTop = bottom - (e.getVal() - min) * scale;
            if (drawBarShadow) {
                paint.setColor(Color.LTGRAY);
                canvas.drawRect(left, top, right, bottom, paint);
            }
            paint.setColor(set.getColor(i));
            canvas.drawRect(left, barTop, right, bottom, paint);
            paint.setColor(Color.BLACK);
            String value = String.valueOf((int) e.getVal());
            canvas.drawText(value, (left + right) / 2, drawValueAboveBar ? barTop - text * 0.3f : barTop + text * 1.2f, paint);
        }

        paint.setColor(Color.DKGRAY);
        for (int i = 0; i < data.getXVals().size(); i += xAxis.getLabelsToSkip() + 1) {
            canvas.drawText(data.getXVals().get(i), i * slot + slot / 2, bottom + text * 1.2f, paint);
        }

        // Legend: one swatch and the data set's label.
        float legendWidth = text * 1.5f + paint.measureText(set.getLabel());
        float x = legend.getPosition() == Legend.LegendPosition.BELOW_CHART_RIGHT ? getWidth() - legendWidth - text : text;
        float y = getHeight() - text;
        paint.setColor(set.getColor(0));
        canvas.drawRect(x, y - text * 0.8f, x + text * 0.8f, y, paint);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(set.getLabel(), x + text * 1.2f, y, paint);
    }
}
