/*
 * Holds one fixed placeholder text as LiveData, set once in the constructor, for a view to
 * observe.
 */
package com.dralevan.haribhoominews.ui.city;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class CityViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public CityViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("Under Development");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
