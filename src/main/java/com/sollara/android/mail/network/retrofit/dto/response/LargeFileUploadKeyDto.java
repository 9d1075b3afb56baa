/*
 * Response wrapper whose data holds the cmn, crid2 and rdays strings, each defaulting to "", next
 * to the shared HeaderDto.
 */
package com.sollara.android.mail.network.retrofit.dto.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class LargeFileUploadKeyDto {
    @JvmField @JsonProperty("data")   @Nullable public FileKeyDto data;
    @JvmField @JsonProperty("header") @Nullable public HeaderDto  header;

    public final class FileKeyDto {
        @JvmField @JsonProperty("cmn") @Nullable public String cmn = "";
        @JvmField @JsonProperty("crid2") @Nullable public String crid2 = "";
        @JvmField @JsonProperty("rdays") @Nullable public String rdays = "";
    }
}
