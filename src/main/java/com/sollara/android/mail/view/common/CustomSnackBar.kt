/*
 * Replaces a Material Snackbar's built-in content with a custom layout that has a message and an
 * optional action button. The constructor creates the snackbar, clears its default children and
 * adds the custom layout. The setters then change that layout's views or the snackbar's duration
 * before show is called. Clicks on the action button go through the companion dispatcher to
 * whatever listener is set at the time of the click.
 */
package com.sollara.android.mail.view.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.google.android.material.snackbar.Snackbar
import com.sollara.android.mail.R
import com.sollara.android.mail.databinding.CustomSnackbarBinding

class CustomSnackBar(view: View) {
    private val binding: CustomSnackbarBinding
    private val snackbar: Snackbar
    private val context: Context = view.context
    private var actionListener: CustomSnackBarListener? = null
    private val snackbarLayout: Snackbar.SnackbarLayout
    init {
        // The text passed here is empty because setupLayout removes the default text view.
        // LENGTH_LONG stays in effect unless setDuration changes it.
        snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG)
        snackbarLayout= snackbar.view as Snackbar.SnackbarLayout
        // The layout is inflated with a null parent and no attach, so it becomes part of the
        // snackbar only through addView in setupLayout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.custom_snackbar, null, false)
        binding.actionButton.setOnClickListener {
            dispatchActionClick(this,it)
        }
        setupLayout()
    }

    companion object {
        private fun dispatchActionClick(
            customSnackBar: CustomSnackBar,
            view: View
        ) {
            // If no listener has been set, a click does nothing.
            customSnackBar.actionListener?.actionClick()
        }
    }

    private fun setupLayout() {
        // Removing all children drops the snackbar's own text and action views. Without this they
        // would show alongside the custom layout.
        snackbarLayout.removeAllViews()
        snackbarLayout.setBackgroundColor(ContextCompat.getColor(snackbarLayout.context, android.R.color.transparent))
        snackbarLayout.addView(binding.root, 0)
        // The button stays hidden until either setActionText overload makes it visible. Nothing in
        // this class hides it again.
        binding.actionButton.visibility = View.GONE
    }

    fun setActionListener(actionListener: CustomSnackBarListener?){
        this.actionListener = actionListener
    }

    fun setActionText(actionText: String){
        binding.actionButton.visibility = View.VISIBLE
        binding.actionButton.text = actionText
    }

    fun setDuration(duration: Int){
        this.snackbar.duration = duration
    }

    fun setText(text : String){
        binding.snackbarText.text = text
    }

    fun show(){
        this.snackbar.show()
    }
    fun setText(id : Int){
        binding.snackbarText.text = context.getString(id)
    }

    fun setActionText(id : Int){
        binding.actionButton.visibility = View.VISIBLE
        binding.actionButton.text = context.getString(id)
    }
}
