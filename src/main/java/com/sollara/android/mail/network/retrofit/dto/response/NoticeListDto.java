/*
 * Response wrapper listing NoticeDto summaries together with a pre-created HeaderDto.
 */
package com.sollara.android.mail.network.retrofit.dto.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class NoticeListDto {

    /**
     * Starts as an empty list, so a response without data gives an empty list rather than null; an
     * explicit JSON null still sets null.
     */
    @JsonProperty("data") @Nullable private List<NoticeDto> noticeList = new ArrayList<>();

    @JvmField  @JsonProperty("header") @Nullable public HeaderDto header = new HeaderDto();

    public final @Nullable List<NoticeDto> getNoticeList() {
        return this.noticeList;
    }

    public final void setNoticeList(@Nullable List<NoticeDto> noticeList) {
        this.noticeList = noticeList;
    }
}
