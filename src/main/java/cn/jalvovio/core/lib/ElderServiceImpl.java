/*
 * Implements the elder-care device service. Each request method fills a NetPostParameter with the
 * device serial and number, an integer tag, a URL from ApiUrls, this object as the HTTP callback
 * and the caller's listener. It then hands that parameter to HttpManager as a POST or a GET. The
 * reply comes back through onSuccess or onError with the same tag and listener. The tag picks the
 * listener type to cast to, the JSON shape to parse and the result code to report. onSuccess reads
 * the inner "response" string and parses it only when its "status" is 200; any other status, and
 * any exception thrown while handling the reply, is routed into onError. A single shared instance
 * is handed out by getInstance.
 */
package cn.jalvovio.core.lib;

import android.content.Context;

import cn.jalvovio.core.lib.net.ApiUrls;
import cn.jalvovio.core.lib.net.HttpManager;
import cn.jalvovio.core.lib.http.HttpCallback;
import cn.jalvovio.core.lib.model.ElderAlertBeanImpl;
import cn.jalvovio.core.lib.model.ElderAlertsListBeanImpl;
import cn.jalvovio.core.lib.model.ElderContactBeanImpl;
import cn.jalvovio.core.lib.model.ElderContactsListBeanImpl;
import cn.jalvovio.core.lib.model.ElderDailyPaperImpl;
import cn.jalvovio.core.lib.model.ElderFamilyImpl;
import cn.jalvovio.core.lib.model.ElderFamilyListImpl;
import cn.jalvovio.core.lib.model.ElderPositionBeanImpl;
import cn.jalvovio.core.lib.model.ElderPositionsListBeanImpl;
import cn.jalvovio.core.lib.model.ElderWearInfoImpl;
import cn.jalvovio.core.lib.model.ElderWearInfoListImpl;
import cn.jalvovio.core.lib.model.NetPostParameter;
import cn.jalvovio.lib.MiaoHealthElder;
import cn.jalvovio.lib.listeners.MiaoBindListener;
import cn.jalvovio.lib.listeners.MiaoElderDataLinstener;
import cn.jalvovio.lib.listeners.MiaoElderLinstener;
import cn.jalvovio.lib.listeners.MiaoUnBindListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tags 10023 to 10037 are the only link between a request method and its cases in onSuccess and
 * onError. A new request needs an unused tag and a matching case in both switches, each casting to
 * the listener type that the request method stores. Result codes given to listeners are a separate
 * numbering: 10031 is answered with 10006, the same code 10028 uses, and 10034 with 10012.
 */
public class ElderServiceImpl implements HttpCallback, MiaoHealthElder {

    /**
     * Stays null until the first getInstance call; after that it always refers to the
     * SingletonHolder object.
     */
    private static ElderServiceImpl instance = null;
    /**
     * Written only once, by the first getInstance call. Context arguments from later calls are
     * ignored.
     */
    private Context context;

    /**
     * Protected, so outside code goes through getInstance; the object actually shared is the one
     * SingletonHolder builds.
     */
    protected ElderServiceImpl() {
    }

    /**
     * The null check makes only the first call do any work. Example: getInstance(a) then
     * getInstance(b) returns the same object both times, and context stays a.
     */
    protected static ElderServiceImpl getInstance(Context context) {

        if (instance == null) {
            instance = SingletonHolder.INSTANCE;
            instance.context = context;
        }
        return instance;
    }

    /**
     * Tag 10037: success calls onStatus(10011, data.status), with 0 when the status field is
     * missing, and errors call onError(10011, subStatus, msg).
     */
    @Override
    public void EncourageElder(String deviceSn, String deviceNo, int type, MiaoElderLinstener listener) {
        NetPostParameter netPostParameter = new NetPostParameter();
        netPostParameter.setDevice_no(deviceNo);
        netPostParameter.setDevice_sn(deviceSn);
        netPostParameter.setTag(10037);
        netPostParameter.setUrl(ApiUrls.ENCOURAGE_ELDER_URL);
        // Registering this object is what routes the reply into onSuccess or onError below rather
        // than to the caller.
        netPostParameter.setOnHttpResponseListener(this);
        // The listener travels with the request and comes back as a plain Object, which the
        // switches cast by tag.
        netPostParameter.setDataListener(listener);
        HashMap<String, Object> params = new HashMap<>();
        // The int is boxed to Integer in the map; how it is encoded on the wire is left to
        // HttpManager.
        params.put("type", type);
        netPostParameter.setParams(params);
        HttpManager.getInstance().requestPost(netPostParameter);
    }

    /**
     * Empty, so retry attempts produce no callback; the listener hears only the final onSuccess or
     * onError.
     */
    @Override
    public void onRetry(int tag, int status, int retryCount, int maxRetries) {

    }

    // tag identifies the request; the first argument passed to the listener is its result code
    @Override
    public void onError(int tag, int status, int subStatus, String msg, Object listener) {
        // Each case must cast to the same listener type that the request with this tag was given.
        // A mismatch throws ClassCastException out of this method, which has no catch. A tag with
        // no case here reaches no listener.
        switch (tag) {
            // Add-reminder errors reach the listener with result code 10001.
            case 10023:
                MiaoElderLinstener addElderListener = (MiaoElderLinstener) listener;
                if (addElderListener != null) {
                    addElderListener.onError(10001, subStatus, msg);
                }
                break;
            // A list request, so the listener is the data interface and gets code 10004.
            case 10024:
                MiaoElderDataLinstener reminderListLinstener = (MiaoElderDataLinstener) listener;
                if (reminderListLinstener != null) {
                    reminderListLinstener.onError(10004, subStatus, msg);
                }
                break;
            case 10025:
                MiaoElderLinstener updateFamilyLinstener = (MiaoElderLinstener) listener;
                if (updateFamilyLinstener != null) {
                    updateFamilyLinstener.onError(10002, subStatus, msg);
                }
                break;
            case 10026:
                MiaoElderLinstener deleteFamilyLinstener = (MiaoElderLinstener) listener;
                if (deleteFamilyLinstener != null) {
                    deleteFamilyLinstener.onError(10003, subStatus, msg);
                }
                break;
            case 10027:
                MiaoElderDataLinstener getDailyPaperLinstener = (MiaoElderDataLinstener) listener;
                if (getDailyPaperLinstener != null) {
                    getDailyPaperLinstener.onError(10005, subStatus, msg);
                }
                break;
            case 10028:
                MiaoElderDataLinstener getWearInfoLinstener = (MiaoElderDataLinstener) listener;
                if (getWearInfoLinstener != null) {
                    getWearInfoLinstener.onError(10006, subStatus, msg);
                }
                break;
            // Bind and unbind listeners take no result code, only subStatus and msg, so the code
            // is dropped for these two tags.
            case 10029:
                MiaoBindListener bindServiceLinstener = (MiaoBindListener) listener;
                if (bindServiceLinstener != null) {
                    bindServiceLinstener.onError(subStatus, msg);
                }
                break;
            // Unbind errors likewise carry just subStatus and msg.
            case 10030:
                MiaoUnBindListener unBindServiceLinstener = (MiaoUnBindListener) listener;
                if (unBindServiceLinstener != null) {
                    unBindServiceLinstener.onError(subStatus, msg);
                }
                break;
            // Reports 10006, which 10028 also uses; the two differ only in listener interface,
            // MiaoElderLinstener here against MiaoElderDataLinstener there.
            case 10031:
                MiaoElderLinstener addContactLinstener = (MiaoElderLinstener) listener;
                if (addContactLinstener != null) {
                    addContactLinstener.onError(10006, subStatus, msg);
                }
                break;
            case 10032:
                MiaoElderDataLinstener getContactsLinstener = (MiaoElderDataLinstener) listener;
                if (getContactsLinstener != null) {
                    getContactsLinstener.onError(10007, subStatus, msg);
                }
                break;
            case 10033:
                MiaoElderLinstener updateContactLinstener = (MiaoElderLinstener) listener;
                if (updateContactLinstener != null) {
                    updateContactLinstener.onError(10008, subStatus, msg);
                }
                break;
            // Delete-contact maps to 10012 rather than the next code in sequence.
            case 10034:
                MiaoElderLinstener deleteContactLinstener = (MiaoElderLinstener) listener;
                if (deleteContactLinstener != null) {
                    deleteContactLinstener.onError(10012, subStatus, msg);
                }
                break;
            case 10035:
                MiaoElderDataLinstener getPositionsLinstener = (MiaoElderDataLinstener) listener;
                if (getPositionsLinstener != null) {
                    getPositionsLinstener.onError(10009, subStatus, msg);
                }
                break;
            case 10036:
                MiaoElderDataLinstener getAlertsLinstener = (MiaoElderDataLinstener) listener;
                if (getAlertsLinstener != null) {
                    getAlertsLinstener.onError(10010, subStatus, msg);
                }
                break;
            // Encourage errors carry 10011, matching the code its success path sends.
            case 10037:
                MiaoElderLinstener encourageElderListener = (MiaoElderLinstener) listener;
                if (encourageElderListener != null) {
                    encourageElderListener.onError(10011, subStatus, msg);
                }
                break;
        }
    }

    /**
     * Expects response to be a JSONObject whose "response" field holds the server reply as a JSON
     * string. That inner object must contain an int "status" and, for 200, a "data" value shaped
     * for the tag.
     */
    @Override
    public void onSuccess(int tag, int status, Object response, Object listener) {
        // Everything below, including the listener callbacks themselves, is inside this try. An
        // exception thrown by a listener's success method therefore also sends that listener an
        // onError with subStatus 2.
        try {
            // A response of another type throws ClassCastException, and a missing "response" key
            // throws JSONException; both land in the catch below.
            String responseStr = ((JSONObject) response).getString("response");
            JSONObject jsonObject = new JSONObject(responseStr);

            // The HTTP status parameter and this body status are separate values; only the body
            // status decides between the success and error branches.
            int returnStatus = jsonObject.getInt("status");
            // Example: a body of status 403 with msg "denied" calls onError(tag, status, 403,
            // "denied", listener), so the listener sees 403 as subStatus.
            if (returnStatus == 200) {
                // A fresh Gson per reply; it maps JSON fields to the model classes by field name.
                Gson gson = new Gson();
                switch (tag) {
                    case 10023:
                        MiaoElderLinstener addFamilyReminderlinstener = (MiaoElderLinstener) listener;
                        if (addFamilyReminderlinstener != null) {
                            // optInt yields 0 when "status" is absent or not a number, so
                            // add-reminder reports 0 instead of failing. A missing "data" object
                            // still throws from getJSONObject and ends in the catch.
                            int addRemindStatus = jsonObject.getJSONObject("data").optInt("status");
                            addFamilyReminderlinstener.onStatus(10001,addRemindStatus);
                        }
                        break;
                    case 10024:
                        MiaoElderDataLinstener healthReminderListlinstener = (MiaoElderDataLinstener) listener;
                        if (healthReminderListlinstener != null) {
                            // The JSON array is re-serialized and handed to Gson with a TypeToken
                            // so element type ElderFamilyImpl is kept. Gson fills a List field
                            // with an ArrayList by default, which is why the assignment works. An
                            // empty array gives an empty list, and a missing or non-array "data"
                            // throws.
                            ArrayList<ElderFamilyImpl> elderFamilyArrayList = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<ElderFamilyImpl>>() {
                            }.getType());
                            // The list is wrapped so the listener receives a single data object
                            // with code 10004.
                            ElderFamilyListImpl elderFamilyList = new ElderFamilyListImpl();
                            elderFamilyList.setData(elderFamilyArrayList);
                            healthReminderListlinstener.onElderDataResponse(10004, elderFamilyList);
                        }
                        break;
                    case 10025:
                        MiaoElderLinstener updateFamilyReminderlinstener = (MiaoElderLinstener) listener;
                        if (updateFamilyReminderlinstener != null) {
                            // Same optInt rule: a missing status reports 0.
                            int updateResult = jsonObject.getJSONObject("data").optInt("status");
                            updateFamilyReminderlinstener.onStatus(10002,updateResult);
                        }
                        break;
                    case 10026:
                        MiaoElderLinstener deleteFamilyReminderlinstener = (MiaoElderLinstener) listener;
                        if (deleteFamilyReminderlinstener != null) {
                            // Unlike the optInt cases, getInt throws when "status" is missing. A
                            // delete-reminder reply without it therefore becomes onError with
                            // subStatus 2 rather than a status of 0.
                            int deleteStatus = jsonObject.getJSONObject("data").getInt("status");
                            deleteFamilyReminderlinstener.onStatus(10003,deleteStatus);
                        }
                        break;
                    case 10027:
                        MiaoElderDataLinstener getDailyPaperLinstener = (MiaoElderDataLinstener) listener;
                        if (getDailyPaperLinstener != null) {
                            // "data" must be a JSON object here, not an array; Gson fills one
                            // ElderDailyPaperImpl from it.
                            ElderDailyPaperImpl elderDailyPaper = gson.fromJson(jsonObject.getJSONObject("data").toString(), ElderDailyPaperImpl.class);
                            getDailyPaperLinstener.onElderDataResponse(10005, elderDailyPaper);
                        }

                        break;
                    case 10028:
                        MiaoElderDataLinstener getWearInfoLinstener = (MiaoElderDataLinstener) listener;
                        if (getWearInfoLinstener != null) {
                            // Wear info arrives as a JSON array, converted the same way as the
                            // reminder list.
                            ArrayList<ElderWearInfoImpl> elderWearInfoList = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<ElderWearInfoImpl>>() {
                            }.getType());
                            ElderWearInfoListImpl elderWearInfoListImpl = new ElderWearInfoListImpl();
                            elderWearInfoListImpl.setData(elderWearInfoList);
                            getWearInfoLinstener.onElderDataResponse(10006, elderWearInfoListImpl);
                        }

                        break;
                    case 10029:
                        MiaoBindListener bindDeviceLinstener = (MiaoBindListener) listener;
                        if (bindDeviceLinstener != null) {
                            // "data" must be an object. The value under "status" is read as a
                            // string and handed on as the bind result, not as a numeric status.
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            if(dataObject.has("status")){
                                String wechat_key = dataObject.getString("status");
                                if(bindDeviceLinstener != null){
                                    bindDeviceLinstener.onBindDeviceSuccess(wechat_key);
                                }
                            }else{
                                if(bindDeviceLinstener != null){
                                    // A missing "status" is reported with subStatus 2, as for
                                    // other malformed data.
                                    bindDeviceLinstener.onError(2,"绑定失败");
                                }
                            }
                        }
                        break;
                    case 10030:
                        MiaoUnBindListener unBindDeviceLinstener = (MiaoUnBindListener) listener;
                        if (unBindDeviceLinstener != null) {
                            // getInt again: a reply without a status throws and is reported
                            // through the unbind listener's onError with subStatus 2.
                            int unBindResult = jsonObject.getJSONObject("data").getInt("status");
                            if(unBindDeviceLinstener != null){
                                unBindDeviceLinstener.onUnBindResponse(unBindResult);
                            }
                        }
                        break;
                    case 10031:
                        MiaoElderLinstener addContactLinstener = (MiaoElderLinstener) listener;
                        if(addContactLinstener != null){
                            // optInt: a missing status is reported as 0 under code 10006.
                            int addContactResult = jsonObject.getJSONObject("data").optInt("status");
                            addContactLinstener.onStatus(10006,addContactResult);
                        }
                        break;
                    case 10032:
                        MiaoElderDataLinstener getContactsLinstener = (MiaoElderDataLinstener) listener;
                        if(getContactsLinstener != null){
                            // Contacts, positions and alerts all expect "data" as an array; a
                            // missing one or an object there throws.
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            ElderContactsListBeanImpl elderContactsListBean = new ElderContactsListBeanImpl();
                            // The TypeToken keeps the element type so each entry becomes an
                            // ElderContactBeanImpl rather than a generic map.
                            ArrayList<ElderContactBeanImpl> elderContactBeenList = gson.fromJson(dataArray.toString(),new TypeToken<List<ElderContactBeanImpl>>(){}.getType());
                            elderContactsListBean.setElderContactsBeen(elderContactBeenList);
                            getContactsLinstener.onElderDataResponse(10007,elderContactsListBean);
                        }
                        break;
                    case 10033:
                        MiaoElderLinstener updateContactLinstener = (MiaoElderLinstener) listener;
                        if(updateContactLinstener != null){
                            // A missing status again gives 0, reported under code 10008.
                            int updateContactResult = jsonObject.getJSONObject("data").optInt("status");
                            updateContactLinstener.onStatus(10008,updateContactResult);
                        }
                        break;
                    case 10034:
                        MiaoElderLinstener deleteContactLinstener = (MiaoElderLinstener) listener;
                        if(deleteContactLinstener != null){
                            // Result goes out under code 10012, matching the delete-contact error
                            // path.
                            int deleteContactResult = jsonObject.getJSONObject("data").optInt("status");
                            deleteContactLinstener.onStatus(10012,deleteContactResult);
                        }
                        break;
                    case 10035:
                        MiaoElderDataLinstener getPositionsLinstener = (MiaoElderDataLinstener) listener;
                        if(getPositionsLinstener != null){
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            ElderPositionsListBeanImpl elderPositionsListBean = new ElderPositionsListBeanImpl();
                            // Each array element becomes an ElderPositionBeanImpl; an empty array
                            // gives an empty list.
                            ArrayList<ElderPositionBeanImpl> elderPositionBeanArrayList = gson.fromJson(dataArray.toString(),new TypeToken<List<ElderPositionBeanImpl>>(){}.getType());
                            elderPositionsListBean.setElderPositionBeanArrayList(elderPositionBeanArrayList);
                            getPositionsLinstener.onElderDataResponse(10009,elderPositionsListBean);
                        }
                        break;
                    case 10036:
                        MiaoElderDataLinstener getAlertsLinstener = (MiaoElderDataLinstener) listener;
                        if(getAlertsLinstener != null){
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            ElderAlertsListBeanImpl elderAlertListBean = new ElderAlertsListBeanImpl();
                            // Alert entries are converted the same way and wrapped for code 10010.
                            ArrayList<ElderAlertBeanImpl> elderAlertBeanArrayList = gson.fromJson(dataArray.toString(),new TypeToken<List<ElderAlertBeanImpl>>(){}.getType());
                            elderAlertListBean.setElderAlertBeanArrayList(elderAlertBeanArrayList);
                            getAlertsLinstener.onElderDataResponse(10010,elderAlertListBean);
                        }
                        break;
                    case 10037:
                        MiaoElderLinstener encourageElderLinstener = (MiaoElderLinstener) listener;
                        if(encourageElderLinstener != null){
                            // optInt keeps a reply without status from failing; the listener then
                            // gets 0.
                            int EncourageElderResult = jsonObject.getJSONObject("data").optInt("status");
                            encourageElderLinstener.onStatus(10011,EncourageElderResult);
                        }
                        break;
                }
            } else {
                // getString("msg") throws when the server omits "msg". The catch then calls
                // onError again with subStatus 2 and the exception text in place of the server
                // message.
                onError(tag, status, returnStatus, jsonObject.getString("msg"), listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // subStatus 2 marks local handling failures. The message is "http:", a number, ":" and
            // e.toString(). The number is the source line of the Throwable created in this
            // statement, not of the place where e arose; e.toString() carries the real cause.
            onError(tag, status, 2, "http:" + new Throwable().getStackTrace()[0].getLineNumber() + ":" + e.toString(), listener);
        }
    }

    /**
     * 新增联系人
     *
     * @param deviceSn
     * @param name     联系人姓名
     * @param mobile   联系人手机
     * @param linstener
     */
    @Override
    public void addEdlerContact(String deviceSn, String deviceNo, String name, String mobile, MiaoElderLinstener linstener) {
        // POST with tag 10031 and the contact name and mobile as parameters. Success gives
        // onStatus(10006, data.status) and errors give onError(10006, ...).
        NetPostParameter netPostParameter = new NetPostParameter();
        netPostParameter.setDevice_no(deviceNo);
        netPostParameter.setDevice_sn(deviceSn);
        netPostParameter.setTag(10031);
        netPostParameter.setUrl(ApiUrls.ADD_CONTACT_URL);
        netPostParameter.setOnHttpResponseListener(this);
        netPostParameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<>();
        params.put("name",name);
        params.put("mobile",mobile);
        netPostParameter.setParams(params);
        HttpManager.getInstance().requestPost(netPostParameter);
    }

    /**
     * 新增提醒
     *
     * @param deviceSn
     * @param start_at    开始时间
     * @param repeat_type 重复类型
     * @param content     提醒内容
     * @param linstener
     */
    @Override
    public void addFamilyReminder(String deviceSn, String deviceNo, String start_at, String start_time, int remind_type, int repeat_type, String content, MiaoElderLinstener linstener) {
        // POST with tag 10023 and five parameters, start_time and remind_type among them. Success
        // reports onStatus(10001, data.status), or 0 when that field is absent.
        NetPostParameter netPostParameter = new NetPostParameter();
        netPostParameter.setDevice_no(deviceNo);
        netPostParameter.setDevice_sn(deviceSn);
        netPostParameter.setTag(10023);
        netPostParameter.setUrl(ApiUrls.ADD_FAMILY_REMIND_URL);
        netPostParameter.setOnHttpResponseListener(this);
        netPostParameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<>();
        params.put("start_at", start_at);
        params.put("start_time", start_time);
        params.put("remind_type", remind_type);
        params.put("repeat_type", repeat_type);
        params.put("content", content);
        netPostParameter.setParams(params);
        HttpManager.getInstance().requestPost(netPostParameter);
    }

    /**
     * 绑定设备
     *
     * @param deviceSn
     * @param name
     * @param nickname
     * @param mobile
     * @param listener
     */

    @Override
    public void bindDevice(String deviceSn, String deviceNo, String name, String nickname, String mobile, MiaoBindListener listener) {
        // POST with tag 10029 and name, nickname and mobile. Success hands data.status as a string
        // to onBindDeviceSuccess; a reply lacking it, like any error, reaches onError(subStatus,
        // msg).
        NetPostParameter netPostParameter = new NetPostParameter();
        netPostParameter.setDevice_no(deviceNo);
        netPostParameter.setDevice_sn(deviceSn);
        netPostParameter.setTag(10029);
        netPostParameter.setUrl(ApiUrls.BIND_DEVICE_URL);
        netPostParameter.setOnHttpResponseListener(this);
        netPostParameter.setDataListener(listener);
        HashMap<String, Object> params = new HashMap<>();
        params.put("name",name);
        params.put("nickname",nickname);
        params.put("mobile",mobile);
        netPostParameter.setParams(params);
        HttpManager.getInstance().requestPost(netPostParameter);
    }

    /**
     * 删除联系人
     *
     * @param deviceSn
     * @param relation_id 联系人的id
     * @param listener
     */
    @Override
    public void deleteEdlerContact(String deviceSn, String deviceNo, int relation_id, MiaoElderLinstener listener) {
        // POST with tag 10034 carrying relation_id. Both paths report result code 10012.
        NetPostParameter netPostParameter = new NetPostParameter();
        netPostParameter.setDevice_no(deviceNo);
        netPostParameter.setDevice_sn(deviceSn);
        netPostParameter.setTag(10034);
        netPostParameter.setUrl(ApiUrls.DELETE_CONTACT_URL);
        netPostParameter.setOnHttpResponseListener(this);
        netPostParameter.setDataListener(listener);
        HashMap<String, Object> params = new HashMap<>();
        params.put("relation_id",relation_id);
        netPostParameter.setParams(params);
        HttpManager.getInstance().requestPost(netPostParameter);
    }

    /**
     * POST with tag 10026 carrying remind_id. The reply is read with getInt, so a missing status
     * ends as an error with subStatus 2.
     */
    @Override
    public void deleteFamilyRemind(String deviceSn, String deviceNo, int remind_id, MiaoElderLinstener listener) {
        NetPostParameter netPostParameter = new NetPostParameter();
        netPostParameter.setDevice_no(deviceNo);
        netPostParameter.setDevice_sn(deviceSn);
        netPostParameter.setTag(10026);
        netPostParameter.setUrl(ApiUrls.DELETE_FAMILY_REMIND_URL);
        netPostParameter.setOnHttpResponseListener(this);
        netPostParameter.setDataListener(listener);
        HashMap<String, Object> params = new HashMap<>();
        params.put("remind_id", remind_id);
        netPostParameter.setParams(params);
        HttpManager.getInstance().requestPost(netPostParameter);
    }

    /**
     * 获取老人日报
     *
     * @param deviceSn
     * @param report_day 报表日期
     * @param linstener
     */
    @Override
    public void getDailyPaper(String deviceSn, String deviceNo, String report_day, MiaoElderDataLinstener linstener) {
        // One of the GET requests. report_day goes in params, and a success yields an
        // ElderDailyPaperImpl under code 10005.
        NetPostParameter netPostParameter = new NetPostParameter();
        netPostParameter.setDevice_no(deviceNo);
        netPostParameter.setDevice_sn(deviceSn);
        netPostParameter.setTag(10027);
        netPostParameter.setUrl(ApiUrls.DAILY_PAPER_URL);
        netPostParameter.setOnHttpResponseListener(this);
        netPostParameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<>();
        params.put("report_day", report_day);
        netPostParameter.setParams(params);
        HttpManager.getInstance().requestGet(netPostParameter);
    }

    /**
     * 获取联系人
     *
     * @param deviceSn
     * @param deviceNo
     * @param linstener
     */
    @Override
    public void getEdlerContacts(String deviceSn, String deviceNo, MiaoElderDataLinstener linstener) {
        // A GET with an empty parameter map, so only the device fields identify the request.
        // Success yields an ElderContactsListBeanImpl under code 10007.
        NetPostParameter netPostParameter = new NetPostParameter();
        netPostParameter.setDevice_no(deviceNo);
        netPostParameter.setDevice_sn(deviceSn);
        netPostParameter.setTag(10032);
        netPostParameter.setUrl(ApiUrls.GET_CONTACTS_URL);
        netPostParameter.setOnHttpResponseListener(this);
        netPostParameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<>();
        netPostParameter.setParams(params);
        HttpManager.getInstance().requestGet(netPostParameter);
    }

    /**
     * GET with no extra parameters and tag 10036. An alert array comes back wrapped in
     * ElderAlertsListBeanImpl under code 10010.
     */
    @Override
    public void getElderAlert(String deviceSn, String deviceNo, MiaoElderDataLinstener linstener) {
        NetPostParameter netPostParameter = new NetPostParameter();
        netPostParameter.setDevice_no(deviceNo);
        netPostParameter.setDevice_sn(deviceSn);
        netPostParameter.setTag(10036);
        netPostParameter.setUrl(ApiUrls.GET_ALERTS_URL);
        netPostParameter.setOnHttpResponseListener(this);
        netPostParameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<>();
        netPostParameter.setParams(params);
        HttpManager.getInstance().requestGet(netPostParameter);
    }

    /**
     * GET with tag 10035. Positions come back in ElderPositionsListBeanImpl under code 10009.
     */
    @Override
    public void getElderPosition(String deviceSn, String deviceNo, MiaoElderDataLinstener linstener) {
        NetPostParameter netPostParameter = new NetPostParameter();
        netPostParameter.setDevice_no(deviceNo);
        netPostParameter.setDevice_sn(deviceSn);
        netPostParameter.setTag(10035);
        netPostParameter.setUrl(ApiUrls.GET_POSITIONS_URL);
        netPostParameter.setOnHttpResponseListener(this);
        netPostParameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<>();
        netPostParameter.setParams(params);
        HttpManager.getInstance().requestGet(netPostParameter);
    }

    /**
     * GET with an empty parameter map; the reply array becomes an ElderFamilyListImpl.
     */
    @Override
    public void getFamilyReminderList(String deviceSn, String deviceNo, MiaoElderDataLinstener linstener) {
        NetPostParameter netPostParameter = new NetPostParameter();
        netPostParameter.setDevice_no(deviceNo);
        netPostParameter.setDevice_sn(deviceSn);
        // Tag 10024 is answered with result code 10004 on both the success and the error path.
        netPostParameter.setTag(10024);
        netPostParameter.setUrl(ApiUrls.FAMILY_REMIND_LIST_URL);
        netPostParameter.setOnHttpResponseListener(this);
        netPostParameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<>();
        netPostParameter.setParams(params);
        HttpManager.getInstance().requestGet(netPostParameter);
    }

    /**
     * GET with tag 10028 and wear_day. Success yields an ElderWearInfoListImpl under code 10006.
     */
    @Override
    public void getWearInfo(String deviceSn, String deviceNo, String wear_day, MiaoElderDataLinstener linstener) {
        NetPostParameter netPostParameter = new NetPostParameter();
        netPostParameter.setDevice_no(deviceNo);
        netPostParameter.setDevice_sn(deviceSn);
        netPostParameter.setTag(10028);
        netPostParameter.setUrl(ApiUrls.WEAR_INFO_URL);
        netPostParameter.setOnHttpResponseListener(this);
        netPostParameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<>();
        params.put("wear_day", wear_day);
        netPostParameter.setParams(params);
        HttpManager.getInstance().requestGet(netPostParameter);
    }

    /**
     * POST with tag 10030 and no extra parameters. The listener's onUnBindResponse gets
     * data.status as an int.
     */
    @Override
    public void unbindDevice(String deviceSn, String deviceNo, MiaoUnBindListener listener) {
        NetPostParameter netPostParameter = new NetPostParameter();
        netPostParameter.setDevice_no(deviceNo);
        netPostParameter.setDevice_sn(deviceSn);
        netPostParameter.setTag(10030);
        netPostParameter.setUrl(ApiUrls.UNBIND_DEVICE_URL);
        netPostParameter.setOnHttpResponseListener(this);
        netPostParameter.setDataListener(listener);
        HashMap<String, Object> params = new HashMap<>();
        netPostParameter.setParams(params);
        HttpManager.getInstance().requestPost(netPostParameter);
    }

    /**
     * 更新联系人
     *
     * @param deviceSn
     * @param relation_id 联系人id
     * @param name        联系人姓名
     * @param mobile      联系人电话
     * @param linstener
     */
    @Override
    public void updateEdlerContact(String deviceSn, String deviceNo, int relation_id, String name, String mobile, MiaoElderLinstener linstener) {
        // POST with tag 10033 sending relation_id, name and mobile. Both paths report code 10008.
        NetPostParameter netPostParameter = new NetPostParameter();
        netPostParameter.setDevice_no(deviceNo);
        netPostParameter.setDevice_sn(deviceSn);
        netPostParameter.setTag(10033);
        netPostParameter.setUrl(ApiUrls.UPDATE_CONTACT_URL);
        netPostParameter.setOnHttpResponseListener(this);
        netPostParameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<>();
        params.put("relation_id", relation_id);
        params.put("name", name);
        params.put("mobile", mobile);
        netPostParameter.setParams(params);
        HttpManager.getInstance().requestPost(netPostParameter);
    }

    /**
     * 更新提醒
     *
     * @param deviceSn
     * @param remind_id   提醒id
     * @param start_at    提醒时间
     * @param repeat_type 重复类型
     * @param content     提醒内容
     * @param linstener
     */
    @Override
    public void updateFamilyRemind(String deviceSn, String deviceNo, int remind_id, String start_at, String start_time, int remind_type, int repeat_type, String content, MiaoElderLinstener linstener) {
        // POST with the same keys as addFamilyReminder plus remind_id, so the server can tell
        // which reminder to replace.
        NetPostParameter netPostParameter = new NetPostParameter();
        netPostParameter.setDevice_no(deviceNo);
        netPostParameter.setDevice_sn(deviceSn);
        // Tag 10025 is answered with result code 10002 on both paths.
        netPostParameter.setTag(10025);
        netPostParameter.setUrl(ApiUrls.UPDATE_FAMILY_REMIND_URL);
        netPostParameter.setOnHttpResponseListener(this);
        netPostParameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<>();
        params.put("remind_id", remind_id);
        params.put("start_at", start_at);
        params.put("start_time",start_time);
        params.put("remind_type", remind_type);
        params.put("repeat_type", repeat_type);
        params.put("content", content);
        netPostParameter.setParams(params);
        HttpManager.getInstance().requestPost(netPostParameter);
    }

    /**
     * Holder idiom: INSTANCE is created once, when getInstance first touches this nested class,
     * not when ElderServiceImpl itself loads.
     */
    private static class SingletonHolder {
        private static ElderServiceImpl INSTANCE = new ElderServiceImpl();
    }
}
