// Replacement for the chart library's XYLineAndShapeRenderer, written for this project: draws each
// series as a line with a round mark at every item.
package net.droidsolutions.droidcharts.core.renderer.xy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.Map;

import net.droidsolutions.droidcharts.core.axis.NumberAxis;
import net.droidsolutions.droidcharts.core.data.XYDataset;

public class XYLineAndShapeRenderer {

    private final Map<Integer, Paint> seriesPaints = new HashMap<Integer, Paint>();

    public void setSeriesPaint(int series, Paint paint) {
        seriesPaints.put(series, paint);
    }

    /** Draws one series of the dataset into the data area, as the two axes map it. */
    public void drawSeries(Canvas c, XYDataset dataset, int series, RectF area, NumberAxis domain, NumberAxis range) {
        Paint given = seriesPaints.get(series);
        Paint line = given == null ? new Paint() : new Paint(given);
        line.setAntiAlias(true);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(Math.max(2f, area.height() / 100));
        Paint mark = new Paint(line);
        mark.setStyle(Paint.Style.FILL);
        float radius = line.getStrokeWidth() * 2;

        Path path = new Path();
        for (int i = 0; i < dataset.getItemCount(series); i++) {
            float x = domain.toPixel(dataset.getXValue(series, i), area.left, area.right);
            float y = range.toPixel(dataset.getYValue(series, i), area.bottom, area.top);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            c.drawCircle(x, y, radius, mark);
        }
        c.drawPath(path, line);
    }
}
