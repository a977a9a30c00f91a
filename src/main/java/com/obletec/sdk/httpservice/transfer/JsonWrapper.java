/*
 * Wraps an org.json JSONObject and offers typed getters. Each getter returns null, 0 or false when
 * the key is absent or the value cannot be read as the requested type, instead of throwing. The
 * source text is kept in rawJson for subclasses.
 */
package com.obletec.sdk.httpservice.transfer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper {

    private JSONObject jsonObject;
    protected String rawJson = "";

    /**
     * Parsing happens before rawJson is assigned, so malformed input throws JSONException and no
     * wrapper is built.
     */
    public JsonWrapper(String json) throws JSONException {
        jsonObject = new JSONObject(json);
        rawJson = json;
    }

    /**
     * 解析JSON的String
     * 
     * @param key
     * @return 没有返回null
     */
    public String getString(String key) {
        String ret = null;
        try {
            // has() screens out absent keys; a present key whose value fails conversion throws
            // inside the try and also yields the default.
            if (jsonObject.has(key)) {
                ret = jsonObject.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 解析JSON的Long
     * 
     * @param key
     * @return 没有返回0
     */
    public long getLong(String key) {
        long ret = 0;
        try {
            if (jsonObject.has(key)) {
                // For example, {"n":"abc"} makes getLong throw here, so getLong("n") returns 0,
                // the same as a missing key.
                ret = jsonObject.getLong(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 解析JSON的JSONObject
     * 
     * @param key
     * @return 没有返回null
     */
    public JSONObject getJsonObject(String key) {
        JSONObject ret = null;
        try {
            if (jsonObject.has(key)) {
                ret = jsonObject.getJSONObject(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 解析JSON的JSONArray
     * 
     * @param key
     * @return 没有返回null
     */
    public JSONArray getJsonArray(String key) {
        JSONArray ret = null;
        try {
            if (jsonObject.has(key)) {
                ret = jsonObject.getJSONArray(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 解析JSON的Int
     * 
     * @param key
     * @return 没有返回0
     */
    public int getInt(String key) {
        int ret = 0;
        try {
            if (jsonObject.has(key)) {
                ret = jsonObject.getInt(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 解析JSON的Bool
     * 
     * @param key
     * @return 没有返回false
     */
    public boolean getBoolean(String key) {
        boolean ret = false;
        try {
            if (jsonObject.has(key)) {
                // A value that org.json cannot read as a boolean makes getBoolean throw, which
                // leaves false.
                ret = jsonObject.getBoolean(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
