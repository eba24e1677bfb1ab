/*
 * 替身（stand-in）：平台的H5页面（登录与计费）。真实页面与平台服务器在此无法获得，
 * 这里只按页面的方式调用BeldaNorSDKActivity注册的ExtendibleJS桥，所有值都由输入算出。
 * 计费默认回答未支付，只有测试自己调用setPays(true)之后才支付。
 */
package cn.beldanor.platform;

import cn.beldanor.sdk.BeldaNorSDK;
import cn.beldanor.sdk.ExtendibleJS;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台H5页面的替身
 */
public class PlatformPages
{
	/**
	 * 未支付时回传的错误码
	 */
	public static final int ERROR_UNPAID = 2;

	/**
	 * 静默登录token无效时回传的错误码
	 */
	public static final int ERROR_TOKEN_INVALID = 3;

	/**
	 * 登录有效时长（毫秒）
	 */
	private static final long TOKEN_LIFE_MILLI = 2 * 60 * 60 * 1000L;

	/**
	 * 已注册的用户名
	 */
	private final Set<String> mAccounts = new HashSet<String>();

	/**
	 * 在登录页输入的用户名
	 */
	private final String mUserName;

	/**
	 * 计费是否支付，默认未支付
	 */
	private boolean mPays = false;

	public PlatformPages(String userName)
	{
		mUserName = userName;
	}

	/**
	 * 仅供测试：让计费页面支付
	 */
	public void setPays(boolean pays)
	{
		mPays = pays;
	}

	/**
	 * 按界面加载的URL扮演对应的页面，通过桥回调SDK
	 */
	public void play(String url, ExtendibleJS js) throws JSONException
	{
		if (url.endsWith("/ug_gotoLogin"))
		{
			boolean isNew = mAccounts.add(mUserName);
			js.setUserData(userData("user:" + mUserName));
			if (isNew)
			{
				js.registeSuccess();
			}
			else
			{
				js.loginSuccess();
			}
		}
		else if (url.endsWith("interfaceName=ug_loginUserVisitor"))
		{
			JSONObject base = new JSONObject(js.getBaseParams());
			js.setUserData(userData("visitor:" + base.getString("machineCode")));
			js.visitorLoginSuccess();
		}
		else if (url.endsWith("interfaceName=ui_vilidate"))
		{
			JSONObject base = new JSONObject(js.getBaseParams());
			long timeout;
			try
			{
				timeout = Long.parseLong(base.optString("timeoutMilli"));
			}
			catch (NumberFormatException e)
			{
				timeout = 0;
			}
			if (!base.optString("tokenKey").equals("") && timeout > System.currentTimeMillis())
			{
				js.preLoginResult(0, 0);
			}
			else
			{
				js.preLoginResult(1, ERROR_TOKEN_INVALID);
			}
		}
		else if (url.endsWith("interfaceName=ui_userExist"))
		{
			js.logoutSuccess();
		}
		else if (url.endsWith("/pages/tv/order.jsp") || url.endsWith("/pages/tv/speOrder.jsp"))
		{
			order(js);
		}
		else if (url.endsWith("/pages/tv/tvRecharge.jsp"))
		{
			JSONObject base = new JSONObject(js.getBaseParams());
			js.showToast("用户" + base.optString("userKey") + "未充值");
		}
		else
		{
			throw new IllegalArgumentException("平台没有这个页面：" + url);
		}
	}

	/**
	 * 用户数据：userKey由账号算出，每次登录发新的tokenKey
	 */
	private static String userData(String account) throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("userKey", UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString());
		json.put("tokenKey", UUID.randomUUID().toString());
		json.put("timeoutMilli", String.valueOf(System.currentTimeMillis() + TOKEN_LIFE_MILLI));
		return json.toString();
	}

	/**
	 * 计费页面：订单加上用户与游戏参数后签名提交，再回传支付结果
	 */
	private void order(ExtendibleJS js) throws JSONException
	{
		JSONObject order = new JSONObject(js.getCPOrder());
		String yourOrder = order.getString("orderId");
		JSONObject base = new JSONObject(js.getBaseParams());
		order.put("userKey", base.optString("userKey"));
		order.put("gameReleaseId", base.getString("gameReleaseId"));
		StringBuilder names = new StringBuilder();
		for (Iterator<String> keys = order.keys(); keys.hasNext();)
		{
			names.append(keys.next()).append(keys.hasNext() ? "#" : "");
		}
		order.put("sign", js.getSign(names.toString(), order.toString()));
		js.setOrder(order.toString());
		if (mPays)
		{
			js.paySuccess();
			js.payResult(BeldaNorSDK.PAY_SUCCESS, 0, yourOrder);
		}
		else
		{
			js.payResult(BeldaNorSDK.PAY_FAIL, ERROR_UNPAID, yourOrder);
		}
	}
}
