/*
 * Shows a swipeable pager of image URLs delivered by a sticky ImageUrlEvent, with a
 * "position/total" title that follows the visible page.
 */
package com.ralrevia.salesmanagement.activity;

import androidx.viewpager2.widget.ViewPager2;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.UrlPhotoViewPagerAdapter;
import com.ralrevia.salesmanagement.event.ImageUrlEvent;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreviewUrlPhotoActivity extends BaseActiviy {

    private List<String> urls = new ArrayList<>();
    private ViewPager2 vp;
    int sum;
    int current = 1;
    private UrlPhotoViewPagerAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_viewpager;
    }

    /**
     * Sticky delivery happens while initView registers, so urls, sum and current are filled before
     * the title and adapter are built; urls appends, so a second event adds to the list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getPhotoBitmaps(ImageUrlEvent event) {
        urls.addAll(event.getUrls());
        sum = urls.size();
        current = event.getCurrent();
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        vp = findViewById(R.id.viewpager);
        // current is zero-based, so opening at index 2 of 5 images shows "3/5".
        setTitle((current + 1) + "/" + sum);
        adapter = new UrlPhotoViewPagerAdapter(urls);
        vp.setAdapter(adapter);
        vp.setCurrentItem(current, false);
        vp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // position is zero-based too, hence the +1 on each page change.
                setTitle((position + 1) + "/" + sum);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration lasts from initView until the screen is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }
}
