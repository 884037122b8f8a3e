/* Stand-in for AFreeChart (org.afree), which no registry serves: only the members the app calls. */
package org.afree.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PathEffect;

import org.afree.chart.axis.ValueAxis;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.data.xy.XYDataset;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.RectShape;

public class XYPlot extends Plot {

    private final XYDataset dataset;
    private ValueAxis domainAxis;
    private ValueAxis rangeAxis;
    private final XYItemRenderer renderer;
    private PathEffect domainGridlineEffect;

    public XYPlot(XYDataset dataset, ValueAxis domainAxis, ValueAxis rangeAxis, XYItemRenderer renderer) {
        this.dataset = dataset;
        this.domainAxis = domainAxis;
        this.rangeAxis = rangeAxis;
        this.renderer = renderer;
    }

    public void setDomainAxis(ValueAxis axis) {
        this.domainAxis = axis;
    }

    public void setRangeAxis(ValueAxis axis) {
        this.rangeAxis = axis;
    }

    public XYItemRenderer getRenderer() {
        return renderer;
    }

    /** Kept only; this stand-in draws no gridlines. */
    public void setDomainGridlineEffect(PathEffect effect) {
        this.domainGridlineEffect = effect;
    }

    /** Draws each series as a line, x scaled by the domain axis range and y by the range axis. */
    @Override
    public void draw(Canvas canvas, RectShape area) {
        // Axes, tick labels and background are neither drawn nor given space here, unlike
        // AFreeChart, which draws them and plots in the data area left over.
        float left = (float) area.getX();
        float top = (float) area.getY();
        float width = (float) area.getWidth();
        float height = (float) area.getHeight();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        if (outlineVisible) {
            paint.setColor(colorOf(DEFAULT_OUTLINE_PAINT_TYPE));
            paint.setPathEffect(outlineEffect);
            canvas.drawRect(left, top, left + width, top + height, paint);
            paint.setPathEffect(null);
        }
        double xLower = domainAxis.getLowerBound();
        double xSpan = domainAxis.getUpperBound() - xLower;
        double yLower = rangeAxis.getLowerBound();
        double ySpan = rangeAxis.getUpperBound() - yLower;
        // A null dataset or axis fails here, while AFreeChart accepts them and draws its no-data
        // message when there is nothing to plot.
        for (int series = 0; series < dataset.getSeriesCount(); series++) {
            paint.setColor(colorOf(renderer.getSeriesPaintType(series)));
            paint.setStrokeWidth(renderer.getSeriesStroke(series));
            for (int item = 1; item < dataset.getItemCount(series); item++) {
                float x0 = left + (float) ((dataset.getXValue(series, item - 1) - xLower) / xSpan * width);
                float y0 = top + height - (float) ((dataset.getYValue(series, item - 1) - yLower) / ySpan * height);
                float x1 = left + (float) ((dataset.getXValue(series, item) - xLower) / xSpan * width);
                float y1 = top + height - (float) ((dataset.getYValue(series, item) - yLower) / ySpan * height);
                canvas.drawLine(x0, y0, x1, y1, paint);
            }
        }
    }

    private static int colorOf(PaintType paintType) {
        // Paint types other than SolidColor are drawn black here, unlike AFreeChart.
        return paintType instanceof SolidColor ? ((SolidColor) paintType).getColor() : 0xFF000000;
    }
}
