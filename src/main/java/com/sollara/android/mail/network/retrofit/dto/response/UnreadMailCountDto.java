/*
 * Response wrapper whose data holds the unseen count, 0 when absent, beside the shared HeaderDto.
 */
package com.sollara.android.mail.network.retrofit.dto.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class UnreadMailCountDto {
    @JvmField @JsonProperty("data")   @Nullable public MailCountDto data;
    @JvmField @JsonProperty("header") @Nullable public HeaderDto    header;

    public final class MailCountDto {
        @JvmField @JsonProperty("unseen") public int unseen;
    }
}
