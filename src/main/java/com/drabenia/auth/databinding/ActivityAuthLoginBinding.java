package com.drabenia.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.drabenia.auth.R;
import com.drabenia.auth.presentation.viewmodel.CaptchaViewModel;
import com.drabenia.auth.presentation.viewmodel.LoginViewModel;

/**
 * Typed binding holder for the activity_auth_login layout. It exposes the ad container and its
 * WebView, the id and password editors with their underline views, a checkbox, the error row with
 * its message text, the captcha container, the login button and the root layout. The included
 * captcha layout appears as a nested ViewAuthCaptchaBinding. Two bindable view models,
 * LoginViewModel and CaptchaViewModel, are held separately and set through abstract setters that
 * the concrete subclass implements. All inflate and bind helpers resolve to the
 * activity_auth_login layout id.
 */
public abstract class ActivityAuthLoginBinding extends ViewDataBinding {
    @NonNull

    public final RelativeLayout adLayout;
    @NonNull

    public final WebView loginAdWebview;
    /**
     * This is a RelativeLayout, not a Button, so click listeners and enabled state have to be
     * applied to the layout itself.
     */
    @NonNull

    public final RelativeLayout loginButton;
    @NonNull

    public final RelativeLayout loginCaptcha;
    @NonNull

    public final CheckBox loginCheckbox;
    @NonNull

    public final LinearLayout loginError;
    @NonNull

    public final TextView loginErrorMessage;
    @NonNull

    public final EditText loginIdEditor;
    @NonNull

    public final EditText loginPwEditor;
    @NonNull

    public final ConstraintLayout loginRootView;
    @NonNull

    public final View underlineId;
    @NonNull

    public final View underlinePw;
    /**
     * This is the binding of an included layout rather than a View; its root view comes from
     * getRoot(), and its own variables are set on it.
     */
    @NonNull

    public final ViewAuthCaptchaBinding viewCaptcha;

    /**
     * Kept apart from mViewModel, so captcha state can be bound and replaced without touching the
     * login view model.
     */
    @Bindable
    protected CaptchaViewModel mCaptchaViewModel;
    @Bindable
    protected LoginViewModel mViewModel;

    /**
     * The subclass passes the mapped views by position. Several neighbours share a type
     * (loginButton and loginCaptcha, loginIdEditor and loginPwEditor, underlineId and
     * underlinePw), so swapping two of them still compiles but wires up the wrong views.
     */
    protected ActivityAuthLoginBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout adLayout, WebView loginAdWebview, RelativeLayout loginButton, RelativeLayout loginCaptcha, CheckBox loginCheckbox, LinearLayout loginError, TextView loginErrorMessage, EditText loginIdEditor, EditText loginPwEditor, ConstraintLayout loginRootView, View underlineId, View underlinePw, ViewAuthCaptchaBinding viewCaptcha) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adLayout = adLayout;
        this.loginAdWebview = loginAdWebview;
        this.loginButton = loginButton;
        this.loginCaptcha = loginCaptcha;
        this.loginCheckbox = loginCheckbox;
        this.loginError = loginError;
        this.loginErrorMessage = loginErrorMessage;
        this.loginIdEditor = loginIdEditor;
        this.loginPwEditor = loginPwEditor;
        this.loginRootView = loginRootView;
        this.underlineId = underlineId;
        this.underlinePw = underlinePw;
        this.viewCaptcha = viewCaptcha;
    }

    /**
     * The subclass implements this setter and decides whether to pass the view model on to the
     * included captcha binding.
     */
    public abstract void setCaptchaViewModel(@Nullable CaptchaViewModel captchaViewModel);

    @Nullable
    public CaptchaViewModel getCaptchaViewModel() {
        return mCaptchaViewModel;
    }

    public abstract void setViewModel(@Nullable LoginViewModel viewModel);

    @Nullable
    public LoginViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityAuthLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the component registered as DataBindingUtil's default, so app-wide binding adapters
        // apply without being passed in.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAuthLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityAuthLoginBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAuthLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds because data binding maps activity_auth_login to this class's generated
        // implementation.
        return (ActivityAuthLoginBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_auth_login, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ActivityAuthLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ActivityAuthLoginBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_auth_login, null, false, component);
    }

    @Deprecated
    public static ActivityAuthLoginBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view already inflated from activity_auth_login instead of inflating a new one.
        return (ActivityAuthLoginBinding) bind(component, view, R.layout.activity_auth_login);
    }
}
