/*
 * Shows a no-title dialog that offers two ways to get a profile picture. The first button asks for
 * storage permission and starts a camera capture through PictureUtil. The second opens
 * ImageListActivity with a "type" extra of "one1". Both buttons close the dialog after starting
 * their action. A single static instance is created on the first newInstance call and handed back
 * on every later call.
 */
package com.health.mirror.viewUtil;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.health.mirror.R;
import com.health.mirror.activity.ImageListActivity;
import com.health.mirror.utils.CommonUtils;
import com.health.mirror.utils.PictureUtil;

public class GetUserImgDialog extends DialogFragment {

    /**
     * Set once and never cleared in the code here, so every caller of newInstance shares this one
     * fragment.
     */
    private static GetUserImgDialog dialog;
    TextView closepush;
    TextView note;
    TextView openpush;

    public static GetUserImgDialog newInstance() {
        if (dialog == null) {
            dialog = new GetUserImgDialog();
        }
        return dialog;
    }

    public GetUserImgDialog() {
        setStyle(STYLE_NO_TITLE, R.style.MyTryUseDialogFragment);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_push, container);
        note = inflate.findViewById(R.id.note);
        openpush = inflate.findViewById(R.id.openpush);
        closepush = inflate.findViewById(R.id.closepush);
        openpush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.verifyStoragePermissions(getActivity());
                PictureUtil.doTakePhoto(getActivity());
                dismiss();
            }
        });
        closepush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type", "one1");
                intent.setClass(getActivity(), ImageListActivity.class);
                startActivity(intent);
                dismiss();
            }
        });
        // The texts are set in code after inflation, so they replace any text the dialog_push
        // layout gives these views.
        note.setText("上传头像");
        openpush.setText("拍照获取");
        closepush.setText("相册获取");
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
