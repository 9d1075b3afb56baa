/*
 * Response wrapper whose data holds a single attachid string, defaulting to "", next to the shared
 * HeaderDto.
 */
package com.sollara.android.mail.network.retrofit.dto.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class FileUploadDto {

    @JvmField @JsonProperty("data")   @Nullable public FileDto data;
    @JvmField @JsonProperty("header") @Nullable public HeaderDto header;

    public final class FileDto {
        @JvmField @JsonProperty("attachid") @Nullable public String attachId = "";
    }
}
