/* Part of the stand-in for the app's backend (see Backend.java). */
package backend;

import com.google.gson.JsonElement;

/** A refused request: {"errno":N,"data":...} (or "error"), or a bare HTTP status. */
public final class Refusal extends Exception {
	private static final long serialVersionUID = 1L;

	final int errno;
	final JsonElement data;
	final boolean asError;
	final int httpStatus;

	private Refusal(int errno, Object data, boolean asError, int httpStatus) {
		super("errno " + errno + ": " + data, null, false, false);
		this.errno = errno;
		this.data = Backend.json(data);
		this.asError = asError;
		this.httpStatus = httpStatus;
	}

	/** {"errno":errno,"data":data}; data is a message, or a JsonElement the caller reads. */
	public Refusal(int errno, Object data) {
		this(errno, data, false, 0);
	}

	/** {"errno":errno,"error":message}. */
	public static Refusal error(int errno, String message) {
		return new Refusal(errno, message, true, 0);
	}

	/** An HTTP error status (e.g. 401 for an unknown token). */
	public static Refusal http(int status) {
		return new Refusal(status, "HTTP " + status, true, status);
	}
}
