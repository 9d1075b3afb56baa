/*
 * Defines the int codes NONE 0, FAIL 1 and CANCEL 2 for a file notice state, plus a Type
 * annotation kept at runtime to mark values that take these codes.
 */
package com.sollara.android.mail.data.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

public final class FileNotiType {
    public static final int CANCEL = 2;
    @NotNull
    public static final FileNotiType INSTANCE;
    public static final int FAIL = 1;
    public static final int NONE = 0;

    @Retention(RetentionPolicy.RUNTIME)
    @kotlin.annotation.Retention
    public @interface Type {
    }

    private FileNotiType() {
    }

    static {
        FileNotiType instance = new FileNotiType();
        INSTANCE = instance;
    }
}
