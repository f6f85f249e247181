/*
 * Loading-indicator and network-error hooks that an MVP view must implement.
 */
package com.ralrevia.salesmanagement.mvp;

/**
 * 定义公共MVP的View
 */

public interface BaseView {
    void showLoading();
    void hideLoading();
    void showNetError();
}
