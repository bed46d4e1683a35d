/*
 * Robolectric tests for the three health report screens. Each screen is opened from its
 * HeathlyReportsFragment button and built from the intent that click starts. After a date is
 * picked, its WebView must load the day URL, and after the weekly tab is clicked, the week URL.
 * check compares StandIn.get's answer for each URL with a fetch that carries the cookie the app
 * left in CookieManager. setUp stores the test user's login and user info before each test.
 */
package com.lanriren.wristsmoniter.activity;

import static com.lanriren.wristsmoniter.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.fragment.HeathlyReportsFragment;

/** The ECG, blood-pressure and comprehensive reports of a picked date, by day and by week. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		AppSpData.setLoginInfo(RuntimeEnvironment.getApplication(), "zhangsan", "123456");
		AppSpData.setUserInfo(RuntimeEnvironment.getApplication(),
				new JSONObject(StandIn.get(StandIn.HOST + "/user/login?username=zhangsan&password=123456")));
	}

	/**
	 * Opens a report screen from the reports panel, picks 2015-06-02 and then the weekly tab (week 23 of
	 * 2015, Sunday May 31 to June 6); checks each loaded URL and that the server's page for it, fetched
	 * with the cookie that CookieManager holds for the report host, shows the figures of day and week.
	 */
	private static void report(int button, Class<? extends Activity> screen, int webView, String url, String day, String week) throws Exception {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HeathlyReportsFragment()).commit();
		// commit only queues the transaction; running it now creates the fragment's view, without
		// which findViewById(button) below would give null.
		host.getSupportFragmentManager().executePendingTransactions();
		host.findViewById(button).performClick();
		// Robolectric does not launch the started screen itself; the intent is read back and the
		// activity built from it, so any extras the fragment added reach the screen.
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(screen, next).setup().get();
		assertEquals("张三 男", ((TextView) a.findViewById(R.id.textView_username)).getText() + " "
				+ ((TextView) a.findViewById(R.id.gender)).getText());
		WebView web = (WebView) a.findViewById(webView);
		a.findViewById(R.id.editText_choosetime).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from 0, so 5 is June and the date set is 2015-06-02,
		// matching the query added below.
		picker.updateDate(2015, 5, 2);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		url += "?type=day&date=2015-06-02&contact-id=10001";
		check(web, url, day);
		a.findViewById(R.id.weeklyreport).performClick();
		// The replace turns ?type=day&date=2015-06-02&contact-id=10001 into
		// ?type=week&week=23&year=2015&contact-id=10001, keeping the host and contact id.
		check(web, url.replace("day&date=2015-06-02", "week&week=23&year=2015"), week);
	}

	private static void check(WebView web, String url, String figures) throws Exception {
		// Compares with the WebView's last loaded URL, so during the weekly check the earlier day
		// URL does not end the wait.
		waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
		// StandIn.get's answer for the same URL must hold the login prompt, so the figures found
		// below come from the cookie added to the request, not from the URL alone.
		assertTrue(StandIn.get(url).contains("请先登录"));
		URLConnection c = new URL(url).openConnection();
		// The cookie is looked up by the report URL, and the three screens use three different
		// hosts, so each screen must have stored the session for its own host.
		c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
		// The \\A delimiter makes the whole body one token; an empty body makes next throw
		// NoSuchElementException.
		String page = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(page, page.contains(figures));
	}

	@Test
	public void ecgReportOfPickedDayAndWeek() throws Exception {
		// The figures are matched as exact substrings of the HTML, including tags, ids and
		// decimals.
		report(R.id.button_healthReport_ecg, EcgReportActivity.class, R.id.ecgreport, "http://health-server.example/report/ecg-report-mobile.html",
				"<tr id=\"hr\"><td>心率</td><td>8</td><td>62</td><td>92</td><td>75.6</td>",
				"<tr id=\"ecg\"><td>心电记录心率</td><td>4</td><td>66</td><td>80</td><td>73.3</td>");
	}

	@Test
	public void bloodpressureReportOfPickedDayAndWeek() throws Exception {
		report(R.id.button_healthReport_bloodpressure, BloodpressureReportActivity.class, R.id.bpreport, "http://www.health-report.example/report/bp-report-mobile.html",
				"<tr id=\"low\"><td>舒张压</td><td>4</td><td>76</td><td>90</td><td>83.3</td>",
				"<tr id=\"high\"><td>收缩压</td><td>12</td><td>112</td><td>142</td><td>124.5</td>");
	}

	@Test
	public void comprehensiveReportOfPickedDayAndWeek() throws Exception {
		report(R.id.button_healthFragment_comprehensiveEvaluation, ComprehensiveEvaluationActivity.class, R.id.comreport,
				"http://www.report-host.example/report/general-report-mobile.html",
				"<tr id=\"pulse\"><td>脉率</td><td>8</td><td>63</td><td>93</td><td>76.6</td>",
				"<tr id=\"hr\"><td>心率</td><td>24</td><td>60</td><td>92</td><td>73.1</td>");
	}
}
