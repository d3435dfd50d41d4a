/*
 * Declares the plan endpoints as Retrofit calls. Each one POSTs its request object as the body and
 * returns a response type read by PlanPresenter. Paths are relative to the base URL of the client
 * PlanPresenter builds from mainUrl.
 */
package incloud.enn.cn.laikang.activities.plan.request

import incloud.enn.cn.laikang.activities.plan.response.PlanAddWeightResData
import incloud.enn.cn.laikang.activities.plan.response.PlanDoJoggingResData
import incloud.enn.cn.laikang.activities.plan.response.PlanJoggingInfoResData
import incloud.enn.cn.laikang.activities.plan.response.PlanJoggingResData
import incloud.enn.cn.laikang.activities.plan.response.PlanJoggingSaveResData
import incloud.enn.cn.laikang.activities.plan.response.PlanListResData
import incloud.enn.cn.laikang.activities.plan.response.PlanNextWeekResData
import incloud.enn.cn.laikang.activities.plan.response.PlanTargetResData
import incloud.enn.cn.laikang.activities.plan.response.PlanWeeklyResData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 说明：减重计划（mainUrl）
 */
interface PlanApi {
    /**
     * Called by PlanListPresenter with an empty request body, for the list header.
     */
    @POST("plan/target")
    fun target(@Body reqData: PlanTragetReqData): Call<PlanTargetResData>

    /**
     * Returns the plan rows for the list screen.
     */
    @POST("plan/list")
    fun list(@Body reqData: PlanListReqData): Call<PlanListResData>

    @POST("plan/addWeight")
    fun addWeight(@Body reqData: PlanAddWeightReqData): Call<PlanAddWeightResData>

    @POST("plan/jogging")
    fun jogging(@Body reqData: PlanJoggingReqData): Call<PlanJoggingResData>

    /**
     * Submits the chosen jogging plan. Callers look only at the response code.
     */
    @POST("plan/doJogging")
    fun doJogging(@Body reqData: PlanDoJoggingReqData): Call<PlanDoJoggingResData>

    @POST("plan/joggingInfo")
    fun joggingInfo(@Body reqData: PlanJoggingInfoReqData): Call<PlanJoggingInfoResData>

    /**
     * Used both for manually added sport and for timed runs.
     */
    @POST("plan/saveDaySport")
    fun saveDaySport(@Body reqData: PlanJoggingSaveReqData): Call<PlanJoggingSaveResData>

    @POST("plan/weekly")
    fun weekly(@Body reqData: PlanWeeklyReqData): Call<PlanWeeklyResData>

    /**
     * Submits next week's plan. Callers look only at the response code.
     */
    @POST("plan/nextWeek")
    fun nextWeek(@Body reqData: PlanNextWeekReqData): Call<PlanNextWeekResData>
}
