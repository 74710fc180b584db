/*
 * Lenient JSON getters in which a missing key and an explicit JSON null both give null. A present
 * non-array value still makes getArrayOrNull throw JSONException.
 */
package com.evrarel.frame.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
	public static final String getStringOrNull(JSONObject jsonObject, String key) throws JSONException {
		return (jsonObject.has(key) && (!jsonObject.isNull(key)) ? jsonObject.getString(key) : null);
	} 
	
	public static final JSONArray getArrayOrNull(JSONObject jsonObject, String key) throws JSONException {
		return (jsonObject.has(key) && (!jsonObject.isNull(key)) ? jsonObject.getJSONArray(key) : null);
	} 
}
