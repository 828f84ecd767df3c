package com.evtelix;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.view.View;

public class myView extends View
{

	private float[] BASE;
	private int[][] HLY;
	private int[] CRGB;
	private int[] VX = new int[4];

	private int FS;

	private int VW;
	private int FW;

	private int WAPP;

	private float XWV;
	private float XWD;				// width per bar

	private int SHOW, MOVE;

	/**
	 * With tab 0 this fills this row's indicator columns of kdat, finds the visible high/low range
	 * and draws the frame. Otherwise it draws candles, markers and the cross lines.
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
			// Bars must go in ascending order because each bar reads earlier bars' averages. The
			// loop covers every bar up to j+k, not only the visible ones.
			for (l = 0; l < j + k; l++)
			{	n = l < N1 ? l + 1 : N1;
				dsum = 0;
				for (m = l - n + 1; m <= l; m++)
				{	if (m == 0) dsum = globals.dat1[m][3];
					else dsum += (globals.dat1[m][4] >= globals.kdat[m-1][row*8+7]) ? globals.dat1[m][3] : globals.dat1[m][2];
				}
				globals.kdat[l][row*8+7] = (int)(dsum / n);

				// Column +8 is a 3:2:1 weighted mean of the last three bars. Each term is clamped
				// against column +7 (min with low, or max with high). Bar 0 copies column +7, and
				// bar 1 uses a 2:1 mean.
				n = l < N2 ? l + 1 : N2;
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
					// Long arithmetic keeps 3a+2b+c from overflowing int.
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
			// Only the visible bars j..j+k-1 are scanned. Column +9 gets a 14-close mean from
			// index 13 on, else 0. With k of 0, HLY[row][2] and [3] are not set here.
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
			// This gives value units per pixel. For example, high 1200, low 1000 and 100 usable
			// pixels give 2.0.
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
			CDKLine1(paint,canvas,i,row,j,k);
			// This table type uses marker set 2; all others use set 5.
			if (globals.TblType[i] == (byte)-125) CDKLinePPP1(paint,canvas,2,row,j,k);
			else CDKLinePPP1(paint,canvas,5,row,j,k);
			if (MOVE > 0 || SHOW > 0) CDXYLine1(paint,canvas,MOVE,row,j,k);
		}
	}


	private void CDKLine1(Paint paint, Canvas canvas, int i, int row, int j, int k)
	{
		int l,n,x1,x2,x3;
		int yo,yh,yl,yc;
		int vo,vh,vl,vc;
		int hz = (int)(XWD / XWV);	// box halfsize
		int dh;

		int sx = VX[0]+2;					// data start x
		int sy = HLY[row][1]-FS-2;	// data row start base line y
		// The shift makes y = sy - v/BASE put the low at HLY[row][1]-FS-2 and the high at
		// HLY[row][0]+FS+2.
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

			// Rising, falling and unchanged bars get CRGB[1], [2] and [0].
			if (vc > vo) dh = CRGB[1];
			else if (vc < vo) dh = CRGB[2];
			else dh = CRGB[0];

			// open/close box
			paint.setColor(dh);
			paint.setStyle(Style.FILL);

			// A zero-width or zero-height box is drawn as a thick line so it stays visible.
			if (x1 == x2 || yc == yo)
			{	paint.setStrokeWidth(1.618f);
				canvas.drawLine(x1,yc,x2,yo,paint);
				paint.setStrokeWidth(0);
			} else {
				// Higher values have smaller y, so a rising bar's close is the top edge.
				if (vc > vo) canvas.drawRect(x1,yc,x2,yo,paint);
				else canvas.drawRect(x1,yo,x2,yc,paint);
			}

			// high/low line
			paint.setStrokeWidth(1.618f);
			canvas.drawLine(x3,yh,x3,yl,paint);
			paint.setStrokeWidth(0);
		}
	}


	private void CDXYLine1(Paint paint, Canvas canvas, int m, int row, int j, int k)
	{
		// With no visible bars, l would be negative below.
		if (k == 0) return;

		int l,n, x1,x2,x3, y;
		int vc;
		int sx = VX[0]+2;					// data start x
		int sy = HLY[row][1]-FS-2;	// data row start base line y
		sy += (int)((float)HLY[row][3] / BASE[row]);

		// SHOW counts back from the right edge, with 1 meaning the last visible bar. A SHOW beyond
		// k also picks the last bar.
		if (SHOW > 0)
		{	if (SHOW > k) n = j + k - 1;
			else n = j + k - SHOW;
			if (SHOW > k) l = k - 1;
			else l = k - SHOW;
			paint.setColor(0xffffbbff);
		} else {
			// MOVE counts back from kin1 for the data index and from k for the screen slot. Each
			// is clamped at 0 on its own.
			if (MOVE > 0)
			{	if (MOVE > globals.kin1) n = 0;
				else n = globals.kin1 - MOVE;
			} else n = globals.kin1 - 1;
			if (m > k) l = 0;
			else l = k - m;
			paint.setColor(0xffffff00);		// yellow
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


	private void CDRLineP(Paint paint, Canvas canvas, int t, int row)
	{
		int m,vv,v1,y,dy,hl;
		int sy = HLY[row][1]-FS-2;	// data row start base line y
		sy += (int)((float)HLY[row][3] / BASE[row]);		// baseline

		// horizontal lines
		hl = HLY[row][2]-HLY[row][3];
		// Grid lines go at quarter steps down from the high. For example, high 1200 and low 1000
		// give hl 50 and lines at 1150, 1100 and 1050. A range under 4 gives hl 0 and no lines.
		hl /= 4;
		if (hl >= 1)
		{	vv = HLY[row][2];
			dy = CRGB[15];
			for (m = 1; m < 4; m++)
			{	vv -= hl;
				// Values above 99999 are rounded down to a multiple of 100.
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
				// A 0..10000 range gives hl 2500. The 7500 and 2500 lines are drawn as 8000 and
				// 2000, and the 5000 line is skipped.
				if (vv == 7500) v1 = 8000;
				if (vv == 2500) v1 = 2000;
				y = sy-(int)((float)v1/BASE[row]);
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

		// Markers and visible bars are walked as a merge, so both must be sorted by date, then by
		// column 0 modulo 2400. Each marker resumes where the previous one stopped.
		for (m = 0; m < globals.kbsii[t]; m++)
		{
			d5 = globals.kbsvv[t][m][0];
			d1 = globals.kbsvv[t][m][0] % 2400;
			d2 = globals.kbsvv[t][m][3];		// date

			for (i = j0; i < k; i++)
			{
				n = i + j;
				d3 = globals.kdat[n][0];
				d4 = globals.kdat[n][6];		// date
				// This bar is past the marker, so no later bar can match.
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
						{	paint.setColor(0xff000000);						// black
							paint.setStyle(Style.FILL);
							canvas.drawRect(x1,yl,x1+4*fsize+fsize/2,yl+fsize+1,paint);
							if (d5 >= 2400) dh = 0xffffffff;				// white
							else dh = 0xffff00ff;							// magenta
							vv = globals.kbsvv[t][m][1]*100;
							CDTextPSS(paint,canvas,dh,"\u25B2",vv,fsize,x1,yl+fsize);
						} else {
							paint.setColor(0xff000000);						// black
							paint.setStyle(Style.FILL);
							canvas.drawRect(x1,yh-fsize,x1+4*fsize+fsize/2,yh+1,paint);
							if (d5 >= 2400) dh = 0xffffffff;				// white
							else dh = 0xffffff00;							// yellow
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
	 * This matches CDKLinePPP but reads bars from dat1 instead of kdat.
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
						{	paint.setColor(0xff000000);						// black
							paint.setStyle(Style.FILL);
							canvas.drawRect(x1,yl,x1+4*fsize+fsize/2,yl+fsize+1,paint);
							if (d5 >= 2400) dh = 0xffffffff;				// white
							else dh = 0xffff00ff;							// magenta
							vv = globals.kbsvv[t][m][1]*100;
							CDTextPSS(paint,canvas,dh,"\u25B2",vv,fsize,x1,yl+fsize);
						} else {
							paint.setColor(0xff000000);						// black
							paint.setStyle(Style.FILL);
							canvas.drawRect(x1,yh-fsize,x1+4*fsize+fsize/2,yh+1,paint);
							if (d5 >= 2400) dh = 0xffffffff;				// white
							else dh = 0xffffff00;							// yellow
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
