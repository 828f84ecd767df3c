package com.evtelix;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

public class myView extends View {

	private int FS;
	private int FW;
	private float XWD;
	private int[] VX = new int[4];
	private int[][] HLY;
	private float[] BASE;
	private float XWV;
	private int MOVE;
	private int SHOW;
	private int[] CRGB;

    // Draw Stuff

	private void CDKLine(Paint paint, Canvas canvas, int i, int w, int cKAR, int KIN) {
		int x1, y1;
		int x2, y2;
		int x3;
		int wd = (int) (XWD/XWV) ;
		int wx = VX[0] + 2;
		int wy = HLY[w][1] - FS - 2;
		// Lifts the baseline so that a value of HLY[w][3] lands at HLY[w][1]-FS-2 and larger
		// values draw higher. E.g. HLY[w][1]=500, FS=20, HLY[w][3]=1000 and BASE[w]=10 give
		// wy=578, and a value of 1500 then maps to y=428.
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
			// Slot l spans XWD pixels, and the bar is re-centred on x3 with half-width wd. E.g.
			// wx=2, XWD=10, XWV=4 gives wd=2, and l=3 gives x3=37 with the body from 35 to 39.
			x3 = (x1 + x2)/2;
			x1 = x3 - wd;
			x2 = x3 + wd;
			y1 = wy - (int) (vo / BASE[w]);
			y2 = wy - (int) (vc / BASE[w]);
			int color0;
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
				if (vc > vo)
				{
					canvas.drawRect(x1, y2, x2, y1, paint);
				}
				else
				{
					canvas.drawRect(x1, y1,x2, y2, paint);
				}
			} else {
				paint.setStrokeWidth(1.618f);
				canvas.drawLine(x1, y2, x2, y1, paint);
				paint.setStrokeWidth(0);
			}
			// wick from high to low
			paint.setStrokeWidth(1.618f);
			canvas.drawLine(x3, wy - (int) (vh / BASE[w]), x3, wy - (int) (vl / BASE[w]), paint);
			// Width 0 restores hairline strokes for the shared paint.
			paint.setStrokeWidth(0);
		}// for l
	}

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
				switch (globals.bias1[k]) {
					case -1:
						break;
					case 0:
						sb = "\u25BC";
						color0 = Color.CYAN;
						// Down marks sit at the high. Up marks are pushed FS*3/4 below the low
						// because drawText puts the baseline at y.
						CDTextPSS(paint, canvas, color0, sb, vo, FS*3/4, x1, y2);
						break;
					case 1:
						sb = "\u25B2";
						color0 = Color.MAGENTA;
						CDTextPSS(paint, canvas, color0, sb, vo, FS*3/4, x1, y3+FS*3/4);
						break;
					default:
						break;
				}
			}

		}// for l
	}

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

			// The vs tests take precedence over vm. Java's % keeps the sign, so a negative odd
			// code does not count as odd.
			if (vs == 6) {
				color0 = Color.rgb(255, 0, 255); //magenta buy
				String sb = "\u2191";
				CDTextPSS(paint, canvas, color0, sb, vl, FS*4/4, x1, y3+FS*4/4);
			} else if (vs == 5) {
				color0 = Color.rgb(240, 255, 240);
				String sb = "\u2193";
				CDTextPSS(paint, canvas, color0, sb, vh, FS*4/4, x1, y2);
			} else if (vm == 6 && vs % 2 == 1) {
				color0 = Color.rgb(255, 0, 255); //magenta buy
				String sb = "\u25B2";
				// Passing 0 as the value makes CDTextPSS draw the symbol alone.
				CDTextPSS(paint, canvas, color0, sb, 0, FS*4/4, x1, y3+FS*4/4);
			} else if (vm == 5 && vs % 2 == 0) {
				color0 = Color.rgb(240, 255, 240);
				String sb = "\u25BC";
				CDTextPSS(paint, canvas, color0, sb, 0, FS*4/4, x1, y2);
			}

		}// for l
	}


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
			vv = globals.kdat[k][sI];
			x1 = (int) (XWD * l) + wx + 2;
			x2 = (int) (XWD * (l + 1)) + wx - 1;
			x3 = (x1 + x2)/2;
			x1 = x3 - wd;
			x2 = x3 + wd;
			y1 = wy - (int) (vv / BASE[w]);
			// The first point pairs with itself, so the first segment has zero length. Each later
			// segment takes the colour of the bar it ends on.
			if (pre == 0) {
				x0 = x3;
				y0 = y1;
			}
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
	private void CDTextPC(Paint paint, Canvas canvas, int i, int w, int sI, int sS,
						  int cKAR, int cKI) {
		if (cKI == 0) return;
		int k;
		// SHOW counts back from the last visible bar, so 1 means the last one. Otherwise MOVE
		// counts back from globals.ktin, and with neither set the last visible bar is used.
		if (SHOW > 0) { k = cKAR + cKI - SHOW; }
		else if (MOVE > 0) { k = globals.ktin - MOVE; }
		else
			k = cKAR + cKI -1;
		int v = globals.kdat[k][w*8+6 + sI];
		String s;
		// Values are in hundredths, with fewer decimals as magnitude grows so the width stays near
		// six. 12345 gives "123.45", 250000 gives "2500.0", 12345678 gives "123456", and 100000000
		// or more gives dashes.
		if (v <= -100000 ) {
			s = String.format("%6d", (int) ((float) v / 100f));
		} else if (v <= -10000 ) {
			s = String.format("%5.1f", (float) v / 100.0);
		} else if (v < 100000 ) {
			s = String.format("%6.2f", (float) v / 100.0);
		} else if (v < 1000000) {
			s = String.format("%6.1f", (float) v / 100.0);
		} else if (v < 100000000) {
			s = String.format("%6d", (int) (v / 100));
		} else s = "  --  ";
		int x0 = 0, y0 = 0;
		// Indexes below 5 go on the top line at FW*sI. The rest start over on the bottom line at
		// FW*(sI-4).
		if (sI < 5) {
			x0 = FW * sI;
			y0 = (int) HLY[w][0] + FS - 2;
		} else {
			x0 = FW * (sI - 4);
			y0 = (int) HLY[w][1] - 2;
		}
		paint.setTextSize(sS);
		// CRGB must hold at least sI+5 entries.
		paint.setColor(CRGB[sI+4]);
		paint.setTypeface(Typeface.MONOSPACE);
		canvas.drawText(s, x0, y0, paint);
	}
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
			ss1 = String.format("%6d", (int) (v / 100));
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
			ss2 = String.format("%6d", (int) (v / 100));
		} else ss2 = "  --  ";

		String s1;
		int c1;
		String s2;
		int c2;
		int v1 =globals.kdat[k][w*8+6+4];
		int v2 =globals.kdat[k][w*8+6+5];
		// The parity of columns +4 and +5 decides which labels pair with the two values. st[0] and
		// st[2] are drawn yellow, st[1] and st[3] cyan. Since % keeps the sign, a negative odd
		// code counts as even here.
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

		x0 = FW;
		y0 = (int) HLY[w][0] + FS - 2;
		paint.setTextSize(sS);
		paint.setColor(c1);
		paint.setTypeface(Typeface.MONOSPACE);
		canvas.drawText(s1, x0, y0, paint);

		x0 = FW + FW + FW/2;
		y0 = (int) HLY[w][0] + FS - 2;
		paint.setTextSize(sS);
		paint.setColor(c2);
		paint.setTypeface(Typeface.MONOSPACE);
		canvas.drawText(s2, x0, y0, paint);
	}
	private void CDTextPS(Paint paint, Canvas canvas, int cc, int lv, int fS, int s, int ss) {
		String sb;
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
			sb = String.format("%6d", (int)(lv / 100));
		} else sb = "  --  ";
		paint.setTextSize(fS);
		// Here cc indexes CRGB, while CDTextPSS takes cc as the colour itself.
		paint.setColor(CRGB[cc]);
		paint.setTypeface(Typeface.MONOSPACE);
		canvas.drawText(sb, s, ss, paint);
	}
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
			sb = ss + String.format("%6d", (int)(lv / 100));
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
	private void CDTextPCT(Paint paint, Canvas canvas, int ci, int ti, int lv, int fS, int s, int ss) {
		String[] s1 = new String[]{" \u958b:", " \u9AD8:", " \u4F4E:", " \u6536:", " \u91CF:"};
		String sb;
		paint.setTextSize(fS);
		paint.setColor(ci);
		paint.setTypeface(Typeface.MONOSPACE);
		// Zero shows dashes, and ti picks a label from s1, so it must be 0 to 4.
		if (lv == 0) sb = "  --  ";
		else if (lv < 100000) sb = String.format("%6.2f", (float) lv / 100.0);
		else if (lv < 1000000) sb = String.format("%6.1f", (float) lv / 100.0);
		else if (lv < 100000000) sb = String.format("%6d", (int)(lv / 100));
		else sb = "  --  ";
		String ss1 = s1[ti] + sb;
		canvas.drawText(ss1, s, ss, paint);
	}

	private void CDTextPI(Paint paint, Canvas canvas, int id, int lv, int fS, int s, int ss) {
		paint.setTextSize(fS);
		String sb;
		// Colouring needs both a positive lv and a positive globals.yes[id]. Otherwise CRGB[0] is
		// used.
		if (globals.yes[id] > 0 && lv > 0) {
			if (lv > globals.yes[id]) {
				if (lv == globals.up[id]) {
					paint.setColor(CRGB[1]);
					paint.setStyle(Paint.Style.FILL);
					// The box is fS*4 wide and runs from near the text top to one pixel under the
					// baseline. It is drawn before the text so the text stays on top, and the text
					// colour then switches for contrast.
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
		else if (lv < 100000000) sb = String.format("%6d", (int)(lv / 100));
		else sb = "  --  ";
		canvas.drawText(sb, s, ss, paint);
	}

	private void CDTextV(Paint paint, Canvas canvas, int ss, int fS, int s, int x0) {
		paint.setTextSize(fS);
		String sb;
		paint.setColor(Color.CYAN);
		paint.setTypeface(Typeface.MONOSPACE);
		// Counts below 1,000,000 are shown raw, and larger ones in thousands, e.g. 2345678 gives "
		// 2345K".
		if (globals.vol[ss] < 1000000) sb = String.format("%6d", globals.vol[ss]);
		else if (globals.vol[ss] < 100000000) sb = String.format("%5dK", globals.vol[ss]/1000);
		else sb = "  --  ";
		canvas.drawText(sb, s, x0, paint);
	}

}
