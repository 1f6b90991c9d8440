/*
 * Custom view that draws a line chart of the saved progress scores with the droidcharts library.
 * Each onDraw reads the scores again from SettingsService, builds a new dataset and chart, and
 * draws the chart into the current clip rectangle, so an invalidate is enough to show new data.
 * repaint posts that invalidate through a Handler, so code on another thread can request a redraw.
 * The paints are colored once in init and reused by every chart built.
 */
package lop.mos.dev;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import net.droidsolutions.droidcharts.awt.Rectangle2D;
import net.droidsolutions.droidcharts.common.RectangleInsets;
import net.droidsolutions.droidcharts.core.ChartFactory;
import net.droidsolutions.droidcharts.core.JFreeChart;
import net.droidsolutions.droidcharts.core.axis.NumberAxis;
import net.droidsolutions.droidcharts.core.data.XYDataset;
import net.droidsolutions.droidcharts.core.data.xy.XYSeries;
import net.droidsolutions.droidcharts.core.data.xy.XYSeriesCollection;
import net.droidsolutions.droidcharts.core.plot.PlotOrientation;
import net.droidsolutions.droidcharts.core.plot.XYPlot;
import net.droidsolutions.droidcharts.core.renderer.xy.XYLineAndShapeRenderer;

public class XYLineChart extends View {

    /**
     * Reused on every draw to receive the clip bounds without allocating a new rectangle.
     */
    private final Rect mRect = new Rect();
    /**
     * Bound to the looper of the thread that constructs the view, which is where repaint's
     * invalidate runs.
     */
    private final Handler mHandler = new Handler();
    private final Paint bkgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint plotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XYLineChart(Context context) {
        super(context);
        init();
    }

    public XYLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XYLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Background and plot area share one color, and labels, axes and border share another, so the
     * plot area does not stand out from the chart background.
     */
    private void init() {
        this.bkgPaint.setColor(this.getContext().getResources().getColor(R.color.color_chart_plot));

        this.plotPaint.setColor(this.getContext().getResources().getColor(R.color.color_chart_plot));

        this.dataPaint.setColor(this.getContext().getResources().getColor(R.color.color_red));

        this.labelPaint.setColor(this.getContext().getResources().getColor(R.color.color_yellow));

        this.axisPaint.setColor(this.getContext().getResources().getColor(R.color.color_yellow));

        this.borderPaint.setColor(this.getContext().getResources().getColor(R.color.color_yellow));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The chart is sized to the clip rectangle's width and height and drawn from the canvas
        // origin.
        canvas.getClipBounds(mRect);

        // Rebuilt on every draw so newly saved scores appear after any invalidate.
        XYDataset dataset = createDataset();
        JFreeChart chart = createChart(dataset);

        chart.draw(canvas, new Rectangle2D.Double(0, 0, mRect.width(), mRect.height()));
    }

    public void repaint() {

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                invalidate();
            }
        });
    }

    /**
     * Builds the dataset from the saved progress scores.
     *
     * @return The dataset, or null when there are no scores.
     */
    private XYDataset createDataset() {

        // X values are 1 based positions in the saved list, so scores [80, 75] become points (1,
        // 80) and (2, 75).
        final XYSeries series1 = new XYSeries("Last Scores");

        ArrayList<Double> scores = SettingsService.getInstance(getContext()).getProgressScore();
        for (int i = 0; i < scores.size(); i++) {
            series1.add(i + 1, scores.get(i));
        }

        final XYSeriesCollection dataset;
        // A null dataset makes the plot show its no data message instead of an empty line.
        if (series1.isEmpty()) {
            dataset = null;
        } else {
            dataset = new XYSeriesCollection();
            dataset.addSeries(series1);
        }

        return dataset;
    }

    /**
     * Creates and returns the brain age chart.
     *
     * @param dataset
     *            the dataset.
     *
     * @return The chart.
     */
    private JFreeChart createChart(XYDataset dataset) {

        // create a chart...
        final JFreeChart chart = ChartFactory.createXYLineChart("Brain Age", "Time", "Brain Age", dataset, PlotOrientation.VERTICAL, false, false, false);

        // The border is drawn as a 2 pixel outline rather than a filled area.
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);

        chart.setBorderPaint(borderPaint);
        chart.setBackgroundPaint(bkgPaint);

        final XYPlot plot = chart.getXYPlot();

        plot.setBackgroundPaint(plotPaint);

        plot.setDomainGridlinePaint(labelPaint);
        plot.setRangeGridlinePaint(labelPaint);

        plot.setNoDataMessage("Not enough information yet!");
        plot.setNoDataMessagePaint(labelPaint);

        // Replaces the factory's default renderer so that series 0 is drawn with dataPaint.
        final XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();

        plot.setRenderer(renderer);

        renderer.setSeriesPaint(0, dataPaint);

        NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();

        // The vertical axis is fixed at 10 to 100 with integer ticks and no margin above 100, so
        // ages outside that range fall outside the visible plot.
        rangeAxis.setRange(10.0, 100.0);
        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        rangeAxis.setUpperMargin(0.0);
        rangeAxis.setLabelAngle(90.0);

        rangeAxis.setLabelPaint(axisPaint);
        rangeAxis.setTickLabelPaint(axisPaint);

        NumberAxis domainAxis = (NumberAxis) plot.getDomainAxis();

        // Leaves 5 pixels above the horizontal tick labels and 2 on the other sides.
        domainAxis.setTickLabelInsets(new RectangleInsets(5, 2, 2, 2));
        // Integer ticks suit the x values, which are whole positions in the score list.
        domainAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        domainAxis.setUpperMargin(0.0);

        domainAxis.setLabelPaint(axisPaint);
        domainAxis.setTickLabelPaint(axisPaint);

        return chart;
    }
}
