package incloud.enn.cn.laikang.activities.login.response

import incloud.enn.cn.laikang.util.NotProguard

/**
 * Carries a version-check result field by field; latestVersion and force are integers, the other
 * seven are strings, and every field is mutable and non-null.
 */
@NotProguard
class CheckVersionBean(
        var id: String,
        var type:String ,
        var channel:String ,
        var latestVersion:Int ,
        var updateUrl:String ,
        var content:String ,
        var createTime:String ,
        var updateTime:String ,
        var force:Int
        )
