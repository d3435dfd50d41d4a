package com.ralrovel.ft.diagnose

import android.Manifest

class DiagnoseConstants {
    /** The camera takes the photos, which are saved to external storage before upload. */
    fun getPermissions(): Array<String> = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    companion object {
        val constants = DiagnoseConstants()
    }
}
