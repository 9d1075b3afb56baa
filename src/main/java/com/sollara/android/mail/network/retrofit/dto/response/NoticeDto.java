/*
 * Summary of one notice made of createdat, noticeseq and title strings, each defaulting to "".
 */
package com.sollara.android.mail.network.retrofit.dto.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class NoticeDto {
    @JvmField @JsonProperty("createdat") @Nullable public String createDate  = "";
    @JvmField @JsonProperty("noticeseq") @Nullable public String noticeSeq   = "";
    @JvmField @JsonProperty("title")     @Nullable public String title       = "";
}
