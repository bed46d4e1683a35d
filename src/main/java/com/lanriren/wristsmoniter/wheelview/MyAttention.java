/*
 * Shows a single-choice dialog of two options when the button is tapped. It uses the sexCn labels
 * when the default locale's language is "zh", and the sexEn labels otherwise. One shared
 * RadioOnClick keeps the last chosen index, so each new dialog preselects it. Picking an entry
 * stores its index, shows a toast with the entries at that index from both arrays, and dismisses
 * the dialog.
 */
package com.lanriren.wristsmoniter.wheelview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lanriren.wristsmoniter.R;

import java.util.Locale;

public class MyAttention extends Activity {
		
	private Button button;
	
	private String sexCn[]={"\ufffd\ufffd","\u016e"};//中文选项
	private String sexEn[]={"male","famale"};//英文选项
	
	/**
	 * Created once per activity with index 0, so the first dialog preselects the first entry and
	 * later dialogs reuse whatever was chosen last.
	 */
	private RadioOnClick radioOnClick=new RadioOnClick(0);

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_attention);
		
		button=(Button)findViewById(R.id.Button);
		button.setOnClickListener(new RadioClickListener());
	}

	class RadioClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The language code is lowercased before the comparison. A Chinese default locale
			// yields "zh"; every other language takes the else branch.
			String  info=Locale.getDefault().getLanguage().toLowerCase();
			if(info.equals("zh")){
				AlertDialog ad = new AlertDialog.Builder(MyAttention.this)
				.setTitle("\ufffd\u0531\ufffd")
				.setSingleChoiceItems(sexCn,radioOnClick.getIndex(),radioOnClick) //默认单选为0，单选事件
				.setNegativeButton("\u0221\ufffd\ufffd", null)
				.show();
				ad.show();
				}
			else{
				AlertDialog ad = new AlertDialog.Builder(MyAttention.this)
				.setTitle("gender")
				.setSingleChoiceItems(sexEn,radioOnClick.getIndex(),radioOnClick)//默认单选为0，单选事件
				.setNegativeButton("Cancel", null)
				.show();
				ad.show();
				}
		}
	}
	
	class RadioOnClick implements DialogInterface.OnClickListener{
		//单选监听设置
		
		private int index;//保存单选按钮索引
		public RadioOnClick(int index){
			this.index=index;
		}
		public void setIndex(int index){
			this.index=index;
		}
		public int getIndex(){
			return index;
		}
		@Override
		//重写onClick(DialogInterface dialog,int which)方法，which就是选中的序号
		public void onClick(DialogInterface dialog, int whichButton) {
			// The index is stored before the toast reads it, so the toast reports the new
			// selection. With two entries per array, whichButton is 0 or 1 here.
			setIndex(whichButton);	
			Toast.makeText(MyAttention.this, "\ufffd\ufffd\ufffd\u047e\ufffd\u0461\ufffd\ufffd\ufffd\ufffd :"+sexCn[index]+sexEn[index], Toast.LENGTH_LONG).show();
			dialog.dismiss();
		}
	}

	

}
