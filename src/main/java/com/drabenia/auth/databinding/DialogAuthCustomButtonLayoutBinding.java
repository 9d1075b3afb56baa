/*
 * Gives typed access to the four views of a two-button dialog layout, plus static factories that
 * inflate that layout or bind an existing view of it. The fields are filled once through the
 * protected constructor, which DialogAuthCustomButtonLayoutBindingImpl calls with the views it
 * mapped.
 */
package com.drabenia.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.drabenia.auth.R;

/**
 * Holds the views of dialog_auth_custom_button_layout: a message with cancel and confirm buttons.
 */
public abstract class DialogAuthCustomButtonLayoutBinding extends ViewDataBinding {
    /**
     * Final and set once per binding, so a field keeps pointing to the same view for as long as
     * the binding exists.
     */
    @NonNull
    public final TextView cancel;
    @NonNull
    public final View centerLine;
    @NonNull
    public final TextView confirm;
    @NonNull
    public final TextView message;

    /**
     * _localFieldCount goes straight to ViewDataBinding; the Impl passes 0 because the layout
     * observes nothing.
     */
    protected DialogAuthCustomButtonLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView cancel, View centerLine, TextView confirm, TextView message) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancel = cancel;
        this.centerLine = centerLine;
        this.confirm = confirm;
        this.message = message;
    }

    /**
     * Uses the default DataBindingComponent; with attachToRoot true the inflated view is added to
     * root.
     */
    @NonNull
    public static DialogAuthCustomButtonLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, so the root element's layout params are not applied until the
     * caller adds the view somewhere.
     */
    @NonNull
    public static DialogAuthCustomButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * For a view already inflated from this layout; the result is cast to this type.
     */
    public static DialogAuthCustomButtonLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The overloads taking an explicit component do the work; the shorter ones delegate here with
     * the default.
     */
    @NonNull
    @Deprecated
    public static DialogAuthCustomButtonLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (DialogAuthCustomButtonLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_auth_custom_button_layout, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static DialogAuthCustomButtonLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (DialogAuthCustomButtonLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_auth_custom_button_layout, null, false, component);
    }

    @Deprecated
    public static DialogAuthCustomButtonLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Resolves the binding for this layout id, then casts it.
        return (DialogAuthCustomButtonLayoutBinding) bind(component, view, R.layout.dialog_auth_custom_button_layout);
    }
}
