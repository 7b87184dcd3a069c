/*
 * Shows a local HTML page bundled in the app's assets in a full-screen WebView, with a progress
 * bar while it loads and a back control that closes the screen. onCreate sets the window flags and
 * layout, wires the back control, looks up the views and then calls LoadUrl. LoadUrl starts the
 * load and attaches two inner clients, one of which shows the progress bar when a page starts and
 * hides it when it finishes. Those clients read the progressbar field, so it must be assigned
 * before LoadUrl runs.
 */
package com.ixvitro.sleep.dialog;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.jinxun.shuim.R;

public class YisiActivity extends AppCompatActivity {

    WebView webView;
    String url = "file:///android_asset/prvia";
    ProgressBar progressbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen from dimming or locking while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature must run before setContentView, because the framework rejects it
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_yinsi);
        // initUi looks up views, so it has to run after the layout is set on the line above.
        initUi();
        // Assigned before LoadUrl because the page-start and page-finish callbacks use it.
        progressbar = findViewById(R.id.progressbar);

        webView = findViewById(R.id.webview);


        LoadUrl();


    }


    public void LoadUrl() {

        webView.loadUrl(url);

        WebChromeClient wvcc = new HMWebChromeClient();
        webView.setWebChromeClient(wvcc);
        WebViewClient wvc = new HMWebViewClient();
        webView.setWebViewClient(wvc);


        // A one-percent initial scale, combined with overview mode and a wide viewport below,
        // makes the page open zoomed out to fit its width.
        webView.setInitialScale(1);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This setting exists only from Lollipop on.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reloading on every pause restarts the page load, so onPageStarted fires again and the
        // progress bar stays visible until that load finishes.
        webView.reload();
    }


    /**
     * 页面开始加载时显示进度条，加载完成后隐藏。
     */
    private class HMWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);


            // INVISIBLE hides the bar but keeps its space in the layout, so the page does not
            // shift when loading ends.
            progressbar.setVisibility(View.INVISIBLE);

        }
    }


    /**
     * WebChromeClient 实现访问浏览器通知，如网页进展，网页标题，全屏视频和加载 javascript 警报对话框。
     */
    private class HMWebChromeClient extends WebChromeClient {
        /**
         * Only defers to the default behaviour; the progress bar is driven by page start and
         * finish, not by the percentage.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }


    }

    /**
     * Assigned in initUi, which onCreate calls right after setContentView.
     */
    RelativeLayout back;


    private void initUi() {
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this activity and returns to whatever screen opened it.
                finish();
            }
        });
    }
}
