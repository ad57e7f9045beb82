/*
 * Keeps a single placeholder string in LiveData for the tire change screen, set once when the
 * model is created.
 */
package com.belvevio.db_two_wheeler_tpms_app.ui.tire_change;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SlideshowViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public SlideshowViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is slideshow fragment");
    }

    /**
     * Returns the mutable field typed as LiveData, so callers can only observe it.
     */
    public LiveData<String> getText() {
        return mText;
    }
}
