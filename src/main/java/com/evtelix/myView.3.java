package com.evtelix;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Pane b keeps its own derived series in globals.kdat columns b*8+7 onward, so panes with
 * different b never overwrite each other.
 */
public class myView extends View{ 
	private int VW; //繪圖區寬度
    private float[] BASE;
    /**
     * HLY[b] holds the top and bottom y of pane b in [0] and [1] and the largest and smallest
     * value shown in [2] and [3].
     */
    private int[][] HLY;
    private int[] VX = new int[4];
    private int FS; //字型大小
    private int WAPP=0;
	private int MOVE=0;
	private int SHOW=0;
	
	private int[] CRGB;
	/**
	 * Mode 0 fills the kdat columns, HLY[b] and BASE[b] and draws the frame; any other mds only
	 * calls the line and text helpers.
	 */
	private void DRAW04(Paint p,Canvas c,int id,int b,int cs,int ce,int mds){ //25日均線與標準差通道
		int i,j,n1,n2,p1=25,p2=25;
		long vk;
		if(mds==0){
			for (i=0;i<ce;i++){
    	 		n1=i+cs;
    	 		if(n1<p1)n2=n1+1;
    	 		else n2=p1;
    	 		// Bars with fewer than 25 values behind them get 0, which the minimum checks below
    	 		// skip as "no value".
    	 		if(n2==p1){
    	 			vk=0L;
    	 			for(j=n1-n2+1;j<=n1;j++){
    	 				vk=vk+globals.kdat[j][4];
    	 			}
    	 			globals.kdat[n1][b*8+7]=(int)(vk/n2);
    	 		}else globals.kdat[n1][b*8+7]=0;
    	 		if(n1<p2)n2=n1+1;
    	 		else n2=p2;
    	 		if(n2==p2){
    	 			vk=0L;
    	 			for(j=n1-n2+1;j<=n1;j++){
    	 				vk=(long)(vk+Math.pow((long)globals.kdat[j][4]-globals.kdat[n1][b*8+7],2));
    	 			}
    	 			// The variance is divided as an integer before the root. For example, 2500
    	 			// over 25 bars gives 100, a root of 10, and bands at the mean ±10 and ±20.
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
			// Value per pixel over the pane height less both FS margins and 4. For example, a
			// range of 1000 to 1200 in a pane 240 high with FS 20 gives 200/196, about 1.02.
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
			CDKLine(p,c,id,b,cs,ce);
			CDLLineC(p,c,id,b,1,cs,ce);
			CDLLineC(p,c,id,b,2,cs,ce);
			CDLLineC(p,c,id,b,3,cs,ce);
			CDLLineC(p,c,id,b,4,cs,ce);
			CDLLineC(p,c,id,b,5,cs,ce);
			CDTextPC(p,c,id,b,1,FS,cs,ce);
			CDTextPC(p,c,id,b,2,FS,cs,ce);
			CDTextPC(p,c,id,b,3,FS,cs,ce);
			CDTextPC(p,c,id,b,4,FS,cs,ce);
			CDTextPC(p,c,id,b,5,FS,cs,ce);
			if(MOVE>0 || SHOW>0)CDXLine(p,c,MOVE,b,cs,ce);
		}
	}
	private void DRAW05(Paint p,Canvas c,int id,int b,int cs,int ce,int mds){ //TDI
		if(mds==0){
			int i,j,n1;
			int tdisn=8,tdish=21,tdisM=3;
			int tdir,tdiokp=0,tdiokt=0,tdik3,tdik4;  //tdi indicator
			int tdik1=0,tdik2=0,tdim1=0,tdim2=0,tdim;
			// The averages are recursive, so every bar from 0 is processed, not just the visible
			// range.
			for(i=0;i<cs+ce;i++){
				tdir=globals.kdat[i][4];
				if(i<tdisn-1){  //i=0~6
					tdiokt=tdiokt+tdir;
				}else{
					if(i==tdisn-1){   //i=7
						tdik1=tdiokt/tdisn;
					} else tdik1=tdim1+(tdir-tdim1)*2/(tdisn+1);
				}
				tdim1=tdik1;  //previous MA
				if(i<tdish-1){  //i=0~19
					tdiokp=tdiokp+tdir;
				}else{
					if(i==tdish-1){  //i=20
						tdik2=tdiokp/tdish;
					}else tdik2=tdim2+(tdir-tdim2)*2/(tdish+1);
				}
				tdim2=tdik2;  //previous MA
				if(i<tdish-1)globals.kdat[i][b*8+7]=0;
				else globals.kdat[i][b*8+7]=tdik1-tdik2;
				// The signal starts at bar 22 as the plain mean of the first three differences
				// (bars 20 to 22), then continues with factor 2/4.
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
				globals.kdat[i][b*8+9]=tdik4*2;
			}
			// The range starts at 0, so the zero line always falls inside the pane.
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
		    CDTextSC(p,c,0xffffff00,"韋氏波動",FS,0,HLY[b][0]+FS-2);
		}else{
			CDBLineV(p,c,id,b,3,cs,ce);//樹狀線
			if(MOVE>0 || SHOW>0)CDXLine(p,c,MOVE,b,cs,ce);
		}
	}
	private void DRAW06(Paint p,Canvas c,int id,int b,int cs,int ce,int mds){ //價量分析
		if(mds==0){
			int i,j,n1,n2,pd1=5,pd2=3,pd3=14;
			long vt,vb,vk;
			// This runs in ascending order because each bar reads the column 7 and 8 values
			// already written for earlier bars.
			for (i=0;i<cs+ce;i++){
				if(i<pd1)n1=i+1;
				else n1=pd1;
				vk=0L;
				for(j=i-n1+1;j<=i;j++){
					// Bar 0 has no previous bar to compare with, so its column 3 value is taken as
					// is.
					if(j==0) vk=globals.kdat[j][3];
					else{
						if(globals.kdat[j][4]>=globals.kdat[j-1][b*8+7]) vb=globals.kdat[j][3];
						else vb=globals.kdat[j][2];
						vk=vk+vb;
					}
				}
				globals.kdat[i][b*8+7]=(int)(vk/n1);	
				if(i<pd2)n1=i+1;
				else n1=pd2;
				if(n1<pd2){
					if(n1==1) globals.kdat[i][b*8+8]=globals.kdat[i][b*8+7]; //MA1
					else{
						if(n1==2){
							// On the first two bars the weights shrink to 1 and then 2:1. For
							// example, with vt 100 and vb 97 the result is (200+97)/3 = 99.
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
					if(globals.kdat[i][4]>=globals.kdat[i-1][b*8+8]){ //Bull up
						vt=(globals.kdat[i][3]>=globals.kdat[i][b*8+7])?globals.kdat[i][b*8+7]:globals.kdat[i][3];
						vb=(globals.kdat[i-1][3]>=globals.kdat[i-1][b*8+7])?globals.kdat[i-1][b*8+7]:globals.kdat[i-1][3];
						vk=(globals.kdat[i-2][3]>=globals.kdat[i-2][b*8+7])?globals.kdat[i-2][b*8+7]:globals.kdat[i-2][3];
						// Weights 3:2:1 over 6. For example, 100, 96 and 90 give (300+192+90)/6 =
						// 97.
						globals.kdat[i][b*8+8]=(int)(((vt*3)+(vb*2)+vk)/6);
					}else{   //Bear down
						vt=(globals.kdat[i][2]<globals.kdat[i][b*8+7])?globals.kdat[i][b*8+7]:globals.kdat[i][2];
						vb=(globals.kdat[i-1][2]<globals.kdat[i-1][b*8+7])?globals.kdat[i-1][b*8+7]:globals.kdat[i-1][2];
						vk=(globals.kdat[i-2][2]<globals.kdat[i-2][b*8+7])?globals.kdat[i-2][b*8+7]:globals.kdat[i-2][2];
						globals.kdat[i][b*8+8]=(int)(((vt*3)+(vb*2)+vk)/6);
					}
				}
				// bias1 is 1 when column 4 lies above the previous bar's column 7 value; bar 0 is
				// compared with its own value.
				if(i>0){
					if(globals.kdat[i-1][b*8+7]>=globals.kdat[i][4]) globals.bias1[i]=0;
					else globals.bias1[i]=1;
				}else{
					if(globals.kdat[i][b*8+7]>=globals.kdat[i][4]) globals.bias1[i]=0;
					else globals.bias1[i]=1;
				}
			}
			for (i=0;i<ce;i++){
				n1=i+cs;
				if(n1<pd3)n2=n1+1;
				else n2=pd3;
				// The 14-bar mean is filled only for the visible range and is 0 until 14 bars
				// exist.
				if(n2==pd3){
					vk=0L;
					for(j=n1-n2+1;j<=n1;j++){
						vk=vk+globals.kdat[j][4];
					}
					globals.kdat[n1][b*8+9]=(int)(vk/n2); //MA2
				}else globals.kdat[n1][b*8+9]=0;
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
	  	    CDRLineP(p,c,id,b);
		    CDTextPI(p,c,id,HLY[b][2],FS*3/4,VX[1]+2,HLY[b][0]+FS-4);
		    CDTextPI(p,c,id,HLY[b][3],FS*3/4,VX[1]+2,HLY[b][1]-FS+FS*3/4);
		}else{
			CDKLine(p,c,id,b,cs,ce);
			if(globals.TblType[id]==-125){
				// WAPP 0 and 2 pick the same variant; any value above 3 draws the column line
				// instead.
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
			if(MOVE>0 || SHOW>0)CDXYLine(p,c,MOVE,b,cs,ce);
	 	}
	}
}
