/*
 * Turns request events from the event bus into HTTP calls and posts the matching response events
 * back on the default bus. The single instance is created lazily by getInstance and registered
 * through its base constructor, and afterEvent picks a handler by the request's runtime type; a
 * request type that matches no branch is ignored. Each handler builds a client for the "mainUrl"
 * or "phrUrl" config entry, attaches a callback, builds the client and issues one HealthApi call.
 * Each callback invocation posts one response event, and the error paths set isSuccess to false
 * with a message. init must supply a Context before any network failure, because failure messages
 * are read from resources.
 */
package incloud.enn.cn.laikang.service;

import android.content.Context;
import android.text.TextUtils;

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData;
import incloud.enn.cn.commonlib.retrofit.bean.ReturnInterface;
import incloud.enn.cn.commonlib.retrofit.commen.Impl.RetrofitClientImpl;
import incloud.enn.cn.commonlib.retrofit.commen.RetrofitClient;
import incloud.enn.cn.commonlib.utils.ConfigManager;
import incloud.enn.cn.commonlib.utils.LogUtil;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.service.model.AddReportRespEvent;
import incloud.enn.cn.laikang.service.model.GetPushListRespEvent;
import incloud.enn.cn.laikang.service.model.GetReportRespEvent;
import incloud.enn.cn.laikang.service.model.HealthActionRespEvent;
import incloud.enn.cn.laikang.service.model.HealthLabelRespEvent;
import incloud.enn.cn.laikang.service.model.SaveWeightInfoRespEvent;
import incloud.enn.cn.laikang.service.model.SearchActionRespEvent;
import incloud.enn.cn.laikang.service.model.BaseModel;
import incloud.enn.cn.laikang.service.request.ActionReqEvent;
import incloud.enn.cn.laikang.service.request.AddReportEvent;
import incloud.enn.cn.laikang.service.request.GetPushListReqEvent;
import incloud.enn.cn.laikang.service.request.GetReportReqEvent;
import incloud.enn.cn.laikang.service.request.LabelReqEvent;
import incloud.enn.cn.laikang.service.request.SearchActionReqEvent;
import incloud.enn.cn.laikang.service.request.WeightInfoReqEvent;
import incloud.enn.cn.laikang.service.request.api.HealthApi;
import incloud.enn.cn.laikang.service.response.AddReportResponse;
import incloud.enn.cn.laikang.service.response.GetReportResponse;
import incloud.enn.cn.laikang.service.response.HealthActionResponse;
import incloud.enn.cn.laikang.service.response.HealthLabelResponse;
import incloud.enn.cn.laikang.service.response.PushHistoryResponse;
import incloud.enn.cn.laikang.util.Constants;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HealthService extends BaseService {

    /**
     * Lazily created shared instance; because the base constructor registers it on the bus, the
     * first getInstance call is what starts event handling for it.
     */
    private static HealthService instance;
    /**
     * Read only in the onFailure callbacks to load the network-error text, so init must run first;
     * otherwise the getString call on a null context throws NullPointerException.
     */
    private Context mContext;

    /**
     * The null check runs outside any lock, and only the createInstance factory is synchronized.
     */
    public static HealthService getInstance() {

        if (instance == null) {
            instance = createInstance();
        }

        return instance;
    }

    /**
     * Stores the context that failure callbacks use for resource strings; call it after
     * getInstance and before any request can fail.
     */
    public void init(Context context) {
        this.mContext = context;
    }

    private static synchronized HealthService createInstance() {
        return new HealthService();
    }

    /**
     * Branches are tested in order with instanceof, so the first matching request class decides
     * the handler; any other BaseModel event falls through with no effect.
     */
    @Override
    public void afterEvent(BaseModel event) {

        if (event instanceof LabelReqEvent) {
            getHealthLabel((LabelReqEvent) event);
        } else if (event instanceof ActionReqEvent) {
            getHealthAction((ActionReqEvent) event);
        } else if (event instanceof AddReportEvent) {
            addReport((AddReportEvent) event);
        } else if (event instanceof WeightInfoReqEvent) {
            saveWeightInfo((WeightInfoReqEvent) event);
        } else if (event instanceof SearchActionReqEvent) {
            searchAction((SearchActionReqEvent) event);
        } else if (event instanceof GetReportReqEvent) {
            getLastReport((GetReportReqEvent) event);
        } else if (event instanceof GetPushListReqEvent) {
            getPushInfoDetailList((GetPushListReqEvent) event);
        }

    }

    /**
     * Reassigned at the start of every request method, so it refers to the client of the most
     * recently started request.
     */
    private RetrofitClient client;

    /**
     * Fetches health labels for the request's pager from the mainUrl service.
     */
    private void getHealthLabel(final LabelReqEvent reqEvent) {
        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData response) {
                // A response counts as successful only when its code equals
                // Constants.RESPONSE_CODE_SUCCESS; any other code takes the error branch even
                // though the HTTP call itself completed.
                if (response.getCode() == Constants.RESPONSE_CODE_SUCCESS) {
                    // The cast relies on getHealthLabels producing a HealthLabelResponse, and the
                    // label data is passed through without a null check.
                    HealthLabelResponse healthLabelResponse = (HealthLabelResponse) response;
                    EventBus.getDefault().post(new HealthLabelRespEvent(healthLabelResponse.getData()));
                } else {
                    // On this and every other error path an empty list is passed instead of null.
                    HealthLabelRespEvent event = new HealthLabelRespEvent(new ArrayList<>());
                    event.isSuccess = false;
                    // The server text is used when it is non-empty; a null or empty message falls
                    // back to the fixed text, so this path never posts an empty message.
                    event.message = TextUtils.isEmpty(response.getMessage()) ? "系统错误" : response.getMessage();
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                HealthLabelRespEvent event = new HealthLabelRespEvent(new ArrayList<>());
                event.isSuccess = false;
                // Network failures ignore the Throwable and report the localized
                // network_error_message string, which is where mContext from init is needed.
                event.message = mContext.getString(R.string.network_error_message);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onProgress(int progress) {

            }
        }).Build();
        // Build must come before getCallClass and request: the API proxy comes from the built
        // client, and the outcome of request is reported through the callback set above.
        HealthApi mainService = client.getCallClass(HealthApi.class);
        client.request(mainService.getHealthLabels(reqEvent.getPager()));
    }

    /**
     * Pulls health activities for a status and time from the mainUrl service.
     */
    private void getHealthAction(final ActionReqEvent reqEvent) {
        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData response) {

                if (response.getCode() == Constants.RESPONSE_CODE_SUCCESS) {
                    HealthActionResponse healthActionResponse = (HealthActionResponse) response;
                    // The request's activity status and load-more flag are echoed into the
                    // response on success and on both error paths, so subscribers can tell which
                    // list and paging mode a result belongs to.
                    EventBus.getDefault().post(new HealthActionRespEvent(healthActionResponse.getData(), reqEvent.getActivityStatus(), reqEvent.isLoadMore()));
                } else {
                    HealthActionRespEvent event = new HealthActionRespEvent(new ArrayList<>(), reqEvent.getActivityStatus(), reqEvent.isLoadMore());
                    event.isSuccess = false;
                    event.message = TextUtils.isEmpty(response.getMessage()) ? "系统错误" : response.getMessage();
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(Throwable error) {

                HealthActionRespEvent event = new HealthActionRespEvent(new ArrayList<>(), reqEvent.getActivityStatus(), reqEvent.isLoadMore());
                event.isSuccess = false;
                event.message = mContext.getString(R.string.network_error_message);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onProgress(int progress) {

            }
        }).Build();
        HealthApi mainService = client.getCallClass(HealthApi.class);
        client.request(mainService.pullHealthActivities(reqEvent.getActivityStatus(), reqEvent.getTime()));
    }

    /**
     * Uploads a questionnaire report to the phrUrl service.
     */
    private void addReport(final AddReportEvent reqEvent) {

        client = new RetrofitClientImpl(ConfigManager.getConfig("phrUrl"));
        // Logs the evaluation result at error level before sending; reqEvent.data and its
        // getData() must be non-null here, or this line throws before any request is made.
        LogUtil.e(reqEvent.data.getData().evaluateResult);

        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData response) {

                // The phrUrl service is judged by getSuccess rather than by a result code; the
                // parsed AddReportResponse is not read, so subscribers only receive an empty event
                // that signals completion.
                if (response.getSuccess()) {
                    AddReportResponse addReportResponse = (AddReportResponse) response;
                    EventBus.getDefault().post(new AddReportRespEvent());
                } else {
                    AddReportRespEvent event = new AddReportRespEvent();
                    event.isSuccess = false;
                    event.message = TextUtils.isEmpty(response.getMessage()) ? "系统错误" : response.getMessage();
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                AddReportRespEvent event = new AddReportRespEvent();
                event.isSuccess = false;
                event.message = mContext.getString(R.string.network_error_message);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onProgress(int progress) {

            }
        }).Build();
        HealthApi mainService = client.getCallClass(HealthApi.class);
        // appKey, timestamp and sign are forwarded unchanged alongside the payload; this method
        // neither computes nor checks them.
        client.request(mainService.addQuestionnaireReport(reqEvent.appKey, reqEvent.timestamp, reqEvent.sign, reqEvent.data));
    }

    /**
     * Saves the user's body profile to the mainUrl service.
     */
    private void saveWeightInfo(final WeightInfoReqEvent reqEvent) {

        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData response) {

                // Nothing is read from a successful save; the empty SaveWeightInfoRespEvent only
                // signals success.
                if (response.getCode() == Constants.RESPONSE_CODE_SUCCESS) {
                    EventBus.getDefault().post(new SaveWeightInfoRespEvent());
                } else {
                    SaveWeightInfoRespEvent event = new SaveWeightInfoRespEvent();
                    event.isSuccess = false;
                    event.message = TextUtils.isEmpty(response.getMessage()) ? "系统错误" : response.getMessage();
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(Throwable error) {

                SaveWeightInfoRespEvent event = new SaveWeightInfoRespEvent();
                event.isSuccess = false;
                event.message = mContext.getString(R.string.network_error_message);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onProgress(int progress) {

            }
        }).Build();
        HealthApi mainService = client.getCallClass(HealthApi.class);
        // The six profile values are passed positionally in this fixed order, so they must line up
        // with the parameter order of saveWeightInfo in HealthApi.
        client.request(mainService.saveWeightInfo(reqEvent.getGender(), reqEvent.getBirthday(), reqEvent.getHeight(), reqEvent.getWeight(),
                reqEvent.getTarget(), reqEvent.getBmi()));
    }

    /**
     * Searches health activities by free text on the mainUrl service.
     */
    private void searchAction(final SearchActionReqEvent reqEvent) {

        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData response) {

                if (response.getCode() == Constants.RESPONSE_CODE_SUCCESS) {
                    HealthActionResponse healthActionResponse = (HealthActionResponse) response;
                    // A null data list is replaced with an empty one, so a successful search with
                    // no matches posts an empty list rather than null.
                    if (healthActionResponse.getData() != null) {
                        EventBus.getDefault().post(new SearchActionRespEvent(healthActionResponse.getData()));
                    } else {
                        EventBus.getDefault().post(new SearchActionRespEvent(new ArrayList<>()));
                    }
                } else {
                    SearchActionRespEvent event = new SearchActionRespEvent(new ArrayList<>());
                    event.isSuccess = false;
                    event.message = TextUtils.isEmpty(response.getMessage()) ? "系统错误" : response.getMessage();
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(Throwable error) {

                SearchActionRespEvent event = new SearchActionRespEvent(new ArrayList<>());
                event.isSuccess = false;
                event.message = mContext.getString(R.string.network_error_message);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onProgress(int progress) {

            }
        }).Build();
        HealthApi mainService = client.getCallClass(HealthApi.class);
        // The search text is forwarded as is; an empty string is not filtered out here.
        client.request(mainService.searchHealthActivities(reqEvent.getContent()));
    }

    /**
     * Loads the last questionnaire report from the phrUrl service, which is judged by getSuccess
     * like addReport.
     */
    private void getLastReport(final GetReportReqEvent reqEvent) {

        client = new RetrofitClientImpl(ConfigManager.getConfig("phrUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData response) {

                if (response.getSuccess()) {
                    GetReportResponse getReportResponse = (GetReportResponse) response;
                    // Null report data becomes an empty list, so the success event never carries
                    // null.
                    if (getReportResponse.getData() == null) {
                        EventBus.getDefault().post(new GetReportRespEvent(new ArrayList<>()));
                    } else {
                        EventBus.getDefault().post(new GetReportRespEvent(getReportResponse.getData()));
                    }
                } else {
                    GetReportRespEvent event = new GetReportRespEvent((new ArrayList<>()));
                    event.isSuccess = false;
                    event.message = TextUtils.isEmpty(response.getMessage()) ? "系统错误" : response.getMessage();
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                GetReportRespEvent event = new GetReportRespEvent((new ArrayList<>()));
                event.isSuccess = false;
                event.message = mContext.getString(R.string.network_error_message);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onProgress(int progress) {

            }
        }).Build();
        HealthApi mainService = client.getCallClass(HealthApi.class);
        // The signing fields and data come from the request event as given and are sent without
        // changes.
        client.request(mainService.getLastQuestionnaireReport(reqEvent.getAppKey(),
                reqEvent.getTimestamp(), reqEvent.getSign(), reqEvent.getData()));
    }

    /**
     * Loads push-message history starting from a given detail id on the mainUrl service.
     */
    private void getPushInfoDetailList(final GetPushListReqEvent reqEvent) {

        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData response) {

                // The event is created before the result is checked so that the request's source
                // tag is copied once for both the success and the error branch; onFailure builds
                // its own event with the same tag.
                GetPushListRespEvent event = new GetPushListRespEvent();
                event.setReqSource(reqEvent.getReqSource());
                if (response.getCode() == Constants.RESPONSE_CODE_SUCCESS) {
                    PushHistoryResponse messageListResponse = (PushHistoryResponse) response;
                    // Null data becomes an empty list; otherwise the server's list is passed
                    // through.
                    event.setData(messageListResponse.getData() != null ? messageListResponse.getData() : new ArrayList<>());
                    EventBus.getDefault().post(event);
                } else {
                    event.isSuccess = false;
                    event.message = TextUtils.isEmpty(response.getMessage()) ? "系统错误" : response.getMessage();
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(Throwable error) {

                GetPushListRespEvent event = new GetPushListRespEvent();
                event.setReqSource(reqEvent.getReqSource());
                event.isSuccess = false;
                event.message = mContext.getString(R.string.network_error_message);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onProgress(int progress) {

            }
        }).Build();
        HealthApi mainService = client.getCallClass(HealthApi.class);
        // startDetailId and showNum are passed straight to getPushHistory without any range check
        // here.
        client.request(mainService.getPushHistory(reqEvent.getStartDetailId(), reqEvent.getShowNum()));
    }

}
