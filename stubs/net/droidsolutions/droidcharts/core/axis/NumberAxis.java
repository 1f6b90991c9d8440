// Replacement for the chart library's NumberAxis, written for this project: a numeric axis with a
// fixed or data-driven range, ticks at whole units, tick labels and an axis label.
package net.droidsolutions.droidcharts.core.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import net.droidsolutions.droidcharts.common.RectangleInsets;

public class NumberAxis {

    private final String label;
    private boolean autoRange = true;
    private double lower = 0;
    private double upper = 1;
    private double upperMargin = 0.05;
    private double labelAngle;
    private double[] tickUnits = createIntegerTickUnits();
    private Paint labelPaint = new Paint();
    private Paint tickLabelPaint = new Paint();
    private RectangleInsets tickLabelInsets = new RectangleInsets(2, 4, 2, 4);

    public NumberAxis(String label) {
        this.label = label;
    }

    /** Fixes the range; the data no longer changes it. */
    public void setRange(double lower, double upper) {
        this.lower = lower;
        this.upper = upper;
        autoRange = false;
    }

    /** The tick sizes to choose from, smallest first. */
    public void setStandardTickUnits(double[] units) {
        tickUnits = units;
    }

    /** Tick sizes 1, 2, 5, 10, 20, 50 ... up to 5,000,000. */
    public static double[] createIntegerTickUnits() {
        double[] res = new double[21];
        double scale = 1;
        for (int i = 0; i < res.length; i += 3, scale *= 10) {
            res[i] = scale;
            res[i + 1] = 2 * scale;
            res[i + 2] = 5 * scale;
        }
        return res;
    }

    /** Share of the data's span added above its largest value when the range follows the data. */
    public void setUpperMargin(double margin) {
        upperMargin = margin;
    }

    /** The angle, in degrees, that the axis label is turned by. */
    public void setLabelAngle(double angle) {
        labelAngle = angle;
    }

    public void setLabelPaint(Paint paint) {
        labelPaint = paint;
    }

    public void setTickLabelPaint(Paint paint) {
        tickLabelPaint = paint;
    }

    public void setTickLabelInsets(RectangleInsets insets) {
        tickLabelInsets = insets;
    }

    /** Takes the range from the data, unless it was fixed by setRange or there is no data. */
    public void autoAdjustRange(double min, double max) {
        if (!autoRange || min > max) {
            return;
        }
        if (min == max) {
            min -= 0.5;
            max += 0.5;
        }
        lower = min;
        upper = max + (max - min) * upperMargin;
    }

    /** Maps a value to a pixel between from (the lower bound) and to (the upper bound). */
    public float toPixel(double value, float from, float to) {
        return (float) (from + (value - lower) / (upper - lower) * (to - from));
    }

    /**
     * The tick values: multiples of the smallest tick unit that leaves at least minSpacing pixels
     * between ticks along length pixels.
     */
    public List<Double> ticks(float length, float minSpacing) {
        double unit = tickUnits[tickUnits.length - 1];
        for (double u : tickUnits) {
            if ((upper - lower) / u * minSpacing <= length) {
                unit = u;
                break;
            }
        }
        List<Double> res = new ArrayList<Double>();
        for (double v = Math.ceil(lower / unit - 1e-9) * unit; v <= upper + 1e-9; v += unit) {
            res.add(v);
        }
        return res;
    }

    /** Height that the tick labels and the label take below the plot, for text size ts. */
    public float heightBelow(float ts) {
        return (float) (tickLabelInsets.top + tickLabelInsets.bottom) + ts * 2.5f;
    }

    /** Width that the tick labels of these ticks and the label take left of the plot. */
    public float widthLeft(float ts, List<Double> ticks) {
        Paint p = text(tickLabelPaint, ts, Paint.Align.RIGHT);
        float widest = 0;
        for (double v : ticks) {
            widest = Math.max(widest, p.measureText(format(v)));
        }
        return widest + (float) (tickLabelInsets.left + tickLabelInsets.right) + ts * 1.5f;
    }

    /** Draws the ticks' labels and the label below the plot's bottom edge, from left to right. */
    public void drawBelow(Canvas c, List<Double> ticks, float left, float right, float bottom, float ts) {
        Paint p = text(tickLabelPaint, ts, Paint.Align.CENTER);
        float y = (float) (bottom + tickLabelInsets.top) + ts;
        for (double v : ticks) {
            c.drawText(format(v), toPixel(v, left, right), y, p);
        }
        drawLabel(c, (left + right) / 2, y + (float) tickLabelInsets.bottom + ts * 1.2f, ts);
    }

    /** Draws the ticks' labels and the label left of the plot's left edge, from bottom to top. */
    public void drawLeft(Canvas c, List<Double> ticks, float axisLeft, float left, float top, float bottom, float ts) {
        Paint p = text(tickLabelPaint, ts, Paint.Align.RIGHT);
        float x = left - (float) tickLabelInsets.right;
        for (double v : ticks) {
            c.drawText(format(v), x, toPixel(v, bottom, top) + ts / 3, p);
        }
        drawLabel(c, axisLeft + ts * 0.6f, (top + bottom) / 2, ts);
    }

    private void drawLabel(Canvas c, float cx, float cy, float ts) {
        if (label == null) {
            return;
        }
        c.save();
        c.rotate((float) labelAngle, cx, cy);
        c.drawText(label, cx, cy + ts / 3, text(labelPaint, ts, Paint.Align.CENTER));
        c.restore();
    }

    private static Paint text(Paint given, float ts, Paint.Align align) {
        Paint p = new Paint(given);
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        p.setTextSize(ts);
        p.setTextAlign(align);
        return p;
    }

    private static String format(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }
}
