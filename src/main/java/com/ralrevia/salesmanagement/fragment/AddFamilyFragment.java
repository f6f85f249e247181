/*
 * Shows the family-member screen, reusing the staff list layout with its add button relabelled and
 * a swipeable list whose rows reveal a right-side edit action. Tapping the add button opens
 * AddFamilyInfoActivity, while tapping the swipe action only closes the menu.
 */
package com.ralrevia.salesmanagement.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.AddFamilyInfoActivity;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/***
 * 家庭成员
 */
public class AddFamilyFragment extends BaseMvpFragment implements View.OnClickListener {
    private SwipeRecyclerView recyclerView;
    private Button btn_add;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as the staff list, so the button and list are found under btn_add and
        // recycleView.
        View view = inflater.inflate(R.layout.fragment_staff, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        btn_add = (Button) view.findViewById(R.id.btn_add);
        // The fragment itself is the click listener, and onClick tells views apart by id.
        btn_add.setOnClickListener(this);
        btn_add.setText("新建家庭成员");
        recyclerView = (SwipeRecyclerView) view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Draws a divider between the vertical rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // The action's width is 140 raw pixels and is not converted from dp, so its size
                // on screen changes with display density.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext()).
                        setBackgroundColor(getResources().getColor(R.color.text_red)).
                        setText("编辑"). // 文字。
                        setTextColor(Color.WHITE). // 文字颜色。
                        setTextSize(15). // 文字大小。
                        setWidth(140).
                        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // 在RecyclerView的右侧菜单添加一个Item。
                swipeRightMenu.addMenuItem(deleteItem);
            }
        };
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        OnItemMenuClickListener menuClickListener=new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, final int position) {
                // Tapping the action closes the menu, and no other work is done for it.
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。

                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            }
        };
        recyclerView.setOnItemMenuClickListener(menuClickListener);

    }

    @Override
    public void onClick(View v) {
        // Only the add button is wired to this listener; the activity is started with no extras
        // and no result requested.
        if (v.getId() == R.id.btn_add) {
            startActivty(AddFamilyInfoActivity.class);
        }
    }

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
