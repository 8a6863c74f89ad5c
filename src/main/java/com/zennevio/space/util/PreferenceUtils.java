/*
 * Reads and writes app-private SharedPreferences in two separate files. The typed put and get
 * methods use the file named by prefsName, while getValue, saveValue and remove use "share_date",
 * so a key written through one group is not seen by the other. Every write uses commit, which
 * writes synchronously on the calling thread; its success flag is ignored.
 */
package com.zennevio.space.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存向用户偏好设置类
 */
public class PreferenceUtils {

	private static String prefsName = "Constant";

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor edit = context.getSharedPreferences(
				prefsName, Context.MODE_PRIVATE).edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	/**
	 * Reading a key that holds another type, such as one saved by putInt, throws
	 * ClassCastException instead of returning the default.
	 */
	public static boolean getBoolean2(Context context, String key,
			boolean defaultValue) {
		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		return prefs.getBoolean(key, defaultValue);

	}

	/**
	 * 保存int型数据
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putInt(Context context, String key, int value) {

		SharedPreferences.Editor edit = context.getSharedPreferences(
				prefsName, Context.MODE_PRIVATE).edit();
		edit.putInt(key, value);
		edit.commit();

	}

	/**
	 * 获取int类型数据
	 * 
	 * @param context
	 * @param key
	 * @param defaultValue
	 * @return int
	 */
	public static int getInt2(Context context, String key, int defaultValue) {
		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);

		return prefs.getInt(key, defaultValue);

	}

	/**
	 * 保存string类型数据
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putString(Context context, String key, String value) {

		SharedPreferences.Editor edit = context.getSharedPreferences(
				prefsName, Context.MODE_PRIVATE).edit();
		edit.putString(key, value);
		edit.commit();

	}

	/**
	 * 获取string类型数据
	 * 
	 * @param context
	 * @param key
	 * @param defaultValue
	 * @return String
	 */
	public static String getString2(Context context, String key,
			String defaultValue) {
		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);

		return prefs.getString(key, defaultValue);

	}

	/**
	 * 获取String，没有值时返回空字符串
	 *
	 * @param context
	 * @param key
	 * @return 若无数据，返回空字符串
	 */
	public static String getStringOrEmpty(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		return prefs.getString(key, "");
	}

	public static Object getValue(Context context, String key, Object value) {
		// Picks the getter from the simple class name of the default, so getValue(ctx, "n", 0)
		// autoboxes 0 to Integer and reads with getInt. A null default throws NullPointerException
		// here.
		String typeName = value.getClass().getSimpleName();
		SharedPreferences share = context.getSharedPreferences("share_date",
				Context.MODE_PRIVATE);

		if ("String".equals(typeName)) {
			return share.getString(key, (String) value);
		}
		if ("Integer".equals(typeName)) {
			return share.getInt(key, (Integer) value);
		}
		if ("Boolean".equals(typeName)) {
			return share.getBoolean(key, (Boolean) value);
		}
		if ("Float".equals(typeName)) {
			return share.getFloat(key, (Float) value);
		}
		if ("Long".equals(typeName)) {
			return share.getLong(key, (Long) value);
		}
		// Any other type, such as a Double default, yields null rather than the default.
		return null;
	}

	/**
	 * The returned type name tells the caller which branch ran.
	 */
	public static String saveValue(Context context, String key, Object value) {

		String typeName = value.getClass().getSimpleName();
		SharedPreferences share = context.getSharedPreferences("share_date",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		if ("String".equals(typeName)) {
			edit.putString(key, (String) value);

		} else if ("Integer".equals(typeName)) {
			edit.putInt(key, (Integer) value);

		} else if ("Boolean".equals(typeName)) {
			edit.putBoolean(key, (Boolean) value);

		} else if ("Float".equals(typeName)) {
			edit.putFloat(key, (Float) value);

		} else if ("Long".equals(typeName)) {
			edit.putLong(key, (Long) value);

		}

		// For an unsupported type nothing is put, so the commit is empty, yet the name is still
		// returned, for example "Double".
		edit.commit();
		return typeName;
	}

	/**
	 * Only touches "share_date"; keys stored with putBoolean, putInt or putString stay in the
	 * other file.
	 */
	public static void remove(Context context, String key) {

		SharedPreferences share = context.getSharedPreferences("share_date",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();

		edit.remove(key);
		edit.commit();
	}



}
