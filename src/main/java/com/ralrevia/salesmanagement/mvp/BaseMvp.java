/*
 * Declares the factories a base screen calls to build its model, view and presenter.
 */
package com.ralrevia.salesmanagement.mvp;

/**
 * mvp接口基类，所有mvp基类都需要继承
 */

public interface BaseMvp<M extends BaseModel,V extends BaseView,P extends BasePresenter> {
    M createModel();
    V createView();
    P createPresenter();
}
