/*
 * Shows a searchable popup list of meetings, reusing the form-screen layout with its search bar
 * made visible. Every edit of the search box re-filters the full list by meeting name and shows
 * the matches, and an empty box shows everything again. The adapter reports selection changes by
 * replacing selectData, and confirm passes that list to the listener. Taps on the outer area,
 * cancel or confirm close the popup.
 */
package com.ralrevia.salesmanagement.utils.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.MeetScreenAdapter;
import com.ralrevia.salesmanagement.entity.MeetingInfo;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class MeetScreenPop extends BasePopupWindow {
    private RecyclerView contentRecycler;
    /**
     * The full, unfiltered list. The adapter may be showing a filtered subset, while filterData
     * always searches this list.
     */
    private List<MeetingInfo> data=new ArrayList<>();
    private MeetScreenAdapter myAdapter;
    private SelectListener selectListener;
    private Context context;
    private List<MeetingInfo> selectData=new ArrayList<>();
    private RelativeLayout rl_search;
    private EditText et_meetSearch;
    public MeetScreenPop(Context context) {
        super(context);
        this.context=context;
        setContentView(onCreateContentView());
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        rl_search=(RelativeLayout)findViewById(R.id.rl_search);
        // The shared layout has the search bar hidden by default, so this popup turns it on.
        rl_search.setVisibility(View.VISIBLE);
        contentRecycler=(RecyclerView)findViewById(R.id.content_recycle);
        contentRecycler.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        myAdapter=new MeetScreenAdapter(data);
        contentRecycler.setAdapter(myAdapter);
        et_meetSearch=(EditText)findViewById(R.id.et_meetSearch);
        //清空输入框
        findViewById(R.id.iv_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers afterTextChanged, which puts the full list back.
                et_meetSearch.setText("");
            }
        });
        et_meetSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the box again instead of using s. Both hold the same text once the edit is
                // done.
                String str=et_meetSearch.getText().toString();
                if (TextUtils.isEmpty(str)) {
                    myAdapter.replaceData(data);
                } else {
                    myAdapter.replaceData(filterData(str));
                }
            }
        });
        et_meetSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning false leaves the keyboard action to the system's default handling.
                // Search happens only through text changes.
                return false;
            }
        });
        findViewById(R.id.ll_contentView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        myAdapter.setListener(new MeetScreenAdapter.SelectListener() {
            @Override
            public void select(List<MeetingInfo> data) {
                // Replaced with whatever list the adapter reports. It is not trimmed when the
                // shown list is filtered or replaced.
                selectData=data;
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike FormScreenPop, the listener is called even when selectData is empty.
                dismiss();
                if (selectListener!=null){
                    selectListener.select(selectData);
                }
            }
        });
    }
    /**
     * A case-sensitive substring match on meeting name that keeps the original order. Meetings
     * with a null name never match. With names Weekly sync and Sales review, typing Sales returns
     * only the second.
     */
    private List<MeetingInfo>filterData(String str){
        List<MeetingInfo>meetList=new ArrayList<>();
        for (int i=0;i<data.size();i++){
            MeetingInfo meetingInfo=data.get(i);
            if (meetingInfo.getMeetingName()!=null&&meetingInfo.getMeetingName().contains(str)){
                meetList.add(meetingInfo);
            }
        }
        return meetList;
    }
    public interface SelectListener{
        void select(List<MeetingInfo> data);
    }
    public void setSelectListener(SelectListener selectListener){
        this.selectListener=selectListener;
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.view_pop_formscreen);
    }
    /**
     * Replaces both the full list and the shown rows. selectData is left as it is.
     */
    public void setData(List<MeetingInfo> list){
        this.data=list;
        myAdapter.replaceData(data);
    }
}
