/*
 * Gives typed access to the five views of one horizontal attachment cell: a delete image, a
 * thumbnail image, and extension, name and size text. The binding comes from inflating
 * mail_write_fileattach_horizontal or from binding a view already inflated from it. Every factory
 * without a component argument fetches DataBindingUtil's default component and forwards to its
 * deprecated twin, which passes the layout id to the data binding library. A concrete subclass
 * finds the views and fills the final fields through the protected constructor.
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
 * Holds the views of mail_write_fileattach_horizontal: one attachment cell of the compose screen's horizontal list.
 */
public abstract class MailWriteFileattachHorizontalBinding extends ViewDataBinding {
    @NonNull

    public final ImageView fileDelete;
    @NonNull

    public final TextView fileExtension;
    @NonNull

    public final TextView fileName;
    @NonNull

    public final TextView fileSize;
    @NonNull

    public final ImageView thumbnail;

    /**
     * The two ImageView parameters come first and last. The subclass passes slot 1 as fileDelete
     * and slot 5 as thumbnail, so reordering these parameters without changing its casts would
     * swap the two images.
     */
    protected MailWriteFileattachHorizontalBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView fileDelete, TextView fileExtension, TextView fileName, TextView fileSize, ImageView thumbnail) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fileDelete = fileDelete;
        this.fileExtension = fileExtension;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.thumbnail = thumbnail;
    }

    @NonNull
    public static MailWriteFileattachHorizontalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MailWriteFileattachHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Uses the default component. The view passed in must have been inflated from
     * mail_write_fileattach_horizontal.
     */
    public static MailWriteFileattachHorizontalBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MailWriteFileattachHorizontalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (MailWriteFileattachHorizontalBinding) ViewDataBinding.inflateInternal(inflater, R.layout.mail_write_fileattach_horizontal, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static MailWriteFileattachHorizontalBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is passed, so the tree comes back detached and the caller must add the
        // binding's root to a container itself.
        return (MailWriteFileattachHorizontalBinding) ViewDataBinding.inflateInternal(inflater, R.layout.mail_write_fileattach_horizontal, null, false, component);
    }

    @Deprecated
    public static MailWriteFileattachHorizontalBinding bind(@NonNull View view, @Nullable Object component) {
        return (MailWriteFileattachHorizontalBinding) bind(component, view, R.layout.mail_write_fileattach_horizontal);
    }
}
