/*
 * Turns an incoming link into a start of MainActivity and then finishes, so this activity never
 * stays on the back stack. The deep-link flag and the extra are only ever set together, and only
 * when the link's path yields a numeric tail.
 */
package com.dralevan.haribhoominews;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dralevan.haribhoominews.databinding.ActivityDeeplinkBinding;
import com.dralevan.haribhoominews.ui.BaseActivity;
import com.dralevan.haribhoominews.ui.articlePage.StoryDetailFragment;
import com.dralevan.haribhoominews.utils.AppConstants;

/**
 * Receives a link to a story and opens the main screen on it: a link whose path ends in
 * "-<nid>" (the form the story screen treats as a story) hands that nid on as "deeplink_data",
 * which the home feed opens while the deep link is alive. Any other link just opens the app.
 */
public class DeeplinkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ActivityDeeplinkBinding.inflate(getLayoutInflater()).getRoot());
        Intent intent = new Intent(this, MainActivity.class);
        Uri link = getIntent().getData();
        String path = link == null ? null : link.getPath();
        if (path != null) {
            // Takes the text after the last '-', e.g. "/state/some-story-48213" gives "48213";
            // with no '-' lastIndexOf returns -1 and the whole path is tested.
            String nid = path.substring(path.lastIndexOf("-") + 1);
            if (StoryDetailFragment.isInteger(nid)) {
                // Set before startActivity, so the flag is already on when MainActivity is
                // created.
                AppController.getInstance().setDeeplinkAlive(true);
                intent.putExtra(AppConstants.DEEPLINK, nid);
            }
        }
        startActivity(intent);
        finish();
    }
}
