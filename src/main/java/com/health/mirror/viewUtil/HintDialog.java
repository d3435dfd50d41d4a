/*
 * Shows a confirmation dialog with a title, a message and two buttons, and reports the user's
 * choice to a setOnHintListener. newInstance stores the title, message and listener in static
 * fields and returns a shared instance. onCreateView reads those fields when it builds the views,
 * so newInstance must run before the dialog is shown. Each button dismisses the dialog and then
 * calls its listener method. onDestroyView drops the listener and the shared instance, so the next
 * newInstance call builds a fresh fragment.
 */
package com.health.mirror.viewUtil;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.health.mirror.R;

public class HintDialog extends DialogFragment {

    private static HintDialog dialog;

    /**
     * The values are written even when the instance already exists, so a second call before the
     * views are built replaces what the first call set.
     */
    public static HintDialog newInstance(String mTitle, String mContent, setOnHintListener mlistner) {
        if (dialog == null) {
            dialog = new HintDialog();
        }
        HintDialog.mlistner = mlistner;
        HintDialog.mTitle = mTitle;
        HintDialog.mContent = mContent;
        return dialog;
    }

    TextView title;
    TextView conntent;
    TextView negative;
    TextView positive;

    /**
     * Static, so one listener is shared by all instances. It is cleared in onDestroyView, while
     * the title and content keep their last values.
     */
    private static setOnHintListener mlistner;
    private static String mTitle;
    private static String mContent;

    public HintDialog() {
        setStyle(STYLE_NO_TITLE, R.style.MyTryUseDialogFragmentForUpdate);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the inflater does not apply the layout root's own layout
        // params here.
        View inflate = inflater.inflate(R.layout.dialog_hint, null);
        title = (TextView) inflate.findViewById(R.id.title);
        conntent = (TextView) inflate.findViewById(R.id.conntent);
        negative = (TextView) inflate.findViewById(R.id.negative);
        positive = (TextView) inflate.findViewById(R.id.positive);
        title.setText(mTitle);
        conntent.setText(mContent);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs. A null listener is skipped.
                dismiss();
                if (mlistner != null) {
                    mlistner.onNegative();
                }
            }
        });
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mlistner != null) {
                    mlistner.onPositive();
                }
            }
        });
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mlistner = null;
        // The shared instance keeps its views, and with them the activity, unless it is let go.
        if (dialog == this) {
            dialog = null;
        }
    }

    public interface setOnHintListener {
        void onPositive();

        void onNegative();


    }

}
