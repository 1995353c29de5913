/*
 * Checks that a shared link round-trips. The share action's text ends in the story URL, the app's
 * manifest makes DeeplinkActivity the first handler for that URL as a browsable view intent, and
 * launching that activity hands MainActivity the story id. The main screen then shows the story
 * detail destination with the same headline.
 */
package com.dralevan.haribhoominews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The link a story is shared with opens the app on that story. */
@RunWith(RobolectricTestRunner.class)
public class DeeplinkActivityTest extends StoryRun {

    @Test
    public void theLinkAStoryIsSharedWithOpensTheStory() {
        start();
        tap("Parliament passes the new road safety bill");
        shown(R.id.tvHeadline);
        ((Toolbar) screen().getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_share, 0);
        // The share goes through a chooser, so the send intent is the chooser's EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(shared.substring(shared.lastIndexOf(' ') + 1).trim()));
        // Browsers send links with CATEGORY_BROWSABLE, so the intent filter must accept that
        // category for the query to match.
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(link, 0);
        // Only the first match is checked, so DeeplinkActivity must rank first among the handlers.
        assertEquals(DeeplinkActivity.class.getName(), handlers.get(0).activityInfo.name);

        DeeplinkActivity deeplink = Robolectric.buildActivity(DeeplinkActivity.class, link).setup().get();
        Intent next = shadowOf(deeplink).getNextStartedActivity();
        // 101 is the number that ends the story URL's last path segment.
        assertEquals("101", next.getStringExtra("deeplink_data"));
        // open builds a new main screen from the intent and replaces main, so nav() and shown()
        // then read that screen.
        open(next);
        assertEquals("Parliament passes the new road safety bill", shown(R.id.tvHeadline));
        assertEquals(R.id.navigation_story_detail, nav().getCurrentDestination().getId());
    }
}
