/*
 * Exposes the static entry points a game calls to initialize, log in, pay, recharge and log out.
 * Each opens BeldaNorSDKActivity with a page URL under ServerConfig.HOST in the "PARAM" extra.
 * init stores the application context and four identifying values in BeldaNorDBManager. Every
 * later entry point checks those stored values through sdkIsInited and otherwise reports error
 * 505. The caller's callback and order are kept in static fields so the page bridge in
 * ExtendibleJS can read the order and deliver the result later. Only one pending callback of each
 * kind is held, so a second call replaces the first.
 */
package cn.beldanor.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Android TV 版游戏接入SDK
 * 
 */
public class BeldaNorSDK
{
	/**
	 * sdk version
	 */
	protected final static String SDK_VERSION = "V2.1.9";

	/**
	 * TAG
	 */
	private static final String TAG = "BeldaNorSDK";

	/**
	 * debug开关量
	 */
	private static boolean isDebug = false;

	/**
	 * 发行版
	 */
	public final static boolean sIsRelease = true;

	/**
	 * 指定支付接口回调
	 */
	protected static IPayCallBack sPayCallBack = null;

	/**
	 * 登录接口回调
	 */
	protected static ILoginCallBack sLoginCallBack = null;
	
	
	/**
	 * 非强制登录接口回调
	 */
	protected static IVisitorLoginCallBack sVisitorLoginCallBack = null;

	/**
	 * 静默登陆接口回调
	 */
	protected static IPreLoginCallBack sPreLoginCallBack = null;

	/**
	 * 登出接口回调
	 */
	protected static ILogoutCallBack sLogoutCallBack = null;

	/**
	 * 上下文对象
	 */
	private static Context mContext = null;

	/**
	 * TV平台常量
	 */
	protected static final int PLATFORM_TV = 1;

	/**
	 * Phone平台常量
	 */
	protected static final int PLATFORM_PHONE = 2;

	/**
	 * Pad平台常量
	 */
	protected static final int PLATFORM_PAD = 3;

	/**
	 * 标识游戏运行平台
	 */
	protected static int sPlatform = PLATFORM_TV;

	/**
	 * 支付成功枚举。
	 */
	public static final int PAY_SUCCESS = 1;

	/**
	 * 支付取消枚举。
	 */
	public static final int PAY_CANCEL = 2;

	/**
	 * 支付失败枚举。
	 */
	public static final int PAY_FAIL = 3;

	/**
	 * 支付处理中枚举。
	 */
	public static final int PAY_HANDLING = 4;

	/**
	 * SDK日志打印开关
	 * 
	 * @param message
	 */
	public static void LOG(String message)
	{
		// isDebug starts false, so LOG prints nothing unless that field is changed; messages that
		// must always appear call Log directly instead.
		if (isDebug)
		{
			Log.e(TAG, message);
		}
	}

	/**
	 * 当前支付的CP端订单
	 */
	protected static PayOrder sPayOrder;

	/**
	 * SDK初始化。
	 * 
	 * @param context
	 *            android上下文对象。
	 * @param gameReleseId
	 *            游戏在TV平台的游戏ID。
	 * @param gameKey
	 *            游戏TV平台密钥。
	 */
	public static void init(Context context, String gameReleseId, String gameKey)
	{
		// Logged directly rather than through LOG, so the version banner is printed whether or not
		// debug output is on.
		Log.e(TAG, "TV版SDK " + SDK_VERSION + " Release=" + sIsRelease);
		// 参数合法性校验
		if (context == null || gameReleseId == null || gameKey == null)
		{
			// On any null argument init only logs and returns, leaving mContext and the stored
			// values as they were. Later calls then fail the sdkIsInited check with 505 unless an
			// earlier successful init stored the values.
			Log.e(TAG, "你传入init方法的参数包含空（null）");
		}
		else if (gameReleseId.equals("") || gameKey.equals(""))
		{
			Log.e(TAG, "你传入init方法的参数包含空（\"\"）");
		}
		else
		{
			// The application context is kept, so the static field never holds the caller's
			// Activity. It is the base for every startActivity call below.
			mContext = context.getApplicationContext();
			// The storage module must receive the context before any of the setters that follow
			// are used.
			BeldaNorDBManager.init(mContext);// 初始化本地持久化模块
			// The machine code, device ID, game ID and key written here are exactly the four
			// values sdkIsInited later requires.
			BeldaNorDBManager.setMachineCode(SDKUtil.getMachineId(mContext)); // 读取并设置机器码
			BeldaNorDBManager.setEquipmentReleaseId(SDKUtil.getEquipmentID());// 读取并设置设备ID
			BeldaNorDBManager.setGameReleaseID(gameReleseId);
			BeldaNorDBManager.setGameKey(gameKey);
		}
	}

	/**
	 * 判断sdk是否已经进行初始化
	 */
	protected static boolean sdkIsInited()
	{
		// Initialization is judged from stored values rather than a flag. All four must be
		// non-null, non-empty and not the literal text "null". For example, a machine code read
		// back as "null" makes the whole result false, and every entry point then reports 505.
		String machineCode = BeldaNorDBManager.getMachineCode();
		String equipmentReleseId = BeldaNorDBManager.getEquipmentReleaseId();
		String gameReleseId = BeldaNorDBManager.getGameReleaseID();
		String gameKey = BeldaNorDBManager.getGameKey();
		return (machineCode != null && !machineCode.equals("") && !machineCode.equals("null"))
				&& (equipmentReleseId != null && !equipmentReleseId.equals("") && !equipmentReleseId.equals("null"))
				&& (gameReleseId != null && !gameReleseId.equals("") && !gameReleseId.equals("null"))
				&& (gameKey != null && !gameKey.equals("") && !gameKey.equals("null"));// 对SDK是否初始化的判断
	}

	/**
	 * 给用户充值。
	 */
	public static void recharge()
	{
		if (sdkIsInited())
		{
			// Unlike the other entry points, recharge takes no callback and does nothing at all
			// when the SDK is not initialized.
			String url = ServerConfig.HOST + "/pages/tv/tvRecharge.jsp";
			Intent toWap = new Intent(mContext, BeldaNorSDKActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is needed because mContext is an application context, which
			// cannot start an activity without it.
			toWap.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// BeldaNorSDKActivity loads the page named by the "PARAM" extra. The entry points
			// differ mainly in this URL and in which callback they store.
			toWap.putExtra("PARAM", url);
			mContext.startActivity(toWap);
		}
	}

	/**
	 * 支付回调接口。
	 */
	public interface IPayCallBack
	{
		/**
		 * 支付结果回调方法。此方法不代表绝对成功或失败，以服务器通知为准。
		 * 
		 * @param resultCode
		 *            支付请求的结果码，结果码包括支付成功、支付取消、支付失败、支付处理中。
		 * @param errorCode
		 *            支付请求的错误码。
		 * @param errorDesc
		 *            错误码描述。
		 * @param yourOrder
		 *            支付时，由游戏承接商端生成的订单title。
		 */
		public void payResult(int resultCode, int errorCode, String errorDesc, String yourOrder);
	}

	/**
	 * 给用户充值(内部支付)。接入方必须实现IPayCallBack接口。
	 * 
	 * @param order
	 *            游戏承接商端的订单对象。
	 * @param payCallBack
	 *            支付回调对象实例。
	 */
	public static void purePay(PayOrder order, IPayCallBack payCallBack)
	{
		// Failures are reported synchronously with PAY_FAIL: 505 when not initialized, and 506
		// when the order is null or fails isValid. A null callback makes these failures silent.
		if (!sdkIsInited())
		{
			// SDK尚未进行初始化
			if (payCallBack != null)
			{
				payCallBack.payResult(PAY_FAIL, 505, ResultCode.getDescription(505), null);
			}
		}
		else if (order == null || !order.isValid())
		{
			// 订单参数不合法
			if (payCallBack != null)
			{
				payCallBack.payResult(PAY_FAIL, 506, ResultCode.getDescription(506), null);
			}
		}
		else
		{
			// 保存回调
			BeldaNorSDK.LOG("purepay :: cp order.toJson = " + order.toJson().toString());
			// The callback and order must be stored before the activity starts, because the page
			// pulls the order through getCPOrder and reports through payResult, and both read
			// these statics.
			sPayCallBack = payCallBack;
			sPayOrder = order;

			// Reset so that a success flag from an earlier payment does not carry into this one.
			// The bridge sets it back to true when the page reports success.
			BeldaNorSDKActivity.mPaySuccess = false;
			// purePay differs from startPay only in opening speOrder.jsp instead of order.jsp.
			String url = ServerConfig.HOST + "/pages/tv/speOrder.jsp";
			Intent toWap = new Intent(mContext, BeldaNorSDKActivity.class);
			toWap.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			toWap.putExtra("PARAM", url);
			mContext.startActivity(toWap);
		}
	}

	/**
	 * 给用户充值。接入方必须实现IPayCallBack接口。
	 * 
	 * @param order
	 *            游戏承接商端的订单对象。
	 * @param payCallBack
	 *            支付回调对象实例。
	 */
	public static void startPay(PayOrder order, IPayCallBack payCallBack)
	{
		// Same checks, error codes and order of steps as purePay.
		if (!sdkIsInited())
		{
			// SDK尚未进行初始化
			if (payCallBack != null)
			{
				payCallBack.payResult(PAY_FAIL, 505, ResultCode.getDescription(505), null);
			}
		}
		else if (order == null || !order.isValid())
		{
			// 订单参数不合法
			if (payCallBack != null)
			{
				payCallBack.payResult(PAY_FAIL, 506, ResultCode.getDescription(506), null);
			}
		}
		else
		{
			// 保存回调
			sPayCallBack = payCallBack;
			sPayOrder = order;

			BeldaNorSDK.LOG("startpay :cp order.toJson = " + order.toJson().toString());
			BeldaNorSDKActivity.mPaySuccess = false;
			String url = ServerConfig.HOST + "/pages/tv/order.jsp";
			Intent toWap = new Intent(mContext, BeldaNorSDKActivity.class);
			toWap.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			toWap.putExtra("PARAM", url);
			mContext.startActivity(toWap);
		}
	}
	
	
	
	
	/**
	 * 游客登录回调接口。
	 */
	public interface IVisitorLoginCallBack
	{
		/**
		 * 用户登录成功。
		 * 
		 * @param userKey
		 *            用户的userKey。
		 * @param tokenKey
		 *            用户的tokenKey。
		 * @param timeoutMill
		 *            用户当前登录超时时间。
		 */
		public void visitorLoginSuccess(String userKey, String tokenKey,String timeoutMill);

		/**
		 * 用户登录失败。
		 * 
		 * @param errorCode
		 *            错误码。
		 * @param errorMessage
		 *            错误信息。
		 */
		public void visitorLoginFail(int errorCode,String errorMessage);
	}
	
	/**
	 * 游客登录。
	 */
	public static void visitorLogin(IVisitorLoginCallBack callBack) {
		// Not being initialized is reported through visitorLoginFail with 505. Success arrives
		// later, when the page calls the bridge's visitorLoginSuccess, which reads the user data
		// from storage.
		if (!sdkIsInited()) {
			// SDK尚未进行初始化
			if (callBack != null){
				callBack.visitorLoginFail(505,
						ResultCode.getDescription(505));
			}
		} else {

			// Replaces any earlier visitor callback; only the most recently registered one is
			// notified.
			sVisitorLoginCallBack = callBack;

			String url = ServerConfig.HOST + "/pages/transport.jsp?interfaceName=ug_loginUserVisitor";
			Intent toWap = new Intent(mContext, BeldaNorSDKActivity.class);
			toWap.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			toWap.putExtra("PARAM", url);
			mContext.startActivity(toWap);
		}
	}
	
	
	
	
	
	
	
	/**
	 * 用户登录回调接口，在确定用户登录成功或者登录失败时，调用回调接口中的方法。
	 */
	public interface ILoginCallBack
	{
		/**
		 * 用户登录成功。
		 * 
		 * @param userKey
		 *            用户的userKey。
		 * @param tokenKey
		 *            用户的tokenKey。
		 * @param timeOutMilli
		 *            用户当前登录超时时间。
		 */
		public void loginSuccess(String userKey, String tokenKey, String timeOutMilli);

		/**
		 * 用户登录失败。
		 * 
		 * @param errorCode
		 *            错误码。
		 * @param errorMessage
		 *            错误信息。
		 */
		public void loginFail(int errorCode, String errorMessage);
	}

	/**
	 * 用户登出回调接口。在确定用户登出成功或失败时，调用回调接口中的方法。
	 */
	public interface ILogoutCallBack
	{
		/**
		 * 用户登出成功。
		 * 
		 * @param userKey
		 *            登出前的userKey。
		 */
		public void logoutSuccess(String userKey);

		/**
		 * 用户登出失败。
		 * 
		 * @param errorCode
		 *            错误码。
		 * @param errorMesage
		 *            错误码描述。
		 */
		public void logoutFail(int errorCode, String errorMesage);
	}

	/**
	 * 用户注册回调接口。
	 */
	public interface IRegisteCallBack
	{
		/**
		 * 用户注册成功。
		 * 
		 * @param userKey
		 *            用户的userKey。
		 * @param tokenKey
		 *            用户的tokenKey。
		 * @param timeOutMilli
		 *            用户当前登录超时时间。
		 */
		public void registeSuccess(String userKey, String tokenKey, String timeOutMilli);

		/**
		 * 用户注册失败。
		 * 
		 * @param errorCode
		 *            错误码。
		 * @param errorMessage
		 *            错误信息。
		 */
		public void registeFail(int errorCode, String errorMessage);
	}

	/**
	 * 用户登录。
	 */
	public static void login(ILoginCallBack callBack)
	{
		// On success the page calls either loginSuccess or registeSuccess on the bridge. Both
		// notify this same callback, so a new registration reaches the game as a login.
		if (!sdkIsInited())
		{
			// SDK尚未进行初始化
			if (callBack != null)
			{
				callBack.loginFail(505, ResultCode.getDescription(505));
			}
		}
		else
		{

			sLoginCallBack = callBack;

			String url = ServerConfig.HOST + "/ug_gotoLogin";
			Intent toWap = new Intent(mContext, BeldaNorSDKActivity.class);
			toWap.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			toWap.putExtra("PARAM", url);
			mContext.startActivity(toWap);
		}
	}

	/**
	 * 用户登录预登录回调接口。在确定用户登录成功或者登录失败时，调用回调接口中的方法。
	 */
	public interface IPreLoginCallBack
	{
		/**
		 * 用户登录成功。
		 * 
		 * @param userKey
		 *            用户的userKey。
		 * @param tokenKey
		 *            用户的tokenKey。
		 * @param timeOutMilli
		 *            用户当前登录超时时间。
		 */
		public void loginSuccess(String userKey, String tokenKey, String timeOutMilli);

		/**
		 * 用户登录失败。
		 * 
		 * @param errorCode
		 *            错误码。
		 * @param errorMessage
		 *            错误信息。
		 */
		public void loginFail(int errorCode, String errorMessage);
	}

	/**
	 * 静默登录：接入方提供用户最近一次登入时候的userKey、tokenKey及token过期时间timeoutMill，
	 * 保存到本地后交由服务端验证，并将验证结果回调告知接入方。参数：
	 * 
	 * userKey:userKey tokenKey:tokenKey timeoutMill:超时毫秒数
	 * 
	 * callBack：登录结果回调函数
	 */
	public static void preLogin(String userKey, String tokenKey, String timeoutMill, IPreLoginCallBack callBack)
	{
		// Not being initialized is reported through loginFail with 505, and nothing is stored in
		// that case.
		if (!sdkIsInited())
		{
			// SDK尚未进行初始化
			if (callBack != null)
			{
				callBack.loginFail(505, ResultCode.getDescription(505));
			}
		}
		else
		{

			// The supplied credentials are written to storage before the page opens, so the
			// validation page can read them back through getBaseParams. They remain stored even if
			// the server later rejects them.
			sPreLoginCallBack = callBack;

			// userKey, tokenKey and timeoutMill are not checked here and go to storage as given.
			BeldaNorDBManager.setUserKey(userKey);
			BeldaNorDBManager.setTokenKey(tokenKey);
			BeldaNorDBManager.setTimeOutMilli(timeoutMill);
			String url = ServerConfig.HOST + "/pages/transport.jsp?interfaceName=ui_vilidate";
			Intent toWap = new Intent(mContext, BeldaNorSDKActivity.class);
			toWap.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			toWap.putExtra("PARAM", url);
			mContext.startActivity(toWap);
		}
	}

	/**
	 * 用户登出。
	 * 
	 * @param callBack
	 */
	public static void logout(ILogoutCallBack callBack)
	{
		// Not being initialized is reported through logoutFail with 505.
		if (!sdkIsInited())
		{
			// SDK尚未进行初始化
			if (callBack != null)
			{
				callBack.logoutFail(505, ResultCode.getDescription(505));
			}
		}
		else
		{

			sLogoutCallBack = callBack;

			// The stored login data is not cleared here; that happens only when the page later
			// calls the bridge's logoutSuccess.
			String url = ServerConfig.HOST + "/pages/transport.jsp?interfaceName=ui_userExist";
			Intent toWap = new Intent(mContext, BeldaNorSDKActivity.class);
			toWap.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			toWap.putExtra("PARAM", url);
			mContext.startActivity(toWap);
		}
	}

}
