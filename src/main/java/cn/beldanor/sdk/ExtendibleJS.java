/*
 * Provides the bridge object whose @JavascriptInterface methods the pages opened by
 * BeldaNorSDKActivity call. Through it the pages read SDK data and report results. Reads come from
 * BeldaNorDBManager and from the static order held by BeldaNorSDK. Results go to whichever
 * callback BeldaNorSDK last stored. Most login and logout result methods then finish the hosting
 * activity so control returns to the game.
 */
package cn.beldanor.sdk;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendibleJS
{
	/**
	 * Hosting activity. It supplies the context for toasts and device queries and is finished
	 * after login, logout and some payment results.
	 */
	private Activity mActivity;

	protected ExtendibleJS(Activity activity)
	{
		mActivity = activity;
	}

	@JavascriptInterface
	public int getSDKPlatform()
	{
		BeldaNorSDK.LOG("---getSDKPlatform");
		// sPlatform starts as PLATFORM_TV (1) and is not changed in the shown code.
		return BeldaNorSDK.sPlatform;
	}

	@JavascriptInterface
	public String getSDKVersion()
	{
		BeldaNorSDK.LOG("---getSDKVersion");
		return BeldaNorSDK.SDK_VERSION;
	}

	@JavascriptInterface
	public void showToast(String msg)
	{
		BeldaNorSDK.LOG("---showToast");
		Toast.makeText(mActivity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取本地保存的基础参数（json格式）
	 */
	@JavascriptInterface
	public String getBaseParams()
	{
		BeldaNorSDK.LOG("---getBaseParams");
		// JSONObject.put with a null value leaves that key out. A JSONException still returns
		// whatever was added so far, so the page may see missing keys rather than an error.
		JSONObject json = new JSONObject();
		try
		{
			json.put("userKey", BeldaNorDBManager.getUserKey());
			json.put("tokenKey", BeldaNorDBManager.getTokenKey());
			json.put("timeoutMilli", BeldaNorDBManager.getTimeOutMilli());
			json.put("gameReleaseId", BeldaNorDBManager.getGameReleaseID());
			json.put("equipmentReleaseId", BeldaNorDBManager.getEquipmentReleaseId());
			json.put("gameKey", BeldaNorDBManager.getGameKey());
			json.put("machineCode", BeldaNorDBManager.getMachineCode());
			BeldaNorSDK.LOG("json = " + json.toString());
		}
		catch (JSONException e)
		{
			Log.e("ExtendibleJS", "在getBaseParams方法中获取本地参数组装json过程中出现异常。");
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 获取TV版CP端支付需要的订单信息
	 */
	@JavascriptInterface
	public String getCPOrder()
	{
		BeldaNorSDK.LOG("---getCPOrder");
		BeldaNorSDK.LOG("getCPOrder = " + BeldaNorSDK.sPayOrder.toJson().toString());
		// sPayOrder is set only by startPay or purePay, so this relies on one of them having run
		// first.
		return BeldaNorSDK.sPayOrder.toJson().toString();
	}

	@JavascriptInterface
	public void setOrder(String jsonStr)
	{
		// The page's order data is only logged, not stored.
		BeldaNorSDK.LOG("---setOrder ：jsonStr = " + jsonStr);
	}

	@JavascriptInterface
	public void paySuccess()
	{
		BeldaNorSDK.LOG("---paySuccess");
		// It is reset to false at the start of each startPay and purePay.
		BeldaNorSDKActivity.mPaySuccess = true;
	}

	/**
	 * 给参数签名，获取sign值
	 */
	@JavascriptInterface
	public String getSign(String names, String jsonStr)
	{
		BeldaNorSDK.LOG("---getSign");
		BeldaNorSDK.LOG("names = " + names);
		BeldaNorSDK.LOG("jsonStr = " + jsonStr);
		try
		{
			// names lists keys separated by '#'. For example, names "a#b" with jsonStr
			// {"a":"1","b":"2"} builds {a=1, b=2}, which SignUtil signs with the stored game key.
			// A key missing from jsonStr throws JSONException, and null is returned instead of a
			// sign.
			JSONObject json = new JSONObject(jsonStr);
			String[] keys = names.split("[#]");
			Map<String, String> params = new HashMap<String, String>();
			for (int i = 0; i < keys.length; i++)
			{
				params.put(keys[i], json.getString(keys[i]));
			}
			String sign = SignUtil.getSign(params, BeldaNorDBManager.getGameKey());
			BeldaNorSDK.LOG("signed = " + sign);
			return sign;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Log.e("ExtendibleJS", "在getSign方法中解析json数据的过程中出现异常。");
		}
		return null;
	}

	/**
	 * 付费结果回调 1=支付成功；2=支付取消；3=支付失败；4=处理中
	 */
	@JavascriptInterface
	public void payResult(int resultCode, int errorCode, String yourOrder)
	{
		BeldaNorSDK.LOG("---payResult ：resultCode = " + resultCode + " ,errorCode = " + errorCode + " ,yourOrder = "
				+ yourOrder);
		// Success sets the flag even when no callback is registered.
		if (resultCode == BeldaNorSDK.PAY_SUCCESS)
		{
			BeldaNorSDKActivity.mPaySuccess = true;
		}
		if (BeldaNorSDK.sPayCallBack != null)
		{
			String desc = ResultCode.getDescription(errorCode);
			// The game is told the result before the activity may be finished below. For any other
			// error code the activity stays open here.
			BeldaNorSDK.sPayCallBack.payResult(resultCode, errorCode, desc, yourOrder);
			
            if(errorCode == 19 || 
            		errorCode == 10 || 
            		errorCode == 21)	
			{
    			   // 若errorCode等于19、10、21 则强制结束支付界面
				   mActivity.finish();
			}
		}
	}

	@JavascriptInterface
	public void setUserData(String jsonStr)
	{
		BeldaNorSDK.LOG("---setUserData ：jsonStr = " + jsonStr);
		try
		{
			// All three keys must be present. If "tokenKey" is missing, userKey is already stored,
			// getString throws, and timeoutMilli keeps its old value.
			JSONObject json = new JSONObject(jsonStr);
			BeldaNorDBManager.setUserKey(json.getString("userKey"));
			BeldaNorDBManager.setTokenKey(json.getString("tokenKey"));
			BeldaNorDBManager.setTimeOutMilli(json.getString("timeoutMilli"));
		}
		catch (JSONException e)
		{
			Log.e("ExtendibleJS", "在本地保存数据js接口中json数据时出现异常");
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	public void visitorLoginSuccess(){
		/**
		 * 游客登录成功，触发回调接口。
		 */
		BeldaNorSDK.LOG("---visitorLoginSuccess");	
		// Values are read back from storage, so they reflect whatever setUserData last saved. The
		// activity finishes even when no callback is registered.
		if(BeldaNorSDK.sVisitorLoginCallBack != null){
	    		BeldaNorSDK.sVisitorLoginCallBack.visitorLoginSuccess(BeldaNorDBManager.getUserKey(), 
	    				BeldaNorDBManager.getTokenKey(),BeldaNorDBManager.getTimeOutMilli());
	    	}
	    	mActivity.finish();
	}

	@JavascriptInterface
	public void registeSuccess()
	{
		/**
		 * 在H5页面注册成功后，触发回调接口。
		 */
		BeldaNorSDK.LOG("---registeSuccess");
		// Registration is reported to the login callback, since there is no stored registration
		// callback.
		if (BeldaNorSDK.sLoginCallBack != null)
		{
			BeldaNorSDK.sLoginCallBack.loginSuccess(BeldaNorDBManager.getUserKey(), BeldaNorDBManager.getTokenKey(),
					BeldaNorDBManager.getTimeOutMilli());
		}
		mActivity.finish();
	}

	@JavascriptInterface
	public void preLoginResult(int resultCode, int errorCode)
	{
		/**
		 * preLoginResult(int resultCode, int errorCode)
		   说明：静默登陆结果通知接口
		   参数：
		      resultCode：0验证成功，其他值为失败
		      errorCode:详细的错误码    
		 */
		BeldaNorSDK.LOG("preLoginResult    resultCode = " + resultCode + ",  errorCode = " + errorCode);
		if (BeldaNorSDK.sPreLoginCallBack != null)
		{
			// Only resultCode 0 counts as success. Any other value passes errorCode, with its
			// ResultCode description, to loginFail.
			if (resultCode == 0)
			{
				BeldaNorSDK.sPreLoginCallBack.loginSuccess(BeldaNorDBManager.getUserKey(), 
						BeldaNorDBManager.getTokenKey(), BeldaNorDBManager.getTimeOutMilli());
			}
			else
			{
				BeldaNorSDK.sPreLoginCallBack.loginFail(errorCode, ResultCode.getDescription(errorCode));
			}
		}
		mActivity.finish();
	}

	@JavascriptInterface
	public void loginSuccess()
	{
		/**
		 * 登录成功的回调函数
		 */
		BeldaNorSDK.LOG("---loginSuccess");
		if (BeldaNorSDK.sLoginCallBack != null)
		{
			BeldaNorSDK.sLoginCallBack.loginSuccess(BeldaNorDBManager.getUserKey(), 
					BeldaNorDBManager.getTokenKey(), BeldaNorDBManager.getTimeOutMilli());
		}
		mActivity.finish();
	}

	@JavascriptInterface
	public void logoutSuccess()
	{
		/**
		 * 登出成功，通知回调并清除本地保存的登录数据
		 */
		BeldaNorSDK.LOG("---logoutSuccess");
		if (BeldaNorSDK.sLogoutCallBack != null)
		{
			// The callback receives the userKey before it is cleared below, which is why
			// notification comes first.
			BeldaNorSDK.sLogoutCallBack.logoutSuccess(BeldaNorDBManager.getUserKey());
		}
		// Only the login fields are emptied. The four values checked by sdkIsInited are untouched,
		// so the SDK stays initialized after logout.
		BeldaNorDBManager.setTokenKey("");
		BeldaNorDBManager.setUserKey("");
		BeldaNorDBManager.setTimeOutMilli("");
		mActivity.finish();
	}

	@JavascriptInterface
	public String getDeviceMsg()
	{
		BeldaNorSDK.LOG("---getDeviceMsg");
		JSONObject json = new JSONObject();
		try
		{
			// Unlike getBaseParams, any JSONException here returns an empty string rather than
			// partial data. Build.VERSION.SDK is the API level as a string.
			json.put("Machine_Code", SDKUtil.getMachineId(mActivity));
			json.put("Mac", SDKUtil.getMac(mActivity));
			json.put("Sys_Version", Build.VERSION.SDK);
			json.put("Equip_Manu", Build.MANUFACTURER);
			json.put("Equip_Model", Build.MODEL);
			json.put("Cpu_Mode", Build.CPU_ABI);
			json.put("Memory_Total", SDKUtil.getTotalMemory());
			json.put("Screen_Size", SDKUtil.getHeightAndWidth(mActivity));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return "";
		}
		BeldaNorSDK.LOG(json.toString());
		return json.toString();
	}
}
