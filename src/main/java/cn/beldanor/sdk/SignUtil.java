/*
 * Turns a parameter map and the game key into a 32-character hex digest that does not depend on
 * the map's iteration order.
 */
package cn.beldanor.sdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 参数签名工具
 * 
 */
public class SignUtil
{
	/**
	 * 按参数名排序，以name=value&...&key=gameKey拼接后取MD5（UTF-8，小写十六进制）
	 * 
	 * @param params
	 *            待签名的参数。
	 * @param gameKey
	 *            游戏TV平台密钥。
	 */
	public static String getSign(Map<String, String> params, String gameKey)
	{
		StringBuilder sb = new StringBuilder();
		// The TreeMap copy sorts names in String natural order, so {price=600, name=金币} is joined
		// as name=金币&price=600&key=game-key; a null value is appended as "null", and a null name
		// throws.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet())
		{
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		sb.append("key=").append(gameKey);
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
			{
				// The & 0xff masks the byte to 0..255, so -1 prints as ff instead of a
				// sign-extended value; %02x pads 10 to 0a.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			// Every Java platform must provide MD5, so this only turns an unexpected checked
			// exception into an unchecked one.
			throw new IllegalStateException(e);
		}
	}
}
