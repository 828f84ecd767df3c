/*
 * Decodes a framed binary market-data stream into fixed-size static tables and builds the short
 * text requests sent back over a ClientSocket. TVMProcess is fed one byte at a time through indata
 * and collects it in ADIdata. When a frame is complete and passes its checks, TVMProcess calls one
 * ProcessType* decoder chosen by byte 0 and, for 0x53 frames, by byte 5. Each decoder writes into
 * per-product arrays indexed by product number minus one, or into the tick, chart and alert
 * tables. Request strings are only staged in Req and sReq. They go out through clientSkt when the
 * next server-time frame is handled, and for some requests the tick, quote-level and chart tables
 * are cleared first.
 */
package com.evtelix;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no instance state: every field and method is static, so the byte assembler, all decoders,
 * the request builders and any reader share one copy of each table and counter.
 */
class globals {
	
	// 主程式所用之變數
	public static byte TVId;           // 交易訊息代號
	/**
	 * Count of bytes stored in ADIdata for the frame being assembled. TVMProcess resets it to 0
	 * only when a frame grows past 256 bytes; in its other reject and complete branches it just
	 * raises SearchHead and leaves this count as it is.
	 */
	public static int TVMDataLength=0; // 交易訊息資料長度
	/**
	 * TVMProcess sets this to 1 whenever the current frame is rejected or has been fully received;
	 * nothing in this class sets it back to 0.
	 */
	public static int SearchHead=1;    // 搜尋交易訊息開頭旗標
	/**
	 * One-based product number taken from frame bytes 3 and 4, with byte 3 as the high byte.
	 * Decoders index the per-product arrays with TVStockId - 1.
	 */
	public static int TVStockId;       // 交易訊息股票代號
	/**
	 * Frame layout as checked by TVMProcess: byte 0 is the message id, byte 1 must be 2, byte 2 is
	 * a length N, and the frame is N + 3 bytes ending in the value 4. Although the buffer holds
	 * 1024 bytes, frames over 256 bytes are dropped.
	 */
	public static byte[] ADIdata=new byte[1024]; // 交易訊息資料來源
	/**
	 * The next byte TVMProcess appends to ADIdata; it must be set before every call.
	 */
	public static byte indata;         // 目前收到之位元組
	/**
	 * Raw byte 7 of the server-time frame, accepted only as the characters '0' to '2'. The value
	 * 0x32 ('2') makes ProcessTypeTime read a separate KDate.
	 */
	public static byte InTrade;        // 試撮旗標
	/**
	 * Built by ProcessTypeTime as year*10000 + month*100 + day plus a fixed offset. Comparing it
	 * with RDate decides when the product table is requested again.
	 */
	public static int TDate;		   // 台股交易日期  
	/**
	 * Equal to TDate unless InTrade is '2', in which case it is decoded from bytes 8 and 9 of the
	 * time frame.
	 */
	public static int KDate;		   // 期貨交易日期
	public static boolean isconnect;   // 網路連接旗標
	/**
	 * setClient sets this to -1 before it opens the socket.
	 */
	public static int noserver;		   // 資訊伺服器序號
	/**
	 * Host handed to the ClientSocket that setClient creates on port 20002.
	 */
	public static String Ips;          // 目前連接伺服器網址
	public static String IdPws;     	// 用戶ID及密碼字串
	public static String Mac;         // Mac碼
	/**
	 * Hour, Min and Sec are written together by ProcessTypeTime. Hour also gates the daily
	 * product-table request, which is sent only when Hour >= 8.
	 */
	public static byte Hour;             // 目前時間(時)
	public static byte Min;             // 目前時間(分)
	public static byte Sec;             // 目前時間(秒)
	/**
	 * Holds the TDate for which "rS8" was last sent, so the product table is requested at most
	 * once per trading date.
	 */
	public static int RDate;           // 上次更新資料日期
	/**
	 * Staged request text from bSendReq, bSendReqK or bSendReqS. It is sent as it stands by
	 * ProcessTypeTime when sReq is above 0.
	 */
	public static String Req;           // 送出Request字串
	/**
	 * Each is parsed with Uri.parse for a ringtone: uria when a short text message arrives in
	 * ProcessTypeS5, and urib, uric and urid for alert classes 1 to 3 in ProcessTypeSV.
	 */
	public static String uria,urib,uric,urid; // 音效檔位址
	/**
	 * Passed to RingtoneManager.getRingtone. If it is null, the failure is swallowed by the
	 * surrounding catch and no sound plays.
	 */
	public static Context mContext; // Context
	
	// Size
	public static int width,height;
	public static int id;
	public static int show;
	public static int total;
	public static int ototal;
	/**
	 * Created by setClient. ProcessTypeTime calls dataOutput on it without a null check, so
	 * setClient must run before a time frame arrives while a request is pending or a table refresh
	 * is due.
	 */
	public static ClientSocket clientSkt;
	
	// 產品類別對照檔
	public static int MaxStockNum=4096;
	/**
	 * Set by ProcessTypeTable from a product-number-0 frame, but only when the reported count is
	 * at most MaxStockNum; otherwise the old value stays.
	 */
	public static int StockNum=MaxStockNum;
	/**
	 * Per product: up to six code bytes followed by a 0 byte, as written by ProcessTypeTable.
	 */
	public static byte [][]StockCode=new byte[5120][8]; // 股票代號
	/**
	 * Six name bytes and a 0 byte at index 6, copied from frame bytes 12 to 17.
	 */
	public static byte [][]StockName=new byte[5120][8]; // 股票名稱
	/**
	 * Sixteen bytes from frame bytes 29 to 44 when the frame is long enough. In every other case
	 * it is filled with spaces.
	 */
	public static byte [][]StockNameL=new byte[5120][16]; // 股票名稱
	/**
	 * StockCodeS, StockNameS and StockNameSL are decoded from the byte tables as BIG5. If that
	 * charset is unsupported, the entry is set to null.
	 */
	public static String []StockCodeS = new String[5120]; // 股票代號-字串
	public static String []StockNameS = new String[5120];	// 股票名稱-字串
	public static String []StockNameSL = new String[5120];	// 股票名稱-字串2
	public static String []StockName1 = new String[5120];	// 股票名稱1-新字串
	/**
	 * Top two bits of frame byte 6 of a product-table frame; the value 0x80 selects the short
	 * layout in the default branch of ProcessTypeTable.
	 */
	public static byte []TblClass=new byte[5120]; // 產品類別
	/**
	 * Set to 0 for layout 0xC1, 255 for layout 0x00, byte 18 OR 0x80 for class 0x80, or two packed
	 * low nibbles. When the packed value is 0, it is replaced by 10 to 14 based on the code's
	 * leading characters.
	 */
	public static byte []TblType=new byte[5120]; // 產品類別2
	
	// 即時行情資料
	public static int []yes=new int[5120]; // 昨收
	/**
	 * Like the other price arrays, holds prices as integers that the decoders build as whole units
	 * times 100 plus hundredths. For example, whole bytes 0x00 0x19 and a hundredths byte 0x32
	 * give 25*100 + 50 = 2550.
	 */
	public static int []up=new int[5120]; // 漲停
	public static int []dn=new int[5120]; // 跌停
	public static int []buy=new int[5120]; // 買價
	public static int []sell=new int[5120]; // 賣價
	/**
	 * Overwritten by every field code below 0x0C in S1, S3E and SA frames. Field 0x0E carries no
	 * price of its own and so repeats the previous item's price.
	 */
	public static int []deal=new int[5120]; // 成交價
	public static int []nowvol=new int[5120]; // 現量
	/**
	 * In S1, S3E and SA frames this always ends up equal to the last reported total. The high and
	 * low prices are widened only when that total is larger than the value stored before.
	 */
	public static int []vol=new int[5120]; // 成交量
	public static int []open=new int[5120]; // 開盤價
	public static int []high=new int[5120]; // 最高價
	public static int []low=new int[5120]; // 最低價
	public static int []buyvol=new int[5120]; // 買量
	public static int []sellvol=new int[5120]; // 賣量
	public static int []weekhi=new int[5120]; // 週高
	public static int []weeklo=new int[5120]; // 週低
	public static int []monthhi=new int[5120]; // 月高
	public static int []monthlo=new int[5120]; // 月低
	public static int []yearhi=new int[5120]; // 年高
	public static int []yearlo=new int[5120]; // 年低
	/**
	 * daya through mntb and the bday, bwek and bmnt rows are filled only by ProcessTypeS7, each
	 * from one volume field code.
	 */
	public static int []daya=new int[5120]; // 日上
	public static int []dayb=new int[5120]; // 日下
	public static int []weka=new int[5120]; // 週上
	public static int []wekb=new int[5120]; // 週下
	public static int []mnta=new int[5120]; // 月上
	public static int []mntb=new int[5120]; // 月下
	/**
	 * Five columns per product; the S7 volume codes 0x06 to 0x0A map to columns 0 to 4, in order.
	 */
	public static int [][]bday=new int[5120][5]; // 日買出
	public static int [][]bwek=new int[5120][5]; // 周買出
	public static int [][]bmnt=new int[5120][5]; // 月買出
	public static int []v13=new int[5120];

	// 即時揭示資料
	public static int tkid=-1;
	/**
	 * Highest tick row count written so far: S1, S3E and SA set it to the frame's sequence number,
	 * while 3B, 3F and SB only raise it.
	 */
	public static int tkin=0;
	/**
	 * MaxStockNum * 32 = 131072 rows of {time hhmmss, bid, ask, trade price, volume}. The trade
	 * with sequence number s goes to row s - 1.
	 */
	public static int [][]tick=new int[MaxStockNum*32][5];
	/**
	 * Rows of {price, volume}. S1, S3E and SA update row 0 from field 0x0C and row 5 from field
	 * 0x0D. ProcessType3C puts field code n in row n + 1 when n <= 7 and in row n - 2 above that.
	 * The clear routines touch only rows 0 to 9.
	 */
	public static int [][]b5s5=new int[16][2];	// 五檔Buy5+Selll5

	// 線圖資料
	public static int fkid=-1;
	/**
	 * Set to the row number of the most recent chart frame for fkid, even when that row falls
	 * outside fdat and nothing was stored.
	 */
	public static int fkin=0;
	/**
	 * Rows are numbered from 1 by the frame. Column 0 holds the first value mod 10000, column 6
	 * holds the first value / 10000 plus 19860000, and columns 1 onward hold the values that
	 * follow.
	 */
	public static int [][]fdat=new int[2*1024][7]; // 歷史資料

	// K線資料
	public static int ktid=-1;
	public static int ktin=0;
	public static int [][]kthl=new int[4][2]; // Min5/Min30/Day/Week+High/Low
	public static int [][]kdat=new int[2*1024][32]; // 歷史資料
	public static int kin1=0;	// 1日K線
	public static int [][]dat1=new int[2*1024][7];
	public static int kbsi01=0;
	public static int [][]kbs01=new int[8*4][4]; // 買賣量
	public static int kbsi02=0;
	public static int [][]kbs02=new int[8*4][4]; // 富台/搓合/內外
	public static int kbsi60=0;
	public static int [][]kbs60=new int[8*4][4]; // 法人
	
	// 警示訊息
	public static int kbsii[]=new int[8]; // 警示資料最後位置
	/**
	 * Indexed [slot][pair][column]: column 0 gets the pair's first value mod 10000, column 3 gets
	 * that value / 10000 plus 19860000, and column 1 gets the second value. Column 2 is never
	 * written here.
	 */
	public static int kbsvv[][][]=new int[8][8*4][4]; // 警示資料
	
	// 自選行情、類股/多空、搜尋清單
	public static List<Integer> selList = new ArrayList<Integer>();
	public static List<Integer> stockList = new ArrayList<Integer>();
	public static List<Integer> scrollList = new ArrayList<Integer>(); // using for scroll stock
	/**
	 * ProcessTypeSW appends to this list and never clears it, so results pile up unless a caller
	 * empties it before a new search.
	 */
	public static List<Integer> serchList = new ArrayList<Integer>(); // using for search result
	public static long stkstarttime;
	public static int reqtables=0;
	
	public static int macdup; // MACD UP
	public static int macddn; // MACD DN
	public static int []macddif=new int[1024]; // MACD DIF
	public static int []macddea=new int[1024]; // MACD DEA
	public static int []bias1=new int[1024]; // BIAS 5
	public static int []bias2=new int[1024]; // BIAS 20
	public static int []kdk=new int[1024]; // KD K
	public static int []kdd=new int[1024]; // KD D
	/**
	 * Despite its label, S1, S3E and SA store the latest trade price of the frame's product here.
	 */
	public static int yesp; // 通用昨收
	/**
	 * S1, S3E and SA store the latest total volume here.
	 */
	public static int upp;  // 通用成交量
	/**
	 * Index of the product in the last decoded S1, S3E, SA, 3B, 3F or SB frame. Decoders that
	 * reject the product number return before writing it.
	 */
	public static int dnp;  // 通用指數

	// 訊息文字緩衝區
	public static byte []s1byte=new byte[80];
	/**
	 * Long message text from ProcessTypeS5, possibly built over several frames. At most 2047 bytes
	 * are kept, followed by a 0 byte at s2c.
	 */
	public static byte []s2byte=new byte[2048];
	/**
	 * Length of the text in s1byte, and the index of its 0 terminator.
	 */
	public static int s1c=0;
	/**
	 * Write position for the next part of s2byte. ProcessTypeS5 resets it to 0 when a frame marks
	 * the start of a new message.
	 */
	public static int s2c=0;
	
	// 判斷代號是否存在普通觀察清單
	public static boolean CheckSelfCodeIsIn(int codeid) {
		int size = selList.size();
		for(int i=0 ; i<size ; i++) {
			// The Integer from the list is unboxed because the other operand is an int, so values
			// are compared rather than object identity.
			if(selList.get(i)==codeid)
				return true;
		}
		return false;
	}	
	
	// 送出Request之旗標: 0=無, 1=行情訂閱, 2=送出前先清空明細資料
	public static int sReq=0; 
	/**
	 * Holds the sReq value of the last request actually sent.
	 */
	public static int oReq=0;
	// 初始化Client
	public static void setClient() {
	    noserver = -1;
        clientSkt = new ClientSocket(Ips, 20002); // 即時行情
        clientSkt.start();
	}
	
	// 行情訂閱送出
	public static void bSendReq(int now) {
		int cnt;
		
		// 串列比較長的
		if(now==0) { 
			cnt = selList.size();
		} else if(now==1) {
			cnt = stockList.size();
		} else if(now==8) {
			cnt = serchList.size();
		} else {
			cnt = scrollList.size();
		}
		
		// At most 48 ids are sent. Later entries are left out, and the count field stays two
		// digits.
		if(cnt>48)
			cnt=48;
		Req=String.format("rSD%02d",cnt);
		
		int i;
		for(i=0;i<cnt;i++) {
			// The one-element Object array is passed as the varargs array of String.format, so its
			// single Integer fills %04d. An id above 9999 would print more than four digits.
			Object []oarray=new Object[1];
			if(now==0)  {
				oarray[0]=selList.get(i);
			} else if(now==1)  {
				oarray[0]=stockList.get(i);
			} else if(now==8) {
				oarray[0]=serchList.get(i);
			} else {
				oarray[0]=scrollList.get(i); // using for scroll stock
			}

			Req+=String.format("%04d",oarray);
		}
		
	    // Nothing is sent here; the request waits for the next server-time frame handled by
	    // ProcessTypeTime.
	    sReq = 1;
	}

	// K線訂閱送出
	public static void bSendReqK(int now) {
		Req="rSK"+now+(tkid+1);
	    // Uses flag 2 so the tick, quote-level and chart tables are cleared just before the
	    // request is sent.
	    sReq = 2;
	}
	
	/**
	 * Reads b[0..3] as a little-endian value: b[0] is the lowest byte, and anything past index 3
	 * is ignored. For example, {0x34, 0x12, 0, 0} gives 0x1234 = 4660. Callers build big-endian
	 * frame fields by filling b in reverse order.
	 */
	public static int byteToInt(byte[] b) {  
		final long mask = 0xff;
		final int[] shift = { 0, 8, 16, 24 };
		long value = 0;  

		// Masking with 0xff before the shift stops a negative byte from sign-extending into the
		// higher bytes.
		value |= (b[0] & mask) << shift[0];
		value |= (b[1] & mask) << shift[1];
		value |= (b[2] & mask) << shift[2];
		value |= (b[3] & mask) << shift[3];

		// When b[3] is 0x80 or above, the int cast turns the value negative.
		return (int) value;
	}    
	// 清空逐筆資料
	public static void clrtick() {
		int i;
		tkin=0;
		for(i = 0; i<tick.length; i++){
			tick[i][0]=0;
			tick[i][1]=0;
			tick[i][2]=0;
			tick[i][3]=0;
			tick[i][4]=0;
		}
		for(i = 0; i<10; i++){
			b5s5[i][0]=0;
			b5s5[i][1]=0;
		}
	}
	
	// 清空揭示資料
	public static void clrb4s4() {
		for(int i=1 ; i<5 ; i++){
			b5s5[i][0]=0;
			b5s5[i][1]=0;
			b5s5[i+5][0]=0;
			b5s5[i+5][1]=0;
		}
	}

	// 清空揭示資料
	public static void clrb5s5() {
		for(int i=0 ; i<10 ; i++){
			b5s5[i][0]=0;
			b5s5[i][1]=0;
		}
	}
	
	// 清空K線資料
	public static void clrfdat() {
		int i;
		fkin=0;
		for (i = 0; i < fdat.length; i++) {
			fdat[i][0]=0;
			fdat[i][1]=0;
			fdat[i][2]=0;
			fdat[i][3]=0;
			fdat[i][4]=0;
			fdat[i][5]=0;
			fdat[i][6]=0;
		}
	}
	
	// Type-S7 價格與數量統計訊息
	public static void ProcessTypeS7() {
		int  rcv_item, pos;
		int vi, basep;
		byte fmt;
		byte tb;
		int []Vp = new int[64];
		int []Vv = new int[64];
		byte []b=new byte[24]; 
		byte [] sub_Figure=new byte[64];

		// Items are read while pos <= N; an item that starts at N may still read bytes past it.
		int dataLen = ADIdata[2]&0xff;
		b[0]=ADIdata[4];
		b[1]=ADIdata[3];
		b[2]=0x00;
		b[3]=0x00;

		// Product number is big-endian in bytes 3 and 4; numbers 1 to MaxStockNum are accepted.
		TVStockId = byteToInt(b);      // 股票代號	
		if (TVStockId > MaxStockNum)  // 股票代號 > 最大值
			return;
		
		if (TVStockId < 1)
			return;
		int First=1;
		vi = 0;
		basep = 0;
		// Array index for this product; stays fixed for the whole frame.
		int dd = TVStockId - 1;
		pos = 6;
		rcv_item = 0;
		int Ibyte;
		int Ibyte2;
		// First stays 1 until a nonzero price is seen, and basep then becomes that price. Later
		// one- and two-byte prices are deltas from basep. A set sign bit subtracts the delta only
		// after First is cleared.
		while (pos <= dataLen) {
			fmt = (byte) (ADIdata[pos] & 0xC0);
			sub_Figure[rcv_item] = ADIdata[pos];

			// 價格
			if ((ADIdata[pos] & 0x20) == 0x20) {
				pos++;

				if (fmt == 0x00) {
					b[0]=(byte) (ADIdata[pos] & 0x7F);
					b[1]=0x00;
					b[2]=0x00;
					b[3]=0x00;    
					Ibyte2=byteToInt(b);
								 
					// Example with basep = 2550: byte 0x85 has its sign bit set and a magnitude of
					// 5, so vi = 2545. Before the first nonzero price, the same byte would give 0
					// + 5.
					if ((ADIdata[pos] & 0x80) == 0x80 && First==0) // 負差額
						vi = basep - Ibyte2;
					else
						vi = basep + Ibyte2;
					pos++;			 
				} else if (fmt == 0x40) {
					// Absolute price: two big-endian whole-unit bytes, then one hundredths byte.
					// Unlike the other decoders, the hundredths byte is used unmasked here.
					b[1]=ADIdata[pos];
					b[0]=ADIdata[pos+1];
					b[2]=0x00;
					b[3]=0x00;
					Ibyte=byteToInt(b);
					b[0]=ADIdata[pos+2];
					b[1]=0x00;
					b[2]=0x00;
					b[3]=0x00;
					Ibyte2=byteToInt(b);
					vi = Ibyte * 100 + Ibyte2;
					pos += 3; 			 
				} else if (fmt == (byte)0x80) {
					tb=ADIdata[pos];
					pos++;
				 
					if (tb == (byte) 0x80) {
						vi = 0;
					} else {
						b[0]=(byte) (tb & 0x7F);
						b[1]=0x00;
						b[2]=0x00;
						b[3]=0x00;
						Ibyte2=byteToInt(b);
						if ((tb & 0x80) == 0x80 && First == 0) // 負差額
							vi = basep - Ibyte2 * 100;
						else
							vi = basep + Ibyte2 * 100;
					}
				} else {
					// First byte is the whole units and the second holds the hundredths plus the
					// sign bit. For example, 0x01 and 0x85 with basep 2550 give 2550 - 105 = 2445.
					b[0]=ADIdata[pos];
					b[1]=0x00;
					b[2]=0x00;
					b[3]=0x00;
					Ibyte=byteToInt(b);
					b[0]=(byte) (ADIdata[pos+1] & 0x7F);
					b[1]=0x00;
					b[2]=0x00;
					b[3]=0x00;
					Ibyte2=byteToInt(b);
					if ((ADIdata[pos+1] & 0x80) == 0x80 && First == 0) // 負差額
						vi = basep - (Ibyte * 100 + Ibyte2);
					else
						vi = basep + (Ibyte * 100 + Ibyte2);
					pos += 2;
				}
				Vp[rcv_item] = vi;
				 
				// A zero price never becomes the base, so a leading 0x80 item leaves later deltas
				// relative to 0.
				if (First == 1 && vi != 0) {
					First = 0;
					basep = vi;
				}
			// 數量
			} else {
				pos++;

				// Only the volume field code 0x10 is unsigned. Every other volume item starts with
				// a sign byte, where any nonzero value negates the result.
				if ((sub_Figure[rcv_item] & 0x1F) == 0x10) // 量為無號數
				{
					// fmt sets how many big-endian bytes follow: 0x00 is 1, 0x40 is 2, 0x80 is 3
					// and 0xC0 is 4. They are loaded into b in reverse because byteToInt is
					// little-endian.
					if (fmt == 0x00) {
						b[0]=ADIdata[pos];
						b[1]=0x00;
						b[2]=0x00;
						b[3]=0x00;
						pos++;
					} else if (fmt == 0x40) {
						b[0]=ADIdata[pos+1];
						b[1]=ADIdata[pos];
						b[2]=0x00;
						b[3]=0x00;
						pos += 2;
					} else if (fmt == (byte)0x80) {
						b[0]=ADIdata[pos+2];
						b[1]=ADIdata[pos+1];
						b[2]=ADIdata[pos];
						b[3]=0x00;
						pos += 3;
					} else {
						b[0]=ADIdata[pos+3];
						b[1]=ADIdata[pos+2];
						b[2]=ADIdata[pos+1];
						b[3]=ADIdata[pos];
						pos += 4;
					}
					Vv[rcv_item] = byteToInt(b);
				} else { // 首位元組為正負號
					if (fmt == 0x00) {
						tb=ADIdata[pos];
						b[0]=ADIdata[pos+1];
						b[1]=0x00;
						b[2]=0x00;
						b[3]=0x00;
						pos += 2;
					} else if (fmt == 0x40) {
						tb=ADIdata[pos];
						b[0]=ADIdata[pos+2];
						b[1]=ADIdata[pos+1];
						b[2]=0x00;
						b[3]=0x00;
						pos += 3;
					} else if (fmt == (byte)0x80) {
						tb=ADIdata[pos];
						b[0]=ADIdata[pos+3];
						b[1]=ADIdata[pos+2];
						b[2]=ADIdata[pos+1];
						b[3]=0x00;
						pos += 4;
					} else { 
						tb=ADIdata[pos];
						b[0]=ADIdata[pos+4];
						b[1]=ADIdata[pos+3];
						b[2]=ADIdata[pos+2];
						b[3]=ADIdata[pos+1];
						pos += 5;
					}
					// The sign byte is tested for nonzero only, so 0x01 and 0xFF both make the
					// volume negative.
					if (tb != 0)
						Vv[rcv_item] = byteToInt(b) * (-1);
					else
						Vv[rcv_item] = byteToInt(b);
				}
			}
			rcv_item++;
		}

		// The second pass stores values by field code. Codes not listed in a switch are decoded,
		// so pos stays aligned, but they are not stored.
		for (int i = 0; i < rcv_item; i++) {
			int n = sub_Figure[i] & 0x1F;
			if ((sub_Figure[i] & 0x20) == 0x20) {
				vi = Vp[i];

				switch (n) {
				case 0x0a:
					open[dd] = vi;
					break;
				case 0x0b:
					high[dd] = vi;
					break;
				case 0x0c:
					low[dd] = vi;
					break;
				case 0x0d:
					deal[dd] = vi;
					break;
				case 0x10:
					weekhi[dd] = vi;
					break;
				case 0x11:
					weeklo[dd] = vi;
					break;
				case 0x12:
					monthhi[dd] = vi;
					break;
				case 0x13:
					monthlo[dd] = vi;
					break;
				case 0x14:
					yearhi[dd] = vi;
					break;
				case 0x15:
					yearlo[dd] = vi;
					break;
				}
			} else {
				// Volume field codes: 0x00 to 0x05 go to the day, week and month up/down counts,
				// 0x06 to 0x0E and 0x11 to 0x16 go to the bday, bwek and bmnt columns, and 0x10 is
				// the total volume.
				vi = Vv[i];
					
				// 量
				switch (n) {
				case 0x00:
					daya[dd] = vi;
					break;
				case 0x01:
					dayb[dd] = vi;
					break;
				case 0x02:
					weka[dd] = vi;
					break;
				case 0x03:
					wekb[dd] = vi;
					break;
				case 0x04:
					mnta[dd] = vi;
					break;
				case 0x05:
					mntb[dd] = vi;
					break;
				case 0x06:
					bday[dd][0] = vi;
					break;
				case 0x07:
					bday[dd][1] = vi;
					break;
				case 0x08:
					bday[dd][2] = vi;
					break;
				case 0x09:
					bday[dd][3] = vi;
					break;
				case 0x0a:
					bday[dd][4] = vi;
					break;
				case 0x0b:
					bwek[dd][0] = vi;
					break;
				case 0x0c:
					bwek[dd][1] = vi;
					break;
				case 0x0d:
					bwek[dd][2] = vi;
					break;
				case 0x0e:
					bwek[dd][3] = vi;
					break;
				case 0x10:
					vol[dd] = vi;
					break;
				case 0x11:
					bwek[dd][4] = vi;
					break;
				case 0x12:
					bmnt[dd][0] = vi;
					break;
				case 0x13:
					bmnt[dd][1] = vi;
					break;
				case 0x14:
					bmnt[dd][2] = vi;
					break;
				case 0x15:
					bmnt[dd][3] = vi;
					break;
				case 0x16:
					bmnt[dd][4] = vi;
					break;
				}
			}
		}
	}

	
	// TYPE-S1 揭示訊息
	// hibit = 0:伺服器無調整時間, 1:伺服器有調整時間
	public static void ProcessTypeS1(int hibit) {
		int h, m, s, sec, rcv_item, pos;
		int vi, vv, basep;
		byte	Figure;
		byte	fmt;
		byte	tb;
		byte []Ft=new byte[64];
		byte []b=new byte[24]; 
		int []Vp = new int[64];
		int []Vv = new int[64];
		
		// Rejects product numbers outside 1..MaxStockNum before any table is touched.
		b[0]=ADIdata[4];
		b[1]=ADIdata[3];
		b[2]=0x00;
		b[3]=0x00;
		TVStockId = byteToInt(b);      // 股票代號
		if (TVStockId < 1 || TVStockId > MaxStockNum)  // 股票代號 > 最大值
			return;
		int dd = TVStockId - 1;
		// Recorded before the items are parsed, so dnp also points at this product when the frame
		// holds no trade fields.
		dnp = dd;

		int Ibyte;
		int Ibyte2;
		b[0]=ADIdata[7];
		b[1]=ADIdata[6];
		b[2]=0x00;
		b[3]=0x00;
		// Two-byte sequence number, so s is at most 65535, which is below tick.length of 131072.
		// That is why this decoder needs no row cap.
		s = byteToInt(b); // 成交檔數

		// When this bit is set, the trade is not copied into the tick table, though all price and
		// volume fields are still updated.
		byte status = (byte)(ADIdata[8] & 0x80); // 補量旗標
		// The three-bit hour offset h runs 0 to 7. With hibit 0 the hour is 9 + h, giving 9 to 16.
		// With hibit 1, offsets up to 5 give 17 to 22 and offsets 6 and 7 give 7 and 8.
		h = (ADIdata[8] >> 4) & 7;
		if (hibit == 0) {
			h = 9 + h; // 國內時間
		} else {
			if (h <= 5)
				h = 17 + h; // 伺服時間
			else
				h = 1 + h; // 伺服時間
		}
		// Minutes are the low nibble of byte 8 shifted up two bits plus the top two bits of byte
		// 9. For example, bytes 0x35 and 0x8A give h = 3, m = 20 + 2 = 22 and sec = 10, so
		// 12:22:10 with hibit 0. The "& 3" removes the sign extension from shifting a negative
		// byte.
		m = ((ADIdata[8] & 15) << 2) + ((ADIdata[9] >> 6) & 3);
		sec = ADIdata[9] & 63;

		// Within one frame, the first nonzero price becomes the base for the delta-encoded prices
		// after it.
		int First = 1;
		vi = 0;
		basep = 0;
		pos = 10;
		rcv_item = 0;

		int dataLen = ADIdata[2]&0x00FF;
		while (pos <= dataLen) {

			Figure = ADIdata[pos];
			Ft[rcv_item] = Figure;
			fmt = (byte) (Figure & 0xC0);
			pos++;

			// Field code 0x0E has no price bytes, so vi keeps the previous item's value and that
			// value is also stored in Vp for this item.
			if ((Figure & 0x0F) != 0x0E) { // 現量沒有價格欄位
				// 價格
				if (fmt == 0x00) {
					b[0]=(byte) (ADIdata[pos] & 0x7F);
					b[1]=0x00;
					b[2]=0x00;
					b[3]=0x00;
					Ibyte2=byteToInt(b);
					if ((ADIdata[pos] & 0x80) == 0x80 && First == 0) // 負差額
						vi = basep - Ibyte2;
					else
						vi = basep + Ibyte2;
					pos++;
				} else if (fmt == 0x40) {
					b[1]=ADIdata[pos];
					b[0]=ADIdata[pos+1];
					b[2]=0x00;
					b[3]=0x00;
					Ibyte=byteToInt(b);
					b[0]=(byte) (ADIdata[pos+2] & 0x7F);
					b[1]=0x00;
					b[2]=0x00;
					b[3]=0x00;
					Ibyte2=byteToInt(b);
					// In this three-byte form the hundredths byte is masked to seven bits, so a
					// set top bit is dropped rather than treated as a sign.
					vi = Ibyte * 100 + Ibyte2;
					pos += 3;		 
				} else if (fmt == (byte)0x80) {
					tb=ADIdata[pos];
					pos++;
					if (tb == (byte) 0x80) {
						vi = 0;
					} else {
						b[0]=(byte) (tb & 0x7F);
						b[1]=0x00;
						b[2]=0x00;
						b[3]=0x00;
						Ibyte2=byteToInt(b);
						if ((tb & 0x80) == 0x80 && First == 0) // 負差額
							vi = basep - Ibyte2 * 100;
						else
							vi = basep + Ibyte2 * 100;
					}
				} else {
					b[0]=ADIdata[pos];
					b[1]=0x00;
					b[2]=0x00;
					b[3]=0x00;
					Ibyte=byteToInt(b);
					b[0]=(byte) (ADIdata[pos+1] & 0x7F);
					b[1]=0x00;
					b[2]=0x00;
					b[3]=0x00;
					Ibyte2=byteToInt(b);
					if ((ADIdata[pos+1] & 0x80) == 0x80 && First == 0) // 負差額
						vi = basep - (Ibyte * 100 + Ibyte2);
					else
						vi = basep + (Ibyte * 100 + Ibyte2);
					pos += 2;
				}
			}
			Vp[rcv_item] = vi;

			if (First == 1 && vi != 0) {
				First = 0;
				basep = vi;
			}

			// 數量
			fmt = (byte) (Figure & 0x30);

			// Volume width comes from bits 5-4: 0x00 is one byte, 0x10 two, 0x20 three and 0x30
			// four, all read big-endian.
			if (fmt == 0x00) {
				b[0]=ADIdata[pos];
				b[1]=0x00;
				b[2]=0x00;
				b[3]=0x00;
				pos++;
			} else if (fmt == 0x10) {
				b[0]=ADIdata[pos+1];
				b[1]=ADIdata[pos];
				b[2]=0x00;
				b[3]=0x00;
				pos += 2;
			} else if (fmt == 0x20) {
				b[0]=ADIdata[pos+2];
				b[1]=ADIdata[pos+1];
				b[2]=ADIdata[pos];
				b[3]=0x00;
				pos += 3;
			} else {
				b[0]=ADIdata[pos+3];
				b[1]=ADIdata[pos+2];
				b[2]=ADIdata[pos+1];
				b[3]=ADIdata[pos];
				pos += 4;
			}
			Vv[rcv_item] = byteToInt(b);
			rcv_item++;
		}

		for (int i = 0; i < rcv_item; i++) {
			vi = Vp[i];
			vv = Vv[i];
			int n = Ft[i] & 0x0F;

			// Codes 0 to 11 are treated as trades: they set deal, vol, yesp, upp and dnp, and when
			// s is 1 they also set the open price.
			if (n< 0x0C) { // 比 買賣量類別小
				if (s == 1) {
					open[dd] = vi; // 開盤價, 第一筆
				}

				// high and low are widened only when the new total is larger than the stored one.
				// A stored low of 0 counts as unset, so the first trade becomes the low.
				if (vol[dd] < vv) {// 總量欄位最大, 才有現量揭示
					if (vi > high[dd])
						high[dd] = vi;
					if (vi < low[dd]||low[dd]==0)
						low[dd] = vi;
					vol[dd] = vv;
				}
				vol[dd] = vv;
				deal[dd] = vi;
				yesp = vi;
				upp = vv;
				dnp = dd;
			}

			// Codes 1/5/9, 2/6/10 and 3/7/11 then overwrite open, high and low directly with this
			// item's price, after the trade updates above.
			switch (n) {
				case 0x01: // 開盤價
				case 0x05:
				case 0x09:
					open[dd] = vi;
					break;
				case 0x02: // 最高價
				case 0x06:
				case 0x0A:
					high[dd] = vi;
					break;
				case 0x03: // 最低價
				case 0x07:
				case 0x0B:
					low[dd] = vi;
					break;
				case 0x0C: // 買價
					buy[dd] = vi;
					buyvol[dd] = vv;
					// The best bid goes into b5s5 only for the product being watched in tkid.
					if(dd == tkid) {
						b5s5[0][0]=buy[dd];
						b5s5[0][1]=buyvol[dd];
					}
					break;
				case 0x0D: // 賣價
					sell[dd] = vi;
					sellvol[dd] = vv;
					if(dd == tkid) {
						b5s5[5][0]=sell[dd];
						b5s5[5][1]=sellvol[dd];
					}
					break;
				case 0x0E: // 成交價/現量
					nowvol[dd] = vv;
					// 填入逐筆值, 有補量的不記錄
					if (dd == tkid && status == 0 && s > 0) {
						// The row is s - 1 and its time is packed as h*10000 + m*100 + sec. For
						// example, 12:22:10 gives 122210. The bid and ask are whatever is stored
						// for the product at this point in the item loop.
						tick[s-1][0] = h * 10000 + m * 100 + sec; // 揭示時間
						tick[s-1][1] = buy[dd]; // 買價
						tick[s-1][2] = sell[dd]; // 賣價
						tick[s-1][3] = deal[dd]; // 成交價
						tick[s-1][4] = nowvol[dd]; // 量
						tkin = s;
					}
					break;
			}
		}
	}

	// Type-S3E 逐筆及揭示訊息
	// hibit = 0:伺服器無調整時間, 1:伺服器有調整時間
	public static void ProcessTypeS3E(int hibit) {
		int h, m, s, sec, rcv_item, pos, snl;
		int vi, vv, basep;
		byte	Figure;
		byte	fmt;
		byte	tb;
		byte []Ft=new byte[64];
		byte []b=new byte[24]; 
		int []Vp = new int[64];
		int []Vv = new int[64];
		
		b[0]=ADIdata[4];
		b[1]=ADIdata[3];
		b[2]=0x00;
		b[3]=0x00;
		TVStockId = byteToInt(b);      // 股票代號
		if (TVStockId < 1 || TVStockId > MaxStockNum)  // 股票代號 > 最大值
			return;
		int dd = TVStockId - 1;
		dnp = dd;

		int Ibyte;
		int Ibyte2;
		b[0]=ADIdata[8];
		b[1]=ADIdata[7];
		b[2]=ADIdata[6];
		b[3]=0x00;
		// Three big-endian bytes let s reach 16777215, which is more than the tick table holds, so
		// snl is capped below.
		s = byteToInt(b); // 成交檔數
		snl = s;

		byte status = (byte)(ADIdata[9] & 0x80); // 補量旗標
		h = (ADIdata[9] >> 4) & 7;
		if (hibit == 0) {
			h = 9 + h; // 國內時間
		} else {
			if (h <= 5)
				h = 17 + h; // 伺服時間
			else
				h = 1 + h; // 伺服時間
		}
		m = ((ADIdata[9] & 15) << 2) + ((ADIdata[10] >> 6) & 3);
		sec = ADIdata[10] & 63;

		int First = 1;
		vi = 0;
		basep = 0;
		pos = 11;
		rcv_item = 0;

		int dataLen = ADIdata[2]&0x00FF;
		while (pos <= dataLen) {

			Figure = ADIdata[pos];
			Ft[rcv_item] = Figure;
			fmt = (byte) (Figure & 0xC0);
			pos++;

			if ((Figure & 0x0F) != 0x0E) { // 現量沒有價格欄位
				// 價格
				if (fmt == 0x00) {
					b[0]=(byte) (ADIdata[pos] & 0x7F);
					b[1]=0x00;
					b[2]=0x00;
					b[3]=0x00;
					Ibyte2=byteToInt(b);
					if ((ADIdata[pos] & 0x80) == 0x80 && First == 0) // 負差額
						vi = basep - Ibyte2;
					else
						vi = basep + Ibyte2;
					pos++;
				} else if (fmt == 0x40) {
					b[1]=ADIdata[pos];
					b[0]=ADIdata[pos+1];
					b[2]=0x00;
					b[3]=0x00;
					Ibyte=byteToInt(b);
					b[0]=(byte) (ADIdata[pos+2] & 0x7F);
					b[1]=0x00;
					b[2]=0x00;
					b[3]=0x00;
					Ibyte2=byteToInt(b);
					vi = Ibyte * 100 + Ibyte2;
					pos += 3;		 
				} else if (fmt == (byte)0x80) {
					tb=ADIdata[pos];
					pos++;
					if (tb == (byte) 0x80) {
						vi = 0;
					} else {
						b[0]=(byte) (tb & 0x7F);
						b[1]=0x00;
						b[2]=0x00;
						b[3]=0x00;
						Ibyte2=byteToInt(b);
						if ((tb & 0x80) == 0x80 && First == 0) // 負差額
							vi = basep - Ibyte2 * 100;
						else
							vi = basep + Ibyte2 * 100;
					}
				} else { 
					b[0]=ADIdata[pos];
					b[1]=0x00;
					b[2]=0x00;
					b[3]=0x00;
					Ibyte=byteToInt(b);
					b[0]=(byte) (ADIdata[pos+1] & 0x7F);
					b[1]=0x00;
					b[2]=0x00;
					b[3]=0x00;
					Ibyte2=byteToInt(b);
					if ((ADIdata[pos+1] & 0x80) == 0x80 && First == 0) // 負差額
						vi = basep - (Ibyte * 100 + Ibyte2);
					else
						vi = basep + (Ibyte * 100 + Ibyte2);
					pos += 2;
				}
			}
			Vp[rcv_item] = vi;

			if (First == 1 && vi != 0) {
				First = 0;
				basep = vi;
			}

			// 數量
			fmt = (byte) (Figure & 0x30);

			if (fmt == 0x00) {
				b[0]=ADIdata[pos];
				b[1]=0x00;
				b[2]=0x00;
				b[3]=0x00;
				pos++;
			} else if (fmt == 0x10) {
				b[0]=ADIdata[pos+1];
				b[1]=ADIdata[pos];
				b[2]=0x00;
				b[3]=0x00;
				pos += 2;
			} else if (fmt == 0x20) {
				b[0]=ADIdata[pos+2];
				b[1]=ADIdata[pos+1];
				b[2]=ADIdata[pos];
				b[3]=0x00;
				pos += 3;
			} else {
				b[0]=ADIdata[pos+3];
				b[1]=ADIdata[pos+2];
				b[2]=ADIdata[pos+1];
				b[3]=ADIdata[pos];
				pos += 4;
			}
			Vv[rcv_item] = byteToInt(b);
			rcv_item++;
		}

		for (int i = 0; i < rcv_item; i++) {
			vi = Vp[i];
			vv = Vv[i];
			int n = Ft[i] & 0x0F;

			if (n< 0x0C) { // 比 買賣量類別小

				if (s == 1) {
					open[dd] = vi; // 開盤價, 第一筆
				}

				if (vol[dd] < vv) {// 總量欄位最大, 才有現量揭示
					if (vi > high[dd])
						high[dd] = vi;
					if (vi < low[dd]||low[dd]==0)
						low[dd] = vi;
					vol[dd] = vv;
				}
				vol[dd] = vv;
				deal[dd] = vi;
				yesp = vi;
				upp = vv;
				dnp = dd;
			}

			switch (n) {
				case 0x01: // 開盤價
				case 0x05:
				case 0x09:
					open[dd] = vi;
					break;
				case 0x02: // 最高價
				case 0x06:
				case 0x0A:
					high[dd] = vi;
					break;
				case 0x03: // 最低價
				case 0x07:
				case 0x0B:
					low[dd] = vi;
					break;
				case 0x0C: // 買價
					buy[dd] = vi;
					buyvol[dd] = vv;
					if(dd == tkid) {
						b5s5[0][0]=buy[dd];
						b5s5[0][1]=buyvol[dd];
					}
					break;
				case 0x0D: // 賣價
					sell[dd] = vi;
					sellvol[dd] = vv;
					if(dd == tkid) {
						b5s5[5][0]=sell[dd];
						b5s5[5][1]=sellvol[dd];
					}
					break;
				case 0x0E: // 成交價/現量
					nowvol[dd] = vv;
				
					// 填入逐筆值, 有補量的不記錄
					if (dd == tkid && status == 0 && snl > 0) {
						// Sequence numbers beyond 131072 all write to the last row, so that row
						// holds the latest such trade and tkin stays at 131072.
						if(snl>tick.length) snl=tick.length;
						tick[snl-1][0] = h * 10000 + m * 100 + sec; // 揭示時間
						tick[snl-1][1] = buy[dd]; // 買價
						tick[snl-1][2] = sell[dd]; // 賣價
						tick[snl-1][3] = deal[dd]; // 成交價
						tick[snl-1][4] = nowvol[dd]; // 量
						tkin = snl;
					}
					break;
			}
		}
	}

	
	// Type-SA 揭示訊息
	public static void ProcessTypeSA() {
		int h, m, s, sec, rcv_item, pos, snl;
		int vi, vv, basep;
		byte	Figure;
		byte	fmt;
		byte	tb;
		byte []Ft=new byte[64];
		byte []b=new byte[24]; 
		int []Vp = new int[64];
		int []Vv = new int[64];
		
		b[0]=ADIdata[4];
		b[1]=ADIdata[3];
		b[2]=0x00;
		b[3]=0x00;
		TVStockId = byteToInt(b);      // 股票代號
		if (TVStockId < 1 || TVStockId > MaxStockNum)  // 股票代號 > 最大值
			return;
		int dd = TVStockId - 1;
		dnp = dd;

		int Ibyte;
		int Ibyte2;
		b[0]=ADIdata[8];
		b[1]=ADIdata[7];
		b[2]=ADIdata[6];
		b[3]=0x00;
		s = byteToInt(b); // 成交檔數
		snl = s;

		// 揭示時間: 時5位元, 分6位元, 秒6位元
		h = (ADIdata[9] >> 3) & 0x1F;
		// The hour is the top five bits of byte 9. The minutes are its low three bits followed by
		// the top three bits of byte 10, and the seconds are the low five bits of byte 10 followed
		// by the top bit of byte 11. For example, 0x6A 0xC6 0x00 gives 13:22:12, stored as 132212.
		m = ((ADIdata[9] & 7) << 3) + ((ADIdata[10] >> 5) & 7);
		sec = ((ADIdata[10] & 0x1F) << 1) + ((ADIdata[11] >> 7) & 1);

		int First = 1;
		vi = 0;
		basep = 0;
		pos = 12;
		rcv_item = 0;

		int dataLen = ADIdata[2]&0x00FF;
		while (pos <= dataLen) {

			Figure = ADIdata[pos];
			Ft[rcv_item] = Figure;
			fmt = (byte) (Figure & 0xC0);
			pos++;

			if ((Figure & 0x0F) != 0x0E) { // 現量沒有價格欄位
				// 價格
				if (fmt == 0x00) {
					b[0]=(byte) (ADIdata[pos] & 0x7F);
					b[1]=0x00;
					b[2]=0x00;
					b[3]=0x00;
					Ibyte2=byteToInt(b);
					if ((ADIdata[pos] & 0x80) == 0x80 && First == 0) // 負差額
						vi = basep - Ibyte2;
					else
						vi = basep + Ibyte2;
					pos++;
				} else if (fmt == 0x40) {
					b[1]=ADIdata[pos];
					b[0]=ADIdata[pos+1];
					b[2]=0x00;
					b[3]=0x00;
					Ibyte=byteToInt(b);
					b[0]=(byte) (ADIdata[pos+2] & 0x7F);
					b[1]=0x00;
					b[2]=0x00;
					b[3]=0x00;
					Ibyte2=byteToInt(b);
					vi = Ibyte * 100 + Ibyte2;
					pos += 3;
				} else if (fmt == (byte)0x80) {
					tb=ADIdata[pos];
					pos++;
					if (tb == (byte) 0x80) {
						vi = 0;
					} else {
						b[0]=(byte) (tb & 0x7F);
						b[1]=0x00;
						b[2]=0x00;
						b[3]=0x00;
						Ibyte2=byteToInt(b);
						if ((tb & 0x80) == 0x80 && First == 0) // 負差額
							vi = basep - Ibyte2 * 100;
						else
							vi = basep + Ibyte2 * 100;
					}
				} else {
					b[0]=ADIdata[pos];
					b[1]=0x00;
					b[2]=0x00;
					b[3]=0x00;
					Ibyte=byteToInt(b);
					b[0]=(byte) (ADIdata[pos+1] & 0x7F);
					b[1]=0x00;
					b[2]=0x00;
					b[3]=0x00;
					Ibyte2=byteToInt(b);
					if ((ADIdata[pos+1] & 0x80) == 0x80 && First == 0) // 負差額
						vi = basep - (Ibyte * 100 + Ibyte2);
					else
						vi = basep + (Ibyte * 100 + Ibyte2);
					pos += 2;
				}
			}
			Vp[rcv_item] = vi;

			if (First == 1 && vi != 0) {
				First = 0;
				basep = vi;
			}

			// 數量
			fmt = (byte) (Figure & 0x30);

			if (fmt == 0x00) {
				b[0]=ADIdata[pos];
				b[1]=0x00;
				b[2]=0x00;
				b[3]=0x00;
				pos++;
			} else if (fmt == 0x10) {
				b[0]=ADIdata[pos+1];
				b[1]=ADIdata[pos];
				b[2]=0x00;
				b[3]=0x00;
				pos += 2;
			} else if (fmt == 0x20) {
				b[0]=ADIdata[pos+2];
				b[1]=ADIdata[pos+1];
				b[2]=ADIdata[pos];
				b[3]=0x00;
				pos += 3;
			} else {
				b[0]=ADIdata[pos+3];
				b[1]=ADIdata[pos+2];
				b[2]=ADIdata[pos+1];
				b[3]=ADIdata[pos];
				pos += 4;
			}
			Vv[rcv_item] = byteToInt(b);
			rcv_item++;
		}

		for (int i = 0; i < rcv_item; i++) {
			vi = Vp[i];
			vv = Vv[i];
			int n = Ft[i] & 0x0F;

			if (n< 0x0C) { // 比 買賣量類別小

				if (s == 1) {
					open[dd] = vi; // 開盤價, 第一筆
				}

				if (vol[dd] < vv) {// 總量欄位最大, 才有現量揭示
					if (vi > high[dd])
						high[dd] = vi;
					if (vi < low[dd]||low[dd]==0)
						low[dd] = vi;
					vol[dd] = vv;
				}
				vol[dd] = vv;
				deal[dd] = vi;
				yesp = vi;
				upp = vv;
				dnp = dd;
			}

			switch (n) {
				case 0x01: // 開盤價
				case 0x05:
				case 0x09:
					open[dd] = vi;
					break;
				case 0x02: // 最高價
				case 0x06:
				case 0x0A:
					high[dd] = vi;
					break;
				case 0x03: // 最低價
				case 0x07:
				case 0x0B:
					low[dd] = vi;
					break;
				case 0x0C: // 買價
					buy[dd] = vi;
					buyvol[dd] = vv;
					if(dd == tkid) {
						b5s5[0][0]=buy[dd];
						b5s5[0][1]=buyvol[dd];
					}
					break;
				case 0x0D: // 賣價
					sell[dd] = vi;
					sellvol[dd] = vv;
					if(dd == tkid) {
						b5s5[5][0]=sell[dd];
						b5s5[5][1]=sellvol[dd];
					}
					break;
				case 0x0E: // 成交價/現量
					nowvol[dd] = vv;
				
					// 填入逐筆值
					if (dd == tkid && snl > 0) {
						if(snl>tick.length) snl=tick.length;
						tick[snl-1][0] = h * 10000 + m * 100 + sec; // 揭示時間
						tick[snl-1][1] = buy[dd]; // 買價
						tick[snl-1][2] = sell[dd]; // 賣價
						tick[snl-1][3] = deal[dd]; // 成交價
						tick[snl-1][4] = nowvol[dd]; // 量
						tkin = snl;
					}
					break;
			}
		}
	}

	// Type-3B 逐筆資料
	// hibit = 0:伺服器無調整時間, 1:伺服器有調整時間
	public static void ProcessType3B(int hibit) {
		int h, m, s, sec, rcv_item, pos;
		int vi, v1, v2, basep;
		byte	Figure;
		byte	fmt;
		byte	tb;
		byte []b=new byte[24]; 
		int []Vp = new int[64];
		int []Vv = new int[64];
		int []Vb = new int[64];
		int []Vs = new int[64];
		int []Vt = new int[64];
		
		b[0]=ADIdata[4];
		b[1]=ADIdata[3];
		b[2]=0x00;
		b[3]=0x00;
		TVStockId = byteToInt(b);      // 股票代號
		if (TVStockId > MaxStockNum)  // 股票代號 > 最大值
			return;
		int dd = TVStockId - 1;
		dnp = dd;

		int Ibyte;
		int Ibyte2;
		b[0]=ADIdata[7];
		b[1]=ADIdata[6];
		b[2]=0x00;
		b[3]=0x00;
		// Two-byte starting sequence, so s + i stays below 65600. Every row fits in tick without a
		// cap.
		s = byteToInt(b); // 成交檔數

		int First = 1;
		vi = 0;
		basep = 0;
		pos = 8;
		rcv_item = 0;

		int dataLen = ADIdata[2]&0x00FF;
		while (pos <= dataLen) {

			// 處理時間
			h = (ADIdata[pos] >> 4) & 7;
			// Each trade carries its own time, decoded with the same hibit hour rule as
			// ProcessTypeS1.
			if (hibit == 0) {
				h = 9 + h; // 國內時間
			} else {
				if (h <= 5)
					h = 17 + h; // 伺服時間
				else
					h = 1 + h; // 伺服時間
			}
			m = ((ADIdata[pos] & 15) << 2) + ((ADIdata[pos+1] >> 6) & 3);
			sec = ADIdata[pos+1] & 63;

			Vt[rcv_item] = h * 10000 + m * 100 + sec; // 揭示時間
			pos+=2;

			Figure = ADIdata[pos];
			fmt = (byte) (Figure & 0xC0);
			pos++;

			// 價格
			if (fmt == 0x00) {
				b[0]=(byte) (ADIdata[pos] & 0x7F);
				b[1]=0x00;
				b[2]=0x00;
				b[3]=0x00;
				Ibyte2=byteToInt(b);
				if ((ADIdata[pos] & 0x80) == 0x80 && First == 0) // 負差額
					vi = basep - Ibyte2;
				else
					vi = basep + Ibyte2;
				pos++;
			} else if (fmt == 0x40) {
				b[1]=ADIdata[pos];
				b[0]=ADIdata[pos+1];
				b[2]=0x00;
				b[3]=0x00;
				Ibyte=byteToInt(b);
				b[0]=(byte) (ADIdata[pos+2] & 0x7F);
				b[1]=0x00;
				b[2]=0x00;
				b[3]=0x00;
				Ibyte2=byteToInt(b);
				vi = Ibyte * 100 + Ibyte2;
				pos += 3;
			} else if (fmt == (byte)0x80) {
				tb=ADIdata[pos];
				pos++;
				if (tb == (byte) 0x80) {
					vi = 0;
				} else {
					b[0]=(byte) (tb & 0x7F);
					b[1]=0x00;
					b[2]=0x00;
					b[3]=0x00;
					Ibyte2=byteToInt(b);
					if ((tb & 0x80) == 0x80 && First == 0) // 負差額
						vi = basep - Ibyte2 * 100;
					else
						vi = basep + Ibyte2 * 100;
				}
			} else {
				b[0]=ADIdata[pos];
				b[1]=0x00;
				b[2]=0x00;
				b[3]=0x00;
				Ibyte=byteToInt(b);
				b[0]=(byte) (ADIdata[pos+1] & 0x7F);
				b[1]=0x00;
				b[2]=0x00;
				b[3]=0x00;
				Ibyte2=byteToInt(b);
				if ((ADIdata[pos+1] & 0x80) == 0x80 && First == 0) // 負差額
					vi = basep - (Ibyte * 100 + Ibyte2);
				else
					vi = basep + (Ibyte * 100 + Ibyte2);
				pos+= 2;
			}
			Vp[rcv_item] = vi;

			if (First == 1 && vi != 0) {
				First = 0;
				basep = vi;
			}

			// 數量
			fmt = (byte) (Figure & 0x30);

			if (fmt == 0x00) {
				b[0]=ADIdata[pos];
				b[1]=0x00;
				b[2]=0x00;
				b[3]=0x00;
				pos++;
			} else if (fmt == 0x10) {
				b[0]=ADIdata[pos+1];
				b[1]=ADIdata[pos];
				b[2]=0x00;
				b[3]=0x00;
				pos += 2;
			} else if (fmt == 0x20) {
				b[0]=ADIdata[pos+2];
				b[1]=ADIdata[pos+1];
				b[2]=ADIdata[pos];
				b[3]=0x00;
				pos += 3;
			} else {
				b[0]=ADIdata[pos+3];
				b[1]=ADIdata[pos+2];
				b[2]=ADIdata[pos+1];
				b[3]=ADIdata[pos];
				pos += 4;
			}
			Vv[rcv_item] = byteToInt(b);
			
			// 買價 (成交價減差額)
			if((Figure & 2)==0) {
				// A one-byte offset of 0xFF means no bid and stores 0. Otherwise the bid is the
				// trade price minus the offset. For example, price 2550 and byte 0x05 give 2545.
				if (ADIdata[pos] == (byte) 0xFF) {
					v1 = 0;
				} else {
					b[0]=ADIdata[pos];
					b[1]=0x00;
					b[2]=0x00;
					b[3]=0x00;
					Ibyte2=byteToInt(b);
					v1 = vi - Ibyte2;
				}
				pos ++;
			} else {
				b[0]=ADIdata[pos+1];
				b[1]=ADIdata[pos];
				b[2]=0x00;
				b[3]=0x00;
				Ibyte2=byteToInt(b);
				v1 = vi - Ibyte2;
				pos += 2;
			}
			Vb[rcv_item] = v1;
			
			// 賣價 (成交價加差額)
			if((Figure & 1)==0) {
				// The ask is the trade price plus the offset. For example, price 2550 and byte
				// 0x0A give 2560, and 0xFF again stores 0.
				if(ADIdata[pos] == (byte)0xFF) {
					v2 = 0;
				} else {
					b[0]=ADIdata[pos];
					b[1]=0x00;
					b[2]=0x00;
					b[3]=0x00;
					Ibyte2=byteToInt(b);
					v2 = vi + Ibyte2;
				}
				pos++;
			} else {
				b[0]=ADIdata[pos+1];
				b[1]=ADIdata[pos];
				b[2]=0x00;
				b[3]=0x00;
				Ibyte2=byteToInt(b);
				v2 = vi + Ibyte2;
				pos += 2;
			}
			Vs[rcv_item] = v2;

			rcv_item++;
		}

		// 填入逐筆值
		if (dd == tkid) {
			// The trades are parsed for every product but are written to tick only for the watched
			// product. Row s + i - 1 receives item i.
			for (int i = 0; i < rcv_item; i++)
			{
				// Skips sequence numbers below 1, which would give a negative row.
				if (s + i < 1)
					continue;
				tick[s + i - 1][0] = Vt[i];  // 揭示時間
				tick[s + i - 1][1] = Vb[i];  // 買價
				tick[s + i - 1][2] = Vs[i];  // 賣價
				tick[s + i - 1][3] = Vp[i];  // 成交
				tick[s + i - 1][4] = Vv[i];  // 量
				if (tkin < s + i)
					tkin = s + i;
			}
		}

	}


	// Type-3C 揭示訊息
	public static void ProcessType3C() {
		int rcv_item, pos;
		int vi, basep;
		byte	Figure;
		byte	fmt;
		byte	tb;
		byte []Ft=new byte[64];
		byte []b=new byte[24]; 
		int []Vp = new int[64];
		int []Vv = new int[64];
		
		b[0]=ADIdata[4];
		b[1]=ADIdata[3];
		b[2]=0x00;
		b[3]=0x00;
		TVStockId = byteToInt(b);      // 股票代號
		if (TVStockId > MaxStockNum)  // 股票代號 > 最大值
			return;
		int dd = TVStockId - 1;

		int Ibyte;
		int Ibyte2;

		int First = 1;
		vi = 0;
		basep = 0;
		pos = 6;
		rcv_item = 0;

		int dataLen = ADIdata[2]&0x00FF;
		while (pos <= dataLen) {
			Figure = ADIdata[pos];
			Ft[rcv_item] = Figure;
			fmt = (byte) (Figure & 0xC0);
			pos++;

			// 價格
			if (fmt == 0x00) {
				b[0]=(byte) (ADIdata[pos] & 0x7F);
				b[1]=0x00;
				b[2]=0x00;
				b[3]=0x00;
				Ibyte2=byteToInt(b);
				if ((ADIdata[pos] & 0x80) == 0x80 && First == 0) // 負差額
					vi = basep - Ibyte2;
				else
					vi = basep + Ibyte2;
				pos++;
			} else if (fmt == 0x40) {
				b[1]=ADIdata[pos];
				b[0]=ADIdata[pos+1];
				b[2]=0x00;
				b[3]=0x00;
				Ibyte=byteToInt(b);
				b[0]=(byte) (ADIdata[pos+2] & 0x7F);
				b[1]=0x00;
				b[2]=0x00;
				b[3]=0x00;
				Ibyte2=byteToInt(b);
				vi = Ibyte * 100 + Ibyte2;
				pos += 3;
			} else if (fmt == (byte)0x80) {
				tb=ADIdata[pos];
				pos++;
				if (tb == (byte) 0x80) {
					vi = 0;
				} else {
					b[0]=(byte) (tb & 0x7F);
					b[1]=0x00;
					b[2]=0x00;
					b[3]=0x00;
					Ibyte2=byteToInt(b);
					if ((tb & 0x80) == 0x80 && First == 0) // 負差額
						vi = basep - Ibyte2 * 100;
					else
						vi = basep + Ibyte2 * 100;
				}
			} else {
				b[0]=ADIdata[pos];
				b[1]=0x00;
				b[2]=0x00;
				b[3]=0x00;
				Ibyte=byteToInt(b);
				b[0]=(byte) (ADIdata[pos+1] & 0x7F);
				b[1]=0x00;
				b[2]=0x00;
				b[3]=0x00;
				Ibyte2=byteToInt(b);
				if ((ADIdata[pos+1] & 0x80) == 0x80 && First == 0) // 負差額
					vi = basep - (Ibyte * 100 + Ibyte2);
				else
					vi = basep + (Ibyte * 100 + Ibyte2);
				pos+= 2;
			}
			Vp[rcv_item] = vi;

			if (First == 1 && vi != 0) {
				First = 0;
				basep = vi;
			}

			// 數量
			fmt = (byte) (Figure & 0x30);

			if (fmt == 0x00) {
				b[0]=ADIdata[pos];
				b[1]=0x00;
				b[2]=0x00;
				b[3]=0x00;
				pos++;
			} else if (fmt == 0x10) {
				b[0]=ADIdata[pos+1];
				b[1]=ADIdata[pos];
				b[2]=0x00;
				b[3]=0x00;
				pos += 2;
			} else if (fmt == 0x20) {
				b[0]=ADIdata[pos+2];
				b[1]=ADIdata[pos+1];
				b[2]=ADIdata[pos];
				b[3]=0x00;
				pos += 3;
			} else {
				b[0]=ADIdata[pos+3];
				b[1]=ADIdata[pos+2];
				b[2]=ADIdata[pos+1];
				b[3]=ADIdata[pos];
				pos += 4;
			}
			Vv[rcv_item] = byteToInt(b);
			rcv_item++;
		}

		// 找出揭示類型
		if (dd == tkid) {
			// Clears the deeper levels first, so levels missing from this frame do not keep older
			// values; rows 0 and 5 are kept.
			clrb4s4();
			for (int i = 0; i < rcv_item; i++) {
				int n = Ft[i] & 0x0F;
				// Field codes 0 to 7 go to rows 1 to 8 and codes 8 to 15 go to rows 6 to 13, so
				// some codes share rows and the later item wins.
				if (n > 7) {
					b5s5[n - 2][0]= Vp[i];
					b5s5[n - 2][1]= Vv[i];
				} else {
					b5s5[n + 1][0]= Vp[i];
					b5s5[n + 1][1]= Vv[i];
				}
			}
		}
	}
	
	// Type-3F 逐筆資料
	// hibit = 0:伺服器無調整時間, 1:伺服器有調整時間
	public static void ProcessType3F(int hibit) {
		int h, m, s, sec;
		int v1, v2, basep;
		byte	Figure;
		byte	fmt;
		byte	tb;
		byte []b=new byte[24]; 
		int []Vp = new int[64];
		int []Vv = new int[64];
		int []Vb = new int[64];
		int []Vs = new int[64];
		int []Vt = new int[64];
		
		b[0]=ADIdata[4];
		b[1]=ADIdata[3];
		b[2]=0x00;
		b[3]=0x00;
		TVStockId = byteToInt(b);      // 股票代號
		if (TVStockId > MaxStockNum)  // 股票代號 > 最大值
			return;
		int dd = TVStockId - 1;
		dnp = dd;

		int Ibyte;
		int Ibyte2;
		b[0]=ADIdata[8];
		b[1]=ADIdata[7];
		b[2]=ADIdata[6];
		b[3]=0x00;
		
		int First = 1;
		int vi = 0;
		basep = 0;

		int dataLen = ADIdata[2]&0x00FF;
		s = byteToInt(b); // 成交檔數
		int snl;
		int rcv_item = 0;
		int pos=9;
		while (pos <= dataLen) {
			
			// 處理時間
			h = (ADIdata[pos] >> 4) & 7;
			if (hibit == 0) {
				h = 9 + h; // 國內時間
			} else {
				if (h <= 5)
					h = 17 + h; // 伺服時間
				else
					h = 1 + h; // 伺服時間
			}
			m = ((ADIdata[pos] & 15) << 2) + ((ADIdata[pos+1] >> 6) & 3);
			sec = ADIdata[pos+1] & 63;
			Vt[rcv_item] = h * 10000 + m * 100 + sec;
			pos+=2;
			
			Figure = ADIdata[pos];
			fmt = (byte) (Figure & 0xC0);
			pos++;

			// 價格
			if (fmt == 0x00) {
				b[0]=(byte) (ADIdata[pos] & 0x7F);
				b[1]=0x00;
				b[2]=0x00;
				b[3]=0x00;
				Ibyte2=byteToInt(b);
				if ((ADIdata[pos] & 0x80) == 0x80 && First == 0) // 負差額
					vi = basep - Ibyte2;
				else
					vi = basep + Ibyte2;
				pos++;
			} else if (fmt == 0x40) {
				b[1]=ADIdata[pos];
				b[0]=ADIdata[pos+1];
				b[2]=0x00;
				b[3]=0x00;
				Ibyte=byteToInt(b);
				b[0]=(byte) (ADIdata[pos+2] & 0x7F);
				b[1]=0x00;
				b[2]=0x00;
				b[3]=0x00;
				Ibyte2=byteToInt(b);
				vi = Ibyte * 100 + Ibyte2;
				pos += 3;
			} else if (fmt == (byte)0x80) {
				tb=ADIdata[pos];
				pos++;
				if (tb == (byte) 0x80) {
					vi = 0;
				} else {
					b[0]=(byte) (tb & 0x7F);
					b[1]=0x00;
					b[2]=0x00;
					b[3]=0x00;
					Ibyte2=byteToInt(b);
					if ((tb & 0x80) == 0x80 && First == 0) // 負差額
						vi = basep - Ibyte2 * 100;
					else
						vi = basep + Ibyte2 * 100;
				}
			} else {
				b[0]=ADIdata[pos];
				b[1]=0x00;
				b[2]=0x00;
				b[3]=0x00;
				Ibyte=byteToInt(b);
				b[0]=(byte) (ADIdata[pos+1] & 0x7F);
				b[1]=0x00;
				b[2]=0x00;
				b[3]=0x00;
				Ibyte2=byteToInt(b);
				if ((ADIdata[pos+1] & 0x80) == 0x80 && First == 0) // 負差額
					vi = basep - (Ibyte * 100 + Ibyte2);
				else
					vi = basep + (Ibyte * 100 + Ibyte2);
				pos += 2;
			}
			Vp[rcv_item] = vi;

			if (First == 1 && vi != 0) {
				First = 0;
				basep = vi;
			}

			// 數量
			fmt = (byte) (Figure & 0x30);

			if (fmt == 0x00) {
				b[0]=ADIdata[pos];
				b[1]=0x00;
				b[2]=0x00;
				b[3]=0x00;
				pos++;
			} else if (fmt == 0x10) {
				b[0]=ADIdata[pos+1];
				b[1]=ADIdata[pos];
				b[2]=0x00;
				b[3]=0x00;
				pos += 2;
			} else if (fmt == 0x20) {
				b[0]=ADIdata[pos+2];
				b[1]=ADIdata[pos+1];
				b[2]=ADIdata[pos];
				b[3]=0x00;
				pos += 3;
			} else {
				b[0]=ADIdata[pos+3];
				b[1]=ADIdata[pos+2];
				b[2]=ADIdata[pos+1];
				b[3]=ADIdata[pos];
				pos += 4;
			}
			Vv[rcv_item] = byteToInt(b);

			// 買價 (成交價減差額)
			if((Figure & 2)==0) {
				if (ADIdata[pos] == (byte) 0xFF) {
					v1 = 0;
				} else {
					b[0]=ADIdata[pos];
					b[1]=0x00;
					b[2]=0x00;
					b[3]=0x00;
					Ibyte=byteToInt(b);
					v1 = vi - Ibyte;
				}
				pos ++;
			} else {
				b[0]=ADIdata[pos+1];
				b[1]=ADIdata[pos];
				b[2]=0x00;
				b[3]=0x00;
				Ibyte=byteToInt(b);
				v1 = vi - Ibyte;
				pos += 2;
			}
			Vb[rcv_item] = v1;
			
			// 賣價 (成交價加差額)
			if((Figure & 1)==0) {
				if(ADIdata[pos] == (byte)0xFF) {
					v2 = 0;
				} else {
					b[0]=ADIdata[pos];
					b[1]=0x00;
					b[2]=0x00;
					b[3]=0x00;
					Ibyte=byteToInt(b);
					v2 = vi + Ibyte;
				}
				pos++;
			} else {
				b[0]=ADIdata[pos+1];
				b[1]=ADIdata[pos];
				b[2]=0x00;
				b[3]=0x00;
				Ibyte=byteToInt(b);
				v2 = vi + Ibyte;
				pos += 2;
			}
			Vs[rcv_item] = v2;
			rcv_item++;
		}

		// 填入逐筆值
		if (dd == tkid) {
			for (int i = 0; i < rcv_item; i++) {
				snl = s + i;
				if (snl < 1)
					continue;
				// A three-byte sequence can go past the table, so such trades are written over the
				// last row instead.
				if(snl>tick.length) snl=tick.length; // 系統存不了
				tick[snl-1][0] = Vt[i]; // 揭示時間
				tick[snl-1][1] = Vb[i]; // 買價
				tick[snl-1][2] = Vs[i]; // 賣價
				tick[snl-1][3] = Vp[i]; // 成交價
				tick[snl-1][4] = Vv[i]; // 量
				if (tkin < snl)
					tkin = snl;
			}
		}

	}
	
	// Type-SB 逐筆資料
	public static void ProcessTypeSB() {
		int h, m, s, sec;
		int v1, v2, basep;
		byte	Figure;
		byte	fmt;
		byte	tb;
		byte []b=new byte[24]; 
		int []Vp = new int[64];
		int []Vv = new int[64];
		int []Vb = new int[64];
		int []Vs = new int[64];
		int []Vt = new int[64];

		b[0]=ADIdata[4];
		b[1]=ADIdata[3];
		b[2]=0x00;
		b[3]=0x00;
		TVStockId = byteToInt(b);      // 股票代號
		if (TVStockId > MaxStockNum)  // 股票代號 > 最大值
			return;
		int dd = TVStockId - 1;
		dnp = dd;

		int Ibyte;
		int Ibyte2;
		b[0]=ADIdata[8];
		b[1]=ADIdata[7];
		b[2]=ADIdata[6];
		b[3]=0x00;

		int First = 1;
		int vi = 0;
		basep = 0;

		int dataLen = ADIdata[2]&0x00FF;
		s = byteToInt(b); // 成交檔數

		int rcv_item = 0;
		int snl;
		int pos = 9;
		while (pos <= dataLen) {
			// 處理時間 (每筆自己的時間)
			h = (ADIdata[pos] >> 3) & 0x1F;
			// Time bits are split the same way as in ProcessTypeSA, but they start at the item's
			// own pos.
			m = ((ADIdata[pos] & 7) << 3) + ((ADIdata[pos + 1] >> 5) & 7);
			sec = ((ADIdata[pos + 1] & 0x1F) << 1) + ((ADIdata[pos + 2] >> 7) & 1);
			Vt[rcv_item] = h * 10000 + m * 100 + sec;
			pos+=3;

			Figure = ADIdata[pos];
			fmt = (byte)(Figure & 0xC0);
			pos++;

			// 價格
			if (fmt == 0x00) {
				b[0] = (byte)(ADIdata[pos] & 0x7F);
				b[1] = 0x00;
				b[2] = 0x00;
				b[3] = 0x00;
				Ibyte2 = byteToInt(b);
		
				if ((ADIdata[pos] & 0x80) == 0x80 && First == 0) // 負差額
					vi = basep - Ibyte2;
				else
					vi = basep + Ibyte2;
				pos++;
			} else if (fmt == 0x40) {
				b[1] = ADIdata[pos];
				b[0] = ADIdata[pos + 1];
				b[2] = 0x00;
				b[3] = 0x00;
				Ibyte = byteToInt(b);
				b[0] = (byte)(ADIdata[pos + 2] & 0x7F);
				b[1] = 0x00;
				b[2] = 0x00;
				b[3] = 0x00;
				Ibyte2 = byteToInt(b);
				vi = Ibyte * 100 + Ibyte2;
				pos += 3;
			} else if (fmt == (byte)0x80) {
				tb = ADIdata[pos];
				pos++;
				if (tb == (byte)0x80) {
					vi = 0;
				} else {
					b[0] = (byte)(tb & 0x7F);
					b[1] = 0x00;
					b[2] = 0x00;
					b[3] = 0x00;
					Ibyte2 = byteToInt(b);
					if ((tb & 0x80) == 0x80 && First == 0) // 負差額
						vi = basep - Ibyte2 * 100;
					else
						vi = basep + Ibyte2 * 100;
				}
			} else {
				b[0] = ADIdata[pos];
				b[1] = 0x00;
				b[2] = 0x00;
				b[3] = 0x00;
				Ibyte = byteToInt(b);
				b[0] = (byte)(ADIdata[pos + 1]&0x7F);
				b[1] = 0x00;
				b[2] = 0x00;
				b[3] = 0x00;
				Ibyte2 = byteToInt(b);
				if ((ADIdata[pos + 1]& 0x80) == 0x80  && First == 0) // 負差額
					vi = basep - (Ibyte * 100 + Ibyte2);
				else
					vi = basep + (Ibyte * 100 + Ibyte2);
		
				pos += 2;
			}
			Vp[rcv_item] = vi;

			if (First == 1 && vi != 0) {
				First = 0;
				basep = vi;
			}

			// 數量
			fmt = (byte)(Figure & 0x30);

			if (fmt==0x00) {
				b[0] = ADIdata[pos];
				b[1] = 0x00;
				b[2] = 0x00;
				b[3] = 0x00;
				pos++;
			} else if (fmt== 0x10) {
				b[0] = ADIdata[pos+1];
				b[1] = ADIdata[pos];
				b[2] = 0x00;
				b[3] = 0x00;
				pos += 2;
			} else if (fmt== 0x20) { 
				b[0] = ADIdata[pos+2];
				b[1] = ADIdata[pos+1];
				b[2] = ADIdata[pos];
				b[3] = 0x00;
				pos += 3;
			} else {
				b[0] = ADIdata[pos+3];
				b[1] = ADIdata[pos+2];
				b[2] = ADIdata[pos+1];
				b[3] = ADIdata[pos];
				pos += 4;
			}
			Vv[rcv_item] = byteToInt(b);
			
			// 買價 (成交價減差額)
			if((Figure & 2)==0) {
				if(ADIdata[pos] == (byte)0xFF) {
					v1 = 0;
				} else {
					b[0] = ADIdata[pos];
					b[1] = 0x00;
					b[2] = 0x00;
					b[3] = 0x00;
					Ibyte2 = byteToInt(b);
					v1 = vi - Ibyte2;
				}
				pos ++;
			} else {
				b[0] = ADIdata[pos+1];
				b[1] = ADIdata[pos];
				b[2] = 0x00;
				b[3] = 0x00;
				Ibyte2 = byteToInt(b);
				v1 = vi - Ibyte2;
				pos += 2;
			}
			Vb[rcv_item] = v1;
			
			// 賣價 (成交價加差額)
			if((Figure & 1)==0) {
				if(ADIdata[pos] == (byte)0xFF) {
					v2 = 0;
				} else {
					b[0] = ADIdata[pos];
					b[1] = 0x00;
					b[2] = 0x00;
					b[3] = 0x00;
					Ibyte2 = byteToInt(b);
					v2 = vi + Ibyte2;
				}
				pos++;
			} else {
				b[0] = ADIdata[pos+1];
				b[1] = ADIdata[pos];
				b[2] = 0x00;
				b[3] = 0x00;
				Ibyte2 = byteToInt(b);
				v2 = vi + Ibyte2;
				pos += 2;
			}
			Vs[rcv_item] = v2;
			rcv_item++;
		}

		// 填入逐筆值
		if (dd == tkid) {
			for (int i = 0; i < rcv_item; i++) {
				snl = s + i;
				if (snl < 1)
					continue;
				if(snl>tick.length) snl=tick.length; // 系統存不了
				tick[snl-1][0] = Vt[i]; // 揭示時間
				tick[snl-1][1] = Vb[i]; // 買價
				tick[snl-1][2] = Vs[i]; // 賣價
				tick[snl-1][3] = Vp[i]; // 成交價
				tick[snl-1][4] = Vv[i]; // 量
				if (tkin < snl)
					tkin = snl;
			}
		}

	}

	// Type-SK 線圖資料
	public static void ProcessTypeSK() {
		int rcv_item;
		byte []b=new byte[24]; 
		int []Vp = new int[64];

		// 股票代號
		b[0] = ADIdata[4];
		b[1] = ADIdata[3];
		b[2] = 0x00;
		b[3] = 0x00;
		TVStockId = byteToInt(b);
		if (TVStockId > MaxStockNum) // 股票代號 > 最大值
			return;
		int dd = TVStockId - 1;
		
		// 成交日期 (未使用)
		b[0] = ADIdata[6];
		b[1] = ADIdata[5];
		b[2] = 0x00;
		b[3] = 0x00;
		byteToInt(b);
		
		// 交易序號
		b[0] = ADIdata[8];
		b[1] = ADIdata[7];
		b[2] = 0x00;
		b[3] = 0x00;
		// The one-based row of fdat that this frame fills.
		int row = byteToInt(b);
				
		// Read but not used by this decoder.
		byte ds = ADIdata[9];       // 試撮記號
		
		int pos = 10;
		rcv_item = 0;
		int dataLen = ADIdata[2]&0x00FF;

		while (pos <= dataLen) {
			// The chart values are little-endian, with ADIdata[pos] as the lowest byte, unlike the
			// big-endian header fields.
			b[0]= ADIdata[pos];
			b[1]= ADIdata[pos + 1];
			b[2]= ADIdata[pos + 2];
			b[3]= ADIdata[pos + 3];
			pos += 4;
			Vp[rcv_item] = byteToInt(b);    	// 指數(K值)
			rcv_item++;
		}
		
		// Values are stored only for the chart product in fkid, and only when the row is between 1
		// and 2048.
		if (dd == fkid) {
			for (int i = 0; i < rcv_item; i++) {
				if(row>0 && row<=fdat.length) {
					if(i==0) { // 日期
						// The first value is treated as unsigned and split in two. For example,
						// 1234567 gives 4567 in column 0, and 123 plus 19860000 in column 6.
						long vd = Vp[0] & 0xFFFFFFFFL;
						fdat[row - 1][0] = (int)(vd % 10000);
						fdat[row - 1][6] = (int)(vd / 10000)+19860000;
					} else {
						fdat[row - 1][i] = Vp[i];
					}
				}
			}
			// fkin is set even when row is out of range and nothing was stored.
			fkin = row;
		}
	}

	// Type-W 搜尋結果
	public static void ProcessTypeSW() {
		int rcv_item;
		int vv;
		byte []b=new byte[24]; 
		int []Vv = new int[64];
		
		int pos = 3;
	    rcv_item = 0;
	    int dataLen = ADIdata[2]&0x00FF;
	    while (pos <= dataLen) {

	      b[0] = ADIdata[pos];
	      b[1] = ADIdata[pos + 1];
	      b[2] = 0x00;
	      b[3] = 0x00;
	      vv = byteToInt(b);
	      Vv[rcv_item] = vv;
	      pos += 2;
	      rcv_item++;
	    }

	    for (int i = 0; i < rcv_item; i++) {
	      vv = Vv[i];
	      serchList.add(vv);
	    }
	}
	
	/**
	 * Sends "rSSF" followed by the character at code now + 48; for example, now = 3 gives "rSSF3".
	 * Flag 2 clears tick, b5s5 and fdat when the request goes out.
	 */
	public static void bSendReqS(int now) {
		sReq=0;
		Req=String.format("rSSF%c",now+48);
		sReq = 2;
	}
	
	// Type-S0 昨收/漲停/跌停
	public static void ProcessTypeS0() {
		int vu, vd, vv;
		int pos;
		byte	Figure;
		byte	tb;
		byte []b=new byte[24]; 
		
		int Ibyte2;
		b[0]=ADIdata[4];
		b[1]=ADIdata[3];
		b[2]=0x00;
		b[3]=0x00;
		TVStockId = byteToInt(b); // 股票代號
		if (TVStockId < 1 || TVStockId > MaxStockNum)
			return;

		int Ibyte;
		Figure = ADIdata[6];
		// 昨收
		if ((Figure&0xC0) == 0x00) {
			// For the previous close, 0x00 is one hundredths byte, 0x40 is two big-endian whole
			// bytes plus hundredths, 0x80 is one whole-unit byte, and 0xC0 is a whole byte plus a
			// hundredths byte.
			b[0]=(byte)(ADIdata[7]&0x7F);
			b[1]=0x00;
			b[2]=0x00;
			b[3]=0x00;
			Ibyte2=byteToInt(b);
			Ibyte = 0;
			pos = 8;
		} else if ((Figure&0xC0) == 0x40) {
			b[1]=ADIdata[7];
			b[0]=ADIdata[8];
			b[2]=0x00;
			b[3]=0x00;
			Ibyte=byteToInt(b);
			b[0]=(byte)(ADIdata[9]&0x7F);
			b[1]=0x00;
			b[2]=0x00;
			b[3]=0x00;
			Ibyte2=byteToInt(b);
			pos = 10;
		} else if((Figure&0xC0) == 0x80) {
			b[0]=ADIdata[7];
			b[1]=0x00;
			b[2]=0x00;
			b[3]=0x00;
			Ibyte=byteToInt(b);
			Ibyte2 = 0;
			pos = 8;
		} else {
			b[0]=ADIdata[7];
			b[1]=0x00;
			b[2]=0x00;
			b[3]=0x00;
			Ibyte=byteToInt(b);
			b[0]=(byte)(ADIdata[8]&0x7F);
			b[1]=0x00;
			b[2]=0x00;
			b[3]=0x00;
			Ibyte2=byteToInt(b);
			pos = 9;
		}
		// For example, descriptor bits 0x80 with byte 7 = 0x19 give vu = 25*100 + 0 = 2500.
		vu = Ibyte * 100 + Ibyte2;

		// 漲停線
		if ((Figure & 0x30) == 0x00) {
			b[0]=(byte)(ADIdata[pos]&0x7F);
			b[1]=0x00;
			b[2]=0x00;
			b[3]=0x00;
			Ibyte2 = byteToInt(b);
			if ((ADIdata[pos] & 0x80) == 0x80)
				vv = vu - Ibyte2;
			else
				vv = vu + Ibyte2;
			pos++;
		} else if ((Figure & 0x30) == 0x10) {
			b[1]=ADIdata[pos];
			b[0]=ADIdata[pos + 1];
			b[2]=0x00;
			b[3]=0x00;
			Ibyte=byteToInt(b);
			b[0]=(byte)(ADIdata[pos + 2]&0x7F);
			b[1]=0x00;
			b[2]=0x00;
			b[3]=0x00;
			Ibyte2=byteToInt(b);
			vv = Ibyte * 100 + Ibyte2;
			pos += 3;
		} else if ((Figure & 0x30) == 0x20) {
			// A byte of 0x80 means 0; otherwise a delta in whole units. For example, 0x02 with vu
			// 2500 gives 2700.
			tb=ADIdata[pos];
			pos++;
			if (tb == (byte)0x80) {
				vv = 0;
			} else {
				b[0]=(byte)(tb&0x7F);
				b[1]=0x00;
				b[2]=0x00;
				b[3]=0x00;
				Ibyte2=byteToInt(b);
				if ((tb & 0x80) == 0x80) // 負差額
					vv = vu - Ibyte2 * 100;
				else
					vv = vu + Ibyte2 * 100;
			}
		} else { 
			b[0]=ADIdata[pos];
			b[1]=0x00;
			b[2]=0x00;
			b[3]=0x00;
			Ibyte=byteToInt(b);
			b[0]=(byte)(ADIdata[pos + 1]&0x7F);
			b[1]=0x00;
			b[2]=0x00;
			b[3]=0x00;
			Ibyte2=byteToInt(b);
			if ((ADIdata[pos + 1] & 0x80) == 0x80) // 負差額
				vv = vu - (Ibyte * 100 + Ibyte2);
			else
				vv = vu + (Ibyte * 100 + Ibyte2);
			pos += 2;
		}

		// 跌停線
		if ((Figure & 0x0C) == 0x00) {
			// The limit-down is the last field, so pos is no longer advanced. For example, format
			// 0x08 with byte 0x82 gives 2500 - 200 = 2300.
			b[0]=(byte)(ADIdata[pos]&0x7F);
			b[1]=0x00;
			b[2]=0x00;
			b[3]=0x00;
			Ibyte2 = byteToInt(b);
			if ((ADIdata[pos] & 0x80) == 0x80)
				vd = vu - Ibyte2;
			else
				vd = vu + Ibyte2;
		} else if ((Figure & 0x0C) == 0x04) {
			b[1]=ADIdata[pos];
			b[0]=ADIdata[pos + 1];
			b[2]=0x00;
			b[3]=0x00;
			Ibyte=byteToInt(b);
			b[0]=(byte)(ADIdata[pos + 2]&0x7F);
			b[1]=0x00;
			b[2]=0x00;
			b[3]=0x00;
			Ibyte2=byteToInt(b);
			vd = Ibyte * 100 + Ibyte2;
		} else if ((Figure & 0x0C) == 0x08) {
			tb=ADIdata[pos];
			if (tb == (byte)0x80) {
				vd = 0;
			} else {
				b[0]=(byte)(tb&0x7F);
				b[1]=0x00;
				b[2]=0x00;
				b[3]=0x00;
				Ibyte2=byteToInt(b);
				if ((tb & 0x80) == 0x80) // 負差額
					vd = vu - Ibyte2 * 100;
				else
					vd = vu + Ibyte2 * 100;
			}
		} else {
			b[0]=ADIdata[pos];
			b[1]=0x00;
			b[2]=0x00;
			b[3]=0x00;
			Ibyte=byteToInt(b);
			b[0]=(byte)(ADIdata[pos + 1]&0x7F);
			b[1]=0x00;
			b[2]=0x00;
			b[3]=0x00;
			Ibyte2=byteToInt(b);
			if ((ADIdata[pos + 1] & 0x80) == 0x80) // 負差額
				vd = vu - (Ibyte * 100 + Ibyte2);
			else
				vd = vu + (Ibyte * 100 + Ibyte2);
		}

		// All three are written together at the end, so nothing is stored for a rejected product
		// number.
		yes[TVStockId - 1] = vu;
		up[TVStockId - 1] = vv;
		dn[TVStockId - 1] = vd;
	}
	
	// Type-S5 文字訊息
	public static void ProcessTypeS5() {
		byte	C1;
		byte []b=new byte[24]; 
		int temp;
				
		b[0]=ADIdata[4];
		b[1]=ADIdata[3];
		b[2]=0x00;
		b[3]=0x00;
		TVStockId = byteToInt(b); // 股票代號
		if (TVStockId ==250) {
			b[0] = ADIdata[7];
			b[1] = ADIdata[6];
			b[2] = 0x00;
			b[3] = 0x00;
			temp = byteToInt(b);

			// When C1 is 0 and byte 9 is nonzero, a short message is copied from byte 12 into
			// s1byte, starting over. When C1 is 0 and byte 9 is 0, a long part is copied from byte
			// 12 into s2byte, starting over when temp is 1 and appending otherwise. When C1 is
			// nonzero, the part is copied from byte 9, starting over when C1 is 1.
			C1 = ADIdata[8];
			int i;
			int pos;
			if (C1 == 0) {
				pos = 12;
				if (ADIdata[9] != 0) {
					i = 0;
					s1c = 0;
				} else {
					if (temp == 1)
						s2c = 0;
					i = s2c;
				}
			} else {
				pos = 9;
				if (C1 == 1)
					s2c = 0;
				i = s2c;
			}

			int dataLen = ADIdata[2]&0x00FF;
			while (pos <= dataLen) {
				if (C1 == 0 && ADIdata[9] != 0) {
					// Copying stops one byte short of the buffer so the 0 terminator written after
					// the loop always fits; the extra bytes are dropped.
					if (i < s1byte.length - 1) {
						s1byte[i] = ADIdata[pos];
						i++;
					}
				} else {
					if (i < s2byte.length - 1) {
						s2byte[i] = ADIdata[pos];
						i++;
					}
				}
				pos++;
			}

			if (C1 == 0 && ADIdata[9] != 0) {
				s1c = i;
				s1byte[s1c] = '\0';
				// Any failure in parsing uria, getting the ringtone or playing it is caught and
				// ignored, and the text stays stored.
				try {
		            Uri uri = Uri.parse(uria);
		            Ringtone rt = RingtoneManager.getRingtone(mContext, uri);
		            rt.setStreamType(AudioManager.STREAM_SYSTEM);
		            rt.play();
		        } catch (Exception e) {}
			} else {
				s2c = i;
				s2byte[s2c] = '\0';		
			}
		}
	}

	// 產品類別對照檔 (回應 rS8 請求)
	public static void ProcessTypeTable() {
		byte []b=new byte[24]; 
		int count;
		
		b[0]=ADIdata[4];
		b[1]=ADIdata[3];
		b[2]=0x00;
		b[3]=0x00;
		TVStockId = byteToInt(b); // 股票代號
		// Product number 0 is allowed here, since it is the count frame.
		if (TVStockId > MaxStockNum)
			return;

		if (TVStockId == 0) {
			// 回應產品檔數
			b[0]=ADIdata[7];
			b[1]=ADIdata[6];
			b[2]=0x00;
			b[3]=0x00;
			count=byteToInt(b);
			if (count <= MaxStockNum)
				StockNum = count;
		} else {
			// Index TVStockId - 1 is at least 0 in this branch, because 0 was handled above.
			TblClass[TVStockId - 1] = (byte) (ADIdata[6] & 0xC0);

			// 0xC1 and 0x00 share the short layout, with the code in bytes 7 to 11 and the name in
			// 12 to 17. Every other value uses the longer layouts below.
			switch (ADIdata[6]) {
				case (byte)0xC1:
					for (int i = 0; i < 5; i++)
						StockCode[TVStockId - 1][i] = ADIdata[i + 7];
					StockCode[TVStockId - 1][5] = 0;
					for (int i = 0; i < 6; i++)
						StockName[TVStockId - 1][i] = ADIdata[i + 12];
					StockName[TVStockId - 1][6] = 0;
					TblType[TVStockId - 1] = 0;	
					for (int i = 0; i < 16; i++)
						StockNameL[TVStockId - 1][i] = (' ');
					break;
				case 0x00: {
					for (int i = 0; i < 5; i++)
						StockCode[TVStockId - 1][i] = ADIdata[i + 7];
					StockCode[TVStockId - 1][5] = 0;
					for (int i = 0; i < 6; i++)
						StockName[TVStockId - 1][i] = ADIdata[i + 12];
					StockName[TVStockId - 1][6] = 0;
					TblType[TVStockId - 1] = (byte) 255; // 大盤類型
					for (int i = 0; i < 16; i++)
						StockNameL[TVStockId - 1][i] = (' ');
				    }
					break;
				default:
					// TVMDataLength still holds the full frame length (N + 3) during dispatch.
					// Frames of 20 bytes or fewer change none of the tables, but the display
					// strings below are still rebuilt from the stored bytes.
					if(TVMDataLength>20) {
						if(TblClass[TVStockId - 1]==(byte)0x80) {
							for (int i = 0; i < 5; i++)
								StockCode[TVStockId - 1][i] = ADIdata[i + 7];
							StockCode[TVStockId - 1][5] = 0;
							for (int i = 0; i < 6; i++)
								StockName[TVStockId - 1][i] = ADIdata[i + 12];
							StockName[TVStockId - 1][6] = 0;
							TblType[TVStockId - 1] = (byte)(ADIdata[18] | 0x80); // 類別							
							for (int i = 0; i < 16; i++)
								StockNameL[TVStockId - 1][i] = (' ');
						} else {
							// The type is packed from the low nibbles of bytes 25 and 26. For
							// example, the characters '1' and '3' give 0x13.
							byte b1 = (byte) (ADIdata[25] & 0x0F);
							byte b2 = (byte) (ADIdata[26] & 0x0F);
							b1 <<= 4;
							TblType[TVStockId - 1] = (byte) (b1 | b2); // 類別
							for (int i = 0; i < 6; i++)
								StockCode[TVStockId - 1][i] = ADIdata[i + 19];
							StockCode[TVStockId - 1][6] = 0;
							for (int i = 0; i < 6; i++)
								StockName[TVStockId - 1][i] = ADIdata[i + 12];
							StockName[TVStockId - 1][6] = 0;
							// The long name is in bytes 29 to 44 only when the frame is longer
							// than 31 bytes; otherwise it is filled with spaces.
							if(TVMDataLength>31) {
								for (int i = 0; i < 16; i++)
									StockNameL[TVStockId - 1][i] = ADIdata[i + 29];
							} else {
								for (int i = 0; i < 16; i++)
									StockNameL[TVStockId - 1][i] = (' ');
							}
							
						    // A packed type of 0 is replaced from the code prefix: "91" gives 10,
						    // "00" gives 12 when the third character is '5' or higher and 11
						    // otherwise, "01" gives 13, and "02" gives 14. Other prefixes stay 0.
						    if(TblType[TVStockId - 1] == 0) {
						    	if(StockCode[TVStockId - 1][0]=='9') {
						    		if(StockCode[TVStockId - 1][1]=='1') {
						    			// 國外
						    			TblType[TVStockId - 1] = 10;
						    		}
						    	} else {
						    		if(StockCode[TVStockId - 1][0]=='0') {
						    			if(StockCode[TVStockId - 1][1]=='0') {
						    				// 指數
						    				if(StockCode[TVStockId - 1][2]>='5') {
						    					// 類股
						    					TblType[TVStockId - 1] = 12;
						    				} else {
						    					TblType[TVStockId - 1] = 11;
						    				}
						    			} else if(StockCode[TVStockId - 1][1]=='1') {
									        // 債券類
						    				TblType[TVStockId - 1] = 13;
						    			} else if(StockCode[TVStockId - 1][1]=='2') {
						    				// 股票類
								        	TblType[TVStockId - 1] = 14;
							            }
						    		}
						    	}
						    }
						}
					}
					break;
			}
			
			// 產製字串, 供顯示用
		    String strc = null;
			// Builds the string from exactly code bytes 0 to 5 plus two spaces, so any bytes after
			// the 0 terminator are decoded as they are.
			byte bcode[]={StockCode[TVStockId - 1][0],StockCode[TVStockId - 1][1],
				   		  StockCode[TVStockId - 1][2],StockCode[TVStockId - 1][3],
				   			StockCode[TVStockId - 1][4],StockCode[TVStockId - 1][5],' ',' '};
		    try {
		    	strc = new String(bcode, "BIG5");
		    } catch (UnsupportedEncodingException e) {}
		    // If BIG5 is not supported, strc is still null here and the stored entry becomes null.
		    StockCodeS[TVStockId - 1]=strc;
		    
		    String strn = null;
			byte bname[]={StockName[TVStockId - 1][0],StockName[TVStockId - 1][1],
			   		  StockName[TVStockId - 1][2],StockName[TVStockId - 1][3],
			   		  StockName[TVStockId - 1][4],StockName[TVStockId - 1][5],' ',' '};
		    try {
		    	strn = new String(bname, "BIG5");
		    } catch (UnsupportedEncodingException e) {}
		    StockNameS[TVStockId - 1]=strn;
		    
		    String strnl = null;
			byte bnamel[]={StockNameL[TVStockId - 1][0],StockNameL[TVStockId - 1][1],
			   		  	   StockNameL[TVStockId - 1][2],StockNameL[TVStockId - 1][3],
			   		  	   StockNameL[TVStockId - 1][4],StockNameL[TVStockId - 1][5],
						   StockNameL[TVStockId - 1][6],StockNameL[TVStockId - 1][7],
						   StockNameL[TVStockId - 1][8],StockNameL[TVStockId - 1][9],
						   StockNameL[TVStockId - 1][10],StockNameL[TVStockId - 1][11],
						   StockNameL[TVStockId - 1][12],StockNameL[TVStockId - 1][13],
						   StockNameL[TVStockId - 1][14],StockNameL[TVStockId - 1][15]};
		    try {
		    	strnl = new String(bnamel, "BIG5");
		    } catch (UnsupportedEncodingException e) {}
		    StockNameSL[TVStockId - 1]=strnl;
		}
	}
	
	// 伺服器交易時間
	public static void ProcessTypeTime() {
		int tp,yy,mo,dd;
		int hh,mm,ss;
		byte []b=new byte[24];
		
		if(ADIdata[7]<'0'||ADIdata[7]>'2')
			return;
		// 交易時間
		b[0] = ADIdata[4];
		// The time is a big-endian 16-bit value: the hour in bits 15-12, minutes in bits 11-6 and
		// seconds in bits 5-0.
		b[1] = ADIdata[3];
		b[2] = 0x00;
		b[3] = 0x00;
		tp = byteToInt(b);
		// For example, tp = 0x2A4F gives hh = 2, mm = 0x0A40 / 64 = 41 and ss = 15. A frame with
		// id 0x24 then makes the hour 14.
		hh = ((tp&0xF000)/4096);
		if(TVId==0x24) hh+=12;
		mm = ((tp&0x0FC0)/64);
		ss = (tp&0x003F);
		Hour=(byte)hh; Min=(byte)mm; Sec=(byte)ss;
		
		// TSE交易日期
		b[0] = ADIdata[6];
		// The date is packed as seven bits of year, four of month and five of day. For example, tp
		// = 0x0A4C gives yy = 5, mo = 2 and dd = 12, so yy*10000 + mo*100 + dd = 50212 before the
		// offset is added.
		b[1] = ADIdata[5];
		b[2] = 0x00;
		b[3] = 0x00;
		tp= byteToInt(b);
		yy = ((tp&0xFE00)/512);
		mo = ((tp&0x01E0)/32);
		dd = (tp&0x001F);
		TDate = yy*10000+mo*100+dd+19900000; // 台股交易日期
		InTrade=ADIdata[7];            // 是否試撮
		
		// KDate, 期貨交易日期
		if(InTrade==0x32) { 
			// The second date uses the same bit layout from bytes 8-9.
			b[0] = ADIdata[9];
			b[1] = ADIdata[8];
			b[2] = 0x00;
			b[3] = 0x00;
			tp= byteToInt(b);
			yy = ((tp&0xFE00)/512);
			mo = ((tp&0x01E0)/32);
			dd = (tp&0x001F);
			KDate = yy*10000+mo*100+dd+19900000;
		} else {
			KDate = TDate;
		}
		
		// Staged requests are sent only here, so a request built by bSendReq waits until the next
		// time frame. While one is pending, the daily table check is skipped.
		if(sReq>0) {
			// Flag 2 clears the tick, quote-level and chart tables before sending, so rows from
			// the previous product cannot mix with the answer.
			if(sReq==2) {
				clrtick();
				clrb5s5();
				clrfdat();
			}
			clientSkt.dataOutput(Req);
			// Copied before sReq is reset, so oReq remembers which kind of request was sent last.
			oReq=sReq;
			sReq = 0;
		} else {
			// 更新產品類別對照檔
			if(RDate!=TDate && Hour>=8) {
		        // Requests the product table the first time a time frame reports a new TDate at or
		        // after hour 8; RDate then blocks repeats for that date.
		        clientSkt.dataOutput("rS8");
		        RDate=TDate;
			}
		}		
	}
	
	// 行動交易主序
	public static void TVMProcess() {
		// Stores the byte first, so all the checks below count it.
		ADIdata[TVMDataLength++] = indata;
		// A frame longer than 256 bytes is dropped and assembly starts over from 0.
		if (TVMDataLength > 256) {
			SearchHead = 1;
			TVMDataLength = 0;
		} else if (TVMDataLength == 1) {
			// 訊息代號, 尚待後續位元組
		} else if (TVMDataLength == 2) {
			// The second byte must be 2; otherwise the frame is marked for a new search.
			if (ADIdata[1] != 2)
				SearchHead = 1;
		} else if (TVMDataLength == 3) {
			// Lengths below 3 are rejected as soon as the length byte arrives.
			if ((ADIdata[2]&0x00FF) < 3) {
				SearchHead = 1;
			}
		} else if (TVMDataLength > (ADIdata[2]&0x00FF) + 2) {
			// The frame ends after N + 3 bytes. SearchHead is raised whether the frame is then
			// accepted or rejected.
			SearchHead = 1;
 	      // The last byte must be 4. The length test also checks that exactly N + 3 bytes were
 	      // collected.
 	      if (ADIdata[TVMDataLength - 1] != 4 || (ADIdata[2]&0x00FF) != TVMDataLength - 3)
 	        return;

	      // 檢查碼總和須為0
	      byte  sum = 0;
	      // Bytes from the length byte through the byte before the terminator must sum to 0 in a
	      // wrapping byte. For example, a length 0x05 needs the rest to sum to 0xFB. Decoders stop
	      // reading at index N, so byte N + 1 takes part only in this sum.
	      for (int i = 2; i < TVMDataLength - 1; i++)
	        sum += ADIdata[i];

	      if (sum != 0)
	        return;

	      // TVId is set only for frames that passed every check, and ProcessTypeTime reads it for
	      // the afternoon hour shift.
	      TVId = ADIdata[0];
	      // Subtype byte, used only when TVId is 0x53; other ids ignore it.
	      byte TVType=ADIdata[5];

	      switch (TVId) {
	        case 0x23: // 伺服器時間
	        case 0x24: // 伺服器時間(午後)
	        	ProcessTypeTime();
	          	break;
	        case 0x53:
	          	switch (TVType) {
		          	// The 0xB_ subtypes pass hibit = 1 to pick the shifted hour range, while 0x3_
		          	// subtypes with the same low nibble pass 0.
		          	case (byte)0xB1: // 揭示
		            	ProcessTypeS1(1);
		            	break;
		          	case (byte)0xBB: // 逐筆成交
	            		ProcessType3B(1); 
		            	break;
		          	case (byte)0xBE: // 逐筆及揭示
		            	ProcessTypeS3E(1); 
		            	break;
		          	case (byte)0xBF: // 逐筆成交
	            		ProcessType3F(1); 
		            	break;
		          	case 0x30: // 昨收/漲跌停
		            	ProcessTypeS0();
		            	break;
		          	case 0x31: // 揭示
		            	ProcessTypeS1(0);
		            	break;
		          	case 0x35: // 文字訊息
		           		ProcessTypeS5();
		            	break;
		          	case 0x37: // 統計資料
		            	ProcessTypeS7();
		            	break;
		          	case 0x38: // 產品類別
		            	ProcessTypeTable();
		            	break;
		          	case 0x3B: // 逐筆成交
	            		ProcessType3B(0); 
		            	break;
		          	case 0x3C: // 五檔揭示
		    			ProcessType3C(); 
		            	break;
		          	case 0x3E: // 逐筆及揭示
		            	ProcessTypeS3E(0); 
		            	break;
		          	case 0x3F: // 逐筆成交
	            		ProcessType3F(0); 
		            	break;
		          	case 0x41: // 揭示
		            	ProcessTypeSA();
		            	break;
	          	    case 0x42: // 逐筆成交
	          	    	ProcessTypeSB();
	          	    	break;
	          	}
		       	break;
		       
	        case 0x4B: // 線圖資料
	          	ProcessTypeSK();
	          	break;
	        case 0x57: // 搜尋結果
	          	ProcessTypeSW();
	          	break;
	        case 0x76: // 警示
	          	ProcessTypeSv();
	          	break;
	        case 0x56: // 警示(含音效)
	          	ProcessTypeSV();
	          	break;
	        case 0x77: // 警示
	          	ProcessTypeSw();
	          	break;
	        case (byte)0xE7: // 警示
	          	ProcessTypeSw2();
	          	break;
	        case (byte)0xF7: // 警示
	          	ProcessTypeSw1();
	          	break;
	      }
		} 
	}
	
	// Type-w 類型
	public static void ProcessTypeSw() {
		int rcv_item;
		int i, pos, vv;
		byte []b=new byte[24]; 
		int []Vv= new int[64];
		
		pos = 3;
	    rcv_item = 0;
	    int dataLen = ADIdata[2] & 0x00FF;
	    while (pos <= dataLen) {

	      b[0] = ADIdata[pos];
	      b[1] = ADIdata[pos + 1];
	      b[2] = ADIdata[pos + 2];
	      b[3] = ADIdata[pos + 3];
	      pos += 4;
	      vv = byteToInt(b);

	      Vv[rcv_item] = vv;
	      rcv_item++;
	    }

	    for (int i2 = 0; i2 < rcv_item; i2++) {
	      if (i2 % 2 == 0) {
		        // Masking to an unsigned long makes a value with the top bit set split as a
		        // positive number rather than a negative remainder.
		        long v = Vv[i2] & 0xFFFFFFFFL;
		      i = (int)(v % 10000);
		      kbsvv[3][i2 / 2][0] = i;
		      i = (int)(v / 10000);
	       i = i + 19860000;
	        kbsvv[3][i2 / 2][3] = i;
	      } else {
	        kbsvv[3][i2 / 2][1] = Vv[i2];
	      }
	    }
	    kbsii[3] = rcv_item / 2;
	}

	// Type-w1 類型
	public static void ProcessTypeSw1() {
		int rcv_item;
		int i, pos, vv;
		byte []b=new byte[24]; 
		int []Vv= new int[64];
		
	    pos = 3;
	    rcv_item = 0;
	    int dataLen = ADIdata[2] & 0x00FF;
	    while (pos <= dataLen) {

	      b[0] = ADIdata[pos];
	      b[1] = ADIdata[pos + 1];
	      b[2] = ADIdata[pos + 2];
	      b[3] = ADIdata[pos + 3];
	      pos += 4;
	      vv = byteToInt(b);

	      Vv[rcv_item] = vv;
	      rcv_item++;
	    }

	    for (int i2 = 0; i2 < rcv_item; i2++) {
	      if (i2 % 2 == 0) {
		        long v = Vv[i2] & 0xFFFFFFFFL;
		      i = (int)(v % 10000);
		      kbsvv[4][i2 / 2][0] = i;
		      i = (int)(v / 10000);
	       i = i + 19860000;
	        kbsvv[4][i2 / 2][3] = i;
	      } else {
	        kbsvv[4][i2 / 2][1] = Vv[i2];
	      }
	    }
	    kbsii[4] = rcv_item / 2;
	}	
	
	// Type-w2 類型
	public static void ProcessTypeSw2() {
		int rcv_item;
		int i, pos, vv;
		byte []b=new byte[24]; 
		int []Vv= new int[64];
		
	    pos = 3;
	    rcv_item = 0;
	    int dataLen = ADIdata[2] & 0x00FF;
	    while (pos <= dataLen) {

	      b[0] = ADIdata[pos];
	      b[1] = ADIdata[pos + 1];
	      b[2] = ADIdata[pos + 2];
	      b[3] = ADIdata[pos + 3];
	      pos += 4;
	      vv = byteToInt(b);

	      Vv[rcv_item] = vv;
	      rcv_item++;
	    }

	    for (int i2 = 0; i2 < rcv_item; i2++) {
	      if (i2 % 2 == 0) {
		        long v = Vv[i2] & 0xFFFFFFFFL;
		      i = (int)(v % 10000);
		      kbsvv[5][i2 / 2][0] = i;
		      i = (int)(v / 10000);
	       i = i + 19860000;
	        kbsvv[5][i2 / 2][3] = i;
	      } else {
	        kbsvv[5][i2 / 2][1] = Vv[i2];
	      }
	    }
	    kbsii[5] = rcv_item / 2;
	}		
	
	// Type-v 類型
	public static void ProcessTypeSv() {
		int rcv_item, vi, i, pos, vv;
		byte []b=new byte[24]; 
		int []Vv= new int[64];

	    pos = 3;
	    // The byte is signed, so values from 0x80 up become negative and fail the 1 to 8 check.
	    vi = ADIdata[pos]; // 警示類別
	    pos++;
	    rcv_item = 0;
	    int dataLen = ADIdata[2] & 0x00FF;
	    while (pos <= dataLen) {

	      b[0] = ADIdata[pos];
	      b[1] = ADIdata[pos + 1];
	      b[2] = ADIdata[pos + 2];
	      b[3] = ADIdata[pos + 3];
	      pos += 4;
	      vv = byteToInt(b);

	      Vv[rcv_item] = vv;
	      rcv_item++;
	    }

	    if (vi > 0 && vi < 9) {
	      for (int i2 = 0; i2 < rcv_item; i2++) {
	        if (i2 % 2 == 0) {
	          long v = Vv[i2] & 0xFFFFFFFFL;
	          i = (int)(v % 10000);
	          kbsvv[vi - 1][i2 / 2][0] = i;
	          i = (int)(v / 10000);
	          i = i + 19860000;
	          kbsvv[vi - 1][i2 / 2][3] = i;
	        } else {
	          kbsvv[vi - 1][i2 / 2][1] = Vv[i2];
	        }
	      }
	      kbsii[vi - 1] = rcv_item / 2;
	    }
	}

	// Type-V 類型
	public static void ProcessTypeSV() {
		int rcv_item, vi, i, pos, vv;
		byte []b=new byte[24]; 
		int []Vv= new int[64];

	    pos = 3;
	    vi = ADIdata[pos]; // 警示類別
	    pos++;
	    rcv_item = 0;
	    int dataLen = ADIdata[2] & 0x00FF;
	    while (pos <= dataLen) {

	      b[0] = ADIdata[pos];
	      b[1] = ADIdata[pos + 1];
	      b[2] = ADIdata[pos + 2];
	      b[3] = ADIdata[pos + 3];
	      pos += 4;
	      vv = byteToInt(b);

	      Vv[rcv_item] = vv;
	      rcv_item++;
	    }

	    if (vi > 0 && vi < 9) {
	      for (int i2 = 0; i2 < rcv_item; i2++) {
	        if (i2 % 2 == 0) {
	          long v = Vv[i2] & 0xFFFFFFFFL;
	          i = (int)(v % 10000);
	          kbsvv[vi - 1][i2 / 2][0] = i;
	          i = (int)(v / 10000);
	          i = i + 19860000;
	          kbsvv[vi - 1][i2 / 2][3] = i;
	        } else {
	          kbsvv[vi - 1][i2 / 2][1] = Vv[i2];
	        }
	      }
	      kbsii[vi - 1] = rcv_item / 2;

	      // 類別1~3播放對應音效
	      if (vi < 4) {
	        // Any failure in parsing the address or playing the ringtone is caught and ignored,
	        // and the alert values are already stored by then.
	        try {
	          Uri uri;
	          if (vi == 1) {
	            uri = Uri.parse(urib);
	          } else if (vi == 2) {
	            uri = Uri.parse(uric);
	          } else {
	            uri = Uri.parse(urid);
	          }
	          Ringtone rt = RingtoneManager.getRingtone(mContext, uri);
	          rt.setStreamType(AudioManager.STREAM_SYSTEM);
	          rt.play();
	        } catch (Exception e) {}
	      }
	    }
	}
}
