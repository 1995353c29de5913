/*
 * Holds a single string in LiveData, set to "Under Development" in the constructor, for a screen
 * that observes getText.
 */
package com.dralevan.haribhoominews.ui.Briefs;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class BriefsViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public BriefsViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("Under Development");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
