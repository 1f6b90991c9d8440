// Replacement for the chart library's XYDataset, written for this project: series of (x, y) items.
package net.droidsolutions.droidcharts.core.data;

public interface XYDataset {

    int getSeriesCount();

    int getItemCount(int series);

    double getXValue(int series, int item);

    double getYValue(int series, int item);
}
