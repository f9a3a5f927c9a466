/*
 * Retrofit definition of the configuration fetch. It sends a GET to the relative path conf with
 * the device id in the Android_Id header, and client, package, build, type, model and manufacturer
 * as query parameters, returning the parsed model in a TSCall.
 */
package com.obridex.accountprotection.collection.configuration.providers;

import androidx.annotation.Keep;

import com.obridex.accountprotection.collection.configuration.providers.models.TSRiskIDConfigurationModel;
import com.ts.coresdk.TSCall;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

@Keep
public interface TSRiskIDConfigurationServerProvider$TSConfigApiService {
    @GET("conf")
    TSCall<TSRiskIDConfigurationModel> fetchConfig(@Header("Android_Id") String str, @Query("clientId") String str2, @Query("package") String str3, @Query("build") int i, @Query("type") String str4, @Query("model") String str5, @Query("manufacture") String str6);
}
