/* Stand-in for AFreeChart (org.afree), which no registry serves: only the members the app calls. */
package org.afree.graphics.geom;

import android.graphics.Typeface;

public class Font {

    private final Typeface typeface;
    private final int style;
    private final int size;

    public Font(Typeface typeface, int style, int size) {
        this.typeface = typeface;
        this.style = style;
        this.size = size;
    }
}
