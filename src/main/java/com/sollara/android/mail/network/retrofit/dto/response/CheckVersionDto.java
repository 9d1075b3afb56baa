/*
 * Response wrapper for version data: data holds contents, crashreport, updatever and ver strings,
 * and header is the shared HeaderDto. updateVersion and version are public fields, while contents
 * and crashReport sit behind accessors.
 */
package com.sollara.android.mail.network.retrofit.dto.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class CheckVersionDto {

    /**
     * Pre-created so that reading data.version gives "" rather than failing on null when the
     * response has no data key; an explicit JSON null still replaces it. header has no such
     * default and is null until set.
     */
    @JvmField @JsonProperty("data")   @Nullable public VersionDto data   = new VersionDto();
    @JvmField @JsonProperty("header") @Nullable public HeaderDto header;

    public final class VersionDto {
        @JsonProperty("contents")    @Nullable private String contents    = "";
        @JsonProperty("crashreport") @Nullable private String crashReport = "";

        @JvmField @JsonProperty("updatever") @Nullable public String updateVersion = "";
        @JvmField @JsonProperty("ver")       @Nullable public String version       = "";

        public final @Nullable String getContents() {
            return this.contents;
        }

        public final @Nullable String getCrashReport() {
            return this.crashReport;
        }

        public final void setContents(@Nullable String contents) {
            this.contents = contents;
        }

        public final void setCrashReport(@Nullable String crashReport) {
            this.crashReport = crashReport;
        }
    }
}
