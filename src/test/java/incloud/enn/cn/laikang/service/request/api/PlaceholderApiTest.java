package incloud.enn.cn.laikang.service.request.api;

import org.junit.Test;

import retrofit2.Retrofit;

/** The placeholder endpoint: on the proxy Retrofit makes, postEmpty is the no-op its body says. */
public class PlaceholderApiTest {

    @Test
    public void postEmptyOnRetrofitsProxyDoesNothing() {
        PlaceholderApi api = new Retrofit.Builder().baseUrl("http://localhost/").build().create(PlaceholderApi.class);
        api.postEmpty();
    }
}
