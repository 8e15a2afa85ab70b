/*
 * Stores and reads string values in a private preferences file of its own, kept apart from the
 * app's default preferences.
 */
package org.lorrerex.library.util;

import android.content.Context;
import android.content.SharedPreferences;

public class BasePreferencesHelper {
    private final SharedPreferences preferences;

    public BasePreferencesHelper(Context context) {
        // The file name is the app's package name plus ".library", so each app using this helper
        // gets a separate store that other apps cannot read.
        preferences = context.getSharedPreferences(context.getPackageName() + ".library", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Writes synchronously and returns whether the value reached storage.
     */
    public boolean setString(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }
}
