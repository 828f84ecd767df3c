/*
 * Activity that opens a WebView on one of three fixed pages, chosen by the int extra I0. The
 * values 9 and 10 pick their own pages, and any other value falls back to the default. Zoom with
 * built-in controls, JavaScript and plugins are enabled, and a WebChromeClient is attached before
 * loading.
 */
package com.evtelix;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

@TargetApi(8)
public class webview1 extends Activity {
    private int app;

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(8)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() returns null when the intent has no extras, so every launcher must put I0.
        Bundle bundle = this.getIntent().getExtras();
        app = bundle.getInt("I0");

        setContentView(R.layout.webview1);


        String myURL = "https://www.twse.com.tw";
        if (app == 9) myURL = "https://news.cnyes.com/news/cat/headline?exp=a";
            else
                if(app==10)  myURL="https://www.cnyes.com/stockQ/GlobalIndex";

        WebView myBrowser=(WebView) findViewById(R.id.webView1);
        WebSettings websettings=myBrowser.getSettings();
        websettings.setSupportZoom(true);
        websettings.setBuiltInZoomControls(true);  //顯示放大縮小controller
        websettings.setJavaScriptEnabled(true);  //允許javascript執行
        websettings.setPluginState(WebSettings.PluginState.ON);  //允許使用plugin
        myBrowser.setWebChromeClient(new WebChromeClient());

        myBrowser.loadUrl(myURL);
    }
}
