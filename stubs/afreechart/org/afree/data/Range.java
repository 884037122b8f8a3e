/* Stand-in for AFreeChart (org.afree), which no registry serves: only the members the app calls. */
package org.afree.data;

public class Range {

    private final double lower;
    private final double upper;

    public Range(double lower, double upper) {
        // Nothing checks lower > upper here, while AFreeChart throws IllegalArgumentException.
        this.lower = lower;
        this.upper = upper;
    }

    public double getLowerBound() {
        return lower;
    }

    public double getUpperBound() {
        return upper;
    }
}
