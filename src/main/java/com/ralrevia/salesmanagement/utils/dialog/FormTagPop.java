/*
 * Shows a popup list of tag strings using the same row adapter and layout as FormTagDialog.
 * Tapping a row passes the tag to the listener and closes the popup. setData replaces the rows and
 * needs onViewCreated to have created the adapter. The layout is inflated in the constructor,
 * which triggers that setup.
 */
package com.ralrevia.salesmanagement.utils.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.FromTagAdapter;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class FormTagPop extends BasePopupWindow {
    private RecyclerView recyclerView;
    private FromTagAdapter myAdapter;
    private List<String> data=new ArrayList<>();
    private TagPopListener tagPopListener;
    private Context context;
    public FormTagPop(Context context) {
        super(context);
        this.context=context;
        setContentView(onCreateContentView());
    }

    /**
     * Views are looked up on contentView directly rather than through the popup's findViewById.
     */
    @Override
    public void onViewCreated(View contentView) {
        recyclerView=(RecyclerView)contentView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        myAdapter=new FromTagAdapter(data);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (tagPopListener!=null){
                    tagPopListener.select(myAdapter.getItem(position));
                }
                dismiss();
            }
        });
    }

    public View onCreateContentView() {

        return createPopupById(R.layout.view_pop_formtag);
    }

    public interface TagPopListener{
        void select(String tag);
    }

    /**
     * Keeps the caller's list as the data and passes it to the adapter to show.
     */
    public void setData(List<String> tags){
        this.data=tags;
        myAdapter.replaceData(data);
    }
    public void setTagPopListener(TagPopListener tagPopListener){
        this.tagPopListener=tagPopListener;
    }
}
