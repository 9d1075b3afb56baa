/*
 * Groups the send-type codes sent to the server for a composed mail, with Korean display labels
 * for reply, reply-all and forward. It has one instance and a private constructor, so it serves
 * only as a constant holder.
 */
package com.sollara.android.mail.data.type;

import org.jetbrains.annotations.NotNull;

public final class MailSendType {
    @NotNull
    public static final MailSendType INSTANCE = new MailSendType();

    @NotNull
    public static final String MAIL_SEND_TYPE_NORMAL = "s";
    @NotNull
    public static final String MAIL_SEND_TYPE_TEMP_SAVE = "d";
    @NotNull
    public static final String MAIL_SEND_TYPE_TEMP_SAVE_TEMP_SAVE = "t";
    @NotNull
    public static final String MAIL_SEND_TYPE_TEMP_SEND = "o";
    @NotNull
    public static final String MAIL_SEND_TYPE_REPLY = "r";
    /**
     * The label shown for the reply code; the other _STR constants pair with their codes the same
     * way.
     */
    @NotNull
    public static final String MAIL_SEND_TYPE_REPLY_STR = "답장";
    @NotNull
    public static final String MAIL_SEND_TYPE_ALL_REPLY = "a";
    @NotNull
    public static final String MAIL_SEND_TYPE_ALL_REPLY_STR = "전체 답장";
    @NotNull
    public static final String MAIL_SEND_TYPE_FORWARD = "f";
    @NotNull
    public static final String MAIL_SEND_TYPE_FORWARD_STR = "전달";
    @NotNull
    public static final String MAIL_SEND_TYPE_FORWARD_TEMP_SAVE = "ft";
    @NotNull
    public static final String MAIL_SEND_TYPE_MAIL_TO = "m";

    private MailSendType() {
    }
}
