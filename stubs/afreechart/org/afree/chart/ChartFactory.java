/* Stand-in for AFreeChart (org.afree), which no registry serves: only the members the app calls. */
package org.afree.chart;

import org.afree.chart.axis.NumberAxis;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.afree.data.xy.XYDataset;

public class ChartFactory {

    /** Title, labels, orientation, legend, tooltips and urls are not drawn by this stand-in. */
    public static AFreeChart createXYLineChart(String title, String xAxisLabel, String yAxisLabel,
            XYDataset dataset, PlotOrientation orientation, boolean legend, boolean tooltips, boolean urls) {
        NumberAxis xAxis = new NumberAxis();
        xAxis.setLabel(xAxisLabel);
        NumberAxis yAxis = new NumberAxis();
        yAxis.setLabel(yAxisLabel);
        return new AFreeChart(new XYPlot(dataset, xAxis, yAxis, new XYLineAndShapeRenderer()));
    }
}
