/*
 * Shows a bottom-anchored, full-width sheet that offers manual or automatic entry of a new
 * business lead, and reports the choice as an integer to the listener set through setListener.
 * onCreateView restyles the dialog window and wires the three text buttons to this fragment's
 * onClick. onResume stretches the window to the screen width, and every tap closes the sheet.
 */
package com.ralrevia.salesmanagement.dialogfragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralrevia.salesmanagement.R;

/**
 * 新增商机方式
 */
public class AddBusinessDialogFragment extends DialogFragment implements View.OnClickListener {

    public onAddTypeOnClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_business_orc, container, false);
        // The window settings are applied here, before the view is returned, because
        // requestFeature must run before the dialog's content is set.
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM|Gravity.CENTER;
        attributes.windowAnimations = R.style.bottomSheet_animation;
        getDialog().getWindow().setAttributes(attributes);
        getDialog().getWindow().requestFeature (Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView(inflate);
        return inflate;
    }


    public void initView(View view){
        TextView tv_manual = view.findViewById(R.id.manual);
        TextView tv_auto = view.findViewById(R.id.auto);
        TextView tv_cancel = view.findViewById(R.id.cancel);
        tv_manual.setOnClickListener(this);
        tv_auto.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    public void setListener(onAddTypeOnClickListener listener) {
        this.listener = listener;
    }

    //自适应大小
    @Override
    public void onResume() {
        super.onResume();
        // This runs on each resume, after the dialog window exists. The width is set from the
        // current display width in pixels, and the height follows the content.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        getDialog().getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        // Manual maps to 1 and automatic to 0. Cancel calls no listener, and every branch falls
        // through to dismiss.
        switch (view.getId()){
            case R.id.manual:
                listener.onClick(1);
                break;
            case R.id.auto:
                listener.onClick(0);
                break;
            case R.id.cancel:
                break;
            }
        dismiss();
    }

    public interface onAddTypeOnClickListener{
        /**
         * @param type 0-自动 1-手动
         */
        void onClick(int type);
    }

}
