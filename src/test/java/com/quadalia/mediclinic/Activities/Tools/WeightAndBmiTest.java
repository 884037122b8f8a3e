/*
 * Runs the weight tool through AppHost. It enters a pre-pregnancy weight on the scrolling scale
 * and a metric height, then checks the BMI line. It adds and deletes today's weight and visits the
 * size visualiser and graph. It then reenters the height in feet and inches and checks it converts
 * back unchanged. Weights come from the scale's starting value plus whole-kilogram drags.
 */
package com.quadalia.mediclinic.Activities.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.BMIActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.EnterHeightActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.GraphActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.SizeVisualiserActivity;
import com.quadalia.mediclinic.AppHost;
import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.Journeys;
import com.quadalia.mediclinic.UserControls.ChartView;

import org.junit.Test;

/** Pre-pregnancy weight and height (metric, then imperial) → BMI list; add and delete a weight; size visualiser; graph. */
public class WeightAndBmiTest extends AppTestCase {
    /** Drags the scale by whole kilograms (50 dp each) and lets it come to rest. */
    private static void scale(AppHost host, int kg) {
        // scrollBy takes pixels, so 17 kg scrolls 850. drag() then idles the looper a second so
        // the scale comes to rest.
        host.drag("weight_scale", kg * 50);
    }

    @Test
    public void weightHeightBmiListSizeAndGraph() {
        Journeys.loginFresh(host);
        Journeys.toHome(host, "button_girl");
        host.tap("titlebar_button2");
        host.tap("tools_wt_item");
        host.tap("enterweight_button");
        host.waitFor(0.4);
        // The scale opens on 43. Dragging 17 more gives 60 kg, the pre-pregnancy weight shown
        // later.
        assertEquals("43", host.text("weight_scale_edit_text"));
        scale(host, 17);
        host.tap("weightscale_btn");
        assertTrue(host.front() instanceof EnterHeightActivity);

        // 50 cm must be refused with the valid-height message, and 165 cm accepted.
        host.type("enterheightcm_editText", "50");
        host.tap("button_done");
        assertTrue(host.text().contains("Please enter a valid height."));
        host.button("OK");
        host.type("enterheightcm_editText", "165");
        host.tap("button_done");
        assertTrue(host.front() instanceof BMIActivity);
        assertEquals("Pre-pregnancy: 60.0 kg\nHeight: 165 cm", host.text("textView_bmihtwt"));
        // 60 / 1.65² = 60 / 2.7225 ≈ 22.04, shown to two decimals.
        assertEquals("BMI: 22.04", host.text("textView_bmival"));

        // a new weight today: 100 days before the due date is week (280 - 100) / 7 = 25
        host.tap("button_enternewweight");
        host.waitFor(0.4);
        scale(host, 5);
        host.tap("weightscale_btn");
        // The scale starts at the last weight, 60. Dragging 5 more gives 65.0.
        assertEquals("65.0", host.text("bmilist_weight"));
        assertEquals("25", host.text("bmilist_week"));

        host.tap("button_sizevisualizer");
        host.waitFor(0.3);
        assertTrue(host.front() instanceof SizeVisualiserActivity);
        assertTrue(host.text().contains("AN AUBERGINE"));
        host.back();
        host.tap("button_graph");
        assertTrue(host.front() instanceof GraphActivity);
        // The graph screen's container "linear" must hold a ChartView as its first child.
        assertTrue(((ViewGroup) host.view("linear")).getChildAt(0) instanceof ChartView);
        host.back();

        host.tap("bmilist_imgbtn");
        host.button("Yes");
        // Deleting the only entry leaves the weight column empty.
        assertEquals("", host.text("bmilist_weight"));

        // Tapping the weight and height line reopens the scale. weightscale_btn keeps 60 kg and
        // goes on to the height screen.
        host.tap("textView_bmihtwt");
        host.waitFor(0.4);
        host.tap("weightscale_btn");
        host.tap("button_imperial");
        host.type("enterheightfeet_editText", "5");
        host.type("enterheightinches_editText", "7");
        host.tap("button_done");
        assertTrue(host.front() instanceof BMIActivity);
        // 5 ft 7 in is 67 in, and 67 × 2.54 = 170.18 cm. The weight is still 60.0 kg.
        assertEquals("Pre-pregnancy: 60.0 kg\nHeight: 170.18 cm", host.text("textView_bmihtwt"));

        // 5 ft 0 in, opened again, shows as entered and not an inch short
        host.tap("textView_bmihtwt");
        host.waitFor(0.4);
        host.tap("weightscale_btn");
        // Only inches are set to 0, so the feet field stays 5 and the height is 60 in = 152.4 cm.
        // The later screen must show 5 and 0 again.
        host.type("enterheightinches_editText", "0");
        host.tap("button_done");
        host.tap("textView_bmihtwt");
        host.waitFor(0.4);
        host.tap("weightscale_btn");
        assertEquals("5", host.text("enterheightfeet_editText"));
        assertEquals("0", host.text("enterheightinches_editText"));
    }
}
