/*
 * Draws a live chart for the instrument at globals.tkid. It shows a two-row header with the code,
 * the name and the selected bar's open, high, low and close, then a price panel over a volume
 * panel and a date axis. When the view is tall enough it adds a five-level quote list, the latest
 * ticks and a row of touch keys. On each redraw with no cursor offset, DONOWKL rebuilds the shared
 * bar table globals.kdat from globals.fdat plus today's quote or ticks, and onDraw picks the
 * visible slice of it. Each panel routine runs twice per frame: mode 0 fills the panel's value
 * range and scale (some also write moving averages into kdat), then mode 1 draws with them. Key
 * taps change bar width or step a cursor back through history, chart taps select a bar, and a
 * background thread asks for a redraw once a second until the view is detached.
 */
package com.evtelix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

/**
 * Holds layout and cursor state in fields that onDraw recomputes every frame and onTouchEvent
 * adjusts; the bar, tick and quote data are read from and written to globals.
 */
public class myViewo extends View {

	/**
	 * One Paint is shared by every draw routine, so each routine sets the color, size, style and
	 * typeface it needs, and thick strokes are set back to width 0 (hairline) after use so later
	 * calls are not affected.
	 */
	Paint paint;
	
	/**
	 * Index into the per-instrument arrays in globals; refreshed from globals.tkid at the start of
	 * every onDraw.
	 */
	private int stockId;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Only slots 0 and 1 are set: the left and right x of the chart area, 1 and width-1.
	 */
	private int xBounds[] = new int[4];
	/**
	 * Horizontal guide positions set in onDraw: [0] top of the first panel, [1] and [2] row
	 * boundaries, [3] bottom of the three rows, [4] top of the list and key area, [5] the y below
	 * which a tap counts as a key press.
	 */
	private int yLines[] = new int[8];
	/**
	 * Per panel: [0] top y, [1] bottom y, [2] largest and [3] smallest value in the visible bars;
	 * [2] and [3] are filled by the mode 0 pass before mode 1 maps values to pixels.
	 */
	private int [][] panelBounds = new int[4][4];
	/**
	 * Value units per pixel for each panel, set in mode 0 as (max - min) / usable height; every
	 * mode 1 routine divides by it.
	 */
	private float[] priceScale = new float[4];
	
	/**
	 * First the shorter view side, used only to size text; then reset to the bottom of the chart
	 * area (full height, or the space above the bottom text rows).
	 */
	private int panelHeight;
	/**
	 * Width of one text column, a fifth of the shorter view side; fontSize is a quarter of it.
	 */
	private int columnWidth;
	private int headerTop;
	private int fontSize;
	private int textHeight;
	/**
	 * Pixels per bar for windowType other than 0; onDraw divides the usable width by it to get
	 * windowDays, and keys 1 and 2 change it.
	 */
	private  int barPitch =9;
	/**
	 * One third of the chart height between yLines[0] and yLines[3]; panel 0 gets two rows and
	 * panel 1 one.
	 */
	private float rowHeight;
	/**
	 * Number of touch keys drawn and the divisor that maps a tap's x to a key; set to 7 or 9 in
	 * the constructor.
	 */
	private int keyCount = 7;	
	private int panelCount;

	/**
	 * Number of bar slots across the chart. For windowType 0 DONOWKL overwrites it with the
	 * session length in minutes, for the others onDraw derives it from barPitch.
	 */
	private int windowDays;
	/**
	 * Selects the bar period through periodMinutes and the axis label through timeframeLabels; 0
	 * draws a close line with no zoom keys, and values above 6 build bars by calendar period via
	 * CheckDate.
	 */
	private int windowType;
	/**
	 * Horizontal pixels per slot, (right - left - 4) / windowDays; slot i spans from barSpacing*i
	 * to barSpacing*(i+1) plus a small left margin.
	 */
	private float barSpacing;
	/**
	 * Half a bar body is barSpacing / barRatio, so with spacing 9 the half-width is (int)(9 /
	 * 2.25) = 4 and the body is 8 px wide.
	 */
	private float barRatio=2.25f;
	/**
	 * How many bars back from the newest the key cursor sits; 0 follows the newest bar and lets
	 * onDraw rebuild kdat, and the keys keep it no larger than globals.ktin.
	 */
	private int moveOffset=0;
	/**
	 * Set by a tap on the chart: distance of the chosen slot from the right end of the window,
	 * where 1 is the last bar. When above 0 it takes precedence over moveOffset for the
	 * highlighted bar.
	 */
	private int showOffset=0;

	    /**
	     * One row per session kind kt chosen in DONOWKL: [0] start minute of the day, [3] end
	     * minute (past 1440 means after midnight), [4] slot count used as windowDays for
	     * windowType 0. Row 0 runs 540 to 810, 270 minutes.
	     */
	    private	int [][] sessionTimes = new int [][] {
		 { 540,810,810,810, 270 }, { 525,825,825,825, 300 },
		 { 525,830,830,830, 305 }, { 900,1440,1440,1740, 840 },{ 360,1440,1440,1800, 1440 } ,{ 525,825,825,825, 300 },
	 };
	 /**
	  * Minutes per bar for each windowType, passed to DONOWKL as minut; for windowType above 6 the
	  * calendar path ignores it.
	  */
	 private int [] periodMinutes = new int [] {
		 1, 5, 10, 15, 20, 30, 60,1440,1440,1440,
	 };
    /**
     * Middle labels for the five rows of DOLIST5, indexed by row.
     */
    private String[] buyLabels = { "買一賣", "買二賣", "買三賣", "買四賣", "買五賣" };
    /**
     * Label drawn at the right end of the date axis, indexed by windowType.
     */
    private String[] timeframeLabels = { "走勢", "五分", "10分", "15分", "20分", "30分", "60分", "日線" ,"週線" ,"月線" };
    /**
     * Key captions by key position; CDKey leaves the first three keys blank for windowType 0 and
     * the first key blank otherwise.
     */
    private String[] keyLabels = { "黃金", "放大", "縮小 ", " 一 ", " 五 ", " 八 ", "取消", "左移", "右移", "月線" };
	 
	// 顏色定義
    private int[] colors = {
            Color.WHITE,          // 0 - 白
            Color.RED,            // 1 - 紅
            Color.GREEN,          // 2 - 綠
            Color.BLUE,           // 3 - 藍
            Color.YELLOW,         // 4 - 黃
            0xFF00DDDD,           // 5 - 青
            0xFFDD00DD,           // 6 - 紫
            0xFFDDDD00,           // 7 - 黃
            0xFFDDDDDD,           // 8 - 淺灰
            0xFF003A3A,           // 9 - 暗青
            0xFF3A003A,           // 10 - 暗紫
            0xFF3A3A00,           // 11 - 暗黃
            0xFF00FFFF,           // 12 - 青
            0x80FF0000,           // 13 - 半透明紅
            0x8000FF00,           // 14 - 半透明綠
            0x800000FF,           // 15 - 半透明藍
    };
    
   /**
    * Builds the view for an initial bar count wday and chart kind wtype, then starts the
    * one-second redraw thread.
    */
   public myViewo(Context context, int wday, int wtype){
	      super(context);
	      paint = new Paint();
	      windowDays = wday;
	      windowType = wtype;
	      
	      // With 7 keys a tap maps to keys 0 to 6 only, so the two last handlers in onTouchEvent
	      // are reachable only when windowType is not 0.
	      if (windowType == 0) {
	    	  keyCount=7;
	    	  this.panelCount = 2;
	    	  
	      } else {
	    	  keyCount=9;
	    	  this.panelCount = 2;
	      }
	      // The timer thread invalidates the view once a second until the view leaves its window.
	      T1 = new Thread(mRunnable);
	      T1.setPriority(Thread.MAX_PRIORITY);
	      // mRunnable and mHandler are field initializers, which Java runs before this constructor
	      // body, so both exist when the thread starts even though they are declared at the end of
	      // the class.
	      T1.start(); 
  }

   /**
    * Per frame: choose the visible bars, size the layout from the view size, draw the header, then
    * the date axis, then each panel's mode 0 before its mode 1, then the lists and keys.
    */
   @Override
    protected void onDraw(Canvas canvas) { 
      super.onDraw(canvas);
   
     canvas.drawColor(Color.BLACK);


     // Read every frame, so switching globals.tkid elsewhere shows on the next one-second redraw.
     this.stockId = globals.tkid;
    	 
     // klinSt is the kdat index of the first visible bar; klinEd is the number of visible bars,
     // not an end index, so the bars drawn are klinSt to klinSt+klinEd-1.
     int klinSt=0;
     int klinEd=0;
          
	    viewWidth = getWidth();
	    viewHeight = getHeight();
	    
	    // kdat is rebuilt only while no cursor is set; while browsing, the last built table and
	    // globals.ktin are reused, so bars do not shift under the cursor.
	    if (this.moveOffset<=0 && this.showOffset<=0) {
		      // windowDays is the number of bars that fit at barPitch pixels each, e.g. (726 - 6)
		      // / 9 = 80.
		      this.windowDays = (viewWidth - 6) / this.barPitch;
		      // For windowType 0 this call also replaces windowDays with the session length, so
		      // the comparison below uses that value rather than the width-based one.
		      globals.ktin = DONOWKL(stockId,this.periodMinutes[windowType]);
	    	 
		      // Shows the newest windowDays bars: with ktin 300 and windowDays 80, klinSt is 220
		      // and klinEd 80.
		      if (globals.ktin > this.windowDays) {
		    	  klinSt = globals.ktin - this.windowDays;
		    	  klinEd = this.windowDays;
		      } else {	      
		    	  klinSt = 0;
		    	  klinEd = globals.ktin;
		      }
	    }else {   
	    	klinEd = globals.ktin;   	
		    // windowType 0 keeps the session slot count that DONOWKL set on the last rebuild.
		    if (windowType > 0)  this.windowDays = (viewWidth - 6) / this.barPitch;
		      
		    // When the cursor is further back than the window is wide, the window starts at the
		    // cursor bar, so it appears in slot 0: ktin 300, windowDays 80, moveOffset 100 gives
		    // bars 200 to 279. Here klinSt briefly holds windowDays for the comparison.
		    if (klinEd > this.windowDays) {
		    	klinSt = this.windowDays;
				if (this.moveOffset>klinSt) { klinSt = klinEd - this.moveOffset; } 
				else { klinSt = klinEd - this.windowDays; }
				klinEd = this.windowDays;
		    } else {	      
		    	klinSt = 0;
		    	klinEd = globals.ktin;
		    }	     	     
	    }
	         
    // Text size comes from the shorter side so it stays the same in both orientations.
    if (viewWidth > viewHeight) {
    	this.panelHeight = viewHeight;
    }  else {
    	this.panelHeight = viewWidth;
    }

	/*-- 設定尺寸 --*/    
    this.fontSize = this.panelHeight / 5;
    // columnWidth is a fifth and fontSize a twentieth of the shorter side: a 1080 x 1920 view
    // gives 216 and 54.
    this.columnWidth = this.fontSize;
    this.fontSize = this.columnWidth / 4;
    this.textHeight = this.fontSize + 4;
    
    /*-- 底線尺寸 --*/
    this.headerTop = viewHeight-this.fontSize*8-1;
    
    // Leaves room for eight text rows at the bottom only if the chart still gets at least the
    // shorter side. For 1080 x 1920, headerTop is 1920 - 432 - 1 = 1487 and the chart ends there;
    // for 1920 x 1080, 647 is too small, so the chart fills the height and the lists are dropped.
    if(this.headerTop < this.panelHeight) this.panelHeight = viewHeight; else this.panelHeight = this.headerTop; 
    this.xBounds[0] = 1;
    this.xBounds[1] = viewWidth - 1;
    // With width 726 the right bound is 725 and (725 - 1 - 4) / 80 gives 9 px per slot.
    this.barSpacing = (float) (this.xBounds[1] - this.xBounds[0] - 4) / this.windowDays;
    // Two text rows of header sit above the first panel.
    this.yLines[0] = this.fontSize + this.fontSize+4;
    // yLines[4] is one text row below yLines[3], and yLines[5] is two rows above yLines[3], so key
    // taps are tested from inside the lower panel downward.
    this.yLines[3] = this.panelHeight - this.fontSize*2-8;
    this.yLines[4] = this.panelHeight - this.fontSize -8;
    this.yLines[5] = this.panelHeight - this.fontSize*4-8;
    // Divides the chart into three equal rows; the int casts mean row edges may fall a pixel short
    // of yLines[3].
    this.rowHeight = (this.yLines[3] - this.yLines[0]) / 3.0f;
    this.yLines[1] = (int)rowHeight + this.yLines[0];
    this.yLines[2] = (int)rowHeight + this.yLines[1];
    
    // Panels are stacked with no gap: each top equals the previous bottom.
    for (int idx = 0; idx < panelCount; idx++) {
        if (idx == 0) {
            panelBounds[idx][0] = this.yLines[0];
            panelBounds[idx][1] = (int)this.rowHeight+(int)this.rowHeight+this.yLines[0];
        } else {
            panelBounds[idx][0] = panelBounds[idx - 1][1];
            panelBounds[idx][1] = (int)this.rowHeight+panelBounds[idx][0];
        }
    }
     
     // Anti-aliasing is set once here and stays on the shared paint for all routines.
     paint.setAntiAlias(true);
     paint.setStyle(Paint.Style.FILL);
     
     // Header row one: code at x 0 and name one column to the right, both on the baseline at
     // fontSize.
     CDTextC(paint, canvas, stockId, this.fontSize, 0, this.fontSize);
     CDTextS(paint, canvas, stockId, this.fontSize, this.columnWidth*1, this.fontSize);
     
     // The header values need at least one bar; with an empty table kdat is not read here.
     if (globals.ktin > 0) {
    	 int getkid;
    	 // Selects the same bar the cursor marks: a tap counts back from the window's right end
    	 // (values past the window pick its last bar), a key cursor counts back from the newest
    	 // bar, and with neither the newest bar is used.
    	 if(this.showOffset > 0) {
			if(this.showOffset>klinEd) getkid = klinSt+klinEd-1; else getkid = klinSt+klinEd-this.showOffset;
    	 } else {
    		 if(this.moveOffset>0) { getkid = globals.ktin - this.moveOffset;} 
			 else getkid = globals.ktin-1;
    	 }

		 // Row two starts with the selected bar's date and time, then its open at the third
		 // column.
		 CDTextDD(paint, canvas, getkid, this.fontSize, 0, this.fontSize*2);
	
		 // The close is colored by its relation to the bar's open: colors[1] above, colors[2]
		 // below, colors[0] equal.
		 if ( globals.kdat[getkid][4] > globals.kdat[getkid][1]) 
			CDTextPCT(paint, canvas, this.colors[1], 3, globals.kdat[getkid][4], this.fontSize, this.columnWidth*2, this.fontSize);
		 else if (globals.kdat[getkid][4] < globals.kdat[getkid][1]) 
			 CDTextPCT(paint, canvas, this.colors[2], 3, globals.kdat[getkid][4], this.fontSize, this.columnWidth*2, this.fontSize);
		 else
			CDTextPCT(paint, canvas,this.colors[0], 3, globals.kdat[getkid][4], this.fontSize, this.columnWidth*2, this.fontSize);        
		
		 // The integer before the value selects the label in CDTextPCT: 3 close, 0 open, 1 high, 2
		 // low.
		 CDTextPCT(paint, canvas,this.colors[0], 0, globals.kdat[getkid][1], this.fontSize, this.columnWidth*2, this.fontSize*2);    
        
		CDTextPCT(paint, canvas,this.colors[1], 1, globals.kdat[getkid][2], this.fontSize, this.columnWidth*3+this.columnWidth/2, this.fontSize);    
		CDTextPCT(paint, canvas,this.colors[2], 2, globals.kdat[getkid][3], this.fontSize, this.columnWidth*3+this.columnWidth/2, this.fontSize*2); 
        
     }
     
	 // Gridlines and labels are drawn before the bars so the bars paint over them.
	 CDDLine(paint, canvas,stockId, this.panelCount, klinSt, klinEd, windowType);
     
     /* kbars */
     if (windowType == 0) {
       // windowType 0 draws a close line with 25- and 200-bar averages; other types draw candles
       // with four averages. Mode 0 must run before mode 1 because mode 1 reads the range, scale
       // and averages that mode 0 stores.
       DRAW00(paint, canvas, stockId, 0, klinSt, klinEd,0);
       DRAW00(paint, canvas, stockId, 0, klinSt, klinEd,1);
    } else {
    	DRAW01(paint, canvas, stockId, 0, klinSt, klinEd,0);
    	DRAW01(paint, canvas, stockId, 0, klinSt, klinEd,1);
     }
     
     /* volumes */
     if (windowType == 0) {
       // The volume panel is panel 1; its averages go in kdat columns 15 and 16 (8*1+7 and 8*1+8),
       // apart from the price averages in panel 0's columns.
       DRAW0V(paint, canvas, stockId, 1, klinSt, klinEd,0);
       DRAW0V(paint, canvas, stockId, 1, klinSt, klinEd,1);
    } else {
         DRAW02(paint, canvas, stockId, 1, klinSt, klinEd,0);
         DRAW02(paint, canvas, stockId, 1, klinSt, klinEd,1);
    }
     
     // The list area exists only when onDraw kept bottom rows free, which is when panelHeight was
     // cut below the view height.
     if(this.panelHeight < viewHeight) {    
        // Five quote rows, then up to three ticks from row six, below yLines[4].
        DOLIST5(paint, canvas, this.stockId, 0, this.yLines[4], 5);
        DOLISTT(paint, canvas, this.stockId, 0, this.yLines[4], 3);   
        // The keys go below the eight text rows; with no list they sit right under the chart.
        CDKey(paint, canvas, this.stockId, this.keyCount, viewWidth, this.yLines[4]+this.fontSize*8);    
     } else {
        CDKey(paint, canvas, this.stockId, this.keyCount, viewWidth, this.yLines[4]);    	
     }
   }  

   /**
    * Acts only on ACTION_UP, but returns true for every event, which Android needs on ACTION_DOWN
    * to keep delivering the rest of the gesture.
    */
   @Override
    public boolean onTouchEvent(MotionEvent event) {
       float x, y;
       int klin;
           
       // Coordinates are truncated to whole pixels before use.
       x = (int) event.getX(); 
       y = (int) event.getY(); 

       switch (event.getAction()) { 
		   case MotionEvent.ACTION_UP: 
	    	// Below yLines[5] the tap selects a key; above yLines[0] on the chart it selects a
	    	// bar; the header band is ignored.
	    	if(y > this.yLines[5]) {
	    		// Integer key width: width 1080 with 7 keys gives 154 px, so x 500 is key 3; the
	    		// last few pixels give index 7, which has no handler when there are 7 keys.
	    		int xx = (int)(x /(viewWidth / this.keyCount));
	    		switch (xx) {
		    		case 0: 
		    			// Acts only for a negative windowType: raises globals.show by 5 per tap
		    			// and drops it to 3 once it reaches windowDays.
		    			if(windowType < 0) { 
		    				if(globals.show < this.windowDays) { 
		    					globals.show += 5; 
		    				} else { 
		    					globals.show = 3; 
		    				}
		    				invalidate();
		    			}
		    			break;
		    		case 1: 
		    			if(windowType != 0) {
		    				// barPitch is pixels per bar and cycles through 5, 7, ... 15. Larger
		    				// means fewer, wider bars.
		    				this.barPitch += 2;
		    				// Cycles 5, 7, 9, 11, 13, 15, then back to 5.
		    				if(this.barPitch >15) this.barPitch = 5;	
		    				// Slot positions change with the pitch, so a tapped selection would
		    				// point at a different bar and is cleared.
		    				this.showOffset = 0;    	  
		    				invalidate();
		    			}
		    			break;	    	  
		    		case 2: 
		    			if(windowType != 0) {  
		    				// Cycles the other way: 5 - 2 = 3 is below the floor, so it wraps to
		    				// 15.
		    				this.barPitch -= 2;
		    				if(this.barPitch <5) this.barPitch = 15;
		    				this.showOffset = 0;	
		    				invalidate();
		    			}
		    			break;  
		    		case 3: 
		    			// Keys 3, 4 and 5 step the cursor 1, 5 and 8 bars further back, never past
		    			// the oldest bar, and drop any tapped selection so moveOffset decides the
		    			// highlight.
		    			this.moveOffset++;
		    			if(this.moveOffset > globals.ktin) this.moveOffset = globals.ktin;
		    			this.showOffset = 0;
		    			invalidate();
		    			break;   	  
		    		case 4: 
		    			this.moveOffset += 5;
		    			if(this.moveOffset > globals.ktin) this.moveOffset = globals.ktin;
		    			this.showOffset = 0;
		    			invalidate();
		    			break;
		    		case 5: 
		    			this.moveOffset += 8;
		    			if(this.moveOffset > globals.ktin) this.moveOffset = globals.ktin;
		    			this.showOffset = 0;
		    			invalidate();
		    			break;
			      	// Clears both offsets, which makes the next onDraw rebuild kdat and show the
			      	// newest bars.
			      	case 6: 
			    	  	this.moveOffset = 0;
			    	  	this.showOffset = 0;
			    	  	invalidate();
			    	  	break;   	
			     	
		    		case 7: 
		    			// Once past the window width, each tap moves one bar further back;
		    			// otherwise it jumps to windowDays + 1, the first value at which onDraw
		    			// starts the window at the cursor (80 bars wide gives 81), or to the
		    			// oldest bar when all bars fit.
		    			if (this.moveOffset >= this.windowDays) {
		    				this.moveOffset++;	
			      			if(this.moveOffset > globals.ktin) this.moveOffset = globals.ktin;		
		    			} else {
		    				if(globals.ktin > this.windowDays) this.moveOffset = this.windowDays + 1; else this.moveOffset = globals.ktin;   
		    			}
		    			this.showOffset = 0;
			    		invalidate();
			    		break;
			     	
			     	case 8: 
			     		// Stops at 1, so this key never returns the cursor to the newest-bar mode;
			     		// key 6 does that.
			     		if(this.moveOffset > 1) this.moveOffset--;
				    	this.showOffset = 0;
			     		invalidate();
			     		break;
		    	}
	    	} else {
	    		if(y > this.yLines[0]){	    	  
					// Slot under the tap, measured from x 0: with 9 px slots, x 450 is slot 50.
					klin = (int) (x / this.barSpacing);
					// Taps right of the last slot select the last bar.
					if (klin >= this.windowDays) {
						this.showOffset = 1;
					} else {			
						if (globals.ktin > this.windowDays) {
							// Stored as distance from the right end: windowDays 80 and slot 50
							// give 30, and onDraw then reads index klinSt + 80 - 30, the bar in
							// slot 50.
							this.showOffset = this.windowDays- klin;
						} else {
							if (klin >= globals.ktin) {
								this.showOffset = 1;
							} else {
								// With fewer bars than slots the window holds ktin bars, so ktin -
								// klin again lands on slot klin; taps past the last bar select the
								// last bar.
								this.showOffset = globals.ktin - klin;
							}	
						}
					}
					invalidate();
		        }
	    		
		      }
    	      break;
    	  default:
    	      break;
       }
       return true;
   }

   /**
    * Volume panel for windowType 0. Mode 0 finds the range of column 5 over the visible bars, sets
    * the scale and draws the frame and max/min labels; mode 1 draws the bars and the cursor line.
    */
   private void DRAW0V(Paint paint, final Canvas canvas, int stockId,int num, int klinSt, int klinEd, int mode) {
	    int klin;
	    // The first visible bar seeds both max and min, then later bars widen them.
	    if(mode==0) {
	    	for(int idx=0; idx < klinEd; idx++){
	    		klin = idx + klinSt;
	    		
	    		if (idx == 0) {
	    			this.panelBounds[num][2] = globals.kdat[klin][5];
	    			this.panelBounds[num][3] = globals.kdat[klin][5];
	    		} else {
		    		if (this.panelBounds[num][2] < globals.kdat[klin][5]) this.panelBounds[num][2] = globals.kdat[klin][5];
		    		if (this.panelBounds[num][3] > globals.kdat[klin][5]) this.panelBounds[num][3] = globals.kdat[klin][5];
	    		}	          
	    	} 
	    	// Usable height leaves a text row at top and bottom plus 4 px: a 300 px panel with
	    	// fontSize 54 keeps 188 px, and a range of 1000 to 5000 gives about 21.3 units per
	    	// pixel.
	    	this.priceScale[num] = (float) (this.panelBounds[num][2] - this.panelBounds[num][3]) / (this.panelBounds[num][1] - this.panelBounds[num][0] -this.fontSize-this.fontSize-4);
	    	paint.setColor(this.colors[15]);
	    	paint.setStyle(Paint.Style.FILL);
	        // The inner pair of lines in colors[15] marks where values are plotted; the outer pair
	        // in colors[0] marks the panel edges.
	        canvas.drawLine(this.xBounds[0], this.panelBounds[num][0]+this.fontSize, this.xBounds[1], this.panelBounds[num][0]+this.fontSize, paint);
	        canvas.drawLine(this.xBounds[0], this.panelBounds[num][1]-this.fontSize, this.xBounds[1], this.panelBounds[num][1]-this.fontSize, paint);

          paint.setColor(this.colors[0]);
          paint.setStyle(Paint.Style.FILL);
         canvas.drawLine(this.xBounds[0], this.panelBounds[num][0], this.xBounds[1], this.panelBounds[num][0], paint);
         canvas.drawLine(this.xBounds[0], this.panelBounds[num][1], this.xBounds[1], this.panelBounds[num][1], paint);
         // Max label on the upper text row, min label on the lower one, at the left edge.
         CDTextVI(paint, canvas, this.panelBounds[num][2], this.fontSize, 0, this.panelBounds[num][0] + this.fontSize - 2);
         CDTextVI(paint, canvas, this.panelBounds[num][3], this.fontSize, 0, this.panelBounds[num][1] - 2);

     } else {
    	this.CDBLine(paint, canvas,stockId, num, klinSt, klinEd);
    	// The cursor line is drawn only while a key or tap selection is active.
    	if (this.moveOffset > 0 || this.showOffset > 0) CDXLine(paint, canvas, this.moveOffset, num, klinSt, klinEd);
     }
   }

   /**
    * Draws the axis line under the last panel and walks the visible bars, adding a vertical
    * gridline through every panel and a date or time label only where the label clears the
    * previous one and the timeframe label at the right.
    */
   private void CDDLine(Paint paint, final Canvas canvas, int stockId, int num, int klinSt,  int klinEd,int windowtype) {
	 int i, l=0;
	 int xa = 0, xb, day; 
	 int x1;
     int x2;
     int x3;
     int y1, y2;
     int wx1 = this.xBounds[0] + 2;
     
     // num is the panel count, so num-1 is the lowest panel and the axis row sits just under it.
     y1 = this.panelBounds[num-1][1];
     y2 = y1 + this.fontSize;	        	     
     paint.setColor(this.colors[0]);
     paint.setStyle(Paint.Style.FILL);

     canvas.drawLine(this.xBounds[0], y2, this.xBounds[1], y2, paint);;

	 for (i = 0; i < klinEd; i++) {	        	 
		 l = i + klinSt;
		 // Slot left, right and center use the same formula as the bar, line and cursor routines,
		 // so gridlines fall on bar centers.
		 x1 = (int) (this.barSpacing * i) + wx1 + 2;
		 x2 = (int) (this.barSpacing * (i + 1)) + wx1 - 1;
	     x3 = (x1 + x2) / 2;
	     xb = x3 + this.columnWidth;
	     
	     // Labels need at least a column of space: with columnWidth 216, after a label at x 100
	     // the next can start only past x 316.
	     if(xb <=this.xBounds[1]-this.fontSize * 5/2 && x3 > xa) {	        		 
	    	 for (int idx = 0; idx < num; idx++) {	        		
	    		 paint.setColor(this.colors[15]);
	    		 paint.setStyle(Paint.Style.FILL);   
	    		 canvas.drawLine(x3, this.panelBounds[idx][0]+this.fontSize, x3, this.panelBounds[idx][1]-this.fontSize,paint);
	    	 }
		     paint.setColor(this.colors[0]);
		     paint.setStyle(Paint.Style.FILL);  
		     canvas.drawLine(x3, y1, x3, y2,paint);
		     
		    // Intraday labels combine the last two digits of column 6 with the last four of the
		    // time, e.g. ...07 and 1345 give 71345, shown as 071345; period charts show column 6
		    // itself.
		    if(windowtype < 7) {
		    	day = globals.kdat[l][6]%100*10000 + globals.kdat[l][0]%10000;
		    } else {
		        day = globals.kdat[l][6];
		    }

		        CDTextDI(paint, canvas,day, this.fontSize, x3+2, y2-2);
		        // Remembers where this label's space ends for the overlap test.
		        xa = x3 + this.columnWidth; 
			
	     }	      		  		     
	 }
	 
	 paint.setTextSize(this.fontSize);
	 paint.setColor(this.colors[4]);
	 paint.setTypeface(Typeface.MONOSPACE);
	 // Drawn after the loop at the spot the loop keeps free of labels.
	 canvas.drawText(this.timeframeLabels[windowtype], this.xBounds[1]-this.fontSize*5/2,y2-2,paint);
    
   }
   
   /**
    * Vertical cursor line through one panel at the selected slot, pale pink for a tapped bar and
    * yellow for a key cursor.
    */
   private void CDXLine(Paint paint, Canvas canvas, int moveIndex, int panel, int klinSt, int klinEd) {
    int index;
    int px1, px2;
    int wx1 = this.xBounds[0] + 2;

	// Slot from a tap counts back from the window's right end; a value past the window gives the
	// last slot.
	if(this.showOffset > 0) {		
		if(this.showOffset>klinEd) index = klinEd-1; else index = klinEd-this.showOffset;
		paint.setColor(0xFFFFBBFF);
	}
	else {
		// A key cursor past the window's width has already made onDraw start the window at that
		// bar, so it goes to slot 0.
		if(moveIndex > klinEd) index = 0; else index = klinEd-moveIndex;  
		paint.setColor(this.colors[4]);
	}

    // Uses the slot center so the cursor lines up with the bar and gridline.
    px1 = (int) (this.barSpacing * index) + wx1 + 2;
    px2 = (int) (this.barSpacing * (index + 1)) + wx1 - 1;
    px1 = (px1 + px2) / 2;
    paint.setStyle(Paint.Style.FILL);  
    // Thick stroke for the cursor, reset to hairline right after because the paint is shared.
    paint.setStrokeWidth(1.618f) ;
    
    canvas.drawLine(px1, this.panelBounds[panel][0]+this.fontSize, px1, this.panelBounds[panel][1]-this.fontSize,paint);
    paint.setStrokeWidth(0) ;
    
 }
   
   /**
    * Cross cursor for the candle panel: the vertical line at the selected slot, as in CDXLine,
    * plus a horizontal line at that bar's close.
    */
   private void CDXYLine(Paint paint, Canvas canvas, int moveIndex, int panel, int klinSt, int klinEd) {
	int index,index2, py;
		  
    // An empty window draws nothing.
    if (klinEd != 0) {
        int px1, px2;
        int wx1 = this.xBounds[0] + 2;
        // Same value-to-pixel mapping as CDKLine: y = baseline + min/scale - value/scale, i.e.
        // baseline minus (value - min) / scale.
        py = this.panelBounds[panel][1]-this.fontSize -2 ;
        py += (int)(this.panelBounds[panel][3] / this.priceScale[panel]);
        
    	// index picks the slot on screen, index2 the kdat row whose close sets the horizontal
    	// line; both follow the same selection rules as the header.
    	if(this.showOffset > 0) {
    		index2 = klinSt+klinEd-this.showOffset;
    		if(this.showOffset>klinEd) index = klinEd-1; else index = klinEd-this.showOffset;
    		paint.setColor(0xFFFFBBFF);
    	}
    	else {
    		if(this.moveOffset > 0) { index2 = globals.ktin - this.moveOffset;} 
    		 else index2 = globals.ktin-1;
        	if(moveIndex > klinEd) index = 0; else index = klinEd-moveIndex;  
    		paint.setColor(this.colors[4]);
    	}

        px1 = (int) (this.barSpacing * index) + wx1 + 2;
        px2 = (int) (this.barSpacing * (index + 1)) + wx1 - 1;
        px1 = (px1 + px2) / 2;
        int vc = globals.kdat[index2][4];      
        // With baseline 500, min 1000, close 1500 and scale 10, py is 600 and pc is 450, 50 px
        // above the baseline.
        int pc= py - (int)(vc / this.priceScale[panel])  ;
        
        paint.setStyle(Paint.Style.FILL);  
        paint.setStrokeWidth(1.618f) ;
        canvas.drawLine(px1, this.panelBounds[panel][0]+this.fontSize, px1, this.panelBounds[panel][1]-this.fontSize,paint);      
        canvas.drawLine(this.xBounds[0], pc, this.xBounds[1], pc,paint);
        paint.setStrokeWidth(0) ;
	}
  }

   /**
    * Draws num rounded keys across width vx at height vy, captions in black.
    */
   private void CDKey(Paint paint, Canvas canvas, int stockId, int num, int vx, int vy) {
    // Each key fills a cell of vx/num minus an inset of half the gap to vx/(num+1): for 1080 and
    // 7, cells are 154 px, the inset is 9, and key 0 spans 11 to 147.
    int w1 = vx/(num+1), w2 = vx/num,i, w3 = (w2-w1)/2;
    RectF r2 = new RectF(); 
    
    for (i = 0; i < num; i++) {
    	 paint.setColor(Color.LTGRAY);
    	 paint.setStyle(Paint.Style.FILL_AND_STROKE);
    	 r2.left = w3 + w2*i  +2;
    	 r2.top = vy+5;
    	 r2.right = w2 + w2*i -w3+2;
    	 r2.bottom = vy+this.fontSize+5;
      	 canvas.drawRoundRect (r2, this.fontSize/4,this.fontSize/4, paint);
      	
      	// The first keys stay blank: three for windowType 0, one otherwise, matching onTouchEvent,
      	// where key 0 acts only for negative windowType and keys 1 and 2 do nothing for windowType
      	// 0.
      	if(((windowType == 0) && (i > 2)) || ((windowType > 0) && ( i > 0))) {
          	 paint.setTextSize(this.fontSize);	 
             paint.setColor(Color.BLACK);
             paint.setTypeface(Typeface.MONOSPACE);	  		 
             // Caption starts a quarter column left of the cell center.
             canvas.drawText(this.keyLabels[i], w2+w2*i-w2/2-columnWidth/4+2, vy+this.fontSize+1, paint);
      	 }
    }
   }
   
   /**
    * Date and time of one kdat row in magenta; period charts pad the time with spaces so the
    * string keeps its width.
    */
   private void CDTextDD(Paint paint, Canvas canvas,int index, int len, int vx, int vy) {
	    paint.setTextSize(len);
		paint.setColor(Color.MAGENTA);
		paint.setTypeface(Typeface.MONOSPACE);

		String sp = "";
		if (this.windowType > 6) {
			sp = sp.concat(String.format("%08d     ",globals.kdat[index][6]));
		} else {
			sp = sp.concat(String.format("%08d %04d",globals.kdat[index][6],globals.kdat[index][0]%10000));
		}
		canvas.drawText(sp, vx, vy, paint);
   }
   
   /**
    * Prints only the last six digits, zero-padded: 71345 becomes 071345.
    */
   private void CDTextDI(Paint paint, Canvas canvas,int vt, int len, int vx, int vy) {
	
		paint.setTextSize(len);
		paint.setColor(this.colors[0]);
		paint.setTypeface(Typeface.MONOSPACE);	
		
		String sp = "";
		sp = sp.concat(String.format("%06d",vt%1000000));
		canvas.drawText(sp, vx, vy, paint);
   }
   
   /**
    * Each row shows globals.b5s5 row kk on the left and row kk+5 on the right, each as a value in
    * column 0 formatted by CDTextPI and a count in column 1 formatted by CDTextVI, with a colored
    * middle label.
    */
   private void DOLIST5(Paint paint, Canvas canvas,int stockId, int vx, int vy, int vnum) {
	int kk;
	    
	 for (kk = 0; kk < vnum; kk++) {
	    	CDTextPI(paint, canvas, stockId, globals.b5s5[kk][0], this.fontSize, vx, vy+(kk+1)*this.fontSize);
	    	CDTextVI(paint, canvas, globals.b5s5[kk][1], this.fontSize, vx+this.columnWidth, vy+(kk+1)*this.fontSize);
	    	CDText5C(paint, canvas, kk, this.fontSize, vx+this.columnWidth*2+4, vy+(kk+1)*this.fontSize);
	    	CDTextPI(paint, canvas, stockId, globals.b5s5[kk+5][0], this.fontSize, vx+this.columnWidth*3, vy+(kk+1)*this.fontSize);
	    	CDTextVI(paint, canvas, globals.b5s5[kk+5][1], this.fontSize, vx+this.columnWidth*4, vy+(kk+1)*this.fontSize);    	   
	 }  	     
   } 

   /**
    * The label color compares column 1 of the left row with that of the right row: colors[1] when
    * left is larger, colors[2] when smaller, colors[0] when equal.
    */
   private void CDText5C(Paint paint, Canvas canvas,int kk, int len, int vx, int vy) {
	    paint.setTextSize(len);
	           
	    if(globals.b5s5[kk][1]>globals.b5s5[kk+5][1]) { 
	    	paint.setColor(this.colors[1]);	    
	    } else if(globals.b5s5[kk][1]<globals.b5s5[kk+5][1]) {
	    	paint.setColor(this.colors[2]);	 
	    } else {
	    	paint.setColor(this.colors[0]);	      
	    }
	    
	    paint.setTypeface(Typeface.MONOSPACE);	
	    
	    canvas.drawText(this.buyLabels[kk], vx, vy, paint);	  
   }

   /**
    * Lists the last vnum kdat rows in fixed 12 px text at fixed pixel columns, skipping rows whose
    * column 3 is 0.
    */
   private void DOLISTK(Paint paint, Canvas canvas,int stockId, int vx, int vy, int vnum) {
	    int kk,tm,le,nn,cc;
	    
	    le = globals.ktin;
	    if (le > 0) {
		    // Keeps only the newest vnum rows: 10 rows with vnum 3 gives rows 7, 8 and 9.
		    if (le > vnum) {
		        cc = le - vnum;
		        nn = vnum;
		      } else {
		        cc = 0;
		        nn = le;
		      }
		    	      	
		    for (kk = 0; kk < nn; kk++) {
		        tm = kk + cc;
		        if(globals.kdat[tm][3]!=0) {
		        	
		        	CDTextVI(paint, canvas, globals.kdat[tm][6], 12, vx+0, vy+(kk+1)*12);
		        	CDTextPI(paint, canvas, stockId, globals.kdat[tm][1], 12, vx+80, vy+(kk+1)*12);
		        	CDTextPI(paint, canvas, stockId, globals.kdat[tm][2], 12, vx+128, vy+(kk+1)*12);
		        	CDTextPI(paint, canvas, stockId, globals.kdat[tm][3], 12, vx+176, vy+(kk+1)*12);
		        	CDTextPI(paint, canvas, stockId, globals.kdat[tm][4], 12, vx+224, vy+(kk+1)*12);
		        	CDTextVI(paint, canvas, globals.kdat[tm][5], 12, vx+272, vy+(kk+1)*12);
		        	   
		        }
		    }
	    }
   }
   
   /**
    * Same listing as DOLISTK for globals.fdat, with no row skipped.
    */
   private void DOLISTF(Paint paint, Canvas canvas,int stockId, int vx, int vy, int vnum) {
	    int kk,tm,le,nn,cc;
	    
	    le = globals.fkin;
	    if (le > 0) {
		    if (le > vnum) {
		        cc = le - vnum;
		        nn = vnum;
		      } else {
		        cc = 0;
		        nn = le;
		      }
		    	      	
		    for (kk = 0; kk < nn; kk++) {
		        tm = kk + cc;
		        	
		        	CDTextVI(paint, canvas, globals.fdat[tm][0], 12, vx+0, vy+(kk+1)*12);
		        	CDTextPI(paint, canvas, stockId, globals.fdat[tm][1], 12, vx+80, vy+(kk+1)*12);
		        	CDTextPI(paint, canvas, stockId, globals.fdat[tm][2], 12, vx+128, vy+(kk+1)*12);
		        	CDTextPI(paint, canvas, stockId, globals.fdat[tm][3], 12, vx+176, vy+(kk+1)*12);
		        	CDTextPI(paint, canvas, stockId, globals.fdat[tm][4], 12, vx+224, vy+(kk+1)*12);
		        	CDTextVI(paint, canvas, globals.fdat[tm][5], 12, vx+272, vy+(kk+1)*12);
		    }
	    }
 }
   
   /**
    * Lists up to vnum of the newest ticks under the quote list, starting at text row six.
    */
   private void DOLISTT(Paint paint, Canvas canvas,int stockId, int vx, int vy, int vnum) {
    int kk,tm,le,nn,cc;
    
    // With tkin 10 and vnum 3, ticks 7 to 9 are shown; ticks with column 3 equal to 0 leave their
    // row blank.
    le = globals.tkin;
    if (le > 0) {
	    if (le > vnum) {
	        cc = le - vnum;
	        nn = vnum;
	      } else {
	        cc = 0;
	        nn = le;
	      }
	    	      	
	    for (kk = 0; kk < nn; kk++) {
	        tm = kk + cc;
	        if(globals.tick[tm][3]!=0) {
	        	
	        	CDTextVI(paint, canvas, globals.tick[tm][0], this.fontSize, vx+0, vy+(kk+6)*this.fontSize);
	        	CDTextPI(paint, canvas, stockId, globals.tick[tm][1], this.fontSize, vx+this.columnWidth, vy+(kk+6)*this.fontSize);
	        	CDTextPI(paint, canvas, stockId, globals.tick[tm][2], this.fontSize, vx+this.columnWidth*2, vy+(kk+6)*this.fontSize);
	        	CDTextPI(paint, canvas, stockId, globals.tick[tm][3], this.fontSize, vx+this.columnWidth*3, vy+(kk+6)*this.fontSize);
	        	CDTextVI(paint, canvas, globals.tick[tm][4], this.fontSize, vx+this.columnWidth*4, vy+(kk+6)*this.fontSize);
	        }
	    }
    }
  }

   /**
    * Volume panel for the other window types. Mode 0 stores 5- and 10-bar volume averages in the
    * panel's kdat columns and finds the volume range; mode 1 draws bars, average lines, their
    * labels and the cursor.
    */
   private void DRAW02(Paint paint, Canvas canvas,int stockId, int num, int klinSt, int klinEd, int mode) {
	    int klin;
	    long itmp;
	    int j,nn;
	    int ix1 = 5,ix2 = 10;
	    
	    if(mode==0) {
			  for(int idx=0; idx < klinEd; idx++){
				    klin = idx + klinSt;
				      
				    // A bar with fewer than ix1 bars of history gets 0 instead of a partial
				    // average: at index 3 only 4 bars exist.
				    nn = (klin < ix1) ? (klin + 1) : ix1;
				    if (nn == ix1) {
				      itmp = 0;
				      for (j = (klin - nn + 1); j <= klin; j++) {
				    	// Summed in a long so adding ten volumes does not overflow before the
				    	// division.
				    	itmp += globals.kdat[j][5];
				      }
				      globals.kdat[klin][8*num+7]=(int)(itmp/nn);
				    } else {
				    	globals.kdat[klin][8*num+7]=0;
				    }
				    
				    nn = (klin < ix2) ? (klin + 1) : ix2;
				    if (nn == ix2) {
				      itmp = 0;
				      for (j = (klin - nn + 1); j <= klin; j++) {
				    	itmp += globals.kdat[j][5];    	
				      }
				      globals.kdat[klin][8*num+8]=(int)(itmp/nn);
				    } else {
				    	globals.kdat[klin][8*num+8]=0;
				    }

				    // The range covers volume only, so average points outside it are skipped by
				    // CDLLineC.
				    if (idx == 0) {
				      this.panelBounds[num][2] = globals.kdat[klin][5];
				      this.panelBounds[num][3] = globals.kdat[klin][5];
				    } else{
				      if (this.panelBounds[num][2] < globals.kdat[klin][5]) this.panelBounds[num][2] = globals.kdat[klin][5];
				      if (this.panelBounds[num][3] > globals.kdat[klin][5]) this.panelBounds[num][3] = globals.kdat[klin][5];
				    }	          
			  } 
			  
			  // Same scale rule as DRAW0V: value range over the height between the two text rows.
			  this.priceScale[num] = (float) (this.panelBounds[num][2] - this.panelBounds[num][3]) / (this.panelBounds[num][1] - this.panelBounds[num][0] -this.fontSize - this.fontSize - 4);
	          paint.setColor(this.colors[15]);
        	  paint.setStyle(Paint.Style.FILL);
	          canvas.drawLine(this.xBounds[0], this.panelBounds[num][0]+this.fontSize, this.xBounds[1], this.panelBounds[num][0]+this.fontSize, paint);
	          canvas.drawLine(this.xBounds[0], this.panelBounds[num][1]-this.fontSize, this.xBounds[1], this.panelBounds[num][1]-this.fontSize, paint);
	          
	          paint.setColor(this.colors[0]);
	          paint.setStyle(Paint.Style.FILL);
	          canvas.drawLine(this.xBounds[0], this.panelBounds[num][0], this.xBounds[1], this.panelBounds[num][0], paint);
	          canvas.drawLine(this.xBounds[0], this.panelBounds[num][1], this.xBounds[1], this.panelBounds[num][1], paint);
	          CDTextVI(paint, canvas, this.panelBounds[num][2], this.fontSize, 0, this.panelBounds[num][0] + this.fontSize - 2);
	          CDTextVI(paint, canvas, this.panelBounds[num][3], this.fontSize, 0, this.panelBounds[num][1] - 2);

	    } else {
		       // Bars first, then the lines and labels drawn over them, then the cursor on top.
		       this.CDBLine(paint, canvas,stockId, num, klinSt, klinEd);	    	       
		       this.CDLLineC(paint, canvas,stockId, num, 1, klinSt, klinEd);
		       this.CDLLineC(paint, canvas,stockId, num, 2, klinSt, klinEd);
	           this.CDTextVC(paint, canvas,stockId, num, 1, this.fontSize, klinSt, klinEd) ;
	           this.CDTextVC(paint, canvas,stockId, num, 2, this.fontSize, klinSt, klinEd) ;	     
		    	
	    	if (this.moveOffset > 0 || this.showOffset > 0) CDXLine(paint, canvas, this.moveOffset, num, klinSt, klinEd);
	    }
   }
   
   /**
    * Volume bars: each rises from the baseline to its value, colored colors[1] when close is above
    * open and colors[0] otherwise.
    */
   private void CDBLine(Paint paint, Canvas canvas, int stockId, int num, int klinSt, int klinEd) {
    int klin;
    int wx1=0, wy1, wd2;
    int y1;
    int x1, x2, y2, x3;

    wd2 = (int) (this.barSpacing / this.barRatio); //K棒粗寬
	wx1 = this.xBounds[0] + 2;
	// Baseline is fontSize+2 above the panel bottom, just above the inner guide line.
	wy1 = this.panelBounds[num][1] - this.fontSize - 2;
    y1=wy1;
    // Shifting by min/scale makes the smallest visible value land on the baseline: min 1000 and
    // scale 20 move it 50 px, so volume 3000 ends 100 px above the baseline and the minimum bar
    // has no height.
    wy1 = wy1  + (int)(this.panelBounds[num][3] / this.priceScale[num]) ;  
  
	  for(int idx=0; idx < klinEd; idx++){
	    klin = idx + klinSt;
	    int vo = globals.kdat[klin][1];
	    int vc = globals.kdat[klin][4];
	    int vv = globals.kdat[klin][5];
	    x1 = (int)(this.barSpacing * idx) + wx1 + 2;
	    x2 = (int)(this.barSpacing * (idx + 1)) + wx1 - 1;
	    x3=(x1 + x2) / 2;
	    x1=x3-wd2;
	    x2=x3+wd2;
	    y2 =  wy1-(int)(vv / this.priceScale[num]);

	     // drawRect needs nonzero width and height, so a zero-height or zero-width bar is drawn as
	     // a line instead.
	     if (vo < vc) {
	      paint.setColor(this.colors[1]);
  		  paint.setStyle(Paint.Style.FILL);
	      if((x1!=x2)&&(y1!=y2)) canvas.drawRect(x1, y2, x2, y1, paint); else canvas.drawLine(x1, y2, x2, y1, paint);
	     } else if (vo > vc) {
	        paint.setColor(this.colors[0]);
  		    paint.setStyle(Paint.Style.FILL);
	       if((x1!=x2)&&(y1!=y2)) canvas.drawRect(x1, y2, x2, y1, paint); else canvas.drawLine(x1, y2, x2, y1, paint);
	     } else {
	        paint.setColor(this.colors[0]);
  	    	paint.setStyle(Paint.Style.FILL);
	         if((x1!=x2)&&(y1!=y2)) canvas.drawRect(x1, y2, x2, y1, paint); else canvas.drawLine(x1, y2, x2, y1, paint);
	     }
		  
		  
	  } 
   }

   /**
    * Prints the value of average `index` for the selected bar in that average's color, on the top
    * text row of the panel for index below 5.
    */
   private void CDTextVC(Paint paint, Canvas canvas, int stockId, int num, int index,int len, int klinSt, int klinEd) {
    int vt, klin;
    int vx;
    int vy;    
    String sp = "";
    
    if(klinEd != 0) {
    	
    	// Same selection as the header: tap, then key cursor counted from the newest bar, then the
    	// last visible bar.
    	if (this.showOffset > 0) {
    		klin = klinSt+klinEd-this.showOffset;
		 } else {
        	if(this.moveOffset > 0) { klin = globals.ktin - this.moveOffset; } else  {  klin = klinSt+klinEd-1; }
         }

    	// Column layout matches DRAW02: index 1 and 2 in panel 1 are columns 15 and 16.
    	vt = globals.kdat[klin][8*num+6+index];
    
    	 // Keeps the text about six characters wide: 2345678 prints as 2345K, -2500000 as -2M,
    	 // values of 100,000,000 and above as a placeholder.
    	 if(vt<=-1000000)
   		 	sp = sp.concat(String.format("%5dM",vt/1000000));
	 	else if(vt<=-100000)
	   		sp = sp.concat(String.format("%5dK",vt/1000));
	 	else if(vt<1000000)
	   		sp = sp.concat(String.format("%6d",vt));
	 	else if(vt<100000000)
	   		sp = sp.concat(String.format("%5dK",vt/1000));
	 	else 
	   		sp = sp.concat(String.format("%s","  --  "));
    	  
    	// Index 5 and above would go on the bottom text row, starting one column in.
    	if (index < 5) {
    		vx = this.columnWidth * index;
    		vy = this.panelBounds[num][0] + this.fontSize - 2 ;  	
    	}else{
    		vx = this.columnWidth * (index-4);
    		vy = this.panelBounds[num][1] -  2;  
    	} 
    	
    	paint.setTextSize(len);
    	paint.setColor(this.colors[index+4]);
   		paint.setTypeface(Typeface.MONOSPACE);
    	canvas.drawText(sp, vx, vy, paint);
    }
 }
   
   /**
    * Prints a count in six characters: below 1,000,000 as is, below 100,000,000 in thousands with
    * K (12345678 shows 12345K), else a placeholder.
    */
   private void CDTextVI(Paint paint, Canvas canvas, int vt, int len, int vx, int vy) {
	
	    paint.setTextSize(len);
		paint.setColor(this.colors[12]);
		paint.setTypeface(Typeface.MONOSPACE);	
		
		String sp = "";
		if(vt<1000000)
	   		sp = sp.concat(String.format("%6d",vt));
		else if(vt<100000000)
	   		sp = sp.concat(String.format("%5dK",vt/1000));
		else 
	   		sp = sp.concat(String.format("%s","  --  "));
	
		canvas.drawText(sp, vx, vy, paint);
   }
   
   /**
    * Candle price panel. Mode 0 computes four close averages of 5, 10, 21 and 65 bars into kdat
    * columns 7 to 10 and finds the high-low range of the visible bars; mode 1 draws candles, four
    * average lines, their labels and the cross cursor.
    */
   private void DRAW01(Paint paint, Canvas canvas,int stockId, int num, int klinSt, int klinEd, int mode) {
    int klin;
    int nn;
    long[] VV1 = new long[8];
    int ix1 = 5,ix2 = 10,ix3=21,ix4=65;
	
    if(mode==0) {
    	  
    	  // Averages are computed from bar 0 up to the window's end, so the first visible bars
    	  // already have their full history.
    	  int klinEnd=klinSt+klinEd;
          VV1[0] = 0L; VV1[1] = 0L; VV1[2] = 0L; VV1[3] = 0L;
          // Running sums add the new close and, once full, subtract the close leaving the window:
          // at bar 5 with length 5, close 5 is added and close 0 removed.
          for(int idx=0; idx < klinEnd; idx++){
		   	klin = idx ;	
		    // Before a window is full the average is over the bars so far: closes 10, 20, 30 give
		    // 60 / 3 = 20 at bar 2.
		    if (klin >= ix1) {
		           nn=ix1;
		           VV1[0] = VV1[0] + globals.kdat[klin][4]-globals.kdat[klin-ix1][4];
		    } else {	
		           nn=klin+1;
		           VV1[0] += globals.kdat[klin][4];
		    }
		    globals.kdat[klin][8*num+7]=(int)(VV1[0]/nn);
		
		    if (klin >= ix2) {
		           nn=ix2;
		           VV1[1] = VV1[1] + globals.kdat[klin][4]-globals.kdat[klin-ix2][4];
		    } else {	
		           nn=klin+1;
		           VV1[1] += globals.kdat[klin][4];
		    }
		    globals.kdat[klin][8*num+8]=(int)(VV1[1]/nn);

		    if (klin >= ix3) {
		           nn=ix3;
		           VV1[2] = VV1[2] + globals.kdat[klin][4]-globals.kdat[klin-ix3][4];
		    } else {	
		           nn=klin+1;
		           VV1[2] += globals.kdat[klin][4];
		    }
		    globals.kdat[klin][8*num+9]=(int)(VV1[2]/nn);

		    if (klin >= ix4) {
		           nn=ix4;
		           VV1[3] = VV1[3] + globals.kdat[klin][4]-globals.kdat[klin-ix4][4];
		    } else {	
		           nn=klin+1;
		           VV1[3] += globals.kdat[klin][4];
		    }
		    globals.kdat[klin][8*num+10]=(int)(VV1[3]/nn);
          }

	      // The range uses high (column 2) and low (column 3), so every wick fits in the panel.
	      for(int idx=0; idx < klinEd; idx++){
		      klin = idx + klinSt;  
		      
		      if (idx == 0) {
		    	  this.panelBounds[num][2] = globals.kdat[klin][2];
		          this.panelBounds[num][3] = globals.kdat[klin][3];
		      } else {
		          if (this.panelBounds[num][2] < globals.kdat[klin][2]) this.panelBounds[num][2] = globals.kdat[klin][2];
		          if (this.panelBounds[num][3] > globals.kdat[klin][3]) this.panelBounds[num][3] = globals.kdat[klin][3];
		       }	          
	       }
	        
           // Same scale rule as the other panels, over the high-low range.
           this.priceScale[num] = (float) (this.panelBounds[num][2] - this.panelBounds[num][3]) / (this.panelBounds[num][1] - this.panelBounds[num][0] -this.fontSize-this.fontSize-4);
           paint.setColor(this.colors[15]);
           paint.setStyle(Paint.Style.FILL);
           canvas.drawLine(this.xBounds[0], this.panelBounds[num][0]+this.fontSize, this.xBounds[1], this.panelBounds[num][0]+this.fontSize, paint);
           canvas.drawLine(this.xBounds[0], this.panelBounds[num][1]-this.fontSize, this.xBounds[1], this.panelBounds[num][1]-this.fontSize, paint);
       
           paint.setColor(this.colors[0]);
           paint.setStyle(Paint.Style.FILL);
           canvas.drawLine(this.xBounds[0], this.panelBounds[num][0], this.xBounds[1], this.panelBounds[num][0], paint);
           canvas.drawLine(this.xBounds[0], this.panelBounds[num][1], this.xBounds[1], this.panelBounds[num][1], paint);
           CDTextPI(paint, canvas, stockId, this.panelBounds[num][2], this.fontSize, 0, this.panelBounds[num][0] + this.fontSize - 2);
           CDTextPI(paint, canvas, stockId, this.panelBounds[num][3], this.fontSize, 0, this.panelBounds[num][1] - 2);
      
    } else {	 
	    // Candles first, averages over them, labels, then the cross cursor.
	    this.CDKLine(paint, canvas,stockId, num, klinSt, klinEd);	    	       
	    this.CDLLineC(paint, canvas,stockId, num, 1, klinSt, klinEd);
	    this.CDLLineC(paint, canvas,stockId, num, 2, klinSt, klinEd);
	    this.CDLLineC(paint, canvas,stockId, num, 3, klinSt, klinEd);
	    this.CDLLineC(paint, canvas,stockId, num, 4, klinSt, klinEd);
           
         
        this.CDTextPC(paint, canvas,stockId, num, 1, this.fontSize, klinSt, klinEd) ;
        this.CDTextPC(paint, canvas,stockId, num, 2, this.fontSize, klinSt, klinEd) ;
        this.CDTextPC(paint, canvas,stockId, num, 3, this.fontSize, klinSt, klinEd) ;
        this.CDTextPC(paint, canvas,stockId, num, 4, this.fontSize, klinSt, klinEd) ;
	    	
    	if (this.moveOffset > 0 || this.showOffset > 0) CDXYLine(paint, canvas, this.moveOffset, num, klinSt, klinEd);
    }
   }

   /**
    * Draws each visible bar as a candle: body from open to close, wick from high to low, colors[1]
    * when close is above open, colors[0] when below, and a flat line or point when equal.
    */
   private void CDKLine(Paint paint, Canvas canvas, int stockId, int num, int klinSt, int klinEd) {
    int klin;
    int wx1=0, wy1, wd2;
    int x1, x2, x3;
    int yo,yc,  yh, yl;

    wd2 = (int) (this.barSpacing / this.barRatio); //K棒粗寬
	wx1 = this.xBounds[0] + 2;
	wy1 = this.panelBounds[num][1] - this.fontSize - 2;
	// Same shift as CDBLine, so the visible low lands on the baseline and the high on the upper
	// guide line.
	wy1= wy1  + (int)(this.panelBounds[num][3] / this.priceScale[num]) ;  

	  for(int idx=0; idx < klinEd; idx++){
	    klin = idx + klinSt;
	    int vo = globals.kdat[klin][1];
	    int vh = globals.kdat[klin][2];
	    int vl = globals.kdat[klin][3];
	    int vc = globals.kdat[klin][4];
	    x1 = (int)(this.barSpacing * idx) + wx1 + 2;
	    x2 = (int)(this.barSpacing * (idx + 1)) + wx1 - 1;
	    x3=(x1 + x2) / 2;
	    x1=x3-wd2;
	    x2=x3+wd2;
	    // Higher values give smaller y, so for a rising bar yc is above yo.
	    yo =  wy1-(int)(vo / this.priceScale[num]);
	    yh =  wy1-(int)(vh / this.priceScale[num]);
	    yl =  wy1-(int)(vl / this.priceScale[num]);
 	    yc =  wy1-(int)(vc / this.priceScale[num]);
	    
	     // Rectangle corners are passed top first, so a rising bar uses yc then yo and a falling
	     // one yo then yc.
	     if (vo < vc) {
	      paint.setColor(this.colors[1]);
  		  paint.setStyle(Paint.Style.FILL);
	      // A body with no width or height is drawn as a thick line so the bar still shows.
	      if((x1!=x2)&&(yc!=yo)) {
	          canvas.drawRect(x1, yc, x2, yo, paint); 
	      } else {
	  	    	  paint.setStrokeWidth(1.618f) ;
	    	  	  canvas.drawLine(x1, yc, x2, yo, paint);
	    	  	  paint.setStrokeWidth(0) ;
	      }
	  	  // The wick is drawn after the body and lies on top of it at the slot center.
	  	  paint.setStrokeWidth(1.618f) ;
	      canvas.drawLine(x3, yh, x3, yl, paint);
	      paint.setStrokeWidth(0) ;
	    
	     } else if (vo > vc) {
	        paint.setColor(this.colors[0]);
  		    paint.setStyle(Paint.Style.FILL);
	       if((x1!=x2)&&(yc!=yo)) {
	    	     canvas.drawRect(x1, yo, x2, yc, paint); 
	       } else {
	  	    	  paint.setStrokeWidth(1.618f) ;
	    	  	  canvas.drawLine(x1, yo, x2, yc, paint);
	    	  	  paint.setStrokeWidth(0) ;
	       }
	  	   paint.setStrokeWidth(1.618f) ;
	       canvas.drawLine(x3, yh, x3, yl, paint);
	       paint.setStrokeWidth(0) ;
  	    
	     } else {
	        paint.setColor(this.colors[0]);
  	    	paint.setStyle(Paint.Style.FILL);
  	    	
	    	// An equal open and close gives a horizontal tick, or a point when the body also has
	    	// no width.
	    	if((x1==x2)&&(yc==yo)) {
  	    	  	  paint.setStrokeWidth(1.618f) ;
  	    	  	  canvas.drawPoint(x1, yc, paint);
  	    	  	  paint.setStrokeWidth(0) ;
  	    	} else {
	    	  	  paint.setStrokeWidth(1.618f) ;
	    	  	  canvas.drawLine(x1, yo, x2, yc, paint);
	    	  	  paint.setStrokeWidth(0) ;
	    	}
	    	
	    	paint.setStrokeWidth(1.618f) ;
	        canvas.drawLine(x3, yh, x3, yl, paint);
	        paint.setStrokeWidth(0) ;
	    	
	    	
	     }
	  } 
   }
   
   /**
    * Polyline for kdat column 8*num+6+index in colors[index+4], joining slot centers of
    * consecutive in-range points.
    */
   private void CDLLineC(Paint paint, Canvas canvas, int stockId, int num, int index,int klinSt, int klinEd) {
    int klin;
    int wx1=0, wy1, wd2;
    int y1;
    int y2, yx=0, yy=0;
    int x1, x2, x3;

    wd2 = (int) (this.barSpacing / this.barRatio); //K棒粗寬
	wx1 = this.xBounds[0] + 2;
	// Same value-to-pixel mapping as the bars, so lines and candles share one scale.
	wy1 = this.panelBounds[num][1] - this.fontSize - 2;
    y1=wy1-2;
    wy1 = wy1  + (int)(this.panelBounds[num][3] / this.priceScale[num]) ;  
 	int vi=0;

 	paint.setStrokeWidth(1.618f) ;

 	for(int idx=0; idx < klinEd; idx++){
	    klin = idx + klinSt;    
	    // Index 1 to 4 on panel 0 read columns 7 to 10, where DRAW01 or DRAW00 stored the
	    // averages.
	    int vv = globals.kdat[klin][8*num+6+index];
	    
	    // 只畫落在面板價格範圍內的點
	    if(!((vv >this.panelBounds[num][2]) || (vv < this.panelBounds[num][3])))  {
		    x1 = (int)(this.barSpacing * idx) + wx1 + 2;
		    x2 = (int)(this.barSpacing * (idx + 1)) + wx1 - 1;
		    x3=(x1 + x2) / 2;
		    x1=x3-wd2;
		    x2=x3+wd2;
		    y2 =  wy1-(int)(vv / this.priceScale[num]);
	
		    // The first point after a gap draws a zero-length segment to itself, so a skipped
		    // value breaks the line rather than bridging it.
		    if (vi == 0) {
		    	yx = x3;
		    	yy = y2;
		    }
	    
	    	paint.setColor(colors[index+4]);
	    	paint.setStyle(Paint.Style.FILL);
	        canvas.drawLine(yx, yy, x3, y2, paint);
	        yx = x3;
	        yy = y2;
	        vi=1;
	    } else { vi=0; }
	  } 
	 paint.setStrokeWidth(0) ;
   }
  
   /**
    * Close-line price panel for windowType 0. Mode 0 stores 25- and 200-bar close averages in
    * columns 7 and 8 and the high-low range; mode 1 draws the close line, both averages and the
    * cursor.
    */
   private void DRAW00(Paint paint, Canvas canvas,int stockId, int num, int klinSt, int klinEd, int mode) {
	    int klin,itmp;
	    int j,nn;
	    int ix1 = 25,ix2 = 200;
		  
	    if(mode == 0) {	  
			  for(int idx=0; idx < klinEd; idx++){
			    klin = idx + klinSt;
			    
			    // Averages over the bars available when history is short: bar 9 averages 10 closes
			    // for both lengths.
			    nn = (klin < ix1) ? (klin + 1) : ix1;
			    itmp = 0;
			    for (j = (klin - nn + 1); j <= klin; j++) {
			      itmp += globals.kdat[j][4];
			    }
			    // Each visible bar's average is summed from scratch, reaching back up to 199 bars
			    // before the window.
			    globals.kdat[klin][8*num+7]=itmp/nn;

			    nn = (klin < ix2) ? (klin + 1) : ix2;
			    itmp = 0;
			    for (j = (klin - nn + 1); j <= klin; j++) {
			      itmp += globals.kdat[j][4];  	
			    }
			    globals.kdat[klin][8*num+8]=itmp/nn;
			
			    // Range uses high and low even though only closes and averages are drawn.
			    if (idx == 0) {
			      this.panelBounds[num][2] = globals.kdat[klin][2];
			      this.panelBounds[num][3] = globals.kdat[klin][3];
			    } else{
			      if (this.panelBounds[num][2] < globals.kdat[klin][2]) this.panelBounds[num][2] = globals.kdat[klin][2];
			      if (this.panelBounds[num][3] > globals.kdat[klin][3]) this.panelBounds[num][3] = globals.kdat[klin][3];
			    }	          
			  }
			       
			  this.priceScale[num] = (float) (this.panelBounds[num][2] - this.panelBounds[num][3]) / (this.panelBounds[num][1] - this.panelBounds[num][0] -this.fontSize-this.fontSize-4);
			  paint.setColor(this.colors[15]);
			  paint.setStyle(Paint.Style.FILL);
	          canvas.drawLine(this.xBounds[0], this.panelBounds[num][0]+this.fontSize, this.xBounds[1], this.panelBounds[num][0]+this.fontSize, paint);
	          canvas.drawLine(this.xBounds[0], this.panelBounds[num][1]-this.fontSize, this.xBounds[1], this.panelBounds[num][1]-this.fontSize, paint);

	          paint.setColor(this.colors[0]);
	          paint.setStyle(Paint.Style.FILL);
	          canvas.drawLine(this.xBounds[0], this.panelBounds[num][0], this.xBounds[1], this.panelBounds[num][0], paint);
	          canvas.drawLine(this.xBounds[0], this.panelBounds[num][1], this.xBounds[1], this.panelBounds[num][1], paint);
	          CDTextPI(paint, canvas, stockId, this.panelBounds[num][2], this.fontSize, 0, this.panelBounds[num][0] + this.fontSize - 2);
	          CDTextPI(paint, canvas, stockId, this.panelBounds[num][3], this.fontSize, 0, this.panelBounds[num][1] - 2);

	    } else {
	    	// Column 4 is the close, so this is the close line.
	    	this.CDLLine(paint, canvas,stockId, num,4, klinSt, klinEd);	    	       
		    this.CDLLineC(paint, canvas,stockId, num, 1, klinSt, klinEd);
		    this.CDLLineC(paint, canvas,stockId, num, 2, klinSt, klinEd);
			    
	    	if (this.moveOffset > 0 || this.showOffset > 0) CDXLine(paint, canvas, this.moveOffset, num, klinSt, klinEd);
	    }
   } 
   
   /**
    * Polyline of column `index` across the visible bars; each segment takes the color of the bar
    * it ends at, by that bar's close against its open.
    */
   private void CDLLine(Paint paint, Canvas canvas, int stockId, int num, int index,int klinSt, int klinEd) {
    int klin;
    int wx1=0, wy1, wd2;
    int y1;
    int y2, yx=0, yy=0;
    int x1, x2, x3;

    wd2 = (int) (this.barSpacing / this.barRatio); //K棒粗寬
	wx1 = this.xBounds[0] + 2;
	wy1 = this.panelBounds[num][1] - this.fontSize - 2;
    y1=wy1-2;
    wy1 = wy1  + (int)(this.panelBounds[num][3] / this.priceScale[num]) ;  
 	int vi=0;

 	paint.setStrokeWidth(1.618f) ;

 	for(int idx=0; idx < klinEd; idx++){
 		
	      klin = idx + klinSt;    
	      int vo = globals.kdat[klin][1];
	      int vc = globals.kdat[klin][4];
	      // Only column 4 is passed in the shown calls.
	      int vv = globals.kdat[klin][index];
	      
	    x1 = (int)(this.barSpacing * idx) + wx1 + 2;
	    x2 = (int)(this.barSpacing * (idx + 1)) + wx1 - 1;
	    x3=(x1 + x2) / 2;
	    x1=x3-wd2;
	    x2=x3+wd2;
	    y2 =  wy1-(int)(vv / this.priceScale[num]);
	
	    // The first point draws a zero-length segment, giving the line a starting point.
	    if (vi == 0) {
	    	yx = x3;
	    	yy = y2;
	    }
	    
	     if (vo < vc) {
		      paint.setColor(this.colors[1]);
	  		  paint.setStyle(Paint.Style.FILL);
	     } else if (vo > vc) {
		      paint.setColor(this.colors[2]);
	  		  paint.setStyle(Paint.Style.FILL);
	     } else {
		      paint.setColor(this.colors[0]);
	  		  paint.setStyle(Paint.Style.FILL);
	     }
	    
	        canvas.drawLine(yx, yy, x3, y2, paint);
	        yx = x3;
	        yy = y2;
	        vi=1; 
	  } 
	 paint.setStrokeWidth(0) ;
   }
   
   /**
    * Prints a label from s1 (0 open, 1 high, 2 low, 3 close, 4 the last) followed by a value in
    * hundredths, in the given color.
    */
   private void CDTextPCT(Paint paint, Canvas canvas, int color,int index, int vt, int len, int vx, int vy) {
	  String[] s1={" 開:", " 高:", " 低:", " 收:", " 量:"};
	  String sp = "",s2 = "";
	    
	  paint.setTextSize(len);
	  paint.setColor(color);
	  paint.setTypeface(Typeface.MONOSPACE);	    		
      
	  // 0 means no value and prints a placeholder.
	  if(vt==0) {
		  sp = "  --  ";
      } else if(vt<100000)
      {
		  sp = "";
		  // Two decimals below 100000: 12345 prints 123.45.
		  sp = sp.concat(String.format("%6.2f",(float)vt/100.0));
	  } else if(vt<1000000)
	  {
		  sp = "";
		  // One decimal up to 999999, rounded: 123456 prints 1234.6.
		  sp = sp.concat(String.format("%6.1f",(float)vt/100.0));
	  } else if (vt<100000000) 	//100,000,000
	  {
		  sp = "";		
		  // Whole units up to 99,999,999: 12345678 prints 123456.
		  sp = sp.concat(String.format("%6d",vt/100));
	  } else {	
		  sp = "  --  ";
	  }
	    
	  s2 = s1[index];
	  s2 = s2.concat(sp);
	  canvas.drawText(s2, vx, vy, paint);
   }
   
   /**
    * Prints average `index` of the selected bar as a price in hundredths, in colors[index+4], on
    * the panel's top text row for index below 5.
    */
   private void CDTextPC(Paint paint, Canvas canvas, int stockId, int num, int index,int len, int klinSt, int klinEd) {
	    int vt, klin,vy;
	    int vx=0;
	    
	    String sp = "";
	    
	    if(klinEd != 0) {
		    
	    	// Selection matches the header: tap first, then key cursor from the newest bar, then
	    	// the last visible bar.
	    	if (this.showOffset > 0) {
	    		klin = klinSt+klinEd-this.showOffset;
			 } else if(this.moveOffset > 0){
	        	klin = globals.ktin-this.moveOffset;
	         } else {
	        	klin = klinSt+klinEd-1;
	         }
			    
	    	vt = globals.kdat[klin][8*num+6+index];	     
	    	
	    	// Negative values keep about six characters: -123456 prints -1234, -12345 prints
	    	// -123.5, and smaller ones fall through to two decimals.
	    	if(vt<=-100000)
		    {
	    	    sp = "";
	    	    sp = sp.concat(String.format("%6d",vt/100));
		    }
		    else if(vt<=-10000)
		    {
	    	    sp = "";
	    	    sp = sp.concat(String.format("%5.1f",(float)vt/100.0));
		    }
		    else if(vt<100000)
			    {
		    	    sp = "";
		    	    sp = sp.concat(String.format("%6.2f",(float)vt/100.0));
			  } else if(vt<1000000) 	
			  {
				    sp = "";
				    sp = sp.concat(String.format("%6.1f",(float)vt/100.0));
				} else if (vt<100000000) 	//100,000,000
				  {
						  sp = "";		
						  sp = sp.concat(String.format("%6d",vt/100));
				  } else {	
						  sp = "  --  ";
			    }
			    
	 
		    // Index 1 to 4 sit one column apart on the top row, so their labels line up above the
		    // lines of the same colors.
		    if (index < 5) {
		    	vx = this.columnWidth * index;
		    	vy = this.panelBounds[num][0] + this.fontSize - 2 ;  	
		    }else{
		    	vx = this.columnWidth * (index-4);
		    	vy = this.panelBounds[num][1] -  2;  
		    } 
		
		 paint.setTextSize(len);
		 paint.setColor(this.colors[index+4]);
		 paint.setTypeface(Typeface.MONOSPACE);
		    
		 canvas.drawText(sp, vx, vy, paint);
	    }
  }

	   /**
	    * Prints a price in hundredths colored against globals.yes for the instrument, with a
	    * filled background when it equals globals.up or globals.dn.
	    */
	   private void CDTextPI(Paint paint, Canvas canvas,int stockId,  int vt, int len, int vx, int vy) {

	   paint.setTextSize(len);
	   
	   
	   // Coloring needs both the reference and the value above 0; otherwise the text is colors[0].
	   if ( globals.yes[stockId] > 0 && vt > 0 ) {
		   if (vt > globals.yes[stockId] ) {
			   // A value equal to up gets a colors[1] box one column wide behind white text; equal
			   // to dn gets a colors[2] box behind black text.
			   if ( vt ==  globals.up[stockId] ) { //漲停
			        paint.setColor(this.colors[1]);
		    		paint.setStyle(Paint.Style.FILL);
		    		canvas.drawRect(vx, vy-this.fontSize+3, this.columnWidth+vx, vy+1, paint);
		    		paint.setColor(Color.WHITE);
			   } else {
			        paint.setColor(this.colors[1]);		    			    
			   }
		   } else if ( vt < globals.yes[stockId] ) {
			  if ( vt == globals.dn[stockId] ) { //跌停
				  paint.setColor(this.colors[2]);
				  paint.setStyle(Paint.Style.FILL);
				  canvas.drawRect(vx, vy-this.fontSize+3, this.columnWidth+vx, vy+1, paint);
				  paint.setColor(Color.BLACK);
			  } else {
				  paint.setColor(this.colors[2]);
			  }
		  } 
		  else
			  paint.setColor(this.colors[0]);	
	    } else {
	    	paint.setColor(this.colors[0]);
	    }
	   
	   paint.setTypeface(Typeface.MONOSPACE);	   
	    
	   String sp = "";	
	   // 0 prints a placeholder, so empty quote levels stay blank.
	   if(vt==0) {
			  sp = "  --  ";
	   } 
	   else if(vt<100000) { 			
		  sp = "";
		  sp = sp.concat(String.format("%6.2f",(float)vt/100.0));
	   } 
	   else if(vt<1000000) { 	
		  sp = "";
		  // Truncates before formatting, unlike CDTextPCT: 123456 becomes 12345 / 10.0 and prints
		  // 1234.5, not 1234.6.
		  sp = sp.concat(String.format("%6.1f",(float)(vt/10)/10.0));
		  
	} else if (vt<100000000) {
		  sp = "";
		  sp = sp.concat(String.format("%6d",vt/100));
	} else {
	  	  sp = sp.concat("  --  ");
	}
 
	    canvas.drawText(sp, vx, vy, paint);
   }
   
   /**
    * Prints globals.vol for the instrument with the same six-character rules as CDTextVI.
    */
   private void CDTextV(Paint paint, Canvas canvas,int stockId,int len, int vx, int vy) {
  
	    paint.setTextSize(len);
		paint.setColor(this.colors[12]);
		paint.setTypeface(Typeface.MONOSPACE);	
		
		String sp = "";
		if(globals.vol[stockId]<1000000)
	   		sp = sp.concat(String.format("%6d",globals.vol[stockId]));
		else if(globals.vol[stockId]<100000000)
	   		sp = sp.concat(String.format("%5dK",globals.vol[stockId]/1000));
		else 
	   		sp = sp.concat(String.format("%s","  --  "));
	
		canvas.drawText(sp, vx, vy, paint);
   }

     /**
      * Prints the change from globals.yes to globals.deal as a sign and a magnitude in hundredths,
      * colored by direction.
      */
     private void CDTextB(Paint paint, Canvas canvas,int stockId, int len, int vx, int vy) {
   
 	    int deal,yes;
 	    String sp = "";
 	    byte st='=';
 	   
 	    paint.setTextSize(len);
 	   
 	   // Without both a reference and a trade price, a placeholder is shown in colors[0].
 	   if ( globals.yes[stockId] > 0 && globals.deal[stockId] > 0 ) {
 	    deal = globals.deal[stockId];
 	    yes = globals.yes[stockId];

 	    // The magnitude is kept positive and the direction goes into the sign character.
 	    if( deal > yes) {
 	          st = '+';
 	          deal = deal-yes;
 		      paint.setColor(this.colors[1]);
	     } else if ( deal < yes) {
 	          st = '-';
 	          deal = yes-deal;
	 		  paint.setColor(this.colors[2]);
 	     } else {
 	         st = '=';
 	         deal = 0;
	 	     paint.setColor(this.colors[0]);
		 }
 	    
 	    // deal 10250 against yes 10000 gives 250 and prints +2.50 (padded to "+ 2.50"); the third
 	    // branch tests the raw trade price in globals.deal, not the difference.
 	    if(deal < 10000)
 		  sp = sp.concat(String.format("%c%5.2f",st,(float)deal/100.0));
 	    else if(deal < 100000)
 	  	  sp = sp.concat(String.format("%c%5.1f",st,(float)(deal/10)/10.0));
 	    else if ( globals.deal[stockId]<10000000)
 	  	  sp = sp.concat(String.format("%c%5d",st,deal/100));
 	    else
 	  	  sp = sp.concat(String.format("%s","  --  "));

 	   } else {
 	   
 	    	sp = "  --  ";
 	    	paint.setColor(this.colors[0]);

 	   }
 	    paint.setTypeface(Typeface.MONOSPACE);	
 	    canvas.drawText(sp, vx, vy, paint);
    }
   
       /**
        * Prints globals.deal in hundredths, colored against globals.yes, with the same number
        * rules as CDTextPI but no limit boxes.
        */
       private void CDTextP(Paint paint, Canvas canvas, int stockId, int len, int vx, int vy) {
	 	     	    
 	    paint.setTextSize(len);
 	   
 	   if ( globals.yes[stockId] > 0 && globals.deal[stockId] > 0 ) {
	    
	        if ( globals.deal[stockId] > globals.yes[stockId] ) {
	            paint.setColor(this.colors[1]);		    			    
		     } else if ( globals.deal[stockId] < globals.yes[stockId] ) {
	  	      	paint.setColor(this.colors[2]);
			  } else {
			  	 paint.setColor(this.colors[0]);
			  }
	   	} else {
	    		paint.setColor(this.colors[0]);
	   	}
 	    paint.setTypeface(Typeface.MONOSPACE);	
	 	  
	 	  String sp = "";		
 	    // 0 prints a placeholder.
 	    if(globals.deal[stockId]==0) {
 			  sp = "  --  ";
 		 } 
 	    else if(globals.deal[stockId]<100000) { 			//100,000
 	     sp = sp.concat(String.format("%6.2f",(float)globals.deal[stockId]/100.0));
 		} else if(globals.deal[stockId]<1000000) { 	//1,000,000
 	  	  sp = sp.concat(String.format("%6.1f",(float)(globals.deal[stockId]/10)/10.0));
 		} else if (globals.deal[stockId]<100000000) {
 	  	  sp = sp.concat(String.format("%6d",globals.deal[stockId]/100));
 		} else {
 	  	  sp = sp.concat("  --  ");
 	  	}
	    
 	    canvas.drawText(sp, vx, vy, paint); 		
   }

    /**
     * Instrument name in colors[4].
     */
    private void CDTextS(Paint paint, Canvas canvas,int stockId,int len, int vx, int vy) {

		    paint.setTextSize(len);
			paint.setColor(this.colors[4]);
			paint.setTypeface(Typeface.MONOSPACE);					
			canvas.drawText(globals.StockNameS[stockId], vx, vy, paint);
	}
 
    /**
     * Instrument code in colors[0].
     */
    private void CDTextC(Paint paint, Canvas canvas,int stockId,int len, int vx, int vy) {
			
		  paint.setTextSize(len);
		  paint.setColor(this.colors[0]);
	      paint.setTypeface(Typeface.MONOSPACE);				
		  canvas.drawText(globals.StockCodeS[stockId], vx, vy, paint);
	}

   /**
    * Rebuilds globals.kdat and returns its row count: history from globals.fdat, then today's
    * data, either merged as one period bar or built minute by minute from globals.tick in groups
    * of minut minutes. It reads and writes globals only.
    */
   private int DONOWKL(int stockId,int minut) {
	  int kt;
 	
  	int j=0,tday=0,tope,thig,tlow,tclo,tvol;
  	int l=0;
  	int clo=0,count=0;
  	int i=0,k=0,fdate=0,ftime=0,ftime2=0;
  	int ts,te;
  	
 	/*-- 依商品代碼決定交易時段 --*/
  	if (globals.TblClass[stockId]==-128) {
  		// The session row kt comes from bytes 1 to 3 of StockCode when TblClass is -128, then some
  		// StockCodeS prefixes force row 0; any other class uses row 0.
  		if(globals.StockCode[stockId][1] == 49) {
  			
  			if (globals.StockCode[stockId][2] < 50) {
  				kt=2;
  			} else if (globals.StockCode[stockId][2] == 50   && globals.StockCode[stockId][3] < 54) {
  				kt=2;
  			} else {
  				kt=1;
  			}
  			
  		} else if(globals.StockCode[stockId][1] == 54) {
  			
  			if (globals.StockCode[stockId][2] < 53) {
  				kt=1;
  			} else if (globals.StockCode[stockId][2] == 53) {
  				
  				if (globals.StockCode[stockId][3] <= 50) {
  					kt=1;
  				} else {
  					kt=3;
  				}
  				
  			} else if (globals.StockCode[stockId][2] == 54) {
  				
  				if (globals.StockCode[stockId][3] == 53) {
  					kt=1;
  				} else {
  					kt=3;
  				}
  				
  			} else if (globals.StockCode[stockId][2] == 55) {
  				
  				if (globals.StockCode[stockId][3] == 56) {
  	    			kt=1;
  				} else {
  					kt=3;
  				}
  				
  			} else if (globals.StockCode[stockId][2] == 56) {
  				
	  			kt=3;
	  			
  			} else if (globals.StockCode[stockId][2] == 57) {
  				
  				if(globals.StockCode[stockId][3] == 48) {
  					kt = 3;
  				} else {
  					kt = 1;
  				}
  				
  			} else {
  				kt = 1;
  			}
  			
  		} else {
  			kt = 1;
  		}
  		
  		if(globals.StockCodeS[stockId].indexOf("7000") == 0) {
  			kt = 0;
  		} else if(globals.StockCodeS[stockId].indexOf("7013") == 0) {
  			kt = 0;
  		} else if(globals.StockCodeS[stockId].indexOf("7026") == 0) {
  			kt = 0;
  		} else if(globals.StockCodeS[stockId].indexOf("7039") == 0) {
  			kt = 0;
  		} else if(globals.StockCodeS[stockId].indexOf("7100") == 0) {
  			kt = 0;
  		} else if(globals.StockCodeS[stockId].indexOf("7126") == 0) {
  			kt = 0;
  		} else if(globals.StockCodeS[stockId].indexOf("7139") == 0) {
  			kt = 0;
  		}
  		
  	} else {
   	  kt=0;
  	}
  	
  	// For windowType 0 there is one slot per session minute: row 0 gives 270.
  	if(this.windowType ==0) this.windowDays = this.sessionTimes[kt][4]; 
  	
  	// Session start as hhmm: 540 minutes is 900 and 525 is 805.
  	ftime2 = (this.sessionTimes[kt][0]/60)*100+(this.sessionTimes[kt][0]%60);
    
  	/*-- 計算K棒數量 --*/
    
	for ( i = 0 ; i < globals.fkin ; i++ ) {
	 	      // After this loop i equals fkin, and fdate and ftime hold the last history row (0
	 	      // when there is none).
	 	      globals.kdat[i][0] = globals.fdat[i][0];
	 	      globals.kdat[i][1] = globals.fdat[i][1];
	 	      globals.kdat[i][2] = globals.fdat[i][2];
	 	      globals.kdat[i][3] = globals.fdat[i][3];
	 	      globals.kdat[i][4] = globals.fdat[i][4];
	 	      globals.kdat[i][5] = globals.fdat[i][5];
	 	      globals.kdat[i][6] = globals.fdat[i][6];
	 
	 	      fdate = globals.kdat[i][6];
	 	      ftime = globals.kdat[i][0];
	 }

	// Today is added only when history ends on an earlier date, or on today's date before the
	// session starts; otherwise the result is the history alone.
	if ((fdate < globals.KDate) || (fdate == globals.KDate && ftime < ftime2)) {
		   
  		if(this.windowType >6) { //日週月線
  			// Without a trade price today adds nothing.
  			if (globals.deal[stockId] > 0) {
  	 			 // A new period appends a row from today's quote; otherwise today's quote is
  	 			 // merged into the last row: high and low widened, close replaced, volume added.
  	 			 if (CheckDate((this.windowType-7), fdate, globals.KDate)) {  	 					
  	 				// i now counts the appended row, which is written at i-1.
  	 				i++;  	 					
  	 				globals.kdat[i-1][0] = 900;
  	 				globals.kdat[i-1][1] = globals.open[stockId] ;
  	 				globals.kdat[i-1][2] = globals.high[stockId] ;
  	 				globals.kdat[i-1][3] = globals.low[stockId] ;
  	 				globals.kdat[i-1][4] = globals.deal[stockId] ;
  	 				globals.kdat[i-1][5] = globals.vol[stockId] ;
  	 				globals.kdat[i-1][6] = globals.KDate;
  	 			} else {  	 					
  	 				globals.kdat[i-1][0] = 900;
  	 				if (globals.kdat[i-1][2] < globals.high[stockId] ) globals.kdat[i-1][2] = globals.high[stockId] ;	    
  	 				if (globals.kdat[i-1][3] > globals.low[stockId] ) globals.kdat[i-1][3] = globals.low[stockId] ;	 		
  	 				globals.kdat[i-1][4] = globals.deal[stockId] ;
  	 				globals.kdat[i-1][5] = globals.kdat[i-1][5] + globals.vol[stockId] ;
  	 				globals.kdat[i-1][6] = globals.KDate;
  	 			}
  	 		}
  		} else {			    	
 			// Minutes ts to te-1 are built. When InTrade is 50 and kt is not 3, te is the session
 			// end; otherwise it is the current minute plus one, with hours before 6 pushed past
 			// midnight.
 			ts = this.sessionTimes[kt][0];

 			if(globals.InTrade == 50) {	
				 if (kt == 3) {
				    if(globals.Hour < 6)  {
				        te = globals.Hour*60+globals.Min+1+1440;
				    } else {
				        te = globals.Hour*60+globals.Min+1;
				    }	    	    
				} else {					    	    
				    te = this.sessionTimes[kt][3];
				}		
			}  else {
				    if(globals.Hour < 6)  {
				        te = globals.Hour*60+globals.Min+1+1440;
				    } else {
				        te = globals.Hour*60+globals.Min+1;
				    }						    
			 }
		 
 			// Never runs past the session end: at 10:15 with row 0, te is 616 and minutes 540 to
 			// 615 are built.
 			if ((te > this.sessionTimes[kt][3])) te=this.sessionTimes[kt][3];
 	    
 	    // The running price starts at the reference price, so minutes before the first tick get
 	    // flat bars at that price.
 	    clo = globals.yes[stockId];
 	    count = globals.tkin;

		// j counts minutes in the current bar; l is the first tick not yet used.
		for ( int m = ts ; m < te ; m++) {
		  int n=0;
		  // A minute is labeled by its end: minute 540 becomes 541, shown as 901.
		  tday = (m+1)/60*100+((m+1)%60);
		  tope = clo;
		  thig = clo;
		  tlow = clo;
		  tclo = clo;
		  tvol = 0;

		    // Ticks are read in stored order from where the last minute stopped; the scan ends at
		    // the first tick later than this minute, which is left for the next one.
		    for ( k = l ; k < count; k++) {
			      if (globals.tick[k][3] > 0)  {
			          int ti;
			          int mm,hh,gdat;
			          int tmin1,tmin0;
			          // Column 0 holds the time as hhmmss: 93015 gives hour 9 and minute 30,
			          // minute 570 of the day.
			          gdat = globals.tick[k][0];
			          hh = gdat / 10000;
			          mm = ((gdat / 100) % 100);
			          ti = gdat % 100;
			          // Ticks before 06:00 belong to an overnight session and are moved past 1440.
			          if (hh < 6)  {
			              tmin0 = hh*60+mm+1440;
			          } else {
			              tmin0 = hh*60+mm;
			          }
			          // Ticks at or after the session end are counted in its last minute.
			          if (tmin0 >= this.sessionTimes[kt][3]) tmin0 = this.sessionTimes[kt][3]-1;
			          if (tmin0 > m) break;
			          
			          tmin1 = tmin0+1;
			          clo = globals.tick[k][3];
			          // The first tick of the minute sets open, high, low and close; later ones
			          // widen high and low and add volume.
			          if (n == 0) {
			              tday = tmin1/60*100+(tmin1%60);
			              tope = clo;
			              thig = clo;
			              tlow = clo;
			              tclo = clo;
			              tvol = globals.tick[k][4]; 
			              n++;
			          } else {
			              tday = tmin1/60*100+(tmin1%60);
			              if(clo >thig) thig = clo;
			              if(clo<tlow) tlow = clo;
			              tclo = clo;
			              tvol = tvol + globals.tick[k][4]; 
			              n++;
			          }
			      }
		      }

		      // The next minute resumes at the tick that stopped this scan.
		      l=k;
		
		      // j 0 opens a new bar; after minut minutes j goes back to 0. With minut 5, minutes 1
		      // to 5 of a group share one bar, and with minut 1 each minute is its own bar.
		      if (j == 0) {
		    	  i++;
		  		  j++;  
		  
			      // Labels past 2400 belong to the next day, so the time wraps and the date comes
			      // from TDate instead of KDate.
			      if (tday >= 2400) {
			    	  globals.kdat[i-1][0] = tday - 2400;
			    	  globals.kdat[i-1][6] = globals.TDate;
			      } else {
			    	 globals.kdat[i-1][0] = tday;
			    	 globals.kdat[i-1][6] = globals.KDate;
			      }
		
		  	  globals.kdat[i-1][1] = tope ;
			  globals.kdat[i-1][2] = thig ;
			  globals.kdat[i-1][3] = tlow ;
		 	  globals.kdat[i-1][4] = tclo ;
		 	  globals.kdat[i-1][5] = tvol ;
		
				if (j >= minut) j=0;
		      } else {
		    	  j++;
		    	  if (tday >= 2400) {
			    	  globals.kdat[i-1][0] = tday - 2400;
			    	  globals.kdat[i-1][6] = globals.TDate;
		    	  } else {
		    	 	  globals.kdat[i-1][0] = tday;
		    	 	  globals.kdat[i-1][6] = globals.KDate;
		    	  }
		  
	  			  // Later minutes keep the bar's open, widen its high and low, replace its close
	  			  // and add their volume.
	  			  if (thig > globals.kdat[i-1][2]) globals.kdat[i-1][2] = thig ;
	    		  if (tlow < globals.kdat[i-1][3]) globals.kdat[i-1][3] = tlow ;
	    		  globals.kdat[i-1][4] = tclo ;
	    		  globals.kdat[i-1][5] = globals.kdat[i-1][5] + tvol ;
	
		    	  if (j >= minut) j=0;
		      }
 		  }
 		}
	}
 	
    	// With no rows appended this is fkin; onDraw stores it in globals.ktin.
    	return i;
   }
	
	/**
	 * True when today (td) starts a new period after the last bar's date (fd). m 0 is a day, 1 a
	 * week, 2 a month, 3 a year. A gap of 7 days or more also starts a new week.
	 */
	private boolean CheckDate(int m,int fd,int td) {
	   
	    // Day mode: any date change starts a new bar.
	    if (m == 0 && (td != fd)) {
	    	return true;
	    } else if (m == 1 && (DayofWeek(td) < DayofWeek(fd))) {
	    	return true;
	    } else if (m == 1 && DiffDate(fd,td) >= 7) {
	    	return true;
	    } else if (m == 2 && ((fd % 10000)/100 != (td % 10000)/100)) {
	    	return true;
	    	} else if (m == 3 && ((fd /10000) != (td /10000))) {
	    	return true;
	    } else {
	    	return false;
	    }
	}

    /**
     * Days from d1 to d2: consecutive days give 1, a week apart gives 7.
     */
    private int DiffDate(int d1,int d2) {
      long dat1 = CnvDate(d1),dat2 = CnvDate(d2);
      return (int)(dat2 - dat1);
    }
   
    /**
     * Turns a yyyymmdd number into a running day count, so two dates can be subtracted.
     */
    private long CnvDate(int d1) {
     long yyy,mmm,ddd,mtmp,ytmp,ctmp,dtmp,result1,result2,result3;
     
      yyy = (d1/10000);
      mmm = ((d1%10000)/100);
      ddd = (d1%100);
      
      // Counts the year from March, so January and February are months 10 and 11 of the year
      // before and a leap day falls at the year's end.
      if (mmm > 2) {
        mtmp = mmm-3;
        ytmp = yyy;
      } else {
        mtmp = mmm+9;
        ytmp = yyy-1;
      }
      
      ctmp = ytmp/100;
      dtmp = ytmp - 100*ctmp;
      // Whole 400-year cycles of 146097 days and 4-year cycles of 1461 days; integer division
      // handles the leap days.
      result1=(146097*ctmp)/4;
      result2=(1461*dtmp)/4;
      // Days before the month in the March-based year: month index 0 gives 0, 1 gives 31, 2 gives
      // 61.
      result3=(153*mtmp+2)/5;
      
      // The constant only shifts the count's origin; DiffDate subtracts it away.
      return result1 + ddd + result2 + 1721119 + result3;
    }
   
    /**
     * Weekday number 0 to 6 for a yyyymmdd date, from a congruence on a March-based month and
     * year.
     */
    private int DayofWeek(int date2) {
        int mmm,yyy,ddd,mtmp,ytmp,ctmp,dtmp,n;
         
          yyy = date2/10000;
          mmm = (date2%10000)/100;
          ddd = date2%100;
          
          // Here March is month 1, and January and February are 11 and 12 of the year before.
          if (mmm> 2) {
            mtmp = mmm-2;
            ytmp = yyy;
          } else {
            mtmp = mmm+10;
            ytmp = yyy-1;
          }
          
          ctmp = ytmp/100;
          dtmp = ytmp - (ctmp*100);
          // Adding 77, a multiple of 7, keeps n positive despite the two subtracted century terms,
          // so the remainder below is not negative.
          n=(13*mtmp - 1)/5 + ddd + dtmp + dtmp/4 + ctmp/4 - ctmp -ctmp + 7*11;
          
          // n mod 7, written with integer division.
          return (n-7*(n/7));
    }
    
    /**
     * Redraw timer thread started in the constructor.
     */
    private Thread T1;

    @Override
    protected void onDetachedFromWindow() {
        // Interrupting wakes the sleep with an exception that ends the loop; if it lands between
        // sleeps, the interrupt flag makes the next sleep throw at once.
        T1.interrupt();
        super.onDetachedFromWindow();
    }

    /**
     * Timer loop: one message per second, until onDetachedFromWindow interrupts it.
     */
    private Runnable  mRunnable  =   new   Runnable()   {   
            @Override
            public   void   run()   {
                // Runs until interrupted; a view that is never detached keeps the thread alive.
                while (true)   {       
                    try   {   
                          Thread.sleep(1000);
                    } catch (InterruptedException  ie)  {   
                        return;   
                    }   
                    // invalidate is posted through the Handler rather than called here, so it runs
                    // on the thread that created the Handler.
                    mHandler.sendMessage(mHandler.obtainMessage());
                }   
            }   
	  };   
    
    /**
     * Created with no Looper argument, so it binds to the thread constructing the view, normally
     * the UI thread.
     */
    Handler   mHandler  =   new   Handler()   {      
        @Override
          public   void   handleMessage(Message   e_msg)   {      
          super.handleMessage(e_msg);
          // Each tick schedules onDraw, which without a cursor rebuilds kdat from the latest
          // ticks.
          invalidate();   
     }
};  
  
}
