/*
 * Wraps one private preferences file in static string and boolean helpers. The handle that init
 * stores is shared by every read, write and clear. Each write or clear commits on the calling
 * thread, one key at a time, and ignores the boolean that commit returns.
 */
package com.zenrarex.keybank.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide preferences in one fixed file. init must run before any read or write.
 */
public class SharedPref {

    private static final String PREF_NAME = "keybank_pref";
    private static SharedPreferences mSharedPref;

    private SharedPref() {
    }

    public static void init(Context context) {
        // Calling init again with the same name reopens the same file, so repeating it is
        // harmless.
        mSharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String read(String key, String defValue) {
        return mSharedPref.getString(key, defValue);
    }

    public static boolean read(String key, boolean defValue) {
        return mSharedPref.getBoolean(key, defValue);
    }

    public static void write(String key, String value) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(key, value);
        // commit writes synchronously before returning, so a read that follows at once sees the
        // value.
        editor.commit();
    }

    public static void write(String key, boolean value) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Removes every stored value.
     */
    public static void ClearSharedPrefData() {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.clear();
        editor.commit();
    }
}
