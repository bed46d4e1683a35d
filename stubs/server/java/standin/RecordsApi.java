// Stand-in server for the app's backend: case histories and their code maps, health products and pictures, last location.
package standin;

import static standin.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class RecordsApi {
	static void register() {
		String[][] lists = {{"in-hospital-history", "in-hospital-history", "in-hospital"}, {"user-case-history", "case-history", "cases"},
				{"user-allergy-history", "allergy-history", "allergies"}, {"user-medicine-history", "medicine-history", "medicines"}};
		for (String[] l : lists) {
			route("/user/" + l[0], r -> arr(r.user(), l[2]));
			route("/user/del-" + l[1], r -> {
				JsonArray a = arr(r.user(), l[2]);
				for (int i = 0; i < a.size(); i++)
					if (str(a.get(i), "id").equals(r.p("id"))) { a.remove(i); return ok(); }
				return fail("没有这条记录");
			});
		}
		route("/get-allergy-map", r -> codeMap("allergy-map"));
		route("/used-drug-map", r -> codeMap("drug-map"));
		route("/health-product/list", r -> ok("data", arr(state, "products")));
		prefix("/health-product/", r -> {
			// Pictures are colour squares generated from the path, not image files; only the
			// banner path or a listed product pic is answered, and anything else gives 404.
			boolean known = r.path.equals(str(state, "product-banner"));
			for (JsonElement p : arr(state, "products")) known |= r.path.equals(str(p, "pic"));
			return known ? png(r.path) : null;
		});
		route("/location/last", r -> {
			JsonObject l = r.user().getAsJsonObject("location");
			return l == null ? fail("暂无位置") : ok("data", l);
		});
	}

	/** The names of a code list, keyed "0".."n-1". */
	static JsonObject codeMap(String key) {
		JsonObject o = new JsonObject();
		JsonArray names = arr(state, key);
		for (int i = 0; i < names.size(); i++) o.add(String.valueOf(i), names.get(i));
		return o;
	}
}
