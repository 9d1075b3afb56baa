/*
 * Response wrapper for calls whose data carries no fields, so only header, through rcode and msg,
 * holds usable values.
 */
package com.sollara.android.mail.network.retrofit.dto.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class DefaultDto {

    @JsonProperty("data")   @Nullable private DefaultDataDto data;
    @JvmField
    @JsonProperty("header") @Nullable public  HeaderDto      header;

    /**
     * Declares no members, so any keys inside data have nowhere to go; data only records whether
     * the key was present and non-null.
     */
    public final class DefaultDataDto {}

    public final @Nullable DefaultDataDto getData() {
        return this.data;
    }

    public final void setData(@Nullable DefaultDataDto data) {
        this.data = data;
    }
}
