/*
 * Activity that loads a news page in a WebView, with a number in the URL computed by DayofWeekC
 * from globals.TDate. A modal ProgressDialog is held in a field shared by onCreate, the
 * WebViewClient callbacks and onDestroy. It is shown at start and again on each link followed
 * inside the view, and dismissed when a page finishes.
 */
package com.evtelix;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@TargetApi(8)
public class webviewc extends Activity {
    private  int app;
    private ProgressDialog progDailog;

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(8)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getIntent().getExtras();
        app = bundle.getInt("I0");

        setContentView(R.layout.webview1);


        progDailog = ProgressDialog.show(this, "Loading", "Please wait...", true);
        // Not cancelable, so only onPageFinished or onDestroy closes it.
        progDailog.setCancelable(false);

        // The URL parameter is this derived number, not the raw date.
        int chdate = DayofWeekC(globals.TDate);

        String  myURL=String.format("http://news.stocknews.example/index.php?lid=YOUR_LID&did=%d", chdate);

        WebView webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // Returning true after loadUrl keeps each followed link inside this WebView, and the
        // dialog is shown again for the new page.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progDailog.show();
                view.loadUrl(url);

                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                progDailog.dismiss();
            }
        });

        webView.loadUrl(myURL);

    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog before super so one still open when the activity is destroyed does
        // not outlive it.
        progDailog.dismiss();
        super.onDestroy();
    }


    // Day of week (1..7) from a yyyymmdd date, plus year+month+day
    private int DayofWeekC(int date)
    {
        int day,month,year,weeknow;
        int m,y,k,sum,c;

        year=date/10000;
        month=(date%10000)/100;
        day=date%100;

        // January and February count as months 11 and 12 of the previous year, so March is m=1.
        // Then c is the century and k the year within it.
        if(month>2)
        {
            m=month-2;
            y=year;
        }
        else
        {
            m=month+10;
            y=year-1;
        }

        c=y/100;
        k=y-c*100;

        ////////////////////////////////////////////
       sum = (13 * m-1)/5;
        sum=(sum+day)+k;
        sum=sum+k/4;
        sum=sum+c/4;
        sum=sum-(c+c)+77;
        // weeknow is sum mod 7, with 0 mapped to 7. Trace for 20240315: m=1, y=2024, c=20, k=24;
        // sum is 2+15+24 = 41, then 47, then 52, then 52-40+77 = 89. Since 89 mod 7 is 5, the
        // return is 5+2024+3+15 = 2047.
        weeknow=sum-(sum/7)*7;
        if(weeknow<=0) weeknow=7;
        ////////////////////////////////////////////////////////
        return(weeknow+(year+month+day));
    }
}
