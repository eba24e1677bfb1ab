/*
 * Holds a game order whose fields are set only in the constructor, and offers a validity check and
 * the JSON object that pages read.
 */
package cn.beldanor.sdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏承接商端的订单
 * 
 */
public class PayOrder
{
	/**
	 * 订单号（支付结果回调中的yourOrder）
	 */
	private String mOrderId;

	/**
	 * 商品名称
	 */
	private String mProductName;

	/**
	 * 价格（单位：分）
	 */
	private int mPrice;

	/**
	 * @param orderId
	 *            订单号。
	 * @param productName
	 *            商品名称。
	 * @param price
	 *            价格（单位：分）。
	 */
	public PayOrder(String orderId, String productName, int price)
	{
		mOrderId = orderId;
		mProductName = productName;
		mPrice = price;
	}

	/**
	 * 订单号、商品名称不为空且价格大于0时订单合法
	 */
	public boolean isValid()
	{
		// Both null and "" are rejected, but a whitespace-only id or name passes; price 600
		// passes, while 0 or any negative price fails.
		return mOrderId != null && !mOrderId.equals("") && mProductName != null && !mProductName.equals("")
				&& mPrice > 0;
	}

	/**
	 * 订单的json格式
	 */
	public JSONObject toJson()
	{
		JSONObject json = new JSONObject();
		try
		{
			// When a value is null, JSONObject.put drops the key instead of storing it, so an
			// order with a null name gives JSON without productName.
			json.put("orderId", mOrderId);
			json.put("productName", mProductName);
			json.put("price", mPrice);
		}
		catch (JSONException e)
		{
			// put only throws for a null name or a non-finite number, which these fixed keys and
			// int price do not produce; if it did, the partly filled object is still returned.
			Log.e("PayOrder", "订单组装json过程中出现异常。");
			e.printStackTrace();
		}
		return json;
	}
}
