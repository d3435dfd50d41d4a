/*
 * Runs the health mirror home screen. On create it stores the incoming user ID and token through
 * NetConfig, clearing cached results when the ID differs from a stored one, and wires views and
 * click handlers. It first paints the cached environment, quota list and latest result, then sends
 * three requests: environment info by GET, and the latest record and the quota list by signed
 * POST. On success each request refreshes its views and rewrites its cache. A broadcast with
 * action SCANF_CODE_ACTION, registered in onCreate and unregistered in onDestroy, reruns all three
 * requests.
 */
package com.health.mirror.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.health.mirror.R;
import com.health.mirror.adapter.PhysicalRecyclerAdapter;
import incloud.enn.cn.laikang.activities.mirror.beans.EnvBean;
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaResultBean;
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaTestBean;
import incloud.enn.cn.laikang.activities.mirror.beans.SymptomBean;
import incloud.enn.cn.laikang.activities.mirror.beans.UserQuota;
import com.health.mirror.netutil.NetConfig;
import com.health.mirror.netutil.callback.ResultCallback;
import com.health.mirror.netutil.request.OkHttpRequest;
import com.health.mirror.utils.CommonUtils;
import incloud.enn.cn.laikang.util.SHA1;
import incloud.enn.cn.commonlib.utils.StatusBarUtil;
import com.health.mirror.viewUtil.DividerGridItemDecoration;
import com.health.mirror.viewUtil.FullyGridLayoutManager;
import com.health.mirror.viewUtil.LoadingUtil;
import com.health.mirror.zxing.capture.MipcaActivityCapture;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * description： 智能健康镜首页
 */

public class HealthMirrorActivity extends AppCompatActivity {
    /**
     * The anonymous listeners and callbacks use this activity reference to build intents and
     * inflate result rows.
     */
    private Context mContext = this;
    private TextView pm_text,c_text,wa_text,ppm_text,ug_text,kpa_text;
    private RecyclerView physical_test_recycler;
    private PhysicalRecyclerAdapter adapter;
    /**
     * This list is handed to the adapter when it is built; later rows arrive through
     * adapter.insertAll, from the cache or from getAllQuota.
     */
    private List<QuotaTestBean> quotaList = new ArrayList<>();
    private TextView famaly_member_text;
    private TextView my_device_text;
    private TextView textHeadTitle;
    private ImageView scan_code_img;
    private ImageView btnBack;
    // 存入缓存的key
    private static final String key_result = "key_result";
    /**
     * Holds the raw "env" JSON from loadData; loadCacheData parses it back into an EnvBean.
     */
    private static final String key_envBean = "key_envBean";
    /**
     * Holds the Gson-serialized list of quota rows that passed the category filter in getAllQuota.
     */
    private static final String key_quotaCache = "key_quotaCache";
    private static final String key_checkTime = "key_checkTime";
    private static final String key_suggest = "key_suggest";
    private static final String key_lookResult = "key_lookResult";
    private static final String key_face = "key_face";
    private static final String key_she = "key_she";
    private static final String key_shetai = "key_shetai";
    private LinearLayout result_layout;
    private TextView temper_text,suggest_text,check_date_text;
    private LinearLayout airColorDetail;
    private TextView health_point_text;  // 健康指数评分
    private TextView pm_quality_text;   // PM2.5质量等级
    /**
     * Shown when no cached quota list exists, and hidden as soon as any quota rows are inserted.
     */
    private View space_view;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.showDrakStatusBarIcon(this);
        setContentView(R.layout.health_mirror_layout);
        // 获取userID&UserToken
        String userID = getIntent().getIntExtra("userID", 0) + "";
        String userToken = getIntent().getStringExtra("userToken");
        // 判断是不是同一个用户ID,如果不是,则清空缓存数据
        if (!TextUtils.isEmpty(NetConfig.getUserID(this))) {
            if (!userID.equals(NetConfig.getUserID(this))) {
                clearCache();
            }
        }
        // This must run before the loads and requests below, because they read the user ID and
        // token back from NetConfig.
        NetConfig.setUserInfo(this, userID, userToken);

        IntentFilter filter = new IntentFilter();
        filter.addAction("SCANF_CODE_ACTION");
        // Registered here and unregistered in onDestroy; the receiver reruns all three requests
        // whenever this action arrives.
        registerReceiver(receiver, filter);
            pm_text = (TextView) findViewById(R.id.pm_text);
            c_text = (TextView) findViewById(R.id.c_text);
            wa_text = (TextView) findViewById(R.id.wa_text);
            ppm_text = (TextView) findViewById(R.id.ppm_text);
            ug_text = (TextView) findViewById(R.id.ug_text);
            kpa_text = (TextView) findViewById(R.id.kpa_text);
            health_point_text = (TextView) findViewById(R.id.health_point_text);
            pm_quality_text = (TextView) findViewById(R.id.pm_quality_text);
            space_view = findViewById(R.id.space_view);
            // 检测结果
            result_layout = (LinearLayout) findViewById(R.id.result_layout);
            temper_text = (TextView) findViewById(R.id.temper_text);
            suggest_text = (TextView) findViewById(R.id.suggest_text);
            check_date_text = (TextView) findViewById(R.id.check_date_text);
            airColorDetail = (LinearLayout) findViewById(R.id.air_color_detail_layout);
            // 体检数据列表
            physical_test_recycler = (RecyclerView) findViewById(R.id.physical_test_recycler);
            // Lays the quota rows out in a two-column grid.
            physical_test_recycler.setLayoutManager(new FullyGridLayoutManager(this, 2));
             physical_test_recycler.addItemDecoration(new DividerGridItemDecoration(this));
            adapter = new PhysicalRecyclerAdapter(this, quotaList);
            physical_test_recycler.setNestedScrollingEnabled(false);  // 禁止滚动
            physical_test_recycler.setAdapter(adapter);

            textHeadTitle = (TextView) findViewById(R.id.textHeadTitle);
            textHeadTitle.setText("智能健康镜");
            scan_code_img = (ImageView) findViewById(R.id.scan_code_img);
            scan_code_img.setVisibility(View.VISIBLE);
            scan_code_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When camera permission is missing, the first tap only asks for it and the
                    // scanner does not open; the user must tap again after granting.
                    if (requestPermission()) {
                        Intent intent = new Intent(mContext, MipcaActivityCapture.class);
                        intent.putExtra("scanType", "1");   // 智能健康镜扫码
                        startActivity(intent);
                    }

                }
            });
            // 我的家庭成员
            famaly_member_text = (TextView) findViewById(R.id.famaly_member_text);
            famaly_member_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HealthMirrorActivity.this, MyFamilyActivity.class));
                }
            });
            // 我的套装
            my_device_text = (TextView) findViewById(R.id.my_device_text);
            my_device_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HealthMirrorActivity.this, DevicesListActivity.class));
                }
            });
            airColorDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Looks the class up by name at runtime and calls its setData(String,
                        // String) with two empty strings; the null receiver passed to invoke means
                        // setData is called as a static method.
                        Class<?> clazz = Class.forName("incloud.enn.cn.laikang.activities.health.assessment.AssessmentPlugin");
                        Method method = clazz.getMethod("setData", String.class, String.class);
                        method.invoke(null, "", "");

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            });
            btnBack = (ImageView) findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        // Cached values are painted first so the screen has content at once; the three requests
        // that follow overwrite the views and caches when they succeed.
        loadCacheData();
        loadData();
        getQuota(NetConfig.getUserID(this));
        getAllQuota(NetConfig.getUserID(this));
    }
    /**
     * Sends a GET to the environment-info URL for the stored user, passing the user token header.
     * On a response code of 200 it parses data.env into an EnvBean, caches the raw env JSON and
     * repaints the environment views.
     */
    private void loadData() {
        String str = "";
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("key ", "value");
            str = json.toString();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(str)) return;
        // The loading dialog is dismissed in both onError and onResponse, so it closes whether the
        // request fails or succeeds.
        LoadingUtil.show(this, "加载中");

        new OkHttpRequest.Builder()
                .addHeader("UserToken", NetConfig.getUserToken(this))
                .addHeader("DeviceToken", "123")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(NetConfig.getHMInfo(NetConfig.getUserID(this)))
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
                            int code = jsonObject.optInt("code");
                            // This endpoint signals success with 200, while the two signed POST
                            // requests below check for 20000.
                            if (code == 200) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // If "data" is absent, optJSONObject returns null, and the
                                // resulting exception is caught and printed below.
                                JSONObject env = data.optJSONObject("env");
                                Gson gson = new Gson();
                                if (null != env) {
                                    EnvBean envBean = gson.fromJson(env.toString(), EnvBean.class);
                                    if (null != envBean) {
                                        // The raw env JSON is cached, not the bean, so
                                        // loadCacheData can parse it again with the same EnvBean
                                        // class.
                                        NetConfig.saveCache(HealthMirrorActivity.this, key_envBean, env.toString());
                                        refreshEnv(envBean);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fills each environment view only when its field is non-empty, so a missing field keeps
     * whatever the view already showed, such as a cached value.
     */
    private void refreshEnv(EnvBean envBean) {
        if (!TextUtils.isEmpty(envBean.getPm())) {
            pm_text.setText(envBean.getPm());
            try {
                // The PM value picks a grade: below 50 is 优 (green), 50 to 99 is 中等 (yellow), 100
                // to 149 is 差 (orange), and 150 or more is 极差 (red). For example, "75" gives 中等.
                int v = Integer.parseInt(envBean.getPm());
                if (v < 50) {
                    pm_quality_text.setText("优");
                    pm_quality_text.setBackgroundResource(R.drawable.corners_green_5);
                } else if( v >= 50 && v < 100) {
                    pm_quality_text.setText("中等");
                    pm_quality_text.setBackgroundResource(R.drawable.corners_yellow_5);
                } else  if(v >= 100 && v < 150) {
                    pm_quality_text.setText("差");
                    pm_quality_text.setBackgroundResource(R.drawable.corners_orange_5);
                } else  if(v >= 150) {
                    pm_quality_text.setText("极差");
                    pm_quality_text.setBackgroundResource(R.drawable.corners_red_5);
                }
            } catch (Exception e) {
                pm_quality_text.setText("优");
                pm_quality_text.setBackgroundResource(R.drawable.corners_green_5);
            }

        }
        if (!TextUtils.isEmpty(envBean.getIndoorTemperature())) {
            // Indoor temperature fills two views: the bare number in the environment panel and the
            // value with ℃ in the result panel.
            c_text.setText(envBean.getIndoorTemperature());
            temper_text.setText(envBean.getIndoorTemperature() + "℃");
        }
        if (!TextUtils.isEmpty(envBean.getIndoorHumidity())) {
            wa_text.setText(envBean.getIndoorHumidity());
        }
        if (!TextUtils.isEmpty(envBean.getIndoorCO2())) {
            ppm_text.setText(envBean.getIndoorCO2());
        }
        if (!TextUtils.isEmpty(envBean.getIndoorFormaldehyde())) {
            ug_text.setText(envBean.getIndoorFormaldehyde());
        }
        if (!TextUtils.isEmpty(envBean.getIndoorAirPressure())) {
            kpa_text.setText(envBean.getIndoorAirPressure());
        }
        if (!TextUtils.isEmpty(envBean.getEhi())) {
            health_point_text.setText(envBean.getEhi());
        }

    }
    /**
     * 获取最近一次检测结果
     */
    private void getQuota(String userID) {

        // The value dateToStamp returns for the current time in milliseconds goes both into the
        // timestamp header and into the signed text.
        String date = System.currentTimeMillis() + "";
        String dateToStamp = CommonUtils.dateToStamp(date);
        String body = "";
        JSONObject json = null;
        try {
            json = new JSONObject();
            // The request body is {"userType":"1","data":{},"userId":<id>}.
            json.put("userType", "1");  // 检测结果查询：0 体质辩识详情； 1 智能健康镜详情
            json.put("data", new JSONObject());
            json.put("userId", userID);
            body = json.toString();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(body)) return;
        // 参与签名的URL、appKey、secret、timestamp和请求体按字典序排序后拼接
        List<String> sha1List = new ArrayList<>();
        sha1List.add(NetConfig.getLatestRecord());
        sha1List.add(NetConfig.getConfig("appKey"));
        sha1List.add(NetConfig.getConfig("appSecret"));
        sha1List.add(dateToStamp);
        sha1List.add(body);
        // Strings are sorted in natural char order before being joined. The body begins with '{',
        // which comes after digits and ASCII letters, so it sorts after any entry that starts with
        // one of those.
        Collections.sort(sha1List);
        String sign_source = "";
        for (int i = 0; i < sha1List.size(); i++) {
            sign_source += sha1List.get(i);
        }
        // 最终的Sign值是使用加密方式获取的值
        String sign = SHA1.encode(sign_source);

        new OkHttpRequest.Builder()
                .addHeader("appKey", NetConfig.getConfig("appKey"))
                .addHeader("timestamp", dateToStamp)
                .addHeader("sign", sign)
                .addHeader("Authorization", NetConfig.getUserToken(mContext))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(NetConfig.getLatestRecord())
                .content(body)
                .post(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 20000) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // Views are updated before the cache write, and a missing "data"
                                // object leaves both the screen and the cache unchanged.
                                if (null != data)  {
                                    updateView(data.toString());
                                    NetConfig.saveCache(HealthMirrorActivity.this, key_result, data.toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Joins every non-null, non-empty diseaseName with a leading space and trims the result. For
     * example, "a", null, "b" gives " a b", which becomes "a b". The text is saved under
     * key_lookResult only when something remains.
     */
    private void refreshLookReuslt(List<SymptomBean> ur) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ur.size(); i++) {
            if (null != ur.get(i)) {
                if (!TextUtils.isEmpty(ur.get(i).diseaseName)) {
                    sb.append(" " + ur.get(i).diseaseName);
                }
            }
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            NetConfig.saveCache(this, key_lookResult, sb.toString().trim());

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * Every broadcast this receiver gets reruns the environment, latest-record and quota requests
     * using the stored user ID.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
            getQuota(NetConfig.getUserID(HealthMirrorActivity.this));
            getAllQuota(NetConfig.getUserID(HealthMirrorActivity.this));
        }
    };
    /**
     * 获取体检结果列表
     */
    private void getAllQuota(String userID) {

        String date = System.currentTimeMillis() + "";
        String dateToStamp = CommonUtils.dateToStamp(date);
        String body = "";
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("userType", "1"); // 检测结果查询：0 体质辩识详情； 1 智能健康镜详情
            json.put("data", new JSONObject());
            json.put("userId", userID);
            body = json.toString();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(body)) return;
        // 参与签名的URL、appKey、secret、timestamp和请求体按字典序排序后拼接
        List<String> sha1List = new ArrayList<>();
        sha1List.add(NetConfig.getAllQuota());
        sha1List.add(NetConfig.getConfig("appKey"));
        sha1List.add(NetConfig.getConfig("appSecret"));
        sha1List.add(dateToStamp);
        sha1List.add(body);
        Collections.sort(sha1List);
        String sign_source = "";
        for (int i = 0; i < sha1List.size(); i++) {
            sign_source += sha1List.get(i);
        }
        // 最终的Sign值是使用加密方式获取的值
        String sign = SHA1.encode(sign_source);

        new OkHttpRequest.Builder()
                .addHeader("appKey", NetConfig.getConfig("appKey"))
                .addHeader("timestamp", dateToStamp)
                .addHeader("sign", sign)
                .addHeader("Authorization", NetConfig.getUserToken(mContext))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(NetConfig.getAllQuota())
                .content(body)
                .post(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Gson gson = new Gson();
                            int code = jsonObject.optInt("code");
                            if (code == 20000) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // optString returns the dataList array as JSON text, which Gson
                                // then parses into QuotaTestBean objects using the TypeToken.
                                String dataList = data.optString("dataList");
                                if (!TextUtils.isEmpty(dataList)) {
                                    List<QuotaTestBean> list = gson.fromJson(dataList, new TypeToken<List<QuotaTestBean>>() {
                                    }.getType());
                                    if (null != list) {
                                        if (list.size() > 0) {
                                            List<QuotaTestBean> quotaTestBeens = new ArrayList<>();
                                            for (int i = 0; i < list.size(); i++) {
                                                QuotaTestBean quotaTestBean = list.get(i);
                                                // Only items whose quotaCatCode equals "XYZBXY001"
                                                // are kept. For example, with three items of which
                                                // one matches, a single row is cached and inserted.
                                                if (!TextUtils.isEmpty(quotaTestBean.getQuotaCatCode())) {
                                                    if (quotaTestBean.getQuotaCatCode().equals("XYZBXY001")) {
                                                        // 智能健康镜体检
                                                        quotaTestBeens.add(quotaTestBean);
                                                    }
                                                }
                                            }
                                            // If no item matches, nothing is cached or inserted,
                                            // so both the shown list and the cache stay as they
                                            // were.
                                            if (quotaTestBeens.size() > 0) {
                                                saveQuotaCache(quotaTestBeens);
                                                space_view.setVisibility(View.GONE);
                                                adapter.insertAll(quotaTestBeens);
                                            }
                                        }
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
    // 缓存体检数据列表
    private void saveQuotaCache(List<QuotaTestBean> gjjcList) {
        Gson gson  = new Gson();
        String gjjcCache = gson.toJson(gjjcList);
        NetConfig.saveCache(this, key_quotaCache, gjjcCache);
    }

    // 清空缓存
    private void clearCache() {
        NetConfig.saveCache(this, key_quotaCache, "");
        NetConfig.saveCache(this, key_envBean, "");
        NetConfig.saveCache(this, key_result, "");
    }

    /**
     * Reads the three caches and paints them. Gson returns null for an empty environment cache, so
     * refreshEnv is then skipped. An empty quota cache shows space_view. The result cache goes to
     * updateView even when it is empty.
     */
    private void loadCacheData() {
        String quotaCache = NetConfig.getCache(this, key_quotaCache);
        String envCache = NetConfig.getCache(this, key_envBean);
        String resultCache = NetConfig.getCache(this, key_result);
        Gson gson = new Gson();
        EnvBean evBean = gson.fromJson(envCache.toString(), EnvBean.class);
        if (null != evBean) {
            refreshEnv(evBean);
        }
        if (!TextUtils.isEmpty(quotaCache)) {
            List<QuotaTestBean> quotaBeans = gson.fromJson(quotaCache, new TypeToken<List<QuotaTestBean>>() {
            }.getType());
            space_view.setVisibility(View.GONE);
            adapter.insertAll(quotaBeans);
        } else {
            space_view.setVisibility(View.VISIBLE);
        }
        updateView(resultCache);

    }

    /**
     * Rebuilds the result panel from a latest-record JSON string. Clearing result_layout first
     * keeps repeated calls, first from the cache and then from the network, from stacking
     * duplicate rows. It adds up to four rows, for symptoms, face, tongue and moss.
     */
    private void updateView(String resultCache) {
        result_layout.removeAllViews();
        QuotaResultBean resultBean = new QuotaResultBean();
        Gson gson = new Gson();
        // If the JSON is empty, a fresh QuotaResultBean is used instead, so the field checks below
        // see its defaults rather than null.
        QuotaResultBean quataResultBean = gson.fromJson(resultCache.toString(), QuotaResultBean.class);
        if (null != quataResultBean) {
            resultBean = quataResultBean;
        }

        // createTime and evaluate are skipped both when empty and when they hold the literal text
        // "null".
        if (!TextUtils.isEmpty(resultBean.createTime) && !resultBean.createTime.equals("null")) {
            check_date_text.setText(resultBean.createTime);
        }
        if (!TextUtils.isEmpty(resultBean.evaluate) && !resultBean.evaluate.equals("null")) {
            suggest_text.setText(resultBean.evaluate);
        }
        // 问诊
        if (!resultBean.ur.isEmpty()) {
            View view =  View.inflate(mContext, R.layout.result_item_layout, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView value = (TextView) view.findViewById(R.id.value);
            title.setText("症状：");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < resultBean.ur.size(); i++) {
                SymptomBean symptomBean = resultBean.ur.get(i);
                if (i == resultBean.ur.size() - 1) {
                    sb.append(symptomBean.diseaseName);
                } else {
                    sb.append(symptomBean.diseaseName + "，");
                }
            }
            value.setText(sb.toString());
            result_layout.addView(view);
        }
        // 面诊
        if (null != resultBean.face && !resultBean.face.isEmpty()) {
            View view =  View.inflate(mContext, R.layout.result_item_layout, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView value = (TextView) view.findViewById(R.id.value);
            title.setText("面诊：");
            SpannableStringBuilder style = new SpannableStringBuilder();
            for (int i = 0; i < resultBean.face.size(); i++) {
                UserQuota userQuota = resultBean.face.get(i);
                if (i == resultBean.face.size() - 1) {
                    style.append(userQuota.quotaText);
                    if (userQuota.quotaNormal == 2) {
                        // The span starts at the current length minus the text just appended, so
                        // it covers only that text. For example, after "A，" (2 chars), appending
                        // "BC" gives length 4 and a span of 2 to 4.
                        style.setSpan(new ForegroundColorSpan(Color.BLACK), style.length() - userQuota.quotaText.length(), style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        style.setSpan(new ForegroundColorSpan(Color.RED), style.length() - userQuota.quotaText.length(), style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    style.append(userQuota.quotaText);
                    if (userQuota.quotaNormal == 2) {
                        style.setSpan(new ForegroundColorSpan(Color.BLACK), style.length() - userQuota.quotaText.length(), style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        style.setSpan(new ForegroundColorSpan(Color.RED), style.length() - userQuota.quotaText.length(), style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    style.append("，");
                }
            }

            value.setText(style);
            result_layout.addView(view);
        }
        // 舌诊
        if (null != resultBean.tongue && !resultBean.tongue.isEmpty()) {
            View view =  View.inflate(mContext, R.layout.result_item_layout, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView value = (TextView) view.findViewById(R.id.value);
            title.setText("舌诊：");
            SpannableStringBuilder style = new SpannableStringBuilder();
            for (int i = 0; i < resultBean.tongue.size(); i++) {
                UserQuota userQuota = resultBean.tongue.get(i);
                if (i == resultBean.tongue.size() - 1) {
                    style.append(userQuota.quotaText);
                    if (userQuota.quotaNormal == 2) {
                        style.setSpan(new ForegroundColorSpan(Color.BLACK), style.length() - userQuota.quotaText.length(), style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        style.setSpan(new ForegroundColorSpan(Color.RED), style.length() - userQuota.quotaText.length(), style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }

                } else {
                    style.append(userQuota.quotaText);
                    if (userQuota.quotaNormal == 2) {
                        style.setSpan(new ForegroundColorSpan(Color.BLACK), style.length() - userQuota.quotaText.length(), style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        style.setSpan(new ForegroundColorSpan(Color.RED), style.length() - userQuota.quotaText.length(), style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    style.append("，");
                }
            }
            value.setText(style);
            result_layout.addView(view);
        }
        // 舌苔
        if (null != resultBean.moss && !resultBean.moss.isEmpty()) {
            View view =  View.inflate(mContext, R.layout.result_item_layout, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView value = (TextView) view.findViewById(R.id.value);
            title.setText("舌苔：");
            SpannableStringBuilder style = new SpannableStringBuilder();
            for (int i = 0; i < resultBean.moss.size(); i++) {
                UserQuota userQuota = resultBean.moss.get(i);
                if (i == resultBean.moss.size() - 1) {
                    style.append(userQuota.quotaText);
                    if (userQuota.quotaNormal == 2) {
                        style.setSpan(new ForegroundColorSpan(Color.BLACK), style.length() - userQuota.quotaText.length(), style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        style.setSpan(new ForegroundColorSpan(Color.RED), style.length() - userQuota.quotaText.length(), style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }

                } else {
                    style.append(userQuota.quotaText);
                    if (userQuota.quotaNormal == 2) {
                        style.setSpan(new ForegroundColorSpan(Color.BLACK), style.length() - userQuota.quotaText.length(), style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        style.setSpan(new ForegroundColorSpan(Color.RED), style.length() - userQuota.quotaText.length(), style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    style.append("，");
                }
            }
            value.setText(style);
            result_layout.addView(view);
        }


    }

    //     摄像头权限申请
    private boolean requestPermission() {

        //判断是否开启摄像头权限

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)

                != PackageManager.PERMISSION_GRANTED) {

            // Request code 1 is the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,

                    new String[]{Manifest.permission.CAMERA},

                    1);

            // Returning false stops the click handler from opening the scanner while the
            // permission prompt is pending.
            return false;

        }

        return true;

    }


    /**

     * 请求权限回调

     *

     * @param requestCode  申请码

     * @param permissions  申请的权限

     * @param grantResults 结果

     */

    @Override

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Shows one toast per permission result for request code 1; it does not open the scanner
        // itself.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 1:

                for (int i = 0; i < permissions.length; i++) {

                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {// 允许

                        Toast.makeText(this, "相机权限申请成功", Toast.LENGTH_SHORT).show();

                    } else {

                        Toast.makeText(this, "相机权限申请失败，请到手机设置中进行授权", Toast.LENGTH_SHORT).show();

                    }

                }

                break;

        }

    }

}
