/*
 * Lets the user pick family members and a login duration, then logs them into the device given by
 * the "did" extra. onCreate reads the launch extras, builds the duration spinner, creates the
 * member adapter and fetches the member list. The confirm button then takes one of two paths,
 * chosen by the "version" extra. With version 1, the mobiles of all selected members are joined
 * and posted as JSON with a duration in seconds. Otherwise the one selected member is posted as a
 * form to the "url" extra, and the returned mirrorCode is pushed by a second request that carries
 * the first reply's cookie; every outcome of that path closes the activity, while the version 1
 * path closes only on success.
 */
package com.health.mirror.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.health.mirror.R;
import com.health.mirror.adapter.FamilyAdapter;
import com.health.mirror.adapter.SpinnerTimeAdapter;
import incloud.enn.cn.laikang.activities.mirror.beans.MemberBean;
import com.health.mirror.bean.SpinnerTimeItem;
import com.health.mirror.netutil.NetConfig;
import com.health.mirror.netutil.callback.ResultCallback;
import com.health.mirror.netutil.request.OkHttpRequest;
import incloud.enn.cn.commonlib.utils.StatusBarUtil;
import com.health.mirror.view.MyListView;
import com.health.mirror.viewUtil.LoadingUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityDeviceMember extends AppCompatActivity {
    TextView textHeadTitle;
    ImageView btnBack;
    LinearLayout linear_sure;
    MyListView lv_member;
    FamilyAdapter adapter;
    /**
     * Static, and replaced by a fresh list each time init runs. The same list is handed to
     * FamilyAdapter and is read by both login paths when the confirm button is pressed.
     */
    public static ArrayList<MemberBean> list;
    Spinner setingtime;   //spinner
    SpinnerTimeAdapter spinnerTimeAdapter;  //spinner适配器
    private  String did;
    private String deviceType;
    /**
     * Read from the intent, so it may be null. Only the value "1" makes a successful login send
     * the SCANF_CODE_ACTION broadcast.
     */
    private String scanType="0";//0p设备登录，1扫码登录
    /**
     * Holds the key of the chosen spinner item, and is 20 until the spinner listener sets it. For
     * version 1 the keys are minutes, which loginDevice multiplies by 60 to send seconds. For
     * other versions they are option codes 1 to 5, sent unchanged as logintime.
     */
    private int time=20;
    private String ruidStr;
    private String userIdStr="";
    private int version=1;//1旧版本，其他为新版本
    /**
     * Endpoint for the first request of the non-1 login; newLogin gives up at once when it is
     * empty.
     */
    private String mUrl="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.showDrakStatusBarIcon(this);
        setContentView(R.layout.activity_member);
        scanType=getIntent().getStringExtra("scanType");
        version=getIntent().getIntExtra("version",1);
        mUrl=getIntent().getStringExtra("url");
        did=getIntent().getStringExtra("did");
        deviceType=getIntent().getStringExtra("deviceType");
        initView();
        textHeadTitle.setText("登录设备");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        linear_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Version 1 allows several members, gathered from their selected flags. Other
                // versions use the single index adapter.mSelect, and nothing happens when the
                // adapter is missing.
                if(version==1){
                    oldeLogin();
                }else{
                    if(adapter!=null){
                        // An mSelect outside 0..size-1, such as -1 when nothing is picked, prompts
                        // the user to choose. The last argument "" fills the form's name field.
                        if(adapter.mSelect>=0&&adapter.mSelect<list .size()){

                            MemberBean member= list.get(adapter.mSelect);
                            newLogin(member.getMobile(),member.getName(),member.getIcon(),"");
                        }else{
                            Toast.makeText(ActivityDeviceMember.this,"请选择用户",Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        });
        // init must come before getMember, because the member-list callback writes into the
        // adapter that init creates.
        init();
        getMember();
    }
    /**
     * First step of the non-1 login. It posts the configured org code, credentials and token
     * together with the member's details to mUrl. It then reads the mirrorCode from the reply and
     * passes it to sendLogin along with the reply's Set-Cookie header. A null nickname or image is
     * sent as an empty string.
     */
    private void newLogin(String mobile, String nickname, String userimg, String name){
        if(mUrl.isEmpty()){
            finish();
            Toast.makeText(this,"登陆失败",Toast.LENGTH_SHORT).show();
            return;
        }
        LoadingUtil.show(this,"加载中");
        try {
            FormBody body = new FormBody.Builder()
                    .add("orgcode", NetConfig.getConfig("mirrorOrgCode"))
                    .add("username", NetConfig.getConfig("mirrorUserName"))
                    .add("password", NetConfig.getConfig("mirrorPassword"))
                    .add("token", NetConfig.getConfig("mirrorToken"))
                    .add("mobile", mobile)
                    .add("nickname", nickname == null ? "" : nickname)
                    .add("userimg", userimg == null ? "" : userimg).add("name", name).build();
            OkHttpClient client =new OkHttpClient();
            final Request request=new Request.Builder().post(body).url(mUrl).build();
            Call call=client.newCall(request);
            // enqueue returns at once and its callbacks run on a background thread, so every UI
            // change below goes through runOnUiThread.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            Toast.makeText(ActivityDeviceMember.this,"登陆失败",Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // The body is read here, off the main thread, which refuses network reads;
                    // reading it also closes it, whatever the status.
                    final String result;
                    // An IOException while reading the body is routed to onFailure, so it ends the
                    // same way as a network failure.
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a 200 reply is parsed, and the code is taken from
                            // body[0].mirrorCode. A missing body array throws inside the try, and
                            // a missing field yields "" from optString. Either way mirrorCode
                            // stays empty and the attempt ends as a failure.
                            if (response.code() == 200) {
                                String mirrorCode="";
                                String cookie="";
                                try {
                                    // Defaults to "" when the header is absent, in which case
                                    // sendLogin sends an empty Cookie header.
                                    cookie = response.header("Set-Cookie","");
                                    JSONObject jsonObject = new JSONObject(result);
                                    JSONArray jsonArray = jsonObject.optJSONArray("body");
                                    if(jsonArray.length()>0){
                                        mirrorCode=jsonArray.optJSONObject(0).optString("mirrorCode");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if(mirrorCode==null||mirrorCode.isEmpty()){
                                    finish();
                                    Toast.makeText(ActivityDeviceMember.this,"登陆失败",Toast.LENGTH_SHORT).show();

                                }else {
                                    sendLogin(mirrorCode,cookie);
                                }

                            } else {
                                finish();
                                Toast.makeText(ActivityDeviceMember.this,"登陆失败",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            finish();
            Toast.makeText(ActivityDeviceMember.this,"登陆失败",Toast.LENGTH_SHORT).show();
        }


    }
    /**
     * Second step of the non-1 login. It posts the mirrorCode, and the spinner value as logintime,
     * to the inspection mirror push endpoint, with a Cookie header taken from newLogin's reply.
     * Success needs HTTP 200 and head.faultcode equal to "ok". Anything else, including a reply
     * without head (which throws and leaves faultcode empty), finishes with a failure toast.
     */
    private void sendLogin(String code, String cookie) {

        try {
            FormBody body = new FormBody.Builder()
                    .add("mirrorCode", code)
                    .add("logintime", String.valueOf(time)).build();
            OkHttpClient client =new OkHttpClient();
            final Request request=new Request.Builder().post(body).url(NetConfig.getConfig("inspectionMirrorUrl") + "public/login/pushLoginToMirrorApp")
                    .addHeader("Cookie", cookie).build();
            Call call=client.newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            Toast.makeText(ActivityDeviceMember.this,"登陆失败",Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // Read off the main thread, as in newLogin.
                    final String result;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response.code() == 200) {
                                String faultcode="";
                                try {
                                    JSONObject jsonObject = new JSONObject(result);

                                    JSONObject json = jsonObject.optJSONObject("head");
                                    faultcode=json.optString("faultcode");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if(faultcode!=null&&faultcode.equals("ok")){
                                    Toast.makeText(ActivityDeviceMember.this,"登录设备成功",Toast.LENGTH_SHORT).show();
                                    // A null or empty scanType skips the broadcast; only "1", the
                                    // scan-code login, sends it, and it goes out before the screen
                                    // closes.
                                    if(!TextUtils.isEmpty(scanType)){

                                        if(scanType.equals("1")){
                                            Intent intent=new Intent();
                                            intent.setAction("SCANF_CODE_ACTION");
                                            sendBroadcast(intent);
                                        }
                                    }
                                    finish();
                                }else {
                                    finish();
                                    Toast.makeText(ActivityDeviceMember.this,"登陆失败",Toast.LENGTH_SHORT).show();
                                }


                            } else {
                                finish();
                                Toast.makeText(ActivityDeviceMember.this,"登陆失败",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            finish();
            Toast.makeText(ActivityDeviceMember.this,"登陆失败",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Walks the whole list and joins the mobiles of the selected members, in list order, with
     * commas; for example, selected mobiles m1 and m3 give "m1,m3". userIdStr ends up with the uid
     * of the last selected member. With no selection, ruidStr stays null and a prompt is shown
     * instead of a login.
     */
    private void oldeLogin(){
        boolean first=false;
        ruidStr=null;
        for(int i=0;i<list.size();i++){
            if(list.get(i).isSelected()){
                if(!first){
                    ruidStr=list.get(i).getMobile();
                    first=true;
                }else{
                    ruidStr+=","+list.get(i).getMobile();
                }
                userIdStr=String.valueOf(list.get(i).getUid());
            }
        }
        if(!TextUtils.isEmpty(ruidStr)){
            loginDevice();
        }else {
            Toast.makeText(this,"请选择用户",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Creates a new empty list and an adapter bound to it and to the device id, then copies
     * version into the adapter.
     */
    public void init(){
        list=new ArrayList<>();
        adapter=new FamilyAdapter(this,list,did);
        adapter.version=version;
        lv_member.setAdapter(adapter);

    }
    /**
     * Sends the version 1 login. The deviceId, the comma-joined mobiles, the duration in seconds
     * and the deviceType go both into the JSON body and, through NetConfig.loginDevice, into the
     * URL.
     */
    private void loginDevice(){
        String requestStr = "";
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("deviceId",did);
            jsonObject.put("mobiles",ruidStr);
            // Converts minutes to seconds: the default 20 gives 1200, and the one-week option
            // 10080 gives 604800.
            jsonObject.put("duration",time*60);
            jsonObject.put("deviceType",deviceType);

            requestStr = jsonObject.toString();

        } catch (Exception e) {

        }
        // Building the JSON failed, so the request is skipped without any message.
        if(TextUtils.isEmpty(requestStr)){
            return;
        }
        Log.d("requestStr",requestStr) ;
        LoadingUtil.show(this,"加载中");
        new OkHttpRequest.Builder()
                .addHeader("UserToken",NetConfig.getUserToken(this))
                .addHeader("DeviceToken","123")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(NetConfig.loginDevice(did,ruidStr,time*60,deviceType))
                .content(requestStr)
                .post(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On a transport error the loading dialog closes and the screen stays
                        // open, so the user can press confirm again.
                        LoadingUtil.dissmiss();
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingUtil.dissmiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Success is judged by the body's "code" field, not the HTTP status.
                            // On 200 the activity closes; otherwise it stays open and shows the
                            // server's message if there is one.
                            if (jsonObject.optInt("code")==200){
                                Toast.makeText(ActivityDeviceMember.this, "登录设备成功", Toast.LENGTH_SHORT).show();
                                if(!TextUtils.isEmpty(scanType)){
                                    if(scanType.equals("1")){
                                        Intent intent=new Intent();
                                        intent.setAction("SCANF_CODE_ACTION");
                                        sendBroadcast(intent);
                                    }
                                }

                                finish();
                            }else{
                                if(!TextUtils.isEmpty(jsonObject.optString(
                                        "message"))){
                                    Toast.makeText(ActivityDeviceMember.this, jsonObject.optString(
                                            "message"), Toast.LENGTH_SHORT).show();
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
    //获取登录设备的用户列表
    private void getMember(){
        // Fetches the member list for the user id held by NetConfig. Only a reply whose code field
        // is 200 and whose data array is non-empty reaches the adapter, after Gson parses it into
        // MemberBean objects. An empty array, a parse error or a transport error leaves the list
        // as it was.
        LoadingUtil.show(this,"加载中");
        new OkHttpRequest.Builder()
                .addHeader("UserToken",NetConfig.getUserToken(this))
                .addHeader("DeviceToken","123")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(NetConfig.getMemberList(NetConfig.getUserID(this)))
                .get(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LoadingUtil.dissmiss();
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingUtil.dissmiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code")==200){
                                JSONArray jsonArray=jsonObject.optJSONArray("data");
                                Gson gson=new Gson();
                                if(jsonArray!=null&&jsonArray.length()>0){
                                    List<MemberBean> memberBeans=gson.fromJson(jsonArray.toString(),new TypeToken<List<MemberBean>>(){}.getType());
                                    adapter.refreshAdapter(memberBeans);
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
    /**
     * Binds the views and fills the duration spinner. The options depend on version, so onCreate
     * reads the extras before calling this.
     */
    private void initView(){
        textHeadTitle =  findViewById(R.id.textHeadTitle);
        btnBack=findViewById(R.id.btnBack);
        linear_sure=findViewById(R.id.linear_sure);
        lv_member=findViewById(R.id.lv_member);
        setingtime=findViewById(R.id.setingtime);

        // 创建集合数据
        ArrayList<SpinnerTimeItem> items = new ArrayList<SpinnerTimeItem>();
        // Keys are minutes, listed shortest first: 20, 60, 360, 720, 1440 and 10080.
        if(version==1){
            SpinnerTimeItem weekItem=new SpinnerTimeItem(7*24*60,"一周");
            SpinnerTimeItem dayItem=new SpinnerTimeItem(24*60,"一天");
            SpinnerTimeItem hour12Item=new SpinnerTimeItem(12*60,"12小时");
            SpinnerTimeItem hour6Item=new SpinnerTimeItem(6*60,"6小时");
            SpinnerTimeItem hour1Item=new SpinnerTimeItem(1*60,"1小时");
            SpinnerTimeItem minItem=new SpinnerTimeItem(20,"20分钟");

            items.add(minItem);
            items.add(hour1Item);
            items.add(hour6Item);
            items.add(hour12Item);
            items.add(dayItem);
            items.add(weekItem);
        }else{
            // Keys 1 to 5 are option codes, not durations; sendLogin sends the chosen one as
            // logintime.
            SpinnerTimeItem item1=new SpinnerTimeItem(1,"检测一次");
            SpinnerTimeItem item2=new SpinnerTimeItem(2,"登录15分钟");
            SpinnerTimeItem item3=new SpinnerTimeItem(3,"登录1小时");
            SpinnerTimeItem item4=new SpinnerTimeItem(4,"登录1天");
            SpinnerTimeItem item5=new SpinnerTimeItem(5,"永久登录");
            items.add(item1);
            items.add(item2);
            items.add(item3);
            items.add(item4);
            items.add(item5);
        }

// 创建Adapter
        spinnerTimeAdapter = new SpinnerTimeAdapter(this, items);
// 绑定数据源
        setingtime.setAdapter(spinnerTimeAdapter);

// 绑定事件
        setingtime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 获取选中项的值
                SpinnerTimeItem selectedItem = (SpinnerTimeItem) setingtime.getSelectedItem();
                // Only time changes here. It is read when confirm triggers a login, so the last
                // choice before the press is the one used.
                time=selectedItem.getKey();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
