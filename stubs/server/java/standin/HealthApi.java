// Stand-in server for the app's backend: heart rate, pulse, blood pressure, ECG and pulse-wave records, report pages.
package standin;

import static standin.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.function.Predicate;

final class HealthApi {
	static void register() {
		for (String[] m : new String[][] {{"/heart-rate/", "hr"}, {"/pulse-value/", "pulse"}, {"/bp/", "bp"}}) {
			route(m[0] + "last-day", r -> day(r, m[1], 0, null));
			route(m[0] + "at-day", r -> day(r, m[1], 0, r.p("date")));
			route(m[0] + "previous-day", r -> day(r, m[1], -1, r.p("curr-date")));
			route(m[0] + "next-day", r -> day(r, m[1], 1, r.p("curr-date")));
		}
		for (String k : new String[] {"ecg", "pulse-wave"}) {
			route("/" + k + "/last", r -> record(r, k, 0, null));
			route("/" + k + "/day-last", r -> record(r, k, 0, r.p("date")));
			route("/" + k + "/previous", r -> record(r, k, -1, r.p("curr-id")));
			route("/" + k + "/next", r -> record(r, k, 1, r.p("curr-id")));
		}
		route("/report/ecg-report-mobile.html", r -> report(r, "心电报告", "hr", "ecg"));
		route("/report/bp-report-mobile.html", r -> report(r, "血压报告", "low", "high"));
		route("/report/general-report-mobile.html", r -> report(r, "综合评估", "hr", "pulse", "low", "high", "ecg"));
	}

	/** A day's readings of one measure: the last day, the given day, or the nearest day before or after it. */
	static JsonObject day(Req r, String kind, int dir, String at) {
		JsonObject days = child(subject(r, "contacts-id"), "days");
		TreeSet<String> have = new TreeSet<>();
		for (String d : days.keySet()) if (arr(days.getAsJsonObject(d), kind).size() > 0) have.add(d);
		String key;
		if (at == null) key = have.isEmpty() ? null : have.last();
		else {
			LocalDate d = date(at);
			if (d == null) return fail("日期格式错误");
			key = dir < 0 ? have.lower(d.toString()) : dir > 0 ? have.higher(d.toString()) : have.contains(d.toString()) ? d.toString() : null;
		}
		if (key == null) return fail(dir < 0 ? "没有更早的数据" : dir > 0 ? "没有更新的数据" : "暂无数据");
		JsonArray values = new JsonArray();
		for (JsonElement v : arr(days.getAsJsonObject(key), kind))
			values.add(kind.equals("bp") ? obj("low", v.getAsJsonArray().get(0), "high", v.getAsJsonArray().get(1)) : obj("value", v));
		return ok("data", obj("date", key, "values", values));
	}

	/** The caller's last record, last of a day, or the one before or after a record id, with its samples. */
	static JsonObject record(Req r, String kind, int dir, String at) {
		List<JsonElement> l = new ArrayList<>();
		arr(r.user(), kind).forEach(l::add);
		l.sort((x, y) -> str(x, "time").compareTo(str(y, "time")));
		JsonElement found = null;
		if (dir == 0) {
			LocalDate d = at == null ? null : date(at);
			if (at != null && d == null) return fail("日期格式错误");
			for (JsonElement e : l) if (d == null || str(e, "time").startsWith(d.toString())) found = e;
		} else {
			int i = 0;
			while (i < l.size() && !str(l.get(i), "id").equals(at)) i++;
			if (i == l.size()) return fail("没有这条记录");
			if (i + dir >= 0 && i + dir < l.size()) found = l.get(i + dir);
		}
		if (found == null) return fail(dir < 0 ? "没有更早的记录" : dir > 0 ? "没有更新的记录" : "没有找到记录");
		int fs = num(str(found, "fs"), 250);
		return ok("id", str(found, "id"), "time", str(found, "time"), "fs", String.valueOf(fs), "data", wave(found, fs, kind.equals("ecg")));
	}

	/** Samples made from the record's beat rate and length: PQRST beats for ECG, a pulse with its notch for pulse waves. */
	static JsonArray wave(JsonElement rec, int fs, boolean ecg) {
		// Samples are computed on each request rather than read from a recording: every beat has
		// the same Gaussian-sum shape, so bpm 75 repeats it every 0.8 s, and at least 1500 samples
		// come back (6 s at fs 250) even for a shorter record.
		double period = 60.0 / num(rec, "bpm");
		int n = Math.max(1500, num(rec, "seconds") * fs);
		double[][] parts = ecg
				? new double[][] {{0.10, 0.025, 60}, {0.20, 0.008, -70}, {0.23, 0.010, 650}, {0.26, 0.010, -120}, {0.45, 0.04, 150}}
				: new double[][] {{0.15, 0.05, 420}, {0.40, 0.06, 160}};
		JsonArray a = new JsonArray();
		for (int i = 0; i < n; i++) {
			double x = (i / (double) fs) % period, y = 0;
			for (double[] g : parts) y += g[2] * Math.exp(-Math.pow((x - g[0]) / g[1], 2) / 2);
			a.add((int) Math.round(y));
		}
		return a;
	}

	/** A report page: count, lowest, highest and mean of each measure of the user in the asked period. */
	static String report(Req r, String title, String... measures) {
		if (r.session == null) { r.status = 403; return page("请先登录", "<p>未登录，不能查看报告。</p>"); }
		JsonObject u = subject(r, "contact-id");
		int y = num(r.p("year"), 0), m = num(r.p("month"), 0), w = num(r.p("week"), 0);
		LocalDate day = date(r.p("date"));
		Predicate<LocalDate> in;
		String period;
		switch (r.p("type").isEmpty() ? "day" : r.p("type")) {
		case "day": in = day == null ? null : d -> d.equals(day); period = String.valueOf(day); break;
		case "week": in = d -> d.getYear() == y && d.get(WeekFields.SUNDAY_START.weekOfWeekBasedYear()) == w; period = y + "年第" + w + "周"; break;
		case "month": in = d -> d.getYear() == y && d.getMonthValue() == m; period = y + "年" + m + "月"; break;
		case "year": in = d -> d.getYear() == y; period = y + "年"; break;
		default: in = null; period = null;
		}
		if (in == null) { r.status = 400; return page("参数错误", "<p>报告的时间参数不对。</p>"); }
		StringBuilder sb = new StringBuilder("<p id=\"user\">" + esc(str(u, "nickname")) + "</p><p id=\"period\">" + period
				+ "</p>\n<table border=\"1\"><tr><th>项目</th><th>次数</th><th>最低</th><th>最高</th><th>平均</th></tr>\n");
		JsonObject days = child(u, "days");
		for (String ms : measures) {
			List<Integer> v = new ArrayList<>();
			if (ms.equals("ecg")) {
				for (JsonElement e : arr(u, "ecg")) if (in.test(date(str(e, "time")))) v.add(num(e, "bpm"));
			} else for (String d : days.keySet()) {
				if (!in.test(LocalDate.parse(d))) continue;
				for (JsonElement e : arr(days.getAsJsonObject(d), ms.equals("low") || ms.equals("high") ? "bp" : ms))
					v.add(ms.equals("low") ? e.getAsJsonArray().get(0).getAsInt() : ms.equals("high") ? e.getAsJsonArray().get(1).getAsInt() : e.getAsInt());
			}
			String name = ms.equals("hr") ? "心率" : ms.equals("pulse") ? "脉率" : ms.equals("low") ? "舒张压" : ms.equals("high") ? "收缩压" : "心电记录心率";
			sb.append("<tr id=\"" + ms + "\"><td>" + name + "</td><td>" + v.size() + "</td>");
			if (v.isEmpty()) sb.append("<td>-</td><td>-</td><td>-</td></tr>\n");
			else sb.append("<td>" + v.stream().mapToInt(i -> i).min().getAsInt() + "</td><td>" + v.stream().mapToInt(i -> i).max().getAsInt()
					+ "</td><td>" + String.format(Locale.ROOT, "%.1f", v.stream().mapToInt(i -> i).average().getAsDouble()) + "</td></tr>\n");
		}
		return page(title, sb.append("</table>").toString());
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>\n" + body + "\n</body></html>\n";
	}

	static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
}
