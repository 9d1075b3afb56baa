/*
 * Common header embedded in every response wrapper in this package. msg and rcode are public
 * fields read directly by callers, while cmd, reqid and ver sit behind accessors.
 */
package com.sollara.android.mail.network.retrofit.dto.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class HeaderDto {
    /**
     * String fields start as "", so they are null only when the JSON sends an explicit null.
     */
    @JsonProperty("cmd")                  @Nullable private  String cmd      = "";
    @JsonProperty("reqid")                @Nullable private  String reqid    = "";

    @JsonProperty("ver")                  @Nullable private  String ver      = "";

    @JvmField @JsonProperty("msg")        @Nullable public String msg        = "";
    /**
     * Primitive int, so a header without rcode reads 0, the same as a header that sends 0.
     */
    @JvmField @JsonProperty("rcode")                   public int rcode;

    public final @Nullable String getCmd() {
        return this.cmd;
    }

    public final @Nullable String getReqid() {
        return this.reqid;
    }

    public final @Nullable String getVer() {
        return this.ver;
    }

    public final void setCmd(@Nullable String cmd) {
        this.cmd = cmd;
    }

    public final void setReqid(@Nullable String reqid) {
        this.reqid = reqid;
    }

    public final void setVer(@Nullable String ver) {
        this.ver = ver;
    }
}
