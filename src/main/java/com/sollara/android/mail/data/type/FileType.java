/*
 * Defines int codes for file kinds (NONE 0, GENERAL 1, LARGE 2, TEMPORARILY 3, FORWARD 4) on a
 * class with one shared INSTANCE. It also declares a Type annotation kept at runtime for fields
 * that hold these codes.
 */
package com.sollara.android.mail.data.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

public final class FileType {
    public static final int FORWARD = 4;
    public static final int GENERAL = 1;
    @NotNull
    public static final FileType INSTANCE;
    public static final int LARGE = 2;
    public static final int NONE = 0;
    public static final int TEMPORARILY = 3;

    @Retention(RetentionPolicy.RUNTIME)
    @kotlin.annotation.Retention
    public @interface Type {
    }

    private FileType() {
    }

    static {
        FileType instance = new FileType();
        INSTANCE = instance;
    }
}
