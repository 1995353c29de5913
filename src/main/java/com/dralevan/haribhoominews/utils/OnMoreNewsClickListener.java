package com.dralevan.haribhoominews.utils;

import android.view.View;

/**
 * Implementers receive the section's url, the view that raised the event and the section's title.
 */
public interface OnMoreNewsClickListener {
    void onMoreNewsSectionClick(String href, View view, String title);
}
