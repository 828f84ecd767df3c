package com.evtelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	private static WebView open(Main main, int item) {
		((GridView) main.findViewById(R.id.gridview)).performItemClick(null, item, item);
		Intent in = shadowOf(main).getNextStartedActivity();
		Activity page = Robolectric.buildActivity(asActivity(in), in).setup().get();
		return (WebView) page.findViewById(R.id.webView1);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> asActivity(Intent in) {
		try {
			return (Class<? extends Activity>) Class.forName(in.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void webview1LoadsThePageOfItsThreeCases() throws Exception {
		Main main = StandIn.launch();
		String[] pages = {"https://news.cnyes.com/news/cat/headline?exp=a",
			"https://www.cnyes.com/stockQ/GlobalIndex", "https://www.twse.com.tw"};
		for (int i = 0; i < 3; i++) {
			WebView web = open(main, 6 + i);
			assertEquals(pages[i], shadowOf(web).getLastLoadedUrl());
			WebSettings settings = web.getSettings();
			assertTrue(settings.getJavaScriptEnabled() && settings.supportZoom() && settings.getBuiltInZoomControls());
		}
	}

	@Test
	public void newsLoadsThePageOfTheTradingDateBehindItsProgressDialog() throws Exception {
		Main main = StandIn.launch();
		WebView web = open(main, 5);
		// 2025-03-14 is a Friday: 5 + 2025 + 3 + 14.
		String url = "http://news.stocknews.example/index.php?lid=YOUR_LID&did=2047";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertFalse(progress.isShowing());
	}
}
