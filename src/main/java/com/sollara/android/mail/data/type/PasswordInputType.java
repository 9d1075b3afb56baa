/*
 * Defines four int codes for password screens, with static helpers that group them: NEW and CHANGE
 * count as edit types, and CONFIRM and CLEAR count as confirm types.
 */
package com.sollara.android.mail.data.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class PasswordInputType {
    public static final int NEW = 0;
    public static final int CONFIRM = 1;
    public static final int CHANGE = 2;
    public static final int CLEAR = 3;
    
    @NotNull
    public static final PasswordInputType INSTANCE = new PasswordInputType();

    private PasswordInputType() {
    }

    @JvmStatic
    public static final boolean isEditType(@Type int input) {
        boolean editType = true;

        // Only NEW (0) and CHANGE (2) keep the result true; for example 1 or 3 give false.
        if ((input != NEW) && (input != CHANGE)) {
            editType = false;
        }
        return editType;
    }

    @JvmStatic
    public static final boolean isConfirmType(@Type int input) {
        boolean confirmType = true;

        // Only CONFIRM (1) and CLEAR (3) keep the result true; any other int, such as 5, gives
        // false.
        if ((input != CONFIRM) && (input != CLEAR)) {
            confirmType = false;
        }
        return confirmType;
    }

    @JvmStatic
    public static final boolean isNewType(@Type int input) {
        return (input == NEW);
    }

    @JvmStatic
    public static final boolean isChangeType(@Type int input) {
        return (input == CHANGE);
    }

    /**
     * A marker for parameters that hold one of these codes; it does not list the allowed values
     * itself.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @kotlin.annotation.Retention
    public @interface Type {
    }
}
