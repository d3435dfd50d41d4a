/*
 * A Fresco drawee view that loads a URL with a decode-size hint and falls back to a bundled
 * placeholder resource when decoding setup runs out of memory. Each load builds an ImageRequest
 * with ResizeOptions, then replaces the view's controller with a new one built from that request.
 * showImageWithSize takes the target size in pixels from the caller. showSizeImage uses a fixed
 * 100 by 75 dp size converted with ScreenUtils.dip2px. loadResImg turns a resource id into a
 * res-scheme URI and hands it to setImageURI.
 */
package incloud.enn.cn.industrycloud.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder

import incloud.enn.cn.commonlib.utils.ScreenUtils
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class PhotoView:SimpleDraweeView {
    var mContext:Context
    constructor(context:Context):super(context) {
        this.mContext = context
    }
    /**
     * The two-argument constructor passes 0 as the default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet):super(context,attrs,0) {
        this.mContext = context
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr:Int):super(context,attrs,defStyleAttr) {
        this.mContext = context
    }

    fun showImageWithSize(url: String, width: Int, height: Int ){
        try{
            val request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(url))
                    .setResizeOptions(ResizeOptions(width, height))
                    .build()
            // Passing the current controller as the old one lets Fresco reuse it instead of
            // building everything anew.
            controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(controller)
                    .setControllerListener(BaseControllerListener<Any>())
                    .build()
        } catch (e: OutOfMemoryError) {
                // Only OutOfMemoryError is caught here; other errors propagate to the caller.
                loadResImg(R.mipmap.loading_c)
        }
    }

    fun showSizeImage(url: String) {
        try{
            // The 100 by 75 dp hint is converted to pixels using mContext, which every constructor
            // sets.
            val request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(url))
                    .setResizeOptions(ResizeOptions(ScreenUtils.dip2px(mContext,100f),
                            ScreenUtils.dip2px(mContext,75f)))
                    .build()
            controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(controller)
                    .setControllerListener(BaseControllerListener<Any>())
                    .build()
        } catch (e: OutOfMemoryError) {
                loadResImg(R.mipmap.loading_c)
        }
    }

    fun loadResImg( img:Int) {
        // The resource id becomes the URI path under the res scheme, which Fresco resolves as a
        // local resource.
        val imageUrl = Uri.Builder()
                .scheme("res")
                .path(img.toString())
                .build()
        setImageURI(imageUrl)
    }
}
