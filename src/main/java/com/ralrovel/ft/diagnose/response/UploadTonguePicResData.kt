/*
 * Holds the result of a tongue picture upload: image and uploader IDs, each tongue feature
 * reading, most with an En counterpart, the overall result, update time, return and error codes,
 * and the device code.
 */
package com.ralrovel.ft.diagnose.response

import incloud.enn.cn.commonlib.utils.NotProguard

/**
 * 上传舌面图片返回结果
 */
@NotProguard
class UploadTonguePicResData
(
    val fileId:String,//图像ID
    val usrId:String,//舌面图像上传人员ID
    val tongueColor:String,//舌色
    val fatThin:String,//胖瘦
    val coatingColor:String,//苔色
    val thickNess:String,//苔厚
    val indentation:String,//齿痕
    val pepeckNeedling:String,//点刺
    val curdyGreasiness:String,//垢腻
    val crack:String,//裂纹
    val ecchymosis:String,//瘀斑
    val peeledCoating:String,//剥脱
    val tongueColorTip:String,//舌边尖
    val result:String,//结果
    val wholeCoatingColor:String,//整体苔色
    val updateTime:String,//更新时间
    val returnCode:Int,//返回的结果标识
    val equCode:String,//设备代码
    //中英字段翻译
    val  indentationEn:String,
    val  pepeckNeedlingEn:String,
    val  tongueColorEn:String,
    val  fatThinEn:String,
    val  coatingColorEn:String,
    val  thickNessEn:String,
    val  curdyGreasinessEn:String,
    val  crackEn:String,
    val  ecchymosisEn:String,
    val  peeledCoatingEn:String,
    val  errCode:Int,
    val errMsg:String = "未知错误"
){
    // imageUrl sits outside the constructor, so it starts null and has to be assigned after the
    // object is built.
    var imageUrl:String?=null
}
