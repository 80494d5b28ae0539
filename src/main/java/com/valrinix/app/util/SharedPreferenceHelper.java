/*
 * Stores the show-welcome flag in the private "wmb" preferences file; getShowWelcome returns true
 * until rememberShowWelcome has written a value.
 */
package com.valrinix.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {
    private final static String PREF_NAME = "wmb";

    private final static String KEY_SHOW_WELCOME = "show_welcome";

    private SharedPreferenceHelper() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void rememberShowWelcome(Context context, boolean isShow) {
        SharedPreferences prefs = getPreferences(context);
        // apply writes asynchronously, so getShowWelcome sees the new value at once, but it
        // reaches disk later.
        prefs.edit().putBoolean(KEY_SHOW_WELCOME, isShow).apply();
    }

    public static boolean getShowWelcome(Context context) {
        return getPreferences(context).getBoolean(KEY_SHOW_WELCOME, true);
    }
}
