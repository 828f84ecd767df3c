package com.evtelix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
	private int VH;
	private int VW;
	private int WDAY;	// Number of bars that fit in the window
	private int X1Delaya;
	private float XWD;	// Bar spacing
	private int midy;
	private int[] VX = new int[4];
	private int[] VY = new int[8];
	private int[][] HLY = new int[4][4];	// Per window: top, bottom, highest value, lowest value
	private float[] BASE = new float[4];
	private int DDAY = 21;	// Bar pitch in pixels, from 5 to 27
	private float XWV = 2.25f;
	private int MOVE = 0;	// Bars moved back from the latest one
	private int SHOW = 0;	// Selected bar, counted from the right
	private int[][] NTT1 = {{540, 810, 810, 810, 270}, {525, 825, 825, 825, 300}, {525, 830, 830, 830, 305},
			{900, 1440, 1440, 1740, 840}, {360, 1440, 1440, 1800, 1440}, {525, 825, 825, 825, 300}};
	private int[] WK = {1, 5, 10, 15, 20, 30, 60, 1440, 1440, 1440};	// Minutes per bar for each time frame
	private String[] BSC = {"買一賣", "買二賣", "買三賣", "買四賣", "買五賣"};
	private String[] TSC = {"走勢", "五分", "10分", "15分", "20分", "30分", "60分", "日線", "週線", "月線"};
	private int KEYN = 7;	// Number of keys in the key bar
	private String[] KEY = {"黃金", "放大", "縮小 ", " 一 ", " 五 ", " 八 ", "取消", "左移", "右移", "月線"};
	private int[] CRGB = {-1, -65536, -16711936, -16776961, -256, -18751, -15746564, -256, -65281, -29591, -6732,
			-1644806, -16181, -2130771968, -2147418368, -12042869};
	private int[] vale = {1000, 1040, 1070, 1090, 1090, 1090, 1090, 1350, 1350, 1350, 1350, 1350, 1350, 1350, 1350, 1350};
	Paint vP = new Paint();

	// Asks the handler to redraw the view once a second
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// The loop has no exit condition and keeps sending a message every second for as long
			// as the process lives.
			while (true) {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
				// invalidate() has to run on the thread that owns the view, so this background
				// loop only posts a message and the handler redraws.
				mHandler.sendMessage(mHandler.obtainMessage());
			}
		}
	};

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

	public myView(Context context, int wapp, int wtype) {
		super(context);
		WAPP = wapp; WTYPE = wtype;
		KEYN = 9; WIN = 1;
		Thread T1 = new Thread(mRunnable);
		T1.setPriority(Thread.MAX_PRIORITY);
		T1.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.BLACK);
		ID = globals.tkid;
		VW = this.getWidth();
		VH = this.getHeight();
		int tn1 = 0;
		int tn2;	// First bar shown
		int ttt;	// Number of bars shown
		int ktin;
		int kin1;

		// While scrolled back or with a bar selected, the bar count from globals.ktin is reused
		// instead of calling DONOWKL, so MOVE and SHOW keep pointing at the same bars.
		if (MOVE > 0 || SHOW > 0) {
			ktin = globals.ktin;
			if (WTYPE > 0) { WDAY = (VW - 6) / DDAY; }
			if (ktin > WDAY) {
				ttt = WDAY;
				// Once MOVE passes the window width, the window ends MOVE bars before the latest
				// one. For example, ktin=100, WDAY=30 and MOVE=40 give tn2=60, showing bars 60 to
				// 89.
				if (MOVE > ttt) { tn2 = ktin - MOVE; } else { tn2 = ktin - ttt; }
			} else { ttt = ktin; tn2 = 0; }

			kin1 = globals.kin1;
			if (kin1 > WDAY) {
				if (MOVE > WDAY) { tn1 = kin1 - (MOVE > kin1 ? kin1 : MOVE); } else { tn1 = kin1 - WDAY; }
			}
		} else {
			// A 6 px margin is kept. For example, VW=636 and DDAY=21 give 30 bars.
			WDAY = (VW - 6) / DDAY;
			ktin = DONOWKL(ID, WK[WTYPE], false);
			globals.ktin = ktin;
			kin1 = globals.kin1;

			if (ktin > WDAY) { ttt = WDAY; tn2 = ktin - ttt; } else { ttt = ktin; tn2 = 0; }
			if (kin1 > WDAY) { tn1 = kin1 - WDAY; }
		}

		// Text sizes follow the shorter side. For example, HH=400 gives FW=80, FS=20 and FH=24.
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
		if (HT < HH) {
			HH = VH;
		} else {
			HH = VH;
		}

		VX[0] = 1; VX[1] = VW - FS * 3;
		XWD = (float)(VX[1] - VX[0] - FS*2 - 4) / WDAY;
		VY[0] = FS + FS + 4;
		VY[3] = HH - FS * 2 - 8;
		VY[4] = HH - FS - 8;
		VY[5] = HH - FS * 4 - 8;
		// The first window takes two bands and each later window one, so the height is split into
		// WIN+1 bands.
		HV = (float)(VY[3] - VY[0])/(WIN + 1);
		VY[1] = (int) HV * 2 + VY[0];
		VY[2] = (int) HV + VY[1];

		// Windows are stacked, and each top is the previous bottom.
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
		if (globals.ktin > 0) { int _tt;
			if (SHOW > 0) {
				// SHOW counts from the right edge and is clamped to the leftmost shown bar. For
				// example, tn2=60, ttt=30 and SHOW=1 give bar 89.
				if (SHOW > ttt) { _tt= tn2+ttt-1; } else { _tt= tn2+ttt-SHOW; }
			} else if (MOVE > 0) { _tt= globals.ktin-MOVE;
			} else { _tt= globals.ktin-1; }

			CDTextDD(vP, canvas, _tt, FS, 0, FS * 2);
			if (globals.kdat[_tt][4] > globals.kdat[_tt][1]) {
				CDTextPCT(vP, canvas, CRGB[1], 3, globals.kdat[_tt][4], FS, FW * 2, FS);
			} else if (globals.kdat[_tt][4] < globals.kdat[_tt][1]) {
				CDTextPCT(vP, canvas, CRGB[2], 3, globals.kdat[_tt][4], FS, FW * 2, FS);
			} else {
				CDTextPCT(vP, canvas, CRGB[0], 3, globals.kdat[_tt][4], FS, FW * 2, FS);
			}
			CDTextPCT(vP, canvas, CRGB[0], 0, globals.kdat[_tt][1], FS, FW * 2, FS * 2);
			CDTextPCT(vP, canvas, CRGB[1], 1, globals.kdat[_tt][2], FS, FW * 3 + FW/2, FS);
			CDTextPCT(vP, canvas, CRGB[2], 2, globals.kdat[_tt][3], FS, FW * 3 + FW/2, FS * 2);
		}
		CDDLine(vP, canvas, ID, WIN, tn2, ttt, WTYPE);
		DRAW07(vP, canvas, ID, 0, tn2, ttt, 0);
		DRAW07(vP, canvas, ID, 0, tn2, ttt, 1);
		CDKey(vP, canvas, ID, KEYN, VW, VY[4]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = (int) event.getX();
		float y = (int) event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP: {
				// Each key is VW/KEYN px wide in integer division. For example, VW=720 and KEYN=9
				// give 80 px keys, so x=250 is key 3.
				if (y > VY[5]) {
					// Key bar
					switch ((int) (x / (VW / KEYN))) {
						case 0: {
							// Key 0 only acts when the time frame passed in is negative.
							if (WTYPE < 0) {
								if (globals.show < WDAY) { globals.show+=5; } else { globals.show=3; }
								invalidate(); } } break;
						case 1: {
							// The pitch steps by 2 within 5 to 27, and the selection is cleared
							// because bar positions change.
							DDAY+=2; if (DDAY>27) { DDAY=27; }
							SHOW=0; invalidate(); } break;
						case 2: {
							DDAY-=2; if (DDAY<5) { DDAY=5; }
							SHOW=0; invalidate(); } break;
						case 3: {
							// MOVE never exceeds the bar count.
							MOVE+=1; if (MOVE > globals.ktin) { MOVE = globals.ktin; }
							SHOW=0; invalidate(); } break;
						case 4: {
							MOVE+=5; if (MOVE > globals.ktin) { MOVE = globals.ktin; }
							SHOW=0; invalidate(); } break;
						case 5: {
							MOVE+=8; if (MOVE > globals.ktin) { MOVE = globals.ktin; }
							SHOW=0; invalidate(); } break;
						case 6: {
							MOVE=0; SHOW=0; invalidate(); } break;
						case 7: {
							// The first left press jumps one full window plus one bar back. For
							// example, WDAY=30 and ktin=100 give MOVE=31.
							if (MOVE >= WDAY) { MOVE++; if (MOVE > globals.ktin) { MOVE = globals.ktin; } } else
								{ if (globals.ktin > WDAY) { MOVE = WDAY+1; } else { MOVE = globals.ktin; } }
							SHOW=0; invalidate(); } break;
						case 8: {
							// This key keeps MOVE at 1 or more, and only key 6 returns to the
							// latest bars.
							if (MOVE > 1) { MOVE-=1; }
							SHOW=0; invalidate(); } break;
						default:
							break;
					}

				} else if (y > VY[0]) {
					// Select the touched bar
					int mv = (int) (x / XWD);
					// The slot index is turned into a count from the right, from 1 to WDAY. For
					// example, WDAY=30, ktin=100 and slot 5 give SHOW=25.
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

	private void DRAW0V(Paint paint, Canvas canvas, int id, int w, int cs, int ce, int type) {
		if (type == 0) {
			for (int l = 0; l < ce; l++) {
				int m = l + cs;
				if (l == 0) {
					// The first shown bar seeds both high and low. With ce=0 the previous values
					// stay.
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
			// BASE is the value per pixel over the inner height. For example, a range of 200 over
			// 100 px gives 2.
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
			CDTextVI(paint, canvas, HLY[w][2], FS, 0, HLY[w][0] + FS-2);
			CDTextVI(paint, canvas, HLY[w][3], FS, 0, HLY[w][1]-2);
		} else {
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
		int y1 = HLY[w - 1][1];
		int y2 = y1 + FS;

		paint.setColor(CRGB[0]);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawLine(VX[0], y2, VW - 1, y2, paint);

		for (int l = 0; l < ce; l++) {
			int m = l + cs;
			int x1 = (int) (XWD * l) + wx + 2;
			int x2 = (int) (XWD * (l + 1)) + wx - 1;
			int x3 = (x1 + x2) / 2;
			int xb = x3+FW;
			// A date label is skipped if it would reach the right label column, and xa keeps
			// labels at least FW apart.
			if (xb <= VX[1] - FS * 5 / 2) {
				if (x3 > xa) {
					for (int n = 0; n < w; n++) {
						paint.setColor(CRGB[15]);
						paint.setStyle(Paint.Style.FILL);
						canvas.drawLine(x3, HLY[n][0] + FS, x3, HLY[n][1] - FS, paint);
					}

					paint.setColor(CRGB[0]);
					paint.setStyle(Paint.Style.FILL);
					canvas.drawLine(x3, y1, x3, y2, paint);
					int v;
					if (timeframe < 7) {
						// Below time frame 7, the label joins the last two digits of field 6 with
						// the last four of field 0. For example, 1234 and 56789 give 346789.
						v = (globals.kdat[m][6] % 100) * 10000 + (globals.kdat[m][0] % 10000);
					} else {
						v = globals.kdat[m][6];
					}
					CDTextDI(paint, canvas, v, FS, x3 + 2, y2 - 2);
					xa = x3+FW;
				}
			}
		}
		paint.setTextSize(FS); paint.setColor(CRGB[4]);
		paint.setTypeface(Typeface.MONOSPACE);
		canvas.drawText(TSC[timeframe], VX[1], y2-3, paint);
		// The glyph changes with globals.Sec, so each redraw shows the view is alive.
		switch (globals.Sec%4) {
		case 0: s = "＼"; break; case 1: s = "｜"; break;
			case 2: s = "／"; break; case 3: s = "－"; break;
			default: break;
		}
		paint.setTextSize(FS); paint.setColor(Color.MAGENTA);
		paint.setTypeface(Typeface.MONOSPACE);
		canvas.drawText(s, VX[1] + FS + FS, y2-3, paint);
	}

	private void CDXLine(Paint paint, Canvas canvas, int m, int w, int cs, int ce) {
		int wx = VX[0] + 2;
		int l;
		if (SHOW > 0) { if (SHOW > ce) { l = ce-1; } else { l = ce-SHOW; }
			paint.setColor(0xFFFFBBFF);
		} else {
			if (m > ce) { l = 0; } else { l = ce-m; }
			paint.setColor(Color.YELLOW);
		}
		int x1 = (int) (XWD * l) + wx + 2;
		int x2 = (int) (XWD * (l + 1)) + wx - 1;
		int x3 = (x1 + x2) / 2;
		paint.setStyle(Paint.Style.FILL); paint.setStrokeWidth(1.618f);
		canvas.drawLine(x3, HLY[w][0] + FS, x3, HLY[w][1] - FS, paint);
		paint.setStrokeWidth(0);
	}

	private void CDYLine(Paint paint, Canvas canvas, int m, int w, int cc) {
		int wy = HLY[w][1] - FS - 2;
		// Values map upward from the window bottom, shifted so the window low sits on the
		// baseline.
		wy += (int)(HLY[w][3] / BASE[w]);
		int yc = wy - (int) (m / BASE[w]);
		paint.setColor(cc);	paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1.618f);
		canvas.drawLine(VX[0], yc, VX[1], yc, paint);
		paint.setStrokeWidth(0);
	}

	private void CDXYLine(Paint paint, Canvas canvas, int m, int w, int cs, int ce) {
		// Nothing is drawn without bars, which keeps kdat indexing in range.
		if (ce == 0) { } else {
		int wx = VX[0] + 2;
		int wy = HLY[w][1] - FS - 2;
		wy += (int)(HLY[w][3] / BASE[w]);
		int v;
		int l;
		if (SHOW > 0) { if (SHOW > ce) { v =cs+ce-1; } else { v =cs+ce-SHOW; }
		if (SHOW > ce) { l = ce-1; } else { l = ce-SHOW; }
			paint.setColor(0xFFFFBBFF);
		} else {
			if (MOVE > 0) { v = globals.ktin-MOVE; } else { v = globals.ktin-1; }
			if (m > ce) { l = 0; } else { l = ce-m; }
			paint.setColor(Color.YELLOW);
		}
		int x1 = (int) (XWD * l) + wx + 2;
		int x2 = (int) (XWD * (l + 1)) + wx - 1;
		int x3 = (x1 + x2) / 2;
		int vc = globals.kdat[v][4];
		int yc = wy - (int) (vc / BASE[w]);

		paint.setStyle(Paint.Style.FILL); paint.setStrokeWidth(1.618f);
		canvas.drawLine(x3, HLY[w][0] + FS, x3, HLY[w][1] - FS, paint);
		canvas.drawLine(VX[0], yc, VX[1], yc, paint); paint.setStrokeWidth(0);
		CDTextPS(paint, canvas, 0, vc, FS * 3/4, VX[1]+2, FS/3+yc-2);
		}
	}

}
