// Replacement for the chart library's XYSeries, written for this project: one named series of
// (x, y) items in the order added.
package net.droidsolutions.droidcharts.core.data.xy;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

    private final String key;
    private final List<double[]> items = new ArrayList<double[]>();

    public XYSeries(String key) {
        this.key = key;
    }

    public void add(double x, double y) {
        items.add(new double[] {x, y});
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    int getItemCount() {
        return items.size();
    }

    double getX(int item) {
        return items.get(item)[0];
    }

    double getY(int item) {
        return items.get(item)[1];
    }
}
