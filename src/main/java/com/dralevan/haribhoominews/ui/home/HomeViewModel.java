/*
 * Holds one LiveData string, set once to "Home" in the constructor; nothing here changes it, and
 * getText exposes it read-only.
 */
package com.dralevan.haribhoominews.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Exposes the text HomeFragment shows above its tabs, set in the constructor.
 */
public class HomeViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public HomeViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("Home");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
