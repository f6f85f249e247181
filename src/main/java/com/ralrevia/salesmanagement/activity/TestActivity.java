/*
 * Sets up a SwipeRecyclerView whose rows each get a single red "编辑" item in their right-hand swipe
 * menu, plus vertical dividers. Tapping a menu item closes the menu and reads which side and which
 * item was tapped. All setup happens in initView.
 */
package com.ralrevia.salesmanagement.activity;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class TestActivity extends BaseActiviy {

    private SwipeRecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        // The layout must contain a SwipeRecyclerView with the id recycleView, because the
        // findViewById result is assigned to that type.
        return R.layout.fragment_staff;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The library calls this when building rows. Only the right menu gets an item, so the left
        // menu stays empty and the row swipes in one direction only.
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // MATCH_PARENT  自适应高度，保持和Item一样高;
                SwipeMenuItem closeItem = new SwipeMenuItem(TestActivity.this)
                        .setBackgroundColor(getResources().getColor(R.color.text_red))
                        .setText("编辑") // 文字。
                        .setTextColor(Color.WHITE) // 文字颜色。
                        .setTextSize(15) // 文字大小。
                        .setWidth(140)

                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

                swipeRightMenu.addMenuItem(closeItem); // 右侧添加一个菜单。
            }
        };
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                // The menu is closed first, so the row slides back whichever item was tapped.
                menuBridge.closeMenu();

                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            }
        };
        recyclerView.setOnItemMenuClickListener(mItemMenuClickListener);
        // Draws a divider between rows to match the vertical layout.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }
}
