/*
 * Shows a title and a body read from the fragment arguments, plus a close button that dismisses
 * it. The three-argument constructor fills those arguments, and the context it receives is not
 * stored.
 */
package com.ralrevia.salesmanagement.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralrevia.salesmanagement.R;

/**
 * 显示一段短信内容（包厢预订短信/取消预订短信）
 */
public class ShowMessageDialog extends DialogFragment {
    /**
     * The fragment manager uses this constructor when it recreates the dialog. The saved arguments
     * bundle is restored with it, so the title and content still show.
     */
    public ShowMessageDialog() {
    }

    public ShowMessageDialog(String title, String content, Context context) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_showmessage, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(getArguments().getString("title"));
        ((TextView) view.findViewById(R.id.tv_content)).setText(getArguments().getString("content"));
        view.findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        return view;
    }
}
