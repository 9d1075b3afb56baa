/*
 * Forwards a text view's after-text-changed event to a single Listener. The event is tagged with
 * the fixed source id given at construction, so one listener can tell several bound views apart.
 */
package com.drabenia.auth.generated.callback;

import android.text.Editable;

import androidx.databinding.adapters.TextViewBindingAdapter;

public final class AfterTextChanged implements TextViewBindingAdapter.AfterTextChanged {
    final Listener mListener;
    final int mSourceId;
    public AfterTextChanged(Listener listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }
    @Override
    public void afterTextChanged(Editable editable) {
        this.mListener._internalCallbackAfterTextChanged(this.mSourceId, editable);
    }

    public interface Listener {
        public void _internalCallbackAfterTextChanged(int sourceId, Editable editable);
    }
}
