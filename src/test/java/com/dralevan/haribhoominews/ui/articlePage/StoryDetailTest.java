/*
 * Opens a story from the home feed of a started app and checks the story detail screen against
 * what the news back end serves: the request, text, credits, Taboola unit, next story, tags and
 * related stories. It then tests the toolbar's share and read-aloud actions, including the
 * text-to-speech engine's release and restart across the lifecycle and its failure path. Last, it
 * tests how links in the story body are handled. openStory is the shared first step and leaves the
 * detail screen shown with its headline filled.
 */
package com.dralevan.haribhoominews.ui.articlePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.StoryRun;
import com.dralevan.haribhoominews.ui.WebViewActivity;
import com.taboola.android.TBLClassicUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Story detail from the home feed: its text, related stories, share, read aloud and body links. */
@RunWith(RobolectricTestRunner.class)
public class StoryDetailTest extends StoryRun {

    /**
     * HEADLINE must appear both as a home feed row and as the detail headline; LINK is the story's
     * web address, ending in its id 101.
     */
    private static final String HEADLINE = "Parliament passes the new road safety bill";
    private static final String LINK = "https://news.example/national/parliament-passes-the-new-road-safety-bill-101";

    private View openStory() {
        start();
        tap(HEADLINE);
        assertEquals(HEADLINE, shown(R.id.tvHeadline));
        return screen().getView();
    }

    @Test
    public void aStoryShowsItsTextTaboolaUnitsNextStoryAndTagsAndItsRelatedStoriesOpen() {
        View story = openStory();
        // The app asks for story 101 with lang=en and mode=white; changing the reader's language
        // or theme changes this request line.
        assertTrue(backend.received.contains("GET /appnews?nid=101&lang=en&mode=white"));
        assertEquals("The bill raises fines for speeding and sets up a national crash database.",
                ((TextView) story.findViewById(R.id.tvSummary)).getText().toString());
        assertEquals("By: Staff Reporter", ((TextView) story.findViewById(R.id.tvCredits)).getText().toString());
        TBLClassicUnit below = story.findViewById(R.id.taboola_view);
        // The unit's page carries the story's web URL, and fetched shows that the unit requested
        // its content.
        assertEquals(LINK, below.page.pageUrl);
        assertTrue(below.fetched);
        assertEquals("Watch: the monsoon session opens", shown(R.id.tvNextStoryHeadLine));
        ((RecyclerView) story.findViewById(R.id.rvTags)).getChildAt(0).performClick();
        Intent tag = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("https://dailynews.example/tags/road-safety", tag.getStringExtra("url"));

        RecyclerView related = story.findViewById(R.id.rvRelatedStory);
        // The first related row's headline is read before the click, so the detail screen that
        // opens can be matched against it.
        String first = ((TextView) related.getChildAt(0).findViewById(R.id.txtViewNewsHeadline)).getText().toString();
        related.getChildAt(0).performClick();
        idle();
        // shown waits until the new detail's headline is filled in; the destination is still story
        // detail.
        assertEquals(first, shown(R.id.tvHeadline));
        assertEquals(R.id.navigation_story_detail, nav().getCurrentDestination().getId());
    }

    @Test
    public void shareHandsTheChooserTheHeadlineAndUrlAndReadAloudSpeaksTheStory() {
        Toolbar toolbar = openStory().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        // The share starts a chooser that wraps the send intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the headline, a space, the URL and a trailing newline.
        assertEquals(HEADLINE + " " + LINK + "\n", send.getStringExtra(Intent.EXTRA_TEXT));

        toolbar.getMenu().performIdentifierAction(R.id.action_tts, 0);
        // Robolectric does not initialise the engine, so the test calls the init listener itself
        // with SUCCESS, as the engine would.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        String spoken = shadowOf(tts).getLastSpokenText();
        // The spoken text begins with the headline followed by a period and includes a sentence
        // from the body.
        assertTrue(spoken, spoken.startsWith(HEADLINE + "."));
        assertTrue(spoken, spoken.contains("It now goes to the President for assent."));

        // Leaving the app releases the engine; back in it, read aloud speaks again.
        shadowOf(tts).clearLastSpokenText();
        // Takes the main screen through a full trip out of the app and back. The last engine
        // instance is read again afterwards, because a new one is created after the trip.
        app.main.pause().stop().restart().start().resume();
        idle();
        toolbar.getMenu().performIdentifierAction(R.id.action_tts, 0);
        TextToSpeech again = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(again).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        // The same text as before shows that the new engine read the same story.
        assertEquals(spoken, shadowOf(again).getLastSpokenText());

        // An engine that fails to start takes its wait dialog with it.
        app.main.pause().resume();
        idle();
        toolbar.getMenu().performIdentifierAction(R.id.action_tts, 0);
        TextToSpeech broken = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(broken).getOnInitListener().onInit(TextToSpeech.ERROR);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The failure is reported with the app's generic error text.
        assertEquals(main.getString(R.string.generic_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bodyLinksOpenTheWebViewOrTheStoryTheyNameAndAnUnknownStoryFailsQuietly() {
        WebView body = openStory().findViewById(R.id.wvBody);
        // A link to the back end's web-stories page opens in the in-app WebView destination.
        String page = backend.url() + "/web-stories/501";
        // Calls the WebView client's override hook directly, as a tapped link in the body would.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, page);
        idle();
        assertEquals(R.id.navigation_webView_fragment, nav().getCurrentDestination().getId());
        assertEquals(page, shadowOf((WebView) screen().getView().findViewById(R.id.webView)).getLastLoadedUrl());
        // Going back from the WebView screen returns to the same story with its headline intact.
        screen().getView().findViewById(R.id.ivBack).performClick();
        idle();
        assertEquals(HEADLINE, shown(R.id.tvHeadline));

        body = screen().getView().findViewById(R.id.wvBody);
        // A story URL with id 999999, which the back end has no story for.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "https://news.example/national/lost-story-999999");
        // Polling on both conditions means the failed reply has been handled, not just that the
        // request was sent.
        waitFor(() -> backend.received.contains("GET /appnews?nid=999999&lang=en&mode=white")
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.id.navigation_story_detail, nav().getCurrentDestination().getId());
        // The failed story leaves the detail destination showing with an empty headline, and the
        // activity keeps running.
        assertEquals("", ((TextView) screen().getView().findViewById(R.id.tvHeadline)).getText().toString());
        assertFalse(main.isFinishing());
        // Read aloud has nothing to read there and leaves the screen free.
        ((Toolbar) screen().getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_tts, 0);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
