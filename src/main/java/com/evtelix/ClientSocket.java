/*
 * Keeps a TCP link to a server on its own thread and reports its state through shared globals
 * fields. run() connects and then loops forever. On each pass, a 3-second watchdog reconnects if
 * globals.total has stopped growing. Incoming data then passes through a two-step handshake: the
 * first packet gets a reply of a rotated ID, and the second is kept as the status message. Every
 * byte after that is fed to the globals parser, and dataOutput writes to the same socket while
 * globals.isconnect is true.
 */
package com.evtelix;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class ClientSocket extends Thread {
	private Socket skt = null;
	private DataInputStream theInputStream = null;
	private PrintStream theOutputStream = null;
	/**
	 * Static, so it is shared by every instance; getMessage trims it for display.
	 */
	private static String message;
	private InetAddress host;
	private int port;
	private int nrec;
	/**
	 * Handshake stage: 0 waits for the shift packet, 1 waits for the text packet, and 2 or more
	 * means payload; the constructor and connect reset it.
	 */
	private static int first;
	private byte[] tmp;
	byte[] sID;
	private InetSocketAddress socketAddress;  
	String oS8 = "rSA";
    /**
     * Rotation amount read from the first packet and used by rotateRight.
     */
    private int shift;
	public ClientSocket(String ip, int port) {
		try {
			this.port = port;
			first = 0;
			//建立socket位址資訊(IP位址、port)。
			// Set before the lookup: a name that cannot be resolved gives an unresolved address,
			// which connect reports as an UnknownHostException.
			socketAddress   = new InetSocketAddress(ip, port);
			host = InetAddress.getByName(ip);
		} catch (IOException e) {
			// A failed name lookup marks the server as unavailable before any connect attempt.
			globals.noserver = 1;
			e.printStackTrace();
		}
	}

	public void connect() {
		// noserver is -1 while connecting, 0 after success and 1 after failure.
		globals.noserver = -1;
		try {
			message = "主機連線中......";
			// Starts the watchdog window at the connect attempt.
			globals.stkstarttime = System.currentTimeMillis();
			skt = new Socket();
			//連線，過10秒無回應表示連線失敗。
		    skt.connect(socketAddress, 10000); 
			// A read waits at most 1 second, so the watchdog also runs while the server is silent.
			skt.setSoTimeout(1000);
			theInputStream = new DataInputStream(skt.getInputStream());
			theOutputStream = new PrintStream(skt.getOutputStream());
			globals.isconnect = true;
			first = 0;
			globals.total = 0;
			// ototal of -1 cannot equal total of 0, so the first check after connecting only
			// records 0; if total is still 0 three seconds later, the link is rebuilt.
			globals.ototal = -1;
			globals.noserver = 0;
		} catch (IOException e) {
			globals.noserver = 1;
			message = e.toString();
			e.printStackTrace();
		}
	}

	public void disconnect() {
		// Copies globals.oReq into globals.sReq before the socket is closed.
		globals.sReq = globals.oReq;
		try {
			if (skt != null) {
				skt.close();
				// Each handle is nulled after closing, so a second disconnect skips it.
				skt = null;
				globals.isconnect = false;
			}
			if (theInputStream != null) {
				theInputStream.close();
				theInputStream = null;
			}
			if (theOutputStream != null) {
				theOutputStream.close();
				theOutputStream = null;
			}
			message = "disconnect";
		} catch (IOException e) {
			message = e.toString();
		}

	}

	public String getMessage() {
		return message.trim();
	}

	public void run() {
		connect();
		byte[] tmp = new byte[20480];
		do {
			try {
				// Watchdog: once 3 seconds have passed, an unchanged byte count forces a
				// reconnect; otherwise it opens a new window with the current count.
				if ((System.currentTimeMillis()-globals.stkstarttime)>=3000) {//每3秒檢查是否有資料回來
					if (globals.total==globals.ototal) {
						disconnect(); 
						connect();
					}
					else {
						globals.stkstarttime = System.currentTimeMillis();
					    globals.ototal=globals.total;					
					}
				}
			/*讀取 ServerSocket 回傳的資料*/				
				if (globals.isconnect) {
					// Blocks for at most the 1-second timeout; -1 means the server closed the
					// stream, and the watchdog later reconnects.
					nrec = theInputStream.read(tmp);
					if (nrec < 0) {
						disconnect();
					}
					else if (nrec > 0) {	
						if (first == 0) {							
							// The second and third bytes are ASCII digits: '1' and '7' give
							// (49-48)*10+(55-48) = 17.
							shift = (tmp[1] - 48) * 10 + (tmp[2] - 48);
						    // The ID is "F", then characters 1 to 3 of IdPws, then Mac; it is
						    // rotated in place before it is sent.
						    sID = ("F" +globals.IdPws.substring(1, 4)+globals.Mac).getBytes();
						    rotateRight();
						    theOutputStream.write(sID);
							theOutputStream.flush();
							first++;
						} else if (first == 1) {
							message= new String(tmp,0,nrec,"BIG5");
					    	first++;
						} else {
							// Counting payload bytes is what keeps the watchdog from reconnecting.
							globals.total = globals.total + nrec;
							for (int i = 0; i < nrec; i++) {
								/*			
								SearchHead為1時，
								globals.indata為1才執行
								TVMDataLength = 0;
								SearchHead = 0;
								SearchHead不為1時執行TVMProcess();
								SearchHead、TVMDataLength
								需維持上次的狀態，
								所以這些變數值的使用或
								更改全部應在globals.java中
								*/
								globals.indata = tmp[i];
								// While searching for a header, bytes are dropped until one equals
								// 1, which resets the length and starts the parser.
								if (globals.SearchHead == 1) {
									if (globals.indata == 1) {
										globals.TVMDataLength = 0;
										globals.SearchHead = 0;
									}
								} else
									globals.TVMProcess();
							}
						}
					}
				}
			} catch (SocketTimeoutException e) {
				// Nothing came within the read timeout; the watchdog above decides.
			} catch (IOException e) {
                // Reading stops, but the loop keeps running; the watchdog reconnects once a window
                // passes with total unchanged.
                globals.isconnect = false;
				message = e.toString();	
			}
	
		} while (true);
	}

	/**
	 * Does nothing when not connected; the string is encoded with the platform default charset.
	 */
	public void dataOutput(String data)
	{
		if (globals.isconnect)
		{
			try
			{
				theOutputStream.write(data.getBytes());
				theOutputStream.flush();
			}
			catch (IOException e)
			{
				message = e.toString();
			}
		}
	}
	public void dataOutput(byte[] data)
	{
		if (globals.isconnect)
		{
			try
			{
				theOutputStream.write(data);
				theOutputStream.flush();
			}
			catch (IOException e)
			{
				message = e.toString();
			}
		}
	}
	
	
    // 依伺服器給的shift，將sID中出現在cKey的字元於cKey內循環位移
    public void rotateRight(){
        byte[] cKey = new byte[36]; // placeholder: 36-character key alphabet
        // A byte found at index p of cKey becomes cKey[(shift+p)%36]; for example, p=30 and
        // shift=10 gives index 4. Bytes not in cKey stay unchanged.
        for (int i=0; i<sID.length; i++) {
            int p=0;
            for (p=0; p<36; p++) if (sID[i]==cKey[p]) break;
            if (p<36) {
                int n=(shift + p)%36;
                sID[i]=cKey[n];
            }
        }
    }	
}
