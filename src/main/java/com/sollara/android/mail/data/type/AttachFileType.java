/*
 * Holds the request codes for the three attachment sources (gallery 90, camera 91, folder 92) on a
 * class that cannot be instantiated from outside and has one shared INSTANCE.
 */
package com.sollara.android.mail.data.type;

import org.jetbrains.annotations.NotNull;

public final class AttachFileType {
    @NotNull
    public static final AttachFileType INSTANCE;
    public static final int PICK_FROM_CAMERA = 91;
    public static final int PICK_FROM_FOLDER = 92;
    public static final int PICK_FROM_GALLERY = 90;

    private AttachFileType() {
    }

    static {
        AttachFileType instance = new AttachFileType();
        INSTANCE = instance;
    }
}
