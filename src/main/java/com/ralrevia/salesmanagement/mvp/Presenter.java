package com.ralrevia.salesmanagement.mvp;

/**
 * 公共Presenter接口
 *
 * @param <M>
 * @param <V>
 */

public interface Presenter<M extends BaseModel, V extends BaseView> {
    V getView();

    /**
     * The base classes call registerModel, then registerView, then onStart. destroy runs at
     * teardown.
     */
    void registerView(V v);

    void registerModel(M m);

    void destroy();
}
