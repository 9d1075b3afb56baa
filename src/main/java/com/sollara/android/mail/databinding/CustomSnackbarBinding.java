/*
 * Exposes the two text views of the custom_snackbar layout as final fields, and builds the binding
 * either by inflating that layout or by attaching to a view already inflated from it. Each
 * overload without a component argument fetches DataBindingUtil's default component and forwards
 * to the deprecated overload that takes one. That overload hands the layout id to the data binding
 * library. A concrete subclass fills the fields through the protected constructor.
 */
package com.sollara.android.mail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sollara.android.mail.R;

/**
 * Holds the views of custom_snackbar: the snack bar view that CustomSnackBar puts into a Snackbar.
 */
public abstract class CustomSnackbarBinding extends ViewDataBinding {
    @NonNull

    public final TextView actionButton;
    @NonNull

    public final TextView snackbarText;

    /**
     * Only a subclass can call this, passing views found in the inflated tree. The fields are
     * final, so they are set once here and never replaced.
     */
    protected CustomSnackbarBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView actionButton, TextView snackbarText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.snackbarText = snackbarText;
    }

    @NonNull
    public static CustomSnackbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CustomSnackbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Uses the default component. The view passed in must have been inflated from
     * custom_snackbar.
     */
    public static CustomSnackbarBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CustomSnackbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated tree is added to root. Either way, the cast relies
        // on the library returning a binding of this type for custom_snackbar.
        return (CustomSnackbarBinding) ViewDataBinding.inflateInternal(inflater, R.layout.custom_snackbar, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static CustomSnackbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (CustomSnackbarBinding) ViewDataBinding.inflateInternal(inflater, R.layout.custom_snackbar, null, false, component);
    }

    @Deprecated
    public static CustomSnackbarBinding bind(@NonNull View view, @Nullable Object component) {
        return (CustomSnackbarBinding) bind(component, view, R.layout.custom_snackbar);
    }
}
