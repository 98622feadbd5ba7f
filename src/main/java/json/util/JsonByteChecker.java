/*
 * Walks an org.json value depth first and reports whether a byte[] appears anywhere in it, at the
 * top level or nested in arrays and objects. containsByteArray is the public entry point and
 * delegates to the recursive walk.
 */
package json.util;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks whether a JSON value contains a byte array
 */
public class JsonByteChecker {

	private static final Logger logger = Logger.getLogger(JsonByteChecker.class.getName());

	/**
	 * Stops at the first byte[] found; null and any other non-container value give false. A read
	 * error while walking an array or object logs a warning and makes the whole result false, even
	 * if a byte[] sits in an entry not yet visited.
	 */
	private static boolean containsByteArrayRecursive(Object value) {
		if (value == null) {
			return false;
		}

		if (value instanceof byte[]) {
			return true;
		}

		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			int length = array.length();
			for (int i = 0; i < length; i++) {
				Object item = null;
				try {
					// Null entries are mapped to Java null so the recursive call returns false for
					// them.
					item = array.isNull(i) ? null : array.get(i);
				} catch (JSONException e) {
					logger.log(Level.WARNING, "An error occured while retrieving data from JSONArray", e);
					return false;
				}
				if (containsByteArrayRecursive(item)) {
					return true;
				}
			}
		} else if (value instanceof JSONObject) {
			JSONObject obj = (JSONObject) value;
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object item = null;
				try {
					item = obj.get(key);
				} catch (JSONException e) {
					logger.log(Level.WARNING, "An error occured while retrieving data from JSONObject", e);
					return false;
				}
				if (containsByteArrayRecursive(item)) {
					return true;
				}
			}
		}

		return false;
	}

	public static boolean containsByteArray(Object json) {
		return containsByteArrayRecursive(json);
	}

	private JsonByteChecker() {
	}

}
