/*
 * Shows the signed-in user's family members in a swipe list, filled from a member-list request to
 * the server. onCreate binds the views, wires the back and add buttons, creates an empty adapter
 * and then starts the first fetch. The add button opens AddFamiryActivity for a result. When that
 * screen returns RESULT_OK under ADD_MEMBER, onActivityResult fetches the list again. A reply with
 * code 200 and a non-empty data array is turned into MemberBean objects by Gson and passed to the
 * adapter through refreshAdapter.
 */
package com.health.mirror.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.health.mirror.R;
import com.health.mirror.adapter.MyFamilyAdapter;
import incloud.enn.cn.laikang.activities.mirror.beans.MemberBean;
import com.health.mirror.netutil.NetConfig;
import com.health.mirror.netutil.callback.ResultCallback;
import com.health.mirror.netutil.request.OkHttpRequest;
import incloud.enn.cn.commonlib.utils.StatusBarUtil;
import com.health.mirror.view.swipe.SwipeMenuListView;
import com.health.mirror.viewUtil.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFamilyActivity extends AppCompatActivity  {

    /**
     * Request codes that onActivityResult uses to tell results apart; ADD_MEMBER is the code
     * passed when the add screen is opened.
     */
    private final int SCANNIN_GREQUEST_CODE = 2;
    private final int ADD_MEMBER = 3;
    public static String FAMILYACTION = "FAMILYACTION";
    ImageView btnBack;
    TextView textHeadTitle;
    MyFamilyAdapter adapter;
    TextView tv_scanf;
    ImageView scan_code_img;
    SwipeMenuListView myfamiry;
    TextView gotoAddFamiry;
    private ArrayList<MemberBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.showDrakStatusBarIcon(this);
        setContentView(R.layout.activity_myfamiry);
        // Must run before the listener and visibility calls below, because it assigns btnBack,
        // textHeadTitle, scan_code_img and myfamiry; calling those first would throw a
        // NullPointerException.
        initViews();
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scan_code_img.setVisibility(View.VISIBLE);

        scan_code_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyFamilyActivity.this, AddFamiryActivity.class);
                // The add screen gets an empty RUID and the "scanf" flag, and its result comes
                // back under ADD_MEMBER.
                intent.putExtra("RUID", "");
                intent.putExtra("flag", "scanf");
                MyFamilyActivity.this.startActivityForResult(intent, ADD_MEMBER);
            }
        });
        textHeadTitle.setText("家庭成员管理");
        // Creates the adapter before getMember runs, so the response callback always has a
        // non-null adapter to refresh.
        initView();
        getMember();
    }


    private void initView() {
        mList = new ArrayList<MemberBean>();
        adapter = new MyFamilyAdapter(this, mList);
        myfamiry.setAdapter(adapter);
        initSwipemenulist();
    }

    private void initSwipemenulist() {
        // Returning false leaves the long press unconsumed, and the item click handler below has
        // an empty body, so row taps take no action here.
        myfamiry.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {

                return false;
            }
        });
        myfamiry.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            }
        });
    }

    /**
     * Converts dp to pixels with the screen density; for example, 10 dp at density 2.0 gives 20
     * px, and any fraction is dropped by the int cast.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private void getMember() {
        // The loading indicator is dismissed first in both onError and onResponse, so it is
        // cleared even when parsing later fails.
        LoadingUtil.show(this,"加载中");
        new OkHttpRequest.Builder()
                .addHeader("UserToken", NetConfig.getUserToken(this))
                .addHeader("DeviceToken", "123")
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
                            JSONObject json = new JSONObject(response);
                            int code = json.optInt("code");
                            // Only a code of 200 with a data array of at least one entry reaches
                            // the adapter; any other code, a missing array or an empty array
                            // leaves the rows already shown unchanged.
                            if (code == 200) {
                                JSONArray data = json.optJSONArray("data");
                                Gson gson = new Gson();
                                if (data != null) {
                                    if (data.length() > 0) {
                                        List<MemberBean> todoBeans = gson.fromJson(data.toString(), new TypeToken<List<MemberBean>>() {
                                        }.getType());
                                        adapter.refreshAdapter(todoBeans);
                                    }

                                }
                            }
                        } catch (Exception e) {
                            // Malformed JSON or a Gson mapping error is only printed, and the
                            // current list stays as it was.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                if (resultCode == RESULT_OK) {
                }
                break;

            // A successful add is followed by a full reload from the server, not a local insert.
            case ADD_MEMBER:
                if (resultCode == RESULT_OK) {
                    getMember();
                }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        btnBack = (ImageView) findViewById(R.id.btnBack);
        textHeadTitle = (TextView) findViewById(R.id.textHeadTitle);
        scan_code_img = (ImageView) findViewById(R.id.scan_code_img);
        // Puts the add-member image on the header's right-hand button, which opens the add screen.
        scan_code_img.setBackgroundResource(R.mipmap.add_member_title);
        myfamiry = (SwipeMenuListView) findViewById(R.id.myfamiry);

    }
}
