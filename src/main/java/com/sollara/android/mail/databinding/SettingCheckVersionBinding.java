/*
 * Exposes the version screen's three text views and the binding of its included title bar as final
 * fields, so the nested title views are reached through titleLayout instead of a view lookup. The
 * binding is made by inflating setting_check_version or by binding a view already inflated from
 * it. The factories without a component argument pass DataBindingUtil's default component to their
 * deprecated overloads, which give the layout id to the data binding library.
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
 * Holds the views of setting_check_version: the version screen with its included title bar.
 */
public abstract class SettingCheckVersionBinding extends ViewDataBinding {
    @NonNull

    public final TextView latestGuide;
    @NonNull

    public final TextView latestVersion;
    /**
     * This is a nested binding, not a view. Its own fields hold the title bar views, and its root
     * sits inside this layout's root.
     */
    @NonNull

    public final TitleViewerBackTitleBinding titleLayout;
    @NonNull

    public final TextView updateVersion;

    /**
     * The subclass takes titleLayout from slot 1 and the text views from slots 2 to 4. The
     * parameter order here therefore differs from the slot order, and both must change together.
     */
    protected SettingCheckVersionBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView latestGuide, TextView latestVersion, TitleViewerBackTitleBinding titleLayout, TextView updateVersion) {
        super(_bindingComponent, _root, _localFieldCount);
        this.latestGuide = latestGuide;
        this.latestVersion = latestVersion;
        this.titleLayout = titleLayout;
        this.updateVersion = updateVersion;
    }

    @NonNull
    public static SettingCheckVersionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SettingCheckVersionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Uses the default component. The view passed in must have been inflated from
     * setting_check_version.
     */
    public static SettingCheckVersionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SettingCheckVersionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (SettingCheckVersionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.setting_check_version, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static SettingCheckVersionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (SettingCheckVersionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.setting_check_version, null, false, component);
    }

    @Deprecated
    public static SettingCheckVersionBinding bind(@NonNull View view, @Nullable Object component) {
        return (SettingCheckVersionBinding) bind(component, view, R.layout.setting_check_version);
    }
}
