/*
 * Shows a centred dialog with a title and a list of strings, sized to 70% of the screen width.
 * onCreate sets the layout and window size and then builds the list. setData fills the title and
 * rows afterwards, so it needs onCreate to have run first.
 */
package com.ralrevia.salesmanagement.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.FormTipsInfoAdapter;

import java.util.ArrayList;
import java.util.List;

public class FormInfoDiaolog extends Dialog {
    /**
     * Kept as an Activity because onCreate reads the screen size through its window manager.
     */
    private Activity context;
    private TextView tv_title;
    private RecyclerView recyclerView;
    private List<String> data=new ArrayList<>();
    private FormTipsInfoAdapter formTipsInfoAdapter;
    public FormInfoDiaolog(@NonNull Activity context) {
        super(context, R.style.CommonDialog);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_forminfo);
        DisplayMetrics d = new DisplayMetrics();
        // The window settings are changed after setContentView, and setAttributes applies the new
        // width.
        getWindow().setGravity(Gravity.CENTER);
        context.getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = getWindow().getAttributes();  // 获取对话框当前的参数值
        // Truncates to int. A 1080-pixel-wide screen gives a 756-pixel dialog.
        p.width = (int) (d.widthPixels * 0.7); // 宽度设置为屏幕的0.7
        getWindow().setAttributes(p);     //设置生效
        initView();
    }
    private void initView(){
        tv_title=findViewById(R.id.tv_title);
        recyclerView=findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        formTipsInfoAdapter=new FormTipsInfoAdapter(data);
        recyclerView.setAdapter(formTipsInfoAdapter);
    }
    /**
     * tv_title and the adapter are only assigned in initView, so this must follow onCreate, that
     * is, after show. The empty-string concatenation turns a null title into the text "null".
     */
    public void setData(String title,List<String> data){
        tv_title.setText(""+title);
        formTipsInfoAdapter.replaceData(data);
    }
}
