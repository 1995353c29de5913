/*
 * Checks the city tab against the news back end that AppRun provides. The tab first lists stories
 * from every city; pick() then opens the change-city dialog and taps a city to reload the list for
 * that city. The requests the back end received are the evidence of each load and page, and
 * requests() filters them by one city slug in arrival order. A second test fails the city-list
 * request and checks that the change-city control then opens no picker.
 */
package com.dralevan.haribhoominews.ui.city;

import static com.dralevan.haribhoominews.AppRun.find;
import static com.dralevan.haribhoominews.AppRun.idle;
import static com.dralevan.haribhoominews.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.AppRun;
import com.dralevan.haribhoominews.MainActivity;
import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.utils.CustomListViewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import stubs.news.NewsBackend;

/** City news from the app's start: the stories of every city, then those of the city picked. */
@RunWith(RobolectricTestRunner.class)
public class CityTest {

    @Test
    public void pickingACityShowsItsStoriesFromItsFirstPageAndAnEmptyCityShowsNone() throws Exception {
        try (AppRun app = new AppRun()) {
            // Adds nine Raipur stories with ids 701 to 709 and hours 11 to 19, so Raipur fills
            // more than one page: its list reaches 12 rows only after the request ending in /10.
            for (int i = 1; i <= 9; i++) {
                app.backend.add("{\"nid\": " + (700 + i) + ", \"type\": \"news\", \"section\": \"national\", \"updatedDtm\": \"2026/12/13 "
                        + (10 + i) + ":00:00\", \"english_headline\": \"Raipur story " + i + "\", \"geography\": [\"Raipur\"], \"images\": [{\"src\": \"r\"}]}");
            }
            MainActivity main = app.start();
            main.binding.navView.setSelectedItemId(R.id.navigation_city);
            idle();
            RecyclerView list = main.findViewById(R.id.rvCityList);
            // Before any pick the list shows the all-city stories, and the city list must already
            // be fetched, because pick() looks for the city in the dialog.
            waitFor(() -> find(list, "Parliament passes the new road safety bill") != null);
            waitFor(() -> app.backend.received.contains("GET /cityListApp"));
            // Durg has no stories: once its request is seen, the list holds no child views.
            pick(main, "Durg");
            waitFor(() -> app.backend.received.contains("GET /city/durg"));
            idle();
            assertEquals(0, list.getChildCount());

            pick(main, "Bhopal");
            // The header shows the picked city's name as soon as the dialog closes.
            assertEquals("Bhopal", ((TextView) main.findViewById(R.id.tvCityName)).getText().toString());
            waitFor(() -> find(list, "Rail fares stay unchanged for the winter") != null);
            assertEquals(2, list.getAdapter().getItemCount());
            // The all-city story is gone, so the list was replaced rather than added to.
            assertNull(find(list, "Parliament passes the new road safety bill"));
            // Scrolling far past the end asks for the next page; even for Bhopal's 2 stories that
            // request, ending in /10, goes out.
            list.scrollBy(0, 20000);
            waitFor(() -> app.backend.received.contains("GET /city/bhopal/10"));
            // Picking another city must restart paging: the first two Raipur requests are the
            // unpaged one and then /10, as checked at the end.
            pick(main, "Raipur");
            waitFor(() -> find(list, "Parliament passes the new road safety bill") != null);
            list.scrollBy(0, 20000);
            waitFor(() -> list.getAdapter().getItemCount() == 12);
            // Row 11 is the last of 12 and holds Raipur story 1, the one with the earliest hour,
            // so the second page's rows follow the first page's.
            list.scrollToPosition(11);
            idle();
            assertNotNull(find(list, "Raipur story 1"));
            assertEquals(List.of("GET /city/raipur", "GET /city/raipur/10"), requests(app, "raipur").subList(0, 2));
        }
    }

    @Test
    public void withTheCityListFailedTheChangeCityControlOpensNoPicker() throws Exception {
        try (AppRun app = new AppRun()) {
            app.backend.route("/cityListApp", r -> NewsBackend.Answer.notFound());
            MainActivity main = app.start();
            main.binding.navView.setSelectedItemId(R.id.navigation_city);
            idle();
            // Waits until the latest dialog, shown during loading, is dismissed, so the check
            // below can tell whether a new picker opened.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            RecyclerView list = main.findViewById(R.id.rvCityList);
            waitFor(() -> find(list, "Parliament passes the new road safety bill") != null);
            main.findViewById(R.id.tvChangeCity).performClick();
            idle();
            // The latest dialog may still be the earlier one; the check only requires that it is
            // not a city picker.
            assertFalse(ShadowDialog.getLatestDialog() instanceof CustomListViewDialog);
        }
    }

    /** Picks a city in the change-city picker. */
    private static void pick(MainActivity main, String city) {
        main.findViewById(R.id.tvChangeCity).performClick();
        idle();
        // The latest dialog is the picker just opened; each city's text sits inside its row, so
        // the click goes to the text's parent.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((View) find(picker.getWindow().getDecorView(), city).getParent()).performClick();
        idle();
        // A pick closes the dialog; if the picker is still showing, the tap missed the row.
        assertFalse(picker.isShowing());
    }

    /** The news requests for a city's stories, in order. */
    private static List<String> requests(AppRun app, String slug) {
        return app.backend.received.stream().filter(r -> r.startsWith("GET /city/" + slug)).collect(Collectors.toList());
    }
}
