/*
 * Exposes the notice detail screen's close, date and title text views and its WebView as final
 * fields for setting_notice_detail. A binding is made by inflating the layout or by binding a view
 * already inflated from it. The factories without a component pass DataBindingUtil's default
 * component to the deprecated overloads, which hand the layout id to the data binding library.
 */
package com.sollara.android.mail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sollara.android.mail.R;

/**
 * Holds the views of setting_notice_detail: the notice detail screen.
 */
public abstract class SettingNoticeDetailBinding extends ViewDataBinding {
    @NonNull

    public final TextView noticeClose;
    @NonNull

    public final TextView noticeDate;
    @NonNull

    public final TextView noticeTitle;
    /**
     * Holds only the WebView; this binding's code sets no settings or content on it.
     */
    @NonNull

    public final WebView noticeWebView;

    /**
     * Only a subclass can call this. It must pass views found in the inflated tree, and they
     * become final fields that are set once.
     */
    protected SettingNoticeDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView noticeClose, TextView noticeDate, TextView noticeTitle, WebView noticeWebView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.noticeClose = noticeClose;
        this.noticeDate = noticeDate;
        this.noticeTitle = noticeTitle;
        this.noticeWebView = noticeWebView;
    }

    @NonNull
    public static SettingNoticeDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SettingNoticeDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Uses the default component. The view passed in must have been inflated from
     * setting_notice_detail.
     */
    public static SettingNoticeDetailBinding bind(@NonNull View view) {
        // The view must be the root of a setting_notice_detail tree. The cast in the two-argument
        // overload relies on the library returning a binding for that layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SettingNoticeDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (SettingNoticeDetailBinding) ViewDataBinding.inflateInternal(inflater, R.layout.setting_notice_detail, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static SettingNoticeDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (SettingNoticeDetailBinding) ViewDataBinding.inflateInternal(inflater, R.layout.setting_notice_detail, null, false, component);
    }

    @Deprecated
    public static SettingNoticeDetailBinding bind(@NonNull View view, @Nullable Object component) {
        return (SettingNoticeDetailBinding) bind(component, view, R.layout.setting_notice_detail);
    }
}
