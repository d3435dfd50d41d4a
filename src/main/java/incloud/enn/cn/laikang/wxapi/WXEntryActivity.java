/*
 * WeChat callback activity inheriting everything from Umeng's WXCallbackActivity, marked
 * @NotProguard.
 */
package incloud.enn.cn.laikang.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

import incloud.enn.cn.laikang.util.NotProguard;

@NotProguard
public class WXEntryActivity extends WXCallbackActivity {
}
