/*
 * Tests the home feed's rules without starting the app. block() builds a Block with a given block
 * type and machine name that holds bare stories of the listed types, and types() reads the
 * adapter's view type at each position. Other tests call HomePagerFragment's setAdsDataInsideStory
 * and addStaticBanner directly on lists they build, or create and bind adapter rows inside a plain
 * activity to check what a bound row shows.
 */
package com.dralevan.haribhoominews.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.model.Block;
import com.dralevan.haribhoominews.model.Story;
import com.dralevan.haribhoominews.ui.home.adapter.HomePageItemRecyclerViewAdapter;
import com.dralevan.haribhoominews.ui.home.viewholders.NewsListItemViewHolder;
import com.dralevan.haribhoominews.ui.home.viewholders.SpotLightViewHolder;
import com.dralevan.haribhoominews.ui.home.viewholders.StaticBannerViewHolder;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the home feed rests on: view type per block, ad slots, the static banner. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedRulesTest {

    /**
     * A bare AppCompatActivity serves as both context and the adapter's third argument; JUnit
     * builds a new one for each test method.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void blockTypeAndPositionDecideTheViewType() {
        // The view type depends on the machine name, the block type and the position, not only on
        // the story type: in top scroll, position 0 gives 0, a later news story 1 and
        // custom_script 13.
        assertEquals(List.of(0, 1, 13), types("content", "block_top_scroll", "news", "news", "custom_script"));
        // Position 0 of the national block gives 5 where top scroll gives 0; the rows after it
        // match top scroll's.
        assertEquals(List.of(5, 1, 13), types("content", "block_home_national_news", "news", "news", "custom_script"));
        // A category block follows the same rule: its first row is 5, and a videos story after it
        // still gets 1.
        assertEquals(List.of(5, 1), types("category", "block_sports_news", "news", "videos"));
        assertEquals(List.of(2, 8), types("content", "block_videos", "videos", "custom_script"));
        // In the photo gallery the first row is 9, later photos are 4 and custom_script is 8, not
        // the 13 it gets in top scroll.
        assertEquals(List.of(9, 4, 8), types("content", "block_home_photo_gallery", "photo_gallery", "photo_gallery", "custom_script"));
        // In block_beaking_news every row, position 0 included, is 8.
        assertEquals(List.of(8, 8), types("content", "block_beaking_news", "news", "news"));
        assertEquals(List.of(11), types("content", "block_web_news", "web_stories"));
        // In custom_script blocks the machine name decides, whatever the story type: ads gives 6
        // and static_banner gives 12.
        assertEquals(List.of(6), types("custom_script", "ads", "x"));
        assertEquals(List.of(12), types("custom_script", "static_banner", "x"));
        // An unknown block type falls back to 8, even with the top scroll machine name.
        assertEquals(List.of(8), types("other", "block_top_scroll", "news"));
        // Position 1 of a block with one story gives 7, so the adapter answers for a position past
        // the end of its stories.
        Block block = block("content", "block_top_scroll", "news");
        assertEquals(7, new HomePageItemRecyclerViewAdapter(activity, block, activity).getItemViewType(1));
    }

    @Test
    public void anAdSlotTakesEveryFourthPlaceExceptInVideoAndPhotoBlocks() {
        // The fragment is only constructed, never attached; the methods under test work on the
        // list they are given.
        HomePagerFragment page = new HomePagerFragment();
        List<Block> blocks = new ArrayList<>(List.of(
                block("content", "block_top_scroll", "news", "news", "news", "news", "news", "news", "news", "news", "news", "news"),
                block("content", "block_videos", "videos", "videos", "videos", "videos", "videos"),
                block("content", "block_home_photo_gallery", "photo_gallery", "photo_gallery", "photo_gallery", "photo_gallery", "photo_gallery")));
        // The 10-story news block gets ad slots at index 4 and then 8, growing from 10 to 11 to
        // 12; the videos and photo blocks keep their 5 stories.
        page.setAdsDataInsideStory(blocks);
        List<String> top = new ArrayList<>();
        blocks.get(0).getStory().forEach(s -> top.add(s.getType()));
        assertEquals(12, top.size());
        assertEquals("custom_script", top.get(4));
        assertEquals("custom_script", top.get(8));
        assertEquals(2, top.stream().filter("custom_script"::equals).count());
        assertEquals(5, blocks.get(1).getStory().size());
        assertEquals(5, blocks.get(2).getStory().size());
    }

    @Test
    public void theStaticBannerIsTheThirdBlockAndShowsTheLanguageBanner() {
        HomePagerFragment page = new HomePagerFragment();
        List<Block> blocks = new ArrayList<>(List.of(block("content", "block_beaking_news", "news"),
                block("content", "block_top_scroll", "news"), block("content", "block_videos", "videos")));
        // Inserting at index 2 moves the videos block to index 3, so the banner becomes the third
        // block without replacing any.
        page.addStaticBanner(2, blocks);
        Block banner = blocks.get(2);
        assertEquals("static_banner", banner.getBlockMachineName());
        assertEquals("block_videos", blocks.get(3).getBlockMachineName());

        HomePageItemRecyclerViewAdapter adapter = new HomePageItemRecyclerViewAdapter(activity, banner, activity);
        // The holder is created with the view type the adapter gives position 0, which must make
        // it a StaticBannerViewHolder for the cast below.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        // The banner's image must come from the odia_to_english drawable; the shadow reports the
        // resource id the drawable was created from.
        assertEquals(R.drawable.odia_to_english,
                shadowOf(((StaticBannerViewHolder) holder).getBinding().ivLangBanner.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anImageWithoutCaptionOrThumbnailBindsWithoutThem() {
        Block block = block("content", "block_top_scroll");
        // The story's single image is an empty object, so it has neither caption nor source; the
        // summary is a map and the keyword tags are empty.
        Story story = new Gson().fromJson("{\"nid\": 1, \"type\": \"news\", \"english_headline\": \"Headline\","
                + " \"summary\": {\"en\": \"Summary\"}, \"keyword_tags\": [], \"images\": [{}]}", Story.class);
        // The same story twice: by the top scroll rules row 0 binds as a spotlight and row 1 as a
        // news list item.
        block.setStory(new ArrayList<>(List.of(story, story)));
        HomePageItemRecyclerViewAdapter adapter = new HomePageItemRecyclerViewAdapter(activity, block, activity);
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            rows.add(adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(i)));
            adapter.onBindViewHolder(rows.get(i), i);
        }
        // Without a caption the spotlight hides its image-credit text, and without a thumbnail the
        // news row hides its image view.
        assertEquals(View.GONE, ((SpotLightViewHolder) rows.get(0)).getBinding().tvImageCredits.getVisibility());
        assertEquals(View.GONE, ((NewsListItemViewHolder) rows.get(1)).getBinding().ivStory.getVisibility());
    }

    private List<Integer> types(String blockType, String machineName, String... storyTypes) {
        Block block = block(blockType, machineName, storyTypes);
        HomePageItemRecyclerViewAdapter adapter = new HomePageItemRecyclerViewAdapter(activity, block, activity);
        List<Integer> out = new ArrayList<>();
        // Only positions inside the story list are asked for.
        for (int i = 0; i < storyTypes.length; i++) {
            out.add(adapter.getItemViewType(i));
        }
        return out;
    }

    /**
     * Each story has only its type set, which is all the view type checks here use.
     */
    private static Block block(String blockType, String machineName, String... storyTypes) {
        Block block = new Block();
        block.setBlockType(blockType);
        block.setBlockMachineName(machineName);
        List<Story> stories = new ArrayList<>();
        for (String type : storyTypes) {
            Story s = new Story();
            s.setType(type);
            stories.add(s);
        }
        block.setStory(stories);
        return block;
    }
}
