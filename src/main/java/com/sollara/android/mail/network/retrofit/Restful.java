/*
 * Keeps one process-wide set of Retrofit services in static fields. initialize builds a
 * NetworkBuilder from the application instance and the auth client. It then creates the mail
 * service as JSON-only and the file service, both on the API server, and the large-file service on
 * its own server. The accessors only return the fields, so they give null until initialize has
 * run.
 */
package com.sollara.android.mail.network.retrofit;

import com.drabenia.auth.MainAuthClient;
import com.drabenia.network.NetworkBuilder;
import com.sollara.android.mail.NateMail;
import com.sollara.android.mail.network.retrofit.api.IFileApi;
import com.sollara.android.mail.network.retrofit.api.ILargeFileApi;
import com.sollara.android.mail.network.retrofit.api.IMailApi;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;

public class Restful {
    private static NetworkBuilder builder;

    // restful API
    private static IMailApi mailApi;
    private static IFileApi fileApi;
    private static ILargeFileApi largeFileApi;
    /**
     * Each build helper calls its build method on the one shared builder and returns that same
     * object, so createService runs right after its matching build call.
     */
    private static NetworkBuilder buildFileBuilder() {
        builder.buildWithFile(AppData.getApiServer());
        return builder;
    }

    private static NetworkBuilder buildLargeFileBuilder() {
        builder.buildWithLargeFile(AppData.getLargeFileServer());
        return builder;
    }
    private static NetworkBuilder buildJsonBuilder() {
        builder.buildOnlyJson(AppData.getApiServer());
        return builder;
    }

    //***********************************************************************************************************//
    //init
    private static void initBuilder() {
        MainAuthClient mainAuthClient = MainAuthClient.INSTANCE;
        builder = new NetworkBuilder(NateMail.getInstance(), mainAuthClient.getAccessTokenInterface(), mainAuthClient.getConsumerInterface());
    }

    private static void createServices() {
        try {
            mailApi = buildJsonBuilder().createService(IMailApi.class);
            fileApi = buildFileBuilder().createService(IFileApi.class);
            largeFileApi = buildLargeFileBuilder().createService(ILargeFileApi.class);
        } catch (Exception e) {
            Util.debugError("NateMail", e.toString());
        }
    }

    //***********************************************************************************************************//
    public static void initialize() {
        initBuilder();
        createServices();
    }

    public static IMailApi mailApi() {
        return mailApi;
    }

    public static IFileApi fileApi() {
        return fileApi;
    }

    public static ILargeFileApi largeFileApi() {
        return largeFileApi;
    }
}
