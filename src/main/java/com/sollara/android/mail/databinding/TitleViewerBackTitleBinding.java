/*
 * Exposes the back and title TextViews of the settings title bar as public final fields, and
 * creates the binding either by inflating title_viewer_back_title or by binding a view already
 * inflated from it. Each non-deprecated overload fills in DataBindingUtil's default component and
 * forwards to a deprecated overload. That overload calls ViewDataBinding.inflateInternal or bind
 * with the layout id and casts the result. TitleViewerBackTitleBindingImpl supplies both views
 * through the protected constructor after finding them by id.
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
 * Holds the views of title_viewer_back_title: the back / title bar of the settings screens.
 */
public abstract class TitleViewerBackTitleBinding extends ViewDataBinding {
    /**
     * The view with id back, fixed at construction.
     */
    @NonNull

    public final TextView back;
    @NonNull

    public final TextView title;

    /**
     * Called only by subclasses. The Impl passes 0 for _localFieldCount because the bar's layout
     * declares no observable variables.
     */
    protected TitleViewerBackTitleBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView back, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.title = title;
    }

    @NonNull
    public static TitleViewerBackTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TitleViewerBackTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Uses the default component. The view passed in must have been inflated from
     * title_viewer_back_title.
     */
    public static TitleViewerBackTitleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TitleViewerBackTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast relies on the data binding mapper producing a binding of this type for the
        // title bar layout.
        return (TitleViewerBackTitleBinding) ViewDataBinding.inflateInternal(inflater, R.layout.title_viewer_back_title, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static TitleViewerBackTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (TitleViewerBackTitleBinding) ViewDataBinding.inflateInternal(inflater, R.layout.title_viewer_back_title, null, false, component);
    }

    @Deprecated
    public static TitleViewerBackTitleBinding bind(@NonNull View view, @Nullable Object component) {
        // Uses ViewDataBinding's static bind helper, which finds the generated binding for the
        // layout id.
        return (TitleViewerBackTitleBinding) bind(component, view, R.layout.title_viewer_back_title);
    }
}
