package com.drabenia.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drabenia.auth.R;
import com.drabenia.auth.presentation.viewmodel.BrowserViewModel;

/**
 * Typed data-binding holder for the activity_auth_browser layout. It exposes the swipe-refresh
 * layout and the WebView as final fields, and has one bindable BrowserViewModel slot. All static
 * inflate and bind helpers funnel into ViewDataBinding with this layout's id. The concrete
 * subclass does the view lookup and implements the setter.
 */
public abstract class ActivityAuthBrowserBinding extends ViewDataBinding {
    @NonNull

    public final SwipeRefreshLayout refresh;
    @NonNull

    public final WebView webview;

    /**
     * Read through getViewModel; only the subclass's setViewModel writes it.
     */
    @Bindable
    protected BrowserViewModel mViewModel;

    protected ActivityAuthBrowserBinding(Object _bindingComponent, View _root, int _localFieldCount, SwipeRefreshLayout refresh, WebView webview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.refresh = refresh;
        this.webview = webview;
    }

    /**
     * Implemented by the layout-specific subclass, which also answers setVariable for the
     * viewModel id.
     */
    public abstract void setViewModel(@Nullable BrowserViewModel viewModel);

    @Nullable
    public BrowserViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityAuthBrowserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The overloads without a component pass whatever component was registered through
        // DataBindingUtil.setDefaultComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAuthBrowserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityAuthBrowserBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAuthBrowserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds because data binding maps activity_auth_browser to this class's generated
        // implementation.
        return (ActivityAuthBrowserBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_auth_browser, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ActivityAuthBrowserBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ActivityAuthBrowserBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_auth_browser, null, false, component);
    }

    @Deprecated
    public static ActivityAuthBrowserBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an already inflated view of this layout instead of inflating a new one.
        return (ActivityAuthBrowserBinding) bind(component, view, R.layout.activity_auth_browser);
    }
}
