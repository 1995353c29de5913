/*
 * Supplies a ViewPager2 with exactly ten pages, each a new HomePagerFragment; FragmentStateAdapter
 * saves and restores each page's state as the user swipes.
 */
package com.dralevan.haribhoominews.ui.home.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dralevan.haribhoominews.ui.home.HomePagerFragment;

public class HomeFragmentPagerAdapter extends FragmentStateAdapter {


    public HomeFragmentPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The position is ignored, so every page starts out the same.
        return new HomePagerFragment();
    }


    @Override
    public int getItemCount() {
        return 10;
    }


}
