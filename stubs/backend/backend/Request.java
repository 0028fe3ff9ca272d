/* Part of the stand-in for the app's backend (see Backend.java). */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request: its path name, the query and form parameters, and the headers. */
public final class Request {
	public final String method;
	public final String name;
	/** Query parameters, then form parameters (POST body). */
	public final Map<String, String> params = new LinkedHashMap<>();
	private final HttpExchange exchange;
	private final Backend backend;

	private Request(Backend backend, HttpExchange exchange, String name) {
		this.backend = backend;
		this.exchange = exchange;
		this.method = exchange.getRequestMethod();
		this.name = name;
	}

	static Request read(Backend backend, HttpExchange exchange, String name) throws IOException {
		Request request = new Request(backend, exchange, name);
		parse(exchange.getRequestURI().getRawQuery(), request.params);
		if ("POST".equals(request.method)) {
			try (InputStream in = exchange.getRequestBody()) {
				parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), request.params);
			}
		}
		return request;
	}

	private static void parse(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(key), decode(value));
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
			return text;
		}
	}

	/** The parameter, or "" when absent. */
	public String param(String key) {
		String value = params.get(key);
		return value == null ? "" : value.trim();
	}

	/** A request header (names are case-insensitive), or "". */
	public String header(String key) {
		String value = exchange.getRequestHeaders().getFirst(key);
		return value == null ? "" : value.trim();
	}

	/** The user the "token" parameter belongs to; an unknown token is refused with HTTP 401. */
	public User user() throws Refusal {
		User user = backend.tokens.get(param("token"));
		if (user == null) {
			throw Refusal.http(401);
		}
		return user;
	}

	@Override
	public String toString() {
		return method + " /" + name + " " + params;
	}
}
