/*
 * Response wrapper pairing the shared HeaderDto with a data block that holds a count under cnt and
 * a list of BlockDto entries under denyList. Callers read data and header as public fields and
 * reach the list through its accessor.
 */
package com.sollara.android.mail.network.retrofit.dto.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class BlockReceiverListDto {
    @JvmField @JsonProperty("data") @Nullable public BlockListDto data;
    @JvmField @JsonProperty("header") @Nullable public HeaderDto header;

    /**
     * Nested non-static class, so each instance is tied to an enclosing BlockReceiverListDto.
     */
    public final class BlockListDto {
        @JvmField @JsonProperty("cnt") public int count;
        /**
         * Starts as an empty list, so it is null only when the JSON sends denyList as null. count
         * is read separately from cnt and is never compared with this list's size.
         */
        @JsonProperty("denyList") @Nullable private List<BlockDto> blockList = new ArrayList<>();

        public BlockListDto() {
        }

        public final @Nullable List<BlockDto> getBlockList() {
            return this.blockList;
        }

        public final void setBlockList(@Nullable List<BlockDto> blockList) {
            this.blockList = blockList;
        }
    }
}
