/* Stand-in for AFreeChart (org.afree), which no registry serves: only the members the app calls. */
package org.afree.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.afree.chart.plot.Plot;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.RectShape;
import org.afree.ui.RectangleInsets;

public class AFreeChart {

    private final Plot plot;
    private RectangleInsets padding = new RectangleInsets(0, 0, 0, 0);
    private PaintType backgroundPaintType;

    public AFreeChart(Plot plot) {
        this.plot = plot;
    }

    public Plot getPlot() {
        return plot;
    }

    public void setPadding(RectangleInsets padding) {
        this.padding = padding;
    }

    public void setBackgroundPaintType(PaintType paintType) {
        this.backgroundPaintType = paintType;
    }

    /** Fills the background, then lets the plot draw inside the area less the padding. */
    public void draw(Canvas canvas, RectShape area) {
        // Only a SolidColor background is painted; any other paint type, or none, leaves the area
        // as it was.
        if (backgroundPaintType instanceof SolidColor) {
            Paint paint = new Paint();
            paint.setColor(((SolidColor) backgroundPaintType).getColor());
            canvas.drawRect((float) area.getX(), (float) area.getY(),
                    (float) (area.getX() + area.getWidth()), (float) (area.getY() + area.getHeight()), paint);
        }
        RectShape inner = new RectShape(area.getX() + padding.getLeft(), area.getY() + padding.getTop(),
                area.getWidth() - padding.getLeft() - padding.getRight(),
                area.getHeight() - padding.getTop() - padding.getBottom());
        plot.draw(canvas, inner);
    }
}
