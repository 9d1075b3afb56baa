/*
 * Response wrapper for one notice made of content, createdat, noticeseq and title strings, each
 * defaulting to "", all read as public fields.
 */
package com.sollara.android.mail.network.retrofit.dto.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class CriticalNoticeDto {

    @JvmField @JsonProperty("data")   @Nullable public CriticalDto data   = new CriticalDto();
    /**
     * Unlike most wrappers in this package, header is pre-created, so header.rcode reads 0 and
     * header.msg reads "" when the response carries no header key.
     */
    @JvmField @JsonProperty("header") @Nullable public HeaderDto header   = new HeaderDto();

    public final class CriticalDto {
        @JvmField @JsonProperty("content")    @Nullable public String content     = "";
        @JvmField @JsonProperty("createdat")  @Nullable public String createDate  = "";
        @JvmField @JsonProperty("noticeseq")  @Nullable public String noticeSeq   = "";
        @JvmField @JsonProperty("title")      @Nullable public String title       = "";
    }
}
