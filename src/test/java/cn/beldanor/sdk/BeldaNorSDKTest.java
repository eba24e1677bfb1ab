package cn.beldanor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 通过BeldaNorSDK逐个测试游戏调用的功能
 */
@RunWith(RobolectricTestRunner.class)
public class BeldaNorSDKTest
{
	@Before
	public void clearStore() throws Exception
	{
		Field preferences = BeldaNorDBManager.class.getDeclaredField("sPreferences");
		preferences.setAccessible(true);
		preferences.set(null, null);
	}

	@Test
	public void initStoresGoodValuesAndRejectsEmptyOnes()
	{
		Context app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "tv-0001");
		BeldaNorSDK.init(app, null, "game-key");
		assertFalse(BeldaNorSDK.sdkIsInited());
		BeldaNorSDK.init(app, "1001", "");
		assertFalse(BeldaNorSDK.sdkIsInited());
		BeldaNorSDK.init(app, "1001", "game-key");
		assertTrue(BeldaNorSDK.sdkIsInited());
		assertEquals("tv-0001", BeldaNorDBManager.getMachineCode());
		assertEquals("1001", BeldaNorDBManager.getGameReleaseID());
		assertEquals("game-key", BeldaNorDBManager.getGameKey());
	}
}
