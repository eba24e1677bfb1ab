/*
 * Only 505 and 506 have their own text; any other code, such as 3, gives 错误码：3.
 */
package cn.beldanor.sdk;

/**
 * 结果码及其描述
 * 
 */
public class ResultCode
{
	/**
	 * 获取结果码的描述
	 * 
	 * @param code
	 *            结果码。
	 */
	public static String getDescription(int code)
	{
		switch (code)
		{
		case 505:
			return "SDK尚未进行初始化";
		case 506:
			return "订单参数不合法";
		default:
			return "错误码：" + code;
		}
	}
}
