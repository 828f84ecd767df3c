/*
 * Launcher screen. On create it copies the saved server name and id into globals, falling back to
 * resource defaults, and records the wifi MAC, the app context and four raw-resource URIs. It
 * opens the quote connection only while globals.clientSkt is still null. It then fills a grid from
 * four parallel arrays. A tap starts the screen at that position with its title as S1 and its I0
 * value, and the screening and futures screens get extra set-up first.
 */
package com.evtelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Launcher. Reads the saved settings, sets up globals, starts the quote connection once per
 * process and offers a grid item for each screen that nothing else opens.
 */
public class Main extends Activity {
	/**
	 * TITLES, ICONS, SCREENS and I0 are all read by the same grid position, so an entry added to
	 * one must go into all four at the same index. The loop and the taps run over TITLES.length,
	 * so a shorter companion array throws on create or on a tap.
	 */
	private static final String[] TITLES = {"自選報價", "自選股", "類股", "選股", "期貨", "新聞",
		"頭條新聞", "國際指數", "證交所", "設定"};
	private static final int[] ICONS = {R.drawable.ff0, R.drawable.ff1, R.drawable.ff2,
		R.drawable.ff3, R.drawable.ff4, R.drawable.ff5, R.drawable.ff6, R.drawable.ff7,
		R.drawable.ff8, R.drawable.ff9};
	private static final Class<?>[] SCREENS = {List1.class, List3.class, Menu1.class, Lists.class,
		List2s.class, webviewc.class, webview1.class, webview1.class, webview1.class, Setup1.class};
	// I0 of each screen: webview1 picks its page by 9, 10 or any other value.
	private static final int[] I0 = {0, 0, 0, 0, 0, 0, 9, 10, 0, 0};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// Keys IPNAME and PASSWORD in the private "info" preferences are the ones Setup1 writes;
		// the resource defaults apply until something has been saved there.
		SharedPreferences user = getSharedPreferences("info", Context.MODE_PRIVATE);
		globals.Ips = user.getString("IPNAME", getString(R.string.ips));
		globals.IdPws = user.getString("PASSWORD", getString(R.string.pws));
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		globals.Mac = wifi.getConnectionInfo().getMacAddress();
		globals.mContext = getApplicationContext();
		String res = "android.resource://" + getPackageName() + "/";
		globals.uria = res + R.raw.vmsn;
		globals.urib = res + R.raw.v11;
		globals.uric = res + R.raw.v12;
		globals.urid = res + R.raw.v13;
		// globals outlive this activity, so a recreated launcher finds clientSkt already set and
		// opens no second connection.
		if (globals.clientSkt == null)
			globals.setClient();

		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < TITLES.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("ItemImage", ICONS[i]);
			item.put("ItemText", TITLES[i]);
			items.add(item);
		}
		GridView grid = (GridView) findViewById(R.id.gridview);
		grid.setAdapter(new SimpleAdapter(this, items, R.layout.item,
				new String[] {"ItemImage", "ItemText"}, new int[] {R.id.ItemImage, R.id.ItemText}));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent in = new Intent();
				in.setClass(Main.this, SCREENS[position]);
				Bundle bData = new Bundle();
				bData.putString("S1", TITLES[position]);
				bData.putInt("I0", I0[position]);
				if (SCREENS[position] == Lists.class) {
					// Screening rule 0; the results fill serchList through a 0x57 frame.
					globals.serchList.clear();
					globals.bSendReqS(0);
				} else if (SCREENS[position] == List2s.class) {
					// 0x81 is the lowest futures type (F0), so every futures row whose name holds 台股 or 小台 shows.
					bData.putByte("B1", (byte) 0x81);
				}
				in.putExtras(bData);
				startActivity(in);
			}
		});
	}
}
