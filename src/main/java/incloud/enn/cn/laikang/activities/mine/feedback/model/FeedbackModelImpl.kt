/*
 * Sends feedback text, feedback with images and image uploads to the server named by the mainUrl
 * config, and reports each result to the callback given in the constructor. Every public method
 * builds a fresh RetrofitClient into the shared client field, attaches a ReturnInterface that
 * unpacks the response, then issues the request. An image upload takes an extra step: the file is
 * first compressed into the discover cache directory, and the compression listener sends the
 * multipart upload. Failure paths report false with a null payload or an empty URL, and
 * non-success codes also show the server message in a toast.
 */
package incloud.enn.cn.laikang.activities.mine.feedback.model

import android.content.Context
import android.widget.Toast

import image.compress.CompressBuilder
import image.compress.OnCompressListener

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.commonlib.retrofit.bean.ReturnInterface
import incloud.enn.cn.commonlib.retrofit.commen.Impl.RetrofitClientImpl
import incloud.enn.cn.commonlib.retrofit.commen.RetrofitClient
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mine.feedback.request.FeedbackImageReqData
import incloud.enn.cn.laikang.activities.mine.feedback.request.FeedbackReqData
import incloud.enn.cn.laikang.activities.mine.feedback.request.FeedbackService
import incloud.enn.cn.laikang.activities.mine.feedback.response.DiscoverPublishUploadPicResData
import incloud.enn.cn.laikang.activities.mine.feedback.response.FeedbackResData
import incloud.enn.cn.laikang.fragment.publish.DiscoverCache
import incloud.enn.cn.laikang.util.Constants

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FeedbackModelImpl(var listener: FeedbackModel.Callback, var context: Context) : FeedbackModel {

    /**
     * Replaced on every request. The compression callbacks read it later, so uploadImage must
     * assign it before compressAndUpload runs, or the lateinit access throws.
     */
    private lateinit var client: RetrofitClient

    override fun sendFeedback(reqData: FeedbackReqData) {
        client = RetrofitClientImpl(ConfigManager.getConfig("mainUrl"))
        // The order is setInterface, then Build, then getCallClass, then request, and the other
        // two methods repeat the same sequence.
        client.setInterface(object : ReturnInterface {
            override fun onSuccess(response: EnnResponseData?) {
                // The response is cast to FeedbackResData, so a null or differently typed response
                // makes the cast throw instead of reaching the listener.
                val bean = response as FeedbackResData
                // Only the success code yields a payload. Any other code reports false with null
                // and shows the server's message.
                if (bean.code == Constants.RESPONSE_CODE_SUCCESS) {
                    listener.onFeedbackResult(true, bean.data)
                } else {
                    listener.onFeedbackResult(false, null)
                    Toast.makeText(context, bean.message, Toast.LENGTH_SHORT).show()
                }
            }

            // A transport failure reports false with a null payload and, unlike uploadImage, shows
            // no toast.
            override fun onFailure(throwable: Throwable?) {
                listener.onFeedbackResult(false, null)
            }

            // Progress and completion are ignored, so the listener hears only through onSuccess
            // and onFailure.
            override fun onProgress(progress: Int) {
            }

            override fun onComplete() {

            }

        }).Build()
        val callClass = client.getCallClass(FeedbackService::class.java)
        client.request(callClass.postSuggestion(reqData.suggestion))
    }

    /**
     * Uses the same response handling as sendFeedback; only the service call differs.
     */
    override fun sendImageFeedback(reqData: FeedbackImageReqData) {
        client = RetrofitClientImpl(ConfigManager.getConfig("mainUrl"))
        client.setInterface(object : ReturnInterface {
            override fun onSuccess(response: EnnResponseData?) {
                val bean = response as FeedbackResData
                if (bean.code == Constants.RESPONSE_CODE_SUCCESS) {
                    listener.onFeedbackResult(true, bean.data)
                } else {
                    listener.onFeedbackResult(false, null)
                    Toast.makeText(context, bean.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(throwable: Throwable?) {
                listener.onFeedbackResult(false, null)
            }

            override fun onProgress(progress: Int) {
            }

            override fun onComplete() {

            }

        }).Build()
        val callClass = client.getCallClass(FeedbackService::class.java)
        client.request(callClass.postSuggestionWithImages(reqData.suggestion, reqData.imageArray.toString(), 1))

    }

    /**
     * The client is configured here, but the request is sent later from compressAndUpload's
     * callbacks, once compression finishes or fails.
     */
    override fun uploadImage(path: String) {
        client = RetrofitClientImpl(ConfigManager.getConfig("mainUrl"))
        client.setInterface(object : ReturnInterface {
            override fun onSuccess(response: EnnResponseData?) {
                val bean = response as DiscoverPublishUploadPicResData
                if (bean.code == Constants.RESPONSE_CODE_SUCCESS) {
                    // On success, bean.data is passed on as the uploaded image URL string.
                    listener.onUploadResult(true, bean.data)
                } else {
                    listener.onUploadResult(false, "")
                    Toast.makeText(context, bean.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(throwable: Throwable?) {
                // A network failure reports an empty URL and shows the generic data_exception
                // message.
                listener.onUploadResult(false, "")
                Toast.makeText(context, context.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
            }

            override fun onProgress(progress: Int) {
            }

            override fun onComplete() {

            }

        }).Build()
        val file = File(path)
        compressAndUpload(file)
    }

    /**
     * Relies on the client that uploadImage has just configured, because both compression outcomes
     * send their request through it.
     */
    private fun compressAndUpload(sourceFile: File) {
        val file = File(DiscoverCache.getCacheDir())
        // Compressed output is written to the cache directory, so that directory is created first
        // if it is absent.
        if (!file.exists()) {
            file.mkdirs()
        }
        CompressBuilder.with(context)
                .load(sourceFile)
                .ignoreBy(150)
                .setTargetDir(DiscoverCache.getCacheDir())
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                    }

                    // Uploads the compressed file that was written to the cache directory.
                    override fun onSuccess(file: File) {
                        val service = client.getCallClass(FeedbackService::class.java)
                        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                        // The part is sent under the form field name file and keeps the file's own
                        // name. The error branch builds the same part from the source file.
                        val uploadImage = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

                        client.request(service.uploadFile(uploadImage))
                    }

                    // Compression failed: upload the original file instead
                    override fun onError(e: Throwable) {
                        val service = client.getCallClass(FeedbackService::class.java)
                        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), sourceFile)
                        val uploadImage = MultipartBody.Part.createFormData("file", sourceFile.getName(), requestFile);

                        client.request(service.uploadFile(uploadImage))
                    }

                })
                .launch()
    }
}
