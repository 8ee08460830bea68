/*
 * Static helpers that build org.json objects and arrays from key/value arrays, single objects,
 * lists and string maps. Most swallow JSONException and return whatever was built before the
 * error.
 */
package com.cyroza.mobile.frame.util;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	private static final boolean DEBUG = false;

	public JsonUtils() {
	}

	/*
	 * Object转JSONObject
	 */

	public static JSONObject createJsonObject(String[] key, Object[] value) {
		// Null or empty arrays give null. Otherwise only pairs up to the shorter length are used,
		// so 3 keys with 2 values make 2 entries.
		if (key == null || value == null || key.length < 1 || value.length < 1) {
			return null;
		}
		int minSize = Math.min(key.length, value.length);
		JSONObject obj = new JSONObject();

		try {
			for (int i = 0; i < minSize; i++) {
				obj.put(key[i], value[i]);
			}
		} catch (JSONException e) {
			// A failing put stops the loop, and the object is returned with the entries added so
			// far.
			e.printStackTrace();
		}

		return obj;
	}

	/*
	 * JSONObject转JSONArray
	 */
	public static JSONArray createJsonArray(JSONObject obj) {
		JSONArray jsonArray = null;
		// A null input gives null, and anything else gives a one-element array.
		if (obj != null) {
			if (jsonArray == null) {
				jsonArray = new JSONArray();
			}
			jsonArray.put(obj);
		}
		return jsonArray;
	}

	/*
	 * JSONObject列表转JSONArray
	 */

	@Deprecated
	public static JSONArray createJsonArray(ArrayList<JSONObject> obj) {
		// A null or empty list gives null rather than an empty array.
		if (obj == null || obj.size() < 1) {
			return null;
		}
        JSONArray jsonArray = new JSONArray();
		try {
            for (int i = 0, length = obj.size(); i < length; i++) {
                jsonArray.put(obj.get(i));
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	/*
	 * JSONArray转JSONObject
	 */
	public static JSONObject createJsonObject(String key, JSONArray obj) {

		JSONObject objExt = new JSONObject();

		try {
			objExt.put(key, obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return objExt;
	}

    /**
     * A null map gives null and an empty map gives "{}". A null value makes JSONObject.put remove
     * that key, so such entries are left out.
     */
    public static String createRequestJson(Map<String, String> params) {
        String json = null;
        if (params != null) {
            JSONObject object = new JSONObject();
            for (String key : params.keySet()) {
                String value = params.get(key);
                try {
                    object.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            json = object.toString();
        }
        return json;

    }
}
