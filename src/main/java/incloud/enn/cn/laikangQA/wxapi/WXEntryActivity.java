/*
 * Same empty WXCallbackActivity subclass and annotation, under the laikangQA package.
 */
package incloud.enn.cn.laikangQA.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

import incloud.enn.cn.laikang.util.NotProguard;

@NotProguard
public class WXEntryActivity extends WXCallbackActivity {
}
