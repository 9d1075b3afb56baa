package com.drabenia.auth.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.drabenia.auth.BR;
import com.drabenia.auth.R;
import com.drabenia.auth.presentation.viewmodel.CaptchaViewModel;

/**
 * Binds view_auth_captcha: the editor two-way into CaptchaViewModel.editor (written in
 * onTextChanged, so afterTextChanged watchers read the new text), the correct / incorrect rows
 * from invalidKey, and the refresh / voice / image buttons to the view model.
 */
public class ViewAuthCaptchaBindingImpl extends ViewAuthCaptchaBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static
    {
        sViewsWithIds.put(R.id.captcha_border, 1);
        sViewsWithIds.put(R.id.captcha_image, 2);
        sViewsWithIds.put(R.id.captcha_image_change_to_voice, 3);
        sViewsWithIds.put(R.id.captcha_image_layout, 4);
        sViewsWithIds.put(R.id.captcha_image_refresh, 5);
        sViewsWithIds.put(R.id.captcha_info, 6);
        sViewsWithIds.put(R.id.captcha_user, 7);
        sViewsWithIds.put(R.id.captcha_user_editor, 8);
        sViewsWithIds.put(R.id.captcha_user_result, 9);
        sViewsWithIds.put(R.id.captcha_user_result_correct, 10);
        sViewsWithIds.put(R.id.captcha_user_result_incorrect, 11);
        sViewsWithIds.put(R.id.captcha_voice_change_to_image, 12);
        sViewsWithIds.put(R.id.captcha_voice_layout, 13);
        sViewsWithIds.put(R.id.captcha_voice_refresh, 14);
    }
    @NonNull
    private final LinearLayout mboundView0;
    @Nullable
    private final View.OnClickListener mClickListener;

    // Inverse binding: the typed text goes into viewModel.editor.
    private InverseBindingListener captchaUserEditorandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String callbackArg_0 = TextViewBindingAdapter.getTextString(captchaUserEditor);
            CaptchaViewModel viewModel = mViewModel;
            if (viewModel != null) {
                viewModel.setEditor(callbackArg_0);
            }
        }
    };

    public ViewAuthCaptchaBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ViewAuthCaptchaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (View) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (RelativeLayout) bindings[4]
            , (ImageView) bindings[5]
            , (TextView) bindings[6]
            , (RelativeLayout) bindings[7]
            , (EditText) bindings[8]
            , (LinearLayout) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (ImageView) bindings[12]
            , (RelativeLayout) bindings[13]
            , (ImageView) bindings[14]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Reads mViewModel when clicked, so the listeners are set once.
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CaptchaViewModel viewModel = mViewModel;
                if (viewModel == null) {
                    return;
                }
                if (view == captchaImageRefresh || view == captchaVoiceRefresh) {
                    viewModel.onRefresh();
                } else if (view == captchaImageChangeToVoice) {
                    viewModel.onChangeToVoice();
                } else if (view == captchaVoiceChangeToImage) {
                    viewModel.onChangeToImage();
                }
            }
        };
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((CaptchaViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable CaptchaViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelInvalidKey((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelInvalidKey(MutableLiveData<Boolean> ViewModelInvalidKey, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CaptchaViewModel viewModel = mViewModel;
        MutableLiveData<Boolean> viewModelInvalidKey = null;
        Boolean viewModelInvalidKeyGetValue = null;
        boolean invalidKey = false;
        String viewModelEditor = null;

        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    viewModelInvalidKey = viewModel.getInvalidKey();
                }
                updateLiveDataRegistration(0, viewModelInvalidKey);
                if (viewModelInvalidKey != null) {
                    viewModelInvalidKeyGetValue = viewModelInvalidKey.getValue();
                }
                invalidKey = ViewDataBinding.safeUnbox(viewModelInvalidKeyGetValue);
            if ((dirtyFlags & 0x6L) != 0) {
                    if (viewModel != null) {
                        viewModelEditor = viewModel.getEditor();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            this.captchaUserResultCorrect.setVisibility(invalidKey ? View.VISIBLE : View.GONE);
            this.captchaUserResultIncorrect.setVisibility(invalidKey ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.captchaUserEditor, viewModelEditor);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.captchaUserEditor, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, captchaUserEditorandroidTextAttrChanged);
            this.captchaImageRefresh.setOnClickListener(mClickListener);
            this.captchaVoiceRefresh.setOnClickListener(mClickListener);
            this.captchaImageChangeToVoice.setOnClickListener(mClickListener);
            this.captchaVoiceChangeToImage.setOnClickListener(mClickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.invalidKey
        flag 1 (0x2L): viewModel
        flag 2 (0x3L): null
    flag mapping end*/
    //end
}
