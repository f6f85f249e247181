/*
 * Gives every screen a shared shell. onCreate sets activity_base, inflates the subclass layout
 * into base_content, wires the title bar and network-error views, creates the loading dialog,
 * registers the model, view and activity with the presenter when there is one, records the
 * activity in ActivityManager and finally calls initView. Subclasses supply getLayoutId and
 * initView and may override the status-bar hooks read by setStatusBar. onDestroy dismisses the
 * dialog, destroys the presenter and clears the disposables collected by addSubscribe.
 */
package com.ralrevia.salesmanagement.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.utils.ActivityManager;
import com.ralrevia.salesmanagement.utils.LogUtil;
import com.ralrevia.salesmanagement.utils.StatusBarUtil;
import com.ralrevia.salesmanagement.utils.dialog.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Activity基类
 *
 * @param <P>
 */

public abstract class BaseActiviy<M extends BaseModel, V extends BaseView, P extends BasePresenter> extends AppCompatActivity implements BaseMvp<M, V, P>, View.OnClickListener {

    /**
     * Null when createPresenter returns null, so subclasses must check it before use.
     */
    protected P presenter;
    /**
     * Created lazily by addSubscribe; stays null if nothing was ever added.
     */
    private CompositeDisposable compositeDisposable;
    protected TextView tv_righttext, tv_lefttext;
    /**
     * Exists from onCreate until onDestroy sets it to null; showLoading and hideLoading check for
     * null.
     */
    private LoadingDialog loadingDialog;
    private RelativeLayout rl_netError, rl_title;  //网络异常布局，自定义标题栏
    protected ImageView iv_back, iv_titleRight, iv_titleRight2, iv_titleRight3; //返回按钮和右侧图片
    private TextView tv_title;
    private ImageView iv_netError;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initBaseView, whose findViewById calls look for views in this base layout.
        setContentView(R.layout.activity_base);
        //设置状态栏
        setStatusBar();
        initBaseView();
        loadingDialog = new LoadingDialog(this);
        // The model and view are registered and the activity field is set before
        // presenter.onStart, so onStart can use all three.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.registerModel(createModel());
            presenter.registerView(createView());
            presenter.activity = this;
            presenter.onStart();
        }
        ActivityManager.getInstance().addActivity(this);
        // Called last, so the subclass layout is already inflated and the presenter already
        // started when the subclass looks up views.
        initView();

    }

    /**
     * 设置内容布局参数
     */
    public void setContentViewlayoutParams() {

            // On SDK 19 and above, reads the system status_bar_height dimension (0 if the resource
            // is missing) and sizes base_content to the full display size with that height as top
            // margin. Below SDK 19 it does nothing.
            int resourceId = 0;
            int statusBarHeight = 0;
            if (Build.VERSION.SDK_INT > 18) {  //19以下无法使用
                resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                        "android");

                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
                RelativeLayout.LayoutParams layoutParam = null;
                LinearLayout content = (LinearLayout) this.findViewById(R.id.base_content);
                layoutParam =
                        new RelativeLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(),
                                getWindowManager().getDefaultDisplay().getHeight());
                layoutParam.topMargin = statusBarHeight;
                content.setLayoutParams(layoutParam);

        }

    }

    private void initBaseView() {
        LogUtil.e("base", "initBaseView");
        LinearLayout content = (LinearLayout) this.findViewById(R.id.base_content);
        // A layout id of 0 means the subclass adds no content and only the base shell shows.
        if (getLayoutId() != 0) {
            View.inflate(this, getLayoutId(), content);
        }
        iv_netError = findViewById(R.id.iv_netError);
        rl_title = findViewById(R.id.rl_title);
        tv_title = findViewById(R.id.tv_title);
        tv_righttext = (TextView) findViewById(R.id.tv_rightText);
        tv_lefttext = (TextView) findViewById(R.id.tv_leftText);
        rl_netError = findViewById(R.id.rl_netError);
        iv_titleRight = findViewById(R.id.iv_titleRight);
        iv_titleRight2 = findViewById(R.id.iv_titleRight2);
        iv_titleRight3 = findViewById(R.id.iv_titleRight3);
        iv_back = findViewById(R.id.iv_titleBack);
        // Each title-bar view routes clicks to this activity's onClick; only the back button is
        // handled here, so subclasses override onClick for the others.
        iv_titleRight3.setOnClickListener(this);
        iv_titleRight2.setOnClickListener(this);
        tv_righttext.setOnClickListener(this);
        iv_titleRight.setOnClickListener(this);
        tv_lefttext.setOnClickListener(this);
        iv_back.setOnClickListener(this);


    }


    /**
     * Setting text also makes the right-hand text visible; nothing here hides it again.
     */
    public void setRigthText(String text) {
        tv_righttext.setText(text);
        tv_righttext.setVisibility(View.VISIBLE);

    }

    public void showTitle(boolean isVisi) {
        if (isVisi) {
            rl_title.setVisibility(View.VISIBLE);
        } else {
            rl_title.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public abstract int getLayoutId();

    public abstract void initView();

    /**
     * The base activity reports false unless a subclass overrides it.
     */
    public boolean isLogin() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before its reference is dropped, so a showing dialog is not left
        // attached to the finishing window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        if (presenter != null)
            presenter.destroy();
        if (compositeDisposable != null) {
            // clear disposes every subscription added through addSubscribe, which stops callbacks
            // after the screen is gone.
            compositeDisposable.clear();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button has a case; it finishes this activity.
        switch (v.getId()) {
            case R.id.iv_titleBack:
                ActivityManager.getInstance().currentActivity();
                finish();
                break;

        }
    }

    public void startActivty(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);

    }

    public void startActivty(Class<?> activity, Bundle bundle) {
        Intent intent = new Intent(this, activity);
        // The bundle's entries are copied into the intent's extras for the started activity to
        // read.
        intent.putExtras(bundle);
        startActivity(intent);

    }

    public void startActivityForResult(Class<?> activity, Bundle bundle,int requestCode) {
        Intent intent = new Intent(this, activity);
        intent.putExtras(bundle);
        startActivityForResult(intent,requestCode);

    }
    public void startActivityForResult(Class<?> activity,int requestCode) {
        Intent intent = new Intent(this, activity);
        startActivityForResult(intent,requestCode);

    }

    /**
     * 隐藏软件盘
     *
     * @param v
     */
    public void hideSoftKeyboard(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideSoftKeyboard() {
        // Returns without doing anything when no view has focus, because there is no window token
        // to pass.
        if(getCurrentFocus()==null){
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }


    public void showLoading() {
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();

            }
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

        }
    }

    protected void addSubscribe(Disposable subscribe) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(subscribe);
    }

    /**
     * Shows the network-error layout; this class never hides it again.
     */
    public void showNetError() {
        rl_netError.setVisibility(View.VISIBLE);
    }

    /**
     * 是否使用黑色字体状态栏风格
     *
     * @return true 使用，false 不使用，默认true
     */
    protected boolean isUseBlackFontWithStatusBar() {
        return true;
    }

    /**
     * 是否全屏显示
     *
     * @return true 使用，false 不使用，默认false
     */
    protected boolean isUseFullScreenMode() {
        return false;
    }

    protected int getStatusBarColor() {
        return R.color.common_bg;
    }

    private void setStatusBar() {
        // Status-bar styling applies only on API 23 (M) and above; older versions keep the default
        // bar. Full-screen mode makes the bar transparent, otherwise getStatusBarColor is applied,
        // and dark icons are requested when isUseBlackFontWithStatusBar returns true.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (isUseFullScreenMode()) {
                StatusBarUtil.transparencyBar(this);
            } else {
                StatusBarUtil.setStatusBarColor(this, getStatusBarColor());
            }

            if (isUseBlackFontWithStatusBar()) {
                StatusBarUtil.setLightStatusBar(this, true, isUseFullScreenMode());
            }
        }
    }
}
