/* Stand-in for AFreeChart (org.afree), which no registry serves: only the members the app calls. */
package org.afree.graphics;

public class SolidColor implements PaintType {

    private final int color;

    public SolidColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
