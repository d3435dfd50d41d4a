/*
 * Callbacks for the food-shot page: adding and removing photo cells, plus the upload and publish
 * results.
 */
package incloud.enn.cn.laikang.activities.shot

/**
 * 拍拍饮食页：图片格子的增删与提交的应答
 */
interface ShotView {
    fun deleteImg(position: Int)
    fun addImg()
    fun onUploadImage(bol: Boolean, data: String?)
    fun onPublish(success: Boolean)
}
