/*
 * Pairs named OkHttp request bodies with one multipart file part, both nullable.
 */
package com.ralrovel.ft.diagnose.model

import okhttp3.MultipartBody
import okhttp3.RequestBody

class UploadParams {
    var partMap: Map<String, RequestBody>? = null
    var filePart: MultipartBody.Part? = null
}
