package com.dralevan.haribhoominews.utils;

import android.view.View;

/**
 * Implementers receive the section name, the view that raised the event and the url that goes with
 * it.
 */
public interface OnMoreNewsClickListener {
    void onMoreNewsSectionClick(String sectionNamee, View view, String url);
}
