/*
 * Shows the signed-in user's profile from the locally stored UserInfo, lets each row's field be
 * made editable, and sends the edits to the server. Pressing the update view reads every field
 * into the shared paramList and starts UpdateUserInfoTask, which logs in again with the stored
 * credentials and then posts that list. If a new avatar was chosen, it also starts
 * UploadAvatarTask. The avatar is chosen through a popup: a camera capture goes through
 * CropPicActivity, while the album path returns directly, and both leave the image at
 * Constants.TOUXIANGPATH. The device row opens a code dialog whose input goes to
 * AlterDeviceCodeTask, and all three tasks report back through toasts.
 */
package com.lanriren.wristsmoniter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.application.MyApplication;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.data.LoginInfo;
import com.lanriren.wristsmoniter.data.UserInfo;
import com.lanriren.wristsmoniter.util.AlbumPopListAdapter;
import com.lanriren.wristsmoniter.util.Constants;
import com.lanriren.wristsmoniter.util.HttpUtil;
import com.lanriren.wristsmoniter.util.JSONUtil;
import com.lanriren.wristsmoniter.view.AlbumSelectPicPopupWindow;
import com.lanriren.wristsmoniter.view.CircleImageView;
import com.lanriren.wristsmoniter.view.MyPressView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息：修改昵称，手机号，设备号，性别，生日，身高，体重，血型，头像
 */

public class PersonalInfoActivity extends Activity implements
		OnClickListener {

	/**
	 * Static reference set in onCreate to the most recently created instance; it keeps pointing
	 * there until another instance replaces it.
	 */
	public static PersonalInfoActivity instance;
	private static final int GETCAMERAIMAGE = 100;
	/**
	 * Used both for the album screen and for the crop screen, so onActivityResult handles both
	 * results the same way, by reading the image from Constants.TOUXIANGPATH.
	 */
	private static final int GETCROPIMAGE = 101;

	private Context mContext;
	private MyPressView mMyPressView_main_update;

	// 设置需要修改的布局
	private ImageView imageView_back;
	RelativeLayout relativeLayout_username, relativeLayout_phoneNo;
	RelativeLayout relativeLayout_deviceNo, relativeLayout_birthday;
	RelativeLayout relativeLayout_weight, relativeLayout_bloodtype;
	RelativeLayout relativeLayout_gender, relativeLayout_height;
	private EditText textView_username, textView_phoneNo, textView_deviceID,
			textView_birthday, textView_weight, textView_bloodtype,
			textView_gender, textView_height;
	LinearLayout linearLayout_avatar;

	// 头像
	private AlbumSelectPicPopupWindow pop;
	private ImageLoader loader;
	CircleImageView imageView_protrait;

	// 获得设备验证码
	private EditText verifyCode;
	AlertDialog.Builder mAlertDialog;
	/**
	 * Rebuilt on each update press and read by UpdateUserInfoTask on its background thread through
	 * the outer instance, so the task sends whatever list this field holds when its background
	 * step runs.
	 */
	List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
	ImageView imageView_right1, imageView_right2, imageView_right3,
			imageView_right4, imageView_right5, imageView_right6,
			imageView_right7, imageView_right8;

	String deviceId;
	int bloodtype;

	/**
	 * Set only after a successful crop or album result. It is never reset, so every later update
	 * press uploads filepath again.
	 */
	private boolean isAvatarClicked = false;
	String filepath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalinfo);
		instance = this;
		mContext = this;
		// Taken once at creation, so the birthday picker always opens on the date this screen was
		// created, not on the stored birthday.
		Calendar cd = Calendar.getInstance();
		imageView_back = (ImageView) findViewById(R.id.imageView_personal_back);
		verifyCode = new EditText(this);

		UserInfo info = AppSpData.getUserInfo();

		linearLayout_avatar = (LinearLayout) findViewById(R.id.linearLayout_avatar);
		linearLayout_avatar.setOnClickListener(this);

		imageView_right1 = (ImageView) findViewById(R.id.imageView_right1);
		imageView_right1.setOnClickListener(this);
		imageView_right2 = (ImageView) findViewById(R.id.imageView_right2);
		imageView_right2.setOnClickListener(this);
		imageView_right3 = (ImageView) findViewById(R.id.imageView_right3);
		imageView_right3.setOnClickListener(this);
		imageView_right4 = (ImageView) findViewById(R.id.imageView_right4);
		imageView_right4.setOnClickListener(this);
		imageView_right5 = (ImageView) findViewById(R.id.imageView_right5);
		imageView_right5.setOnClickListener(this);
		imageView_right6 = (ImageView) findViewById(R.id.imageView_right6);
		imageView_right6.setOnClickListener(this);
		imageView_right7 = (ImageView) findViewById(R.id.imageView_right7);
		imageView_right7.setOnClickListener(this);
		imageView_right8 = (ImageView) findViewById(R.id.imageView_right8);
		imageView_right8.setOnClickListener(this);

		relativeLayout_username = (RelativeLayout) findViewById(R.id.relativeLayout_username);
		relativeLayout_username.setOnClickListener(this);
		relativeLayout_phoneNo = (RelativeLayout) findViewById(R.id.relativeLayout_phoneNo);
		relativeLayout_phoneNo.setOnClickListener(this);
		relativeLayout_deviceNo = (RelativeLayout) findViewById(R.id.relativeLayout_deviceNo);
		relativeLayout_deviceNo.setOnClickListener(this);
		relativeLayout_gender = (RelativeLayout) findViewById(R.id.relativeLayout_gender);
		relativeLayout_gender.setOnClickListener(this);
		relativeLayout_birthday = (RelativeLayout) findViewById(R.id.relativeLayout_birthday);
		relativeLayout_birthday.setOnClickListener(this);
		relativeLayout_height = (RelativeLayout) findViewById(R.id.relativeLayout_height);
		relativeLayout_height.setOnClickListener(this);
		relativeLayout_weight = (RelativeLayout) findViewById(R.id.relativeLayout_weight);
		relativeLayout_weight.setOnClickListener(this);
		relativeLayout_bloodtype = (RelativeLayout) findViewById(R.id.relativeLayout_bloodtype);
		relativeLayout_bloodtype.setOnClickListener(this);
		textView_username = (EditText) findViewById(R.id.textView_username);
		textView_username.setOnClickListener(this);
		textView_phoneNo = (EditText) findViewById(R.id.textView_phoneNo);
		textView_deviceID = (EditText) findViewById(R.id.textView_deviceID);
		textView_gender = (EditText) findViewById(R.id.textView_gender);
		textView_birthday = (EditText) findViewById(R.id.textView_birthday);
		textView_height = (EditText) findViewById(R.id.textView_height);
		textView_weight = (EditText) findViewById(R.id.textView_weight);

		mMyPressView_main_update = (MyPressView) findViewById(R.id.mMyPressView_main_update);
		mMyPressView_main_update.setOnClickListener(this);

		imageView_protrait = (CircleImageView) findViewById(R.id.imageView_protrait);
		relativeLayout_deviceNo.setOnClickListener(this);

		loader = ImageLoader.getInstance();
		new DisplayImageOptions.Builder().imageScaleType(
				ImageScaleType.EXACTLY).bitmapConfig(Config.RGB_565)
				.cacheInMemory(true).cacheOnDisk(true).build();
		// The avatar is fetched by user id with the shared MyApplication.options, not with the
		// options built just above.
		loader.displayImage("http://www.healthband.example/avatar/" + info.getUserId(),
				imageView_protrait, MyApplication.options);

		textView_bloodtype = (EditText) findViewById(R.id.textView_bloodtype);

		// 从本地保存的用户信息获得显示的数据
		textView_username.setText("" + info.getNickname());
		int gender = info.getGender();
		deviceId = info.getDeviceId();
		bloodtype = info.getBloodtype();

		// Gender code 0 shows "男"; any other value shows "女".
		textView_gender.setText(gender == 0 ? "男" : "女");
		textView_phoneNo.setText("" + info.getPhoneNo());
		textView_birthday.setText("" + info.getBirthday());
		textView_height.setText("" + info.getHeight());
		textView_weight.setText("" + info.getWeight());
		textView_deviceID.setText(deviceId);

		// Blood type codes 0 to 3 map to O, A, B and AB. Any other code leaves the field empty,
		// and the update press then sends code "0" for it.
		String type = "";
		switch (bloodtype) {
		case 0:
			type = "O型";
			break;
		case 1:
			type = "A型";
			break;
		case 2:
			type = "B型";
			break;
		case 3:
			type = "AB型";
			break;

		default:
			break;
		}

		textView_bloodtype.setText(type);

		imageView_back.setOnClickListener(this);

		textView_birthday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				new DatePickerDialog(PersonalInfoActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							// monthOfYear 从 0 开始，月和日不足两位时补 0
							@Override
							public void onDateSet(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
								// monthOfYear counts from 0, so monthOfYear < 9 means a displayed
								// month of 1 to 9, which needs a leading zero. For example, 2020,
								// 2, 5 gives "2020-03-05", and 2020, 10, 15 gives "2020-11-15".
								if (monthOfYear < 9 && dayOfMonth < 10) {
									textView_birthday.setText(year + "-"
											+ "0" + (monthOfYear + 1) + "-"
											+ "0" + dayOfMonth);
								} else if (monthOfYear < 9 && dayOfMonth >= 10) {
									textView_birthday.setText(year + "-"
											+ "0" + (monthOfYear + 1) + "-"
											+ dayOfMonth);
								} else if (monthOfYear >= 9 && dayOfMonth >= 10) {
									textView_birthday.setText(year + "-"
											+ (monthOfYear + 1) + "-"
											+ dayOfMonth);
								} else if (monthOfYear >= 9 && dayOfMonth < 10) {
									textView_birthday.setText(year + "-"
											+ (monthOfYear + 1) + "-" + "0"
											+ dayOfMonth);
								}

							}

						}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
						cd.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Row clicks only enable their EditText. Nothing is sent until the update view is pressed.
		switch (view.getId()) {
		case R.id.imageView_personal_back:
			finish();
			break;
		case R.id.mMyPressView_main_update:
			String username = textView_username.getText().toString();
			String phoneNO = textView_phoneNo.getText().toString();
			String deviceNO = textView_deviceID.getText().toString();
			String gender = textView_gender.getText().toString();
			String xb;
			// Only the exact text "男" gives "0"; anything else typed into the field, including an
			// empty one, gives "1".
			if (gender.equals("男")) {
				xb = "0";
			} else {
				xb = "1";
			}
			String birthday = textView_birthday.getText().toString();
			String height = textView_height.getText().toString();
			String weight = textView_weight.getText().toString();
			String bldtype = textView_bloodtype.getText().toString();
			// Defaults to "0", so text that matches none of the four labels is sent as the same
			// code as O.
			String type = "0";
			switch (bldtype) {
			case "O型":
				type = "0";
				break;
			case "A型":
				type = "1";
				break;
			case "B型":
				type = "2";
				break;
			case "AB型":
				type = "3";
				break;
			default:
				break;
			}

			// A new list is made on each press rather than cleared. The keys below are the form
			// field names posted to the update endpoint.
			paramList = new ArrayList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair("sex", xb));
			paramList.add(new BasicNameValuePair("device-id", deviceNO));
			paramList.add(new BasicNameValuePair("phone", phoneNO));
			paramList.add(new BasicNameValuePair("nickname", username));
			paramList.add(new BasicNameValuePair("birthday", birthday));
			paramList.add(new BasicNameValuePair("blood-type", type));
			paramList.add(new BasicNameValuePair("weight", weight));
			paramList.add(new BasicNameValuePair("height", height));
			// With AsyncTask's default serial executor, this update, including its re-login,
			// finishes before the avatar upload below starts.
			new UpdateUserInfoTask().execute();

			if (isAvatarClicked) {
				new UploadAvatarTask().execute(filepath);
			}

			Log.e("updatemsg", username + phoneNO + deviceNO + gender + birthday
					+ height + weight + bldtype);
			break;
		case R.id.relativeLayout_username:
			textView_username.setEnabled(true);
			break;
		case R.id.relativeLayout_phoneNo:
			textView_phoneNo.setEnabled(true);
			break;
		case R.id.relativeLayout_deviceNo:
			// A new EditText is made for each dialog because a view that already has a parent,
			// such as one left in an earlier dialog, cannot be set into another dialog.
			verifyCode = new EditText(this);
			mAlertDialog = new AlertDialog.Builder(this);
			mAlertDialog.setTitle("请输入设备验证码")
					.setIcon(android.R.drawable.ic_dialog_info).setView(
							verifyCode).setNegativeButton("取消", null);
			// The typed code is sent as is, even when it is empty. The result only shows a toast
			// on failure.
			mAlertDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String code = verifyCode.getText().toString();
							Log.e("verifyCode", code);
							new AlterDeviceCodeTask(code).execute();
						}
					});

			// Replaces the negative button set above with a no-op listener; either way the button
			// just closes the dialog.
			mAlertDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			mAlertDialog.show();

			break;
		case R.id.relativeLayout_gender:
			textView_gender.setEnabled(true);

			break;

		case R.id.relativeLayout_birthday:
			textView_birthday.setEnabled(true);
			break;
		case R.id.relativeLayout_height:
			textView_height.setEnabled(true);
			break;
		case R.id.relativeLayout_weight:
			textView_weight.setEnabled(true);
			break;
		case R.id.relativeLayout_bloodtype:
			textView_bloodtype.setEnabled(true);
			break;
		case R.id.linearLayout_avatar:
			// The order of these three items must match cases 0, 1 and 2 in the click handler
			// below: camera, album, cancel.
			List<String> itemList = new ArrayList<String>();
			itemList.add(getResources().getString(R.string.self_take_photo));
			itemList
					.add(getResources().getString(R.string.self_from_album));
			itemList.add(getResources().getString(R.string.dialog_cancel));

			AlbumPopListAdapter adapter = new AlbumPopListAdapter(mContext,
					itemList, new OnClickListener() {

						@Override
						public void onClick(View v) {
							AlbumPopListAdapter.ViewHolder holder = (AlbumPopListAdapter.ViewHolder) v
									.getTag();
							switch ((Integer) holder.itemText.getTag()) {
							case 0:
								Intent intent = new Intent();
								intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.addCategory(Intent.CATEGORY_DEFAULT);
								// Any old file is deleted so that the existence check in
								// onActivityResult only passes when the camera has written a new
								// capture.
								File file = new File(Constants.TOUXIANGPATH);
								if (file.exists()) {
									file.delete();
								}
								Uri uri = Uri.fromFile(file);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								startActivityForResult(intent, GETCAMERAIMAGE);
								pop.dismiss();
								break;
							case 1:
								intent = new Intent(mContext,
										AlbumActivity.class);
								startActivityForResult(intent, GETCROPIMAGE);
								pop.dismiss();
								break;
							case 2:
								pop.dismiss();
								break;
							}
						}
					});

			pop = new AlbumSelectPicPopupWindow(this, adapter);
			pop.showAtLocation(
					View.inflate(mContext, R.layout.activity_personalinfo,
							null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled capture, are ignored, so the current
		// avatar, filepath and flag are kept.
		if (resultCode == RESULT_OK) {
			// Both the album screen and the crop screen come back with this code, and both are
			// expected to have written the image to Constants.TOUXIANGPATH.
			if (requestCode == GETCROPIMAGE) {
				File file = new File(Constants.TOUXIANGPATH);
				setMyImage(file);
				filepath = Constants.TOUXIANGPATH;
				isAvatarClicked = true;
			} else if (requestCode == GETCAMERAIMAGE) {
				Intent intent = new Intent(this, CropPicActivity.class);
				File file = new File(Constants.TOUXIANGPATH);
				// If the camera wrote no file, the crop step is skipped and nothing changes.
				if (file.exists()) {
					Uri uri = Uri.fromFile(file);
					intent.putExtra("uri", uri);
					startActivityForResult(intent, GETCROPIMAGE);
				}
			}
		}
	}

	/**
	 * Decodes the whole file at full size. Any failure is only printed, which leaves the old image
	 * in place.
	 */
	private void setMyImage(File file) {
		try {
			FileInputStream fs = new FileInputStream(file);
			Bitmap bitmap = BitmapFactory.decodeStream(fs);
			imageView_protrait.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing both caches makes the next visit fetch the avatar from the server again, so an
		// uploaded picture is shown instead of a cached one.
		loader.clearMemoryCache();
		loader.clearDiskCache();
	}

	// 上传头像
	private class UploadAvatarTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonObject = null;
			MyApplication myApp = (MyApplication) getApplication();
			// Expects exactly one argument, the local image path. A failed upload is logged, and
			// null is passed on to onPostExecute.
			String path = params[0];
			try {
				jsonObject = HttpUtil.uploadFile(myApp.getHttpClient(),
						"http://www.healthband.example/avatar/upload", path);
			} catch (Exception e) {
				Log.e("a", "获取操作结果boolean失败" + e.getMessage());
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			Context context = getApplicationContext();
			try {
				// A null or unsuccessful response shows the head_portrait text followed by the
				// server's errorMsg, if there is one. Success shows nothing. If the response has
				// no errorMsg, the JSONException is swallowed and no toast appears.
				if (json == null || !JSONUtil.isSuccess(json)) {
					// 上传失败
					Toast.makeText(
							context,
							PersonalInfoActivity.this.getResources()
									.getString(R.string.head_portrait)
									+ (json == null ? "" : json.getString("errorMsg")),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {

			}
		}
	}

	// 请求修改个人信息

	// 重填个人信息
	private class UpdateUserInfoTask extends
			AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonObject = null;
			MyApplication myApp = (MyApplication) getApplication();
			// The stored username and password are sent again so that the update below is made
			// after a fresh login.
			LoginInfo loginfo = AppSpData.getLoginInfo();
			// 先重新登录一次，再提交修改后的用户信息
			List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair("username", loginfo
					.getUsername()));
			paramList.add(new BasicNameValuePair("password", loginfo
					.getPassword()));
			// The login response is not read. It runs on the same myApp.getHttpClient() as the
			// update, so any session state that client keeps from the login carries over to the
			// next post.
			HttpUtil.doPostAndGetJSONObject("https://www.healthband.example/user/login",
					paramList, myApp.getHttpClient());
			// This uses the outer field PersonalInfoActivity.this.paramList; the local paramList
			// above only carries the login form.
			jsonObject = HttpUtil.doPostAndGetJSONObject(
					"http://www.healthband.example/user/update", PersonalInfoActivity.this.paramList,
					myApp.getHttpClient());
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			Toast toast;
			// A null response means the request gave nothing back and shows a fixed failure text.
			// A failure response shows the server's errorMsg, and if that is missing the exception
			// is swallowed with no toast.
			if (json == null || !JSONUtil.isSuccess(json)) {
				// 修改失败
				try {
					toast = Toast.makeText(getApplicationContext(),
							json == null ? "个人信息修改失败" : json.getString("errorMsg"), Toast.LENGTH_SHORT);
					toast.show();

				} catch (JSONException e) {
				}

			} else {
				toast = Toast.makeText(getApplicationContext(),
						"个人信息已成功修改",
						Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

	private class AlterDeviceCodeTask extends
			AsyncTask<String, Void, JSONObject> {
		/**
		 * The verify code is passed in through the constructor, so the execute() arguments are not
		 * used.
		 */
		String code;

		public AlterDeviceCodeTask(String code) {
			super();
			this.code = code;
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonObject = null;
			MyApplication myApp = (MyApplication) getApplication();
			List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
			// Only the code is posted. The server is left to decide which device id it changes to,
			// and the shown deviceId field is not refreshed here.
			paramList.add(new BasicNameValuePair("device-verify-code", code));
			try {
				jsonObject = HttpUtil
						.doPostAndGetJSONObject("http://www.healthband.example/device/change-device-id", paramList,
								myApp.getHttpClient());
			} catch (Exception e) {
				Log.e("a", "获取操作结果boolean失败" + e.getMessage());
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			Context context = getApplicationContext();
			try {
				// Only failure gives feedback: the alter_device_code text plus the server's
				// errorMsg. Success shows nothing, and a missing errorMsg shows no toast.
				if (json == null || !JSONUtil.isSuccess(json)) {
					// 修改设备号失败
					Toast.makeText(
							context,
							PersonalInfoActivity.this.getResources()
									.getString(R.string.alter_device_code)
									+ (json == null ? "" : json.getString("errorMsg")),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}

		}
	}

}
