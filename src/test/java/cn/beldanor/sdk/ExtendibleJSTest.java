/*
 * Robolectric tests that call the ExtendibleJS bridge directly, as a page would, on a
 * BeldaNorSDKActivity opened for a 600-fen order. The SDK is re-initialised before each test with
 * release id 1001 and key game-key. The qualifier fixes a landscape 960x540 dp xhdpi screen, so
 * the reported screen size is predictable.
 */
package cn.beldanor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * 页面通过桥调用的规则：签名、支付界面的关闭、设备与本地参数
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class ExtendibleJSTest
{
	private final BeldaNorSDKTest.Calls calls = new BeldaNorSDKTest.Calls();

	private Context app;

	@Before
	public void initSDK() throws Exception
	{
		GameHost.reset();
		app = GameHost.device("tv-0001");
		BeldaNorSDK.init(app, "1001", "game-key");
	}

	private BeldaNorSDKActivity orderPage()
	{
		BeldaNorSDK.startPay(new PayOrder("order-1", "金币", 600), calls);
		// launch consumes the intent that startPay started; the page loads, but nothing answers
		// it, so callbacks come only from the bridge calls the test makes.
		return GameHost.launch();
	}

	@Test
	public void signIgnoresParamOrderAndDependsOnGameKey()
	{
		ExtendibleJS js = GameHost.bridge(orderPage());
		// getSign takes parameter names separated by # and a JSON string that holds their values.
		String order = "{\"name\":\"金币\",\"price\":600}";
		String sign = js.getSign("price#name", order);
		// The fixed digest pins the exact signing format; since the names are sorted, the reversed
		// order below must give the same value.
		assertEquals("955d4612487e9ccde393c29f916abc65", sign);
		assertEquals(sign, js.getSign("name#price", order));
		// Re-initialising with another key must change the signature, so the key is read when
		// getSign is called, not when the bridge is created.
		BeldaNorSDK.init(app, "1001", "other-key");
		assertNotEquals(sign, js.getSign("price#name", order));
	}

	@Test
	public void payResultFinishesThePageOnlyForCodes19And10And21()
	{
		BeldaNorSDKActivity page = orderPage();
		// Code 20 must leave the page open, while 19, 10 and 21 each close it.
		GameHost.bridge(page).payResult(BeldaNorSDK.PAY_FAIL, 20, "order-1");
		assertFalse(page.isFinishing());
		for (int code : new int[] { 19, 10, 21 })
		{
			page = orderPage();
			GameHost.bridge(page).payResult(BeldaNorSDK.PAY_FAIL, code, "order-1");
			assertTrue(page.isFinishing());
		}
		// Entry 3 is the fourth report (20, 19, 10, then 21), so the code-20 result was reported
		// even though its page stayed open.
		assertEquals("payResult 3 21 错误码：21 order-1", calls.list.get(3));
	}

	@Test
	public void pageGetsTheDeviceAndWhatTheSDKStored() throws Exception
	{
		ShadowBuild.setManufacturer("Acme");
		ShadowBuild.setModel("TV-9");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("00:11:22:33:44:55");
		// The MAC goes on the application's WifiManager shadow, which is the one SDKUtil reaches
		// through getApplicationContext.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		ExtendibleJS js = GameHost.bridge(orderPage());
		JSONObject device = new JSONObject(js.getDeviceMsg());
		assertEquals("tv-0001", device.getString("Machine_Code"));
		assertEquals("00:11:22:33:44:55", device.getString("Mac"));
		assertEquals("35", device.getString("Sys_Version"));
		assertEquals("Acme", device.getString("Equip_Manu"));
		assertEquals("TV-9", device.getString("Equip_Model"));
		// Only presence is checked for Cpu_Mode.
		assertTrue(device.has("Cpu_Mode"));
		// Memory_Total is read from the /proc/meminfo of the machine running the test, so only the
		// "digits kB" form is checked.
		assertTrue(device.getString("Memory_Total").matches("\\d+ kB"));
		// 960x540 dp at xhdpi (2x) is 1920x1080 px, reported height first.
		assertEquals("1080*1920", device.getString("Screen_Size"));

		// The stored user data is expected back from getBaseParams together with the values saved
		// at init.
		js.setUserData("{\"userKey\":\"u1\",\"tokenKey\":\"t1\",\"timeoutMilli\":\"99\"}");
		JSONObject base = new JSONObject(js.getBaseParams());
		assertEquals("u1 t1 99 1001 game-key tv-0001",
				base.getString("userKey") + " " + base.getString("tokenKey") + " " + base.getString("timeoutMilli") + " "
						+ base.getString("gameReleaseId") + " " + base.getString("gameKey") + " "
						+ base.getString("machineCode"));
		// Compared with the stored value rather than a literal, since it comes from the test
		// environment's Build.ID.
		assertEquals(BeldaNorDBManager.getEquipmentReleaseId(), base.getString("equipmentReleaseId"));
		// The bridge is expected to return the pending order in PayOrder.toJson form.
		JSONObject order = new JSONObject(js.getCPOrder());
		assertEquals("order-1 金币 600", order.getString("orderId") + " " + order.getString("productName") + " "
				+ order.getInt("price"));
	}
}
