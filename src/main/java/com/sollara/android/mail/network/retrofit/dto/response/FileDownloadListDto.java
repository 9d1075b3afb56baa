/*
 * Response wrapper for a message's attachments. data holds mboxid and msgid strings, count and
 * imgcount integers, a total_size float, and the list of FileDownloadDto entries; header is the
 * shared HeaderDto. Callers read downloadList directly and the rest through accessors.
 */
package com.sollara.android.mail.network.retrofit.dto.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class FileDownloadListDto {

    @JvmField @JsonProperty("data")   @Nullable public AttachFileDto data;
    @JvmField @JsonProperty("header") @Nullable public HeaderDto     header;

    public final class AttachFileDto {
        @JsonProperty("mboxid") @Nullable private String            mboxId       = "";
        /**
         * count and imgCount are taken from the server as given, not computed from downloadList,
         * so they can differ from its size.
         */
        @JsonProperty("count")                private int             count;
        @JsonProperty("imgcount")             private int             imgCount;
        @JsonProperty("msgid") @Nullable private String            msgId        = "";
        /**
         * Parsed as a float, which holds whole numbers exactly only up to 16,777,216; a total_size
         * of 16,777,217 is stored as 16,777,216.
         */
        @JsonProperty("total_size")           private float           totalSize;

        /**
         * No initializer, unlike the string fields here, so it stays null when the list key is
         * absent; callers must check before iterating.
         */
        @JvmField @JsonProperty("list") @Nullable public List<FileDownloadDto> downloadList;

        public final int getCount() {
            return this.count;
        }

        public final int getImgCount() {
            return this.imgCount;
        }

        public final @Nullable String getMboxId() {
            return this.mboxId;
        }

        public final @Nullable String getMsgId() {
            return this.msgId;
        }

        public final float getTotalSize() {
            return this.totalSize;
        }

        public final void setCount(int count) {
            this.count = count;
        }

        public final void setImgCount(int imgCount) {
            this.imgCount = imgCount;
        }

        public final void setMboxId(@Nullable String mboxId) {
            this.mboxId = mboxId;
        }

        public final void setMsgId(@Nullable String msgId) {
            this.msgId = msgId;
        }

        public final void setTotalSize(float totalSize) {
            this.totalSize = totalSize;
        }
    }
}
