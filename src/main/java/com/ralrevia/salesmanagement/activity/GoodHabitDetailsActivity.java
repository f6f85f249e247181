/*
 * Shows one good-habit record, fetched by the id in the launching intent, and lets the user share
 * or save a snapshot of its card. onCreate registers with the WeChat SDK after the base setup, and
 * share sends the card snapshot through the resulting api handle. getMessageList writes the name,
 * week, title and content directly into their views. For four statistic strings it also strips the
 * braces around a value and draws that value bold in a dark colour. save writes the same snapshot
 * as a JPEG to external storage and asks the media scanner to index it.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.MessageTypeBean;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.ralrevia.salesmanagement.utils.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;

public class GoodHabitDetailsActivity extends BaseActiviy {


    private TextView tv_name;
    private TextView tv_week;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_plan;
    private TextView tv_cust;
    private TextView tv_performance;
    private TextView tv_totalCustNum;
    private TextView tv_share;
    private TextView tv_save;
    /**
     * The same id is used to create the API handle, to register the app and to fill userOpenId in
     * each share request.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Set by initWechatShare, which onCreate calls; share depends on it.
     */
    private IWXAPI api;

    @Override
    public int getLayoutId() {
        return R.layout.activity_goodhabit;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public void initView() {
        showTitle(false);
        tv_name = (TextView) findViewById(R.id.name);
        tv_week = (TextView) findViewById(R.id.week);
        tv_title = (TextView) findViewById(R.id.title);
        tv_content = (TextView) findViewById(R.id.content);
        tv_plan = (TextView) findViewById(R.id.plan);
        tv_cust = (TextView) findViewById(R.id.cust);
        tv_performance = (TextView) findViewById(R.id.performance);
        tv_totalCustNum = (TextView) findViewById(R.id.totalCustNum);
        tv_share = findViewById(R.id.share);
        tv_save = findViewById(R.id.save);
        tv_share.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        // Loads the record as soon as the views are bound, because the response writes straight
        // into these fields.
        getMessageList();
        findViewById(R.id.back).setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.save:
                save();
                break;

            case R.id.share:
                share();
                break;
        }
    }

    public void share() {

        // Takes the card snapshot through the view's drawing cache; save captures the same view in
        // the same way.
        View v = findViewById(R.id.cardview);
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());

        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // 设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        // 构造一个请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each request is tagged "img" and sent to a chat session (scene 0).
        req.transaction = "img";
        req.message = msg;
        req.scene = 0; // SendMessageToWX.Req.WXSceneSession; 表示分享到会话
        req.userOpenId = APP_ID;

        // 发送到微信
        api.sendReq(req);
    }

    public void save() {
        // Returns early when ButtonUtils.isFastDoubleClick reports a repeat tap.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        View v = findViewById(R.id.cardview);
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());
        // Returns silently, with no toast, when no bitmap was produced.
        if (bmp == null) {
            return;
        }
        try {
            // The file goes to the root of external storage. Its name is "screenshot" followed by
            // the current millisecond count, which keeps saves made at different moments from
            // overwriting each other.
            String sDCIMCamera = Environment.getExternalStorageDirectory().getPath();
            String fileName = "screenshot" + System.currentTimeMillis() + ".jpg";
            String pathImage = sDCIMCamera + File.separator + fileName;
            File file = new File(pathImage);
            FileOutputStream fos = new FileOutputStream(file);
            // The snapshot is written as JPEG at quality 80, and the stream is flushed and closed
            // before the media scan runs.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
            Uri localUri = Uri.fromFile(file);
            // The scan broadcast for this single file lets gallery apps see the new image.
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
            sendBroadcast(localIntent);
            ToastUtils.showShort("图片已保存到" + pathImage);
            Log.d("zh", "存储完成");
        } catch (Exception e) {
            // Any exception in the write, such as an I/O error, is logged and ends in the failure
            // toast instead of crashing the screen.
            Log.e("zh", "存储失败", e);
            ToastUtils.showShort("图片保存失败");
            }
    }

    public void getMessageList() {
        // When the extra is missing, the lookup uses id 0.
        int id = getIntent().getIntExtra("id",0);
        RetrofitServiceManager
                .getInstance(GoodHabitDetailsActivity.this).creat(ApiService.class)
                .getGoodHabit(id)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<MessageTypeBean.DataDTO>(GoodHabitDetailsActivity.this,false) {

                    @Override
                    protected void onSuccess(MessageTypeBean.DataDTO data) {
                       tv_name.setText(data.getUsername());
                       tv_week.setText(data.getTime());
                       tv_title.setText(data.getTitle());
                       tv_content.setText(data.getRemark());


                        // The brace marks the highlighted value. For "Plan {12} orders",
                        // indexOf("{") is 5 and indexOf("}") is 8, so end is 7. The stripped text
                        // is "Plan 12 orders", and the span [5,7) covers "12". The -1 accounts for
                        // the removed opening brace.
                        String plan = data.getPlanNum();
                        int start = plan.indexOf("{");
                        int end = plan.indexOf("}")-1;
                        String orderNumStr = plan.replace("{","").replace("}","");
                        SpannableString spannableStringOrderNum = new SpannableString(orderNumStr);
                        spannableStringOrderNum.setSpan(new ForegroundColorSpan(Color.parseColor("#212121")),start,end,0);
                        spannableStringOrderNum.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
                        //将处理好的内容设置到文本
                        tv_plan.setText(spannableStringOrderNum);

                        // The customer count string is handled the same way: the value between the
                        // braces is bolded and darkened after the braces are removed.
                        String cust = data.getCustNum();
                        int startCust = cust.indexOf("{");
                        int endCust = cust.indexOf("}")-1;
                        String orderCustNumStr = cust.replace("{","").replace("}","");
                        SpannableString spannableStringCust = new SpannableString(orderCustNumStr);
                        spannableStringCust.setSpan(new ForegroundColorSpan(Color.parseColor("#212121")),startCust,endCust,0);
                        spannableStringCust.setSpan(new StyleSpan(Typeface.BOLD), startCust, endCust, 0);
                        tv_cust.setText(spannableStringCust);

                        // The same brace handling is applied to the performance figure.
                        String preNum = data.getPerformance();
                        int startPreNum= preNum.indexOf("{");
                        int endPreNum = preNum.indexOf("}")-1;
                        String orderPreNumStr = preNum.replace("{","").replace("}","");
                        SpannableString spannableStringPreNum = new SpannableString(orderPreNumStr);
                        spannableStringPreNum.setSpan(new ForegroundColorSpan(Color.parseColor("#212121")),startPreNum,endPreNum,0);
                        spannableStringPreNum.setSpan(new StyleSpan(Typeface.BOLD), startPreNum, endPreNum, 0);
                        tv_performance.setText(spannableStringPreNum);

                        // The same brace handling is applied to the total customer count.
                        String totalNum = data.getTotalCustNum();
                        int startTotalNum= totalNum.indexOf("{");
                        int endTotalNum = totalNum.indexOf("}")-1;
                        String orderTotalNumStr = totalNum.replace("{","").replace("}","");
                        SpannableString spannableStringTotalNum = new SpannableString(orderTotalNumStr);
                        spannableStringTotalNum.setSpan(new ForegroundColorSpan(Color.parseColor("#212121")),startTotalNum,endTotalNum,0);
                        spannableStringTotalNum.setSpan(new StyleSpan(Typeface.BOLD), startTotalNum, endTotalNum, 0);
                        tv_totalCustNum.setText(spannableStringTotalNum);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base setup runs first, and then the WeChat handle is created for later share calls.
        super.onCreate(savedInstanceState);
        initWechatShare();
    }
    public void initWechatShare() {
        // Creates the API handle with APP_ID and registers the app with the SDK before any share
        // request can be sent.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
    }
}
