/*
 * Lists company search results and highlights the current search key inside each name. A tag, when
 * present, is appended in parentheses. setKey stores the key and redraws every row, and convert
 * then splits the name around the first match.
 */
package com.ralrevia.salesmanagement.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.CompanySelectEntity;

import java.util.List;

public class AddCompanyListAdapter extends BaseQuickAdapter<CompanySelectEntity, BaseViewHolder> {

    private String key;

    private int selectPosition=-1;

    public AddCompanyListAdapter(List<CompanySelectEntity> data) {
        super(R.layout.item_search, data);

    }

    @Override
    protected void convert(BaseViewHolder helper,CompanySelectEntity item) {
        helper.getAdapterPosition();
        RelativeLayout rl_content=helper.getView(R.id.rl_content);
        ImageView iv_check=helper.getView(R.id.iv_check);
        TextView tv_desc=helper.getView(R.id.tv_desc);
        // A non-empty tag adds "(tag)" after the name, whether or not the name is highlighted.
        if (!TextUtils.isEmpty(item.getTag())){
            try {
                if(!TextUtils.isEmpty(key)){
                    // Example: name "East Hall" with key "Hall" gives "East ", then a coloured
                    // "Hall", then the rest of the name. If the key is not in the name, indexOf returns -1,
                    // substring throws, and the catch shows the plain name.
                    tv_desc.setText(Html.fromHtml(item.getName().substring(0,item.getName().indexOf(key))+"<font color= '#EAB96A'>"+key+"</font>"+item.getName().substring((item.getName().indexOf(key)+key.length()))+"("+item.getTag()+")"));
                }else{
                    tv_desc.setText(item.getName()+"("+item.getTag()+")");
                }
            }catch (Exception e){
                    tv_desc.setText(item.getName()+"("+item.getTag()+")");
            }
        }else{
            try {
                if(!TextUtils.isEmpty(key)){
                    // This is the same highlight as above, without the tag suffix. A key that is
                    // not in the name goes to the catch, which shows the plain name.
                    tv_desc.setText(Html.fromHtml(item.getName().substring(0,item.getName().indexOf(key))+"<font color= '#EAB96A'>"+key+"</font>"+item.getName().substring((item.getName().indexOf(key)+key.length()))));
                }else{
                    tv_desc.setText(item.getName());
                }
            }catch (Exception e){
                tv_desc.setText(item.getName());
            }

        }
        // Every row gets a white content background on each bind.
        rl_content.setBackgroundColor(0xFFFFFFFF);
    }

    public void setKey(String key) {
        // Rows are rebound at once, so the highlight follows each change to the key.
        this.key=key;
        notifyDataSetChanged();
    }
}
