/*
 * Checks the pages opened by menu items. Items 6 to 8 open webview1 with one fixed URL each, with
 * JavaScript and zoom enabled. Item 5 opens webviewc, whose URL is built from the trading date and
 * which shows a progress dialog until loading finishes. Every test first calls StandIn.launch so
 * the app has its server data.
 */
package com.evtelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	/**
	 * Delegates to QuoteListsTest.open, which starts the activity for the item. The cast requires
	 * webView1 to be a WebView.
	 */
	private static WebView open(Main main, int item, Class<? extends Activity> page) {
		return (WebView) QuoteListsTest.open(main, item, page).findViewById(R.id.webView1);
	}

	@Test
	public void webview1LoadsThePageOfItsThreeCases() throws Exception {
		Main main = StandIn.launch();
		String[] pages = {"https://news.cnyes.com/news/cat/headline?exp=a",
			"https://www.cnyes.com/stockQ/GlobalIndex", "https://www.twse.com.tw"};
		// Item 6 + i must show pages[i], so the array order has to follow the menu order.
		for (int i = 0; i < 3; i++) {
			WebView web = open(main, 6 + i, webview1.class);
			assertEquals(pages[i], shadowOf(web).getLastLoadedUrl());
			WebSettings settings = web.getSettings();
			assertTrue(settings.getJavaScriptEnabled() && settings.supportZoom() && settings.getBuiltInZoomControls());
		}
	}

	@Test
	public void newsLoadsThePageOfTheTradingDateBehindItsProgressDialog() throws Exception {
		Main main = StandIn.launch();
		WebView web = open(main, 5, webviewc.class);
		// 2025-03-14 is a Friday: 5 + 2025 + 3 + 14.
		String url = "http://news.stocknews.example/index.php?lid=YOUR_LID&did=2047";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// getLatestDialog returns the dialog shown last, which here is the one opened together
		// with the page.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// Robolectric does not really load pages, so the client's onPageFinished is called by hand
		// to trigger the dismissal.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertFalse(progress.isShowing());
	}
}
