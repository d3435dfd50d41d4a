/*
 * Process-wide holder for a list of unuploaded blood pressure records and one string flag. The
 * list is read from PersistenceManager when the singleton is first built and kept in memory.
 * Callers change the returned list in place and then call setUserBloodPressureList to write it
 * back. The string flag goes straight through PreferenceManager on every get and set.
 */
package com.belvetia.open.sdk.manager;

import android.content.Context;

import com.belvetia.open.sdk.bean.BloodPressureParams;

import java.util.ArrayList;
import java.util.List;

public class GlobalValueManager {


    private static GlobalValueManager instance = null;
    private static final String UNUPLOAD_BP_INFO = "unupload_bp_info";

    private List<BloodPressureParams> mUserBloodPressureList;
    private final static String IS_USE = "is_use";

    private GlobalValueManager(Context context) {
        load(context);
    }

    /**
     * Only the first caller's context is used to load the list; contexts passed later are ignored
     * here.
     */
    public static synchronized GlobalValueManager getInstance(Context context){
        if (instance == null)
            instance = new GlobalValueManager(context);
        return instance;
    }


    private void load(Context context) {
        // getObject yields null when the period check fails or the file is missing or unreadable,
        // so an empty list takes its place.
        mUserBloodPressureList = (List<BloodPressureParams>) PersistenceManager.getInstance(context).getObject(UNUPLOAD_BP_INFO);
        if (mUserBloodPressureList == null)
            mUserBloodPressureList = new ArrayList<>();
    }

    public String getString(Context context){
        return PreferenceManager.getInstance(context).getString(IS_USE, "");
    }

    /**
     * Returns the live list, so changes become persistent only after setUserBloodPressureList.
     */
    public List<BloodPressureParams> getUserBloodPressureList(){
        return mUserBloodPressureList;
    }


    public void setString(Context context,String arg){
        PreferenceManager.getInstance(context)
                .putString(IS_USE, arg);

    }

    public void setUserBloodPressureList(Context context){
        // Writes the current in-memory list under the same key with the default period of -1.
        PersistenceManager.getInstance(context).putObject(UNUPLOAD_BP_INFO, mUserBloodPressureList);
    }

}
