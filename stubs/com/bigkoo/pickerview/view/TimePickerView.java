// Stand-in for Android-PickerView 4.1 TimePickerView: a Dialog showing the held date (setDate, else now, kept in the range) with 取消 and 确定; 确定 hands the date to onTimeSelect.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimePickerView {
    private static final String[] PARTS = {"yyyy", "-MM", "-dd", " HH", ":mm", ":ss"};
    private final TimePickerBuilder b;
    private Calendar date;
    private Dialog dialog;
    private TextView dateText;

    public TimePickerView(TimePickerBuilder builder) {
        b = builder;
        date = builder.date;
    }

    public void setDate(Calendar date) {
        this.date = date;
        if (dateText != null) dateText.setText(format());
    }

    /** The date the picker holds: the one set, else now, moved into the range if given. */
    public Calendar getDate() {
        Calendar c = date != null ? date : Calendar.getInstance();
        if (b.startDate != null && c.before(b.startDate)) c = b.startDate;
        if (b.endDate != null && c.after(b.endDate)) c = b.endDate;
        return c;
    }

    private String format() {
        StringBuilder p = new StringBuilder();
        for (int i = 0; i < PARTS.length; i++) if (b.type[i]) p.append(PARTS[i]);
        return new SimpleDateFormat(p.toString().trim(), Locale.getDefault()).format(getDate().getTime());
    }

    /**
     * Unlike the library, which shows scrollable wheels for the chosen fields, this stub shows the
     * held date as one formatted line. The user cannot change the date here, so only setDate
     * changes it.
     */
    public void show() {
        if (dialog == null) {
            dialog = new Dialog(b.context);
            LinearLayout root = new LinearLayout(b.context), bar = new LinearLayout(b.context);
            root.setOrientation(LinearLayout.VERTICAL);
            Button cancel = new Button(b.context), submit = new Button(b.context);
            TextView title = new TextView(b.context);
            cancel.setText("取消");
            cancel.setTextColor(b.cancelColor);
            cancel.setOnClickListener(v -> dismiss());
            title.setText(b.title);
            title.setGravity(Gravity.CENTER);
            submit.setText("确定");
            submit.setOnClickListener(v -> {
                b.listener.onTimeSelect(getDate().getTime(), null);
                dismiss();
            });
            bar.addView(cancel);
            bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
            bar.addView(submit);
            dateText = new TextView(b.context);
            dateText.setGravity(Gravity.CENTER);
            dateText.setTextSize(b.contentTextSize);
            root.addView(bar);
            root.addView(dateText);
            dialog.setContentView(root);
        }
        dateText.setText(format());
        dialog.show();
    }

    public boolean isShowing() { return dialog != null && dialog.isShowing(); }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
