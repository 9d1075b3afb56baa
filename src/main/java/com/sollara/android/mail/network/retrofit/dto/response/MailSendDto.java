/*
 * Response wrapper whose data block carries one integer read from successcnt, alongside the shared
 * HeaderDto.
 */
package com.sollara.android.mail.network.retrofit.dto.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class MailSendDto {
    @JvmField @JsonProperty("data") @Nullable public SendDto   data;
    @JvmField @JsonProperty("header") @Nullable public HeaderDto header;

    public final class SendDto {
        @JsonProperty("successcnt") private int successCount;

        /**
         * Named after the JSON key successcnt rather than the field; it returns 0 when the key was
         * absent.
         */
        public final int getSuccesscnt() {
            return this.successCount;
        }

        public final void setSuccesscnt(int successCount) {
            this.successCount = successCount;
        }
    }
}
