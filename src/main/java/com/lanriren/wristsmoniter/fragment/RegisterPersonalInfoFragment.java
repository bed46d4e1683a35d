/*
 * Collects personal details on one page of a registration pager and posts them, with account and
 * device data from AppSpData, to a registration server. onCreateView binds the views and attaches
 * the listeners: wheel dialogs (RadioClickListener) for gender, blood type and marriage, a date
 * picker for the birthday, and onClick for navigation and submission. onResume copies the
 * application's province into the address field each time the page returns. Pressing register
 * starts RegisterTask, which reads the field texts, turns the labels into server codes, posts the
 * form, and opens LoginActivity only after a confirmed reply. The app field set in onCreateView is
 * shared with the task, so the task still works after the fragment detaches.
 */
package com.lanriren.wristsmoniter.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.activity.AddressActivity;
import com.lanriren.wristsmoniter.activity.LoginActivity;
import com.lanriren.wristsmoniter.application.MyApplication;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.util.HttpUtil;
import com.lanriren.wristsmoniter.view.CustomViewPager;
import com.lanriren.wristsmoniter.view.MyPressView;
import com.lanriren.wristsmoniter.wheelview.ArrayWheelAdapter;
import com.lanriren.wristsmoniter.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPersonalInfoFragment extends Fragment implements View.OnClickListener {

    TextView textView_return;
    MyPressView mMyPressView_main_register;
    CustomViewPager viewpage;
    TextView editText_main_birthday;
    EditText editText_main_weight;
    EditText editText_main_height;
    TextView textView_login;
    TextView editText_main_name;
    TextView editText_main_address;
    TextView editText_main_gender;
    TextView editText_main_bloodType;
    TextView editText_main_marrige;
    private LinearLayout linearLayout_info_marrige;
    private LinearLayout linearLayout_info_gender;
    private LinearLayout linearLayout_info_bloodType;
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Option lists for the wheel dialogs. The chosen string is written into the matching text view
     * as is, and RegisterTask maps it back to a server code, so changing a label here needs the
     * same change in those switches.
     */
    String gender[] = { "男", "女" };
    String bloodType[] = { "A型", "B型", "AB型", "O型" };
    /**
     * Only 未婚 and 已婚 get their own codes in RegisterTask; any other entry here, including 离异 and
     * the blank ones, is sent as 2.
     */
    String marrigeStatus[] = { "未婚", "已婚", "离异", "", "" };
    /**
     * Kept from onCreateView so RegisterTask can still reach the HTTP client and show a toast
     * after getActivity() returns null.
     */
    private MyApplication app;


    /**
     * The pager is looked up in the host activity, not in this view, so the fragment must sit in
     * an activity whose layout has register_main_fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplication();
        viewpage = (CustomViewPager) getActivity().findViewById(R.id.register_main_fragment);
        // Captured once when the view is built, so every date picker opens on that day, not on the
        // last birthday picked.
        final Calendar cd = Calendar.getInstance();
        View view = inflater.inflate(R.layout.activity_register_personalinfo, container, false);
        editText_main_gender = (TextView) view.findViewById(R.id.editText_main_gender);
        editText_main_name = (TextView) view.findViewById(R.id.editText_main_name);
        textView_login = (TextView) view.findViewById(R.id.textView_login);
        editText_main_bloodType = (TextView) view.findViewById(R.id.editText_main_bloodType);
        editText_main_marrige = (TextView) view.findViewById(R.id.editText_main_marrige);
        editText_main_birthday = (TextView) view.findViewById(R.id.editText_main_birthday);
        editText_main_name.setOnClickListener(this);
        editText_main_address = (TextView) view.findViewById(R.id.editText_main_address);
        editText_main_height = (EditText) view.findViewById(R.id.editText_main_height);
        editText_main_height.setOnClickListener(this);
        editText_main_weight = (EditText) view.findViewById(R.id.editText_main_weight);
        editText_main_weight.setOnClickListener(this);
        textView_return = (TextView) view.findViewById(R.id.textView_return);
        mMyPressView_main_register = (MyPressView) view.findViewById(R.id.mMyPressView_main_register);
        linearLayout_info_marrige = (LinearLayout) view.findViewById(R.id.linearLayout_info_marrige);
        // Each wheel dialog gets its option list, its dialog title and the text view that receives
        // the pick.
        linearLayout_info_marrige.setOnClickListener(new RadioClickListener(marrigeStatus,
                "婚姻状况", editText_main_marrige));
        linearLayout_info_gender = (LinearLayout) view.findViewById(R.id.linearLayout_info_gender);
        linearLayout_info_gender.setOnClickListener(new RadioClickListener(gender, "性别",
                editText_main_gender));
        linearLayout_info_bloodType = (LinearLayout) view.findViewById(R.id.linearLayout_info_bloodType);
        linearLayout_info_bloodType.setOnClickListener(new RadioClickListener(bloodType, "血型",
                editText_main_bloodType));
        textView_return.setOnClickListener(this);
        textView_login.setOnClickListener(this);
        editText_main_address.setOnClickListener(this);
        mMyPressView_main_register.setOnClickListener(this);
        // Picking 5 March 1990 arrives as month 2 and is shown as 1990-3-5, with no zero padding;
        // RegisterTask sends this text as the birthday unchanged.
        editText_main_birthday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based
                        editText_main_birthday.setText(new StringBuilder().append(year).append("-")
                                .append(monthOfYear + 1).append("-").append(dayOfMonth));

                    }
                }, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DATE)).show();
            }
        });

        // hasFocus is not checked, so the same picker opens both when the field gains focus and
        // when it loses it.
        editText_main_birthday.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based
                        editText_main_birthday.setText(new StringBuilder().append(year).append("-")
                                .append(monthOfYear + 1).append("-").append(dayOfMonth));

                    }
                }, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DATE)).show();
            }
        });
        return view;
    }


    /**
     * Re-reads the province from the application on every resume, so the field shows whatever was
     * stored there while another activity, such as AddressActivity, was in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        editText_main_address.setText(app.getProvince());
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id. Clicks on the name, height and weight fields have no case and
        // fall through to default, doing nothing.
        switch (view.getId()) {
            case R.id.textView_login:
                Intent login = new Intent(getActivity(), LoginActivity.class);
                startActivity(login);
                break;
            case R.id.textView_return:
                viewpage.setCurrentItem(1);
                break;
            case R.id.mMyPressView_register_deviceInfo_next:

                viewpage.setCurrentItem(2);

                break;
            case R.id.editText_main_address:
                Intent intent = new Intent(getActivity(), AddressActivity.class);
                startActivity(intent);
                break;

            case R.id.mMyPressView_main_register:
                // A new task is made on each press because an AsyncTask instance can run only
                // once; each press posts the form again.
                new RegisterTask().execute();
                break;


            default:
                break;
        }
    }

    /**
     * Shows a single-column wheel over lb1 in a dialog titled text and, on confirm, writes the
     * selected entry into setTextView. One instance can open the dialog any number of times.
     */
    class RadioClickListener implements View.OnClickListener {
        String[] lb1;
        TextView setTextView;
        String text;


        public RadioClickListener(String[] lb1,  String text, TextView setTextView) {
            this.lb1 = lb1;
            this.text = text;
            this.setTextView = setTextView;

        }

        @SuppressLint("RtlHardcoded")
        @Override
        public void onClick(View v) {
            // A fresh dialog and wheel are built on every click, so no wheel state carries over
            // between openings.
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.setTitle(text);
            LinearLayout ll = new LinearLayout(getActivity());
            ll.setOrientation(LinearLayout.HORIZONTAL);// 设置他们是横着排列从左到右的
            final WheelView category1 = new WheelView(getActivity());
            category1.setVisibleItems(5);
            // Non-cyclic, so scrolling stops at the first and last entries instead of wrapping.
            category1.setCyclic(false);
            category1.setAdapter(new ArrayWheelAdapter<String>(lb1));

            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The fixed height of 500 pixels replaces the WRAP_CONTENT height given above. The
            // weight has no other child to share with, since the wheel is the only view in ll.
            lp1.height = 500;
            lp1.gravity = Gravity.LEFT;
            lp1.weight = .6f;


            ll.addView(category1, lp1);

            dialog.setButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // getCurrentItem indexes the same array that backs the adapter, so the text
                    // written matches the row shown.
                    String cat1 = lb1[category1.getCurrentItem()];
                    Toast.makeText(getActivity(), cat1, Toast.LENGTH_SHORT).show();
                    setTextView.setText(cat1);
                    dialog.dismiss();
                }
            });


            // Cancel only closes the dialog and leaves the text view as it was.
            dialog.setButton2("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setView(ll);
            dialog.show();
        }

    }


    // 注册异步操作类
    private class RegisterTask extends AsyncTask<String, Void, String> {
        // True only once the server has confirmed the registration.
        boolean registered;


        /**
         * Runs on a worker thread. It reads the view texts directly, builds the form and returns
         * the server's message, which onPostExecute shows on the main thread.
         */
        @Override
        // 注册异步操作部分
        protected String doInBackground(String... params) {

            // getActivity() is null once the user has left the page, so the app kept by onCreateView is used.
            MyApplication myApp = app;

            AppSpData.getBasicRegInfo().getUsername();

            // 返回一个拼接好的字符串
            String address = MyApplication.province + MyApplication.city + MyApplication.district;

            // The parts are also sent one by one. The joined address has no separators: parts A, B
            // and C give ABC, and string concatenation turns a null part into the text null.
            String province = MyApplication.province;
            String city = MyApplication.city;
            String district = MyApplication.district;
            if (address == null) {
                address = " ";
            }
            // These are the labels the wheel dialogs wrote. A field never set keeps the text the
            // layout gave it, which lands in the default branches below.
            String gender = editText_main_gender.getText().toString();
            String bloodtype = editText_main_bloodType.getText().toString();
            String marriage = editText_main_marrige.getText().toString();
            String device_verify_code = AppSpData
                    .getDeviceRegInfo().getDeviceID();

                // Label to server code: A型 gives 1, B型 2, O型 0, AB型 3, and anything else 4. For
                // example, AB型 is sent as 3.
                switch (bloodtype) {
                    case "A型":
                        bloodtype = "1";
                        break;

                    case "B型":
                        bloodtype = "2";
                        break;

                    case "O型":
                        bloodtype = "0";
                        break;

                    case "AB型":
                        bloodtype = "3";
                        break;

                    default:
                        bloodtype = "4";
                }

                // 已婚 gives 1, 未婚 gives 0, and everything else gives 2, including 离异, a blank entry
                // or an unset field.
                switch (marriage) {
                    case "已婚":
                        marriage = "1";
                        break;
                    case "未婚":
                        marriage = "0";
                        break;
                    default:
                        marriage = "2";
                }

                // The pair names are the server's parameter names. Username, password and phone
                // come from AppSpData's basic registration info, not from this page.
                List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();

                paramList.add(new BasicNameValuePair("username", AppSpData
                        .getBasicRegInfo().getUsername()));
                paramList.add(new BasicNameValuePair("password", AppSpData
                        .getBasicRegInfo().getPassword()));
                paramList.add(new BasicNameValuePair("phone", AppSpData
                        .getBasicRegInfo().getPhoneNO()));
                paramList.add(new BasicNameValuePair("device-verify-code",
                        device_verify_code));
                // Any gender text other than 男, including an unset field, is sent as 1.
                paramList.add(new BasicNameValuePair("sex", gender.equals("男") ? "0"
                        : "1"));
                paramList.add(new BasicNameValuePair("nickname",
                        editText_main_name.getText().toString()));
                paramList.add(new BasicNameValuePair("birthday",
                        editText_main_birthday.getText().toString()));
                paramList.add(new BasicNameValuePair("blood-type", bloodtype));
                paramList.add(new BasicNameValuePair("marriage", marriage));
                paramList.add(new BasicNameValuePair("device-type", "ring"));
                paramList.add(new BasicNameValuePair("province", province));
                paramList.add(new BasicNameValuePair("city", city));
                paramList.add(new BasicNameValuePair("district", district));
                paramList.add(new BasicNameValuePair("weight", editText_main_weight.getText().toString()));
                paramList.add(new BasicNameValuePair("height", editText_main_height.getText().toString()));

                paramList.add(new BasicNameValuePair("detail-address", address));

                // The post uses the application's shared HTTP client, so the request goes through
                // the same client as the rest of the app.
                JSONObject regResult = HttpUtil.doPostAndGetJSONObject(
                    "https://www.health-service.example/register/register-all", paramList,
                        myApp.getHttpClient());
                // An empty result makes onPostExecute show an empty toast and stay on the page.
                String result = "";
                // A reply that is not JSON gives null: registration is not confirmed.
                if (regResult == null) {
                    return result;
                }
                try {
                    // Only the exact string false counts as a refusal, and then the toast shows
                    // errorMsg. Any other value counts as success, and msg is shown.
                    if ("false".equals(regResult.getString("result"))) {
                        result = regResult.getString("errorMsg");
                    } else {
                            result = regResult.getString("msg");
                            registered = true;
                    }
                } catch (JSONException e1) {
                    // A missing result, errorMsg or msg key throws before registered is set. The
                    // exception is only logged, registered stays false, and the page does not move
                    // on.
                    e1.printStackTrace();
                }


            return result;
        }


        @Override
        // 注册异步操作返回结果部分
        protected void onPostExecute(String result) {
            // Uses the application context, which is still there after the fragment has left its
            // activity.
            Toast.makeText(app, result, Toast.LENGTH_SHORT)
                    .show();
            // A refused registration stays on this page, and a page the user has left opens nothing.
            if (!registered || getActivity() == null) {
                return;
            }
            // 跳转到登陆界面
            Intent mIntent = new Intent(getActivity(), LoginActivity.class);
            // Opened from the host activity, so the login screen starts on top of the registration
            // flow.
            getActivity().startActivity(mIntent);

        }
    }


}
