/*
 * Exposes one bindable variable, an AuthDormantViewModel, along with inflate and bind factories
 * for dialog_auth_dormant. Storing the variable is left to DialogAuthDormantBindingImpl, which
 * writes mViewModel and schedules a rebind.
 */
package com.drabenia.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.drabenia.auth.R;
import com.drabenia.auth.presentation.viewmodel.AuthDormantViewModel;

/**
 * Holds dialog_auth_dormant, whose close button calls AuthDormantViewModel.onClick.
 */
public abstract class DialogAuthDormantBinding extends ViewDataBinding {

    /**
     * Written only by the subclass's setViewModel, and null until that is called.
     */
    @Bindable
    protected AuthDormantViewModel mViewModel;

    /**
     * Declares no view fields; the subclass keeps the layout's views privately.
     */
    protected DialogAuthDormantBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * The Impl stores the model, marks it dirty and requests a rebind.
     */
    public abstract void setViewModel(@Nullable AuthDormantViewModel viewModel);

    @Nullable
    public AuthDormantViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static DialogAuthDormantBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogAuthDormantBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * For a view already inflated from this layout; the result is cast to this type.
     */
    public static DialogAuthDormantBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogAuthDormantBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (DialogAuthDormantBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_auth_dormant, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static DialogAuthDormantBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (DialogAuthDormantBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_auth_dormant, null, false, component);
    }

    @Deprecated
    public static DialogAuthDormantBinding bind(@NonNull View view, @Nullable Object component) {
        // Resolves the binding for this layout id, then casts it.
        return (DialogAuthDormantBinding) bind(component, view, R.layout.dialog_auth_dormant);
    }
}
