/*
 * Stores strings in the private preferences file named handwriting; every instance reads and
 * writes that same file.
 */
package com.raldeza.android.handwriting.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    private static final String FILE_NAME = "handwriting";

    private SharedPreferences mSharedPreferences;

    public PreferenceUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void saveString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk later, so a getString
        // right after it sees the new value.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A key never saved gives an empty string, not null.
        return mSharedPreferences.getString(key, "");
    }
}
