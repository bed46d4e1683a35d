/*
 * Builds number-label tables when the activity is constructed, then shows a dialog with two cyclic
 * wheels side by side when the button is tapped. The left wheel lists lb1 and the right wheel
 * lists the decimal suffixes in point. OK joins the current item of each wheel into a toast and
 * dismisses; Cancel only dismisses. Java field initializers run in textual order, so the array
 * fields must stay declared before lb1 to ft1, which fill them.
 */
package com.lanriren.wristsmoniter.wheelview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanriren.wristsmoniter.R;

public class WheelActivity extends Activity {
	
	private Button button;
    /**
     * Sized 478 to hold 12 through 489, filled by addLb.
     */
    public String[] lb=new String[478] ;
    /**
     * Sized 120 for 100 through 219, filled by addCm.
     */
    public String[] cm=new String[120] ;
    /**
     * Sized 195 for 5 through 199, filled by addKg.
     */
    public String[] kg=new String[195] ;
    public String[] point={".0",".1",".2",".3",".4 ",".5",".6",".7",".8",".9"};
    public String[] ft=new String[5] ;
    
    /**
     * Each add method fills its field array in place and returns that same array, so lb1 and lb
     * refer to one array.
     */
    String[] lb1=addLb();
    String[] cm1=addCm();
    String[] kg1=addKg();
    String[] ft1=addFt();
	
	/** Called when the activity is first created. */ 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.my_attention);
	button=(Button)findViewById(R.id.Button);
	button.setOnClickListener(new RadioClickListener());

	}
	
	public String[] addLb(){
		// Slot i-12 maps 12 to slot 0 and 489 to slot 477, the last slot of lb.
		for(int i=12;i<490;i++){
			lb[i-12]=i+"";
		}
		return lb;
	}
	public String[] addKg(){
		// Each kg entry ends in a dot, so 5 becomes "5.", ready to take a digit after it.
		for(int i=5;i<200;i++){
			kg[i-5]=i+".";
		}
		return kg;
	}
	public String[] addFt(){
		for(int i=3;i<8;i++){
			ft[i-3]=i+"";
		}
		return ft;
	}
	public String[] addCm(){
		for(int i=100;i<220;i++){
			// Like kg, each entry has a trailing dot, so 100 becomes "100.".
			cm[i-100]=i+".";
		}
		return cm;
	}
	
	class RadioClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			AlertDialog dialog=new AlertDialog.Builder(WheelActivity.this).create();
			dialog.setTitle("\ufffd\ufffd\ufffd\u0623\ufffd(CM)");
            LinearLayout ll=new LinearLayout(WheelActivity.this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            
            final WheelView category1=new WheelView(WheelActivity.this);
            category1.setVisibleItems(5);
            category1.setCyclic(true);
            // Cyclic mode lets scrolling past "489" wrap around to "12".
            category1.setAdapter(new ArrayWheelAdapter<String>(lb1));
            
            final WheelView category2=new WheelView(WheelActivity.this);
            category2.setVisibleItems(5);
            category2.setCyclic(true);
            category2.setAdapter(new ArrayWheelAdapter<String>(point));
            
            LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            lp1.height=500;
            lp1.weight=(float) 0.5;
            lp1.gravity=Gravity.LEFT;
            // This replaces the 0.5 set two lines above, so the left wheel ends up with weight 0.6
            // against 0.5 for the right wheel.
            lp1.weight=(float) 0.6;
            LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.height=500;
            lp2.weight=(float) 0.5;
            lp2.gravity=Gravity.RIGHT;
            lp2.leftMargin=10;
        
            ll.addView(category1, lp1);
            ll.addView(category2, lp2);

            dialog.setButton("\u0237\ufffd\ufffd", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                   // getCurrentItem indexes the same arrays the adapters were built on. For
                   // example, items 0 and 5 give "12" + ".5", which shows "12.5".
                   String cat1=lb1[category1.getCurrentItem()];
                   String cat2=point[category2.getCurrentItem()];
                   Toast.makeText(WheelActivity.this, cat1+cat2, Toast.LENGTH_SHORT).show();
                   dialog.dismiss();
                }
            });
            dialog.setButton2("\u0221\ufffd\ufffd", new DialogInterface.OnClickListener(){
            	@Override
                public void onClick(DialogInterface dialog, int which) {
            		dialog.dismiss();
            	}
            });
            
            dialog.setView(ll);
            dialog.show();
		}
	}
}
