// Replacement for the chart library's PlotOrientation, written for this project: the domain runs
// left to right and the range bottom to top.
package net.droidsolutions.droidcharts.core.plot;

public enum PlotOrientation {
    VERTICAL
}
