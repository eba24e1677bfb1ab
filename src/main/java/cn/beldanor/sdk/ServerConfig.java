package cn.beldanor.sdk;

/**
 * 平台服务器配置
 * 
 */
public class ServerConfig
{
	/**
	 * 平台服务器地址，所有H5页面的URL都以它开头（指向本机）
	 */
	public static final String HOST = "http://localhost:8080";
}
