/*
 * Drives EndlessRecyclerViewScrollListener through a LinearLayoutManager whose item count and last
 * visible position are set by hand, and records each page that onLoadMore asks for. scrolled()
 * sets both values, then calls onScrolled with a null RecyclerView and a downward dy of 10.
 */
package com.dralevan.haribhoominews.utils;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The paging rule of the section, city and videos lists. */
@RunWith(RobolectricTestRunner.class)
public class EndlessRecyclerViewScrollListenerTest {

    private int count;
    private int lastVisible;
    private final List<Integer> pages = new ArrayList<>();

    private final EndlessRecyclerViewScrollListener listener = new EndlessRecyclerViewScrollListener(
            new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
                @Override
                public int getItemCount() {
                    return count;
                }

                @Override
                public int findLastVisibleItemPosition() {
                    return lastVisible;
                }
            }) {
        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            pages.add(page);
        }
    };

    private void scrolled(int items, int last) {
        count = items;
        lastVisible = last;
        listener.onScrolled(null, 0, 10);
    }

    @Test
    public void theNextPageIsAskedOnceNearTheEndAndPagingRestartsWhenTheListShrinks() {
        // With 10 items, last positions 2 and 8 ask for nothing. Position 9, the last row, asks
        // for page 1, and a second scroll at 9 does not ask again while the count is unchanged.
        scrolled(10, 2);
        scrolled(10, 8);
        assertEquals(List.of(), pages);
        scrolled(10, 9);
        scrolled(10, 9);
        assertEquals(List.of(1), pages);
        // The count growing to 20 ends the pending load, but position 9 is far from the end.
        // Position 19 then gives page 2, and 25 items with position 24 give page 3.
        scrolled(20, 9);
        assertEquals(List.of(1), pages);
        scrolled(20, 19);
        assertEquals(List.of(1, 2), pages);
        scrolled(25, 24);
        assertEquals(List.of(1, 2, 3), pages);
        // A count of 5, below the 25 seen before, restarts paging, so after reaching the end again
        // with 8 items page 1 has been asked for once more.
        scrolled(5, 4);
        scrolled(8, 7);
        assertEquals(List.of(1, 2, 3, 1), pages);
    }
}
