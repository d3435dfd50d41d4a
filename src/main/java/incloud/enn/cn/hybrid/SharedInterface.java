package incloud.enn.cn.hybrid;

import org.json.JSONObject;

/**
 * Web页面分享操作功能接口
 */
public interface SharedInterface {
	/**
	 * Every action receives the web page's JSON argument; this interface does not fix its keys.
	 */
	void weChatShare(JSONObject json) ; // 微信分享操作
	void friendShare(JSONObject json) ; // 微信朋友圈分享
	void qqShare(JSONObject json); // QQ分享
	void zoneShare(JSONObject json); // QQ空间分享
	void weiboShare(JSONObject json); // 微博分享
	void copyUrl(JSONObject json); // 复制URL到粘贴板
	void openBrowser(JSONObject json); // 以新的浏览器打开
}
