package com.lanriren.wristsmoniter.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as the server writes them (yyyy-MM-dd); the date pickers' yyyy-M-d is read as well.
 */
public class DateUtil {

	/**
	 * Throws ParseException for text that is no date, e.g. "".
	 */
	public static Date formattwo(String date) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd").parse(date);
	}

	public static String formattwo(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * A time in epoch milliseconds becomes yyyy-MM-dd HH:mm; any other text is shown as it is.
	 */
	public static String TimeConvert(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(time)));
		} catch (NumberFormatException e) {
			return time;
		}
	}
}
