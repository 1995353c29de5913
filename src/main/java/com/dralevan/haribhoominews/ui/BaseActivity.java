/*
 * Base activity that applies LocaleManager's locale to every subclass and, once created, reloads
 * the title from the manifest label so it follows that locale.
 */
package com.dralevan.haribhoominews.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dralevan.haribhoominews.utils.LocaleManager;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetTitles();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context must be attached before anything resolves resources, so strings and
        // layouts load in LocaleManager's locale.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }


    /**
     * The label is resolved again from this activity's resources, which use the wrapped locale;
     * when the manifest gives the activity no label (labelRes is 0), the current title is left
     * alone.
     */
    protected void resetTitles() {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            if (info.labelRes != 0) {
                setTitle(info.labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
