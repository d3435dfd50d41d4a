/*
 * Displays images through Fresco, decoding them at a requested size, and falls back to a bundled
 * default drawable when building the request raises OutOfMemoryError. Both display methods parse
 * the string into a URI, attach ResizeOptions and install a new controller built on the previous
 * one. The constructor context is kept for the dp-to-pixel conversion.
 */
package incloud.enn.cn.commonlib.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder

import incloud.enn.cn.commonlib.R
import incloud.enn.cn.commonlib.utils.NotProguard
import incloud.enn.cn.commonlib.utils.ScreenUtils

/**
 * description: 图片展示
 */
@NotProguard
class PhotoView : SimpleDraweeView {

    var mContext: Context

    constructor(context: Context) : super(context){
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
    }

    fun showImageWithSize(string: String, width: Int, height: Int) {
        try {
            val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(string))
                .setResizeOptions(ResizeOptions(width, height)).build()
            // Passing the current controller as the old one lets Fresco reuse it instead of
            // building a fresh controller on every call.
            val controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setOldController(this.controller)
                .setControllerListener(BaseControllerListener<ImageInfo>())
                .build()
            this.controller = controller
        } catch (e: OutOfMemoryError) {
            // Only OutOfMemoryError falls back to the placeholder here, and other exceptions
            // propagate to the caller.
            loadResImg(R.drawable.default_photo)
        }
    }

    /**
     * Resizes to a fixed 100 by 75 dp box, converted to pixels with the stored context.
     */
    fun showSizeImage(string: String) {
        try {
            val request =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(string)).setResizeOptions(
                    ResizeOptions(
                        ScreenUtils.dip2px(mContext, 100f),
                        ScreenUtils.dip2px(mContext, 75f)
                    )
                ).build()
            val controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request).setOldController(this.controller)
                .setControllerListener(BaseControllerListener<ImageInfo>())
                .build()
            this.controller = controller
        } catch (e: OutOfMemoryError) {
            loadResImg(R.drawable.default_photo)
        }
    }

    fun loadResImg(img : Int){
        // Builds a res scheme URI whose path is the numeric resource id, which Fresco loads as
        // that drawable.
        this.setImageURI(Uri.Builder().scheme("res").path(img.toString()).build())
    }
}
