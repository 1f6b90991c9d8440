// Replacement for the chart library's RectangleInsets, written for this project: space kept
// around a part of a chart, in pixels.
package net.droidsolutions.droidcharts.common;

public class RectangleInsets {

    public final double top;
    public final double left;
    public final double bottom;
    public final double right;

    public RectangleInsets(double top, double left, double bottom, double right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }
}
