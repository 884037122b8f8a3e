/* Stand-in for AFreeChart (org.afree), which no registry serves: only the members the app calls. */
package org.afree.chart.plot;

public class PlotOrientation {

    /**
     * Its toString is Object's here, not "PlotOrientation.VERTICAL" as in AFreeChart.
     */
    public static final PlotOrientation VERTICAL = new PlotOrientation();
}
