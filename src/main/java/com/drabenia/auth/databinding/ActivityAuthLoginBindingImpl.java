/*
 * Keeps the login screen and its two view models in step using three dirty bits: setViewModel
 * marks 0x1, setCaptchaViewModel marks 0x2, and invalidateAll, run at the end of construction,
 * marks 0x4. Each setter then requests a rebind, and executeBindings later takes the bits and
 * pushes only the parts they cover into the views and the included captcha binding. In the other
 * direction, text watchers, one click listener and one checked listener pass user input to
 * whichever LoginViewModel is current when they fire, so swapping view models never needs the
 * listeners reattached.
 */
package com.drabenia.auth.databinding;

import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.drabenia.auth.BR;
import com.drabenia.auth.R;
import com.drabenia.auth.generated.callback.AfterTextChanged;
import com.drabenia.auth.presentation.viewmodel.CaptchaViewModel;
import com.drabenia.auth.presentation.viewmodel.LoginViewModel;

/**
 * Binds activity_auth_login: id and password two-way into LoginViewModel (shown from it, written
 * back after each change), the auto-login box and the buttons and links to its on* methods, and
 * the captcha view model into the included view_auth_captcha.
 */
public class ActivityAuthLoginBindingImpl extends ActivityAuthLoginBinding implements AfterTextChanged.Listener {

    /**
     * Filled in the static block below; mapBindings uses it to inflate view_auth_captcha and place
     * its binding, which the superclass keeps as viewCaptcha.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots for views that carry no binding tag; mapBindings looks up each id it
     * meets here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Slots 1 to 9 are the views tagged binding_1 to binding_9 in the layout, 10 to 19 the views
     * found by id, 20 the included captcha layout inside login_captcha (slot 1).
     */
    static {
        // 21 is the slot count, slots 0 to 20, where slot 0 is the root that becomes
        // loginRootView.
        sIncludes = new ViewDataBinding.IncludedLayouts(21);
        // The three arrays are parallel, with one entry per include, and the include sits inside
        // the view in slot 1.
        sIncludes.setIncludes(1,
            new String[] {"view_auth_captcha"},
            new int[] {20},
            new int[] {R.layout.view_auth_captcha});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ad_layout, 10);
        sViewsWithIds.put(R.id.login_ad_webview, 11);
        sViewsWithIds.put(R.id.login_button, 12);
        sViewsWithIds.put(R.id.login_checkbox, 13);
        sViewsWithIds.put(R.id.login_error, 14);
        sViewsWithIds.put(R.id.login_error_message, 15);
        sViewsWithIds.put(R.id.login_id_editor, 16);
        sViewsWithIds.put(R.id.login_pw_editor, 17);
        sViewsWithIds.put(R.id.underline_id, 18);
        sViewsWithIds.put(R.id.underline_pw, 19);
    }
    // views
    @NonNull
    private final TextView mboundView2;
    /**
     * mboundView2 to mboundView9 are the tagged link texts; mClickListener tells them apart by
     * comparing view references.
     */
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final TextView mboundView7;
    @NonNull
    private final TextView mboundView8;
    @NonNull
    private final TextView mboundView9;
    // listeners
    @Nullable
    private final androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged mCallback1;
    /**
     * mCallback1 and mCallback2 are built with source ids 1 and 2, the numbers
     * _internalCallbackAfterTextChanged switches on for the id and password fields.
     */
    @Nullable
    private final androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged mCallback2;
    /**
     * One listener serves the login button and all eight link texts, so a new clickable view must
     * be added both to the attach block and to this chain.
     */
    @NonNull
    private final View.OnClickListener mClickListener;
    @NonNull
    private final CompoundButton.OnCheckedChangeListener mCheckedChangeListener;

    public ActivityAuthLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns the 21 slots that the private
        // constructor casts into fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityAuthLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because nothing observable is watched; the slot order here must
        // match the superclass constructor's parameters.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[10]
            , (WebView) bindings[11]
            , (RelativeLayout) bindings[12]
            , (RelativeLayout) bindings[1]
            , (CheckBox) bindings[13]
            , (LinearLayout) bindings[14]
            , (TextView) bindings[15]
            , (EditText) bindings[16]
            , (EditText) bindings[17]
            , (ConstraintLayout) bindings[0]
            , (View) bindings[18]
            , (View) bindings[19]
            , (ViewAuthCaptchaBinding) bindings[20]
            );
        // The layout tags were needed only by mapBindings and are cleared once each view is held.
        this.loginCaptcha.setTag(null);
        this.loginRootView.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (TextView) bindings[9];
        this.mboundView9.setTag(null);
        // Links the included captcha binding to this one as its container.
        setContainedBinding(this.viewCaptcha);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback1 = new com.drabenia.auth.generated.callback.AfterTextChanged(this, 1);
        mCallback2 = new com.drabenia.auth.generated.callback.AfterTextChanged(this, 2);
        // Both read the view models when they fire, so they are set once.
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginViewModel viewModel = mViewModel;
                // Clicks made before a view model is set do nothing.
                if (viewModel == null) {
                    return;
                }
                // Login needs both view models; without a captcha view model the tap is dropped
                // without any feedback.
                if (view == loginButton) {
                    CaptchaViewModel captchaViewModel = mCaptchaViewModel;
                    if (captchaViewModel != null) {
                        viewModel.onLogin(captchaViewModel);
                    }
                } else if (view == mboundView2) {
                    viewModel.onFindID();
                } else if (view == mboundView3) {
                    viewModel.onFindPW();
                } else if (view == mboundView4) {
                    viewModel.onJoin();
                } else if (view == mboundView5 || view == mboundView9) {
                    // Two different links lead to the same handler.
                    viewModel.onHelp();
                } else if (view == mboundView6) {
                    viewModel.onLegalPolicy();
                } else if (view == mboundView7) {
                    viewModel.onPrivatePolicy();
                } else if (view == mboundView8) {
                    viewModel.onCustomCenter();
                }
            }
        };
        mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LoginViewModel viewModel = mViewModel;
                // A change made while no view model is set is not passed on later when one
                // arrives.
                if (viewModel != null) {
                    viewModel.onAutoLogin(isChecked);
                }
            }
        };
        // Sets the full-batch bit and requests the first rebind, so the listeners get attached and
        // the current values are shown.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: every block in executeBindings tests a mask containing
                // 0x4 (0x5, 0x4, 0x6), so any pending 0x1 or 0x2 work is still covered.
                mDirtyFlags = 0x4L;
        }
        // The included binding is invalidated as well, so a full rebind reaches the captcha views.
        viewCaptcha.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending if either this binding or the included captcha binding has dirty bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (viewCaptcha.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true only for the two variable ids this layout declares; any other id leaves the
        // binding unchanged.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((LoginViewModel) variable);
        }
        else if (BR.captchaViewModel == variableId) {
            setCaptchaViewModel((CaptchaViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable LoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Only bit 0x1 is set, so the next pass rewrites the id and password texts but leaves
            // the listeners and the captcha binding alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setCaptchaViewModel(@Nullable CaptchaViewModel CaptchaViewModel) {
        this.mCaptchaViewModel = CaptchaViewModel;
        synchronized(this) {
            // Bit 0x2 reaches only the block that hands the captcha view model to the included
            // binding.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.captchaViewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included binding observes with the same owner.
        viewCaptcha.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields were declared, so no observed field reports here and every call is
        // ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taken and cleared under the lock, so bits set while binding runs are kept for the
            // next pass rather than lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoginViewModel viewModel = mViewModel;
        CaptchaViewModel captchaViewModel = mCaptchaViewModel;
        String viewModelId = null;
        String viewModelPw = null;

        // Example: after setViewModel alone the bits are 0x1. 0x1 & 0x5 is nonzero, so id and pw
        // are read, while 0x1 & 0x4 and 0x1 & 0x6 are zero, so the listeners and the captcha are
        // skipped. With no view model both texts stay null.
        if ((dirtyFlags & 0x5L) != 0) {
                if (viewModel != null) {
                    viewModelId = viewModel.getId();
                    viewModelPw = viewModel.getPw();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {
            // Attached only on a full rebind; only the afterTextChanged slot is filled.
            TextViewBindingAdapter.setTextWatcher(this.loginIdEditor, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, mCallback1, (androidx.databinding.InverseBindingListener)null);
            TextViewBindingAdapter.setTextWatcher(this.loginPwEditor, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, mCallback2, (androidx.databinding.InverseBindingListener)null);
            this.loginCheckbox.setOnCheckedChangeListener(mCheckedChangeListener);
            this.loginButton.setOnClickListener(mClickListener);
            this.mboundView2.setOnClickListener(mClickListener);
            this.mboundView3.setOnClickListener(mClickListener);
            this.mboundView4.setOnClickListener(mClickListener);
            this.mboundView5.setOnClickListener(mClickListener);
            this.mboundView6.setOnClickListener(mClickListener);
            this.mboundView7.setOnClickListener(mClickListener);
            this.mboundView8.setOnClickListener(mClickListener);
            this.mboundView9.setOnClickListener(mClickListener);
        }
        // Runs after the watchers are attached, so setting the text can fire afterTextChanged,
        // which writes the same string back into the view model.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.loginIdEditor, viewModelId);
            TextViewBindingAdapter.setText(this.loginPwEditor, viewModelPw);
        }
        // Matches bit 0x2 or 0x4; on the first pass this hands over null if no captcha view model
        // has been set yet.
        if ((dirtyFlags & 0x6L) != 0) {
            this.viewCaptcha.setViewModel(captchaViewModel);
        }
        // Runs the included binding's pending work now, so the captcha views update in the same
        // pass.
        executeBindingsOn(viewCaptcha);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    // callback impls
    public final void _internalCallbackAfterTextChanged(int sourceId , Editable callbackArg_0) {
        LoginViewModel viewModel = mViewModel;
        // Both fields are skipped when there is no view model or the Editable is null; a sourceId
        // other than 1 or 2 does nothing.
        if (viewModel == null || callbackArg_0 == null) {
            return;
        }
        switch(sourceId) {
            case 1: {
                // The whole editor text is copied on every edit, not only the changed part.
                viewModel.setId(callbackArg_0.toString());
                break;
            }
            case 2: {
                viewModel.setPw(callbackArg_0.toString());
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): captchaViewModel
        flag 2 (0x3L): null
    flag mapping end*/
    //end
}
