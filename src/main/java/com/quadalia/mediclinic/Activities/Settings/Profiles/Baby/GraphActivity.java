/*
 * Draws a pregnancy weight chart that plots recorded week and weight pairs against an ideal gain
 * line. The ideal line starts from a pre-pregnancy weight stored in preferences and grows at a
 * rate set by a BMI value. onCreate reads the BMI and the recorded arrays from saved state or the
 * launching intent, and builds the 41-point ideal curve. Chart building waits for
 * onAttachedToWindow, where createChart asks InitChart for an AFreeChart, InitChart pulls both
 * series from createDataset, and the finished ChartView goes into the layout. onSaveInstanceState
 * keeps the BMI and recorded arrays so a recreated activity redraws the same chart.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.quadalia.mediclinic.Activities.Mediclinic.MainMediclinicActivity;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.ChartView;
import com.quadalia.mediclinic.Utils.Constants;

import org.afree.chart.AFreeChart;
import org.afree.chart.ChartFactory;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.axis.NumberTickUnit;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.data.Range;
import org.afree.data.xy.XYDataset;
import org.afree.data.xy.XYSeries;
import org.afree.data.xy.XYSeriesCollection;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;
import org.afree.ui.RectangleInsets;

public class GraphActivity extends MainMediclinicActivity {

    Resources mResources;
    RelativeLayout linear_graph;

    double weight,temp;
    /**
     * The ideal arrays hold weeks 0 to 40 and the matching target weights. weekarray and
     * weightarray are the recorded points, read in parallel by index.
     */
    double bmival, week, idealweekarray[], idealweightarray[], weekarray[], weightarray[];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_graphactivity);
        mResources = this.getResources();

        mActivityId = Constants.ACTIVITY_ID.GRAPH_ACTIVITY;
        setBtnForTheme(112);
        setBackButtonInTwoButtonTitleBar(112);

        String prepregnancyweight = PreferenceManager.LoadStringPreferences(GraphActivity.this, "PREPREGNANCYWEIGHT_PREF");
        // The stored preference must be a numeric string, because Double.parseDouble throws on
        // anything else.
        weight = Double.parseDouble(prepregnancyweight);

        week = (double) PreferenceManager.LoadIntPreferences(GraphActivity.this, "CALCULATEWEEK_PREF");

        // Saved state wins over the intent so that a recreated activity keeps the values it had.
        // The default of 22.0 falls in the middle BMI band.
        if (savedInstanceState != null) {
            bmival = savedInstanceState.getDouble("bmival");
        } else {
            bmival = getIntent().getDoubleExtra("bmival", 22.0);
        }

        // There are 41 slots, one for each week from 0 through 40 inclusive.
        idealweekarray = new double[41];
        idealweightarray = new double[41];

        for(int i=0;i<=40;i++){
            idealweekarray[i]=i;
        }

        // Ideal weekly weight gain depends on the BMI range
        temp = weight;
        // The bands are below 18.5, 18.5 to 25 inclusive, and above 25. For a 60 kg start, week 40
        // reaches 60 + 40 × 0.45 = 78, 60 + 40 × 0.40 = 76, or 60 + 40 × 0.285 = 71.4. A NaN
        // bmival matches no branch, so the ideal weights stay 0.
        if (bmival < 18.5) {

            for (int i = 0; i <= 40; i++) {
                // The weight is stored before it is increased, so index 0 equals the pre-pregnancy
                // weight itself.
                idealweightarray[i] = temp;
                temp = temp + 0.45;
            }
        } else if (bmival >= 18.5 && bmival <= 25) {

            for (int i = 0; i <= 40; i++) {
                idealweightarray[i] = temp;
                temp = temp + 0.40;
            }
        } else if (bmival > 25) {
            for (int i = 0; i <= 40; i++) {
                idealweightarray[i] = temp;
                temp = temp + 0.28500000000000003;
            }
        }

        // createDataset indexes weightarray with weekarray's indices, so weightarray must be at
        // least as long as weekarray.
        if (savedInstanceState != null) {
            weekarray =  savedInstanceState.getDoubleArray("weekarray");
            weightarray = savedInstanceState.getDoubleArray("weightarray");
        } else {
            weekarray = getIntent().getDoubleArrayExtra("weekarray");
            weightarray = getIntent().getDoubleArrayExtra("weightarray");
        }
       ImageButton imageButton =(ImageButton)findViewById(R.id.twobnt_titlebar_image);
        imageButton.setVisibility(View.INVISIBLE);

        // If either array is empty, both are replaced by one point at week 0, weight 0. This keeps
        // their lengths equal and gives the recorded series one item.
        if(weekarray.length==0 || weightarray.length==0){
            weekarray=new double[]{0};
            weightarray=new double[]{0};
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The ideal arrays are not saved, because onCreate rebuilds them from preferences and
        // bmival.
        outState.putDouble("bmival", bmival);
        outState.putDoubleArray("weekarray", weekarray);
        outState.putDoubleArray("weightarray", weightarray);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The chart is built only after the window attaches, using the layout inflated in
        // onCreate.
        linear_graph = (RelativeLayout) findViewById(R.id.linear);
        createChart();
    }

    private void createChart() {
        ChartView view = new ChartView(this);
        AFreeChart objChart = InitChart();
        // Converts 10 dp to pixels so the padding looks the same at every screen density.
        float margindIP = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mResources.getDisplayMetrics());
        objChart.setPadding(new RectangleInsets(margindIP, margindIP, margindIP, margindIP));
        objChart.setBackgroundPaintType(new SolidColor(Color.WHITE));
        view.drawChart(objChart);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        linear_graph.addView(view, layoutParams);
    }

    private AFreeChart InitChart() {
        XYDataset dataset = createDataset();

        // Creates the chart with an empty title, no legend, tooltips on and URLs off. The
        // placeholder axis labels are dropped when the new axes below are set.
        AFreeChart chart = ChartFactory.createXYLineChart("",
                "X Value",
                "Y Value",
                dataset,
                PlotOrientation.VERTICAL, false, true, false);

        XYPlot plot = (XYPlot) chart.getPlot();

        Typeface tfmy = Typeface.createFromAsset(GraphActivity.this.getAssets(), "fonts/texgyreheros_regular.ttf");

        NumberAxis xAxis = new NumberAxis();

        // Week ticks fall every 4 weeks. The lower bound and lower margin are then forced to 0, so
        // the axis starts exactly at week 0 while the top keeps its margin past 40.
        xAxis.setTickUnit(new NumberTickUnit(4));

        xAxis.setRangeWithMargins(new Range(0, 40));

        xAxis.setLowerBound(0);

        xAxis.setLabel("Weeks");
        xAxis.setLabelPaintType(new SolidColor(Color.argb(255, 169, 169, 169)));

        int lableSixe = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mResources.getDisplayMetrics());
        xAxis.setLabelFont(new Font(tfmy, Typeface.NORMAL, lableSixe));
        int xAxisValuesSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mResources.getDisplayMetrics());
        xAxis.setTickLabelFont(new Font(tfmy, Typeface.NORMAL, xAxisValuesSize));
        xAxis.setTickLabelPaintType(new SolidColor(Color.argb(255, 169, 169, 169)));

        xAxis.setLowerMargin(0.0);


        plot.setDomainAxis(xAxis);

        NumberAxis yAxis = new NumberAxis();

        yAxis.setTickUnit(new NumberTickUnit(10));
        yAxis.setLabelPaintType(new SolidColor(Color.argb(255, 169, 169, 169)));
        yAxis.setTickLabelPaintType(new SolidColor(Color.argb(255, 169, 169, 169)));

        // The weight axis spans 40 to 150 plus margins, with a tick every 10.
        yAxis.setRangeWithMargins(new Range(40, 150));

        yAxis.setLabel("Weight");

        int lableYSixe = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mResources.getDisplayMetrics());
        yAxis.setLabelFont(new Font(tfmy, Typeface.NORMAL, lableYSixe));

        int yAxisValuesSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mResources.getDisplayMetrics());
        yAxis.setTickLabelFont(new Font(tfmy, Typeface.NORMAL, yAxisValuesSize));
        plot.setRangeAxis(yAxis);

        XYItemRenderer r = plot.getRenderer();

        // Series 0 is the recorded data, drawn in blue, and series 1 is the ideal line, drawn in
        // pink. These indices follow the addSeries order in createDataset.
        r.setSeriesPaintType(0, new SolidColor(Color.argb(255, 58, 198, 234)));
        r.setSeriesStroke(0, 2.5f);
        r.setSeriesStroke(1, 2.5f);
        r.setSeriesPaintType(1, new SolidColor(Color.argb(255, 255, 95, 166)));
        r.setSeriesOutlinePaintType(0, XYPlot.DEFAULT_OUTLINE_PAINT_TYPE);
        r.setSeriesOutlineStroke(0, 1.0f);
        r.setSeriesOutlinePaintType(1, XYPlot.DEFAULT_OUTLINE_PAINT_TYPE);
        r.setSeriesOutlineStroke(1, 1.0f);
        plot.setDomainGridlineEffect(XYPlot.DEFAULT_OUTLINE_EFFECT);
        plot.setOutlineEffect(XYPlot.DEFAULT_OUTLINE_EFFECT);
        plot.setOutlineVisible(true);

        return chart;
    }

    private XYSeriesCollection createDataset() {

        // Each series sorts its points by x and keeps duplicate weeks, so recorded data may arrive
        // in any order.
        XYSeries xyS1 = new XYSeries("xyS1", true, true);
        XYSeries xyS2 = new XYSeries("xyS2", true, true);

        // Reads weightarray at every index of weekarray, pairing the two arrays into points.
        for (int nLoop = 0; nLoop < weekarray.length; nLoop++) {
            xyS1.add(weekarray[nLoop], weightarray[nLoop]);
        }

        for (int nLoop = 0; nLoop < idealweekarray.length; nLoop++) {
            xyS2.add(idealweekarray[nLoop], idealweightarray[nLoop]);
        }

        XYSeriesCollection xySC = new XYSeriesCollection();
        xySC.addSeries(xyS1);
        xySC.addSeries(xyS2);
        return xySC;
    }
}
