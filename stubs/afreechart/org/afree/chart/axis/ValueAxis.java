/* Stand-in for AFreeChart (org.afree), which no registry serves: only the members the app calls. */
package org.afree.chart.axis;

import org.afree.data.Range;

public abstract class ValueAxis extends Axis {

    private double lowerBound = 0.0;
    private double upperBound = 1.0;
    private double lowerMargin = 0.05;
    private double upperMargin = 0.05;

    /** Widens the range by the margins (a share of its length) on each side. */
    public void setRangeWithMargins(Range range) {
        double length = range.getUpperBound() - range.getLowerBound();
        lowerBound = range.getLowerBound() - length * lowerMargin;
        upperBound = range.getUpperBound() + length * upperMargin;
    }

    /**
     * Stores min as is; AFreeChart's axis instead moves an upper bound that is not above min to
     * min + 1.
     */
    public void setLowerBound(double min) {
        this.lowerBound = min;
    }

    public void setLowerMargin(double margin) {
        this.lowerMargin = margin;
    }

    public double getLowerBound() {
        return lowerBound;
    }

    public double getUpperBound() {
        return upperBound;
    }
}
