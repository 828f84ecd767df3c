/*
 * Title-less activity that shows a myViewo built from I1 and I2; List1 starts it with I1 of 30 or
 * 50 and I2 set to the chosen menu index.
 */
package com.evtelix;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class Lineo extends Activity {
	
    myViewo mv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);//去除title列	    
	    Bundle bData = this.getIntent().getExtras();
	    int I1 = bData.getInt("I1");
	    int I2 = bData.getInt("I2");
	    mv = new myViewo(Lineo.this, I1, I2);
	    setContentView(mv);
	}
}
