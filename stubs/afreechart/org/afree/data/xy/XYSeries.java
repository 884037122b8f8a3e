/* Stand-in for AFreeChart (org.afree), which no registry serves: only the members the app calls. */
package org.afree.data.xy;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

    private final Comparable key;
    private final boolean autoSort;
    private final boolean allowDuplicateXValues;
    private final List<double[]> items = new ArrayList<double[]>();

    public XYSeries(Comparable key, boolean autoSort, boolean allowDuplicateXValues) {
        this.key = key;
        this.autoSort = autoSort;
        this.allowDuplicateXValues = allowDuplicateXValues;
    }

    /** Keeps items ordered by x when auto-sorting; without duplicates an existing x gets the new y. */
    public void add(double x, double y) {
        if (!allowDuplicateXValues) {
            for (double[] item : items) {
                if (item[0] == x) {
                    // When duplicates are off, AFreeChart throws a SeriesException for an existing
                    // x instead of replacing its y.
                    item[1] = y;
                    return;
                }
            }
        }
        int index = items.size();
        if (autoSort) {
            while (index > 0 && items.get(index - 1)[0] > x) {
                index--;
            }
        }
        items.add(index, new double[] { x, y });
    }

    public int getItemCount() {
        return items.size();
    }

    public double getX(int item) {
        return items.get(item)[0];
    }

    public double getY(int item) {
        return items.get(item)[1];
    }
}
