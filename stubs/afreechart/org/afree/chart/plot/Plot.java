/* Stand-in for AFreeChart (org.afree), which no registry serves: only the members the app calls. */
package org.afree.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PathEffect;

import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.RectShape;

public abstract class Plot {

    public static final PaintType DEFAULT_OUTLINE_PAINT_TYPE = new SolidColor(Color.GRAY);
    public static final PathEffect DEFAULT_OUTLINE_EFFECT = null;

    protected PathEffect outlineEffect = DEFAULT_OUTLINE_EFFECT;
    protected boolean outlineVisible = true;

    public void setOutlineEffect(PathEffect effect) {
        this.outlineEffect = effect;
    }

    public void setOutlineVisible(boolean visible) {
        this.outlineVisible = visible;
    }

    public abstract void draw(Canvas canvas, RectShape area);
}
