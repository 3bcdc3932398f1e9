/*
 * Wraps one named JSON section: toJson builds a new object mapping the key to the value,
 * substituting an empty object when the value is null, so a null value still yields {key:{}}.
 */
package com.fenrerex.deviceinfo.c;

import org.json.JSONObject;

public class JsonEntry {

    private String key;
    private JSONObject value;

    public JsonEntry(String aKey, JSONObject aValue) {
        key = aKey;
        value = aValue;
    }

    public static JsonEntry create(String theKey, JSONObject theValue) {
        return new JsonEntry(theKey, theValue);
    }

    public JSONObject toJson() {
        JSONObject section = new JSONObject();

        // If the key is null, put throws; the exception is printed and the still-empty section is
        // returned instead.
        try {
            if (value != null) {
                section.put(key, value);
            } else {
                section.put(key, new JSONObject());
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return section;
    }
}
