package com.ixbenor.dozecare_app_android_formal.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences封装工具类
 */
public class SharedPreferencesHelper {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * SharedPreferencesHelper
     *
     * @param context context
     * @param file    file name
     */
    @SuppressLint("CommitPrefEdits")
    public SharedPreferencesHelper(Context context, String file) {
        // MODE_PRIVATE keeps the file readable only by this app's own user ID.
        prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // One editor is created here and reused by every setter; the lint suppression covers
        // calling edit() without committing in the constructor.
        editor = prefs.edit();
    }

    /**
     * 获取String类型的数据
     *
     * @param key        key
     * @param defaultStr default String
     * @return String
     */
    public String getString(String key, String defaultStr) {
        return prefs.getString(key, defaultStr);
    }

    /**
     * 获取boolean类型的数据
     *
     * @param key        key
     * @param defaultStr default boolean
     * @return boolean
     */
    protected boolean getBoolean(String key, boolean defaultStr) {
        return prefs.getBoolean(key, defaultStr);
    }

    /**
     * 获取Integer类型的数据
     *
     * @param key        key
     * @param defaultInt default value
     * @return Integer
     */
    public int getInt(String key, int defaultInt) {
        return prefs.getInt(key, defaultInt);
    }

    /**
     * 获取Long类型的数据
     *
     * @param key         key
     * @param defaultLong default value
     * @return Long
     */
    public long getLong(String key, long defaultLong) {
        return prefs.getLong(key, defaultLong);
    }

    /**
     * 设置String类型的数据
     *
     * @param key   key
     * @param value value
     */
    public void putString(String key, String value) {
        // A null key or value is ignored, leaving any stored value unchanged; the other setters
        // have no such check.
        if (key == null || value == null) {
            return;
        }
        editor.putString(key, value);
        // commit() blocks the calling thread until the write finishes.
        editor.commit();
    }

    /**
     * 设置boolean类型的数据
     *
     * @param key   key
     * @param value value
     */
    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 设置Integer类型的数据
     *
     * @param key   key
     * @param value value
     */
    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 设置Long类型的数据
     *
     * @param key   key
     * @param value value
     */
    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }
}
