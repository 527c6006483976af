/*
 * Shows a web page in full screen: the activity styles the status bar for the running Android
 * version, inflates its layout, finds the WebView and loads the call-center address from Constants
 * into it.
 */
package com.tallalia.dulaimi.main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.utils.Constants;

public class CallCenterActivity extends Activity {
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //低版本状态栏设为黑色，高版本使用浅色状态栏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_call_center);
        // This lookup must come after setContentView, or webview is null and the load fails.
        webview = (WebView) findViewById(R.id.webview);
        setWebView(Constants.CALL_CENTER);
    }

    private void setWebView(String url) {
        webview.loadUrl(url);
    }

}
