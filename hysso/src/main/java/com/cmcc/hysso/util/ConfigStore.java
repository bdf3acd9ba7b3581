/*
 * Reads and writes string and long values in the app-private SharedPreferences file named config.
 * Every method is synchronized on the ConfigStore class, so calls made through this class from
 * different threads run one at a time.
 */
package com.cmcc.hysso.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigStore {

    public synchronized static void putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns only after the change is stored, so a later read
        // through this class sees the value.
        editor.commit();
    }

    public synchronized static void putLong(Context context, String key,
                                            long value) {
        SharedPreferences sp = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public synchronized static String getString(Context context, String key,
                                                 String defValue) {
        SharedPreferences sp = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        // defValue comes back when the key has never been written.
        return sp.getString(key, defValue);
    }

    public synchronized static long getLong(Context context, String key,
                                             long defValue) {
        SharedPreferences sp = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }
}
