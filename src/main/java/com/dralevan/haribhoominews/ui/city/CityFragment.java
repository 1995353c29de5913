/*
 * Shows a paged list of stories for one city and a picker to change the city. When the view is
 * created it sends two requests through GenericPresenter: the city list, kept in cityPojo for the
 * picker, and the first page of stories from the base url. Both answers come back to getResponse,
 * which tells them apart by the endpoint string. Story pages are appended to storyList. The first
 * page after a reset creates the adapter, and later pages post updateData to the list. Picking a
 * city switches the base url to the city's path, clears the list, adapter and scroll state, and
 * loads again from page zero.
 */
package com.dralevan.haribhoominews.ui.city;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.databinding.FragmentCityBinding;
import com.dralevan.haribhoominews.model.City;
import com.dralevan.haribhoominews.model.CityPojo;
import com.dralevan.haribhoominews.model.SectionPojo;
import com.dralevan.haribhoominews.model.Story;
import com.dralevan.haribhoominews.presenter.GenericPresenter;
import com.dralevan.haribhoominews.presenter.GenericViewInterface;
import com.dralevan.haribhoominews.ui.menu.OnItemClickListener;
import com.dralevan.haribhoominews.ui.menu.SectionRecyclerViewAdapter;
import com.dralevan.haribhoominews.utils.AnalyticsTrackingHelper;
import com.dralevan.haribhoominews.utils.CommonMethods;
import com.dralevan.haribhoominews.utils.CustomListViewDialog;
import com.dralevan.haribhoominews.utils.EndlessRecyclerViewScrollListener;
import com.dralevan.haribhoominews.volley.CustomJsonRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CityFragment extends Fragment implements GenericViewInterface, View.OnClickListener, CitiAdapter.RecyclerViewItemClickListener, OnItemClickListener {
    private FragmentCityBinding binding;
    private SectionRecyclerViewAdapter sectionRecyclerViewAdapter;
    private List<Story> storyList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    /**
     * pageOffset is the number of stories per page, used to build the offset suffix. pageNo is
     * only set to 0 in the shown code.
     */
    private int pageOffset = 10, pageNo = 0;
    private CityPojo cityPojo;
    private CustomListViewDialog customDialog;
    /**
     * Starts as the app's base url and becomes the chosen city's path after a pick. It is the root
     * for every page request.
     */
    private String baseCityUrl = CommonMethods.getBaseUrl();
    /**
     * When true, the next story page builds a new adapter instead of updating the existing one. It
     * is set on view creation and on each city change.
     */
    private boolean isFirstcall;
    private EndlessRecyclerViewScrollListener scrollListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentCityBinding.inflate(inflater, container, false);
        return binding.getRoot();

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is a field and outlives a destroyed view, so it is emptied before the new view
        // loads its first page.
        storyList.clear();
        isFirstcall = true;
        linearLayoutManager = new LinearLayoutManager(getActivity());
        binding.rvCityList.setLayoutManager(linearLayoutManager);
        binding.tvChangeCity.setOnClickListener(this);
        AdRequest adRequest = new AdRequest.Builder().build();
        binding.adViewFooter.loadAd(adRequest);

        // The listener is kept in a field so a city change can reset its page count. Each page it
        // reports is fetched from the current base url.
        binding.rvCityList.addOnScrollListener(scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                getCityData(baseCityUrl, page);
            }
        });
        // The two requests are sent together, and their answers can come back in either order.
        getCityList();
        getCityData(baseCityUrl, pageNo);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTrackingHelper.trackPageView(getActivity(), AnalyticsTrackingHelper.City);
    }


    private void getCityList() {

        // The full url is what gets fetched. The bare endpoint string is what getResponse matches
        // to recognise the city list answer.
        String url = CommonMethods.getBaseUrl() + "/cityListApp";
        String endpoint = "/cityListApp";

        Log.e("City URL", url);

        GenericPresenter genericPresenter = new GenericPresenter(getActivity(), this);
        genericPresenter.getResponse(CustomJsonRequest.GET, endpoint, url, null, null, null, true, true);

    }

    private void getCityData(String baseCityUrl, int page) {
        if (page > 0) {
            // Changes only the parameter, so the field keeps the bare path. With 10 per page, page
            // 2 asks for base + "/20", page 1 for base + "/10", and page 0 for the bare path.
            baseCityUrl = baseCityUrl + "/" + pageOffset * page;
        }

        Log.e("City Data URL", baseCityUrl);

        GenericPresenter genericPresenter = new GenericPresenter(getActivity(), this);
        // The last argument is true only for page 1 and false for page 0 and later pages. Story
        // requests pass their full url as the endpoint too.
        if (page == 1) {
            genericPresenter.getResponse(CustomJsonRequest.GET, baseCityUrl, baseCityUrl, null, null, null, true, true);
        } else {
            genericPresenter.getResponse(CustomJsonRequest.GET, baseCityUrl, baseCityUrl, null, null, null, true, false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is released with the view, since the fragment can outlive it.
        binding = null;
    }

    /**
     * Errors are ignored, so the list keeps whatever it already shows.
     */
    @Override
    public void onError(String message) {

    }

    @Override
    public void getResponse(JSONObject jsonObject, String endpoint) {
        if (jsonObject != null) {
            Gson gson = new Gson();
            // Any endpoint other than the city list, including every story page url, is parsed as
            // a page of stories.
            if (endpoint.equalsIgnoreCase("/cityListApp")) {
                cityPojo = gson.fromJson(jsonObject.toString(), CityPojo.class);
            } else {
                SectionPojo sectionPojo = gson.fromJson(jsonObject.toString(), SectionPojo.class);
                // A page with a false status is dropped whole and nothing changes on screen.
                if (sectionPojo.isStatus()) {

                    storyList.addAll(sectionPojo.getData().getStorylist());
                    if (sectionRecyclerViewAdapter != null && !isFirstcall) {

                        // The update is posted to run later on the list's message queue, not
                        // during this callback. It always passes the whole accumulated list.
                        binding.rvCityList.post(new Runnable() {
                            @Override
                            public void run() {
                                sectionRecyclerViewAdapter.updateData(storyList);
                            }
                        });


                    } else {
                        // Cleared before the adapter exists, so every later page in this city goes
                        // through updateData.
                        isFirstcall = false;
                        sectionRecyclerViewAdapter = new SectionRecyclerViewAdapter(getActivity(), storyList, this);
                        binding.rvCityList.setAdapter(sectionRecyclerViewAdapter);

                    }

                }

            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvChangeCity:
                // cityPojo is set only once the city list response has arrived; until then the
                // picker does not open.
                if (cityPojo == null) {
                    break;
                }
                CitiAdapter customAdapter = new CitiAdapter(cityPojo.getCities(), this);
                customDialog = new CustomListViewDialog(getActivity(), customAdapter);
                customDialog.show();
                customDialog.setCanceledOnTouchOutside(true);
                break;
        }
    }

    @Override
    public void clickOnItem(City city) {
        baseCityUrl = city.getPath();
        binding.tvCityName.setText(city.getName());
        isFirstcall = true;
        storyList.clear();
        // The adapter keeps its own copy of the list, so it goes too; paging starts again.
        binding.rvCityList.setAdapter(null);
        scrollListener.resetState();
        // The new city starts from its first page, the bare path.
        pageNo = 0;
        getCityData(baseCityUrl, pageNo);

        // clickOnItem is reached from the dialog's rows, so the dialog is closed once the new load
        // has started.
        if (customDialog != null) {
            customDialog.dismiss();

        }
    }

    @Override
    public void onItemClick(View itemView, Long nId, List<Story> mBlockStory, int position) {

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("nid", String.valueOf(nId));
                // For the last story, position + 1 equals the size and no next_story_nid is sent.
                if ((position + 1) < mBlockStory.size()) {
                    bundle.putString("next_story_nid", String.valueOf(mBlockStory.get(position + 1).getNid()));

                }

                View.OnClickListener navigateListener;

                // News and any type not listed here both lead to story detail. Only "videos" and
                // "photo_gallery" go to their own detail screens.
                switch (mBlockStory.get(position).getType()) {
                    case "news":
                        navigateListener = Navigation.createNavigateOnClickListener(R.id.action_navigation_city_to_navigation_story_detail, bundle);
                        break;
                    case "videos":
                        navigateListener = Navigation.createNavigateOnClickListener(R.id.action_navigation_city_to_navigation_video_gallery_detail, bundle);
                        break;
                    case "photo_gallery":
                        navigateListener = Navigation.createNavigateOnClickListener(R.id.action_navigation_city_to_navigation_photo_gallery_detail, bundle);
                        break;
                    default:
                        navigateListener = Navigation.createNavigateOnClickListener(R.id.action_navigation_city_to_navigation_story_detail, bundle);
                        break;

                }

                // The navigation listener is built for this click and called at once with the
                // tapped view, which supplies the navigation controller.
                navigateListener.onClick(v);


            }
        });
    }
}
