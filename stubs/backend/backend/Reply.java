/* Part of the stand-in for the app's backend (see Backend.java). */
package backend;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

/** A successful answer: "data" and any members beside it (such as "user" on login). */
public final class Reply {
	final JsonElement data;
	final Map<String, JsonElement> extra = new LinkedHashMap<>();

	private Reply(JsonElement data) {
		this.data = data;
	}

	/** data from a JsonElement, a String (or anything by its toString) or null (""). */
	public static Reply of(Object data) {
		return new Reply(Backend.json(data));
	}

	public Reply with(String key, Object value) {
		extra.put(key, Backend.json(value));
		return this;
	}
}
