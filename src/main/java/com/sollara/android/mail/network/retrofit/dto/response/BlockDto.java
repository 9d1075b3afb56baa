/*
 * One entry of a deny list in a response. Jackson fills date from created_at and email from
 * deny_value, and both start as empty strings, so a missing key leaves "" while an explicit JSON
 * null sets null.
 */
package com.sollara.android.mail.network.retrofit.dto.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.Nullable;

public final class BlockDto {
    @JsonProperty("created_at") @Nullable private String date = "";
    @JsonProperty("deny_value") @Nullable private String email = "";

    public final @Nullable String getDate() {
        return this.date;
    }

    public final @Nullable String getEmail() {
        return this.email;
    }

    public final void setDate(@Nullable String date) {
        this.date = date;
    }

    public final void setEmail(@Nullable String email) {
        this.email = email;
    }
}
