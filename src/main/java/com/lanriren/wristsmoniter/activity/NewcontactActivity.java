/*
 * Lets the user add a contact by phone number: one button asks the service for a verification code
 * for that number, and save posts the number, the code and a relationship to add the contact. Both
 * actions go through onClick, which reads the three fields fresh on every click and validates them
 * before starting one of two AsyncTasks. Each task shows a cancelable spinner in onPreExecute,
 * posts form pairs through HttpUtil with the client from MyApplication in doInBackground, then
 * dismisses the spinner and toasts the server's errorMsg or a success message in onPostExecute.
 */
package com.lanriren.wristsmoniter.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.application.MyApplication;
import com.lanriren.wristsmoniter.util.HttpUtil;
import com.lanriren.wristsmoniter.util.JSONUtil;
import com.lanriren.wristsmoniter.view.MyPressView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewcontactActivity extends Activity implements View.OnClickListener{
	
	EditText phoneEt;
	EditText verycodeEt;
	EditText relationshipEt;
	TextView cancelTv;
	TextView saveTv;
	MyPressView sendCode;
	
	
	String phoneNum;
	String verycode;
	String relationship;
	
	/**
	 * Form keys sent to the service; the tasks pair them by position with the execute arguments,
	 * so phone must stay params[0], code params[1] and relation params[2].
	 */
	static final String MOBILE_PARMA = "phone";
	static final String CODE_PARMA = "code";
	static final String RELATION_PARMA = "relation";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newcontact);
		initView();
	}
	
	private void initView()
	{
		cancelTv=(TextView) findViewById(R.id.textView_cancel);
		saveTv=(TextView) findViewById(R.id.textView_save);
		phoneEt=(EditText) findViewById(R.id.editText_phoneNo);
		verycodeEt=(EditText) findViewById(R.id.editText_verifycode);
		relationshipEt=(EditText) findViewById(R.id.editText_relationship);
		sendCode=(MyPressView) findViewById(R.id.button_verification);
		
		cancelTv.setOnClickListener(this);
		saveTv.setOnClickListener(this);
		// The two edit texts also route clicks here, but no switch case matches their ids, so such
		// a click only refreshes the three cached strings.
		phoneEt.setOnClickListener(this);
		verycodeEt.setOnClickListener(this);
		sendCode.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Read on every click so both tasks send the text as it is now, not as it was at an
		// earlier click.
		phoneNum=phoneEt.getText().toString();
		verycode=verycodeEt.getText().toString();
		relationship=relationshipEt.getText().toString();
		switch(v.getId())
		{
		case R.id.textView_cancel:
			
			finish();
			break;
		case R.id.textView_save:
			// Checks run phone, then code, then relationship, and only the first empty one gets a
			// prompt toast; the task starts only when all three are non-empty.
			if (phoneNum != null && phoneNum.length() > 0 )
			{
			   if (verycode != null && verycode.length() > 0)
               {
				   if (relationship != null && relationship.length() > 0)
				   {
					    new SaveContactTask().execute(phoneNum,verycode,relationship);  
					
				   }else
				   {
				   Toast.makeText(this, "请输入关系!",Toast.LENGTH_LONG).show();
				   }
				   
			   } else 
			   {
                Toast.makeText(this, "请输入验证码!",Toast.LENGTH_LONG).show();
               }
			 
		     } else 
		     {
		    	Toast.makeText(this, "请输入手机号码!",Toast.LENGTH_LONG).show();
		     }
              break;
		case R.id.button_verification:
			
			// Requesting a code needs only the phone number; code and relationship may still be
			// empty.
			if (phoneNum != null && phoneNum.length() > 0 )
			{
				new GetVcodeTask().execute(phoneNum);
			} else {Toast.makeText(this, "请输入手机号码!",Toast.LENGTH_LONG).show();}
			
			break;
		}
		
		
	}
	private class GetVcodeTask extends AsyncTask<String,Void,JSONObject>{


		/**
		 * Created for each execution in onPreExecute and dismissed in onPostExecute; since it is
		 * cancelable, the user can close it while the request keeps running.
		 */
		private ProgressDialog pd;
		
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(NewcontactActivity.this);
			pd.setCancelable(true);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("验证码请求已发出，请稍后..");
			pd.show();
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			MyApplication myApp=(MyApplication) getApplication();
			List<BasicNameValuePair> paramList=new ArrayList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair(MOBILE_PARMA, params[0]));
			return HttpUtil.doPostAndGetJSONObject("http://www.wristband-service.example/contacts/send-contacts-verify-code", paramList, myApp.getHttpClient());
		}
		@Override
		protected void onPostExecute(JSONObject json) {
			pd.dismiss();
			// On failure the server's errorMsg is shown; if the reply has no such key, the
			// JSONException is swallowed and no toast appears at all.
			if (!JSONUtil.isSuccess(json))
			{
				try {
					Toast.makeText(getApplicationContext(), json.getString("errorMsg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {	}
			}else {
				Toast.makeText(getApplicationContext(), "验证码已经发送到手机", Toast.LENGTH_SHORT).show();
			}
		}
	}
	private class SaveContactTask extends AsyncTask<String,Void,JSONObject>{

		private ProgressDialog pd;
		
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(NewcontactActivity.this);
			pd.setCancelable(true);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("正在提交信息，请稍后..");
			pd.show();
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			MyApplication myApp=(MyApplication) getApplication();
			
			List<BasicNameValuePair> paramList=new ArrayList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair(MOBILE_PARMA, params[0]));
			paramList.add(new BasicNameValuePair(CODE_PARMA, params[1]));
			paramList.add(new BasicNameValuePair(RELATION_PARMA, params[2]));
			return HttpUtil.doPostAndGetJSONObject("http://www.wristband-service.example/contacts/add-contacts", paramList, myApp.getHttpClient());
		}
		@Override
		protected void onPostExecute(JSONObject json) {
			
			pd.dismiss();
			if (!JSONUtil.isSuccess(json))
			{
				try {
					Toast.makeText(getApplicationContext(), json.getString("errorMsg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {	}
			}else {
				// Success only shows a toast; the activity stays open with its fields filled, and
				// leaving is up to the cancel button.
				Toast.makeText(getApplicationContext(), "成功添加联系人", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
