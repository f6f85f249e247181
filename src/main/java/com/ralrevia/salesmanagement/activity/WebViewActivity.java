/*
 * Shows a web page in a WebView: initView reads the "url" and "title" extras, configures the
 * WebView and loads the URL. Two further paths exist. getPolicy fetches a string over Retrofit and
 * puts it in tv_content. load renders an HTML fragment wrapped by getWebHtml, and the page then
 * reports its body height back through the "App" JavaScript bridge so resize can grow the WebView.
 * The handler field carries those resize calls onto the thread that created the activity.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Build;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebViewActivity extends BaseActiviy {
    private String url;
    private String title = "";
    private WebView webView;
    private TextView tv_content;
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper, the main
     * thread; resize relies on this to touch views.
     */
    private Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initView() {
        // Throws if the starting intent has no extras, so callers must supply both "url" and
        // "title".
        url = getIntent().getExtras().getString("url");
        title = getIntent().getExtras().getString("title");
        setTitle(title);
        tv_content = findViewById(R.id.tv_content);
        webView = findViewById(R.id.web);
        // Settings are applied before loadUrl so the first load already runs with JavaScript and
        // DOM storage on.
        setWebSetting();
        webView.loadUrl(url);
    }

    /**
     * Several settings are set more than once, and for each the last call below is the one in
     * effect: cache mode ends as LOAD_NO_CACHE and zoom support ends as true.
     */
    private void setWebSetting() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(-1);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(false);
        //设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(-1);
        }
        // 是否保存表单数据
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置JS可以开启窗口
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //设置WEBVIEW不保存表单数据
        webSettings.setSaveFormData(false);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        //设置运行JS弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }


    private void getPolicy() {
        // The body is requested as a String. Retrofit gives a null body for an unsuccessful
        // status, which clears tv_content, while onFailure leaves the text unchanged.
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getOkhttpPolicy().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String result = response.body();

                // runOnUiThread runs the block at once when already on the UI thread and posts it
                // otherwise, so setText always happens on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_content.setText(result);
                    }
                });
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    private void load(String act) {
        // After each page finishes, injected JavaScript measures the body height and passes it to
        // App.resize. That name resolves only because the bridge is registered below, before the
        // HTML is loaded.
        webView.setWebViewClient(new WebViewClient() {

                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         view.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
                                         super.onPageFinished(view, url);
                                     }
                                 }
        );
        // Fixed at 100 percent so the device font-size setting does not scale the page text or the
        // height it reports.
        webView.getSettings().setTextZoom(100);
        webView.addJavascriptInterface(this, "App");
        // With a null base URL the fragment has no origin, so relative links and image paths in
        // the content have nothing to resolve against.
        webView.loadDataWithBaseURL(null, getWebHtml(act), "text/html", "UTF-8", null);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Wraps the content in a page with a fixed, non-scalable viewport, no margins except 10px on
     * the body sides, and images capped at the screen width; the content is inserted as given.
     */
    public String getWebHtml(String content) {
        String html = "<!doctype html> <html lang=\"en\"><head>\n" +
                "    <meta charset=\"UTF-8\">\n" +
                "    <meta name=\"viewport\"\n" +
                "          content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\">\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n" +
                "    <title></title>\n" +
                "</head><style>*{margin:0;padding:0;}img{max-width: 100%; width:auto; height:auto;}body{font-size:'12px';margin:0 10px}</style></head><body>" + content + "</body></html>";
        return html;
    }

    /**
     * Page JavaScript calls this off the main thread, so the layout change is posted through
     * handler. The height arrives in CSS pixels and is converted to physical pixels with 500
     * added: a height of 400 at density 2.0 gives 400*2+500 = 1300px, with the width set to the
     * full screen width. A height of 0 leaves the layout unchanged.
     */
    @JavascriptInterface
    public void resize(final float height) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (height != 0) {
                    webView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density) + 500));
                }
            }
        });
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
