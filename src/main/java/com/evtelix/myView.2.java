package com.evtelix;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

/**
 * Custom view that draws key buttons, text lists and indicator panels from the arrays in globals;
 * the DRAW methods fill HLY[w][2..3] and BASE[w] on the d==0 pass before later passes draw the
 * lines.
 */
public class myView extends View
{
	private String[] KEY;
	private String[] BSC;
	private int[] CRGB;
	private int FS, FW;
	private int ID;
	private int[]   VX=new int[4]; 
	private int[][] HLY;
	private float[] BASE;
	private int VW, midy, SHOW, MOVE, WTYPE, WAPP, WIN;
		
	private void CDKey(Paint paint, Canvas canvas, int m, int valueType, int x, int y) {
		// d is the slot width and b half the difference from a slot one key narrower; for x=400
		// and 4 keys, d=100, s=80, b=10, so each key is 80 wide.
		int d=x/valueType, 
			s=x/(valueType+1),
			b=(d-s)/2;
		RectF rect=new RectF();
		int i=0;
		for (i=0; i<valueType; i++) {
			paint.setColor(0xFFCCCCCC);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			rect.left = d*i+b+2;
		    rect.top = y+5;
		    rect.right = d*(i+1)-b+2;
		    rect.bottom = FS+y+5;
		    canvas.drawRoundRect(rect, FS/4, FS/4, paint);
		    // Key 0 is never labelled; keys 1 and 2 get labels only when WTYPE>0 or WAPP<=4.
		    if ((WTYPE==0&&i>2) || (WTYPE>0&&i>0) || WAPP<=4&&i>0) {
		    	paint.setTextSize(FS);
		    	paint.setColor(0xFF000000);
		    	paint.setTypeface(Typeface.MONOSPACE);
		    	canvas.drawText(KEY[i], d*(i+1)-d/2-FW/4+2, FS+y+1, paint);
		    }
		}
	}
	
	private void CDTextDI(Paint paint, Canvas canvas, int v, int valueType, int x, int y) {
		paint.setTextSize(valueType);
		paint.setColor(CRGB[0]);
		paint.setTypeface(Typeface.MONOSPACE);
		// Keeps only the last six digits, so 1234567 shows as 234567.
		String tmpStr=String.format("%06d", v%1000000);
		canvas.drawText(tmpStr, x, y, paint);
	}

	private void CDTextDD(Paint paint, Canvas canvas, int m, int valueType, int x, int y) {
		paint.setTextSize(valueType);
		paint.setColor(0xFFFF00FF);
		paint.setTypeface(Typeface.MONOSPACE);
		String tmpStr=null;
		// Trailing spaces keep the text as wide as the other format.
		if (WTYPE>6) tmpStr=String.format("%08d     ", globals.kdat[m][6]);
		else tmpStr=String.format("%08d %04d", globals.kdat[m][6], globals.kdat[m][0]%10000);
		canvas.drawText(tmpStr, x, y, paint);
	}
	
	private void CDText5C(Paint paint, Canvas canvas, int kk, int valueType, int x, int y) {
		paint.setTextSize(valueType);
		// Needs row kk+5 to exist; row kk is coloured against its partner five rows on.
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
	
	private void DOLISTK(Paint paint, Canvas canvas, int id, int x, int y, int n) {
		int i=0, k=0;
		if (globals.ktin>0) {
			// Shows only the last n entries, offset by k.
			if (globals.ktin>n) { k=globals.ktin-n; i=n;}
			else { k=0; i=globals.ktin;}
			for (int kk=0; kk<i; kk++) {
				// A skipped row leaves a blank line, since y still follows kk.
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
	
	private void DOLISTT(Paint paint, Canvas canvas, int id, int x, int y, int n) {
		int i=0, k=0;
		if (globals.tkin>0) {
			if (globals.tkin>n) { k=globals.tkin-n; i=n;}
			else { k=0; i=globals.tkin;}
			for (int kk=0; kk<i; kk++) {
				if (globals.tick[kk+k][3]==0) continue;
				// Rows start six lines down.
				CDTextVI(paint, canvas, globals.tick[kk+k][0], FS, x+0, y+(kk+6)*FS);
				CDTextPI(paint, canvas, ID, globals.tick[kk+k][1], FS, x+FW, y+(kk+6)*FS);
				CDTextPI(paint, canvas, ID, globals.tick[kk+k][2], FS, x+FW*2, y+(kk+6)*FS);
				CDTextPI(paint, canvas, ID, globals.tick[kk+k][3], FS, x+FW*3, y+(kk+6)*FS);
				CDTextVI(paint, canvas, globals.tick[kk+k][4], FS, x+FW*4, y+(kk+6)*FS);
			}
		}
	}
	
	private void DRAW02(Paint paint, Canvas canvas, int id, int w, int cs, int ce, int d) {
		int k=0, l=0, m=0, n=0, ix1=0, ix2=0; 
		long vlong=0;
		if (d==0) {
			ix1=5; ix2=10;
			
			for (l=0; l<ce; l++) {
				k=l+cs;
				if (k<ix1) n=k+1;
				else      n=ix1;
				
				// An average is written only once a full window exists; for ix1=5, bars 0 to 3 get
				// 0.
				if (n == ix1) {
					// Summed in a long so that large volumes cannot overflow int.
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
		
			// Value units per pixel over the plot height, which excludes an FS margin at top and
			// bottom and 4 more pixels.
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
		
		CDBLine(paint, canvas, id, w, cs, ce);
		
		CDLLineC(paint, canvas, id, w, 1, cs, ce);
		CDLLineC(paint, canvas, id, w, 2, cs, ce);
		
		if (MOVE>0||SHOW>0) CDXLine(paint, canvas, MOVE, w, cs, ce);
	}
	
	private void DRAW03(Paint paint, Canvas canvas, int id, int w, int cs, int ce, int d) {
		int k=0, l=0, m=0, n=0, ix1=0, ix2=0;
		long vlong=0, tmph=0, tmpl=0;
		if (d==0) {
			ix1=45; ix2=45;
			// Covers bars 0 through cs+ce-1, not just the visible range, because each smoothed
			// value depends on the value of the bar before it.
			k=cs+ce;
			
			// Smoothed position of the close within the recent high/low range, scaled to 0..10000
			for (l=0; l<k; l++) {
				tmph=globals.kdat[l][2];
				tmpl=globals.kdat[l][3];
				if (l<ix1) n=l+1;
				else      n=ix1;
				
				if (l!=0) {
					for (m=l-n+1; m<=l; m++) {
						if (tmph<globals.kdat[m][2]) tmph=globals.kdat[m][2];
						// A low of 0 is never taken as the minimum, so empty bars do not stretch
						// the range.
						if (tmpl>globals.kdat[m][3]&&globals.kdat[m][3]>0) tmpl=globals.kdat[m][3];
					}
					// A flat range would divide by zero, so it yields 0 instead.
					if (tmph==tmpl) vlong=0;
					else vlong=(globals.kdat[l][4]-tmpl)*10000L/(tmph-tmpl);
					// New value weighted 1/5 and previous 4/5: with raw 10000 and previous 5000
					// the result is 2000+4000=6000.
					globals.kdat[l][w*8+7]=(int)(vlong/5L+globals.kdat[l-1][w*8+7]*4/5);
				} else {
					// Bar 0 has no predecessor, so both lines are seeded at the midpoint 5000.
					globals.kdat[l][w*8+7]=5000;
					globals.kdat[l][w*8+8]=5000;
				}
				
				if (l<ix2) n=l+1;
				else      n=ix2;
				
				if (l!=0) {
					for (m=l-n+1; m<=l; m++) {
						// tmph and tmpl carry over from the first scan; with ix1 equal to ix2 this
						// rescans the same window.
						if (tmph<globals.kdat[m][2]) tmph=globals.kdat[m][2];
						if (tmpl>globals.kdat[m][3]&&globals.kdat[m][3]>0) tmpl=globals.kdat[m][3];
					}
					if (tmph==tmpl) vlong=0;
					else vlong=(globals.kdat[l][4]-tmpl)*10000L/(tmph-tmpl);
					globals.kdat[l][w*8+9]=(int)(vlong/5L+globals.kdat[l-1][w*8+9]*4/5);
					// Smooths column w*8+9 again, making w*8+8 the slower line.
					globals.kdat[l][w*8+8]=globals.kdat[l][w*8+9]/5+globals.kdat[l-1][w*8+8]*4/5;
				} else {
					globals.kdat[l][w*8+9]=5000;
					globals.kdat[l][w*8+8]=5000;
				}
				
				// bias1 is 1 while the fast line is at or above the slow one.
				if (globals.kdat[l][w*8+7]>=globals.kdat[l][w*8+8]) globals.bias1[l]=1;
				else globals.bias1[l]=0;
				globals.bias2[l]=globals.kdat[l][w*8+7];
			}
			
			HLY[w][2]=10000;
			HLY[w][3]=0;
			BASE[w]=(float)(HLY[w][2]-HLY[w][3])/(float)(HLY[w][1]-HLY[w][0]-FS-FS-4);
			// Values and scale are still computed for panels at or beyond WIN; only drawing is
			// skipped.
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
			
			CDRLinePC(paint, canvas, w);
			return;
		}
		
		CDLLineC(paint, canvas, id, w, 1, cs, ce);
		CDLLineC(paint, canvas, id, w, 2, cs, ce);
		
		if (MOVE>0||SHOW>0) CDXLine(paint, canvas, MOVE, w, cs, ce);
	}
	
	private void DRAW02bias(Paint paint, Canvas canvas, int id, int w, int cs, int ce, int d) {
		int k=0, l=0;
		if (d==0) {			
			for (l=0; l<ce; l++) {
				k=l+cs;
				if (l==0){
  					// The minimum starts at 0, so the range always includes zero.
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
			
				// When values span both signs, the range is made symmetric about zero; with max 30
				// and min -50 both become ±50.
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
			
			// Vertical centre of the plot area, used as the zero line.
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
			
		CDBLinebias(paint, canvas, id, w, cs, ce);
	}

}
