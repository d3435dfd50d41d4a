package incloud.enn.cn.laikang.service.request.api

import retrofit2.http.POST

interface PlaceholderApi {
    // Empty endpoint with a no-op default body
    @POST("")
    fun postEmpty() {}
}
