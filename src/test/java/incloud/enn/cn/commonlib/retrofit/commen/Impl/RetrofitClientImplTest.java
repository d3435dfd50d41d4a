/*
 * Sends a real GET through RetrofitClientImpl to a local StubServer and checks which
 * ReturnInterface callback gets the answer. A 200 body is parsed into NameResData and reaches
 * onSuccess, with the saved login token sent as the UserToken header. A 400 reaches onFailure
 * carrying the body's message, and a 401 does the same while also posting a TokenInvalidEvent on
 * the default EventBus. Each test registers its route before calling callName, which idles the
 * main looper while it waits so that callbacks posted there can run.
 */
package incloud.enn.cn.commonlib.retrofit.commen.Impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import incloud.enn.cn.commonlib.BaseApplication;
import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData;
import incloud.enn.cn.commonlib.retrofit.bean.ReturnInterface;
import incloud.enn.cn.commonlib.retrofit.commen.RetrofitClient;
import incloud.enn.cn.commonlib.retrofit.event.TokenInvalidEvent;
import incloud.enn.cn.commonlib.utils.BaseConstans;
import retrofit2.Call;
import retrofit2.http.GET;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RetrofitClientImplTest {
    /**
     * Response bean with an added data field; the success test expects the body's data string to
     * land here.
     */
    public static class NameResData extends EnnResponseData {
        public String data;
    }

    interface NameApi {
        @GET("name")
        Call<NameResData> name();
    }

    private StubServer server;
    /**
     * Set by onEvent only while this test object is registered on EventBus; stays null otherwise.
     */
    private TokenInvalidEvent tokenInvalid;

    @Before
    public void setUp() throws Exception {
        // A new server per test; each test registers its own route before callName.
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
        // Runs after every test, though only the 401 test registers.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(TokenInvalidEvent event) {
        tokenInvalid = event;
    }

    /** Sends GET name through the client the way the app's models do; returns what reached the callback. */
    private Object callName() throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<>();
        // The base URL ends in /test/, so NameApi's relative path name resolves to /test/name, the
        // route the tests register.
        RetrofitClient client = new RetrofitClientImpl(server.base() + "/test/").setInterface(new ReturnInterface() {
            @Override public void onSuccess(EnnResponseData bean) { result.set(bean); }
            @Override public void onFailure(Throwable e) { result.set(e); }
            @Override public void onComplete() { }
            @Override public void onProgress(int p) { }
        }).Build();
        // getCallClass gives the Retrofit service for NameApi; request runs the call and reports
        // to the ReturnInterface set on the builder above.
        client.request(client.getCallClass(NameApi.class).name());
        // Waits up to 500 rounds of 20 ms, about 10 s, idling the main looper each round; result
        // then holds either the response bean or the Throwable.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no callback", result.get());
        return result.get();
    }

    @Test
    public void successAnswerReachesOnSuccessWithLoginToken() throws Exception {
        LoginRespBean login = new LoginRespBean();
        login.setUserToken("token-7");
        BaseApplication.saveAny(BaseConstans.INSTANCE.getLOGIN_INFO(), login, BaseConstans.INSTANCE.getSHARED_NORMAL());
        server.route("GET", "/test/name", request -> {
            Map<String, Object> body = new HashMap<>();
            body.put("code", 200);
            body.put("success", true);
            body.put("message", "ok");
            // Echoing the request's UserToken header lets the assertion prove the client sent the
            // token saved above.
            body.put("data", "hello " + request.header("UserToken"));
            return StubServer.Reply.ok(body);
        });
        NameResData answer = (NameResData) callName();
        assertEquals(200, answer.getCode());
        assertTrue(answer.getSuccess());
        assertEquals("hello token-7", answer.data);
    }

    @Test
    public void refusalReachesOnFailureWithServerMessage() throws Exception {
        // The 400 body has no success fields; the client is expected to turn it into a Throwable
        // whose message is the JSON message.
        server.route("GET", "/test/name", request -> StubServer.Reply.json(400, "{\"message\":\"phone not registered\"}"));
        Throwable error = (Throwable) callName();
        assertEquals("phone not registered", error.getMessage());
    }

    @Test
    public void unauthorizedPostsTokenInvalidEvent() throws Exception {
        // Registered only here, so onEvent records the TokenInvalidEvent that a 401 is expected to
        // post.
        EventBus.getDefault().register(this);
        server.route("GET", "/test/name", request -> StubServer.Reply.json(401, "{\"message\":\"token expired\"}"));
        Throwable error = (Throwable) callName();
        assertEquals("token expired", error.getMessage());
        assertNotNull(tokenInvalid);
    }
}
