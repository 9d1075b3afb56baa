/*
 * Response wrapper listing NoticeDetailDto entries; both data and header are pre-created, so an
 * absent key yields an empty list and a default header.
 */
package com.sollara.android.mail.network.retrofit.dto.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class NoticeDetailListDto {
    @JvmField @JsonProperty("data")   @Nullable public List<NoticeDetailDto> data   = new ArrayList<>();
    @JvmField @JsonProperty("header") @Nullable public HeaderDto            header = new HeaderDto();
}
