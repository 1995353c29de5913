/*
 * Opens a three-image gallery from the home feed through StoryRun's start and tap, then checks the
 * numbering of its photo rows and that a related row opens another gallery detail. Each row's
 * "n/3" label is read as two text views joined, so the slash sits in one of them.
 */
package com.dralevan.haribhoominews.ui.photogallery;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.StoryRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A photo gallery from the home feed: its header, one row per image, and its related items. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryTest extends StoryRun {

    /**
     * Reads the text of the view with this id under v; the id must belong to a TextView or the
     * cast throws.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void aThreeImageGalleryShowsThreeRowsCountedFromOneAndOpensRelatedItems() {
        start();
        tap("In pictures: the city lights festival");
        assertEquals("In pictures: the city lights festival", shown(R.id.tvHeadline));
        RecyclerView photos = screen().getView().findViewById(R.id.rvPhotoGallery);
        // All three rows are laid out at once here, so the child count equals the image count.
        assertEquals(3, photos.getChildCount());
        View header = photos.getChildAt(0);
        assertEquals("1/3", text(header, R.id.tvImageCount) + text(header, R.id.tvImageTotalCount));
        View last = photos.getChildAt(2);
        assertEquals("3/3", text(last, R.id.tvImageCount) + text(last, R.id.tvImageTotalCount));

        RecyclerView related = screen().getView().findViewById(R.id.rvRelatedStory);
        // The first related headline is captured before the click so the new detail screen can be
        // compared with it.
        String first = text(related.getChildAt(0), R.id.txtViewNewsHeadline);
        related.getChildAt(0).performClick();
        idle();
        assertEquals(R.id.navigation_photo_gallery_detail, nav().getCurrentDestination().getId());
        assertEquals(first, shown(R.id.tvHeadline));
    }
}
