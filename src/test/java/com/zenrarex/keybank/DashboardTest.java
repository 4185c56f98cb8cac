/*
 * Seeds keys through the local fixture and opens the stock dashboard from the drawer. It then
 * checks the per-edition unsold/sold/total counts, the first bound row, the bar chart and the
 * dealer code.
 */
package com.zenrarex.keybank;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.zenrarex.keybank.key_instock.CountActivity;
import com.zenrarex.keybank.pojo.KeyCount;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Dashboard's fixed twelve-edition table and its in-stock bar chart. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends LocalFixture {

    @Test
    public void countsPerEdition() {
        String d = YEAR + "-" + MONTH + "-02 10:00:00";
        // Two unsold TS keys and one sold TS key for this dealer give the row "1 TS 2/1/3".
        key("T-TS00000001AA", DLR, "N", "TS", 1, d);
        key("T-TS00000002AA", DLR, "N", "TS", 1, d);
        key("T-TS00000003AA", DLR, "Y", "TS", 1, d);
        key("S-AV00000004AA", DLR, "N", "AV", 1, d);
        // Dated 2019 yet still counted as "1M 0/1/1", so the counts span all dates, not just the
        // current month.
        key("M-1M00000005AA", DLR, "Y", "1M", 2, "2019-01-01 10:00:00");
        // Belongs to another dealer and stays out of the TS total.
        key("T-TS00000006AA", "D2", "N", "TS", 3, d);

        CountActivity dash = fromDrawer(R.id.Stock, CountActivity.class);

        List<String> rows = new ArrayList<>();
        for (KeyCount c : dash.arrayList) {
            rows.add(c.getSrNo() + " " + c.getEdition() + " " + c.getUnSoldCount() + "/" + c.getSoldCount() + "/" + c.getTotalCount());
        }
        // All twelve editions appear in a fixed order, including those with zero keys.
        assertEquals(List.of("1 TS 2/1/3", "2 PTS 0/0/0", "3 AV 1/0/1", "4 IS 0/0/0", "5 TY 0/0/0", "6 ZS 0/0/0",
                "7 1S 0/0/0", "8 3S 0/0/0", "9 MS 0/0/0", "10 MT 0/0/0", "11 SG 0/0/0", "12 1M 0/1/1"), rows);
        View first = laidOut((RecyclerView) dash.findViewById(R.id.RView)).getChildAt(0);
        assertEquals("TS 2 1 3", text(first, R.id.edition) + " " + text(first, R.id.InStock) + " "
                + text(first, R.id.SoldStock) + " " + text(first, R.id.TotalStock));
        assertEquals(View.VISIBLE, dash.findViewById(R.id.l7).getVisibility());

        // Bars only for editions with keys in stock, each at its edition's label.
        BarChart chart = dash.findViewById(R.id.barchart);
        List<String> bars = new ArrayList<>();
        // Each entry's x index selects its label from the chart's x values, which pairs every bar
        // with its edition.
        for (BarEntry e : chart.getData().getDataSet().getEntries()) {
            bars.add(chart.getData().getXVals().get(e.getXIndex()) + "=" + (int) e.getVal());
        }
        // 1M has no unsold key, so only TS and AV get bars.
        assertEquals(List.of("TS=2", "AV=1"), bars);
        assertEquals(DLR, ((TextView) dash.findViewById(R.id.txtDealerCode)).getText().toString());
    }
}
