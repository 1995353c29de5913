/*
 * Settings screen with a dark-mode switch and a back button. The switch's on/off state is kept as
 * the view's activated flag, and setActivated always changes that flag and the background drawable
 * together. Tapping the switch stores the choice under "dark_mode" and applies the matching
 * app-wide night mode. When the screen is recreated, onCreate rebuilds the switch from the stored
 * value.
 */
package com.dralevan.haribhoominews.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.databinding.LayoutSettingBinding;
import com.dralevan.haribhoominews.utils.ReadWriteFromSP;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private LayoutSettingBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LayoutSettingBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        binding.btnDarkMode.setOnClickListener(this);
        binding.ivBack.setOnClickListener(this);

        // Only the on branch has to set the activated flag, because a newly created view starts
        // not activated; the off branch just paints the off drawable.
        boolean isDarkModeOn = ReadWriteFromSP.readBooleanFromSP(SettingActivity.this,"dark_mode");
        if(isDarkModeOn){
            setActivated(binding.btnDarkMode,true);
        }else{
            changeBackground(binding.btnDarkMode,false);
        }

    }

    /**
     * Chooses the switch_on or switch_off drawable to match the given state.
     */
    private void changeBackground(View btn,boolean isDarkModeOn) {
        if(isDarkModeOn) {
            btn.setBackgroundResource(R.drawable.switch_on);
        }else{
            btn.setBackgroundResource(R.drawable.switch_off);
        }
    }

    /**
     * The activated flag is the switch's only in-memory record of on or off.
     */
    private boolean isActivated(View btn) {
        return btn.isActivated();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.btnDarkMode:
                // The preference is written before setDefaultNightMode, because that call can
                // recreate running activities, and the recreated onCreate reads the stored value
                // to restore the switch.
                if(isActivated(binding.btnDarkMode)){
                    ReadWriteFromSP.writeToSP(SettingActivity.this, "dark_mode", false);
                    setActivated(binding.btnDarkMode,false);
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }else {
                    ReadWriteFromSP.writeToSP(SettingActivity.this, "dark_mode", true);
                    setActivated(binding.btnDarkMode,true);
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                }
                break;

            case R.id.ivBack:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Keeps the activated flag and the background in step, so use this instead of calling
     * view.setActivated alone.
     */
    private void setActivated(View view, boolean isActivated) {
        view.setActivated(isActivated);
        changeBackground(view, isActivated);
    }
}
