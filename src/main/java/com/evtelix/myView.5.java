package com.evtelix;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

public class myView extends View {

    private int[] VX = new int[4];
    /**
     * Horizontal pixels per bar; bar j spans XWD*j to XWD*(j+1) from the left edge of the plot.
     */
    private float XWD;

    private int VW;

    private int FS;

    private float XWV;

    /**
     * Per chart row: [0] top y, [1] bottom y, [2] highest and [3] lowest value shown, both rebuilt
     * by the DateID == 0 pass of DRAW00/DRAW01.
     */
    private int[][] HLY;

    /**
     * Value units per pixel for each row; every value-to-y conversion divides by it.
     */
    private float[] BASE;

    private int[] CRGB;

    private int SHOW;

    private int MOVE;

    private int WTYPE;


    private Object sizeof(int[] values) {
        return null;
    }

    private void CDBLine(Paint p, Canvas ca, int m, int yid, int bgnId, int maxLine) {
        int i;
        // Bar half-width; with XWD 10 and XWV 4 a bar is drawn 2 px either side of its centre.
        int wd = (int) (XWD / XWV);
        int wx = VX[0] + 2;
        int wy = (HLY[yid][1] - FS - 2);
        int wv = HLY[yid][3];
        // Taken before the offset below, so these bars rise from the plot's bottom edge
        // (HLY[yid][1]-FS-2), not from the y of value zero.
        int y1 = wy;
        // Shifts the baseline so that y = wy - v/BASE puts HLY[yid][3] at the bottom edge of the
        // plot area.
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
            int y2 = wy - (int) (vv / BASE[yid]);

            if (vo < vc) {
                p.setColor(CRGB[1]);
                p.setStyle(Paint.Style.FILL);
                // A filled rectangle of zero width or height paints nothing, so a line keeps flat
                // or one-pixel bars visible.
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
            int vv = globals.bias2[i];
            int vv1;
            // The first bar has no predecessor and compares with itself, so no crossing can fire
            // on it.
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

            // The mark extends globals.show bars to the right, clipped at VX[1].
            int x4 = x3 + (int) (XWD * globals.show);
            if (x4 > VX[1]) x4 = VX[1];

            // Branch order matters: a jump from below 2000 to 8000 or more matches both this test
            // and the third one, and only this one draws. The same holds for a fall from 8000 or
            // more to below 2000 (second over fourth).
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
                // Two triangles stacked one font size apart, below the bar's low; the ▼ pair below
                // goes above its high.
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

    private void CDBLineR(Paint p, Canvas ca, int m, int yid, int k, int bgnId, int maxLine) {
        int wd = (int) (XWD / XWV);
        int wx = VX[0] + 2;
        int wy = (HLY[yid][1] - FS - 2);
        int wv = HLY[yid][3];
        wy += (int) (wv / BASE[yid]);

        for (int j = 0; j < maxLine; j++) {
            int i = j + bgnId;
            // Each row owns eight columns from yid*8+6; this reads the pair at offsets k and k+1.
            int vh = globals.kdat[i][yid * 8 + 6 + k];
            int vl = globals.kdat[i][yid * 8 + 6 + k + 1];
            int vv;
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
            int y2 = wy - (int) (vv / BASE[yid]);

            // Ties go to the CRGB[7] branch.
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
            int y2 = wy - (int) (vv / BASE[yid]);

            // Zero counts as non-positive and takes CRGB[2]; negative values draw below the zero
            // line.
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

    private void CDTextVI(Paint p, Canvas ca, int v, int fontsize, int x, int y) {
        String s;

        p.setTextSize(fontsize);
        p.setColor(Color.CYAN);
        p.setTypeface(Typeface.MONOSPACE);

        // Every branch yields six characters so monospace labels line up: 2345678 prints as "
        // 2345K".
        if (v < 1000000) {
            s = String.format("%6d", v);
        } else if (v < 100000000) {
            s = String.format("%5dK", v / 1000);
        } else {
            s = "  --  ";
        }

        ca.drawText(s, x, y, p);
    }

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

        // The Paint is shared across draws, so the width is reset to 0 after the loop.
        p.setStrokeWidth(1.618f);
        for (int j = 0; j < maxLine; j++) {
            i = j + bgnId;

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

            // A new segment starts with a zero-length line at its own point, so an isolated
            // in-range value still leaves a dot.
            if (cdpoint == false) {
                x0 = x3;
                y0 = y1;
            }

            p.setColor(CRGB[k + 4]);

            p.setStyle(Paint.Style.FILL);
            ca.drawLine(x0, y0, x3, y1, p);

            x0 = x3;
            y0 = y1;
            cdpoint = true;
        }
        p.setStrokeWidth(0.0f);
    }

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

            int vv = globals.kdat[i][yid * 8 + 6 + k];
            int vv2 = globals.kdat[i][yid * 8 + 8 + k];
            // Unlike CDLLineC, skipping a value here makes the next drawn bar take the marker
            // branch.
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

            // Codes 1 and 2 in the companion column always force the marker branch.
            if (vv2 == 1 || vv2 == 2)
                cdpoint = true;

            // The step line begins at the left edge of the first bar.
            if (j == 0) {
                x0 = x1;
                y0 = y1;
            }

            if (cdpoint == true) {
                if (vv2 == 1) {

                    p.setColor(Color.CYAN);
                    p.setStyle(Paint.Style.FILL);
                    // A zero-length line drawn with the 3 px stroke leaves a dot at the previous
                    // step end.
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
                ca.drawLine(x0, y0, x0, y1, p);
                ca.drawLine(x0, y1, x2, y1, p);
            }

            // The next bar's riser starts at this bar's right edge.
            x0 = x2;
            y0 = y1;
        }
        p.setStrokeWidth(0.0f);
    }

    private void DRAW01(Paint p, Canvas ca, int m, int wNow, int bgnID, int maxLine, int DateID) {
        int i;
        // The DateID == 0 pass must run first: it fills the average columns and the HLY range and
        // BASE that the drawing pass reads.
        if (DateID == 0) {
            int bgn1, bgn2;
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
                // Until i+1 reaches the window length, n stays short and the average is stored as
                // 0 instead of a partial mean.
                if (i < bgn1) {
                    n = i + 1;
                } else {
                    n = bgn1;
                }
                if (n == bgn1) {
                    i1 = i - n + 1;
                    int vlong = 0;
                    while (i1 <= i) {
                        vlong += globals.kdat[i1++][4];
                    }
                    // Integer division truncates; it sums column 4 over bars i-n+1..i, e.g. bars
                    // 0..20 at i = 20 for a window of 21.
                    int vv = vlong / n;
                    // Columns wNow*8+7 and +8 are read back by CDLLineC as k = 1 and k = 2.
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

                // The range covers only the visible bars (column 2 max, column 3 min); averages
                // are left out, so CDLLineC skips any that fall outside it.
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
            // Maps the range to the row height minus 2*FS+4. With top 0, bottom 228, FS 12 and
            // range 1000..1200, BASE is 200/200 = 1.0, placing 1200 at y 14 and 1000 at y 214.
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
            // Later calls paint over earlier ones, so the marks from CDBLinebias sit above the
            // bars and average lines.
            CDKLine(p, ca, m, wNow, bgnID, maxLine);
            CDLLineC(p, ca, m, wNow, 1, bgnID, maxLine);
            CDLLineC(p, ca, m, wNow, 2, bgnID, maxLine);

            CDBLinebias(p, ca, m, wNow, bgnID, maxLine);

            if (MOVE > 0 || SHOW > 0) {
                CDXLine(p, ca, MOVE, wNow, bgnID, maxLine);
            }
        }
    }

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
                // Here early bars average all bars so far (n = i+1) rather than storing 0 as
                // DRAW01 does.
                if (i < bgn1) {
                    n = i + 1;
                } else {
                    n = bgn1;
                }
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
            CDLLine(p, ca, m, wNow, 4, bgnID, maxLine);
            CDLLineC(p, ca, m, wNow, 1, bgnID, maxLine);
            CDLLineC(p, ca, m, wNow, 2, bgnID, maxLine);

            if (MOVE > 0 || SHOW > 0) {
                CDXLine(p, ca, MOVE, wNow, bgnID, maxLine);
            }
        }

    }
}
