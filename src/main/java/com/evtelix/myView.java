/*
 * Renders a candlestick chart for the stock indexed by globals.tkid, with a header showing the
 * selected bar's prices, a date axis and a row of touch keys. A timer thread posts to a handler
 * about once a second so the chart is redrawn. Each onDraw either rebuilds the bar arrays in
 * globals.kdat from stored bars plus live ticks through DONOWKL, or, while the user is scrolled
 * back or has a bar selected, reuses the last built count. Layout fields (FS, FW, VX, VY, HLY,
 * XWD) are recomputed every frame and read by every drawing helper. The DRAWnn panel routines run
 * in two passes per chart window: pass 0 writes indicator values into kdat columns from w*8+7
 * upward, sets the window's value range in HLY and its values-per-pixel scale in BASE, and draws
 * the frame; the other pass plots with that scale, so the calls must come in that order. Touch
 * handling only changes DDAY, MOVE and SHOW and then requests a redraw.
 */
package com.evtelix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

/*
 * Candlestick chart view with a touch key bar at the bottom; redraws itself once a second
 */
public class myView extends View {
	private int FH;
	private int FS;		// Character size factor
	private int FW;		// Character width factor
	private int HH;		// Chart height
	private int HT;
	private float HV;	// Band height
	private int ID;		// Stock ID
	/**
	 * View height in pixels, read from getHeight at the start of every onDraw; the vertical layout
	 * (HH, VY, HLY) is derived from it.
	 */
	private int VH;
	/**
	 * View width in pixels, refreshed each onDraw; it sets WDAY, the right data edge VX[1], and
	 * the key slot width that onTouchEvent uses to find which key was touched.
	 */
	private int VW;
	private int WDAY;	// Number of bars that fit in the window
	private int X1Delaya;
	private float XWD;	// Bar spacing
	/**
	 * Vertical pixel of the middle of a window's data area, set by DRAW02bias when it draws the
	 * centre line.
	 */
	private int midy;
	/**
	 * Horizontal limits of the data area: VX[0] is the left edge (1) and VX[1] is the right edge,
	 * which leaves 3*FS pixels on the right for price labels and the time frame label.
	 */
	private int[] VX = new int[4];
	/**
	 * Vertical layout marks set in onDraw: VY[0] is the top of the chart area, VY[3] its bottom,
	 * VY[4] the top of the key bar, and VY[5] the line below which onTouchEvent treats a touch as
	 * a key press.
	 */
	private int[] VY = new int[8];
	/**
	 * Rows 0 and 1 are pixel bounds; plotted values stay between row0+FS and row1-FS, leaving an
	 * FS margin for labels at top and bottom. Rows 2 and 3 are set by each pass-0 routine and read
	 * by every plotting helper.
	 */
	private int[][] HLY = new int[4][4];	// Per window: top, bottom, highest value, lowest value
	/**
	 * Values per pixel for each window, computed as (highest - lowest) / usable height. A value v
	 * is drawn at baseline - v/BASE, where the baseline is shifted down by lowest/BASE so that the
	 * lowest value lands on the bottom margin.
	 */
	private float[] BASE = new float[4];
	private int DDAY = 21;	// Bar pitch in pixels, from 5 to 27
	/**
	 * Divisor of the bar spacing XWD that gives a candle's half width; for example XWD = 20 gives
	 * (int)(20 / 2.25) = 8, so bodies are 16 pixels wide.
	 */
	private float XWV = 2.25f;
	private int MOVE = 0;	// Bars moved back from the latest one
	private int SHOW = 0;	// Selected bar, counted from the right
	/**
	 * Rows are chosen by DONOWKL as kt. Column 0 is the first minute-of-day of the intraday minute
	 * loop, column 3 is the upper limit for the loop end and for tick minutes, and column 4
	 * replaces WDAY for the tick chart when WAPP > 4.
	 */
	private int[][] NTT1 = {{540, 810, 810, 810, 270}, {525, 825, 825, 825, 300}, {525, 830, 830, 830, 305},
			{900, 1440, 1440, 1740, 840}, {360, 1440, 1440, 1800, 1440}, {525, 825, 825, 825, 300}};
	private int[] WK = {1, 5, 10, 15, 20, 30, 60, 1440, 1440, 1440};	// Minutes per bar for each time frame
	/**
	 * Row labels drawn by CDText5C, indexed by the same kk used to compare b5s5 entry kk with
	 * entry kk+5.
	 */
	private String[] BSC = {"買一賣", "買二賣", "買三賣", "買四賣", "買五賣"};
	/**
	 * Drawn by CDDLine to the right of the date axis for the current WTYPE.
	 */
	private String[] TSC = {"走勢", "五分", "10分", "15分", "20分", "30分", "60分", "日線", "週線", "月線"};
	/**
	 * The constructor sets this to 9. CDKey draws this many slots, and onTouchEvent divides the
	 * width by the same count, so drawing and hit testing line up.
	 */
	private int KEYN = 7;	// Number of keys in the key bar
	/**
	 * Only the first KEYN labels are drawn by CDKey; a label's index is the same case number that
	 * onTouchEvent's key switch acts on.
	 */
	private String[] KEY = {"黃金", "放大", "縮小 ", " 一 ", " 五 ", " 八 ", "取消", "左移", "右移", "月線"};
	/**
	 * Palette shared by all helpers: index 0 is the neutral text colour, 1 the rising colour, 2
	 * the falling colour, and 15 the colour of grid and margin lines. CDLLineC and CDTextPC both
	 * use index k+4 for indicator column k, so a line and its value label match.
	 */
	private int[] CRGB = {Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, -18751,
			-15746564, Color.YELLOW, Color.MAGENTA, -29591, -6732, -1644806, -16181, -2130771968,
			-2147418368, -12042869};
	/**
	 * Step table in thousandths. DRAW07 copies it to a local array and compares the close/average
	 * ratio times 1000 against its first tLen entries to pick a band step.
	 */
	private int[] vale = {1000, 1040, 1070, 1090, 1090, 1090, 1090, 1350, 1350, 1350, 1350, 1350, 1350, 1350, 1350, 1350};
	/**
	 * One Paint reused by every helper. Each helper sets the colour, size, style and typeface it
	 * needs, and helpers that widen the stroke reset it to 0 afterwards so later drawing is not
	 * affected.
	 */
	Paint vP = new Paint();

	// Asks the handler to redraw the view once a second
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// The loop sends a message every second until onDetachedFromWindow interrupts it.
			while (true) {
				try {
					// InterruptedException during this sleep is how onDetachedFromWindow stops the
					// loop. If the interrupt arrives during sendMessage instead, the interrupt
					// flag stays set and the next sleep throws at once.
					Thread.sleep(1000L);
				} catch (InterruptedException ie) {
					return;
				}
				// Posts an empty message rather than calling invalidate here, because this runs on
				// the background thread and the handler delivers the message on the thread that
				// created the view.
				mHandler.sendMessage(mHandler.obtainMessage());
			}
		}
	};

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs the view; handleMessage only marks the view dirty, and onDraw runs later in the
	 * normal draw pass.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message e_msg) {
			super.handleMessage(e_msg);
			invalidate();
		}
	};

	private int WAPP;	// Application mode of the window
	private int WTYPE;	// Time frame, index into WK and TSC
	private int WIN;	// Number of chart windows
	private Thread T1;	// Redraw timer, stopped when the view leaves its window

	/**
	 * wapp selects the application mode, which changes header layout, key labels and session
	 * handling; wtype is the time frame index into WK and TSC. The timer thread starts here,
	 * before the view is attached, so redraw requests begin at once.
	 */
	public myView(Context context, int wapp, int wtype) {
		super(context);
		WAPP = wapp; WTYPE = wtype;
		KEYN = 9; WIN = 1;
		T1 = new Thread(mRunnable);
		T1.setPriority(Thread.MAX_PRIORITY);
		T1.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer thread; without this the thread would keep posting redraw messages after
		// the view is gone.
		T1.interrupt();
		super.onDetachedFromWindow();
	}

	/**
	 * Draw order per frame: choose the visible bar range, derive sizes from the view, stack the
	 * chart windows, draw the header, then the date axis, then the DRAW07 panel (pass 0 then pass
	 * 1), and finally the keys on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.BLACK);
		// The stock to draw is taken from shared state every frame, so changing globals.tkid
		// elsewhere takes effect on the next timer tick.
		ID = globals.tkid;
		VW = this.getWidth();
		VH = this.getHeight();
		int tn1 = 0;
		int tn2;	// First bar shown
		int ttt;	// Number of bars shown
		int ktin;
		int kin1;

		// While scrolled back or with a bar selected, the bars are not rebuilt, so the indices
		// MOVE and SHOW refer to stay fixed; the count built by the last rebuild in globals.ktin
		// is reused.
		if (MOVE > 0 || SHOW > 0) {
			ktin = globals.ktin;
			// For the tick chart (WTYPE 0), WDAY keeps the value from the previous frame, which
			// DONOWKL may have set from NTT1 when WAPP > 4.
			if (WTYPE > 0) { WDAY = (VW - 6) / DDAY; }
			// tn2 is the first visible bar and ttt the count shown. For example, with ktin = 200
			// and WDAY = 50: MOVE = 60 shows bars 140 to 189, while MOVE = 10 still shows the last
			// 50 bars (150 to 199) and only the cursor moves.
			if (ktin > WDAY) {
				ttt = WDAY;
				if (MOVE > ttt) { tn2 = ktin - MOVE; } else { tn2 = ktin - ttt; }
			} else { ttt = ktin; tn2 = 0; }

			kin1 = globals.kin1;
			if (kin1 > WDAY) {
				if (MOVE > WDAY) { tn1 = kin1 - (MOVE > kin1 ? kin1 : MOVE); } else { tn1 = kin1 - WDAY; }
			}
		} else {
			// Fixed 6-pixel allowance plus one bar per DDAY pixels; for example, a width of 1080
			// with DDAY = 21 gives (1080 - 6) / 21 = 51 bars.
			WDAY = (VW - 6) / DDAY;
			// Rebuilds kdat with WK[WTYPE] minutes per bar and returns the number of bars built;
			// false selects the path that writes kdat.
			ktin = DONOWKL(ID, WK[WTYPE], false);
			// Published so the touch handler and the indicator routines, which read globals.ktin,
			// see the same count.
			globals.ktin = ktin;
			kin1 = globals.kin1;

			if (ktin > WDAY) { ttt = WDAY; tn2 = ktin - ttt; } else { ttt = ktin; tn2 = 0; }
			if (kin1 > WDAY) { tn1 = kin1 - WDAY; }
		}

		// Sizes are scaled from the shorter side. For example, 1080x1920 gives HH = 1080, FW = 216
		// (header column width), FS = 54 (text size) and FH = 58.
		if (VW > VH) { HH = VH; } else { HH = VW; }
		FS = HH/5;
		FW = FS;
		FS = FW/4;
		FH = FS+4;

		if (WAPP > 4) {
			HT = VH - FS * 8 - 1;
		} else {
			HT = VH - FS * 5 - 1;
		}
		// Both branches set HH to the full view height, so the vertical layout below uses the
		// whole height while FS keeps the scale of the shorter side.
		if (HT < HH) {
			HH = VH;
		} else {
			HH = VH;
		}

		// With FS = 54 and a width of 1080, VX[1] = 918, leaving 162 pixels on the right for
		// labels.
		VX[0] = 1; VX[1] = VW - FS * 3;
		// Bar spacing across the data area, minus 2*FS+4 pixels; with VX[1] = 918, FS = 54 and
		// WDAY = 51 this gives (918 - 1 - 108 - 4) / 51, about 15.8 pixels per bar.
		XWD = (float)(VX[1] - VX[0] - FS*2 - 4) / WDAY;
		// The header uses two text rows above VY[0]; the date axis and key bar take the rows below
		// VY[3].
		VY[0] = FS + FS + 4;
		VY[3] = HH - FS * 2 - 8;
		VY[4] = HH - FS - 8;
		VY[5] = HH - FS * 4 - 8;
		// The chart area is split into WIN + 1 bands; the first window takes two bands and each
		// later window one, so with WIN = 1 window 0 spans the whole area.
		HV = (float)(VY[3] - VY[0])/(WIN + 1);
		VY[1] = (int) HV * 2 + VY[0];
		VY[2] = (int) HV + VY[1];

		// Stacks the windows top to bottom. Each window starts where the previous one ends, and
		// HLY rows 0 and 1 are fixed here before any pass-0 routine computes rows 2 and 3.
		for (int i = 0; i < WIN; i++) {
			if (i == 0) {
				HLY[i][0] = VY[0];
				HLY[i][1] = (int) (HV*2.0) + HLY[i][0];
			} else {
				HLY[i][0] = HLY[i - 1][1];
				HLY[i][1] = (int) HV + HLY[i][0];
			}
		}

		vP.setAntiAlias(true);
		vP.setStyle(Paint.Style.FILL);

		// Stock code and name
		CDTextC(vP, canvas, ID, FS, 0, FS);
		CDTextS(vP, canvas, ID, FS, FW * 1, FS);

		// Date and prices of the selected bar
		if (globals.ktin > 0) { int sel;
			if (SHOW > 0) {
				// SHOW counts from the right edge; past the window it gives the latest shown bar. For
				// example, tn2=60, ttt=30 and SHOW=1 give bar 89.
				if (SHOW > ttt) { sel= tn2+ttt-1; } else { sel= tn2+ttt-SHOW; }
			} else if (MOVE > 0) { sel= globals.ktin-MOVE;
			} else { sel= globals.ktin-1; }

			CDTextDD(vP, canvas, sel, FS, 0, FS * 2);
			// The close (column 4) is coloured against the open (column 1): rising colour when
			// higher, falling when lower, neutral when equal.
			if (globals.kdat[sel][4] > globals.kdat[sel][1]) {
				CDTextPCT(vP, canvas, CRGB[1], 3, globals.kdat[sel][4], FS, FW * 2, FS);
			} else if (globals.kdat[sel][4] < globals.kdat[sel][1]) {
				CDTextPCT(vP, canvas, CRGB[2], 3, globals.kdat[sel][4], FS, FW * 2, FS);
			} else {
				CDTextPCT(vP, canvas, CRGB[0], 3, globals.kdat[sel][4], FS, FW * 2, FS);
			}
			// The ti argument picks the label prefix in CDTextPCT; open, high and low are laid out
			// at fixed FW offsets across the two header rows.
			CDTextPCT(vP, canvas, CRGB[0], 0, globals.kdat[sel][1], FS, FW * 2, FS * 2);
			CDTextPCT(vP, canvas, CRGB[1], 1, globals.kdat[sel][2], FS, FW * 3 + FW/2, FS);
			CDTextPCT(vP, canvas, CRGB[2], 2, globals.kdat[sel][3], FS, FW * 3 + FW/2, FS * 2);
		}
		// Passing WIN as w makes CDDLine place the axis under window WIN-1 and draw grid lines
		// through windows 0 to WIN-1.
		CDDLine(vP, canvas, ID, WIN, tn2, ttt, WTYPE);
		// Pass 0 must come first: it fills kdat columns 7 to 13 of window 0 and sets HLY[0] and
		// BASE[0], which pass 1 reads to place every candle, line and marker.
		DRAW07(vP, canvas, ID, 0, tn2, ttt, 0);
		DRAW07(vP, canvas, ID, 0, tn2, ttt, 1);
		// Keys are drawn last so they sit over anything else in the bottom rows.
		CDKey(vP, canvas, ID, KEYN, VW, VY[4]);
	}

	/**
	 * Acts only on finger lift. The method always returns true, which keeps the view receiving the
	 * rest of a gesture after ACTION_DOWN, as required to get ACTION_UP at all.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = (int) event.getX();
		float y = (int) event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP: {
				// Touches below VY[5] count as key presses. VY[5] is 3*FS above VY[4], so the hit
				// area extends above the drawn keys.
				if (y > VY[5]) {
					// Key bar
					switch ((int) (x / (VW / KEYN))) {
						// Acts only when WTYPE < 0. Each press adds 5 to the length of the
						// CDBLinebias marks until it reaches WDAY, then restarts at 3.
						case 0: {
							if (WTYPE < 0) {
								if (globals.show < WDAY) { globals.show+=5; } else { globals.show=3; }
								invalidate(); } } break;
						// Zoom keys change the bar pitch by 2 within 5 to 27 pixels; a larger
						// pitch means fewer, wider bars. SHOW is cleared because the selected
						// bar's column would no longer match.
						case 1: {
							DDAY+=2; if (DDAY>27) { DDAY=27; }
							SHOW=0; invalidate(); } break;
						case 2: {
							DDAY-=2; if (DDAY<5) { DDAY=5; }
							SHOW=0; invalidate(); } break;
						// Step back 1, 5 or 8 bars; MOVE is capped at ktin so ktin - MOVE stays a
						// valid index.
						case 3: {
							MOVE+=1; if (MOVE > globals.ktin) { MOVE = globals.ktin; }
							SHOW=0; invalidate(); } break;
						case 4: {
							MOVE+=5; if (MOVE > globals.ktin) { MOVE = globals.ktin; }
							SHOW=0; invalidate(); } break;
						case 5: {
							MOVE+=8; if (MOVE > globals.ktin) { MOVE = globals.ktin; }
							SHOW=0; invalidate(); } break;
						// Returns to the latest bars and clears the selection; after the next
						// frame the bars are rebuilt from live data again.
						case 6: {
							MOVE=0; SHOW=0; invalidate(); } break;
						// The first press jumps just past the window (WDAY+1) so the window itself
						// starts scrolling; later presses step one bar. For example, with WDAY =
						// 50 and MOVE = 10, MOVE becomes 51 and the first visible bar is ktin -
						// 51.
						case 7: {
							if (MOVE >= WDAY) { MOVE++; if (MOVE > globals.ktin) { MOVE = globals.ktin; } } else
								{ if (globals.ktin > WDAY) { MOVE = WDAY+1; } else { MOVE = globals.ktin; } }
							SHOW=0; invalidate(); } break;
						// Steps toward the latest bar but stops at 1; only the cancel key returns
						// MOVE to 0.
						case 8: {
							if (MOVE > 1) { MOVE-=1; }
							SHOW=0; invalidate(); } break;
						default:
							break;
					}

				} else if (y > VY[0]) {
					// Select the touched bar
					int mv = (int) (x / XWD);
					// mv is the touched column, ignoring the small left offset, and SHOW counts
					// columns from the right. For example, with XWD = 15.8, x = 400 gives mv = 25,
					// so with a full window of 51 bars SHOW = 26. When fewer bars than WDAY exist
					// they start at the left, so SHOW = ktin - mv, and touches past the last bar
					// select the latest bar.
					if (mv >= WDAY) { SHOW = 1; } else { if (globals.ktin > WDAY) { SHOW = WDAY-mv; } else { if (mv >= globals.ktin) { SHOW = 1; } else { SHOW = globals.ktin - mv; } } }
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
	 * Volume panel. Type 0 scans column 5 of the visible bars for the range, sets BASE and draws
	 * the frame with max and min labels; any other type draws volume bars and, when scrolled or
	 * selecting, the cursor.
	 */
	private void DRAW0V(Paint paint, Canvas canvas, int id, int w, int cs, int ce, int type) {
		if (type == 0) {
			for (int l = 0; l < ce; l++) {
				int m = l + cs;
				if (l == 0) {
					HLY[w][2] = globals.kdat[m][5];
					HLY[w][3] = globals.kdat[m][5];
				} else {
					if (HLY[w][2] < globals.kdat[m][5]) {
						HLY[w][2] = globals.kdat[m][5];
					}
					if (HLY[w][3] > globals.kdat[m][5]) {
						HLY[w][3] = globals.kdat[m][5];
					}
				}
			}
			// Scale example: a volume range of 9000 over a 400-pixel window with FS = 54 gives
			// 9000 / (400 - 108 - 4) = 31.25 units per pixel.
			BASE[w] = (float)(HLY[w][2] - HLY[w][3]) / (HLY[w][1] - HLY[w][0] - FS - FS - 4);
			paint.setColor(CRGB[15]);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawLine(VX[0], HLY[w][0] + FS, VW - 1, HLY[w][0] + FS, paint);
			canvas.drawLine(VX[0], HLY[w][1] - FS, VW - 1, HLY[w][1] - FS, paint);
			canvas.drawLine(VX[0], HLY[w][0] + FS, VW - 1, HLY[w][0] + FS, paint);
			paint.setColor(CRGB[0]);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawLine(VX[0], HLY[w][0], VW - 1, HLY[w][0], paint);
			canvas.drawLine(VX[0], HLY[w][1], VW - 1, HLY[w][1], paint);
			// Range labels go at the left edge, just inside the top and bottom margin lines.
			CDTextVI(paint, canvas, HLY[w][2], FS, 0, HLY[w][0] + FS-2);
			CDTextVI(paint, canvas, HLY[w][3], FS, 0, HLY[w][1]-2);
		} else {
			// CDBLine draws from the window's bottom margin, so it needs the BASE and HLY values
			// set by a type-0 call on the same window.
			CDBLine(paint, canvas, id, w, cs, ce);
			if (MOVE > 0 || SHOW > 0) {
				CDXLine(paint, canvas, MOVE, w, cs, ce);
			}
		}
	}

	// Date axis under the chart windows, time frame label and a spinner
	private void CDDLine(Paint paint, Canvas canvas, int id, int w, int cs, int ce, int timeframe) {
		String s = null;
		int wx = VX[0] + 2;
		int xa = 0;
		// The axis line sits FS below the bottom of the last window; date labels are drawn just
		// above it.
		int y1 = HLY[w - 1][1];
		int y2 = y1 + FS;

		paint.setColor(CRGB[0]);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawLine(VX[0], y2, VW - 1, y2, paint);

		// A bar gets a grid line and date label only when its centre is right of the end of the
		// previous label (xa) and one FW of label width still fits left of the time frame label;
		// at narrow spacing most bars are skipped.
		for (int l = 0; l < ce; l++) {
			int m = l + cs;
			int x1 = (int) (XWD * l) + wx + 2;
			int x2 = (int) (XWD * (l + 1)) + wx - 1;
			int x3 = (x1 + x2) / 2;
			int xb = x3+FW;
			if (xb <= VX[1] - FS * 5 / 2) {
				if (x3 > xa) {
					// One vertical grid line through the data area of each window, at the labelled
					// bar.
					for (int n = 0; n < w; n++) {
						paint.setColor(CRGB[15]);
						paint.setStyle(Paint.Style.FILL);
						canvas.drawLine(x3, HLY[n][0] + FS, x3, HLY[n][1] - FS, paint);
					}

					paint.setColor(CRGB[0]);
					paint.setStyle(Paint.Style.FILL);
					canvas.drawLine(x3, y1, x3, y2, paint);
					int v;
					// Intraday labels combine the last two digits of the yyyymmdd date with the
					// hhmm time; for example, day 5 at 1330 gives 51330, printed "051330". Daily
					// and longer frames print the date.
					if (timeframe < 7) {
						v = (globals.kdat[m][6] % 100) * 10000 + (globals.kdat[m][0] % 10000);
					} else {
						v = globals.kdat[m][6];
					}
					CDTextDI(paint, canvas, v, FS, x3 + 2, y2 - 2);
					// The next label may start only past this one, which keeps labels from
					// overlapping.
					xa = x3+FW;
				}
			}
		}
		paint.setTextSize(FS); paint.setColor(CRGB[4]);
		paint.setTypeface(Typeface.MONOSPACE);
		canvas.drawText(TSC[timeframe], VX[1], y2-3, paint);
		// The spinner character advances with globals.Sec, so successive once-a-second redraws
		// show it turning.
		switch (globals.Sec%4) {
		case 0: s = "＼"; break; case 1: s = "｜"; break;
			case 2: s = "／"; break; case 3: s = "－"; break;
			default: break;
		}
		paint.setTextSize(FS); paint.setColor(Color.MAGENTA);
		paint.setTypeface(Typeface.MONOSPACE);
		canvas.drawText(s, VX[1] + FS + FS, y2-3, paint);
	}

	/**
	 * Vertical cursor line in window w. When a bar is selected (SHOW > 0) it marks that column in
	 * pink; otherwise it marks the bar MOVE back from the end in yellow.
	 */
	private void CDXLine(Paint paint, Canvas canvas, int m, int w, int cs, int ce) {
		int wx = VX[0] + 2;
		int l;
		// Same column rule as the header's selected bar in onDraw: SHOW beyond the window falls
		// back to the last column.
		if (SHOW > 0) { if (SHOW > ce) { l = ce-1; } else { l = ce-SHOW; }
			paint.setColor(0xFFFFBBFF);
		} else {
			// Column ce - m; for example, ce = 50 and MOVE = 10 give column 40. When MOVE exceeds
			// the window, onDraw starts the window at ktin - MOVE, which is column 0.
			if (m > ce) { l = 0; } else { l = ce-m; }
			paint.setColor(Color.YELLOW);
		}
		int x1 = (int) (XWD * l) + wx + 2;
		int x2 = (int) (XWD * (l + 1)) + wx - 1;
		int x3 = (x1 + x2) / 2;
		// Thick stroke for the cursor, reset to 0 afterwards because the Paint is shared.
		paint.setStyle(Paint.Style.FILL); paint.setStrokeWidth(1.618f);
		canvas.drawLine(x3, HLY[w][0] + FS, x3, HLY[w][1] - FS, paint);
		paint.setStrokeWidth(0);
	}

	/**
	 * Horizontal line across the data area at value m, using the same baseline shift as the
	 * plotting helpers, so m equal to HLY[w][3] lands on the bottom margin.
	 */
	private void CDYLine(Paint paint, Canvas canvas, int m, int w, int cc) {
		int wy = HLY[w][1] - FS - 2;
		// Shifting the baseline down by lowest/BASE makes wy - v/BASE place the lowest value at
		// HLY[w][1]-FS-2.
		wy += (int)(HLY[w][3] / BASE[w]);
		int yc = wy - (int) (m / BASE[w]);
		paint.setColor(cc);	paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1.618f);
		canvas.drawLine(VX[0], yc, VX[1], yc, paint);
		paint.setStrokeWidth(0);
	}

	/**
	 * Crosshair for the inspected bar: a vertical line at its column, a horizontal line at its
	 * close, and the close printed in the right margin. Nothing is drawn for an empty window.
	 */
	private void CDXYLine(Paint paint, Canvas canvas, int m, int w, int cs, int ce) {
		if (ce == 0) { } else {
		int wx = VX[0] + 2;
		int wy = HLY[w][1] - FS - 2;
		wy += (int)(HLY[w][3] / BASE[w]);
		int v;
		int l;
		// v is the bar index in kdat and l the column in the window; both follow the SHOW rule
		// used by CDXLine and the header.
		if (SHOW > 0) { if (SHOW > ce) { v =cs+ce-1; } else { v =cs+ce-SHOW; }
		if (SHOW > ce) { l = ce-1; } else { l = ce-SHOW; }
			paint.setColor(0xFFFFBBFF);
		} else {
			// Without a selection, v is the bar MOVE back from the latest (or the latest), and the
			// column follows CDXLine's MOVE rule.
			if (MOVE > 0) { v = globals.ktin-MOVE; } else { v = globals.ktin-1; }
			if (m > ce) { l = 0; } else { l = ce-m; }
			paint.setColor(Color.YELLOW);
		}
		int x1 = (int) (XWD * l) + wx + 2;
		int x2 = (int) (XWD * (l + 1)) + wx - 1;
		int x3 = (x1 + x2) / 2;
		// The close is placed with this window's scale, so the window must hold prices, as DRAW06
		// sets up.
		int vc = globals.kdat[v][4];
		int yc = wy - (int) (vc / BASE[w]);

		paint.setStyle(Paint.Style.FILL); paint.setStrokeWidth(1.618f);
		canvas.drawLine(x3, HLY[w][0] + FS, x3, HLY[w][1] - FS, paint);
		canvas.drawLine(VX[0], yc, VX[1], yc, paint); paint.setStrokeWidth(0);
		CDTextPS(paint, canvas, 0, vc, FS * 3/4, VX[1]+2, FS/3+yc-2);
		}
	}



	/**
	 * valueType is the number of keys and x the total width. d is the slot width and b half the
	 * gap between d and a narrower width x/(n+1). For example, width 1080 with 9 keys gives d =
	 * 120, b = 6, and key i spans 120*i+8 to 120*(i+1)-4.
	 */
	private void CDKey(Paint paint, Canvas canvas, int m, int valueType, int x, int y) {
		int d=x/valueType, 
			s=x/(valueType+1),
			b=(d-s)/2;
		RectF rect=new RectF();
		int i=0;
		for (i=0; i<valueType; i++) {
			paint.setColor(Color.LTGRAY);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			rect.left = d*i+b+2;
		    rect.top = y+5;
		    rect.right = d*(i+1)-b+2;
		    rect.bottom = FS+y+5;
		    canvas.drawRoundRect(rect, FS/4, FS/4, paint);
		    // Key 0 never gets a label. Keys 1 and 2 are labelled except on the tick chart with
		    // WAPP > 4, and keys from 3 up are labelled when WTYPE is 0, when WTYPE > 0, or when
		    // WAPP <= 4.
		    if ((WTYPE==0&&i>2) || (WTYPE>0&&i>0) || WAPP<=4&&i>0) {
		    	paint.setTextSize(FS);
		    	paint.setColor(Color.BLACK);
		    	paint.setTypeface(Typeface.MONOSPACE);
		    	// Text starts a quarter FW left of the slot centre.
		    	canvas.drawText(KEY[i], d*(i+1)-d/2-FW/4+2, FS+y+1, paint);
		    }
		}
	}
	
	/**
	 * valueType is the text size. The value is reduced modulo 1,000,000 and zero-padded to six
	 * digits, so 51330 prints as "051330".
	 */
	private void CDTextDI(Paint paint, Canvas canvas, int v, int valueType, int x, int y) {
		paint.setTextSize(valueType);
		paint.setColor(CRGB[0]);
		paint.setTypeface(Typeface.MONOSPACE);
		// Values with more than six digits lose their leading digits, keeping the label within its
		// width.
		String tmpStr=String.format("%06d", v%1000000);
		canvas.drawText(tmpStr, x, y, paint);
	}

	/**
	 * Header date of bar m in magenta. For WTYPE above 6 (daily and longer) only the eight-digit
	 * date is printed, padded with spaces where the time would be.
	 */
	private void CDTextDD(Paint paint, Canvas canvas, int m, int valueType, int x, int y) {
		paint.setTextSize(valueType);
		paint.setColor(Color.MAGENTA);
		paint.setTypeface(Typeface.MONOSPACE);
		String tmpStr=null;
		// The daily format pads with spaces to keep roughly the same width as the intraday format.
		if (WTYPE>6) tmpStr=String.format("%08d     ", globals.kdat[m][6]);
		else tmpStr=String.format("%08d %04d", globals.kdat[m][6], globals.kdat[m][0]%10000);
		canvas.drawText(tmpStr, x, y, paint);
	}
	
	/**
	 * Colours label kk by comparing b5s5 entry kk with entry kk+5 in column 1: rising colour when
	 * the first is larger, falling when smaller, neutral when equal.
	 */
	private void CDText5C(Paint paint, Canvas canvas, int kk, int valueType, int x, int y) {
		paint.setTextSize(valueType);
		if (globals.b5s5[kk][1]>globals.b5s5[kk+5][1]) {
			paint.setColor(CRGB[1]);
		}
		else if (globals.b5s5[kk][1]<globals.b5s5[kk+5][1]) {
			paint.setColor(CRGB[2]);
		}
		else {
			paint.setColor(CRGB[0]);
		}
		paint.setTypeface(Typeface.MONOSPACE);
		canvas.drawText(BSC[kk], x, y, paint);
	}
	
	/**
	 * Draws n rows; row i pairs b5s5 entry i (price then value) with entry i+5, with the CDText5C
	 * label between them, at FW-wide columns.
	 */
	private void DOLIST5(Paint paint, Canvas canvas, int id, int x, int y, int n) {
		int i=0;
		for (i=0; i<n; i++) {					
			CDTextPI(paint, canvas, ID, globals.b5s5[i][0], FS, x, y+(i+1)*FS);
			CDTextVI(paint, canvas, globals.b5s5[i][1], FS, x+FW, y+(i+1)*FS);
			CDText5C(paint, canvas, i, FS, x+2*FW+4, y+(i+1)*FS);
			CDTextPI(paint, canvas, ID, globals.b5s5[i+5][0], FS, x+3*FW, y+(i+1)*FS);
			CDTextVI(paint, canvas, globals.b5s5[i+5][1], FS, x+4*FW, y+(i+1)*FS);
		}
	}
	
	/**
	 * Lists the last n bars of kdat (date, open, high, low, close, volume) using a fixed 12-pixel
	 * font and fixed pixel columns rather than FS and FW.
	 */
	private void DOLISTK(Paint paint, Canvas canvas, int id, int x, int y, int n) {
		int i=0, k=0;
		if (globals.ktin>0) {
			// k is the first bar listed; with fewer than n bars, all of them are listed from bar
			// 0.
			if (globals.ktin>n) { k=globals.ktin-n; i=n;}
			else { k=0; i=globals.ktin;}
			for (int kk=0; kk<i; kk++) {
				// Bars with a zero low are skipped, but their row position is still used, leaving
				// a blank row.
				if (globals.kdat[kk+k][3]==0) continue;
				CDTextVI(paint, canvas, globals.kdat[kk+k][6], 12, x+0, y+(kk+1)*12);
				CDTextPI(paint, canvas, ID, globals.kdat[kk+k][1], 12, x+80, y+(kk+1)*12);
				CDTextPI(paint, canvas, ID, globals.kdat[kk+k][2], 12, x+128, y+(kk+1)*12);
				CDTextPI(paint, canvas, ID, globals.kdat[kk+k][3], 12, x+176, y+(kk+1)*12);
				CDTextPI(paint, canvas, ID, globals.kdat[kk+k][4], 12, x+224, y+(kk+1)*12);
				CDTextVI(paint, canvas, globals.kdat[kk+k][5], 12, x+272, y+(kk+1)*12);
			}
		}
	}
	
	/**
	 * Same layout as DOLISTK but over fdat, with column 0 in the first column, and no rows
	 * skipped.
	 */
	private void DOLISTF(Paint paint, Canvas canvas, int id, int x, int y, int n) {
		int i=0, k=0;
		if (globals.fkin>0) {
			if (globals.fkin>n) { k=globals.fkin-n; i=n;}
			else { k=0; i=globals.fkin;}
			for (int kk=0; kk<i; kk++) {
				CDTextVI(paint, canvas, globals.fdat[kk+k][0], 12, x+0, y+(kk+1)*12);
				CDTextPI(paint, canvas, ID, globals.fdat[kk+k][1], 12, x+80, y+(kk+1)*12);
				CDTextPI(paint, canvas, ID, globals.fdat[kk+k][2], 12, x+128, y+(kk+1)*12);
				CDTextPI(paint, canvas, ID, globals.fdat[kk+k][3], 12, x+176, y+(kk+1)*12);
				CDTextPI(paint, canvas, ID, globals.fdat[kk+k][4], 12, x+224, y+(kk+1)*12);
				CDTextVI(paint, canvas, globals.fdat[kk+k][5], 12, x+272, y+(kk+1)*12);
			}
		}
	}
	
	/**
	 * Lists the last n ticks (time, three price columns, volume) in FW-wide columns, starting six
	 * text rows below y.
	 */
	private void DOLISTT(Paint paint, Canvas canvas, int id, int x, int y, int n) {
		int i=0, k=0;
		if (globals.tkin>0) {
			if (globals.tkin>n) { k=globals.tkin-n; i=n;}
			else { k=0; i=globals.tkin;}
			for (int kk=0; kk<i; kk++) {
				if (globals.tick[kk+k][3]==0) continue;
				// Ticks whose column 3 is zero are skipped; rows use kk+6 so the first five rows
				// stay free.
				CDTextVI(paint, canvas, globals.tick[kk+k][0], FS, x+0, y+(kk+6)*FS);
				CDTextPI(paint, canvas, ID, globals.tick[kk+k][1], FS, x+FW, y+(kk+6)*FS);
				CDTextPI(paint, canvas, ID, globals.tick[kk+k][2], FS, x+FW*2, y+(kk+6)*FS);
				CDTextPI(paint, canvas, ID, globals.tick[kk+k][3], FS, x+FW*3, y+(kk+6)*FS);
				CDTextVI(paint, canvas, globals.tick[kk+k][4], FS, x+FW*4, y+(kk+6)*FS);
			}
		}
	}
	
	/**
	 * Volume window with two moving averages. Pass d==0 computes the averages into columns w*8+7
	 * and w*8+8, sets the range from volume and draws the frame; otherwise it plots bars, both
	 * average lines and the cursor.
	 */
	private void DRAW02(Paint paint, Canvas canvas, int id, int w, int cs, int ce, int d) {
		int k=0, l=0, m=0, n=0, ix1=0, ix2=0; 
		long vlong=0;
		if (d==0) {
			ix1=5; ix2=10;
			
			for (l=0; l<ce; l++) {
				k=l+cs;
				// n is the number of bars available up to k, capped at the period.
				if (k<ix1) n=k+1;
				else      n=ix1;
				
				// An average is written only once a full period exists; earlier bars get 0. For
				// example, bar k = 3 has n = 4, which is less than 5, so it stores 0.
				if (n == ix1) {
					for (m=k-n+1,vlong=0; m <= k;m++)
						vlong += globals.kdat[m][5];
					globals.kdat[k][w*8+7] = (int) (vlong / n);
				} else
					globals.kdat[k][w*8+7] = 0;
				
				if (k<ix2) n=k+1;
				else      n=ix2;
				if (n == ix2) {
					for (m=k-n+1,vlong=0; m <= k;m++)
						vlong += globals.kdat[m][5];
					globals.kdat[k][w*8+8] = (int) (vlong / n);
				} else
					globals.kdat[k][w*8+8] = 0;
				
				// The range comes from volume only, so averages outside it are skipped by
				// CDLLineC.
				if (l==0){
  					HLY[w][2]  = globals.kdat[k][5];
  					HLY[w][3]  = globals.kdat[k][5];
  				} else {
  					if (HLY[w][2]  < globals.kdat[k][5]) {
  						HLY[w][2]  = globals.kdat[k][5];
  					}
  					if (HLY[w][3]  > globals.kdat[k][5]) {
  						HLY[w][3]  = globals.kdat[k][5];
  					}
  				}
			}
		
			// Same values-per-pixel scale as the other windows: range over height minus the 2*FS
			// margins and 4 pixels.
			BASE[w]=(float)(HLY[w][2]-HLY[w][3])/(float)(HLY[w][1]-HLY[w][0]-FS-FS-4);
			paint.setColor(CRGB[15]);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawLine(VX[0],HLY[w][0]+FS,VW-1,HLY[w][0]+FS, paint);
			canvas.drawLine(VX[0],HLY[w][1]-FS,VW-1,HLY[w][1]-FS, paint);
			
			paint.setColor(CRGB[0]);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawLine(VX[0],HLY[w][0],VW-1,HLY[w][0], paint);
			canvas.drawLine(VX[0],HLY[w][1],VW-1,HLY[w][1], paint);
			
			CDTextVI(paint, canvas, HLY[w][2], FS, 0, HLY[w][0]+FS-2);
			CDTextVI(paint, canvas, HLY[w][3], FS, 0, HLY[w][1]-2); 
			return;
		}	
		
		// Plot order is bars, then 5-bar line (colour index 5), then 10-bar line (colour index 6),
		// then cursor.
		CDBLine(paint, canvas, id, w, cs, ce);
		
		CDLLineC(paint, canvas, id, w, 1, cs, ce);
		CDLLineC(paint, canvas, id, w, 2, cs, ce);
		
		if (MOVE>0||SHOW>0) CDXLine(paint, canvas, MOVE, w, cs, ce);
	}
	
	/**
	 * Oscillator on a fixed 0 to 10000 scale. Pass d==0 computes values for every bar from 0 to
	 * cs+ce, not only the visible ones, because each value depends on the previous bar's value. It
	 * also fills globals.bias1 and globals.bias2 for other routines, then draws the frame and
	 * fixed grid; the other pass draws the two lines and the cursor.
	 */
	private void DRAW03(Paint paint, Canvas canvas, int id, int w, int cs, int ce, int d) {
		int k=0, l=0, m=0, n=0, ix1=0, ix2=0;
		long vlong=0, tmph=0, tmpl=0;
		if (d==0) {
			ix1=45; ix2=45;
			// Looping from bar 0 is required: each smoothed value uses the value of bar l-1
			// written earlier in this same loop.
			k=cs+ce;
			
			// Smoothed position of the close within the recent high/low range, scaled to 0..10000
			for (l=0; l<k; l++) {
				tmph=globals.kdat[l][2];
				tmpl=globals.kdat[l][3];
				// Window of up to 45 bars ending at l; highs and lows are taken over it, and lows
				// of 0 are ignored.
				if (l<ix1) n=l+1;
				else      n=ix1;
				
				// Position of the close within the window's range, scaled to 0 to 10000, then
				// smoothed as one fifth new plus four fifths previous. For example, high 110, low
				// 90 and close 105 give 7500; with a previous value of 5000 the result is 1500 +
				// 4000 = 5500.
				if (l!=0) {
					for (m=l-n+1; m<=l; m++) {
						if (tmph<globals.kdat[m][2]) tmph=globals.kdat[m][2];
						if (tmpl>globals.kdat[m][3]&&globals.kdat[m][3]>0) tmpl=globals.kdat[m][3];
					}
					// A flat range would divide by zero, so it counts as position 0.
					if (tmph==tmpl) vlong=0;
					else vlong=(globals.kdat[l][4]-tmpl)*10000L/(tmph-tmpl);
					globals.kdat[l][w*8+7]=(int)(vlong/5L+globals.kdat[l-1][w*8+7]*4/5);
				} else {
					// The first bar starts every series at the midpoint 5000.
					globals.kdat[l][w*8+7]=5000;
					globals.kdat[l][w*8+8]=5000;
				}
				
				if (l<ix2) n=l+1;
				else      n=ix2;
				
				if (l!=0) {
					for (m=l-n+1; m<=l; m++) {
						if (tmph<globals.kdat[m][2]) tmph=globals.kdat[m][2];
						if (tmpl>globals.kdat[m][3]&&globals.kdat[m][3]>0) tmpl=globals.kdat[m][3];
					}
					if (tmph==tmpl) vlong=0;
					else vlong=(globals.kdat[l][4]-tmpl)*10000L/(tmph-tmpl);
					globals.kdat[l][w*8+9]=(int)(vlong/5L+globals.kdat[l-1][w*8+9]*4/5);
					// Column +9 follows the same recurrence as +7 with the same inputs. Column +8
					// smooths +9 once more, so it lags +7 and the two can cross.
					globals.kdat[l][w*8+8]=globals.kdat[l][w*8+9]/5+globals.kdat[l-1][w*8+8]*4/5;
				} else {
					globals.kdat[l][w*8+9]=5000;
					globals.kdat[l][w*8+8]=5000;
				}
				
				// bias1 is 1 while the faster line is at or above the slower one, else 0. bias2
				// keeps the faster line's value and is what CDBLinebias tests against 2000 and
				// 8000.
				if (globals.kdat[l][w*8+7]>=globals.kdat[l][w*8+8]) globals.bias1[l]=1;
				else globals.bias1[l]=0;
				globals.bias2[l]=globals.kdat[l][w*8+7];
			}
			
			// Fixed range of 0 to 10000 regardless of the data, so the scale does not jump between
			// frames.
			HLY[w][2]=10000;
			HLY[w][3]=0;
			BASE[w]=(float)(HLY[w][2]-HLY[w][3])/(float)(HLY[w][1]-HLY[w][0]-FS-FS-4);
			// With w beyond the drawn windows, only the values and the scale are computed and
			// nothing is drawn.
			if (w>=WIN) return;
			
			paint.setColor(CRGB[15]);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawLine(VX[0],HLY[w][0]+FS,VW-1,HLY[w][0]+FS, paint);
			canvas.drawLine(VX[0],HLY[w][1]-FS,VW-1,HLY[w][1]-FS, paint);
			canvas.drawLine(VX[1],HLY[w][0]+FS,VX[1],HLY[w][1]-FS, paint);
			
			paint.setColor(CRGB[0]);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawLine(VX[0],HLY[w][0],VW-1,HLY[w][0], paint);
			canvas.drawLine(VX[0],HLY[w][1],VW-1,HLY[w][1], paint);
			
			// Draws grid lines at 8000 and 2000 for this fixed range; see CDRLinePC.
			CDRLinePC(paint, canvas, w);
			return;
		}
		
		CDLLineC(paint, canvas, id, w, 1, cs, ce);
		CDLLineC(paint, canvas, id, w, 2, cs, ce);
		
		if (MOVE>0||SHOW>0) CDXLine(paint, canvas, MOVE, w, cs, ce);
	}
	
	/**
	 * Window for the values in globals.bias1 over the visible bars. The range always includes zero
	 * because the minimum starts at 0, and it becomes symmetric around zero when both signs occur.
	 * Pass d==0 draws the frame and a centre line; the other pass calls CDBLinebias.
	 */
	private void DRAW02bias(Paint paint, Canvas canvas, int id, int w, int cs, int ce, int d) {
		int k=0, l=0;
		if (d==0) {			
			for (l=0; l<ce; l++) {
				k=l+cs;
				if (l==0){
  					// The first bar seeds the maximum with its value and the minimum with 0,
  					// lowered only if that value is negative.
  					HLY[w][2]  = globals.bias1[k]; HLY[w][3]  = 0;
  					if (HLY[w][3] > globals.bias1[k]) {
  						HLY[w][3]  = globals.bias1[k];
  					}
  				} else {
  					if (HLY[w][2]  < globals.bias1[k]) {
  						HLY[w][2]  = globals.bias1[k];
  					}
  					if (HLY[w][3]  > globals.bias1[k]) {
  						HLY[w][3]  = globals.bias1[k];
  					}
  				}
			
				// When values of both signs occur, the range is widened to plus and minus the
				// larger magnitude. For example, max 300 and min -500 become plus and minus 500.
				// BASE then uses 3*FS+12 pixels of margin.
				if (HLY[w][2]>0&&HLY[w][3]<0) {
					k=HLY[w][3]*-1;
					if (HLY[w][2]>k) {
						HLY[w][3]=HLY[w][2]*-1;
						BASE[w]=(float)HLY[w][2]/(float)(HLY[w][1]-HLY[w][0]-FS*3-3*4);
					}	
					else {
						HLY[w][2]=k;
						BASE[w]=(float)k/(float)(HLY[w][1]-HLY[w][0]-FS*3-3*4);
					}
				}
			}
			
			// Vertical middle of the data area between the FS margins, drawn as the zero line.
			midy=(HLY[w][1]-HLY[w][0]-FS-FS-4)/2+HLY[w][0]+FS;
			paint.setColor(CRGB[15]);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawLine(VX[0],HLY[w][0]+FS,VW-1,HLY[w][0]+FS, paint);
			canvas.drawLine(VX[0],HLY[w][1]-FS,VW-1,HLY[w][1]-FS, paint);
			
			paint.setColor(CRGB[0]);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawLine(VX[0],HLY[w][0],VW-1,HLY[w][0], paint);
			canvas.drawLine(VX[0],HLY[w][1],VW-1,HLY[w][1], paint);
			canvas.drawLine(VX[0],midy,VW-1,midy, paint);
			return;
		}	
			
		// CDBLinebias places its marks with this window's BASE and HLY, so they follow the scale
		// computed above.
		CDBLinebias(paint, canvas, id, w, cs, ce);
	}


	/**
	 * Pass 0 fills five columns for each visible bar and sets the range; the other pass draws
	 * candles, the five lines, their value labels and the cursor.
	 */
	private void DRAW04(Paint p,Canvas c,int id,int b,int cs,int ce,int mds){ //25日均線與標準差通道
		int i,j,n1,n2,p1=25,p2=25;
		long vk;
		if(mds==0){
			// Only visible bars get values, but each average reads up to 24 earlier bars, which
			// may lie before the window.
			for (i=0;i<ce;i++){
    	 		n1=i+cs;
    	 		if(n1<p1)n2=n1+1;
    	 		else n2=p1;
    	 		// Column +7 is the 25-bar average close; it is 0 until 25 bars exist.
    	 		if(n2==p1){
    	 			vk=0L;
    	 			for(j=n1-n2+1;j<=n1;j++){
    	 				vk=vk+globals.kdat[j][4];
    	 			}
    	 			globals.kdat[n1][b*8+7]=(int)(vk/n2);
    	 		}else globals.kdat[n1][b*8+7]=0;
    	 		if(n1<p2)n2=n1+1;
    	 		else n2=p2;
    	 		// Column +8 to +11 are the average plus 2σ, plus σ, minus σ and minus 2σ, where σ
    	 		// is the population standard deviation of the 25 closes about this bar's average.
    	 		// For example, an average of 1000 with σ = 20 gives 1040, 1020, 980 and 960.
    	 		if(n2==p2){
    	 			vk=0L;
    	 			for(j=n1-n2+1;j<=n1;j++){
    	 				// Squares are summed in a long through Math.pow doubles, so large prices
    	 				// do not overflow int.
    	 				vk=(long)(vk+Math.pow((long)globals.kdat[j][4]-globals.kdat[n1][b*8+7],2));
    	 			}
    	 			// Integer division before the square root, so σ is slightly rounded down.
    	 			vk=(long)Math.sqrt(vk/n2);
    	 			globals.kdat[n1][b*8+8]=(int)(globals.kdat[n1][b*8+7]+vk+vk);
    	 			globals.kdat[n1][b*8+9]=(int)(globals.kdat[n1][b*8+7]+vk);
    	 			globals.kdat[n1][b*8+10]=(int)(globals.kdat[n1][b*8+7]-vk);
    	 			globals.kdat[n1][b*8+11]=(int)(globals.kdat[n1][b*8+7]-vk-vk);
    	 		}else{
    	 			globals.kdat[n1][b*8+8]=0;
    	 			globals.kdat[n1][b*8+9]=0;
    	 			globals.kdat[n1][b*8+10]=0;
    	 			globals.kdat[n1][b*8+11]=0;
    	 		}
    	 		// The range starts from highs and lows, then widens to include every band; zero
    	 		// values from the warm-up bars are kept out of the minimum.
    	 		if(i==0){
					HLY[b][2]=globals.kdat[n1][2];
					HLY[b][3]=globals.kdat[n1][3];
				}else{
					if(HLY[b][2]<globals.kdat[n1][2])HLY[b][2]=globals.kdat[n1][2];
					if(HLY[b][3]>globals.kdat[n1][3])HLY[b][3]=globals.kdat[n1][3];
				}
    	 		if(HLY[b][2]<globals.kdat[n1][b*8+7])HLY[b][2]=globals.kdat[n1][b*8+7];
    	 		if(HLY[b][3]>globals.kdat[n1][b*8+7] && globals.kdat[n1][b*8+7]>0)HLY[b][3]=globals.kdat[n1][b*8+7];
    	 		if(HLY[b][2]<globals.kdat[n1][b*8+8])HLY[b][2]=globals.kdat[n1][b*8+8];
    	 		if(HLY[b][3]>globals.kdat[n1][b*8+8] && globals.kdat[n1][b*8+8]>0)HLY[b][3]=globals.kdat[n1][b*8+8];
    	 		if(HLY[b][2]<globals.kdat[n1][b*8+9])HLY[b][2]=globals.kdat[n1][b*8+9];
    	 		if(HLY[b][3]>globals.kdat[n1][b*8+9] && globals.kdat[n1][b*8+9]>0)HLY[b][3]=globals.kdat[n1][b*8+9];
    	 		if(HLY[b][2]<globals.kdat[n1][b*8+10])HLY[b][2]=globals.kdat[n1][b*8+10];
    	 		if(HLY[b][3]>globals.kdat[n1][b*8+10] && globals.kdat[n1][b*8+10]>0)HLY[b][3]=globals.kdat[n1][b*8+10];
    	 		if(HLY[b][2]<globals.kdat[n1][b*8+11])HLY[b][2]=globals.kdat[n1][b*8+11];
    	 		if(HLY[b][3]>globals.kdat[n1][b*8+11] && globals.kdat[n1][b*8+11]>0)HLY[b][3]=globals.kdat[n1][b*8+11];
    	 	}
			// Values per pixel over the window's usable height.
			BASE[b]=((HLY[b][2]-HLY[b][3])/(float)(HLY[b][1]-HLY[b][0]-FS-FS-4));
	    	p.setColor(CRGB[15]);
	  	    p.setStyle(Paint.Style.FILL);
	  	    c.drawLine(VX[0],HLY[b][0]+FS,VW-1,HLY[b][0]+FS,p);
	  	    c.drawLine(VX[0],HLY[b][1]-FS,VW-1,HLY[b][1]-FS,p);
	    	p.setColor(CRGB[0]);
	  	    p.setStyle(Paint.Style.FILL);
		    c.drawLine(VX[0],HLY[b][0],VW-1,HLY[b][0],p);
		    c.drawLine(VX[0],HLY[b][1],VW-1,HLY[b][1],p);
		    CDTextPI(p,c,id,HLY[b][2],FS,0,HLY[b][0]+FS-2);
		    CDTextPI(p,c,id,HLY[b][3],FS,0,HLY[b][1]-2);
		}else{
			// Candles go first so the band lines are drawn over them.
			CDKLine(p,c,id,b,cs,ce);
			CDLLineC(p,c,id,b,1,cs,ce);
			CDLLineC(p,c,id,b,2,cs,ce);
			CDLLineC(p,c,id,b,3,cs,ce);
			CDLLineC(p,c,id,b,4,cs,ce);
			CDLLineC(p,c,id,b,5,cs,ce);
			// Labels show the five columns for the inspected bar, each in the colour of its line.
			CDTextPC(p,c,id,b,1,FS,cs,ce);
			CDTextPC(p,c,id,b,2,FS,cs,ce);
			CDTextPC(p,c,id,b,3,FS,cs,ce);
			CDTextPC(p,c,id,b,4,FS,cs,ce);
			CDTextPC(p,c,id,b,5,FS,cs,ce);
			if(MOVE>0 || SHOW>0)CDXLine(p,c,MOVE,b,cs,ce);
		}
	}
	/**
	 * Pass 0 computes columns +7 to +9 for every bar from 0 to cs+ce, because each one is an
	 * exponential average that needs its predecessor; it then takes the range of +9 over the
	 * visible bars and draws the frame, grid, range labels and title. The other pass draws +9 as a
	 * signed histogram and the cursor.
	 */
	private void DRAW05(Paint p,Canvas c,int id,int b,int cs,int ce,int mds){ //TDI
		if(mds==0){
			int i,j,n1;
			int tdisn=8,tdish=21,tdisM=3;
			int tdir,tdiokp=0,tdiokt=0,tdik3,tdik4;  //tdi indicator
			int tdik1=0,tdik2=0,tdim1=0,tdim2=0,tdim;
			// Each exponential average is seeded with a simple average: bars 0 to 6 accumulate,
			// bar 7 takes the 8-bar mean, and later bars move 2/(n+1) of the way to the close. For
			// example, a previous value of 1000, a close of 1090 and n = 8 give 1000 + 90*2/9 =
			// 1020.
			for(i=0;i<cs+ce;i++){
				tdir=globals.kdat[i][4];
				if(i<tdisn-1){  //i=0~6
					tdiokt=tdiokt+tdir;
				}else{
					if(i==tdisn-1){   //i=7
						tdik1=(tdiokt+tdir)/tdisn;
					} else tdik1=tdim1+(tdir-tdim1)*2/(tdisn+1);
				}
				tdim1=tdik1;  //previous MA
				if(i<tdish-1){  //i=0~19
					tdiokp=tdiokp+tdir;
				}else{
					if(i==tdish-1){  //i=20
						tdik2=(tdiokp+tdir)/tdish;
					}else tdik2=tdim2+(tdir-tdim2)*2/(tdish+1);
				}
				tdim2=tdik2;  //previous MA
				// Column +7 is the short average minus the long one; it is 0 until bar 20, where
				// the 21-bar average is first seeded.
				if(i<tdish-1)globals.kdat[i][b*8+7]=0;
				else globals.kdat[i][b*8+7]=tdik1-tdik2;
				// Column +8 is a 3-bar signal of +7: bar 22 takes the mean of bars 20 to 22, and
				// later bars use factor 2/4. It is 0 before bar 22.
				if(i<22)globals.kdat[i][b*8+8]=0;
				else{
					if(i==22){   //i=22
						tdim=0;
						for(j=i-tdisM+1;j<=i;j++){
							tdim=tdim+globals.kdat[j][b*8+7];
						}
						tdim=tdim/tdisM;
						globals.kdat[i][b*8+8]=tdim;
					}else{
						tdik3=globals.kdat[i][b*8+7]-globals.kdat[i-1][b*8+8];
						globals.kdat[i][b*8+8]=globals.kdat[i-1][b*8+8]+tdik3*2/(tdisM+1);  //tdAMA
					}
				}
				tdik4=globals.kdat[i][b*8+7]-globals.kdat[i][b*8+8];
				// Column +9 is twice the gap between +7 and +8. On bars 20 and 21, where +8 is
				// still 0, it equals twice +7.
				globals.kdat[i][b*8+9]=tdik4*2;
			}
			// The range starts at 0, so it always includes zero and the histogram has a zero line
			// to grow from.
			HLY[b][2]=0;
			HLY[b][3]=0;
			for (i=0;i<ce;i++){
				n1=i+cs;
				if(HLY[b][2]<globals.kdat[n1][b*8+9])HLY[b][2]=globals.kdat[n1][b*8+9];
				if(HLY[b][3]>globals.kdat[n1][b*8+9])HLY[b][3]=globals.kdat[n1][b*8+9];
			}
			BASE[b]=((HLY[b][2]-HLY[b][3])/(float)(HLY[b][1]-HLY[b][0]-FS-FS-4));
	    	p.setColor(CRGB[15]);
	  	    p.setStyle(Paint.Style.FILL);
		    c.drawLine(VX[0],HLY[b][0]+FS,VW-1,HLY[b][0]+FS,p);
		    c.drawLine(VX[0],HLY[b][1]-FS,VW-1,HLY[b][1]-FS,p);
	    	c.drawLine(VX[1],HLY[b][0]+FS,VX[1],HLY[b][1]-FS,p);
	    	p.setColor(CRGB[0]);
	  	    p.setStyle(Paint.Style.FILL);
	  	    c.drawLine(VX[0],HLY[b][0],VW-1,HLY[b][0],p);
	  	    c.drawLine(VX[0],HLY[b][1],VW-1,HLY[b][1],p);
	  	    CDRLinePC(p,c,b);
		    CDTextPS(p,c,0,HLY[b][2],FS*3/4,VX[1]+2,HLY[b][0]+FS-4);
		    CDTextPS(p,c,0,HLY[b][3],FS*3/4,VX[1]+2,HLY[b][1]-FS+FS*3/4);
		    CDTextSC(p,c,Color.YELLOW,"韋氏波動",FS,0,HLY[b][0]+FS-2);
		}else{
			// CDBLineV with k = 3 reads column +9.
			CDBLineV(p,c,id,b,3,cs,ce);//樹狀線
			if(MOVE>0 || SHOW>0)CDXLine(p,c,MOVE,b,cs,ce);
		}
	}
	/**
	 * Pass 0 computes three lines: column +7 from highs and lows chosen by the close, column +8 as
	 * its weighted smoothing, and column +9 as a 14-bar average close. It also writes
	 * globals.bias1, sets the range from highs and lows, and draws the frame and price grid. The
	 * other pass draws candles, then trade markers or the +9 line, then the crosshair.
	 */
	private void DRAW06(Paint p,Canvas c,int id,int b,int cs,int ce,int mds){ //價量分析
		if(mds==0){
			int i,j,n1,n2,pd1=5,pd2=3,pd3=14;
			long vt,vb,vk;
			// Columns +7 and +8 are computed from bar 0 upward for all bars through cs+ce, because
			// each bar reads the previous bar's values.
			for (i=0;i<cs+ce;i++){
				if(i<pd1)n1=i+1;
				else n1=pd1;
				vk=0L;
				for(j=i-n1+1;j<=i;j++){
					// Within the up-to-5-bar window, bar 0 resets the sum to its own low; this
					// only happens in the first five bars, whose windows reach back to bar 0.
					if(j==0) vk=globals.kdat[j][3];
					else{
						// Each later bar contributes its low when its close is at or above the
						// previous bar's +7, otherwise its high. For example, at bar 2 the sum is
						// the low of bar 0 plus one choice each for bars 1 and 2, divided by 3.
						if(globals.kdat[j][4]>=globals.kdat[j-1][b*8+7]) vb=globals.kdat[j][3];
						else vb=globals.kdat[j][2];
						vk=vk+vb;
					}
				}
				globals.kdat[i][b*8+7]=(int)(vk/n1);	
				if(i<pd2)n1=i+1;
				else n1=pd2;
				if(n1<pd2){
					// Bar 0 copies +7; bar 1 weights the current and previous values 2:1.
					if(n1==1) globals.kdat[i][b*8+8]=globals.kdat[i][b*8+7]; //MA1
					else{
						if(n1==2){
							if(globals.kdat[i][4]>=globals.kdat[i-1][b*8+8]){ //Bull up
								vt=(globals.kdat[i][3]>=globals.kdat[i][b*8+7])?globals.kdat[i][b*8+7]:globals.kdat[i][3];
								vb=(globals.kdat[i-1][3]>=globals.kdat[i-1][b*8+7])?globals.kdat[i-1][b*8+7]:globals.kdat[i-1][3];
								globals.kdat[i][b*8+8]=(int)((vt*2+vb)/3);
							}else{ //Bear down
								vt=(globals.kdat[i][2]<globals.kdat[i][b*8+7])?globals.kdat[i][b*8+7]:globals.kdat[i][2];
								vb=(globals.kdat[i-1][2]<globals.kdat[i-1][b*8+7])?globals.kdat[i-1][b*8+7]:globals.kdat[i-1][2];
								globals.kdat[i][b*8+8]=(int)((vt*2+vb)/3);
							}
						}
					}
				}else{
					// When the close is at or above the previous +8, each of the last three bars
					// contributes the lower of its low and its +7; otherwise the higher of its
					// high and its +7. The weights are 3, 2 and 1, divided by 6.
					if(globals.kdat[i][4]>=globals.kdat[i-1][b*8+8]){ //Bull up
						vt=(globals.kdat[i][3]>=globals.kdat[i][b*8+7])?globals.kdat[i][b*8+7]:globals.kdat[i][3];
						vb=(globals.kdat[i-1][3]>=globals.kdat[i-1][b*8+7])?globals.kdat[i-1][b*8+7]:globals.kdat[i-1][3];
						vk=(globals.kdat[i-2][3]>=globals.kdat[i-2][b*8+7])?globals.kdat[i-2][b*8+7]:globals.kdat[i-2][3];
						globals.kdat[i][b*8+8]=(int)(((vt*3)+(vb*2)+vk)/6);
					}else{   //Bear down
						vt=(globals.kdat[i][2]<globals.kdat[i][b*8+7])?globals.kdat[i][b*8+7]:globals.kdat[i][2];
						vb=(globals.kdat[i-1][2]<globals.kdat[i-1][b*8+7])?globals.kdat[i-1][b*8+7]:globals.kdat[i-1][2];
						vk=(globals.kdat[i-2][2]<globals.kdat[i-2][b*8+7])?globals.kdat[i-2][b*8+7]:globals.kdat[i-2][2];
						globals.kdat[i][b*8+8]=(int)(((vt*3)+(vb*2)+vk)/6);
					}
				}
				// bias1 is 1 when the close is above the previous bar's +7, else 0; bar 0 compares
				// with its own +7.
				if(i>0){
					if(globals.kdat[i-1][b*8+7]>=globals.kdat[i][4]) globals.bias1[i]=0;
					else globals.bias1[i]=1;
				}else{
					if(globals.kdat[i][b*8+7]>=globals.kdat[i][4]) globals.bias1[i]=0;
					else globals.bias1[i]=1;
				}
			}
			// Column +9 is computed for visible bars only; it is 0 until 14 bars exist.
			for (i=0;i<ce;i++){
				n1=i+cs;
				if(n1<pd3)n2=n1+1;
				else n2=pd3;
				if(n2==pd3){
					vk=0L;
					for(j=n1-n2+1;j<=n1;j++){
						vk=vk+globals.kdat[j][4];
					}
					globals.kdat[n1][b*8+9]=(int)(vk/n2); //MA2
				}else globals.kdat[n1][b*8+9]=0;
				// The range uses only highs and lows, so parts of the lines outside it are skipped
				// by CDLLineC.
				if(i==0){
					HLY[b][2]=globals.kdat[n1][2];
					HLY[b][3]=globals.kdat[n1][3];
				}else{
					if(HLY[b][2]<globals.kdat[n1][2])HLY[b][2]=globals.kdat[n1][2];
					if(HLY[b][3]>globals.kdat[n1][3])HLY[b][3]=globals.kdat[n1][3];
				}
			}
			BASE[b]=((HLY[b][2]-HLY[b][3])/(float)(HLY[b][1]-HLY[b][0]-FS-FS-4));
	    	p.setColor(CRGB[15]);
	  	    p.setStyle(Paint.Style.FILL);
		    c.drawLine(VX[0],HLY[b][0]+FS,VW-1,HLY[b][0]+FS,p);
		    c.drawLine(VX[0],HLY[b][1]-FS,VW-1,HLY[b][1]-FS,p);
	    	c.drawLine(VX[1],HLY[b][0]+FS,VX[1],HLY[b][1]-FS,p);
	    	p.setColor(CRGB[0]);
	  	    p.setStyle(Paint.Style.FILL);
	  	    c.drawLine(VX[0],HLY[b][0],VW-1,HLY[b][0],p);
	  	    c.drawLine(VX[0],HLY[b][1],VW-1,HLY[b][1],p);
	  	    // Three grid lines with price labels at quarters of the range.
	  	    CDRLineP(p,c,id,b);
		    CDTextPI(p,c,id,HLY[b][2],FS*3/4,VX[1]+2,HLY[b][0]+FS-4);
		    CDTextPI(p,c,id,HLY[b][3],FS*3/4,VX[1]+2,HLY[b][1]-FS+FS*3/4);
		}else{
			CDKLine(p,c,id,b,cs,ce);
			// Which kbsvv marker list is drawn depends on the stock's TblType and on WAPP; for
			// WAPP of 4 or more, the 14-bar line (column +9, colour index 7) is drawn instead.
			if(globals.TblType[id]==-125){
				if(WAPP==0)CDKLinePPP(p,c,1,b,cs,ce);
				else if(WAPP==1)CDKLinePPP(p,c,2,b,cs,ce);
				else if(WAPP==2)CDKLinePPP(p,c,1,b,cs,ce);
				else if(WAPP==3)CDKLinePPP(p,c,0,b,cs,ce);
				else CDLLineC(p,c,id,b,3,cs,ce);
			}else{
				if(WAPP==0)CDKLinePPP(p,c,4,b,cs,ce);
				else if(WAPP==1)CDKLinePPP(p,c,5,b,cs,ce);
				else if(WAPP==2)CDKLinePPP(p,c,4,b,cs,ce);
				else if(WAPP==3)CDKLinePPP(p,c,3,b,cs,ce);
				else CDLLineC(p,c,id,b,3,cs,ce);
			}
			// The crosshair marks the inspected bar's close in this window's price scale.
			if(MOVE>0 || SHOW>0)CDXYLine(p,c,MOVE,b,cs,ce);
	 	}
	}

    // Short-wave panel: type 0 computes the average and both bands and draws the frame, any other type draws the K lines
    private void DRAW07(Paint p,Canvas ca,int id,int w,int cs,int ce,int type){
        // val3 and val4 hold the states of two bands (column +8 and column +9): 1 means just broke
        // up, 2 just broke down, 3 holding above, 4 holding below. Odd states are on the upper
        // side and even states on the lower side. Because the states are locals, they are rebuilt
        // from bar 0 on every call.
        int val3=0, val4=0, val20=0, vi1=0, vhc1=0, vlc1=0;
        int vhc2=0, vlc2=0;
        int vald[] = new int[16];
        int kh1=0, kh2=0, kl1=0, kl2=0;
        if(type==0) {
            int ix1 = 5;
            int ix2 = 0;
            int VV1 = 0;
            // Reset on every call, so the checks below that require X1Delaya > 0 do not apply.
            X1Delaya = 0;
            int adjv = 15;
            int tLen = 4;
            int i;
            // Copying into a local array keeps the shared step table unchanged.
            for (i = 0; i < 16; i++) { vald[i] = vale[i]; }
            int l = cs + ce;
            int k;
            // Runs over every bar from 0 to cs+ce, because each bar's bands and states depend on
            // the previous bar.
            for (k = 0; k < l; k++) {
                int n;
                // moving average of the close over ix1 bars
                if (k >= ix1) {
                    n = ix1;
                    // Running sum for the 5-bar average: add the new close and drop the one from
                    // five bars back. The literal 5 matches ix1, so both must change together.
                    VV1 = globals.kdat[k][4] + VV1 - globals.kdat[k - 5][4];
                } else {
                    n = k + 1;
                    VV1 += globals.kdat[k][4];
                }
                // Column +7 is the average over up to ix1 bars; the first four bars average over
                // the bars available.
                globals.kdat[k][w * 8 + 7] = VV1 / n;
                if(k!=0){
                    // Columns +12 and +13 are the average scaled up and down by step tLen; a close
                    // above +12 while band 2 is held up sets code 7 below.
                    globals.kdat[k][w * 8 + 12] = (int) ((float) globals.kdat[k][w * 8 + 7] * vald[tLen] / 1000.0F);
                    globals.kdat[k][w * 8 + 13] = (int) (globals.kdat[k][w * 8 + 7] * 1000.0F / vald[tLen]);
                    int vh1=0,vl1=0,vh2=0,vl2=0;
                    // The counters start at 1 on the bar right after a breakout, so the band is
                    // recomputed at once on the new side.
                    if(val3==1) {vh1++;}
                    else if(val3==2) {vl1++;}
                    if(val4==1) {vh2++;}
                    else if(val4==2) {vl2++;}
                    int x1; if(k>=ix2){x1=ix2;} else{x1=k+1;}
                    for (i = 1; i < x1 && globals.kdat[k][4] > globals.kdat[k-1][4]; i++) { }
                    if(i==x1 && ix2>1){vh1++; vh2++; }
                    for (i = 1; i < x1 && globals.kdat[k][4] < globals.kdat[k-1][4]; i++) { }
                    if(i==x1 && ix2>1){vl1++; vl2++; }

                    int val1, val2;
                    // val1 is the close/average ratio, or its inverse, times 1000, so it is at
                    // least 1000; val2 records whether the close is at or above the average (1) or
                    // below it (2).
                    if(globals.kdat[k][4] >= globals.kdat[k][w * 8 + 7]) {
                        val1 = (int) (globals.kdat[k][4] * 1000.0F / globals.kdat[k][w * 8 + 7]);
                        val2=1;
                    } else{
                        val1= (int) (globals.kdat[k][w * 8 + 7] * 1000.0F / globals.kdat[k][4]);
                        val2=2; }
                    // band step for the current distance from the average
                    for (i = 0; i < tLen && val1 >= vald[i]; i++) { }
                    // i is the index of the last step not above val1, from 0 to tLen-1. For
                    // example, val1 = 1050 passes entries 1000 and 1040, stops at 1070, and i ends
                    // at 1.
                    i--;
                    // Band 1 on the upper side. It moves only when vh1 > 0, after a breakout or on
                    // a new high with a higher close; otherwise it copies the previous bar's
                    // value.
                    if(val3%2==1){
                        int kh1t;
                        // kh1 tracks the highest high since the upward breakout; only a new high
                        // with a close above the previous close counts.
                        if(globals.kdat[k][2]>kh1) kh1t=1;
                        else kh1t=0;
                        if(kh1t == 1){
                            kh1 = globals.kdat[k][2];
                            if(globals.kdat[k][4]<=globals.kdat[k-1][4])kh1t=0;
                            if(kh1t==1)vh1++;
                        }

                        // The band is the average scaled by a step from vald chosen from i and
                        // from which side of the average the close is on; otherwise the previous
                        // value is kept.
                        if(val2==1) {
                            if (i > 0) {
                                globals.kdat[k][w * 8 + 8] = (int) (vh1 > 0 ? (float) globals.kdat[k][w * 8 + 7] * vald[i - 1] / 1000.0F : globals.kdat[k - 1][w * 8 + 8]);
                            } else {
                                globals.kdat[k][w * 8 + 8] = (int) (vh1 > 0 ? globals.kdat[k][w * 8 + 7] * 1000.0F / vald[1] : globals.kdat[k - 1][w * 8 + 8]);
                            }
                        } else {
                            if (i > 0) {
                                globals.kdat[k][w * 8 + 8] = (int) (vh1 > 0 ? globals.kdat[k][w * 8 + 7] * 1000.0F / vald[i + 2] : globals.kdat[k - 1][w * 8 + 8]);
                            } else {
                                globals.kdat[k][w * 8 + 8] = (int) (vh1 > 0 ? globals.kdat[k][w * 8 + 7] * 1000.0F / vald[2] : globals.kdat[k - 1][w * 8 + 8]);
                            }
                        }
                        // While holding above (state 3), band 1 never falls below its previous
                        // value.
                        if(val3==3){
                            if(X1Delaya>0&&vhc1>0) {
                                int valdd;
                                if(val20==1){
                                    if (vi1 > 0) { valdd = (int) ((float) globals.kdat[k][w * 8 + 7] * vald[vi1-1] / 1000.0F); }
                                    else valdd = (int) (globals.kdat[k][w * 8 + 7] * 1000.0F / vald[1]);
                                } else {
                                    if (vi1 > 0) { valdd = (int) (globals.kdat[k][w * 8 + 7] * 1000.0F / vald[vi1 + 2]); }
                                    else{valdd = (int) (globals.kdat[k][w * 8 + 7] * 1000.0F / vald[2]); }
                                }
                                if(globals.kdat[k][w*8+8]<valdd){
                                    globals.kdat[k][w*8+8]=valdd;
                                }
                            }
                            if(globals.kdat[k][w*8+8]<globals.kdat[k-1][w*8+8]) globals.kdat[k][w*8+8]=globals.kdat[k-1][w*8+8];
                        }
                    }
                    else{
                        // Band 1 on the lower side, mirrored: it moves on a new low with a lower
                        // close, and in state 4 it never rises above its previous value.
                        int kl1t;
                        if(globals.kdat[k][3]<kl1) kl1t=1;
                        else kl1t=0;
                        if(kl1t == 1){
                            kl1 = globals.kdat[k][3];
                            if(globals.kdat[k][4]>=globals.kdat[k-1][4])kl1t=0;
                            if(kl1t==1) vl1++;
                        }
                        if(val2==1) {
                            if (i > 0) {
                                globals.kdat[k][w * 8 + 8] = (int) (vl1 > 0 ? (float) globals.kdat[k][w * 8 + 7] * vald[i+2] / 1000.0F : globals.kdat[k - 1][w * 8 + 8]);
                            } else {
                                globals.kdat[k][w * 8 + 8] = (int) (vl1 > 0 ? (float) globals.kdat[k][w * 8 + 7] * vald[2] / 1000.0F : globals.kdat[k - 1][w * 8 + 8]);
                            }
                        } else {
                            if (i  > 0) {
                                globals.kdat[k][w * 8 + 8] = (int) (vl1 > 0 ? globals.kdat[k][w * 8 + 7] * 1000.0F / vald[i - 1] : globals.kdat[k - 1][w * 8 + 8]);
                            } else {
                                globals.kdat[k][w * 8 + 8] = (int) (vl1 > 0 ? (float) globals.kdat[k][w * 8 + 7] * vald[1] / 1000.0F : globals.kdat[k - 1][w * 8 + 8]);
                            }}
                        // While holding below, the band can only stay level or fall.
                        if(val3==4){
                            if(X1Delaya>0&&vlc1>0) {
                                int valdd;
                                if(val20==1){
                                    if (i > 0) { valdd = (int) ((float) globals.kdat[k][w * 8 + 7] * vald[i+2] / 1000.0F); }
                                    else{ valdd = (int) ((float) globals.kdat[k][w * 8 + 7] * vald[2] / 1000.0F); }
                                } else{
                                    if (i > 0) { valdd = (int) (globals.kdat[k][w * 8 + 7] * 1000.0F / vald[i-1]); }
                                    else{valdd = (int) ((float) globals.kdat[k][w * 8 + 7] * vald[1] / 1000.0F); }
                                }
                                if (globals.kdat[k][w * 8 + 8] > valdd) globals.kdat[k][w * 8 + 8] = valdd;
                            }
                            if (globals.kdat[k][w * 8 + 8] > globals.kdat[k - 1][w * 8 + 8])globals.kdat[k][w * 8 + 8] = globals.kdat[k - 1][w * 8 + 8];
                        }
                    }
                    // Band 2 on the upper side. When band 1 is also up, or the close is above band
                    // 1, it uses a step one entry further along vald than band 1 would; otherwise
                    // it uses band 1's step choice.
                    if(val4%2==1){
                        int kh2t;
                        if(globals.kdat[k][2]>kh2) kh2t=1;
                        else kh2t=0;
                        if(kh2t == 1){
                            kh2 = globals.kdat[k][2];
                            if(globals.kdat[k][4]<=globals.kdat[k-1][4])kh2t=0;
                            if(kh2t==1) vh2++;
                        }
                        // Both bands are on the upper side here.
                        if(val3%2==1){
                            if(val2==1) {
                                if (i >1) {
                                    globals.kdat[k][w * 8 + 9] = (int) (vh2 > 0 ? (float) globals.kdat[k][w * 8 + 7] * vald[i-2] / 1000.0F : globals.kdat[k - 1][w * 8 + 9]);
                                } else {
                                    globals.kdat[k][w * 8 + 9] = (int) (vh2 > 0 ? globals.kdat[k][w * 8 + 7] * 1000.0F / vald[2-i] : globals.kdat[k - 1][w * 8 + 9]);
                                }
                            } else {
                                if (i > 0) {
                                    globals.kdat[k][w * 8 + 9] = (int) (vh2 > 0 ? globals.kdat[k][w * 8 + 7] * 1000.0F / vald[i + 3] : globals.kdat[k - 1][w * 8 + 9]);
                                } else {
                                    globals.kdat[k][w * 8 + 9] = (int) (vh2 > 0 ? globals.kdat[k][w * 8 + 7] * 1000.0F / vald[3] : globals.kdat[k - 1][w * 8 + 9]);
                                }}
                        } else if(globals.kdat[k][4]>globals.kdat[k][w*8+8]) {
                            if(val2==1) {
                                if (i >1) {
                                    globals.kdat[k][w * 8 + 9] = (int) (vh2 > 0 ? (float) globals.kdat[k][w * 8 + 7] * vald[i-2] / 1000.0F : globals.kdat[k - 1][w * 8 + 9]);
                                } else {
                                    globals.kdat[k][w * 8 + 9] = (int) (vh2 > 0 ? globals.kdat[k][w * 8 + 7] * 1000.0F / vald[2-i] : globals.kdat[k - 1][w * 8 + 9]);
                                }
                            } else {
                                if (i > 0) {
                                    globals.kdat[k][w * 8 + 9] = (int) (vh2 > 0 ? globals.kdat[k][w * 8 + 7] * 1000.0F / vald[i + 3] : globals.kdat[k - 1][w * 8 + 9]);
                                } else {
                                    globals.kdat[k][w * 8 + 9] = (int) (vh2 > 0 ? globals.kdat[k][w * 8 + 7] * 1000.0F / vald[3] : globals.kdat[k - 1][w * 8 + 9]);
                                }}
                        } else {
                            if(val2==1) {
                                if (i > 0) {
                                    globals.kdat[k][w * 8 + 9] = (int) (vh2 > 0 ? (float) globals.kdat[k][w * 8 + 7] * vald[i - 1] / 1000.0F : globals.kdat[k - 1][w * 8 + 9]);
                                } else {
                                    globals.kdat[k][w * 8 + 9] = (int) (vh2 > 0 ? globals.kdat[k][w * 8 + 7] * 1000.0F / vald[1] : globals.kdat[k - 1][w * 8 + 9]);
                                }
                            } else {
                                if (i > 0) {
                                    globals.kdat[k][w * 8 + 9] = (int) (vh2 > 0 ? globals.kdat[k][w * 8 + 7] * 1000.0F / vald[i + 2] : globals.kdat[k - 1][w * 8 + 9]);
                                } else {
                                    globals.kdat[k][w * 8 + 9] = (int) (vh2 > 0 ? globals.kdat[k][w * 8 + 7] * 1000.0F / vald[2] : globals.kdat[k - 1][w * 8 + 9]);
                                }}
                        }
                        // While band 2 holds above, it never falls below its previous value.
                        if(val4==3){
                            if(X1Delaya>0&&vhc2>0) {
                                int valdd;
                                if(val3%2==1){
                                    if(val20==1){
                                        if (vi1 > 1) { valdd = (int) ((float) globals.kdat[k][w * 8 + 7] * vald[vi1-2] / 1000.0F); }
                                        else valdd = (int) (globals.kdat[k][w * 8 + 7] * 1000.0F / vald[2-vi1]);
                                    } else {
                                        if (vi1 > 0) { valdd = (int) (globals.kdat[k][w * 8 + 7] * 1000.0F / vald[vi1 + 3]); }
                                        else{ valdd = (int) (globals.kdat[k][w * 8 + 7] * 1000.0F / vald[3]); }}
                                } else {
                                    if(val20==1){
                                        if (vi1 > 0) { valdd = (int) ((float) globals.kdat[k][w * 8 + 7] * vald[vi1-1] / 1000.0F); }
                                        else valdd = (int) (globals.kdat[k][w * 8 + 7] * 1000.0F / vald[1]);
                                    } else {
                                        if (vi1 > 0) { valdd = (int) (globals.kdat[k][w * 8 + 7] * 1000.0F / vald[vi1 + 2]); }
                                        else{ valdd = (int) (globals.kdat[k][w * 8 + 7] * 1000.0F / vald[2]); }}
                                }
                                if(globals.kdat[k][w*8+9]<valdd){
                                    globals.kdat[k][w*8+9]=valdd;
                                }
                            }
                            // Ratchet: this keeps band 2 from moving down during state 3.
                            if(globals.kdat[k][w*8+9]<globals.kdat[k-1][w*8+9]) globals.kdat[k][w*8+9]=globals.kdat[k-1][w*8+9];
                        }
                    } else {
                        // Band 2 on the lower side, mirrored; it tracks new lows through kl2 and
                        // vl2, and in state 4 it never rises above its previous value.
                        int kl2t;
                        if(globals.kdat[k][3]<kl2) kl2t=1;
                        else kl2t=0;
                        if(kl2t == 1){
                            kl2 = globals.kdat[k][3];
                            if(globals.kdat[k][4]>=globals.kdat[k-1][4])kl2t=0;
                            if(kl2t==1) vl2++;
                        }
                        // With band 1 also on the lower side, band 2 uses the step one further
                        // out.
                        if(val3%2==0){
                            if(val2==1) {
                                if (i > 0) {
                                    globals.kdat[k][w * 8 + 9] = (int) (vl2 > 0 ? (float) globals.kdat[k][w * 8 + 7] * vald[i+3] / 1000.0F : globals.kdat[k - 1][w * 8 + 9]);
                                } else {
                                    globals.kdat[k][w * 8 + 9] = (int) (vl2 > 0 ? (float) globals.kdat[k][w * 8 + 7] * vald[3] / 1000.0F : globals.kdat[k - 1][w * 8 + 9]);
                                }
                            } else {
                                if (i  > 1) {
                                    globals.kdat[k][w * 8 + 9] = (int) (vl2 > 0 ? globals.kdat[k][w * 8 + 7] * 1000.0F / vald[i - 2] : globals.kdat[k - 1][w * 8 + 9]);
                                } else {
                                    globals.kdat[k][w * 8 + 9] = (int) (vl2 > 0 ? (float) globals.kdat[k][w * 8 + 7] * vald[2-i] / 1000.0F : globals.kdat[k - 1][w * 8 + 9]);
                                }}
                        } else if(globals.kdat[k][4]<globals.kdat[k][w*8+8]){
                            if(val2==1) {
                                if (i > 0) {
                                    globals.kdat[k][w * 8 + 9] = (int) (vl2 > 0 ? (float) globals.kdat[k][w * 8 + 7] * vald[i+3] / 1000.0F : globals.kdat[k - 1][w * 8 + 9]);
                                } else {
                                    globals.kdat[k][w * 8 + 9] = (int) (vl2 > 0 ? (float) globals.kdat[k][w * 8 + 7] * vald[3] / 1000.0F : globals.kdat[k - 1][w * 8 + 9]);
                                }
                            } else {
                                if (i  > 1) {
                                    globals.kdat[k][w * 8 + 9] = (int) (vl2 > 0 ? globals.kdat[k][w * 8 + 7] * 1000.0F / vald[i - 2] : globals.kdat[k - 1][w * 8 + 9]);
                                } else {
                                    globals.kdat[k][w * 8 + 9] = (int) (vl2 > 0 ? (float) globals.kdat[k][w * 8 + 7] * vald[2-i] / 1000.0F : globals.kdat[k - 1][w * 8 + 9]);
                                }
                            }
                        } else {
                            if(val2==1) {
                                if (i > 0) {
                                    globals.kdat[k][w * 8 + 9] = (int) (vl2 > 0 ? (float) globals.kdat[k][w * 8 + 7] * vald[i+2] / 1000.0F : globals.kdat[k - 1][w * 8 + 9]);
                                } else {
                                    globals.kdat[k][w * 8 + 9] = (int) (vl2 > 0 ? (float) globals.kdat[k][w * 8 + 7] * vald[2] / 1000.0F : globals.kdat[k - 1][w * 8 + 9]);
                                }
                            } else {
                                if (i > 0) {
                                    globals.kdat[k][w * 8 + 9] = (int) (vl2 > 0 ? globals.kdat[k][w * 8 + 7] * 1000.0F / vald[i-1] : globals.kdat[k - 1][w * 8 + 9]);
                                } else {
                                    globals.kdat[k][w * 8 + 9] = (int) (vl2 > 0 ? (float) globals.kdat[k][w * 8 + 7] * vald[1] / 1000.0F : globals.kdat[k - 1][w * 8 + 9]);
                                }
                            }
                        }
                        if(val4==4){
                            if(X1Delaya>0&&vlc2>0) {
                                int valdd;
                                if(val3%2==0){
                                    if(val20==1){
                                        if(vi1>0) valdd = (int) ((float) globals.kdat[k][w*8+7]*vald[vi1+3]/1000.0F);
                                        else valdd = (int) ((float) globals.kdat[k][w*8+7]*vald[3]/1000.0F);
                                    } else{
                                        if (vi1 > 1) { valdd = (int) (globals.kdat[k][w * 8 + 7] * 1000.0F / vald[vi1 - 2]); }
                                        else { valdd = (int) ((float) globals.kdat[k][w * 8 + 7] * vald[2-vi1] / 1000.0F); }}
                                } else {
                                    if(val20==1){
                                        if (vi1 > 0) valdd = (int) ((float) globals.kdat[k][w * 8 + 7] * vald[vi1+2] / 1000.0F);
                                        else valdd = (int) ((float) globals.kdat[k][w * 8 + 7] * vald[2] / 1000.0F);
                                    } else{
                                        if (vi1 > 0) { valdd = (int) (globals.kdat[k][w * 8 + 7] * 1000.0F / vald[vi1-1]); }
                                        else{ valdd = (int) ((float) globals.kdat[k][w * 8 + 7] * vald[1] / 1000.0F); }}
                                }
                                if (globals.kdat[k][w * 8 + 9] > valdd) globals.kdat[k][w * 8 + 9] = valdd;
                            }
                            // Ratchet: this keeps band 2 from moving up during state 4.
                            if (globals.kdat[k][w * 8 + 9] > globals.kdat[k - 1][w * 8 + 9])globals.kdat[k][w * 8 + 9] = globals.kdat[k - 1][w * 8 + 9];
                        }
                    }
                    // Columns +10 and +11 record each band's state before this bar's transition; a
                    // breakout on this bar overwrites them with 6 (up) or 5 (down) below.
                    globals.kdat[k][w * 8 + 10] = val3;
                    globals.kdat[k][w * 8 + 11] = val4;
                    // Saved for the next bar's checks that require X1Delaya > 0.
                    val20=val2;
                    vi1=i;
                    vhc1=vh1;
                    vhc2=vh2;
                    vlc1=vl1;
                    vlc2=vl2;
                    // price tick scale used for the breakout margin
                    int adjpp;
                    // Breakout margin in price units grows with price. For example, a close of
                    // 2500 gives adjpp = 5, so the margin is 15*5 = 75.
                    if(globals.kdat[k][4]<1000) adjpp=1;
                    else if(globals.kdat[k][4]<5000) adjpp=5;
                    else if(globals.kdat[k][4]<10000) adjpp=10;
                    else if(globals.kdat[k][4]<50000) adjpp=50;
                    else if(globals.kdat[k][4]<100000) adjpp=100;
                    else adjpp=500;
                    // Band 1 transitions. Closing at or above the band: states 1 and 3 become 3;
                    // from a lower state it breaks up only if the close clears the band by the
                    // margin, setting kh1 and code 6, otherwise state 2 becomes 4. For example,
                    // with a band of 2000 and a margin of 75, a close of 2080 breaks up but 2050
                    // stays in state 4.
                    if( globals.kdat[k][4]>= globals.kdat[k][w * 8 + 8]) {
                        if(val3==3) val3=3;
                        else if(val3==1) val3=3;
                        else{
                            // adjdd is band 1 plus the margin.
                            int adjdd=globals.kdat[k][w*8+8]+adjv*adjpp;
                            if(globals.kdat[k][4]>=adjdd){
                                kh1=globals.kdat[k][2]; val3=1;
                                globals.kdat[k][w*8+10]=6;
                            } else {
                                if(val3==2) val3 = 4;
                            }
                        }
                    }else{
                        // Mirror for a close below band 1: it breaks down only below the band
                        // minus the margin (state 2, code 5); otherwise state 1 becomes 3 and
                        // state 3 stays.
                        if(val3==4) val3=4;
                        else if(val3==2) val3=4;
                        else {
                            // adjdd is band 1 minus the margin.
                            int adjdd = globals.kdat[k][w*8 + 8] - adjv*adjpp;
                            if (globals.kdat[k][4] < adjdd) {kl1=globals.kdat[k][3]; val3 = 2;
                                globals.kdat[k][w*8+10] =5;}
                            else { if(val3 == 1) val3 = 3; }
                        }
                    }
                    // Same transitions for band 2, written to column +11.
                    if(globals.kdat[k][4]>=globals.kdat[k][w * 8 + 9]) {
                        if(val4==3) val4=3;
                        else if(val4==1) val4=3;
                        else {
                            int adjdd = globals.kdat[k][w * 8 + 9] + adjv*adjpp;
                            if (globals.kdat[k][4] >= adjdd) {kh2 = globals.kdat[k][2]; val4 = 1;
                                globals.kdat[k][w*8+11]=6;
                            } else {if(val4 == 2) val4 = 4; }
                        }
                    }else{
                        if(val4==4) val4=4;
                        else if(val4==2) val4=4;
                        else {
                            int adjdd = globals.kdat[k][w*8 + 9] - adjv*adjpp;
                            if (globals.kdat[k][4] < adjdd) { kl2 = globals.kdat[k][3]; val4 = 2;
                                globals.kdat[k][w*8+11]=5;}
                            else { if(val4 == 1) val4 = 3; }
                        }
                    }
                    // When both bands hold up and the bar dipped to band 1 but closed above it,
                    // column +11 ends up 11 if the low also reached band 2, else 9.
                    if(val3==3 && val4==3 && globals.kdat[k][3] <=globals.kdat[k][w*8+8] && globals.kdat[k][4] >globals.kdat[k][w*8+8]) {
                        if (globals.kdat[k][3] <=globals.kdat[k][w*8+9]) {
                            int vv1020=(int)((float)globals.kdat[k][w*8+9]/globals.kdat[k][3]*1000.0F);
                            if(vv1020<1020) globals.kdat[k][w*8+11]=11;
                            else{
                                int vv10201=(int)((float)globals.kdat[k][w*8+8]/globals.kdat[k][3]*1000.0F);
                                if(vv10201<1020) globals.kdat[k][w*8+11]= 9;
                            }
                            globals.kdat[k][w*8+11]= 11;
                        }else {
                            int vv1020=(int)((float)globals.kdat[k][w*8+8]/globals.kdat[k][3]*1000.0F);
                            if(vv1020<1020) globals.kdat[k][w*8+11]=9;
                            globals.kdat[k][w*8+11]= 9;
                        }
                    }
                    // Code 7 takes precedence when band 2 holds up and the close is above the
                    // upper scaled average in +12.
                    if(val4 == 3 && globals.kdat[k][4] > globals.kdat[k][w*8+12]) globals.kdat[k][w*8+11]=7;
                }
                else {
                    // Bar 0 seeds band 1 above the average and band 2 below it, sets each state to
                    // 1 or 2 by the close, and seeds the high and low trackers from this bar.
                    globals.kdat[k][w * 8 + 8] = (int) ((float) globals.kdat[k][w * 8 + 7] * vald[1] / 1000.0F);
                    globals.kdat[k][w * 8 + 9] = (int) (globals.kdat[k][w * 8 + 7] * 1000.0F / vald[2]);
                    globals.kdat[k][w * 8 + 12] = (int) ((float) globals.kdat[k][w * 8 + 7] * vald[tLen] / 1000.0F);
                    globals.kdat[k][w * 8 + 13] = (int) (globals.kdat[k][w * 8 + 7] * 1000.0F / vald[tLen]);
                    // State 1 when the close is at or above band 1, else 2.
                    if( globals.kdat[k][4]>= globals.kdat[k][w * 8 + 8]) {
                        val3=1;} else {val3=2;}
                    if(globals.kdat[k][4] >= globals.kdat[k][w * 8 + 9]) {
                        val4=1;} else {val4=2;}
                    globals.kdat[k][w*8+10] = val3;
                    globals.kdat[k][w*8+11] = val4;
                    // vi1 and val20 are seeded so the next bar starts from step 0 and the
                    // above-average side.
                    val20=1; vi1=0; kh2=globals.kdat[k][2]; kh1=kh2;
                    kl2=globals.kdat[k][3]; kl1=kl2;
                }
            }
            // vertical range of the visible bars
            for(l=0;l<ce;l++){
                k=l+cs;
                if(l==0){HLY[w][2]=globals.kdat[k][2]; HLY[w][3]=globals.kdat[k][3];}
                else{
                    if(HLY[w][2]<globals.kdat[k][2]) HLY[w][2]=globals.kdat[k][2];
                    if(HLY[w][3]>globals.kdat[k][3]) HLY[w][3]=globals.kdat[k][3];
                }
                // The range covers highs, lows and columns +7 to +9; zero band values are kept out
                // of the minimum.
                if(HLY[w][2]<globals.kdat[k][w*8+7]) HLY[w][2]=globals.kdat[k][w*8+7];
                if(HLY[w][3]>globals.kdat[k][w*8+7]&&globals.kdat[k][w*8+7]>0) HLY[w][3]=globals.kdat[k][w*8+7];
                if(HLY[w][2]<globals.kdat[k][w*8+8]) HLY[w][2]=globals.kdat[k][w*8+8];
                if(HLY[w][3]>globals.kdat[k][w*8+8]&&globals.kdat[k][w*8+8]>0) HLY[w][3]=globals.kdat[k][w*8+8];
                if(HLY[w][2]<globals.kdat[k][w*8+9]) HLY[w][2]=globals.kdat[k][w*8+9];
                if(HLY[w][3]>globals.kdat[k][w*8+9]&&globals.kdat[k][w*8+9]>0) HLY[w][3]=globals.kdat[k][w*8+9];
            }
            // Values per pixel over the usable height, read by every plotting call in pass 1.
            BASE[w]=(float)(HLY[w][2]-HLY[w][3])/(HLY[w][1]-HLY[w][0]-FS-FS -4);
            p.setColor(CRGB[15]);
            p.setStyle(Paint.Style.FILL);
            ca.drawLine(VX[0],HLY[w][0]+FS, VW-1,HLY[w][0]+FS,p);
            ca.drawLine(VX[0],HLY[w][1]-FS, VW-1,HLY[w][1]-FS,p);
            ca.drawLine(VX[1],HLY[w][0]+FS, VX[1],HLY[w][1]-FS,p);
            p.setColor(CRGB[0]);
            p.setStyle(Paint.Style.FILL);
            ca.drawLine(VX[0],HLY[w][0], VW-1,HLY[w][0],p);
            ca.drawLine(VX[0],HLY[w][1], VW-1,HLY[w][1],p);
            // Price grid at quarters of the range, with price labels.
            CDRLineP(p,ca,id,w);
            CDTextPI(p,ca,id,HLY[w][2],FS*3/4,VX[1]+2,HLY[w][0]+FS-4);
            CDTextPI(p,ca,id,HLY[w][3],FS*3/4,VX[1]+2,HLY[w][1]-FS+FS*3/4);
            CDTextSC(p,ca,Color.WHITE,"大富短波",FS,0,HLY[w][0]+FS-2);
        }else{
            // Pass 1 draws candles, then the average line (+7), then the two step lines (values in
            // +8 and +9, codes in +10 and +11), the band labels, and the signal markers.
            CDKLine(p,ca,id,w,cs,ce);
            CDLLineC(p,ca,id,w,1,cs,ce);
            // CDLLineC2 with k = 2 reads value +8 and code +10; with k = 3 it reads value +9 and
            // code +11.
            CDLLineC2(p,ca,id,w,2,cs,ce);
            CDLLineC2(p,ca,id,w,3,cs,ce);
            CDTextPC2(p,ca,id,w,1,FS,cs,ce);
            // Markers come from the codes in +10 and +11 written by pass 0.
            CDKLineP1(p,ca,id,w,cs,ce);
            if (MOVE>0|| SHOW>0){ CDXLine(p, ca, MOVE, w, cs, ce); }
        }
  }

    private Object sizeof(int[] values) {
        return null;
    }

    /**
     * Volume bars for bars bgnId to bgnId+maxLine-1 in window yid. Each bar rises from the bottom
     * margin, its height being (volume - range minimum)/BASE, coloured by open against close.
     */
    private void CDBLine(Paint p, Canvas ca, int m, int yid, int bgnId, int maxLine) {
        int i;
        int wd = (int) (XWD / XWV);
        int wx = VX[0] + 2;
        int wy = (HLY[yid][1] - FS - 2);
        int wv = HLY[yid][3];
        // y1 is taken before the baseline shift, so bars start at the bottom margin while their
        // tops use the shifted baseline.
        int y1 = wy;
        // With the shift, y2 = bottom + (min - vv)/BASE, so the smallest volume gets zero height.
        wy += (int) (wv / BASE[yid]);

        for (int j = 0; j < maxLine; j++) {
            i = j + bgnId;

            int vo = globals.kdat[i][1];
            int vc = globals.kdat[i][4];
            int vv = globals.kdat[i][5];
            int x1 = (int) (XWD * j) + wx + 2;
            int x2 = (int) (XWD * (j + 1)) + wx - 1;
            int x3 = (x1 + x2) / 2;

            x1 = x3 - wd;
            x2 = x3 + wd;
            // A larger volume gives a smaller y, meaning a taller bar.
            int y2 = wy - (int) (vv / BASE[yid]);

            if (vo < vc) {
                p.setColor(CRGB[1]);
                p.setStyle(Paint.Style.FILL);
                // drawRect with zero width or height draws nothing, so degenerate bars fall back
                // to a line.
                if (x1 == x2 || y1 == y2) {
                    ca.drawLine(x1, y2, x2, y1, p);
                } else {
                    ca.drawRect(x1, y2, x2, y1, p);
                }
            } else if (vo > vc) {
                p.setColor(Color.WHITE);
                p.setStyle(Paint.Style.FILL);

                if (x1 == x2 || y1 == y2) {
                    ca.drawLine(x1, y2, x2, y1, p);
                } else {
                    ca.drawRect(x1, y2, x2, y1, p);
                }
            } else {
                p.setColor(CRGB[0]);
                p.setStyle(Paint.Style.FILL);
                if (x1 == x2 || y1 == y2) {
                    ca.drawLine(x1, y2, x2, y1, p);
                } else {
                    ca.drawRect(x1, y2, x2, y1, p);
                }
            }
        }
    }

    /**
     * Marks crossings of globals.bias2 through 2000 and 8000 between the previous and current bar.
     * It draws a short horizontal segment at the bar's high or low, extending globals.show bars to
     * the right but not past VX[1]. Prices are placed with this window's scale, so the window must
     * hold prices.
     */
    private void CDBLinebias(Paint p, Canvas ca, int m, int yid, int bgnId, int maxLine) {
        int i;
        int wd = (int) (XWD / XWV);
        int wx = VX[0] + 2;
        int wy = (HLY[yid][1] - FS - 2);
        int wv = HLY[yid][3];
        wy += (int) (wv / BASE[yid]);

        for (int j = 0; j < maxLine; j++) {
            i = j + bgnId;

            int vh = globals.kdat[i][2];
            int vl = globals.kdat[i][3];
            // bias2 comes from the oscillator that DRAW03 fills; bar 0 compares with itself, so it
            // never marks a crossing.
            int vv = globals.bias2[i];
            int vv1;
            if (i > 0)
                vv1 = globals.bias2[i - 1];
            else
                vv1 = globals.bias2[i];


            int x1 = (int) (XWD * j) + wx + 2;
            int x2 = (int) (XWD * (j + 1)) + wx - 1;
            int x3 = (x1 + x2) / 2;
            int x1h = x3 - wd;
            int x2h = x3 + wd;
            int yh = wy - (int) (vh / BASE[yid]);
            int yl = wy - (int) (vl / BASE[yid]);

            // The segment length is the bar count set by key 0 of the touch handler.
            int x4 = x3 + (int) (XWD * globals.show);
            if (x4 > VX[1]) x4 = VX[1];

            // Rising through 2000 gives a double line at the high; for example, 1900 then 2100.
            if (vv1 < 2000 && vv >= 2000) {                  //上穿
                p.setColor(CRGB[4]);
                p.setStyle(Paint.Style.FILL);
                ca.drawLine(x3, yh, x4, yh, p);
                ca.drawLine(x3, yh - 1, x4, yh - 1, p);
            } else if (vv1 >= 8000 && vv < 8000) {           //下穿
                p.setColor(CRGB[4]);
                p.setStyle(Paint.Style.FILL);
                ca.drawLine(x3, yl, x4, yl, p);
                ca.drawLine(x3, yl + 1, x4, yl + 1, p);
            } else if (vv1 < 8000 && vv >= 8000) { //拐头
                p.setColor(CRGB[0]);
                p.setStyle(Paint.Style.FILL);
                ca.drawLine(x3, yh, x4, yh, p);
                ca.drawLine(x3, yh - 1, x4, yh - 1, p);
                p.setTextSize(FS);
                p.setTypeface(Typeface.MONOSPACE);
                ca.drawText("▲", x3 - (FS / 3), FS + yl, p);
                ca.drawText("▲", x3 - (FS / 3), FS + yl + FS, p);
            } else if (vv1 >= 2000 && vv < 2000) { //拐头
                p.setColor(CRGB[0]);
                p.setStyle(Paint.Style.FILL);
                ca.drawLine(x3, yl, x4, yl, p);
                ca.drawLine(x3, yl + 1, x4, yl + 1, p);
                p.setTextSize(FS);
                p.setTypeface(Typeface.MONOSPACE);
                ca.drawText("▼", x3 - (FS / 3), yh, p);
                ca.drawText("▼", x3 - (FS / 3), yh - FS, p);
            }

        }
    }

    /**
     * Outline bars comparing two adjacent indicator columns, yid*8+6+k and the one after it. Each
     * bar's height is the larger of the two, with colour index 6 when the first is larger and 7
     * otherwise.
     */
    private void CDBLineR(Paint p, Canvas ca, int m, int yid, int k, int bgnId, int maxLine) {
        int wd = (int) (XWD / XWV);
        int wx = VX[0] + 2;
        int wy = (HLY[yid][1] - FS - 2);
        int wv = HLY[yid][3];
        wy += (int) (wv / BASE[yid]);

        for (int j = 0; j < maxLine; j++) {
            int i = j + bgnId;
            // k = 1 gives the window's first indicator column, w*8+7, matching CDLLineC.
            int vh = globals.kdat[i][yid * 8 + 6 + k];
            int vl = globals.kdat[i][yid * 8 + 6 + k + 1];
            int vv;
            // Height is the larger value, so the outline covers both columns.
            if (vh > vl)
                vv = vh;
            else
                vv = vl;
            int x1 = (int) (XWD * j) + wx + 2;
            int x2 = (int) (XWD * (j + 1)) + wx - 1;
            int x3 = (x1 + x2) / 2;

            x1 = x3 - wd;
            x2 = x3 + wd;
            int y1 = wy;
            // Bars rise from the shifted baseline, the pixel of value 0, not from the bottom
            // margin.
            int y2 = wy - (int) (vv / BASE[yid]);

            if (vh > vl) {
                p.setColor(CRGB[6]);
                p.setStyle(Paint.Style.STROKE);

                if (x1 == x2 || y1 == y2) {
                    ca.drawLine(x1, y2, x2, y1, p);
                } else {
                    ca.drawRect(x1, y2, x2, y1, p);
                }
            } else {
                p.setColor(CRGB[7]);
                p.setStyle(Paint.Style.STROKE);

                if (x1 == x2 || y1 == y2) {
                    ca.drawLine(x1, y2, x2, y1, p);
                } else {
                    ca.drawRect(x1, y2, x2, y1, p);
                }
            }
        }
    }

    /**
     * Signed histogram of column yid*8+6+k. Bars extend from the zero line: up in the rising
     * colour for positive values, down in the falling colour for zero or negative values.
     */
    private void CDBLineV(Paint p, Canvas ca, int m, int yid, int k, int bgnId, int maxLine) {
        int wd = (int) (XWD / XWV);
        int wx = VX[0] + 2;
        int wy = (HLY[yid][1] - FS - 2);
        int wv = HLY[yid][3];
        wy += (int) (wv / BASE[yid]);

        for (int j = 0; j < maxLine; j++) {
            int i = j + bgnId;
            int vv = globals.kdat[i][yid * 8 + 6 + k];
            int x1 = (int) (XWD * j) + wx + 2;
            int x2 = (int) (XWD * (j + 1)) + wx - 1;
            int x3 = (x1 + x2) / 2;

            x1 = x3 - wd;
            x2 = x3 + wd;
            int y1 = wy;
            // y1 is the zero line, because the shifted baseline is where value 0 maps; a negative
            // vv gives y2 below it.
            int y2 = wy - (int) (vv / BASE[yid]);

            // Zero counts as negative, so zero bars use the falling colour, and with zero height
            // they are drawn as a line.
            if (vv > 0) {
                p.setColor(CRGB[1]);
                p.setStyle(Paint.Style.FILL_AND_STROKE);
                if (x1 == x2 || y1 == y2) {
                    ca.drawLine(x1, y2, x2, y1, p);
                } else {
                    ca.drawRect(x1, y2, x2, y1, p);
                }
            } else {
                p.setColor(CRGB[2]);
                p.setStyle(Paint.Style.FILL_AND_STROKE);
                if (x1 == x2 || y1 == y2) {
                    ca.drawLine(x1, y2, x2, y1, p);
                } else {
                    ca.drawRect(x1, y2, x2, y1, p);
                }
            }
        }
    }

    /**
     * Volume-style number in cyan. Up to six digits are shown as is, larger values in thousands
     * with K, and values of 100,000,000 or more as dashes. For example, 2,345,678 prints as "
     * 2345K".
     */
    private void CDTextVI(Paint p, Canvas ca, int v, int fontsize, int x, int y) {
        String s;

        p.setTextSize(fontsize);
        p.setColor(Color.CYAN);
        p.setTypeface(Typeface.MONOSPACE);

        // Negative values pass the first test and print in full.
        if (v < 1000000) {
            s = String.format("%6d", v);
        } else if (v < 100000000) {
            s = String.format("%5dK", v / 1000);
        } else {
            s = "  --  ";
        }

        ca.drawText(s, x, y, p);
    }

    /**
     * Indicator line for column yid*8+6+k, joining bar centres with a thick stroke in colour
     * CRGB[k+4].
     */
    private void CDLLineC(Paint p, Canvas ca, int m, int yid, int k, int bgnId, int maxLine) {
        int i;
        int x0 = 0;
        int y0 = 0;
        boolean cdpoint = false;
        int wd = (int) (XWD / XWV);
        int wx = VX[0] + 2;
        int wy = (HLY[yid][1] - FS - 2);
        int wv = HLY[yid][3];
        int labely = wy - 2;
        wy += (int) (wv / BASE[yid]);

        p.setStrokeWidth(1.618f);
        for (int j = 0; j < maxLine; j++) {
            i = j + bgnId;

            // Values outside the window's range, such as the 0 written during indicator warm-up,
            // are skipped and break the line. The next in-range point starts a new piece.
            int vv = globals.kdat[i][yid * 8 + 6 + k];
            // values outside the row's range break the line
            if (vv > HLY[yid][2] || vv < HLY[yid][3]) {
                cdpoint = false;
                continue;
            }

            int x1 = (int) (XWD * j) + wx + 2;
            int x2 = (int) (XWD * (j + 1)) + wx - 1;
            int x3 = (x1 + x2) / 2;
            int x1h = x3 - wd;
            int x2h = x3 + wd;
            int y1 = wy - (int) (vv / BASE[yid]);

            // The first point after a break draws a zero-length segment at itself, so no line is
            // drawn across the gap.
            if (cdpoint == false) {
                x0 = x3;
                y0 = y1;
            }

            // Same colour index as CDTextPC uses for column k, so a line and its label match.
            p.setColor(CRGB[k + 4]);

            p.setStyle(Paint.Style.FILL);
            ca.drawLine(x0, y0, x3, y1, p);

            x0 = x3;
            y0 = y1;
            cdpoint = true;
        }
        p.setStrokeWidth(0.0f);
    }

    /**
     * Step line for the value in column yid*8+6+k, with the state code from column yid*8+8+k. For
     * k = 2 that is band +8 with code +10, and for k = 3 band +9 with code +11. Each bar draws a
     * vertical step at the previous bar's right edge, then a horizontal run to its own right edge.
     */
    private void CDLLineC2(Paint p, Canvas ca, int m, int yid, int k, int bgnId, int maxLine) {
        int i;
        int x0 = 0;
        int y0 = 0;
        boolean cdpoint = false;
        int wd = (int) (XWD / XWV);
        int wx = VX[0] + 2;
        int wy = (HLY[yid][1] - FS - 2);
        int wv = HLY[yid][3];
        int labely = wy - 2;
        wy += (int) (wv / BASE[yid]);

        p.setStrokeWidth(3f);
        for (int j = 0; j < maxLine; j++) {
            i = j + bgnId;

            // vv2 is the state code DRAW07 stored for the same band.
            int vv = globals.kdat[i][yid * 8 + 6 + k];
            int vv2 = globals.kdat[i][yid * 8 + 8 + k];
            // An out-of-range value leaves the previous point in place and makes the next drawn
            // bar start without a vertical step.
            if (vv > HLY[yid][2] || vv < HLY[yid][3]) {
                cdpoint = true;
                continue;
            }

            int x1 = (int) (XWD * j) + wx + 2;
            int x2 = (int) (XWD * (j + 1)) + wx - 1;
            int x3 = (x1 + x2) / 2;
            x1 = x3 - wd;
            x2 = x3 + wd;
            int y1 = wy - (int) (vv / BASE[yid]);

            // Code 1 or 2 appears on the bar after a breakout; the step line restarts there
            // without joining the old level.
            if (vv2 == 1 || vv2 == 2)
                cdpoint = true;

            // The first visible bar starts at its own left edge.
            if (j == 0) {
                x0 = x1;
                y0 = y1;
            }

            // Restart: only a horizontal run at the new level, yellow for code 1 and cyan
            // otherwise.
            if (cdpoint == true) {
                if (vv2 == 1) {

                    p.setColor(Color.CYAN);
                    p.setStyle(Paint.Style.FILL);
                    ca.drawLine(x0, y0, x0, y0, p);
                    p.setColor(Color.YELLOW);
                    p.setStyle(Paint.Style.FILL);
                    ca.drawLine(x0, y1, x2, y1, p);
                } else {

                    p.setColor(Color.YELLOW);
                    p.setStyle(Paint.Style.FILL);
                    ca.drawLine(x0, y0, x0, y0, p);
                    p.setColor(Color.CYAN);
                    p.setStyle(Paint.Style.FILL);
                    ca.drawLine(x0, y1, x2, y1, p);
                }
                cdpoint = false;
            } else {
                // odd values are drawn yellow, even values cyan
                if (vv2 % 2 == 1) {
                    p.setColor(Color.YELLOW);
                } else {
                    p.setColor(Color.CYAN);
                }
                p.setStyle(Paint.Style.FILL);
                // Vertical step from the previous level, then the horizontal run, both in the
                // colour chosen by the code's parity.
                ca.drawLine(x0, y0, x0, y1, p);
                ca.drawLine(x0, y1, x2, y1, p);
            }

            // The next bar's step starts at this bar's right edge.
            x0 = x2;
            y0 = y1;
        }
        p.setStrokeWidth(0.0f);
    }

    /**
     * Candles with two averages of the close. Pass 0 writes the 21-bar average into +7 and, for
     * other time frames, a 55-bar average into +8 (21 bars as well when WTYPE is 8 or 9); each is
     * 0 until a full period exists. It then sets the range from highs and lows and draws the
     * frame. The other pass draws candles, both lines, the bias2 crossing marks and the cursor.
     */
    private void DRAW01(Paint p, Canvas ca, int m, int wNow, int bgnID, int maxLine, int DateID) {
        int i;
        if (DateID == 0) {
            int bgn1, bgn2;
            // The second period depends on the time frame.
            switch (WTYPE) {
                case 8:
                case 9: {
                    bgn1 = 21;
                    bgn2 = 21;
                    break;
                }
                default: {
                    bgn1 = 21;           //cdk
                    bgn2 = 55;
                    break;
                }
            }
            for (int j = 0; j < maxLine; j++) {
                i = j + bgnID;
                int n;
                int i1;
                // Averages are computed only for visible bars but read earlier bars too.
                if (i < bgn1) {
                    n = i + 1;
                } else {
                    n = bgn1;
                }
                // Only a full period gives a value; for example, bar 10 with a period of 21 stores
                // 0, which CDLLineC then skips.
                if (n == bgn1) {
                    i1 = i - n + 1;
                    int vlong = 0;
                    while (i1 <= i) {
                        vlong += globals.kdat[i1++][4];
                    }
                    int vv = vlong / n;
                    globals.kdat[i][wNow * 8 + 7] = vv;
                } else {
                    globals.kdat[i][wNow * 8 + 7] = 0;
                }

                if (i < bgn2) {
                    n = i + 1;
                } else {
                    n = bgn2;
                }
                if (n == bgn2) {
                    i1 = i - n + 1;
                    int vlong = 0;
                    while (i1 <= i) {
                        vlong += globals.kdat[i1++][4];
                    }
                    int vv = vlong / n;
                    globals.kdat[i][wNow * 8 + 8] = vv;
                } else {
                    globals.kdat[i][wNow * 8 + 8] = 0;
                }

                // The range uses highs and lows only.
                if (j == 0) {
                    HLY[wNow][2] = globals.kdat[i][2];
                    HLY[wNow][3] = globals.kdat[i][3];
                } else {
                    if (HLY[wNow][2] < globals.kdat[i][2]) {
                        HLY[wNow][2] = globals.kdat[i][2];
                    }
                    if (HLY[wNow][3] > globals.kdat[i][3]) {
                        HLY[wNow][3] = globals.kdat[i][3];
                    }

                }
            }
            BASE[wNow] = (float) (HLY[wNow][2] - HLY[wNow][3]) / ((HLY[wNow][1] - HLY[wNow][0] - FS - FS - 4));
            p.setColor(CRGB[15]);
            p.setStyle(Paint.Style.FILL);
            ca.drawLine(VX[0], HLY[wNow][0] + FS, VW - 1, HLY[wNow][0] + FS, p);
            ca.drawLine(VX[0], HLY[wNow][1] - FS, VW - 1, HLY[wNow][1] - FS, p);

            p.setColor(CRGB[0]);
            p.setStyle(Paint.Style.FILL);
            ca.drawLine(VX[0], HLY[wNow][0], VW - 1, HLY[wNow][0], p);
            ca.drawLine(VX[0], HLY[wNow][1], VW - 1, HLY[wNow][1], p);

            CDTextPI(p, ca, m, HLY[wNow][2], FS, 0, HLY[wNow][0] + FS - 2);
            CDTextPI(p, ca, m, HLY[wNow][3], FS, 0, HLY[wNow][1] - 2);
        } else {
            // Candles are drawn first so the lines sit on top.
            CDKLine(p, ca, m, wNow, bgnID, maxLine);
            CDLLineC(p, ca, m, wNow, 1, bgnID, maxLine);
            CDLLineC(p, ca, m, wNow, 2, bgnID, maxLine);

            // Uses globals.bias2 as last computed by another routine.
            CDBLinebias(p, ca, m, wNow, bgnID, maxLine);

            if (MOVE > 0 || SHOW > 0) {
                CDXLine(p, ca, MOVE, wNow, bgnID, maxLine);
            }
        }
    }

    /**
     * Close line with a 25-bar and a 200-bar average. Unlike DRAW01, short histories are averaged
     * over the bars available instead of being stored as 0, so the lines start at the first bar.
     */
    private void DRAW00(Paint p, Canvas ca, int m, int wNow, int bgnID, int maxLine, int DateID) {
        int i;
        if (DateID == 0) {
            // averages of column 4 over bgn1 and bgn2 bars
            int bgn1, bgn2;
            bgn1 = 25;
            bgn2 = 200;

            for (int j = 0; j < maxLine; j++) {
                i = j + bgnID;
                int n;
                int i1;
                // n is the number of bars up to i, capped at the period; for example, bar 10
                // averages bars 0 to 10 over 11 bars.
                if (i < bgn1) {
                    n = i + 1;
                } else {
                    n = bgn1;
                }
                // The sum is an int, so very large prices times 200 bars could exceed its range.
                i1 = i - n + 1;
                int vlong = 0;
                while (i1 <= i) {
                    vlong += globals.kdat[i1++][4];
                }
                int vv = vlong / n;
                globals.kdat[i][wNow * 8 + 7] = vv;

                if (i < bgn2) {
                    n = i + 1;
                } else {
                    n = bgn2;
                }
                i1 = i - n + 1;
                vlong = 0;
                while (i1 <= i) {
                    vlong += globals.kdat[i1++][4];
                }
                vv = vlong / n;
                globals.kdat[i][wNow * 8 + 8] = vv;

                if (j == 0) {
                    HLY[wNow][2] = globals.kdat[i][2];
                    HLY[wNow][3] = globals.kdat[i][3];
                } else {
                    if (HLY[wNow][2] < globals.kdat[i][2]) {
                        HLY[wNow][2] = globals.kdat[i][2];
                    }
                    if (HLY[wNow][3] > globals.kdat[i][3]) {
                        HLY[wNow][3] = globals.kdat[i][3];
                    }

                }
            }
            BASE[wNow] = (float) (HLY[wNow][2] - HLY[wNow][3]) / ((HLY[wNow][1] - HLY[wNow][0] - FS - FS - 4));
            p.setColor(CRGB[15]);
            p.setStyle(Paint.Style.FILL);
            ca.drawLine(VX[0], HLY[wNow][0] + FS, VW - 1, HLY[wNow][0] + FS, p);
            ca.drawLine(VX[0], HLY[wNow][1] - FS, VW - 1, HLY[wNow][1] - FS, p);

            p.setColor(CRGB[0]);
            p.setStyle(Paint.Style.FILL);
            ca.drawLine(VX[0], HLY[wNow][0], VW - 1, HLY[wNow][0], p);
            ca.drawLine(VX[0], HLY[wNow][1], VW - 1, HLY[wNow][1], p);

            CDTextPI(p, ca, m, HLY[wNow][2], FS, 0, HLY[wNow][0] + FS - 2);
            CDTextPI(p, ca, m, HLY[wNow][3], FS, 0, HLY[wNow][1] - 2);
        } else {
            // CDLLine draws column 4 (the close) as a line coloured per bar by open against close,
            // instead of candles.
            CDLLine(p, ca, m, wNow, 4, bgnID, maxLine);
            CDLLineC(p, ca, m, wNow, 1, bgnID, maxLine);
            CDLLineC(p, ca, m, wNow, 2, bgnID, maxLine);

            if (MOVE > 0 || SHOW > 0) {
                CDXLine(p, ca, MOVE, wNow, bgnID, maxLine);
            }
        }

    }

    // Draw Stuff

	private void CDKLine(Paint paint, Canvas canvas, int i, int w, int cKAR, int KIN) {
		// Candles for bars cKAR to cKAR+KIN-1 in window w. The body runs between open and close,
		// coloured by direction, and a thick wick runs from high to low over it.
		int x1, y1;
		int x2, y2;
		int x3;
		int wd = (int) (XWD/XWV) ;
		int wx = VX[0] + 2;
		int wy = HLY[w][1] - FS - 2;
		// Shifted baseline, so the lowest value of the range lands on the bottom margin.
		wy += (int) (HLY[w][3] / BASE[w]);
		int vo;
		int vh;
		int vl;
		int vc;
		for (int l = 0; l < KIN; l++) {
			int k = l + cKAR;
			vo = globals.kdat[k][1];
			vh = globals.kdat[k][2];
			vl = globals.kdat[k][3];
			vc = globals.kdat[k][4];
			x1 = (int) (XWD * l) + wx + 2;
			x2 = (int) (XWD * (l + 1)) + wx - 1;
			x3 = (x1 + x2)/2;
			x1 = x3 - wd;
			x2 = x3 + wd;
			// y1 is the open and y2 the close; a higher price gives a smaller y.
			y1 = wy - (int) (vo / BASE[w]);
			y2 = wy - (int) (vc / BASE[w]);
			int color0;
			// Rising bars use a red tone, falling bars a green tone, and unchanged bars a pale
			// tone.
			if (vc > vo) {
				color0 = Color.rgb(227, 38, 54);
			} else if (vc < vo) {
				color0 = Color.rgb( 80, 200, 120);
			} else {
				color0 = Color.rgb(224, 255, 255);
			}
			paint.setColor(color0);
			paint.setStyle(Paint.Style.FILL);
			// candle body between open and close
			if (x1 != x2 && y2 != y1) {
				// A rising bar has the close above the open, so y2 is the top edge; a falling bar
				// swaps them so the rectangle's top stays above its bottom.
				if (vc > vo)
				{
					canvas.drawRect(x1, y2, x2, y1, paint);
				}
				else
				{
					canvas.drawRect(x1, y1,x2, y2, paint);
				}
			} else {
				// A flat body, or a body one pixel wide, would draw nothing as a rectangle, so a
				// thick line is used instead.
				paint.setStrokeWidth(1.618f);
				canvas.drawLine(x1, y2, x2, y1, paint);
				paint.setStrokeWidth(0);
			}
			// wick from high to low
			paint.setStrokeWidth(1.618f);
			// The wick is drawn after the body, over it, at the bar centre.
			canvas.drawLine(x3, wy - (int) (vh / BASE[w]), x3, wy - (int) (vl / BASE[w]), paint);
			paint.setStrokeWidth(0);
		}// for l
	}

	/**
	 * Marks each visible bar where globals.bias1 differs from the previous bar: a cyan ▼ with the
	 * open price above the high when it changes to 0, a magenta ▲ below the low when it changes to
	 * 1.
	 */
	private void CDKLineP(Paint paint, Canvas canvas, int i, int w, int cKAR, int KIN) {
		int x1, y1, y2;
		int x2;
		int x3;

		int wd = (int) (XWD/XWV) ;
		int wx = VX[0] + 2;
		int wy = HLY[w][1] - FS - 2;
		wy += (int) (HLY[w][3] / BASE[w]);
		int vo;
		int vh;
		int vl;
		int vc;
		for (int l = 0; l < KIN; l++) {
			int k = l + cKAR;
			vo = globals.kdat[k][1];
			vh = globals.kdat[k][2];
			vl = globals.kdat[k][3];
			vc = globals.kdat[k][4];
			x1 = (int) (XWD * l) + wx + 2;
			x2 = (int) (XWD * (l + 1)) + wx - 1;
			x3 = (x1 + x2)/2;
			x1 = x3 - wd;
			x2 = x3 + wd;
			y1 = wy - (int) (vo / BASE[w]);
			y2 = wy - (int) (vh / BASE[w]);
			int y3 = wy - (int) (vl / BASE[w]);
			int y4 = wy - (int) (vc / BASE[w]);

			// mark the bar where the bias changes
			if (k > 0 && globals.bias1[k] != globals.bias1[k-1]) {
				String sb;
				int color0 = Color.CYAN;
				// bias1 is compared with the previous bar even at the left edge of the window,
				// since k counts from the start of kdat.
				switch (globals.bias1[k]) {
					case -1:
						break;
					case 0:
						sb = "\u25BC";
						color0 = Color.CYAN;
						// The text baseline sits at the high, so the mark appears above the bar.
						CDTextPSS(paint, canvas, color0, sb, vo, FS*3/4, x1, y2);
						break;
					case 1:
						sb = "\u25B2";
						color0 = Color.MAGENTA;
						// The baseline is one text height below the low, so the mark sits under
						// the bar.
						CDTextPSS(paint, canvas, color0, sb, vo, FS*3/4, x1, y3+FS*3/4);
						break;
					default:
						break;
				}
			}

		}// for l
	}

	/**
	 * Signal marks from the DRAW07 codes in columns +10 (vm) and +11 (vs). Checks run in order: vs
	 * 6 draws ↑ with the low below the bar; vs 5 draws ↓ with the high above the bar; otherwise vm
	 * 6 with odd vs draws ▲ below, and vm 5 with even vs draws ▼ above.
	 */
	private void CDKLineP1(Paint paint, Canvas canvas, int i, int w, int cKAR, int KIN) {
		int x1, x2, x3, y1, y2, y3, y4;

		int wd = (int) (XWD/XWV) ;
		int wx = VX[0] + 2;
		int wy = HLY[w][1] - FS - 2;
		wy += (int) (HLY[w][3] / BASE[w]);
		int vo;
		int vh;
		int vl;
		int vc;
		for (int l = 0; l < KIN; l++) {
			int k = l + cKAR;
			vo = globals.kdat[k][1];
			vh = globals.kdat[k][2];
			vl = globals.kdat[k][3];
			vc = globals.kdat[k][4];
			// signal codes of this panel
			int vm = globals.kdat[k][w*8+6+4];
			int vs = globals.kdat[k][w*8+6+5];
			x1 = (int) (XWD * l) + wx + 2;
			x2 = (int) (XWD * (l + 1)) + wx - 1;
			x3 = (x1 + x2)/2;
			x1 = x3 - wd;
			x2 = x3 + wd;
			y1 = wy - (int) (vo / BASE[w]);
			y2 = wy - (int) (vh / BASE[w]);
			y3 = wy - (int) (vl / BASE[w]);
			y4 = wy - (int) (vc / BASE[w]);
			int color0;

			// Code 6 in +11 is written on a band-2 upward breakout bar, so the arrow shows that
			// bar's low.
			if (vs == 6) {
				color0 = Color.MAGENTA; //buy
				String sb = "\u2191";
				CDTextPSS(paint, canvas, color0, sb, vl, FS*4/4, x1, y3+FS*4/4);
			} else if (vs == 5) {
				color0 = Color.rgb(240, 255, 240);
				String sb = "\u2193";
				CDTextPSS(paint, canvas, color0, sb, vh, FS*4/4, x1, y2);
			} else if (vm == 6 && vs % 2 == 1) {
				color0 = Color.MAGENTA; //buy
				String sb = "\u25B2";
				// Passing 0 makes CDTextPSS draw the symbol alone.
				CDTextPSS(paint, canvas, color0, sb, 0, FS*4/4, x1, y3+FS*4/4);
			} else if (vm == 5 && vs % 2 == 0) {
				color0 = Color.rgb(240, 255, 240);
				String sb = "\u25BC";
				CDTextPSS(paint, canvas, color0, sb, 0, FS*4/4, x1, y2);
			}

		}// for l
	}


	/**
	 * Line through kdat column sI (a raw column index, not offset by window) joining bar centres.
	 * Each segment takes the colour of the bar it ends at: rising, falling or neutral by open
	 * against close.
	 */
	private void CDLLine(Paint paint, Canvas canvas, int i, int w, int sI, int cKAR, int cKI) {
		int x0 = 0, y0 = 0;
		int x1, x2, x3, y1;
		int wd = (int) (XWD/XWV) ;
		int wx = VX[0] + 2;
		int wy = HLY[w][1] - FS - 2;
		wy += (int) (HLY[w][3] / BASE[w]);
		int vo;
		int vc;
		int vv;
		int pre = 0;
		paint.setStrokeWidth(1.618f);
		for (int l = 0; l < cKI; l++) {
			int k = l + cKAR;
			vo = globals.kdat[k][1];
			vc = globals.kdat[k][4];
			// Unlike CDLLineC, no range check is made, so every bar is joined.
			vv = globals.kdat[k][sI];
			x1 = (int) (XWD * l) + wx + 2;
			x2 = (int) (XWD * (l + 1)) + wx - 1;
			x3 = (x1 + x2)/2;
			x1 = x3 - wd;
			x2 = x3 + wd;
			y1 = wy - (int) (vv / BASE[w]);
			// The first bar starts with a zero-length segment at its own point.
			if (pre == 0) {
				x0 = x3;
				y0 = y1;
			}
			// The colour depends on the bar, not on the line's direction.
			if (vo < vc) {
				paint.setColor(CRGB[1]);
				paint.setStyle(Paint.Style.FILL);
			} else {
				if (vo > vc) {
					paint.setColor(CRGB[2]);
					paint.setStyle(Paint.Style.FILL);
				} else {
					paint.setColor(CRGB[0]);
					paint.setStyle(Paint.Style.FILL);
				}
			}
			canvas.drawLine(x0, y0, x3, y1, paint);
			x0 = x3;
			y0 = y1;
			pre = 1;
		}// for l
		paint.setStrokeWidth(0);
	}
	/**
	 * Prints the value of column w*8+6+sI for the inspected bar. The bar is the selected one
	 * (SHOW), the one MOVE bars back, or the latest, matching the header's choice.
	 */
	private void CDTextPC(Paint paint, Canvas canvas, int i, int w, int sI, int sS,
						  int cKAR, int cKI) {
		if (cKI == 0) return;
		int k;
		// SHOW above cKI would give an index before the window; callers clamp it elsewhere, but
		// this line does not.
		if (SHOW > 0) { k = cKAR + cKI - SHOW; }
		else if (MOVE > 0) { k = globals.ktin - MOVE; }
		else
			k = cKAR + cKI -1;
		// Values are stored times 100; for example, 12345 prints as "123.45".
		int v = globals.kdat[k][w*8+6 + sI];
		String s;
		// Precision drops as magnitude grows, to keep about six characters: two decimals below
		// 100000, one decimal below 1,000,000, whole numbers below 100,000,000, dashes beyond;
		// large negatives lose precision the same way.
		if (v <= -100000 ) {
			s = String.format("%6d", (int) ((float) v / 100f));
		} else if (v <= -10000 ) {
			s = String.format("%5.1f", (float) v / 100.0);
		} else if (v < 100000 ) {
			s = String.format("%6.2f", (float) v / 100.0);
		} else if (v < 1000000) {
			s = String.format("%6.1f", (float) v / 100.0);
		} else if (v < 100000000) {
			s = String.format("%6d", v / 100);
		} else s = "  --  ";
		int x0 = 0, y0 = 0;
		// Labels 1 to 4 go along the top row at FW*sI; label 5 and above start again from FW along
		// the bottom row.
		if (sI < 5) {
			x0 = FW * sI;
			y0 = HLY[w][0] + FS - 2;
		} else {
			x0 = FW * (sI - 4);
			y0 = HLY[w][1] - 2;
		}
		paint.setTextSize(sS);
		// Same colour index as CDLLineC for column sI.
		paint.setColor(CRGB[sI+4]);
		paint.setTypeface(Typeface.MONOSPACE);
		canvas.drawText(s, x0, y0, paint);
	}
	/**
	 * Prints the two DRAW07 band values (+8 and +9) for the inspected bar, prefixed by st labels.
	 * Their order and colours are chosen by the parity of the state codes in +10 and +11: odd
	 * (upper side) states print in yellow, even in cyan.
	 */
	private void CDTextPC2(Paint paint, Canvas canvas, int i, int w, int sI, int sS,
						   int cKAR, int cKI) {
		String st[] = new String[] {
				"\u652F1=", "\u58D31=",
				"\u652F2=", "\u58D32="
		};
		if (cKI == 0) return;
		int k;
		if (SHOW > 0) { k = cKAR + cKI - SHOW; }
		else if (MOVE > 0) { k = globals.ktin - MOVE; }
		else
			k = cKAR + cKI -1;
		// Values are formatted as in CDTextPC, as hundredths.
		int v = globals.kdat[k][w*8+6 + 2];
		String ss1;
		if (v <= -100000 ) {
			ss1 = String.format("%6d", (int) ((float) v / 100f));
		} else if (v <= -10000 ) {
			ss1 = String.format("%5.1f", (float) v / 100.0);
		} else if (v < 100000 ) {
			ss1 = String.format("%6.2f", (float) v / 100.0);
		} else if (v < 1000000) {
			ss1 = String.format("%6.1f", (float) v / 100.0);
		} else if (v < 100000000) {
			ss1 = String.format("%6d", v / 100);
		} else ss1 = "  --  ";
		v = globals.kdat[k][w*8+6 + 3];
		String ss2;
		if (v <= -100000 ) {
			ss2 = String.format("%6d", (int) ((float) v / 100f));
		} else if (v <= -10000 ) {
			ss2 = String.format("%5.1f", (float) v / 100.0);
		} else if (v < 100000 ) {
			ss2 = String.format("%6.2f", (float) v / 100.0);
		} else if (v < 1000000) {
			ss2 = String.format("%6.1f", (float) v / 100.0);
		} else if (v < 100000000) {
			ss2 = String.format("%6d", v / 100);
		} else ss2 = "  --  ";

		String s1;
		int c1;
		String s2;
		int c2;
		int v1 =globals.kdat[k][w*8+6+4];
		int v2 =globals.kdat[k][w*8+6+5];
		// Four cases. Both odd: st0 with band 1, then st2 with band 2. First odd only: st1 with
		// band 2, then st0 with band 1. Both even: st3 with band 2, then st1 with band 1. Second
		// odd only: st1 with band 1, then st0 with band 2.
		if (v1 % 2 == 1) {
			if (v2 % 2 == 1) {
				s1 = st[0] + ss1;
				c1 = Color.YELLOW;
				s2 = st[2] + ss2;
				c2 = Color.YELLOW;
			} else {
				s1 = st[1] + ss2;
				c1 = Color.CYAN;
				s2 = st[0] + ss1;
				c2 = Color.YELLOW;
			}
		} else {
			if (v2 % 2 == 0) {
				s1 = st[3] + ss2;
				c1 = Color.CYAN;
				s2 = st[1] + ss1;
				c2 = Color.CYAN;
			} else {
				s1 = st[1] + ss1;
				c1 = Color.CYAN;
				s2 = st[0] + ss2;
				c2 = Color.YELLOW;
			}
		}

		int x0 = 0, y0 = 0;

		// Both labels share the top row, at FW and at 2.5 FW.
		x0 = FW;
		y0 = HLY[w][0] + FS - 2;
		paint.setTextSize(sS);
		paint.setColor(c1);
		paint.setTypeface(Typeface.MONOSPACE);
		canvas.drawText(s1, x0, y0, paint);

		x0 = FW + FW + FW/2;
		y0 = HLY[w][0] + FS - 2;
		paint.setTextSize(sS);
		paint.setColor(c2);
		paint.setTypeface(Typeface.MONOSPACE);
		canvas.drawText(s2, x0, y0, paint);
	}
	/**
	 * Signed value stored times 100, drawn at (s, ss) in palette colour cc; values at or below
	 * -1,000,000 and at or above 100,000,000 print as dashes.
	 */
	private void CDTextPS(Paint paint, Canvas canvas, int cc, int lv, int fS, int s, int ss) {
		String sb;
		// Precision drops with magnitude, the same as CDTextPC.
		if (lv <= -1000000L ) {
			sb = "  --  ";
		} else if (lv <= -100000L ) {
			sb = String.format("%6.0f", (float) lv / 100.0);
		} else if (lv <= -10000L ) {
			sb = String.format("%6.1f", (float) lv / 100.0);
		} else if (lv < 100000L ) {
			sb = String.format("%6.2f", (float) lv / 100.0);
		} else if (lv < 1000000L) {
			sb = String.format("%6.1f", (float) lv / 100.0);
		} else if (lv < 100000000L) {
			sb = String.format("%6d", lv / 100);
		} else sb = "  --  ";
		paint.setTextSize(fS);
		paint.setColor(CRGB[cc]);
		paint.setTypeface(Typeface.MONOSPACE);
		canvas.drawText(sb, s, ss, paint);
	}
	/**
	 * Draws symbol ss followed by lv formatted as hundredths, in colour cc. Values from -100 to
	 * 100, including 0, draw the symbol alone; callers pass 0 to get just the mark.
	 */
	private void CDTextPSS(Paint paint, Canvas canvas, int cc, String ss, int lv, int fS, int s, int y1) {
		String sb;
		if (lv <= -1000000L ) {
			sb = ss + "  --  ";
		} else if (lv <= -100000L ) {
			sb = ss + String.format("%6.0f", (float) lv / 100.0);
		} else if (lv <= -10000L ) {
			sb = ss + String.format("%6.1f", (float) lv / 100.0);
		} else if (lv < 100000L ) {
			sb = ss + String.format("%6.2f", (float) lv / 100.0);
		} else if (lv < 1000000L) {
			sb = ss + String.format("%6.1f", (float) lv / 100.0);
		} else if (lv < 100000000L) {
			sb = ss + String.format("%6d", lv / 100);
		} else sb = ss + "  --  ";
		// small values draw the symbol alone
		if (lv <= +100L && lv >= -100L) {
			paint.setTextSize(fS);
			paint.setColor(cc);
			paint.setTypeface(Typeface.MONOSPACE);
			canvas.drawText(ss, s, y1, paint);
		} else {
			paint.setTextSize(fS);
			paint.setColor(cc);
			paint.setTypeface(Typeface.MONOSPACE);
			canvas.drawText(sb, s, y1, paint);
		}
	}
	/**
	 * Header price with a label prefix chosen by ti, in colour ci. Zero prints as dashes, since
	 * zero means no price; otherwise the value is shown as hundredths.
	 */
	private void CDTextPCT(Paint paint, Canvas canvas, int ci, int ti, int lv, int fS, int s, int ss) {
		String[] s1 = new String[]{" \u958b:", " \u9AD8:", " \u4F4E:", " \u6536:", " \u91CF:"};
		String sb;
		paint.setTextSize(fS);
		paint.setColor(ci);
		paint.setTypeface(Typeface.MONOSPACE);
		// Only 0 is treated as missing; negative values go through the two-decimal format.
		if (lv == 0) sb = "  --  ";
		else if (lv < 100000) sb = String.format("%6.2f", (float) lv / 100.0);
		else if (lv < 1000000) sb = String.format("%6.1f", (float) lv / 100.0);
		else if (lv < 100000000) sb = String.format("%6d", lv / 100);
		else sb = "  --  ";
		// The s1 table has five prefixes, so ti must be 0 to 4.
		String ss1 = s1[ti] + sb;
		canvas.drawText(ss1, s, ss, paint);
	}

	/**
	 * Price drawn as hundredths, coloured against globals.yes[id]: rising colour above it, falling
	 * below, neutral when equal or when either value is not positive. A price equal to
	 * globals.up[id] or globals.dn[id] gets a filled box behind it with contrasting text.
	 */
	private void CDTextPI(Paint paint, Canvas canvas, int id, int lv, int fS, int s, int ss) {
		paint.setTextSize(fS);
		String sb;
		// No comparison is made without a positive reference and a positive price.
		if (globals.yes[id] > 0 && lv > 0) {
			if (lv > globals.yes[id]) {
				if (lv == globals.up[id]) {
					paint.setColor(CRGB[1]);
					paint.setStyle(Paint.Style.FILL);
					// The box is 4*fS wide and one text height tall, behind the text baseline at
					// ss.
					canvas.drawRect(s, ss-fS+3, fS*4+s, ss+1, paint);
					paint.setColor(Color.WHITE);
				} else{
					paint.setColor(CRGB[1]);
				}
			} else
			if (lv < globals.yes[id]) {
				if (lv == globals.dn[id]) {
					paint.setColor(CRGB[2]);
					paint.setStyle(Paint.Style.FILL);
					canvas.drawRect(s, ss-fS+3, fS*4+s, ss+1, paint);
					paint.setColor(Color.BLACK);
				} else{
					paint.setColor(CRGB[2]);
				}
			} else paint.setColor(CRGB[0]);
		} else paint.setColor(CRGB[0]);
		paint.setTypeface(Typeface.MONOSPACE);
		if (lv == 0) sb = "  --  ";
		else if (lv < 100000) sb = String.format("%6.2f", (float) lv / 100.0);
		else if (lv < 1000000) sb = String.format("%6.1f", (float) lv / 100.0);
		else if (lv < 100000000) sb = String.format("%6d", lv / 100);
		else sb = "  --  ";
		canvas.drawText(sb, s, ss, paint);
	}

	/**
	 * Volume of stock ss from globals.vol, drawn at x = s, y = x0, in the same formats as
	 * CDTextVI.
	 */
	private void CDTextV(Paint paint, Canvas canvas, int ss, int fS, int s, int x0) {
		paint.setTextSize(fS);
		String sb;
		paint.setColor(Color.CYAN);
		paint.setTypeface(Typeface.MONOSPACE);
		// Values of 1,000,000 or more are shown in thousands with a K.
		if (globals.vol[ss] < 1000000) sb = String.format("%6d", globals.vol[ss]);
		else if (globals.vol[ss] < 100000000) sb = String.format("%5dK", globals.vol[ss]/1000);
		else sb = "  --  ";
		canvas.drawText(sb, s, x0, paint);
	}

	/**
	 * Change of globals.deal from globals.yes for stock id, with a sign character (+, - or =) and
	 * the matching colour. For example, deal 10250 against yes 10000 gives k = 250 and prints "+
	 * 2.50".
	 */
	private void CDTextB(Paint p, Canvas ca, int id, int i, int x, int y) {
		byte j = 43;
		int k;
		String StoK = "  --  ";
		p.setTextSize((float) i);
		// Both values must be positive, otherwise dashes in the neutral colour.
		if ((globals.yes[id] > 0) && (globals.deal[id] > 0)) {
			if (globals.deal[id] > globals.yes[id]) {
				k = globals.deal[id] - globals.yes[id];
				j = 43;  // '+'
				p.setColor(CRGB[1]);
			} else if (globals.deal[id] < globals.yes[id]) {
				k = globals.yes[id] - globals.deal[id];
				j = 45;  // '-'
				p.setColor(CRGB[2]);
			} else {
				k = globals.deal[id] - globals.yes[id];
				j = 61;  // '='
				p.setColor(CRGB[0]);
			}
			// Precision drops as the change grows: two decimals below 10000, one below 100000,
			// whole units only while the deal is below 10,000,000; otherwise dashes remain.
			if (k < 10000) {
				StoK = String.format("%c%5.2f", j, ((float) k) / 100.0);
			} else if (k < 100000) {
				StoK = String.format("%c%5.1f", j, ((float) k) / 100.0);
			} else if (globals.deal[id] < 10000000) {
				StoK = String.format("%c%5d", j, k / 100);
			}
		} else {
			StoK = "  --  ";
			p.setColor(CRGB[0]);
		}

		p.setTypeface(Typeface.MONOSPACE);
		ca.drawText(StoK, x, y, p);
	}

	/**
	 * Current deal price as hundredths, coloured against globals.yes like CDTextB; 0 keeps the
	 * dashes.
	 */
	private void CDTextP(Paint p, Canvas ca, int id, int i, int x, int y) {
		String StoK = "  --  ";
		p.setTextSize((float) i);
		if ((globals.yes[id] > 0) && (globals.deal[id] > 0)) {
			if (globals.deal[id] > globals.yes[id]) {
				p.setColor(CRGB[1]);
			} else if (globals.deal[id] < globals.yes[id]) {
				p.setColor(CRGB[2]);
			} else {
				p.setColor(CRGB[0]);
			}
		} else {
			p.setColor(CRGB[0]);
		}
		p.setTypeface(Typeface.MONOSPACE);
		// The branches cover 0 and positive values; a deal of 100,000,000 or more keeps the
		// dashes.
		if (globals.deal[id] == 0) {
			// 无成交价，显示 "  --  "
		} else if (globals.deal[id] < 100000) {
			StoK = String.format("%6.2f", ((float) globals.deal[id]) / 100.0);
		} else if (globals.deal[id] < 1000000) {
			StoK = String.format("%6.1f", ((float) globals.deal[id]) / 100.0);
		} else if (globals.deal[id] < 100000000) {
			StoK = String.format("%6d", globals.deal[id] / 100);
		}
		ca.drawText(StoK, x, y, p);
	}

	/**
	 * 绘制代码栏的名称位置
	 */
	private void CDTextS(Paint p, Canvas ca, int id, int i, int x, int y) {
		// Stock name from globals.StockNameS in palette colour 4; onDraw places it one FW column
		// right of the code.
		p.setTextSize((float) i);
		p.setColor(CRGB[4]);
		p.setTypeface(Typeface.MONOSPACE);
		ca.drawText(globals.StockNameS[id], x, y, p);
	}

	/**
	 * Draws any string in a direct colour value, not a palette index; used for window titles.
	 */
	private void CDTextSC(Paint p, Canvas ca, int cc, String id, int i, int x, int y) {
		p.setTextSize((float) i);
		p.setColor(cc);
		p.setTypeface(Typeface.MONOSPACE);
		ca.drawText(id, x, y, p);
	}

	/**
	 * Stock code from globals.StockCodeS in the neutral colour at the header's left edge.
	 */
	private void CDTextC(Paint p, Canvas ca, int id, int i, int x, int y) {
		p.setTextSize((float) i);
		p.setColor(CRGB[0]);
		p.setTypeface(Typeface.MONOSPACE);
		ca.drawText(globals.StockCodeS[id], x, y, p);
	}

	private int DONOWKL(int id, int w, boolean type) {
		// Builds bars and returns how many were built. It picks a session row kt for the stock,
		// copies the stored history from fdat, then, when that history ends before today's session
		// start, appends today's data. For daily and longer frames this is one bar from the day's
		// quote; for intraday frames, minutes built from ticks and merged w at a time. It also
		// builds 5-minute bars into dat1 and stores their count in globals.kin1.
		int kt;
		//根据代码选择交易时段（NTT1 的行号）
		if (globals.TblClass[id] == (byte) 0x80) {
			// The row is chosen by comparing characters of the stock code; only stocks whose
			// TblClass matches the flag reach these tests.
			if (globals.StockCode[id][1] == 49) {
				if ((globals.StockCode[id][2] < 50)) {
					kt = 2;
				} else if ((globals.StockCode[id][2] == 50) && (globals.StockCode[id][3] < 54)) {
					kt = 2;
				} else {
					kt = 1;
				}
			} else if (globals.StockCode[id][1] == 54) {
				if (globals.StockCode[id][2] < 53) {
					kt = 1;
				} else if (globals.StockCode[id][2] == 53) {
					if (globals.StockCode[id][3] <= 50) {
						kt = 1;
					} else {
						kt = 3;
					}
				} else if (globals.StockCode[id][2] == 54) {
					if (globals.StockCode[id][3] == 53) {
						kt = 1;
					} else {
						kt = 3;
					}
				} else if (globals.StockCode[id][2] == 55) {
					if (globals.StockCode[id][3] == 56) {
						kt = 1;
					} else {
						kt = 3;
					}
				} else if (globals.StockCode[id][2] == 56) {
					kt = 3;
				} else if (globals.StockCode[id][2] == 57) {
					if (globals.StockCode[id][3] == 48) {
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
			//这些前缀的代码使用第0组时段
			if (globals.StockCodeS[id].indexOf("7000") == 0) {
				// Codes starting with any of these prefixes use row 0 whatever the tests above
				// chose.
				kt = 0;
			} else if (globals.StockCodeS[id].indexOf("7013") == 0) {
				kt = 0;
			} else if (globals.StockCodeS[id].indexOf("7026") == 0) {
				kt = 0;
			} else if (globals.StockCodeS[id].indexOf("7039") == 0) {
				kt = 0;
			} else if (globals.StockCodeS[id].indexOf("7100") == 0) {
				kt = 0;
			} else if (globals.StockCodeS[id].indexOf("7126") == 0) {
				kt = 0;
			} else if (globals.StockCodeS[id].indexOf("7139") == 0) {
				kt = 0;
			}
		} else {
			// All other table classes use row 0.
			kt = 0;
		}
		// The tick chart in WAPP above 4 takes its bar count from the session row.
		if ((WTYPE == 0) && (WAPP > 4)) {
			WDAY = NTT1[kt][4];
		}
		int i = 0;
		int j = 0;
		int l = 0;
		int tkin1 = 0;
		int j1 = 0;
		int w1 = 5;   //dat1 每5分钟合并一根
		int fdate = 0;
		int fdate1 = 0;
		int ftime = 0;
		// Session start converted from minute-of-day to hhmm; for example, minute 615 gives 10*100
		// + 15 = 1015.
		int ftime2 = NTT1[kt][0] / 60 * 100 + NTT1[kt][0] % 60;

		// With type true, history is copied into dat1 and tkin1 ends at fkin while i stays 0. With
		// false, as onDraw passes, history goes into kdat, i ends at fkin, and fdate and ftime
		// hold the last bar's date and time.
		if (type) {
			for (tkin1 = 0; tkin1 < globals.fkin; tkin1++) {
				globals.dat1[tkin1][0] = globals.fdat[tkin1][0];
				globals.dat1[tkin1][1] = globals.fdat[tkin1][1];
				globals.dat1[tkin1][2] = globals.fdat[tkin1][2];
				globals.dat1[tkin1][3] = globals.fdat[tkin1][3];
				globals.dat1[tkin1][4] = globals.fdat[tkin1][4];
				globals.dat1[tkin1][5] = globals.fdat[tkin1][5];
				globals.dat1[tkin1][6] = globals.fdat[tkin1][6];
				fdate1 = globals.dat1[tkin1][6];
				int ktime = globals.kdat[tkin1][0];
			}
		} else {
			// Bar columns: 0 time hhmm, 1 open, 2 high, 3 low, 4 close, 5 volume, 6 date yyyymmdd.
			for (i = 0; i < globals.fkin; i++) {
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
		}
		// Live data is added only when the stored history ends before today (KDate), or on today
		// before the session start; otherwise the result is exactly the stored bars.
		if ((fdate < globals.KDate) || ((fdate == globals.KDate) && (ftime < ftime2))) {
			// WTYPE 7 and above are day, week and month bars.
			if (WTYPE > 6) {
				//日/周/月/年K线，用当日行情更新或追加最后一根
				if (globals.deal[id] > 0) {
					// CheckDate is called with types 0 to 2 (day, week, month) for WTYPE 7 to 9. A
					// new period appends a bar from the day's open, high, low, deal and volume;
					// otherwise the last bar is extended.
					if (CheckDate(WTYPE - 7, fdate, globals.KDate)) {
						i++;
						globals.kdat[i - 1][0] = 900;
						globals.kdat[i - 1][1] = globals.open[id];
						globals.kdat[i - 1][2] = globals.high[id];
						globals.kdat[i - 1][3] = globals.low[id];
						globals.kdat[i - 1][4] = globals.deal[id];
						globals.kdat[i - 1][5] = globals.vol[id];
						globals.kdat[i - 1][6] = globals.KDate;
					} else {
						// Merging into the last bar widens its high and low, replaces its close,
						// and adds the day's volume.
						globals.kdat[i - 1][0] = 900;
						if (globals.kdat[i - 1][2] < globals.high[id]) {
							globals.kdat[i - 1][2] = globals.high[id];
						}
						if (globals.kdat[i - 1][3] > globals.low[id]) {
							globals.kdat[i - 1][3] = globals.low[id];
						}
						globals.kdat[i - 1][4] = globals.deal[id];
						globals.kdat[i - 1][5] += globals.vol[id];
						globals.kdat[i - 1][6] = globals.KDate;
					}
				}
			} else {
				int ts, te, tday, tope, thig, tlow, tclo, tvol;
				// The minute loop runs from the session start up to, but not including, te.
				ts = NTT1[kt][0];
				// In trade state '2', the whole session is built except for row 3, which stops at
				// the current minute.
				if (globals.InTrade == '2') {
					if (kt == 3) {
						te = globals.Hour * 60 + globals.Min + 1 + (globals.Hour < 6 ? 1440 : 0);
					} else {
						te = NTT1[kt][3];
					}

				} else {
					// te is the current minute plus one, so the current minute is included. Hours
					// before 6 add 1440, so minutes after midnight keep counting past one day.
					te = globals.Hour * 60 + globals.Min + 1 + (globals.Hour < 6 ? 1440 : 0);
				}
				// Never run past the session end in NTT1 column 3.
				if (te > NTT1[kt][3]) {
					te = NTT1[kt][3];
				}
				// clo carries the last traded price forward, so a minute with no ticks becomes a
				// flat bar at that price with zero volume.
				int clo = globals.yes[id];   //上一分钟的收盘价，初始为昨收
				int count = globals.tkin;
				// For example, with a session start of minute 600 and the clock at minute 607, m
				// runs over 600 to 607: eight minute bars.
				for (int m = ts; m < te; m++) {
					int nn = 0;
					// A minute's label is its end time in hhmm; minute m = 600 is labelled 1001.
					tday = (m + 1) / 60 * 100 + (m + 1) % 60;
					tope = clo;
					thig = clo;
					tlow = clo;
					tclo = clo;
					tvol = 0;
					int k;
					// Ticks are consumed in order from l, so they must be sorted by time. The scan
					// stops at the first tick later than minute m and resumes there for the next
					// minute.
					for (k = l; k < count; k++) {
						// Ticks with a zero price (column 3) are passed over but still consumed.
						if (globals.tick[k][3] > 0) {
							int gdat = globals.tick[k][0];
							int hh = gdat / 10000;
							int mm = gdat / 100 % 100;
							int ss = gdat % 100;
							// Tick time hhmmss becomes minute-of-day with the same after-midnight
							// shift as te; ticks before the start fall into the first minute.
							int tmin0 = hh * 60 + mm + (hh < 6 ? 1440 : 0);
							// Ticks at or after the session end are folded into its last minute.
							if (tmin0 >= NTT1[kt][3]) {
								tmin0 = NTT1[kt][3] - 1;
							}
							if (tmin0 > m) {
								break;
							}
							int tmin1 = tmin0 + 1;
							clo = globals.tick[k][3];
							// The first tick of a minute sets open, high, low, close and volume;
							// later ticks widen high and low, replace the close, and add volume
							// (column 4).
							if (nn == 0) {
								tday = tmin1 / 60 * 100 + tmin1 % 60;
								tope = clo;
								thig = clo;
								tlow = clo;
								tclo = clo;
								tvol = globals.tick[k][4];
								nn++;
							} else {
								tday = tmin1 / 60 * 100 + tmin1 % 60;
								if (clo > thig) {
									thig = clo;
								}
								if (clo < tlow) {
									tlow = clo;
								}
								tclo = clo;
								tvol += globals.tick[k][4];
								nn++;
							}
						}
					}
					// The next minute resumes at the first unconsumed tick.
					l = k;
					// j counts minutes in the current bar. At 0 a new bar starts; j is reset after
					// w minutes. For example, with w = 5, minutes 1 to 5 form one bar and minute 6
					// starts the next.
					if (j == 0) {
						i++;
						j++;
						// Labels of 2400 or more are after midnight, so they are wrapped and dated
						// with TDate instead of KDate.
						if (tday >= 2400) {
							globals.kdat[i - 1][0] = tday - 2400;
							globals.kdat[i - 1][6] = globals.TDate;
						} else {
							globals.kdat[i - 1][0] = tday;
							globals.kdat[i - 1][6] = globals.KDate;
						}
						globals.kdat[i - 1][1] = tope;
						globals.kdat[i - 1][2] = thig;
						globals.kdat[i - 1][3] = tlow;
						globals.kdat[i - 1][4] = tclo;
						globals.kdat[i - 1][5] = tvol;
						// With w = 1, j resets every minute, so each minute is its own bar.
						if (j >= w) {
							j = 0;
						}
					} else {
						// A merged bar keeps the open of its first minute and takes the time and
						// date of its latest minute.
						j++;
						if (tday >= 2400) {
							globals.kdat[i - 1][0] = tday - 2400;
							globals.kdat[i - 1][6] = globals.TDate;
						} else {
							globals.kdat[i - 1][0] = tday;
							globals.kdat[i - 1][6] = globals.KDate;
						}

						if (thig > globals.kdat[i - 1][2]) {
							globals.kdat[i - 1][2] = thig;
						}
						if (tlow < globals.kdat[i - 1][3]) {
							globals.kdat[i - 1][3] = tlow;
						}
						globals.kdat[i - 1][4] = tclo;
						globals.kdat[i - 1][5] += tvol;
						if (j >= w) {
							j = 0;
						}
					}
					// The same minutes are merged five at a time into dat1. With type false,
					// fdate1 stays 0, so this runs whenever KDate is positive and dat1 starts from
					// index 0.
					if (fdate1 < globals.KDate) {
						if (j1 == 0) {
							tkin1++;
							j1++;
							if (tday >= 2400) {
								globals.dat1[tkin1 - 1][0] = tday - 2400;
								globals.dat1[tkin1 - 1][6] = globals.TDate;
							} else {
								globals.dat1[tkin1 - 1][0] = tday;
								globals.dat1[tkin1 - 1][6] = globals.KDate;
							}
							globals.dat1[tkin1 - 1][1] = tope;
							globals.dat1[tkin1 - 1][2] = thig;
							globals.dat1[tkin1 - 1][3] = tlow;
							globals.dat1[tkin1 - 1][4] = tclo;
							globals.dat1[tkin1 - 1][5] = tvol;

							if (j1 >= w1) {
								j1 = 0;
							}
						} else {
							j1++;
							if (tday >= 2400) {
								globals.dat1[tkin1 - 1][0] = tday - 2400;
								globals.dat1[tkin1 - 1][6] = globals.TDate;
							} else {
								globals.dat1[tkin1 - 1][0] = tday;
								globals.dat1[tkin1 - 1][6] = globals.KDate;
							}
							if (thig > globals.dat1[tkin1 - 1][2]) {
								globals.dat1[tkin1 - 1][2] = thig;
							}
							if (tlow < globals.dat1[tkin1 - 1][3]) {
								globals.dat1[tkin1 - 1][3] = tlow;
							}
							globals.dat1[tkin1 - 1][4] = tclo;
							globals.dat1[tkin1 - 1][5] += tvol;
							if (j1 >= w1) {
								j1 = 0;
							}
						}
					}
				}
			}
		}
		// Count of 5-minute bars in dat1, read by DRAW062, CDXYLine1 and onDraw.
		globals.kin1 = tkin1;
		return (i);
	}
	/**
	 * Reports whether TKdate starts a new period after Tdate; both are yyyymmdd. type 0 is day, 1
	 * week, 2 month, 3 year.
	 */
	private boolean CheckDate(int type, int Tdate, int TKdate) {
		boolean b = false;
		// Any different date counts as a new day.
		if (type == 0) {
			if (TKdate != Tdate) {
				b = true;
			}
		} else if (type == 1) {
			// A new week starts when the weekday has moved back, or when the dates are at least 7
			// days apart.
			if (DayofWeek(TKdate) < DayofWeek(Tdate)) {
				b = true;
			} else if (DiffDate(Tdate, TKdate) >= 7) {
				b = true;
			}
		} else if (type == 2) {
			// Only the month digits are compared, so the same month in another year counts as the
			// same period.
			if ((Tdate % 10000 / 100) != (TKdate % 10000 / 100)) {
				b = true;
			}
		} else if (type == 3) {
			// Year from the leading digits.
			if (Tdate / 10000 != TKdate / 10000) {
				b = true;
			}
		}
		return b;
	}
	/**
	 * Days from iTime_left to iTime_right, both yyyymmdd; negative when the right date is earlier.
	 */
	private int DiffDate(int iTime_left, int iTime_right) {
		long dat1, dat2;
		long iRet;
		dat1 = CnvDate(iTime_left);
		dat2 = CnvDate(iTime_right);
		iRet = dat2 - dat1;
		return (int) iRet;
	}

	/**
	 * Converts yyyymmdd to a continuous day number. Consecutive calendar days differ by exactly 1,
	 * including across month and year ends, so differences give day counts.
	 */
	private long CnvDate(int iDate) {
		long yyy, mmm, ddd, mtmp, ytmp, ctmp, dtmp;
		long result1, result2, result3;
		yyy = iDate / 10000;
		mmm = iDate % 10000 / 100;
		ddd = iDate % 100;
		// Months are counted from March, so the leap day falls at the end of the counted year and
		// the month term needs no leap-year test.
		if (mmm > 2) {
			mtmp = mmm - 3;
			ytmp = yyy;
		} else {
			mtmp = mmm + 9;
			ytmp = yyy - 1;
		}
		ctmp = ytmp / 100;
		dtmp = ytmp - (100 * ctmp);
		result1 = 146097 * ctmp / 4;
		result2 = 1461 * dtmp / 4;
		result3 = (153 * mtmp + 2) / 5;
		// The terms add days from centuries, years within the century, months since March and the
		// day of the month, plus a fixed offset.
		return (result1 + ddd + result2 + 1721119 + result3);
	}

	// 返回星期几，0表示星期日
	private int DayofWeek(int iDate2) {
		// Splits yyyymmdd and renumbers the months from March, as CnvDate does, so the congruence
		// below handles February.
		int yyy, mmm, ddd;
		int mtmp, ytmp, ctmp, dtmp;
		yyy = iDate2 / 10000;
		mmm = iDate2 % 10000 / 100;
		ddd = iDate2 % 100;
		if (mmm > 2) {
			mtmp = mmm - 2;
			ytmp = yyy;
		} else {
			mtmp = mmm + 10;
			ytmp = yyy - 1;
		}
		ctmp = ytmp / 100;
		dtmp = ytmp - (ctmp * 100);
		int t1 = (13 * mtmp - 1) / 5;
		int t2 = dtmp / 4;
		int t3 = ctmp / 4;
		int t4 = ddd + dtmp + t1;
		int t5 = t4 + t2 + t3;
		int t6 = t5 - ctmp - ctmp;
		// Adding 77 keeps the sum positive before the remainder, because the subtracted century
		// terms can make it negative.
		int t7 = t6 + 77;

		// Equivalent to t7 % 7, in the range 0 to 6.
		return (t7 - (t7 / 7) * 7);
	}
	/**
	 * Computes two exponential averages of the weighted price (2*close + high + low)/4 with
	 * periods ma1 and ma2. Their difference goes into globals.macddif and a ma3-period average of
	 * it into globals.macddea. The loop runs from bar maxma to globals.ktin-1, and globals.macdup
	 * and macddn track the highest and lowest of both series.
	 */
	void lowcalmacd(int ma1, int ma2, int ma3) {
		int nday;
		int ema1, ema2, mm;

		ema1 = ema2 = 0;
		int DatLen = globals.ktin;
		int maxma = ma1;
		if (maxma < ma2) {
			maxma = ma2;
		}
		if (maxma < ma3) {
			maxma = ma3;
		}
		// Nothing is computed unless there are at least three more bars than the longest period.
		if (maxma > (DatLen - 3)) {
			return;
		} else {
			for (nday = maxma; nday < DatLen; nday++) {
				if (nday == maxma) {
					//首根：从第 ma1 / ma2 根向前递推出初始EMA
					ema1 = ema2 = 0;
					// The first computed bar seeds each average by walking from bar ma1 (or ma2)
					// back down to bar 1.
					for (int i = 0; i < ma1; i++) {
						// Weighted price gives the close double weight; for example, close 100,
						// high 104, low 96 gives 100.
						mm = (globals.kdat[ma1 - i][4] * 2 + globals.kdat[ma1 - i][2] + globals.kdat[ma1 - i][3]) / 4;
						if (i == 0) {
							ema1 = mm;
						} else {
							// Exponential step: previous*(n-1)/(n+1) plus 2*price/(n+1). For
							// example, n = 12, previous 1000 and price 1130 give about 846 + 174 =
							// 1020.
							ema1 = (int) ((float) ema1 * (ma1 - 1) / (ma1 + 1) + ((float) (mm * 2) / (ma1 + 1)));
						}
					}
					for (int j = 0; j < ma2; j++) {
						mm = (globals.kdat[ma2 - j][4] * 2 + globals.kdat[ma2 - j][2] + globals.kdat[ma2 - j][3]) / 4;
						if (j == 0) {
							ema2 = mm;
						} else {
							ema2 = (int) ((float) ema2 * (ma2 - 1) / (ma2 + 1) + ((float) (mm * 2) / (ma2 + 1)));
						}
					}
					globals.macddif[nday] = ema1 - ema2;
					globals.macddea[nday] = globals.macddif[nday];
					globals.macdup = globals.macddn = globals.macddif[nday];
					if (globals.macdup < globals.macddea[nday]) {
						globals.macdup = globals.macddea[nday];
					}
					if (globals.macddn > globals.macddea[nday]) {
						globals.macddn = globals.macddea[nday];
					}
				} else {
					// Later bars update both averages from their own weighted price.
					mm = (globals.kdat[nday][4] * 2 + globals.kdat[nday][2] + globals.kdat[nday][3]) / 4;
					ema1 = (int) ((float) ema1 * (ma1 - 1) / (ma1 + 1) + ((float) (mm * 2) / (ma1 + 1)));
					ema2 = (int) ((float) ema2 * (ma2 - 1) / (ma2 + 1) + ((float) (mm * 2) / (ma2 + 1)));
					globals.macddif[nday] = ema1 - ema2;
					// The signal line uses the previous bar's value, which this loop has already
					// written, so bars must be processed in ascending order.
					globals.macddea[nday] = (int) ((float) globals.macddea[nday - 1] * (ma3 - 1) / (ma3 + 1)
							+ ((float) (globals.macddif[nday] * 2) / (ma3 + 1)));
					// Running maximum and minimum over both lines, for scaling a later plot.
					if (globals.macdup < globals.macddif[nday]) {
						globals.macdup = globals.macddif[nday];
					}
					if (globals.macddn > globals.macddif[nday]) {
						globals.macddn = globals.macddif[nday];
					}
					if (globals.macdup < globals.macddea[nday]) {
						globals.macdup = globals.macddea[nday];
					}
					if (globals.macddn > globals.macddea[nday]) {
						globals.macddn = globals.macddea[nday];
					}
				}
			}
		}
	}

	/**
	 * Same lines as DRAW06, but prices are read from dat1 (5-minute bars) while results go into
	 * kdat rows with the same index. Pass 0 also prints the latest average when WAPP above 4; the
	 * other pass draws dat1 candles, the trade markers and the crosshair.
	 */
	private void DRAW062(Paint paint, Canvas canvas, int i, int row, int j, int k, int tab)
	{
		int l,m,n;
		long dsum;

		if (tab == 0)
		{
			// calculate moving averages
			int N1 = 5;
			int N2 = 3;
			int N3 = 14;
			// Computed from bar 0 through j+k-1, since each bar reads the previous bar's results.
			for (l = 0; l < j + k; l++)
			{	n = l < N1 ? l + 1 : N1;
				dsum = 0;
				for (m = l - n + 1; m <= l; m++)
				{	if (m == 0) dsum = globals.dat1[m][3];
					else dsum += (globals.dat1[m][4] >= globals.kdat[m-1][row*8+7]) ? globals.dat1[m][3] : globals.dat1[m][2];
				}
				// Column +7: up to 5 bars, each contributing its low when its close is at or above
				// the previous bar's +7, otherwise its high; bar 0 resets the sum to its own low.
				globals.kdat[l][row*8+7] = (int)(dsum / n);

				n = l < N2 ? l + 1 : N2;
				// Column +8 weights the clamped values of the current and one or two earlier bars
				// (2:1, then 3:2:1), choosing lows or highs by the close against the previous +8.
				if (n < N2)
				{	if (n == 1) globals.kdat[l][row*8+8] = globals.kdat[l][row*8+7];
					else if (n == 2)
					{	if (globals.dat1[l][4] >= globals.kdat[l-1][row*8+8])
								globals.kdat[l][row*8+8] = (int)((2L * (globals.dat1[l][3] >= globals.kdat[l][row*8+7] ? globals.kdat[l][row*8+7] : globals.dat1[l][3])
													+ (globals.dat1[l-1][3] >= globals.kdat[l-1][row*8+7] ? globals.kdat[l-1][row*8+7] : globals.dat1[l-1][3])) / 3);
						else globals.kdat[l][row*8+8] = (int)((2L * (globals.dat1[l][2] < globals.kdat[l][row*8+7] ? globals.kdat[l][row*8+7] : globals.dat1[l][2])
													+ (globals.dat1[l-1][2] < globals.kdat[l-1][row*8+7] ? globals.kdat[l-1][row*8+7] : globals.dat1[l-1][2])) / 3);
					}
				} else {
					// Sums are long, so prices times 6 cannot overflow before the division.
					if (globals.dat1[l][4] >= globals.kdat[l-1][row*8+8])
							dsum =   3L * (globals.dat1[l][3] >= globals.kdat[l][row*8+7] ? globals.kdat[l][row*8+7] : globals.dat1[l][3])
									+ 2L * (globals.dat1[l-1][3] >= globals.kdat[l-1][row*8+7] ? globals.kdat[l-1][row*8+7] : globals.dat1[l-1][3])
									+ (globals.dat1[l-2][3] >= globals.kdat[l-2][row*8+7] ? globals.kdat[l-2][row*8+7] : globals.dat1[l-2][3]);
					else    dsum =   3L * (globals.dat1[l][2] < globals.kdat[l][row*8+7] ? globals.kdat[l][row*8+7] : globals.dat1[l][2])
									+ 2L * (globals.dat1[l-1][2] < globals.kdat[l-1][row*8+7] ? globals.kdat[l-1][row*8+7] : globals.dat1[l-1][2])
									+ (globals.dat1[l-2][2] < globals.kdat[l-2][row*8+7] ? globals.kdat[l-2][row*8+7] : globals.dat1[l-2][2]);
					globals.kdat[l][row*8+8] = (int)(dsum / 6);
				}
			}
			// calculate max and min
			int N0;
			// Column +9 is a 14-bar average of dat1 closes for visible bars, 0 until 14 bars
			// exist; the range comes from dat1 highs and lows.
			for (l = 0; l < k; l ++)
			{	n = l + j;
				N0 = n < N3 ? n + 1 : N3;
				if (N0 == N3)
				{	dsum = 0;
					for (m = n - N0 + 1; m <= n; m++) dsum += globals.dat1[m][4];
					globals.kdat[n][row*8+9] = (int)(dsum / N0);
				} else {
					globals.kdat[n][row*8+9] = 0;
				}
				if (l == 0)
				{	HLY[row][2] = globals.dat1[n][2];
					HLY[row][3] = globals.dat1[n][3];
				} else {
					if (HLY[row][2] < globals.dat1[n][2]) HLY[row][2] = globals.dat1[n][2];
					if (HLY[row][3] > globals.dat1[n][3]) HLY[row][3] = globals.dat1[n][3];
				}
			}
			// Values per pixel, as in the other windows.
			BASE[row] = (float)(HLY[row][2]-HLY[row][3]) / (float)(HLY[row][1]-HLY[row][0]-FS-FS-4);

			// row splitter lines
			paint.setColor(CRGB[15]);
			paint.setStyle(Style.FILL);
			canvas.drawLine(VX[0],HLY[row][0]+FS,VW-1,HLY[row][0]+FS,paint);
			canvas.drawLine(VX[0],HLY[row][1]-FS,VW-1,HLY[row][1]-FS,paint);
			canvas.drawLine(VX[1],HLY[row][0]+FS,VX[1],HLY[row][1]-FS,paint);

			// row board
			paint.setColor(CRGB[0]);
			paint.setStyle(Style.FILL);
			canvas.drawLine(VX[0],HLY[row][0],VW-1,HLY[row][0],paint);
			canvas.drawLine(VX[0],HLY[row][1],VW-1,HLY[row][1],paint);

			// Price grid at quarters of the range.
			CDRLineP(paint,canvas,i,row);

			// row max and min
			CDTextPI(paint,canvas,i,HLY[row][2],FS*3/4,VX[1]+2,HLY[row][0]+FS-4);
			CDTextPI(paint,canvas,i,HLY[row][3],FS*3/4,VX[1]+2,HLY[row][1]-FS+FS*3/4);

			// last average value
			if (WAPP > 4 && globals.kin1 > 1)
			{	if (globals.dat1[globals.kin1-1][4] >= globals.kdat[globals.kin1-2][row*8+7])
				{	CDTextPS(paint,canvas,1,globals.kdat[globals.kin1-2][row*8+7],FS,FW*4,HLY[row][1]-2);
				} else {
					CDTextPS(paint,canvas,2,globals.kdat[globals.kin1-2][row*8+7],FS,FW*4,HLY[row][1]-2);
				}
			}
		} else {
			// Candles come from dat1, so they align with the values computed above only if j and k
			// index dat1.
			CDKLine1(paint,canvas,i,row,j,k);
			// Marker list 2 or 5 is chosen by the stock's TblType.
			if (globals.TblType[i] == (byte)-125) CDKLinePPP1(paint,canvas,2,row,j,k);
			else CDKLinePPP1(paint,canvas,5,row,j,k);
			if (MOVE > 0 || SHOW > 0) CDXYLine1(paint,canvas,MOVE,row,j,k);
		}
	}


	/**
	 * Candles from dat1 rather than kdat, with the same body and wick rules as CDKLine but drawn
	 * in the palette's rising, falling and neutral colours.
	 */
	private void CDKLine1(Paint paint, Canvas canvas, int i, int row, int j, int k)
	{
		int l,n,x1,x2,x3;
		int yo,yh,yl,yc;
		int vo,vh,vl,vc;
		int hz = (int)(XWD / XWV);	// box halfsize
		int dh;

		int sx = VX[0]+2;					// data start x
		int sy = HLY[row][1]-FS-2;	// data row start base line y
		// Shifted baseline, so the range minimum lands on the bottom margin.
		sy += (int)((float)HLY[row][3] / BASE[row]);

		for (l = 0; l < k; l++)
		{	n = l + j;
			vo = globals.dat1[n][1];					// open value
			vh = globals.dat1[n][2];					// high value
			vl = globals.dat1[n][3];					// low value
			vc = globals.dat1[n][4];					// close value

			x1 = (int)(XWD * (float)(l))+sx+2;
			x2 = (int)(XWD * (float)(l+1))+sx-1;
			x3 = (x1+x2)/2;

			x1 = x3 - hz;
			x2 = x3 + hz;

			yo = sy-(int)((float)vo/BASE[row]);
			yh = sy-(int)((float)vh/BASE[row]);
			yl = sy-(int)((float)vl/BASE[row]);
			yc = sy-(int)((float)vc/BASE[row]);

			// Rising when the close is above the open, falling below, neutral when equal.
			if (vc > vo) dh = CRGB[1];
			else if (vc < vo) dh = CRGB[2];
			else dh = CRGB[0];

			// open/close box
			paint.setColor(dh);
			paint.setStyle(Style.FILL);

			if (x1 == x2 || yc == yo)
			{	paint.setStrokeWidth(1.618f);
				canvas.drawLine(x1,yc,x2,yo,paint);
				paint.setStrokeWidth(0);
			} else {
				if (vc > vo) canvas.drawRect(x1,yc,x2,yo,paint);
				else canvas.drawRect(x1,yo,x2,yc,paint);
			}

			// high/low line
			paint.setStrokeWidth(1.618f);
			canvas.drawLine(x3,yh,x3,yl,paint);
			paint.setStrokeWidth(0);
		}
	}


	/**
	 * Crosshair on dat1: a vertical line at the inspected column, a horizontal line at that bar's
	 * close, and the close in the right margin.
	 */
	private void CDXYLine1(Paint paint, Canvas canvas, int m, int row, int j, int k)
	{
		if (k == 0) return;

		int l,n, x1,x2,x3, y;
		int vc;
		int sx = VX[0]+2;					// data start x
		int sy = HLY[row][1]-FS-2;	// data row start base line y
		sy += (int)((float)HLY[row][3] / BASE[row]);

		if (SHOW > 0)
		{	if (SHOW > k) n = j + k - 1;
			else n = j + k - SHOW;
			// Column within the window, using the same SHOW rule as CDXLine.
			if (SHOW > k) l = k - 1;
			else l = k - SHOW;
			paint.setColor(0xffffbbff);
		} else {
			// With MOVE set, the bar is kin1 - MOVE, or bar 0 when MOVE exceeds kin1, since MOVE
			// is clamped to ktin, not kin1.
			if (MOVE > 0)
			{	if (MOVE > globals.kin1) n = 0;
				else n = globals.kin1 - MOVE;
			} else n = globals.kin1 - 1;
			if (m > k) l = 0;
			else l = k - m;
			paint.setColor(Color.YELLOW);
		}

		x1 = (int)(XWD * (float)(l))+sx+2;
		x2 = (int)(XWD * (float)(l+1))+sx-1;
		x3 = (x1+x2)/2;
		vc = globals.dat1[n][4];
		y = sy-(int)((float)vc/BASE[row]);

		// draw X & Y lines
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(1.618f);
		canvas.drawLine(x3,HLY[row][0]+FS,x3,HLY[row][1]-FS,paint);
		canvas.drawLine(VX[0],y,VX[1],y,paint);
		paint.setStrokeWidth(0);
		CDTextPS(paint,canvas,0,vc,FS*3/4,VX[1]+2,FS/3+y-2);
	}


	/**
	 * Three horizontal grid lines at quarters of the window's range with price labels. For
	 * example, a range of 10000 to 14000 gives hl = 1000 and lines at 13000, 12000 and 11000.
	 */
	private void CDRLineP(Paint paint, Canvas canvas, int t, int row)
	{
		int m,vv,v1,y,dy,hl;
		int sy = HLY[row][1]-FS-2;	// data row start base line y
		sy += (int)((float)HLY[row][3] / BASE[row]);		// baseline

		// horizontal lines
		hl = HLY[row][2]-HLY[row][3];
		// Ranges under 4 give hl = 0, and no grid is drawn.
		hl /= 4;
		if (hl >= 1)
		{	vv = HLY[row][2];
			dy = CRGB[15];
			for (m = 1; m < 4; m++)
			{	vv -= hl;
				// Values above 99999 are rounded down to a multiple of 100, so labels show whole
				// units.
				if (vv > 99999) v1 = vv/100*100;
				else v1 = vv;
				y = sy-(int)((float)v1/BASE[row]);
				paint.setColor(dy);
				paint.setStyle(Style.FILL);
				paint.setStrokeWidth(1.618f);
				canvas.drawLine(VX[0],y,VX[1],y,paint);
				paint.setStrokeWidth(0);
				CDTextPI(paint,canvas,t,v1,FS*3/4,VX[1]+2,FS/3+y-2);
			}
		}
	}

	/**
	 * Grid for oscillator windows. On the fixed 0 to 10000 range the quarter lines fall at 7500,
	 * 5000 and 2500; the outer two are moved to 8000 and 2000 and the middle one is dropped, which
	 * matches the levels CDBLinebias tests.
	 */
	private void CDRLinePC(Paint paint, Canvas canvas, int row)
	{
		int m,vv,v1,y,dy,hl;
		int sy = HLY[row][1]-FS-2;	// data row start base line y
		sy += (int)((float)HLY[row][3] / BASE[row]);		// baseline

		// horizontal lines
		hl = HLY[row][2]-HLY[row][3];
		hl /= 4;
		if (hl >= 1)
		{	vv = HLY[row][2];
			dy = CRGB[15];
			for (m = 1; m < 4; m++)
			{	vv -= hl;
				if (vv > 99999) v1 = vv/100*100;
				else v1 = vv;
				// Only exact values are moved, so other ranges keep their quarter lines.
				if (vv == 7500) v1 = 8000;
				if (vv == 2500) v1 = 2000;
				y = sy-(int)((float)v1/BASE[row]);
				// The midpoint line is left out.
				if (v1 != 5000)
				{	paint.setColor(dy);
					paint.setStyle(Style.FILL);
					paint.setStrokeWidth(1.618f);
					canvas.drawLine(VX[0],y,VX[1],y,paint);
					paint.setStrokeWidth(0);
					CDTextPS(paint,canvas,0,v1,FS*3/4,VX[1]+2,FS/3+y-2);
				}
			}
		}
	}


	/**
	 * Draws trade markers from globals.kbsvv[t] on kdat bars. Each entry gives a time (column 0),
	 * a signed quantity (column 1) and a date (column 3); a marker is drawn only on a bar with
	 * exactly the same date and time. Positive quantities get a magenta ▲ below the low, others a
	 * yellow ▼ above the high, on a black box; times of 2400 or more use white.
	 */
	private void CDKLinePPP(Paint paint, Canvas canvas, int t, int row, int j, int k)
	{
		int i,j0,m,n,x1,x2,x3;
		int yo,yh,yl,yc;
		int vv,fsize;
		int d1,d2,d3,d4,d5,vo,vh,vl,vc;
		int hz = (int)(XWD / XWV);	// box halfsize
		int dh;

		int sx = VX[0]+2;					// data start x
		int sy = HLY[row][1]-FS-2;	// data row start base line y
		sy += (int)((float)HLY[row][3] / BASE[row]);

		// string font size
		j0 = 0;
		fsize = FS*3/4;

		// Entries and bars are both walked in ascending date and time. Each scan stops at the
		// first later bar, and the next entry resumes there, so unsorted entries, or a second
		// entry for an already-passed bar, are not drawn.
		for (m = 0; m < globals.kbsii[t]; m++)
		{
			d5 = globals.kbsvv[t][m][0];
			// Entry times of 2400 or more are wrapped to match bar times, which DONOWKL also wraps
			// past midnight.
			d1 = globals.kbsvv[t][m][0] % 2400;
			d2 = globals.kbsvv[t][m][3];		// date

			// i is a column in the window; n = i + j is the kdat index.
			for (i = j0; i < k; i++)
			{
				n = i + j;
				d3 = globals.kdat[n][0];
				d4 = globals.kdat[n][6];		// date
				if (d2 < d4) break;
				else if (d2 == d4)
				{	if (d1 < d3) break;
					else if (d1 == d3)
					{
						vo = globals.kdat[n][1];					// open value
						vh = globals.kdat[n][2];					// high value
						vl = globals.kdat[n][3];					// low value
						vc = globals.kdat[n][4];					// close value

						x1 = (int)(XWD * (float)(i))+sx+2;
						x2 = (int)(XWD * (float)(i+1))+sx-1;
						x3 = (x1+x2)/2;

						x1 = x3 - hz;
						x2 = x3 + hz;

						yo = sy-(int)((float)vo/BASE[row]);
						yh = sy-(int)((float)vh/BASE[row]);
						yl = sy-(int)((float)vl/BASE[row]);
						yc = sy-(int)((float)vc/BASE[row]);

						// show buy/sell marker on chart
						if (globals.kbsvv[t][m][1] > 0)
						{	paint.setColor(Color.BLACK);
							paint.setStyle(Style.FILL);
							// Black box behind the label so it stays readable over candles.
							canvas.drawRect(x1,yl,x1+4*fsize+fsize/2,yl+fsize+1,paint);
							// Entries at or past 2400 (after midnight) are drawn in white to set
							// them apart.
							if (d5 >= 2400) dh = Color.WHITE;
							else dh = Color.MAGENTA;
							// The quantity is multiplied by 100 because CDTextPSS prints
							// hundredths; for example, 3 prints as "▲  3.00". A quantity of 1
							// gives 100 and shows only the symbol.
							vv = globals.kbsvv[t][m][1]*100;
							CDTextPSS(paint,canvas,dh,"\u25B2",vv,fsize,x1,yl+fsize);
						} else {
							paint.setColor(Color.BLACK);
							paint.setStyle(Style.FILL);
							canvas.drawRect(x1,yh-fsize,x1+4*fsize+fsize/2,yh+1,paint);
							if (d5 >= 2400) dh = Color.WHITE;
							else dh = Color.YELLOW;
							vv = Math.abs(globals.kbsvv[t][m][1])*100;
							CDTextPSS(paint,canvas,dh,"\u25BC",vv,fsize,x1,yh);
						}
					}
				}
			}
			j0 = i;			// data's index starting point to reduce looping
		}
	}

	/**
	 * Same marker matching and drawing as CDKLinePPP, but against dat1 bars, so it lines up with
	 * the candles from CDKLine1.
	 */
	private void CDKLinePPP1(Paint paint, Canvas canvas, int t, int row, int j, int k)
	{
		int i,j0,m,n,x1,x2,x3;
		int yo,yh,yl,yc;
		int d1,d2,d3,d4,d5,vv,vo,vh,vl,vc;
		int hz = (int)(XWD / XWV);	// box halfsize
		int dh;

		int sx = VX[0]+2;					// data start x
		int sy = HLY[row][1]-FS-2;	// data row start base line y
		sy += (int)((float)HLY[row][3] / BASE[row]);

		// string font size
		j0 = 0;
		int fsize = FS*3/4;

		for (m = 0; m < globals.kbsii[t]; m++)
		{
			d5 = globals.kbsvv[t][m][0];
			d1 = globals.kbsvv[t][m][0] % 2400;
			d2 = globals.kbsvv[t][m][3];		// date

			for (i = j0; i < k; i++)
			{
				n = i + j;
				// Compares against dat1's time and date columns, which DONOWKL fills in the same
				// hhmm and yyyymmdd forms as kdat.
				d3 = globals.dat1[n][0];
				d4 = globals.dat1[n][6];		// date
				if (d2 < d4) break;
				else if (d2 == d4)
				{	if (d1 < d3) break;
					else if (d1 == d3)
					{
						vo = globals.dat1[n][1];					// open value
						vh = globals.dat1[n][2];					// high value
						vl = globals.dat1[n][3];					// low value
						vc = globals.dat1[n][4];					// close value

						x1 = (int)(XWD * (float)(i))+sx+2;
						x2 = (int)(XWD * (float)(i+1))+sx-1;
						x3 = (x1+x2)/2;
						x1 = x3 - hz;
						x2 = x3 + hz;

						yo = sy-(int)((float)vo/BASE[row]);
						yh = sy-(int)((float)vh/BASE[row]);
						yl = sy-(int)((float)vl/BASE[row]);
						yc = sy-(int)((float)vc/BASE[row]);

						// show buy/sell marker on chart
						if (globals.kbsvv[t][m][1] > 0)
						{	paint.setColor(Color.BLACK);
							paint.setStyle(Style.FILL);
							canvas.drawRect(x1,yl,x1+4*fsize+fsize/2,yl+fsize+1,paint);
							if (d5 >= 2400) dh = Color.WHITE;
							else dh = Color.MAGENTA;
							vv = globals.kbsvv[t][m][1]*100;
							CDTextPSS(paint,canvas,dh,"\u25B2",vv,fsize,x1,yl+fsize);
						} else {
							paint.setColor(Color.BLACK);
							paint.setStyle(Style.FILL);
							canvas.drawRect(x1,yh-fsize,x1+4*fsize+fsize/2,yh+1,paint);
							if (d5 >= 2400) dh = Color.WHITE;
							else dh = Color.YELLOW;
							vv = Math.abs(globals.kbsvv[t][m][1])*100;
							CDTextPSS(paint,canvas,dh,"\u25BC",vv,fsize,x1,yh);
						}
					}
				}
			}
			j0 = i;			// data's index starting point to reduce looping
		}
	}
}
