/*
 * Runnable walkthrough of a game using the SDK: init with a device id, then login, startPay and
 * logout. After each call, GameHost.openPage lets PlatformPages play the requested page, and the
 * callback prints what it received. Nothing is asserted; the printed lines show the sequence of
 * callbacks.
 */
package cn.beldanor.sdk;

import cn.beldanor.platform.PlatformPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 示例：游戏初始化、登录、支付、登出，每个回调打印收到的内容。
 * 运行：mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample
{
	@Test
	public void play() throws Exception
	{
		PlatformPages pages = new PlatformPages("player1");
		BeldaNorSDK.init(GameHost.device("tv-0001"), "1001", "game-key");

		BeldaNorSDK.login(new BeldaNorSDK.ILoginCallBack()
		{
			public void loginSuccess(String userKey, String tokenKey, String timeOutMilli)
			{
				System.out.println("loginSuccess userKey=" + userKey + " tokenKey=" + tokenKey + " timeOutMilli=" + timeOutMilli);
			}

			public void loginFail(int errorCode, String errorMessage)
			{
				System.out.println("loginFail " + errorCode + " " + errorMessage);
			}
		});
		// Without openPage, the requested page would never run and no callback would print.
		GameHost.openPage(pages);

		BeldaNorSDK.startPay(new PayOrder("order-1", "金币", 600), new BeldaNorSDK.IPayCallBack()
		{
			public void payResult(int resultCode, int errorCode, String errorDesc, String yourOrder)
			{
				System.out.println("payResult resultCode=" + resultCode + " (PAY_FAIL=" + BeldaNorSDK.PAY_FAIL
						+ ") errorCode=" + errorCode + " errorDesc=" + errorDesc + " yourOrder=" + yourOrder);
			}
		});
		// PlatformPages pays only after setPays(true), so this run prints PAY_FAIL with error code
		// 2.
		GameHost.openPage(pages);

		BeldaNorSDK.logout(new BeldaNorSDK.ILogoutCallBack()
		{
			public void logoutSuccess(String userKey)
			{
				System.out.println("logoutSuccess userKey=" + userKey);
			}

			public void logoutFail(int errorCode, String errorMesage)
			{
				System.out.println("logoutFail " + errorCode + " " + errorMesage);
			}
		});
		// Logout should report the userKey stored by the login above.
		GameHost.openPage(pages);
	}
}
