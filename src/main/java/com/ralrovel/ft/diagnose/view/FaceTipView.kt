/*
 * Shows a non-cancelable dialog with a transparent background while a face or tongue picture is
 * analyzed. The constructor inflates analyze_layout and loads the rotate animation once. show
 * picks the center image and starts the outer image spinning; dismiss stops the spin and closes
 * the dialog. Both check isShowing first, so repeated calls do nothing.
 */
package com.ralrovel.ft.diagnose.view

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import com.ralrovel.ft.diagnose.R

class FaceTipView(mContext: Context) {
    private val dialog: AlertDialog?
    private val imageIn: ImageView?
    private val imageOut: ImageView?
    private val rotateAnimation: Animation?

    init {
        val builder = AlertDialog.Builder(mContext)
        val inflate = View.inflate(mContext, R.layout.analyze_layout, null)
        imageIn = inflate.findViewById<ImageView>(R.id.iv_in)
        imageOut = inflate.findViewById<ImageView>(R.id.iv_out)
        dialog = builder.create()
        dialog?.setCancelable(false)

        rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim)
        // Linear interpolation keeps the rotation at a constant speed instead of easing in and out
        // at each turn.
        rotateAnimation?.interpolator = LinearInterpolator()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.setView(inflate, 0, 0, 0, 0)
    }


    fun show(scanPicType:Int) {
        // Runs only while hidden, so a second show neither restarts the animation nor switches the
        // image.
        if (!dialog?.isShowing!!) {
            // 2: tongue scan, otherwise face scan
            if(scanPicType==2){
                imageIn?.setImageResource(R.drawable.img_tongue_cen)
            }else {
                imageIn?.setImageResource(R.drawable.img_face_cen)
            }
            imageOut?.startAnimation(rotateAnimation)
            dialog?.show()
        }
    }

    fun dismiss() {
        if (dialog?.isShowing!!) {
            imageOut?.clearAnimation()
            dialog?.dismiss()
        }
    }

}
