/*
 * Opens the full URL passed in the launching intent's PARAM extra in a JavaScript-enabled WebView
 * and exposes an ExtendibleJS bound to this activity to the page as the global ExtendibleJS.
 * mPaySuccess is static, so its value outlives any single page.
 */
package cn.beldanor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 展示平台H5页面的界面，页面通过ExtendibleJS回调SDK
 * 
 */
public class BeldaNorSDKActivity extends Activity
{
	/**
	 * 本次支付是否成功
	 */
	protected static boolean mPaySuccess = false;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new ExtendibleJS(this), "ExtendibleJS");
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("PARAM"));
	}
}
