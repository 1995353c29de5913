/*
 * Tests the bookmark flow end to end with StoryRun's helpers. bookmark() opens a story by its
 * headline, fires the toolbar's bookmark action and goes back to the list. bookmarks() switches to
 * the menu tab and taps its bookmark row, and row() and text() read rows of the list. The test
 * bookmarks two stories, checks their order and details, opens the second one, then removes both
 * with each row's bookmark icon, checking the database count after each removal.
 */
package com.dralevan.haribhoominews.ui.bookmark;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.AppController;
import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.StoryRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bookmark two stories from their toolbars, see both in the bookmark list (from the menu), open and remove them. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest extends StoryRun {

    private void bookmark(String headline) {
        tap(headline);
        // Checks that the tap reached this story's detail screen, so the toolbar used next belongs
        // to that story.
        assertEquals(headline, shown(R.id.tvHeadline));
        ((Toolbar) screen().getView().findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.action_bookmark, 0);
        // Pops back so the next bookmark() call starts from the list that shows the headlines.
        nav().popBackStack();
        idle();
    }

    /** The menu tab's header row "Bookmarks". */
    private RecyclerView bookmarks() {
        main.binding.navView.setSelectedItemId(R.id.navigation_menu);
        // the header row is in the menu list, which shows once the menu has loaded
        waitFor(() -> {
            ExpandableListView menu = main.findViewById(R.id.lvExp);
            return menu != null && menu.getExpandableListAdapter() != null;
        });
        idle();
        // Tapping the header row must navigate to the bookmark fragment; the destination is
        // asserted before the list is looked up inside it.
        screen().getView().findViewById(R.id.ll_bookmark).performClick();
        idle();
        assertEquals(R.id.navigation_bookmark_fragment, nav().getCurrentDestination().getId());
        return screen().getView().findViewById(R.id.rvBookmarkList);
    }

    private static View row(RecyclerView list, int row) {
        // A row has a view holder only once it is laid out, so it is scrolled into place and
        // settled first; findViewHolderForAdapterPosition returns null for a row that is not
        // bound.
        list.scrollToPosition(row);
        idle();
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) row(list, row).findViewById(id)).getText().toString();
    }

    @Test
    public void twoBookmarkedStoriesAreListedOpenAndAreRemoved() {
        start();
        bookmark("Parliament passes the new road safety bill");
        bookmark("Rail fares stay unchanged for the winter");

        RecyclerView list = bookmarks();
        // Rows follow the order of bookmarking: the first story bookmarked is row 0.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Parliament passes the new road safety bill", text(list, 0, R.id.tvHeadline));
        assertEquals("Rail fares stay unchanged for the winter", text(list, 1, R.id.tvHeadline));
        assertEquals("15 Dec 2026 09:40 AM", text(list, 0, R.id.tvTimeStamp));

        row(list, 1).performClick();
        idle();
        assertEquals("Rail fares stay unchanged for the winter", shown(R.id.tvHeadline));
        nav().popBackStack();
        idle();

        // The list is looked up again after the pop, because the fragment's view can be rebuilt on
        // return.
        list = screen().getView().findViewById(R.id.rvBookmarkList);
        row(list, 0).findViewById(R.id.ivBookmark).performClick();
        idle();
        // Removing row 0 deletes its record at once: the count drops from 2 to 1, and the second
        // story moves up to row 0, as the next lines check.
        assertEquals(1, AppController.dbAdapter.getCount());
        View left = row(list, 0);
        assertEquals("Rail fares stay unchanged for the winter", ((TextView) left.findViewById(R.id.tvHeadline)).getText().toString());
        left.findViewById(R.id.ivBookmark).performClick();
        idle();
        // After the second removal both the stored records and the list's rows are at zero.
        assertEquals(0, AppController.dbAdapter.getCount());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
