// Stand-in for SmartRefreshLayout 1.x RefreshLayout: the settings the default initializer and header creator make on a layout.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {
    void setEnableAutoLoadMore(boolean enabled);

    void setEnableOverScrollDrag(boolean enabled);

    void setEnableOverScrollBounce(boolean enabled);

    void setEnableLoadMoreWhenContentNotFull(boolean enabled);

    void setEnableScrollContentWhenRefreshed(boolean enabled);

    void setPrimaryColorsId(int... colorIds);

    ViewGroup getLayout();
}
