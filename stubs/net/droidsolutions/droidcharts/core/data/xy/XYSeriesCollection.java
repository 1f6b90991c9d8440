// Replacement for the chart library's XYSeriesCollection, written for this project: a dataset made
// of XYSeries.
package net.droidsolutions.droidcharts.core.data.xy;

import java.util.ArrayList;
import java.util.List;

import net.droidsolutions.droidcharts.core.data.XYDataset;

/**
 * Each query reads the series at that index, counted in addSeries order.
 */
public class XYSeriesCollection implements XYDataset {

    private final List<XYSeries> series = new ArrayList<XYSeries>();

    public void addSeries(XYSeries s) {
        series.add(s);
    }

    @Override
    public int getSeriesCount() {
        return series.size();
    }

    @Override
    public int getItemCount(int s) {
        return series.get(s).getItemCount();
    }

    @Override
    public double getXValue(int s, int item) {
        return series.get(s).getX(item);
    }

    @Override
    public double getYValue(int s, int item) {
        return series.get(s).getY(item);
    }
}
