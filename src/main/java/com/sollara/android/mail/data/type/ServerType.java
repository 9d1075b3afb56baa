/*
 * Holds the string codes that select the live, development or staging server, plus a marker
 * annotation for values of that kind.
 */
package com.sollara.android.mail.data.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;

public final class ServerType {
    @NotNull
    public static final String LIVE = "0";
    @NotNull
    public static final String DEV = "1";
    @NotNull
    public static final String STAGE = "2";
    @NotNull
    public static final ServerType INSTANCE = new ServerType();

    private ServerType() {
    }

    /**
     * Kept in source only, so the annotation is gone at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    public @interface Type {
    }
}
