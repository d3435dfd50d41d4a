package com.health.mirror.viewUtil;

import android.content.Context;

public class LoadingUtil {


    private static LoadingDialog appDialog;

    public static void show(Context mcontext, String message) {
        // Any dialog still shown is dismissed before the stored one is replaced.
        dissmiss();
        appDialog = new LoadingDialog(mcontext, message);
        appDialog.setCancelable(true);
        appDialog.show();
    }

    public static void dissmiss(){
        if (null!=appDialog){
            if (appDialog.isShowing()){
                try {
                    appDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // Its activity is gone and took the window with it.
                }
            }
            // The reference is cleared whether or not the dialog was showing.
            appDialog=null;
        }
    }


}
