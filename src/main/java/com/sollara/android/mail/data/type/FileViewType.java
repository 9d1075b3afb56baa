/*
 * Defines the two file display modes as ints, LIST 0 and THUMBNAIL 1, plus a Type annotation kept
 * at runtime to mark values that use them.
 */
package com.sollara.android.mail.data.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

public final class FileViewType {
    public static final int LIST = 0;
    @NotNull
    public static final FileViewType INSTANCE;
    public static final int THUMBNAIL = 1;

    @Retention(RetentionPolicy.RUNTIME)
    @kotlin.annotation.Retention
    public @interface Type {
    }

    private FileViewType() {
    }

    static {
        FileViewType instance = new FileViewType();
        INSTANCE = instance;
    }
}
