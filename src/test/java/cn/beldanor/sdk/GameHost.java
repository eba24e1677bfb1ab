/*
 * Helpers that act as the game's host under Robolectric. device sets the ANDROID_ID the SDK reads,
 * and reset clears two private static fields by reflection. launch starts the activity the SDK
 * last requested, and openPage also passes that activity's loaded URL and bridge to PlatformPages.
 */
package cn.beldanor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import cn.beldanor.platform.PlatformPages;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * 在Robolectric中充当游戏的宿主：设备的ANDROID_ID，启动SDK请求的界面，并把界面加载的页面交给平台替身
 */
public class GameHost
{
	/**
	 * 设置设备的ANDROID_ID，返回应用的上下文
	 */
	public static Context device(String androidId)
	{
		Context app = RuntimeEnvironment.getApplication();
		// Robolectric's in-memory settings accept this secure-setting write, so
		// SDKUtil.getMachineId returns the given id.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		return app;
	}

	/**
	 * 清空SDK的上下文与本地存储，如同新装的游戏
	 */
	public static void reset() throws ReflectiveOperationException
	{
		// Clearing sPreferences makes every BeldaNorDBManager getter return null again until init
		// is called.
		for (Field field : new Field[] { BeldaNorDBManager.class.getDeclaredField("sPreferences"),
				BeldaNorSDK.class.getDeclaredField("mContext") })
		{
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/**
	 * 启动SDK请求的界面
	 */
	public static BeldaNorSDKActivity launch()
	{
		// getNextStartedActivity removes the intent from the queue, so each launch serves a
		// different request.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(BeldaNorSDKActivity.class, intent).setup().get();
	}

	/**
	 * 界面的WebView
	 */
	public static ShadowWebView webView(BeldaNorSDKActivity activity)
	{
		// onCreate sets the WebView as the whole content view, which is why this cast holds.
		return shadowOf((WebView) shadowOf(activity).getContentView());
	}

	/**
	 * 界面注册的JavaScript桥
	 */
	public static ExtendibleJS bridge(BeldaNorSDKActivity activity)
	{
		// ShadowWebView records each added interface by name, so tests get the exact ExtendibleJS
		// object the page would call.
		return (ExtendibleJS) webView(activity).getJavascriptInterface("ExtendibleJS");
	}

	/**
	 * 启动SDK请求的界面，由平台替身扮演其WebView加载的页面
	 */
	public static BeldaNorSDKActivity openPage(PlatformPages pages) throws JSONException
	{
		BeldaNorSDKActivity activity = launch();
		// The last loaded URL is the PARAM value from onCreate, and PlatformPages chooses the page
		// by how that URL ends.
		pages.play(webView(activity).getLastLoadedUrl(), bridge(activity));
		return activity;
	}
}
