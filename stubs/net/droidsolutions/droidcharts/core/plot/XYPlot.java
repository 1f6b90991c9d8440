// Replacement for the chart library's XYPlot, written for this project: the plot area with its
// background, grid lines, two axes and the series, or a message when there is no data.
package net.droidsolutions.droidcharts.core.plot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

import net.droidsolutions.droidcharts.core.axis.NumberAxis;
import net.droidsolutions.droidcharts.core.data.XYDataset;
import net.droidsolutions.droidcharts.core.renderer.xy.XYLineAndShapeRenderer;

public class XYPlot {

    private final XYDataset dataset;
    private final NumberAxis domainAxis;
    private final NumberAxis rangeAxis;
    private XYLineAndShapeRenderer renderer;
    private Paint backgroundPaint;
    private Paint domainGridlinePaint = new Paint();
    private Paint rangeGridlinePaint = new Paint();
    private String noDataMessage;
    private Paint noDataMessagePaint = new Paint();

    public XYPlot(XYDataset dataset, NumberAxis domainAxis, NumberAxis rangeAxis, XYLineAndShapeRenderer renderer) {
        this.dataset = dataset;
        this.domainAxis = domainAxis;
        this.rangeAxis = rangeAxis;
        this.renderer = renderer;
    }

    public void setBackgroundPaint(Paint paint) {
        backgroundPaint = paint;
    }

    public void setDomainGridlinePaint(Paint paint) {
        domainGridlinePaint = paint;
    }

    public void setRangeGridlinePaint(Paint paint) {
        rangeGridlinePaint = paint;
    }

    public void setNoDataMessage(String message) {
        noDataMessage = message;
    }

    public void setNoDataMessagePaint(Paint paint) {
        noDataMessagePaint = paint;
    }

    public void setRenderer(XYLineAndShapeRenderer renderer) {
        this.renderer = renderer;
    }

    public NumberAxis getRangeAxis() {
        return rangeAxis;
    }

    public NumberAxis getDomainAxis() {
        return domainAxis;
    }

    /** Draws the plot and its axes into area, with text of size ts. */
    public void draw(Canvas c, RectF area, float ts) {
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        int series = dataset == null ? 0 : dataset.getSeriesCount();
        for (int s = 0; s < series; s++) {
            for (int i = 0; i < dataset.getItemCount(s); i++) {
                min = Math.min(min, dataset.getXValue(s, i));
                max = Math.max(max, dataset.getXValue(s, i));
            }
        }
        // Only the domain axis is fitted to the data here, from the x values. The range axis is
        // not fitted to the y values, whereas the library's XYPlot auto-ranges both axes from the
        // dataset.
        domainAxis.autoAdjustRange(min, max);

        // Ticks at least two text heights apart across and one and a half up; grid and labels share them.
        float bottom = area.bottom - domainAxis.heightBelow(ts);
        List<Double> rangeTicks = rangeAxis.ticks(bottom - area.top, ts * 1.5f);
        RectF data = new RectF(area.left + rangeAxis.widthLeft(ts, rangeTicks), area.top, area.right, bottom);
        List<Double> domainTicks = domainAxis.ticks(data.width(), ts * 2);

        if (backgroundPaint != null) {
            Paint bg = new Paint(backgroundPaint);
            bg.setStyle(Paint.Style.FILL);
            c.drawRect(data, bg);
        }
        Paint grid = line(domainGridlinePaint);
        for (double v : domainTicks) {
            float x = domainAxis.toPixel(v, data.left, data.right);
            c.drawLine(x, data.top, x, data.bottom, grid);
        }
        grid = line(rangeGridlinePaint);
        for (double v : rangeTicks) {
            float y = rangeAxis.toPixel(v, data.bottom, data.top);
            c.drawLine(data.left, y, data.right, y, grid);
        }
        domainAxis.drawBelow(c, domainTicks, data.left, data.right, data.bottom, ts);
        rangeAxis.drawLeft(c, rangeTicks, area.left, data.left, data.top, data.bottom, ts);

        // The no-data message is shown only when the dataset is null. A dataset with no series or
        // no items gets an empty plot instead, unlike the library's XYPlot, which shows the
        // message for an empty dataset too.
        if (dataset == null) {
            if (noDataMessage != null) {
                Paint p = new Paint(noDataMessagePaint);
                p.setStyle(Paint.Style.FILL);
                p.setTextSize(ts);
                p.setTextAlign(Paint.Align.CENTER);
                c.drawText(noDataMessage, data.centerX(), data.centerY(), p);
            }
            return;
        }
        c.save();
        c.clipRect(data);
        for (int s = 0; s < series; s++) {
            renderer.drawSeries(c, dataset, s, data, domainAxis, rangeAxis);
        }
        c.restore();
    }

    private static Paint line(Paint given) {
        Paint p = new Paint(given);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        return p;
    }
}
