/*
 * Stand-in for the Taboola unit listener (see Taboola): a click on an item is left to the default
 * handling unless the app's override says otherwise.
 */
package com.taboola.android.listeners;

public abstract class TBLClassicListener {

    public boolean onItemClick(String placementName, String itemId, String clickUrl, boolean isOrganic,
                               String customData) {
        return true;
    }
}
