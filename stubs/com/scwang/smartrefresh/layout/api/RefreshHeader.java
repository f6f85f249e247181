// Stand-in for SmartRefreshLayout 1.x RefreshHeader: the header view shown while a layout refreshes.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();
}
