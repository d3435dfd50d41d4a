/*
 * Turns home-screen request models into HTTP calls and answers each one by posting a result event
 * on the default EventBus. afterEvent picks a handler by the model's runtime type. Each network
 * handler builds a fresh RetrofitClient for a configured base URL, attaches a ReturnInterface,
 * calls Build(), and then issues one ContentApi call. A success code posts the converted data,
 * while a non-success code or a transport failure posts the same event type with isSuccess false.
 * The APK download path uses DownloadController instead and reports progress both to a
 * notification and as ProgressHolder events.
 */
package incloud.enn.cn.laikang.service;

import android.content.Context;

import incloud.enn.cn.commonlib.BaseApplication;
import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData;
import incloud.enn.cn.commonlib.retrofit.bean.ReturnInterface;
import incloud.enn.cn.commonlib.retrofit.commen.Impl.RetrofitClientImpl;
import incloud.enn.cn.commonlib.retrofit.commen.RetrofitClient;
import incloud.enn.cn.commonlib.utils.ConfigManager;
import incloud.enn.cn.hybrid.util.ImageCacge;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.cms.bean.HealthInfo;
import incloud.enn.cn.laikang.activities.cms.request.HealthInfoReqEvent;
import incloud.enn.cn.laikang.activities.cms.response.HealthInfoEvent;
import incloud.enn.cn.laikang.activities.cms.response.HealthInfoResponseData;
import incloud.enn.cn.laikang.activities.health.info.model.CmsInfoBean;
import incloud.enn.cn.laikang.activities.home.model.ProgressHolder;
import incloud.enn.cn.laikang.fragment.home.response.QuestionBean;
import incloud.enn.cn.laikang.service.model.BannerRespEvent;
import incloud.enn.cn.laikang.service.model.BaseModel;
import incloud.enn.cn.laikang.service.model.QuestionRespEvent;
import incloud.enn.cn.laikang.service.model.TipsRespEvent;
import incloud.enn.cn.laikang.service.request.AdvertReqEvent;
import incloud.enn.cn.laikang.service.request.BannerReqEvent;
import incloud.enn.cn.laikang.service.request.DownloadApkReqEvent;
import incloud.enn.cn.laikang.service.request.QuestionReqEvent;
import incloud.enn.cn.laikang.service.request.SharedReqEvent;
import incloud.enn.cn.laikang.service.request.TipsReqEvent;
import incloud.enn.cn.laikang.service.request.api.ContentApi;
import incloud.enn.cn.laikang.service.response.BannerResponse;
import incloud.enn.cn.laikang.service.response.HealthListCmsResponse;
import incloud.enn.cn.laikang.service.response.LottShareReqEvent;
import incloud.enn.cn.laikang.service.response.QuestionResponse;
import incloud.enn.cn.laikang.service.response.TipResponse;
import incloud.enn.cn.laikang.util.Constants;
import incloud.enn.cn.laikang.util.DownLoadNotificationUtil;

import cn.download.DownloadController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class HomeService extends BaseService {

    /**
     * Created lazily by getInstance and reused for every later call.
     */
    private static HomeService instance;
    /**
     * Set only by init, and read by the failure callbacks to look up the network error text, so
     * init must run before any request can fail.
     */
    private Context mContext;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static HomeService getInstance() {
        if (HomeService.instance == null) {
            HomeService.instance = HomeService.createInstance();
        }
        return HomeService.instance;
    }

    /**
     * Stores the context whose strings the failure callbacks use, so call this before dispatching
     * requests.
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * Reassigned by every request method, so it refers to the most recently started request. The
     * callbacks never read this field, so replacing it does not reroute responses of earlier
     * requests.
     */
    private RetrofitClient client;

    private synchronized static HomeService createInstance() {
        return new HomeService();
    }

    /**
     * Checks the runtime type in the order written, and a model matching none of the branches is
     * ignored. Questionnaire requests go to the V2 list handler, and download requests pass on
     * only their URL.
     */
    @Override
    public void afterEvent(BaseModel model) {
        if (model instanceof QuestionReqEvent) {
            getQuestionListV2((QuestionReqEvent) model);
        } else if (model instanceof BannerReqEvent) {
            getBannerList((BannerReqEvent) model);
        } else if (model instanceof TipsReqEvent) {
            getTips((TipsReqEvent) model);
        } else if (model instanceof AdvertReqEvent) {
            getAdvert((AdvertReqEvent) model);
        } else if (model instanceof DownloadApkReqEvent) {
            downloadApk(((DownloadApkReqEvent) model).getUrl());
        } else if (model instanceof SharedReqEvent) {
            shared((SharedReqEvent) model);
        } else if (model instanceof LottShareReqEvent) {
            lottShared((LottShareReqEvent) model);
        } else if (model instanceof HealthInfoReqEvent) {//健康信息
            getHealthInfo((HealthInfoReqEvent) model);
        }
    }

    //问卷列表
    private void getQuestionList(QuestionReqEvent questionReqEvent) {
        // Unlike the V2 handler, this posts the server's question list as delivered, with no
        // mapping. afterEvent routes question requests to V2 instead.
        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFailure(Throwable e) {
                QuestionRespEvent questionRespEvent = new QuestionRespEvent(null);
                questionRespEvent.isSuccess = false;
                questionRespEvent.message = mContext.getString(R.string.network_error_message);
                EventBus.getDefault().post(questionRespEvent);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(EnnResponseData data) {
                if (data.getCode() == Constants.RESPONSE_CODE_SUCCESS) {
                    // The cast assumes the success reply for getQuestionList is a
                    // QuestionResponse, and any other type throws ClassCastException here.
                    QuestionResponse QuestionResponse = (QuestionResponse) data;

                    EventBus.getDefault().post(new QuestionRespEvent(QuestionResponse.getData()));
                } else {
                    QuestionRespEvent questionRespEvent = new QuestionRespEvent(null);
                    questionRespEvent.isSuccess = false;
                    questionRespEvent.message = data.getMessage();
                    EventBus.getDefault().post(questionRespEvent);
                }
            }
        }).Build();
        ContentApi contentApi = client.getCallClass(ContentApi.class);
        client.request(contentApi.getQuestionList(questionReqEvent.getPage()));
    }

    //问卷列表
    private void getQuestionListV2(QuestionReqEvent questionReqEvent) {
        // Callbacks are set and Build() is called before getCallClass and request, the same order
        // every request method here follows.
        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFailure(Throwable e) {
                QuestionRespEvent questionRespEvent = new QuestionRespEvent(null);
                questionRespEvent.isSuccess = false;
                questionRespEvent.message = mContext.getString(R.string.network_error_message);
                EventBus.getDefault().post(questionRespEvent);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(EnnResponseData data) {
                if (data.getCode() == Constants.RESPONSE_CODE_SUCCESS) {
                    HealthListCmsResponse healthListResp = (HealthListCmsResponse) data;

                    // Starts empty, so a reply without data or without an info list still posts an
                    // event holding an empty list rather than null.
                    List<QuestionBean> list = new ArrayList<>();
                    if (healthListResp.getData() != null && healthListResp.getData().getInfoList() != null) {
                        for (CmsInfoBean bean : healthListResp.getData().getInfoList()) {
                            // Entries lacking infoDetail are dropped, so the posted list can be
                            // shorter than the page: ten entries with three null details yield
                            // seven beans. Each bean takes the id as a string, plus source, title,
                            // source URL and small image from the detail, with the other fields
                            // fixed to empty strings, false and 2.
                            if (bean.getInfoDetail() != null) {
                                list.add(new QuestionBean(bean.getId().toString(), bean.getInfoDetail().getSource(), bean.getInfoDetail().getTitle(), bean.getInfoDetail().getSourceUrl(), "", "", "", false, 2, bean.getInfoDetail().getSmallImage()));
                            }
                        }
                    }

                    EventBus.getDefault().post(new QuestionRespEvent(list));
                } else {
                    QuestionRespEvent questionRespEvent = new QuestionRespEvent(null);
                    questionRespEvent.isSuccess = false;
                    questionRespEvent.message = data.getMessage();
                    EventBus.getDefault().post(questionRespEvent);
                }
            }
        }).Build();
        ContentApi contentApi = client.getCallClass(ContentApi.class);
        // Requests the given page with a fixed page size of 10.
        client.request(contentApi.getQuestionListV2(questionReqEvent.getPage(), 10));
    }

    //Banner
    private void getBannerList(BannerReqEvent bannerEvent) {
        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));

        client.setInterface(new ReturnInterface() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFailure(Throwable e) {
                // The request's flag is echoed in every outcome, failures included, so a
                // subscriber can match the event to the banner request that caused it.
                BannerRespEvent bannerRespEvent = new BannerRespEvent(null, bannerEvent.getFlag());
                bannerRespEvent.isSuccess = false;
                bannerRespEvent.message = mContext.getString(R.string.network_error_message);
                EventBus.getDefault().post(bannerRespEvent);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(EnnResponseData data) {
                if (data.getCode() == Constants.RESPONSE_CODE_SUCCESS) {
                    BannerResponse bannerResponse = (BannerResponse) data;
                    EventBus.getDefault().post(new BannerRespEvent(bannerResponse.getData(), bannerEvent.getFlag()));
                } else {
                    BannerRespEvent bannerRespEvent = new BannerRespEvent(null, bannerEvent.getFlag());
                    bannerRespEvent.isSuccess = false;
                    bannerRespEvent.message = data.getMessage();
                    EventBus.getDefault().post(bannerRespEvent);
                }
            }
        }).Build();
        ContentApi contentApi = client.getCallClass(ContentApi.class);
        // The flag is also sent to the server alongside the type.
        client.request(contentApi.getRollingInfos(bannerEvent.getType(), bannerEvent.getFlag()));
    }

    //广告
    private void getAdvert(AdvertReqEvent advertEvent) {
        // Reuses BannerRespEvent and BannerResponse, so subscribers receive adverts as banner
        // events, told apart only by the advert request's flag.
        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));

        client.setInterface(new ReturnInterface() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFailure(Throwable e) {
                BannerRespEvent bannerRespEvent = new BannerRespEvent(null, advertEvent.getFlag());
                bannerRespEvent.isSuccess = false;
                bannerRespEvent.message = mContext.getString(R.string.network_error_message);
                EventBus.getDefault().post(bannerRespEvent);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(EnnResponseData data) {
                if (data.getCode() == Constants.RESPONSE_CODE_SUCCESS) {
                    BannerResponse bannerResponse = (BannerResponse) data;
                    EventBus.getDefault().post(new BannerRespEvent(bannerResponse.getData(), advertEvent.getFlag()));
                } else {
                    BannerRespEvent bannerRespEvent = new BannerRespEvent(null, advertEvent.getFlag());
                    bannerRespEvent.isSuccess = false;
                    bannerRespEvent.message = data.getMessage();
                    EventBus.getDefault().post(bannerRespEvent);
                }
            }
        }).Build();
        ContentApi contentApi = client.getCallClass(ContentApi.class);
        // getBanners takes no parameters, so the advert flag appears only in the posted events.
        client.request(contentApi.getBanners());
    }

    private void getTips(TipsReqEvent bannerEvent) {

        // Uses the tipUrl base address rather than mainUrl.
        client = new RetrofitClientImpl(ConfigManager.getConfig("tipUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFailure(Throwable e) {
                // On failure both status and msg are null, and the error text goes in message
                // instead.
                TipsRespEvent bannerRespEvent = new TipsRespEvent(null, null);
                bannerRespEvent.isSuccess = false;
                bannerRespEvent.message = mContext.getString(R.string.network_error_message);
                EventBus.getDefault().post(bannerRespEvent);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(EnnResponseData data) {
                if (data.getCode() == Constants.RESPONSE_CODE_SUCCESS) {
                    TipResponse tipResponse = (TipResponse) data;
                    // Carries the reply's status and msg, while the event's message comes
                    // separately from getMessage. isSuccess is left as the constructor sets it.
                    TipsRespEvent respEvent = new TipsRespEvent(tipResponse.getStatus(), tipResponse.getMsg());
                    respEvent.message = tipResponse.getMessage();
                    EventBus.getDefault().post(respEvent);
                } else {
                    TipsRespEvent bannerRespEvent = new TipsRespEvent(null, null);
                    bannerRespEvent.isSuccess = false;
                    bannerRespEvent.message = data.getMessage();
                    EventBus.getDefault().post(bannerRespEvent);
                }
            }
        }).Build();

        ContentApi contentApi = client.getCallClass(ContentApi.class);
        // Sends the request's data as the tip submission; the reply is reported through the
        // callbacks above.
        client.request(contentApi.submitTips(bannerEvent.getData()));
    }

    private void downloadApk(String url) {
        // The notification is initialised before the download starts, and the listener callbacks
        // then update it.
        final DownLoadNotificationUtil notification = new DownLoadNotificationUtil(BaseApplication.getContext());
        notification.initNotification();

        DownloadController instance = DownloadController.instance;
        // Prefixing the current time in milliseconds gives each download its own file name, for
        // example 1234LKApp.apk for a time of 1234, so a repeated download does not reuse an
        // earlier name.
        String fileName = System.currentTimeMillis() + "LKApp.apk";
        String filePath = ImageCacge.getDefaultFilePath(BaseApplication.getContext());
        instance.start(new File(filePath, fileName), url, new DownloadController.DownloadListener() {
            @Override
            public void onFailed() {
                notification.onFail();
                // -1 marks failure in ProgressHolder, letting subscribers tell a failed download
                // from a progress update.
                EventBus.getDefault().post(new ProgressHolder(-1));
            }

            @Override
            public void onProgress(int progress) {
                notification.onProgress(progress);
                EventBus.getDefault().post(new ProgressHolder(progress));
            }

            @Override
            public void onTotalSize(int totalSize) {
            }

            // Completion and pause update only the notification. No event is posted for them, so
            // subscribers see only progress values and -1.
            @Override
            public void onFinished(@NotNull File file) {
                notification.downloadSuccess(file);
            }

            @Override
            public void onPaused() {
                notification.onDownloadPause();
            }
        });
        // Called after start has been given the target file, the URL and the listener.
        instance.restartDownload();

    }

    //分享
    private void shared(SharedReqEvent event) {
        // Every callback below is empty, so neither the result of the share call nor any failure
        // is reported back to callers.
        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFailure(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(EnnResponseData data) {

            }
        }).Build();
        ContentApi contentApi = client.getCallClass(ContentApi.class);
        // Sends the content type, target id and channel taken from the request model.
        client.request(contentApi.shareContent(event.getType(), event.getTargetId(), event.getChannel()));
    }

    //抽奖游戏完成分享
    private void lottShared(LottShareReqEvent event) {
        // Like shared, this reports nothing back, and only the way value from the request is sent.
        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFailure(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(EnnResponseData data) {

            }
        }).Build();
        ContentApi contentApi = client.getCallClass(ContentApi.class);
        client.request(contentApi.shareLottery(event.getWay()));
    }

    //获取健康信息
    private void getHealthInfo(HealthInfoReqEvent event) {
        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFailure(Throwable e) {
                // Failures post an empty HealthInfo with isSuccess false and, unlike the other
                // handlers, set no message.
                HealthInfoEvent healthInfoEvent = new HealthInfoEvent(new HealthInfo());
                healthInfoEvent.isSuccess = false;
                EventBus.getDefault().post(healthInfoEvent);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(EnnResponseData data) {
                // Starts in the failure state and sets isSuccess only on the success code, so a
                // non-success reply posts the same shape as a transport failure.
                HealthInfoEvent healthInfoEvent = new HealthInfoEvent(new HealthInfo());
                healthInfoEvent.isSuccess = false;
                // The cast happens before the code check, so it applies to error replies too.
                HealthInfoResponseData responseData = (HealthInfoResponseData) data;
                if (responseData.getCode() == Constants.RESPONSE_CODE_SUCCESS) {
                    healthInfoEvent.isSuccess = true;
                    // Replaces the placeholder HealthInfo with the server's data.
                    healthInfoEvent.setHealthInfo(responseData.getData());
                }

                EventBus.getDefault().post(healthInfoEvent);
            }
        }).Build();
        ContentApi contentApi = client.getCallClass(ContentApi.class);
        // The id from the request model selects which health record is fetched.
        client.request(contentApi.getHealthInfo(event.getId()));
    }
}
