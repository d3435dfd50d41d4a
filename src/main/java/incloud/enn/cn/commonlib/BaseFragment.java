package incloud.enn.cn.commonlib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Fragment counterpart of {@link BaseActivity}: its view is the optional title layout above the content layout,
 * both given by the subclass; {@link #afterView()} runs once the view exists.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * the action after permission dialog showing up
     */
    public interface PermissionListener {
        /**
         * @param result -1 not granted,0 granted,2 not need
         */
        void result(int requestCode, int result);
    }

    public PermissionListener listener;
    public final static int PERMISSION_NOT_NEED = 2;
    public int REQUEST_CODE = 0;
    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        // A title id of 0 means no title; a title colour of 0 keeps the layout's own background.
        if (createTitle() != 0) {
            View title = inflater.inflate(createTitle(), root, false);
            if (setTitleColor() != 0) {
                title.setBackgroundColor(setTitleColor());
            }
            root.addView(title);
        }
        root.addView(inflater.inflate(createView(), root, false),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterView();
    }

    /**
     * @param permission give "android.permission.CAMERA" or other, just need 'Manifest.permission.+++'
     */
    public void requestPermission(String permission, int code, PermissionListener permissionListener) {
        listener = permissionListener;
        REQUEST_CODE = code;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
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
        if (requestCode == REQUEST_CODE && listener != null) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            listener.result(requestCode, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        }
    }

    /** layout id of the content */
    public abstract int createView();

    /** layout id of the title, 0 for none */
    public abstract int createTitle();

    /** background colour of the title, 0 to keep the layout's own */
    public abstract int setTitleColor();

    /** here is the code to init your logic views (after the view is created) */
    public abstract void afterView();
}
