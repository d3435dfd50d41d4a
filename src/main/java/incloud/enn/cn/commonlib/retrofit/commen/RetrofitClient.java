package incloud.enn.cn.commonlib.retrofit.commen;

import incloud.enn.cn.commonlib.retrofit.bean.ReturnInterface;
import retrofit2.Call;

/**
 * One server base: set the callback, build, make the API interface, then send its calls.
 */
public interface RetrofitClient {
    RetrofitClient setInterface(ReturnInterface returnInterface);

    RetrofitClient Build();

    <T> T getCallClass(Class<T> service);

    void request(Call<?> call);
}
