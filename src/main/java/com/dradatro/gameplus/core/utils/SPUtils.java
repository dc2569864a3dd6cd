package com.dradatro.gameplus.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Named SharedPreferences files (Context.MODE_PRIVATE). A value's type is taken from the value
 * put or the default asked for: String, Boolean, Integer, Long, Float or a Set of Strings.
 */
public class SPUtils {

    private static SharedPreferences getSP(Context context, String spName) {
        return context.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * An editor on the named file. The caller puts its values and ends with apply() or commit().
     */
    public static SharedPreferences.Editor getSPEdit(Context context, String spName) {
        return getSP(context, spName).edit();
    }

    /**
     * Stores value under key. A null value removes the key; a value of another type is stored as
     * its toString(). With commitNow the write reaches disk before this returns (commit), else
     * it is written in the background (apply); readers in this process see it at once either way.
     */
    @SuppressWarnings("unchecked")
    public static void put(Context context, String spName, String key, Object value, boolean commitNow) {
        SharedPreferences.Editor editor = getSPEdit(context, spName);
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            editor.putString(key, value.toString());
        }
        finish(editor, commitNow);
    }

    /**
     * The stored value, read with the getter that matches defaultObject's type, so the result
     * can be cast to that type; defaultObject when the key is absent. With a null default the
     * stored value is returned as it is (or null).
     */
    @SuppressWarnings("unchecked")
    public static Object get(Context context, String spName, String key, Object defaultObject) {
        SharedPreferences sp = getSP(context, spName);
        if (defaultObject == null) {
            return sp.getAll().get(key);
        }
        if (!sp.contains(key)) {
            return defaultObject;
        }
        try {
            if (defaultObject instanceof String) {
                return sp.getString(key, (String) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
            } else if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Set) {
                return sp.getStringSet(key, (Set<String>) defaultObject);
            }
        } catch (ClassCastException e) {
            // The key holds a value of another type; the caller's cast expects the default's.
            return defaultObject;
        }
        Object stored = sp.getAll().get(key);
        return stored != null ? stored : defaultObject;
    }

    /**
     * Removes every key in the named file.
     */
    public static void clear(Context context, String spName, boolean commitNow) {
        finish(getSPEdit(context, spName).clear(), commitNow);
    }

    private static void finish(SharedPreferences.Editor editor, boolean commitNow) {
        if (commitNow) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
