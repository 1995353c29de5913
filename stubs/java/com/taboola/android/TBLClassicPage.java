/*
 * Stand-in for a Taboola page (see Taboola): binds the units added to it to its URL.
 */
package com.taboola.android;

import com.taboola.android.listeners.TBLClassicListener;

import java.util.ArrayList;
import java.util.List;

public class TBLClassicPage {

    public final String pageUrl;
    public final String pageType;
    public final List<TBLClassicUnit> units = new ArrayList<>();

    TBLClassicPage(String pageUrl, String pageType) {
        this.pageUrl = pageUrl;
        this.pageType = pageType;
    }

    /**
     * placementType is ignored here, while Taboola's SDK applies it to the unit.
     */
    public void addUnitToPage(TBLClassicUnit unit, String placement, String mode, int placementType,
                              TBLClassicListener listener) {
        unit.page = this;
        unit.placement = placement;
        unit.mode = mode;
        unit.listener = listener;
        units.add(unit);
    }
}
