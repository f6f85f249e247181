/*
 * Renders a filter form in which each FilterTerm row gets one of five layouts, chosen from its
 * key: a tappable value, a three-column multi-select grid, a min/max range, a free-text input, or
 * a year/month/day date. Edits are written straight back into the bound FilterTerm. Each change
 * posts an EventBus event: FilterParams with the checked ids for grids, and a bare
 * QueryFilterEvent for the other rows. The EditTexts of the most recently bound range and date
 * rows are kept in fields so that clearText can blank them later. Text watchers are attached only
 * while a field has focus, so text set during binding, while the field is unfocused, posts
 * nothing.
 */
package com.ralrevia.salesmanagement.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.FilterTerm;
import com.ralrevia.salesmanagement.event.FilterParams;
import com.ralrevia.salesmanagement.event.QueryFilterEvent;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class FilterTermAdapter extends MultipleItemRvAdapter<FilterTerm, BaseViewHolder> {

    /**
     * View type ids. convert switches on the literal values 1 to 5, so these numbers must stay in
     * step with its cases.
     */
    public static int TYPE_TV=1;
    public static int TYPE_RECYCLE=2;
    public static int TYPE_RANGE=3;
    public static int TYPE_INPUT=4;
    public static int TYPE_RANGE_BIRTHDAY=5;

    /**
     * Options for the customerSources grid, supplied by the caller. getRecyclerData adds these
     * same objects and sets their check flags, so the caller's list sees those flags too.
     */
    private List<CommonData> customerSourceData;


    public FilterTermAdapter(List<FilterTerm> data, List<CommonData> customerSourceData) {
        super(data);

        // The delegate maps each key to a view type, and keys not listed, including null, fall to
        // TYPE_TV. For example, a term keyed "age" gets TYPE_RANGE and so the item_filter3 layout.
        setMultiTypeDelegate(new MultiTypeDelegate<FilterTerm>() {
            @Override
            protected int getItemType(FilterTerm entity) {
                if("companySizes".equals(entity.getKey())||"marriageTypes".equals(entity.getKey())||"customerSources".equals(entity.getKey())||"bodyTypes".equals(entity.getKey())){
                    return TYPE_RECYCLE;
                }else if("visitTime".equals(entity.getKey())||"age".equals(entity.getKey())){
                    return TYPE_RANGE;
                }else if("position".equals(entity.getKey())){
                    return TYPE_INPUT;
                }else if("birthday".equals(entity.getKey())){
                    return TYPE_RANGE_BIRTHDAY;
                }

                return TYPE_TV;
            }
        });
        // Every type the delegate can return needs a layout registered here. Each layout must
        // contain the view ids that convert looks up for that type.
        getMultiTypeDelegate()
                .registerItemType(TYPE_TV, R.layout.item_filter)
                .registerItemType(TYPE_RECYCLE, R.layout.item_filter2)
                .registerItemType(TYPE_RANGE, R.layout.item_filter3)
                .registerItemType(TYPE_INPUT, R.layout.item_filter4)
                .registerItemType(TYPE_RANGE_BIRTHDAY, R.layout.item_filter_brithday);
        this.customerSourceData=customerSourceData;
    }

    /**
     * No item providers are registered; each view type's layout is set through the delegate in the
     * constructor.
     */
    @Override
    public void registerItemProvider() {

    }

    /**
     * Chooses a view type from the key in the same order as the delegate, but here "companySize",
     * "marriageType" and "bodyType" are matched for the grid. Other keys fall to TYPE_TV.
     */
    @Override
    protected int getViewType(FilterTerm entity) {
        if("companySize".equals(entity.getKey())||"marriageType".equals(entity.getKey())||"customerSources".equals(entity.getKey())||"bodyType".equals(entity.getKey())){
            return TYPE_RECYCLE;
        }else if("visitTime".equals(entity.getKey())||"age".equals(entity.getKey())){
            return TYPE_RANGE;
        }else if("position".equals(entity.getKey())){
            return TYPE_INPUT;
        }else if("birthday".equals(entity.getKey())){
            return TYPE_RANGE_BIRTHDAY;
        }
        return TYPE_TV;
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterTerm item) {
        // Branches on the view type, so each case touches only the ids present in the layout
        // registered for that type.
        switch (helper.getItemViewType()){
            // Plain row: the value text is the tap target, reported through the adapter's
            // child-click listener for the host to handle.
            case 1:
                helper.setText(R.id.tv_name,item.getName());
                helper.setText(R.id.tv_value,item.getValue());
                helper.addOnClickListener(R.id.tv_value);
                break;
            case 2:
                RecyclerView recyclerView=helper.getView(R.id.content_recycle);
                // The three-column grid is set on every bind because a recycled holder may be
                // rebound to a different grid row.
                recyclerView.setLayoutManager(new GridLayoutManager(helper.itemView.getContext(),3));
                // The spacing decoration is added only once per RecyclerView. Adding it on every
                // rebind of a recycled view would stack the spacing.
                if(recyclerView.getItemDecorationCount()==0){
                    recyclerView.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(helper.itemView.getContext(),16)));
                }

                // A fresh list is built on every bind, with the options whose ids are in the row's
                // stored values checked, so earlier picks survive rebinds and a reset clears them.
                final List<CommonData> data=getRecyclerData(item);
                // A new inner adapter is made per bind, so the click listener below closes over
                // this row's item and option list.
                CommonDataAdapter mAdapter=new CommonDataAdapter(data,true);
                mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                        // Toggles the tapped option, then redraws the grid so its checked state
                        // shows.
                        data.get(position).setCheck(!data.get(position).isCheck());
                        mAdapter.notifyDataSetChanged();

                        // The value set is rebuilt from every checked option rather than patched,
                        // so it always matches the grid. For example, checking ids 1 and 3 and
                        // then unchecking 1 leaves {3}.
                        Set<Integer> values=new HashSet<>();
                        for (CommonData data1:data) {
                            if(data1.isCheck()){
                                values.add(data1.getId());
                            }
                        }

                        // Stored on the item so that a later rebind restores the checks. It is
                        // posted with the row's key so subscribers know which filter changed, and
                        // an empty set is posted when the last option is unchecked.
                        item.setValues(values);
                        EventBus.getDefault().post(new FilterParams(values,item.getKey()));

                    }
                });
                recyclerView.setAdapter(mAdapter);
                helper.setText(R.id.tv_name,item.getName());
                break;
            case 3:
                helper.setText(R.id.tv_name,item.getName());

                // Kept in fields for clearText. With several range rows, only the views of the
                // most recently bound row are held.
                et_start=helper.getView(R.id.et_start);
                et_end=helper.getView(R.id.et_end);
                // No watcher is attached while the field is unfocused, so loading the stored min
                // and max here posts no event.
                et_start.setText(item.getMin());
                et_end.setText(item.getMax());
                final TextWatcher watcher1=new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // An emptied field leaves the stored min unchanged, so deleting the text
                        // does not clear that bound. Any exception from storing or posting is
                        // swallowed.
                        try{
                            if(!TextUtils.isEmpty(s.toString())){
                                item.setMin(s.toString());
                                EventBus.getDefault().post(new QueryFilterEvent());
                            }
                        }catch (Exception e){

                        }

                    }
                };
                final TextWatcher watcher2=new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Same rule as the start field, applied to the max bound.
                        try{
                            if(!TextUtils.isEmpty(s.toString())){
                                item.setMax(s.toString());
                                EventBus.getDefault().post(new QueryFilterEvent());
                            }
                        }catch (Exception e){

                        }

                    }
                };
                // The watcher lives only while the field has focus. Edits made while focused reach
                // it, and losing focus detaches it, so it is not added twice.
                et_start.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            ((EditText) v).addTextChangedListener(watcher1);
                        }else {
                            ((EditText) v).removeTextChangedListener(watcher1);
                        }
                    }
                });
                et_end.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            ((EditText) v).addTextChangedListener(watcher2);
                        }else {
                            ((EditText) v).removeTextChangedListener(watcher2);
                        }
                    }
                });
                break;
            case 4:
                helper.setText(R.id.tv_name,item.getName());
                // A local rather than a field, so clearText never touches this input.
                EditText et_content=helper.getView(R.id.et_content);
                et_content.setText(item.getValue());
                final TextWatcher watcher=new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try{
                            // Reads the field instead of s, with the same rule: empty text keeps
                            // the previous value and posts nothing.
                            if(!TextUtils.isEmpty(et_content.getText().toString())){
                                item.setValue(et_content.getText().toString());
                                EventBus.getDefault().post(new QueryFilterEvent());
                            }
                        }catch (Exception e){

                        }

                    }
                };
                et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            et_content.addTextChangedListener(watcher);
                        }else {
                            et_content.removeTextChangedListener(watcher);
                        }
                    }
                });
                break;
            case 5:
                helper.setText(R.id.tv_name,item.getName());
                // Kept in fields for clearText. As with the range row, only the views of the last
                // bound date row are held.
                et_year=helper.getView(R.id.et_year);
                et_month=helper.getView(R.id.et_month);
                et_day=helper.getView(R.id.et_day);

                // Unlike the range and input rows, the date watchers store the text even when it
                // is empty and always post a QueryFilterEvent. Clearing a focused date part
                // therefore resets it on the item.
                final TextWatcher watcher3=new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        item.setYear(et_year.getText().toString());
                        EventBus.getDefault().post(new QueryFilterEvent());

                    }
                };
                final TextWatcher watcher4=new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        item.setMonth(et_month.getText().toString());
                        EventBus.getDefault().post(new QueryFilterEvent());
                    }
                };

                final TextWatcher watcher5=new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        item.setDay(et_day.getText().toString());
                        EventBus.getDefault().post(new QueryFilterEvent());
                    }
                };

                // The same focus-scoped attach and detach as the range fields, with one watcher
                // per date part.
                et_year.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            et_year.addTextChangedListener(watcher3);
                        }else {
                            et_year.removeTextChangedListener(watcher3);
                        }
                    }
                });
                et_month.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            et_month.addTextChangedListener(watcher4);
                        }else {
                            et_month.removeTextChangedListener(watcher4);
                        }
                    }
                });
                et_day.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            et_day.addTextChangedListener(watcher5);
                        }else {
                            et_day.removeTextChangedListener(watcher5);
                        }
                    }
                });

                break;
            default:
                break;
        }

    }

    /**
     * Views from the latest range row bind; null until such a row is bound.
     */
    private EditText et_start;
    private EditText et_end;

    /**
     * Views from the latest date row bind. All three are set together, so clearText tests only
     * et_year.
     */
    private EditText et_year;
    private EditText et_month;
    private EditText et_day;

    /**
     * Option lists for the multi-select grid. The ids are what FilterParams carries. Keys not
     * listed give an empty grid. An option is checked when its id is in the row's values.
     */
    private List<CommonData> getRecyclerData(FilterTerm item) {
        List<CommonData> commonData=new ArrayList<>();
        if("companySizes".equals(item.getKey())){
            commonData.add(new CommonData(1,"小型"));
            commonData.add(new CommonData(2,"中型"));
            commonData.add(new CommonData(3,"大型"));
        }else if("marriageTypes".equals(item.getKey())){
            // Ids start at 0 here, while the other fixed lists start at 1.
            commonData.add(new CommonData(0,"未婚"));
            commonData.add(new CommonData(1,"已婚"));
        }else if("bodyTypes".equals(item.getKey())){
            commonData.add(new CommonData(1,"瘦型"));
            commonData.add(new CommonData(2,"匀称型"));
            commonData.add(new CommonData(3,"胖型"));
        }else if("customerSources".equals(item.getKey())){
            commonData.addAll(customerSourceData);
        }
        // A null value set leaves every option unchecked. With values {2} on "bodyTypes", only the
        // option with id 2 is checked, and any check left from an earlier call is overwritten.
        for (CommonData data : commonData) {
            data.setCheck(item.getValues() != null && item.getValues().contains(data.getId()));
        }

        return commonData;
    }

    /**
     * Blanks the date fields, and the range fields if a range row has been bound; nothing happens
     * until a date row has been bound. Stored values change only where a focused field's watcher
     * fires: a focused date part stores "" and posts, while a focused range field keeps its old
     * bound.
     */
    public void clearText() {
        if(et_year==null){
            return;
        }
        et_year.setText("");
        et_month.setText("");
        et_day.setText("");

        // Checked separately because a form may have a date row but no range row.
        if(et_start!=null){
            et_start.setText("");
            et_end.setText("");
        }
    }
}
