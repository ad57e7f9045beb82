/*
 * Holds a fixed placeholder string in LiveData for the tire rotation screen, assigned once in the
 * constructor.
 */
package com.belvevio.db_two_wheeler_tpms_app.ui.tire_rotation;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ShareViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public ShareViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is share fragment");
    }

    /**
     * Callers get the LiveData view only and cannot post new values.
     */
    public LiveData<String> getText() {
        return mText;
    }
}
