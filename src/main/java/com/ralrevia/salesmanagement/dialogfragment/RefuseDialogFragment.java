/*
 * Collects a rejection remark and reports it through EventBus rather than a callback. The event
 * carries the fragment tag and the "position" argument so subscribers can match the remark to what
 * was rejected. The dialog itself keeps no state beyond its text field.
 */
package com.ralrevia.salesmanagement.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.event.RefuseRemarkEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 审批拒绝理由；确定后以 RefuseRemarkEvent(理由, tag "single"/"all", 参数 position) 回传
 */
public class RefuseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_refuse, container, false);
        EditText et_remark = view.findViewById(R.id.et_remark);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // Position is 0 both when there are no arguments and when the key is missing. The
            // remark is posted as typed, even if empty.
            int position = getArguments() == null ? 0 : getArguments().getInt("position");
            EventBus.getDefault().post(new RefuseRemarkEvent(et_remark.getText().toString(), getTag(), position));
            dismiss();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog window exists by then. Width is 85% of the screen, so
        // a screen 1080 px wide gives 918 px; height wraps the content.
        getDialog().getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
