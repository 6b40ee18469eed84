/*
 * Wraps one SharedPreferences file, opened by name in private mode. It offers string and boolean
 * reads with defaults, plus writes and removals that commit synchronously. Each write and
 * removeKey returns the commit result, so false means the change was not written to disk.
 */
package com.telralia.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 按文件名存取SharedPreferences
 */
public class PreferencesHelper {

    private final SharedPreferences mPreferences;

    public PreferencesHelper(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreference() {
        return mPreferences;
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    /**
     * @return true：已写入
     */
    public boolean setString(String key, String value) {
        // commit blocks until the write to disk is done, unlike apply. That is why its success can
        // be returned to the caller.
        return mPreferences.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public boolean setBoolean(String key, boolean value) {
        return mPreferences.edit().putBoolean(key, value).commit();
    }

    public Map<String, ?> getAll() {
        return mPreferences.getAll();
    }

    /**
     * @return true：已删除
     */
    public boolean removeKey(String key) {
        return mPreferences.edit().remove(key).commit();
    }
}
