/*
 * Title-less activity that sets globals.show to 5, reads I1 and I2 from its intent extras and
 * shows a myView built from them.
 */
package com.evtelix;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class Line extends Activity {
	
	myView mv ;
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);//去除title列
    globals.show = 5;
    Bundle bData = this.getIntent().getExtras();
    /*宣告一Bundle物件，並指定為從呼叫端傳遞過來的Bundle。
     * 之後便可透過Bundle物件來取得傳遞過來的值。*/
    int I1 = bData.getInt("I1");
    int I2 = bData.getInt("I2");    
    
    mv = new myView(Line.this,I1,I2);
    setContentView(mv);

}	
}
