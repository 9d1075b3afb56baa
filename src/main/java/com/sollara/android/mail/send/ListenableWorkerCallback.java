/*
 * Receives a worker request's outcome: an error reply, a good reply, or a transport error.
 */
package com.sollara.android.mail.send;

import retrofit2.Call;
import retrofit2.Response;

public interface ListenableWorkerCallback {
    <T> void onFailure(Call<T> call, Response<T> response);
    <T> void onResponse(Call<T> call, Response<T> response);
    <T> void onFailure(Call<T> call, Throwable t);
}
