// Replacement for the chart library's chart object, written for this project: a title above one
// XYPlot, on a background, inside a border.
package net.droidsolutions.droidcharts.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import net.droidsolutions.droidcharts.awt.Rectangle2D;
import net.droidsolutions.droidcharts.core.plot.XYPlot;

public class JFreeChart {

    private final String title;
    private final XYPlot plot;
    private Paint borderPaint;
    private Paint backgroundPaint;

    JFreeChart(String title, XYPlot plot) {
        this.title = title;
        this.plot = plot;
    }

    public void setBorderPaint(Paint paint) {
        borderPaint = paint;
    }

    public void setBackgroundPaint(Paint paint) {
        backgroundPaint = paint;
    }

    public XYPlot getXYPlot() {
        return plot;
    }

    /** Draws the whole chart into area; text sizes follow the area's smaller side. */
    public void draw(Canvas c, Rectangle2D area) {
        RectF r = new RectF((float) area.getX(), (float) area.getY(),
                (float) (area.getX() + area.getWidth()), (float) (area.getY() + area.getHeight()));
        if (backgroundPaint != null) {
            Paint bg = new Paint(backgroundPaint);
            bg.setStyle(Paint.Style.FILL);
            c.drawRect(r, bg);
        }
        float ts = Math.max(10f, Math.min(r.width(), r.height()) / 18);
        float top = r.top + ts / 2;
        if (title != null) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            // This stub always draws the title in light gray at a size set by the area; JFreeChart
            // takes the title's paint and font from its title object.
            p.setColor(Color.LTGRAY);
            p.setTextSize(ts * 1.2f);
            p.setTextAlign(Paint.Align.CENTER);
            c.drawText(title, r.centerX(), top + ts * 1.2f, p);
            top += ts * 1.7f;
        }
        plot.draw(c, new RectF(r.left + ts / 2, top, r.right - ts, r.bottom - ts / 2), ts);
        if (borderPaint != null) {
            Paint border = new Paint(borderPaint);
            border.setStyle(Paint.Style.STROKE);
            float half = border.getStrokeWidth() / 2;
            c.drawRect(r.left + half, r.top + half, r.right - half, r.bottom - half, border);
        }
    }
}
