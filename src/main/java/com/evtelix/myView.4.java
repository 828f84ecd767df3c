package com.evtelix;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class myView extends View {

    private int FS;
    private int VW;
    private int X1Delaya;
    private int[] VX = new int[4];
    private int[][] HLY;
    private float[] BASE;
    private int MOVE;
    private int SHOW;
    private int[] CRGB;
    private int[] vale;

    // Short-wave panel: type 0 computes the average and both bands and draws the frame, any other type draws the K lines
    private void DRAW07(Paint p,Canvas ca,int id,int w,int cs,int ce,int type){
        int val3=0, val4=0, val20=0, vi1=0, vhc1=0, vlc1=0;
        int vhc2=0, vlc2=0;
        int vald[] = new int[16];
        int kh1=0, kh2=0, kl1=0, kl2=0;
        if(type==0) {
            int ix1 = 5;
            int ix2 = 0;
            int VV1 = 0;
            X1Delaya = 0;
            int adjv = 15;
            int tLen = 4;
            int i;
            // vale must hold at least 16 entries. The band formulas index as far as vald[6] (i up
            // to 3, plus 3).
            for (i = 0; i < 16; i++) { vald[i] = vale[i]; }
            // Columns are computed from bar 0 through the last visible bar, because every band
            // value depends on the previous bar's value. kdat must hold at least cs+ce rows. Each
            // panel w uses its own slots w*8+7 to w*8+13.
            int l = cs + ce;
            int k;
            for (k = 0; k < l; k++) {
                int n;
                // moving average of the close over ix1 bars
                if (k >= ix1) {
                    n = ix1;
                    VV1 = globals.kdat[k][4] + VV1 - globals.kdat[k - 5][4];
                } else {
                    n = k + 1;
                    VV1 += globals.kdat[k][4];
                }
                globals.kdat[k][w * 8 + 7] = VV1 / n;
                if(k!=0){
                    // Envelopes around the average, in thousandths. With avg 2000 and vald[4]
                    // 1100, slot 12 is 2200 and slot 13 is 2000*1000/1100 = 1818.
                    globals.kdat[k][w * 8 + 12] = (int) ((float) globals.kdat[k][w * 8 + 7] * vald[tLen] / 1000.0F);
                    globals.kdat[k][w * 8 + 13] = (int) (globals.kdat[k][w * 8 + 7] * 1000.0F / vald[tLen]);
                    int vh1=0,vl1=0,vh2=0,vl2=0;
                    if(val3==1) {vh1++;}
                    else if(val3==2) {vl1++;}
                    if(val4==1) {vh2++;}
                    else if(val4==2) {vl2++;}
                    int x1; if(k>=ix2){x1=ix2;} else{x1=k+1;}
                    for (i = 1; i < x1 && globals.kdat[k][4] > globals.kdat[k-1][4]; i++) { }
                    if(i==x1 && ix2>1){vh1++; vh2++; }
                    for (i = 1; i < x1 && globals.kdat[k][4] < globals.kdat[k-1][4]; i++) { }
                    if(i==x1 && ix2>1){vl1++; vl2++; }

                    // val1 is the larger of close and average over the smaller, times 1000, so it
                    // is never below 1000. val2 records the side: 1 at or above, 2 below. With
                    // close 950 and average 1000, val1 = 1052 and val2 = 2. A close or average of
                    // 0 divides by zero in float, and the int cast then gives Integer.MAX_VALUE.
                    int val1, val2;
                    if(globals.kdat[k][4] >= globals.kdat[k][w * 8 + 7]) {
                        val1 = (int) (globals.kdat[k][4] * 1000.0F / globals.kdat[k][w * 8 + 7]);
                        val2=1;
                    } else{
                        val1= (int) (globals.kdat[k][w * 8 + 7] * 1000.0F / globals.kdat[k][4]);
                        val2=2; }
                    // band step for the current distance from the average
                    for (i = 0; i < tLen && val1 >= vald[i]; i++) { }
                    i--;
                    // Odd val3 (1 or 3) means the close is on the upper side of band 1; even (2 or
                    // 4) means the lower side.
                    if(val3%2==1){
                        int kh1t;
                        // The high tracker moves on any new high. The bar counts toward vh1 only
                        // if its close also rose over the previous close.
                        if(globals.kdat[k][2]>kh1) kh1t=1;
                        else kh1t=0;
                        if(kh1t == 1){
                            kh1 = globals.kdat[k][2];
                            if(globals.kdat[k][4]<=globals.kdat[k-1][4])kh1t=0;
                            if(kh1t==1)vh1++;
                        }

                        // On the upper side, a step above the average multiplies it by vald/1000;
                        // a step below divides it by vald/1000. The new value is taken only when
                        // vh1 > 0. Otherwise band 1 repeats the previous bar's value.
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
                    if(val4%2==1){
                        int kh2t;
                        if(globals.kdat[k][2]>kh2) kh2t=1;
                        else kh2t=0;
                        if(kh2t == 1){
                            kh2 = globals.kdat[k][2];
                            if(globals.kdat[k][4]<=globals.kdat[k-1][4])kh2t=0;
                            if(kh2t==1) vh2++;
                        }
                        // Band 2 uses a step one wider when band 1 is on the same side. When the
                        // sides differ, its placement depends on where the close sits against band
                        // 1.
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
                            if(globals.kdat[k][w*8+9]<globals.kdat[k-1][w*8+9]) globals.kdat[k][w*8+9]=globals.kdat[k-1][w*8+9];
                        }
                    } else {
                        int kl2t;
                        if(globals.kdat[k][3]<kl2) kl2t=1;
                        else kl2t=0;
                        if(kl2t == 1){
                            kl2 = globals.kdat[k][3];
                            if(globals.kdat[k][4]>=globals.kdat[k-1][4])kl2t=0;
                            if(kl2t==1) vl2++;
                        }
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
                            if (globals.kdat[k][w * 8 + 9] > globals.kdat[k - 1][w * 8 + 9])globals.kdat[k][w * 8 + 9] = globals.kdat[k - 1][w * 8 + 9];
                        }
                    }
                    // The state is stored before this bar's update below. So slots 10 and 11 hold
                    // the state entering the bar, unless a breakout below overwrites them with 6
                    // or 5.
                    globals.kdat[k][w * 8 + 10] = val3;
                    globals.kdat[k][w * 8 + 11] = val4;
                    // The side, step and counts carry into the next bar, where the valdd limits
                    // read them.
                    val20=val2;
                    vi1=i;
                    vhc1=vh1;
                    vhc2=vh2;
                    vlc1=vl1;
                    vlc2=vl2;
                    // price tick scale used for the breakout margin
                    int adjpp;
                    if(globals.kdat[k][4]<1000) adjpp=1;
                    else if(globals.kdat[k][4]<5000) adjpp=5;
                    else if(globals.kdat[k][4]<10000) adjpp=10;
                    else if(globals.kdat[k][4]<50000) adjpp=50;
                    else if(globals.kdat[k][4]<100000) adjpp=100;
                    else adjpp=500;
                    // State machine: 1 is a fresh break up, 3 holds above, 2 is a fresh break
                    // down, 4 holds below. Crossing back over the band changes state only when the
                    // close clears it by the margin. Otherwise a fresh state ages into the hold
                    // state on the opposite side.
                    if( globals.kdat[k][4]>= globals.kdat[k][w * 8 + 8]) {
                        if(val3==3) val3=3;
                        else if(val3==1) val3=3;
                        else{
                            int adjdd=globals.kdat[k][w*8+8]+adjv*adjpp;
                            if(globals.kdat[k][4]>=adjdd){
                                // Resetting the high tracker on the breakout bar makes later
                                // new-high counts start from this bar's high.
                                kh1=globals.kdat[k][2]; val3=1;
                                globals.kdat[k][w*8+10]=6;
                            } else {
                                if(val3==2) val3 = 4;
                            }
                        }
                    }else{
                        if(val3==4) val3=4;
                        else if(val3==2) val3=4;
                        else {
                            int adjdd = globals.kdat[k][w*8 + 8] - adjv*adjpp;
                            if (globals.kdat[k][4] < adjdd) {kl1=globals.kdat[k][3]; val3 = 2;
                                globals.kdat[k][w*8+10] =5;}
                            else { if(val3 == 1) val3 = 3; }
                        }
                    }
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
                    // Both bands are holding above, and this bar's low touched band 1 while its
                    // close stayed above it. Slot 11 is marked according to whether the low also
                    // reached band 2.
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
                    // This runs after the marks above, so mark 7 replaces 9 or 11 on the same bar.
                    if(val4 == 3 && globals.kdat[k][4] > globals.kdat[k][w*8+12]) globals.kdat[k][w*8+11]=7;
                }
                else {
                    // Bar 0 has no previous bar. It seeds band 1 above and band 2 below the
                    // average, picks each state from the close, and starts both high and low
                    // trackers at this bar's extremes.
                    globals.kdat[k][w * 8 + 8] = (int) ((float) globals.kdat[k][w * 8 + 7] * vald[1] / 1000.0F);
                    globals.kdat[k][w * 8 + 9] = (int) (globals.kdat[k][w * 8 + 7] * 1000.0F / vald[2]);
                    globals.kdat[k][w * 8 + 12] = (int) ((float) globals.kdat[k][w * 8 + 7] * vald[tLen] / 1000.0F);
                    globals.kdat[k][w * 8 + 13] = (int) (globals.kdat[k][w * 8 + 7] * 1000.0F / vald[tLen]);
                    if( globals.kdat[k][4]>= globals.kdat[k][w * 8 + 8]) {
                        val3=1;} else {val3=2;}
                    if(globals.kdat[k][4] >= globals.kdat[k][w * 8 + 9]) {
                        val4=1;} else {val4=2;}
                    globals.kdat[k][w*8+10] = val3;
                    globals.kdat[k][w*8+11] = val4;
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
                if(HLY[w][2]<globals.kdat[k][w*8+7]) HLY[w][2]=globals.kdat[k][w*8+7];
                if(HLY[w][3]>globals.kdat[k][w*8+7]&&globals.kdat[k][w*8+7]>0) HLY[w][3]=globals.kdat[k][w*8+7];
                if(HLY[w][2]<globals.kdat[k][w*8+8]) HLY[w][2]=globals.kdat[k][w*8+8];
                if(HLY[w][3]>globals.kdat[k][w*8+8]&&globals.kdat[k][w*8+8]>0) HLY[w][3]=globals.kdat[k][w*8+8];
                if(HLY[w][2]<globals.kdat[k][w*8+9]) HLY[w][2]=globals.kdat[k][w*8+9];
                if(HLY[w][3]>globals.kdat[k][w*8+9]&&globals.kdat[k][w*8+9]>0) HLY[w][3]=globals.kdat[k][w*8+9];
            }
            // BASE is price units per pixel over the plot height, less two FS margins and 4 px. A
            // range of 500 in a 300 px panel with FS 20 gives 500/256 ≈ 1.95. A flat range gives
            // 0.
            float temBASE=(float)(HLY[w][2]-HLY[w][3]);
            BASE[w]=temBASE/(HLY[w][1]-HLY[w][0]-FS-FS -4);
            p.setColor(CRGB[15]);
            p.setStyle(Paint.Style.FILL);
            // Inner frame, inset by FS from the panel's top and bottom, with a vertical divider at
            // VX[1].
            ca.drawLine(VX[0],HLY[w][0]+FS, VW-1,HLY[w][0]+FS,p);
            ca.drawLine(VX[0],HLY[w][1]-FS, VW-1,HLY[w][1]-FS,p);
            ca.drawLine(VX[1],HLY[w][0]+FS, VX[1],HLY[w][1]-FS,p);
            p.setColor(CRGB[0]);
            p.setStyle(Paint.Style.FILL);
            ca.drawLine(VX[0],HLY[w][0], VW-1,HLY[w][0],p);
            ca.drawLine(VX[0],HLY[w][1], VW-1,HLY[w][1],p);
            CDRLineP(p,ca,id,w);
            // The highest price is labelled near the top inner edge and the lowest near the bottom
            // inner edge.
            CDTextPI(p,ca,id,HLY[w][2],FS*3/4,VX[1]+2,HLY[w][0]+FS-4);
            CDTextPI(p,ca,id,HLY[w][3],FS*3/4,VX[1]+2,HLY[w][1]-FS+FS*3/4);
            CDTextSC(p,ca,-1,"大富短波",FS,0,HLY[w][0]+FS-2);
        }else{
            // This branch computes nothing. It draws from kdat and HLY as they already stand.
            CDKLine(p,ca,id,w,cs,ce);
            CDLLineC(p,ca,id,w,1,cs,ce);
            CDLLineC2(p,ca,id,w,2,cs,ce);
            CDLLineC2(p,ca,id,w,3,cs,ce);
            CDTextPC2(p,ca,id,w,1,FS,cs,ce);
            CDKLineP1(p,ca,id,w,cs,ce);
            // CDXLine is drawn only when MOVE or SHOW is positive.
            if (MOVE>0|| SHOW>0){ CDXLine(p, ca, MOVE, w, cs, ce); }
        }
  }
}
