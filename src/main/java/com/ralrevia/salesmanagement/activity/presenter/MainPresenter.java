/*
 * Declares the presenter that pairs MainModel with MainView, with empty start and view-destroy
 * hooks, so it adds no behaviour of its own.
 */
package com.ralrevia.salesmanagement.activity.presenter;

import com.ralrevia.salesmanagement.activity.model.MainModel;
import com.ralrevia.salesmanagement.activity.view.MainView;
import com.ralrevia.salesmanagement.mvp.BasePresenter;

public class MainPresenter extends BasePresenter<MainModel,MainView> {
    @Override
    public void onStart() {

    }

    @Override
    protected void onViewDestroy() {

    }
}
