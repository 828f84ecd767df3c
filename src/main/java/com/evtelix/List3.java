/*
 * Shows the entries of globals.selList as a scrolling table, each entry being an index into the
 * globals arrays of codes, names and values, with header and cell sizes worked out from the screen
 * metrics. When the visible range changes, onScroll copies the visible indices into
 * globals.scrollList and calls globals.bSendReq(2). A one-second timer posts to a UI-thread
 * handler, which updates the clock text and redraws the rows. A long press opens an edit dialog
 * that can open Menu1, move, delete or sort entries, and a tap starts Line for the chosen entry.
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

public class List3 extends Activity {
	/**
	 * vfirst/vcount hold the visible range that the last request was sent for, and first/count
	 * hold the range onScroll last reported. They are static, so every instance of this activity
	 * shares them.
	 */
	private static int vfirst,first;	
	private static int vcount,count;
	private static int totalcount;
	private boolean mBusy;
	private int listType;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private String heading;
	private TextView Txt1,Txt2,Txt3,Txt4,Txt5,Txt6,Txt7,Txt8;
	/**
	 * These sizes are static because the static iconAdapter reads them. The defaults apply only
	 * until onCreate replaces them with values from the display.
	 */
	private static int setwidth=80,setheight=40,setfsize=15,setfsize1=15;
	private static int getwidth=240,getheight=320;  
	/**
	 * move counts the picks of the two-step move option, and moveid holds the entry taken out
	 * between the first and second pick.
	 */
	private int move=0,pos;
	private Integer moveid;

	@Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Declared final so the long-click dialog and the handler can call notifyDataSetChanged on
      // it.
      final	iconAdapter adpter;
 	  requestWindowFeature(Window.FEATURE_NO_TITLE);
      // The starting intent must carry extras with the heading under "S1" and the list type under
      // "I0"; the list type is passed on to Line.
      Bundle bData=this.getIntent().getExtras();
      heading=bData.getString("S1");
      listType=bData.getInt("I0");
      setContentView(R.layout.list2);
  	 DisplayMetrics dm = new DisplayMetrics();
  	 getWindowManager().getDefaultDisplay().getMetrics(dm);
  	// The screen size is stored in globals as well as in the static fields used for layout here.
  	globals.width=dm.widthPixels;
  	getwidth=dm.widthPixels;
  	globals.height=dm.heightPixels;
  	getheight=dm.heightPixels;
	float getdensity=dm.density;
  	// Each of the three top cells (blank, heading, clock) gets one third of the screen width.
  	int x1= getwidth/3;
  	// Landscape rows show ten cells across, so each cell is a tenth of the width; portrait rows
  	// show five, so each is a fifth.
  	if(getwidth>getheight) setwidth=getwidth/10;
  	else setwidth=getwidth/5;
    // Converts the cell width to dp and scales it at 16 per 56 dp, or 16 per 80 dp for the smaller
    // portrait header font. Example at 480x800 and density 1.5: setwidth=96, 96/1.5=64 dp,
    // setfsize=(int)(64/56*16)=18, setfsize1=(int)12.8=12, and setheight=(int)(27+6.75)=33.
    setfsize=(int)((setwidth/getdensity)/(double)56*16);
    setfsize1=(int)((setwidth/getdensity)/(double)80*16);
    setheight=(int)(setfsize*getdensity+(setfsize*getdensity)/4.0);
      Txt1 = (TextView)findViewById(R.id.TextView01);
      Txt1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,setfsize);
      Txt1.setWidth(x1);
      Txt1.setHeight(setheight);
      Txt1.setTextColor(Color.WHITE);
      Txt1.setText("  ");
	
      Txt2 = (TextView)findViewById(R.id.TextView02);
      Txt2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,setfsize);
      Txt2.setWidth(x1);
      Txt2.setHeight(setheight);
      Txt2.setTextColor(Color.WHITE);
      Txt2.setText(heading);
     
      Txt3 = (TextView)findViewById(R.id.TextView03);
      Txt3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,setfsize);
      Txt3.setWidth(x1);
      Txt3.setHeight(setheight);
      Txt3.setTextColor(Color.YELLOW);
      Txt3.setText("  ");
      
      // Five header cells always fill the screen width: in landscape 5 x 2 x (width/10), and in
      // portrait 5 x (width/5) with the smaller font setfsize1.
      if(getwidth>getheight) {
      
          Txt4 = (TextView)findViewById(R.id.TextView04);
          Txt4.setTextSize(TypedValue.COMPLEX_UNIT_DIP,setfsize);
          Txt4.setWidth(setwidth*2);
          Txt4.setHeight(setheight);
          Txt4.setTextColor(Color.WHITE);
          Txt4.setText("股號．股名");
         
          Txt5 = (TextView)findViewById(R.id.TextView05);
          Txt5.setTextSize(TypedValue.COMPLEX_UNIT_DIP,setfsize);
          Txt5.setWidth(setwidth*2);
          Txt5.setHeight(setheight);
          Txt5.setTextColor(Color.WHITE);
          Txt5.setText("買進．賣出");
      
          Txt6 = (TextView)findViewById(R.id.TextView06);
          Txt6.setTextSize(TypedValue.COMPLEX_UNIT_DIP,setfsize);
          Txt6.setWidth(setwidth*2);
          Txt6.setHeight(setheight);
          Txt6.setTextColor(Color.WHITE);
          Txt6.setText("成交． 總量");
          
          Txt7 = (TextView)findViewById(R.id.TextView07);
          Txt7.setTextSize(TypedValue.COMPLEX_UNIT_DIP,setfsize);
          Txt7.setWidth(setwidth*2);
          Txt7.setHeight(setheight);
          Txt7.setTextColor(Color.WHITE);
          Txt7.setText("漲跌．幅度");
          
          Txt8 = (TextView)findViewById(R.id.TextView08);
          Txt8.setTextSize(TypedValue.COMPLEX_UNIT_DIP,setfsize);
          Txt8.setWidth(setwidth*2);
          Txt8.setHeight(setheight);
          Txt8.setTextColor(Color.WHITE);
          Txt8.setText("最高．最低");}
      else {
      
          Txt4 = (TextView)findViewById(R.id.TextView04);
          Txt4.setTextSize(TypedValue.COMPLEX_UNIT_DIP,setfsize1);
          Txt4.setWidth(setwidth);
          Txt4.setHeight(setheight);
          Txt4.setTextColor(Color.WHITE);
          Txt4.setText("股號/股名");
         
          Txt5 = (TextView)findViewById(R.id.TextView05);
          Txt5.setTextSize(TypedValue.COMPLEX_UNIT_DIP,setfsize1);
          Txt5.setWidth(setwidth);
          Txt5.setHeight(setheight);
          Txt5.setTextColor(Color.WHITE);
          Txt5.setText("買進/賣出");
      
          Txt6 = (TextView)findViewById(R.id.TextView06);
          Txt6.setTextSize(TypedValue.COMPLEX_UNIT_DIP,setfsize1);
          Txt6.setWidth(setwidth);
          Txt6.setHeight(setheight);
          Txt6.setTextColor(Color.WHITE);
          Txt6.setText("成交/總量");
          
          Txt7 = (TextView)findViewById(R.id.TextView07);
          Txt7.setTextSize(TypedValue.COMPLEX_UNIT_DIP,setfsize1);
          Txt7.setWidth(setwidth);
          Txt7.setHeight(setheight);
          Txt7.setTextColor(Color.WHITE);
          Txt7.setText("漲跌/幅度");
          
          Txt8 = (TextView)findViewById(R.id.TextView08);
          Txt8.setTextSize(TypedValue.COMPLEX_UNIT_DIP,setfsize1);
          Txt8.setWidth(setwidth);
          Txt8.setHeight(setheight);
          Txt8.setTextColor(Color.WHITE);
          Txt8.setText("最高/最低");}
  	
      // Reset to zero so that the first onScroll with a nonzero visible count sends a request.
      vfirst=0;
      vcount=0;
      totalcount=globals.selList.size();
      final ListView list = (ListView) findViewById(R.id.ListView01);
       // The adapter keeps the same list object as globals.selList; the long-click dialog notifies
       // it after each edit.
       adpter = new iconAdapter(this,globals.selList); 
       first=0;
       count=0;
      list.setAdapter(adpter);
      list.setOnScrollListener(new AbsListView.OnScrollListener()
      {          
          public void onScrollStateChanged(AbsListView view, int scrollState)  {}          
          // Called by the ListView with the visible range. It also runs from the timer-driven
          // redraws, but it sends nothing unless the range has changed.
          public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){            
              first = firstVisibleItem; 
              count =visibleItemCount; 
              totalcount=totalItemCount;
                // request quotes only when the visible range changes
                if (first!= vfirst||count!=vcount){             
                	vfirst=first;
                	vcount=count;
                    	globals.scrollList.clear();
                      // Copies the indices at positions first to first+count-1. For example,
                      // first=3 and count=5 copies positions 3 to 7.
                      for (int i= first ;  i < first+count  ;  i++){                
                    	  globals.scrollList.add(globals.selList.get(i));
                    	} 
                      globals.bSendReq(2);
                      // mBusy is cleared in both branches, so the timer keeps posting redraws.
                      mBusy=false;
                } else mBusy=false;
          }
      });
      
      // Returning true consumes the long press, so the item-click handler does not also run.
      list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
          public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
      	    new AlertDialog.Builder(List3.this)
      	    .setTitle("點選"+globals.StockCodeS[globals.selList.get(pos).intValue()]+globals.StockNameS[globals.selList.get(pos).intValue()])
      	    .setItems(R.array.list32_dialog, new DialogInterface.OnClickListener() {

      	    	public void onClick(DialogInterface dialog, int whichButton) {
	    	      	   Intent in = new Intent();
	    	   	       Bundle bData = new Bundle();  	
					   // whichButton is the index of the chosen entry in R.array.list32_dialog.
					   switch (whichButton) {
					        case 0: 	            			          
			            		in.setClass(List3.this, Menu1.class);
				            	startActivity(in);	
				        break;
				        case 1:
			            	// first choice takes the item out, second one puts it back at the chosen position
			            	move++;
			            	// Example: the first pick at position 4 removes that entry and keeps
			            	// it in moveid; the second pick at position 1 inserts it at index 1
			            	// and resets move to 0. The second position is counted in the list
			            	// after the removal.
			            	if(move==1)
			            	{
			            		moveid=globals.selList.get(pos); 
				                globals.selList.remove(pos);
			            	}
			            	else  {
			            	    if(move==2)
			            	    {
			            	        globals.selList.add(pos,moveid);
			                		move=0;
				            	}
				            }
					    break;
				        case 2:
					    	 globals.selList.remove(pos);
				        break;			        
				        case 3:
				        	   // Sorts by comparing code strings lexicographically, so "10" comes
				        	   // before "9". Lists with fewer than two entries are left alone.
				        	   if(globals.selList.size()>1)  {
				        	        Collections.sort(globals.selList, new Comparator<Integer>( ) {
				        	            public int compare(Integer a, Integer b) {		            	                
				        	            String sA = globals.StockCodeS[a];
				        	            String sB = globals.StockCodeS[b];
				        	            return sA.compareTo(sB);
				        	            }
				        	        });
				        	    }
			                break;
					       
				        default:
				          break;
				        }
					   // Runs after every choice, including opening Menu1, so the rows match the
					   // edited globals.selList.
					   adpter.notifyDataSetChanged();
      	    	}}).show();
      	    	
      	    	
      	  return true;
      	  }      	 
  	    });
      

      	list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	      public void onItemClick(AdapterView<?> parent,View view,final int pos, long id ) { 
	    	   Intent in = new Intent();
	   	       Bundle bData = new Bundle();  	
               // The chosen index goes into both fkid and tkid. The three clears then run, the
               // request is sent with 7, and only after that does Line start with I1=listType and
               // I2=7.
               globals.fkid=globals.selList.get(pos).intValue();
               globals.tkid=globals.fkid;
               globals.clrtick();
               globals.clrb5s5();	
               globals.clrfdat(); 
	   	       globals.bSendReqK(7);
	        	in.setClass(List3.this, Line.class);
	        	bData.putInt("I1", listType);	
	        	bData.putInt("I2", 7);	                	
	        	in.putExtras(bData);	
	        	startActivity(in);	
	    
	      }});
      
	// The timer posts only while mBusy is false.
	mBusy=false;
	mTimer = new Timer();
    // The handler is created on the UI thread, so handleMessage can change views, which the Timer
    // thread must not do directly.
    mHandler = new Handler() {
    	public void handleMessage(Message msg) { 
    		switch (msg.what) { 
    		case UPDATE_TEXT: 
    			// Each field is padded to two digits: 9, 5 and 3 print as "09:05:03".
    			Txt3.setText(String.format("%02d:%02d:%02d", 
                        globals.Hour,globals.Min,globals.Sec)); 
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
            	if(mBusy==false)
            		mHandler.sendEmptyMessage(UPDATE_TEXT);          	           	
            }
        };
	// The first run is after one second and later runs follow every second until onDestroy cancels
	// the timer.
	mTimer.schedule(mTimerTask, 1000, 1000);
 

      
    }
    
    /**
     * Holds a reference to the list it is given, not a copy, and reads the static layout sizes of
     * the outer class.
     */
    public static class iconAdapter extends BaseAdapter {
      private List<Integer> m_int;
      private LayoutInflater mInflater;
      /**
       * Caches a row's ten TextViews in the row's tag so that findViewById runs only when a row is
       * inflated. Value formatting comes from the inherited ShowText methods.
       */
      static class ViewHolder extends  ShowText{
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
      public iconAdapter(Context context,List<Integer> ints) {
        mInflater = LayoutInflater.from(context);
        m_int=ints; 
      }

      public int getCount() {
        return m_int.size();
      } 
      public Object getItem(int position) {  return m_int.get(position);   }
      /**
       * The item id is just the position, so ids change whenever the list is edited.
       */
      public long getItemId(int position) {return position;}

      public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is chosen once, when a row is inflated, by comparing the static width and
        // height. A recycled row keeps the layout it was inflated with.
        if (convertView == null) {
        	if(getwidth>getheight)
        	convertView=mInflater.inflate(R.layout.list11, null);
        	else convertView=mInflater.inflate(R.layout.list21, null);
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
           // i is the index into the globals arrays for this row.
           int i= m_int.get(position).intValue();
        	// Even rows are black and odd rows are dark grey (40,43,42), giving alternating bands.
        	if (position % 2 == 0) convertView.setBackgroundColor(Color.BLACK);
        	else convertView.setBackgroundColor(Color.argb(255,40,43,42));         
           // Sizes are applied on every bind, not only at inflation, so recycled rows pick up the
           // current static values.
           holder.text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,setfsize);
           holder.text1.setWidth(setwidth);
           holder.text1.setHeight(setheight);
           holder.text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,setfsize);
           holder.text2.setWidth(setwidth);
           holder.text2.setHeight(setheight);
           holder.text3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,setfsize);
           holder.text3.setWidth(setwidth);
           holder.text3.setHeight(setheight);
           holder.text4.setTextSize(TypedValue.COMPLEX_UNIT_DIP,setfsize);
           holder.text4.setWidth(setwidth);
           holder.text4.setHeight(setheight);
           holder.text5.setTextSize(TypedValue.COMPLEX_UNIT_DIP,setfsize); 
           holder.text5.setWidth(setwidth);
           holder.text5.setHeight(setheight);
           holder.text6.setTextSize(TypedValue.COMPLEX_UNIT_DIP,setfsize); 
           holder.text6.setWidth(setwidth);
           holder.text6.setHeight(setheight);
           holder.text7.setTextSize(TypedValue.COMPLEX_UNIT_DIP,setfsize); 
           holder.text7.setWidth(setwidth);
           holder.text7.setHeight(setheight);
           holder.text8.setTextSize(TypedValue.COMPLEX_UNIT_DIP,setfsize); 
           holder.text8.setWidth(setwidth);
           holder.text8.setHeight(setheight);
           holder.text9.setTextSize(TypedValue.COMPLEX_UNIT_DIP,setfsize); 
           holder.text9.setWidth(setwidth);
           holder.text9.setHeight(setheight);
           holder.texta.setTextSize(TypedValue.COMPLEX_UNIT_DIP,setfsize); 
           holder.texta.setWidth(setwidth);
           holder.texta.setHeight(setheight);

           // text1 and text6 show the code and name directly. The other cells take a value array
           // and the index, and are filled through the ShowText methods.
           holder.text1.setTextColor(Color.CYAN);
           holder.text1.setText(globals.StockCodeS[i]); 
           holder.ShowTextStockValue(globals.buy[i],i,holder.text2);
           holder.ShowTextStockValue(globals.deal[i],i,holder.text3);
           holder.ShowTextUpdn(globals.deal[i],i,holder.text4);
           holder.ShowTextStockValue(globals.high[i],i,holder.text5);
           holder.text6.setTextColor(Color.YELLOW);
           holder.text6.setText(globals.StockNameS[i]); 
           holder.ShowTextStockValue(globals.sell[i],i,holder.text7);
           holder.ShowStockVol(i,holder.text8);
           holder.ShowStockPercent(i,holder.text9);
           holder.ShowTextStockValue(globals.low[i],i,holder.texta);	             
        return convertView;
      }    

    }

	/**
	 * The message code the timer posts to ask the handler to refresh the clock and the rows.
	 */
	protected static final int UPDATE_TEXT = 0; 
    private Handler mHandler; 
    
    @Override
    public void onDestroy() {
        // Cancelling the timer stops the TimerTask from posting to the handler after the activity
        // is gone.
        mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // No real range equals -1, so the first onScroll after the activity comes back sends a
        // fresh request for the visible rows.
        vfirst=-1;
        vcount=-1;
    }
}
