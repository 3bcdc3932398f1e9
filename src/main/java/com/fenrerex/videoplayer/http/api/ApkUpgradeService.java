package com.fenrerex.videoplayer.http.api;

import com.fenrerex.videoplayer.cp.ExternalPackageStore;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

/**
 * The upgrade server: the packages and plugins a device can have, for the request URL built by
 * the caller (its query names the platform, the kind of package and the device).
 */
public interface ApkUpgradeService {

    @GET
    Observable<ExternalPackageStore.ApkUpgradeData> fetchApkUpgrade(@Url String url,
            @Header("encrypted") String encrypted, @Header("token") String token, @Header("key") String key);
}
