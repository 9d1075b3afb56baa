/*
 * Builds view models whose concrete class depends on the navigator's type, not on the requested
 * class.
 */
package com.drabenia.auth.internal.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.drabenia.auth.internal.navigator.IActivityNavigator
import com.drabenia.auth.internal.navigator.ILoginActivityNavigator
import com.drabenia.auth.presentation.viewmodel.BaseViewModel
import com.drabenia.auth.presentation.viewmodel.LoginViewModel

internal class NavigatorViewModelFactory(private val navigator: IActivityNavigator) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored; the unchecked cast holds only when the caller requests the type
        // this branch builds, e.g. LoginViewModel for a login navigator.
        return when (navigator) {
            is ILoginActivityNavigator -> {
                LoginViewModel(navigator)
            }
            else -> {
                BaseViewModel()
            }
        } as T
    }
}
