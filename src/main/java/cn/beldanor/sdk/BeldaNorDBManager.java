/*
 * Keeps the SDK's string settings in one private SharedPreferences file named beldanor_sdk, with
 * one fixed key per getter and setter pair. init must run before any setter, because set() uses
 * sPreferences directly while get() returns null until then. Calling init again only re-opens the
 * same named file, so values written earlier stay readable.
 */
package cn.beldanor.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地持久化模块（SharedPreferences），初始化之前读取的值均为null
 * 
 */
public class BeldaNorDBManager
{
	/**
	 * 本地保存的参数
	 */
	private static SharedPreferences sPreferences = null;

	/**
	 * 初始化本地持久化模块
	 */
	public static void init(Context context)
	{
		sPreferences = context.getSharedPreferences("beldanor_sdk", Context.MODE_PRIVATE);
	}

	private static String get(String key)
	{
		// A key that was never written also gives null, so callers cannot tell "not set" from "not
		// initialised".
		return sPreferences == null ? null : sPreferences.getString(key, null);
	}

	private static void set(String key, String value)
	{
		// apply() updates the in-memory map at once and writes to disk in the background, so a get
		// right after sees the new value; per Android, putting null removes the key.
		sPreferences.edit().putString(key, value).apply();
	}

	public static String getMachineCode()
	{
		return get("machineCode");
	}

	public static void setMachineCode(String machineCode)
	{
		set("machineCode", machineCode);
	}

	public static String getEquipmentReleaseId()
	{
		return get("equipmentReleaseId");
	}

	public static void setEquipmentReleaseId(String equipmentReleaseId)
	{
		set("equipmentReleaseId", equipmentReleaseId);
	}

	public static String getGameReleaseID()
	{
		return get("gameReleaseId");
	}

	public static void setGameReleaseID(String gameReleaseId)
	{
		set("gameReleaseId", gameReleaseId);
	}

	public static String getGameKey()
	{
		return get("gameKey");
	}

	public static void setGameKey(String gameKey)
	{
		set("gameKey", gameKey);
	}

	public static String getUserKey()
	{
		return get("userKey");
	}

	public static void setUserKey(String userKey)
	{
		set("userKey", userKey);
	}

	public static String getTokenKey()
	{
		return get("tokenKey");
	}

	public static void setTokenKey(String tokenKey)
	{
		set("tokenKey", tokenKey);
	}

	public static String getTimeOutMilli()
	{
		return get("timeoutMilli");
	}

	public static void setTimeOutMilli(String timeOutMilli)
	{
		set("timeoutMilli", timeOutMilli);
	}
}
