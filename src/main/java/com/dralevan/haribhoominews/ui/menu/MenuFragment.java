/*
 * Builds the side menu. An expandable list gets a fixed header with bookmark, live TV and two
 * external-page entries, and the menu tree is fetched from the server. getMenuData sends the
 * request through GenericPresenter. getResponse parses the JSON with Gson into menuPojo and sets a
 * SideMenuAdapter built from it. Tapping a child or a group title opens the section fragment with
 * that item's href and title. The adapter calls onExpandViewClick to toggle a group. menuPojo is
 * shared state: the child-click listener indexes into it, which works because children exist only
 * after getResponse has set it.
 */
package com.dralevan.haribhoominews.ui.menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.dralevan.haribhoominews.AppController;
import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.databinding.FragmentMenuBinding;
import com.dralevan.haribhoominews.model.Menu;
import com.dralevan.haribhoominews.model.MenuPojo;
import com.dralevan.haribhoominews.presenter.GenericPresenter;
import com.dralevan.haribhoominews.presenter.GenericViewInterface;
import com.dralevan.haribhoominews.ui.LiveTvActivity;
import com.dralevan.haribhoominews.utils.AnalyticsTrackingHelper;
import com.dralevan.haribhoominews.volley.CustomJsonRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * @Description This class is used for fetching the whole list of menus
 */

public class MenuFragment extends Fragment implements GenericViewInterface, SideMenuAdapter.OnLeftNavMenuItemClick {

    /**
     * Set only in getResponse; the child-click listener reads it with the same group and child
     * indexes the adapter was built from.
     */
    private MenuPojo menuPojo;
    private FragmentMenuBinding binding;
    private ConstraintLayout header;


    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentMenuBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is passed as parent only for layout params; attachToRoot is false because
        // addHeaderView does the attaching.
        header = (ConstraintLayout) getLayoutInflater().inflate(R.layout.left_menu_header, binding.lvExp, false);
        // The header goes in before any adapter is set in getResponse; the final false makes it
        // unselectable.
        binding.lvExp.addHeaderView(header, null, false);
        // The request is asynchronous; the list stays empty until getResponse runs.
        getMenuData();
        AdRequest adRequest = new AdRequest.Builder().build();
        binding.adViewFooter.loadAd(adRequest);
        binding.lvExp.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                Bundle bundle = new Bundle();
                bundle.putString("href", menuPojo.getAppMenu().getMenu().get(groupPosition).getChildren().get(childPosition).getHref());
                bundle.putString("title", menuPojo.getAppMenu().getMenu().get(groupPosition).getChildren().get(childPosition).getTitle());
                Navigation.createNavigateOnClickListener(R.id.action_navigation_menu_to_navigation_section_fragment, bundle).onClick(v);
                AnalyticsTrackingHelper.trackEvent(getActivity(), AnalyticsTrackingHelper.Sub_Menu, AnalyticsTrackingHelper.Sub_Menu_Clicked, menuPojo.getAppMenu().getMenu().get(groupPosition).getChildren().get(childPosition).getTitle());

                // Returning false leaves the click unconsumed; navigation has already been fired
                // above.
                return false;
            }
        });
        // The bookmark entry navigates with no arguments and, unlike live TV, logs no analytics
        // event.
        header.findViewById(R.id.ll_bookmark).setOnClickListener(v ->
                Navigation.createNavigateOnClickListener(R.id.action_navigation_menu_to_navigation_bookmark_fragment).onClick(v)
        );
        header.findViewById(R.id.ll_live_tv).setOnClickListener(v -> {
            AnalyticsTrackingHelper.trackEvent(getActivity(), AnalyticsTrackingHelper.Live_TV, "live_tv_click", AnalyticsTrackingHelper.Live_TV);
            Intent intent = new Intent(getActivity(), LiveTvActivity.class);
            startActivity(intent);
        });
        // Opens a fixed external page in a Custom Tab, outside the navigation graph.
        header.findViewById(R.id.ll_gamezop).setOnClickListener(v -> {
            String gamezopUrl = "https://www.gamezop.com/?id=4892";
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            customTabsIntent.launchUrl(getActivity(), Uri.parse(gamezopUrl));
        });
        header.findViewById(R.id.ll_quizzop).setOnClickListener(v -> {
            String quizzopUrl = "https://4893.play.quizzop.com/";
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            customTabsIntent.launchUrl(getActivity(), Uri.parse(quizzopUrl));
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTrackingHelper.trackPageView(getActivity(), AnalyticsTrackingHelper.Menu);
    }

    /**
     * This method is used to get menu data from API
     */
    private void getMenuData() {

        AppController.isIsEnglish();
        String urlPath = "https://haribhoomi.com/hbmMenu";
        GenericPresenter mPresenter = new GenericPresenter(getActivity(), this);
        // The URL string is also passed as the tag argument.
        mPresenter.getResponse(CustomJsonRequest.GET, urlPath, urlPath, null, null, null, false, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is dropped with the view; getResponse and onExpandViewClick use binding, so
        // they expect the view to exist.
        binding = null;
    }

    /**
     * Call back response from the server
     *
     * @param response
     * @param tag
     */
    @Override
    public void getResponse(JSONObject response, String tag) {
        // A null response is ignored; each response replaces the whole adapter.
        if (response != null) {
            menuPojo = new Gson().fromJson(response.toString(), MenuPojo.class);
            SideMenuAdapter menuExpandableListAdapter = new SideMenuAdapter(getActivity(), menuPojo, this);
            binding.lvExp.setAdapter(menuExpandableListAdapter);
        }

    }

    /**
     * This method is used to handle the error response which we get from server
     *
     * @param error
     */
    @Override
    public void onError(String error) {

    }


    @Override
    public void onGroupNameClick(int groupPosition, View view, Menu menu) {
        AnalyticsTrackingHelper.trackEvent(getActivity(), AnalyticsTrackingHelper.Menu, AnalyticsTrackingHelper.Menu_Clicked, menu.getTitle());
        Bundle bundle = new Bundle();
        bundle.putString("href", menu.getHref());
        bundle.putString("title", menu.getTitle());
        Navigation.createNavigateOnClickListener(R.id.action_navigation_menu_to_navigation_section_fragment, bundle).onClick(view);

    }

    @Override
    public void onExpandViewClick(int groupPosition) {
        // Called by the adapter's expand control, so expanding no longer depends on tapping the
        // group row.
        if (binding.lvExp.isGroupExpanded(groupPosition)) {
            binding.lvExp.collapseGroup(groupPosition);
        } else {
            binding.lvExp.expandGroup(groupPosition);
        }
    }
}
