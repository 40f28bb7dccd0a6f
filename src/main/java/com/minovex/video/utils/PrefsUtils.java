/*
 * Static wrappers over the app's default SharedPreferences, plus a backup of the whole store to a
 * file and a restore from it. Every write uses apply, so the value changes in memory at once and
 * is saved to disk later. backupToFile serializes a HashMap snapshot; restoreFromFile reads it
 * back, puts each value again by its runtime type, and applies everything in one edit.
 */
package com.minovex.video.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class PrefsUtils {

    public static SharedPreferences getDefaultPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key, String defValue) {
        return getDefaultPreferences(context).getString(key, defValue);
    }

    /**
     * Throws ClassCastException if the key holds a value that is not a boolean, as
     * SharedPreferences.getBoolean does.
     */
    public static boolean getBoolean2(Context context, String key, boolean defValue) {
        return getDefaultPreferences(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        // Reads the raw map so that both Integer and String values can be handled.
        Object value = getDefaultPreferences(context).getAll().get(key);
        // values set from an EditTextPreference are stored as strings
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        // Any other type, a Long for example, gives defValue. For example "42" gives 42, and "abc"
        // gives defValue.
        return value instanceof Integer ? (Integer) value : defValue;
    }

    public static long getLong(Context context, String key, long defValue) {
        // Unlike getInt, this does no conversion from strings.
        return getDefaultPreferences(context).getLong(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getDefaultPreferences(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getDefaultPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        getDefaultPreferences(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        getDefaultPreferences(context).edit().putLong(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getDefaultPreferences(context).edit().remove(key).apply();
    }

    public static void backupToFile(Context context, File file) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        try {
            // The map from getAll is copied into a HashMap so that the written object is a
            // serializable map.
            out.writeObject(new HashMap<String, Object>(getDefaultPreferences(context).getAll()));
        } finally {
            // Closing in finally releases the file even when writeObject throws.
            out.close();
        }
    }

    @SuppressWarnings("unchecked")
    public static void restoreFromFile(Context context, File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        Map<String, Object> values;
        try {
            // A ClassNotFoundException is rethrown as an IOException, so callers handle a single
            // exception type.
            values = (Map<String, Object>) new ObjectInputStream(in).readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
        // Restored keys overwrite existing ones; keys absent from the file are kept, not removed.
        SharedPreferences.Editor editor = getDefaultPreferences(context).edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // Values of any type not listed below are skipped.
            Object v = entry.getValue();
            if (v instanceof Boolean)
                editor.putBoolean(entry.getKey(), (Boolean) v);
            else if (v instanceof Integer)
                editor.putInt(entry.getKey(), (Integer) v);
            else if (v instanceof Long)
                editor.putLong(entry.getKey(), (Long) v);
            else if (v instanceof Float)
                editor.putFloat(entry.getKey(), (Float) v);
            else if (v instanceof String)
                editor.putString(entry.getKey(), (String) v);
            else if (v instanceof Set)
                editor.putStringSet(entry.getKey(), (Set<String>) v);
        }
        // One apply after the loop, so all restored keys change together.
        editor.apply();
    }
}
