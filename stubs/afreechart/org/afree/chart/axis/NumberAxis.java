/* Stand-in for AFreeChart (org.afree), which no registry serves: only the members the app calls. */
package org.afree.chart.axis;

public class NumberAxis extends ValueAxis {

    private NumberTickUnit tickUnit = new NumberTickUnit(1);

    public NumberAxis() {
    }

    /** Kept only; this stand-in draws no ticks. */
    public void setTickUnit(NumberTickUnit unit) {
        this.tickUnit = unit;
    }
}
