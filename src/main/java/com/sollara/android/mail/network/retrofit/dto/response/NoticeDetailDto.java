/*
 * One notice with its body. noticeSeq and modifyDate sit behind accessors while content,
 * createDate and title are public fields, and all five default to "".
 */
package com.sollara.android.mail.network.retrofit.dto.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class NoticeDetailDto {
    /**
     * Kept as the string sent under noticeseq, with no numeric parsing, so "" stands for a missing
     * key.
     */
    @JsonProperty("noticeseq")       @Nullable private String  noticeSeq = "";
    @JsonProperty("modifiedat")      @Nullable private String  modifyDate = "";

    @JvmField @JsonProperty("content")     @Nullable public String content    = "";
    @JvmField @JsonProperty("createdat")   @Nullable public String createDate = "";
    @JvmField @JsonProperty("title")       @Nullable public String title      = "";

    public final @Nullable String getModifyDate() {
        return this.modifyDate;
    }

    public final @Nullable String getNoticeSeq() {
        return this.noticeSeq;
    }

    public final void setModifyDate(@Nullable String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public final void setNoticeSeq(@Nullable String noticeSeq) {
        this.noticeSeq = noticeSeq;
    }
}
