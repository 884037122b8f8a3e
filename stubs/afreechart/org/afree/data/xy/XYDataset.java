/* Stand-in for AFreeChart (org.afree), which no registry serves: only the members the app calls. */
package org.afree.data.xy;

public interface XYDataset {

    int getSeriesCount();

    int getItemCount(int series);

    double getXValue(int series, int item);

    double getYValue(int series, int item);
}
