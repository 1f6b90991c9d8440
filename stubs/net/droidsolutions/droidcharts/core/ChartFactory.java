// Replacement for the chart library's ChartFactory, written for this project: builds a line chart
// of a dataset with a number axis on each side.
package net.droidsolutions.droidcharts.core;

import net.droidsolutions.droidcharts.core.axis.NumberAxis;
import net.droidsolutions.droidcharts.core.data.XYDataset;
import net.droidsolutions.droidcharts.core.plot.PlotOrientation;
import net.droidsolutions.droidcharts.core.plot.XYPlot;
import net.droidsolutions.droidcharts.core.renderer.xy.XYLineAndShapeRenderer;

public class ChartFactory {

    /**
     * Only the vertical orientation exists here, and the chart has no legend, tooltips or URLs,
     * whatever the last three arguments ask.
     */
    public static JFreeChart createXYLineChart(String title, String xAxisLabel, String yAxisLabel, XYDataset dataset,
            PlotOrientation orientation, boolean legend, boolean tooltips, boolean urls) {
        XYPlot plot = new XYPlot(dataset, new NumberAxis(xAxisLabel), new NumberAxis(yAxisLabel),
                new XYLineAndShapeRenderer());
        return new JFreeChart(title, plot);
    }
}
