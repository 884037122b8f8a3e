/* Stand-in for AFreeChart (org.afree), which no registry serves: only the members the app calls. */
package org.afree.chart.axis;

public class NumberTickUnit {

    private final double size;

    public NumberTickUnit(double size) {
        this.size = size;
    }
}
