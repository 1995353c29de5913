/*
 * Loads the home feed and shows it as a list of blocks. GenericPresenter fetches the JSON and
 * calls back getResponse or onError on this fragment. getResponse parses the response with Gson,
 * then reshapes the blocks in a fixed order before giving them to
 * HomePageSectionFragmentRecyclerViewAdapter: it adds empty stories, inserts a static banner and
 * places ad slots inside story lists. The toolbar menu handles language, e-paper, login or logout
 * and settings. The login item's title follows whether "user_data" is stored. A swipe refresh
 * repeats the fetch, and both callbacks stop the spinner.
 */
package com.dralevan.haribhoominews.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralevan.haribhoominews.AppController;
import com.dralevan.haribhoominews.ChooseLanguage;
import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.databinding.FragmentPagerHomeBinding;
import com.dralevan.haribhoominews.model.Block;
import com.dralevan.haribhoominews.model.HomePojo;
import com.dralevan.haribhoominews.model.Story;
import com.dralevan.haribhoominews.presenter.GenericPresenter;
import com.dralevan.haribhoominews.presenter.GenericViewInterface;
import com.dralevan.haribhoominews.ui.SettingActivity;
import com.dralevan.haribhoominews.ui.WebViewActivity;
import com.dralevan.haribhoominews.ui.home.adapter.HomePageSectionFragmentRecyclerViewAdapter;
import com.dralevan.haribhoominews.ui.login.LoginActivity;
import com.dralevan.haribhoominews.utils.AnalyticsTrackingHelper;
import com.dralevan.haribhoominews.utils.AppConstants;
import com.dralevan.haribhoominews.utils.CommonMethods;
import com.dralevan.haribhoominews.utils.OnMoreNewsClickListener;
import com.dralevan.haribhoominews.utils.ReadWriteFromSP;
import com.dralevan.haribhoominews.utils.WebEngageAnalytices;
import com.dralevan.haribhoominews.volley.CustomJsonRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomePagerFragment extends Fragment implements GenericViewInterface, Toolbar.OnMenuItemClickListener, OnMoreNewsClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onCreateView and read by every later callback, including presenter and menu
     * callbacks.
     */
    private FragmentPagerHomeBinding binding;

    public HomePagerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the host call onCreateOptionsMenu, onPrepareOptionsMenu and onOptionsItemSelected.
        // This menu is separate from the toolbar's own menu, whose clicks reach onMenuItemClick.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentPagerHomeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    private void redirectToStoryDetail(String nid, View v) {
        Bundle bundle = new Bundle();
        // "nid" is the argument key passed to the story detail destination.
        bundle.putString("nid", nid);
        // The controller is looked up through the parent fragments: as a pager page, this view is
        // not yet in the navigation host's view tree when onViewCreated runs.
        NavController navController = NavHostFragment.findNavController(this);
        navController.navigate(R.id.action_navigation_home_to_navigation_story_detail, bundle);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflates the toolbar's own copy of home_menu; its item clicks go to onMenuItemClick.
        binding.toolbar.inflateMenu(R.menu.home_menu);
        binding.rvHome.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.toolbar.setOnMenuItemClickListener(this);
        binding.layoutSwipeToRefresh.setOnRefreshListener(this);

        // Opens a story directly only when the launching intent carries "deeplink_data" and
        // AppController reports the deep link as alive. The extra's value is passed as the story's
        // nid.
        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("deeplink_data") && AppController.getInstance().isDeeplinkAlive()) {
            redirectToStoryDetail(getActivity().getIntent().getExtras().getString("deeplink_data"), view);

        }

        // A non-null stored "user_data" means a user is signed in, so the item offers "Logout";
        // otherwise it offers "Login".
        if (ReadWriteFromSP.readUserData(getActivity(), "user_data") != null) {
            binding.toolbar.getMenu().findItem(R.id.action_logout).setTitle("Logout");
        } else {
            binding.toolbar.getMenu().findItem(R.id.action_logout).setTitle("Login");
        }

        // The first load passes false, which selects the presenter flags used for a non-swipe
        // fetch.
        getHomeData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a page view on every resume, not just on first creation.
        AnalyticsTrackingHelper.trackPageView(getActivity(), AnalyticsTrackingHelper.Home);
        // The title is re-checked here so it is current after returning from LoginActivity.
        if (ReadWriteFromSP.readUserData(getActivity(), "user_data") != null) {
            binding.toolbar.getMenu().findItem(R.id.action_logout).setTitle("Logout");
        } else {
            binding.toolbar.getMenu().findItem(R.id.action_logout).setTitle("Login");
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        // Adds home_menu to the host's options menu as well; titles there are set in
        // onPrepareOptionsMenu.
        inflater.inflate(R.menu.home_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (ReadWriteFromSP.readUserData(getActivity(), "user_data") != null) {
            menu.findItem(R.id.action_logout).setTitle("Logout");
        } else {
            menu.findItem(R.id.action_logout).setTitle("Login");
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only language and settings are handled here; every other id goes straight to super.
        // Choosing a language also finishes the host activity.
        switch (item.getItemId()) {
            case R.id.action_change_language:
                startActivity(new Intent(getActivity(), ChooseLanguage.class));
                getActivity().finish();
                break;
            case R.id.action_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void getHomeData(boolean isSwipe) {
        // Appends a fixed path and query, which set the source, language and page, to the
        // configured base URL.
        String URL = String.format("%s%s", CommonMethods.getBaseUrl(), "/homeApp?from=hbm&lang=en&page=home");
        Log.e("Home URL", URL);
        // A new presenter is created for each fetch, and its callbacks come back to this fragment.
        GenericPresenter presenter = new GenericPresenter(getActivity(), this);
        // The two paths differ only in the last two flags: true, true for the first load and
        // false, false for a swipe refresh.
        if (!isSwipe)
            presenter.getResponse(CustomJsonRequest.GET, URL, URL, null, null, null, true, true);
        else
            presenter.getResponse(CustomJsonRequest.GET, URL, URL, null, null, null, false, false);
    }

    @Override
    public void getResponse(final JSONObject response, String responseType) {
        if (response != null) {
            // A null block list leaves the adapter as it was, but the spinner is still stopped
            // below.
            HomePojo homePagerPojo = new Gson().fromJson(response.toString(), HomePojo.class);
            if (homePagerPojo.getBlocks() != null) {
                // The order matters. The empty stories are added before the banner exists, so the
                // banner keeps exactly one story. With one story it also gets no inner ad slot,
                // because only index 0 is visited.
                List<Block> blocks = setAdsData(homePagerPojo.getBlocks());
                // The banner goes third, or last when there are fewer than two blocks.
                addStaticBanner(Math.min(2, blocks.size()), blocks);
                List<Block> finalBlocks = setAdsDataInsideStory(blocks);
                binding.rvHome.setAdapter(new HomePageSectionFragmentRecyclerViewAdapter(getActivity(), finalBlocks, getActivity(), this));
            }
        }
        // Runs even when the response is null, so the refresh spinner never stays on.
        binding.layoutSwipeToRefresh.setRefreshing(false);
    }

    /**
     * Builds a custom_script block named "static_banner" holding one empty Story, giving the
     * adapter one item to render. position must be between 0 and blocks.size().
     */
    public void addStaticBanner(int position, List<Block> blocks) {
        Block staticBannerBlock = new Block();
        staticBannerBlock.setBlockType("custom_script");
        staticBannerBlock.setBlockMachineName("static_banner");
        Story story = new Story();
        List<Story> storyList = new ArrayList<Story>();
        storyList.add(story);
        staticBannerBlock.setStory(storyList);
        // The insert shifts the block at position and every later block one place to the right.
        blocks.add(position, staticBannerBlock);
    }

    /**
     * Appends one empty Story to every custom_script block except BLOCK_TYPES[WEB_NEWS]. Each response
     * is parsed into new objects, so these entries do not pile up across refreshes. Every block
     * needs a non-null type, machine name and story list.
     */
    public List<Block> setAdsData(List<Block> blocks) {
        for (int i = 0; i < blocks.size(); i++) {
            if (blocks.get(i).getBlockType().equalsIgnoreCase("custom_script")) {
                if (!blocks.get(i).getBlockMachineName().equalsIgnoreCase(AppConstants.BLOCK_TYPES[AppConstants.WEB_NEWS])) {
                    Story story = new Story();
                    blocks.get(i).getStory().add(story);
                }
            }
        }

        return blocks;
    }

    /**
     * Inserts a custom_script Story at every index that is a non-zero multiple of 4. Blocks named
     * BLOCK_TYPES[PHOTOS] or BLOCK_TYPES[VIDEOS] are skipped. The size is re-read on each pass, so inserted
     * items count toward later positions. Example with 10 stories: inserts land at 4 and then at
     * 8, giving 12 items. Slots 4 and 8 hold ads, with three stories between them. An ad is never
     * placed first or appended at the end.
     */
    public List<Block> setAdsDataInsideStory(List<Block> blocks) {
        for (int i = 0; i < blocks.size(); i++) {
            // Stories added by setAdsData count here. For example, a custom_script block that
            // arrived with 4 stories now has 5 (indexes 0 to 4), so an ad slot is inserted at
            // index 4, ahead of the appended story.
            for (int j = 0; j < blocks.get(i).getStory().size(); j++) {
                if (j != 0 && !blocks.get(i).getBlockMachineName().equalsIgnoreCase(AppConstants.BLOCK_TYPES[AppConstants.PHOTOS]) &&
                        !blocks.get(i).getBlockMachineName().equalsIgnoreCase(AppConstants.BLOCK_TYPES[AppConstants.VIDEOS])) {
                    if (j % 4 == 0) {
                        Story story = new Story();
                        story.setType("custom_script");
                        blocks.get(i).getStory().add(j, story);
                    }
                }
            }
        }

        return blocks;
    }

    @Override
    public void onError(String statusCode) {
        // On error only the spinner stops; the current list and adapter stay as they are.
        binding.layoutSwipeToRefresh.setRefreshing(false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning true marks the toolbar click as consumed. Unknown ids return false.
        switch (item.getItemId()) {
            case R.id.action_change_language:
                AnalyticsTrackingHelper.trackEvent(getActivity(), AnalyticsTrackingHelper.Choose_Language, AnalyticsTrackingHelper.Select_Language, AnalyticsTrackingHelper.Select_Language);
                startActivity(new Intent(getActivity(), ChooseLanguage.class));
                getActivity().finish();
                return true;
            case R.id.action_epaper:
                // Opens WebViewActivity with the page address in the "url" extra; the event is
                // recorded under the Live_TV constants.
                AnalyticsTrackingHelper.trackEvent(getActivity(), AnalyticsTrackingHelper.Live_TV, "live_tv_click", AnalyticsTrackingHelper.Live_TV);
                Intent liveTvIntent = new Intent(getActivity(), WebViewActivity.class);
                liveTvIntent.putExtra("url", "https://epaper.newsportal.example/");
                startActivity(liveTvIntent);
                return true;
            case R.id.action_logout:
                // Called before logOut on every click, including when the item reads "Login".
                WebEngageAnalytices.setLogOut();
                logOut();
                return true;
            case R.id.action_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onMoreNewsSectionClick(String href, View view, String title) {
        AnalyticsTrackingHelper.trackEvent(getActivity(), AnalyticsTrackingHelper.More_News, AnalyticsTrackingHelper.More_News_Clicked, AnalyticsTrackingHelper.More_News);
        Bundle bundle = new Bundle();
        bundle.putString("href", href);
        bundle.putString("title", title);
        // Builds a navigation click listener and invokes it at once with the clicked view, so the
        // controller is found from that view. The destination receives the "href" and "title"
        // arguments.
        Navigation.createNavigateOnClickListener(R.id.action_navigation_home_to_navigation_section_fragment, bundle).onClick(view);
    }

    @Override
    public void onRefresh() {
        AnalyticsTrackingHelper.trackEvent(getActivity(), AnalyticsTrackingHelper.Refresh_Home, AnalyticsTrackingHelper.Refresh_Home, AnalyticsTrackingHelper.Refresh_Home);
        // Passes true, so the refresh uses the false, false presenter flags.
        getHomeData(true);
    }

    public void logOut() {
        // When user data is stored, it is overwritten with an empty string and the title flips to
        // "Login". Otherwise the login screen opens, and onResume resets the title when the user
        // comes back.
        if (ReadWriteFromSP.readUserData(getActivity(), "user_data") != null) {
            ReadWriteFromSP.writeToSP(getActivity(), "user_data", "");
            binding.toolbar.getMenu().findItem(R.id.action_logout).setTitle("Login");
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }

    }
}
