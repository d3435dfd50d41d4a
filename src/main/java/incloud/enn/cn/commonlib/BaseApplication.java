/*
 * Sets up the application and offers static helpers shared across the app. onCreate initializes
 * Fresco and Umeng analytics after the parent application's setup. The static methods read and
 * write values in named preference stores through PreferenceUtil, and build request headers from
 * the stored login record and the device id.
 */
package incloud.enn.cn.commonlib;

import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.commonlib.utils.BaseConstans;
import incloud.enn.cn.commonlib.utils.DeviceUtil;
import incloud.enn.cn.commonlib.utils.PreferenceUtil;

import java.util.HashMap;

public class BaseApplication extends EnnApplacation{
    @Override
    public void onCreate() {
        super.onCreate();
        initFresco();
        initUmeng();
    }

    /**
     * @param shared  just use the constant of {@link BaseConstans}.SHARED_NORMAL etc.
     */
    public static void saveSingleValue(String key, String value,String shared){
        // Each helper looks up the PreferenceUtil for the named store on every call and delegates
        // to it.
        PreferenceUtil.getInstance(BaseApplication.getContext(),shared).saveValue(key, value);
    }
    public static void saveAny(String key, Object value,String shared){
        PreferenceUtil.getInstance(BaseApplication.getContext(),shared).saveValue(key, value);
    }
    public static String  getSingleValue(String key,String shared){
        return PreferenceUtil.getInstance(BaseApplication.getContext(),shared).getValue(key);
    }
    public static Object  getAny(String key,Class clz,String shared){
        return PreferenceUtil.getInstance(BaseApplication.getContext(),shared).getValue(key,clz);
    }
    public static void cleanValue(String key,String shared){
        PreferenceUtil.getInstance(BaseApplication.getContext(),shared).cleanValue(key);
    }
    public static LoginRespBean getLoginInfo(){
        Object any = getAny(BaseConstans.INSTANCE.getLOGIN_INFO(), LoginRespBean.class,BaseConstans.INSTANCE.getSHARED_NORMAL());
        // Anything under the login key that is not a LoginRespBean, including a missing value,
        // yields null.
        if (any == null){
            return null;
        }else if (any instanceof LoginRespBean){
            return (LoginRespBean)any;
        }else {
            return null;
        }

    }
    public static HashMap<String, String> getHeader(){
        HashMap<String, String> header = new HashMap<>();
        LoginRespBean loginInfo = getLoginInfo();
        // Without a login token, both token headers are still sent as empty strings; with a token,
        // the same value goes into Authorization and UserToken.
        if (loginInfo==null||loginInfo.getUserToken()==null){
            header.put("Authorization", "");
            header.put("UserToken", "");
        }else {
            header.put("Authorization", loginInfo.getUserToken());
            header.put("UserToken", loginInfo.getUserToken());
        }
        // DeviceToken is added only when a device id is available.
        if (!TextUtils.isEmpty(DeviceUtil.getDeviceId(BaseApplication.getContext()))){
            header.put("DeviceToken", DeviceUtil.getDeviceId(BaseApplication.getContext()));
        }
        return header;
    }

    private void initFresco() {
        // Downsampling lets Fresco decode large images at a reduced size.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(this, config);
    }

    private void initUmeng(){
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE,"");
        // Umeng logging is enabled, and activity durations are tracked automatically in the normal
        // scenario.
        UMConfigure.setLogEnabled(true);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(true);
    }
}
