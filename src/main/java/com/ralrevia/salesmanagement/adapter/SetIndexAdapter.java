/*
 * Lists home-page index options and marks the one whose name equals the name given at construction
 * with an indicator and a tinted background.
 */
package com.ralrevia.salesmanagement.adapter;

import android.graphics.Color;
import android.util.Log;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.SetHomePageActivity;

import java.util.List;

public class SetIndexAdapter extends BaseQuickAdapter<SetHomePageActivity.IndexBean,BaseViewHolder> {
    private String selectName;
    public SetIndexAdapter(List<SetHomePageActivity.IndexBean> data,String selectName) {
        super(R.layout.item_setindex, data);
        this.selectName=selectName;
    }

    @Override
    protected void convert(BaseViewHolder helper, SetHomePageActivity.IndexBean item) {
        RelativeLayout rootView=(RelativeLayout) helper.getView(R.id.rootView);

        helper.setText(R.id.text,item.getName());
        // equals is called on selectName, so it must be non-null. selectName is never changed
        // after construction, so the highlighted entry is fixed for this adapter's life. Both
        // branches set the indicator and background, so a recycled row does not keep another row's
        // highlight.
        if (selectName.equals(item.getName())){
            helper.setVisible(R.id.indicator,true);
            rootView.setBackgroundColor(0x5AEAB96A);
            Log.d("zh","select");
        } else {
            helper.setVisible(R.id.indicator,false);
            rootView.setBackgroundColor(Color.WHITE);
        }
    }
}
