/* Stand-in for AFreeChart (org.afree), which no registry serves: only the members the app calls. */
package org.afree.chart.renderer.xy;

import android.graphics.Color;
import android.util.SparseArray;

import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;

/** Line renderer; outline paints and strokes are kept only, as no shapes are drawn. */
public class XYLineAndShapeRenderer implements XYItemRenderer {

    private final SparseArray<PaintType> paintTypes = new SparseArray<PaintType>();
    private final SparseArray<Float> strokes = new SparseArray<Float>();
    private final SparseArray<PaintType> outlinePaintTypes = new SparseArray<PaintType>();
    private final SparseArray<Float> outlineStrokes = new SparseArray<Float>();

    public void setSeriesPaintType(int series, PaintType paintType) {
        paintTypes.put(series, paintType);
    }

    public PaintType getSeriesPaintType(int series) {
        // An unset series gets black here, and an unset stroke gets 1.0f below, while AFreeChart's
        // getters give null for both.
        return paintTypes.get(series, new SolidColor(Color.BLACK));
    }

    public void setSeriesStroke(int series, Float width) {
        strokes.put(series, width);
    }

    public Float getSeriesStroke(int series) {
        return strokes.get(series, 1.0f);
    }

    public void setSeriesOutlinePaintType(int series, PaintType paintType) {
        outlinePaintTypes.put(series, paintType);
    }

    public void setSeriesOutlineStroke(int series, Float width) {
        outlineStrokes.put(series, width);
    }
}
