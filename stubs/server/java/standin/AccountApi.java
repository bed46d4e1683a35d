// Stand-in server for the app's backend: log-in, registration, profile, avatar, device, account, orders, SMS charges, pay.
package standin;

import static standin.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.util.Base64;

final class AccountApi {
	static final String[] INTS = {"sex", "blood-type", "weight", "height"};

	static void register() {
		route("/user/login", AccountApi::login);
		route("/register/send-verify-code", StandInServer::sendCode);
		route("/register/check-verify-code", r -> !r.p("code").isEmpty() && r.p("code").equals(codes.get(r.p("phone")))
				? ok("msg", "验证码正确") : fail("验证码错误"));
		route("/register/register-all", AccountApi::registerAll);
		route("/user/update", AccountApi::update);
		route("/device/change-device-id", r -> {
			if (r.p("device-verify-code").isEmpty()) return fail("设备码不能为空");
			r.user().addProperty("device-id", r.p("device-verify-code"));
			return ok("msg", "设备已更换");
		});
		route("/avatar/upload", r -> {
			if (r.file == null || r.file.length == 0) return fail("没有收到图片");
			r.user().addProperty("avatar", Base64.getEncoder().encodeToString(r.file));
			return ok("msg", "头像已上传");
		});
		prefix("/avatar/", r -> {
			JsonObject u = user(r.path.substring("/avatar/".length()));
			if (u == null) return null;
			return u.has("avatar") ? Base64.getDecoder().decode(str(u, "avatar")) : png("avatar" + str(u, "id"));
		});
		route("/user/head-info", r -> ok("today-step-count", num(child(r.user(), "account"), "today-step-count")));
		route("/account/info", r -> {
			JsonObject a = child(r.user(), "account");
			return ok("data", obj("send-count", num(a, "send-count"), "balance", num(a, "balance"), "left-sms", num(a, "left-sms")));
		});
		route("/account/list-orders", r -> ok("data", newest(arr(r.user(), "orders"), "order-time")));
		route("/account/list-sms", r -> ok("data", newest(arr(r.user(), "sms"), "time")));
		route("/pay/alipay-mobile-pay-info", AccountApi::pay);
	}

	static JsonObject login(Req r) {
		JsonObject u = userBy("username", r.p("username"));
		if (u == null || r.p("password").isEmpty() || !r.p("password").equals(str(u, "password"))) {
			sessions.remove(r.token);
			lastUser = null;
			return fail("用户名或密码错误");
		}
		String token = new BigInteger(128, RND).toString(16);
		sessions.put(token, str(u, "id"));
		lastUser = str(u, "id");
		r.cookie(COOKIE + "=" + token + "; Path=/");
		return ok("msg", "登录成功", "data", obj("id", str(u, "id"), "user-id", str(u, "id"),
				"address", obj("province", str(u, "province"), "city", str(u, "city"), "district", str(u, "district")),
				"sex", num(u, "sex"), "weight", num(u, "weight"), "height", num(u, "height"), "birthday", str(u, "birthday"),
				"nickname", str(u, "nickname"), "phone", str(u, "phone"), "blood-type", num(u, "blood-type"), "device-id", str(u, "device-id")));
	}

	static JsonObject registerAll(Req r) {
		for (String k : new String[] {"username", "password", "phone"}) if (r.p(k).isEmpty()) return fail("请填写" + k);
		if (userBy("username", r.p("username")) != null) return fail("用户名已被注册");
		if (userBy("phone", r.p("phone")) != null) return fail("手机号已被注册");
		int id = 0;
		for (JsonElement e : users()) id = Math.max(id, num(e, "id"));
		JsonObject u = obj("id", String.valueOf(id + 1), "device-id", r.p("device-verify-code"));
		for (String k : new String[] {"username", "password", "phone", "nickname", "birthday", "marriage", "device-type", "province", "city", "district", "detail-address"})
			u.addProperty(k, r.p(k));
		for (String k : INTS) u.addProperty(k, num(r.p(k), 0));
		users().add(u);
		return ok("msg", "注册成功");
	}

	static JsonObject update(Req r) {
		JsonObject u = r.user();
		for (String k : INTS) if (r.p.containsKey(k) && num(r.p(k), -1) < 0) return fail(k + " 须为整数");
		for (String k : new String[] {"device-id", "phone", "nickname", "birthday"}) if (r.p.containsKey(k)) u.addProperty(k, r.p(k));
		for (String k : INTS) if (r.p.containsKey(k)) u.addProperty(k, num(r.p(k), 0));
		return ok("msg", "个人信息已修改");
	}

	static JsonObject pay(Req r) {
		int amount = num(r.p("amount"), 0);
		if (amount <= 0) return fail("金额错误");
		JsonArray orders = arr(r.user(), "orders");
		String no = "SI" + now().replaceAll("\\D", "") + String.format("%03d", orders.size() + 1);
		orders.add(obj("order-no", no, "channel", "支付宝", "order-time", now(), "amount", amount, "is-finish-pay", "false"));
		String info = "out_trade_no=\"" + no + "\"&subject=\"账户充值\"&total_fee=\"" + String.format("%d.%02d", amount / 100, amount % 100) + "\"";
		return ok("data", obj("pay-info", info, "order-no", no, "amount", amount));
	}
}
