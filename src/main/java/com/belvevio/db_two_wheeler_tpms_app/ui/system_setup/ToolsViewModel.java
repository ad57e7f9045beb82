/*
 * Holds one placeholder text in LiveData, set once in the constructor, for a screen to observe.
 */
package com.belvevio.db_two_wheeler_tpms_app.ui.system_setup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ToolsViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public ToolsViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is tools fragment");
    }

    /**
     * Exposed as read-only LiveData so observers cannot change the value.
     */
    public LiveData<String> getText() {
        return mText;
    }
}
