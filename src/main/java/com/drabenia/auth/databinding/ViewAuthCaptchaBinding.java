/*
 * Holds the fields for the captcha layout's views and its view model, and offers static factories
 * that either inflate that layout or bind a view already inflated from it. The non-deprecated
 * factories fill in DataBindingUtil's default component and forward to the deprecated ones, which
 * pass R.layout.view_auth_captcha to ViewDataBinding and cast the result to this type.
 * setViewModel is abstract, so every binding object is of a subclass that implements it.
 */
package com.drabenia.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.drabenia.auth.R;
import com.drabenia.auth.presentation.viewmodel.CaptchaViewModel;

/**
 * Holds the views of view_auth_captcha (included in activity_auth_login as view_captcha) and its
 * CaptchaViewModel.
 */
public abstract class ViewAuthCaptchaBinding extends ViewDataBinding {
    /**
     * Each view field is assigned once, in the constructor, and cannot be replaced later.
     */
    @NonNull
    public final View captchaBorder;
    @NonNull
    public final ImageView captchaImage;
    @NonNull
    public final ImageView captchaImageChangeToVoice;
    @NonNull
    public final RelativeLayout captchaImageLayout;
    @NonNull
    public final ImageView captchaImageRefresh;
    @NonNull
    public final TextView captchaInfo;
    @NonNull
    public final RelativeLayout captchaUser;
    @NonNull
    public final EditText captchaUserEditor;
    @NonNull
    public final LinearLayout captchaUserResult;
    @NonNull
    public final TextView captchaUserResultCorrect;
    @NonNull
    public final TextView captchaUserResultIncorrect;
    @NonNull
    public final ImageView captchaVoiceChangeToImage;
    @NonNull
    public final RelativeLayout captchaVoiceLayout;
    @NonNull
    public final ImageView captchaVoiceRefresh;

    /**
     * getViewModel returns this field as it stands, so it is null until a subclass assigns a view
     * model.
     */
    @Bindable
    protected CaptchaViewModel mViewModel;

    /**
     * Views are passed by position, in the alphabetical order of their ids.
     */
    protected ViewAuthCaptchaBinding(Object _bindingComponent, View _root, int _localFieldCount, View captchaBorder, ImageView captchaImage, ImageView captchaImageChangeToVoice, RelativeLayout captchaImageLayout, ImageView captchaImageRefresh, TextView captchaInfo, RelativeLayout captchaUser, EditText captchaUserEditor, LinearLayout captchaUserResult, TextView captchaUserResultCorrect, TextView captchaUserResultIncorrect, ImageView captchaVoiceChangeToImage, RelativeLayout captchaVoiceLayout, ImageView captchaVoiceRefresh) {
        // The base class is set up with the root view and the local field count before any view
        // field is stored. The views themselves are stored without checks.
        super(_bindingComponent, _root, _localFieldCount);
        this.captchaBorder = captchaBorder;
        this.captchaImage = captchaImage;
        this.captchaImageChangeToVoice = captchaImageChangeToVoice;
        this.captchaImageLayout = captchaImageLayout;
        this.captchaImageRefresh = captchaImageRefresh;
        this.captchaInfo = captchaInfo;
        this.captchaUser = captchaUser;
        this.captchaUserEditor = captchaUserEditor;
        this.captchaUserResult = captchaUserResult;
        this.captchaUserResultCorrect = captchaUserResultCorrect;
        this.captchaUserResultIncorrect = captchaUserResultIncorrect;
        this.captchaVoiceChangeToImage = captchaVoiceChangeToImage;
        this.captchaVoiceLayout = captchaVoiceLayout;
        this.captchaVoiceRefresh = captchaVoiceRefresh;
    }

    /**
     * Implemented by the subclass that the factories return.
     */
    public abstract void setViewModel(@Nullable CaptchaViewModel viewModel);

    @Nullable
    public CaptchaViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ViewAuthCaptchaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil's default component is null unless one has been set through
        // DataBindingUtil.setDefaultComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewAuthCaptchaBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout is inflated with no parent and is not attached, so the caller must add the
        // root view itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ViewAuthCaptchaBinding bind(@NonNull View view) {
        // The view must come from view_auth_captcha, because the layout id is passed along with
        // it.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ViewAuthCaptchaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated layout is added to root. With false, root only
        // supplies the layout parameters.
        return (ViewAuthCaptchaBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_auth_captcha, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ViewAuthCaptchaBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The same as the four-argument form with a null root and attachToRoot false.
        return (ViewAuthCaptchaBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_auth_captcha, null, false, component);
    }

    @Deprecated
    public static ViewAuthCaptchaBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up the view's binding against this layout id and casts it to this type.
        return (ViewAuthCaptchaBinding) bind(component, view, R.layout.view_auth_captcha);
    }
}
