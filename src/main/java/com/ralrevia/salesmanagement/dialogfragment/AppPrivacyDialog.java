/*
 * Shows a centered privacy-policy prompt with cancel and confirm buttons, and a sentence whose
 * policy title opens an in-app web page. onCreateDialog inflates the layout, wires both buttons to
 * the AskClickListenr set through setAskClickListenr, and styles the title with a colored
 * clickable span. onStart and onResume then adjust the window of the AlertDialog it returns.
 */
package com.ralrevia.salesmanagement.dialogfragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.WebViewActivity;
import com.ralrevia.salesmanagement.utils.DensityUtil;

public class AppPrivacyDialog extends DialogFragment {
    private TextView cancel, confirm, content;
    private AskClickListenr listenr;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_app_privacy, null);
        cancel = view.findViewById(R.id.cancel);
        confirm = view.findViewById(R.id.confirm);

        content = view.findViewById(R.id.content);
        // Without LinkMovementMethod, the ClickableSpan set below would never receive taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons act only once a listener is set. Without one, a tap neither
                // notifies anyone nor dismisses the dialog.
                if (listenr != null) {
                    listenr.onCancel();
                    dismiss();
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenr != null) {
                    listenr.onConfirm();
                    dismiss();
                }

            }
        });

        String text = "阅读完整的《隐私政策》了解详细内容！";
        SpannableString spannableString = new SpannableString(text);
        // Offsets 5 to 11 (end exclusive) cover the six characters of the bracketed policy title
        // 《隐私政策》, so the color and the click span apply to exactly that title.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#EAB96A")), 5, 11, 0);
        spannableString.setSpan(new MyClickSpan(), 5, 11, 0);

        content.setText(spannableString);

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // A transparent window background removes the default dialog frame around the inflated
        // view.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets a fixed size of 300 by 420 dp, converted to pixels and applied on resume once the
        // window exists.
        getDialog().getWindow().setLayout(DensityUtil.dp2px(300), DensityUtil.dp2px(420));

    }

    public void setAskClickListenr(AskClickListenr listenr) {
        this.listenr = listenr;
    }


    public interface AskClickListenr {
        void onCancel();

        void onConfirm();
    }

    /**
     * This class is inner rather than static, so onClick can call the fragment's getContext and
     * startActivity.
     */
    class MyClickSpan extends ClickableSpan {

        /**
         * super.updateDrawState is not called, so the span takes neither the link color nor the
         * link underline. The visible color comes from the ForegroundColorSpan on the same range.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            //去掉下划线
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View view) {
            //开启webview隐私协议页面
            Bundle bundle = new Bundle();
            // Passes the page title and address to WebViewActivity as the title and url extras.
            bundle.putString("title", "隐私协议");
            bundle.putString("url", "http://bucket.example/policy.html" );
            Intent intent = new Intent();
            intent.setClass(getContext(), WebViewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
