/*
 * Gives typed access to the four views of one attachment row, so they are reached as fields rather
 * than looked up by id: a cancel image plus extension, name and size text. A binding is made by
 * inflating mail_write_fileattach or by binding a view already inflated from it. The factories
 * without a component argument pass DataBindingUtil's default component to the deprecated
 * overloads, which hand the layout id to the data binding library.
 */
package com.sollara.android.mail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sollara.android.mail.R;

/**
 * Holds the views of mail_write_fileattach: one attachment row of the compose screen's vertical list.
 */
public abstract class MailWriteFileattachBinding extends ViewDataBinding {
    @NonNull

    public final ImageView fileCancelButton;
    @NonNull

    public final TextView fileExtension;
    @NonNull

    public final TextView fileName;
    @NonNull

    public final TextView fileSize;

    /**
     * The argument order must match the casts the concrete subclass makes on its bindings array.
     * Swapping two TextView arguments would still compile but would put the wrong view in a field.
     */
    protected MailWriteFileattachBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView fileCancelButton, TextView fileExtension, TextView fileName, TextView fileSize) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fileCancelButton = fileCancelButton;
        this.fileExtension = fileExtension;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    @NonNull
    public static MailWriteFileattachBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MailWriteFileattachBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Uses the default component. The view passed in must have been inflated from
     * mail_write_fileattach.
     */
    public static MailWriteFileattachBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MailWriteFileattachBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (MailWriteFileattachBinding) ViewDataBinding.inflateInternal(inflater, R.layout.mail_write_fileattach, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static MailWriteFileattachBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes no parent and false, so the row comes back detached and its root layout_
        // attributes are not resolved against any parent. Use the four-argument overload when a
        // parent is at hand.
        return (MailWriteFileattachBinding) ViewDataBinding.inflateInternal(inflater, R.layout.mail_write_fileattach, null, false, component);
    }

    @Deprecated
    public static MailWriteFileattachBinding bind(@NonNull View view, @Nullable Object component) {
        return (MailWriteFileattachBinding) bind(component, view, R.layout.mail_write_fileattach);
    }
}
