package com.drabenia.auth.internal.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.drabenia.auth.presentation.viewmodel.BrowserViewModel

internal class BrowserViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return BrowserViewModel() as T
    }
}
