/* Stand-in for AFreeChart (org.afree), which no registry serves: only the members the app calls. */
package org.afree.chart.renderer.xy;

import org.afree.graphics.PaintType;

public interface XYItemRenderer {

    void setSeriesPaintType(int series, PaintType paintType);

    PaintType getSeriesPaintType(int series);

    void setSeriesStroke(int series, Float width);

    Float getSeriesStroke(int series);

    void setSeriesOutlinePaintType(int series, PaintType paintType);

    void setSeriesOutlineStroke(int series, Float width);
}
