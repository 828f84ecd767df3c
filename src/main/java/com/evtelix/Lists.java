/*
 * Shows a live table of the entries in globals.serchList. Each entry is an Integer index into the
 * parallel globals arrays (StockCodeS, StockNameS, buy, deal, sell, high, low), which fill one
 * row's cells. onCreate reads the screen size into static sizing fields, builds the header and
 * wires the list. The static iconAdapter reads those fields, so onCreate must set them before rows
 * are drawn. Scrolling copies the visible entries into globals.scrollList and calls
 * globals.bSendReq(2); a one-second timer posts to a main-thread Handler that refreshes the clock
 * header and redraws the rows; a tap opens Line, and a long press can add the entry to
 * globals.selList.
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
import android.widget.Toast;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Lists extends Activity
{
	private TextView Txt1;
	private TextView Txt2;
	private TextView Txt3;
	private TextView Txt4;
	private TextView Txt5;
	private TextView Txt6;
	private TextView Txt7;
	private TextView Txt8;

	/**
	 * Cell width, height and text sizes shared with the static adapter; these defaults hold only
	 * until onCreate replaces them from the display metrics.
	 */
	private static int setwidth = 80;
	private static int setheight = 40;
	private static int setfsize = 15;
	private static int setfsize1 = 15;
	
	/**
	 * Screen size in pixels; getwidth > getheight is the landscape test used both for the header
	 * and for the row layout (list11 versus list21).
	 */
	private static int getwidth = 240;
	private static int getheight = 320;
	
	protected static final int UPDATE_TEXT = 0; 
	private Handler mHandler;
	private TimerTask mTimerTask;
	private Timer mTimer;
	/**
	 * Stays 0 until the timer first sees a non-empty serchList; being static, it then keeps its
	 * value for later instances of this activity, so bSendReq(8) is not sent again from here.
	 */
	private static int size = 0;
	private int pos;
	private int I0;
	private String S1;
	private boolean mBusy;
	
    /**
     * Visible window (first row, row count) for which scrollList was last rebuilt; onScroll
     * compares against it so unchanged scroll callbacks send nothing.
     */
    private static int vfirst;
    private static int vcount;
	private static int first = 0 ;
	private static int count = 0 ;
	private static int totalcount = 0 ;
	
	/**
	 * Each item is an Integer index into the globals arrays, not a row number; the list is held as
	 * given, so changes to it show after notifyDataSetChanged.
	 */
	public static class iconAdapter extends BaseAdapter 
	{
		private List<Integer> m_int;
		private LayoutInflater mInflater;

		public iconAdapter(Context context, List<Integer> ints)
		{
		    mInflater = LayoutInflater.from(context); 
		    m_int = ints;
		}
		public int getCount() 
		{
			return m_int.size();
		}

		public Object getItem(final int position)
		{
			return m_int.get(position);
		}

		public long getItemId(int position) 
		{
			return position;
		}
		static class ViewHolder extends ShowText 
		{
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
		/**
		 * Reuses convertView through the tagged ViewHolder. The layout is chosen by orientation
		 * only when a view is first inflated, while size, colour and text are set again on every
		 * bind because recycled views keep old values.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{  
		    ViewHolder holder;

		    if (convertView == null) 
		    {  
		    	if(getwidth>getheight)
		    		convertView =  mInflater.inflate(R.layout.list11, null);
		    	else
		    		convertView =  mInflater.inflate(R.layout.list21, null);
		    	holder = new ViewHolder(); 
		    	
		    	
		    	
		        holder.text1 = (TextView)convertView.findViewById(R.id.TextView01);
		        holder.text2 = (TextView)convertView.findViewById(R.id.TextView02);
		        holder.text3 = (TextView)convertView.findViewById(R.id.TextView03);
		        holder.text4 = (TextView)convertView.findViewById(R.id.TextView04);
		        holder.text5 = (TextView)convertView.findViewById(R.id.TextView05);
		        holder.text6 = (TextView)convertView.findViewById(R.id.TextView06);
		        holder.text7 = (TextView)convertView.findViewById(R.id.TextView07);
		        holder.text8 = (TextView)convertView.findViewById(R.id.TextView08);
		        holder.text9 = (TextView)convertView.findViewById(R.id.TextView09);
		        holder.texta = (TextView)convertView.findViewById(R.id.TextView10);
		        convertView.setTag(holder);  
		    } else 
		    {  
                holder = (ViewHolder)convertView.getTag();  
		    }
		    // i is the index into the globals arrays for this row; position only picks the entry
		    // in m_int.
		    int i = m_int.get(position);
	    	// Even positions get black and odd ones dark grey (position 3 gives grey); both
	    	// branches set a colour because a recycled view keeps the colour of its last row.
	    	if((position%2)==0)
	    		convertView.setBackgroundColor(Color.BLACK);
	    	else
	    		convertView.setBackgroundColor(Color.argb(0xff, 0x28, 0x2b, 0x2a));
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
	        holder.text1.setTextColor(Color.CYAN);
	        holder.text1.setText(globals.StockCodeS[i]);
	        holder.ShowTextStockValue(globals.buy[i],i,holder.text2);//買入
	        holder.ShowTextStockValue(globals.deal[i],i,holder.text3);//成交
	        holder.ShowTextUpdn(globals.deal[i],i,holder.text4);//漲跌
	        holder.ShowTextStockValue(globals.high[i],i,holder.text5);//高
	        holder.text6.setTextColor(Color.YELLOW);
	        holder.text6.setText(globals.StockNameS[i]);
	        holder.ShowTextStockValue(globals.sell[i],i,holder.text7);//賣出
	        holder.ShowStockVol(i,holder.text8);//總量
	        holder.ShowStockPercent(i,holder.text9);//幅度
	        holder.ShowTextStockValue(globals.low[i],i,holder.texta);//低

		    return convertView;  
		} 
	}
	/**
	 * Needs extras holding "S1" (shown as the header title) and "I0" (passed on to Line); with no
	 * extras getExtras returns null and bData.getString throws a NullPointerException.
	 */
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle bData     = this.getIntent().getExtras();
		S1 = bData.getString("S1");
		I0 = bData.getInt("I0");
    	setContentView(R.layout.list2);
    	DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        globals.width = dm.widthPixels;
        getwidth = dm.widthPixels;
        globals.height = dm.heightPixels;
        getheight = dm.heightPixels;
        final float getdensity = dm.density;
        // Each of the three top header cells takes a third of the screen width.
        final int x1 = getwidth/3;
		// Landscape fits ten columns across the screen and portrait five; for example a 480 px
		// wide portrait screen gives setwidth 96.
		if(getwidth>getheight)
		{
			setwidth = getwidth/10;
		}
		else
		{
			setwidth = getwidth/5;
		}
		// Text size scales so a 56 dp column gets 16 dp text (setfsize1 uses 80 dp). With setwidth
		// 96 and density 1.5: 64 dp, so setfsize = 18 and setfsize1 = 12, and setheight = 27 +
		// 6.75, truncated to 33 px.
		setfsize = (int)((setwidth/getdensity/56.0)*16);
		setfsize1 = (int)((setwidth/getdensity/80.0)*16);
		setheight = (int)(setfsize*getdensity+(setfsize*getdensity/4.0));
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
    	Txt2.setText(S1);
        Txt3 = (TextView) findViewById(R.id.TextView03);
        Txt3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
        Txt3.setWidth(x1);
        Txt3.setHeight(setheight);
    	Txt3.setTextColor(Color.YELLOW);
    	Txt3.setText("  ");
        // In landscape the five column headers are each two columns wide (ten columns in all); in
        // portrait each is one column wide and uses the smaller setfsize1.
        if(getwidth>getheight)
        {
	        Txt4 = (TextView) findViewById(R.id.TextView04);
	        Txt4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
	        Txt4.setWidth(setwidth*2);
	        Txt4.setHeight(setheight);
	    	Txt4.setTextColor(Color.WHITE);
	    	Txt4.setText("股號．股名");
	        Txt5 = (TextView) findViewById(R.id.TextView05);
	        Txt5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
	        Txt5.setWidth(setwidth*2);
	        Txt5.setHeight(setheight);
	    	Txt5.setTextColor(Color.WHITE);
	    	Txt5.setText("買進．賣出");
	        Txt6 = (TextView) findViewById(R.id.TextView06);
	        Txt6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
	        Txt6.setWidth(setwidth*2);
	        Txt6.setHeight(setheight);
	    	Txt6.setTextColor(Color.WHITE);
	    	Txt6.setText("成交． 總量");
	        Txt7 = (TextView) findViewById(R.id.TextView07);
	        Txt7.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
	        Txt7.setWidth(setwidth*2);
	        Txt7.setHeight(setheight);
	    	Txt7.setTextColor(Color.WHITE);
	    	Txt7.setText("漲跌．幅度");
	        Txt8 = (TextView) findViewById(R.id.TextView08);
	        Txt8.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setfsize);
	        Txt8.setWidth(setwidth*2);
	        Txt8.setHeight(setheight);
	    	Txt8.setTextColor(Color.WHITE);
	    	Txt8.setText("最高．最低");
        }
        else
        {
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
    	vfirst = 0;
    	vcount = 0;
        totalcount = globals.serchList.size();
    	ListView list = (ListView)findViewById(R.id.ListView01);
    	// The adapter wraps globals.serchList itself, so the timer's notifyDataSetChanged shows
    	// any change made to that list.
    	final iconAdapter adpter = new iconAdapter(this, globals.serchList);
    	first = 0 ;
    	count = 0 ;
        list.setAdapter(adpter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() 
        {
            public void onScrollStateChanged(AbsListView view, int scrollState) 
            {
            }
            // Rebuilds scrollList only when the first visible row or the visible count changes.
            // For example first 4 and count 6 copy serchList entries 4 to 9, then bSendReq(2) is
            // called.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
            {
            	first = firstVisibleItem;
            	count = visibleItemCount;
            	totalcount = totalItemCount;
            	if(first != vfirst || count != vcount)
            	{
	            	vfirst = first;
	            	vcount = count;
	            	globals.scrollList.clear();
	            	for(int i=first;i<(first+count);i++)
	            		globals.scrollList.add(globals.serchList.get(i));
	    	    	globals.bSendReq(2);
	    	    	mBusy  = false;
            	}
            	else
            		mBusy  = false;
            }
        });
    	// A long press opens a dialog titled with the entry's code and name; only choice 0 acts.
    	// It adds the index to selList, or shows a toast when CheckSelfCodeIsIn reports it is
    	// already there.
    	list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
    	{
    	     public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int pos, long arg3)
    	     {
    	    	new AlertDialog.Builder(Lists.this)
				.setTitle("點選"+globals.StockCodeS[globals.serchList.get(pos)]+globals.StockNameS[globals.serchList.get(pos)])
				.setItems(R.array.list33_dialog, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						int id;
						switch(which)
						{
							case 0:
								id = globals.serchList.get(pos);
								if(globals.CheckSelfCodeIsIn(id))
								{
									String sr = new String(globals.StockCodeS[id] + globals.StockNameS[id] + " 自選股已有設定");
									Toast.makeText(Lists.this, sr, Toast.LENGTH_LONG).show();
								}
								else
								{
									globals.selList.add(id);
								}
						}
					}
				}).show();
				return true;
    	     }
    	});
    	// A tap sets fkid and tkid to the row's index, clears the tick, b5s5 and fdat data and
    	// calls bSendReqK(7) before starting Line with I1 = I0 and I2 = 7.
    	list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
                Intent in = new Intent();
                Bundle bData     = new Bundle();
                globals.fkid = globals.serchList.get(position);
                globals.tkid = globals.fkid;
                globals.clrtick();
                globals.clrb5s5();
                globals.clrfdat();
                globals.bSendReqK(7);
                in.setClass(Lists.this, Line.class);
                bData.putInt("I1", I0);
                bData.putInt("I2", 7);
                in.putExtras(bData);
    			Lists.this.startActivity(in);
			}
        });
    	// The timer posts a refresh only while mBusy is false.
    	mBusy = false;
    	mTimer = new Timer();
    	// Created on the main thread, so handleMessage runs there; the timer thread cannot touch
    	// views directly and goes through this Handler.
    	mHandler = new Handler()
    	{
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
					case UPDATE_TEXT:
						// Each part is padded to two digits: 9, 5, 3 becomes "09:05:03".
						Lists.this.Txt3.setText(String.format("%02d:%02d:%02d",globals.Hour,globals.Min,globals.Sec));
						adpter.notifyDataSetChanged();
		             	break;
				}
			}
    	};
    	// Runs on the Timer's own thread every second, after a one-second delay.
    	mTimerTask = new TimerTask()
    	{
			public void run()
			{
				// Sends bSendReq(8) once, on the first tick that finds serchList non-empty.
				if(size==0)
				{
					int size1 = globals.serchList.size();
					if (size1 > 0)
					{
						size = size1;
						globals.bSendReq(8);
					}
				}
				if(!mBusy)
				{
					mHandler.sendEmptyMessage(UPDATE_TEXT);
				}
			}
		};
		mTimer.schedule(mTimerTask, 1000, 1000);
	}
	/**
	 * Cancelling the timer stops the task from posting refreshes after the activity is destroyed.
	 */
	public void onDestroy()
	{
		mTimer.cancel();
		super.onDestroy();
	}
	/**
	 * -1 never matches a real first row or count, so the next onScroll after a restart always
	 * rebuilds scrollList and calls bSendReq(2) again.
	 */
	public void onRestart()
	{
		super.onRestart();
		vfirst = -1;
		vcount = -1;
	}
}
