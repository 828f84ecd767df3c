/*
 * Shows a menu of category labels. Tapping any entry but the first starts List2 with the label as
 * "S1" and the byte at the same index of DATA2 as "B1". The first entry instead opens a text-input
 * dialog whose trimmed text is sent as "S1" together with DATA2[0]. DATA1 and DATA2 are parallel
 * by index, so adding, removing or reordering an entry in one needs the same change in the other.
 */
package com.evtelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

public class Menu1 extends Activity
{
    /**
     * Menu labels; the adapter's count is DATA1.length, so every position shown must also be a
     * valid index into DATA2.
     */
    private static final String[] DATA1 = {
    	" 00.股號股名",
    	" 01.水泥工業",
    	" 02.食品工業",
    	" 03.塑膠工業",
    	" 04.紡織纖維",
    	" 05.電機機械",
    	" 06.電器電纜",
    	" 08.玻璃陶瓷",
    	" 09.造紙工業",
    	" 10.鋼鐵工業",
    	" 11.橡膠工業",
    	" 12.汽車工業",
    	" 14.建材營造",
    	" 15.航運業",
    	" 16.觀光事業",
    	" 17.金融保險",
    	" 18.貿易百貨",
    	" 19.綜合",
    	" 20.其他",
    	" 21.化學工業",
    	" 22.生技醫療業",
    	" 23.油電燃氣業",
    	" 24.半導體業",
    	" 25.電腦及週邊設備",
    	" 26.光電業",
    	" 27.通信網路業",
    	" 28.電子零組件業",
    	" 29.電子通路業",
    	" 30.資訊服務業",
    	" 31.其他電子業",
    	" 32.文化創意業",
        " 33.農業科技業",
        " 34.電子商務",
        " 80.管理股票",
        "910.存託憑證",
        "000.受益憑證",
        "005.ETF",
        "010.受益證券",
        "020.ETN",
    	" F1.近月期貨",
    	" F2.遠月期貨",
    	" F0.期貨",
    	" FF.全部股票"
        };
    /**
     * Byte sent as "B1" for the label at the same index of DATA1; entry 0 is also used by the
     * input dialog.
     */
    private static final byte[] DATA2 =
    {
    	(byte)0xfe, 
        (byte)0x01, 
        (byte)0x02, 
        (byte)0x03, 
        (byte)0x04, 
        (byte)0x05, 
        (byte)0x06, 
        (byte)0x08, 
        (byte)0x09, 
        (byte)0x10, 
        (byte)0x11, 
        (byte)0x12, 
        (byte)0x14, 
        (byte)0x15, 
        (byte)0x16, 
        (byte)0x17, 
        (byte)0x18, 
        (byte)0x19, 
        (byte)0x20, 
        (byte)0x21, 
        (byte)0x22, 
        (byte)0x23, 
        (byte)0x24, 
        (byte)0x25, 
        (byte)0x26, 
        (byte)0x27, 
        (byte)0x28, 
        (byte)0x29, 
        (byte)0x30, 
        (byte)0x31, 
        (byte)0x32, 
        (byte)0x33, 
        (byte)0x34, 
        (byte)0x80, 
        (byte)0x0a, 
        (byte)0x0b, 
        (byte)0x0c, 
        (byte)0x0d, 
        (byte)0x0e, 
        (byte)0x82, 
        (byte)0x83, 
        (byte)0x81, 
        (byte)0xfd
    };
    final Context ctx=this;
    private LayoutInflater inflater;
    private Button mBn1;
    private AlertDialog.Builder builder;
    private TextView Txt1;
	/**
	 * Each item is just its position; the row text comes from DATA1 at that position.
	 */
	public static class menuAdapter extends BaseAdapter 
	{
		private LayoutInflater mInflater;

		public menuAdapter(Context context)
		{
		    mInflater = LayoutInflater.from(context); 
		}

		public int getCount() 
		{
			return DATA1.length;
		}

		public Object getItem(int position) 
		{
			return position;
		}

		public long getItemId(int position) 
		{
			return position;
		}

		static class ViewHolder
		{
			TextView Tx1;
		}

		/**
		 * Inflates menu rows only when no recycled view is given and keeps the TextView in the
		 * tag, so scrolling reuses views and only resets their text.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{  
		    ViewHolder holder;

		    if (convertView == null) 
		    {  
		        convertView = mInflater.inflate(R.layout.menu, null);  
		        
		        holder = new ViewHolder(); 
                holder.Tx1 = (TextView)convertView.findViewById(R.id.TextView01);
                convertView.setTag(holder);  
		    } 
		    else 
		    {  
                holder = (ViewHolder)convertView.getTag();  
		    }

		    holder.Tx1.setText(DATA1[position]);

		    return convertView;  
		}
	}
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.menu1);
    	Txt1 = (TextView) findViewById(R.id.TextView01);
    	Txt1.setTextColor(Color.WHITE);
    	Txt1.setText("類股選擇");
    	ListView list = (ListView)findViewById(R.id.ListView01);
    	menuAdapter adpter = new menuAdapter(this);
        list.setAdapter(adpter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 opens the input dialog instead of starting List2 directly.
				if(position>0)
				{
	                Intent in = new Intent();
	                in.setClass(Menu1.this, List2.class);
	                Bundle bData     = new Bundle();
	                bData.putString("S1", DATA1[position]);
	                bData.putByte("B1", DATA2[position]);
	                in.putExtras(bData);
	    			Menu1.this.startActivity(in);
				}
				else
				{
					Menu1.this.showDialog(0);
				}
			}
        });
    }
	/**
	 * Ignores id and always builds the input dialog; dialogs opened with showDialog are created
	 * once and reused, so the same inputView comes back on each showing.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		return BuildDialog1(this);
	}
	private Dialog BuildDialog1(Context context)
	{
		inflater = LayoutInflater.from(context);
		final View inputView = inflater.inflate(R.layout.input, null);
		builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.inputs);
		builder.setIcon(R.drawable.fff);
		builder.setView(inputView);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				EditText mUserText = (EditText)inputView.findViewById(R.id.EditTextI1);
				// The text is trimmed and then cleared so the reused dialog opens empty next time;
				// an empty entry still starts List2 with an empty "S1".
				String value   = mUserText.getText().toString().trim();
				mUserText.setText("");
                Intent in = new Intent();
                in.setClass(Menu1.this, List2.class);
                Bundle bData     = new Bundle();
                bData.putString("S1", value);
                bData.putByte("B1", DATA2[0]);
                in.putExtras(bData);
    			Menu1.this.startActivity(in);
			}
		});
		// Cancel only closes the dialog; nothing is started.
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
				public void onClick(DialogInterface dialog, int which)
				{
				}
		});
		return builder.create();
	}
}
