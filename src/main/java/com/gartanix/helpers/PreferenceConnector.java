package com.gartanix.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * Shared Preferences
 */
public class PreferenceConnector {

	/**
	 * Every key below lives in this one private file, so renaming it leaves previously stored
	 * values unreachable.
	 */
	private static final String PREF_NAME = "com.gartanix";
	/**
	 * The key strings are what is persisted; changing a value orphans data saved under the old
	 * one.
	 */
	public static final String LANG_CODE = "LANG_CODE";
// network info
public static final String NETWORK_USERNAME = "NETWORK_USERNAME";
	public static final String NETWORK_SSID = "NETWORK_SSID";
	public static final String NETWORK_ID = "NETWORK_ID";
	public static final String NETWORK_PASSWORD = "NETWORK_PASSWORD";
	public static final String OSS_USER_NAME = "OSS_USER_NAME";
	public static final String OSS_TOKEN = "OSS_TOKEN";
	public static final String OSS_SUBSCRIPTION_STATUS = "OSS_SUBSCRIPTION_STATUS";
	public static final String KEY_IS_LOGIN = "KEY_IS_LOGIN";
	public static final String OSS_RESPONSE_RESULT = "OSS_RESPONSE_RESULT";
	public static final String INTRODUCTION_DIALOG = "INTRODUCTION_DIALOG";

	private static final int MODE = Context.MODE_PRIVATE;

	/**
	 * Writes a boolean value for provided key to Shared Preferences
	 */
	public static void writeBoolean(Context context, String key, boolean value) {
		// commit() writes synchronously on the calling thread, and its success flag is dropped
		// here.
		getEditor(context).putBoolean(key, value).commit();
	}

	/**
	 * Get a boolean value for provided key from Shared Preferences
	 * 
	 * @return boolean value for provided key, default value if key doesn't exist
	 */
	public static boolean readBoolean(Context context, String key,
			boolean defValue) {
		// If the key holds a non-boolean value, SharedPreferences throws ClassCastException
		// instead of returning defValue.
		return getPreferences(context).getBoolean(key, defValue);
	}

	/**
	 * Writes a String value for provided key to Shared Preferences
	 */
	public static void writeString(Context context, String key, String value) {
		getEditor(context).putString(key, value).commit();
	}

	/**
	 * Get a String value for provided key from Shared Preferences
	 * 
	 * @return String value for provided key, default value if key doesn't
	 *         exist
	 */
	public static String readString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	private static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}

	/**
	 * get SharedPreferences object by provided Context
	 * 
	 * @return SharedPreferences object
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, MODE);
	}

	public static void cleanPrefrences(Context mContext) {
		// Clears every key in the file, including LANG_CODE and INTRODUCTION_DIALOG; apply()
		// persists asynchronously.
		getPreferences(mContext).edit().clear().apply();
	}
}
