/*
 * Centered confirm-or-cancel dialog whose title, message and two button texts the caller sets
 * through the getters. Each button only forwards the tap to BtnClickListener, and neither button
 * closes the dialog, so the listener decides whether to dismiss.
 */
package com.ralrevia.salesmanagement.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralrevia.salesmanagement.R;

/**
 * 确定或取消对话框
 */
public class TwoBtnDiaolog extends Dialog {
    private Activity context;
    private TextView tv_title,tv_message,tv_leftBtn,tv_rightBtn;
    private BtnClickListener btnClickListener;
    public TwoBtnDiaolog(@NonNull Activity context) {
        super(context, R.style.CommonDialog);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_twobtn);
        DisplayMetrics d = new DisplayMetrics();
        this.getWindow().setGravity(Gravity.CENTER);
        context.getWindowManager().getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        // 85 percent of the display width, rounded down: a 1080-pixel-wide screen gives 918
        // pixels.
        attributes.width = (int) (d.widthPixels * 0.85);
        this.getWindow().setAttributes(attributes);
        initView();
    }
    private void initView(){
        tv_title=findViewById(R.id.tv_title);
        tv_message=findViewById(R.id.tv_content);
        tv_leftBtn=findViewById(R.id.tv_leftBtn);
        tv_rightBtn=findViewById(R.id.tv_rightBtn);
        // Without a listener the buttons do nothing and do not close the dialog either.
        tv_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnClickListener!=null){
                    btnClickListener.leftClick();
                }
            }
        });
        tv_rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnClickListener!=null){
                    btnClickListener.rightClick();
                }
            }
        });
    }
    public void setBtnClickListener(BtnClickListener listener){
        btnClickListener=listener;
    }
    /**
     * Each getter returns null until onCreate has run, so the caller must show the dialog before
     * setting texts through them.
     */
    public TextView getTv_title() {
        return tv_title;
    }

    public TextView getTv_message() {
        return tv_message;
    }

    public TextView getTv_leftBtn() {
        return tv_leftBtn;
    }

    public TextView getTv_rightBtn() {
        return tv_rightBtn;
    }

    /**
     * leftClick and rightClick match tv_leftBtn and tv_rightBtn; the caller decides which one
     * means confirm.
     */
    public interface BtnClickListener{
        void leftClick();
        void rightClick();
    }
}
