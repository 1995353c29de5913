/*
 * Stand-in for the Taboola recommendations SDK, which no registry here serves: the members the app
 * calls, keeping the pages and units it is handed so a run can show them.
 */
package com.taboola.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class Taboola {

    /** Every page asked for, by page URL. */
    public static final Map<String, TBLClassicPage> pages = new LinkedHashMap<>();

    public static TBLClassicPage getClassicPage(String pageUrl, String pageType) {
        TBLClassicPage page = new TBLClassicPage(pageUrl, pageType);
        pages.put(pageUrl, page);
        return page;
    }
}
