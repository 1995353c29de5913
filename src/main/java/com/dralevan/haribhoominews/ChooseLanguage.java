/*
 * Lets the user choose between English and Odia before entering the main screen. onCreate marks
 * the language already in use, read from AppController.isIsEnglish, and sends all four text views
 * to one onClick. The two language views only change which choice is marked and held in the
 * language field. Next and Skip both end by starting MainActivity and finishing this screen, so
 * back does not return here, and only Next writes the choice.
 */
package com.dralevan.haribhoominews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dralevan.haribhoominews.databinding.ActivtyChooseLanguageBinding;
import com.dralevan.haribhoominews.ui.BaseActivity;
import com.dralevan.haribhoominews.utils.CommonMethods;

/**
 * Language choice: English or Odia is marked, "Next" stores it as "app_lang", applies it and
 * restarts the main screen in it; "Skip" goes on in the current language.
 */
public class ChooseLanguage extends BaseActivity implements View.OnClickListener {

    private ActivtyChooseLanguageBinding binding;
    /**
     * Always "english" or "odia": choose sets it in onCreate before any listener is attached, so
     * Next never reads null.
     */
    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivtyChooseLanguageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        choose(AppController.isIsEnglish() ? "english" : "odia");
        binding.tvEnglish.setOnClickListener(this);
        binding.tvOdia.setOnClickListener(this);
        binding.tvNext.setOnClickListener(this);
        binding.tvSkip.setOnClickListener(this);
    }

    /**
     * Exactly one view is marked for either accepted value, because the two equality tests exclude
     * each other; any other string would mark neither.
     */
    private void choose(String language) {
        this.language = language;
        binding.tvEnglish.setSelected(language.equals("english"));
        binding.tvOdia.setSelected(language.equals("odia"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvEnglish:
                choose("english");
                break;
            case R.id.tvOdia:
                choose("odia");
                break;
            case R.id.tvNext:
                // The locale is applied before the choice is stored, and setIsEnglish gets the
                // same equality test that choose uses.
                CommonMethods.setNewLocale(this, language);
                AppController.setAppLanguage(language);
                AppController.setIsEnglish(language.equals("english"));
                // fall through: the main screen starts again, now in the chosen language
            case R.id.tvSkip:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }
}
