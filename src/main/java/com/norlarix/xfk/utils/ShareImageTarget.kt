/*
 * Glide target that carries out one share. It shows the loading dialog when the load starts and
 * dismisses it on success, failure or destroy. It then hands the bitmap to ShareHelper as either
 * an image share or a webpage thumbnail.
 */
package com.norlarix.xfk.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.base.widget.dialog.LoadingDialog
import app.ui.bitmap.toBitmap
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.norlarix.xfk.R

class ShareImageTarget(
    private val dialog: LoadingDialog,
    private val asImage: Boolean,
    private val context: Context,
    private val model: ShareHelper.ShareModel,
    private val scene: Int
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Scaling happens only when both sides exceed 100 and ignores the aspect ratio. A 400x300
        // image becomes 100x100, while a 400x80 image is kept as it is.
        val thumb: Bitmap = if (resource.height > 100 && resource.width > 100) {
            Bitmap.createScaledBitmap(resource, 100, 100, true)
        } else {
            resource
        }
        dialog.dismiss()
        if (asImage) {
            ShareHelper.dispatchImage(context, model, scene, resource, thumb)
        } else {
            ShareHelper.dispatchWebpage(context, model, scene, thumb)
        }
    }


    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        dialog.dismiss()
        // fall back to the bundled default share image
        context.resources.getDrawable(R.mipmap.ic_share_default, null).toBitmap().let {
            if (asImage) {
                ShareHelper.dispatchImage(context, model, scene, it, it)
            } else {
                ShareHelper.dispatchWebpage(context, model, scene, it)
            }
        }
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
        dialog.show()
    }

    /**
     * Left empty because this target keeps no reference to the loaded bitmap that would need
     * releasing.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog.dismiss()
    }
}
