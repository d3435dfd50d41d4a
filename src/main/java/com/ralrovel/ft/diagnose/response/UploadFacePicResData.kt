/*
 * Holds the result of a face picture upload: face, lip, luster and overall color readings with En
 * counterparts, per-region fields, error and return codes.
 */
package com.ralrovel.ft.diagnose.response

import incloud.enn.cn.commonlib.utils.NotProguard

/**
 * 上传面部图片返回结果
 */
@NotProguard
class UploadFacePicResData
(
    val fileId:String,
    val faceColor:String,
    val faceColorEn:String,
    val lipColor:String,
    val lipColorEn:String,
    val luster:String,
    val lusterEn:String,
    val wholeColor:String,
    val wholeColorEn:String,
    val usrId:String,
    val zygomatic:String,
    val zygomaticEn:String,
    val lipMoistDry:String,
    val leftCheek:String,
    val nose:String,
    val orbit:String,
    val forehead:String,
    val rightCheek:String,
    val updateTime:String,
    val errCode:Int,
    val userCode:String,
    val errMsg:String = "未知错误",
    val returnCode:Int,
    val equCode:String
){
    // imageUrl is outside the constructor, so it starts null and must be set separately.
    var imageUrl:String? = null
}
