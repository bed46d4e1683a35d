/*
 * Central table of server endpoint URLs, the login cookie slot and local storage folders, all as
 * static fields of one class. Almost every URL is SERVER_PATH joined with a fixed path when the
 * class loads, so changing the base address changes all of them at once. Two fields, APPCOOKIE and
 * TOUXIANGPATH, are mutable statics that the whole process shares. Loading the class also creates
 * the screenshot folder on external storage.
 */
package com.lanriren.wristsmoniter.util;

import android.os.Environment;

import java.io.File;

import org.apache.http.cookie.Cookie;

/**
 * Holds only static members and no instance state; the first use of any field loads the class,
 * which resolves the storage paths and runs the static block.
 */
public class ProgConst {

	/**
	 * Base for every URL built below. The joins happen once, at class load, so changing this value
	 * later at run time does not change the derived URLs.
	 */
	public final static String SERVER_PATH = "https://www.server.example";

	public final static String LOGIN_PAGE = SERVER_PATH + "/user/login";
	public final static String GET_HEAD_INFO = SERVER_PATH + "/user/head-info";
	public final static String GET_PHONE_CODE_PAGE = SERVER_PATH + "/register/send-verify-code";
	public final static String VERIFY_PHONE_CODE_PAGE = SERVER_PATH + "/register/check-code";
	public final static String CHECK_VERITY_CODE = SERVER_PATH + "/register/check-verify-code";
	/**
	 * REGISTER_PAGE and REGISTER hold the same URL, so either name reaches the same endpoint.
	 */
	public final static String REGISTER_PAGE = SERVER_PATH + "/register/register-all";
	public final static String REGISTER = SERVER_PATH + "/register/register-all";
	public final static String STEP_INFO_PAGE = SERVER_PATH + "/stepInfo";
	public final static String GET_ECG_INFO = SERVER_PATH + "/ecg/last";
	public final static String GET_DAYLASTECG_INFO = SERVER_PATH + "/ecg/day-last";
	public final static String GET_PREVIOUS_ECG = SERVER_PATH + "/ecg/previous";//心电往前
	public final static String GET_NEXT_ECG = SERVER_PATH + "/ecg/next";//心电往后
	public final static String GET_HEARTRATE_INFO = SERVER_PATH + "/heart-rate/last-day";
	public final static String GET_PREVIOUSHEARTRATE_INFO = SERVER_PATH + "/heart-rate/previous-day";
	public final static String GET_PREVIOUSBLOODPRESSURE_INFO = SERVER_PATH + "/bp/previous-day";
	public final static String GET_NEXTBLOODPRESSURE_INFO = SERVER_PATH + "/bp/next-day";
	public final static String GET_NEXTHEARTRATE_INFO = SERVER_PATH + "/heart-rate/next-day";
	public final static String GET_HEARTRATEBYDATE_INFO = SERVER_PATH + "/heart-rate/at-day";
	public final static String GET_BLOODPRESSURE_INFO = SERVER_PATH + "/bp/last-day";
	public final static String GET_BLOODPRESSUREBYDATE_INFO = SERVER_PATH + "/bp/at-day";
	public final static String GET_BLOODPRESSURE_REPORT = SERVER_PATH + "/bp/analyze/year-table";
	public final static String GET_PULSE_INFO = SERVER_PATH + "/pulse-value/last-day";
	public final static String GET_PREVIOUSPULSE_INFO = SERVER_PATH + "/pulse-value/previous-day";
	public final static String GET_NEXTPULSE_INFO = SERVER_PATH + "/pulse-value/next-day";
	public final static String GET_PULSEBYDATE_INFO = SERVER_PATH + "/pulse-value/at-day";
	public final static String GET_USER_INFO = SERVER_PATH + "/user/info";//获取用户信息
	/**
	 * Name of the cookie used to remember a login; APPCOOKIE below holds the cookie object itself.
	 */
	public final static String COOKIE_ID = "rememberme";
	/**
	 * Not final and starts as null; code that reads it must handle the case where no cookie has
	 * been stored yet. The single slot is shared by the whole process.
	 */
	public static Cookie APPCOOKIE = null;
	public final static String APP_DATA_PATH = "lanriren";	
	/**
	 * Evaluated once, at class load; a later change of the external storage location is not picked
	 * up.
	 */
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	/**
	 * Gives <external storage>/lanriren, which is the parent of every local folder built below.
	 */
	public static final File FILE_LOCAL = new File(FILE_SDCARD, APP_DATA_PATH);	
	/**
	 * Resolves to <external storage>/lanriren/images/screenshots.
	 */
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/screenshots");		
	/**
	 * Ends with a slash so a file name can be appended directly; GET_AVATAR_INFO holds the same
	 * URL.
	 */
	public static final String PIC_PREFIX = SERVER_PATH + "/avatar/";
	public final static String SPORT_INFO_PAGE = SERVER_PATH + "/sport/info";	
	public final static String GET_ACCOUNT_INFO = SERVER_PATH + "/account/info";
	public final static String HEALTH_DATA = SERVER_PATH + "/commit";	
	public final static String GET_CONTACT_PHONE_CODE = SERVER_PATH + "/contacts/send-contacts-verify-code";
	public final static String ADD_CONTACT = SERVER_PATH + "/contacts/add-contacts";
	public final static String GET_IM_LOGINFO = SERVER_PATH + "/im/login-info";	
	public final static String GET_IM_FRIENDS = SERVER_PATH + "/im/list-friends";
	public final static String DEVICE_CODE_ALTER = SERVER_PATH + "/device/change-device-id";	
	public final static String GET_FOLLOWS_INFO = SERVER_PATH + "/contacts/follows" ;
	public final static String GET_FOLLOWERS_INFO = SERVER_PATH + "/contacts/followers" ;
	public final static String UNREAD_NOTICE_COUNT = SERVER_PATH + "/notice/unread-count";
	public final static String NOTICE_LIST = SERVER_PATH + "/notice/list";
	public final static String MARK_NOTICE = SERVER_PATH + "/notice/mark-as-read";
	public final static String UPLAOD_PIC = SERVER_PATH + "/avatar/upload";
	/**
	 * The three report URLs end with "?" so a query string can be appended with no separator.
	 */
	public final static String GENERAL_REPORT = SERVER_PATH + "/report/general-report-mobile.html?";
	public final static String BLOODPRESSURE_REPORT = SERVER_PATH + "/report/bp-report-mobile.html?";
	public final static String ECG_REPORT = SERVER_PATH + "/report/ecg-report-mobile.html?";
	public final static String ALIPAY_INFO = SERVER_PATH + "/pay/alipay-mobile-pay-info";
	public final static String GET_LASTDAY_PULSEWAVE_INFO = SERVER_PATH + "/pulse-wave/day-last";
	public final static String GET_NEXT_PULSEWAVE_INFO = SERVER_PATH + "/pulse-wave/next";
	public final static String GET_PREVIOUS_PULSEWAVE_INFO = SERVER_PATH + "/pulse-wave/previous";
	public final static String GET_USEDDRUG_MAP = SERVER_PATH + "/used-drug-map";
	public final static String GET_ALLERGY_MAP = SERVER_PATH + "/get-allergy-map";
	/**
	 * The paging is fixed in the URL: it always asks for items from 0 with size 20.
	 */
	public final static String HEALTH_INFORMATION = SERVER_PATH + "/news/list?from=0&size=20" ;
	public final static String HEALTH_PRODUCT_LIST = SERVER_PATH + "/health-product/list" ;
	public final static String GET_ALLERGY_HISTORY = SERVER_PATH + "/user/user-allergy-history" ;
	public final static String GET_CASE_HISTORY = SERVER_PATH + "/user/user-case-history" ;
	public final static String GET_MEDICINE_HISTORY = SERVER_PATH + "/user/user-medicine-history" ;
	public final static String GET_HOSPITAL_HISTORY = SERVER_PATH + "/user/in-hospital-history" ;
	public final static String DELETE_ALLERGY_HISTORY = SERVER_PATH + "/user/del-allergy-history" ;
	public final static String DELETE_CASE_HISTORY = SERVER_PATH + "/user/del-case-history" ;
	public final static String DELETE_MEDICINE_HISTORY = SERVER_PATH + "/user/del-medicine-history" ;
	public final static String DELETE_HOSPITAL_HISTORY = SERVER_PATH + "/user/del-in-hospital-history" ;
	public final static String UPDATE_USERINFO= SERVER_PATH + "/user/update" ;
	public final static String ADD_FRIENDS= SERVER_PATH + "/friend/add-request" ;
	public final static String FRIENDREQUEST= SERVER_PATH + "/friend/list-add-request" ;
	public final static String OKFRIEND= SERVER_PATH + "/friend/handle-request" ;
	public final static String DEL_FRIEND = SERVER_PATH + "/friend/delte" ;
	public final static String FRIEND_LIST = SERVER_PATH + "/friend/list" ;
	public final static String GET_AVATAR_INFO = SERVER_PATH + "/avatar/" ;
	public final static String GET_SMS_RECORD = SERVER_PATH + "/account/list-sms" ;
	public final static String GET_RECHARGE_RECORD = SERVER_PATH + "/account/list-orders" ;
	public final static String GET_LOCATION_INFO = SERVER_PATH + "/location/last" ;	
	/**
	 * Unlike the fields above, this holds only a path, with no SERVER_PATH in front.
	 */
	public final static String PUSH_UPDATE_CHANNEL_ID = "/baidu-push/update-channel" ;
	
	/**
	 * Has no initializer, so it stays null until some code assigns it.
	 */
	public static String TOUXIANGPATH;

	static {
		// Runs once, when the class is first loaded. mkdirs also creates the missing lanriren and
		// images parents; if it cannot, it returns false and nothing here reacts.
		if (!FILE_PIC_SCREENSHOT.exists()) {
			// This block sits after the File fields. Java runs static initializers in textual
			// order, so FILE_PIC_SCREENSHOT is already set when this line runs.
			FILE_PIC_SCREENSHOT.mkdirs();
		}
	}
}
