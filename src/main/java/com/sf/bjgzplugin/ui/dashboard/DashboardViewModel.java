/*
 * Holds a string LiveData seeded with a fixed message at construction and hands it out typed as
 * LiveData, so observers receive the value at once.
 */
package com.sf.bjgzplugin.ui.dashboard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DashboardViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public DashboardViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is dashboard fragment");
    }



    public LiveData<String> getText() {
        return mText;
    }
}
