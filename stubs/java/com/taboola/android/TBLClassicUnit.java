/*
 * Stand-in for a Taboola unit view (see Taboola): keeps its placement and whether content was asked for.
 */
package com.taboola.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taboola.android.listeners.TBLClassicListener;

public class TBLClassicUnit extends FrameLayout {

    public TBLClassicPage page;
    public String placement;
    public String mode;
    public TBLClassicListener listener;
    public boolean fetched;

    public TBLClassicUnit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fetches nothing; it only records whether a page was bound.
     */
    public void fetchContent() {
        fetched = page != null;
    }
}
