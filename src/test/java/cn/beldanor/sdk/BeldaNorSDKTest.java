/*
 * Robolectric tests that drive each public BeldaNorSDK call from start to finish. Each test
 * initialises the SDK, GameHost launches the activity the SDK requested, and PlatformPages answers
 * through that activity's ExtendibleJS. The tests then check the callbacks recorded in Calls and
 * the values in BeldaNorDBManager. requestedPage only peeks at the next started intent, while
 * GameHost.openPage consumes it, so any path assertion must come before openPage.
 */
package cn.beldanor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.beldanor.platform.PlatformPages;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/**
 * 通过BeldaNorSDK、它打开的界面和界面注册的桥逐个测试游戏调用的功能，平台页面由替身扮演
 */
@RunWith(RobolectricTestRunner.class)
public class BeldaNorSDKTest
{
	/**
	 * 记录游戏收到的回调
	 */
	static class Calls implements BeldaNorSDK.ILoginCallBack, BeldaNorSDK.IPreLoginCallBack,
			BeldaNorSDK.IVisitorLoginCallBack, BeldaNorSDK.ILogoutCallBack, BeldaNorSDK.IPayCallBack
	{
		/**
		 * Each callback appends one space-separated line, so tests compare the whole sequence:
		 * order, arguments, and null printed as "null".
		 */
		final List<String> list = new ArrayList<String>();

		public void loginSuccess(String userKey, String tokenKey, String timeOutMilli)
		{
			list.add("loginSuccess " + userKey + " " + tokenKey + " " + timeOutMilli);
		}

		public void loginFail(int errorCode, String errorMessage)
		{
			list.add("loginFail " + errorCode + " " + errorMessage);
		}

		public void visitorLoginSuccess(String userKey, String tokenKey, String timeoutMill)
		{
			list.add("visitorLoginSuccess " + userKey + " " + tokenKey + " " + timeoutMill);
		}

		public void visitorLoginFail(int errorCode, String errorMessage)
		{
			list.add("visitorLoginFail " + errorCode + " " + errorMessage);
		}

		public void logoutSuccess(String userKey)
		{
			list.add("logoutSuccess " + userKey);
		}

		public void logoutFail(int errorCode, String errorMesage)
		{
			list.add("logoutFail " + errorCode + " " + errorMesage);
		}

		public void payResult(int resultCode, int errorCode, String errorDesc, String yourOrder)
		{
			list.add("payResult " + resultCode + " " + errorCode + " " + errorDesc + " " + yourOrder);
		}
	}

	/**
	 * JUnit builds a new instance for each test method, so calls, pages and order start fresh
	 * every time.
	 */
	private final Calls calls = new Calls();

	/**
	 * A fresh PlatformPages has no accounts, so its first login counts as a registration and any
	 * later one as a sign-in.
	 */
	private final PlatformPages pages = new PlatformPages("player1");

	private final PayOrder order = new PayOrder("order-1", "金币", 600);

	@Before
	public void newGame() throws Exception
	{
		// Without this, a test could see stored keys and the SDK context left by an earlier test
		// in the same JVM.
		GameHost.reset();
	}

	private static void init()
	{
		// Sets ANDROID_ID to tv-0001 first, so the machine code the SDK stores is known.
		BeldaNorSDK.init(GameHost.device("tv-0001"), "1001", "game-key");
	}

	/**
	 * 本地保存的userKey、tokenKey和timeoutMilli
	 */
	private static String stored()
	{
		// Values that were never set print as null; values set to empty strings leave only the two
		// separators.
		return BeldaNorDBManager.getUserKey() + " " + BeldaNorDBManager.getTokenKey() + " "
				+ BeldaNorDBManager.getTimeOutMilli();
	}

	/**
	 * SDK请求打开的页面
	 */
	private static String requestedPage()
	{
		// Peeking leaves the intent queued for a later launch; null means nothing was started.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		// Removes ServerConfig.HOST so that tests compare only the path, such as /ug_gotoLogin.
		return intent == null ? null : intent.getStringExtra("PARAM").substring(ServerConfig.HOST.length());
	}

	@Test
	public void initStoresGoodValuesAndRejectsEmptyOnes()
	{
		Context app = GameHost.device("tv-0001");
		// Set before init, since the expected equipmentReleaseId TV-42 must be read at init time.
		ShadowBuild.setId("TV-42");
		// A null release id or an empty key must leave the SDK uninitialised; only the third call,
		// with both values, may succeed.
		BeldaNorSDK.init(app, null, "game-key");
		assertFalse(BeldaNorSDK.sdkIsInited());
		BeldaNorSDK.init(app, "1001", "");
		assertFalse(BeldaNorSDK.sdkIsInited());
		BeldaNorSDK.init(app, "1001", "game-key");
		assertTrue(BeldaNorSDK.sdkIsInited());
		assertEquals(Arrays.asList("tv-0001", "TV-42", "1001", "game-key"),
				Arrays.asList(BeldaNorDBManager.getMachineCode(), BeldaNorDBManager.getEquipmentReleaseId(),
						BeldaNorDBManager.getGameReleaseID(), BeldaNorDBManager.getGameKey()));
	}

	/**
	 * 游戏以自己的Activity初始化SDK，关闭后该Activity可被回收，登录仍能打开页面
	 */
	@Test
	public void initHoldsNotTheGamesActivity()
	{
		WeakReference<Activity> game = initWithGameActivity();
		// System.gc is only a request, so it is retried up to 20 times, stopping as soon as the
		// weak reference clears.
		for (int i = 0; i < 20 && game.get() != null; i++)
		{
			System.gc();
		}
		// A cleared reference shows the SDK kept no strong hold on the destroyed game activity,
		// yet login must still start the login page.
		assertNull(game.get());
		BeldaNorSDK.login(calls);
		assertEquals("/ug_gotoLogin", requestedPage());
	}

	/**
	 * 以游戏自己的Activity初始化SDK，然后关闭该Activity
	 */
	private static WeakReference<Activity> initWithGameActivity()
	{
		// The returned context is ignored; this call only sets ANDROID_ID.
		GameHost.device("tv-0001");
		ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
		BeldaNorSDK.init(game.get(), "1001", "game-key");
		// The controller is local and the activity leaves only through a WeakReference, so after
		// return only the SDK could keep it alive.
		return new WeakReference<Activity>(game.pause().stop().destroy().get());
	}

	@Test
	public void everyCallBeforeInitAnswers505AndAnInvalidOrder506()
	{
		// Before init, every call must answer 505, and pay calls also give resultCode 3 (PAY_FAIL)
		// with a null order id.
		String notInited = "505 SDK尚未进行初始化";
		String invalid = "payResult 3 506 订单参数不合法 null";
		BeldaNorSDK.login(calls);
		BeldaNorSDK.visitorLogin(calls);
		// A preLogin failure is expected through loginFail, as the third list entry shows.
		BeldaNorSDK.preLogin("u1", "t1", "1", calls);
		BeldaNorSDK.logout(calls);
		BeldaNorSDK.startPay(order, calls);
		BeldaNorSDK.purePay(order, calls);
		init();
		// After init, an empty id, a null name, a zero price and a null order must each give 506
		// with yourOrder null, even when the order has an id.
		BeldaNorSDK.startPay(new PayOrder("", "金币", 600), calls);
		BeldaNorSDK.startPay(new PayOrder("order-1", null, 600), calls);
		BeldaNorSDK.purePay(new PayOrder("order-1", "金币", 0), calls);
		BeldaNorSDK.purePay(null, calls);
		assertEquals(Arrays.asList("loginFail " + notInited, "visitorLoginFail " + notInited, "loginFail " + notInited,
				"logoutFail " + notInited, "payResult 3 " + notInited + " null", "payResult 3 " + notInited + " null",
				invalid, invalid, invalid, invalid), calls.list);
		// None of these refused calls may start a page.
		assertNull(requestedPage());
	}

	@Test
	public void loginRegistersThenSignsInThroughLoginSuccess() throws Exception
	{
		init();
		BeldaNorSDK.login(calls);
		// The first login on a fresh PlatformPages is a registration, and the page must close
		// itself after reporting.
		assertTrue(GameHost.openPage(pages).isFinishing());
		// Captured before the second login, because PlatformPages issues a new tokenKey on each
		// login, so the two success lines differ.
		String registered = stored();
		BeldaNorSDK.login(calls);
		assertTrue(GameHost.openPage(pages).isFinishing());
		assertNotNull(BeldaNorDBManager.getTokenKey());
		assertEquals(Arrays.asList("loginSuccess " + registered, "loginSuccess " + stored()), calls.list);
	}

	@Test
	public void visitorLoginGivesTheVisitorsKeys() throws Exception
	{
		init();
		BeldaNorSDK.visitorLogin(calls);
		assertTrue(GameHost.openPage(pages).isFinishing());
		assertNotNull(BeldaNorDBManager.getUserKey());
		assertEquals(Arrays.asList("visitorLoginSuccess " + stored()), calls.list);
	}

	@Test
	public void preLoginAcceptsAGoodTokenAndRefusesOneRunOut() throws Exception
	{
		init();
		// One minute ahead is later than the page's current time, so it is accepted; "1000", one
		// second after the epoch, is long past and must be refused.
		String ahead = String.valueOf(System.currentTimeMillis() + 60000);
		BeldaNorSDK.preLogin("u1", "t1", ahead, calls);
		GameHost.openPage(pages);
		BeldaNorSDK.preLogin("u1", "t1", "1000", calls);
		assertTrue(GameHost.openPage(pages).isFinishing());
		// The refusal is expected as loginFail with the page's code 3 and ResultCode's generic
		// text for it.
		assertEquals(Arrays.asList("loginSuccess u1 t1 " + ahead, "loginFail 3 错误码：3"), calls.list);
	}

	@Test
	public void logoutReportsTheUserAndClearsTheKeys() throws Exception
	{
		init();
		BeldaNorSDK.login(calls);
		// Logs in first so that logout has a userKey to report.
		GameHost.openPage(pages);
		String userKey = BeldaNorDBManager.getUserKey();
		BeldaNorSDK.logout(calls);
		assertTrue(GameHost.openPage(pages).isFinishing());
		// Index 1, because index 0 holds the loginSuccess.
		assertEquals("logoutSuccess " + userKey, calls.list.get(1));
		// Two spaces mean all three keys became empty strings rather than being removed, which
		// would print null.
		assertEquals("  ", stored());
	}

	@Test
	public void startPayIsUnpaidUntilTheTestPays() throws Exception
	{
		init();
		BeldaNorSDK.startPay(order, calls);
		assertEquals("/pages/tv/order.jsp", requestedPage());
		GameHost.openPage(pages);
		// PlatformPages does not pay until setPays(true), so this run must leave the flag false
		// and report code 2.
		assertFalse(BeldaNorSDKActivity.mPaySuccess);
		pages.setPays(true);
		BeldaNorSDK.startPay(order, calls);
		GameHost.openPage(pages);
		assertTrue(BeldaNorSDKActivity.mPaySuccess);
		// Expected: first PAY_FAIL 3 with unpaid code 2, then PAY_SUCCESS 1 with code 0, both
		// echoing order-1.
		assertEquals(Arrays.asList("payResult 3 2 错误码：2 order-1", "payResult 1 0 错误码：0 order-1"), calls.list);
	}

	@Test
	public void purePayOpensTheInnerOrderPage() throws Exception
	{
		init();
		BeldaNorSDK.purePay(order, calls);
		// purePay must use speOrder.jsp, not the order.jsp that startPay opens.
		assertEquals("/pages/tv/speOrder.jsp", requestedPage());
		GameHost.openPage(pages);
		assertEquals(Arrays.asList("payResult 3 2 错误码：2 order-1"), calls.list);
	}

	@Test
	public void rechargeOpensItsPageOnlyOnceInited() throws Exception
	{
		// Before init, recharge has no callback to report through, so the only check is that no
		// page starts.
		BeldaNorSDK.recharge();
		assertNull(requestedPage());
		init();
		BeldaNorSDK.recharge();
		assertEquals("/pages/tv/tvRecharge.jsp", requestedPage());
		GameHost.openPage(pages);
		// No login took place, so PlatformPages finds an empty userKey and the toast reads 用户未充值.
		assertEquals("用户未充值", ShadowToast.getTextOfLatestToast());
	}
}
