/*
 * Persists the app's account, profile, vital-sign, contact, notice and payment-record data in
 * Android SharedPreferences files, and rebuilds model objects from them. Setter methods take a
 * server JSON response or a model object and flatten each list field into one comma-terminated
 * string per column before committing it. Getter methods read those strings back, split them on
 * commas and join the columns by index into objects. Every getter except getUserInfo(Context) uses
 * the static context that init stores, so init must run before them; setters take their own
 * Context instead. Column strings written by one setter must stay equal in length and free of
 * stray commas, or the matching getter pairs the wrong values.
 */
package com.lanriren.wristsmoniter.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//操作Sharepreference共享类
public class AppSpData {
    /**
     * Each constant names a separate preferences file; a getter and its setter must use the same
     * constant for data to round-trip.
     */
    private static final String ACCOUNT_INFO = "account_info";
    private static final String USER_INFO = "user_info";
    private static final String AVATAR_INFO = "avatar_info";
    private static final String HEARTRATE_INFO = "heartrate_info";
    private static final String PULSE_INFO = "pulse_info";
    private static final String BLOODPRESSURE_INFO = "bloodpressure_info";
    private static final String CONTACTS_INFO = "contacts_info";
    /**
     * Holds the same file name as CONTACTS_INFO, so both constants address one file. The focus-me
     * contact columns are kept apart from the plain contact columns only by their contactfocusme_
     * key prefix.
     */
    private static final String CONTACTS_FOCUSME_INFO = "contacts_info";
    private static final String NOTICEINFO = "notice_info";
    private static final String BASICREGISTERINFO = "basic_register_info";
    private static final String DEVICEREGISTERINFO = "device_register_info";
    private static final String PERSONALREGISTERINFO = "personal_register_info";
    private static final String SMSRECORDINFO = "sms_record_info";
    private static final String RECHARGERECORDINFO = "recharge_record_info";
    private static final String IM_FRIENDS_INFO = "im_friends_info";
    /**
     * The IM friend getter and setter both use this constant, not IM_FRIENDS_INFO.
     */
    private static final String IMFRIENDINFO = "imFriend_info";
    private static final String LOGIN_INFO = "login_info";
    private static final String IM_LOGIN_INFO = "im_login_info";
    private static final String HOSPITAL_HISTORY_INFO = "hospital_history_info";

    /**
     * Fully qualified class name, used as the log tag when the JSON overload of setUserInfo fails.
     */
    private static final String tag = AppSpData.class.getName();

    /**
     * Set by init and read by every no-argument getter; until init runs, those getters throw
     * NullPointerException.
     */
    private static Context context;

    /**
     * Rebuilds friends by splitting three parallel columns and pairing element i of each. The loop
     * runs over the username count, so the user-id and nickname columns need at least that many
     * entries. A stored "u1,u2," drops its trailing empty piece on split, giving two friends. With
     * nothing stored, each "" default splits into one empty element, so the list holds one friend
     * whose fields are all empty strings.
     */
    public static List<ImFriend> getImfriendInfo(){
        SharedPreferences sp=context.getSharedPreferences(IMFRIENDINFO, Context.MODE_PRIVATE);
        List<ImFriend> friendList=new ArrayList<ImFriend>();
        String im_username = sp.getString("im_username", "");
        String im_userid = sp.getString("im_userid", "");
        String im_nickname = sp.getString("im_nickname", "");
        String[] usernamelist = im_username.split(",");
        String[] useridlist = im_userid.split(",");
        String[] nicknamelist = im_nickname.split(",");
        for (int i = 0; i < usernamelist.length; i++) {
            ImFriend info = new ImFriend();
            info.setNickname(nicknamelist[i]);
            info.setUserId(useridlist[i]);
            info.setUsername(usernamelist[i]);
            friendList.add(info);
        }
        return friendList;
    }
    /**
     * Writes each friend's user-id, nickname and username into three comma-terminated columns; for
     * example, two entries give "u1,u2,". A null array writes nothing and leaves the old data in
     * place. A missing field throws JSONException before any put, so nothing is saved.
     */
    public static void setImFriendInfo(Context context, JSONArray jsonArray) throws JSONException {
        SharedPreferences sp=context.getSharedPreferences(IMFRIENDINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor =sp.edit();
        StringBuffer sb_userId = new StringBuffer();
        StringBuffer sb_username = new StringBuffer();
        StringBuffer sb_nickname = new StringBuffer();

        if(jsonArray!=null){
            for(int i=0;i<jsonArray.length();i++){
                sb_userId = sb_userId.append(jsonArray.getJSONObject(i).getString("user-id")).append(",");
                sb_nickname = sb_nickname.append(jsonArray.getJSONObject(i).getString("nickname")).append(",");
                sb_username = sb_username.append(jsonArray.getJSONObject(i).getString("username")).append(",");
            }
            String s_userId = sb_userId.toString();
            String s_username = sb_username.toString();
            String s_nickname = sb_nickname.toString();
            spEditor.putString("im_username", s_username);
            spEditor.putString("im_userid", s_userId);
            spEditor.putString("im_nickname", s_nickname);
            spEditor.commit();
        }

    }
    /**
     * Must be called before any getter that takes no Context, because those getters all read the
     * static field set here.
     */
    public static void init(Context c)
    {
        context = c;
    }

    /**
     * Reads the LOGIN_INFO file that setLoginInfo writes. The fallback text marks the
     * not-logged-in case, so callers get a display string rather than null.
     */
    public static String getUsername()
    {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
        String userName =  sp.getString("username","未登录");
        return userName;
    }


    /**
     * Replaces any earlier login pair in LOGIN_INFO; getUsername and getLoginInfo read it back.
     */
    public static void setLoginInfo(Context context, String username, String password)
    {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor =sp.edit();
        spEditor.putString("username",username);
        spEditor.putString("password",password);
        spEditor.commit();
    }

    /**
     * Returns a LoginInfo whose fields are null when setLoginInfo has never run, unlike
     * getUsername, which falls back to text.
     */
    public static LoginInfo getLoginInfo()
    {
        SharedPreferences preferences=context.getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
        String username = preferences.getString("username", null);
        String password = preferences.getString("password", null);
        LoginInfo info = new LoginInfo(username,password);
        return info;
    }

    /**
     * Reads the counters stored by either setAccountInfo overload; all three default to zero when
     * unset.
     */
    public static AccountInfo getAccountInfo()
    {
        SharedPreferences preferences=context.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
        int send_count = preferences.getInt("send_count", 0);
        float balance = preferences.getFloat("balance", (float) 0.0);
        int left_sms = preferences.getInt("left_sms", 0);
        AccountInfo info = new AccountInfo(send_count,balance,left_sms);
        return info;
    }

    /**
     * Reads the basic profile through the given Context and fills only five fields. Unlike the
     * no-argument overload, it uses display-oriented defaults such as a height of 170 and a weight
     * of 60.
     */
    public static UserInfo getUserInfo(Context context)
    {
        SharedPreferences sp=context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        UserInfo info = new UserInfo();
        info.setNickname(sp.getString("nickname", "未设置昵称"));
        info.setAge(sp.getInt("age", 0));
        info.setGender(sp.getInt("sex", 0));
        info.setHeight(sp.getInt("height", 170));
        info.setWeight(sp.getInt("weight", 60));
        return info;
    }
    /**
     * Reads the full profile through the static context. Its defaults differ from the Context
     * overload (height and weight 0, age and sex 2, blood type 5), so the same empty file yields
     * different objects depending on which overload is called. Values come from both setUserInfo
     * overloads and setUserInfoItem, which share this file.
     */
    public static UserInfo getUserInfo()
    {
        SharedPreferences sp=context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        UserInfo info = new UserInfo();
        info.setNickname(sp.getString("nickname", ""));
        info.setAge(sp.getInt("age", 2));
        info.setGender(sp.getInt("sex", 2));
        info.setHeight(sp.getInt("height", 0));
        info.setWeight(sp.getInt("weight", 0));
        info.setBirthday(sp.getString("birthday", ""));
        info.setPhoneNo(sp.getString("phone", ""));
        info.setBloodtype(sp.getInt("bloodtype", 5));
        info.setUserId(sp.getString("user_id", "0"));
        info.setDeviceId(sp.getString("deviceID", "..."));
        info.setCity(sp.getString("user_city",""));
        info.setProvince(sp.getString("user_province",""));
        return info;
    }
    /**
     * Turns the stored heart-rate column into ints. A stored "72,75," splits to ["72","75"]
     * because split drops trailing empty pieces, giving {72,75}. An unset key falls back to "0"
     * and yields one reading of 0.
     */
    public static Heartrate getHeartrateInfo()
    {
        SharedPreferences preferences=context.getSharedPreferences(HEARTRATE_INFO, Context.MODE_PRIVATE);
        String value = preferences.getString("heartrate", "0");
        String date = preferences.getString("heartratedate", "");
        // Both defaults passed to getString are non-null, so this test passes whenever the
        // defaults are used; the single & evaluates both sides.
        if(value!=null&(date!=null))
        {
            // An empty string is mapped to an empty array because "".split(",") returns one empty
            // element, which parseInt would reject with NumberFormatException. The column is empty
            // after setHeartrateInfo saves an empty values array.
            String[] hrate = value.equals("") ? new String[0] : value.split(",");
            int[] heartrate = new int[hrate.length];
            for(int i=0; i<hrate.length; i++)
            {
                // A non-numeric piece throws NumberFormatException out of the getter.
                heartrate[i] = Integer.parseInt(hrate[i]);
            }

            // Passes both the parsed ints and their raw strings, with an empty second argument.
            Heartrate heartrateinfo = new Heartrate(date,"",heartrate,hrate);
            return heartrateinfo;
        }else {
            return new Heartrate();
        }
    }

    /**
     * Uses the same parsing as the no-argument overload, but labels the result with the caller's
     * date instead of the saved heartratedate. The stored readings are not filtered by that date.
     */
    public static Heartrate getHeartrateInfo(String date)
    {
        SharedPreferences preferences=context.getSharedPreferences(HEARTRATE_INFO, Context.MODE_PRIVATE);
        String value = preferences.getString("heartrate", "0");
        String[] hrate = value.equals("") ? new String[0] : value.split(",");
        int[] heartrate = new int[hrate.length];
        for(int i=0; i<hrate.length; i++)
        {
            heartrate[i] = Integer.parseInt(hrate[i]);
        }

        Heartrate heartrateinfo = new Heartrate(date,"",heartrate,hrate);
        return heartrateinfo;
    }

    /**
     * Uses the same scheme as getHeartrateInfo for the pulse column. When setPulseInfo has never
     * run, the date falls back to a fixed default string.
     */
    public static Pulse getPulseInfo()
    {
        SharedPreferences preferences=context.getSharedPreferences(PULSE_INFO, Context.MODE_PRIVATE);
        String value = preferences.getString("pulse", "0");
        String date = preferences.getString("pulsedate", "2099-09-09");
        String[] pulse = value.equals("") ? new String[0] : value.split(",");
        int[] pulsevalue = new int[pulse.length];
        for(int i=0; i<pulse.length; i++)
        {
            pulsevalue[i] = Integer.parseInt(pulse[i]);
        }

        Pulse pulseinfo = new Pulse(date,"",pulsevalue,pulse);
        return pulseinfo;
    }

    /**
     * Parses the stored pulse column and tags it with the given date; the stored pulsedate is not
     * consulted.
     */
    public static Pulse getPulseInfo(String date)
    {
        SharedPreferences preferences=context.getSharedPreferences(PULSE_INFO, Context.MODE_PRIVATE);
        String value = preferences.getString("pulse", "0");
        String[] pulse = value.equals("") ? new String[0] : value.split(",");
        int[] pulsevalue = new int[pulse.length];
        for(int i=0; i<pulse.length; i++)
        {
            pulsevalue[i] = Integer.parseInt(pulse[i]);
        }

        Pulse pulseinfo = new Pulse(date,"",pulsevalue,pulse);
        return pulseinfo;
    }


    /**
     * Reads the IM credentials saved by setIMLoginInfo, falling back to the literal defaults in
     * the code when none are saved.
     */
    public static IMLoginInfo getIMLoginInfo()
    {
        SharedPreferences preferences=context.getSharedPreferences(IM_LOGIN_INFO, Context.MODE_PRIVATE);
        String imUsername = preferences.getString("imUsername", "demo_user");
        String imPassword = preferences.getString("imPassword", "YOUR_IM_PASSWORD");
        IMLoginInfo info = new IMLoginInfo(imUsername,imPassword);
        return info;
    }

    /**
     * Parses the low and high columns that setBloodpressureInfo writes together. The loop runs
     * over the low count and indexes high at the same position, so high must have at least as many
     * entries or ArrayIndexOutOfBoundsException is thrown. For example, "80,85," and "120,125,"
     * give bplow {80,85} and bphigh {120,125}.
     */
    public static Bloodpressure getBloodpressureInfo()
    {
        SharedPreferences preferences=context.getSharedPreferences(BLOODPRESSURE_INFO, Context.MODE_PRIVATE);
        String lowbp = preferences.getString("lowbp", "0");
        String highbp = preferences.getString("highbp", "0");
        String date = preferences.getString("bpdate", "2099-10-10");
        String[] low = lowbp.equals("") ? new String[0] : lowbp.split(",");
        String[] high = highbp.equals("") ? new String[0] : highbp.split(",");
        int[] bplow = new int[low.length];
        int[] bphigh = new int[high.length];
        for(int i=0; i<low.length; i++)
        {
            bplow[i] = Integer.parseInt(low[i]);
            bphigh[i] = Integer.parseInt(high[i]);
        }
        // The constructor receives the high array before the low array.
        Bloodpressure bp = new Bloodpressure(date,bphigh,bplow);
        return bp;
    }

    /**
     * Builds the focus-me contact list from seven contactfocusme_ columns in the shared contacts
     * file. With nothing stored, each default is a single token, so the result is one placeholder
     * contact aged 0 rather than an empty list.
     */
    public static List<ContactsInfo> getContactsfocusmeInfoList()
    {
        SharedPreferences preferences=context.getSharedPreferences(CONTACTS_INFO, Context.MODE_PRIVATE);
        List<ContactsInfo> contactsList=new ArrayList<ContactsInfo>();
        String contact_name = preferences.getString("contactfocusme_name", "无名");
        String contact_phone = preferences.getString("contactfocusme_phone", "无号");
        String contact_province = preferences.getString("contactfocusme_province", "未知");
        String contact_relation = preferences.getString("contactfocusme_relation", "未知");
        String contact_age = preferences.getString("contactfocusme_age", "0");
        String contact_user_id = preferences.getString("contactfocusme_user_id", "00000");
        String contact_avatar = preferences.getString("contactfocusme_avatar", "null");
        // setContactsfocusmeInfo writes an empty age column for an empty array, so an empty column
        // signals no contacts. Testing it before splitting also keeps parseInt away from the empty
        // piece that "".split would yield.
        if(contact_age.equals("")) return contactsList;

        String[] name = contact_name.split(",");
        String[] phone = contact_phone.split(",");
        String[] province = contact_province.split(",");
        String[] relation = contact_relation.split(",");
        String[] age = contact_age.split(",");
        String[] user_id = contact_user_id.split(",");
        String[] avatar = contact_avatar.split(",");
        int[] contactsage = new int[age.length];
        // Ages are parsed first, so a non-numeric age stops the whole read with
        // NumberFormatException.
        for(int i=0; i<age.length; i++)
        {
            contactsage[i] = Integer.parseInt(age[i]);
        }
        // The name count drives pairing, so every other column needs at least that many entries. A
        // comma inside any stored value adds a piece and shifts the later contacts' fields out of
        // line.
        for(int i=0;i<name.length;i++){
            contactsList.add(i,new ContactsInfo(phone[i],name[i],province[i],relation[i],user_id[i],avatar[i],contactsage[i]));
        }
        return contactsList;
    }
    /**
     * Uses the same layout as getContactsfocusmeInfoList, but over the contact_ columns written by
     * setContactsInfo.
     */
    public static List<ContactsInfo> getContactsInfoList()
    {
        SharedPreferences preferences=context.getSharedPreferences(CONTACTS_INFO, Context.MODE_PRIVATE);
        List<ContactsInfo> contactsList=new ArrayList<ContactsInfo>();
        String contact_name = preferences.getString("contact_name", "无名");
        String contact_phone = preferences.getString("contact_phone", "无号");
        String contact_province = preferences.getString("contact_province", "未知");
        String contact_relation = preferences.getString("contact_relation", "未知");
        String contact_age = preferences.getString("contact_age", "0");
        String contact_user_id = preferences.getString("contact_user_id", "00000");
        String contact_avatar = preferences.getString("contact_avatar", "null");
        // An empty age column means setContactsInfo last saved an empty array, so an empty list is
        // returned.
        if(contact_age.equals("")) return contactsList;

        String[] name = contact_name.split(",");
        String[] phone = contact_phone.split(",");
        String[] province = contact_province.split(",");
        String[] relation = contact_relation.split(",");
        String[] age = contact_age.split(",");
        String[] user_id = contact_user_id.split(",");
        String[] avatar = contact_avatar.split(",");
        int[] contactsage = new int[age.length];
        for(int i=0; i<age.length; i++)
        {
            contactsage[i] = Integer.parseInt(age[i]);
        }
        for(int i=0;i<name.length;i++){
            contactsList.add(i,new ContactsInfo(phone[i],name[i],province[i],relation[i],user_id[i],avatar[i],contactsage[i]));
        }
        return contactsList;
    }
    /*
    *根据date获取血压信息
     */
    public static Bloodpressure getBloodpressureInfo(String date)
    {
        // Parses the stored columns exactly as the no-argument overload does; the date argument
        // only labels the result, and the saved bpdate is ignored.
        SharedPreferences preferences=context.getSharedPreferences(BLOODPRESSURE_INFO, Context.MODE_PRIVATE);
        String lowbp = preferences.getString("lowbp", "0");
        String highbp = preferences.getString("highbp", "0");
        String[] low = lowbp.equals("") ? new String[0] : lowbp.split(",");
        String[] high = highbp.equals("") ? new String[0] : highbp.split(",");
        int[] bplow = new int[low.length];
        int[] bphigh = new int[high.length];
        for(int i=0; i<low.length; i++)
        {
            bplow[i] = Integer.parseInt(low[i]);
            bphigh[i] = Integer.parseInt(high[i]);
        }
        Bloodpressure bp = new Bloodpressure(date, bphigh, bplow);
        return bp;
    }

    /**
     * Copies the profile from the response's data object into USER_INFO. Every field is read
     * before the editor is opened, so any missing or mistyped field throws, is logged, and leaves
     * the file unchanged. The data id is stored under the userInfoJson key, and user-id under
     * user_id.
     */
    public static void setUserInfo(Context context, JSONObject json)
    {
        try{


            String id = json.getJSONObject("data").getString("id");
            String user_id=json.getJSONObject("data").getString("user-id");
            String province = json.getJSONObject("data").getJSONObject("address").getString("province");
            String city = json.getJSONObject("data").getJSONObject("address").getString("city");
            // sex, weight, height and blood-type are read with getInt and stored as ints, matching
            // the getInt calls in getUserInfo. Storing them as strings would make those reads
            // throw ClassCastException.
            int sex = json.getJSONObject("data").getInt("sex");
            int weight = json.getJSONObject("data").getInt("weight");
            int height = json.getJSONObject("data").getInt("height");
            String birthday = json.getJSONObject("data").getString("birthday");
            String nickname = json.getJSONObject("data").getString("nickname");
            String phone = json.getJSONObject("data").getString("phone");
            int bloodtype = json.getJSONObject("data").getInt("blood-type");
            String deviceID = json.getJSONObject("data").getString("device-id");
            // The file is opened only after every field has been read successfully.
            SharedPreferences sp=context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
            SharedPreferences.Editor spEditor =sp.edit();
            spEditor.putString("userInfoJson",id);
            spEditor.putString("user_id",user_id);
            spEditor.putString("user_city",city);
            spEditor.putString("user_province",province);
            spEditor.putInt("sex",sex);
            spEditor.putInt("weight",weight);
            spEditor.putInt("height", height);
            spEditor.putInt("bloodtype", bloodtype);
            spEditor.putString("birthday", birthday);
            spEditor.putString("nickname",nickname);
            spEditor.putString("phone",phone);
            spEditor.putString("deviceID", deviceID);
            spEditor.commit();
        }
        catch(Exception e)
        {
            Log.e(tag, "获取json数据出错" + e.getMessage(), e);
        }
    }

    /**
     * Copies send-count, balance and left-sms from the data object. A missing data object or field
     * throws JSONException before commit, so the stored counters stay as they were.
     */
    public static void setAccountInfo(Context context, JSONObject json) throws JSONException {
        SharedPreferences sp=context.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);

        SharedPreferences.Editor spEditor =sp.edit();
        Log.e("json object is ", json.toString());
        // The result is discarded, but the lookup still throws JSONException when data is absent,
        // before any put.
        json.getJSONObject("data");
        spEditor.putInt("send_count",json.getJSONObject("data").getInt("send-count"));
        // The double balance is narrowed to float because SharedPreferences has no double type, so
        // a value such as 12.34 comes back as the nearest float.
        spEditor.putFloat("balance",(float)json.getJSONObject("data").getDouble("balance"));
        spEditor.putInt("left_sms",json.getJSONObject("data").getInt("left-sms"));

        spEditor.commit();
    }

    /**
     * Flattens data.values[i].value into one comma-terminated string and stores it with data.date;
     * for example, values 72 and 75 become "72,75,". An empty values array stores "", which the
     * heart-rate getters turn into an empty array.
     */
    public static void setHeartrateInfo(Context context, JSONObject json) throws JSONException {
        SharedPreferences sp=context.getSharedPreferences(HEARTRATE_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor =sp.edit();

        JSONArray jarray = json.getJSONObject("data").getJSONArray("values");
        String date = json.getJSONObject("data").getString("date");

        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < jarray.length(); i++)
        {
            int heartratevalue = jarray.getJSONObject(i).getInt("value");
            sb = sb.append(heartratevalue).append(",");
        }
        String s = sb.toString();
        spEditor.putString("heartrate",s);
        spEditor.putString("heartratedate", date);
        spEditor.commit();
    }
    /**
     * Uses the same flattening as setHeartrateInfo, writing to the pulse and pulsedate keys.
     */
    public static void setPulseInfo(Context context, JSONObject json) throws JSONException {
        SharedPreferences sp=context.getSharedPreferences(PULSE_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor =sp.edit();

        JSONArray jarray = json.getJSONObject("data").getJSONArray("values");
        String date = json.getJSONObject("data").getString("date");

        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < jarray.length(); i++)
        {
            int pulsevalue = jarray.getJSONObject(i).getInt("value");
            sb = sb.append(pulsevalue).append(",");
        }
        String s = sb.toString();
        spEditor.putString("pulse",s);
        spEditor.putString("pulsedate", date);
        spEditor.commit();
    }

    /**
     * Builds the low and high columns in one pass, so both always have one entry per reading. The
     * blood-pressure getters rely on this when they index the two columns together.
     */
    public static void setBloodpressureInfo(Context context, JSONObject json) throws JSONException {
        SharedPreferences sp=context.getSharedPreferences(BLOODPRESSURE_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor =sp.edit();

        JSONArray jarray = json.getJSONObject("data").getJSONArray("values");
        String date = json.getJSONObject("data").getString("date");

        StringBuffer sblow = new StringBuffer();
        StringBuffer sbhigh = new StringBuffer();
        for(int i = 0; i < jarray.length(); i++)
        {
            int bplow = jarray.getJSONObject(i).getInt("low");
            int bphigh = jarray.getJSONObject(i).getInt("high");
            sblow = sblow.append(bplow).append(",");
            sbhigh = sbhigh.append(bphigh).append(",");
        }
        String lowstring = sblow.toString();
        String highstring = sbhigh.toString();
        spEditor.putString("lowbp",lowstring);
        spEditor.putString("highbp", highstring);
        spEditor.putString("bpdate", date);
        spEditor.commit();
    }
    /**
     * Writes only the five editable fields. Other USER_INFO keys, such as phone or user_id, keep
     * their values, because the editor changes only the keys it puts.
     */
    public static void setUserInfo(Context context, UserInfo userInfo){
        SharedPreferences sp=context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor =sp.edit();
        spEditor.putString("nickname",userInfo.getNickname());
        spEditor.putInt("sex",userInfo.getGender());
        spEditor.putInt("age",userInfo.getAge());
        spEditor.putInt("height", userInfo.getHeight());
        spEditor.putInt("weight", userInfo.getWeight());
        spEditor.commit();
    }
    //设置IM登陆信息
    public static void setIMLoginInfo(Context context, JSONObject oj){
        // If username is found but password is missing, the caught exception still lets commit
        // save the new username beside the previously stored password. If username itself is
        // missing, nothing is put and commit changes nothing.
        SharedPreferences sp=context.getSharedPreferences(IM_LOGIN_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor =sp.edit();
        try {
            spEditor.putString("imUsername",oj.getJSONObject("data").getString("username"));
            spEditor.putString("imPassword",oj.getJSONObject("data").getString("password"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        spEditor.commit();
    }

    /**
     * Maps one edited profile field onto USER_INFO: gender is stored under sex, birthday as a
     * string, and the numeric keys as ints. A key outside this list puts nothing. A non-numeric
     * value for a numeric key throws NumberFormatException before commit.
     */
    public static void setUserInfoItem(Context context, String key, String value)
    {
        SharedPreferences sp=context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor =sp.edit();
        if(key.equals("gender"))
        {
            spEditor.putInt("sex",Integer.parseInt(value));
        }else if(key.equals("height"))
        {
            spEditor.putInt(key,Integer.parseInt(value));
        }else if(key.equals("weight"))
        {
            spEditor.putInt(key,Integer.parseInt(value));
        }else if(key.equals("birthday"))
        {
            spEditor.putString(key,value);
        }else if(key.equals("stepGoal"))
        {
            spEditor.putInt(key,Integer.parseInt(value));
        }else if(key.equals("mileGoal"))
        {
            spEditor.putInt(key,Integer.parseInt(value));
        }else if(key.equals("calorieGoal"))
        {
            spEditor.putInt(key,Integer.parseInt(value));
        }else if(key.equals("weightGoal"))
        {
            spEditor.putInt(key,Integer.parseInt(value));
        }
        spEditor.commit();
    }

    /**
     * Writes the counters from an AccountInfo, overwriting what the JSON overload stored under the
     * same keys.
     */
    public static void setAccountInfo(Context context, AccountInfo info){
        SharedPreferences sp=context.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor =sp.edit();
        spEditor.putInt("send_count", info.getSend_count());
        spEditor.putFloat("balance",(float) info.getBalance());
        spEditor.putInt("left_sms",info.getLeft_sms());
        spEditor.commit();
    }

    /**
     * Flattens each contact into seven comma-terminated columns under contactfocusme_ keys in the
     * shared contacts file, one entry per contact in array order, so getContactsfocusmeInfoList
     * can pair them by index. A missing field throws JSONException before commit, leaving the
     * previous list in place.
     */
    public static void setContactsfocusmeInfo(Context context, JSONArray jsonArray) throws JSONException {
        SharedPreferences sp=context.getSharedPreferences(CONTACTS_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor =sp.edit();
        Log.e("jsonArrayjsonArray",jsonArray.length()+"");

        StringBuffer sbname = new StringBuffer();
        StringBuffer sbphone = new StringBuffer();
        StringBuffer sbprovince = new StringBuffer();
        StringBuffer sbrelationship = new StringBuffer();
        StringBuffer sbage = new StringBuffer();
        StringBuffer sbuser_id = new StringBuffer();
        StringBuffer avatar = new StringBuffer();

        if(jsonArray!=null){
            for(int i=0;i<jsonArray.length();i++){
                sbname = sbname.append(jsonArray.getJSONObject(i).getString("name")).append(",");
                sbphone = sbphone.append(jsonArray.getJSONObject(i).getString("phone")).append(",");
                sbprovince = sbprovince.append(jsonArray.getJSONObject(i).getString("province")).append(",");
                sbrelationship = sbrelationship.append(jsonArray.getJSONObject(i).getString("relation")).append(",");
                sbuser_id = sbuser_id.append(jsonArray.getJSONObject(i).getString("user-id")).append(",");
                avatar = avatar.append(jsonArray.getJSONObject(i).getString("avatar-url")).append(",");
                // age is read with getInt, so the age column holds only numbers and the getters'
                // parseInt can read it back.
                sbage = sbage.append(jsonArray.getJSONObject(i).getInt("age")).append(",");
            }
            String contact_name = sbname.toString();
            String contact_phone = sbphone.toString();
            String contact_province = sbprovince.toString();
            String contact_relation = sbrelationship.toString();
            String contact_age = sbage.toString();
            String contact_user_id = sbuser_id.toString();
            String contact_avatar = avatar.toString();
            spEditor.putString("contactfocusme_name",contact_name);
            spEditor.putString("contactfocusme_phone", contact_phone);
            spEditor.putString("contactfocusme_relation", contact_relation);
            spEditor.putString("contactfocusme_age", contact_age);
            spEditor.putString("contactfocusme_user_id", contact_user_id);
            spEditor.putString("contactfocusme_province", contact_province);
            spEditor.putString("contactfocusme_avatar", contact_avatar);
            spEditor.commit();

        }
    }

    /**
     * Uses the same flattening as setContactsfocusmeInfo, into the contact_ keys read by
     * getContactsInfoList. An empty array stores empty columns, which that getter reports as an
     * empty list.
     */
    public static void setContactsInfo(Context context, JSONArray jsonArray) throws JSONException {
        SharedPreferences sp=context.getSharedPreferences(CONTACTS_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor =sp.edit();

        StringBuffer sbname = new StringBuffer();
        StringBuffer sbphone = new StringBuffer();
        StringBuffer sbprovince = new StringBuffer();
        StringBuffer sbrelationship = new StringBuffer();
        StringBuffer sbage = new StringBuffer();
        StringBuffer sbuser_id = new StringBuffer();
        StringBuffer avatar = new StringBuffer();

        if(jsonArray!=null){
            for(int i=0;i<jsonArray.length();i++){
                sbname = sbname.append(jsonArray.getJSONObject(i).getString("name")).append(",");
                sbphone = sbphone.append(jsonArray.getJSONObject(i).getString("phone")).append(",");
                sbprovince = sbprovince.append(jsonArray.getJSONObject(i).getString("province")).append(",");
                sbrelationship = sbrelationship.append(jsonArray.getJSONObject(i).getString("relation")).append(",");
                sbuser_id = sbuser_id.append(jsonArray.getJSONObject(i).getString("user-id")).append(",");
                avatar = avatar.append(jsonArray.getJSONObject(i).getString("avatar-url")).append(",");
                sbage = sbage.append(jsonArray.getJSONObject(i).getInt("age")).append(",");
            }
            String contact_name = sbname.toString();
            String contact_phone = sbphone.toString();
            String contact_province = sbprovince.toString();
            String contact_relation = sbrelationship.toString();
            String contact_age = sbage.toString();
            String contact_user_id = sbuser_id.toString();
            String contact_avatar = avatar.toString();
            spEditor.putString("contact_name",contact_name);
            spEditor.putString("contact_phone", contact_phone);
            spEditor.putString("contact_relation", contact_relation);
            spEditor.putString("contact_age", contact_age);
            spEditor.putString("contact_user_id", contact_user_id);
            spEditor.putString("contact_province", contact_province);
            spEditor.putString("contact_avatar", contact_avatar);
            spEditor.commit();

        }
    }

    /**
     * Saves the registration account fields in their own file, separate from the login pair kept
     * in LOGIN_INFO.
     */
    public static void setBasicRegInfo(Context context,BasicRegInfo info)
    {
        SharedPreferences sp=context.getSharedPreferences(BASICREGISTERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor =sp.edit();
        spEditor.putString("username", info.getUsername());
        spEditor.putString("password", info.getPassword());
        spEditor.putString("phoneNO", info.getPhoneNO());
        spEditor.commit();
    }

    /**
     * Stores only the device id, in its own file, for getDeviceRegInfo to read back.
     */
    public static void setDeviceRegInfo(Context context,DeviceRegInfo info)
    {
        SharedPreferences sp=context.getSharedPreferences(DEVICEREGISTERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor =sp.edit();
        spEditor.putString("device_id", info.getDeviceID());
        spEditor.commit();
    }

    /**
     * Stores every personal registration field as a string, in a file separate from USER_INFO. Its
     * height, weight and gender strings therefore do not clash with the int values kept under the
     * same names there.
     */
    public static void setPersonalRegInfo(Context context, PersonalRegInfo info)
    {
        SharedPreferences sp=context.getSharedPreferences(PERSONALREGISTERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor =sp.edit();
        spEditor.putString("address", info.getAddress());
        spEditor.putString("birthday", info.getBirthday());
        spEditor.putString("bloodtype", info.getBloodtype());
        spEditor.putString("diet", info.getDiet());
        spEditor.putString("gender",info.getGender());
        spEditor.putString("height",info.getHeight());
        spEditor.putString("identityID",info.getIdentityID());
        spEditor.putString("marriage",info.getMarriage());
        spEditor.putString("nickname",info.getNickname());
        spEditor.putString("occupation",info.getOccupation());
        spEditor.putString("weight",info.getWeight());
        spEditor.commit();
    }

    /**
     * Returns empty strings for any field setBasicRegInfo has never saved.
     */
    public static BasicRegInfo getBasicRegInfo()
    {
        SharedPreferences preferences=context.getSharedPreferences(BASICREGISTERINFO, Context.MODE_PRIVATE);
        BasicRegInfo info = new BasicRegInfo();
        String username = preferences.getString("username", "");
        String password = preferences.getString("password", "");
        String phoneNO = preferences.getString("phoneNO", "");
        info.setPassword(password);
        info.setPhoneNO(phoneNO);
        info.setUsername(username);
        return info;
    }

    /**
     * Returns an empty device id when setDeviceRegInfo has never run.
     */
    public static DeviceRegInfo getDeviceRegInfo()
    {
        SharedPreferences preferences=context.getSharedPreferences(DEVICEREGISTERINFO, Context.MODE_PRIVATE);
        DeviceRegInfo info = new DeviceRegInfo();
        String deviceid = preferences.getString("device_id", "");
        info.setDeviceID(deviceid);
        return info;
    }

    /**
     * Every field falls back to an empty string when setPersonalRegInfo has never saved it.
     */
    public static PersonalRegInfo getPersonalRegInfo()
    {
        SharedPreferences preferences=context.getSharedPreferences(PERSONALREGISTERINFO, Context.MODE_PRIVATE);
        PersonalRegInfo info = new PersonalRegInfo();
        String address = preferences.getString("address", "");
        String birthday = preferences.getString("birthday", "");
        String bloodtype = preferences.getString("bloodtype", "");
        String diet = preferences.getString("diet", "");
        String gender = preferences.getString("gender", "");
        String height = preferences.getString("height", "");
        String identityID = preferences.getString("identityID", "");
        String marriage = preferences.getString("marriage", "");
        String nickname = preferences.getString("nickname", "");
        String occupation = preferences.getString("occupation", "");
        String weight = preferences.getString("weight", "");
        info.setAddress(address);
        info.setBirthday(birthday);
        info.setBloodtype(bloodtype);
        info.setDiet(diet);
        info.setGender(gender);
        info.setHeight(height);
        info.setIdentityID(identityID);
        info.setMarriage(marriage);
        info.setNickname(nickname);
        info.setOccupation(occupation);
        info.setWeight(weight);
        return info;
    }

    /**
     * Flattens the notices in the data array into six comma-terminated columns. A null object
     * writes nothing and keeps the old notices.
     */
    public static void setNoticeInfo(Context context, JSONObject oj) throws JSONException {
        SharedPreferences sp=context.getSharedPreferences(NOTICEINFO, Context.MODE_PRIVATE);

        // The result is discarded, but fetching data first makes a missing or non-array data field
        // throw JSONException before any column is built.
        if (oj != null)
            oj.getJSONArray("data").length();
        SharedPreferences.Editor spEditor =sp.edit();

        StringBuffer sbread = new StringBuffer();
        StringBuffer sbtime = new StringBuffer();
        StringBuffer sbmsg = new StringBuffer();
        StringBuffer sbuserID = new StringBuffer();
        StringBuffer sbid = new StringBuffer();
        StringBuffer sblevel = new StringBuffer();

        if(oj!=null){
            for(int i=0;i<oj.getJSONArray("data").length();i++){
                sbread = sbread.append(oj.getJSONArray("data").getJSONObject(i).getString("read")).append(",");
                sbtime = sbtime.append(oj.getJSONArray("data").getJSONObject(i).getString("time")).append(",");
                // The message is percent-encoded with Uri.encode, which escapes commas, so free
                // text cannot add pieces to the column. For example, "a,b" is stored as "a%2Cb",
                // and getNoticeInfoList decodes it.
                sbmsg = sbmsg.append(Uri.encode(oj.getJSONArray("data").getJSONObject(i).getString("msg"))).append(",");
                sbuserID= sbuserID.append(oj.getJSONArray("data").getJSONObject(i).getString("user-id")).append(",");
                sbid = sbid.append(oj.getJSONArray("data").getJSONObject(i).getString("id")).append(",");
                sblevel = sblevel.append(oj.getJSONArray("data").getJSONObject(i).getString("level")).append(",");
            }
            String notice_read = sbread.toString();
            String notice_time = sbtime.toString();
            String notice_msg= sbmsg.toString();
            String notice_userID = sbuserID.toString();
            String notice_level = sblevel.toString();
            String notice_id = sbid.toString();
            spEditor.putString("notice_read",notice_read);
            spEditor.putString("notice_time", notice_time);
            spEditor.putString("notice_msg", notice_msg);
            spEditor.putString("notice_userID", notice_userID);
            spEditor.putString("notice_level", notice_level);
            spEditor.putString("notice_id", notice_id);
            spEditor.commit();
        }
    }

    /**
     * Rebuilds notices by splitting the six columns and pairing them by position, with the id
     * count driving the loop. An empty id column, as left by an empty or never-saved notice array,
     * returns an empty list.
     */
    public static List<NoticeInfo> getNoticeInfoList()
    {
        SharedPreferences preferences=context.getSharedPreferences(NOTICEINFO, Context.MODE_PRIVATE);
        List<NoticeInfo> noticeList=new ArrayList<NoticeInfo>();
        String notice_read = preferences.getString("notice_read", "");
        String notice_time = preferences.getString("notice_time", "");
        String notice_msg = preferences.getString("notice_msg", "");
        String notice_userID = preferences.getString("notice_userID", "");
        String notice_level = preferences.getString("notice_level", "");
        String notice_id = preferences.getString("notice_id", "");
        if(notice_id.equals("")) return noticeList;

        String[] read  = notice_read.split(",");
        String[] time = notice_time.split(",");
        String[] msg = notice_msg.split(",");
        String[] userID = notice_userID.split(",");
        String[] level = notice_level.split(",");
        String[] id = notice_id.split(",");


        for(int i=0;i<id.length;i++){
            // Only the message column is decoded, because it is the only one setNoticeInfo
            // encoded.
            noticeList.add(i,new NoticeInfo(read[i],time[i],Uri.decode(msg[i]),userID[i],level[i],id[i]));
        }
        return noticeList;
    }

    /**
     * Saves channel, order-time and is-finish-pay for each recharge record in three columns; the
     * finish flag goes under recharge_msg.
     */
    public static void setRechargeInfo(Context context, JSONObject oj) throws JSONException {
        SharedPreferences sp=context.getSharedPreferences(RECHARGERECORDINFO, Context.MODE_PRIVATE);

        if (oj != null)
            oj.getJSONArray("data").length();
        SharedPreferences.Editor spEditor =sp.edit();

        StringBuffer sbchannel = new StringBuffer();
        StringBuffer sbtime = new StringBuffer();
        StringBuffer sbstatus = new StringBuffer();

        if(oj!=null){
            for(int i=0;i<oj.getJSONArray("data").length();i++){
                sbchannel = sbchannel.append(oj.getJSONArray("data").getJSONObject(i).getString("channel")).append(",");
                sbtime = sbtime.append(oj.getJSONArray("data").getJSONObject(i).getString("order-time")).append(",");
                sbstatus = sbstatus.append(oj.getJSONArray("data").getJSONObject(i).getString("is-finish-pay")).append(",");
            }
            String recharge_channel = sbchannel.toString();
            String recharge_time = sbtime.toString();
            String recharge_msg= sbstatus.toString();
            spEditor.putString("recharge_channel",recharge_channel);
            spEditor.putString("recharge_time", recharge_time);
            spEditor.putString("recharge_msg", recharge_msg);
            spEditor.commit();
        }
    }

    /**
     * Pairs the three recharge columns by position, with the channel count driving the loop. An
     * empty channel column returns an empty list.
     */
    public static List<RechargeRcordInfo> getRechargeInfoList()
    {
        SharedPreferences preferences=context.getSharedPreferences(RECHARGERECORDINFO, Context.MODE_PRIVATE);
        List<RechargeRcordInfo> rechargeList=new ArrayList<RechargeRcordInfo>();
        String recharge_channel = preferences.getString("recharge_channel", "");
        String recharge_time = preferences.getString("recharge_time", "");
        String recharge_msg = preferences.getString("recharge_msg", "");
        if(recharge_channel.equals("")) return rechargeList;
        String[] channel  = recharge_channel.split(",");
        String[] time = recharge_time.split(",");
        String[] msg = recharge_msg.split(",");
        for(int i=0;i<channel.length;i++){
            // A stored status becomes 成功 only when it is exactly "true"; any other text becomes
            // 失败.
            rechargeList.add(i,new RechargeRcordInfo(msg[i].equals("true")?"成功":"失败",time[i],channel[i]));
        }
        return rechargeList;
    }

    /**
     * Stores each record's pay-money under sms_channel and its time under sms_time, as
     * comma-terminated columns. A null object writes nothing.
     */
    public static void setSmsInfo(Context context, JSONObject oj) throws JSONException {
        SharedPreferences sp=context.getSharedPreferences(SMSRECORDINFO, Context.MODE_PRIVATE);

        if (oj != null)
            oj.getJSONArray("data").length();
        SharedPreferences.Editor spEditor =sp.edit();

        StringBuffer sbchannel = new StringBuffer();
        StringBuffer sbtime = new StringBuffer();
        StringBuffer sbstatus = new StringBuffer();

        if(oj!=null){
            for(int i=0;i<oj.getJSONArray("data").length();i++){
                sbchannel = sbchannel.append(oj.getJSONArray("data").getJSONObject(i).getString("pay-money")).append(",");
                sbtime = sbtime.append(oj.getJSONArray("data").getJSONObject(i).getString("time")).append(",");
            }
            String sms_channel = sbchannel.toString();
            String sms_time = sbtime.toString();
            spEditor.putString("sms_channel",sms_channel);
            spEditor.putString("sms_time", sms_time);
            spEditor.commit();
        }
    }

    /**
     * Pairs sms_channel and sms_time by position, with the first column driving the loop. An empty
     * first column returns an empty list.
     */
    public static List<SmsRecordInfo> getSmsInfoList()
    {
        SharedPreferences preferences=context.getSharedPreferences(SMSRECORDINFO, Context.MODE_PRIVATE);
        List<SmsRecordInfo> smsList=new ArrayList<SmsRecordInfo>();
        String sms_channel = preferences.getString("sms_channel", "");
        String sms_time = preferences.getString("sms_time", "");
        if(sms_channel.equals("")) return smsList;
        String[] channel  = sms_channel.split(",");
        String[] time = sms_time.split(",");
        for(int i=0;i<channel.length;i++){
            smsList.add(i,new SmsRecordInfo(channel[i],time[i]));
        }
        return smsList;
    }
}
