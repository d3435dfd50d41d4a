/*
 * Signs a phone number into the stub server's account endpoints over plain HTTP and saves the
 * result where the app keeps its login. signIn makes three posts in a fixed order: it asks for an
 * SMS code, registers with the code read straight from the server's sms table, then logs in with
 * the same password. The data object of the login reply becomes the LoginRespBean it saves and
 * returns.
 */
package incloud.enn.cn.laikang.service;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

import incloud.enn.cn.commonlib.BaseApplication;
import incloud.enn.cn.commonlib.bean.LoginRespBean;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

/** Registers a phone on the server stand-in's account endpoints, logs it in and keeps the login as the app does. */
public final class TestLogin {
    private TestLogin() {
    }

    public static LoginRespBean signIn(StubServer server, String phone) throws Exception {
        post(server, "sso/sendSmsVcode", "{\"cellphone\":\"" + phone + "\",\"type\":\"register\"}");
        // The code is looked up as phone plus "|register", the type the request above asked for,
        // so this read only works after that post.
        String code = server.<Map<String, String>>table("sms").get(phone + "|register");
        String password = "e14fcd72fc01736928c70c08a0328de5";
        post(server, "sso/register", "{\"mobileNo\":\"" + phone + "\",\"password\":\"" + password
                + "\",\"userNickName\":\"" + phone + "\",\"vCode\":\"" + code + "\"}");
        JsonObject login = post(server, "sso/appLogin", "{\"loginType\":1,\"mobileNo\":\"" + phone + "\",\"password\":\"" + password + "\"}");
        LoginRespBean user = new Gson().fromJson(login.get("data"), LoginRespBean.class);
        BaseApplication.saveAny("LOGIN_INFO", user, "normal");
        return user;
    }

    private static JsonObject post(StubServer server, String path, String json) throws Exception {
        Request request = new Request.Builder().url(server.base() + "/login/" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // Each post uses a new OkHttpClient and blocks until the reply arrives. The whole body is
        // parsed as one JSON object, and any error goes up to the calling test.
        String body = new OkHttpClient().newCall(request).execute().body().string();
        return new Gson().fromJson(body, JsonObject.class);
    }
}
