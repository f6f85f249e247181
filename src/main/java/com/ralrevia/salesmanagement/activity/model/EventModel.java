/*
 * ViewModel that keeps one lazily created LiveData of ClickEvent; every caller of this instance
 * shares that holder, created on first access.
 */
package com.ralrevia.salesmanagement.activity.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralrevia.salesmanagement.entity.event.ClickEvent;

public class EventModel extends ViewModel {
    private MutableLiveData<ClickEvent> eventModel;



    public MutableLiveData<ClickEvent> getEventModel() {
        if (eventModel == null) {
            eventModel = new MutableLiveData<>();
        }
        return eventModel;
    }



}
