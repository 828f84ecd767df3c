/*
 * Settings screen that loads a host address, id/password and a third value from shared globals
 * into editable fields and keeps a status line and clock refreshed while open. Save trims the
 * first two fields, stores them back into globals and into the private preferences file "info",
 * then closes the screen. A background thread posts a message every 750 ms to a handler bound to
 * the main thread, which rereads globals.clientSkt's message and the time fields. onDestroy
 * interrupts that thread so its loop ends.
 */
package com.evtelix;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Setup1 extends Activity {
	
	private TextView Txt1,Txt2,Txt3;
	private EditText Ext1,Ext2,Ext3;
	private Button Btn1,Btn2;
	private Thread T1;

	public void onCreate(Bundle savedInstanceState) { 
	        super.onCreate(savedInstanceState); 
	        requestWindowFeature(Window.FEATURE_NO_TITLE); 
	        setContentView(R.layout.setup);
	        
	        Txt1 = (TextView) findViewById(R.id.TextView01);
	        Txt1.setTextColor(Color.WHITE);
	        Txt1.setText("系統設定");
	        
	        Txt2 = (TextView) findViewById(R.id.TextView04);
	        Txt2.setTextColor(Color.YELLOW);
	        Txt2.setText(globals.clientSkt.getMessage());
	        
	        Txt3 = (TextView) findViewById(R.id.TextView05);
	        Txt3.setTextColor(Color.WHITE);
	        Txt3.setText("          ");
	        
	        Ext1 = (EditText)findViewById(R.id.EditText01);
	        Ext1.setText(globals.Ips);
	        
	        Ext2 = (EditText)findViewById(R.id.EditText02);
	        Ext2.setText(globals.IdPws);
	        
	        Ext3 = (EditText)findViewById(R.id.EditText03);
	        Ext3.setText(globals.Mac);
	        
	        Btn1 = (Button)findViewById(R.id.Button01);
	        Btn1.setText("儲存");
	        
	        Btn2 = (Button)findViewById(R.id.Button02); 
	        Btn2.setText("取消");
	        
	      //設定回比回調函式
			Btn1.setOnClickListener(new Button.OnClickListener(){
				public void onClick(View v) {
					// Id/password is trimmed and upper-cased, so " ab1 " is stored as "AB1"; the
					// address below is only trimmed.
					globals.IdPws=Ext2.getText().toString().trim().toUpperCase();
					globals.Ips=Ext1.getText().toString().trim();
					SharedPreferences user = getSharedPreferences("info", MODE_PRIVATE);
					SharedPreferences.Editor editor = user.edit();	//取得編輯器
					editor.putString("IPNAME", globals.Ips);
					editor.putString("PASSWORD", globals.IdPws);
		        	// commit writes synchronously, so the values are on disk before finish closes
		        	// the screen.
		        	editor.commit();											//提交修改
		        	Setup1.this.finish();
				}});
			
			//設定回比回調函式
			Btn2.setOnClickListener(new Button.OnClickListener(){
				public void onClick(View v) {
					Setup1.this.finish();
		        	
				}});
			
			// Started only after every view is bound, since each message makes the handler write
			// to Txt2 and Txt3.
			T1 = new Thread(this.mRunnable);
			T1.setPriority(Thread.MAX_PRIORITY);
			T1.start();
	}
    
	public void onDestroy() {
		// The interrupt wakes the thread's sleep, and run returns from its InterruptedException
		// catch.
		T1.interrupt();
		super.onDestroy();
	}

    /**
     * Every 750 ms posts an empty message so the handler redraws the status and clock, until
     * onDestroy interrupts it; this thread itself never touches the views.
     */
    private Runnable mRunnable = new Runnable(){
		public void run() {
			while(true)
			{
				try {
					Thread.sleep(750);
				} catch (InterruptedException ie) {
					return;
				}
				mHandler.sendMessage(mHandler.obtainMessage());
			}
		}
	};

 /**
  * Built during field initialisation on the thread constructing the activity, so handleMessage
  * runs on the main thread and may touch views.
  */
 Handler mHandler = new Handler(){
	    @Override 
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        
	        Txt2.setText(globals.clientSkt.getMessage());
	        // InTrade '0' shows the clock white, '1' red, any other byte green.
	        if (globals.InTrade==(byte)'0')
	        {
	        	Txt3.setTextColor(Color.WHITE);
	        }
	        else if (globals.InTrade==(byte)'1') 
	        {
	        	Txt3.setTextColor(Color.RED);
			}
	        else
	        {
	        	Txt3.setTextColor(Color.GREEN);
	        }
	        // Each field is zero-padded to two digits, so 9, 5, 7 gives "09:05:07".
	        Txt3.setText(String.format("%02d:%02d:%02d",globals.Hour,globals.Min,globals.Sec));
	  		}
	    };
}
