/*
 * Turns account request events into HTTP calls against the login backend and reports each outcome
 * as a response event on the default EventBus. afterEvent picks one private method per request
 * type. Each of those methods builds a new RetrofitClientImpl from a configured base URL, attaches
 * a ReturnInterface callback and then sends one AccountApi call. Each callback maps three outcomes
 * to a response event with isSuccess and message filled in: success, a failure reported by the
 * server, or a network failure. Password login and some third-party logins go on to findRoles,
 * which stores the login bean under "LOGIN_INFO" before it asks for roles. findRoles clears that
 * stored value again when it rejects the user or the role query fails.
 */
package incloud.enn.cn.laikang.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import incloud.enn.cn.commonlib.BaseApplication;
import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData;
import incloud.enn.cn.commonlib.retrofit.bean.ReturnInterface;
import incloud.enn.cn.commonlib.retrofit.commen.Impl.RetrofitClientImpl;
import incloud.enn.cn.commonlib.retrofit.commen.RetrofitClient;
import incloud.enn.cn.commonlib.utils.ConfigManager;
import incloud.enn.cn.commonlib.utils.LogUtil;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.forget.request.ForgetRequestDate;
import incloud.enn.cn.laikang.activities.forget.request.ResetRequestDate;
import incloud.enn.cn.laikang.activities.login.request.LoginOutRequestDate;
import incloud.enn.cn.laikang.activities.login.request.LoginRequestDate;
import incloud.enn.cn.laikang.activities.login.request.SignLoginRequsetDate;
import incloud.enn.cn.laikang.activities.login.request.VcodeRequest;
import incloud.enn.cn.laikang.activities.login.response.SignLoginRespEvent;
import incloud.enn.cn.laikang.activities.mine.info.event.MineInfoEvents;
import incloud.enn.cn.laikang.activities.register.request.RegisterRequestDate;
import incloud.enn.cn.laikang.service.model.BaseModel;
import incloud.enn.cn.laikang.service.model.CheckAppRespEvent;
import incloud.enn.cn.laikang.service.model.FindPswRespEvent;
import incloud.enn.cn.laikang.service.model.FindUserRespEvent;
import incloud.enn.cn.laikang.service.model.GetCodeRespEvent;
import incloud.enn.cn.laikang.service.model.LoginOutRespEvent;
import incloud.enn.cn.laikang.service.model.LoginRespEvent;
import incloud.enn.cn.laikang.service.model.RegisterLoginRespEvent;
import incloud.enn.cn.laikang.service.model.RegisterRespEvent;
import incloud.enn.cn.laikang.service.model.ResetPswRespEvent;
import incloud.enn.cn.laikang.service.request.CheckAppReqEvent;
import incloud.enn.cn.laikang.service.request.FindPswReqEvent;
import incloud.enn.cn.laikang.service.request.FindRoleReq;
import incloud.enn.cn.laikang.service.request.FindUserReqEvent;
import incloud.enn.cn.laikang.service.request.GetCodeReqEvent;
import incloud.enn.cn.laikang.service.request.LoginOutReqEvent;
import incloud.enn.cn.laikang.service.request.LoginReqEvent;
import incloud.enn.cn.laikang.service.request.RegisterLoginReqEvent;
import incloud.enn.cn.laikang.service.request.RegisterReqEvent;
import incloud.enn.cn.laikang.service.request.ResetPswReqEvent;
import incloud.enn.cn.laikang.service.request.SignLoginReqEvent;
import incloud.enn.cn.laikang.service.request.api.AccountApi;
import incloud.enn.cn.laikang.service.response.CheckVersionResponse;
import incloud.enn.cn.laikang.service.response.FindRoleResp;
import incloud.enn.cn.laikang.service.response.FindUserResponse;
import incloud.enn.cn.laikang.service.response.ForgetResponse;
import incloud.enn.cn.laikang.service.response.LoginResponse;
import incloud.enn.cn.laikang.service.response.RegisterResponse;
import incloud.enn.cn.laikang.service.response.ResetResponse;
import incloud.enn.cn.laikang.service.response.VcodeResponse;
import incloud.enn.cn.laikang.util.Constants;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoginService extends BaseService {


    /**
     * Set only by init and read only in the onFailure callbacks to resolve the network error
     * string, so init must have run with a non-null Context before any request can fail.
     */
    private Context mContext;
    /**
     * Holds only the most recently built client, because every operation replaces it. None of the
     * callbacks read this field; each one works only from its own arguments and captured values.
     */
    private RetrofitClient client;
    /**
     * Created lazily by getInstance. It has no Context until init is called on it.
     */
    private static LoginService instance;

    /**
     * 获取单例
     */
    public static LoginService getInstance() {

        // The first call builds the instance and later calls return that same object. Construction
        // does not call init, so callers still need to supply the Context separately.
        if (instance == null) {
            instance = createInstance();
        }
        return instance;

    }

    /**
     * 初始化
     */
    public void init(Context mContext) {
        // Stores the Context as given; nothing else is read from it apart from the string resource
        // used in failure callbacks.
        this.mContext = mContext;
    }
    /**
     * Synchronized on the LoginService class. It always returns a new object and does not check
     * the instance field itself.
     */
    private static synchronized LoginService createInstance() {
        return new LoginService(  );
    }


    /**
     * Dispatches by the runtime type of the request through a chain of instanceof tests. A request
     * that matches none of them is ignored and nothing is posted. Every branch only starts an
     * asynchronous call, so results arrive later as EventBus events rather than through a return
     * value.
     */
    @Override
    public void afterEvent(BaseModel request) {
        if (request instanceof LoginReqEvent) {
            doLogin((LoginReqEvent) request);
        } else if (request instanceof LoginOutReqEvent) {
            loginOut((LoginOutReqEvent) request);
        } else if (request instanceof GetCodeReqEvent) {
            getCode((GetCodeReqEvent) request);
        } else if (request instanceof RegisterReqEvent) {
            register((RegisterReqEvent) request);
        } else if (request instanceof FindPswReqEvent) {
            findPsw((FindPswReqEvent) request);
        } else if (request instanceof ResetPswReqEvent) {
            resetPsw((ResetPswReqEvent) request);
        } else if (request instanceof CheckAppReqEvent) {
            checkApp((CheckAppReqEvent) request);
        } else if (request instanceof RegisterLoginReqEvent) {
            RegisterLogin((RegisterLoginReqEvent) request);
        } else if (request instanceof FindUserReqEvent) {
            findUser((FindUserReqEvent) request);
        } else if(request instanceof SignLoginReqEvent){
            signLogin((SignLoginReqEvent) request);
        }
    }

    /**
     * Third-party login. The outcome is posted either as a SignLoginRespEvent or, when the flow
     * continues into findRoles, as a LoginRespEvent, so callers may need to subscribe to both
     * event types.
     */
    private void signLogin(final SignLoginReqEvent event) {
        client = new RetrofitClientImpl(ConfigManager.getConfig("LoginUrl"));

        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData data) {

                // Worked cases on a successful response with data. With checkVcodeFlag true, the
                // flow goes to findRoles. With the flag false and the bind flag "Yes", it also
                // goes to findRoles. With the flag false and the bind flag "No" or null, it posts
                // a SignLoginRespEvent carrying the data with isSuccess true.
                if (data.getSuccess()) {
                    // The cast relies on loginThirdApp yielding a LoginResponse; any other
                    // subclass here would throw ClassCastException inside the callback.
                    LoginResponse loginResponse = (LoginResponse) data;
                    if (loginResponse.getData() != null) {

                        if(event.getCheckVcodeFlag()){//校验了验证码

                            findRoles(loginResponse.getData());

                        }else{//未校验验证码

                            //第三方账号已绑定
                            if("Yes".equals(loginResponse.getData().getThirdAcountBindFlag())){

                                findRoles(loginResponse.getData());

                            }else{
                                // isSuccess is copied from the response and is always true on this
                                // path, because this branch is reached only after getSuccess()
                                // passed.
                                SignLoginRespEvent respEvent = new SignLoginRespEvent(loginResponse.getData());
                                respEvent.isSuccess = loginResponse.getSuccess();
                                respEvent.message = loginResponse.getMessage();
                                EventBus.getDefault().post(respEvent);

                            }

                        }

                    }else{
                        // The server reported success but sent no user data; that case is still
                        // reported as a failure, with a fixed message.
                        SignLoginRespEvent resp = new SignLoginRespEvent(null);
                        resp.isSuccess = false;
                        resp.message = "返回的用户信息是空!";
                        EventBus.getDefault().post(resp);
                    }
                } else{
                    // A failure reported by the server carries the server's own message through to
                    // subscribers.
                    SignLoginRespEvent response = new SignLoginRespEvent(null);
                    response.isSuccess = false;
                    response.message = data.getMessage();
                    EventBus.getDefault().post(response);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // Transport-level errors get the localized network error text; the Throwable
                // itself is not passed on.
                SignLoginRespEvent response = new SignLoginRespEvent(null);
                response.isSuccess = false;
                response.message = mContext.getString(R.string.network_error_message);
                EventBus.getDefault().post(response);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onProgress(int progress) {

            }
        }).Build();

        AccountApi api = client.getCallClass(AccountApi.class);

        // Arguments are passed by position: app id, verification flag, unionid and access token
        // taken from the event's bean, mobile number, type, then the verification code. getBean()
        // must therefore be non-null.
        SignLoginRequsetDate date = new SignLoginRequsetDate(event.getAppId(),event.getCheckVcodeFlag(),
                event.getBean().getUnionid(),event.getMobileNo(),event.getBean().getAccesstoken(),
                event.getType(),event.getVCode());

        // Sending the request is the last step, so the callback is already attached before any
        // response can arrive.
        client.request(api.loginThirdApp(date));

    }

    /**
     * Password or verification-code login. Even a successful response with data does not post
     * success directly; it goes through findRoles, so the success event waits for the role check.
     */
    private void doLogin(LoginReqEvent request) {
        client = new RetrofitClientImpl(ConfigManager.getConfig("LoginUrl"));

        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData data) {

                if (data.getSuccess()) {
                    LoginResponse response = (LoginResponse) data;
                    if (response.getData() != null) {

                        findRoles(response.getData());
                    }else{
                        LoginRespEvent resp = new LoginRespEvent(null);
                        resp.isSuccess = false;
                        resp.message = "返回的用户信息是空!";
                        EventBus.getDefault().post(resp);
                    }
                } else {
                    LoginRespEvent response = new LoginRespEvent(null);
                    response.isSuccess = false;
                    response.message = data.getMessage();
                    EventBus.getDefault().post(response);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                LoginRespEvent response = new LoginRespEvent(null);
                response.isSuccess = false;
                response.message = mContext.getString(R.string.network_error_message);
                EventBus.getDefault().post(response);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onProgress(int progress) {

            }
        }).Build();

        AccountApi api = client.getCallClass(AccountApi.class);
        // Only login type 2 sends true; every other type value, including unknown ones, sends
        // false.
        Boolean checkVcodeFlag = false;
        if (request.getLoginType() == 2) {
            checkVcodeFlag = true;
        }

        // The fifth argument is the captcha id, sent here as an empty string. RegisterLogin passes
        // the mobile number in that position instead.
        LoginRequestDate date = new LoginRequestDate(request.getLoginType(), request.getMobileNo(), request.getPassword(), request.getVCode(), "", checkVcodeFlag);

        client.request(api.appLogin(date));

    }

    /**
     * Finishes a login. It saves the bean, fetches the user's roles and rejects any account whose
     * role name contains "doctor" regardless of case. A null role list, an empty role list or null
     * role data all count as success. Success posts a LoginRespEvent with the bean and then a
     * MineInfoEvents.
     */
    private void findRoles(final LoginRespBean bean){

        client = new RetrofitClientImpl(ConfigManager.getConfig("LoginUrl"));

        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData data) {

                if (data.getSuccess()) {

                    FindRoleResp resp = (FindRoleResp)data;

                    if (resp.getData() != null) {
                        List<FindRoleResp.RoleBean> beanList = resp.getData().getRoleList();
                        if(beanList != null && beanList.size() > 0){
                            for(FindRoleResp.RoleBean roleBean : beanList){
                                // Example: the role names "" and "Doctor_Admin". The empty name is
                                // skipped by isEmpty, which also guards against a null name before
                                // toLowerCase. "doctor_admin" matches, so the user is rejected.
                                if(!TextUtils.isEmpty(roleBean.getName()) && roleBean.getName().toLowerCase().contains("doctor")){

                                    LoginRespEvent failEvent = new LoginRespEvent(null);
                                    failEvent.isSuccess = false;
                                    failEvent.message = "您是来康医生用户，请登录来康医生版!";
                                    EventBus.getDefault().post(failEvent);
                                    // Rejection removes the login info that was saved just before
                                    // the role request, so a rejected account is not left stored
                                    // as logged in.
                                    BaseApplication.cleanValue("LOGIN_INFO", "normal");
                                    // Returning at the first match means exactly one failure event
                                    // is posted and the success events below are skipped.
                                    return;

                                }
                            }
                        }

                        EventBus.getDefault().post(new LoginRespEvent(bean));
                        EventBus.getDefault().post(new MineInfoEvents());

                    }else{
                        // Missing role data is treated as having no restricting role, so the login
                        // succeeds with the same two events as the branch above.
                        EventBus.getDefault().post(new LoginRespEvent(bean));
                        EventBus.getDefault().post(new MineInfoEvents());
                    }

                } else {
                    LoginRespEvent response = new LoginRespEvent(null);
                    response.isSuccess = false;
                    response.message = data.getMessage();
                    EventBus.getDefault().post(response);
                    // When the role query fails, the saved login info is dropped too. The stored
                    // value survives only when the role check passes.
                    BaseApplication.cleanValue("LOGIN_INFO", "normal");
                }
            }

            @Override
            public void onFailure(Throwable e) {
                LoginRespEvent response = new LoginRespEvent(null);
                response.isSuccess = false;
                response.message = mContext.getString(R.string.network_error_message);
                EventBus.getDefault().post(response);
                BaseApplication.cleanValue("LOGIN_INFO", "normal");
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onProgress(int progress) {

            }
        }).Build();

        // The bean is written before the role request is sent. The clean-up calls in the failure
        // branches above therefore remove a value that this same call stored.
        BaseApplication.saveAny("LOGIN_INFO",bean,"normal");

        AccountApi api = client.getCallClass(AccountApi.class);

        // The user id is turned into a String by concatenating it with an empty string.
        client.request(api.getRolesByUserId(new FindRoleReq("" + bean.getId())));
    }

    /**
     * Login right after registration. It posts the data and then saves it under "LOGIN_INFO". It
     * skips both the role lookup and the empty-data check that doLogin goes through.
     */
    private void RegisterLogin(RegisterLoginReqEvent request) {
        client = new RetrofitClientImpl(ConfigManager.getConfig("LoginUrl"));

        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData data) {

                if (data.getSuccess()) {
                    LoginResponse response = (LoginResponse) data;

                    // The event is posted before the save, so on success the stored value is
                    // written after subscribers have been notified.
                    EventBus.getDefault().post(new RegisterLoginRespEvent(response.getData()));
                    BaseApplication.saveAny("LOGIN_INFO",response.getData(),"normal");
                } else {
                    RegisterLoginRespEvent response = new RegisterLoginRespEvent(null);
                    response.isSuccess = false;
                    response.message = data.getMessage();
                    EventBus.getDefault().post(response);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                RegisterLoginRespEvent response = new RegisterLoginRespEvent(null);
                response.isSuccess = false;
                response.message = mContext.getString(R.string.network_error_message);
                EventBus.getDefault().post(response);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onProgress(int progress) {

            }
        }).Build();

        AccountApi api = client.getCallClass(AccountApi.class);
        // Same rule as doLogin: only login type 2 turns on verification-code checking.
        Boolean checkVcodeFlag = false;
        if (request.getLoginType() == 2) {
            checkVcodeFlag = true;
        }

        /*use mobileNo as captcha id*/
        LoginRequestDate date = new LoginRequestDate(request.getLoginType(), request.getMobileNo(), request.getPassword(), request.getVCode(), request.getMobileNo(), checkVcodeFlag);

        client.request(api.appLogin(date));

    }

    /**
     * Logout. On success it posts a MineInfoEvents as well, just as a successful login does. This
     * method does not clear "LOGIN_INFO" itself.
     */
    private void loginOut(LoginOutReqEvent request) {
        client = new RetrofitClientImpl(ConfigManager.getConfig("LoginUrl"));

        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData data) {

                if (data.getSuccess()) {
                    EventBus.getDefault().post(new LoginOutRespEvent());
                    EventBus.getDefault().post(new MineInfoEvents());
                } else {
                    LoginOutRespEvent response = new LoginOutRespEvent();
                    response.isSuccess = false;
                    response.message = data.getMessage();
                    EventBus.getDefault().post(response);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                LoginOutRespEvent response = new LoginOutRespEvent();
                response.isSuccess = false;
                response.message = mContext.getString(R.string.network_error_message);
                EventBus.getDefault().post(response);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onProgress(int progress) {

            }
        }).Build();

        AccountApi api = client.getCallClass(AccountApi.class);

        // getUserId() is unboxed through intValue(), so it must be non-null. A long id would be
        // narrowed to int here.
        client.request(api.logout(new LoginOutRequestDate(request.getUserId().intValue())));

    }

    /**
     * Starts password recovery. The request carries the captcha id, cellphone, email, find type
     * and verification code. On success, the response's data object is forwarded unchanged in a
     * FindPswRespEvent.
     */
    private void findPsw(FindPswReqEvent request) {
        client = new RetrofitClientImpl(ConfigManager.getConfig("LoginUrl"));

        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData data) {

                if (data.getSuccess()) {
                    ForgetResponse response = (ForgetResponse) data;
                    EventBus.getDefault().post(new FindPswRespEvent(response.getData()));
                } else {
                    FindPswRespEvent response = new FindPswRespEvent(null);
                    response.isSuccess = false;
                    response.message = data.getMessage();
                    EventBus.getDefault().post(response);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                FindPswRespEvent response = new FindPswRespEvent(null);
                response.isSuccess = false;
                response.message = mContext.getString(R.string.network_error_message);
                EventBus.getDefault().post(response);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onProgress(int progress) {

            }
        }).Build();

        AccountApi api = client.getCallClass(AccountApi.class);

        client.request(api.findPassword(new ForgetRequestDate(request.getCaptchaId(), request.getCellphone(), request.getEmail(), request.getFindType(), request.getVcode())));

    }

    /**
     * Sets a new password. The request carries the change-password token, the new password and the
     * user id.
     */
    private void resetPsw(ResetPswReqEvent request) {
        client = new RetrofitClientImpl(ConfigManager.getConfig("LoginUrl"));

        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData data) {

                if (data.getSuccess()) {
                    ResetResponse response = (ResetResponse) data;
                    // The payload from the server is forwarded unchanged; interpreting it is left
                    // to subscribers.
                    EventBus.getDefault().post(new ResetPswRespEvent(response.getData()));
                } else {
                    ResetPswRespEvent response = new ResetPswRespEvent(null);
                    response.isSuccess = false;
                    response.message = data.getMessage();
                    EventBus.getDefault().post(response);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                ResetPswRespEvent response = new ResetPswRespEvent(null);
                response.isSuccess = false;
                response.message = mContext.getString(R.string.network_error_message);
                EventBus.getDefault().post(response);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onProgress(int progress) {

            }
        }).Build();

        AccountApi api = client.getCallClass(AccountApi.class);

        client.request(api.resetPassword(new ResetRequestDate(request.getChangePasswordToken(), request.getPassword(), request.getUserId())));
    }

    /**
     * Requests an SMS verification code for a cellphone and type. A success event carries no
     * payload, only the default status fields of the event class.
     */
    private void getCode(GetCodeReqEvent request) {
        client = new RetrofitClientImpl(ConfigManager.getConfig("LoginUrl"));

        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData data) {

                if (data.getSuccess()) {
                    VcodeResponse response = (VcodeResponse) data;
                    EventBus.getDefault().post(new GetCodeRespEvent());
                } else {
                    GetCodeRespEvent response = new GetCodeRespEvent();
                    response.isSuccess = false;
                    response.message = data.getMessage();
                    EventBus.getDefault().post(response);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                GetCodeRespEvent response = new GetCodeRespEvent();
                response.isSuccess = false;
                response.message = mContext.getString(R.string.network_error_message);
                EventBus.getDefault().post(response);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onProgress(int progress) {

            }
        }).Build();

        AccountApi api = client.getCallClass(AccountApi.class);

        client.request(api.sendSmsVcode(new VcodeRequest(request.getCellphone(), request.getType())));

    }

    /**
     * Version check. This method uses the "mainUrl" base URL instead of "LoginUrl". It also
     * decides success by comparing getCode() with Constants.RESPONSE_CODE_SUCCESS rather than by
     * calling getSuccess().
     */
    private void checkApp(CheckAppReqEvent request) {
        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));

        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData data) {

                if (data.getCode() == Constants.RESPONSE_CODE_SUCCESS) {
                    CheckVersionResponse response = (CheckVersionResponse) data;
                    EventBus.getDefault().post(new CheckAppRespEvent(response.getData()));
                } else {
                    CheckAppRespEvent response = new CheckAppRespEvent(null);
                    response.isSuccess = false;
                    response.message = data.getMessage();
                    EventBus.getDefault().post(response);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                CheckAppRespEvent response = new CheckAppRespEvent(null);
                response.isSuccess = false;
                response.message = mContext.getString(R.string.network_error_message);
                EventBus.getDefault().post(response);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onProgress(int progress) {

            }
        }).Build();

        AccountApi api = client.getCallClass(AccountApi.class);

        // The version code is sent as a String, made by concatenating it with an empty string.
        client.request(api.checkVersion(request.getType(), "" + request.getVersionCode()));

    }

    /**
     * Creates an account from mobile number, password, nickname and verification code. It only
     * reports the result and stores nothing locally.
     */
    private void register(RegisterReqEvent request) {
        client = new RetrofitClientImpl(ConfigManager.getConfig("LoginUrl"));

        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData data) {

                if (data.getSuccess()) {
                    RegisterResponse response = (RegisterResponse) data;
                    EventBus.getDefault().post(new RegisterRespEvent(response.getData()));
                } else {
                    RegisterRespEvent response = new RegisterRespEvent(null);
                    response.isSuccess = false;
                    response.message = data.getMessage();
                    EventBus.getDefault().post(response);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                RegisterRespEvent response = new RegisterRespEvent(null);
                response.isSuccess = false;
                response.message = mContext.getString(R.string.network_error_message);
                EventBus.getDefault().post(response);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onProgress(int progress) {

            }
        }).Build();

        AccountApi api = client.getCallClass(AccountApi.class);

        client.request(api.register(new RegisterRequestDate(request.getMobileNo(), request.getPassword(), request.getUserNickName(), request.getVCode())));
    }

    /**
     * Checks whether a user exists. The request event object itself is sent as the request body.
     * On success, the response is logged as JSON through Gson.
     */
    private void findUser(FindUserReqEvent request) {
        client = new RetrofitClientImpl(ConfigManager.getConfig("LoginUrl"));

        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData data) {

                if (data.getSuccess()) {
                    FindUserResponse response = (FindUserResponse) data;
                    LogUtil.e(new Gson().toJson(response));
                    if(response.getData() != null){
                        // The event's boolean is the server's checkResult. Failure paths and
                        // missing data all send false instead.
                        EventBus.getDefault().post(new FindUserRespEvent(response.getData().getCheckResult()));
                    }else{
                        // When data is missing, false is posted without touching isSuccess, so
                        // subscribers see whatever default the event class sets.
                        FindUserRespEvent event = new FindUserRespEvent(false);
                        EventBus.getDefault().post(event);
                    }

                } else {
                    FindUserRespEvent response = new FindUserRespEvent(false);
                    response.isSuccess = false;
                    response.message = data.getMessage();
                    EventBus.getDefault().post(response);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                FindUserRespEvent response = new FindUserRespEvent(false);
                response.isSuccess = false;
                response.message = mContext.getString(R.string.network_error_message);
                EventBus.getDefault().post(response);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onProgress(int progress) {

            }
        }).Build();

        AccountApi api = client.getCallClass(AccountApi.class);

        client.request(api.checkUserExist(request));
    }
}
