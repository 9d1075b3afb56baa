/*
 * One attachment entry inside FileDownloadListDto's list. Jackson maps its JSON keys onto fields
 * that are partly public fields (fileId, fileName, fileSize, isDeleted, downloadUrl) and partly
 * private behind accessors. String fields default to "" and the two booleans default to false, so
 * a missing key never leaves a String null, though an explicit JSON null does.
 */
package com.sollara.android.mail.network.retrofit.dto.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class FileDownloadDto {
    /**
     * deledat and deletedAt are separate keys kept in separate fields, and each is filled only
     * from its own key.
     */
    @JsonProperty("deledat")      @Nullable private String  deleteDate = "";
    @JsonProperty("safefn")       @Nullable private String safeFn         = "";
    @JsonProperty("deletedAt")    @Nullable private String  deletedAt   = "";
    @JsonProperty("iconurl")      @Nullable private String  iconUrl        = "";
    @JsonProperty("preview_url")  @Nullable private String  previewUrl    = "";
    /**
     * Primitive, so an absent virus key reads as false rather than unknown; isDeleted below
     * behaves the same way.
     */
    @JsonProperty("virus")                    private boolean virus;
    @JsonProperty("image_url")    @Nullable private String  imageUrl       = "";

    @JvmField @JsonProperty("fileid")       @Nullable public String  fileId        = "";
    @JvmField @JsonProperty("filename")     @Nullable public String  fileName      = "";
    /**
     * Kept as a String exactly as sent, so callers must parse it before doing arithmetic, and ""
     * is what they get when the key is missing.
     */
    @JvmField @JsonProperty("filesize")     @Nullable public String  fileSize      = "";
    @JvmField @JsonProperty("isdeled")                public boolean isDeleted;
    @JvmField @JsonProperty("download_url") @Nullable public String  downloadUrl = "";

    /**
     * Accessor names follow the JSON keys (Deledat, Safefn) rather than the Java field names
     * deleteDate and safeFn.
     */
    public final @Nullable String getDeledat() {
        return this.deleteDate;
    }

    public final @Nullable String getDeletedAt() {
        return this.deletedAt;
    }

    public final @Nullable String getIconUrl() {
        return this.iconUrl;
    }

    public final @Nullable String getImageUrl() {
        return this.imageUrl;
    }

    public final @Nullable String getPreviewUrl() {
        return this.previewUrl;
    }

    public final @Nullable String getSafefn() {
        return this.safeFn;
    }

    public final boolean getVirus() {
        return this.virus;
    }

    public final void setDeledat(@Nullable String deleteDate) {
        this.deleteDate = deleteDate;
    }

    public final void setDeletedAt(@Nullable String deletedAt) {
        this.deletedAt = deletedAt;
    }

    public final void setIconUrl(@Nullable String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final void setImageUrl(@Nullable String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setPreviewUrl(@Nullable String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public final void setSafefn(@Nullable String safeFn) {
        this.safeFn = safeFn;
    }

    public final void setVirus(boolean virus) {
        this.virus = virus;
    }
}
