/*
 * Shows one image with Glide, loaded either from a "url" intent extra or from a Bitmap posted as a
 * sticky BitmapEvent on the default EventBus. The activity registers with the bus in initView and
 * unregisters in onDestroy.
 */
package com.ralrevia.salesmanagement.activity;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.event.BitmapEvent;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoPreviewActivity extends BaseActiviy {

    private ImageView img;

    @Override
    public int getLayoutId() {
        return R.layout.activity_photopreview;
    }

    @Override
    public void initView() {
        setTitle("查看图片");
        img = findViewById(R.id.img);
        EventBus.getDefault().register(this);
        String url = getIntent().getStringExtra("url");
        // An absent or empty url skips the load and leaves the image to the event.
        if (url != null && !TextUtils.isEmpty(url)) {
            Glide.with(this).load(url).into(img);
        }
    }

    /**
     * Because the event is sticky, one posted before this screen opened still arrives when the
     * activity registers. MAIN mode runs the Glide call on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void setImg(BitmapEvent bitmapEvent) {
        Glide.with(this).load(bitmapEvent.getBitmap()).into(img);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }
}
