/*
 * Response wrapper whose data block carries a single integer from cnt, which stays 0 when the key
 * is absent, next to the shared HeaderDto.
 */
package com.sollara.android.mail.network.retrofit.dto.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class BlockResultDto {
    @JvmField @JsonProperty("data") @Nullable public BlockCountDto data;
    @JvmField @JsonProperty("header") @Nullable public HeaderDto header;

    public final class BlockCountDto {
        @JvmField @JsonProperty("cnt") public int count;
    }
}
