package cn.beldanor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import cn.beldanor.platform.PlatformPages;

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
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		return app;
	}

	/**
	 * 启动SDK请求的界面，由平台替身扮演其WebView加载的页面
	 */
	public static BeldaNorSDKActivity openPage(PlatformPages pages) throws JSONException
	{
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		BeldaNorSDKActivity activity = Robolectric.buildActivity(BeldaNorSDKActivity.class, intent).setup().get();
		ShadowWebView webView = shadowOf((WebView) shadowOf(activity).getContentView());
		pages.play(webView.getLastLoadedUrl(), (ExtendibleJS) webView.getJavascriptInterface("ExtendibleJS"));
		return activity;
	}
}
