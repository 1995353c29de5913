/*
 * Builds the main screen from its view binding and links the bottom navigation view to the
 * NavController of the hosted NavHostFragment, so tapping a menu item navigates and the checked
 * item follows the current destination.
 */
package com.dralevan.haribhoominews;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.dralevan.haribhoominews.databinding.ActivityMainBinding;
import com.dralevan.haribhoominews.ui.BaseActivity;

/**
 * The main screen: the navigation host with the app's destinations and the bottom navigation.
 */
public class MainActivity extends BaseActivity {

    /**
     * Public, so code holding this activity can reach its views directly.
     */
    public ActivityMainBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Requires the layout to contain a NavHostFragment with this id; findFragmentById returns
        // null otherwise and the next line would throw.
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_main);
        NavController navController = navHostFragment.getNavController();
        NavigationUI.setupWithNavController(binding.navView, navController);
    }
}
