package com.ralrovel.ft.diagnose.view

import com.ralrovel.ft.diagnose.response.DiagnoseAskingResData
import com.ralrovel.ft.diagnose.response.DiagnoseQuestionResData
import com.ralrovel.ft.diagnose.response.UploadFacePicResData
import com.ralrovel.ft.diagnose.response.UploadTonguePicResData

interface DiagnoseView{
    fun onBothPicsUploaded(facePicErrCode:Int, facePicResult:Boolean, facePicResData:UploadFacePicResData?, tonguePicErrCode:Int, tonguePicResult:Boolean, tonguePicResData:UploadTonguePicResData?)

    fun onSessionInfo(faceScanResultData:String?, tongueScanResultData:String?)

    fun onReportReady(productId:String, diagnoseResult:Boolean,  assessValue:String)

    fun onAskingLoaded(diagnoseResult:Boolean, diagnoseAskingResData: DiagnoseAskingResData?, errMsg:String?)

    fun onQuestionLoaded(diagnoseResult:Boolean, questionResData: DiagnoseQuestionResData?)

    fun onQuestionLoadedWithMessage(diagnoseResult:Boolean, questionResData: DiagnoseQuestionResData?, errMsg:String?)

    fun onFacePicUploaded(diagnoseResult:Boolean, facePicResData: UploadFacePicResData?)

    fun onTonguePicUploaded(diagnoseResult:Boolean, tonguePicResData: UploadTonguePicResData?)

    fun onStepFailed(diagnoseResult:Boolean, errMsg:String?)

    fun onNavigate(url:String)
}
