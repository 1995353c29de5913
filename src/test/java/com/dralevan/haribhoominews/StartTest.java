/*
 * One end-to-end check of launch: after starting through AppRun, the navigation host's current
 * destination is home and the bottom bar is shown with four items.
 */
package com.dralevan.haribhoominews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the launcher activity leads to MainActivity with its home destination and bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesHomeWithBottomNavigation() throws Exception {
        try (AppRun app = new AppRun()) {
            MainActivity main = app.start();
            // The NavController comes from the host fragment, found by id in the main screen's
            // fragment manager.
            NavController nav = ((NavHostFragment) main.getSupportFragmentManager()
                    .findFragmentById(R.id.nav_host_fragment_activity_main)).getNavController();
            assertEquals(R.id.navigation_home, nav.getCurrentDestination().getId());
            assertTrue(main.binding.navView.isShown());
            // Four is the bottom bar's menu size, so adding or removing a tab changes this number.
            assertEquals(4, main.binding.navView.getMenu().size());
        }
    }
}
