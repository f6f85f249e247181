/*
 * Only fills in the base fragment's three factory methods, each returning null, and adds no view
 * or behavior of its own.
 */
package com.ralrevia.salesmanagement.fragment;

import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;

public class ThirdFragment extends BaseMvpFragment {

    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }
}
