/*
 * Exposes the notice list's RecyclerView and the binding of its included title bar as final fields
 * of one binding for setting_notice. Callers either inflate the layout or bind a view already
 * inflated from it. The factories without a component fetch DataBindingUtil's default component
 * and forward to the deprecated overloads, which pass the layout id to the data binding library.
 */
package com.sollara.android.mail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollara.android.mail.R;

/**
 * Holds the views of setting_notice: the notice list screen with its included title bar.
 */
public abstract class SettingNoticeBinding extends ViewDataBinding {
    /**
     * Holds only the view; this binding's code sets no adapter on it.
     */
    @NonNull

    public final RecyclerView noticeListView;
    @NonNull

    public final TitleViewerBackTitleBinding titleLayout;

    /**
     * The concrete subclass passes slot 2 as the list and slot 1, the included title bar binding,
     * as titleLayout. These parameters and its casts must stay in step.
     */
    protected SettingNoticeBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView noticeListView, TitleViewerBackTitleBinding titleLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.noticeListView = noticeListView;
        this.titleLayout = titleLayout;
    }

    @NonNull
    public static SettingNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SettingNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Uses the default component. The view passed in must have been inflated from
     * setting_notice.
     */
    public static SettingNoticeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SettingNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (SettingNoticeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.setting_notice, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static SettingNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is passed, so the tree comes back detached and its root layout_ attributes are
        // not applied until it is added to a container.
        return (SettingNoticeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.setting_notice, null, false, component);
    }

    @Deprecated
    public static SettingNoticeBinding bind(@NonNull View view, @Nullable Object component) {
        return (SettingNoticeBinding) bind(component, view, R.layout.setting_notice);
    }
}
