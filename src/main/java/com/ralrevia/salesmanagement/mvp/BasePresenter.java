/*
 * Base presenter that holds the model, the view and the host activity for one screen. The host
 * hands in the model and the view, then calls onStart, and destroy releases them. A subclass puts
 * its startup in onStart and its cleanup in onViewDestroy.
 */
package com.ralrevia.salesmanagement.mvp;

import android.app.Activity;

/**
 * Presenter基类：BaseActiviy / BaseMvpFragment 依次调用 registerModel、registerView、onStart，销毁时调用 destroy
 */
public abstract class BasePresenter<M extends BaseModel, V extends BaseView> implements Presenter<M, V> {
    /**
     * Public and never set here, so the host assigns it directly.
     */
    public Activity activity;
    protected M model;
    protected V view;

    @Override
    public void registerModel(M m) {
        model = m;
    }

    @Override
    public void registerView(V v) {
        view = v;
    }

    @Override
    public V getView() {
        return view;
    }

    public abstract void onStart();

    @Override
    public void destroy() {
        // Runs before the fields are cleared, so a subclass's cleanup can still reach view and
        // model.
        onViewDestroy();
        // After destroy, getView returns null, and late callbacks must check for that.
        view = null;
        model = null;
        activity = null;
    }

    protected abstract void onViewDestroy();
}
