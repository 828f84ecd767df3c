/*
 * Builds a list of stock table indices from the shared `globals` arrays, filtered by the search
 * text `S1` and mode `B1` and sorted by code. It shows them in a ListView under a header row sized
 * to the screen. Tapping a row opens a dialog that adds the stock to `globals.selList`. Scrolling
 * sends a quote request for the rows now visible. A one-second Timer posts to a main-thread
 * Handler, which redraws the clock and the rows. Screen sizes live in static fields because the
 * nested static adapter reads them, so `onCreate` must set them before any row is drawn.
 */
package com.evtelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class List2 extends Activity {
	private TextView Txt1, Txt2, Txt3, Txt4, Txt5, Txt6, Txt7, Txt8;
	private int pos;
	/**
	 * `first` and `count` hold the window reported by the latest `onScroll` call, while `vfirst`
	 * and `vcount` hold the window a quote request was last sent for.
	 */
	private static int count;
	private static int first;
	private static int totalcount;
	private static int vcount;
	private static int vfirst;
	/**
	 * Defaults only: `onCreate` overwrites every one of these from the display metrics before the
	 * adapter uses them.
	 */
	private static int setwidth = 80, setfsize = 15,
			setfsize1 = 15, getwidth = 240, getheight = 320;

	private static int setheight = 40;
	/**
	 * The timer task skips the UI refresh while this is true, but every path shown here sets it to
	 * false.
	 */
	private boolean mBusy;
	private Handler mHandler;
	private Timer mTimer;
	private TimerTask mTimerTask;
	protected static final int UPDATE_TEXT = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The starting Intent must carry extras, or `bData` is null and the `getString` call
		// throws.
		Bundle bData = this.getIntent().getExtras();

		String S1 = bData.getString("S1");
		byte B1 = bData.getByte("B1");

		// `stockList` is shared through `globals` and also backs the adapter, so it is emptied
		// before being refilled for this screen.
		globals.stockList.clear();

		for (int i = 0; i < globals.MaxStockNum; i++) {
			// Codes must start with a digit or capital letter; codes like 9...X are skipped
			if (((globals.StockCode[i][0] >= 0x30) && (globals.StockCode[i][0] <= 0x5a))
					&& !((globals.StockCode[i][0] > 0x39)
							&& (globals.StockCode[i][0] < 0x41) || ((globals.StockCode[i][0] == 0x39) && (globals.StockCode[i][4] == 0x58)))) {
				// B1 == -2: search by code or name; B1 == -3: all types except codes starting with '7'
				if (B1 == -2) {
					if ((globals.StockCodeS[i].indexOf(S1) >= 0)
							|| (globals.StockNameS[i].indexOf(S1) >= 0)) {
						globals.stockList.add(i);

					}
				} else if ((B1 == -3) || (B1 == -2)
						|| (globals.TblType[i] == B1)) {
					// The exclusion of codes starting with '7' applies only in mode -3; for a type
					// match the inner test is always true.
					if ((B1 != -3) || !(globals.StockCode[i][0] == 0x37)) {
						globals.stockList.add(i);
					}
				}

			}
		}
		// Sorting compares code strings, not numbers, so "10" sorts before "9"; lists of zero or
		// one entry skip the sort.
		if (globals.stockList.size() > 1) {
			Collections.sort(globals.stockList, new Comparator<Integer>() {
				@Override
				public int compare(Integer object1, Integer object2) {

					String sA = globals.StockCodeS[object1];
					String sB = globals.StockCodeS[object2];

					return sA.compareTo(sB);
				}

			});
		}

		// The layout must be set before any `findViewById` call below.
		setContentView(R.layout.list2);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		globals.width = dm.widthPixels;
		getwidth = dm.widthPixels;
		globals.height = dm.heightPixels;
		getheight = dm.heightPixels;

		float getdensity = dm.density;
		// Each of the three title views gets a third of the screen width.
		int x1 = getwidth / 3;
		// Landscape fits ten columns and portrait five; for example, a 480-pixel-wide portrait
		// screen gives a column width of 96.
		if (getwidth > getheight) {
			setwidth = getwidth / 10;
		} else {
			setwidth = getwidth / 5;
		}

		// The font scales with column width in dp; with width 96 and density 1.5 it is 64/56*16 =
		// 18.28, truncated to 18, and `setfsize1` is 64/80*16 = 12.8, truncated to 12.
		setfsize = (int) (((setwidth / getdensity) / 56.0) * 16.0);
		setfsize1 = (int) (((setwidth / getdensity) / 80.0) * 16.0);

		// The row height is the font size in pixels plus a quarter of it; 18 at density 1.5 gives
		// 27 + 6.75, truncated to 33.
		setheight = (int) ((setfsize * getdensity) + ((setfsize * getdensity) / 4.0));

		Txt1 = (TextView) this.findViewById(R.id.TextView01);
		Txt1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
		Txt1.setWidth(x1);
		Txt1.setHeight(setheight);
		Txt1.setTextColor(Color.WHITE);
		Txt1.setText("  ");

		Txt2 = (TextView) this.findViewById(R.id.TextView02);
		Txt2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
		Txt2.setWidth(x1);
		Txt2.setHeight(setheight);
		Txt2.setTextColor(Color.WHITE);
		Txt2.setText(S1);

		Txt3 = (TextView) this.findViewById(R.id.TextView03);
		Txt3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
		Txt3.setWidth(x1);
		Txt3.setHeight(setheight);
		Txt3.setTextColor(Color.YELLOW);
		Txt3.setText("  ");
		// Landscape header cells span two columns and use `setfsize`, while portrait cells span
		// one column and use the smaller `setfsize1`.
		if (getwidth > getheight) {
			Txt4 = (TextView) this.findViewById(R.id.TextView04);
			Txt4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
			Txt4.setWidth(setwidth * 2);
			Txt4.setHeight(setheight);
			Txt4.setTextColor(Color.WHITE);
			Txt4.setText("股號．股名");

			Txt5 = (TextView) this.findViewById(R.id.TextView05);
			Txt5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
			Txt5.setWidth(setwidth * 2);
			Txt5.setHeight(setheight);
			Txt5.setTextColor(Color.WHITE);
			Txt5.setText("買進．賣出");

			Txt6 = (TextView) this.findViewById(R.id.TextView06);
			Txt6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
			Txt6.setWidth(setwidth * 2);
			Txt6.setHeight(setheight);
			Txt6.setTextColor(Color.WHITE);
			Txt6.setText("成交． 總量");

			Txt7 = (TextView) this.findViewById(R.id.TextView07);
			Txt7.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
			Txt7.setWidth(setwidth * 2);
			Txt7.setHeight(setheight);
			Txt7.setTextColor(Color.WHITE);
			Txt7.setText("漲跌．幅度");

			Txt8 = (TextView) this.findViewById(R.id.TextView08);
			Txt8.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
			Txt8.setWidth(setwidth * 2);
			Txt8.setHeight(setheight);
			Txt8.setTextColor(Color.WHITE);
			Txt8.setText("最高．最低");
		} else {
			Txt4 = (TextView) this.findViewById(R.id.TextView04);
			Txt4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize1);
			Txt4.setWidth(setwidth);
			Txt4.setHeight(setheight);
			Txt4.setTextColor(Color.WHITE);
			Txt4.setText("股號/股名");

			Txt5 = (TextView) this.findViewById(R.id.TextView05);
			Txt5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize1);
			Txt5.setWidth(setwidth);
			Txt5.setHeight(setheight);
			Txt5.setTextColor(Color.WHITE);
			Txt5.setText("買進/賣出");

			Txt6 = (TextView) this.findViewById(R.id.TextView06);
			Txt6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize1);
			Txt6.setWidth(setwidth);
			Txt6.setHeight(setheight);
			Txt6.setTextColor(Color.WHITE);
			Txt6.setText("成交/總量");

			Txt7 = (TextView) this.findViewById(R.id.TextView07);
			Txt7.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize1);
			Txt7.setWidth(setwidth);
			Txt7.setHeight(setheight);
			Txt7.setTextColor(Color.WHITE);
			Txt7.setText("漲跌/幅度");

			Txt8 = (TextView) this.findViewById(R.id.TextView08);
			Txt8.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize1);
			Txt8.setWidth(setwidth);
			Txt8.setHeight(setheight);
			Txt8.setTextColor(Color.WHITE);
			Txt8.setText("最高/最低");
		}
		// Zeroing the last-requested window makes the first `onScroll` with any visible rows
		// differ from it, so that call always sends a request.
		vfirst = 0;
		vcount = 0;
		totalcount = globals.stockList.size();
		ListView list = (ListView) this.findViewById(R.id.ListView01);
		// The adapter wraps `globals.stockList` itself, so `notifyDataSetChanged` redraws from the
		// list's current contents.
		final listAdapter adpter = new listAdapter(this, R.layout.list,
				globals.stockList);

		first = 0;
		count = 0;
		list.setAdapter(adpter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The position is kept in a field because the dialog's button callback reads it
				// later; a second tap before the dialog closes overwrites it.
				pos = position;

				new AlertDialog.Builder(List2.this).setIcon(R.drawable.fff)
						.setTitle(R.string.select)
						.setMessage(globals.StockCodeS[globals.stockList.get(pos)] + globals.StockNameS[globals.stockList.get(pos)])

						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// `id` is an index into the `globals` tables, and
										// `CheckSelfCodeIsIn` keeps a stock from being added to
										// `selList` twice.
										int id = globals.stockList.get(pos);
										if (globals.CheckSelfCodeIsIn(id)) {
											String sr = globals.StockCodeS[id] + globals.StockNameS[id] + " 自選股已有設定";
											Toast
													.makeText(List2.this, sr,
															Toast.LENGTH_LONG)
													.show();

										} else {
											globals.selList.add(id);
										}
									}
								}).show();

			}
		});

		list.setOnScrollListener(new ListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// `onScroll` can fire repeatedly with an unchanged window, and the comparison
				// below sends a request only when `first` or `count` changes.
				first = firstVisibleItem;
				count = visibleItemCount;
				totalcount = totalItemCount;

				// Request quotes only for the rows that became visible
				if ((first != vfirst) || (count != vcount)) {
					vfirst = first;
					vcount = count;
					globals.scrollList.clear();
					// This maps the visible positions to table indices; for example, `first` 10
					// and `count` 8 copy list entries 10 through 17 into `scrollList`.
					for (int i = first; i < (first + count); i++) {
						globals.scrollList.add(globals.stockList.get(i));
					}
					// Once `scrollList` holds the visible rows, `globals.bSendReq(2)` is called.
					globals.bSendReq(2);
					mBusy = false;
				} else
					mBusy = false;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

		});
		mBusy = false;
		mTimer = new Timer();
		// The Handler is created on the main thread in `onCreate`, so `handleMessage` runs there
		// and may touch views, which the Timer thread cannot.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_TEXT:

					Txt3.setText(String.format("%02d:%02d:%02d", globals.Hour,
							globals.Min, globals.Sec));
					// Redrawing rebinds each visible row through `getView`, which reads the latest
					// values from the `globals` arrays.
					adpter.notifyDataSetChanged();

					break;
				default:
					break;
				}

			}
		};
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (!mBusy) {
					mHandler.sendEmptyMessage(UPDATE_TEXT);
				}
			}
		};
		// The first run comes 1000 ms after scheduling, then one run every 1000 ms on the Timer's
		// own thread.
		mTimer.schedule(mTimerTask, 1000, 1000);
	}

	@Override
	public void onDestroy() {
		// Cancelling stops further runs, so no messages are posted to the Handler after the
		// Activity is gone.
		mTimer.cancel();
		super.onDestroy();
	}

	public static class listAdapter extends ArrayAdapter<Integer> {
		private LayoutInflater mInflater;
		private List<Integer> m_int;

		/**
		 * The holder caches a row's ten TextViews and inherits the `Show...` display methods
		 * called in `getView`.
		 */
		static class ViewHolder extends ShowText {

			TextView text1;
			TextView text2;
			TextView text3;
			TextView text4;
			TextView text5;
			TextView text6;
			TextView text7;
			TextView text8;
			TextView text9;
			TextView texta;
		}

		public listAdapter(Context context, int textViewResourceId,
				List<Integer> objects) {
			super(context, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);
			m_int = objects;

		}

		/**
		 * The count is read from the backing list on each call, so it follows any change to
		 * `globals.stockList`.
		 */
		public int getCount() {
			return m_int.size();
		}

		public Integer getItem(int position) {
			return m_int.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// The row layout follows the orientation found in `onCreate` through the static
				// `getwidth` and `getheight`.
				if (getwidth > getheight) {
					convertView = mInflater.inflate(R.layout.list11, null);
				} else {
					convertView = mInflater.inflate(R.layout.list21, null);
				}

				holder = new ViewHolder();
				holder.text1 = (TextView) convertView
						.findViewById(R.id.TextView01);
				holder.text2 = (TextView) convertView
						.findViewById(R.id.TextView02);
				holder.text3 = (TextView) convertView
						.findViewById(R.id.TextView03);
				holder.text4 = (TextView) convertView
						.findViewById(R.id.TextView04);
				holder.text5 = (TextView) convertView
						.findViewById(R.id.TextView05);
				holder.text6 = (TextView) convertView
						.findViewById(R.id.TextView06);
				holder.text7 = (TextView) convertView
						.findViewById(R.id.TextView07);
				holder.text8 = (TextView) convertView
						.findViewById(R.id.TextView08);
				holder.text9 = (TextView) convertView
						.findViewById(R.id.TextView09);
				holder.texta = (TextView) convertView
						.findViewById(R.id.TextView10);
				// The holder is stored on the view so a recycled row skips the ten `findViewById`
				// lookups.
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// `position` is the row in the sorted list, and `i` is the matching index into the
			// `globals` tables.
			int i = m_int.get(position);
			// Alternate row background colours
			if ((position % 2) == 0) {
				convertView.setBackgroundColor(Color.BLACK);
			} else {
				convertView.setBackgroundColor(Color.argb(0xff, 0x28, 0x2b, 0x2a));
			}

			// Size and height are set on every bind, whether the row view is newly inflated or
			// recycled.
			holder.text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
			holder.text1.setWidth(setwidth);
			holder.text1.setHeight(setheight);

			holder.text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
			holder.text2.setWidth(setwidth);
			holder.text2.setHeight(setheight);

			holder.text3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
			holder.text3.setWidth(setwidth);
			holder.text3.setHeight(setheight);

			holder.text4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
			holder.text4.setWidth(setwidth);
			holder.text4.setHeight(setheight);

			holder.text5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
			holder.text5.setWidth(setwidth);
			holder.text5.setHeight(setheight);

			holder.text6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
			holder.text6.setWidth(setwidth);
			holder.text6.setHeight(setheight);

			holder.text7.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
			holder.text7.setWidth(setwidth);
			holder.text7.setHeight(setheight);

			holder.text8.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
			holder.text8.setWidth(setwidth);
			holder.text8.setHeight(setheight);

			holder.text9.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
			holder.text9.setWidth(setwidth);
			holder.text9.setHeight(setheight);

			holder.texta.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
			holder.texta.setWidth(setwidth);
			holder.texta.setHeight(setheight);

			// Only the code in `text1` and the name in `text6` are set directly; the other cells
			// are filled by the holder's inherited methods from the row's buy, deal, sell, high
			// and low values and from the row index.
			holder.text1.setTextColor(Color.CYAN);
			holder.text1.setText(globals.StockCodeS[i]);
			holder.ShowTextStockValue(globals.buy[i], i, holder.text2);

			holder.ShowTextStockValue(globals.deal[i], i, holder.text3);

			holder.ShowTextUpdn(globals.deal[i], i, holder.text4);

			holder.ShowTextStockValue(globals.high[i], i, holder.text5);

			holder.text6.setTextColor(Color.YELLOW);
			holder.text6.setText(globals.StockNameS[i]);
			holder.ShowTextStockValue(globals.sell[i], i, holder.text7);

			holder.ShowStockVol(i, holder.text8);

			holder.ShowStockPercent(i, holder.text9);

			holder.ShowTextStockValue(globals.low[i], i, holder.texta);

			return convertView;
		}
	}
}
