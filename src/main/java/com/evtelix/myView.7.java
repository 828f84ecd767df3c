package com.evtelix;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

public class myView extends View {
	private int WDAY;
	private int WTYPE;
	private int WAPP;
	private int[][] NTT1;
	private int[] CRGB;
	
	private void CDTextB(Paint p, Canvas ca, int id, int i, int x, int y) {
		byte j = 43;
		int k;
		String StoK = "  --  ";
		p.setTextSize((float) i);
		// The change is shown only when both yesterday's price and the deal price are known.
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
			// Prices are in hundredths. The format keeps about six characters in the monospace
			// font. Example: a difference of 1234 shows as "+12.34", and 123456 shows as "+
			// 1234".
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
		// Example: 123456 shows as "1234.6". A deal of 100000000 or more shows the placeholder.
		if (globals.deal[id] == 0) {
			// 无成交价，显示 "  --  "
		} else if (globals.deal[id] < 100000) {
			StoK = String.format("%6.2f", ((float) globals.deal[id]) / 100.0);
		} else if (globals.deal[id] < 1000000) {
			StoK = String.format("%6.1f", ((float) globals.deal[id]) / 100.0);
		} else if (globals.deal[id] < 100000000) {
			StoK = String.format("%6d", ((int) globals.deal[id]) / 100);
		}
		ca.drawText(StoK, x, y, p);
	}

	/**
	 * 绘制代码栏的名称位置
	 */
	private void CDTextS(Paint p, Canvas ca, int id, int i, int x, int y) {
		p.setTextSize((float) i);
		p.setColor(CRGB[4]);
		p.setTypeface(Typeface.MONOSPACE);
		ca.drawText(globals.StockNameS[id], x, y, p);
	}

	private void CDTextSC(Paint p, Canvas ca, int cc, String id, int i, int x, int y) {
		p.setTextSize((float) i);
		p.setColor(cc);
		p.setTypeface(Typeface.MONOSPACE);
		ca.drawText(id, x, y, p);
	}

	private void CDTextC(Paint p, Canvas ca, int id, int i, int x, int y) {
		p.setTextSize((float) i);
		p.setColor(CRGB[0]);
		p.setTypeface(Typeface.MONOSPACE);
		ca.drawText(globals.StockCodeS[id], x, y, p);
	}

	private int DONOWKL(int id, int w, boolean type) {
		int kt;
		//根据代码选择交易时段（NTT1 的行号）
		if (globals.TblClass[id] == (byte) 0x80) {
			if (globals.StockCode[id][1] == 49) {
				if ((globals.StockCode[id][2] < 50)) {
					kt = 2;
				} else if ((globals.StockCode[id][2] == 50) && (globals.StockCode[id][2] < 54)) {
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
			kt = 0;
		}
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
		int ftime2 = NTT1[kt][0] / 60 * 100 + NTT1[kt][0] % 60;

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
		// Today's ticks are added only when the stored bars end before today, or end today before
		// the session start. ftime2 is that start as HHMM, so 570 minutes gives 930.
		if ((fdate < globals.KDate) || ((fdate == globals.KDate) && (ftime < ftime2))) {
			if (WTYPE > 6) {
				//日/周/月/年K线，用当日行情更新或追加最后一根
				if (globals.deal[id] > 0) {
					// A new period appends a bar stamped 900. Otherwise the last bar keeps its
					// open, widens its high and low, takes today's close and adds today's volume.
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
				ts = NTT1[kt][0];
				if (globals.InTrade == '2') {
					if (kt == 3) {
						// Times before 06:00 get 1440 added, so a session crossing midnight still
						// counts upward from its start minute.
						te = globals.Hour * 60 + globals.Min + 1 + (globals.Hour < 6 ? 1440 : 0);
					} else {
						te = NTT1[kt][3];
					}

				} else {
					te = globals.Hour * 60 + globals.Min + 1 + (globals.Hour < 6 ? 1440 : 0);
				}
				// The minute loop never runs past the session end in NTT1[kt][3].
				if (te > NTT1[kt][3]) {
					te = NTT1[kt][3];
				}
				int clo = globals.yes[id];   //上一分钟的收盘价，初始为昨收
				int count = globals.tkin;
				// Builds one-minute bars, each stamped with its end minute m+1. A minute with no
				// ticks becomes a flat bar at the previous close with zero volume.
				for (int m = ts; m < te; m++) {
					int nn = 0;
					tday = (m + 1) / 60 * 100 + (m + 1) % 60;
					tope = clo;
					thig = clo;
					tlow = clo;
					tclo = clo;
					tvol = 0;
					int k;
					for (k = l; k < count; k++) {
						// Only ticks with a positive price count. Their times are HHMMSS.
						if (globals.tick[k][3] > 0) {
							int gdat = globals.tick[k][0];
							int hh = gdat / 10000;
							int mm = gdat / 100 % 100;
							int ss = gdat % 100;
							int tmin0 = hh * 60 + mm + (hh < 6 ? 1440 : 0);
							// Ticks at or after the session end are folded into the last minute.
							if (tmin0 >= NTT1[kt][3]) {
								tmin0 = NTT1[kt][3] - 1;
							}
							// Ticks are in time order. The scan stops at the first tick of a later
							// minute, and l resumes from there, so each tick is used once.
							if (tmin0 > m) {
								break;
							}
							int tmin1 = tmin0 + 1;
							clo = globals.tick[k][3];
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
					l = k;
					// j counts the minutes already merged into the current kdat bar. Reaching w
					// resets it, so the next minute opens a new bar.
					if (j == 0) {
						i++;
						j++;
						// A stamp of 2400 or more is after midnight. It is stored as HHMM minus
						// 2400 and dated TDate.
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
						if (j >= w) {
							j = 0;
						}
					} else {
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
					// Builds 5-minute bars into dat1 in the same way. This happens only when dat1
					// ends before KDate.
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
		// kin1 is the dat1 bar count. The return value is the kdat bar count.
		globals.kin1 = tkin1;
		return (i);
	}
	/**
	 * Returns true when TKdate starts a new bar after Tdate. Type 0 means a new day, 1 a new week,
	 * 2 a new month digit pair, and 3 a new year.
	 */
	private boolean CheckDate(int type, int Tdate, int TKdate) {
		boolean b = false;
		if (type == 0) {
			if (TKdate != Tdate) {
				b = true;
			}
		} else if (type == 1) {
			// A new week starts when the weekday has not moved forward, or when the dates are at
			// least 7 days apart.
			if (DayofWeek(TKdate) <= DayofWeek(Tdate)) {
				b = true;
			} else if (DiffDate(Tdate, TKdate) >= 7) {
				b = true;
			}
		} else if (type == 2) {
			if (((int) (Tdate % 10000) / 100) != ((int) (TKdate % 10000) / 100)) {
				b = true;
			}
		} else if (type == 3) {
			if ((int) (Tdate / 10000) != (int) (TKdate / 10000)) {
				b = true;
			}
		}
		return b;
	}
	/**
	 * Days from the left date to the right date. The fixed offset in CnvDate cancels out.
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
	 * Turns a yyyymmdd date into a day count on a year that starts in March, so the leap day falls
	 * at the end. 146097 is the number of days in 400 years and 1461 in 4 years. Example: 20240301
	 * gives 2460371 and 20240229 gives 2460370, one day apart.
	 */
	private long CnvDate(int iDate) {
		long yyy, mmm, ddd, mtmp, ytmp, ctmp, dtmp;
		long result1, result2, result3;
		yyy = (int) (iDate / 10000);
		mmm = (int) (iDate % 10000 / 100);
		ddd = (int) (iDate % 100);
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
		return (result1 + ddd + result2 + 1721119 + result3);
	}

	// 返回星期几，0表示星期日
	private int DayofWeek(int iDate2) {
		int yyy, mmm, ddd;
		int mtmp, ytmp, ctmp, dtmp;
		yyy = (int) (iDate2 / 10000);
		mmm = (int) (iDate2 % 10000 / 100);
		ddd = (int) (iDate2 % 100);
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
		int t7 = t6 + 77;

		return (t7 - (t7 / 7) * 7);
	}
	void lowcalmacd(int ma1, int ma2, int ma3) {
		int nday;
		int ema1, ema2, mm;

		ema1 = ema2 = 0;
		globals.Value268 = 0;
		int DatLen = globals.ktin;
		int maxma = ma1;
		if (maxma < ma2) {
			maxma = ma2;
		}
		if (maxma < ma3) {
			maxma = ma3;
		}
		// Needs at least three bars beyond the longest period. Otherwise no MACD values are
		// written.
		if (maxma > (DatLen - 3)) {
			return;
		} else {
			for (nday = maxma; nday < DatLen; nday++) {
				if (nday == maxma) {
					//首根：从第 ma1 / ma2 根向前递推出初始EMA
					ema1 = ema2 = 0;
					for (int i = 0; i < ma1; i++) {
						// The price used is (2*close + high + low) / 4. The seed EMA walks from
						// bar ma1 down to bar 1, and bar 0 is never read.
						mm = (globals.kdat[ma1 - i][4] * 2 + globals.kdat[ma1 - i][2] + globals.kdat[ma1 - i][3]) / 4;
						if (i == 0) {
							ema1 = mm;
						} else {
							// EMA weight is 2/(n+1). For n = 12 this gives ema*11/13 + mm*2/13,
							// truncated to int at every step.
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
					// The first DEA equals the first DIF.
					globals.macddea[nday] = globals.macddif[nday];
					globals.macdup = globals.macddn = globals.macddif[nday];
					if (globals.macdup < globals.macddea[nday]) {
						globals.macdup = globals.macddea[nday];
					}
					if (globals.macddn > globals.macddea[nday]) {
						globals.macddn = globals.macddea[nday];
					}
				} else {
					mm = (globals.kdat[nday][4] * 2 + globals.kdat[nday][2] + globals.kdat[nday][3]) / 4;
					ema1 = (int) ((float) ema1 * (ma1 - 1) / (ma1 + 1) + ((float) (mm * 2) / (ma1 + 1)));
					ema2 = (int) ((float) ema2 * (ma2 - 1) / (ma2 + 1) + ((float) (mm * 2) / (ma2 + 1)));
					globals.macddif[nday] = ema1 - ema2;
					globals.macddea[nday] = (int) ((float) globals.macddea[nday - 1] * (ma3 - 1) / (ma3 + 1)
							+ ((float) (globals.macddif[nday] * 2) / (ma3 + 1)));
					// macdup and macddn hold the largest and smallest DIF and DEA values, used for
					// the drawing range.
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
}
