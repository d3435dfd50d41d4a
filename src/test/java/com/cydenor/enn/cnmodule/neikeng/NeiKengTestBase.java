package com.cydenor.enn.cnmodule.neikeng;



import org.junit.Before;


import incloud.enn.cn.commonlib.BaseApplication;
import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.commonlib.utils.BaseConstans;
import incloud.enn.cn.laikang.service.ServiceTestBase;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The server stand-in of ServiceTestBase; no one logged in at the start of a test. */
public abstract class NeiKengTestBase extends ServiceTestBase {
    @Before
    public void logOut() {
        BaseApplication.cleanValue(BaseConstans.INSTANCE.getLOGIN_INFO(), BaseConstans.INSTANCE.getSHARED_NORMAL());
    }

    /** Keeps a login of the user with the org code, as the login screen does. */
    protected static LoginRespBean logIn(int id, String orgCode) {
        LoginRespBean user = new LoginRespBean();
        user.setId(id);
        user.setUserToken("token-" + id);
        user.setOrgCode(orgCode);
        BaseApplication.saveAny(BaseConstans.INSTANCE.getLOGIN_INFO(), user, BaseConstans.INSTANCE.getSHARED_NORMAL());
        return user;
    }

    /** Files the user's real name and ID number with institution 100002 on the server. */
    protected static void file(int id, String idcardNo) throws Exception {
        String json = "{\"id\":" + id + ",\"userRealName\":\"张三\",\"idcardNo\":\"" + idcardNo + "\",\"orgCode\":\"100002\",\"appCode\":\"9000002\"}";
        new OkHttpClient().newCall(new Request.Builder().url(server.base() + "/main/neikeng/perfectInfo/submit")
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().close();
    }

    /** A server base no one answers. */
    protected static void noNetwork(String key) {
        System.setProperty(key, "http://127.0.0.1:1/");
    }
}
