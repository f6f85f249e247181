/*
 * Bottom dialog offering camera, gallery and cancel rows, plus a view-avatar row when asked for.
 * Each tap closes the dialog and then reports the chosen row as one of four int codes. The caller
 * decides on the optional row in the constructor and receives the code through DialogListener. The
 * listener is read at tap time, so it can be set before or after show(); without one, a tap only
 * closes the dialog.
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

public class PhotoSelectDialog extends Dialog {
    /**
     * The four codes are distinct, so a listener can switch on them.
     */
    public static final int OPEN_CAMERA=1;
    public static final int OPEN_GALLERY=2;
    public static final int CANCLE=3;
    public static final int CHECK_HEAD=4;//查看头像
    private Activity context;
    private DialogListener dialogListener;
    /**
     * Fixed at construction; initView reads it once when the dialog is created.
     */
    private boolean showCheckHead;
    private TextView tv_checkHead;
    public PhotoSelectDialog(@NonNull Activity context,boolean showCheckHead) {
        super(context, R.style.CommonDialog);
        this.context=context;
        this.showCheckHead=showCheckHead;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photoselect);
        // Gravity bottom, with the width set to the display width in pixels.
        DisplayMetrics d = new DisplayMetrics();
        this.getWindow().setGravity(Gravity.BOTTOM);
        context.getWindowManager().getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.width =d.widthPixels;
        this.getWindow().setAttributes(attributes);
        initView();
    }
    public void setDialogListener(DialogListener dialogListener){
        this.dialogListener=dialogListener;
    }
    private void initView() {
        tv_checkHead=findViewById(R.id.tv_checkHead);
        // GONE rather than INVISIBLE, so the hidden row takes no space.
        if (showCheckHead){
            tv_checkHead.setVisibility(View.VISIBLE);
        }else {
            tv_checkHead.setVisibility(View.GONE);
        }
        tv_checkHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row dismisses first and reports afterwards.
                dismiss();
                if (dialogListener!=null){
                    dialogListener.click(CHECK_HEAD);
                }
            }
        });
        findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogListener!=null){
                    dialogListener.click(OPEN_CAMERA);
                }
            }
        });
        findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogListener!=null){
                    dialogListener.click(OPEN_GALLERY);
                }
            }
        });
        // The listener receives CANCLE only from this row; closing the dialog any other way sends
        // no code.
        findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogListener!=null){
                    dialogListener.click(CANCLE);
                }
            }
        });
    }

    public  interface  DialogListener{
        void click(int clickId);
    }

}
