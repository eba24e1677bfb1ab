/*
 * Static readers of device facts: Android ID, Build.ID, Wi-Fi MAC, total memory and screen size.
 * Each call reads afresh and nothing is cached; the Activity-based size needs a live window.
 */
package cn.beldanor.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 读取设备信息的工具
 * 
 */
public class SDKUtil
{
	/**
	 * 机器码：设备的ANDROID_ID
	 */
	public static String getMachineId(Context context)
	{
		// Settings.Secure.getString returns null when no ANDROID_ID is set.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 设备ID：设备的版本ID（Build.ID）
	 */
	public static String getEquipmentID()
	{
		return Build.ID;
	}

	/**
	 * 设备的MAC地址
	 */
	@SuppressWarnings("deprecation")
	public static String getMac(Context context)
	{
		// The application context is used so that the WifiManager lookup is not tied to a
		// short-lived activity.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	/**
	 * 设备的总内存：/proc/meminfo中的MemTotal，读取失败时为null
	 */
	public static String getTotalMemory()
	{
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo")))
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.startsWith("MemTotal:"))
				{
					// For example, "MemTotal:     2048000 kB" gives "2048000 kB"; the unit is kept
					// and the padding is trimmed.
					return line.substring("MemTotal:".length()).trim();
				}
			}
		}
		catch (IOException e)
		{
			// Only a message is logged, and the caller gets null, the same as when no MemTotal
			// line exists.
			Log.e("SDKUtil", "读取/proc/meminfo时出现异常。");
		}
		return null;
	}

	/**
	 * 屏幕尺寸：高*宽（像素）
	 */
	@SuppressWarnings("deprecation")
	public static String getHeightAndWidth(Activity activity)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Height comes first: a 1920-wide, 1080-high landscape display gives "1080*1920".
		return metrics.heightPixels + "*" + metrics.widthPixels;
	}
}
