/*
 * Binds message entries to cards that show a time, title and subtitle plus four summary lines.
 * Each summary string marks one part with braces. The braces are stripped, and that part is drawn
 * bold in a set color. The same steps are repeated for the plan, customer, performance and
 * total-customer lines.
 */
package com.ralrevia.salesmanagement.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.MessageTypeBean;

import java.util.List;

public class GoodHabitMessageAdapter extends BaseQuickAdapter<MessageTypeBean.DataDTO, BaseViewHolder> {
    public GoodHabitMessageAdapter(List<MessageTypeBean.DataDTO> data) {
        super(R.layout.item_goodhabit, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageTypeBean.DataDTO item) {

        helper.setText(R.id.title_time, item.getTime());
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.time, item.getSubTitle());

        // 花括号内的文字加粗并着色,括号本身去掉
        String planNumStr=item.getPlanNum();
        // Indices come from the raw string before stripping. Start is where "{" was, which is
        // where the marked text begins once the brace is gone. End is the index of "}" minus one
        // for the removed "{", giving the exclusive span end. For "a{12}b", start 1 and end 3 span
        // "12" in "a12b".
        int start=planNumStr.indexOf("{");
        int end=planNumStr.indexOf("}")-1;
        // replace strips every brace, so the string must hold exactly one "{" before one "}". A
        // missing brace gives negative indices, which setSpan rejects.
        planNumStr=planNumStr.replace("{","");
        planNumStr=planNumStr.replace("}","");

        SpannableString spannableString = new SpannableString(planNumStr);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#212121")), start, end, 0);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
        helper.setText(R.id.plan,spannableString);

        String custNumStr=item.getCustNum();
        start=custNumStr.indexOf("{");
        end=custNumStr.indexOf("}")-1;
        custNumStr=custNumStr.replace("{","");
        custNumStr=custNumStr.replace("}","");
        // A new SpannableString is made for each line, so spans from the previous line do not
        // carry over.
        spannableString = new SpannableString(custNumStr);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#212121")), start, end, 0);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
        helper.setText(R.id.cust,spannableString);


        String performanceStr=item.getPerformance();
        start=performanceStr.indexOf("{");
        end=performanceStr.indexOf("}")-1;
        performanceStr=performanceStr.replace("{","");
        performanceStr=performanceStr.replace("}","");
        spannableString = new SpannableString(performanceStr);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#212121")), start, end, 0);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
        helper.setText(R.id.performance,spannableString);

        String totalCustNumStr=item.getTotalCustNum();
        start=totalCustNumStr.indexOf("{");
        end=totalCustNumStr.indexOf("}")-1;
        totalCustNumStr=totalCustNumStr.replace("{","");
        totalCustNumStr=totalCustNumStr.replace("}","");
        spannableString = new SpannableString(totalCustNumStr);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#212121")), start, end, 0);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
        helper.setText(R.id.totalCustNum,spannableString);
    }
}
