/*
 * View model exposing a close flag that starts false and becomes true on click, so observers of
 * getClose can react.
 */
package com.drabenia.auth.presentation.viewmodel;

import androidx.lifecycle.MutableLiveData;

import org.jetbrains.annotations.NotNull;

public final class AuthDormantViewModel extends BaseViewModel {

    @NotNull private MutableLiveData<Boolean> _close = new MutableLiveData<>(false);
    /**
     * Same object as _close, so observers of getClose see the true value that onClick sets.
     */
    @NotNull private final MutableLiveData<Boolean> close = _close;

    @NotNull
    public final MutableLiveData<Boolean> getClose() {
        return close;
    }

    public final void onClick() {
        _close.setValue(true);
    }
}
