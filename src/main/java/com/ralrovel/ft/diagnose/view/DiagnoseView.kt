/*
 * Callback contract for a diagnosis screen. It reports results of face and tongue picture uploads,
 * assessment, asking, question loading and failures, each with a success flag and response data
 * that may be null.
 */
package com.ralrovel.ft.diagnose.view

import com.ralrovel.ft.diagnose.response.DiagnoseAskingResData
import com.ralrovel.ft.diagnose.response.DiagnoseQuestionResData
import com.ralrovel.ft.diagnose.response.UploadFacePicResData
import com.ralrovel.ft.diagnose.response.UploadTonguePicResData

interface DiagnoseView{
    /**
     * Reports the face and tongue uploads together, each with its own state, success flag and
     * nullable data.
     */
    fun onUploadStateChanged(faceState:Int, faceSuccess:Boolean, faceData:UploadFacePicResData?, tongueState:Int, tongueSuccess:Boolean, tongueData:UploadTonguePicResData?)

    fun onAssessResult(success:Boolean, brainId:String?)

    fun onAskingResult(success:Boolean, data: DiagnoseAskingResData?, brainId:String?)

    fun onQuestionsLoaded(success:Boolean, data: DiagnoseQuestionResData?)

    fun onQuestionsLoadedMsg(success:Boolean, data: DiagnoseQuestionResData?, msg:String?)

    fun onFacePicUploaded(success:Boolean, data: UploadFacePicResData?)

    fun onTonguePicUploaded(success:Boolean, data: UploadTonguePicResData?)

    fun onRequestFailed(content:String)

    fun showTipTitleAndContent(tipTitle:String?, tipContent:String?)

    fun onAnalyticsEvent(type:String, success:Boolean, msg:String)
}
