/*
 * Abstract activity that builds its screen from a shared layout: a toolbar slot and a content
 * container, which each subclass fills through abstract resource getters, with afterView called
 * once both are in place. It ties the activity lifecycle to an activity registry, an event bus and
 * Umeng page analytics. It keeps one lazily created loading dialog and one notice dialog. It also
 * wraps the runtime permission request into a single listener callback, keyed by the last request
 * code.
 */
package incloud.enn.cn.commonlib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import incloud.enn.cn.commonlib.utils.BaseActivityManager;
import incloud.enn.cn.commonlib.utils.BaseEvent;
import incloud.enn.cn.commonlib.utils.EventUtil;
import incloud.enn.cn.commonlib.utils.PackageUtil;
import incloud.enn.cn.commonlib.utils.StatusBarUtil;
import incloud.enn.cn.commonlib.view.LoadDialog;
import incloud.enn.cn.commonlib.view.NoticeDialog;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends AppCompatActivity {
    private Toolbar base_toolbar;
    private RelativeLayout main_view;
    /**
     * the action after permission dialog showing up
     */
    public interface PermissionListener {
        /**
         * @param result -1 not granted,0 granted,2 not need
         */
        void result(int requestCode, int result);
    }

    /**
     * Holds the listener and code of the most recent requestPermission call; a later request
     * replaces both, so only the latest result is delivered.
     */
    public PermissionListener listener;
    public final static int PERMISSION_NOT_NEED = 2;
    /**
     * Set by a field initializer before onCreate runs, so it can be used anywhere in the activity.
     */
    public Context mContext = this;
    private LoadDialog loading;
    private NoticeDialog notice;
    public int REQUEST_CODE = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: keepFullScreen must run before setRootView calls setContentView, and the
        // activity joins the registry before subclass afterView code runs.
        super.onCreate(savedInstanceState);
        EventUtil.Companion.register(this);
        keepFullScreen();
        StatusBarUtil.showDrakStatusBarIcon(BaseActivity.this);
        BaseActivityManager.getInstance().addActivity(this);
        setRootView();
    }

    private void initView() {
        base_toolbar = this.findViewById(R.id.base_toolbar);
        main_view = this.findViewById(R.id.main_view);
    }

    private void setRootView() {
        this.setContentView(R.layout.activity_base);
        initView();
        // The content is inflated without a parent, so explicit MATCH_PARENT params are set before
        // it is added at index 0, ahead of main_view's other children.
        View contentView = View.inflate(this, this.getMainContentResId(), null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        main_view.addView(contentView, 0);
        this.setSupportActionBar(base_toolbar);
        // A toolbar resource of 0 hides the bar. Otherwise the subclass layout fills the toolbar,
        // and a non-zero setTitleColor value is used as the color resource for its background.
        if (this.getToolBarResID()==0){
            base_toolbar.setVisibility(View.GONE);
        }else {
            View toolbarView = View.inflate(this, this.getToolBarResID(), null);
            toolbarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            base_toolbar.addView(toolbarView);
            if (this.setTitleColor()!=0){
                base_toolbar.setBackgroundColor(ContextCompat.getColor(mContext, this.setTitleColor()));
            }
        }
        // Runs last, so subclasses can look up both their content views and their toolbar views
        // here.
        afterView();
    }

    /**
     * need be invoked before setContentView,or it doesn't work
     */
    private void keepFullScreen() {
        if (this.isKeepFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed while the activity still exists; afterwards it leaves the registry
        // and the event bus.
        dismissDialog();
        dismissNotice();
        super.onDestroy();
        BaseActivityManager.getInstance().removeActivity(this);
        EventUtil.Companion.unRegister(this);
    }

    public void showDialog(){
        // Created on first use and then reused; show is skipped if the dialog is already visible.
        if(loading==null){
            loading = new LoadDialog(mContext, R.style.custom_dialog);
        }
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    public void dismissDialog() {
        if (loading != null)
            loading.dismiss();
    }

    public void showNotice(String text) {
        // The shorter overloads default to gravity 3, empty button text and no click listener.
        this.showNotice(text, 3);
    }

    public void showNotice(String text, int gravity) {
        this.showNotice(text, gravity,"");
    }

    public void showNotice(String text, int gravity,String ButtonText) {
        this.showNotice(text, gravity,ButtonText,null);
    }

    public void showNotice(String text, int gravity,String ButtonText,View.OnClickListener ButtonClickListenter) {
        // Empty text shows nothing. Otherwise the single notice dialog is shown if hidden, and its
        // text, gravity, button text and listener are replaced, so a second call overwrites the
        // first message.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (notice==null){
            notice = new NoticeDialog(mContext, R.style.custom_dialog);
        }
        if (!notice.isShowing()) {
            notice.show();
        }
        notice.setText(text);
        notice.setGravity(gravity);
        notice.setBtnText(ButtonText);
        notice.setButtonClickListenter(ButtonClickListenter);

    }

    public void dismissNotice() {
        if (notice != null)
            notice.dismiss();
    }

    /**
     * Empty subscriber that subclasses can override to receive BaseEvent posts.
     */
    @Subscribe
    public void onEvent(BaseEvent event){

    }
    public void finishAll(){BaseActivityManager.getInstance().finishAllActivity();}
    public void finishSingleActivity(Class activity){
        BaseActivityManager.getInstance().finishActivity(activity);
    }
    //show soft input
    public void showInput(View view){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, for example through
        // hideInput.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    //hide softinput
    public void hideInput(View view){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * @param destination just like "com.xxx.MainActivity"
     */
    public Intent getJumpIntent(String destination) throws RuntimeException{
        // Builds an explicit intent to a class inside this app's package, named by its fully
        // qualified class name.
        Intent intent = new Intent();
        intent.setClassName(PackageUtil.getPackageName(mContext),destination);
        return  intent;
    }

    /**
     * @param permission give "android.permission.WRITE_EXTERNAL_STORAGE" or other,
     *                   just need 'Manifest.permission.+++'
     */
    public void requestPermission(String permission, int code, PermissionListener permissionListener) {
        listener = permissionListener;
        REQUEST_CODE = code;
        // Before Android M the listener gets 2 at once. If the permission is already granted, it
        // gets PERMISSION_GRANTED (0) at once. Otherwise the answer arrives later through
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permission}, code);
            } else {
                permissionListener.result(code, PackageManager.PERMISSION_GRANTED);
            }
        } else {
            permissionListener.result(code, PERMISSION_NOT_NEED);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the latest stored request code is handled, and only the first grant result is read,
        // since requestPermission asks for a single permission. An empty result array, as when the
        // request is interrupted, is reported as denied (-1).
        if (requestCode == REQUEST_CODE) {
            if (grantResults.length == 0) {
                listener.result(requestCode, PackageManager.PERMISSION_DENIED);
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                listener.result(requestCode, PackageManager.PERMISSION_GRANTED);
            } else {
                listener.result(requestCode, PackageManager.PERMISSION_DENIED);
            }
        }
    }

    /**
     * here is the code to init your logic views(after the root view created)
     */
    public abstract void afterView();

    public abstract int getMainContentResId();

    /**
     * return 0 to hide toolbar
     */
    public abstract int getToolBarResID();

    public abstract Boolean isKeepFullScreen();

    /**
     * return 0 to use default color
     */
    public abstract int setTitleColor();

    /**
     *  page analytics
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are recorded under the activity's toString value and are paired
        // across onResume and onPause.
        MobclickAgent.onPageStart(this.toString());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.toString());
        MobclickAgent.onPause(this);
    }

}
