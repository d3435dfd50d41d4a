package incloud.enn.cn.commonlib.retrofit.bean;

/**
 * Outcome of one request made through a RetrofitClient, delivered on the main thread.
 */
public interface ReturnInterface {
    void onSuccess(EnnResponseData bean);

    void onFailure(Throwable e);

    void onComplete();

    void onProgress(int p);
}
