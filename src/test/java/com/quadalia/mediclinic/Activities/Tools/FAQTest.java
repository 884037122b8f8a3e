/*
 * Opens the FAQ from the tools menu and expands section rl4 so that its answer desp4 becomes
 * visible. A search then shows matching answers and hides unrelated ones. The cross clears the
 * search and brings back the section list, and a search with no match shows the no-results
 * message.
 */
package com.quadalia.mediclinic.Activities.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quadalia.mediclinic.AppHost;
import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.Journeys;

import org.junit.Test;

/** FAQ sections open their answers; a search lists matching answers, or says none were found. */
public class FAQTest extends AppTestCase {
    /**
     * The query is set first and then submitted with the keyboard's Done action through
     * host.enter.
     */
    private static void search(AppHost host, String text) {
        host.type("text_search", text);
        host.enter("text_search");
    }

    @Test
    public void sectionsOpenAndSearchFindsAnswers() {
        Journeys.loginFresh(host);
        Journeys.toHome(host, "button_girl");
        host.tap("titlebar_button2");
        host.tap("tools_faq_item");
        assertTrue(host.front() instanceof FAQActivity);

        // host.text() gathers only shown views, so the answer's text is absent until rl4 is
        // tapped.
        assertFalse(host.text().contains("Vaccines protect your baby"));
        host.tap("rl4");
        assertEquals(View.VISIBLE, host.view("desp4").getVisibility());
        assertTrue(host.text().contains("Vaccines protect your baby"));

        search(host, "missed vaccinations");
        String results = host.text();
        assertTrue(results.contains("Missed vaccinations can usually be given later"));
        // The earlier expanded answer must not appear among the search results.
        assertFalse(results.contains("Vaccines protect your baby"));

        host.tap("searchbuttoncross");
        // Clearing the search shows the section headings again.
        assertTrue(host.text().contains("Post-pregnancy information"));

        search(host, "zebra crossing");
        assertTrue(host.text().contains("Sorry no results were found."));
    }
}
