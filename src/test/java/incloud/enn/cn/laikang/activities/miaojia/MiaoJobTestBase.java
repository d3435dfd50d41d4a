package incloud.enn.cn.laikang.activities.miaojia;

import org.junit.Before;
import org.junit.BeforeClass;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jalvovio.core.lib.config.OpenAppConfig;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.MiaoTestBase;
import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.commonlib.utils.ConfigManager;
import incloud.enn.cn.laikang.activities.AppJobTestBase;
import incloud.enn.cn.laikang.activities.login.MiaoRegisterCallback;
import incloud.enn.cn.laikang.service.TestLogin;

/**
 * Device screens with the device SDK started as at launch and login: the server stand-in on the SDK's port, a new
 * user logged in and registered with the SDK (its token received), the device catalogue the test's own.
 */
public abstract class MiaoJobTestBase extends AppJobTestBase {
    private static int phones;
    protected LoginRespBean user;

    /** The SDK reads its host once per JVM. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = MiaoTestBase.onSdkPort();
    }

    @Before
    public void startSdk() throws Exception {
        server.store.remove("miao.devices");
        user = TestLogin.signIn(server, "1380013" + (8000 + phones++));
        MiaoApplication.init(app, ConfigManager.getConfig("miaoOpen_id"), ConfigManager.getConfig("miaoOpen_secret"), new MiaoInitCallback());
        MiaoApplication.getMiaoHealthManager().registerUserIdentity(uid(), new MiaoRegisterCallback());
        until("the SDK's token", () -> {
            Map<String, Object> sdkUser = server.<Map<String, Map<String, Object>>>table("miao.users").get(uid());
            return sdkUser != null && OpenAppConfig.getAccessToken() != null && OpenAppConfig.getAccessToken().equals(sdkUser.get("access_token"));
        });
    }

    protected String uid() {
        return String.valueOf(user.getId());
    }

    /** The user's latest value of each quota code the server received. */
    protected Map<String, String> readings() {
        Map<String, String> found = new HashMap<>();
        List<Map<String, Object>> all = server.table("phr.readings");
        synchronized (all) {
            for (Map<String, Object> r : all) if (uid().equals(r.get("uid"))) found.put((String) r.get("quotaCode"), (String) r.get("quotaValue"));
        }
        return found;
    }

    /** The device bound to the user on the device server, as a bind through the SDK leaves it. */
    protected void bound(String sn, String deviceNo) {
        Map<String, Object> bind = new HashMap<>();
        bind.put("user", uid());
        bind.put("device_sn", sn);
        bind.put("device_no", deviceNo);
        bind.put("create_time", System.currentTimeMillis());
        server.<Map<String, Map<String, Object>>>table("miao.binds").put(sn + "|" + deviceNo, bind);
    }
}
