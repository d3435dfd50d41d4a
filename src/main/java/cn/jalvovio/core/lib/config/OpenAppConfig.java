/*
 * Holds the app credentials (id and secret) and the user credentials (open id and access token) in
 * static fields, backed by the private preferences file "MIAO_HEAL_SP". Each getter fills its
 * field from preferences only while the field is empty and an application context exists. The save
 * methods set both fields of a pair first and then write the pair to preferences in one commit. A
 * stored empty string therefore makes the getter reread preferences on every call.
 */
package cn.jalvovio.core.lib.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.jalvovio.core.lib.MiaoCoreApplication;

public  class OpenAppConfig {
    /**
     * Empty means not loaded yet; the matching getter reads preferences until it gets a non-empty
     * value.
     */
    private static String appId = "";
    private static String appSecret = "";
    private static String openId = "";
    private static String accessToken = "";
    
    public static String getAppId(){
    	// Without a context nothing can be loaded, so the current value, possibly "", is returned
    	// as is.
    	if(TextUtils.isEmpty(appId) && MiaoCoreApplication.getAppContext()!=null){
    		SharedPreferences sp = MiaoCoreApplication.getAppContext().getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE);
    		appId = sp.getString("miao_open_app_id", "");
    	}
    	return appId;
    }
    
    /**
     * Fields are set before storage is touched, so getters see the new values even when no
     * preferences can be found.
     */
    public static void saveAppCredentials(SharedPreferences sp,String id,String secret){
    	appId = id;
    	appSecret = secret;
    	

        Log.e("Constants","MiaoCoreApplication.getMiaoContext() ==="+MiaoCoreApplication.getAppContext());
        // A null sp falls back to the shared "MIAO_HEAL_SP" file; with no context the values live
        // only in memory.
        if (sp == null&& MiaoCoreApplication.getAppContext() != null) {
			sp = MiaoCoreApplication.getAppContext()
					.getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE);
		}
    	if(sp!=null){
    		// commit() writes synchronously and stores id and secret together, so the two keys
    		// stay paired.
    		sp.edit().putString("miao_open_app_id", appId).putString("miao_open_secret", appSecret).commit();
    	}
    	
    }
    
    public static String getAppSecret(){
    	if(TextUtils.isEmpty(appSecret) && MiaoCoreApplication.getAppContext()!=null){
    		SharedPreferences sp = MiaoCoreApplication.getAppContext().getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE);
    		appSecret = sp.getString("miao_open_secret", "");
    	}
    	return appSecret;
    }
    
    
    public static void saveUserCredentials(SharedPreferences sp, String id, String token){
    	openId = id;
    	accessToken = token;
    	// Same fallback as saveAppCredentials: a null sp is replaced only when a context exists.
    	if(sp == null && MiaoCoreApplication.getAppContext()!=null){
    		sp = MiaoCoreApplication.getAppContext().getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE);
    	}
    	if(sp!=null){
    		sp.edit().putString("miao_open_id", openId).putString("miao_open_access_token", accessToken).commit();
    	}
    }
    
    public static String getOpenId(){
    	if(TextUtils.isEmpty(openId) && MiaoCoreApplication.getAppContext()!=null){
    		SharedPreferences sp = MiaoCoreApplication.getAppContext().getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE);
    		openId = sp.getString("miao_open_id", "");
    	}
    	return openId;
    }
    
    public static String getAccessToken(){
    	if(TextUtils.isEmpty(accessToken) && MiaoCoreApplication.getAppContext()!=null){
    		SharedPreferences sp = MiaoCoreApplication.getAppContext().getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE);
    		accessToken = sp.getString("miao_open_access_token", "");
    	}
    	return accessToken;
    }
    
    
}
