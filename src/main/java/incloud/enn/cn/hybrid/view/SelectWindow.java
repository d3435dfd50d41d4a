/*
 * Shows a full-width popup, as tall as its content, with three buttons. The select-picture and
 * take-photo buttons share one caller-supplied listener, which has to tell them apart by view id.
 * Cancel only dismisses the popup.
 */
package incloud.enn.cn.hybrid.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import incloud.enn.cn.hybrid.R;

public class SelectWindow extends PopupWindow{
    private Context mContext;
    private Button selectPic;
    private Button takePhoto;
    private Button cancel;

    public SelectWindow(Context context,View.OnClickListener listener) {
        this.mContext = context;
        initView(listener);
    }

    private void initView(View.OnClickListener listener) {
        View view = View.inflate(mContext, R.layout.pic_select_layout, null);
        setContentView(view);
        // The popup is focusable so it takes key input, which lets the back key close it.
        setFocusable(true);
        setAnimationStyle(R.style.Animation);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        selectPic = (Button) view.findViewById(R.id.select_pic);
        takePhoto = (Button) view.findViewById(R.id.take_photo);
        cancel = (Button) view.findViewById(R.id.cancel);
        selectPic.setOnClickListener(listener);
        takePhoto.setOnClickListener(listener);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
