/*
 * Opens the app's private preferences file named xinstall and hands out editors for it. Each
 * getInstance builds a new wrapper; the data lives in the file, not in the wrapper.
 */
package com.pelnotec.xinstall.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences that the install store is kept in.
 */
public class CacheManager {
    /**
     * Tests open the same file by this name to read what save wrote.
     */
    public static final String NAME = "xinstall";

    private final SharedPreferences preferences;

    private CacheManager(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static CacheManager getInstance(Context context) {
        return new CacheManager(context);
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }
}
