package com.lanriren.wristsmoniter.util;

/**
 * The payment SDK's answer, resultStatus={...};memo={...};result={...}, split into its parts.
 * resultStatus 9000 is paid, 8000 waits for confirmation; a part that is missing is null.
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		resultStatus = part(rawResult, "resultStatus");
		memo = part(rawResult, "memo");
		result = part(rawResult, "result");
	}

	private static String part(String raw, String key) {
		int start = raw.indexOf(key + "={");
		if (start < 0) {
			return null;
		}
		start += key.length() + 2;
		int end = raw.indexOf("};", start);
		return raw.substring(start, end < 0 ? raw.lastIndexOf("}") : end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
