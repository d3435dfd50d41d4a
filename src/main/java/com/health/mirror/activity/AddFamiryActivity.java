/*
 * Screen for creating a family member or, when opened with a member id, showing that member's
 * details and a QR code. For a new member the user enters a name, mobile and SMS code, requests
 * the code through getCheckCode, and confirms through a dialog that calls addMember. A tapped
 * avatar leads through the camera, the gallery or an ACTIONIMG broadcast to ClipImageActivity, and
 * the cropped file is then shown and sent by uploadFile. The URL that upload returns is kept in
 * tempImgURL and posted as the icon by addMember, so a member confirmed before the upload answers
 * is sent with an empty icon. Storage and camera permissions are requested on entry and again
 * before each avatar pick.
 */
package com.health.mirror.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.health.mirror.R;
import com.health.mirror.adapter.AddFamilyDeviceAdapter;
import incloud.enn.cn.laikang.activities.mirror.beans.DeviceNodeBean;
import com.health.mirror.netutil.NetConfig;
import com.health.mirror.netutil.callback.ResultCallback;
import com.health.mirror.netutil.request.OkHttpRequest;
import com.health.mirror.utils.CodeUtils;
import com.health.mirror.utils.MyCountTimer;
import com.health.mirror.utils.PictureUtil;
import com.health.mirror.utils.RegexUtils;
import incloud.enn.cn.commonlib.utils.StatusBarUtil;
import com.health.mirror.utils.StringUtils;
import com.health.mirror.utils.T;
import com.health.mirror.viewUtil.GetUserImgDialog;
import com.health.mirror.viewUtil.HintDialog;
import com.health.mirror.viewUtil.LoadingUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONObject;

public class AddFamiryActivity extends AppCompatActivity {
    ImageView btnBack;
    TextView textHeadTitle, brnrightHeader;
    EditText editname, editphone, et_code;
    CircleImageView headimg;
    TextView setCheckCodeText;
    TextView confirm_creat_text;
    LinearLayout rel_send_code;
    LinearLayout rel_code;
    RelativeLayout getCheckCode;
    ImageView ig_code;
    private ImageView img;
    AddFamilyDeviceAdapter adapter;
    /**
     * Member id from the RUID extra; empty means a new member is being created, and the confirm
     * and avatar click handlers test it to decide whether they act at all.
     */
    private String mid = "";
    private String uid = "";
    private String actionUrl = "";
    /**
     * Mode passed by the caller: "scanf" shows the creation form, and "info" fills the form from
     * extras and shows a QR code.
     */
    private String flag;
    public String image_path = "";
    /**
     * URL returned by a successful avatar upload; it stays empty until uploadFile gets code 200, a
     * failed upload leaves the earlier value in place, and addMember sends it as icon.
     */
    private String tempImgURL = "";
    /**
     * Form values copied from the EditTexts on click; addMember and getCheckCode read these
     * copies, not the views.
     */
    private String inputName = "";
    private String inputMobile = "";
    private String inputCode = "";
    /**
     * File name under the external storage "appimg" folder where a camera capture is expected
     * before it is cropped.
     */
    public static final String TMP_PATH = "clip_temp.jpg";
    /**
     * Request code whose result carries a "DEVICE" list that replaces the contents of mList.
     */
    public static int ACTIONNAME = 0X1;
    /**
     * Countdown shown on the send-code label; a new code is requested only while it reports
     * finished, and it is started only after the server accepts a request.
     */
    MyCountTimer timeCount;
    private ArrayList<DeviceNodeBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.showDrakStatusBarIcon(AddFamiryActivity.this);
        setContentView(R.layout.activity_addfamiry);
        // The permission prompt is raised on entry, whether or not the avatar is ever tapped.
        requestPower();
        // Views must be bound before the mode handling below, which writes into them.
        initViews();
        Bundle bundle = getIntent().getExtras();
        brnrightHeader.setText("确定");
        // A missing RUID leaves mid empty, which puts every click handler in create mode.
        if (bundle.getString("RUID") == null) {
            mid = "";
        } else {
            mid = bundle.getString("RUID");
        }
        //添加用户判断
        flag = getIntent().getStringExtra("flag");
        // In "scanf" mode with a known id the send-code and code rows are hidden; with no id the
        // whole creation form stays visible.
        if (flag.equals("scanf")) {
            if (mid.equals("")) {
                String pic = getIntent().getStringExtra("pic");
            } else {
                String pic = getIntent().getStringExtra("pic");
                rel_send_code.setVisibility(View.GONE);
                rel_code.setVisibility(View.GONE);
            }
        } else if (flag.equals("info")) {
            // NICKNAME is written after NAME, so the name field ends up showing the nickname
            // extra.
            if (bundle != null && !TextUtils.isEmpty(mid)) {
                editname.setText(bundle.getString("NAME"));
                editphone.setText(bundle.getString("MOBILE"));
                editname.setText(getIntent().getStringExtra("NICKNAME"));
            }
            brnrightHeader.setText("修改");
            rel_send_code.setVisibility(View.GONE);
            rel_code.setVisibility(View.GONE);

            try {
                // The QR content is the member id and the URL extra joined by a semicolon, e.g.
                // mid "A1" and URL "u" encode "A1;u"; an encoding failure only leaves the image
                // empty.
                Bitmap bitmap = CodeUtils.createCode(AddFamiryActivity.this, mid + ";" + bundle.getString("URL"));
                ig_code.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        btnBack.setVisibility(View.VISIBLE);
        // The right header is hidden in every mode, so the label set above does not show.
        brnrightHeader.setVisibility(View.INVISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputMobile = editphone.getText().toString();
                // The number is validated before the timer is checked, so an invalid number always
                // gets the toast, even while the countdown runs.
                boolean check = RegexUtils.checkMobile(inputMobile);
                if (check) {
                    if (timeCount.isfinish()) {
                        getCheckCode();
                    }

                } else {
                    T.show(AddFamiryActivity.this, "请输入正确的手机号", 3000);
                }
            }
        });

        confirm_creat_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputName = editname.getText().toString();
                inputMobile = editphone.getText().toString();
                inputCode = et_code.getText().toString();
                // All three fields, including the code, must be non-empty before anything is sent.
                if (!TextUtils.isEmpty(inputName) && !TextUtils.isEmpty(inputMobile)
                        && !TextUtils.isEmpty(inputCode)) {
                    // The dialog appears only in create mode with a valid mobile; otherwise,
                    // including whenever mid is set, the mobile message is shown and nothing is
                    // sent.
                    if ("".equals(mid) && RegexUtils.checkMobile(editphone.getText().toString())) {
                        HintDialog.newInstance("提示", "添加家庭成员", new HintDialog.setOnHintListener() {
                            @Override
                            public void onNegative() {
                            }

                            @Override
                            public void onPositive() {
                                // The loader shown here is dismissed in the addMember callbacks.
                                LoadingUtil.show(AddFamiryActivity.this, "正在添加...");
                                if (mid.equals("")) {
                                    //添加用户
                                    addMember();
                                }
                            }
                        }).show(getSupportFragmentManager(), "");
                    } else {
                        T.show(AddFamiryActivity.this, "请输入正确的手机号", 2000);
                        mid.equals("");
                    }
                } else {
                    T.show(AddFamiryActivity.this, "请输入完整的信息", 2000);
                }
            }
        });
        headimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Avatar picking works only while creating; permissions are requested again first,
                // but the dialog opens whatever their state.
                if (mid.equals("")) {
                    requestPower();
                    GetUserImgDialog.newInstance().show(getSupportFragmentManager(), "");
                }
            }
        });

        textHeadTitle.setText("创建成员");
        // The adapter is built over mList, so onActivityResult refreshes it by changing this list
        // in place.
        mList = new ArrayList<DeviceNodeBean>();
        adapter = new AddFamilyDeviceAdapter(this, mList);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerBoradcastReceiver();
        // Created last in onCreate; the click listeners that use it can only run after onCreate
        // returns, so it exists by the first click.
        timeCount = new MyCountTimer(setCheckCodeText, 0xfff30008, 0xff969696);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == ACTIONNAME) {
                // The list is copied into mList instead of replacing the reference, because the
                // adapter holds mList.
                ArrayList<DeviceNodeBean> list = (ArrayList<DeviceNodeBean>) data.getExtras().getSerializable("DEVICE");
                mList.clear();
                mList.addAll(list);
                adapter.notifyDataSetChanged();
            }

            // 1000 is the crop result: the cropped file is shown at once and uploaded, and its URL
            // arrives later in tempImgURL.
            if (requestCode == 1000) {
                String path = data.getStringExtra("crop_image");
                Log.d("Hospital", "path-->" + path);
                Bitmap bm = BitmapFactory.decodeFile(path);
                headimg.setImageBitmap(bm);
                uploadFile(path);
            }
            // A camera capture is read from appimg/clip_temp.jpg on external storage and sent to
            // cropping under code 1000, so every source ends in the branch above.
            if (requestCode == PictureUtil.TAKE_PHOTO) {
                Intent intent = new Intent(this, ClipImageActivity.class);
                String path = Environment.getExternalStorageDirectory() + "/appimg/" + TMP_PATH;
                intent.putExtra(ClipImageActivity.KEY, path);
                startActivityForResult(intent, 1000);
            }
            // Code 169 returns a content Uri, which is turned into a file path before cropping.
            if (requestCode == 169) {
                Intent intent = new Intent(this, ClipImageActivity.class);
                String path = StringUtils.uri2filePath(this, data.getData());
                intent.putExtra(ClipImageActivity.KEY, path);
                startActivityForResult(intent, 1000);
            }
        }
    }

    /**
     * Handles ACTIONIMG broadcasts whose imagePath extra must be non-empty, name an existing file
     * and lie outside this app's data directory before that file is cropped.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String path = intent.getStringExtra("imagePath");
            if (action.equals("ACTIONIMG") && !TextUtils.isEmpty(path) && new File(path).exists()
                    && isOutsideAppData(path)) {
                Intent intent01 = new Intent(AddFamiryActivity.this, ClipImageActivity.class);
                intent01.putExtra(ClipImageActivity.KEY, path);
                startActivityForResult(intent01, 1000);
            }
        }
    };

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the prefix test,
     * and the added separator keeps "/data/x/com.ab/f" from matching the data directory
     * "/data/x/com.a". Example: "/sdcard/p.jpg" gives true, while "/sdcard/../data/x/com.a/f"
     * resolves to "/data/x/com.a/f" and gives false. An IOException gives false, so the path is
     * rejected.
     */
    private boolean isOutsideAppData(String path) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
            return !new File(path).getCanonicalPath().startsWith(dataDir);
        } catch (IOException e) {
            return false;
        }
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // The one action this receiver listens for, the same one mBroadcastReceiver checks.
        myIntentFilter.addAction("ACTIONIMG");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; a receiver still registered when the activity
        // is destroyed is leaked.
        unregisterReceiver(mBroadcastReceiver);
    }


    private void initViews() {
        btnBack = (ImageView) findViewById(R.id.btnBack);
        textHeadTitle = (TextView) findViewById(R.id.textHeadTitle);
        brnrightHeader = (TextView) findViewById(R.id.title_classical_right);
        editname = (EditText) findViewById(R.id.editname);
        editphone = (EditText) findViewById(R.id.editphone);
        headimg = (CircleImageView) findViewById(R.id.headimg);
        et_code = (EditText) findViewById(R.id.et_code);
        rel_send_code = (LinearLayout) findViewById(R.id.rel_send_code);
        rel_code = (LinearLayout) findViewById(R.id.rel_code);
        getCheckCode = (RelativeLayout) findViewById(R.id.getCheckCode);
        setCheckCodeText = (TextView) findViewById(R.id.setCheckCodeText);
        ig_code = (ImageView) findViewById(R.id.ig_code);
        confirm_creat_text = (TextView) findViewById(R.id.confirm_creat_text);
    }

    /**
     * Sends the file as the multipart part "file". On code 200 the response's data string becomes
     * tempImgURL for the next addMember; any other code shows the server message, and a transport
     * error shows a fixed failure toast.
     */
    private void uploadFile(String filePath) {
        new OkHttpRequest.Builder()
                .addHeader("UserToken", NetConfig.getUserToken(this))
                .addHeader("DeviceToken", "123")
                .addHeader("Content-Type", "multipart/form-data")
                .url(NetConfig.uploadFile())
                .files(new Pair<String, File>("file", new File(filePath)))
                .upload(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        Toast.makeText(AddFamiryActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 200) {
                                tempImgURL = jsonObject.optString("data");
                            } else {
                                Toast.makeText(AddFamiryActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * "获取验证码"
     */
    private void getCheckCode() {
        // The body is {"mobile": number}, and the number also goes into the URL; if the JSON
        // cannot be built the string stays empty and nothing is sent.
        String requestStr = "".toString();
        try {
            JSONObject jsObjRequest = new JSONObject();
            jsObjRequest.put("mobile", inputMobile);
            requestStr = jsObjRequest.toString();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(requestStr))
            return;
        Log.d("requestStr", "" + requestStr);
        // Dismissed in both callbacks, whatever the outcome.
        LoadingUtil.show(AddFamiryActivity.this, "加载中");
        new OkHttpRequest.Builder()
                .addHeader("UserToken", NetConfig.getUserToken(this))
                .addHeader("DeviceToken", "123")
                .url(NetConfig.getCheckCode(inputMobile))
                .content(requestStr)
                .post(new ResultCallback<String>() {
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
                            // Only code 200 starts the countdown; other codes show the server
                            // message when it is non-empty.
                            if (jsonObject.optInt("code") == 200) {
                                timeCount.start();
                            } else if (!TextUtils.isEmpty(jsonObject.optString("message"))) {
                                Toast.makeText(AddFamiryActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * "添加家庭成员"
     */
    private void addMember() {
        // Sends icon, name, mobile and code both as a JSON body and through the URL built by
        // NetConfig.addMember; icon is tempImgURL, which is empty if no upload has succeeded yet.
        String requestStr = "".toString();
        try {
            JSONObject jsObjRequest = new JSONObject();
            jsObjRequest.put("icon", tempImgURL);
            jsObjRequest.put("name", inputName);
            jsObjRequest.put("mobile", inputMobile);
            jsObjRequest.put("code", inputCode);
            requestStr = jsObjRequest.toString();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(requestStr))
            return;
        Log.d("requestStr", "" + requestStr);
        new OkHttpRequest.Builder()
                .addHeader("UserToken", NetConfig.getUserToken(this))
                .addHeader("DeviceToken", "123")
                .url(NetConfig.addMember(tempImgURL, inputName, inputMobile, inputCode))
                .content(requestStr)
                .post(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LoadingUtil.dissmiss();
                        e.printStackTrace();
                        Toast.makeText(AddFamiryActivity.this, "添加失败，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // On code 200 the caller gets RESULT_OK and this screen closes; other
                        // codes keep the form open and show the message when present. The loader
                        // is dismissed before parsing, so a parse error leaves no loader behind.
                        LoadingUtil.dissmiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 200) {
                                Toast.makeText(AddFamiryActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK);
                                finish();
                            } else if (!TextUtils.isEmpty(jsonObject.optString("message"))) {
                                Toast.makeText(AddFamiryActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Storage is checked first: when it is missing, storage and camera are requested together and
     * false is returned without a separate camera check. When only camera is missing, it alone is
     * requested. Both requests use code 1, answered in onRequestPermissionsResult, and true means
     * both are already granted; the callers here ignore the return value.
     */
    public boolean requestPower() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //判断是否需要 向用户解释，为什么要申请该权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))
                Toast.makeText(this, "需要存储和相机权限以设置头像", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            return false;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //判断是否需要 向用户解释，为什么要申请该权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
                Toast.makeText(this, "需要相机权限以拍摄头像", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            return false;
        }
        return true;
    }

    /**
     * 回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            //for循环遍历，一个个分别处理
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "权限" + permissions[i] + "申请成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "权限" + permissions[i] + "申请失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
