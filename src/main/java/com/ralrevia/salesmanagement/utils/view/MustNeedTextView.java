/*
 * A label for a required field: it prefixes a red asterisk to its text.
 */
package com.ralrevia.salesmanagement.utils.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 必填项标题：文字前加红色 *
 */
public class MustNeedTextView extends AppCompatTextView {
    public MustNeedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // By this point super has already read the XML text, so the star goes in front of it.
        SpannableStringBuilder text = new SpannableStringBuilder("*").append(getText());
        // The span covers only index 0, the asterisk. A later setText replaces the whole text,
        // star included.
        text.setSpan(new ForegroundColorSpan(0xFFFF453A), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
    }
}
