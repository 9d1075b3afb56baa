/*
 * A non-cancelable Dialog with a transparent window showing the loading layout. Each show has
 * Glide load the raw loading_image resource into the layout's image view.
 */
package com.drabenia.auth.presentation.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.drabenia.auth.R

class LoadingDialog(context: Context) : Dialog(context) {

    private val mContext: Context = context
    private var mLoadingImage: ImageView? = null

    init {
        val layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = layoutInflater.inflate(R.layout.dialog_auth_loading, null)
        setContentView(view)
        mLoadingImage = view.findViewById(R.id.loading_dialog_image)
        setCancelable(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun show() {
        try {
            super.show()
            // DrawableImageViewTarget starts the loaded drawable when it is animatable.
            Glide.with(mContext).load(R.raw.loading_image).into(DrawableImageViewTarget(mLoadingImage))
        } catch (e: Exception) {
            // Any exception from showing or loading dismisses the dialog instead of propagating.
            dismiss()
        }
    }
}
