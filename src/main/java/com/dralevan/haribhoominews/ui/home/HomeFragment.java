/*
 * Shows a tabbed ViewPager together with a text view bound to HomeViewModel's text. onCreateView
 * inflates the binding and starts observing the model. onViewCreated, which runs after it, wires
 * the same binding's pager and tabs. onDestroyView then drops the binding.
 */
package com.dralevan.haribhoominews.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dralevan.haribhoominews.databinding.FragmentHomeBinding;
import com.dralevan.haribhoominews.ui.home.adapter.HomeFragmentPagerAdapter;
import com.google.android.material.tabs.TabLayoutMediator;

public class HomeFragment extends Fragment {

    private HomeViewModel homeViewModel;
    private FragmentHomeBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // ViewModelProvider(this) scopes the model to this fragment, so it outlives view
        // recreation.
        homeViewModel =
                new ViewModelProvider(this).get(HomeViewModel.class);

        binding = FragmentHomeBinding.inflate(inflater, container, false);
        CoordinatorLayout root = binding.getRoot();

        final TextView textView = binding.textHome;
        // Observing with the view lifecycle owner stops delivery once the view is destroyed, so
        // the captured textView is not written after onDestroyView.
        homeViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                textView.setText(s);
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.viewPager.setAdapter(new HomeFragmentPagerAdapter(getActivity()));
        // The pager must have its adapter before attach(). Tab titles count from one, so position
        // 0 reads "OBJECT 1".
        new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                (tab, position) -> tab.setText("OBJECT " + (position + 1))
        ).attach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the binding is released here. Any access to it
        // after this point throws a NullPointerException.
        binding = null;
    }
}
