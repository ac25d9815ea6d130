/*
 * Typed get and put helpers over one private SharedPreferences file named arc_keepsafe_prefer,
 * opened through the application context. The runtime type of the value, or of the default on
 * reads, picks which typed setter or getter is used, so a key must be read back with the same type
 * it was written with.
 */
package com.syrania.keepsafe.mgr;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syrania.keepsafe.SafeApp;

public final class Prefs {
    /**
     * Writes synchronously with commit. A null value, or a type other than Integer, String,
     * Boolean, Long or Float, is not stored and raises no error.
     */
    public static <T> void put(String key, T value) {
        Context context = SafeApp.getContext();
		// 判断context是否为空
        if (TextUtils.isEmpty(key) || context == null) return;
        if (TextUtils.isEmpty("arc_keepsafe_prefer")) {
			return;
        }
        SharedPreferences.Editor editor =context.getSharedPreferences(
                "arc_keepsafe_prefer",
                Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value).commit();
        } else if (value instanceof String) {
            editor.putString(key, (String) value).commit();
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value).commit();
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value).commit();
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value).commit();
        }

    }

    /**
     * Returns null, not the default, when there is no context or the key is empty, and also when
     * defaultValue is null or of an unsupported type. Reading a key stored as another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static <T> T get(String key, T defaultValue) {
        Context context = SafeApp.getContext();
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }

        if (TextUtils.isEmpty("arc_keepsafe_prefer")) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(
                "arc_keepsafe_prefer",
                Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
        Object value = null;
        if (defaultValue instanceof Integer) {
            value = prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof String) {
            value = prefs.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = prefs.getFloat(key, (Float) defaultValue);
        }
        return (T) value;
    }

}
