/*
 * Collects the parameter names and fixed values used to build API requests, so callers share one
 * spelling for keys such as reqid and d. The private constructor and static INSTANCE leave exactly
 * one object, and every other member is a compile-time string constant.
 */
package com.sollara.android.mail.data.type;

import org.jetbrains.annotations.NotNull;

public final class Constant {
    @NotNull
    public static final Constant INSTANCE;
    @NotNull
    public static final String REQUEST_PARAM_c = "c";
    @NotNull
    public static final String REQUEST_PARAM_C_VALUE_GDML = "gdml";
    @NotNull
    public static final String REQUEST_PARAM_C_VALUE_GVER = "gver";
    /**
     * RegisterImportantMailData sends its JSON body under this same key, spelled as a literal.
     */
    @NotNull
    public static final String REQUEST_PARAM_D =  "d";
    @NotNull
    public static final String REQUEST_PARAM_D_APP_TYPE = "apptype";
    @NotNull
    public static final String REQUEST_PARAM_D_APP_TYPE_VALUE = "A";
    @NotNull
    public static final String REQUEST_PARAM_D_SEARCH_TEXT = "searchtxt";
    @NotNull
    public static final String REQUEST_PARAM_NDRBN = "ndrbn";
    @NotNull
    public static final String REQUEST_PARAM_NDRUK = "ndruk";
    @NotNull
    public static final String REQUEST_PARAM_REQID = "reqid";
    @NotNull
    public static final String REQUEST_PARAM_ST_PARAM = "st_param";

    private Constant() {
    }

    static {
        Constant instance = new Constant();
        INSTANCE = instance;
    }
}
