/*
 * Drives the real MainActivity through AppRun to the menu tab and checks what the side menu's rows
 * do. It covers expanding a group, opening a section list that pages on scroll, a section with no
 * stories, bookmarking from a section row, and the header's custom tab and bookmarks rows. setUp
 * gives each test a fresh app already on the menu tab, and tearDown closes it. Assertions read
 * both the navigation destination and the requests the backend recorded, so a change to the nav
 * graph or to the request paths shows up here.
 */
package com.dralevan.haribhoominews.ui.menu;

import static com.dralevan.haribhoominews.AppRun.find;
import static com.dralevan.haribhoominews.AppRun.idle;
import static com.dralevan.haribhoominews.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.AppController;
import com.dralevan.haribhoominews.AppRun;
import com.dralevan.haribhoominews.MainActivity;
import com.dralevan.haribhoominews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The side menu and the section lists it opens, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndSectionTest {

    private AppRun app;
    private MainActivity main;
    private NavController nav;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
        main = app.start();
        nav = Navigation.findNavController(main, R.id.nav_host_fragment_activity_main);
        // Selecting the tab by id goes through the bottom navigation's listener, and idle() lets
        // the fragment transaction finish before any test looks up the menu.
        main.binding.navView.setSelectedItemId(R.id.navigation_menu);
        idle();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so what start() opened is always released.
        app.close();
    }

    @Test
    public void theMenuOpensASectionThatLoadsItsSecondPageOnScrollAndItsBackRowReturns() {
        ExpandableListView menu = main.findViewById(R.id.lvExp);
        // The menu's adapter is not set at once, so reading it before this wait could give null.
        waitFor(() -> menu.getExpandableListAdapter() != null);
        // Five groups; openOpinion relies on the fifth of them being at group index 4.
        assertEquals(5, menu.getExpandableListAdapter().getGroupCount());
        assertNotNull(find(menu, "Web Stories"));
        ((View) find(menu, "News").getParent().getParent()).findViewById(R.id.layoutChild).performClick();
        // The click above goes to the News group's layoutChild view, two parents up from its title
        // text. That expands the group so its children, such as National, get views, and idle()
        // lets that layout run.
        idle();
        View national = find(menu, "National");
        // performItemClick needs the flat list position of the child's view, which
        // getPositionForView supplies.
        menu.performItemClick(national, menu.getPositionForView(national), 0);
        idle();
        assertEquals(R.id.navigation_section_fragment, nav.getCurrentDestination().getId());
        RecyclerView list = main.findViewById(R.id.rvSectionList);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertNotNull(find(list, "Parliament passes the new road safety bill"));
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // One large scroll reaches the end of the loaded rows, which should make the list request
        // its next page; the recorded path ends in 10.
        list.scrollBy(0, 20000);
        waitFor(() -> app.backend.received.contains("GET /section/national/10"));
        // Scrolls in steps until a row at position 10 or beyond is visible, past the first ten
        // rows, so rows appended from the second page are on screen.
        waitFor(() -> {
            list.scrollBy(0, 2000);
            return layout.findLastVisibleItemPosition() >= 10;
        });
        assertNotNull(find(list, "Census work to start in the spring"));
        // The back row is driven through AppRun.touch, and the menu must then be the current
        // destination again.
        AppRun.touch(main.findViewById(R.id.rlBackLayout));
        assertEquals(R.id.navigation_menu, nav.getCurrentDestination().getId());
    }

    /** Touches the menu's Opinion row, a section of its own (the menu's fifth group). */
    private void openOpinion() {
        ExpandableListView menu = main.findViewById(R.id.lvExp);
        waitFor(() -> menu.getExpandableListAdapter() != null);
        // Selecting group 4 brings the fifth group into view so find() can reach its Opinion row;
        // the adapter must exist first, hence the wait.
        menu.setSelectedGroup(4);
        idle();
        ((View) find(menu, "Opinion").getParent()).performClick();
        idle();
    }

    @Test
    public void aSectionWithoutStoriesStaysEmpty() {
        openOpinion();
        // Waits for the section request itself, then idles so its response is applied before the
        // checks.
        waitFor(() -> app.backend.received.contains("GET /section/opinion"));
        idle();
        RecyclerView list = main.findViewById(R.id.rvSectionList);
        assertEquals("Opinion", ((TextView) main.findViewById(R.id.tvSectionName)).getText().toString());
        // With no stories the list is given no adapter at all, rather than an empty one.
        assertNull(list.getAdapter());
    }

    @Test
    public void aStoryWithoutImagesIsBookmarkedFromItsSectionList() {
        // Adds one opinion story with no images field before the menu is opened, so the section
        // request returns it.
        app.backend.add("{\"nid\": 801, \"type\": \"news\", \"section\": \"opinion\", \"updatedDtm\": \"2026/12/15 10:00:00\","
                + " \"english_headline\": \"Why the new road law matters\", \"summary\": \"A view on the bill.\"}");
        openOpinion();
        RecyclerView list = main.findViewById(R.id.rvSectionList);
        waitFor(() -> find(list, "Why the new road law matters") != null);
        // The only story is row 0, so its bookmark icon is clicked directly; the database check
        // uses its nid as a string.
        list.getChildAt(0).findViewById(R.id.ivBookmark).performClick();
        idle();
        assertTrue(AppController.dbAdapter.CheckForExistance("801"));
    }

    @Test
    public void theHeaderOpensTheGamesInACustomTabAndTheBookmarksWhoseBackRowReturns() {
        ExpandableListView menu = main.findViewById(R.id.lvExp);
        waitFor(() -> menu.getExpandableListAdapter() != null);
        ((View) find(menu, "Gamezop").getParent()).performClick();
        // The header row starts an activity instead of navigating. Robolectric records it, and
        // getNextStartedActivity hands it back for the checks on action, URL and the custom tab
        // session extra.
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://www.gamezop.com/?id=4892", tab.getDataString());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        ((View) find(menu, "Bookmarks").getParent()).performClick();
        idle();
        assertEquals(R.id.navigation_bookmark_fragment, nav.getCurrentDestination().getId());
        AppRun.touch(main.findViewById(R.id.rlBackLayout));
        assertEquals(R.id.navigation_menu, nav.getCurrentDestination().getId());
    }
}
