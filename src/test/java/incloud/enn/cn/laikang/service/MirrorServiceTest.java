/*
 * Drives MirrorService through EventBus as the screens would, checking family members, quotas and
 * the 3D groups, the last face record, mirror environment, device lists and mirror login against
 * the stub server. GetHMInfoReqEvent chooses its answer by kind: 1 gives the environment, 2 the
 * member list, 3 the user's own devices and 4 the shared devices. The members helper wraps kind 2.
 * The upload helper skips the service and sends readings straight through RetrofitClientImpl,
 * signed as the quota endpoint expects. The appSecret system property set by one test is cleared
 * after each test so it cannot change the signing of the next test.
 */
package incloud.enn.cn.laikang.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData;
import incloud.enn.cn.commonlib.retrofit.bean.ReturnInterface;
import incloud.enn.cn.commonlib.retrofit.commen.Impl.RetrofitClientImpl;
import incloud.enn.cn.commonlib.retrofit.commen.RetrofitClient;
import incloud.enn.cn.commonlib.utils.ConfigManager;
import incloud.enn.cn.commonlib.utils.TimeUtil;
import incloud.enn.cn.laikang.activities.mirror.beans.MemberBean;
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaTestBean;
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaTypeBean;
import incloud.enn.cn.laikang.service.model.AddMemberRespEvent;
import incloud.enn.cn.laikang.service.model.GetAll3DQuotaRespEvent;
import incloud.enn.cn.laikang.service.model.GetAllQuotaRespEvent;
import incloud.enn.cn.laikang.service.model.GetDeviceRespEvent;
import incloud.enn.cn.laikang.service.model.GetEnvRespEvent;
import incloud.enn.cn.laikang.service.model.GetLastRecordRespEvent;
import incloud.enn.cn.laikang.service.model.GetMemberListRespEvent;
import incloud.enn.cn.laikang.service.model.GetUserDeviceRespEvent;
import incloud.enn.cn.laikang.service.model.LoginMirrorRespEvent;
import incloud.enn.cn.laikang.service.model.RemoveMemberRespEvent;
import incloud.enn.cn.laikang.service.model.SendCodeRespEvent;
import incloud.enn.cn.laikang.service.model.UpdateMemberRespEvent;
import incloud.enn.cn.laikang.service.request.AddDataFromDeviceReqEvent;
import incloud.enn.cn.laikang.service.request.AddDeviceReqEvent;
import incloud.enn.cn.laikang.service.request.AddMemberReqEvent;
import incloud.enn.cn.laikang.service.request.GetAll3DQuotaReqEvent;
import incloud.enn.cn.laikang.service.request.GetAllQuotaReqEvent;
import incloud.enn.cn.laikang.service.request.GetHMInfoReqEvent;
import incloud.enn.cn.laikang.service.request.GetLastFaceRecordReqEvent;
import incloud.enn.cn.laikang.service.request.GetUserDeviceReqEvent;
import incloud.enn.cn.laikang.service.request.LoginMirrorReqEvent;
import incloud.enn.cn.laikang.service.request.RemoveMemberReqEvent;
import incloud.enn.cn.laikang.service.request.SendVerifyCodeReqEvent;
import incloud.enn.cn.laikang.service.request.UpdateMemberReqEvent;
import incloud.enn.cn.laikang.service.request.api.SmartDeviceApi;
import incloud.enn.cn.laikang.util.SHA1;

/** Mirror jobs: request events posted as the home tab, member, mirror and device screens post them. */
@RunWith(RobolectricTestRunner.class)
public class MirrorServiceTest extends ServiceTestBase {
    @Before
    public void initService() {
        MirrorService.getInstance().init(app);
    }

    @After
    public void clearSecret() {
        System.clearProperty("appSecret");
    }

    @Test
    public void addFamilyMembersWithAVerifyCodeOrWithoutAPhone() throws Exception {
        // No user has signed in yet, so adding a member is refused with the please-log-in message.
        EventBus.getDefault().post(new AddMemberReqEvent("", "爸爸", "13900000102", "123456", "1", "1", "1960-01-01", "1"));
        assertEquals("请先登录", await(AddMemberRespEvent.class).message);

        int uid = TestLogin.signIn(server, "13900000101").getId();
        EventBus.getDefault().post(new SendVerifyCodeReqEvent("13900000102"));
        assertTrue(await(SendCodeRespEvent.class).isSuccess);
        // Reads the code the stub server issued for the member's phone from its mirror.codes
        // table.
        String code = server.<Map<String, String>>table("mirror.codes").get("13900000102");
        EventBus.getDefault().post(new AddMemberReqEvent("", "爸爸", "13900000102", "abc", "1", "1", "1960-01-01", "1"));
        assertEquals("验证码错误", await(AddMemberRespEvent.class).message);
        EventBus.getDefault().post(new AddMemberReqEvent("", "爸爸", "13900000102", code, "1", "1", "1960-01-01", "1"));
        assertTrue(await(AddMemberRespEvent.class).isSuccess);
        // A member with no phone and no code is still accepted.
        EventBus.getDefault().post(new AddMemberReqEvent("", "女儿", "", "", "5", "2", "2015-06-01", "2"));
        assertTrue(await(AddMemberRespEvent.class).isSuccess);

        // Expects three members in order: the signed-in user (type 0, carrying the uid), the
        // father with mobile type 1, and the daughter, whose mobile is a generated number starting
        // with 999.
        List<MemberBean> members = members(uid);
        assertEquals(3, members.size());
        assertEquals(0, (int) members.get(0).getType());
        assertEquals(uid, members.get(0).getUid());
        assertEquals("13900000102", members.get(1).getMobile());
        assertEquals(1, (int) members.get(1).getMobileType());
        assertTrue(members.get(2).getMobile().startsWith("999"));
    }

    @Test
    public void updateThenRemoveTheRelationThenDeleteAMember() throws Exception {
        int uid = TestLogin.signIn(server, "13900000111").getId();
        EventBus.getDefault().post(new AddMemberReqEvent("", "妈妈", "", "", "2", "2", "1962-03-03", "2"));
        await(AddMemberRespEvent.class);
        MemberBean mother = members(uid).get(1);

        // as MemberUpdataActivity sends a member without a bound phone: its stored mobile, type 2, no code
        EventBus.getDefault().post(new UpdateMemberReqEvent(mother.getId(), "", "老妈", mother.getMobile(), 2, 2, "", "1962-03-03", 2));
        assertTrue(await(UpdateMemberRespEvent.class).isSuccess);
        // Switching to a new phone with mobile type 1 and a wrong code is refused. The next check
        // shows the name from the earlier update is kept.
        EventBus.getDefault().post(new UpdateMemberReqEvent(mother.getId(), "", "老妈", "13900000112", 2, 2, "123", "1962-03-03", 1));
        assertEquals("验证码错误", await(UpdateMemberRespEvent.class).message);
        assertEquals("老妈", members(uid).get(1).getName());

        // Removing with 2 keeps the member in the list but sets its type to -1. Removing with 1
        // deletes it, and a second delete reports that the member no longer exists.
        EventBus.getDefault().post(new RemoveMemberReqEvent(mother.getId(), 2));
        assertTrue(await(RemoveMemberRespEvent.class).isSuccess);
        assertEquals(-1, (int) members(uid).get(1).getType());
        EventBus.getDefault().post(new RemoveMemberReqEvent(mother.getId(), 1));
        assertTrue(await(RemoveMemberRespEvent.class).isSuccess);
        assertEquals(1, members(uid).size());
        EventBus.getDefault().post(new RemoveMemberReqEvent(mother.getId(), 1));
        assertEquals("成员不存在", await(RemoveMemberRespEvent.class).message);
    }

    @Test
    public void quotasThe3DGroupsAndTheLatestRecord() throws Exception {
        String uid = "" + TestLogin.signIn(server, "13900000121").getId();
        // Readings are uploaded directly so the quota reads below have stored values to return.
        upload(uid, reading("XYZBXY001003", "135"), reading("XYZBXY001002", "85"), reading("XYZBXY0010241", "26.5"));

        EventBus.getDefault().post(new GetAllQuotaReqEvent("1", "", uid, uid));
        Map<String, QuotaTestBean> quotas = new HashMap<>();
        for (QuotaTestBean quota : await(GetAllQuotaRespEvent.class).getDataList()) quotas.put(quota.getQuotaCode(), quota);
        assertEquals("135", quotas.get("XYZBXY001003").getQuotaValue());
        // The stored 135 carries the mark "正常".
        assertEquals("正常", quotas.get("XYZBXY001003").getQuotaMark());
        // Code XYZBXY0010241 belongs to category XYZBXY001, the first nine characters of its code.
        assertEquals("XYZBXY001", quotas.get("XYZBXY0010241").getQuotaCatCode());
        // A code with no uploaded reading shows "---" as its value.
        assertEquals("---", quotas.get("XYZBXY001005").getQuotaValue());

        EventBus.getDefault().post(new GetAll3DQuotaReqEvent("1", "", uid, uid));
        QuotaTypeBean vital = await(GetAll3DQuotaRespEvent.class).getDataList().get(0);
        assertEquals("TCM001", vital.getCode());
        // The group counts 2 of its 6 quotas as checked, so its star is 5 × 2 / 6 ≈ 1.667.
        assertEquals(2, vital.getCheckedNum());
        assertEquals(6, vital.getTotalNum());
        assertEquals(5f * 2 / 6, vital.getStar(), 0.001f);

        EventBus.getDefault().post(new GetUserDeviceReqEvent());
        assertEquals("智能体脂健康秤CF390BLE", await(GetUserDeviceRespEvent.class).getData().get(0).getName());

        EventBus.getDefault().post(new GetLastFaceRecordReqEvent("1", "", uid, uid));
        // No examination is stored yet, so the answer has null data.
        assertNull(await(GetLastRecordRespEvent.class).getData());
        // an examination as a mirror reports it
        Map<String, Object> exam = new HashMap<>();
        exam.put("seqNo", "F0001");
        exam.put("evaluate", "平和质");
        exam.put("face", Arrays.asList(JSON.parseObject("{\"quotaName\":\"面色\",\"quotaText\":\"红润\",\"quotaNormal\":1}")));
        // Seeds the examination straight into the phr.records table under the user's id.
        server.<Map<String, List<Map<String, Object>>>>table("phr.records").put(uid, new ArrayList<>(Arrays.asList(exam)));
        EventBus.getDefault().post(new GetLastFaceRecordReqEvent("1", "", uid, uid));
        GetLastRecordRespEvent record = await(GetLastRecordRespEvent.class);
        assertEquals("平和质", record.getData().evaluate);
        assertEquals("红润", record.getData().face.get(0).quotaText);
    }

    @Test
    public void quotasSignedWithAnotherSecretAreRefused() throws Exception {
        // Overrides the configured secret, so the signature sent with the quota request fails the
        // server's check.
        System.setProperty("appSecret", "not-the-secret");
        EventBus.getDefault().post(new GetAllQuotaReqEvent("1", "", "7", "7"));
        GetAllQuotaRespEvent refused = await(GetAllQuotaRespEvent.class);
        assertFalse(refused.isSuccess);
        assertEquals("签名校验失败", refused.message);
    }

    @Test
    public void environmentOfTheMirrorLoggedInto() throws Exception {
        String uid = "" + TestLogin.signIn(server, "13900000131").getId();
        EventBus.getDefault().post(new GetHMInfoReqEvent(uid, 1));
        // Before any mirror login the environment request still succeeds, with no environment.
        GetEnvRespEvent none = await(GetEnvRespEvent.class);
        assertTrue(none.isSuccess);
        assertNull(none.getEnv());

        // Logs into the mirror with two phones joined by "|"; the environment request afterwards
        // reports that mirror.
        EventBus.getDefault().post(new LoginMirrorReqEvent("HM-0001", "13900000131|13900000132", 30, "mirror"));
        assertTrue(await(LoginMirrorRespEvent.class).isSuccess);
        EventBus.getDefault().post(new GetHMInfoReqEvent(uid, 1));
        GetEnvRespEvent env = await(GetEnvRespEvent.class);
        assertEquals("HM-0001", env.getEnv().getEquCode());
        assertEquals("35", env.getEnv().getPm());
    }

    @Test
    public void deviceListsAndMirrorLogin() throws Exception {
        String uid = "" + TestLogin.signIn(server, "13900000141").getId();
        // An add-device request is answered with AddMemberRespEvent. Adding the same device id a
        // second time is refused as already added.
        EventBus.getDefault().post(new AddDeviceReqEvent("HM-0100", "mirror"));
        assertTrue(await(AddMemberRespEvent.class).isSuccess);
        EventBus.getDefault().post(new AddDeviceReqEvent("HM-0100", "mirror"));
        assertEquals("设备已添加", await(AddMemberRespEvent.class).message);

        EventBus.getDefault().post(new GetHMInfoReqEvent(uid, 3));
        GetDeviceRespEvent mine = await(GetDeviceRespEvent.class);
        // Kind 3 answers type 0 with the user's own devices, and kind 4 answers type 1 with the
        // shared ones.
        assertEquals(0, mine.getType());
        assertEquals("HM-0100", mine.getData().get(0).getDeviceId());
        EventBus.getDefault().post(new GetHMInfoReqEvent(uid, 4));
        GetDeviceRespEvent shared = await(GetDeviceRespEvent.class);
        assertEquals(1, shared.getType());
        assertEquals("HM-0001", shared.getData().get(0).getDeviceId());

        EventBus.getDefault().post(new LoginMirrorReqEvent("HM-0100", "13900000141", 10, "mirror"));
        assertTrue(await(LoginMirrorRespEvent.class).isSuccess);
        // An unknown device id is refused as not existing.
        EventBus.getDefault().post(new LoginMirrorReqEvent("HM-9999", "13900000141", 10, "mirror"));
        assertEquals("设备不存在", await(LoginMirrorRespEvent.class).message);
    }

    private List<MemberBean> members(int uid) throws InterruptedException {
        EventBus.getDefault().post(new GetHMInfoReqEvent("" + uid, 2));
        GetMemberListRespEvent list = await(GetMemberListRespEvent.class);
        assertTrue(list.isSuccess);
        return list.getData();
    }

    /**
     * Every reading carries the same data source, device sn and device number and the current
     * time, and differs only in code and value.
     */
    private static AddDataFromDeviceReqEvent.QuotaData reading(String code, String value) {
        AddDataFromDeviceReqEvent.QuotaData quota = new AddDataFromDeviceReqEvent.QuotaData();
        quota.setQuotaCode(code);
        quota.setQuotaValue(value);
        quota.setQuotaDate(TimeUtil.getTime(System.currentTimeMillis()));
        quota.setDataSource("智能体脂健康秤CF390BLE");
        quota.setDeviceSn("Health Scale");
        quota.setDeviceNo("AA:BB:CC:DD:EE:FF");
        return quota;
    }

    /** Uploads readings as LaiKangBluConnectActivity does: signed over the fastjson text of the request. */
    private void upload(String uid, AddDataFromDeviceReqEvent.QuotaData... readings) throws InterruptedException {
        AddDataFromDeviceReqEvent req = new AddDataFromDeviceReqEvent();
        req.setData(new ArrayList<>(Arrays.asList(readings)));
        req.setUserId(uid);
        req.setQueryUid(uid);
        String appKey = ConfigManager.getConfig("appKey");
        String timestamp = TimeUtil.getTime(System.currentTimeMillis());
        String[] params = {appKey, timestamp, ConfigManager.getConfig("appSecret"), JSON.toJSONString(req),
                ConfigManager.getConfig("phrUrl") + "quota/addDataFromDevice"};
        // Sorting fixes the order of the five values before they are joined and hashed with SHA1,
        // so the order of the array literal has no effect on the signature.
        Arrays.sort(params);
        final List<EnnResponseData> answers = new CopyOnWriteArrayList<>();
        // Success adds the server's answer and failure adds an empty response, so the wait loop
        // below ends either way.
        RetrofitClient client = new RetrofitClientImpl(ConfigManager.getConfig("phrUrl")).setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData bean) {
                answers.add(bean);
            }

            @Override
            public void onFailure(Throwable e) {
                answers.add(new EnnResponseData());
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onProgress(int p) {
            }
        }).Build();
        client.request(client.getCallClass(SmartDeviceApi.class).addDataFromDevice(appKey, timestamp,
                SHA1.encode(String.join("", params)), req));
        // Waits up to 500 × 20 ms = 10 s. Each round idles the main looper so that callbacks
        // queued on the main thread run under Robolectric.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(answers.get(0).getSuccess());
    }
}
