/*
 * Request body holding eight string values that Jackson writes under JSON keys spelled exactly
 * like the field names. Values arrive through the constructor or later through the setters, and
 * the getters read them back. Nothing here checks the values, so any of them may be null, and
 * Jackson's settings decide whether a null is written as a JSON null or left out.
 */
package com.sollara.android.mail.network.retrofit.dto.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.Nullable;

public final class RegisterNotiForm {

    /**
     * Fields are declared alphabetically by JSON key, but the constructor takes them in a
     * different order, so order within this block does not reflect argument order.
     */
    @JsonProperty("appName")     private @Nullable String appName;
    @JsonProperty("appOptions")  private @Nullable String appOptions;
    @JsonProperty("appVersion")  private @Nullable String appVersion;
    @JsonProperty("deviceModel") private @Nullable String deviceModel;
    @JsonProperty("osType")      private @Nullable String osType;
    @JsonProperty("osVersion")   private @Nullable String osVersion;
    @JsonProperty("token")       private @Nullable String token;
    @JsonProperty("ukey")        private @Nullable String ukey;

    /**
     * Argument order is ukey, appName, appVersion, osType, osVersion, token, appOptions,
     * deviceModel. All eight are Strings, so passing two of them swapped still compiles and
     * silently sends the wrong value under each key.
     */
    public RegisterNotiForm(@Nullable String ukey, @Nullable String appName, @Nullable String appVersion, @Nullable String osType, @Nullable String osVersion, @Nullable String token, @Nullable String appOptions, @Nullable String deviceModel) {
        this.ukey = ukey;
        this.appName = appName;
        this.appVersion = appVersion;
        this.osType = osType;
        this.osVersion = osVersion;
        this.token = token;
        this.appOptions = appOptions;
        this.deviceModel = deviceModel;
    }

    public final @Nullable String getAppName() {
        return this.appName;
    }

    public final @Nullable String getAppOptions() {
        return this.appOptions;
    }

    public final @Nullable String getAppVersion() {
        return this.appVersion;
    }

    public final @Nullable String getDeviceModel() {
        return this.deviceModel;
    }

    public final @Nullable String getOsType() {
        return this.osType;
    }

    public final @Nullable String getOsVersion() {
        return this.osVersion;
    }

    public final @Nullable String getToken() {
        return this.token;
    }

    public final @Nullable String getUkey() {
        return this.ukey;
    }

    public final void setAppName(@Nullable String appName) {
        this.appName = appName;
    }

    public final void setAppOptions(@Nullable String appOptions) {
        this.appOptions = appOptions;
    }

    public final void setAppVersion(@Nullable String appVersion) {
        this.appVersion = appVersion;
    }

    public final void setDeviceModel(@Nullable String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public final void setOsType(@Nullable String osType) {
        this.osType = osType;
    }

    public final void setOsVersion(@Nullable String osVersion) {
        this.osVersion = osVersion;
    }

    public final void setToken(@Nullable String token) {
        this.token = token;
    }

    public final void setUkey(@Nullable String ukey) {
        this.ukey = ukey;
    }
}
