/*
 * Bottom sheet that lists either meal periods (kind 1) or pay types (any other kind) and reports
 * the tapped row. The constructor stores kind in the arguments, onCreateView builds the list from
 * it, and the callback set through setSelectBack receives the choice. The sheet closes after any
 * tap, with or without a callback.
 */
package com.ralrevia.salesmanagement.utils.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.BoxBottomAdapter;
import com.ralrevia.salesmanagement.utils.AppUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 包厢选项：kind 1 餐段（早餐/中餐/晚餐），kind 2 结账方式（业绩/线下收费）。选中第 position 项（从 0 起）回调后关闭
 */
public class BoxBottomDialog extends BaseBottomSheetDialog {
    /**
     * Not saved with the fragment, so it is null after the sheet is rebuilt.
     */
    private SelectBack selectBack;

    /**
     * Used by the framework when it rebuilds the fragment, and the stored arguments are restored
     * with it.
     */
    public BoxBottomDialog() {
    }

    public BoxBottomDialog(int kind) {
        Bundle args = new Bundle();
        args.putInt("kind", kind);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重建后回调已丢失，选了也无处回写：关闭自己，由用户在重建的页面上再打开
        if (savedInstanceState != null) dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_boxbottom, container, false);
        // Pay types skip their first entry, so position 0 stands for PAY_TYPES[1]. The callback's
        // position counts rows as shown, not indexes into PAY_TYPES.
        final List<String> items = getArguments().getInt("kind") == 1 ? Arrays.asList(AppUtils.PERIODS)
                : Arrays.asList(AppUtils.PAY_TYPES).subList(1, AppUtils.PAY_TYPES.length);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        BoxBottomAdapter adapter = new BoxBottomAdapter(items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no callback set, a tap only closes the sheet.
                if (selectBack != null) {
                    selectBack.select(position, items.get(position));
                }
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    public void setSelectBack(SelectBack selectBack) {
        this.selectBack = selectBack;
    }

    @Override
    protected int getHeight() {
        // WRAP_CONTENT makes the panel as tall as its rows and the cancel button.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public interface SelectBack {
        void select(int position, String text);
    }
}
