// Stand-in server for the app's backend: contacts (follows, followers, adding one), IM account and friends, notices.
package standin;

import static standin.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;

final class SocialApi {
	static void register() {
		route("/contacts/follows", r -> {
			JsonArray a = new JsonArray();
			for (JsonElement f : arr(r.user(), "follows")) {
				JsonObject v = user(str(f, "user-id"));
				if (v != null) a.add(contact(r, v, str(f, "relation")));
			}
			return ok("data", a);
		});
		route("/contacts/followers", r -> {
			JsonArray a = new JsonArray();
			for (JsonElement v : users())
				for (JsonElement f : arr(v.getAsJsonObject(), "follows"))
					if (str(f, "user-id").equals(r.user)) a.add(contact(r, v.getAsJsonObject(), str(f, "relation")));
			return ok("data", a);
		});
		route("/contacts/send-contacts-verify-code", StandInServer::sendCode);
		route("/contacts/add-contacts", SocialApi::addContact);
		route("/im/login-info", r -> {
			JsonObject im = r.user().getAsJsonObject("im");
			return im == null ? fail("没有IM账号") : ok("data", obj("username", str(im, "username"), "password", str(im, "password")));
		});
		route("/im/list-friends", r -> {
			JsonArray a = new JsonArray();
			for (JsonElement id : arr(r.user(), "im-friends")) {
				JsonObject v = user(id.getAsString());
				if (v != null && v.has("im")) a.add(obj("user-id", str(v, "id"), "nickname", str(v, "nickname"), "username", str(v.get("im"), "username")));
			}
			return ok("data", a);
		});
		route("/notice/list", r -> {
			JsonArray all = newest(arr(r.user(), "notices"), "time"), a = new JsonArray();
			int from = Math.max(0, num(r.p("from"), 0)), size = num(r.p("size"), 10);
			for (int i = from; i < all.size() && i < from + size; i++) {
				JsonElement n = all.get(i);
				a.add(obj("read", str(n, "read"), "time", str(n, "time"), "msg", str(n, "msg"), "user-id", r.user, "id", str(n, "id"), "level", str(n, "level")));
			}
			return ok("data", a);
		});
		route("/notice/mark-as-read", r -> {
			for (JsonElement n : arr(r.user(), "notices"))
				if (str(n, "id").equals(r.p("id"))) { n.getAsJsonObject().addProperty("read", "true"); return ok(); }
			return fail("没有这条通知");
		});
		route("/notice/unread-count", r -> {
			int c = 0;
			for (JsonElement n : arr(r.user(), "notices")) if (!str(n, "read").equals("true")) c++;
			return ok("data", obj("unread-count", c));
		});
	}

	static JsonObject contact(Req r, JsonObject v, String relation) {
		LocalDate b = date(str(v, "birthday"));
		return obj("name", str(v, "nickname"), "phone", str(v, "phone"), "province", str(v, "province"), "relation", relation,
				"user-id", str(v, "id"), "avatar-url", "http://" + r.host + "/avatar/" + str(v, "id"),
				"age", b == null ? 0 : Period.between(b, LocalDate.now()).getYears());
	}

	/** Adds the user who owns the phone to the caller's follows, when the code made for that phone matches. */
	static JsonObject addContact(Req r) {
		String phone = r.p("phone");
		if (phone.isEmpty() || r.p("code").isEmpty() || r.p("relation").isEmpty()) return fail("请填写手机号、验证码和关系");
		if (!r.p("code").equals(codes.get(phone))) return fail("验证码错误");
		JsonObject v = userBy("phone", phone);
		if (v == null) return fail("该手机号不是用户");
		if (str(v, "id").equals(r.user)) return fail("不能添加自己");
		JsonArray follows = arr(r.user(), "follows");
		for (JsonElement f : follows)
			if (str(f, "user-id").equals(str(v, "id"))) { f.getAsJsonObject().addProperty("relation", r.p("relation")); return ok("msg", "联系人已更新"); }
		follows.add(obj("user-id", str(v, "id"), "relation", r.p("relation")));
		codes.remove(phone);
		return ok("msg", "成功添加联系人");
	}
}
