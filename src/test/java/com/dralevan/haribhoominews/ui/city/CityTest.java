package com.dralevan.haribhoominews.ui.city;

import static com.dralevan.haribhoominews.AppRun.find;
import static com.dralevan.haribhoominews.AppRun.idle;
import static com.dralevan.haribhoominews.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.AppRun;
import com.dralevan.haribhoominews.MainActivity;
import com.dralevan.haribhoominews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** City news from the app's start: the stories of every city, then those of the city picked. */
@RunWith(RobolectricTestRunner.class)
public class CityTest {

    @Test
    public void pickingACityShowsThatCitysStories() throws Exception {
        try (AppRun app = new AppRun()) {
            MainActivity main = app.start();
            main.binding.navView.setSelectedItemId(R.id.navigation_city);
            idle();
            RecyclerView list = main.findViewById(R.id.rvCityList);
            waitFor(() -> find(list, "Parliament passes the new road safety bill") != null);
            waitFor(() -> app.backend.received.contains("GET /cityListApp"));

            main.findViewById(R.id.tvChangeCity).performClick();
            idle();
            Dialog picker = ShadowDialog.getLatestDialog();
            ((View) find(picker.getWindow().getDecorView(), "Bhopal").getParent()).performClick();
            idle();
            assertFalse(picker.isShowing());
            assertEquals("Bhopal", ((TextView) main.findViewById(R.id.tvCityName)).getText().toString());
            waitFor(() -> find(list, "Rail fares stay unchanged for the winter") != null);
            assertEquals(2, list.getAdapter().getItemCount());
            assertNull(find(list, "Parliament passes the new road safety bill"));
            assertEquals("GET /city/bhopal", app.backend.received.get(app.backend.received.size() - 1));
        }
    }
}
