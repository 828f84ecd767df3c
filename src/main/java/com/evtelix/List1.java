/*
 * Shows the user's selected stocks (globals.selList) as a live table. onCreate sizes the header
 * and rows from the screen size and orientation. The static iconAdapter fills each row from the
 * globals price arrays for the stock id at that position. When the visible window of the list
 * changes, the visible ids are copied into globals.scrollList and a request is sent. A tap on a
 * row opens a menu to chart, move, delete or sort entries. A one-second Timer posts to a Handler
 * on the UI thread, which refreshes the clock and the table.
 */
package com.evtelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class List1 extends Activity {

	private Handler mHandler;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private boolean mBusy;
	protected static final int UPDATE_TEXT = 0;
	private TextView Txt1, Txt2, Txt3, Txt4, Txt5, Txt6, Txt7, Txt8;
	/**
	 * Static, because the static adapter's getView reads these sizes when it styles each row.
	 */
	private static int setwidth = 80, setheight = 40;
	private static int setfsize = 15, setfsize1 = 15;
	private static int getwidth = 240, getheight = 320;
	private static int first, count, totalcount;
	/**
	 * The last visible window that was requested; onScroll sends a new request only when it
	 * changes.
	 */
	private static int vfirst, vcount;
	/**
	 * move counts the steps of the two-step move in the item menu.
	 */
	private int move=0,pos;
	/**
	 * Holds the stock id taken out by the first move step until the second step puts it back.
	 */
	private Integer moveid;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除title列
		setContentView(R.layout.list2);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		globals.width  = dm.widthPixels;
		getwidth  = dm.widthPixels;
		globals.height = dm.heightPixels;
		getheight = dm.heightPixels;
		float getdensity = dm.density;
		// Each of the three title cells gets a third of the screen width.
		int x1 = getwidth / 3;//權值=1/3
		// Landscape uses a tenth of the width per column and portrait a fifth; for example, a
		// 480-pixel-wide portrait screen gives 96.
		if (getwidth > getheight)
			setwidth = getwidth / 10;
		else
			setwidth = getwidth / 5;
		// Column width in dp is scaled to 16 per 56 dp, or 16 per 80 dp for the smaller portrait
		// header font: 96 px at density 1.5 is 64 dp, giving 18 and 12.
		setfsize = (int) ((setwidth / getdensity) / 56.0 * 16.0);
		setfsize1 = (int) ((setwidth / getdensity) / 80.0 * 16.0);
		// Row height is the font size in pixels plus a quarter: 18*1.5 = 27, plus 6.75, truncates
		// to 33.
		setheight = (int) (setfsize * getdensity+(setfsize*getdensity)/4.0);
		Txt1 = (TextView) findViewById(R.id.TextView01);
		Txt1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
		Txt1.setWidth(x1);
		Txt1.setHeight(setheight);
		Txt1.setTextColor(Color.WHITE);
		Txt1.setText("  ");
		Txt2 = (TextView) findViewById(R.id.TextView02);
		Txt2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
		Txt2.setWidth(x1);
		Txt2.setHeight(setheight);
		Txt2.setTextColor(Color.WHITE);
		Txt2.setText("自選報價");
		Txt3 = (TextView) findViewById(R.id.TextView03);
		Txt3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
		Txt3.setWidth(x1);
		Txt3.setHeight(setheight);
		Txt3.setTextColor(Color.YELLOW);
		Txt3.setText("  ");
		// The same width-versus-height test picks the row layout in getView, so these headers line
		// up with list11 in landscape and list21 in portrait.
		if (getwidth > getheight) {
			Txt4 = (TextView) findViewById(R.id.TextView04);
			Txt4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
			Txt4.setWidth(setwidth * 2);
			Txt4.setHeight(setheight);
			Txt4.setTextColor(Color.WHITE);
			Txt4.setText("股號．股名");
			Txt5 = (TextView) findViewById(R.id.TextView05);
			Txt5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
			Txt5.setWidth(setwidth * 2);
			Txt5.setHeight(setheight);
			Txt5.setTextColor(Color.WHITE);
			Txt5.setText("買進．賣出");
			Txt6 = (TextView) findViewById(R.id.TextView06);
			Txt6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
			Txt6.setWidth(setwidth * 2);
			Txt6.setHeight(setheight);
			Txt6.setTextColor(Color.WHITE);
			Txt6.setText("成交． 總量");
			Txt7 = (TextView) findViewById(R.id.TextView07);
			Txt7.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
			Txt7.setWidth(setwidth * 2);
			Txt7.setHeight(setheight);
			Txt7.setTextColor(Color.WHITE);
			Txt7.setText("漲跌．幅度");
			Txt8 = (TextView) findViewById(R.id.TextView08);
			Txt8.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
			Txt8.setWidth(setwidth * 2);
			Txt8.setHeight(setheight);
			Txt8.setTextColor(Color.WHITE);
			Txt8.setText("最高．最低");
		} else {
			Txt4 = (TextView) findViewById(R.id.TextView04);
			Txt4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize1);
			Txt4.setWidth(setwidth);
			Txt4.setHeight(setheight);
			Txt4.setTextColor(Color.WHITE);
			Txt4.setText("股號/股名");
			Txt5 = (TextView) findViewById(R.id.TextView05);
			Txt5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize1);
			Txt5.setWidth(setwidth);
			Txt5.setHeight(setheight);
			Txt5.setTextColor(Color.WHITE);
			Txt5.setText("買進/賣出");
			Txt6 = (TextView) findViewById(R.id.TextView06);
			Txt6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize1);
			Txt6.setWidth(setwidth);
			Txt6.setHeight(setheight);
			Txt6.setTextColor(Color.WHITE);
			Txt6.setText("成交/總量");
			Txt7 = (TextView) findViewById(R.id.TextView07);
			Txt7.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize1);
			Txt7.setWidth(setwidth);
			Txt7.setHeight(setheight);
			Txt7.setTextColor(Color.WHITE);
			Txt7.setText("漲跌/幅度");
			Txt8 = (TextView) findViewById(R.id.TextView08);
			Txt8.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize1);
			Txt8.setWidth(setwidth);
			Txt8.setHeight(setheight);
			Txt8.setTextColor(Color.WHITE);
			Txt8.setText("最高/最低");
		}
		// With vcount at 0, the first onScroll that shows any row differs and sends the first
		// request.
		vfirst = 0;
		vcount = 0;
		totalcount = globals.selList.size();
		ListView list = (ListView) findViewById(R.id.ListView01);
		final iconAdapter adpter = new iconAdapter(this, globals.selList);
		first = 0;
		count = 0;
		list.setAdapter(adpter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				first = firstVisibleItem;
				count = visibleItemCount;
				totalcount = totalItemCount;
				if (first != vfirst || count != vcount) {
					vfirst = first;
					vcount = count;
					globals.scrollList.clear();
					// For example, first 3 and count 5 copies entries 3 to 7 of selList.
					for (int i = first; i < (first + count); i++) {
						globals.scrollList.add(globals.selList.get(i));
					}
					globals.bSendReq(2);
					mBusy = false;
				} else {
					mBusy = false;
				}
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  public void onItemClick(AdapterView<?> parent, View v, final int pos, long id) {
			  new AlertDialog.Builder(List1.this)
				.setTitle("點選"+ globals.StockCodeS[globals.selList.get(pos)] + globals.StockNameS[globals.selList.get(pos)])
				.setItems(R.array.list3_dialog, new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int which) {
				  Intent in = new Intent();
				  Bundle bData = new Bundle();
				  switch (which) {
				    // Choices 0 to 9 chart the tapped stock: the stock id is stored, the tick,
				    // b5s5 and fdat data are cleared, and bSendReqK(which) runs before Lineo
				    // starts. I1 is 30 for choices below 7 and 50 otherwise.
				    case 0:case 1:case 2:case 3:case 4:case 5:case 6:case 7:case 8:case 9:
					  globals.fkid = globals.selList.get(pos);
					  globals.tkid = globals.fkid;
					  globals.clrtick();
					  globals.clrb5s5();
					  globals.clrfdat();
					  globals.bSendReqK(which);
					  in.setClass(List1.this, Lineo.class);
					  if (which < 7)
					    bData.putInt("I1", 30);
					  else
						bData.putInt("I1", 50);
					  bData.putInt("I2", which);
 					  in.putExtras(bData);
					  startActivity(in);
					  break;
				    case 10:
					  in.setClass(List1.this, Menu1.class);
					  startActivity(in);
					  break;
			      case 11:
					  // The first choice removes the entry and keeps its id; the second inserts it
					  // at the row tapped then. For example, [a,b,c,d] with step one at 0 gives
					  // [b,c,d], and step two at 2 gives [b,c,a,d].
					  move=move+1;
                      if (move==1){
                		  moveid = globals.selList.get(pos);
				    	  globals.selList.remove(pos);
				      }else if(move==2){
				    	  globals.selList.add(pos,moveid);
				    	  move=0;
				      }
					  break;
			    case 12:
					  // Deleting does not reset move, so a pending move still inserts its id on
					  // the next move choice.
					  globals.selList.remove(pos);
					  break;
	            case 13:
	            	// Sorts by code as strings, not numbers, so "1234" comes before "99"; lists of
	            	// zero or one entry are left alone.
	            	if(globals.selList.size()>1){ 
	                    //依股號排序
	            		Collections.sort(globals.selList, new Comparator<Integer>(){
	            			public int compare(Integer a, Integer b) {
	            				String sA = globals.StockCodeS[a];
	            				String sB = globals.StockCodeS[b];
	            				return sA.compareTo(sB);
	                }});
	            	}
	                    break;
				  }
				  // The adapter holds the same list object as globals.selList, so this redraws
				  // every change made above.
				  adpter.notifyDataSetChanged();
			}}).show();
		  	}
		});
		mBusy = false;
		mTimer = new Timer();
		// Created on the UI thread, so its messages run there; the Timer thread only posts
		// UPDATE_TEXT and never touches views itself.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_TEXT:
					// 更新时间
					Txt3.setText(String.format("%02d:%02d:%02d", globals.Hour,
							globals.Min, globals.Sec));
					// 更新表格
					adpter.notifyDataSetChanged();
					break;
				}
		}};
		mTimerTask = new TimerTask() {
			public void run() {
				if (!mBusy) {
					mHandler.sendEmptyMessage(UPDATE_TEXT);
		}}};
		// First run after 1 second, then every second until onDestroy cancels the timer.
		mTimer.schedule(mTimerTask, 1000, 1000);
	}

	public void onDestroy() {
		// Stops the timer thread so it no longer posts to a finished activity.
		mTimer.cancel();
		super.onDestroy();
	}

	public void onRestart() {
		super.onRestart();
		// Forces the next onScroll to see a change and resend the request for the visible rows.
		vfirst = -1;
		vcount = -1;
	}

	/**
	 * Adapter over a list of stock ids; each row shows the globals data at that id.
	 */
	public static class iconAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Integer> m_int;


		public iconAdapter(Context context, List<Integer> in) {
			mInflater = LayoutInflater.from(context);  // from()相當於getLayoutInflater()
			m_int = in;
		}

		public int getCount() {
			return m_int.size();
		}

		public Object getItem(int position) {
			return m_int.get(position);
		}

		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The layout is chosen only when a row view is created; the holder caches its ten
			// cells in the view's tag for reuse.
			if (convertView == null) {
				if (getwidth > getheight)
					convertView = mInflater.inflate(R.layout.list11, null);
				else
					convertView = mInflater.inflate(R.layout.list21, null);
				holder = new ViewHolder();

				holder.text1 = (TextView) convertView.findViewById(R.id.TextView01);
				holder.text2 = (TextView) convertView.findViewById(R.id.TextView02);
				holder.text3 = (TextView) convertView.findViewById(R.id.TextView03);
				holder.text4 = (TextView) convertView.findViewById(R.id.TextView04);
				holder.text5 = (TextView) convertView.findViewById(R.id.TextView05);
				holder.text6 = (TextView) convertView.findViewById(R.id.TextView06);
				holder.text7 = (TextView) convertView.findViewById(R.id.TextView07);
				holder.text8 = (TextView) convertView.findViewById(R.id.TextView08);
				holder.text9 = (TextView) convertView.findViewById(R.id.TextView09);
				holder.texta = (TextView) convertView.findViewById(R.id.TextView10);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Stock id used as the index into every globals array below.
			int i = m_int.get(position);
			// Even rows are black and odd rows dark grey (40,43,42), giving alternating bands.
			if (position%2==0) 
				convertView.setBackgroundColor(Color.BLACK);
			else 
				convertView.setBackgroundColor(Color.argb(255, 40, 43, 42));
			// Every cell gets the shared font size, column width and row height on each call.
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
			// text1 to texta receive the code, buy, deal, change, high, name, sell, volume,
			// percent and low values in turn.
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

		/**
		 * Inherits the Show* helpers used by getView from ShowText.
		 */
		static class ViewHolder extends ShowText {
			TextView text1, text2, text3, text4, text5, text6, text7, text8,
					text9, texta;

		}
	}
}
