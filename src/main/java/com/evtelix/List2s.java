/*
 * Shows a live quote board of stocks picked from the shared globals tables, and opens the Line
 * screen for the row the user taps. onCreate filters and sorts the stock indices into
 * globals.stockList, sizes the header row from the screen metrics, and binds listAdapter, which
 * draws each row from the globals price arrays. Scrolling copies the visible indices into
 * globals.scrollList and sends a request. A one-second Timer posts to a main-thread Handler that
 * updates the clock and redraws the rows. The sizing fields are static so the static adapter can
 * read them, and onCreate sets them before the list is drawn.
 */
package com.evtelix;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class List2s extends Activity {
    
    /**
     * Message code that the timer task posts and the handler acts on.
     */
    protected static final int UPDATE_TEXT = 0;
    private int pos;
    private int listType;
    /**
     * count and first hold the visible window from the latest onScroll; vcount and vfirst hold the
     * window last requested. A mismatch between the two pairs triggers a new request, and being
     * static they are shared by every instance.
     */
    private static int count, vcount;
    private static int first, vfirst;
    private static int totalcount;
    /**
     * Row width and height in pixels and text sizes in dip. They are static so listAdapter, a
     * static nested class, can read them; onCreate replaces these defaults.
     */
    private static int setwidth = 80 , setheight = 40, setfsize = 15, setfsize1 = 15;
    /**
     * Screen size in pixels; width greater than height selects the landscape layouts here and in
     * getView.
     */
    private static int getwidth = 240, getheight = 320;
    private TextView Txt1,Txt2,Txt3,Txt4,Txt5,Txt6,Txt7,Txt8;
    private Timer mTimer;
    private Handler mHandler;
    /**
     * While true, timer ticks skip the redraw; onScroll sets it back to false.
     */
    private boolean mBusy;
    private TimerTask mTimerTask;
    	
	public void onCreate(Bundle savedInstanceState) {
		  	
		super.onCreate(savedInstanceState);	
		//隱藏程式標題列
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//initData
		
		Bundle bData = this.getIntent().getExtras();
		// The Intent must carry extras, because bData is used unchecked: S1 is the header title,
		// I0 the list type, and B1 the minimum TblType.
		String stockTitle = bData.getString("S1");
		listType          = bData.getInt("I0");
		byte minType      = bData.getByte("B1");
		
	  	// The list is rebuilt on each create, and the adapter wraps this same list object.
	  	globals.stockList.clear();
	    for (int i=0;i<globals.MaxStockNum;i++) {
	    	// Index i is kept only if every test passes. The first code char must be an ASCII
	    	// digit or uppercase letter (0x30–0x39 or 0x41–0x5A). The code must not be '9' with
	    	// 'X' as its fifth char. TblType must be at least minType, and the short name must
	    	// contain one of the two markers.
	    	if(globals.StockCode[i][0]>=0x30 && globals.StockCode[i][0]<=0x5A&&
				(globals.StockCode[i][0]<=0x39 || globals.StockCode[i][0]>=0x41)&&
				!(globals.StockCode[i][0]==0x39 && globals.StockCode[i][4]==0x58)&&
	    		(globals.TblType[i]>=minType) && (globals.StockNameS[i].indexOf("台股")>=0||
	    		globals.StockNameS[i].indexOf("小台")>=0)) {
				globals.stockList.add(i);
			}
	    	
		}
	    // Lists of more than one entry are ordered by the StockCodeS string, not by index.
	    if (globals.stockList.size() > 1) {
			// compareTo is lexicographic by char, so code "10" sorts before "9".
			Collections.sort(globals.stockList, new Comparator<Integer>() {
	        	@Override
	        	public int compare(final Integer arg0, final Integer arg1) {
	        		String sA = globals.StockCodeS[(int)arg0];
	        		String sB = globals.StockCodeS[(int)arg1];
	        		return sA.compareTo(sB);
	        	}
			});	      	    	
	    }
 		setContentView(R.layout.list2);
 		
 		//得到螢幕解析度
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	// The pixel size is copied both to globals and to the static fields that the adapter
    	// reads.
    	globals.width = dm.widthPixels;
    	getwidth = dm.widthPixels;
    	globals.height = dm.heightPixels;
    	getheight = dm.heightPixels;

    	float getdensity = dm.density;
    	//依螢幕解析度，重新設定大小
    	int colWidth = getwidth / 3;    	
    	// Landscape splits the width into ten units and portrait into five. For example, 480 px in
    	// portrait gives setwidth 96.
    	if (getwidth > getheight) {	
            setwidth = getwidth/10;    		
    	} else {
            setwidth = getwidth/5;
    	}
    	// Text size scales with the unit in dp. With setwidth 96 and density 1.5: 64/56*16
    	// truncates to 18, and setfsize1 is 64/80*16, which truncates to 12.
    	setfsize = (int)((setwidth/getdensity/56.0)*16.0);
    	setfsize1 = (int)((setwidth/getdensity/80.0)*16.0);
    	// Row height is the font size in pixels plus a quarter. Continuing the example, 18*1.5 +
    	// 6.75 = 33.75, truncated to 33.
    	setheight = (int)(setfsize*getdensity+setfsize*getdensity/4.0);
    	
    	Txt1 = (TextView) findViewById(R.id.TextView01);
    	Txt1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
    	Txt1.setWidth(colWidth);         	
    	Txt1.setHeight(setheight);    	
    	Txt1.setTextColor(Color.WHITE);
    	Txt1.setText("  ");
	
    	//立即行情標題
    	Txt2 = (TextView) findViewById(R.id.TextView02);  	 
    	Txt2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);    	 
    	Txt2.setWidth(colWidth);          	
    	Txt2.setHeight(setheight);    	
    	Txt2.setTextColor(Color.WHITE);    	
    	Txt2.setText(stockTitle);   
        
    	//目前時間
    	Txt3 = (TextView) findViewById(R.id.TextView03);  	 
    	Txt3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);    	 
    	Txt3.setWidth(colWidth);          	
    	Txt3.setHeight(setheight);    	
    	Txt3.setTextColor(Color.YELLOW);    	
    	Txt3.setText("  ");    	    	
	
    	// Landscape headers span two units each, so the five columns fill ten units, the full
    	// width.
    	if (getwidth > getheight) {	        
	    	//股票代號標題欄
	    	Txt4 = (TextView) findViewById(R.id.TextView04);
	    	Txt4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
	    	Txt4.setWidth(setwidth*2);    	     
	    	Txt4.setHeight(setheight);    	
	    	Txt4.setTextColor(Color.WHITE);
	    	Txt4.setText("股號．股名");
	        
	    	//買進賣出標題欄
	    	Txt5 = (TextView) findViewById(R.id.TextView05);
	    	Txt5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
	    	Txt5.setWidth(setwidth*2);    	     
	    	Txt5.setHeight(setheight);    	
	    	Txt5.setTextColor(Color.WHITE);      
	    	Txt5.setText("買進．賣出");
	      
	    	//成交總量標題欄
	    	Txt6 = (TextView) findViewById(R.id.TextView06);
	    	Txt6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
	    	Txt6.setWidth(setwidth*2);    	     
	    	Txt6.setHeight(setheight);    	
	    	Txt6.setTextColor(Color.WHITE);
	    	Txt6.setText("成交． 總量");
	    	
	    	//漲跌幅度標題欄
	    	Txt7 = (TextView) findViewById(R.id.TextView07);
	    	Txt7.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
	    	Txt7.setWidth(setwidth*2);
	    	Txt7.setHeight(setheight);
	    	Txt7.setTextColor(Color.WHITE);
	    	Txt7.setText("漲跌．幅度");
	        
	    	//最高最低標題欄
	    	Txt8 = (TextView) findViewById(R.id.TextView08);
	    	Txt8.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
	    	Txt8.setWidth(setwidth*2);
	    	Txt8.setHeight(setheight);
	    	Txt8.setTextColor(Color.WHITE);
	    	Txt8.setText("最高．最低");
    	} else {
	    	//股票代號標題欄
	    	Txt4 = (TextView) findViewById(R.id.TextView04);
	    	// Portrait headers take one unit each and use the smaller setfsize1 to fit.
	    	Txt4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize1);
	    	Txt4.setWidth(setwidth);    	     
	    	Txt4.setHeight(setheight);    	
	    	Txt4.setTextColor(Color.WHITE);
	    	Txt4.setText("股號/股名");
	        
	    	//買進賣出標題欄
	    	Txt5 = (TextView) findViewById(R.id.TextView05);
	    	Txt5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize1);
	    	Txt5.setWidth(setwidth);    	     
	    	Txt5.setHeight(setheight);    	
	    	Txt5.setTextColor(Color.WHITE);      
	    	Txt5.setText("買進/賣出");
	      
	    	//成交總量標題欄
	    	Txt6 = (TextView) findViewById(R.id.TextView06);
	    	Txt6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize1);
	    	Txt6.setWidth(setwidth);    	     
	    	Txt6.setHeight(setheight);    	
	    	Txt6.setTextColor(Color.WHITE);
	    	Txt6.setText("成交/總量");
	    	
	    	//漲跌幅度標題欄
	    	Txt7 = (TextView) findViewById(R.id.TextView07);
	    	Txt7.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize1);
	    	Txt7.setWidth(setwidth);
	    	Txt7.setHeight(setheight);
	    	Txt7.setTextColor(Color.WHITE);
	    	Txt7.setText("漲跌/幅度");
	        
	    	//最高最低標題欄
	    	Txt8 = (TextView) findViewById(R.id.TextView08);
	    	Txt8.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize1);
	    	Txt8.setWidth(setwidth);
	    	Txt8.setHeight(setheight);
	    	Txt8.setTextColor(Color.WHITE);
	    	Txt8.setText("最高/最低");
    	}
        // With both set to 0, the first onScroll with a non-empty window still differs from vcount
        // 0, so the first request is sent.
        vfirst = 0;vcount = 0;
     	totalcount = globals.stockList.size();

 		ListView list = (ListView)findViewById(R.id.ListView01);
          
        final listAdapter adpter = new listAdapter(this,R.layout.list,globals.stockList);
        first = 0;count=0;
        
		list.setAdapter(adpter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		    	
			   	Intent in = new Intent();
		    	Bundle bData = new Bundle();
		     	// The position indexes stockList in the adapter's order, which yields the globals
		     	// stock index of the tapped row.
		     	globals.fkid = globals.stockList.get(position);
		    	globals.tkid = globals.fkid;
		    	// The stored stock data is cleared before a new request is sent.
		    	globals.clrtick();			//清除分價存放區
		     	globals.clrb5s5();
		     	globals.clrfdat();
		    	// Request code by list type: 3 sends 6, 0 sends 0, and any other type sends 2.
		    	if (listType == 3) {
		    		globals.bSendReqK(6);
		    	} else if (listType == 0) {
		    		globals.bSendReqK(0);
		    	} else {
		    		globals.bSendReqK(2);
		    	}
		    	in.setClass(List2s.this,Line.class);
		    	bData.putInt("I1",listType);
		    	// The Line screen gets I2 as 6 for type 3, 2 for type 1, and 0 otherwise, along
		    	// with the type itself in I1.
		    	if (listType == 3) {
			    	bData.putInt("I2",6);
		    	} else {
			    	if (listType == 1) {
						bData.putInt("I2",2);			    		
			    	} else {
				    	bData.putInt("I2",0);
			    	}
		    	}
		    	in.putExtras(bData);
		    	List2s.this.startActivity(in);
			}
		});
		
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            	// The total is refreshed too, although only first and count drive the request.
            	first = firstVisibleItem;
            	count = visibleItemCount;
            	totalcount = totalItemCount;
            	// A request is sent only when the window moves or changes size, not on every
            	// scroll callback.
            	if (first != vfirst || count != vcount) {
            		vfirst = first; vcount = count;
            		globals.scrollList.clear();
            		// This copies the stock indices of the visible rows. It relies on first+count
            		// not exceeding the size of stockList.
            		for (int i=first;i<(first+count);i++) {
            			globals.scrollList.add(globals.stockList.get(i));
        		    }
        	    	// The request goes out after scrollList has been filled, so it covers the new
        	    	// window.
        	    	globals.bSendReq(2);
        	    	mBusy = false;
            	} else {
            		mBusy = false;
            	}
            }

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
        });
		
    	mBusy = false;
    	mTimer = new Timer();
    	// The Handler is built on the main thread in onCreate, so handleMessage runs on the UI
    	// thread. The TimerTask runs on the Timer's own thread and reaches the views only through
    	// this handler.
    	mHandler = new Handler() {

            //定義一個Handler，重寫handleMessage（）方法

            public void handleMessage(Message msg) {

               switch (msg.what) {

               case UPDATE_TEXT:

            	  //更新介面上面的文字資訊

            	   Txt3.setText(String.format("%02d:%02d:%02d",globals.Hour, globals.Min, globals.Sec));
            	   // This redraws the visible rows from the current values in the globals arrays.
            	   adpter.notifyDataSetChanged();
            	  break;

               default:

                   break;

               }

            }

        };
        //TimerTask繼承run的方法，規定要執行軟體的功能

        mTimerTask = new TimerTask() {

            public void run() {

                // A tick is dropped rather than queued while mBusy is true.
                if (!mBusy) {
                    mHandler.sendEmptyMessage(UPDATE_TEXT);
                }

            }

        };
        //啟動定時器，並定時為1秒

        mTimer.schedule(mTimerTask, 1000, 1000);

	}

	public void onDestroy() {
		// Cancelling stops further ticks, so no message reaches the views after destroy.
		mTimer.cancel();
		super.onDestroy();
	}

	public void onRestart() {
		super.onRestart();	
		// Setting both to -1 ensures the next onScroll after returning sees a change and sends the
		// visible-row request again.
		this.vfirst = -1; this.vcount=-1;    	
	}
	
	/**
	 * Adapter over stock indices. Each row shows the code, name and prices for one index into the
	 * globals arrays.
	 */
	public static class listAdapter extends ArrayAdapter<Integer> {
		
		private LayoutInflater mInflater;

		private List<Integer> m_int;
		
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
		
		public listAdapter(Context context, int viewId, List<Integer> object) {
			super(context, viewId, object);
			
			mInflater = LayoutInflater.from(context);
			m_int = object;
		}
		
		@Override
		public int getCount() {
			// The count and items come straight from the wrapped list, so a change to stockList
			// shows up on the next redraw.
			return m_int.size();
		}
		
		@Override
		public Integer getItem(int position) {
			return m_int.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// The id is the position, not the stock index.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				
			ViewHolder holder;
			// A new view is inflated only when none is recycled; a recycled view reuses the
			// ViewHolder kept in its tag.
			if(convertView == null) {
				// The layout is chosen by the orientation at inflate time, matching the header
				// layout set in onCreate.
				if (getwidth > getheight) {
					convertView = mInflater.inflate(R.layout.list11, null);								
				} else {
					convertView = mInflater.inflate(R.layout.list21, null);								
				}
					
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

			// Rows alternate between a black and a dark grey background by position parity.
			int i = m_int.get(position);
			
			//**** refresh data
			if(position%2 == 0){
				convertView.setBackgroundColor(Color.BLACK);
			} else {
				convertView.setBackgroundColor(Color.argb(255, 40, 43, 42) );
			}		
			// Sizes are applied again on each bind, so a recycled view always matches the current
			// static sizes.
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

            // Column fill order is code, buy, deal, change, high, then name, sell, volume,
            // percent, low. This follows the header pairs: code and name, buy and sell, deal and
            // volume, change and percent, high and low.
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
            
			// The same view object is returned, so the ListView can recycle it later.
			return convertView;
		}
	}
}
