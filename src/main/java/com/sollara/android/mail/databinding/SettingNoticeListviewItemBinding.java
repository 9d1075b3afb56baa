/*
 * Exposes the three views with ids in one notice list row as public final fields, and provides the
 * ways to create this binding. The non-deprecated inflate and bind overloads supply
 * DataBindingUtil's default component and delegate to the deprecated overloads. Those pass
 * R.layout.setting_notice_listview_item to ViewDataBinding.inflateInternal or bind and cast the
 * result to this type. The fields are filled once, by the constructor that a concrete subclass
 * such as SettingNoticeListviewItemBindingImpl calls with the views it found by id.
 */
package com.sollara.android.mail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sollara.android.mail.R;

/**
 * Holds the views of setting_notice_listview_item: one row of the notice list.
 */
public abstract class SettingNoticeListviewItemBinding extends ViewDataBinding {
    /**
     * Set from the view with id date and never reassigned after construction.
     */
    @NonNull

    public final TextView date;
    @NonNull

    public final TextView message;
    /**
     * A LinearLayout found by id notice_item_layout. It is separate from the row's root view,
     * which the Impl keeps privately as mboundView0.
     */
    @NonNull

    public final LinearLayout noticeItemLayout;

    /**
     * Only subclasses construct this. _localFieldCount is the number of observable fields the
     * binding tracks, and the Impl passes 0 because the layout declares no variables.
     */
    protected SettingNoticeListviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView date, TextView message, LinearLayout noticeItemLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.date = date;
        this.message = message;
        this.noticeItemLayout = noticeItemLayout;
    }

    /**
     * Delegates to the four-argument overload with the default component.
     */
    @NonNull
    public static SettingNoticeListviewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Creates the row without a parent, so it gets no parent layout params and is not attached
     * anywhere.
     */
    @NonNull
    public static SettingNoticeListviewItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Uses the default component. The view passed in must have been inflated from
     * setting_notice_listview_item.
     */
    public static SettingNoticeListviewItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SettingNoticeListviewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast assumes the data binding mapper returns a binding of this type for the row
        // layout id.
        return (SettingNoticeListviewItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.setting_notice_listview_item, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static SettingNoticeListviewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (SettingNoticeListviewItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.setting_notice_listview_item, null, false, component);
    }

    @Deprecated
    public static SettingNoticeListviewItemBinding bind(@NonNull View view, @Nullable Object component) {
        // This bind is ViewDataBinding's static helper, which looks up the generated binding for
        // the given layout id.
        return (SettingNoticeListviewItemBinding) bind(component, view, R.layout.setting_notice_listview_item);
    }
}
