/* Stand-in for AFreeChart (org.afree), which no registry serves: only the members the app calls. */
package org.afree.chart.axis;

import org.afree.graphics.PaintType;
import org.afree.graphics.geom.Font;

/** Labels and fonts are kept only; this stand-in draws no axis text. */
public abstract class Axis {

    private String label;
    private PaintType labelPaintType;
    private Font labelFont;
    private Font tickLabelFont;
    private PaintType tickLabelPaintType;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelPaintType(PaintType paintType) {
        this.labelPaintType = paintType;
    }

    public void setLabelFont(Font font) {
        this.labelFont = font;
    }

    public void setTickLabelFont(Font font) {
        this.tickLabelFont = font;
    }

    public void setTickLabelPaintType(PaintType paintType) {
        this.tickLabelPaintType = paintType;
    }
}
