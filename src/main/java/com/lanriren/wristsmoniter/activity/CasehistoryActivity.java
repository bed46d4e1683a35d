/*
 * Shows a user's four medical history lists (hospital stays, past illnesses, allergies and
 * medicines), loaded from a server, and lets rows be deleted. When a username is stored, onCreate
 * starts four AsyncTasks. Each one posts the stored credentials to a login endpoint, fetches a
 * JSON array, fills its activity-level list, and then on the UI thread builds a new adapter and
 * sets a row-count label. The allergy and medicine tasks also fetch a JSON object that maps codes
 * to names and replace each numeric "desc" code with its name. A row's delete button sets the
 * static deleteFLAG to 1–4 and starts DeleteInfoTask, which copies that flag, posts the delete and
 * rebuilds the matching list.
 */
package com.lanriren.wristsmoniter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.application.MyApplication;
import com.lanriren.wristsmoniter.data.AllergyInfo;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.data.CasehistoryInfo;
import com.lanriren.wristsmoniter.data.HospitalhisotyInfo;
import com.lanriren.wristsmoniter.data.LoginInfo;
import com.lanriren.wristsmoniter.data.MedicinehistoryInfo;
import com.lanriren.wristsmoniter.util.HttpUtil;
import com.lanriren.wristsmoniter.util.SoftInputControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *    类名称：CasehistoryActivity   
 *    类描述：既往病史类   
 */
@SuppressLint("InflateParams")
public class CasehistoryActivity extends Activity implements View.OnClickListener
{
	
	/**
	 * The add and back buttons route to the activity's own onClick switch, while the four "more"
	 * arrows get their own anonymous listeners in onCreate.
	 */
	ImageView imageView_hostital_add,//增加
			  imageView_casehistory_back;//返回
	TextView textView_hhNo;//住院史条目数
	TextView textView_contacts;//头部  联系人
	ImageView imageView_hospitalmore;// 更多按钮
	ImageView imageView_casehistorymore;//病例史
	ImageView imageView_allergy;//过敏史
	ImageView imageView_medicinemore;//用药史 - 
	/**
	 * Each flag is false while its list is shown. The first click on its arrow hides the list and
	 * flips the flag to true, and the next click shows the list again and flips it back.
	 */
	Boolean btn_hospital = false;//设置标志
	Boolean btn_case = false;
	Boolean btn_allergy = false;
	Boolean btn_medicine = false;
	TextView textView_allergyNo;//过敏史 --
	TextView textView_caseNo;//病例史条目数
	TextView textView_medicineNo;//用药史 --
	ListView listview_casehistory;
	ListView listview_medicinehistory;//用药史 -
	ListView listview_hospitalhistory;
	ListView listview_irritablehistory;
	//用于标记删除的的对象
	static int deleteFLAG = -1;
	//弹窗窗口
	PopupWindow pop;
	/**
	 * Root of the inflated popup layout; initPopupWindow fills it and uses it to find the popup's
	 * EditText.
	 */
	View view;
	
	/**
	 * These adapters are never notified of changes; after every load or delete a fresh adapter is
	 * built and set on its ListView.
	 */
	HospitalHisotyAdapter hhadapter;
	CasehistoryAdapter chadapter;
	AllergyhistoryAdapter aladapter;
	MedicinehistoryAdapter mhadapter;

	/**
	 * Filled by the load tasks and shrunk by DeleteInfoTask, both inside doInBackground. Each
	 * adapter holds a reference to one of these same lists.
	 */
	List<HospitalhisotyInfo> hhdata = new ArrayList<HospitalhisotyInfo>();
	List<CasehistoryInfo> chdata = new ArrayList<CasehistoryInfo>();
	List<AllergyInfo> aldata = new ArrayList<AllergyInfo>();
	List<MedicinehistoryInfo> mhdata = new ArrayList<MedicinehistoryInfo>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_casehistory);
		
		
		// Only when a username is stored do the four loads start. Otherwise the lists stay empty,
		// no adapters are set, and the count labels keep whatever text the layout gives them.
		LoginInfo loginfo = AppSpData.getLoginInfo();
		if(loginfo.getUsername() != null)
		{
		// The four tasks are independent and may finish in any order, and each one does its own
		// login POST. Their onPostExecute uses list views that are assigned further down in
		// onCreate. This works because onPostExecute runs on the main thread, so it cannot run
		// until onCreate has returned.
		new LoadHospitalHistoryInfoTask().execute();//住院史
		new LoadCaseHistoryInfoTask().execute();//病史
		new LoadAllergyHistoryInfoTask().execute();//过敏史
		new LoadMedicineHistoryInfoTask().execute();//用药史
		}
		
		//初始化弹窗
		initPopupWindow();
		
		//返回
		imageView_casehistory_back = (ImageView) findViewById(R.id.imageView_casehistory_back);
		imageView_casehistory_back.setOnClickListener(this);

		//标题
		textView_contacts = (TextView) findViewById(R.id.textView_contacts);
		
		//住院史
		listview_hospitalhistory = (ListView) findViewById(R.id.listview_hospitalhistory);
		//病例史
		listview_casehistory = (ListView) findViewById(R.id.listview_casehistory);
		//过敏史
		listview_irritablehistory = (ListView) findViewById(R.id.listview_irritablehistory);
		//用药史
		listview_medicinehistory = (ListView) findViewById(R.id.listview_medicinehistory);
		//住院史  条目数目
		textView_hhNo = (TextView) findViewById(R.id.textView_hhNo);
		//过敏史 //--
		textView_allergyNo = (TextView) findViewById(R.id.textView_allergyNo);
		//病例史 条目数目
		textView_caseNo = (TextView) findViewById(R.id.textView_caseNo);
		//用药史 --
		textView_medicineNo = (TextView) findViewById(R.id.textView_medicineNo);

		//设置住院史frame图片按钮，并实现显示隐藏
		imageView_hospitalmore = (ImageView) findViewById(R.id.imageView_hospitalmore);
		//病例史按钮
		imageView_casehistorymore = (ImageView) findViewById(R.id.imageView_casehistorymore);
		//过敏史
		imageView_allergy = (ImageView) findViewById(R.id.imageView_allergy);
		//用药史 --
		imageView_medicinemore = (ImageView) findViewById(R.id.imageView_medicinemore);
		//增加住院史  
		imageView_hostital_add = (ImageView) findViewById(R.id.imageView_hostital_add);
		// Both the back button and the add button use this activity's onClick, which switches on
		// the view id.
		imageView_hostital_add.setOnClickListener(this);
		//住院史--
		imageView_hospitalmore.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)//显示或隐藏列表
			{
					// Example: on the first click btn_hospital is false, so the arrow switches to
					// sick_more_02, the list becomes GONE and the flag turns true; a second click
					// restores sick_more_01 and VISIBLE.
					if(btn_hospital==false)
					{
						imageView_hospitalmore.setBackgroundResource(R.drawable.sick_more_02);
						// Looking the view up again returns the same ListView already held in the
						// field, so the assignment changes nothing.
						listview_hospitalhistory = (ListView) findViewById(R.id.listview_hospitalhistory);
						listview_hospitalhistory.setVisibility(View.GONE);
					}
					else
					{
						imageView_hospitalmore.setBackgroundResource(R.drawable.sick_more_01);
						listview_hospitalhistory = (ListView) findViewById(R.id.listview_hospitalhistory);
						listview_hospitalhistory.setVisibility(View.VISIBLE);
					}
					btn_hospital = !btn_hospital;
			}
			
		});
		//病例史--
		imageView_casehistorymore.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v)
			{
					// Same toggle as the hospital arrow, applied to the illness list and btn_case.
					if(btn_case==false)
					{
						imageView_casehistorymore.setBackgroundResource(R.drawable.sick_more_02);
						listview_casehistory = (ListView) findViewById(R.id.listview_casehistory);		
						listview_casehistory.setVisibility(View.GONE);
					}
					else
					{
						imageView_casehistorymore.setBackgroundResource(R.drawable.sick_more_01);
						
						listview_casehistory = (ListView) findViewById(R.id.listview_casehistory);		
						listview_casehistory.setVisibility(View.VISIBLE);
						
					}
					btn_case = !btn_case;
			
			}
			
		});
		//过敏史*--
		imageView_allergy.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Same toggle, applied to the allergy list and btn_allergy.
				if(btn_allergy==false)
				{
					imageView_allergy.setBackgroundResource(R.drawable.sick_more_02);
					listview_irritablehistory = (ListView) findViewById(R.id.listview_irritablehistory);	
					listview_irritablehistory.setVisibility(View.GONE);
				}
				else
				{
					imageView_allergy.setBackgroundResource(R.drawable.sick_more_01);
					listview_irritablehistory = (ListView) findViewById(R.id.listview_irritablehistory);	
					listview_irritablehistory.setVisibility(View.VISIBLE);
				}
				btn_allergy = !btn_allergy;
					
					
			}
		});
		//用药史--
		imageView_medicinemore.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Same toggle, applied to the medicine list and btn_medicine.
				if(btn_medicine==false)
				{
					imageView_medicinemore.setBackgroundResource(R.drawable.sick_more_02);
					listview_medicinehistory = (ListView) findViewById(R.id.listview_medicinehistory);	
					listview_medicinehistory.setVisibility(View.GONE);
				}
				else
				{
					imageView_medicinemore.setBackgroundResource(R.drawable.sick_more_01);
					listview_medicinehistory = (ListView) findViewById(R.id.listview_medicinehistory);	
					listview_medicinehistory.setVisibility(View.VISIBLE);
				}
				btn_medicine = !btn_medicine;
			}
		});
	
	}


	/**
	 *   方法名：initPopupWindow  
	 *   方法描述：初始化弹窗  
	 */
	private void initPopupWindow() {
		// 获取自定义布局文件pop_hospitalhistory的视图
		view = getLayoutInflater().inflate(R.layout.pop_hospitalhistory, null);
		// 创建PopupWindow实例,宽度填满,高度自适应
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// With outside touches enabled, a tap outside the popup can dismiss it. The popup is
		// created once here and reused on every click of the add button.
		pop.setOutsideTouchable(true);
		
		
		// Declared final so the focus listener below can reach it.
		final EditText editText_casescript = (EditText) view.findViewById(R.id.editText_casescript);
		//editText得到焦点之后自动弹出软键盘
		SoftInputControl.show(getApplicationContext(), view);
		editText_casescript.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				editText_casescript.getText().toString();
				// While the field has focus the hint is cleared and the cursor is shown.
				if (hasFocus)//获取焦点hint消失，并从新赋值
				{
					editText_casescript.setCursorVisible(true);
					editText_casescript.setHint("");
				}
				else//失去焦点，hint出现
				{
					editText_casescript.setCursorVisible(false);
					// On losing focus, the hint comes back only when the field is empty; text that
					// was typed stays in place with no hint.
					if (editText_casescript.getText()==null||(editText_casescript.getText().toString().length()==0))
					{
						editText_casescript.setHint("请输入医院");
					}
				}
				
			}
		});
		
	}
	

	

	/**
	 *   
	 *    按钮监听事件   
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) 
	{
		
		// Only the add and back ids are handled. Any other view that calls this listener does
		// nothing.
		switch (v.getId()) 
		{
		case R.id.imageView_hostital_add://增加住院史按钮
			// Anchors the prebuilt popup just below the add button.
			pop.showAsDropDown(v);
			
			
			break;
		case R.id.imageView_casehistory_back:
			
			finish();
			break;

		default:
			break;
		}
	}
	


	//住院史适配器
	class HospitalHisotyAdapter extends BaseAdapter
	{
		/**
		 * The same list object the activity passes in, which is hhdata in every call shown here.
		 */
		List<HospitalhisotyInfo> data;
		private Context context;	
		//调用传过来的item
		int layout;
		public HospitalHisotyAdapter(List<HospitalhisotyInfo> data,
				Context context, int layout) {
			this.data = data;
			this.context = context;
			this.layout = layout;
		}
		
		@Override
		public int getCount() {
			
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			
			
			// Nothing here looks rows up by item or id. Each row's delete listener captures its
			// own info object and position directly, so these placeholder returns go unused.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a row only when the ListView has no view to recycle; a recycled row is
			// rebound below.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				// 调用实例化中传过来的layout对象
				convertView = inflater.inflate(layout, null);
			}
			final int pos = position;
			// Reads from the activity's hhdata while the text below reads from data. Both refer to
			// the same list because the adapter is always built with hhdata.
			final HospitalhisotyInfo info = hhdata.get(position);
			

			TextView hospital = (TextView) convertView.findViewById(R.id.hospital);
			TextView checkintime = (TextView) convertView.findViewById(R.id.checkintime);
			TextView checkouttime = (TextView) convertView.findViewById(R.id.checkouttime);
			TextView casescript = (TextView) convertView.findViewById(R.id.casescript);
			//删除住院史
			ImageView delete = (ImageView) convertView.findViewById(R.id.deletehospital);
			// The listener is set again on every bind, so a recycled row deletes the item now in
			// that row and not the one it showed before.
			delete.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					if(v.getId()==R.id.deletehospital)
					{
						// Must be set before the task is created, because DeleteInfoTask copies
						// the static flag when it is constructed. Value 1 selects the hospital
						// branch.
						deleteFLAG = 1;	
						new DeleteInfoTask(info.getId(),pos).execute();
					}
					
				}
			});
			Log.e("position", ""+position);
			hospital.setText(data.get(position).getHospital());
			checkintime.setText(data.get(position).getCheckinTime());
			casescript.setText(data.get(position).getDscp());
			checkouttime.setText(data.get(position).getCheckoutTime());
			return convertView;
		}
		
		
		
	}
	
	/**
	 *  住院史异步线程 
	 *    类名称：LoadHospitalHistoryInfoTask   
	 */     
	private class LoadHospitalHistoryInfoTask extends AsyncTask<String,Void,String>
	{
		
		/**
		 * The login response is not read; the GET that follows uses the same HTTP client taken
		 * from MyApplication.
		 */
		@Override
		protected String doInBackground(String... params)
		{
			
			MyApplication myApp = (MyApplication)getApplication();
			LoginInfo loginfo = AppSpData.getLoginInfo();
			
			List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair("username",loginfo.getUsername()));
			paramList.add(new BasicNameValuePair("password",loginfo.getPassword()));
			HttpUtil.doPostAndGetJSONObject("https://api.records.example/user/login", paramList, myApp.getHttpClient());
			
			
			JSONArray hospital = HttpUtil.doGetAndGetJSONArraryNOdata("http://api.records.example/user/in-hospital-history", myApp.getHttpClient());
			for (int i = 0; i < hospital.length(); i++)
			{
				try
				{
					// A JSONException on one element, for example a missing "hospital-name", skips
					// only that element and the loop goes on with the next.
					JSONObject oj = (JSONObject) hospital.get(i);
					
					HospitalhisotyInfo info = new HospitalhisotyInfo();
					info.setDscp(oj.getString("desc"));
					info.setCheckinTime(oj.getString("from"));
					info.setCheckoutTime(oj.getString("to"));
					info.setId(oj.getInt("id"));
					info.setHospital(oj.getString("hospital-name"));
					// The list is filled on the background thread; the adapter that reads it is
					// attached only in onPostExecute.
					hhdata.add(info);
					
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}  	
				
			}
			
			// onPostExecute ignores the returned string.
			return "true";
			
		}

		@Override
		protected void onPostExecute(String gs)
		{
			
			// Runs on the UI thread once the list is complete, then attaches a new adapter and
			// shows the count, for example "3" for three parsed records.
			hhadapter = new HospitalHisotyAdapter(hhdata, CasehistoryActivity.this, R.layout.item_hospitalhistory);
			
			listview_hospitalhistory.setAdapter(hhadapter);
			textView_hhNo.setText(""+hhdata.size());//住院史条目数
		}
	}
	
	//病例史适配器
	class CasehistoryAdapter extends BaseAdapter
	{

		/**
		 * Holds the same object as the activity's chdata; it shadows that field inside this
		 * adapter.
		 */
		List<CasehistoryInfo> chdata;
		private Context context;	
		//调用传过来的item
		int layout;
	public CasehistoryAdapter(List<CasehistoryInfo> data,
			Context context, int layout) {
		this.chdata = data;
		this.context = context;
		this.layout = layout;
	}
		@Override
		public int getCount() {
			
			return chdata.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				// 调用实例化中传过来的layout对象
				convertView = inflater.inflate(layout, null);
			}
			final int pos = position;
			// Captured as final so the delete listener removes the item that was bound to this
			// row.
			final CasehistoryInfo info = chdata.get(position);
			
				TextView checkintime = (TextView) convertView.findViewById(R.id.checkintime);
				TextView checkouttime = (TextView) convertView.findViewById(R.id.checkouttime);
				TextView casescript = (TextView) convertView.findViewById(R.id.casescript);
				//删除病例史
				ImageView delete = (ImageView) convertView.findViewById(R.id.deletecase);
				delete.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						if(v.getId()==R.id.deletecase)
						{
							// Value 2 selects the past-illness delete branch in DeleteInfoTask.
							deleteFLAG = 2;	
							new DeleteInfoTask(info.getId(),pos).execute();
						}
						
					}
				});
				Log.e("position", ""+position);
				checkintime.setText(chdata.get(position).getStarttime());
				casescript.setText(chdata.get(position).getDscb());
				checkouttime.setText(chdata.get(position).getRecovertime());
			
			return convertView;
		}
		}
	
	/**
	 *  病例史--
	 *    类名称：LoadCaseHistoryInfoTask   
	 */
	
	private class LoadCaseHistoryInfoTask extends AsyncTask<String,Void,String>
	{
		
		
		@Override
		protected String doInBackground(String... params)
		{

			MyApplication myApp = (MyApplication)getApplication();
			LoginInfo loginfo = AppSpData.getLoginInfo();
			
			List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair("username",loginfo.getUsername()));
			paramList.add(new BasicNameValuePair("password",loginfo.getPassword()));
			HttpUtil.doPostAndGetJSONObject("https://api.records.example/user/login", paramList, myApp.getHttpClient());
			
			
			// Records carry "desc", "from", "to" and "id". Unlike the allergy and medicine
			// records, "desc" is stored as it is, with no code lookup.
			JSONArray casehistory = HttpUtil.doGetAndGetJSONArraryNOdata("http://api.records.example/user/user-case-history", myApp.getHttpClient());
			for (int i = 0; i < casehistory.length(); i++)
			{
				try
				{
					JSONObject oj = (JSONObject) casehistory.get(i);
					
					CasehistoryInfo info = new CasehistoryInfo();
					info.setDscb(oj.getString("desc"));
					info.setStarttime(oj.getString("from"));
					info.setRecovertime(oj.getString("to"));
					info.setId(oj.getInt("id"));
					chdata.add(info);
					
				}
				catch (JSONException e)
				{
					
					e.printStackTrace();
				}  						
			}
			
			Log.e("dataLength2", ""+chdata.size());
			return "true";
			
		}

		
		
		@Override
		protected void onPostExecute(String gs)
		{
			
			// Shows the list and count on the UI thread after parsing ends; for example, 0 records
			// give an empty list and "0".
			chadapter= new CasehistoryAdapter(chdata, CasehistoryActivity.this, R.layout.item_casehistory);		
			listview_casehistory.setAdapter(chadapter);
			//病例史  条目数
			textView_caseNo.setText(""+chdata.size());
			
		}
	}
	//过敏史
	class AllergyhistoryAdapter extends BaseAdapter
	{

		List<AllergyInfo> aldata;
		private Context context;	
		//调用传过来的item
		int layout;
	public AllergyhistoryAdapter(List<AllergyInfo> data,
			Context context, int layout) {
		this.aldata = data;
		this.context = context;
		this.layout = layout;
	}
		@Override
		public int getCount() {
			
			return aldata.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			
			if (convertView == null) 
			{
				LayoutInflater inflater = LayoutInflater.from(context);
				// 调用实例化中传过来的layout对象
				convertView = inflater.inflate(layout, null);
			}
			final int pos = position;
			// Taken from the list passed in, which is the activity's aldata.
			final AllergyInfo info = aldata.get(position);
			
			ImageView delete = (ImageView) convertView.findViewById(R.id.deleteallergy);
			delete.setOnClickListener(new View.OnClickListener()
			{
							
				@Override
				public void onClick(View v)
				{
					if(v.getId()==R.id.deleteallergy)
					{
						// Value 3 selects the allergy delete branch.
						deleteFLAG = 3;	
						new DeleteInfoTask(info.getId(),pos).execute();
					}
					
				}
			});
			
				TextView checkintime = (TextView) convertView.findViewById(R.id.checkintime);
				TextView checkouttime = (TextView) convertView.findViewById(R.id.checkouttime);
				TextView casescript = (TextView) convertView.findViewById(R.id.casescript);
				Log.e("aldata", ""+aldata.size());
				checkintime.setText(aldata.get(position).getStarttime());
				casescript.setText(aldata.get(position).getDscb());
				checkouttime.setText(aldata.get(position).getRecovertime());
			
			return convertView;
		}
		}
	
	/**
	 *  过敏史--
	 *    类名称：LoadAllergyHistoryInfoTask   
	 */
	private class LoadAllergyHistoryInfoTask extends AsyncTask<String,Void,String>
	{
		
		
		@Override
		protected String doInBackground(String... params)
		{

			MyApplication myApp = (MyApplication)getApplication();
			LoginInfo loginfo = AppSpData.getLoginInfo();
			
			List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair("username",loginfo.getUsername()));
			paramList.add(new BasicNameValuePair("password",loginfo.getPassword()));
			HttpUtil.doPostAndGetJSONObject("https://api.records.example/user/login", paramList, myApp.getHttpClient());
			// The history rows store a code in "desc"; the object fetched next supplies the names
			// for those codes.
			JSONArray allergyhistory = HttpUtil.doGetAndGetJSONArraryNOdata("http://api.records.example/user/user-allergy-history", myApp.getHttpClient());
			//用于过敏存取map
			JSONObject allergymap = HttpUtil.doGetAndGetJSONObject("http://api.records.example/get-allergy-map", myApp.getHttpClient());
			//创建一个map的集合
			List<Map> almap = new ArrayList<Map>();
			// Keys are expected to be "0", "1", and so on up to length minus one. Each found key
			// adds a one-entry map, so for example almap.get(1) is {"1": name}. If a key is
			// missing, JSONException skips it and no map is added for that index.
			for (int i = 0; i < allergymap.length(); i++)
			{
				//创建一个map
				Map m = new HashMap();
				try
				{
					String am = allergymap.getString(""+i);
					Log.e("am", am);
					m.put(""+i, allergymap.getString(""+i));
					almap.add(m);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				
			}
			//把过敏代码替换为对应的名称
			for (int i = 0; i < allergyhistory.length(); i++)
			{
				try
				{
					JSONObject oj = (JSONObject) allergyhistory.get(i);
					String dscode = oj.getString("desc");
					// Replaces a code with its name only when "desc" is exactly the string of an
					// index below almap.size(). Example: with 3 entries, desc "1" becomes
					// almap.get(1).get("1"), while desc "5" or "abc" is kept as it is.
					for(int j = 0;j < almap.size();j++)
					{
						
						String js = String.valueOf(j);
						if(dscode.equals(js))
						{
							dscode = (String) almap.get(j).get(js);
							break;
						}		
					}
					AllergyInfo info = new AllergyInfo();
					info.setDscb(dscode);
					info.setStarttime(oj.getString("from"));
					info.setRecovertime(oj.getString("to"));
					// A missing or non-integer "id" throws, so the whole record is skipped, even
					// after its name lookup succeeded.
					info.setId(oj.getInt("id"));
					aldata.add(info);
					
				}
				catch (JSONException e)
				{
					
					e.printStackTrace();
				}  						
			}
			Log.e("dataLength2", ""+aldata.size());
			return "true";
			
		}

		
		
		@Override
		protected void onPostExecute(String gs)
		{
			
			// Same UI-thread finish as the other load tasks, here for the allergy list.
			aladapter= new AllergyhistoryAdapter(aldata, CasehistoryActivity.this, R.layout.item_allergyhistory);		
			listview_irritablehistory.setAdapter(aladapter);
			//过敏史  条目数
			textView_allergyNo.setText(""+aldata.size());
			
		}
	}
	
	
	
	/*
	 *用药史
	 */
	
	class MedicinehistoryAdapter extends BaseAdapter
	{

		List<MedicinehistoryInfo> mhdata;
		private Context context;	
		//调用传过来的item
		int layout;
	public MedicinehistoryAdapter(List<MedicinehistoryInfo> data,
			Context context, int layout) {
		this.mhdata = data;
		this.context = context;
		this.layout = layout;
	}
		@Override
		public int getCount()
		{
			
			return mhdata.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if (convertView == null) 
			{
				LayoutInflater inflater = LayoutInflater.from(context);
				// 调用实例化中传过来的layout对象
				convertView = inflater.inflate(layout, null);
			}
			final int pos = position;
			final MedicinehistoryInfo info = mhdata.get(position);
			
			ImageView delete = (ImageView) convertView.findViewById(R.id.deletemedicine);
			delete.setOnClickListener(new View.OnClickListener()
			{
							
				@Override
				public void onClick(View v)
				{
					if(v.getId()==R.id.deletemedicine)
					{
						deleteFLAG = 4;	
						new DeleteInfoTask(info.getId(),pos).execute();
					}
					
				}
			});
			
				TextView checkintime = (TextView) convertView.findViewById(R.id.checkintime);
				TextView checkouttime = (TextView) convertView.findViewById(R.id.checkouttime);
				TextView casescript = (TextView) convertView.findViewById(R.id.casescript);
				Log.e("mhdata", ""+mhdata.size());
				checkintime.setText(mhdata.get(position).getStarttime());
				casescript.setText(mhdata.get(position).getDscb());
				checkouttime.setText(mhdata.get(position).getRecovertime());
			
			return convertView;
		}
		}
	
	
	/**
	 *  用药史--
	 *    类名称：LoadMedicineHistoryInfoTask   
	 */
	private class LoadMedicineHistoryInfoTask extends AsyncTask<String,Void,String>
	{
		
		
		@Override
		protected String doInBackground(String... params)
		{

			MyApplication myApp = (MyApplication)getApplication();
			LoginInfo loginfo = AppSpData.getLoginInfo();
			
			List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair("username",loginfo.getUsername()));
			paramList.add(new BasicNameValuePair("password",loginfo.getPassword()));
			HttpUtil.doPostAndGetJSONObject("https://api.records.example/user/login", paramList, myApp.getHttpClient());
			
			
			JSONArray medicinehistory = HttpUtil.doGetAndGetJSONArraryNOdata("http://api.records.example/user/user-medicine-history", myApp.getHttpClient());
			 //用于药物存取map
			JSONObject medicinemap = HttpUtil.doGetAndGetJSONObject("http://api.records.example/used-drug-map", myApp.getHttpClient());
			//创建一个map的集合
			List<Map> mdmap = new ArrayList<Map>();
			// Builds the medicine code table the same way as the allergy one, with one map per
			// index string.
			for (int i = 0; i < medicinemap.length(); i++)
			{
				//创建一个map
				Map m = new HashMap();
				try
				{
					String am = medicinemap.getString(""+i);
					Log.e("am", am);
					m.put(""+i, medicinemap.getString(""+i));
					mdmap.add(m);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				
			}
			
			for (int i = 0; i < medicinehistory.length(); i++)
			{
				try
				{
					JSONObject oj = (JSONObject) medicinehistory.get(i);
					String dscode = oj.getString("desc");
					// Same lookup as for allergies: desc "0" becomes mdmap.get(0).get("0"), and a
					// value outside 0 to size minus one is shown unchanged.
					for(int j = 0;j < mdmap.size();j++)
					{
						
						String js = String.valueOf(j);
						if(dscode.equals(js))
						{
							dscode = (String) mdmap.get(j).get(js);
							break;
						}		
					}
					
					MedicinehistoryInfo info = new MedicinehistoryInfo();
					info.setDscb(dscode);
					info.setStarttime(oj.getString("from"));
					info.setRecovertime(oj.getString("to"));
					info.setId(oj.getInt("id"));
					mhdata.add(info);
				}
				catch (JSONException e)
				{
					
					e.printStackTrace();
				}  						
			}
			Log.e("dataLength2", ""+mhdata.size());
			return "true";
			
		}

		
		
		@Override
		protected void onPostExecute(String gs)
		{
			
			// Attaches the medicine adapter and shows the count on the UI thread.
			mhadapter= new MedicinehistoryAdapter(mhdata, CasehistoryActivity.this, R.layout.item_medicinehistory);		
			listview_medicinehistory.setAdapter(mhadapter);
			//用药史  条目数
			textView_medicineNo.setText(""+mhdata.size());
			
		}
	}
	//异步线程，删除指定的数据项目
private class DeleteInfoTask extends AsyncTask<String,Void,String>
{
	
	/**
	 * The server-side record id, sent as the "id" form field.
	 */
	int deleteID;//需要删除的id项目
	/**
	 * The row index at bind time, used to remove the entry from the local list once the server
	 * confirms the delete.
	 */
	int position;//指定的位置
	/**
	 * The static flag is copied when the task is constructed, so a later click that changes the
	 * static flag does not change which list this task deletes from. This instance field shadows
	 * the static one.
	 */
	int deleteFLAG = CasehistoryActivity.deleteFLAG;//点击删除时所在的列表
	public DeleteInfoTask(int deleteID, int position)
	{
		this.deleteID = deleteID;
		this.position = position;
		
	}

	@Override
	protected String doInBackground(String... params)
	{

		MyApplication myApp = (MyApplication)getApplication();
		LoginInfo loginfo = AppSpData.getLoginInfo();
		
		List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
		paramList.add(new BasicNameValuePair("username",loginfo.getUsername()));
		paramList.add(new BasicNameValuePair("password",loginfo.getPassword()));
		// The login result is overwritten by each case's delete response.
		JSONObject jsonObj = HttpUtil.doPostAndGetJSONObject("https://api.records.example/user/login", paramList, myApp.getHttpClient());
		
		// Values 1–4 pick hospital, past illness, allergy or medicine. Any other value, such as
		// -1, only performs the login.
		switch (deleteFLAG)//根据点击位置删除对应的
		{
		case 1:
			
			List<BasicNameValuePair> paramList1 = new ArrayList<BasicNameValuePair>();
			// The id goes in as its decimal string, for example 42 becomes "42".
			paramList1.add(new BasicNameValuePair("id",deleteID+""));
			jsonObj = HttpUtil.doPostAndGetJSONObject("http://api.records.example/user/del-in-hospital-history", paramList1, myApp.getHttpClient());
			try
			{
				// The local entry is removed only when the response's "result" is the string
				// "true"; any other value leaves the list unchanged.
				if(jsonObj.getString("result").equals("true"))
				{
					// Removal happens on the background thread. The new adapter that reflects it
					// is set in onPostExecute.
					hhdata.remove(position);
					Log.e("aferdelete", ""+hhdata.size());
				}
			
			
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			break;
		case 2:
			
			List<BasicNameValuePair> paramList2 = new ArrayList<BasicNameValuePair>();
			paramList2.add(new BasicNameValuePair("id",deleteID+""));
			jsonObj = HttpUtil.doPostAndGetJSONObject("http://api.records.example/user/del-case-history", paramList2, myApp.getHttpClient());
			
			

			try
			{
				if(jsonObj.getString("result").equals("true"))
				{
					// Same confirmed removal, applied to the past-illness list.
					chdata.remove(position);	
					Log.e("afterdelete", ""+chdata.size());
				}
			}
			catch (JSONException e)
			{
				
				e.printStackTrace();
			}
			break;
		case 3:
			
			List<BasicNameValuePair> paramList3 = new ArrayList<BasicNameValuePair>();
			paramList3.add(new BasicNameValuePair("id",deleteID+""));
			jsonObj = HttpUtil.doPostAndGetJSONObject("http://api.records.example/user/del-allergy-history", paramList3, myApp.getHttpClient());

			try
			{
				if(jsonObj.getString("result").equals("true"))
				{
					// Same confirmed removal, applied to the allergy list.
					aldata.remove(position);	
					Log.e("afterdelete", ""+aldata.size());
				
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			break;
		case 4:
			
			List<BasicNameValuePair> paramList4 = new ArrayList<BasicNameValuePair>();
			paramList4.add(new BasicNameValuePair("id",deleteID+""));
			jsonObj = HttpUtil.doPostAndGetJSONObject("http://api.records.example/user/del-medicine-history", paramList4, myApp.getHttpClient());
			
			try
			{
				if(jsonObj.getString("result").equals("true"))
				{
					// Same confirmed removal, applied to the medicine list.
					mhdata.remove(position);	
					Log.e("afterdelete", ""+mhdata.size());
				}
			}
			catch (JSONException e)
			{
				
				e.printStackTrace();
			}
			break;
			
		default:
			break;
		}
		
		
		// onPostExecute does not use this value; it picks what to refresh from deleteFLAG.
		return "true";
		
	}
	

	@Override
	protected void onPostExecute(String gs)
	{
		// Rebuilds the adapter and count for the list this task handled, whether or not the server
		// confirmed the delete. For example, a hospital list of 4 shows "3" after a confirmed
		// delete and stays at "4" otherwise.
		switch (deleteFLAG)
		{
		case 1:
			
			hhadapter= new HospitalHisotyAdapter(hhdata, CasehistoryActivity.this, R.layout.item_hospitalhistory);		
			listview_hospitalhistory.setAdapter(hhadapter);
			//住院史  条目数
			textView_hhNo.setText(""+hhdata.size());
			// Resets this task's own copy of the flag; the static deleteFLAG keeps the value set
			// by the last click.
			deleteFLAG = -1;
			
			break;
		case 2:
			
			chadapter = new CasehistoryAdapter(chdata, CasehistoryActivity.this, R.layout.item_casehistory);		
			listview_casehistory.setAdapter(chadapter);
			//病例史  条目数
			textView_caseNo.setText(""+chdata.size());
			deleteFLAG = -1;
			break;
		case 3:
			aladapter = new AllergyhistoryAdapter(aldata, CasehistoryActivity.this, R.layout.item_allergyhistory);		
			listview_irritablehistory.setAdapter(aladapter);
			//过敏史  条目数
			textView_allergyNo.setText(""+aldata.size());
			deleteFLAG = -1;
			
			break;
		case 4:
			
			mhadapter = new MedicinehistoryAdapter(mhdata, CasehistoryActivity.this, R.layout.item_medicinehistory);		
			listview_medicinehistory.setAdapter(mhadapter);
			//用药史  条目数
			textView_medicineNo.setText(""+mhdata.size());
			deleteFLAG = -1;
			break;
		// For a flag outside 1–4 nothing on screen changes.
		default:
			break;
		}
		
		
	}
}
	
}
