/*
 * Wraps a framework Dialog that shows the dormant-account layout, data-bound to an
 * AuthDormantViewModel scoped to the activity. The activity must be both a ViewModelStoreOwner and
 * a LifecycleOwner, or the casts throw. When the view model's close value becomes true, the dialog
 * dismisses itself and then calls onClose on the optional callback.
 */
package com.drabenia.auth.presentation.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.drabenia.auth.R
import com.drabenia.auth.databinding.DialogAuthDormantBinding
import com.drabenia.auth.presentation.viewmodel.AuthDormantViewModel

class AuthDormantDialog(activity: Activity, private val callback: AuthDormantCallback? = null) {

    private val dialog = Dialog(activity)

    /**
     * The lazy delegate is read at once in init, so the view model exists from construction and is
     * shared with anything else using this activity's provider.
     */
    private val viewModel: AuthDormantViewModel by lazy {
        ViewModelProvider(activity as ViewModelStoreOwner).get(AuthDormantViewModel::class.java)
    }

    init {
        val binding: DialogAuthDormantBinding = DataBindingUtil.inflate(
                LayoutInflater.from(activity), R.layout.dialog_auth_dormant, null, false)
        binding.viewModel = viewModel

        // 종료 상태 관찰
        viewModel.close.observe(activity as LifecycleOwner, {
            // LiveData replays its latest value, so a close already true fires as soon as the
            // observer is added.
            if (it == true) {
                dialog.dismiss()
                callback?.onClose();
            }
        })

        // 다이얼로그 속성 지정
        dialog.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(binding.root)
            // Back presses and outside touches do not close it, so it closes only through close or
            // cancel().
            setCancelable(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * This skips the close observer, so the callback is not called.
     */
    fun cancel() {
        dialog.cancel()
    }

    fun show() {
        dialog.show()
    }

    interface AuthDormantCallback {
        fun onClose()
    }
}
