package com.health.mirror.viewUtil;

import android.content.Context;

public class LoadingUtil {


    private static LoadingDialog appDialog;

    public static void show(Context mcontext, String s) {
        // Each call replaces the stored dialog, so dissmiss reaches only the latest one.
        appDialog = new LoadingDialog(mcontext, s);
        appDialog.setCancelable(true);
        appDialog.show();
    }

    public static void dissmiss(){
        if (null!=appDialog){
            if (appDialog.isShowing()){
                appDialog.dismiss();
                // The reference is cleared only when the dialog was showing.
                appDialog=null;
            }
        }
    }


}
