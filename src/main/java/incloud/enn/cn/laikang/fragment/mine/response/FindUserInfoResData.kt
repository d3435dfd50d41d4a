/*
 * Reply shape for the user-info query: the shared response fields plus a data block holding the
 * user object.
 */
package incloud.enn.cn.laikang.fragment.mine.response

import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.util.NotProguard

class FindUserInfoResData (var data:FindInfoData): EnnResponseData() {

    @NotProguard
    class FindInfoData{
        /**
         * Passed to the listener as the result; being nullable, a successful reply can still
         * deliver null.
         */
        var userDto:LoginRespBean? = null
        var findResuslt = false
    }
}
